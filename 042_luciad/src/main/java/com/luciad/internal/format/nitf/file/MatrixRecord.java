/*
 * Parses one record made of four text fields, a row count, an optional column count and an
 * optional byte matrix, and exposes them as final fields. The static read method fills a holder,
 * and the private constructor copies that holder.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.IOException;

public final class MatrixRecord extends NitfHeaderBase {
  public final String prefix;
  public final String identifier;
  public final String status;
  public final String category;
  public final int rowCount;
  public final int columnCount;
  public final byte[][] matrix;

  private static MatrixRecordFields read(NitfSegmentSource source) throws IOException {
    MatrixRecordFields fields = new MatrixRecordFields();
    fields.startOffset = source.getPosition();

    fields.prefix = source.readString(2);
    fields.identifier = source.readString(6);
    fields.status = source.readString(1);
    fields.category = source.readString(3);
    fields.rowCount = source.readInt(1);
    // When the row count is 0, no column count is read, so nothing further belongs to this record.
    fields.columnCount = (fields.rowCount != 0) ? source.readInt(5) : 0;
    fields.matrix = null;
    // The matrix stays null unless both counts are nonzero. For example, 2 rows and 0 columns read
    // no matrix bytes.
    if ((fields.rowCount != 0) && (fields.columnCount != 0)) {
      // One byte is read per cell, row by row, so 2 rows by 3 columns consume 6 bytes.
      fields.matrix = new byte[fields.rowCount][fields.columnCount];
      for (int i = 0; i < fields.rowCount; i++) {
        for (int j = 0; j < fields.columnCount; j++) {
          fields.matrix[i][j] = source.readByte();
        }
      }
    }

    // The length is measured from the stream position, so it always matches what was actually
    // consumed.
    fields.length = source.getPosition() - fields.startOffset;
    return fields;
  }

  MatrixRecord(NitfSegmentSource source) throws IOException {
    this(read(source));
  }

  private MatrixRecord(MatrixRecordFields fields) {
    super(fields);

    prefix = fields.prefix;
    identifier = fields.identifier;
    status = fields.status;
    category = fields.category;
    rowCount = fields.rowCount;
    columnCount = fields.columnCount;
    matrix = fields.matrix;
  }
}
