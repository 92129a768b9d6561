/*
 * Base holder for the start position and the measured byte length of one parsed record.
 */
package com.luciad.internal.format.nitf.file;

public class RecordFields {
  public long startOffset;
  public long length;

  protected RecordFields() {
  }
}
