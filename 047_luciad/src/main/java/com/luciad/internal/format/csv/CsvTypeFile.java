package com.luciad.internal.format.csv;

import com.luciad.format.csv.CsvColumnType;
import com.luciad.format.csv.TLcdCSVDataSource;
import com.luciad.format.csv.TLcdCSVModelDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.OutputStreamFactory;
import com.luciad.util.StringCase;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Support for reading and writing CSVT type files.
 */
public final class CsvTypeFile {
  /**
   * Uses the decoder class's logger so these messages appear under the CSV decoder.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdCSVModelDecoder.class);

  /**
   * Reads the types of the columns of a source from the given type file.
   * @param typesSource file name of the type file
   * @param streamFactory stream factory for reading from the type file
   * @param charset the charset of this file
   * @return list of column types in the same order as the columns of the source
   * @throws IOException when the type file cannot be opened or is empty
   */
  public static List<CsvColumnType> readColumnTypes(final String typesSource, final ILcdInputStreamFactory streamFactory, final Charset charset)
    throws IOException {
    try (BufferedReader reader = CsvDataSourceFactory.openReader(typesSource, streamFactory, charset)) {
      final String line = reader.readLine();
      if (line == null) {
        throw new IOException(String.format("CSVT file [%s] is empty. Cannot determine column types", typesSource));
      }
      final String assignedSeparator = ",";

      List<String> splitLine = CsvDataSourceFactory.splitLine(line, assignedSeparator, 4, reader);
      // Matching ignores case and surrounding spaces. Specific forms such as "integer(int16)" and
      // "real(float32)" must be tested before the generic "integer" and "real" prefixes, which
      // would otherwise catch them.
      return splitLine.stream()
                      .map(String::toLowerCase)
                      .map(String::trim)
                      .map(s -> {
                        // Both "integer(boolean)" and "integer(1)" mean boolean.
                        if ("integer(boolean)".equals(s) || "integer(1)".equals(s)) {
                          return CsvColumnType.BOOLEAN;
                        } else if ("integer(int16)".equals(s)) {
                          return CsvColumnType.SHORT;
                        } else if (s.startsWith("integer")) {
                          return CsvColumnType.INTEGER;
                        } else if ("real(float32)".equals(s)) {
                          return CsvColumnType.FLOAT;
                        } else if (s.startsWith("real")) {
                          return CsvColumnType.REAL;
                        } else if ("date".equals(s)) {
                          return CsvColumnType.DATE;
                        } else if ("time".equals(s)) {
                          return CsvColumnType.TIME;
                        } else if ("datetime".equals(s)) {
                          return CsvColumnType.DATE_TIME;
                        } else if ("wkt".equals(s)) {
                          return CsvColumnType.WKT;
                        } else if ("geojson".equals(s)) {
                          return CsvColumnType.GEO_JSON;
                        } else if ("coordinates".equals(s)) {
                          return CsvColumnType.XY_COORD;
                        } else if ("point(x)".equals(s) || "coordx".equals(s)) {
                          return CsvColumnType.X_COORD;
                        } else if ("point(y)".equals(s) || "coordy".equals(s)) {
                          return CsvColumnType.Y_COORD;
                        } else if ("point(z)".equals(s) || "coordz".equals(s)) {
                          return CsvColumnType.Z_COORD;
                        } else if ("string".equals(s)) {
                          return CsvColumnType.STRING;
                        } else {
                          // Unknown type names never fail the read; the column becomes STRING.
                          LOGGER.debug(String.format("Unrecognized column type [%s] encountered in CSVT file [%s]. Will use STRING as column type.", s, typesSource));
                          return CsvColumnType.STRING;
                        }
                      })
                      .collect(Collectors.toList());
    }
  }

  /**
   * Writes out the types of each column to a type file. The type file is the source file with the extension replaced by "csvt".
   *
   * @param dataSource    the data source for which to create the types file
   * @param streamFactory the stream factory to use when writing
   * @param charset       the charset to write in
   */
  public static void writeTypeFile(TLcdCSVDataSource dataSource, OutputStreamFactory streamFactory, final Charset charset) throws IOException {
    List<CsvColumnType> types = dataSource.getTypes();
    String source = dataSource.getSource();
    // Replace the '.csv' or '.tsv' part (which is everything after the last '.') with '.csvt'
    String typesSource = StringCase.replaceSuffix(source, source.length() - source.lastIndexOf('.'), ".csvt");

    writeTypes(streamFactory, charset, types, source, typesSource);
  }

  /**
   * Writes each type's name on one comma-separated line. The names are the ones readColumnTypes
   * recognizes, so a written file reads back to the same types, e.g. [SHORT, WKT] becomes
   * "Integer(Int16),WKT". Types without a case here, STRING among them, are written as "String".
   */
  static void writeTypes(final OutputStreamFactory streamFactory, final Charset charset, final List<CsvColumnType> types, final String source, final String typesSource) throws IOException {
    // Writes nothing and fails when the types are null or empty, so no empty ".csvt" file is
    // produced, since reading one would throw.
    if (types != null && !types.isEmpty()) {
      String csvTypes = types.stream()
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
                                 case GEO_JSON:
                                   return "GeoJson";
                                 case XY_COORD:
                                   return "Coordinates";
                                 case X_COORD:
                                   return "CoordX";
                                 case Y_COORD:
                                   return "CoordY";
                                 case Z_COORD:
                                   return "CoordZ";
                                 default:
                                   return "String";
                               }
                             })
                             .collect(Collectors.joining(","));
      try (PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
        streamFactory.createOutputStream(typesSource), charset)))) {
        // Present the column types on one line
        pw.println(csvTypes);
      }
    } else {
      throw new IOException("Cannot create a CSVT file for [" + source + "] because the type of the columns is unknown.");
    }
  }
}
