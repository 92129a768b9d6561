/*
 * Immutable holder that bundles one view's inputs for a GeometryGenerationStrategy; the
 * constructor accepts nulls, and isValid is the check a caller such as DefaultGeometryStrategy
 * makes before reading anything.
 */
package com.luciad.internal.view.lightspeed.painter.raster.geometry;

import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

/**
 * The inputs of one geometry generation: the raster mosaic, the view's world reference and
 * transformation, the terrain elevation and exaggeration, and the margin around the view that is
 * still covered.
 */
public class GeometryParams {

  private final ALcdMultilevelImageMosaic mosaic;
  private final ILcdXYZWorldReference worldReference;
  private final ALspViewXYZWorldTransformation viewXYZWorldTransformation;
  private final double elevation;
  private final double altitudeExaggerationFactor;
  /**
   * Passed with the view transformation to TLinFrustumUtil to build the frustum in which
   * DefaultGeometryStrategy looks for tiles.
   */
  private final double relativeMargin;
  /**
   * Texels per view pixel that a level must reach on every visible tile before
   * DefaultGeometryStrategy stops at it; a higher value selects finer levels.
   */
  private final double levelSwitchFactor;

  /**
   * Stores the values as given, without checks; the mosaic and transformation objects are shared
   * with the caller.
   */
  public GeometryParams(ALcdMultilevelImageMosaic aMosaic,
                        ILcdXYZWorldReference aWorldReference,
                        ALspViewXYZWorldTransformation aViewXYZWorldTransformation,
                        double aElevation,
                        double aAltitudeExaggerationFactor,
                        double aRelativeMargin,
                        double aLevelSwitchFactor) {
    mosaic = aMosaic;
    worldReference = aWorldReference;
    viewXYZWorldTransformation = aViewXYZWorldTransformation;
    elevation = aElevation;
    altitudeExaggerationFactor = aAltitudeExaggerationFactor;
    relativeMargin = aRelativeMargin;
    levelSwitchFactor = aLevelSwitchFactor;
  }

  public ALcdMultilevelImageMosaic getMosaic() {
    return mosaic;
  }

  public ILcdXYZWorldReference getWorldReference() {
    return worldReference;
  }

  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    return viewXYZWorldTransformation;
  }

  public double getElevation() {
    return elevation;
  }

  public double getAltitudeExaggerationFactor() {
    return altitudeExaggerationFactor;
  }

  public double getRelativeMargin() {
    return relativeMargin;
  }

  public double getLevelSwitchFactor() {
    return levelSwitchFactor;
  }

  /**
   * Geometry can only be generated with a mosaic that has levels, a world reference and a view
   * transformation.
   */
  public boolean isValid() {
    // The && order means the mosaic's configuration is read only after the mosaic is known to be
    // non-null.
    return mosaic != null && mosaic.getConfiguration().getNumberOfLevels() > 0 &&
           worldReference != null && viewXYZWorldTransformation != null;
  }
}
