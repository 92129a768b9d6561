/*
 * Immutable directory entry for one field of a record: its tag, its byte length including the
 * terminator, and its offset in the field area.
 */
package com.luciad.internal.format.iso8211;

class FieldInfo {

  private String tag;
  private int length;
  private int position;

  public FieldInfo(String tag, int length, int position) {
    this.tag = tag;
    this.length = length;
    this.position = position;
  }

  public String getTag() {
    return tag;
  }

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
