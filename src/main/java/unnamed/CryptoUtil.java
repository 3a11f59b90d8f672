/*
 * Symmetric cipher on blocks of 8 values, with Base64 text on the outside. encryptString folds the
 * key into a KeyState, turns the string's default-charset bytes into ints 0 to 255, runs
 * encryptInts and Base64-encodes the low bytes. decryptString reverses each step and decodes the
 * bytes with the default charset. Encryption pads the input with zeros up to a whole block, so 5
 * bytes become 8, and decryptString passes the full decoded length to decryptInts.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class CryptoUtil {

    // Mixed into each of the 8 bytes of a block.
    private static final int sBoxLow[] = {0x3a, 0xc5, 0x71, 0x1e, 0x94, 0x6b, 0xd2, 0x58};
    // Nibble substitution. It is its own inverse (sBoxHigh[sBoxHigh[n]] == n), because decryptInts
    // applies the same table to undo encryptInts.
    private static final int sBoxHigh[] = {0x9, 0xc, 0x5, 0xe, 0xb, 0x2, 0xf, 0xa, 0xd, 0x0, 0x7, 0x4,
            0x1, 0x8, 0x3, 0x6};
    // Keeps each key byte within 0..255, so the key stays a byte for every key string.
    private static final int keyMask[] = {0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff};

    /**
     * Puts b in the lowest of four bytes, so the big-endian read gives its unsigned value, e.g.
     * byte -1 gives 255.
     */
    public static int byteToInt(byte b) throws IOException {
        byte tempb[] = new byte[4];
        tempb[3] = b;
        tempb[2] = 0;
        tempb[1] = 0;
        tempb[0] = 0;
        return bytesToInt(tempb);
    }

    /**
     * Each char's UTF-16 code becomes one key int.
     */
    public static KeyState keyFromString(String keyString) {
        char data[] = keyString.toCharArray();
        int key[] = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            key[i] = data[i];
        }
        return keyFromInts(key);
    }

    /**
     * Key ints are folded by index modulo 8 with XOR, e.g. with 10 key chars, chars 0 and 8 meet
     * in slot 0 and chars 1 and 9 in slot 1. Because (i + j) & 7 visits all eight slots for each
     * i, every keyA entry becomes the same OR of the masked slots; keyB stays all zero.
     */
    public static KeyState keyFromInts(int keyInt[]) {
        int key[] = keyMask;
        int keyA[] = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        KeyState keyState = new KeyState();
        keyState.setKeyA(new int[]{0, 0, 0, 0, 0, 0, 0, 0});
        keyState.setKeyB(new int[]{0, 0, 0, 0, 0, 0, 0, 0});
        for (int i = 0; i < keyInt.length; i++) {
            int j = i & 0x7;
            keyA[j] ^= keyInt[i];
        }
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                keyState.getKeyA()[i] |= ((keyA[(i + j) & 0x7]) & key[(i + j) & 0x7]);
            }
        }
        return keyState;
    }

    /**
     * Each int is cut to its low byte before decoding with the platform default charset.
     */
    public static String decryptBytesToString(KeyState keyState, byte[] dInt, int msgLength) {
        int stringInt[] = decryptBytesToInts(keyState, dInt, msgLength);
        byte data[] = new byte[stringInt.length];
        for (int i = 0; i < stringInt.length; i++) {
            data[i] = (byte) stringInt[i];
        }
        return new String(data);
    }

    public static String encryptString(String keyString, String cString) {
        return toBase64(encryptBytes(keyFromString(keyString), cString));
    }

    public static String toBase64(byte[] data) {
        return Base64Encoder.encode(data);
    }

    public static byte[] encryptBytes(String keyString, String string) {
        return encryptBytes(keyFromString(keyString), string);
    }

    /**
     * Bytes come from the platform default charset; a byte that fails to convert becomes 0.
     */
    public static byte[] encryptBytes(KeyState keyState, String string) {
        byte bytes[] = string.getBytes();
        int[] data = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            try {
                data[i] = byteToInt(bytes[i]);
            } catch (Exception e) {
                data[i] = 0;
                e.printStackTrace();
            }
        }
        int intData[] = encryptInts(keyState, data);

        byte prevData[] = new byte[intData.length];
        for (int i = 0; i < intData.length; i++) {
            prevData[i] = (byte) intData[i];
        }
        return prevData;
    }

    // Encrypts in 8-int blocks, each block read in reverse order and chained through keyB.
    public static int[] encryptInts(KeyState keyState, int[] dataRaw) {
        int off = 0;
        int dataLength = dataRaw.length;
        int encData[] = new int[dataLength + 8];
        int rawi = 0;
        int bufA[] = new int[8];
        int bufB[] = new int[8];
        int pos = 0;
        System.arraycopy(keyState.getKeyA(), 0, bufA, 0, keyState.getKeyA().length);
        System.arraycopy(keyState.getKeyB(), 0, bufB, 0, keyState.getKeyB().length);
        // Each column j XORs in the raw value at block offset 7 - j (or 0 past the end),
        // substitutes and swaps the two nibbles, then XORs in keyA and sBoxLow. The result is both
        // the output and the chaining value for the same column of the next block. E.g. 10 inputs
        // make two blocks and 16 outputs; empty input gives an empty array.
        while (dataLength > 0) {
            for (int j = 0; j < 8; j++) {
                bufB[j] ^= dataRaw.length > rawi + (8 - j) - 1 ? dataRaw[rawi + (8 - j) - 1] : 0;
                bufB[j] = sBoxHigh[bufB[j] >> 4] + (sBoxHigh[bufB[j] & 0xf] << 4) ^ bufA[j] ^ sBoxLow[j];
                encData[off + j] = bufB[j];
                pos++;
            }
            rawi += 8;
            off += 8;
            dataLength -= 8;
        }
        int data[] = new int[pos];
        System.arraycopy(encData, 0, data, 0, pos);
        return data;
    }

    /**
     * Undoes encryptInts per column: it strips keyA and sBoxLow, reverses the nibble step, XORs in
     * the previous cipher block and writes to offset 7 - j to restore the order. Blocks run while
     * msgLength remains, cipher values past the end count as 0, and the result is cut to
     * msgLength, so 0 gives an empty array.
     */
    public static int[] decryptInts(KeyState keyState, int[] dataEnc, int msgLength) {
        int off = 0;
        int remaining = msgLength;
        int decData[] = new int[msgLength + 8];
        int bufDec[] = new int[8];
        int bufA[] = new int[8];
        int bufB[] = new int[8];
        int rawi = 0;
        System.arraycopy(keyState.getKeyA(), 0, bufA, 0, keyState.getKeyA().length);
        System.arraycopy(keyState.getKeyB(), 0, bufB, 0, keyState.getKeyB().length);
        while (remaining > 0) {
            for (int j = 0; j < 8; j++) {
                if (dataEnc.length > rawi + j) {
                    bufDec[j] = dataEnc[rawi + j] ^ bufA[j] ^ sBoxLow[j];
                    decData[off + 7 - j] = (sBoxHigh[bufDec[j] >> 4] + (sBoxHigh[bufDec[j] & 0xf] << 4) ^ bufB[j]);
                    bufB[j] = dataEnc[rawi + j];
                } else {
                    bufDec[j] = 0 ^ bufA[j] ^ sBoxLow[j];
                    decData[off + 7 - j] = (sBoxHigh[bufDec[j] >> 4] + (sBoxHigh[bufDec[j] & 0xf] << 4) ^ bufB[j]);
                    bufB[j] = 0;
                }
            }
            remaining -= 8;
            rawi += 8;
            off += 8;
        }

        int dec[] = new int[msgLength];
        System.arraycopy(decData, 0, dec, 0, msgLength);
        return dec;
    }

    /**
     * Reads four bytes big-endian; fewer than four makes readInt throw EOFException.
     */
    public static int bytesToInt(byte b[]) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(b);
        DataInputStream data = new DataInputStream(in);
        return data.readInt();
    }

    public static String decryptString(String keyString, String dataString) {
        KeyState keyState = keyFromString(keyString);
        byte[] data = decodeBase64(dataString);
        return decryptBytesToString(keyState, data, data.length);
    }

    /**
     * Any decode failure is printed and null is returned.
     */
    public static byte[] decodeBase64(String dataString) {
        byte[] b = null;
        try {
            b = Base64Encoder.decode(dataString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public static int[] decryptBytesToInts(KeyState keyState, byte[] dataEnc, int msgLength) {
        int dataEncInt[] = new int[dataEnc.length];
        for (int i = 0; i < dataEnc.length; i++) {
            try {
                dataEncInt[i] = byteToInt(dataEnc[i]);
            } catch (Exception e) {
                dataEncInt[i] = 0;
                e.printStackTrace();
            }
        }
        return decryptInts(keyState, dataEncInt, msgLength);
    }
}
