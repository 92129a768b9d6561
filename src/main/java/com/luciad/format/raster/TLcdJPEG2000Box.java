/*
 * Holds a JPEG2000 box as a type tag plus its raw bytes. Both are fixed at construction, and the
 * byte array is kept as given rather than copied.
 */
package com.luciad.format.raster;

/**
 * Basic internal representation of a JPEG2000 box.
 */
public class TLcdJPEG2000Box {

  public enum Type {
    XML,
    UUID,
    ASSOC,
    LABEL
  }

  private final Type type;
  private final byte[] contents;

  public TLcdJPEG2000Box(Type aType, byte[] aBytes) {
    type = aType;
    contents = aBytes;
  }

  public Type getType() {
    return type;
  }

  public byte[] getContents() {
    return contents;
  }

  @Override
  public String toString() {
    // The bytes are turned into text using the platform default charset.
    return "TLcdJPEG2000Box{" +
           "Type=" + type +
           ", Contents=" + new String(contents) +
           '}';
  }
}
