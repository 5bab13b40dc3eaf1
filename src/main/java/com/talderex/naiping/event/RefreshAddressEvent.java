/*
 * Carries one address record: receiver name, phone number, full address and the integer aid. The
 * constructor sets every field, and each has a getter but no setter, so a receiver can read the
 * record but not change it.
 */
package com.talderex.naiping.event;

public class RefreshAddressEvent {

    private String receiverName,phoneNumber,fullAddress;
    private int aid;
    public RefreshAddressEvent(String receiverName, String phoneNumber, String fullAddress,int aid){
        this.aid=aid;
        this.receiverName=receiverName;
        this.phoneNumber=phoneNumber;
        this.fullAddress=fullAddress;
    }
    public String getReceiverName(){
        return receiverName;
    }

    public String getPhoneNumber(){
        return phoneNumber;
    }

    public String getFullAddress(){
        return fullAddress;
    }

    public int getAid(){
        return aid;
    }
}
