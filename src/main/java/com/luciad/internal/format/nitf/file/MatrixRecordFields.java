/*
 * Mutable holder that MatrixRecord's parser fills before copying it into final fields.
 */
package com.luciad.internal.format.nitf.file;

public class MatrixRecordFields extends RecordFields {
  public String prefix;
  public String identifier;
  public String status;
  public String category;
  public int rowCount;
  public int columnCount;
  public byte[][] matrix;

  protected MatrixRecordFields() {
  }
}
