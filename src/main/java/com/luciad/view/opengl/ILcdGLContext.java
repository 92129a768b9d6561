/*
 * Bundles what a painter needs while painting one layer in one view. The model-to-world
 * transformation places points, the path factory turns shapes into paths, the exaggerator scales
 * heights, and the per-requester cache lets computed results be reused instead of rebuilt.
 */
package com.luciad.view.opengl;

import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdCache;

/**
 * What a painter needs to know about where it paints: the view and the layer, the transformation
 * from model to world coordinates, how paths are built between points, and how altitudes are
 * exaggerated.
 */
public interface ILcdGLContext {

  ILcdGLView getView();

  ILcdGLLayer getLayer();

  /**
   * @return the transformation from the layer's model coordinates to the view's world coordinates
   */
  ILcdModelXYZWorldTransformation getModelXYZWorldTransformation();

  /**
   * @return how lines between two model points are built (e.g. along geodesics) in this context
   */
  ILcdGLPathFactory getPathFactory();

  ILcdGLAltitudeExaggerator getAltitudeExaggerator();

  /**
   * @return a cache, kept by the view, in which the given requester keeps what it computed for
   *         this context
   */
  ILcdCache getCache(Object aCacheRequester);
}
