/*
 * Hashes a string's bytes in the default charset with MD5 and returns 32 lowercase hex characters,
 * two per digest byte from byteHEX. A null input throws NullPointerException with a message before
 * any hashing.
 */
package com.ft.android.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

/**
 * MD5工具类
 */
public class MD5 {
	//MD5加码 生成32位md5码
    private static String ALGORITHM_MD5 = "MD5";
	public static String getMD5(String inStr) throws NoSuchAlgorithmException, NullPointerException{
		 //传进来的字符串不可能为Null,但是这里放了一手挡住噩梦
		Objects.requireNonNull(inStr, "paramter is  NULL!");
        MessageDigest md5 = MessageDigest.getInstance(ALGORITHM_MD5);
        md5.update(inStr.getBytes());
        byte[] md5Bytes = md5.digest();

        String returnStr = "";
        for (byte md5Byte : md5Bytes) {
        	returnStr += byteHEX(md5Byte);
        }
        return returnStr;
    }

	private static String byteHEX(byte ib) {
		char[] digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		char[] ob = new char[2];
		// ib is widened to int with sign extension, so a byte 0xFF is -1. Then -1 >>> 4 is
		// 0x0FFFFFFF, and masking with 0x0F keeps 15, giving 'f'; without the mask the index would
		// be out of range.
		ob[0] = digit[(ib >>> 4) & 0X0F];
		ob[1] = digit[ib & 0X0F];
		return new String(ob);
	}
}
