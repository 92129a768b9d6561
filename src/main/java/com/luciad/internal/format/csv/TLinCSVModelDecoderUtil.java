package com.luciad.internal.format.csv;

import com.luciad.format.csv.TLcdCSVDataSource;
import com.luciad.internal.format.database.wkt.TLinWKTShapeFormat;
import com.luciad.internal.format.shp.TLinCPGDecoder;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ALcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Helper methods for decoding a CSV source.
 */
public final class TLinCSVModelDecoderUtil {

  public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

  /**
   * This matches only the space character, so removeSpaces keeps tabs and other whitespace.
   */
  private static final Pattern SPACE_PATTERN = Pattern.compile(" ");
  private static final String EMPTY = "";
  private static final String QUOTE = "\"";
  private static final String ESCAPED_QUOTE = "\"\"";

  /**
   * Maximum length of a following line that is appended while looking for the closing quote of a quoted value.
   * A longer line results in an unmatched quote error.
   */
  private static final int MAX_LINE_LENGTH = 10_000;

  public static BufferedReader createReader(String aSource, ILcdInputStreamFactory aInputStreamFactory, Charset aCharSet) throws IOException {
    InputStream inputStream = aInputStreamFactory.createInputStream(aSource);
    if (inputStream == null) {
      throw new IOException("Could not create an input stream for " + aSource);
    }
    return new BufferedReader(new InputStreamReader(inputStream, aCharSet));
  }

  /**
   * Detects the separator for the given source.
   * <p>
   * A source ending in ".tsv" uses a tab. Otherwise the first of tab, semicolon and pipe that splits the line
   * into more than one part is chosen; if none does, a comma is used.
   * <p>
   * Before the separator is detected, escaped quotes ("") and quoted values are removed from the line,
   * so separators inside quoted values are not counted.
   */
  public static String detectSeparator(String aLine, String aSource) {
    aLine = aLine.replaceAll(ESCAPED_QUOTE, EMPTY);
    // The pattern is reluctant and spans from each opening quote to the next remaining quote, so
    // every quoted value is replaced on its own.
    aLine = aLine.replaceAll("\"(.+?)\"", "stringvaluecontent"); // Replace quoted values by a placeholder

    // The .tsv check ignores case. String.split drops trailing empty strings, so a line whose only
    // separator is at its end does not count as split.
    if (aSource.toLowerCase().endsWith(".tsv") || aLine.split("\t").length > 1) {
      return "\t";
    }
    if (aLine.split(";").length > 1) {
      return ";";
    }
    if (aLine.split("\\|").length > 1) {
      return "|";
    }
    return ",";
  }

  /**
   * Splits a line of values, based on the given separator.
   * <p>
   * Field values must be quoted when they contain a double quote. Inside quoted fields, double quotes must be escaped with
   * another double quote. Any other use of double quotes is considered a syntax error, which results in an unmatched quote
   * <p>
   * Unmatched quotes lead to the parsing of multiple lines as one single row, concatenating them with a newline character.
   * Newline characters inside escaped quotes are allowed in the final return value.
   */
  public static List<String> split(String aLine, String aSeparator, int aInitialCapacity, BufferedReader aReader) {
    try {
      List<String> values = new ArrayList<>(aInitialCapacity);
      String[] multiLine = new String[]{aLine}; // String array so a reference can be passed to parseField()

      int position = 0;
      // Every parseField call adds exactly one value, so the list is never empty after this loop.
      while (position != -1) {
        position = parseField(multiLine, aSeparator, values, position, aReader);
      }
      // A trailing separator leaves an empty last value, which is dropped: "a,b," gives [a, b]. An
      // empty line gives an empty list.
      if (values.get(values.size() - 1).isEmpty()) {
        values.remove(values.size() - 1);
      }
      return values;
    } catch (IOException aE) {
      // Read errors and unmatched quotes surface to the caller as IllegalArgumentException.
      throw new IllegalArgumentException(aE);
    }
  }

  /**
   * Parses the next field value, adds it to the list of field values and returns the starting index of a next field.
   * If the field is at the end of the line it returns -1.
   * <p>
   * Unmatched quotes have the negative side effect of storing an entire block of lines in a single cell,
   * with the '\n' characters between them.
   * <p>
   * Note that whitespaces around non-quoted values will be trimmed.
   *
   * @param aLine      The current line. Passed as a String array in order to set a reference, because
   *                   String objects are immutable and cannot be altered by passing by reference
   * @param aSeparator The separator string
   * @param aFields    The list of fields to add parsed fields to
   * @param aPosition  The index at which to start reading the string
   */
  private static int parseField(String[] aLine, String aSeparator, List<String> aFields, int aPosition, BufferedReader aReader) throws IOException {
    int quote = aLine[0].indexOf(QUOTE.charAt(0), aPosition);
    int separator = aLine[0].indexOf(aSeparator, aPosition);

    if (separator == -1 && quote == -1) {
      String quotedValue = aLine[0].substring(aPosition).trim();
      aFields.add(unquote(quotedValue));
      return -1; // at end of line
    }

    if (separator != -1 && (quote == -1 || quote > separator)) {
      // if no quote has come yet, or if the quote is behind the closest separator,
      // cut off the string up to the next separator (non-quoted values)
      aFields.add(aLine[0].substring(aPosition, separator).trim());
      return separator + 1;
    }

    // A quoted value starts here; look for its closing quote, reading further lines if needed
    int nextQuote = quote;
    boolean endQuoteFound = false;
    while (!endQuoteFound) {
      nextQuote = aLine[0].indexOf(QUOTE.charAt(0), nextQuote + 1);
      if (nextQuote != -1) {
        // if a following quote exists, test whether the quote is unescaped
        if (aLine[0].length() > nextQuote + 1 && aLine[0].charAt(nextQuote + 1) == QUOTE.charAt(0)) {
          nextQuote += 1;
        } else {
          endQuoteFound = true;
        }
      } else {
        // keep reading lines until the next unescaped quote is found
        String nextLine = aReader != null ? aReader.readLine() : null;
        // The quote counts as unmatched when there is no reader, at end of input, or when the next
        // line is longer than MAX_LINE_LENGTH.
        if (nextLine != null && nextLine.length() <= MAX_LINE_LENGTH) {
          // readLine strips the line terminator, so lines are always rejoined with '\n'.
          aLine[0] += '\n' + nextLine;
          // nextQuote is -1 here, so the scan restarts from the opening quote and the whole value
          // is rescanned after each appended line.
          nextQuote = quote;
        } else {
          throw new IOException("Encountered unmatched double quote");
        }
      }
    }

    aFields.add(unquote(aLine[0].substring(quote, nextQuote + 1)));
    // Characters between the closing quote and the next separator are not kept.
    int nextSeparator = aLine[0].indexOf(aSeparator, nextQuote);
    return nextSeparator == -1 ? nextSeparator : nextSeparator + 1; // increase by 1, except if -1
  }

  /**
   * Strips surrounding quotes from a value.
   */
  private static String unquote(String aValue) {
    if (aValue.startsWith(QUOTE)) {
      // Callers only pass quoted values of at least two characters whose last character is the
      // closing quote.
      aValue = aValue.substring(1, aValue.length() - 1);
      return aValue.replaceAll(ESCAPED_QUOTE, QUOTE);
    }
    return aValue;
  }

  /**
   * Every value is tried in turn, and the first one that parses as WKT wins.
   */
  private static int findWktColumn(List<String> aColumnValues, ILcdModelReference aModelReference) {
    for (int i = 0; i < aColumnValues.size(); i++) {
      if (parseWkt(aColumnValues.get(i), aModelReference) != null) {
        return i;
      }
    }
    return -1;
  }

  private static int findWktNameColumn(List<String> aColumnNames) {
    // try if there is a WKT named column
    return findColumn(aColumnNames,
                      aName -> aName.startsWith("wkt"));
  }

  private static int findXColumn(List<String> aColumnNames) {
    return findColumn(aColumnNames,
                      aName -> aName.contains("longitude") || aName.contains("long") || aName.contains("lon"),
                      aName -> aName.contains("easting") || aName.contains("east") || "x".equals(aName)
    );
  }

  private static int findYColumn(List<String> aColumnNames) {
    return findColumn(aColumnNames,
                      aName -> aName.contains("latitude") || aName.contains("lat"),
                      aName -> aName.contains("northing") || aName.contains("north") || "y".equals(aName)
    );
  }

  private static int findZColumn(List<String> aColumnNames) {
    return findColumn(aColumnNames,
                      aName -> aName.contains("altitude") || aName.contains("height") || aName.contains("elevation") || "z".equals(aName));
  }

  private static int findIdColumn(List<String> aColumnNames) {
    return findColumn(aColumnNames,
                      aName -> "id".equals(aName));
  }

  @SafeVarargs
  private static int findColumn(List<String> aColumnNames,
                                Predicate<String>... aPredicateSeries) {
    // Predicates are applied in order over all columns. A name matching an earlier predicate
    // therefore wins, so a "lon" column is chosen over a preceding "x" column.
    for (Predicate<String> predicate : aPredicateSeries) {
      for (int i = 0; i < aColumnNames.size(); i++) {
        String name = aColumnNames.get(i);
        // Null and empty names are skipped. Names are lower-cased with a fixed locale, so matching
        // does not depend on the default locale. Matching is by substring, so any name containing
        // "lon" counts as an x column.
        if (name != null && !name.equals(EMPTY)) {
          name = name.toLowerCase(Locale.ENGLISH);
          if (predicate.test(name)) {
            return i;
          }
        }
      }
    }
    return -1;
  }


  /**
   * Parses the geometry, defined by the data source, from the given row values.
   */
  public static ILcdShape parseGeometry(List<String> aRowValues, ILcdModelReference aModelReference, TLcdCSVDataSource aDataSource) {
    return parseGeometry(
            aRowValues,
            aModelReference,
            aDataSource.getWKTGeometryColumn(),
            aDataSource.getXPointColumn(),
            aDataSource.getYPointColumn(),
            aDataSource.getZPointColumn()
    );
  }

  /**
   * Parses geometries from the given row values, using the given columns to determine from where to read the geometry.
   * Either a WKT geometry column must be defined, or x- and y-column indices.
   */
  public static ILcdShape parseGeometry(List<String> aRowValues, ILcdModelReference aModelReference, int aWKTColumn, int aXColumn, int aYColumn, int aZColumn) {
    try {
      boolean isGeodetic = aModelReference instanceof ILcdGeodeticReference;
      // A WKT column takes precedence over x and y columns.
      if (aWKTColumn != -1) {
        return parseWkt(aRowValues.get(aWKTColumn), aModelReference);
      } else if (aXColumn != -1 && aYColumn != -1) {
        double x = parseToDouble(aRowValues.get(aXColumn));
        double y = parseToDouble(aRowValues.get(aYColumn));
        if (Double.isNaN(x) || Double.isNaN(y)) {
          return null;
        } else if (aZColumn != -1) {
          double altitude = parseToDouble(aRowValues.get(aZColumn));
          // An altitude that cannot be parsed yields a 2D point instead of null.
          if (Double.isNaN(altitude)) {
            return isGeodetic ?
                   new TLcdLonLatPoint(x, y) :
                   new TLcdXYPoint(x, y);
          }
          return isGeodetic ?
                 new TLcdLonLatHeightPoint(x, y, altitude) :
                 new TLcdXYZPoint(x, y, altitude);
        } else {
          return isGeodetic ?
                 new TLcdLonLatPoint(x, y) :
                 new TLcdXYPoint(x, y);
        }
      } else {
        // no geometry columns defined
        return null;
      }
    } catch (IndexOutOfBoundsException aE) {
      // the row has fewer values than the geometry columns require
      return null;
    }
  }

  private static ILcdShape parseWkt(String aWKTString, ILcdModelReference aModelReference) {
    // The reference must be an ALcdGeoReference or null. Any other type makes the cast throw, and
    // that is not caught here.
    TLinWKTShapeFormat format = new TLinWKTShapeFormat((ALcdGeoReference) aModelReference);
    try {
      return format.parseObject(aWKTString);
    } catch (ParseException e) {
      // probably not WKT
      return null;
    }
  }

  /**
   * 3 gives Field_0, Field_1 and Field_2.
   */
  public static List<String> generateFieldNames(int aNumberOfFields) {
    List<String> fieldNames = new ArrayList<>(aNumberOfFields);
    for (int i = 0; i < aNumberOfFields; i++) {
      fieldNames.add("Field_" + i);
    }
    return fieldNames;
  }

  public static double parseToDouble(String aValue) {
    // aValue must not be null, because removeSpaces runs before the try block. Text made only of
    // spaces fails to parse and gives NaN.
    String value = removeSpaces(aValue);
    if (!aValue.isEmpty()) {
      try {
        // Commas are decimal separators only when no dot is present. "1 234,5" gives 1234.5, and
        // "1,234.5" parses in US format with the comma as grouping, also giving 1234.5.
        if (!value.contains(".")) {
          // Without a dot, a comma is taken as the decimal separator
          value = value.replace(',', '.');
        }
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
        // NumberFormat.parse stops at the first character it cannot parse, so "12abc" gives 12.
        return numberFormat.parse(value).doubleValue();
      } catch (Exception e) {
        //ignore
      }
    }
    return Double.NaN;
  }

  private static String removeSpaces(String aString) {
    return SPACE_PATTERN.matcher(aString)
                        .replaceAll(EMPTY);
  }

  /**
   * Builds a TLcdCSVDataSource from a source.
   *
   * @param aSource             the source name of the CSV data source.
   * @param aSeparator          the separator used. If {@code null} then the separator will be detected automatically.
   * @param aInputStreamFactory the factory to use for creating input streams based on the source name.
   * @param aModelReference     the model reference to use.
   * @param aLogger             the logger to use while decoding the code page file.
   * @return a fully configured {@code TLcdCSVDataSource}.
   * @throws IOException if the build fails.
   */
  public static TLcdCSVDataSource fromSource(final String aSource,
                                             final String aSeparator,
                                             final ILcdInputStreamFactory aInputStreamFactory,
                                             final ILcdModelReference aModelReference,
                                             final ILcdLogger aLogger)
          throws IOException {
    Objects.requireNonNull(aSource, "The source must be a non-null value");
    Objects.requireNonNull(aInputStreamFactory, "The input stream factory must be a non-null value");
    TLcdCSVDataSource.Builder builder = TLcdCSVDataSource.newBuilder().source(aSource);
    // Try to get the Code Page name from the cpg file.
    String cpgSource = TLinIOUtil.replaceExtension(aSource, "cpg");
    Charset charset = TLinCPGDecoder.decodeCharset(aInputStreamFactory, cpgSource, aLogger);
    if (charset == null) {
      charset = DEFAULT_CHARSET;
    }
    builder.encoding(charset);
    try (BufferedReader reader = createReader(aSource, aInputStreamFactory, charset)) {
      boolean shouldCheckGeometryInFirstDataLine = true;
      String line;

      if ((line = reader.readLine()) == null) {
        throw new IOException("[" + aSource + "] does not contain any data.");
      }

      String separator = (aSeparator == null) ? detectSeparator(line, aSource) : aSeparator;
      builder.separator(separator);

      List<String> columnNames = split(line, separator, 4, reader);

      // The length from the last dot is the extension length including the dot. For "data.csv",
      // ".csv" is replaced by ".csvt", giving "data.csvt".
      String csvtSource = TLcdStringUtil.replaceSuffixPreserveCase(aSource, (aSource.length() - aSource.lastIndexOf('.')), ".csvt");
      List<TLcdCSVDataSource.ColumnType> columnTypes = null;
      try {
        columnTypes = TLinCSVTUtil.decodeColumnTypes(csvtSource, aInputStreamFactory, charset);
      } catch (IOException ignored) {
      }

      if (columnTypes != null) {
        builder.types(columnTypes);
        // With column types present, no geometry columns are detected by name.
        if (columnTypes.size() != columnNames.size()) {
          throw new IOException(String.format("The number of column types found in %s does not match the column names detected in %s." +
                                              " This might indicate that the detected separator [%s] is wrong", csvtSource, aSource, separator));
        }
      } else {
        // Detection order is a column whose name starts with wkt, then x and y names, then WKT
        // values in the first line itself.
        int wktColumn = findWktNameColumn(columnNames);
        if (wktColumn != -1) {
          // A column whose name starts with "wkt" will be interpreted as a geometry description in the wkt format.
          builder.geometry(wktColumn);
          shouldCheckGeometryInFirstDataLine = false;
        } else {
          int xColumn = findXColumn(columnNames);
          int yColumn = findYColumn(columnNames);
          if (xColumn != -1 && yColumn != -1) {
            // Columns named like x/longitude/easting and y/latitude/northing will be interpreted as the x/y-coordinates of a geometry.
            builder.geometry(xColumn, yColumn, findZColumn(columnNames));
            shouldCheckGeometryInFirstDataLine = false;
          } else {
            // The first line may already contain WKT data instead of column names.
            int wktIndex = findWktColumn(columnNames, aModelReference);
            if (wktIndex != -1) {
              // In this case the first line holds data, so generic names are generated for its
              // columns.
              builder.geometry(wktIndex).names(generateFieldNames(columnNames.size()));
              shouldCheckGeometryInFirstDataLine = false;
            }
          }
        }
      }

      // A column with name "id" (ignore capitalization) will be used as the model element identifier.
      builder.id(findIdColumn(columnNames));

      // This also runs when the column types came from a .csvt file, because that branch leaves
      // the flag set.
      if (shouldCheckGeometryInFirstDataLine) {
        // Finally, check if the first data line contains a valid WKT geometry description.
        if ((line = reader.readLine()) != null) {
          List<String> data = split(line, separator, 4, reader);
          int wktIndex = findWktColumn(data, aModelReference);
          if (wktIndex != -1) {
            builder.geometry(wktIndex).firstRowContainsNames();
          }
        }
      }
      try {
        return builder.build();
      } catch (UnsupportedOperationException e) {
        // Builder rejections are reported as IOException, the only checked exception this method
        // declares.
        throw new IOException(e.getMessage(), e);
      }
    }
  }
}
