package com.luciad.format.e57;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.metadata.FormatMetadata;
import com.luciad.internal.format.e57.lidar.TLinE57DataSource;
import com.luciad.internal.format.las.PointCloudMetadata;
import com.luciad.model.DataSourceProvider;
import com.luciad.model.ModelSource;
import com.luciad.util.NumericRange;
import com.luciad.util.ILcdInterval;

import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>Metadata associated with an E57 source.</p>
 */
public class E57Metadata extends FormatMetadata implements PointCloudMetadata, DataSourceProvider<ModelSource> {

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
  private final Map<TLcdDataProperty, NumericRange> propertyInfos;
  private final Instant timeStamp;

  public E57Metadata(String source, String version, String sourceName, long size, Instant timeStamp, TLcdDataType dataType, Map<TLcdDataProperty, NumericRange> propertyInfos) {
    super(source, EMPTY, version, dataType.getDataModel());
    this.dataSource = new TLinE57DataSource(source);
    this.sourceName = sourceName;
    this.size = size;
    this.timeStamp = timeStamp;
    this.dataType = dataType;
    this.propertyInfos = new HashMap<>(propertyInfos);
  }

  public ModelSource getDataSource() {
    return dataSource;
  }

  public Set<TLcdDataType> getModelTypes() {
    return Collections.singleton(dataType);
  }

  public ILcdInterval getPropertyInfo(TLcdDataProperty aProperty) {
    return (ILcdInterval) propertyInfos.get(aProperty);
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
