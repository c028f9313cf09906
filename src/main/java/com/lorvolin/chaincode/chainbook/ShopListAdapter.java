package com.lorvolin.chaincode.chainbook;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvolin.chaincode.R;

import java.util.List;

/**
 * List of the shops that sell a book, one name per row. The list is shared with the screen,
 * which changes it and calls notifyDataSetChanged. Entries are the PlatformGoodsURLSBean of
 * either BookDetailEntity or ChainBookEntity.
 */
public class ShopListAdapter extends BaseAdapter {

    private List<?> mShopList;

    public ShopListAdapter(List<?> shopList) {
        this.mShopList = shopList;
    }

    @Override
    public int getCount() {
        return mShopList == null ? 0 : mShopList.size();
    }

    @Override
    public Object getItem(int position) {
        return mShopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_shop_list_item, parent, false);
        }
        ((TextView) convertView).setText(getShopName(mShopList.get(position)));
        return convertView;
    }

    private String getShopName(Object shop) {
        if (shop instanceof BookDetailEntity.DataBean.PlatformGoodsURLSBean) {
            return ((BookDetailEntity.DataBean.PlatformGoodsURLSBean) shop).getName();
        } else if (shop instanceof ChainBookEntity.DataBean.ListBean.PlatformGoodsURLSBean) {
            return ((ChainBookEntity.DataBean.ListBean.PlatformGoodsURLSBean) shop).getName();
        }
        return "";
    }
}
