/*
 * Extends bounded, cacheable earth tiles with a creation date, a data-free minimal tile and an
 * outdated check.
 */
package com.luciad.internal.earth.tileset;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.shape.ILcdBounded;
import com.luciad.util.ILcdCache;

import java.util.Date;

public interface ILinEarthTile extends ILcdBounded, ILcdCache {

  public Date getCreationDate();

  public ALcdEarthTile getMinimalTile();

  public boolean isOutDated();
}
