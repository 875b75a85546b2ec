/*
 * Shows recharge products as single-choice checkbox rows and opens a payment chooser when one is
 * tapped. mSelectedPos tracks the item whose isChecked flag is set: setDataSource reads it from
 * the data, and a click clears the old item, checks the tapped one and rebinds every row.
 * getSelectItem and getPayDialog hand the current choice and the last shown window back to the
 * fragment.
 */
package com.mivetec.newspreader.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.mine.recharge.ProductsBean;
import com.mivetec.newspreader.interfaces.PopWindowCallBack;
import com.mivetec.newspreader.module.mine.recharge.MineRechargeFragment;
import com.mivetec.newspreader.util.StringUtils;
import com.mivetec.newspreader.widget.popupwindow.BottomPayChooserWindow;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.ViewHolder> {

    /**
     * The fragment supplies the context, the resources for text colors and the root view the pay
     * window is anchored to.
     */
    private MineRechargeFragment mContext;
    private LayoutInflater mInflater;
    private PopWindowCallBack popWindowCallBack;


    private List<ProductsBean> mList;
    private BottomPayChooserWindow payChooserWindow;
    /**
     * Used to reach the view holder of the previously checked row when the selection changes.
     */
    private RecyclerView recyclerView;

    public RechargeAdapter(MineRechargeFragment fragment, RecyclerView recyclerView) {
        mContext = fragment;
        this.mInflater = LayoutInflater.from(mContext.getContext());

        this.recyclerView = recyclerView;

        mList = new ArrayList<>();
    }


    public void setDataSource(List<ProductsBean> dataList) {
        // The given list is kept and changed by later clicks; no notify call is made here, so the
        // caller has to refresh the view.
        mList = dataList;
        // If several items are checked the last one wins; if none is, mSelectedPos keeps its
        // earlier value.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isChecked()) {
                mSelectedPos = i;
            }
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new  ViewHolder(mInflater.inflate(R.layout.item_recharge, parent, false));
    }


    /**
     * -1 means no product has been chosen yet.
     */
    private int mSelectedPos = -1;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        boolean isSelected = mList.get(position).isChecked();


        holder.checkBox.setChecked(isSelected);

        // A checked row gets white text, and an unchecked row gets black price text with grey
        // tips.
        if (isSelected) {
            holder.price.setTextColor(mContext.getResources().getColor(R.color.White));
            holder.priceTips.setTextColor(mContext.getResources().getColor(R.color.White));
        } else {
            holder.price.setTextColor(mContext.getResources().getColor(R.color.Black));
            holder.priceTips.setTextColor(mContext.getResources().getColor(R.color.buttonUnClickable));
        }


        String money = mList.get(position).getProduct_money();
        // If formatting throws, the raw product_money string is shown instead.
        try {
            money = StringUtils.fen2Yuan(mList.get(position).getProduct_money());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A formatted amount of exactly "365" is shown as "VIP" with the hot badge and marks the
        // bean as VIP; any other amount gets a yuan suffix, e.g. "30" becomes "30元".
        if (money.equals("365")) {
            mList.get(position).setVip(true);
            money = "VIP";
            holder.hot.setVisibility(View.VISIBLE);
        } else {
            mList.get(position).setVip(false);
            money += "元";
            holder.hot.setVisibility(View.GONE);
        }
        holder.price.setText(money);

        String productDetail = mList.get(position).getProduct_detail();
        // <br> tags in the detail become newlines, since the TextView shows plain text.
        if(productDetail.contains("<br>")){
            productDetail = productDetail.replace("<br>","\n");
        }
        holder.priceTips.setText(productDetail);

        holder.checkBox.setOnClickListener(v -> {

            // An old row that is on screen is unchecked directly; one that is off screen is
            // rebound through notifyItemChanged instead.
            ViewHolder preHolder = (ViewHolder) recyclerView.findViewHolderForLayoutPosition(mSelectedPos);
            if(preHolder != null){
                preHolder.checkBox.setChecked(false);
            }else {
                notifyItemChanged(mSelectedPos);
            }

            // no previous selection when nothing was checked initially
            if (mSelectedPos >= 0) {
                mList.get(mSelectedPos).setChecked(false);
            }
            // position is the value captured when this row was bound.
            mSelectedPos = position;

            mList.get(mSelectedPos).setChecked(true);
            holder.checkBox.setChecked(true);

            // A full refresh reapplies the selected and unselected colors to every row.
            notifyDataSetChanged();
            // The pay window opens only when a callback has been set. It receives the unformatted
            // product_money and is anchored at the bottom center of layout_fragment_list.
            if (popWindowCallBack != null) {

                payChooserWindow = new BottomPayChooserWindow(mContext.getContext(),mList.get(position).getProduct_money(),popWindowCallBack);
                payChooserWindow.showAtLocation((View) mContext.getView().findViewById(R.id.layout_fragment_list),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
            }


        });
    }


    public void setPopWindowCallBack(PopWindowCallBack callBack) {
        this.popWindowCallBack = callBack;
    }


    public BottomPayChooserWindow getPayDialog(){
        return payChooserWindow;
    }

    public ProductsBean getSelectItem() {
        // Reads the item at mSelectedPos, the one last checked by setDataSource or a click.
        return mList.get(mSelectedPos);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView price;
        ImageView hot;
        TextView priceTips;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.item_recharge_checkbox);
            price = itemView.findViewById(R.id.item_recharge_price);
            priceTips = itemView.findViewById(R.id.item_recharge_price_tips);
            hot = itemView.findViewById(R.id.item_recharge_hot);
        }
    }

}
