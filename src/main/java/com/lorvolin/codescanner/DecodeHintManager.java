package com.lorvolin.codescanner;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads ZXing decode hints from the extras of the scan intent: an extra named like a
 * DecodeHintType (e.g. "TRY_HARDER", "CHARACTER_SET") sets that hint.
 */
final class DecodeHintManager {

    private DecodeHintManager() {
    }

    /**
     * The hints the intent gives, or null when it gives none.
     */
    static Map<DecodeHintType, ?> parseDecodeHints(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        for (DecodeHintType hintType : DecodeHintType.values()) {
            // These are set by the decoder itself from the scan's formats and charset.
            if (hintType == DecodeHintType.CHARACTER_SET
                    || hintType == DecodeHintType.NEED_RESULT_POINT_CALLBACK
                    || hintType == DecodeHintType.POSSIBLE_FORMATS) {
                continue;
            }
            String name = hintType.name();
            if (!extras.containsKey(name)) {
                continue;
            }
            Class<?> valueType = hintType.getValueType();
            if (valueType.equals(Void.class)) {
                // A flag: present means set, unless it is the boolean false.
                Object value = extras.get(name);
                if (!(value instanceof Boolean) || (Boolean) value) {
                    hints.put(hintType, Boolean.TRUE);
                }
            } else if (valueType.equals(Boolean.class)) {
                hints.put(hintType, extras.getBoolean(name));
            } else if (valueType.equals(String.class)) {
                String value = extras.getString(name);
                if (value != null) {
                    hints.put(hintType, value);
                }
            } else if (valueType.equals(int[].class)) {
                int[] value = extras.getIntArray(name);
                if (value != null) {
                    hints.put(hintType, value);
                }
            }
        }
        return hints.isEmpty() ? null : hints;
    }
}
