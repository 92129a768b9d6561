/*
 * Mutable holder for the type tag, data string and data length of a reserved extension segment
 * before they are copied into final fields.
 */
package com.luciad.internal.format.nitf.file;

public class ReservedExtensionInfo21 extends NitfSegmentFields {
  public String typeId;
  public String data;
  public int dataLength;

  protected ReservedExtensionInfo21() {}
}
