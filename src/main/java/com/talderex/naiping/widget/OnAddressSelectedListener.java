/*
 * Receives the regions picked in the address sheet, one per level, with levels never reached
 * passed as null.
 */
package com.talderex.naiping.widget;

import com.talderex.naiping.bean.City;
import com.talderex.naiping.bean.County;
import com.talderex.naiping.bean.Province;
import com.talderex.naiping.bean.Street;

/**
 * 地址选择完成回调，未选到的级别为null
 */
public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county, Street street);
}
