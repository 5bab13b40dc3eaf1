/*
 * Holds an address-list reply whose list starts out empty, so looping over a bean that was never
 * filled visits nothing instead of hitting null. Each entry keeps its four address codes as
 * Strings, while AddAddressBean holds them as ints, and adds an aid, an int isDefault and a long
 * createTime.
 */
package com.talderex.naiping.bean;

import java.util.ArrayList;
import java.util.List;

public class AddressListBean {
    public String code;
    public String message;
    public List<AddressesListBean> addressesList = new ArrayList<>();

    public static class AddressesListBean {

        public String firstAddressCode;
        public String secondAddressCode;
        public String thirdAddressCode;
        public String fourthAddressCode;
        public String fullAddress;
        public String otherAddress;
        public String phoneNumber;
        public String postCode;
        public String receiverName;
        public int aid;
        public int isDefault;
        public long createTime;

    }
}
