package com.luciad.format.csv;

import com.luciad.internal.format.csv.CsvTypeFile;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * The value types that are supported for a column in a CSV file.
 */
public enum CsvColumnType {
  /**
   * XY_COORD is one column holding both coordinates, while X_COORD, Y_COORD and Z_COORD are
   * separate columns. WKT and GEO_JSON hold a whole geometry. The builder uses the first
   * occurrence of each.
   */
  BOOLEAN, SHORT, INTEGER, FLOAT, REAL, STRING, DATE, TIME, DATE_TIME, XY_COORD, X_COORD, Y_COORD, Z_COORD, WKT, GEO_JSON;

  /**
   * Reads the column types for the given CSV source.
   *
   * @param aCvsSource the CSV file
   * @param aFactory the ILcdInputStreamFactory used to open the data
   * @param aCharset the charset used to read the column types
   *
   * @return a list with the column types for the given CSV file
   *
   * @throws IOException if the column types cannot be read.
   */
  public static List<CsvColumnType> readColumnTypes(String aCvsSource, ILcdInputStreamFactory aFactory, Charset aCharset) throws IOException {
    // The column types come from a side file belonging to the CSV source.
    return CsvTypeFile.readColumnTypes(aCvsSource, aFactory, aCharset);
  }
}
