/*
 * Typed accessor wrapper over a generic data object that describes a tiled layout: a tile format
 * string, the tile width and height, a level count, and the row and column counts at level 0. Each
 * getter reads the stored value through getValue with a property constant and casts it. The
 * numeric getters turn an unset (null) value into zero, so callers cannot tell an unset field from
 * an explicit zero. Setters box the primitive and store it with setValue.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSTileSetStructure extends TLcdDataObject {

  /**
   * Each constant picks a property by its position in the type's declared property list, so the
   * indices 0 to 5 must stay in the same order as that list.
   */
  public static final TLcdDataProperty TILE_FORMAT_PROPERTY = TLinLTSDataTypes.TileSetStructureType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty TILE_WIDTH_PROPERTY = TLinLTSDataTypes.TileSetStructureType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty TILE_HEIGHT_PROPERTY = TLinLTSDataTypes.TileSetStructureType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty LEVEL_COUNT_PROPERTY = TLinLTSDataTypes.TileSetStructureType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty LEVEL_0_ROW_COUNT_PROPERTY = TLinLTSDataTypes.TileSetStructureType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty LEVEL_0_COLUMN_COUNT_PROPERTY = TLinLTSDataTypes.TileSetStructureType.getDeclaredProperties().get(5);

  public TLinLTSTileSetStructure() {
    this(TLinLTSDataTypes.TileSetStructureType);
  }

  public TLinLTSTileSetStructure(TLcdDataType aType) {
    super(aType);
  }

  public String getTileFormat() {
    return (String) getValue(TILE_FORMAT_PROPERTY);
  }

  public void setTileFormat(String aValue) {
    setValue(TILE_FORMAT_PROPERTY, aValue);
  }

  public int getTileWidth() {
    Integer result = (Integer) getValue(TILE_WIDTH_PROPERTY);
    if (result == null) {
      return 0;
    } else {
      return result;
    }
  }

  public void setTileWidth(int aValue) {
    setValue(TILE_WIDTH_PROPERTY, aValue);
  }

  public int getTileHeight() {
    Integer result = (Integer) getValue(TILE_HEIGHT_PROPERTY);
    if (result == null) {
      return 0;
    } else {
      return result;
    }
  }

  public void setTileHeight(int aValue) {
    setValue(TILE_HEIGHT_PROPERTY, aValue);
  }

  public int getLevelCount() {
    Integer result = (Integer) getValue(LEVEL_COUNT_PROPERTY);
    if (result == null) {
      return 0;
    } else {
      return result;
    }
  }

  public void setLevelCount(int aValue) {
    setValue(LEVEL_COUNT_PROPERTY, aValue);
  }

  /**
   * Row and column counts are held as Long, not Integer; the setter boxes a long, so the cast here
   * matches values written through this class.
   */
  public long getLevel0RowCount() {
    Long result = (Long) getValue(LEVEL_0_ROW_COUNT_PROPERTY);
    if (result == null) {
      return 0L;
    } else {
      return result;
    }
  }

  public void setLevel0RowCount(long aValue) {
    setValue(LEVEL_0_ROW_COUNT_PROPERTY, aValue);
  }

  public long getLevel0ColumnCount() {
    Long result = (Long) getValue(LEVEL_0_COLUMN_COUNT_PROPERTY);
    if (result == null) {
      return 0L;
    } else {
      return result;
    }
  }

  public void setLevel0ColumnCount(long aValue) {
    setValue(LEVEL_0_COLUMN_COUNT_PROPERTY, aValue);
  }

}
