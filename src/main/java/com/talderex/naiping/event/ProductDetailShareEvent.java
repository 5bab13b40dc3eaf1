/*
 * Carries a shared picture URL and a shared title. Both are set only by the constructor and have
 * getters but no setters.
 */
package com.talderex.naiping.event;

public class ProductDetailShareEvent {

    private String sharedPicUrl,sharedTitle;

    public ProductDetailShareEvent(String sharedPicUrl,String sharedTitle){
        this.sharedPicUrl=sharedPicUrl;
        this.sharedTitle=sharedTitle;
    }

    public String getSharedPicUrl(){
        return sharedPicUrl;
    }

    public String getSharedTitle(){
        return sharedTitle;
    }
}
