package com.luciad.internal.format.iso8211;

/**
 * Label, type and length. The length is in bytes for binary types and -1 when unset.
 */
public class SubfieldDescriptor {

  public static final int LENGTH_UNSET = -1;

  private String label;
  private FieldType type;
  private int length;

  public SubfieldDescriptor(String label, FieldType type, int length) {
    this.label = label;
    this.type = type;
    this.length = length;
  }

  public String getLabel() {
    return label;
  }

  public FieldType getType() {
    return type;
  }

  public int getLength() {
    return length;
  }

  /**
   * Returns a format string for the ISO8211 header. If the length value is set, the format will contain the length
   * in parentheses, e.g. "A(4)". Otherwise, the format will only contain the type id, e.g. "A".
   * Binary word formats are written as the type id directly followed by the length.
   */
  public String getFormatString() {
    String id = type.getId();

    if (type == FieldType.B1W || type == FieldType.B2W) {
      return id + length;
    } else if (type == FieldType.B) {
      // The length is stored in bytes but written in bits: 4 gives "B(32)".
      return id + "(" + length * 8 + ")";
    } else if (length == LENGTH_UNSET) {
      return id;
    } else {
      return id + "(" + length  + ")";
    }
  }

  @Override
  public String toString() {
    return "TLcdISO8211SubfieldDescriptor{" +
            "label=" + label +
            ", format=" + type +
            ", length=" + length +
            '}';
  }
}
