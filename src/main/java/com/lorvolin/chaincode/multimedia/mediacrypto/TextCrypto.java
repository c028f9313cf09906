/*
 * Encrypts text with DES in two ways. The static encryptDES and decryptDES use
 * DES/CBC/PKCS5Padding with a fixed IV and carry the ciphertext as Base64. The instance methods
 * call doFinal on the encryptCipher and decryptCipher fields and carry the ciphertext as lowercase
 * hex through byteArr2HexStr and hexStr2ByteArr. The static methods log failures and return null,
 * while the instance methods let exceptions propagate.
 */
package com.lorvolin.chaincode.multimedia.mediacrypto;

import android.util.Base64;

import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文字加密类
 */
public class TextCrypto {

    /**
     * encryptDES and decryptDES share this IV. CBC decryption needs the IV used at encryption, so
     * changing it makes earlier ciphertext unreadable.
     */
    private static byte []iv = {1,2,3,4,5,6,7,8};

    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    public static void encryption(String str,InputStream is,String cipherKey){

    }

    /**
     * 将字节数组转换为十六进制字符串
     * @param arrB
     */
    public static String byteArr2HexStr(byte[] arrB) throws Exception
    {
        int iLen = arrB.length;
        // 每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍
        StringBuffer sb = new StringBuffer(iLen*2);
        for (int i = 0; i < iLen; i++)
        {
            // Java bytes are signed: (byte)0xAB reads as -85, and adding 256 gives 171, which
            // formats as "ab".
            int intTmp = arrB[i];
            // 把负数转换为正数
            while (intTmp < 0){
                intTmp = intTmp + 256;
            }
            // 小于0F的数需要在前面补0
            if (intTmp < 16){
                // Values below 16 produce a single hex digit, so the leading zero keeps each byte
                // at two characters; for example, 10 becomes "0a".
                sb.append("0");
            }
            sb.append(Integer.toString(intTmp, 16));
        }
        return sb.toString();
    }


    /**
     * 加密
     * @param srcStr
     */
    public String encrypt(String srcStr) throws Exception
    {
        // srcStr is encoded with the platform default charset, and decrypt(String) decodes with
        // the same default, so a round trip depends on both ends sharing it.
        String encryptStr = byteArr2HexStr(encrypt(srcStr.getBytes()));
        return encryptStr;
    }



    /**
     * 加密字节数组
     * @param arrB 需加密的字节数组
     * @return 加密后的字节数组
     */
    public byte[] encrypt(byte[] arrB) throws Exception
    {
        return encryptCipher.doFinal(arrB);
    }

    /**
     * Copies at most the first 8 bytes into a zero-filled array. A 3-byte input gives bytes 0–2
     * followed by five zeros, which matches the 8-byte DES key size.
     */
    private Key getKey(byte[] arrBTmp) throws Exception
    {
        // 创建一个空的八位字节数组（默认值为0）
        byte[] arrB = new byte[8];

        // 将原始字节数组转换为八位
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++)
        {
            arrB[i] = arrBTmp[i];
        }

        // 生成密钥
        Key key = new SecretKeySpec(arrB, "DES");

        return key;
    }

    /**
     * 将十六进制字符串转换为字节数组
     * @param strIn
     */
    public static byte[] hexStr2ByteArr(String strIn) throws Exception
    {
        byte[] arrB = strIn.getBytes();
        int iLen = arrB.length;

        // 两个字符表示一个字节，所以字节数组长度是字符串长度除以2
        byte[] arrOut = new byte[iLen / 2];
        // Reads two characters per output byte. An odd-length string makes new String(arrB, i, 2)
        // throw on the final step, and a non-hex pair throws NumberFormatException. For example,
        // "0aff" yields {10, -1}, because 255 cast to byte is -1.
        for (int i = 0; i < iLen; i = i + 2)
        {
            String strTmp = new String(arrB, i, 2);
            arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
        }
        return arrOut;
    }



    /**
     * 解密
     * @param srcStr
     */
    public String decrypt(String srcStr) throws Exception
    {
        String decryptStr = new String(decrypt(hexStr2ByteArr(srcStr)));
        return decryptStr;
    }

    /**
     * 解密字节数组
     * @param arrB
     */
    public byte[] decrypt(byte[] arrB) throws Exception
    {
        return decryptCipher.doFinal(arrB);
    }

    /**
     * DES 加密
     * @param message 消息，加密的消息
     * @return string 加密后直接转换为Base64的字符串
     */
    public static String encryptDES(String message, String key) {
        try {
            IvParameterSpec iv = new IvParameterSpec(TextCrypto.iv);
            // key.getBytes() is used unpadded, so DES init needs at least 8 key bytes. A shorter
            // key gives InvalidKeyException, which is logged and returns null.
            SecretKeySpec secKeySpec=new SecretKeySpec(key.getBytes(), "DES");//提取密钥
            //Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            //用生成的密钥和iv初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, secKeySpec,iv);
            //获取待加密数据
            byte[] bytes = message.getBytes();
            byte[] encryptByte = cipher.doFinal(bytes);
            // Base64.DEFAULT inserts line breaks, and decryptDES decodes with the same flag.
            return Base64.encodeToString(encryptByte, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * DES 解密
     *
     * @param bytes 密文，待解密的密文（或者说是加密后直接转换为Base64的字符串）
     * @return string 解密后的字符串
     */
    public static String decryptDES(String bytes,String key) {
        try {
            byte[] encode = Base64.decode(bytes, Base64.DEFAULT);
            IvParameterSpec iv = new IvParameterSpec(TextCrypto.iv);
            //提取密钥
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "DES");
            //Cipher对象实际完成解密操作
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            //用生成的密钥和iv初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, secretKey,iv);
            // A wrong key or damaged ciphertext usually fails here with BadPaddingException, which
            // makes the method return null.
            byte[] decrypt = cipher.doFinal(encode);
            return new String(decrypt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
