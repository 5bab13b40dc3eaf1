/*
 * Lists first-level category names in a popup and marks one as selected with a red title and a
 * visible check image. The selected row is matched either by category id or by row index, chosen
 * through setCurrentType. The setters only store values, so the list must be redrawn before a
 * change shows. While binding rows, the adapter keeps the image of the matched row and exposes it
 * through getImageView.
 */
package com.talderex.naiping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.bean.FirstCategoryNamesListBean;

import java.util.List;

public class PopupAdapter extends BaseAdapter {

    private Context context;
    private int currentPosition = 0;
    /**
     * Image of the selected row that was bound most recently; it is replaced only when another
     * selected row is bound, and it stays null until then.
     */
    private ImageView imageView;
    /**
     * -1 is the default before any category is set; in category-id mode no row matches it unless
     * an item has that id.
     */
    private int currentCategoryId = -1;
    private boolean isSortType = false;
    private List<FirstCategoryNamesListBean.FirstCategoryNamesList> datas;

    public PopupAdapter(Context context, List<FirstCategoryNamesListBean.FirstCategoryNamesList> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setCurrentCategoryId(int currentCategoryId) {
        this.currentCategoryId = currentCategoryId;
    }

    public void setCurrentType(boolean isSortType) {
        this.isSortType = isSortType;
    }


    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Items cannot be read through the adapter, since this returns null for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_popup, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Category-id mode compares each item's categoryId with currentCategoryId; otherwise the
        // row index is compared with currentPosition, so currentPosition 2 highlights the third
        // row. Both branches set the visibility and the color, so a recycled row drops any old
        // highlight.
        if (isSortType) {
            //按分类id判断选中项
            if (currentCategoryId == datas.get(position).categoryId) {
                holder.iv.setVisibility(View.VISIBLE);
                imageView = holder.iv;
                holder.title.setTextColor(context.getResources().getColor(R.color.red_ff5a3f));
            } else {
                holder.iv.setVisibility(View.GONE);
                holder.title.setTextColor(context.getResources().getColor(R.color.black_666666));
            }

        } else {
            //按下标判断选中项
            if (currentPosition == position) {
                holder.iv.setVisibility(View.VISIBLE);
                imageView = holder.iv;
                holder.title.setTextColor(context.getResources().getColor(R.color.red_ff5a3f));
            } else {
                holder.iv.setVisibility(View.GONE);
                holder.title.setTextColor(context.getResources().getColor(R.color.black_666666));
            }
        }



        holder.title.setText(datas.get(position).name);
        return convertView;
    }


    class ViewHolder {
        TextView title;
        ImageView iv;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
