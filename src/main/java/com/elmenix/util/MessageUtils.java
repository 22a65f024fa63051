/*
 * Static helpers for user feedback: alert dialogs, short toasts, a notice button shown or hidden
 * by id, and a popup anchored under a view. The shorter dialog overloads chain into the
 * five-argument form with a fixed title and button text. Both the dialog and the toast stay silent
 * when the message is "" or "0".
 */
package com.elmenix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.privotra.ym.R;

/**
 * 消息工具类。
 * 
 */
public class MessageUtils {

	public static void showAlertDialog(Context context, String message,String title,String buttonText, DialogInterface.OnClickListener onButtonClickListener) {
		// With a null listener the positive button simply closes the dialog.
		if (message.equals("")==false && message.equals("0") == false) {
			new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(buttonText, onButtonClickListener).show();
		}
	}

	public static void showAlertDialog(Context context, String message) {
		showAlertDialog(context, message, null);
	}

	public static void showAlertDialog(Context context, String message, DialogInterface.OnClickListener onButtonClickListener) {
		showAlertDialog(context, message, "提醒", "确定", onButtonClickListener);
	}
	
	public static void showToast(Context cur_context , String s_msg){
		if (s_msg.equals("")==false&& s_msg.equals("0") == false){
			// Only the application context is used, so any Context can be passed in.
			Toast.makeText(cur_context.getApplicationContext(), s_msg,Toast.LENGTH_SHORT).show();	
		}
	}

	public static void showNotice(Activity a , int id_btn_msg, String msg){
		// The id must name a Button in the activity's current layout, or the cast or setText
		// fails.
		Button btn_msg = (Button)a.findViewById(id_btn_msg);
		btn_msg.setText(msg);
		btn_msg.setVisibility(View.VISIBLE);
	}

	public static void closeNotice(Activity a , int id_btn_msg){
		Button btn_msg = (Button)a.findViewById(id_btn_msg);
		// INVISIBLE hides the button but keeps its space in the layout.
		btn_msg.setVisibility(View.INVISIBLE);
	}
	

    /**
     * 显示悬浮窗（从上往下）
     *
     * @param mContext 上下文
     * @param view 当前页面中的任意view
     */  
    
    public static void show_popupwindow(Context mContext,View view) {  
         View contentView = LayoutInflater.from(mContext)  
                 .inflate(R.layout.pop_window, null);  
         Button button = (Button) contentView.findViewById(R.id.pop_window_button); 
                                                                                                                                                                                                                                                                                                                                                                                                 
         button.setOnClickListener(new View.OnClickListener() {
               
             @Override
             public void onClick(View v) {
                 
             }
         });
         // Width and height come from PxUtil.getPx on 320 and 50. The last argument makes the
         // popup focusable, so it receives key events such as Back.
         final PopupWindow popupWindow = new PopupWindow(contentView,PxUtil.getPx(mContext,320),PxUtil.getPx(mContext,50), true);  
         popupWindow.setTouchable(true);

         popupWindow.setTouchInterceptor(new View.OnTouchListener() {  
             @Override  
             public boolean onTouch(View v, MotionEvent event) {  
                 Log.i("popwin", "onTouch : ");  
                 // Returning false lets each touch go on to the popup's normal handling.
                 return false;  
             }  
         });  
  
         // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
         popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(  
                 R.drawable.android_layout_bg));
         // Anchors the popup just below the given view.
         popupWindow.showAsDropDown(view);
     }
}
