package com.luciad.internal.format.iso8211;

/**
 * Represents a subfield within a defined field.
 */
public class Subfield {

  /**
   * Marks a variable-length subfield that ends at the unit terminator.
   */
  public static final int UNKNOWN_LENGTH = -1;

  private String label;
  private FieldType type;
  private int fLength;

  /**
   * Constructor.
   * @param aLabel  Subfield label.
   * @param aFormat Subfield format
   * @param aLength Subfield length  -1 if unknown
   */
  public Subfield(String aLabel, FieldType aFormat, int aLength) {
    label = aLabel;
    type = aFormat;
    fLength = aLength;
  }

  public String getLabel() {
    return label;
  }

  public FieldType getType() {
    return type;
  }

  public int getLength() {
    return fLength;
  }

  public String getFormatString() {
    String format = type.getId();
    // B1W/B2W append the byte count directly. B converts back to bits, so length 4 gives "B(32)".
    // Other types give "(n)" or the bare id when the length is unknown.
    if (type == FieldType.B1W || type == FieldType.B2W) {
      return format + fLength;
    } else if (type == FieldType.B) {
      return (format + "(" + (fLength * 8) + ")");
    } else {
      return fLength == UNKNOWN_LENGTH ? format : format + "(" + fLength + ")";
    }
  }
}
