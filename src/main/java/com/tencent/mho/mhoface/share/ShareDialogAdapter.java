/*
 * Feeds a list of ShareMachine.Item entries to a list or grid view, one row per entry. Each row is
 * a recycled or newly inflated custom_select_dialog_item view, and its text1 TextView shows the
 * item's icon above its label. The list is kept by reference and not copied, so the count and rows
 * follow whatever the caller later does to it.
 */
package com.tencent.mho.mhoface.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.mho.mhoface.R;

import java.util.ArrayList;

public class ShareDialogAdapter extends BaseAdapter {
    private final Context mContext;
    private ArrayList<ShareMachine.Item> mShareItemList;

    public ShareDialogAdapter(Context c, ArrayList<ShareMachine.Item> shareItemList) {
        mContext = c;
        mShareItemList = shareItemList;
    }

    public int getCount() {
        return mShareItemList.size();
    }

    public Object getItem(int position) {
        return mShareItemList.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell entries apart and position is the only key.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View textEntry;
        // Reuses the recycled row when one is offered. Inflating with the parent but attachToRoot
        // false gives correct layout params without adding the view to the parent.
        if (convertView == null) {
            textEntry = LayoutInflater.from(mContext).inflate(R.layout.custom_select_dialog_item, parent, false);
        } else {
            textEntry = convertView;
        }
        ShareMachine.Item item = (ShareMachine.Item) getItem(position);
        // Return a TextView to display the app icon and label
        TextView tv = textEntry.findViewById(R.id.text1);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
        tv.setText(item.label);

        return textEntry;
    }
}
