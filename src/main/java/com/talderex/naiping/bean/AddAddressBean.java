/*
 * Holds the reply to adding an address: a code, a message and a userAddress record that is created
 * along with the bean, so userAddress is never null unless it is replaced. The record stores its
 * four address codes as ints and its isDefault flag as an int rather than a boolean.
 */
package com.talderex.naiping.bean;

public class AddAddressBean {

    public String code;
    public String message;
    public UserAddressBean userAddress = new UserAddressBean();

    public static class UserAddressBean {

        public int uid;
        public int status;
        public int firstAddressCode;
        public int secondAddressCode;
        public int thirdAddressCode;
        public int fourthAddressCode;
        public String otherAddress;
        public String fullAddress;
        /**
         * isDefault is an int, so code that reads it compares numbers, not true and false.
         */
        public int isDefault;
        public String receiverName;
        public String postCode;
        public String phoneNumber;
    }
}
