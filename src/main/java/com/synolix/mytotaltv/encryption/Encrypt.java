/*
 * Reads back stored account values. decrypt is plain Base64 decoding read as UTF-8, and it throws
 * IllegalArgumentException on text that is not valid Base64.
 */
package com.synolix.mytotaltv.encryption;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Encrypt {

    // Account credentials are stored Base64-encoded
    public static String decrypt(String value) {
        return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }
}
