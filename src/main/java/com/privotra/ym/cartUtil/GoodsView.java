/*
 * Shows one cart item row and keeps its GoodsInfo in step with user edits. ShowInfo must run after
 * goodsInfo is assigned: it looks up the child views, fills them, and wires the click listeners
 * and a swipe gesture. Plus and minus change the count and line subtotal locally and ask
 * CartHelper.cur_CartActivity to recalc. They then post the change to the server on a new thread,
 * which messages handler to re-enable the button. The row has two modes tracked by is_sel: in
 * check-mark mode the check shows, and in delete mode the body shifts left and a delete button
 * hands the item to the OnDeleteListener.
 */
package com.privotra.ym.cartUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmenix.buss.ServerOper;
import com.elmenix.ui.GestureListener;
import com.elmenix.util.InputUtil;
import com.elmenix.util.MessageUtils;
import com.elmenix.util.PxUtil;
import com.squareup.picasso.Picasso;
import com.privotra.ym.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.UiThread;
import org.json.JSONObject;

@EView
public class GoodsView extends RelativeLayout {
	/**
	 * Set only by the Context constructor; the AttributeSet constructor leaves it null and
	 * inflates no layout.
	 */
	private Context cur_context;

	/**
	 * Receives the row and its item when the delete button is pressed; the row does not remove
	 * itself.
	 */
	public interface OnDeleteListener {
		void onDelete(GoodsView goodsView, GoodsInfo goodsInfo);
	}

	/**
	 * Must be assigned before ShowInfo or any click handler runs, since they all read it.
	 */
	public GoodsInfo goodsInfo;

	public MachineView cur_MachineView;

	private OnDeleteListener onDeleteListener;

	public GoodsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}

	/**
	 * Inflates goods_view into this row so the ids looked up in find_viewid exist.
	 */
	public GoodsView(Context context) {
		super(context);
		 // 获取容器的内容，解析出来
		 cur_context = context;
		 LayoutInflater inflater = LayoutInflater.from(cur_context);
		 inflater.inflate(
		 R.layout.goods_view, this);
		
	}

	public void ShowInfo() {
		find_viewid();
		if (goodsInfo.imgUrl.trim().length() > 0)
			Picasso.with(cur_context).load(goodsInfo.imgUrl)
					.into(imageview_goodpic);
		/**
		 * 选中状态
		 */
		imageview_sel.setImageResource(R.drawable.sel0);
		// The tag mirrors isSelected as "0" or "1"; imageview_sel_click reads it to decide which
		// way to toggle.
		imageview_sel.setTag("0");
		if (goodsInfo.isSelected == true) {
			imageview_sel.setImageResource(R.drawable.sel1);
			imageview_sel.setTag("1");
		}

		/**
		 * 商品名称
		 */
		textview_goodname.setText(goodsInfo.goodsName);

		/**
		 * 数量
		 */
		textview_goodcount.setText(goodsInfo.count);
		textview_goodcount.setTag("count");

		/**
		 * 商品小计
		 */
		textview_goodxiaoji.setText(goodsInfo.GoodXiaoji);
		textview_goodxiaoji.setTag("money");

		/** 添加各种组件事件 **/
		add_all_event();

		gooditem_RelativeLayout_client.setLongClickable(true);

		// A left swipe enters delete mode and a right swipe returns to check-mark mode.
		gooditem_RelativeLayout_client
				.setOnTouchListener(new MyGestureListener(cur_context));

	}

	private void find_viewid() {
		/** 获取各种组件 **/
		imageview_sel = (ImageView) findViewById(R.id.gooditem_imageview_sel);
		imageview_goodpic = (ImageView) findViewById(R.id.myordergoods_imageview_goodpic);
		imageview_jia = (ImageView) findViewById(R.id.gooditem_imageview_jia);
		imageview_jian = (ImageView) findViewById(R.id.gooditem_imageview_jian);
		textview_goodname = (TextView) findViewById(R.id.gooditem_textview_goodname);
		textview_goodcount = (TextView) findViewById(R.id.gooditem_textview_goodcount);
		textview_goodxiaoji = (TextView) findViewById(R.id.gooditem_textview_goodxiaoji);
		imageview_sel = (ImageView) findViewById(R.id.gooditem_imageview_sel);
		button_del = (Button) findViewById(R.id.gooditem_btn_del);

		gooditem_RelativeLayout_client = (RelativeLayout) findViewById(R.id.gooditem_RelativeLayout_client);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	/**
	 * Maps GestureListener's left and right callbacks onto the two row modes, returning true from
	 * each.
	 */
	private class MyGestureListener extends GestureListener {

		public MyGestureListener(Context context) {
			super(context);
		}

		public boolean left() {
			/** 左滑 **/
			qiehuan_to_del();
			return true;
		}

		public boolean right() {
			/** 右滑 **/
			qiehuan_to_sel();
			return true;
		}
	}

	private void add_all_event() {
		imageview_goodpic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				GoodsView.this.btn_goodpic_click(v);
			}
		});

		imageview_jia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsView.this.btn_add_click(v);

			}
		});

		imageview_jian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsView.this.btn_jian_click(v);

			}
		});

		button_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsView.this.btn_del_click(v);

			}
		});

		imageview_sel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsView.this.imageview_sel_click(v);

			}
		});

	}

	/**
	 * Does nothing if no listener was set; removal from the list and the container is left to the
	 * listener.
	 */
	private void btn_del_click(View view) {
		if (onDeleteListener != null) {
			onDeleteListener.onDelete(this, this.goodsInfo);
		}
	}

	/**
	 * Sets the check image, its tag and goodsInfo.isSelected together so they stay equal, then
	 * recalcs. MachineView's select-all uses it, and unlike a tap it does not call
	 * refreshButtonStatus.
	 */
	public void set_select(Boolean b) {
		if (b) {
			imageview_sel.setImageResource(R.drawable.sel1);
			imageview_sel.setTag("1");
			goodsInfo.isSelected = true;
		} else {
			imageview_sel.setImageResource(R.drawable.sel0);
			imageview_sel.setTag("0");
			goodsInfo.isSelected = false;
		}
		CartHelper.cur_CartActivity.calcPrice();
	}

	private void imageview_sel_click(View view) {
		// Reads the tag rather than goodsInfo.isSelected; ShowInfo, set_select and this method
		// keep the two equal.
		if (imageview_sel.getTag().toString().equals("1")) {
			imageview_sel.setImageResource(R.drawable.sel0);
			imageview_sel.setTag("0");
			goodsInfo.isSelected = false;

		} else {
			imageview_sel.setImageResource(R.drawable.sel1);
			imageview_sel.setTag("1");
			goodsInfo.isSelected = true;
		}
		// 所有商品的选中状态 影响按钮
		CartHelper.cur_CartActivity.calcPrice();
		CartHelper.cur_CartActivity.refreshButtonStatus();

	}

	private void btn_add_click(View view) {
		ImageView iv = (ImageView)view;
		// Stays disabled until the handler message after the server call, so a second tap is
		// ignored while the request runs.
		iv.setEnabled(false);
		goodsInfo.count = InputUtil.Str_add_num(goodsInfo.count, 1);
		// Caps the count at 99. For example, "99" stepped to "100" fails this test, is stepped
		// back to "99", the button is re-enabled and an alert is shown with no server call.
		if (Integer.valueOf(goodsInfo.count) < 100) {
			textview_goodcount.setText(goodsInfo.count);

			goodsInfo.GoodXiaoji = InputUtil.get_cheng(goodsInfo.count,
					goodsInfo.salePrice);
			textview_goodxiaoji.setText(goodsInfo.GoodXiaoji);

			// The total is recalculated before the server call, so the display does not wait on
			// the network.
			CartHelper.cur_CartActivity.calcPrice();

			this.addCountAsync(iv);
		} else {
			// 超出上限，恢复原数量
			goodsInfo.count = InputUtil.Str_add_num(goodsInfo.count, -1);
			iv.setEnabled(true);
			MessageUtils.showAlertDialog(cur_context, "最多购买99");
		}

	}

	/**
	 * Captures mateDetailId before starting the thread; the body is an empty JSON object and the
	 * lane id travels in the path. The reply is not read: the thread only signals handler so the
	 * plus image is enabled again.
	 */
	@Background
	protected void addCountAsync(ImageView iv) {		
		final String mateDetailId = goodsInfo.mateDetailId;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ServerOper.call_server_func(cur_context,"{}", "/bag/addcount/" + mateDetailId);	
				handler.sendEmptyMessage(HANDLER_MSG_ADD_COUNT_CALLBACK);
			}
		}).start();
	}

	/**
	 * Message codes sent from the worker threads; each one re-enables the button whose request
	 * finished.
	 */
	public static final int HANDLER_MSG_SUB_COUNT_CALLBACK = 0;
	public static final int HANDLER_MSG_ADD_COUNT_CALLBACK = 1;
	/**
	 * Bound to the looper of the thread that built the view, so the view changes in handleMessage
	 * need that to be the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_MSG_ADD_COUNT_CALLBACK:
				imageview_jia.setEnabled(true);
				break;
			case HANDLER_MSG_SUB_COUNT_CALLBACK:
				imageview_jian.setEnabled(true);
				break;

			default:
				break;
			}

		}
	};

	@UiThread
	protected void addCountCallback(JSONObject jsonObject, ImageView iv) {
		iv.setEnabled(true);		
	}

	private void btn_jian_click(View view) {
		ImageView iv = (ImageView)view;
		iv.setEnabled(false);

		goodsInfo.count = InputUtil.Str_add_num(goodsInfo.count, -1);
		// A result starting with "0" means the count would drop below one. For example, "1"
		// becomes "0" and is reset to "1", and the minus image is re-enabled with no display
		// change, recalc or server call.
		if (goodsInfo.count.indexOf("0") == 0) {
			goodsInfo.count = "1";
			iv.setEnabled(true);
		} else {
			textview_goodcount.setText(goodsInfo.count);

			goodsInfo.GoodXiaoji = InputUtil
					.get_cheng(goodsInfo.count, goodsInfo.salePrice);
			textview_goodxiaoji.setText(goodsInfo.GoodXiaoji);

			CartHelper.cur_CartActivity.calcPrice();

			this.subCountAsync(iv);
		}

	}

	/**
	 * Same pattern as addCountAsync on the subcount path; it signals
	 * HANDLER_MSG_SUB_COUNT_CALLBACK to re-enable the minus image.
	 */
	protected void subCountAsync(ImageView iv) {
		final String mateDetailId = goodsInfo.mateDetailId;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ServerOper.call_server_func(cur_context,"{}", "/bag/subcount/" + mateDetailId);
				handler.sendEmptyMessage(HANDLER_MSG_SUB_COUNT_CALLBACK);				
			}
		}).start();		
	}

	@UiThread
	protected void subCountCallback(JSONObject jsonObject, ImageView iv) {
		iv.setEnabled(true);
	}

	/**
	 * A tap on the picture switches between the check mark and the delete button.
	 */
	public void btn_goodpic_click(View view) {
		// is_sel true means check-mark mode, so a tap from there switches to delete mode.
		if (this.is_sel) {
			this.qiehuan_to_del();

		} else {
			this.qiehuan_to_sel();
		}

	}

	/**
	 * Looks the views up by id again instead of relying on the fields from find_viewid.
	 */
	public void qiehuan_to_del() {

		this.is_sel = false;
		/** 显示删除 **/

		imageview_sel = (ImageView) findViewById(R.id.gooditem_imageview_sel);
		imageview_sel.setVisibility(View.GONE);

		// 把主体部分左移
		RelativeLayout gooditem_RelativeLayout_client = (RelativeLayout) findViewById(R.id.gooditem_RelativeLayout_client);

		// The cast requires the body's parent to be a LinearLayout. The negative left margin, 60
		// converted by PxUtil.getPx, slides the body left to expose the delete button.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gooditem_RelativeLayout_client
				.getLayoutParams();
		int margin = PxUtil.getPx(cur_context, 60.0f);
		lp.setMargins(-margin, 0, 0, 0);

		button_del = (Button) findViewById(R.id.gooditem_btn_del);
		button_del.setVisibility(View.VISIBLE);

	}

	/**
	 * Undoes qiehuan_to_del: it shows the check mark, zeroes the body's margins and hides the
	 * delete button.
	 */
	public void qiehuan_to_sel() {

		this.is_sel = true;
		/** 显示对勾 **/

		imageview_sel = (ImageView) findViewById(R.id.gooditem_imageview_sel);
		imageview_sel.setVisibility(View.VISIBLE);

		// 把主体部分位置还原
		RelativeLayout gooditem_RelativeLayout_client = (RelativeLayout) findViewById(R.id.gooditem_RelativeLayout_client);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gooditem_RelativeLayout_client
				.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);

		button_del = (Button) findViewById(R.id.gooditem_btn_del);
		button_del.setVisibility(View.GONE);

	}

	/**
	 * Starts true and is changed only by qiehuan_to_del and qiehuan_to_sel.
	 */
	public boolean is_sel = true;

	/**
	 * Filled by find_viewid from ShowInfo and null until then, so click handlers and set_select
	 * must not run before ShowInfo.
	 */
	ImageView imageview_jia;
	ImageView imageview_jian;
	ImageView imageview_goodpic;
	ImageView imageview_sel;
	TextView textview_goodname;
	TextView textview_goodcount;
	TextView textview_goodxiaoji;
	Button button_del;

	RelativeLayout gooditem_RelativeLayout_client;

}
