/*
 * Detects the character encoding of text in two independent ways. The getJavaEncode overloads take
 * a stream or a file path, let BytesEncodingDetect score the bytes, and use its returned index to
 * look up a Java charset name in its javaname table. getTextCharset feeds a byte array to the
 * Mozilla chardet detector set up for Chinese text. A callback object collects whatever charset
 * name the detector reports, and the method falls back to the caller's guess when nothing is
 * reported.
 */
package com.lorvolin.chaincode.multimedia.textplayer;

import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;
import org.mozilla.intl.chardet.nsPSMDetector;

public class EncodingDetect {
	public static String getJavaEncode(InputStream input) {
		BytesEncodingDetect s = new BytesEncodingDetect();
		return BytesEncodingDetect.javaname[s.detectEncoding(input)];
	}

	public static String getJavaEncode(String filePath) {
		BytesEncodingDetect s = new BytesEncodingDetect();
		return BytesEncodingDetect.javaname[s.detectEncoding(new File(filePath))];
	}

	public static String getTextCharset(byte text[], String detectedCharset) {
		nsDetector det = new nsDetector(nsPSMDetector.CHINESE);
		final StringBuffer sb = new StringBuffer("");
		nsICharsetDetectionObserver mObserver = new nsICharsetDetectionObserver(){
			public StringBuffer sb;
			public nsICharsetDetectionObserver setStringBuffer(StringBuffer s){
				sb = s;
				return this;
			}
			public final void Notify(String charset){
				sb.append(charset);
			}
		}.setStringBuffer(sb);
		// The observer must be registered before DoIt. DataEnd then ends the input, so the
		// detector can still report a charset even if it was not sure during DoIt.
		det.Init(mObserver);
        det.DoIt(text,text.length,false);
        det.DataEnd();
		// Notify appends to sb, so an empty buffer means no charset was reported. For example,
		// bytes the detector can't decide on return detectedCharset unchanged.
		return !TextUtils.isEmpty(sb.toString()) ? sb.toString() : detectedCharset;
	}
}
