/*
 * Works out the charset of bytes collected in a ByteArrayOutputStream, using one of three
 * strategies. These are EncodingDetect's table lookup, the Mozilla detector with GBK as fallback,
 * and cpdetector's CodepageDetectorProxy. The proxy is a shared singleton, so its detectors are
 * registered only once per process. The class lock and the detectorsAdded flag guard that
 * registration.
 */
package com.lorvolin.chaincode.multimedia.textplayer;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.ParsingDetector;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

public class TextDetector {

	/**
	 * Becomes true after the four detectors are added to the singleton proxy; without it every
	 * call would append the same detectors again.
	 */
	private static boolean detectorsAdded;

	public static String getTextCode(ByteArrayOutputStream dp){
		byte[] b = dp.toByteArray();
		String code = EncodingDetect.getJavaEncode(new ByteArrayInputStream(b));
		return code;
	}

	public static String getTextCodeByte(ByteArrayOutputStream dp){
		byte[] b = dp.toByteArray();
		return EncodingDetect.getTextCharset(b, "GBK");
	}

	public static String getTextEncode(ByteArrayOutputStream dp){
		byte[] b = dp.toByteArray();
		return getTextEncode(new ByteArrayInputStream(b),b.length);
	}

	 private static String getTextEncode(InputStream inputStream, int length)  {
         String encode = null;
         try {
             CodepageDetectorProxy detector = CodepageDetectorProxy
                     .getInstance();
             // Locking the class keeps two threads from both seeing false and registering the
             // detectors twice.
             synchronized (TextDetector.class) {
                 if (!detectorsAdded) {
                     detector
                             .add(new ParsingDetector(false));
                     detector.add(JChardetFacade.getInstance());
                     detector.add(ASCIIDetector.getInstance());
                     detector.add(UnicodeDetector.getInstance());
                     detectorsAdded = true;
                 }
             }
             // The proxy reads at most length bytes from the stream; here that is the whole
             // buffer.
             Charset charset = detector.detectCodepage(
                     inputStream, length);
             if (charset != null) {
            	 encode = charset.name();
                 // A UTF-16BE result is reported as GBK instead.
                 if ("UTF-16BE".equals(encode)) {
                	 encode = "GBK";
                 }
             }else{
            	 // No detector matched, so UTF-8 is assumed.
            	 encode = "UTF-8";
             }
         } catch (Exception ex) {
             // An exception from detection leaves encode null, and the caller receives null.
             ex.printStackTrace();
         }
         return encode;
    }
}
