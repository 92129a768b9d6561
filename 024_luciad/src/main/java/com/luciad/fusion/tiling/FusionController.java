package com.luciad.fusion.tiling;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.earth.tile.codec.ImageCodec2;
import com.luciad.fusion.tilestore.TileType;
import com.luciad.internal.fusion.core.FusionConfig;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * Instances are obtained through create(), because the constructor is protected.
 */
public abstract class FusionController {

  /**
   * Creates a new {@link FusionController}.
   *
   * @return a new {@link FusionController}
   */
  public static FusionController create() {
    // Each call returns a new instance, so controllers share no state through this method.
    return new FusionConfig();
  }

  /**
   * Protected constructor, see {@link FusionController#create()}.
   */
  protected FusionController() {
  }

  /**
   * Sets the data model of this controller.
   *
   * @param dataModel the data model
   */
  public abstract void setDataModel(TLcdDataModel dataModel);

  /**
   * Adds the given {@link ImageCodec2} to this controller.
   *
   * @param tile the tile to add
   * @param tt   the type of the tile
   */
  public abstract void addTile(ImageCodec2 tile, TileType tt);

  /**
   * Removes the given {@link ImageCodec2} from this controller.
   *
   * @param tile the tile to remove
   * @param tt   the type of tile to remove
   * @return <code>true</code> if the tile was removed, <code>false</code> otherwise
   */
  public abstract boolean removeTile(ImageCodec2 tile, TileType tt);

  /**
   * Returns the {@link ImageCodec2 ImageCodecs} of the given {@link TileType}.
   *
   * @param type the type of the tiles to be returned
   * @return the tiles of the given type
   */
  public abstract Collection<ImageCodec2> getTiles(TileType type);

  /**
   * Closes this controller.
   *
   * @throws IOException          when closing fails
   * @throws InterruptedException when closing is interrupted
   */
  public abstract void close() throws IOException, InterruptedException;

  /**
   * Returns the current tile count.
   *
   * @return the current tile count.
   */
  public abstract int getTileCount();

  /**
   * Defines the max level for the tile generation.
   *
   * @param maxLevel the maximum level.
   */
  public abstract void setMaxLevel(int maxLevel);

  /**
   * Puts the given property and {@code value}.
   *
   * @param id    the property
   * @param value the value
   */
  public abstract void putProperty(String id, String value);

  /**
   * Removes the properties matching the given {@code properties}.
   *
   * @param properties the properties to remove
   * @return <code>true</code> if a property was removed, <code>false</code> otherwise
   */
  public abstract boolean removeProperties(String... properties);

  /**
   * Returns the collected properties.
   *
   * @return the collected properties
   */
  public abstract Map<String, String> getProperties();
}
