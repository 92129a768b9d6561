package com.luciad.internal.format.csv;

import com.luciad.format.csv.TLcdCSVDataSource;
import com.luciad.format.csv.TLcdCSVDataSource.ColumnType;
import com.luciad.format.csv.TLcdCSVModelDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Utility class for working with <code>.csvt</code> files.
 *
 */
public final class TLinCSVTUtil {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdCSVModelDecoder.class);

  /**
   * Decodes a comma separated list of data types from the first row of the given <code>.csvt</code> file.
   * The following data types are recognized (case insensitive):
   * <ul>
   * <li>Integer(Boolean) or Integer(1)
   * <li>Integer(Int16)
   * <li>Integer, and any other type starting with Integer
   * <li>Real(Float32)
   * <li>Real, and any other type starting with Real
   * <li>String
   * <li>Date
   * <li>Time
   * <li>DateTime
   * <li>WKT
   * <li>CoordX or Point(X)
   * <li>CoordY or Point(Y)
   * <li>CoordZ or Point(Z)
   * </ul>
   *
   * Unrecognized data types are interpreted as a string.
   *
   * @param aCSVTFile              location of the .csvt file
   * @param aInputStreamFactory    input stream factory to access the file
   * @param aCharset               the charset of the file's contents
   *
   *
   * @return a list of column types, one for each entry in the first row of the file.
   */
  public static List<ColumnType> decodeColumnTypes(String aCSVTFile, ILcdInputStreamFactory aInputStreamFactory, Charset aCharset) throws IOException {
    // The reader is closed by try-with-resources on every path, including the empty-file exception
    // below.
    try (BufferedReader reader = TLinCSVModelDecoderUtil.createReader(aCSVTFile, aInputStreamFactory, aCharset)) {
      String line = reader.readLine();
      // A file with no first line has no types to report, so this fails rather than returning an
      // empty list that would silently turn every column into a string.
      if (line == null) {
        throw new IOException(String.format("CSVT file [%s] is empty. Cannot determine column types", aCSVTFile));
      }
      // Splitting is delegated so that quoted entries are handled the same way as in the data
      // file; the reader is passed along because a quoted entry may continue on later lines.
      List<String> parts = TLinCSVModelDecoderUtil.split(line, ",", 4, reader);
      // Entries are lower-cased and trimmed before matching, so " Integer(Boolean) " and
      // "integer(boolean)" map to the same type.
      return parts.stream()
                  .map(String::toLowerCase)
                  .map(String::trim)
                  .map(value -> {
                    // Exact sizes must be tested before the startsWith checks, otherwise
                    // "integer(boolean)" and "integer(int16)" would fall into INTEGER.
                    if ("integer(boolean)".equals(value) || "integer(1)".equals(value)) {
                      return ColumnType.BOOLEAN;
                    } else if ("integer(int16)".equals(value)) {
                      return ColumnType.SHORT;
                    } else if (value.startsWith("integer")) {
                      // also integer(int32)
                      return ColumnType.INTEGER;
                    } else if ("real(float32)".equals(value)) {
                      return ColumnType.FLOAT;
                    } else if (value.startsWith("real")) {
                      // also real(float 64)
                      return ColumnType.REAL;
                    } else if ("date".equals(value)) {
                      return ColumnType.DATE;
                    } else if ("time".equals(value)) {
                      return ColumnType.TIME;
                    } else if ("datetime".equals(value)) {
                      return ColumnType.DATE_TIME;
                    } else if ("wkt".equals(value)) {
                      return ColumnType.WKT;
                    } else if ("point(x)".equals(value) ||
                               "coordx".equals(value)) {
                      return ColumnType.X_COORD;
                    } else if ("point(y)".equals(value) ||
                               "coordy".equals(value)) {
                      return ColumnType.Y_COORD;
                    } else if ("point(z)".equals(value) ||
                               "coordz".equals(value)) {
                      return ColumnType.Z_COORD;
                    } else if ("string".equals(value)) {
                      return ColumnType.STRING;
                    } else {
                      // Unknown types never fail decoding; they fall back to STRING so the list
                      // always has one entry per column.
                      LOGGER.debug(String.format("Unrecognized column type [%s] encountered in CSVT file [%s]. Will use STRING as column type.", value, aCSVTFile));
                      return ColumnType.STRING;
                    }
                  })
                  .collect(Collectors.toList());
    }
  }

  /**
   * Encodes the column types of the given data source as a line containing comma separated CSVT data types to a
   * <code>.csvt</code> file next to the source of the data source. The comma separated list of column types is ended
   * with a newline character.
   */
  public static void encodeAsCSVT(TLcdCSVDataSource aCSVDataSource,
                                  ILcdOutputStreamFactory aOutputStreamFactory,
                                  Charset aCharset) throws IOException {
    List<ColumnType> types = aCSVDataSource.getTypes();
    String csvSource = aCSVDataSource.getSource();
    // The suffix length counts from the last dot, so "data.csv" becomes "data.csvt". A source with
    // no dot gives lastIndexOf -1, making the length one more than the whole string.
    String target = TLcdStringUtil.replaceSuffixPreserveCase(csvSource,
                                                             csvSource.length() - csvSource.lastIndexOf('.'),
                                                             ".csvt");
    writeCSVTFile(aOutputStreamFactory, aCharset, types, csvSource, target);
  }

  static void writeCSVTFile(ILcdOutputStreamFactory aOutputStreamFactory,
                            Charset aCharset,
                            List<ColumnType> aTypes,
                            String aCsvSource,
                            String aTarget) throws IOException {
    // A null or empty type list cannot produce a meaningful line, so this throws rather than
    // writing an empty file.
    if (aTypes == null || aTypes.isEmpty()) {
      throw new IOException("Cannot create a CSVT file for [" + aCsvSource + "] because the type of the columns is unknown.");
    }

    // Each name written here is matched by decodeColumnTypes, so encoding and then decoding
    // returns the same types; keep both methods in step when adding a type.
    String contents = aTypes.stream()
                            .map(type -> {
                              switch (type) {
                                case BOOLEAN:
                                  return "Integer(Boolean)";
                                case SHORT:
                                  return "Integer(Int16)";
                                case INTEGER:
                                  return "Integer";
                                case FLOAT:
                                  return "Real(Float32)";
                                case REAL:
                                  return "Real";
                                case DATE:
                                  return "Date";
                                case TIME:
                                  return "Time";
                                case DATE_TIME:
                                  return "DateTime";
                                case WKT:
                                  return "WKT";
                                case X_COORD:
                                  return "CoordX";
                                case Y_COORD:
                                  return "CoordY";
                                case Z_COORD:
                                  return "CoordZ";
                                case STRING:
                                // Any type without its own case is written as String, which
                                // decodes back to STRING.
                                default:
                                  return "String";
                              }
                            }).collect(Collectors.joining(","));
    // Closing the PrintWriter flushes the buffer and closes the stream from the factory.
    try (PrintWriter writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(aOutputStreamFactory.createOutputStream(aTarget), aCharset)))) {
      writer.println(contents);
    }
  }
}
