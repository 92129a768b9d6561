/*
 * Writes primitive values into a byte array and reads them back, most significant byte first
 * (big-endian). The put methods write 2, 4 or 8 bytes starting at offset, and the to/read methods
 * rebuild the value from bytes passed in the same order. For example, putInt(0x01020304, buf, 0)
 * stores 01, 02, 03, 04, and readInt(buf, 0) returns 0x01020304. No bounds are checked, so an
 * offset too close to the end of the array raises ArrayIndexOutOfBoundsException.
 */
package com.luciad.util;

public class ByteConverter {

    public static void putShort(short value, byte[] buffer, int offset) {
        buffer[offset + 0] = (byte) (value >>> 8);
        buffer[offset + 1] = (byte) (value >>> 0);
    }

    public static void putInt(int value, byte[] buffer, int offset) {
        buffer[offset + 0] = (byte) (value >>> 24);
        buffer[offset + 1] = (byte) (value >>> 16);
        buffer[offset + 2] = (byte) (value >>> 8);
        buffer[offset + 3] = (byte) (value >>> 0);
    }

    public static void putFloat(float value, byte[] buffer, int offset) {
        // floatToIntBits folds every NaN into one bit pattern, so a NaN payload does not
        // round-trip.
        int intVal = Float.floatToIntBits(value);
        buffer[offset + 0] = (byte) (intVal >>> 24);
        buffer[offset + 1] = (byte) (intVal >>> 16);
        buffer[offset + 2] = (byte) (intVal >>> 8);
        buffer[offset + 3] = (byte) (intVal >>> 0);
    }

    public static void putDouble(double value, byte[] buffer, int offset) {
        long longVal = Double.doubleToLongBits(value);
        buffer[offset + 0] = (byte) (longVal >>> 56);
        buffer[offset + 1] = (byte) (longVal >>> 48);
        buffer[offset + 2] = (byte) (longVal >>> 40);
        buffer[offset + 3] = (byte) (longVal >>> 32);
        buffer[offset + 4] = (byte) (longVal >>> 24);
        buffer[offset + 5] = (byte) (longVal >>> 16);
        buffer[offset + 6] = (byte) (longVal >>> 8);
        buffer[offset + 7] = (byte) (longVal >>> 0);
    }

    public static short toShort(byte byte0, byte byte1) {
        // Shifting byte1 left 24 then unsigned right 24 keeps only its low 8 bits, so a negative
        // byte such as -1 adds 0xFF instead of sign-extending over byte0; the short cast then
        // drops byte0's extended sign bits.
        return (short) ((byte0 << 8) | ((byte1 << 24) >>> 24));
    }

    public static int readInt(byte buffer[], int offset) {
        return toInt(buffer[offset + 0], buffer[offset + 1], buffer[offset + 2], buffer[offset + 3]);
    }

    public static int toInt(byte byte3, byte byte2, byte byte1, byte byte0) {
        // Each lower byte is masked the same way, by shifting to the top and back down with >>>.
        // For example, byte2 = -1 gives 0xFF000000 >>> 8 = 0x00FF0000.
        return (byte3 << (3 * 8)) | ((byte2 << (3 * 8)) >>> 8) | ((byte1 << (3 * 8)) >>> 16) | ((byte0 << (3 * 8)) >>> 24);
    }

    public static float toFloat(byte byte3, byte byte2, byte byte1, byte byte0) {
        int intVal =
                (byte3 << (3 * 8)) | ((byte2 << (3 * 8)) >>> 8) | ((byte1 << (3 * 8)) >>> 16) | ((byte0 << (3 * 8)) >>> 24);
        return Float.intBitsToFloat(intVal);
    }

    public static double toFloatAsDouble(byte byte3, byte byte2, byte byte1, byte byte0) {
        int intVal =
                (byte3 << (3 * 8)) | ((byte2 << (3 * 8)) >>> 8) | ((byte1 << (3 * 8)) >>> 16) | ((byte0 << (3 * 8)) >>> 24);
        // Decodes the same 4-byte float as toFloat and widens it to double.
        return Float.intBitsToFloat(intVal);
    }


    public static double toDouble(byte byte7, byte byte6, byte byte5, byte byte4,
                                  byte byte3, byte byte2, byte byte1, byte byte0) {
        // The casts to long come before the shift, so each byte reaches bit 56; an int shift would
        // only use the low 5 bits of the shift count.
        long longVal = ((long) byte7 << (7 * 8)) | (((long) byte6 << (7 * 8)) >>> 8) | (((long) byte5 << (7 * 8)) >>> 16) |
                (((long) byte4 << (7 * 8)) >>> 24) | (((long) byte3 << (7 * 8)) >>> 32) | (((long) byte2 << (7 * 8)) >>> 40) |
                (((long) byte1 << (7 * 8)) >>> 48) | (((long) byte0 << (7 * 8)) >>> 56);
        return Double.longBitsToDouble(longVal);
    }

    public static double readDouble(byte buffer[], int offset) {
        return toDouble(buffer[offset + 0], buffer[offset + 1], buffer[offset + 2], buffer[offset + 3],
                        buffer[offset + 4], buffer[offset + 5], buffer[offset + 6], buffer[offset + 7]);
    }
}
