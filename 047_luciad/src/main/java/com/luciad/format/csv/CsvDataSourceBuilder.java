/*
 * Collects the settings for a CSV data source in mutable fields and turns them into an immutable
 * TLcdCSVDataSource in build. A column index of -1 means "no column". The WKT, GeoJSON and X/Y
 * point geometry settings exclude one another: setting one of them to a valid index clears the
 * others. setTypes instead derives every geometry index from the positions of the types in its
 * list. build normalizes negative indices, checks that the indices agree with the types, the names
 * count and the exclusivity rules, and then requires a source.
 */
package com.luciad.format.csv;

import com.luciad.internal.format.csv.CsvDataSourceFactory;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Objects;

/**
 * A builder for the {@link TLcdCSVDataSource} class.
 */
public final class CsvDataSourceBuilder {

  private String sourceName;
  /**
   * The default of -1 means no such column; build turns any other negative value into -1 as well.
   */
  private int wktGeometryColumn = -1;
  private int geoJsonGeometryColumn = -1;
  private int xPointColumn = -1;
  private int yPointColumn = -1;
  private int zPointColumn = -1;
  private int idColumn = -1;
  private String separator = ",";
  private int rowsToSkip = 0;
  /**
   * Stays true while no explicit names are set. setColumnNames with a non-null list turns it off,
   * and with null turns it back on.
   */
  private boolean firstRowContainsNames = true;
  private List<String> columnNames;
  private Charset encoding = CsvDataSourceFactory.utf8;
  private List<CsvColumnType> types = null;

  /**
   * Package-private, so callers get instances through TLcdCSVDataSource.newBuilder or asBuilder.
   */
  CsvDataSourceBuilder() {
  }

  public CsvDataSourceBuilder setSource( String aSource ) {
    Objects.requireNonNull( aSource, "The source must not be null" );
    sourceName = aSource;
    return this;
  }

  public CsvDataSourceBuilder setWktGeometryColumn( int aWktGeometryColumn ) {
    wktGeometryColumn = aWktGeometryColumn;
    // Only a non-negative index clears the other geometry settings. Passing -1 drops the WKT
    // column and leaves GeoJSON or point columns untouched.
    if( wktGeometryColumn >=0 ){
      geoJsonGeometryColumn = -1;
      xPointColumn = -1;
      yPointColumn = -1;
      zPointColumn = -1;
    }
    return this;
  }

  public CsvDataSourceBuilder setGeoJsonGeometryColumn( int aGeoJsonGeometryColumn ) {
    geoJsonGeometryColumn = aGeoJsonGeometryColumn;
    if(geoJsonGeometryColumn >= 0){
      wktGeometryColumn = -1;
      xPointColumn = -1;
      yPointColumn = -1;
      zPointColumn = -1;
    }
    return this;
  }

  public CsvDataSourceBuilder setXYPointColumns( int anXPointColumn, int aYPointColumn ) {
    return setPointColumns( anXPointColumn, aYPointColumn, -1 );
  }

  public CsvDataSourceBuilder setPointColumns( int anXPointColumn, int aYPointColumn, int aZPointColumn ) {
    // The other geometry kinds are cleared only when both X and Y are valid, and Z alone does not
    // count. For example, setPointColumns(0, -1, 2) keeps an earlier WKT column.
    if(anXPointColumn >= 0 && aYPointColumn >=0){
      wktGeometryColumn = -1;
      geoJsonGeometryColumn = -1;
    }
    xPointColumn = anXPointColumn;
    yPointColumn = aYPointColumn;
    zPointColumn = aZPointColumn;
    return this;
  }

  public CsvDataSourceBuilder setSeparator( String aSeparator ) {
    Objects.requireNonNull( aSeparator, "Separator must not be null" );
    separator = aSeparator;
    return this;
  }

  public CsvDataSourceBuilder setTypes( List<CsvColumnType> aTypes ) {
    types = aTypes;
    if(types != null){
      // Derive the geometry columns from the types, overriding the specified columns.
      wktGeometryColumn = types.indexOf( CsvColumnType.WKT );
      geoJsonGeometryColumn = types.indexOf( CsvColumnType.GEO_JSON );
      // A single XY_COORD column holds both coordinates, so X and Y share its index. For example,
      // types [STRING, XY_COORD] give x = y = 1.
      if(types.indexOf( CsvColumnType.XY_COORD ) > -1){
        xPointColumn = types.indexOf( CsvColumnType.XY_COORD );
        yPointColumn = types.indexOf( CsvColumnType.XY_COORD );
      } else {
        xPointColumn = types.indexOf( CsvColumnType.X_COORD );
        yPointColumn = types.indexOf( CsvColumnType.Y_COORD );
      }
      zPointColumn = types.indexOf( CsvColumnType.Z_COORD );
      // The list must hold at least one complete geometry kind. Passing null removes the types but
      // keeps the current columns.
      if(wktGeometryColumn == -1 && ((xPointColumn == -1) || (yPointColumn == -1)) && geoJsonGeometryColumn == -1){
        throw new IllegalArgumentException("The list of column types should specify the WKT geometry column, the GeoJson geometry column, or the X and Y coordinate column");
      }
    }
    return this;
  }


  public CsvDataSourceBuilder setColumnNames( List<String> aColumnNames ) {
    columnNames = aColumnNames;
    firstRowContainsNames = columnNames == null;
    return this;
  }

  public CsvDataSourceBuilder setRowsToSkip( int aRowsToSkip ) {
    rowsToSkip = aRowsToSkip;
    return this;
  }

  public CsvDataSourceBuilder useFirstRowAsNames() {
    firstRowContainsNames = true;
    columnNames = null;
    return this;
  }

  public CsvDataSourceBuilder setEncoding( Charset aEncoding ) {
    Objects.requireNonNull( aEncoding, "The charset must not be null" );
    encoding = aEncoding;
    return this;
  }

  public CsvDataSourceBuilder setIdColumn( int aIdColumn ) {
    idColumn = aIdColumn;
    return this;
  }

  public TLcdCSVDataSource build(){
    // Normalizing to -1 lets the index checks below compare directly with indexOf, which reports
    // absence as -1. For example, a WKT column of -5 becomes -1.
    if ( wktGeometryColumn < 0 ){
      wktGeometryColumn = -1;
    }
    if ( geoJsonGeometryColumn < 0 ){
      geoJsonGeometryColumn = -1;
    }
    if ( xPointColumn < 0 ){
      xPointColumn = -1;
    }
    if ( yPointColumn < 0 ){
      yPointColumn = -1;
    }
    if ( zPointColumn < 0 ){
      zPointColumn = -1;
    }

    // Each geometry index must equal its type's position in the list, and X and Y may match either
    // X_COORD or XY_COORD. For example, types [WKT, STRING] with setWktGeometryColumn(1) fail
    // because indexOf(WKT) is 0.
    if(types != null && (types.indexOf( CsvColumnType.WKT ) != wktGeometryColumn ||
      types.indexOf( CsvColumnType.GEO_JSON ) != geoJsonGeometryColumn ||
      ((types.indexOf( CsvColumnType.X_COORD ) != xPointColumn) &&
        (types.indexOf( CsvColumnType.XY_COORD) != xPointColumn )) ||
      ((types.indexOf( CsvColumnType.Y_COORD ) != yPointColumn) &&
        (types.indexOf( CsvColumnType.XY_COORD) != yPointColumn)) ||
      (types.indexOf( CsvColumnType.Z_COORD ) != zPointColumn))
        ){
      throw new IllegalStateException("The specified column types do not match with the specified index of the " +
        "geometry columns. Either use the geometry method to specify the geometry columns, or use the types method " +
        "to specify all column types.");
    }

    if(types != null && columnNames != null && types.size() != columnNames.size()){
      throw new IllegalStateException("The number of specified column names does not match the number of specified column types");
    }

    // The setters already clear the other geometry kinds, so these three checks catch a type list
    // that holds more than one kind, such as both WKT and X_COORD/Y_COORD.
    if(wktGeometryColumn != -1 && xPointColumn != -1 && yPointColumn != -1){
      throw new IllegalStateException("Both the WKT geometry column and the X/Y point coordinate columns are " +
        "specified. This is not supported.");
    }

    if(geoJsonGeometryColumn != -1 && xPointColumn != -1 && yPointColumn != -1){
      throw new IllegalStateException("Both the GeoJson geometry column and the X/Y point coordinate columns are " +
        "specified. This is not supported.");
    }

    if(geoJsonGeometryColumn != -1 && wktGeometryColumn != -1){
      throw new IllegalStateException("Both the GeoJson geometry column and the WKT geometry column are " +
        "specified. This is not supported.");
    }

    // The source is checked last, so column errors are reported before a missing source.
    if ( sourceName == null ){
      throw new IllegalStateException( "The source name is not specified" );
    }
    return new TLcdCSVDataSource(
        sourceName,
        wktGeometryColumn,
        geoJsonGeometryColumn,
        xPointColumn,
        yPointColumn,
        zPointColumn,
        idColumn,
        separator,
        rowsToSkip,
        firstRowContainsNames,
        columnNames,
        encoding,
        types);
  }


}
