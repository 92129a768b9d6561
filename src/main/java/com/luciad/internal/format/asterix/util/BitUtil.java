package com.luciad.internal.format.asterix.util;

/**
 * Utility class to read and write bit fields.
 */
public class BitUtil {

  private BitUtil() {
    //should not be used as instance
  }

  /**
   * Checks whether a bit is set
   * @param aByte the bit field.
   * @param aBitPosition the bit position; the least significant bit is position 0
   * @return {@code true} if the bit is set, {@code false} otherwise
   */
  public static boolean isBitSet(byte aByte, int aBitPosition) {
    //Treat the byte as an unsigned value
    int int_value = aByte & 0xFF;
    // Position 0 is the least significant bit here, unlike isBitSetAt and setBit, where bit 0 is
    // the most significant bit.
    return (int_value >> aBitPosition & 0x01) == 1;
  }

  /**
   * Checks whether a bit is set
   * @param aByte the bit field.
   * @param aBitPosition the bit position; the least significant bit is position 0
   * @return {@code true} if the bit is set, {@code false} otherwise
   */

  public static boolean isIntBitSet(int aByte, int aBitPosition) {
    return (aByte >> aBitPosition & 0x01) == 1;
  }

  /**
   * Checks whether a bit is set
   * @param aBytes the bit field.
   * @param aByteOffset the byte offset within the byte array where the bit string starts
   * @param aBitOffset the bit offset within the byte <code>aByteOffset</code>
   * @return <code>true</code> if bit is set, <code>false</code> otherwise
   */

  public static boolean isBitSetAt(byte[] aBytes, int aByteOffset, int aBitOffset) {
    // Bit 0 is the most significant bit; for example offset 0 tests 0x80. The sign extension of
    // the byte does not matter because only one bit is kept.
    return (aBytes[aByteOffset] >> 8 - aBitOffset - 1 & 0x01) == 1;
  }

  /**
   * Sets a bit
   * @param aValue the value to be used
   * @param aBytes the bit field.
   * @param aByteOffset the byte offset within the byte array where the bit string starts
   * @param aBitOffset the bit offset within the byte <code>aByteOffset</code>
   */
  public static void setBit(boolean aValue, byte[] aBytes, int aByteOffset, int aBitOffset) {
    byte original_byte = aBytes[aByteOffset];
    //The most left bit (bit 0) (msb) has integer value 2^(8-1)
    int mask = 1 << 8 - aBitOffset - 1;
    byte result;

    if (aValue) {
      result = (byte) (original_byte | mask);
    } else {
      result = (byte) (original_byte & ~mask);
    }

    aBytes[aByteOffset] = result;
  }

  /**
   * Extract bits from a byte, starting with the given bit offset and continuing for the given number
   * of bits.  The resulting value is converted from two's complement signed integer form to a Java signed
   * integer
   * @param aByte A byte containing bits to extract.
   * @param aBitOffset The bit offset within the byte of the first relevant bit.
   * @param aBitLength The number of bits to extract.
   * @return A Java signed integer
   */
  public static int extractSignedBits(byte aByte, int aBitOffset, int aBitLength) {
    //Move the first relevant bit to the sign position of the int
    int shift = 24 + aBitOffset;
    // The byte is sign-extended to int first, but those high bits are shifted out.
    int result = aByte << shift;
    //Shift back, extending the sign bit over the leading bits
    result >>= shift;

    //Drop the bits that follow the bit field when it does not end at the end of the byte
    if (aBitOffset + aBitLength < 8) {
      // Example: byte 0b00110100, offset 2, length 3: after sign extension this is -12 (0b110100);
      // shifting by 3 gives -2, the signed value of 0b110.
      result >>= 8 - aBitOffset - aBitLength;
    }

    return result;
  }

  /**
   * Extract bits from a byte, starting with the given bit offset and continuing for the given number
   * of bits.  The value is interpreted as an unsigned integer
   * @param aByte A byte containing bits to extract.
   * @param aBitOffset The bit offset within the byte of the first relevant bit.
   * @param aBitLength The number of bits to extract.
   * @return A non-negative integer
   */
  public static int extractUnsignedBits(byte aByte, int aBitOffset, int aBitLength) {
    int result = 0;
    if (aBitOffset > 0) {
      // Shifting left and masking to 8 bits drops the bits before the field; shifting back right
      // puts the rest in place. For example 0xF3 at offset 4 gives 0x03.
      result = aByte << aBitOffset;
      result = result & 0x0000000000ff;
      result = result >> aBitOffset;
    } else {
      result = aByte & 0x0000000000ff;
    }

    if ((aBitOffset + aBitLength) < 8) {
      // Example: 0xB4 at offset 0, length 3 gives 0xB4 >> 5 = 5, which is 0b101.
      result = result >> 8 - aBitOffset - aBitLength;
    }

    return result;
  }

  /**
   * This accepts any char below 256, so Latin-1 values above 127 pass as well.
   */
  private static boolean isAscii(char aChar) {
    //Is the char point value (interpreted as the Unicode ordinal) less than 256?
    return aChar < 256;
  }

  /**
   * Encode an 8 bit ascii value
   * @param aCharacter 8-bit ascii character to encode
   * @param aBytes The bit field.
   * @param aByteOffset the byte offset within the byte array where the bit string starts
   * @param aBitOffset the bit offset within the byte <code>aByteOffset</code>
   */
  public static void writeAscii(char aCharacter, byte[] aBytes, int aByteOffset, int aBitOffset) {

    if (!isAscii(aCharacter)) {
      throw new IllegalArgumentException("Can only encode ASCII strings");
    } else {
      //Char can be safely cast to an int, since those are intended to be unsigned
      int c1 = aCharacter;
      writeBits(c1, aBytes, aByteOffset, aBitOffset, /*encode 8 bits*/8, /*which is not representable as signed two complement*/false);
    }
  }

  /**
   * Encode an integer in a specified number of bits, using two's complement
   * signed. An {@code IllegalArgumentException} is thrown when the value does not fit
   * into the specified number of bits or the arguments are invalid.
   * @param aValue The value to be encoded
   * @param aBytes The first byte of a byte array containing the relevant bits
   * @param aByteOffset the byte offset within the byte array where the to-be-encoded value starts
   * @param aBitOffset the bit offset within the byte <code>aByteOffset</code>
   * @param aBitCount the number of bits to be encoded
   * @param aSigned whether this value should be encoded signed.
   * @throws IllegalArgumentException for an encoding error
   */
  public static void writeBits(int aValue, byte[] aBytes, int aByteOffset, int aBitOffset, int aBitCount, boolean aSigned) {
    // Checked before any byte is changed, so a value out of range leaves the array untouched.
    checkRange(aValue, aBitCount, aSigned); // may throw an exception

    if (aBitOffset < 8) {
      int bits_remaining = aBitCount;
      int current_bit_offset = aBitOffset;
      //Ceiling of the division: the number of bytes touched by the bit field
      int required_iterations = (aBitCount + aBitOffset) / 8;
      if ((aBitCount + aBitOffset) % 8 != 0) {
        required_iterations++;
      }
      int iteration = 1;
      while (bits_remaining > 0) {
        //Bit 0 is the msb, bit 7 is the lsb.
        int left_most_bit_position = current_bit_offset;
        //The rightmost bit cannot be the last in the 8 bit byte if this is the last iteration (i.e. the last byte)
        //of the loop
        int right_most_bit_position = Math.min(7, current_bit_offset + bits_remaining - 1);
        int number_of_bits_to_write_in_current_byte = right_most_bit_position - left_most_bit_position + 1;

        int newValue = aValue;
        //Shift the bits of aValue that belong in the current byte into the lowest 8 bits
        int amount_to_right_shift = (required_iterations - iteration) * 8 /*bits per byte*/;
        //Account for the unused bits at the end of the last byte
        amount_to_right_shift -= (8 - ((aBitCount + aBitOffset) % 8));
        //The last byte is completely filled, so there are no unused bits
        if ((aBitCount + aBitOffset) % 8 == 0) {
          amount_to_right_shift += 8;
        }
        if (amount_to_right_shift > 0) {
          newValue = newValue >> amount_to_right_shift;
        } else {
          //The last bits of the value end before the end of the byte
          newValue = newValue << -(amount_to_right_shift);
        }

        //Mask of the bits in the current byte that lie outside the written range and keep their original value
        int clearance_mask = 0;
        if (left_most_bit_position != 0) {
          // Keeps the bits before the field in this byte; for example offset 3 gives the mask
          // ...11100000.
          clearance_mask |= ~(powerOfTwo(8 - left_most_bit_position) - 1);
        }
        if (right_most_bit_position != 7) {
          // Keeps the bits after the field; for example a last bit at position 4 gives 0b00000111.
          clearance_mask |= ((powerOfTwo(8 - right_most_bit_position - 1)  - 1));
        }
        // Also clears stray high bits of the shifted value, including the sign bits of a negative
        // value, so only this byte's field is ORed in.
        newValue &= ~(clearance_mask);

        byte original = aBytes[(aByteOffset + iteration) - 1];
        int value = original & clearance_mask;
        value |= newValue;
        if (aSigned) {
          aBytes[(aByteOffset + iteration) - 1] = (byte) value;
        } else {
          aBytes[(aByteOffset + iteration) - 1] = (byte) (value & 0xFF);
        }
        bits_remaining -= number_of_bits_to_write_in_current_byte;
        //If new byte is needed the next byte starts at offset 0.
        current_bit_offset = 0;

        iteration++;
      }
      // Sanity check that the loop wrote exactly as many bytes as were computed.
      if (iteration - 1 != required_iterations) {
        throw new IllegalStateException();
      }

    } else {
      throw new IllegalArgumentException("haha, very funny: bit offset was >= 8, increment aByteOffset and decrease bit offset by 8");
    }
  }

  private static void checkRange(int aValue, int aBitCount, boolean aSigned) {
    if (aBitCount < 0) {
      throw new IllegalArgumentException("haha, very funny: your bitcount (" + aBitCount + ") is less than 0");
    } else if (aBitCount == 0) {
      throw new IllegalArgumentException("You should encode integers longer than 0 bits");
    } else if (aSigned && aBitCount == 1) {
      throw new IllegalArgumentException("Integers encoded as signed two-complement always have a bitcount larger than 1");
    } else if (aSigned && aBitCount > 32) {
      //2^32 is larger than the maximum limit of an int variable
      throw new IllegalArgumentException("Java cannot represent signed integers larger than 32 bits");
    } else if (!aSigned && aBitCount > (32 - 1)) {
      //2^31 is larger than the maximum positive limit of an int variable
      throw new IllegalArgumentException("Java cannot represent positive integers larger than 2^31-1");
    }

    //We calculate the inclusive integer range that should be specified for the number of bits that was taken in for the value that was given.
    int[] validRange;
    if (aSigned) {
      // For example 4 signed bits give -8..7, and 4 unsigned bits give 0..15.
      validRange = new int[] {-(1 << (aBitCount - 1)), (1 << (aBitCount - 1)) - 1};
    } else {
      validRange = new int[] {0, (1 << aBitCount) - 1};
    }

    if (aValue >= validRange[0] && aValue <= validRange[1]) {
      // The value fits into the requested number of bits.
    } else {
      throw new IllegalArgumentException("Integer value '" + aValue + "' does not fit into " + aBitCount + " bits" + (aSigned ? " with sign bit." : "."));
    }
  }

  /**
   * Decodes bits to a Java signed integer.
   * @param aBytes A byte array to decode the integer from
   * @param aByteOffset The starting byte offset within the byte array to decode from
   * @param aBitOffset The bit offset within the byte (see {@code aByteOffset})
   * @param aBitCount The number of bits to decode.
   * @param aSigned Whether the first byte's bits are interpreted as a two's complement signed value
   * @return An integer
   */
  public static int readBits(byte[] aBytes, int aByteOffset, int aBitOffset, int aBitCount, boolean aSigned) {
    int result = 0;
    int bits_in_byte = 0;
    int current_int = 0;
    int byte_index = aByteOffset;
    int bits_read = 0;

    // Also stops at the end of the array, so a field that runs past it returns only the bits read
    // so far, without throwing.
    while (bits_read < aBitCount && byte_index < aBytes.length) {
      if (byte_index == aByteOffset) { //first byte

        //Check whether all bits are in this byte
        if (aBitOffset + aBitCount <= 8) {
          bits_in_byte = aBitCount;
        } else {
          bits_in_byte = 8 - aBitOffset;
        }

        // Only the first byte holds the sign; the later bytes are added as unsigned low bits.
        current_int = aSigned ? extractSignedBits(aBytes[byte_index], aBitOffset, bits_in_byte) : extractUnsignedBits(aBytes[byte_index], aBitOffset, bits_in_byte);
        result = current_int;
      } else { //following bytes
        if (bits_read + 8 <= aBitCount) {
          bits_in_byte = 8;
        } else {
          bits_in_byte = aBitCount - bits_read;
        }

        current_int = extractUnsignedBits(aBytes[byte_index], 0, bits_in_byte);
        // Example: 12 unsigned bits at offset 4 over 0xAB 0xCD give 0xB, then (0xB << 8) + 0xCD =
        // 0xBCD.
        result = (result << bits_in_byte) + current_int;
      }
      bits_read += bits_in_byte;
      byte_index++;
    }

    return result;
  }

  /**
   * Decodes bits to a Java signed long.
   * @param aBytes A byte array to decode the value from
   * @param aByteOffset The starting byte offset within the byte array to decode from
   * @param aBitOffset The bit offset within the byte (see {@code aByteOffset})
   * @param aBitCount The number of bits to decode.
   * @param aSigned Whether the first byte's bits are interpreted as a two's complement signed value
   * @return A long
   */
  public static long readLongBits(byte[] aBytes, int aByteOffset, int aBitOffset, int aBitCount, boolean aSigned) {
    // Same as readBits, but the accumulator is a long so that up to 64 bits fit; each single
    // byte's value still fits in an int.
    long result = 0;
    int bits_in_byte = 0;
    int current_int = 0;
    int byte_index = aByteOffset;
    int bits_read = 0;

    while (bits_read < aBitCount && byte_index < aBytes.length) {
      if (byte_index == aByteOffset) { //first byte

        //Check whether all bits are in this byte
        if (aBitOffset + aBitCount <= 8) {
          bits_in_byte = aBitCount;
        } else {
          bits_in_byte = 8 - aBitOffset;
        }

        current_int = aSigned ? extractSignedBits(aBytes[byte_index], aBitOffset, bits_in_byte) : extractUnsignedBits(aBytes[byte_index], aBitOffset, bits_in_byte);
        result = current_int;
      } else { //following bytes
        if (bits_read + 8 <= aBitCount) {
          bits_in_byte = 8;
        } else {
          bits_in_byte = aBitCount - bits_read;
        }

        current_int = extractUnsignedBits(aBytes[byte_index], 0, bits_in_byte);
        result = (result << bits_in_byte) + current_int;
      }
      bits_read += bits_in_byte;
      byte_index++;
    }

    return result;
  }

  public static int powerOfTwo(int aExp) {
    // Only valid for 0..31; Java masks the shift count, so 32 gives 1.
    return (1 << aExp);
  }
}
