/*
 * Fills one purchase-record row from a DataBean. setData writes the goods name, a normalized pay
 * time, a signed price, a status badge and a type-dependent resource line, icon and source line.
 * It builds the source text in a fresh buffer on every bind, so recycled rows do not pile up text.
 * Formatted strings come from resources through ContextHolder rather than through the item view.
 */
package com.lorvolin.chaincode.mine;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.utils.AppUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BuyRecordHolder extends RecyclerView.ViewHolder {
    private TextView timeText;//创建时间
    private TextView priceText;//价格
    private TextView resourceText;//来源和资源
    private TextView dateText;//来源类型和作品名
    private ImageView iconImg;//类型的小图标
    private ImageView mBookOffLine;//作品的状态
    private BuyRecordEntity.DataBean entity;

    public BuyRecordHolder(View itemview) {
        super(itemview);
        iconImg = (ImageView) itemview.findViewById(R.id.type_icon_img);
        resourceText = (TextView) itemview.findViewById(R.id.buy_resource_text);
        timeText = (TextView) itemview.findViewById(R.id.time_text);
        priceText = (TextView) itemview.findViewById(R.id.money_text);
        iconImg = (ImageView) itemview.findViewById(R.id.type_icon_img);
        dateText = (TextView) itemview.findViewById(R.id.data_text);
        mBookOffLine = (ImageView) itemview.findViewById(R.id.book_offlines);
    }

    /**
     * Parses time with yyyy-MM-dd HH:mm:ss and formats it back with the same pattern, so
     * single-digit fields come back zero-padded. A value that fails to parse is logged and yields
     * an empty string.
     */
    public String changeData(String time) {
        String changetime = "";
        SimpleDateFormat format1;
        try {
            format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date time1 = format1.parse(time);
            changetime = format1.format(time1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return changetime;
    }
    private StringBuffer stringBuffer;
    public void setData(BuyRecordEntity.DataBean entity) {
        this.entity = entity;
        stringBuffer = new StringBuffer();
        resourceText.setText(entity.getGoodsName());
        // A null or empty pay time blanks the field, so a recycled row never keeps an earlier
        // item's time.
        if (!TextUtils.isEmpty(entity.getPayTime())) {
            timeText.setText(changeData(entity.getPayTime()));
        } else {
            timeText.setText("");
        }
        // DecimalFormat 0.00 gives two decimals with half-even rounding, so 12.5 shows as -12.50
        // and 3.456 as -3.46. Only an amount of exactly zero shows without the minus sign.
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        Double value = entity.getOrderAmount();
        if(0.00==value){
            priceText.setText(""+decimalFormat.format(value));
        }else{
            priceText.setText("-"+decimalFormat.format(value));
        }

        int status = entity.getGoodsStatus();
        // Chooses the badge: ISSHELL shows buy_offline, both delete codes show buy_delete, and
        // BOOKOFFLINE hides it.
        switch (status) {
            case BuyRecordEntity.ISSHELL:
                mBookOffLine.setVisibility(View.VISIBLE);
                mBookOffLine.setImageResource(R.drawable.buy_offline);
                break;
            case BuyRecordEntity.BOOKDELETE:
            case BuyRecordEntity.BOOKDELETEMAST:
                mBookOffLine.setVisibility(View.VISIBLE);
                mBookOffLine.setImageResource(R.drawable.buy_delete);
                break;
            case BuyRecordEntity.BOOKOFFLINE:
                mBookOffLine.setVisibility(View.GONE);
                break;
        }
        // Each branch overwrites the resourceText set above. dateText gets a source label followed
        // by the book_name string filled with wholePublicationName.
        switch (entity.getOrderBuyType()) {
            case BuyRecordEntity.WHOLE:
                String allLinkSource=ContextHolder.getContext().getString(R.string.book_name);
                allLinkSource=String.format(allLinkSource,entity.getWholePublicationName());
                int resourceCountAll=entity.getSourceCount();
                // The resource_size suffix is added for any positive sourceCount, so a publication
                // with a single source still shows a count of 1.
                if (resourceCountAll>0){
                    allLinkSource=allLinkSource+String.format(ContextHolder.getContext().getString(R.string.resource_size),resourceCountAll);
                }
                resourceText.setText(allLinkSource);
                stringBuffer.append(ContextHolder.getContext().getString(R.string.all_link_source));
                stringBuffer.append(String.format(ContextHolder.getContext().getString(R.string.book_name),entity.getWholePublicationName()));
                iconImg.setBackgroundResource(R.drawable.default_media_type_icon);
                break;
            case BuyRecordEntity.SIGNLE:
                String linkSource=entity.getGoodsName();
                if (TextUtils.isEmpty(linkSource)){
                    linkSource= AppUtils.checkCodeUnKnow(entity.getSourceIdentifier());
                }
                // A single link shows a count only above one resource: a resourceCount of 3
                // appends resource_size filled with 3, while 1 appends nothing.
                int resourceCount=entity.getResourceCount();
                if (resourceCount>1){
                    linkSource=linkSource+String.format(ContextHolder.getContext().getString(R.string.resource_size),entity.getResourceCount());
                }
                resourceText.setText(linkSource);
                stringBuffer.append(ContextHolder.getContext().getString(R.string.link_source));
                iconImg.setBackgroundResource(R.drawable.link_icon);
                stringBuffer.append(String.format(ContextHolder.getContext().getString(R.string.book_name),entity.getWholePublicationName()));
                break;
            // Any unrecognized buy type is rendered exactly like SINGLE.
            default:
                String linkSource1=entity.getGoodsName();
                if (TextUtils.isEmpty(linkSource1)){
                    linkSource1= AppUtils.checkCodeUnKnow(entity.getSourceIdentifier());
                }
                int resourceCount1=entity.getResourceCount();
                if (resourceCount1>1){
                    linkSource1=linkSource1+String.format(ContextHolder.getContext().getString(R.string.resource_size),entity.getResourceCount());
                }
                resourceText.setText(linkSource1);
                stringBuffer.append(ContextHolder.getContext().getString(R.string.link_source));
                iconImg.setBackgroundResource(R.drawable.link_icon);
                stringBuffer.append(String.format(ContextHolder.getContext().getString(R.string.book_name),entity.getWholePublicationName()));
                break;
        }
        dateText.setText(stringBuffer.toString());


    }


}
