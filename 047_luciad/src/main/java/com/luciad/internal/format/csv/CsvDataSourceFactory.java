package com.luciad.internal.format.csv;

import com.luciad.format.csv.CsvColumnType;
import com.luciad.format.csv.CsvDataSourceBuilder;
import com.luciad.format.csv.TLcdCSVDataSource;
import com.luciad.internal.format.C.CodePageReader;
import com.luciad.internal.format.geojson.GeoJsonReader;
import com.luciad.internal.format.wkt.GeometryWktFormat;
import com.luciad.internal.io.StreamUtil;
import com.luciad.internal.text.PointTextParser;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ALcdGeoReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.StringCase;
import com.luciad.util.logging.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public final class CsvDataSourceFactory {

  /**
   * Used to open a csv file using UTF-8 when no preference has been provided.
   */
  public static final Charset utf8 = Charset.forName("UTF-8");

  private static final Pattern spacePattern = Pattern.compile(" ");
  private static final String emptyString = "";
  private static final String quote = "\"";
  private static final String escapedQuote = "\"\"";
  private static final int maxLineLength = 10000;

  public static BufferedReader openReader(String fileName, ILcdInputStreamFactory streamFactory, Charset charset) throws IOException {
    InputStream is = streamFactory.createInputStream(fileName);
    if (is == null) {
      throw new IOException("Could not create an input stream for " + fileName);
    }

    return new BufferedReader(new InputStreamReader(is, charset));
  }

  //CHECKSTYLE:OFF
  public static String detectSeparator(final String line, final String source) {
    // Doubled quotes are removed and each quoted value is collapsed into one placeholder token, so a
    // tab, semicolon or pipe inside a quoted value does not count as a separator.
    String expression = line.replaceAll(escapedQuote, emptyString).replaceAll("\"(.+?)\"", "stringvaluecontent");
    //CHECKSTYLE:ON
    boolean isTabSeparated = source.toLowerCase().endsWith(".tsv") || expression.split("\t").length > 1;

    // A ".tsv" name (case-insensitive) forces tab even when the header has a single column;
    // otherwise tab wins over semicolon, semicolon over pipe, and comma is the fallback when
    // nothing splits the line.
    if (isTabSeparated) {
      return "\t";
    } else if (expression.split(";").length > 1) {
      return ";";
    }
    else if (expression.split("\\|").length > 1) {
      return "|";
    }
    else {
      return ",";
    }
  }

  /**
   * Splits the current line by using the separator and taking into account quotation marks
   * Will pull remaining lines from the bufferedReader if the quotation mark is not closed
   *
   * @param initialLine     line to split
   * @param separator       separator used to split
   * @param columnAmount    approximate amount of columns that will be found in the line
   * @param reader          optionally (can be null!) a bufferedReader to pull extra lines from
   * @return a list of columns according to the separator
   */
  public static List<String> splitLine(final String initialLine, final String separator, final int columnAmount, final BufferedReader reader) {
    // columnAmount only sizes the list up front; the result may hold more or fewer entries.
    List<String> listOfSplitLines = new ArrayList<>(columnAmount);
    // The line is held in a one-element array so splitNextField can replace it with a longer
    // string after appending continuation lines for a quoted value spanning several lines.
    String[] tmpLine = {initialLine};
    int splitCrsr = 0;
    // splitNextField returns the offset where the next field starts, or -1 once the last field has
    // been added, so the list always has at least one entry.
    while (splitCrsr != -1) {
      try {
        splitCrsr = splitNextField(tmpLine, separator, listOfSplitLines, splitCrsr, reader);
      } catch (IOException e) {
        throw new IllegalArgumentException(e);
      }
    }
    // A trailing separator leaves an empty last field, which is dropped; "a,b," yields [a, b].
    // Only the final one is removed, so "a,b,," yields [a, b, ""]. An empty input line yields an
    // empty list.
    if (listOfSplitLines.get(listOfSplitLines.size() - 1).isEmpty()) {
      listOfSplitLines.remove(listOfSplitLines.size() - 1);
    }
    return listOfSplitLines;
  }

  /**
   * Adds one field, starting at splitCrsr, to listOfSplitLines and returns where the next field
   * starts, or -1 when the line is exhausted. May grow tmpLine[0] by reading further lines from
   * reader.
   */
  private static int splitNextField(final String[] tmpLine, final String separator,
                                    final List<String> listOfSplitLines, final int splitCrsr,
                                    final BufferedReader reader) throws IOException {

    int firstDoubleQuoteIndex = tmpLine[0].indexOf(quote.charAt(0), splitCrsr);
    int separatorIndex = tmpLine[0].indexOf(separator, splitCrsr);
    // Neither a separator nor a quote remains, so the rest of the line is the last field.
    if (separatorIndex == -1 && (firstDoubleQuoteIndex == -1)) {
      listOfSplitLines.add(unquote(tmpLine[0].substring(splitCrsr).trim()));
      return -1;
    }
    else if (separatorIndex != -1 && (firstDoubleQuoteIndex == -1 || firstDoubleQuoteIndex > separatorIndex)) {
      listOfSplitLines.add(tmpLine[0].substring(splitCrsr, separatorIndex).trim());
      return separatorIndex + 1;
    }
    else {
      // we need to handle a string value that is quoted
      boolean closingQuoteFound = false;
      //CHECKSTYLE:OFF
      int quoteStartIndex = firstDoubleQuoteIndex;
      while (!closingQuoteFound) {
        firstDoubleQuoteIndex = tmpLine[0].indexOf(quote.charAt(0), firstDoubleQuoteIndex + 1);

        // No closing quote on the current text, so the next line is appended with "\n" restored
        // and the scan restarts from the opening quote. The field fails if there is no reader, the
        // input ends, or the next line is longer than maxLineLength.
        if(firstDoubleQuoteIndex == -1){
          String nextLine = reader != null ? reader.readLine() : null;
          if (nextLine != null && nextLine.length() <= maxLineLength) {
            tmpLine[0] = tmpLine[0] + "\n" + nextLine;
            firstDoubleQuoteIndex = quoteStartIndex;
            continue;
          } else {
            throw new IOException("Encountered unmatched double quote");
          }

        }
        else if(tmpLine[0].length() > firstDoubleQuoteIndex+1 &&
                tmpLine[0].charAt(firstDoubleQuoteIndex + 1) == quote.charAt(0)) {
          firstDoubleQuoteIndex++;
        }
        else {
          closingQuoteFound = true;
        }
      }

      // The substring includes both enclosing quotes, which unquote strips; text between the
      // closing quote and the next separator is discarded.
      String fullValue = tmpLine[0].substring(quoteStartIndex, firstDoubleQuoteIndex+1);
      fullValue = unquote(fullValue);
      listOfSplitLines.add(fullValue);
      //CHECKSTYLE:ON
      // let's start again after that quoted value
      separatorIndex = tmpLine[0].indexOf(separator, firstDoubleQuoteIndex);
      // The separator search starts at the closing quote, so a separator inside the quoted value
      // is never picked up.
      return separatorIndex == -1 ? separatorIndex : separatorIndex + 1;
    }
  }

  /**
   * Only values that begin with a quote are changed: the first and last characters are dropped and
   * doubled quotes become single ones, so "a""b" becomes a"b. The last character is dropped
   * whether or not it is a quote.
   */
  private static String unquote(String fullValue) {
    if (fullValue.startsWith(quote)) {
      // remove the quotes
      fullValue = fullValue.substring(1, fullValue.length() - 1);
      // fix the escaped double quotes
      fullValue = fullValue.replaceAll(escapedQuote, quote);
    }
    return fullValue;
  }

  /**
   * Search for a column that contains a WKT value.
   *
   * @param splitLine The split input line
   * @return either the index of a column that may contain a WKT definition, or -1 if not found
   */
  private static int indexOfWktColumn(final List<String> splitLine, final ILcdModelReference reference) {
    for (int i = 0; i < splitLine.size(); i++) {
      ILcdShape shape = parseWktShape(splitLine.get(i), reference);
      if (shape != null) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Search for a column that contains a GeoJson value.
   *
   * @param splitLine The split input line
   * @return either the index of a column that may contain a JSON definition, or -1 if not found
   */
  private static int indexOfGeoJsonColumn(final List<String> splitLine, final ILcdModelReference reference) {
    for (int i = 0; i < splitLine.size(); i++) {
      ILcdShape shape = parseGeoJsonShape(splitLine.get(i), reference);
      if (shape != null) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Search for a column that contains an X-Y(-Z) combination.
   *
   * @param splitLine The split input line
   * @return either the index of a column that may contain point x, y and z text, or -1 if not found.
   */
  private static int indexOfPointColumn(final List<String> splitLine) {
    PointTextParser parser = new PointTextParser();
    for (int i = 0; i < splitLine.size(); i++) {
      if (parser.parse(splitLine.get(i)) != null) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Search for a column based on its name.
   *
   * @param splitLine The split input line
   * @return either the index of a wkt column, or -1 if not found.
   */
  private static int indexOfWktColumnByName(final List<String> splitLine) {
    // Names are lowercased with Locale.ENGLISH by indexOfMatch before these tests, so "WKT_Geom"
    // also matches.
    return indexOfMatch(splitLine, value -> value.startsWith("wkt"));
  }

  /**
   * Search for a column based on its name.
   *
   * @param splitLine The split input line
   * @return either the index of a geojson column, or -1 if not found.
   */
  private static int indexOfGeoJsonColumnByName(final List<String> splitLine) {
    return indexOfMatch(splitLine, value -> value.startsWith("geojson"));
  }

  /**
   * Search for a column based on its name.
   *
   * @param splitLine The split input line
   * @return either the index of a coords column, or -1 if not found.
   */
  private static int indexOfCoordinatesColumn(final List<String> splitLine) {
    return indexOfMatch(splitLine, value -> value.trim().equals("coordinates")
                                            || value.trim().equals("point")
                                            || value.trim().equals("coords"));
  }

  /**
   * Search for a column based on its name, assuming a projected coordinate system. A longitude-like column will take precedence over an x column.
   *
   * @param splitLine The split input line
   * @return either the index of a x column, or -1 if not found.
   */
  private static int indexOfLongitudeColumn(final List<String> splitLine) {
    // All columns are tried against the longitude names before any column is tried against the
    // easting names, so a "lon" column wins over an earlier "x" column. Substring matching means a
    // name such as "along" also matches "lon".
    return indexOfMatch(splitLine, value -> value.contains("longitude") || value.contains("long") || value.contains("lon"),
                        value -> value.contains("easting") || value.contains("east") || "x".equals(value)
    );
  }

  /**
   * Search for a column based on its name, assuming a projected coordinate system. A latitude-like column will take precedence over an y column.
   *
   * @param splitLine The split input line
   * @return either the index of a y column, or -1 if not found.
   */
  private static int indexOfLatitudeColumn(final List<String> splitLine) {
    return indexOfMatch(splitLine, value -> value.contains("latitude") || value.contains("lat"),
                        value -> value.contains("northing") || value.contains("north") || "y".equals(value)
    );
  }

  /**
   * Search for a column based on its name, assuming a projected coordinate system.
   *
   * @param splitLine The split input line
   * @return either the index of a altitude column, or -1 if not found.
   */
  private static int indexOfAltitudeColumn(final List<String> splitLine) {
    // Only a column named exactly "z" counts as a single letter; other names match by substring.
    return indexOfMatch(splitLine, value -> value.contains("altitude") || value.contains("height") || value.contains("elevation") || "z".equals(value));
  }

  /**
   * Search for a column based on its name.
   *
   * @param splitLine The split input line
   * @return either the index of an id column, or -1 if not found.
   */
  private static int indexOfIdColumn(final List<String> splitLine) {
    return indexOfMatch(splitLine, value -> "id".equals(value));
  }

  @SafeVarargs
  private static int indexOfMatch(final List<String> splitLine, final Predicate<String>... predicates) {
    for (Predicate<String> pred : predicates) {
      for (int i = 0; i < splitLine.size(); i++) {
        String colName = splitLine.get(i);
        if (colName != null && !colName.equals(emptyString) && pred.test(colName.toLowerCase(Locale.ENGLISH))) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Create a shape based on values from the given input line. The relevant columns in the input line have already been detected.
   *
   * @param splitLine            The input line.
   * @param reference            The reference of the csv file.
   * @param dataSource a pre-initialised data source so we know what type of shape to use
   * @return The domain object.
   */
  public static ILcdShape createShapeFromSource(final List<String> splitLine,
                                             final ILcdModelReference reference,
                                             final TLcdCSVDataSource dataSource) {
    return createShapeFromColumns(splitLine, reference,
                                  dataSource.getWKTGeometryColumn(),
                                  dataSource.getGeoJsonGeometryColumn(),
                                  dataSource.getXPointColumn(),
                                  dataSource.getYPointColumn(),
                                  dataSource.getZPointColumn());

  }

  /**
   * Create a shape based on the values from the given input line. The relevant columns in the input line have already been detected.
   *
   * @param splitLine            The input line.
   * @param reference            The reference of the csv file.
   * @param wktColumn            the column containing WKT values
   * @param geoJsonColumn        the column containing Geo Json Values
   * @param xColumn              the column containing x values
   * @param yColumn              the column containing y values
   * @param zColumn              the column containing z values
   * @return The domain object.
   */
  public static ILcdShape createShapeFromColumns(final List<String> splitLine,
                                              final ILcdModelReference reference,
                                              final int wktColumn,
                                              final int geoJsonColumn,
                                              final int xColumn,
                                              final int yColumn,
                                              final int zColumn) {
    // Geometry source priority is WKT, then GeoJSON, then point columns. An index beyond the row,
    // as with a short record, yields null instead of an exception.
    try {
      boolean geographic = reference instanceof GeographicModelReference;
      if (wktColumn != -1) {
        return parseWktShape(splitLine.get(wktColumn), reference);
      } else if (geoJsonColumn != -1) {
        return parseGeoJsonShape(splitLine.get(geoJsonColumn), reference);
      } else if (xColumn != -1 && yColumn != -1) {
        // The same x and y column means one column holds the whole point text, parsed as a unit.
        if (xColumn == yColumn) {
          ILcdPoint shape = (new PointTextParser()).parse(splitLine.get(xColumn));
          if (shape != null) {
            if (zColumn != -1) {
              double z = parseNumber(splitLine.get(zColumn));
              // A missing or unparsable altitude keeps the 2D point instead of rejecting the
              // record.
              return Double.isNaN(z) ? shape : geographic ? new GeodesicPoint3D(shape, z) : new Point3D(shape.getX(), shape.getY(), z);
            } else {
              return shape;
            }
          }
          return null;
        }

        double x = parseNumber(splitLine.get(xColumn));
        double y = parseNumber(splitLine.get(yColumn));

        if (!Double.isNaN(x) && !Double.isNaN(y)) {

          if (zColumn != -1) {
            double z = parseNumber(splitLine.get(zColumn));
            return Double.isNaN(z)
                   ? geographic ? new GeodesicPoint(x, y) : new MutablePoint2D(x, y)
                   : geographic ? new GeodesicPoint3D(x, y, z) : new Point3D(x, y, z);
          } else {
            return geographic ? new GeodesicPoint(x, y) : new MutablePoint2D(x, y);
          }

        } else {
          return null;
        }
      } else {
        return null;
      }

    } catch (IndexOutOfBoundsException e) {
      return null;
    }
  }

  private static ILcdShape parseWktShape(String value, final ILcdModelReference reference) {
    // Casts the reference to ALcdGeoReference, so a reference of another kind fails here with
    // ClassCastException instead of returning null.
    GeometryWktFormat wktFormat = new GeometryWktFormat((ALcdGeoReference) reference);
    try {
      return wktFormat.parse(value);
    } catch (ParseException e) {
      return null;
    }
  }

  private static ILcdShape parseGeoJsonShape(String value, final ILcdModelReference reference) {
    try {
      // Every exception is turned into null, so this doubles as a test of whether a value is
      // GeoJSON.
      return GeoJsonReader.read(new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8)), reference);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Generated names for files whose first line is data, e.g. 3 gives Field_0, Field_1, Field_2.
   */
  public static List<String> createFieldNames(final int l) {
    List<String> result = new ArrayList<>(l);
    for (int i = 0; i < l; i++) {
      result.add("Field_" + i);
    }
    return result;
  }

  /**
   * Spaces are removed first, so "1 234.5" gives 1234.5. With no dot, a comma is taken as the
   * decimal mark: "3,5" gives 3.5. Unparsable or empty input gives NaN. The emptiness test runs on
   * the original value, so a value of only spaces reaches the parser and gives NaN through the
   * catch.
   */
  public static double parseNumber(String value) {
    String v = stripSpaces(value);
    if (!value.isEmpty()) {
      try {
        if (!v.contains(".")) {
          v = v.replace(',', '.');
        }
        // NumberFormat parses the longest valid prefix, so "12abc" gives 12 instead of NaN.
        return NumberFormat.getInstance(Locale.US).parse(v).doubleValue();
      } catch (Exception e) {
        return Double.NaN;
      }
    } else {
      return Double.NaN;
    }
  }

  private static String stripSpaces(final String value) {
    return spacePattern.matcher(value).replaceAll(emptyString);
  }

  /**
   * Create a data source for the given source.
   *
   * @param source           the source for which to create a data source
   * @param userSeparator    the (optional) separator to use, if null it will be detected
   * @param streamFactory    the stream factory to use when reading
   * @param reference        the reference
   * @param logger           the logger to log messages
   *
   * @return the resolved data source
   */
  public static TLcdCSVDataSource createDataSource(final String source, final String userSeparator, final ILcdInputStreamFactory streamFactory,
                                                   final ILcdModelReference reference, final Logger logger) throws IOException {
    Objects.requireNonNull(source, "The source must be a non-null value");
    Objects.requireNonNull(streamFactory, "The input stream factory must be a non-null value");
    CsvDataSourceBuilder dataSourceBuilder = TLcdCSVDataSource.newBuilder().source(source);
    // A sibling ".cpg" file may name the charset; otherwise UTF-8 is used, for both the data and
    // the ".csvt" file.
    Charset sourceCharSet = CodePageReader.readCharset(streamFactory, StreamUtil.withExtension(source, "cpg"), logger, utf8);
    dataSourceBuilder.charset(sourceCharSet);
    try (BufferedReader reader = openReader(source, streamFactory, sourceCharSet)) {
      String header;
      if ((header = reader.readLine()) != null) {
        String separator = userSeparator == null ? CsvDataSourceFactory.detectSeparator(header, source) : userSeparator;
        dataSourceBuilder.separator(separator);
        // Passing the reader lets a quoted header name continue over several lines.
        List<String> headerValues = CsvDataSourceFactory.splitLine(header, separator, 4, reader);
        boolean needsMoreInitialisation = true;
        List<CsvColumnType> columnTypes = null;
        // The extension, meaning everything from the last dot, is replaced by ".csvt". A source
        // without a dot makes lastIndexOf return -1, giving a suffix length of length + 1.
        String csvtSource = StringCase.replaceSuffix(source, source.length() - source.lastIndexOf('.'), ".csvt");
        try {
          // A missing or empty ".csvt" file is not an error; detection falls back to the header
          // names and data.
          columnTypes = CsvTypeFile.readColumnTypes(csvtSource, streamFactory, sourceCharSet);
        } catch (IOException e) {
          // nothing to do here
        }
        if (columnTypes != null) {
          dataSourceBuilder.columnTypes(columnTypes);
          // A type count that differs from the header count most likely means the wrong separator
          // was detected, so loading stops instead of guessing columns.
          if (columnTypes.size() != headerValues.size()) {
            throw new IOException(String.format("The number of column types found in %s does not match the column names detected in %s. " +
                                               "This might indicate that the detected separator [%s] is wrong", csvtSource, source,
                                               separator));
          }
        } else {
          // Look for the geometry columns by their names.
          int wktColumnByName = indexOfWktColumnByName(headerValues);
          int jsonColumnByName = indexOfGeoJsonColumnByName(headerValues);
          int coordinatesColumn = indexOfCoordinatesColumn(headerValues);

          if (wktColumnByName != -1) {
            dataSourceBuilder.wktGeometryColumn(wktColumnByName);
            needsMoreInitialisation = false;
          } else if (jsonColumnByName != -1) {
            dataSourceBuilder.geoJsonGeometryColumn(jsonColumnByName);
            needsMoreInitialisation = false;
          } else if (coordinatesColumn != -1) {
            dataSourceBuilder.xyzPointColumns(coordinatesColumn, coordinatesColumn, indexOfAltitudeColumn(headerValues));
            needsMoreInitialisation = false;
          } else {
            int longitude = indexOfLongitudeColumn(headerValues);
            int latitude = indexOfLatitudeColumn(headerValues);
            if (longitude != -1 && latitude != -1) {
              dataSourceBuilder.xyzPointColumns(longitude, latitude, indexOfAltitudeColumn(headerValues));
              needsMoreInitialisation = false;
            } else {
              // The first line may hold data instead of column names
              int wktColumn = indexOfWktColumn(headerValues, reference);
              int geoJsonColumn = indexOfGeoJsonColumn(headerValues, reference);
              int pointColumn = indexOfPointColumn(headerValues);
              if (wktColumn != -1) {
                dataSourceBuilder.wktGeometryColumn(wktColumn).columnNames(CsvDataSourceFactory.createFieldNames(headerValues.size()));
                needsMoreInitialisation = false;
              } else if (geoJsonColumn != -1) {
                dataSourceBuilder.geoJsonGeometryColumn(geoJsonColumn).columnNames(CsvDataSourceFactory.createFieldNames(headerValues.size()));
                needsMoreInitialisation = false;
              } else if (pointColumn != -1) {
                // A point column found here means the first line is data, so the next row is not
                // inspected.
                dataSourceBuilder.xyPointColumns(pointColumn, pointColumn).columnNames(CsvDataSourceFactory.createFieldNames(headerValues.size()));
                needsMoreInitialisation = false;
              }
            }
          }
        }

        // The id column is looked up by name even when the first line was treated as data.
        int idColumn = indexOfIdColumn(headerValues);
        dataSourceBuilder.idColumn(idColumn);

        String record;
        // Geometry names were not found in the header, so the first data row is checked for
        // geometry values and the header is marked as a real header.
        if (needsMoreInitialisation && (record = reader.readLine()) != null) {
          List<String> recordValues = CsvDataSourceFactory.splitLine(record, separator, 4, reader);
          int wktColumn = indexOfWktColumn(recordValues, reference);
          int geoJsonColumn = indexOfGeoJsonColumn(recordValues, reference);
          int pointColumn = indexOfPointColumn(recordValues);
          if (wktColumn != -1) {
            dataSourceBuilder.wktGeometryColumn(wktColumn).withHeader();
          } else if (geoJsonColumn != -1) {
            dataSourceBuilder.geoJsonGeometryColumn(geoJsonColumn).withHeader();
          } else if (pointColumn != -1) {
            dataSourceBuilder.xyPointColumns(pointColumn, pointColumn).withHeader();
          }
        }

        try {
          return dataSourceBuilder.build();
        } catch (UnsupportedOperationException exception) {
          // Builder rejections are reported as IOException so callers handle a single failure
          // type.
          throw new IOException(exception.getMessage(), exception);
        }
      }
    }
    // Reached only when the file has no first line at all.
    throw new IOException("[" + source + "] does not contain any data.");
  }
}
