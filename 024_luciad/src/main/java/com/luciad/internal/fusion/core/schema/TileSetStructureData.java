package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for tileSetStructure complex type.
 */
public class TileSetStructureData extends TLcdDataObject {

  /**
   * Bound by tileSetStructureType's declared order, baseUrl at 0 through indexOffset at 5;
   * reordering the type rebinds them silently.
   */
  public static final TLcdDataProperty BASE_URL = LtsDataModel.tileSetStructureType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty TILE_WIDTH = LtsDataModel.tileSetStructureType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty TILE_HEIGHT = LtsDataModel.tileSetStructureType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty LEVEL_COUNT = LtsDataModel.tileSetStructureType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty TILE_BYTES = LtsDataModel.tileSetStructureType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty INDEX_OFFSET = LtsDataModel.tileSetStructureType.getDeclaredProperties().get(5);

  public TileSetStructureData() {
    this(LtsDataModel.tileSetStructureType);
  }

  public TileSetStructureData(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the baseUrl property.
   */
  public String getBaseUrl() {
    return (String) getValue(BASE_URL);
  }

  /**
   * Sets the value of the baseUrl property.
   */
  public void setBaseUrl(String aValue) {
    setValue(BASE_URL, aValue);
  }

  /**
   * Gets the value of the tileWidth property.
   */
  public int getTileWidth() {
    // A missing width reads as 0; anything that divides or sizes by it has to treat 0 as absent.
    Integer value = (Integer) getValue(TILE_WIDTH);
    return value == null ? 0 : value;
  }

  /**
   * Sets the value of the tileWidth property.
   */
  public void setTileWidth(int aValue) {
    setValue(TILE_WIDTH, aValue);
  }

  /**
   * Gets the value of the tileHeight property.
   */
  public int getTileHeight() {
    Integer value = (Integer) getValue(TILE_HEIGHT);
    return value == null ? 0 : value;
  }

  /**
   * Sets the value of the tileHeight property.
   */
  public void setTileHeight(int aValue) {
    setValue(TILE_HEIGHT, aValue);
  }

  /**
   * Gets the value of the levelCount property.
   */
  public int getLevelCount() {
    // A missing level count reads as 0, the same as a stored 0.
    Integer value = (Integer) getValue(LEVEL_COUNT);
    return value == null ? 0 : value;
  }

  /**
   * Sets the value of the levelCount property.
   */
  public void setLevelCount(int aValue) {
    setValue(LEVEL_COUNT, aValue);
  }

  /**
   * Gets the value of the tileBytes property.
   */
  public long getTileBytes() {
    // tileBytes and indexOffset are Long properties, so they may exceed int range; the setters box
    // long to match this cast.
    Long value = (Long) getValue(TILE_BYTES);
    return value == null ? 0 : value;
  }

  /**
   * Sets the value of the tileBytes property.
   */
  public void setTileBytes(long aValue) {
    setValue(TILE_BYTES, aValue);
  }

  /**
   * Gets the value of the indexOffset property.
   */
  public long getIndexOffset() {
    Long value = (Long) getValue(INDEX_OFFSET);
    // A missing offset reads as 0, which is also a usable offset, so absence cannot be detected
    // through this getter.
    return value == null ? 0 : value;
  }

  /**
   * Sets the value of the indexOffset property.
   */
  public void setIndexOffset(long aValue) {
    setValue(INDEX_OFFSET, aValue);
  }

}
