/*
 * Shows a bottom sheet where an address is picked level by level, from top-level regions down to
 * streets, reading each level from the address database by parent id. The arrays levels and picked
 * share the index 0 to 3 with the tabs, and currentLevel says which level the single ListView
 * shows through RowAdapter. A row tap records the pick, loads the next level and switches to it.
 * When nothing lies below, the picks become beans for the listener and the sheet closes.
 */
package com.talderex.naiping.widget;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talderex.naiping.App;
import com.talderex.naiping.R;
import com.talderex.naiping.bean.City;
import com.talderex.naiping.bean.County;
import com.talderex.naiping.bean.Province;
import com.talderex.naiping.bean.Street;
import com.talderex.naiping.db.TableField;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的省、市、区县、街道四级地址选择框，数据来自地址库的address_dict表。
 * 选中一行后加载其下一级；没有下一级或选中街道时回调并关闭。
 */
public class BottomDialog extends Dialog {

    private static final String[] TAB_NAMES = {"省份", "城市", "区县", "街道"};
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_CURRENT = Color.parseColor("#E8382F");

    /**
     * A tab stays hidden until its level is loaded, and it shows the picked name in place of its
     * label once a row is chosen.
     */
    private final TextView[] tabs = new TextView[4];
    /**
     * 每一级已加载的行，未加载为null
     */
    @SuppressWarnings("unchecked")
    private final List<Row>[] levels = new List[4];
    /**
     * 每一级选中的行，未选为null
     */
    private final Row[] picked = new Row[4];
    /**
     * Both RowAdapter and the item click read this index, so it must change before
     * notifyDataSetChanged.
     */
    private int currentLevel;
    private final RowAdapter adapter = new RowAdapter();
    private OnAddressSelectedListener listener;

    public BottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout tabLayout = new LinearLayout(context);
        for (int i = 0; i < tabs.length; i++) {
            final int level = i;
            tabs[i] = new TextView(context);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding((int) (12 * density), (int) (12 * density), (int) (12 * density), (int) (12 * density));
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(level);
                }
            });
            tabLayout.addView(tabs[i]);
        }
        root.addView(tabLayout);
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        // The divider height is the density cast to int, for example 1 pixel at density 1.0 and 3
        // pixels at 3.0.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) density));
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the current level's list directly, which is the same list
                // RowAdapter serves.
                onRowSelected(levels[currentLevel].get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (300 * density)));
        setContentView(root);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.bottom_dialog);

        // Parent id 0 selects the top level, so the sheet always opens on the first level with
        // nothing picked.
        levels[0] = queryChildren(0);
        showLevel(0);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    private void onRowSelected(Row row) {
        picked[currentLevel] = row;
        // Picking again at a higher level drops every deeper choice and list; for example,
        // changing the province after reaching the county hides the city, county and street tabs.
        for (int i = currentLevel + 1; i < levels.length; i++) {
            picked[i] = null;
            levels[i] = null;
        }
        // The street level (index 3) never queries, so a street pick always ends the selection; an
        // empty child list ends it at the current level the same way.
        List<Row> children = currentLevel < levels.length - 1 ? queryChildren(row.id) : null;
        if (children == null || children.isEmpty()) {
            callback();
            return;
        }
        levels[currentLevel + 1] = children;
        showLevel(currentLevel + 1);
    }

    /**
     * 显示某一级的列表，只能切到已加载的级别
     */
    private void showLevel(int level) {
        // Switching to a level that is not loaded is ignored and leaves currentLevel unchanged.
        if (levels[level] == null) {
            return;
        }
        currentLevel = level;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setVisibility(levels[i] == null ? View.GONE : View.VISIBLE);
            tabs[i].setText(picked[i] == null ? TAB_NAMES[i] : picked[i].name);
            // Only the current level's tab gets the highlight colour; going back through a tab
            // keeps all picks, so the tabs still show the full path.
            tabs[i].setTextColor(i == level ? COLOR_CURRENT : COLOR_TEXT);
        }
        adapter.notifyDataSetChanged();
    }

    private void callback() {
        // Levels that were never reached stay null; for example, a region with no children yields
        // only a province. The sheet is dismissed even when no listener is set.
        if (listener != null) {
            Province province = null;
            City city = null;
            County county = null;
            Street street = null;
            if (picked[0] != null) {
                province = new Province();
                province.id = picked[0].id;
                province.code = picked[0].code;
                province.name = picked[0].name;
            }
            if (picked[1] != null) {
                city = new City();
                city.id = picked[1].id;
                city.code = picked[1].code;
                city.name = picked[1].name;
            }
            if (picked[2] != null) {
                county = new County();
                county.id = picked[2].id;
                county.code = picked[2].code;
                county.name = picked[2].name;
            }
            if (picked[3] != null) {
                street = new Street();
                street.id = picked[3].id;
                street.code = picked[3].code;
                street.name = picked[3].name;
            }
            listener.onAddressSelected(province, city, county, street);
        }
        dismiss();
    }

    /**
     * 查询parentId为指定值的地区，按sort排序
     */
    private List<Row> queryChildren(int parentId) {
        List<Row> rows = new ArrayList<>();
        // Returns the rows whose parent id column equals parentId, ordered by the sort column;
        // column indexes 0 to 2 below follow the order of the projection array.
        Cursor cursor = App.getInstance().getAddressDB().query(TableField.TABLE_ADDRESS_DICT,
                new String[]{TableField.ADDRESS_DICT_FIELD_ID, TableField.ADDRESS_DICT_FIELD_CODE, TableField.ADDRESS_DICT_FIELD_NAME},
                TableField.ADDRESS_DICT_FIELD_PARENTID + "=?", new String[]{String.valueOf(parentId)},
                null, null, TableField.ADDRESS_DICT_FIELD_SORT);
        try {
            while (cursor.moveToNext()) {
                Row row = new Row();
                row.id = cursor.getInt(0);
                row.code = cursor.getString(1);
                row.name = cursor.getString(2);
                rows.add(row);
            }
        } finally {
            // The cursor is closed even if reading a row throws; an empty result gives an empty
            // list, never null.
            cursor.close();
        }
        return rows;
    }

    private static class Row {
        /**
         * The id is the key passed as parentId to load this row's children.
         */
        int id;
        String code;
        String name;
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return levels[currentLevel] == null ? 0 : levels[currentLevel].size();
        }

        @Override
        public Row getItem(int position) {
            return levels[currentLevel].get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are always TextViews built below, so the cast holds.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
                textView = new TextView(parent.getContext());
                textView.setPadding(padding, padding, padding, padding);
            }
            Row row = getItem(position);
            textView.setText(row.name);
            // Rows are compared by identity: picked holds the same Row objects as levels, so
            // returning to a level through its tab highlights the row chosen earlier.
            textView.setTextColor(row == picked[currentLevel] ? COLOR_CURRENT : COLOR_TEXT);
            return textView;
        }
    }
}
