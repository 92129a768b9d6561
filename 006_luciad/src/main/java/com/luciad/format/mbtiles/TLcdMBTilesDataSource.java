package com.luciad.format.mbtiles;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.model.ILcdDataSource;
import com.luciad.shape.ILcdBounds;

import java.util.Objects;

/**
 * <p>A data source encapsulating an MBTiles set.</p>
 *
 * <p>This class provides metadata about the MBTiles set and can be used to query if the set is
 * compatible with the {@link TLcdMBTilesModelDecoder} or to pass to the
 * {@link TLcdMBTilesModelDecoder#decodeSource(ILcdDataSource) decode} method of that decoder to get an
 * {@link com.luciad.model.ILcdModel} in return.</p>
 *
 * <p>To obtain an instance of a data source, use the {@link TLcdMBTilesModelDecoder#listDataSources(String)}
 * method of the decoder.</p>
 */
public class TLcdMBTilesDataSource implements ILcdDataSource {

  private final String source;
  private final String name;
  private final String description;
  private final TileDataType dataType;
  private final SourceType sourceType;
  private final ILcdBounds dataBounds;

  /**
   * Jackson maps JSON properties by name, but TLcdMBTilesModelDecoder also registers this
   * constructor as the DataSourceFactory supplier, so its parameter order (source, name,
   * description, dataType, dataBounds, sourceType) is part of that contract.
   */
  @JsonCreator
  TLcdMBTilesDataSource(@JsonProperty("source") String aSource,
                        @JsonProperty("name") String aName,
                        @JsonProperty("description") String aDescription,
                        @JsonProperty("dataType") TileDataType aDataType,
                        @JsonProperty("dataBounds") ILcdBounds aDataBounds,
                        @JsonProperty("sourceType") SourceType asSourceType) {
    this.source = aSource;
    this.name = aName;
    this.description = aDescription;
    this.dataType = aDataType;
    this.dataBounds = aDataBounds;
    this.sourceType = asSourceType;
  }

  @Override
  public String getDescription() {
    return description;
  }

  /**
   * Returns the location of the MBTiles set the source represents.
   *
   * @return the location of the MBTiles set the source represents
   */
  public String getSource() {
    return source;
  }

  /**
   * Returns the name of the content in the MBTiles set, used as the display name of the model created from it
   *
   * @return the name of the content in the MBTiles set
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the data type of the MBTiles set
   *
   * @return the data type of the MBTiles set
   */
  public TileDataType getDataType() {
    return dataType;
  }

  /**
   * Returns the source type this source wraps
   * @return the source type this source wraps
   */
  public SourceType getSourceType() {
    return sourceType;
  }

  /**
   * Returns the bounds of the MBTiles set
   *
   * @return the bounds of the MBTiles set
   */
  ILcdBounds getDataBounds() {
    return dataBounds;
  }

  /**
   * Returns whether this source is supported by the <c>MBTiles</c> format.
   *
   * @return whether this source is supported by the <c>MBTiles</c> format.
   */
  @JsonIgnore
  public boolean isSupported() {
    // Only the two listed data types count as supported; a null data type is unsupported.
    return dataType == TileDataType.IMAGE_TILES || dataType == TileDataType.VECTOR_TILES;
  }

  /**
   * Returns a message describing why this data source is not compatible with the MBTiles format.
   *
   * @return a message describing incompatibilities
   */
  String getUnsupportedReason() {
    StringBuilder builder = new StringBuilder();
    if (!isSupported()) {
      builder.append("Data type '").append(dataType).append("' is not supported\n");
    }
    // The builder is empty only when the source is supported, so callers still get non-empty text.
    if (builder.length() == 0) {
      builder.append("Unknown reason");
    }
    return builder.toString();
  }


  @Override
  public String toString() {
    return TLcdMBTilesDataSource.class.getSimpleName() + "[" + source + ":" + description + "]";
  }

  /**
   * Equality compares dataType, description, source and sourceType only. Two sources that differ
   * just in name or dataBounds are equal, and hashCode must keep hashing these same four fields.
   */
  @Override
  public boolean equals( Object o ) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLcdMBTilesDataSource that = (TLcdMBTilesDataSource) o;

    if (!Objects.equals(dataType, that.dataType)) {
      return false;
    }
    if (!Objects.equals(description, that.description)) {
      return false;
    }
    if (!Objects.equals(source, that.source)) {
      return false;
    }
    if(!Objects.equals(sourceType, that.sourceType)){
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same four fields as equals, combined with multiplier 31; a null field contributes
    // 0.
    int result = description != null ? description.hashCode() : 0;
    result = 31 * result + (source != null ? source.hashCode() : 0);
    result = 31 * result + (dataType != null ? dataType.hashCode() : 0);
    result = 31 * result + (sourceType != null ? sourceType.hashCode() : 0);
    return result;
  }

}
