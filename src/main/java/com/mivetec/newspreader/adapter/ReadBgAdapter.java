/*
 * Binds each ReadBgBean to an item_read_bg row, showing its background as the image and the check
 * mark only while the bean is selected.
 */
package com.mivetec.newspreader.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.ReadBgBean;

import java.util.List;

public class ReadBgAdapter extends BaseQuickAdapter<ReadBgBean,BaseViewHolder> {


    public ReadBgAdapter(List<ReadBgBean> data) {
        super(R.layout.item_read_bg,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReadBgBean item) {
        // getBgColor is passed as an image resource id.
        helper.setImageResource(R.id.read_bg_view,item.getBgColor());
        helper.setVisible(R.id.read_bg_iv_checked,item.isSelect());
    }


}
