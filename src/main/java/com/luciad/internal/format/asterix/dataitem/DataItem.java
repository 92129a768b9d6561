package com.luciad.internal.format.asterix.dataitem;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;

/**
 * Interface defining the methods for reading data items.
 */
public interface DataItem {
  /**
   * Returns the name of this data item.
   *
   * @return the name of this data item
   */
  String getName();

  /**
   * Returns <code>true</code> if this data item is repeating.
   *
   * @return <code>true</code> if this data item is repeating, <code>false</code> otherwise.
   */
  boolean isRepeating();

  /**
   * Returns the length for this data item.
   *
   * @param aBytes      the byte array
   * @param aByteOffset the offset
   *
   * @return the length for this data item
   */
  int getLength(byte[] aBytes, int aByteOffset);

  /**
   * Returns the class of values that this data item produces.
   *
   * @return the class of values that this data item produces.
   *
   * @see #getValue
   */
  Class getValueClass();

  /**
   * Returns the {@link #getValue} as a primitive if the value class is a primitive wrapper or {@code String},
   * or a datafield-specific object is the value class requires to own the bytes to represent the value properly.
   *
   * @param aBytes      the byte array from which to read the value
   * @param aByteOffset the offset from which to start decoding
   * @param aSettings   the feature decoding settings
   *
   * @return the corresponding value
   *
   * @see #getValueClass
   */
  Object getValue(byte[] aBytes, int aByteOffset, FeatureDecodingSettings aSettings);


  /**
   * Indicates whether properties in this data item are mapped to ILcdFeatured.
   *
   * @return <code>true</code> if properties are mapped, <code>false</code> otherwise
   */
  boolean isMappedToFeature();

  /**
   * Returns the {@link #getValue} as a primitive if the value class is a primitive wrapper or a String,
   * or a datafield-specific object is the value class requires to own the bytes to represent the value properly.
   *
   * @param aBytes      the byte array from which to read the value
   * @param aByteOffset the offset from which to start decoding
   * @param aSettings   the feature decoding settings
   * @param aType       the type for the value to return
   * @param aBytesOwner the object owning the bytes that can be updated in this method
   *
   * @see #getValue(byte[], int, FeatureDecodingSettings)
   */
  Object getOwnedValue(byte[] aBytes, int aByteOffset, FeatureDecodingSettings aSettings, TLcdDataType aType, DataItemListener aBytesOwner);

  /**
   * Create a new byte array for this data item with the given value on the specified position.
   *
   * @param aValue        the value to incorporate in the bytes
   * @param aAvailablePreviously whether the data item was present in the input byte array
   * @param aOriginalBytes  the input byte array
   * @param aByteOffset the offset from where to start writing the value
   * @param aSettings  the feature decoding settings to use for writing
   * @param aType the type for the value to incorporate in the bytes
   *
   * @return the byte array with the incorporated data field
   */
  byte[] createValue(Object aValue, boolean aAvailablePreviously, byte[] aOriginalBytes, int aByteOffset, FeatureDecodingSettings aSettings, TLcdDataType aType);
}
