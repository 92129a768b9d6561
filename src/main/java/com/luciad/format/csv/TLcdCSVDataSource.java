package com.luciad.format.csv;

import com.luciad.internal.format.csv.TLinCSVModelDecoderUtil;
import com.luciad.internal.format.csv.TLinCSVTUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdDataSource;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Objects;

/**
 * Represents a description of a CSV source.
 * <p>
 * Instances can be created with a {@link Builder}. The builder can be obtained with {@link #newBuilder()}.
 * <p>
 * Instances of the class know which column number should be decoded as geometry. The geometry column(s) can have
 * one of 3 formats:
 * <ul>
 * <li>
 * A single column, containing WKT that describes the geometry.
 * </li>
 * <p>
 * <li>
 * Two columns, containing the X and Y coordinate of the point geometry.
 * </li>
 * <p>
 * <li>
 * Three columns, containing the X, Y, and Z coordinate of the point geometry.
 * </li>
 * </ul>
 */
public final class TLcdCSVDataSource implements ILcdDataSource {
  private final String source;
  private final int wktGeometryColumn;
  private final int xPointColumn;
  private final int yPointColumn;
  private final int zPointColumn;
  private final int idColumn;
  private final String separator;
  private final int rowsToSkip;
  private final boolean firstRowContainsNames;
  private final List<String> columnNames;
  private final Charset encoding;
  private final List<ColumnType> types;

  /**
   * Only Builder.build() calls this, after it has normalised negative column indexes to -1 and
   * checked that the geometry columns and types agree. columnNames and types may be null and are
   * stored as given, without copying.
   */
  private TLcdCSVDataSource(String source, int wktGeometryColumn, int xPointColumn, int yPointColumn, int zPointColumn,
                            int idColumn, String separator, int rowsToSkip, boolean firstRowContainsNames, List<String> columnNames,
                            Charset encoding, List<ColumnType> types) {
    Objects.requireNonNull(source, "Source must not be null");
    Objects.requireNonNull(separator, "Separator must not be null");
    Objects.requireNonNull(encoding, "Encoding must not be null");

    this.source = source;
    this.wktGeometryColumn = wktGeometryColumn;
    this.xPointColumn = xPointColumn;
    this.yPointColumn = yPointColumn;
    this.zPointColumn = zPointColumn;
    this.idColumn = idColumn;
    this.separator = separator;
    this.rowsToSkip = rowsToSkip;
    this.firstRowContainsNames = firstRowContainsNames;
    // By the builder's rules this is null exactly when firstRowContainsNames is true, because
    // names() and firstRowContainsNames() each reset the other.
    this.columnNames = columnNames;
    this.encoding = encoding;
    this.types = types;
  }

  /**
   * Never null; both the builder and the constructor reject a null source.
   */
  public String getSource() {
    return source;
  }

  /**
   * Gets the encoding of the CSV document.
   *
   * @return the charset.
   */
  public Charset getEncoding() {
    return encoding;
  }

  /**
   * Gets the character that separates columns in the CSV document.
   * <p>
   * Defaults to a comma (",").
   * </p>
   *
   * @return the String containing the delimiter.
   */
  public String getSeparator() {
    return separator;
  }

  /**
   * Returns whether or not the first row contains the column names.
   *
   * @return whether or not the first row contains the column names.
   */
  public boolean isFirstRowContainsNames() {
    return firstRowContainsNames;
  }

  /**
   * Returns the number of rows to skip in the CSV source. These rows will not be considered for parsing column
   * headers.
   *
   * @return the rows to skip.
   */
  public int getRowsToSkip() {
    return rowsToSkip;
  }

  /**
   * Returns the properties of this object containing the column names.
   *
   * @return column names
   */
  public List<String> getColumnNames() {
    // Null when the names are read from the first row, so callers must check
    // isFirstRowContainsNames() first.
    return columnNames;
  }

  /**
   * Returns the column number of that identifies the object.
   *
   * @return the id column number.
   */
  public int getIDColumn() {
    return idColumn;
  }

  /**
   * Returns the value types of the columns, or {@code null} if the types have
   * not been specified.
   *
   * @return the list of types, or {@code null}.
   */
  public List<ColumnType> getTypes() {
    return types;
  }

  /**
   * Returns the column number of that holds the WKT geometry.
   *
   * @return the column number that holds the WKT geometry
   *         or -1 if no WKT geometry column is specified.
   */
  public int getWKTGeometryColumn() {
    return wktGeometryColumn;
  }

  /**
   * Returns the column number that holds the value for the X coordinate of
   * a point geometry, or -1 if no X coordinates are specified.
   *
   * @return the column number for the X coordinate.
   */
  public int getXPointColumn() {
    return xPointColumn;
  }

  /**
   * Returns the column number that holds the value for the Y coordinate of
   * a point geometry, or -1 if no Y coordinates are specified.
   *
   * @return the column number for the Y coordinate.
   */
  public int getYPointColumn() {
    return yPointColumn;
  }

  /**
   * Returns the column number that holds the value for the Z coordinate of
   * a point geometry, or -1 if no Z coordinates are specified.
   *
   * @return the column number for the Z coordinate.
   */
  public int getZPointColumn() {
    return zPointColumn;
  }

  @Override
  public String getDescription() {
    // The description is the source string itself, so two data sources for one file with different
    // settings describe themselves the same way.
    return source;
  }

  /**
   * The order matters. types() is applied last because it overwrites all four geometry columns
   * from the type list. build() already checked that they match, so the round trip gives back the
   * same indexes.
   */
  public Builder asBuilder() {
    Builder builder = newBuilder().source(source)
                                  .geometry(wktGeometryColumn)
                                  .geometry(xPointColumn, yPointColumn, zPointColumn)
                                  .id(idColumn)
                                  .separator(separator)
                                  .rowsToSkip(rowsToSkip)
                                  .names(columnNames)
                                  .encoding(encoding)
                                  .types(types);
    // names() already sets the flag when columnNames is null; this call keeps the copy consistent
    // either way.
    if (firstRowContainsNames) {
      builder.firstRowContainsNames();
    }
    return builder;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLcdCSVDataSource that = (TLcdCSVDataSource) o;

    if (wktGeometryColumn != that.wktGeometryColumn) {
      return false;
    }
    if (xPointColumn != that.xPointColumn) {
      return false;
    }
    if (yPointColumn != that.yPointColumn) {
      return false;
    }
    if (zPointColumn != that.zPointColumn) {
      return false;
    }
    if (idColumn != that.idColumn) {
      return false;
    }
    if (rowsToSkip != that.rowsToSkip) {
      return false;
    }
    if (firstRowContainsNames != that.firstRowContainsNames) {
      return false;
    }
    if (!source.equals(that.source)) {
      return false;
    }
    if (!separator.equals(that.separator)) {
      return false;
    }
    // Only columnNames and types can be null; source, separator and encoding are checked non-null
    // in the constructor.
    if (columnNames != null ? !columnNames.equals(that.columnNames) : that.columnNames != null) {
      return false;
    }
    if (!encoding.equals(that.encoding)) {
      return false;
    }
    return types != null ? types.equals(that.types) : that.types == null;
  }

  @Override
  public int hashCode() {
    // Uses exactly the fields compared in equals(). Only the nullable lists need a null guard.
    int result = source.hashCode();
    result = 31 * result + wktGeometryColumn;
    result = 31 * result + xPointColumn;
    result = 31 * result + yPointColumn;
    result = 31 * result + zPointColumn;
    result = 31 * result + idColumn;
    result = 31 * result + separator.hashCode();
    result = 31 * result + rowsToSkip;
    result = 31 * result + (firstRowContainsNames ? 1 : 0);
    result = 31 * result + (columnNames != null ? columnNames.hashCode() : 0);
    result = 31 * result + encoding.hashCode();
    result = 31 * result + (types != null ? types.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TLcdCSVDataSource[" + source + "]";
  }

  /**
   * Creates a new builder.
   * <ul>
   * <li>Default separator: ",".</li>
   * <li>Rows to skip: 0.</li>
   * <li>First row contains names: true.</li>
   * </ul>
   *
   * @return The new builder.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    private String source;
    /**
     * -1 means "not specified"; build() turns any negative index into -1.
     */
    private int wktGeometryColumn = -1;
    private int xPointColumn = -1;
    private int yPointColumn = -1;
    private int zPointColumn = -1;
    private int idColumn = -1;
    private String separator = ",";
    private int rowsToSkip = 0;
    private boolean firstRowContainsNames = true;
    private List<String> columnNames;
    private Charset encoding = TLinCSVModelDecoderUtil.DEFAULT_CHARSET;
    private List<ColumnType> types = null;

    private Builder() {
    }

    public Builder source(String source) {
      Objects.requireNonNull(source, "The source must not be null");
      this.source = source;
      return this;
    }

    /**
     * Specifies that this model has a WKT geometry.
     * The geometry is specified in the given column.
     *
     * @param wktGeometryColumn the column index where the WKT geometry is to be found.
     *
     * @return this builder.
     */
    public Builder geometry(int wktGeometryColumn) {
      // A non-negative column switches to WKT mode and clears the point columns. A negative value
      // clears nothing. Example: geometry(1, 2) then geometry(5) gives wkt 5 and x, y, z -1.
      this.wktGeometryColumn = wktGeometryColumn;
      if (this.wktGeometryColumn >= 0) {
        xPointColumn = -1;
        yPointColumn = -1;
        zPointColumn = -1;
      }
      return this;
    }

    /**
     * Specifies that this model has a point geometry.
     * The geometry is specified in the specified X and Y coordinate columns.
     *
     * @param xPointCoordinateColumn the column index where the X coordinates are to be found.
     * @param yPointCoordinateColumn the column index where the Y coordinates are to be found.
     *
     * @return this builder.
     */
    public Builder geometry(int xPointCoordinateColumn, int yPointCoordinateColumn) {
      return geometry(xPointCoordinateColumn, yPointCoordinateColumn, -1);
    }

    /**
     * Specifies that this model has a point geometry.
     * The geometry is specified in the specified X, Y and Z coordinate columns.
     *
     * @param xPointCoordinateColumn the column index where the X coordinates are to be found.
     * @param yPointCoordinateColumn the column index where the Y coordinates are to be found.
     * @param zPointCoordinateColumn the column index where the Z coordinates are to be found.
     *
     * @return this builder.
     */
    public Builder geometry(int xPointCoordinateColumn, int yPointCoordinateColumn, int zPointCoordinateColumn) {
      // WKT is cleared only when both X and Y are non-negative. geometry(3) followed by
      // geometry(-1, 2) keeps WKT column 3 and passes build().
      if (xPointCoordinateColumn >= 0 && yPointCoordinateColumn >= 0) {
        wktGeometryColumn = -1;
      }
      this.xPointColumn = xPointCoordinateColumn;
      this.yPointColumn = yPointCoordinateColumn;
      this.zPointColumn = zPointCoordinateColumn;

      return this;
    }

    /**
     * Specifies the separator used between columns.
     *
     * @param separator the separator.
     *
     * @return this builder.
     */
    public Builder separator(String separator) {
      Objects.requireNonNull(separator, "Separator must not be null");
      this.separator = separator;
      return this;
    }

    /**
     * Specifies the types of the csv columns.
     *
     * @param columnTypes the types of the columns, or {@code null}.
     *
     * @return this builder.
     */
    public Builder types(List<ColumnType> columnTypes) {
      // The geometry columns come from the first position of each geometry type in the list and
      // replace any earlier geometry() call. Example: [STRING, X_COORD, Y_COORD, REAL] gives x 1,
      // y 2, wkt -1, z -1. A later geometry() call with other indexes makes build() fail.
      this.types = columnTypes;
      if (this.types != null) {
        wktGeometryColumn = columnTypes.indexOf(ColumnType.WKT);
        xPointColumn = columnTypes.indexOf(ColumnType.X_COORD);
        yPointColumn = columnTypes.indexOf(ColumnType.Y_COORD);
        zPointColumn = columnTypes.indexOf(ColumnType.Z_COORD);
        if (wktGeometryColumn == -1 && (xPointColumn == -1 || yPointColumn == -1)) {
          throw new IllegalArgumentException(
              "The list of column types should specify the WKT geometry column, "
              + "or the X and Y coordinate column");
        }
      }
      return this;
    }

    /**
     * Specifies the column names.
     * <p>
     * Properties will have these names.
     * Either the names can be specified explicitly with this method, or
     * you can call {@link #firstRowContainsNames()} to read the names from the first data row.
     * </p>
     *
     * @param columnNames the list of names.
     *
     * @return this builder.
     */
    public Builder names(List<String> columnNames) {
      // Passing null switches back to reading names from the first row. Whichever of this and
      // firstRowContainsNames() is called last wins.
      this.columnNames = columnNames;
      this.firstRowContainsNames = this.columnNames == null;
      return this;
    }

    /**
     * Specifies the csv rows that should be skipped while reading the source.
     *
     * @param rowsToSkip the number of rows to skip.
     *
     * @return this builder.
     */
    public Builder rowsToSkip(int rowsToSkip) {
      // No range check. The decoder skips while its count is below this value, so zero or a
      // negative number skips nothing.
      this.rowsToSkip = rowsToSkip;
      return this;
    }

    /**
     * Specifies that the first row contains the property names.
     * <p>
     * The property names will be read from the first data row.
     * Either this, or the names can be specified explicitly with {@link #names(List)}.
     * </p>
     *
     * @return this builder.
     */
    public Builder firstRowContainsNames() {
      this.firstRowContainsNames = true;
      this.columnNames = null;
      return this;
    }

    /**
     * Specifies the encoding to be used while reading the source.
     *
     * @param charset the charset to use.
     *
     * @return this builder
     */
    public Builder encoding(Charset charset) {
      Objects.requireNonNull(charset, "The charset must not be null");
      this.encoding = charset;
      return this;
    }

    /**
     * Specifies the column that identifies the object that is described by the row.
     *
     * @param index the column index of the column identifying an object.
     *
     * @return this builder.
     */
    public Builder id(int index) {
      // -1, the default, means no id column; the index is not validated.
      this.idColumn = index;
      return this;
    }

    /**
     * The checks below change the builder's own fields, so a later build() on the same builder
     * sees the normalised values.
     */
    public TLcdCSVDataSource build() {
      // Validations
      if (wktGeometryColumn < 0) {
        wktGeometryColumn = -1;
      }
      if (xPointColumn < 0) {
        xPointColumn = -1;
      }
      if (yPointColumn < 0) {
        yPointColumn = -1;
      }
      if (zPointColumn < 0) {
        zPointColumn = -1;
      }

      // When types are given, every geometry index must equal the type list's index exactly.
      if (types != null && (types.indexOf(ColumnType.WKT) != wktGeometryColumn
                            || types.indexOf(ColumnType.X_COORD) != xPointColumn
                            || types.indexOf(ColumnType.Y_COORD) != yPointColumn
                            || types.indexOf(ColumnType.Z_COORD) != zPointColumn)) {
        throw new IllegalStateException("The specified column types do not " +
                                        "match with the specified index of the geometry columns." +
                                        " Either use the geometry method to specify the geometry columns, " +
                                        "or use the types method to specify all column types.");

      }

      // Checked only when both are given; names read from the first row are not known until
      // decoding.
      if (types != null && columnNames != null && types.size() != columnNames.size()) {
        throw new IllegalStateException("The number of specified column names does not " +
                                        "match the number of specified column types");
      }

      // Only WKT together with a full X/Y pair is rejected. WKT with only an X or a Z column
      // passes.
      if (wktGeometryColumn != -1 && xPointColumn != -1 && yPointColumn != -1) {
        throw new IllegalStateException("Both the WKT geometry column and the X/Y point coordinate columns are " +
                                        "specified. This is not supported.");
      }

      // The source has no default. It is checked last, so the configuration errors above are
      // reported first.
      if (source == null) {
        throw new IllegalStateException("The source name is not specified");
      }

      return new TLcdCSVDataSource(source, wktGeometryColumn, xPointColumn, yPointColumn, zPointColumn, idColumn,
                                   separator, rowsToSkip, firstRowContainsNames, columnNames, encoding, types);
    }
  }

  /**
   * The types of the columns in a CSV document.
   */
  public enum ColumnType {
    /** Corresponds to type boolean in java */
    BOOLEAN,
    /** Corresponds to type short in java */
    SHORT,
    /** Corresponds to type int in java */
    INTEGER,
    /** Corresponds to type float in java */
    FLOAT,
    /** Corresponds to type double in java */
    REAL,
    /** Corresponds to string in java */
    STRING,
    /** Corresponds to date in java */
    DATE,
    /** Corresponds to time in java */
    TIME,
    /** Corresponds to datetime in java */
    DATE_TIME,
    /** Representation of an X coordinate */
    X_COORD,
    /** Representation of an Y coordinate */
    Y_COORD,
    /** Representation of an Z coordinate */
    Z_COORD,
    /** Representation of a Well known text */
    WKT;

    /**
     * Decodes a CSV data source to a list of column types.
     *
     * @param csvtSource         the data source to decode
     * @param inputStreamFactory the {@link ILcdInputStreamFactory factory} to use for opening the
     *                           data source
     * @param encoding           the encoding with which to read the data
     *
     * @return a list of column types contained in the source.
     *
     * @throws IOException when reading or decoding of the source fails.
     */
    public static List<ColumnType> decodeSource(String csvtSource, ILcdInputStreamFactory inputStreamFactory,
                                                Charset encoding) throws IOException {
      return TLinCSVTUtil.decodeColumnTypes(csvtSource, inputStreamFactory, encoding);
    }
  }
}
