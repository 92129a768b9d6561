/*
 * Immutable description of how to read one CSV source: geometry column indices (-1 for none), id
 * column, separator, rows to skip, header flag, column names, encoding and column types. Instances
 * come from CsvDataSourceBuilder, and asBuilder turns one back into a builder for changes. equals
 * and hashCode use all thirteen fields, so two sources configured alike are interchangeable as
 * keys.
 */
package com.luciad.format.csv;

import com.luciad.model.ILcdDataSource;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Objects;

/**
 * A descriptor for a CSV model.
 *
 * @see TLcdCSVModelDecoder
 */
public final class TLcdCSVDataSource implements ILcdDataSource {
  private final String source;
  private final int wktGeometryColumn;
  private final int geoJsonGeometryColumn;
  private final int xPointColumn;
  private final int yPointColumn;
  private final int zPointColumn;
  private final int idColumn;
  private final String separator;
  private final int rowsToSkip;
  private final boolean firstRowContainsNames;
  private final List<String> columnNames;
  private final Charset encoding;
  private final List<CsvColumnType> types;

  /**
   * Package-private and used by CsvDataSourceBuilder.build. The lists are stored as passed, so
   * later changes to them show through the getters.
   */
  TLcdCSVDataSource(String source,
                    int wktGeometryColumn,
                    int geoJsonGeometryColumn,
                    int xPointColumn,
                    int yPointColumn,
                    int zPointColumn,
                    int idColumn,
                    String separator,
                    int rowsToSkip,
                    boolean firstRowContainsNames,
                    List<String> columnNames,
                    Charset encoding,
                    List<CsvColumnType> types) {
    // Only these three must be non-null; columnNames and types may be null to mean "not given".
    Objects.requireNonNull(source, "Source must not be null");
    Objects.requireNonNull(separator, "Separator must not be null");
    Objects.requireNonNull(encoding, "Encoding must not be null");
    this.source = source;
    this.wktGeometryColumn = wktGeometryColumn;
    this.geoJsonGeometryColumn = geoJsonGeometryColumn;
    this.xPointColumn = xPointColumn;
    this.yPointColumn = yPointColumn;
    this.zPointColumn = zPointColumn;
    this.idColumn = idColumn;
    this.separator = separator;
    this.rowsToSkip = rowsToSkip;
    this.firstRowContainsNames = firstRowContainsNames;
    this.columnNames = columnNames;
    this.encoding = encoding;
    this.types = types;
  }

  public String getSource() {
    return source;
  }

  public Charset getEncoding() {
    return encoding;
  }

  public String getSeparator() {
    return separator;
  }

  public boolean isFirstRowContainsNames() {
    return firstRowContainsNames;
  }

  public int getRowsToSkip() {
    return rowsToSkip;
  }

  public List<String> getColumnNames() {
    return columnNames;
  }

  /**
   * Returns -1 when no id column was set, which is the builder's default.
   */
  public int getIDColumn() {
    return idColumn;
  }

  public List<CsvColumnType> getTypes() {
    return types;
  }

  public int getWKTGeometryColumn() {
    return wktGeometryColumn;
  }

  public int getGeoJsonGeometryColumn() {
    return geoJsonGeometryColumn;
  }

  public int getXPointColumn() {
    return xPointColumn;
  }

  public int getYPointColumn() {
    return yPointColumn;
  }

  public int getZPointColumn() {
    return zPointColumn;
  }

  @Override
  public String getDescription() {
    return source;
  }

  /**
   * setTypes comes last so that it re-derives the geometry columns from the types. build had
   * already checked that they match, so the result is the same. setColumnNames resets the header
   * flag from whether the names are null, which is why the flag is restored separately below.
   */
  public CsvDataSourceBuilder asBuilder() {
    CsvDataSourceBuilder builder = newBuilder()
        .setSource(source)
        .setWktGeometryColumn(wktGeometryColumn)
        .setGeoJsonGeometryColumn(geoJsonGeometryColumn)
        .setPointColumns(xPointColumn, yPointColumn, zPointColumn)
        .setIdColumn(idColumn)
        .setSeparator(separator)
        .setRowsToSkip(rowsToSkip)
        .setColumnNames(columnNames)
        .setEncoding(encoding)
        .setTypes(types);
    if (firstRowContainsNames) {
      // useFirstRowAsNames also drops any column names, since a header row supplies them.
      builder.useFirstRowAsNames();
    }
    return builder;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Uses exact class equality rather than instanceof, so subclasses never compare equal.
    if (o == null || getClass() != o.getClass()) return false;

    TLcdCSVDataSource that = (TLcdCSVDataSource) o;

    if (wktGeometryColumn != that.wktGeometryColumn) return false;
    if (geoJsonGeometryColumn != that.geoJsonGeometryColumn) return false;
    if (xPointColumn != that.xPointColumn) return false;
    if (yPointColumn != that.yPointColumn) return false;
    if (zPointColumn != that.zPointColumn) return false;
    if (idColumn != that.idColumn) return false;
    if (rowsToSkip != that.rowsToSkip) return false;
    if (firstRowContainsNames != that.firstRowContainsNames) return false;
    if (!source.equals(that.source)) return false;
    if (!separator.equals(that.separator)) return false;
    // Null-aware comparison, because columnNames and types may be null while the other reference
    // fields cannot be.
    if (columnNames != null ? !columnNames.equals(that.columnNames) : that.columnNames != null) return false;
    if (!encoding.equals(that.encoding)) return false;
    return types != null ? types.equals(that.types) : that.types == null;
  }

  @Override
  public int hashCode() {
    // Folds the fields in the usual 31-multiplier pattern, using the same fields equals compares,
    // and counts null lists as 0.
    int result = source.hashCode();
    result = 31 * result + wktGeometryColumn;
    result = 31 * result + geoJsonGeometryColumn;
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
    // Shows only the source, so two sources that differ only in settings print the same.
    return "TLcdCSVDataSource[" + source + "]";
  }

  /**
   * Creates a builder for the {@code TLcdCSVDataSource} class.
   *
   * @return a new builder.
   */
  public static CsvDataSourceBuilder newBuilder() {
    // Each call returns a fresh builder with default settings: comma separator, header row used as
    // names, and no geometry columns.
    return new CsvDataSourceBuilder();
  }
}
