package com.luciad.internal.format.asterix.dataitem;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.format.asterix.util.BitUtil;

/**
 * The presence of data items within an ASTERIX record is indicated in a Field Specification (FSPEC). The information for
 * each possible data item is represented by a bit within the FSPEC. Each record contains one FSPEC. In order to
 * indicate the presence of more than 7 data items or sub-items, provision has been made to provide an indication to
 * continue the bit structure in a subsequent octet of the FSPEC. The Field Extension (FX) bit (bit 1 of the octet) set
 * to zero indicates the absence of any further octet of the FSPEC, whereas if it is set to one it indicates that an
 * additional FSPEC octet is present. The presence bit of the data item shall be located at the bit position indicated
 * in the UAP. All the FSPEC octets containing presence bits shall be grouped together at the beginning of the record.
 * <p/>
 * <p>This is a non-repeating data field. It only holds one value.</p>
 */
public class FspecDataItem implements FieldDataItem {

  /**
   * Each FSPEC octet carries 7 presence flags, and its eighth bit is the FX bit.
   */
  private static final int FSPEC_BITS_PER_BYTE = 7;

  private String itemName;
  private int maxFlagCount = Integer.MAX_VALUE;

  /**
   * Creates a new FSPEC data item.
   *
   * @param aName  the name of the data item
   */
  public FspecDataItem(String aName) {
    itemName = aName;
  }

  /**
   * Creates a new FSPEC data item that limits its flag count.
   *
   * @param aName          the name of the data item
   * @param aMaxBitsToCheck    the maximum number of flags taken into account in the FSPEC
   */
  public FspecDataItem(String aName, int aMaxBitsToCheck) {
    itemName = aName;
    maxFlagCount = aMaxBitsToCheck;
  }

  @Override
  public String getName() {
    return itemName;
  }

  @Override
  public boolean isRepeating() {
    return false;
  }

  @Override
  public boolean isMappedToFeature() {
    return false;
  }

  @Override
  public Object getOwnedValue(byte[] aBytes,
                              int aByteOffset,
                              FeatureDecodingSettings aSettings,
                              TLcdDataType aDataType,
                              DataItemListener aBytesOwner) {
    return getFlags(aBytes, aByteOffset);
  }

  @Override
  public int getLength(byte[] aBytes,
                       int aByteOffset) {
    int byte_count = 0;
    int current_byte_offset = aByteOffset;
    while (true) {
      byte_count++;
      // Bit 7, as BitUtil numbers it, is the FX bit. An FSPEC is always at least one octet. An
      // FSPEC whose last readable octet still has FX set runs past the array and throws
      // ArrayIndexOutOfBoundsException.
      if (!BitUtil.isBitSetAt(aBytes, current_byte_offset, 7)) {
        break;
      }
      else {
        current_byte_offset++;
      }
    }

    return byte_count;
  }

  @Override
  public Object getValue(byte[] aBytes,
                         int aByteOffset,
                         FeatureDecodingSettings aSettings) {
    return getFlags(aBytes, aByteOffset);
  }

  @Override
  public Class getValueClass() {
    return boolean[].class;
  }

  /**
   * Returns whether a flag is set.
   *
   * @param aBytes            the bytes to analyze
   * @param aByteOffset      the data item start offset
   * @param aFSpecIndex the flag index
   * @return <code>true</code> if the bit at the given position is set, <code>false</code> otherwise
   */
  public boolean isFlagSet(byte[] aBytes,
                           int aByteOffset,
                           int aFSpecIndex) {
    // Flags past the encoded octets or past maxFlagCount read as false.
    if (getFlagCount(aBytes, aByteOffset) <= aFSpecIndex) {
      return false;
    }
    else {
      // Find out what byte to map to
      int fspec_byte_index = aFSpecIndex / FSPEC_BITS_PER_BYTE;
      int fspec_bit_offset_in_byte = aFSpecIndex % FSPEC_BITS_PER_BYTE;
      return BitUtil.isBitSetAt(aBytes, aByteOffset + fspec_byte_index, fspec_bit_offset_in_byte);
    }
  }

  /**
   * Sets a flag
   *
   * @param aValue            the flag to set
   * @param aBytes            the bytes to set
   * @param aByteOffset      the byte offset
   * @param aFSpecIndex  the data item index
   * @return <code>aBytes</code> with the flag set
   */
  public byte[] setFlag(boolean aValue, byte[] aBytes, int aByteOffset,
                        int aFSpecIndex) {
    // Beyond the limit, the flag cannot be stored, whatever its value.
    if (aFSpecIndex >= maxFlagCount) {
      throw new IllegalArgumentException("The FSPEC can only contain information about '" + maxFlagCount + "' data items.");
    }
    // Convert the fspec index to byte offset and bit offset.
    int fspec_byte_index = aFSpecIndex / FSPEC_BITS_PER_BYTE;
    int fspec_bit_offset_in_byte = aFSpecIndex % FSPEC_BITS_PER_BYTE;
    int currentByteCount = getLength(aBytes, aByteOffset);
    int currentFlagCount = getFlagCount(aBytes, aByteOffset);

    int newLength;
    // Any index past the current flags lies past the current octets, because the index is below
    // maxFlagCount. Clearing it changes nothing, and setting it grows the FSPEC to index / 7 + 1
    // octets, so the FSPEC never shrinks.
    if (aFSpecIndex > currentFlagCount - 1) {
      if (aValue == false) {
        // Do nothing! We are setting a value to false which was false already.
        return aBytes;
      }
      else {
        newLength = (aFSpecIndex / FSPEC_BITS_PER_BYTE) + 1;
      }
    }
    else {
      newLength = currentByteCount;
    }

    // Add an extra byte if necessary and migrate the bits to the right.
    byte[] result = new byte[aBytes.length + (newLength - currentByteCount)];
    System.arraycopy(aBytes, 0, result, 0, aByteOffset + currentByteCount);
    System.arraycopy(
        aBytes,
        aByteOffset + currentByteCount,
        result,
        aByteOffset + newLength,
        aBytes.length - currentByteCount - aByteOffset
    );

    // Set all the new FX bits to true.
    for (int i = currentByteCount - 1; i < newLength - 1; i++) {
      BitUtil.setBit(true, result, aByteOffset + i, FSPEC_BITS_PER_BYTE);
    }

    // Set the bit field:
    BitUtil.setBit(aValue, result, aByteOffset + fspec_byte_index, fspec_bit_offset_in_byte);

    return result;
  }

  @Override
  public byte[] createValue(Object aValue, boolean aAvailablePreviously, byte[] aOriginalBytes, int aByteOffset, FeatureDecodingSettings aSettings, TLcdDataType aType) {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns the number of flags that appear in the FSPEC.
   *
   * @param aBytes     the bytes to analyze
   * @param aByteOffset the data item start offset
   * @return             the number of flags that appear in the FSPEC
   */
  public int getFlagCount(byte[] aBytes,
                          int aByteOffset) {
    // byteCount holds octets × 7, the flag capacity. For example, 2 octets give 14, capped at
    // maxFlagCount.
    int byteCount = getLength(aBytes, aByteOffset) * FSPEC_BITS_PER_BYTE;
    // The Fspec can contain more information then we really want to process.
    return Math.min(byteCount, maxFlagCount);
  }

  private boolean[] getFlags(byte[] aBytes,
                             int aByteOffset) {
    int byte_count = getLength(aBytes, aByteOffset);
    // The array is sized to the capped count, so reading stops early once that count is reached.
    boolean[] flags = new boolean[getFlagCount(aBytes, aByteOffset)];
    int flag_index = 0;
    int byte_offset = aByteOffset;
    for (int byte_index = 0; byte_index < byte_count; byte_index++) {
      for (int bit_index = 0; bit_index < FSPEC_BITS_PER_BYTE; bit_index++) {
        flags[flag_index] = BitUtil.isBitSetAt(aBytes, byte_offset, bit_index);
        flag_index++;
        if (flag_index >= flags.length) {
          // Done reading our flags.
          return flags;
        }
      }
      byte_offset++;
    }
    return flags;
  }

  @Override
  public Object getFieldValue(byte[] aBytes,
                              int aByteOffset,
                              int aFieldIndex,
                              FeatureDecodingSettings aSettings) {
    return isFlagSet(aBytes, aByteOffset, aFieldIndex) ? Boolean.TRUE : Boolean.FALSE;
  }

}
