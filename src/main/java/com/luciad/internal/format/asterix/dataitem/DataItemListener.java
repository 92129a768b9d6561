package com.luciad.internal.format.asterix.dataitem;

/**
 * Interface used to ensure a listener owns its created objects.
 * Used to ensure a property often referencing the bytes it originates from.
 */
public interface DataItemListener {
  /**
   * The given byte array owns all returned owned objects,
   * so they will be able to get the byte data through {@code aBytes}.
   *
   * @param aBytes the bytes of which the user should be aware
   */
  void setBytes(byte[] aBytes);
}
