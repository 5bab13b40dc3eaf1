/*
 * Builds strings of random decimal digits of a requested length.
 */
package com.talderex.naiping.utils;

import java.util.Random;

/**
 * Desc   : 随机数
 */

public class RandomUtil {

    /**
     * 随机一个指定位数的数
     * @param length 指定位数的长度
     * @return
     * @throws IllegalArgumentException
     */
    public static String makeRandom( int length ) throws IllegalArgumentException {
        // Zero or negative lengths are rejected, so a returned string has at least one digit.
        if( length<=0 ){
            throw new IllegalArgumentException();
        }
        String str = "";
        Random random = new Random();
        // Each pass appends one digit from 0 to 9. Leading zeros survive because the result is a
        // string, so length 6 can give "042917".
        for( int i=1;i<=length; i++ ){
            str+=random.nextInt(10);
        }
        return str;
    }
    public static void main(String[] args) {
        System.out.println("---"+RandomUtil.makeRandom(6));

        for(int i = 0;i<6;i++){

        }
    }
}
