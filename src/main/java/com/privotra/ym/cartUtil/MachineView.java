/*
 * Renders one vending machine as a header with its address, metro picture and select-all check,
 * followed by one GoodsView row per GoodsInfo. Callers construct it with a Context, call bind with
 * a MachineInfo, then call ShowInfo, which rebuilds listGoodsView. The machine check pushes its
 * state down to each listed row through set_select. deleteGoodsView removes a row from the model,
 * the list and the container, and detaches the whole machine view once its last item goes. Totals
 * are recomputed through the shared CartHelper.cur_CartActivity.
 */
package com.privotra.ym.cartUtil;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmenix.ui.UIUtil;
import com.squareup.picasso.Picasso;
import com.privotra.ym.R;
import com.privotra.ym.personOn.CanListActivity_;

import java.util.ArrayList;
import java.util.List;

public class MachineView extends RelativeLayout {
	/**
	 * Each row's delete press is forwarded to this; the shown code leaves the removal itself to
	 * deleteGoodsView.
	 */
	public interface OnDeleteGoodsListener {
		boolean onDeleteGoods(GoodsView goodsView, GoodsInfo goodsInfo);
	}
	
	private Context cur_context;
	
	public LinearLayout goodmachine_LinearLayout;   
	
	/**
	 * The inflated goodmachine_LinearLayout, which holds the item rows and the trailing split
	 * line.
	 */
	private LinearLayout goodsViewContainer;
	
	/**
	 * Set through bind; ShowInfo, deleteGoodsView and the click handlers all read it.
	 */
	private MachineInfo machineInfo;
	
	private OnDeleteGoodsListener onDeleteGoodsListener;

	/**
	 * Rebuilt by each ShowInfo; select-all walks it, and deleteGoodsView removes rows from it and
	 * from the container together.
	 */
	public List<GoodsView> listGoodsView;
	
	public void setOnDeleteGoodsListener(OnDeleteGoodsListener onDeleteGoodsListener) {
		this.onDeleteGoodsListener = onDeleteGoodsListener;
	}
	
	/**
	 * Removes the item from the model before calcPrice so the new total leaves it out. When the
	 * last item goes, the whole machine view is detached from its parent, which must be a
	 * LinearLayout.
	 */
	public void deleteGoodsView(GoodsView goodsView, GoodsInfo goodsInfo) {
		machineInfo.listGoodsInfo.remove(goodsInfo);
		listGoodsView.remove(goodsView);
		goodsViewContainer.removeView(goodsView);
		
		CartHelper.cur_CartActivity.calcPrice();
		
		if(machineInfo.listGoodsInfo.size() == 0) {
			//从parent中移除自己
			((LinearLayout)this.getParent()).removeView(MachineView.this);
		}
	}
	
	/**
	 * Only this constructor inflates machine_view and records the context; the AttributeSet one
	 * does neither.
	 */
	public MachineView(Context context) {
		 		super(context);
		          //获取容器的内容，解析出来
		        cur_context = context;
		        LayoutInflater inflater = LayoutInflater.from(cur_context);
		        inflater.inflate(R.layout.machine_view,this);
		        
		        
		        goodsViewContainer = (LinearLayout)findViewById(R.id.goodmachine_LinearLayout);
		        
	} 
	
	public MachineView(Context context, AttributeSet attrs) {
		  super(context, attrs);


	}
	
	public void ShowInfo() {
		findViewId();
		
		
		//地址
        ((TextView) findViewById(R.id.ordermachine_textview_machineaddress)).setText(machineInfo.address);
		
		  //选中状态
        imageview_sel.setImageResource(R.drawable.sel0);
        imageview_sel.setTag("0");
        if (machineInfo.isSelected == true)
        {
            imageview_sel.setImageResource(R.drawable.sel1);
            imageview_sel.setTag("1");
        }
        //地铁附近图片
        ImageView imgView = ((ImageView)findViewById(R.id.imageView11));
        if (machineInfo.metroImg.trim().length() > 0)
            Picasso.with(cur_context).load(machineInfo.metroImg).into(imgView);

        
        listGoodsView = new ArrayList<GoodsView>();
        
        
        //遍历商品列表，动态生成
        for (int j = 0; j < machineInfo.listGoodsInfo.size(); j++)
        {
            // A row whose setup throws stays in listGoodsView, which select-all walks, as it
            // stays in the container.
            try {                 

            	GoodsView aGoodsView = new GoodsView(cur_context);
            	aGoodsView.setOnDeleteListener(new GoodsView.OnDeleteListener() {
					
					@Override
					public void onDelete(GoodsView goodsView, GoodsInfo goodsInfo) {
						// The listener field is read at press time, so a listener set after
						// ShowInfo still applies.
						if(onDeleteGoodsListener != null) {
							onDeleteGoodsListener.onDeleteGoods(goodsView, goodsInfo);
						}
					}
				});
            	

               
                GoodsInfo aGoodsInfo = machineInfo.listGoodsInfo.get(j);
                //设定
                aGoodsView.goodsInfo = aGoodsInfo;
                aGoodsView.cur_MachineView = this;
                
                aGoodsView.setTag("GoodItem");
                listGoodsView.add(aGoodsView);
                goodsViewContainer.addView(aGoodsView);   
                
                // A split line follows only the last row; with 3 items it is added after the row
                // for j = 2.
                if(j == machineInfo.listGoodsInfo.size() - 1) {
                	goodsViewContainer.addView(UIUtil.get_long_split(cur_context));
                }
                
                // Runs after goodsInfo is assigned, since ShowInfo reads it to fill the row.
                aGoodsView.ShowInfo();
            }
            catch (Exception ex)
            {
                continue;
            }
        }    
			
		

		
	
	
		add_all_event();
		
	}
	
	private void add_all_event(){
		        imageview_sel.setOnClickListener(new OnClickListener() {
		                    
		                    @Override
		                    public void onClick(View v) {
		                             
		                             MachineView.this.imageview_sel_click(v);
		                             
		                    }
		        });
	          
	          
	}
	
/**
 * Changes only the machine's own check and flag, leaving the rows and the total untouched.
 */
public void set_select_all2(boolean b){
        
        if (b){
                 imageview_sel.setImageResource(R.drawable.sel1);
                 imageview_sel.setTag("1");
                 machineInfo.isSelected = true;                 
        }
        else{
                 imageview_sel.setImageResource(R.drawable.sel0);
                 imageview_sel.setTag("0");
                 machineInfo.isSelected = false;               
        }
        
}		
/**
 * Cascades to every listed row through set_select, and each row recalcs. For example, three rows
 * give three calcPrice calls, and a tap adds a fourth.
 */
public void set_select_all(boolean b){
        
        if (b){
                 imageview_sel.setImageResource(R.drawable.sel1);
                 imageview_sel.setTag("1");
                 machineInfo.isSelected = true;
                 //机器下面的商品状态
                 setlistGoodItemInfo_select(true);
        }
        else{
                 imageview_sel.setImageResource(R.drawable.sel0);
                 imageview_sel.setTag("0");
                 machineInfo.isSelected = false;
                 //机器下面的商品状态
                 setlistGoodItemInfo_select(false);
        }
        
}       



private void imageview_sel_click(View view){
        

        
        // The tag set by ShowInfo or set_select_all decides the direction of the toggle.
        if (imageview_sel.getTag().toString().equals("1")){                 
                 this.set_select_all(false);                 
        }
        else{                 
                 this.set_select_all(true);                 
        }
        
        // 重新计算价格
        CartHelper.cur_CartActivity.calcPrice();
        
}


private void setlistGoodItemInfo_select(boolean b){
        

        
		 for (int i = 0; i < listGoodsView.size(); i++) {
			 GoodsView aGoodsView = listGoodsView.get(i);
         	   aGoodsView.set_select(b);
         	             
		 }
        
}        


/**
 * The arrow and the address both open CanListActivity_ with the machine id as the "machineid"
 * extra. machineInfo.machineId is read at click time.
 */
private void findViewId() {
	/** 获取各种组件 **/
      imgArror = (ImageView) findViewById(R.id.imgArror);   
      imgArror.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(cur_context, CanListActivity_.class);
			i.putExtra("machineid", machineInfo.machineId);
			cur_context.startActivity(i);
		}
	});
      
	
      textview_machineaddress = (TextView) findViewById(R.id.ordermachine_textview_machineaddress);  
      textview_machineaddress.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(cur_context, CanListActivity_.class);
			i.putExtra("machineid", machineInfo.machineId);
			cur_context.startActivity(i);
		}
	});
		
	
      imageview_sel = (ImageView)findViewById(R.id.goodmachine_imageview_sel);

}

/**
 * Assigned in findViewId, so these are null until ShowInfo has run.
 */
public ImageView imgArror;       

public ImageView imageview_sel;  
public TextView textview_machineaddress;

/**
 * Must be called before ShowInfo.
 */
public void bind(MachineInfo machineInfo) {
	this.machineInfo = machineInfo;
}
	
	
}
