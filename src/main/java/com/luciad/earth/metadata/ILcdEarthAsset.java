package com.luciad.earth.metadata;

import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

import java.util.Date;

/**
 * This interface represents a data asset (e.g. an imagery file or a
 * terrain mesh).
 */
public interface ILcdEarthAsset extends ILcdBounded, Comparable {

  /**
   * Returns the source name of the data file.
   *
   * @return the source name.
   */
  public String getSourceName();

  /**
   * Returns the model decoder used to load the asset data.
   *
   * @return the model decoder.
   */
  public ILcdModelDecoder getModelDecoder();

  /**
   * Returns the bounds of the data in the asset.
   *
   * @return the bounds.
   */
  public ILcdBounds getBounds();

  /**
   * Returns the coverage type that is described by the data of this asset.
   *
   * @return the coverage type.
   */
  public ILcdEarthTileSetCoverage.CoverageType getCoverageType();

  /**
   * Return the modification date of the file that represents this asset.
   *
   * @return File modification date
   */
  public Date getModificationDate();
}
