/*
 * Mutable holder filled by TaggedRecord's parser and copied into its final fields.
 */
package com.luciad.internal.format.nitf.file;

public class TaggedRecordFields extends RecordFields {
  public String tagName;
  public int dataLength;
  public byte[] data;

  protected TaggedRecordFields() {
  }
}
