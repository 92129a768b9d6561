/*
 * One directory entry of a record: the field tag, its byte length and its position, parsed from
 * fixed-width ASCII by Iso8211Reader.
 */
package com.luciad.internal.format.iso8211;

/**
 * Describes a m_field (tag, length, position).
 * 
 */

public class DirectoryEntry {

  private String tag;
  private int length;
  private int position;

  public DirectoryEntry(String tag, int length, int position) {
    this.tag = tag;
    this.length = length;
    this.position = position;
  }

  public String getTag() {
    return tag;
  }

  /**
   * Becomes the byte budget of the field body. The position is kept but is not used for reading.
   */
  public int getLength() {
    return length;
  }

  public int getPosition() {
    return position;
  }

  @Override
  public String toString() {
    return "FieldInfo{" +
           "tag=" + tag +
           ", length=" + length +
           ", position=" + position +
           '}';
  }

}
