/*
 * Holds an encrypted string and decrypts it on every getText call, using CryptoUtil with a fixed
 * key and trimming the result. Nothing is cached. A decryption failure prints the stack trace and
 * yields null.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class EncryptedText {
    private String encrypted;

    public EncryptedText(String encrypted) {
        this.encrypted = encrypted;
    }

    private String decrypt(String encrypted) {
        ByteArrayInputStream inputStream;
        String result = null;
        try {
            inputStream = new ByteArrayInputStream(encrypted.getBytes());
            result = CryptoUtil.decryptString("KEY_PLACEHOLDER_", StringUtils.readStream(inputStream)).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public String getText(){
        return decrypt(this.encrypted);
    }
}
