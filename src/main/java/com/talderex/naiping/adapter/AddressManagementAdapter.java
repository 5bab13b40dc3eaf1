/*
 * Binds address entries to list rows that show name, phone, address with post code, and a
 * default-address check box. Each row's click listeners are rebuilt on every getView call and
 * carry that row's aid and position. The check box and remove button hand off to a
 * CheckDefaultAddressListener, while the edit button starts AddAddressActivity with the entry's
 * fields. After the first handled check box click sets isChange, every row's check state comes
 * from currentPosition rather than from its own isDefault flag, and currentPosition changes only
 * through setCurrentPosition.
 */
package com.talderex.naiping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talderex.naiping.R;
import com.talderex.naiping.activity.mine.AddAddressActivity;
import com.talderex.naiping.bean.AddressListBean;

import java.util.List;

public class AddressManagementAdapter extends BaseAdapter {
    private Context context;
    private CheckDefaultAddressListener defaultAddressListener;
    private List<AddressListBean.AddressesListBean> list;
    /**
     * -1 matches no row, so if isChange becomes true before setCurrentPosition is called, every
     * check box is drawn unchecked.
     */
    private int currentPosition = -1;
    /**
     * Set by the first check box click that reaches a listener and never cleared in this class;
     * from then on currentPosition alone decides the check state.
     */
    private boolean isChange = false;

    public AddressManagementAdapter(Context context, List<AddressListBean.AddressesListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setDefaultAddressListener(CheckDefaultAddressListener defaultAddressListener) {
        this.defaultAddressListener = defaultAddressListener;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return list == null ? 0 : list.size();
    }

    @Override
    public AddressListBean.AddressesListBean getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows inflate the layout once and keep their child lookups in the view tag, and
        // recycled rows reuse them.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_address_management, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.tv_address_detail = (TextView) convertView.findViewById(R.id.tv_address_detail);
            viewHolder.iv_check = (CheckBox) convertView.findViewById(R.id.iv_check);
            viewHolder.tv_edit_address = (TextView) convertView.findViewById(R.id.tv_edit_address);
            viewHolder.tv_remove_address = (TextView) convertView.findViewById(R.id.tv_remove_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_name.setText(getItem(position).receiverName);
        viewHolder.tv_phone.setText(getItem(position).phoneNumber);
        viewHolder.tv_address_detail.setText(getItem(position).fullAddress + "   " + getItem(position).postCode);
        // An isDefault value other than 0 or 1 leaves whatever check state the recycled view
        // already had.
        if (getItem(position).isDefault == 0) {
            viewHolder.iv_check.setChecked(false);
        } else if (getItem(position).isDefault == 1) {
            viewHolder.iv_check.setChecked(true);
        }
        // Overrides the isDefault state: with currentPosition 2, row 2 is checked and rows 0, 1
        // and 3 are unchecked.
        if (isChange) {
            if (currentPosition != position) {
                viewHolder.iv_check.setChecked(false);
            } else {
                viewHolder.iv_check.setChecked(true);
            }

        }
        // Listeners are reset on each bind because a recycled view would otherwise still hold the
        // previous row's aid and position.
        viewHolder.iv_check.setOnClickListener(new MyCheckAddressOnclick(getItem(position).aid, position));
        viewHolder.tv_remove_address.setOnClickListener(new MyRemoveAddressOnclick(getItem(position).aid));
        viewHolder.tv_edit_address.setOnClickListener(new MyEditeAddressOnclick(getItem(position)));
        return convertView;
    }


    public interface CheckDefaultAddressListener {
        void checkDefaultAddress(int aid, int position);

        void removeAddress(int aid);
    }


    public class MyCheckAddressOnclick implements View.OnClickListener {
        private int aid;
        private int mPosition;

        public MyCheckAddressOnclick(int aid, int mPosition) {
            this.aid = aid;
            this.mPosition = mPosition;
        }

        @Override
        public void onClick(View v) {
            // Without a listener the click changes nothing; this class does not redraw rows
            // itself, so the new check state shows only after the adapter is refreshed.
            if (defaultAddressListener != null) {

                defaultAddressListener.checkDefaultAddress(aid, mPosition);
                isChange = true;
            }
        }
    }

    public class MyRemoveAddressOnclick implements View.OnClickListener {
        private int aid;

        public MyRemoveAddressOnclick(int aid) {
            this.aid = aid;
        }

        @Override
        public void onClick(View v) {
            if (defaultAddressListener != null) {
                defaultAddressListener.removeAddress(aid);

            }
        }
    }

    public class MyEditeAddressOnclick implements View.OnClickListener {
        private AddressListBean.AddressesListBean addressesListBean;

        public MyEditeAddressOnclick(AddressListBean.AddressesListBean addressesListBean) {
            this.addressesListBean = addressesListBean;
        }

        @Override
        public void onClick(View v) {
            // isDefault is sent as a string (1 becomes "1"), and "editext_adress" set to true
            // tells the started screen it is editing an existing address.
            Intent intent = new Intent(context, AddAddressActivity.class);
            intent.putExtra("confirm_order_phone", addressesListBean.phoneNumber);
            intent.putExtra("confirm_order_fullAllAddress", addressesListBean.fullAddress);
            intent.putExtra("confirm_order_name", addressesListBean.receiverName);
            intent.putExtra("other_address", addressesListBean.otherAddress);
            intent.putExtra("aid", addressesListBean.aid);
            intent.putExtra("post_code", addressesListBean.postCode);
            intent.putExtra("isDefaultAddress", "" + addressesListBean.isDefault);
            intent.putExtra("editext_adress", true);
            intent.putExtra("firstAddressCode", addressesListBean.firstAddressCode);
            intent.putExtra("secondAddressCode", addressesListBean.secondAddressCode);
            intent.putExtra("thirdAddressCode", addressesListBean.thirdAddressCode);
            intent.putExtra("fourthAddressCode", addressesListBean.fourthAddressCode);
            context.startActivity(intent);
        }
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_phone;
        TextView tv_address_detail;
        CheckBox iv_check;
        TextView tv_edit_address;
        TextView tv_remove_address;
    }
}
