/*
 * Holds the metadata of one E57 source. The constructor hands the source, the EMPTY type name and
 * the version to the data model descriptor, together with the data model of the given data type.
 * It also wraps the source in a data source and keeps its own copy of the property ranges, which
 * the getters return unchanged.
 */
package com.luciad.format.e57;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.e57.lidar.TLinE57DataSource;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDescriptor;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;

import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>Metadata associated with an E57 source.</p>
 */
public class TLcdE57ModelDescriptor extends TLcdDataModelDescriptor implements ILcdDataSourceModelDescriptor<ILcdDataSource> {

  public static final String EMPTY = "";

  public static final String ROW_INDEX = "RowIndex";
  public static final String COLUMN_INDEX = "ColumnIndex";
  public static final String RETURN_INDEX = "ReturnIndex";
  public static final String RETURN_COUNT = "ReturnCount";
  public static final String TIME_STAMP = "TimeStamp";

  private final TLinE57DataSource dataSource;
  private final String sourceName;
  private final long size;
  private final TLcdDataType dataType;
  private final Map<TLcdDataProperty, TLcdInterval> propertyInfos;
  private final Instant timeStamp;

  /**
   * A null dataType or propertyInfos fails here with a NullPointerException, from getDataModel or
   * from the HashMap copy.
   */
  public TLcdE57ModelDescriptor(String source, String version, String sourceName, long size, Instant timeStamp, TLcdDataType dataType, Map<TLcdDataProperty, TLcdInterval> propertyInfos) {
    super(source, EMPTY, version, dataType.getDataModel());
    this.dataSource = new TLinE57DataSource(source);
    this.sourceName = sourceName;
    this.size = size;
    this.timeStamp = timeStamp;
    this.dataType = dataType;
    // Copied so that later changes to the caller's map don't alter the ranges this descriptor
    // reports.
    this.propertyInfos = new HashMap<>(propertyInfos);
  }

  public ILcdDataSource getDataSource() {
    return dataSource;
  }

  public Set<TLcdDataType> getModelTypes() {
    // An immutable one-element set, so the model has exactly this one type.
    return Collections.singleton(dataType);
  }

  public ILcdInterval getPropertyRange(TLcdDataProperty aProperty) {
    // Null for a property that had no entry in the constructor's map.
    return propertyInfos.get(aProperty);
  }

  public TLcdDataType getDataType() {
    return dataType;
  }

  public String getSourceName() {
    return sourceName;
  }

  public long getSize() {
    return size;
  }

  public Instant getTimeStamp() {
    return timeStamp;
  }
}
