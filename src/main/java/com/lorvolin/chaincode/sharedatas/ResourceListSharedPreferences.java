/*
 * Remembers per user which item layout the resource list uses. The choice is stored as an int
 * under the raw user id in one private preferences file. getViewType returns 1 when the current
 * user has no saved choice.
 */
package com.lorvolin.chaincode.sharedatas;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.utils.AppUtils;

/**
 * 资源列表类型的保存
 */
public class ResourceListSharedPreferences {

    private static final SharedPreferences viewTypePreferences =
            ContextHolder.getContext().getSharedPreferences("current_user_view_type", Context.MODE_PRIVATE);

    /**
     * 根据用户 Id 获取 item 的类型
     */
    public static int getViewType() {
        return viewTypePreferences.getInt(AppUtils.getUserId(), 1);
    }

    /**
     * 根据用户 Id 保存 Item 的类型
     */
    public static void saveViewType(int viewType) {
        SharedPreferences.Editor editor = viewTypePreferences.edit();
        // apply() writes to disk asynchronously, but getViewType sees the new value immediately.
        editor.putInt(AppUtils.getUserId(), viewType);
        editor.apply();
    }

}
