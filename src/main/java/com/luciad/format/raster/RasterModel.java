package com.luciad.format.raster;

import com.luciad.shape.ILcdBounded;
import com.luciad.util.Cache;

/**
 * This interface defines a raster model. It is possible to have multiple
 * resolution levels.
 * <p>&nbsp;</p>
 * 
 */
public interface RasterModel extends ILcdBounded, Cache {

  /**
   * Returns the number of available levels.
   *
   * @return the number of available levels.
   */
  int getLevelCount();

  /**
   * Retrieves a raster level.
   *
   * @param level the level number.
   * @return the level.
   */
  RasterLevel getLevel(int level);

}
