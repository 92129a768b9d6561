package com.luciad.fusion.tilestore.model.vector;

import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;

import java.util.Collection;

/**
 * An <code>ILfnTiledSurface</code> represents a tiled surface containing a set of outlines and a collection of fill
 * surfaces.
 *
 * @see com.luciad.shape.ILcdSurface
 * @see com.luciad.shape.ILcdShapeList
 * @see com.luciad.shape.ILcdShape
 */
public interface ILfnTiledSurface extends ILcdShape {
  /**
   * Returns the outlines of this tiled surface.
   *
   * @return a collection with the outlines
   */
  Collection<? extends ILcdShapeList> getOutlines();

  /**
   * Returns the fills of this tiled surface.
   *
   * @return a collection with the fill surfaces
   */
  Collection<? extends ILcdSurface> getFills();
}
