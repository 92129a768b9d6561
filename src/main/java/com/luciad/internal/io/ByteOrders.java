package com.luciad.internal.io;

import java.nio.ByteOrder;

/**
 * The byte orders in which {@link ByteArrayWriter} writes values.
 */
public enum ByteOrders {
  LITTLE_ENDIAN(ByteOrder.LITTLE_ENDIAN),
  BIG_ENDIAN(ByteOrder.BIG_ENDIAN);

  private final ByteOrder fOrder;

  ByteOrders(ByteOrder aOrder) {
    fOrder = aOrder;
  }

  public ByteOrder getByteOrder() {
    return fOrder;
  }
}
