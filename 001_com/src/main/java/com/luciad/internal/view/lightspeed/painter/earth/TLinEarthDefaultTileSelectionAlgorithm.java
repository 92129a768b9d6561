package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.geodesy.TLinEllipsoidLinearInterpolationUtil;
import com.luciad.internal.lightspeed.util.boundary.TLinWorldBoundaryUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.transformation.TLinFlattenModelXYZWorldTransformation;
import com.luciad.internal.transformation.TLinWorldBoundary;
import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.internal.view.lightspeed.camera.TLinCameraHorizonUtil;
import com.luciad.internal.view.lightspeed.geometry.TLinFrustumUtil;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.internal.view.lightspeed.util.TLinZeroElevationIntersectionUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.hiranabe.vecmath.Vector3d;

/**
 * ILinEarthTileSelectionAlgorithm implementation based on the camera
 * and the pixel density of the tile set.
 */
public class TLinEarthDefaultTileSelectionAlgorithm implements EarthTileSelectionAlgorithm {

  /**
   * The logger is obtained under the raster layer class, so trace output from this class appears
   * under that layer's category.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspRasterLayer.class);

  private int clipRegionSize = 8;
  private double levelSwitchFactor = 0.5;
  /**
   * Double.MAX_VALUE disables the start-resolution check in getMaximumClipLevel.
   */
  private double fStartResolutionFactor = Double.MAX_VALUE;
  private boolean onTerrain = true;
  private boolean flatten = false;
  private ClipCenterMode clipCenterMode = ClipCenterMode.ADAPTIVE;
  private ClipLevelMode clipLevelMode = ClipLevelMode.PIXEL_DENSITY;
  private boolean withPitchFactor = true;

  // Temporary variables
  private TLcdXYZPoint clipCenter = new TLcdXYZPoint();
  private int[] clipRegionSizes = new int[1];
  private Vector3d viewDirection = new Vector3d();
  private Vector3d upVector = new Vector3d();
  private TLcdXYZPoint tempModelPoint = new TLcdXYZPoint();
  private TLcdXYZPoint tempWorldPoint = new TLcdXYZPoint();
  private TLcdXYZPoint tempViewPoint = new TLcdXYZPoint();

  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  // Cached variables
  private ILcdXYZWorldReference cachedWorldReference;
  private ILcdBounds cachedModelBounds;
  private TLcdXYZBounds cachedWorldBounds;

  /**
   * Defines how the algorithm will determine a center of interest.
   */
  public enum ClipCenterMode {
    /**
     * The camera's eye point is considered to be a center of interest.
     */
    EYE_POINT("Eye point"),
    /**
     * The camera's reference point is considered to be a center of interest.
     */
    REFERENCE_POINT("Reference point"),
    /**
     * The camera's closest visible ground point is considered to be a center of interest.
     */
    ADAPTIVE("Adaptive");

    private final String fName;

    private ClipCenterMode(String aName) {
      fName = aName;
    }

    @Override
    public String toString() {
      return fName;
    }
  }

  /**
   * Defines how the algorithm will determine the appropriate clip level.
   */
  public enum ClipLevelMode {
    /**
     * Select the clip level relative to the height of the view.
     */
    HEIGHT("Height"),
    /**
     * Select the clip level by taking into account the current view and the pixel density.
     */
    PIXEL_DENSITY("Pixel density");

    private final String fName;

    private ClipLevelMode(String aName) {
      fName = aName;
    }

    @Override
    public String toString() {
      return fName;
    }
  }

  /**
   * Returns the active center of interest mode..
   * @return the active center of interest mode.
   */
  public ClipCenterMode getClipCenterMode() {
    return clipCenterMode;
  }

  /**
   * Sets the new center of interest mode.
   * @param aClipCenterMode the new center of interest mode.
   */
  public void setClipCenterMode(ClipCenterMode aClipCenterMode) {
    if (aClipCenterMode == null) {
      throw new NullPointerException();
    }

    ClipCenterMode oldValue = clipCenterMode;
    clipCenterMode = aClipCenterMode;
    changeSupport.firePropertyChange("clipCenterMode", oldValue, clipCenterMode);
  }

  /**
   * Sets the new clip level mode.
   * @param aClipLevelMode the new clip level mode.
   */
  public void setClipLevelMode(ClipLevelMode aClipLevelMode) {
    if (aClipLevelMode == null) {
      throw new NullPointerException();
    }

    ClipLevelMode oldValue = clipLevelMode;
    clipLevelMode = aClipLevelMode;
    changeSupport.firePropertyChange("clipLevelMode", oldValue, clipLevelMode);
  }

  /**
   * Returns a non-negative value that decides when to switch between two consecutive LODs. The default value is
   * 0.5.
   * @return the level switch factor
   */
  public double getLevelSwitchFactor() {
    return levelSwitchFactor;
  }

  /**
   * Sets a non-negative value that decides when to switch between two consecutive LODs. The default value is
   * 0.5.
   * @param aLevelSwitchFactor the level switch factor
   */
  @Override
  public void setLevelSwitchFactor(double aLevelSwitchFactor) {
    double oldValue = levelSwitchFactor;
    levelSwitchFactor = aLevelSwitchFactor;
    changeSupport.firePropertyChange("levelSwitchFactor", oldValue, levelSwitchFactor);
  }

  /**
   * Sets the clip region size. It sets the maximum number of tiles in one dimension used around the selected
   * center point on each level. For example with a region size of 8 a maximum of 64 tiles is selected around the
   * center of interest.
   * @param aClipRegionSize the clip region size
   */
  public void setClipRegionSize(int aClipRegionSize) {
    int oldValue = clipRegionSize;
    clipRegionSize = aClipRegionSize;
    changeSupport.firePropertyChange("clipRegionSize", oldValue, clipRegionSize);
  }

  /**
   * Returns the start resolution factor.
   * @return the start resolution factor.
   */
  public double getStartResolutionFactor() {
    return fStartResolutionFactor;
  }

  /**
   * Sets the factor used at the top level to decide whether tiles are loaded at all. By default no limit is applied.
   * @param aStartResolutionFactor the start resolution factor.
   */
  @Override
  public void setStartResolutionFactor(double aStartResolutionFactor) {
    double oldValue = fStartResolutionFactor;
    fStartResolutionFactor = aStartResolutionFactor;
    changeSupport.firePropertyChange("startResolutionFactor", oldValue, fStartResolutionFactor);
  }

  /**
   * Sets whether or not to take into account the camera pitch when selecting tiles.
   * @param aWithPitchFactor true (default) takes into account the pitch, false doesn't.
   */
  public void setWithPitchFactor(boolean aWithPitchFactor) {
    boolean oldValue = withPitchFactor;
    withPitchFactor = aWithPitchFactor;
    changeSupport.firePropertyChange("withPitchFactor", oldValue, aWithPitchFactor);
  }


  /**
   * Sets whether or not to draw the tiles on the terrain.
   * @param aOnTerrain true will drape on the terrain, false will keep the tiles on their original position
   */
  @Override
  public void setOnTerrain(boolean aOnTerrain) {
    boolean oldValue = onTerrain;
    onTerrain = aOnTerrain;
    changeSupport.firePropertyChange("onTerrain", oldValue, onTerrain);
  }

  /**
   * Sets whether or not to draw the tiles on the plane at z=0.
   * @param aFlatten true will transform all tiles to the plane at z=0, false will keep the tiles on their original position
   */
  @Override
  public void setFlatten(boolean aFlatten) {
    boolean oldValue = flatten;
    flatten = aFlatten;
    changeSupport.firePropertyChange("flatten", oldValue, flatten);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public TileSelection selectInitialTiles(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, TLspContext aContext, TileSelection aPreviousTiles) {
    // A previous selection is reused and overwritten in place so that no new object is allocated
    // on every frame.
    TileSelection tiles = (aPreviousTiles != null ? aPreviousTiles : new TileSelection(aTileSet.getLevelCount()));

    if (!chooseClipCenter(aContext, aTileSet.getBounds(), clipCenter)) {
      // Max level -1 means no level is selected; callers must treat it as an empty selection, not
      // as level 0.
      tiles.setMaxLevel(-1);
      return tiles;
    } else if (sLogger.isTraceEnabled()) {
      sLogger.trace(aContext.getLayer() + ": Clip center = (" + clipCenter.getX() + "," + clipCenter.getY() + "," + clipCenter.getZ() + ")");
    }

    final int maxLevel = getMaximumClipLevel(aTileSet, aCoverage, aContext, clipCenter, clipRegionSizes);

    tiles.setMaxLevel(maxLevel);

    for (int i = 0; i <= maxLevel; i++) {
      selectTilesForLevel(i, aTileSet, aContext, clipCenter.getX(), clipCenter.getY(), clipRegionSizes[0], tiles);
    }

    // The upper limit on tiles is one full square clip region per selected level. Example:
    // maxLevel 3 and region size 8 give 4 * 64 = 256.
    tiles.setMaximumTileCount((maxLevel + 1) * (clipRegionSizes[0] * clipRegionSizes[0]));

    return tiles;
  }

  @Override
  public boolean shouldRefineTile(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, ALcdEarthTile aTile, TLspContext aContext) {
    // Tiles are never refined one by one; all selection work happens in selectInitialTiles.
    return false;
  }

  /**
   * Selects the tiles for a given level.
   */
  private void selectTilesForLevel(int aLevel, ILcdEarthTileSet aTileSet, TLspContext aContext, double aCenterX, double aCenterY, int aClipRegionSize, TileSelection aTiles) {
    ILcdBounds bounds = aTileSet.getBounds();

    // Compute the x and y positions of the center relative to the location of the bounds
    double rel_x = aCenterX - bounds.getLocation().getX();
    double rel_y = aCenterY - bounds.getLocation().getY();

    // Clip the relative positions to the extents of the bounds
    rel_x = Math.max(rel_x, 0);
    rel_x = Math.min(rel_x, bounds.getWidth());
    rel_y = Math.max(rel_y, 0);
    rel_y = Math.min(rel_y, bounds.getHeight());

    final long columns = aTileSet.getTileColumnCount(aLevel);
    final long rows = aTileSet.getTileRowCount(aLevel);
    final double column_w = bounds.getWidth() / columns;
    final double row_h = bounds.getHeight() / rows;
    final double center_tilex = rel_x / column_w;
    final double center_tiley = rel_y / row_h;
    // Adding half a tile biases the window toward the tile that contains the center rather than
    // toward its lower-left corner.
    final double center_tilex_c = center_tilex + 0.5;
    final double center_tiley_c = center_tiley + 0.5;

    boolean wrap = TLinEarthTileSetUtil.isClosedHorizontally(aContext.getModelXYZWorldTransformation().getModelReference(), bounds);
    // Determine the range of tiles
    int clipRegionWidth = (int) Math.min(aClipRegionSize, wrap ? columns : 2 * columns);
    int clipRegionHeight = (int) Math.min(aClipRegionSize, 2 * rows);
    // x0 is rounded to an even column (round of half, times two), so the window start only moves
    // in steps of two tiles and does not jump back and forth as the center drifts by a fraction of
    // a tile. Example: center_tilex_c 5.7 with width 8 gives (5.7 - 4) / 2 = 0.85, rounded to 1,
    // so x0 = 2 and x1 = 10.
    long x0 = Math.round(((double) center_tilex_c - clipRegionWidth / 2.0) / 2.0) * 2;
    long y0 = Math.round(((double) center_tiley_c - clipRegionHeight / 2.0) / 2.0) * 2;
    long x1 = x0 + clipRegionWidth;
    long y1 = y0 + clipRegionHeight;

    // Clip the range of tiles to the extent of the tile set
    if (!wrap) {
      x0 = Math.max(0, x0);
      x1 = Math.min(x1, columns);
    } else {
      // When wrapping, x0 may be negative or x1 may exceed the column count; only the width is
      // capped here, so the consumer of setTiles has to map the column indices modulo the column
      // count.
      x1 = Math.min(x1, x0 + columns);
    }
    y0 = Math.max(0, y0);
    y1 = Math.min(y1, rows);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace(aContext.getLayer() + ": Tiles[" + aLevel + "] = (" + x0 + "," + y0 + ") -> (" + x1 + "," + y1 + ")");
    }

    // Set the region for this level
    aTiles.setTiles(aLevel, x0, y0, x1 - x0, y1 - y0);
  }

  /**
   * Gets the appropriate clip center in model space for the current state of the context.
   * @param aContext the current context
   * @param aModelBounds the model bounds
   * @param aCenterSFCT the computed center of interest
   * @return true if a correct center point could be determined, false if not
   */
  public boolean chooseClipCenter(TLspContext aContext, ILcdBounds aModelBounds, ILcd3DEditablePoint aCenterSFCT) {
    // Calculate the camera intersection point with the ellipsoid or plane.
    // Everything will be done in world space (coordinates)
    TLcdXYZPoint centerPointWorld = new TLcdXYZPoint();

    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    ILcdModelXYZWorldTransformation m2w = aContext.getModelXYZWorldTransformation();

    // With flatten enabled, the transformation is wrapped so that every model point is projected
    // to height 0, matching the way the tiles are drawn.
    if (flatten) {
      m2w = new TLinFlattenModelXYZWorldTransformation(m2w, 0d);
    }

    boolean gotModelPoint = false;

    if (v2w instanceof TLspViewXYZWorldTransformation3D) {
      // 3D
      double z = 0;
      if (!onTerrain) {
        z = aModelBounds != null ? aModelBounds.getLocation().getZ() : 0;
      }

      ClipCenterMode mode = getClipCenterMode();

      final TLspViewXYZWorldTransformation3D v2w3D = (TLspViewXYZWorldTransformation3D) v2w;
      if (mode == ClipCenterMode.ADAPTIVE) {
        ILcdPoint eye = v2w3D.getEyePoint();
        ILcdPoint ref = v2w3D.getReferencePoint();
        ILcdXYZWorldReference worldRef = m2w.getXYZWorldReference();

        // Compute the pitch factor, used to spread the sampled view rows around the vertical center.
        double pitchFactor = 0.0;
        if (withPitchFactor) {
          viewDirection.set(ref.getX() - eye.getX(), ref.getY() - eye.getY(), ref.getZ() - eye.getZ());
          viewDirection.normalize();

          if (worldRef instanceof TLcdGeocentricReference) {
            upVector.set(eye.getX(), eye.getY(), eye.getZ());
            upVector.normalize();

            ((TLcdGeocentricReference) worldRef).getUnitOfMeasure();
          } else {
            upVector.set(0, 0, 1);
          }

          // Angle between the view direction and the downward vertical, limited to [0, PI/2]
          double viewVerticalProj = viewDirection.dot(upVector);
          // acos of the negated dot product is the angle to the downward vertical: 0 when looking
          // straight down, PI/2 when looking at the horizon. Values above PI/2 are mirrored back
          // into that range.
          double alpha = Math.acos(-viewVerticalProj);
          if (alpha > Math.PI * 0.5) {
            alpha = Math.PI - alpha;
          }
          if (alpha < 0) {
            alpha = 0;
          }

          // The pitch factor grows with the fourth power of the tilt relative to 75 degrees and
          // saturates at 1. Example: a tilt of 37.5 degrees gives 0.5^4 = 0.0625, so the sampled
          // rows stay close to the center; from 75 degrees onward the full range is sampled.
          pitchFactor = Math.max(0, Math.min(1, Math.pow(alpha / Math.toRadians(75.0), 4.0)));
        }

        int w = v2w.getWidth();
        int h = v2w.getHeight();

        int cy;
        int dy;
        // On a globe, only the rows that actually show the ellipsoid (or its horizon) are sampled,
        // so the rays are less likely to miss the earth.
        if (worldRef instanceof ILcdGeocentricReference) {
          int verticalRange[] = new int[2];
          computeVerticalRange((ILcdGeocentricReference) worldRef, v2w3D, z, verticalRange);
          cy = (verticalRange[0] + verticalRange[1]) / 2;
          dy = (verticalRange[1] - verticalRange[0]) / 2;
        } else {
          cy = h / 2;
          // One pixel less than half the height keeps y1 = cy + dy inside the view when the pitch
          // factor is 1.
          dy = h / 2 - 1;
        }

        int y0 = cy - (int) (pitchFactor * dy);
        int y1 = cy + (int) (pitchFactor * dy);

        ILcdPoint p0 = null, p1 = null;

        if (onTerrain) {
          p0 = aContext.getView().getServices().getTerrainSupport().getPointOnTerrain(new TLcdXYPoint(w / 2, y0), aContext);
          // With no pitch factor both rows are the same, so the second terrain pick is skipped.
          p1 = pitchFactor == 0.0 ? p0 : aContext.getView().getServices().getTerrainSupport().getPointOnTerrain(new TLcdXYPoint(w / 2, y1), aContext);
        }

        // The zero-elevation intersection is used only when both terrain picks fail; a single
        // successful pick is kept on its own.
        if (p0 == null && p1 == null) {
          // No terrain, OR terrain pick failed
          // Intersect the rays through 2 points on the vertical center line of the view
          TLcdXYZPoint worldPoint0 = new TLcdXYZPoint();
          v2w3D.viewPoint2WorldSFCT(new TLcdXYPoint(w / 2, y0), worldPoint0);
          p0 = TLinZeroElevationIntersectionUtil.rayIntersectWithOffset(eye, worldPoint0, worldRef, z);

          TLcdXYZPoint worldPoint1 = new TLcdXYZPoint();
          v2w3D.viewPoint2WorldSFCT(new TLcdXYPoint(w / 2, y1), worldPoint1);
          p1 = TLinZeroElevationIntersectionUtil.rayIntersectWithOffset(eye, worldPoint1, worldRef, z);
        }

        if (p0 != null || p1 != null) {
          // At least one point was found
          ILcdPoint closestPoint = null;
          double closestDist = Double.MAX_VALUE;
          if (p0 != null) {
            closestPoint = p0;
            closestDist = TLcdCartesian.distance3D(p0, eye);
          }
          if (p1 != null) {
            double dist = TLcdCartesian.distance3D(p1, eye);
            if (dist < closestDist) {
              closestPoint = p1;
            }
          }
          // Both checks above already ensure closestPoint is set when this block runs, so this
          // fallback to the reference point is only a guard.
          if (closestPoint == null) {
            closestPoint = onTerrain ? ref : TLinZeroElevationIntersectionUtil.rayIntersectWithOffset(eye, ref, worldRef, z);
          }

          if (closestPoint != null) {
            centerPointWorld.move3D(closestPoint);

            try {
              m2w.worldPoint2modelSFCT(centerPointWorld, aCenterSFCT);
              gotModelPoint = true;
            } catch (TLcdOutOfBoundsException e) {
              // out-of-bounds --> clip the position to the closest world boundary point, and compute that one
              gotModelPoint = clipCenterToWorldBoundary(centerPointWorld, aContext, aCenterSFCT, centerPointWorld);
            }
          }
        }

        // The fallbacks run in order: closest ground point, then reference point, then eye point;
        // each one is tried only while no model point has been found.
        if (!gotModelPoint) {
          try {
            // use the reference point, at height z
            centerPointWorld.move3D(v2w3D.getReferencePoint());
            m2w.worldPoint2modelSFCT(centerPointWorld, aCenterSFCT);
            // The height is forced to z, because the reference point or eye point may lie far
            // above the ground.
            aCenterSFCT.move3D(aCenterSFCT.getX(), aCenterSFCT.getY(), z);
            gotModelPoint = true;
          } catch (TLcdOutOfBoundsException e) {
            gotModelPoint = clipCenterToWorldBoundary(centerPointWorld, aContext, aCenterSFCT, centerPointWorld);
          }
        }

        if (!gotModelPoint) {
          try {
            // use the eye point, at height z
            centerPointWorld.move3D(v2w3D.getEyePoint());
            m2w.worldPoint2modelSFCT(centerPointWorld, aCenterSFCT);
            aCenterSFCT.move3D(aCenterSFCT.getX(), aCenterSFCT.getY(), z);
            gotModelPoint = true;
          } catch (TLcdOutOfBoundsException e) {
            gotModelPoint = clipCenterToWorldBoundary(centerPointWorld, aContext, aCenterSFCT, centerPointWorld);
          }
        }

      } else if (mode == ClipCenterMode.REFERENCE_POINT) {
        try {
          centerPointWorld.move3D(v2w3D.getReferencePoint());
          m2w.worldPoint2modelSFCT(centerPointWorld, aCenterSFCT);
          aCenterSFCT.move3D(aCenterSFCT.getX(), aCenterSFCT.getY(), z);
          gotModelPoint = true;
        } catch (TLcdOutOfBoundsException e) {
          gotModelPoint = clipCenterToWorldBoundary(centerPointWorld, aContext, aCenterSFCT, centerPointWorld);
        }

      } else {
        try {
          centerPointWorld.move3D(v2w3D.getEyePoint());
          m2w.worldPoint2modelSFCT(centerPointWorld, aCenterSFCT);
          aCenterSFCT.move3D(aCenterSFCT.getX(), aCenterSFCT.getY(), z);
          gotModelPoint = true;
        } catch (TLcdOutOfBoundsException e) {
          gotModelPoint = clipCenterToWorldBoundary(centerPointWorld, aContext, aCenterSFCT, centerPointWorld);
        }
      }
    } else {
      // 2D
      TLcdXYZPoint viewPoint = new TLcdXYZPoint(v2w.getWidth() / 2.0, v2w.getHeight() / 2.0, 0);
      // In 2D the center of the view is used, intersected at zero elevation.
      ILcdPoint worldPoint = TLinZeroElevationIntersectionUtil.visibleAt(viewPoint, aContext);

      if (worldPoint != null) {
        centerPointWorld.move3D(worldPoint);
        // Then compute the clip center in model coordinates
        try {
          m2w.worldPoint2modelSFCT(centerPointWorld, aCenterSFCT);
          aCenterSFCT.move3D(aCenterSFCT.getX(), aCenterSFCT.getY(), 0.0);
          gotModelPoint = true;
        } catch (TLcdOutOfBoundsException e) {
          gotModelPoint = clipCenterToWorldBoundary(centerPointWorld, aContext, aCenterSFCT, centerPointWorld);
        }
      }
    }

    // If no model point was found, and aModelBounds is not null, we pick the center of the model bounds visible in the view
    if (!gotModelPoint && aModelBounds != null) {
      if (!centerOnViewBounds(aContext, aModelBounds, aCenterSFCT, centerPointWorld)) {
        return false;
      }
    }

    // Even a center that was found successfully is pulled into the model bounds and, when
    // possible, into the view frustum; if the visible area does not overlap the bounds, selection
    // is refused.
    if (aModelBounds != null) {
      if (!clampCenterToVisibleArea(aCenterSFCT, aModelBounds, aContext.getModelReference(), m2w, v2w)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Clamps the given point so that it will lie inside the given model bounds and inside the visible area,
   * and that it will lie as close as possible to the given point.
   *
   * @param aCenterSFCT   The suggested model point, it will be modified to contain the found point.
   * @param aModelBounds  The model bounds.
   * @param aModelReference the reference of the model bounds and point
   * @param aM2w  The model-to-world transformation.
   * @param aV2w  The view-to-world transformation.
   *
   * @return {@code false} if no clamping could be applied (for instance, if the visible area falls completely
   * outside the bounds), {@code true} otherwise.
   */
  boolean clampCenterToVisibleArea(ILcd3DEditablePoint aCenterSFCT, ILcdBounds aModelBounds, ILcdModelReference aModelReference, ILcdModelXYZWorldTransformation aM2w, ALspViewXYZWorldTransformation aV2w) {
    clampPointToBounds(aModelBounds, aModelReference, aCenterSFCT);

    try {
      // The temporary fields are reused here, so callers must not rely on tempWorldPoint or
      // tempViewPoint keeping their values across this call.
      TLcdXYZPoint centerWp1 = tempWorldPoint;
      TLcdXYZPoint centerMp1 = tempViewPoint;
      centerMp1.move3D(aCenterSFCT);
      aM2w.modelPoint2worldSFCT(centerMp1, centerWp1);
      if (aV2w.getFrustum().isPointVisible(centerWp1)) {
        return true;
      }

      TLcdXYZPoint centerWp2 = new TLcdXYZPoint();
      TLcdXYZPoint centerMp2 = new TLcdXYZPoint();
      ILcdPoint wpOnFrustum0 = TLinFrustumUtil.clipPointToFrustum(aV2w.getFrustum(), centerWp1);
      double d0 = TLcdCartesian.distance2D(centerWp1, wpOnFrustum0);

      // At most 10 iterations: each one projects the clamped point onto the frustum and clamps it
      // to the bounds again, stopping as soon as the point is visible or stops approaching the
      // frustum.
      for (int i = 0; i < 10; i++) {
        aM2w.worldPoint2modelSFCT(wpOnFrustum0, tempModelPoint);
        clampPointToBounds(aModelBounds, aModelReference, tempModelPoint);

        double dx = (tempModelPoint.getX() - centerMp1.getX());
        double dy = (tempModelPoint.getY() - centerMp1.getY());
        centerMp1.move2D(tempModelPoint);
        aM2w.modelPoint2worldSFCT(centerMp1, centerWp1);
        if (aV2w.getFrustum().isPointVisible(centerWp1)) {
          break;
        }

        ILcdPoint wpOnFrustum1 = TLinFrustumUtil.clipPointToFrustum(aV2w.getFrustum(), centerWp1);
        double d1 = TLcdCartesian.distance2D(centerWp1, wpOnFrustum1);

        // The loop stops unless the distance to the frustum shrank by more than 1 percent, which
        // guards against endless oscillation.
        if (d1 >= d0 * 0.99) {
          break;
        }

        // try to nudge the center point back into the visible frustum

        double delta = Math.min(10, d1 / (d0 - d1));

        centerMp2.move3D(centerMp1);
        centerMp2.translate2D(dx * delta, dy * delta);

        clampPointToBounds(aModelBounds, aModelReference, centerMp2);

        aM2w.modelPoint2worldSFCT(centerMp2, centerWp2);
        if (aV2w.getFrustum().isPointVisible(centerWp2)) {
          centerMp1.move3D(centerMp2);
          centerWp1.move3D(centerWp2);
          break;
        }
        // The distance used here is measured from centerWp1, not from the nudged point centerWp2.
        ILcdPoint wpOnFrustum2 = TLinFrustumUtil.clipPointToFrustum(aV2w.getFrustum(), centerWp1);
        double d2 = TLcdCartesian.distance2D(centerWp1, wpOnFrustum2);

        if (d2 < d1) {
          // adjustment did lead to progress
          centerMp1.move3D(centerMp2);
          centerWp1.move3D(centerWp2);
        }
      }

      if (aV2w.getFrustum().isPointVisible(centerWp1)) {
        aCenterSFCT.move2D(centerMp1);
        return true;
      }
    } catch (TLcdOutOfBoundsException ignored) {
    }
    return false;
  }

  /**
   * Computes the vertical range in the view covered by the globe.
   *
   * @param aGeocentricReference the geocentric reference
   * @param aV2W the view-to-world transformation
   * @param aZ the elevation above the ellipsoid
   * @param aResultSFCT receives the minimum and maximum view y-values.
   */
  @SuppressWarnings("SuspiciousNameCombination")
  public static void computeVerticalRange(ILcdGeocentricReference aGeocentricReference, TLspViewXYZWorldTransformation3D aV2W, double aZ, int aResultSFCT[]) {
    // The center column is sampled at the top and bottom rows; a row that misses the globe is
    // replaced by its horizon row, so the range covers the rows that show the earth.
    double y0 = computeHorizonY(aV2W.getWidth() * 0.5, 0, aV2W, aGeocentricReference, aZ);
    double y1 = computeHorizonY(aV2W.getWidth() * 0.5, aV2W.getHeight() - 1, aV2W, aGeocentricReference, aZ);

    // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel row.
    aResultSFCT[0] = (int) (Math.min(y0, y1) + 0.5);
    aResultSFCT[1] = (int) (Math.max(y0, y1) + 0.5);
  }

  /**
   * Returns the view y-value of the point where a ray through the view point (aX, aY) intersects the globe,
   * or of the horizon if there is no intersection.
   *
   * @param aX the x-value in view space
   * @param aY the y-value in view space
   * @param aV2W the view-to-world transformation
   * @param aGeocentricReference the geocentric reference
   * @param aElevation the elevation of the ellipsoid
   * @return the resulting view Y-value
   */
  private static double computeHorizonY(double aX, double aY, TLspViewXYZWorldTransformation3D aV2W, ILcdGeocentricReference aGeocentricReference, double aElevation) {
    ILcdEllipsoid ellipsoid = aGeocentricReference.getGeodeticDatum().getEllipsoid();
    // View depth 0.1 only gives a second point along the eye ray; the exact depth does not matter,
    // because only the ray direction is used.
    TLinVector3d vp = new TLinVector3d(aX, aY, 0.1);
    TLinVector3d wp = new TLinVector3d();
    aV2W.viewPoint2WorldSFCT(vp, wp);

    TLinVector3d horizonPt = new TLinVector3d();
    boolean intersectionFound = TLinIntersectionUtil.rayEllipsoidIntersection(aV2W.getEyePoint(), wp, ellipsoid, aElevation, horizonPt);
    if (!intersectionFound) {
      TLinCameraHorizonUtil.computeHorizonPoint(aV2W, ellipsoid, aElevation, wp, horizonPt);
    }

    aV2W.worldPoint2ViewSFCT(horizonPt, vp);
    return vp.getY();
  }

  /**
   * The outcome is written to both SFCT arguments. Returns false when the view has no world
   * boundary, no closest boundary point exists, or the boundary point cannot be transformed to
   * model space.
   */
  private boolean clipCenterToWorldBoundary(ILcdPoint aPoint, TLspContext aContext, ILcd3DEditablePoint aModelPointSFCT, TLcdXYZPoint aWorldPointSFCT) {
    TLinWorldBoundaryUtil worldBoundaryUtil = TLinWorldBoundaryUtil.get(aContext.getView(), aContext.getXYZWorldReference());
    if (worldBoundaryUtil == null) {
      return false;
    }

    TLinWorldBoundary.WorldBoundaryPoint closestBoundaryPoint = worldBoundaryUtil.getWorldBoundary().getClosestBoundaryPoint(aPoint);
    if (closestBoundaryPoint != null) {
      aWorldPointSFCT.move3D(closestBoundaryPoint.getWorldPoint());
      try {
        aContext.getModelXYZWorldTransformation().worldPoint2modelSFCT(aWorldPointSFCT, aModelPointSFCT);
        return true;
      } catch (TLcdOutOfBoundsException e1) {
        return false;
      }
    }
    return false;
  }

  /**
   * Centers the given model point on the center of the visible model bounds.
   * @param aContext     The current context.
   * @param aModelBounds The model bounds.
   * @param aCenterSFCT  The point that should be centered.
   * @param aCenterPointWorldSFCT temp world point
   * @return Whether this method was successful.
   */
  private boolean centerOnViewBounds(TLspContext aContext, ILcdBounds aModelBounds, ILcd3DEditablePoint aCenterSFCT, TLcdXYZPoint aCenterPointWorldSFCT) {
    ILcdModelXYZWorldTransformation m2w = aContext.getModelXYZWorldTransformation();
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();

    try {
      TLcdXYZBounds worldBounds = getCachedWorldBounds(aModelBounds, m2w);

      if (worldBounds == null) {
        return false;
      }

      TLcdXYZBounds viewBounds = new TLcdXYZBounds();
      v2w.worldBounds2viewSFCT(worldBounds, viewBounds);

      int w = v2w.getWidth();
      int h = v2w.getHeight();

      // When the projected model bounds do not overlap the view, no center can be chosen, and the
      // bounds-based fallback below is skipped as well.
      if (!viewBounds.interacts2D(0, 0, w, h)) {
        return false;
      }

      // Limit the bounds to the width and height of the view
      viewBounds.setTo2DIntersection(0, 0, w, h);

      TLcdXYPoint vp = new TLcdXYPoint(viewBounds.getLocation().getX() + viewBounds.getWidth() / 2.0, viewBounds.getLocation().getY() + viewBounds.getHeight() / 2.0);

      ILcdPoint worldPoint = TLinZeroElevationIntersectionUtil.visibleAt(vp, aContext);

      if (worldPoint != null) {
        aCenterPointWorldSFCT.move3D(worldPoint);

        m2w.worldPoint2modelSFCT(aCenterPointWorldSFCT, aCenterSFCT);
        aCenterSFCT.move3D(aCenterSFCT.getX(), aCenterSFCT.getY(), 0.0);

        return true;
      }
    } catch (TLcdOutOfBoundsException ignored) {
    }

    // Fall back to the center of the model bounds covered by the view

    ILcdBounds modelBounds = TLinViewUtilitiesInternal.viewBounds2ModelBounds(aContext, aModelBounds, m2w, true, true);

    if (modelBounds != null) {
      aCenterSFCT.move3D(modelBounds.getLocation().getX() + modelBounds.getWidth() / 2.0, modelBounds.getLocation().getY() + modelBounds.getHeight() / 2.0, 0.0);
      try {
        m2w.modelPoint2worldSFCT(aCenterSFCT, aCenterPointWorldSFCT);
        return true;
      } catch (TLcdOutOfBoundsException ignored) {
      }
    }

    // No center could be found
    return false;
  }

  private TLcdXYZBounds getCachedWorldBounds(ILcdBounds aModelBounds, ILcdModelXYZWorldTransformation aM2w) {
    // Identity is checked before equals so that the common case of an unchanged object is cheap.
    // && binds tighter than ||, so the cache is rebuilt when either the bounds or the world
    // reference changed.
    if (aModelBounds != cachedModelBounds && !aModelBounds.equals(cachedModelBounds) || aM2w.getXYZWorldReference() != cachedWorldReference && !aM2w.getXYZWorldReference().equals(cachedWorldReference)) {
      // Generate the world bound for the model extent
      try {
        TLcdXYZBounds worldBounds = new TLcdXYZBounds();
        aM2w.modelBounds2worldSFCT(aModelBounds, worldBounds);
        cachedWorldBounds = worldBounds;
      } catch (TLcdNoBoundsException e) {
        // Bounds that cannot be transformed are cached as null, and callers treat null as a
        // failure.
        cachedWorldBounds = null;
      }
      cachedModelBounds = aModelBounds;
      cachedWorldReference = aM2w.getXYZWorldReference();
    }
    return cachedWorldBounds;
  }

  /**
   * Clamps the given point so that it will lie inside the given bounds, and modifies aPoint. 
   */
  static void clampPointToBounds(ILcdBounds aModelBounds, ILcdModelReference aModelReference, ILcd3DEditablePoint aPoint) {
    double x0 = aModelBounds.getLocation().getX();
    double y0 = aModelBounds.getLocation().getY();
    double x1 = x0 + aModelBounds.getWidth();
    double y1 = y0 + aModelBounds.getHeight();

    boolean geodetic = TLinReferenceUtil.isGeodeticReference(aModelReference);

    // Geodetic bounds reaching past 180 degrees are wrapped. After normalization x1 < x0, so
    // containment becomes "cx <= x1 or cx >= x0". Example: x0 = 170 and width 20 give x1 = -170.
    boolean wrapHorizontally = geodetic && x1 > 180.0;

    if (wrapHorizontally) {
      x1 = TLcdLonLatCoord.normalizeLon(x1);
    }

    boolean containedX = false;
    boolean containedY = false;

    double cx = aPoint.getX();  // center x
    double cy = aPoint.getY();  // center y

    if (cy > y1) {
      cy = y1;
    } else if (cy < y0) {
      cy = y0;
    } else {
      containedY = true;
    }

    if (geodetic) {
      containedX = wrapHorizontally ? (cx <= x1 || cx >= x0) : (cx >= x0 && cx <= x1);

      if (!containedX) {
        // Longitude distances are taken the short way around the globe, so a point just across the
        // antimeridian snaps to the nearer edge. Example: cx = -179 and x0 = 179 give a distance
        // of 2, not 358.
        double dx0 = Math.abs(cx - x0);
        if (dx0 > 180.0) {
          dx0 = 360.0 - dx0;
        }

        double dx1 = Math.abs(cx - x1);
        if (dx1 > 180.0) {
          dx1 = 360.0 - dx1;
        }

        if (dx0 < dx1) {
          cx = x0;
        } else {
          cx = x1;
        }
      }
    } else {
      if (cx > x1) {
        cx = x1;
      } else if (cx < x0) {
        cx = x0;
      } else {
        containedX = true;
      }
    }

    if (containedX && containedY) {
      return;
    }

    aPoint.move2D(cx, cy);
  }

  /**
   * Retrieves the maximum clip level for the current clip level mode.
   * @param aTileSet the tile set
   * @param aCoverage the tile set coverage
   * @param aContext the current context
   * @param aCenter the center of interest
   * @param aClipRegionSizeSFCT a 1-element array to store the current clip region size
   * @return the maximum clip level
   */
  public int getMaximumClipLevel(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, TLspContext aContext, ILcdPoint aCenter, int[] aClipRegionSizeSFCT) {
    switch (clipLevelMode) {
    case HEIGHT: {
      // Compare the view extent with the extent covered by the clip region, halving it for every level.
      int clipRegionSize = getClipRegionSizeForLevel(aTileSet, aCoverage, aContext, 0, levelSwitchFactor);
      if (aClipRegionSizeSFCT != null) {
        aClipRegionSizeSFCT[0] = clipRegionSize;
      }

      double viewExtent = computeViewExtent(aContext);
      ILcdBounds bounds = aTileSet.getBounds();
      ILcdPoint point = bounds.getLocation();
      tempWorldPoint.move2D(point);
      tempViewPoint.move2D(point.getX() + bounds.getWidth(), point.getY() + bounds.getHeight());

      ILcdModelReference modelReference = aContext.getModelXYZWorldTransformation().getModelReference();
      double expectedDistance;
      if (modelReference instanceof ILcdGeodeticReference) {
        // The diagonal of the tile set bounds is scaled by the fraction of level-0 columns covered
        // by the clip region, with a factor 2. The geodesic distance on the default ellipsoid is
        // used, whatever the datum of the model reference.
        expectedDistance = TLcdEllipsoid.DEFAULT.geodesicDistance(tempWorldPoint, tempViewPoint) * 2.0 * clipRegionSize / aTileSet.getTileColumnCount(0);
      } else {
        expectedDistance = TLcdCartesian.distance2D(tempWorldPoint, tempViewPoint) * 2.0 * clipRegionSize / aTileSet.getTileColumnCount(0);
      }
      int maxLevel = 0;
      // Each finer level halves the covered extent, so the level goes up while the view extent is
      // below that extent times the switch factor. It stops at the last level of the tile set.
      while (viewExtent < (expectedDistance * levelSwitchFactor) && maxLevel < aTileSet.getLevelCount() - 1) {
        maxLevel++;
        expectedDistance /= 2;
      }
      return maxLevel;
    }

    case PIXEL_DENSITY: {
      // Maximum resolution interpretable in the view around the center
      double maximumPixelDensity;
      try {
        maximumPixelDensity = getMaximumPixelDensity(aContext, aTileSet.getBounds(), aCenter);
      } catch (TLcdOutOfBoundsException e) {
        // A center that cannot be projected to the view selects no level at all.
        return -1;
      }

      // This is an approximation of what we consider to be the maximum pixel density for a level.
      double idealMaxPixelDensity = maximumPixelDensity * levelSwitchFactor * 0.99;

      // If the density of the starting level is too high compared to the view density,
      // nothing is selected (not even level 0).
      if (fStartResolutionFactor < Double.MAX_VALUE) {
        double level0PixelDensity = getPixelDensityAtLevel(0, aCoverage, aTileSet);
        // This is the ratio between the level-0 density and the density the view can show.
        // Example: with a factor of 4, level-0 density 100 and view density 20 give 5 > 4, so
        // nothing is drawn.
        if (level0PixelDensity / maximumPixelDensity > fStartResolutionFactor) {
          return -1;
        }
      }

      int maxLevel = 0;
      // The level goes up while the level's own density is still below the target, so the chosen
      // level is the first one that reaches the target, or the last level.
      while (maxLevel < aTileSet.getLevelCount() - 1 && getPixelDensityAtLevel(maxLevel, aCoverage, aTileSet) < idealMaxPixelDensity) {
        // go to a more detailed level
        maxLevel++;
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace(String.format("%s: Pixel density: ideal max = %.3g pixels/area, actual max = %.3g pixels/area",
                                    aContext.getLayer(), idealMaxPixelDensity, getPixelDensityAtLevel(maxLevel, aCoverage, aTileSet)));
      }

      if (aClipRegionSizeSFCT != null) {
        aClipRegionSizeSFCT[0] = getClipRegionSizeForLevel(aTileSet, aCoverage, aContext, maxLevel, levelSwitchFactor);
      }

      return maxLevel;
    }

    default:
      throw new IllegalStateException("Invalid level mode " + clipLevelMode);
    }
  }

  /**
   * Retrieves a clip region size to use at a certain level.
   * @param aTileSet the tile set
   * @param aCoverage the tile set coverage
   * @param aContext the context
   * @param aMaxLevel the max level
   * @return the clip region size
   */
  private int getClipRegionSizeForLevel(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, TLspContext aContext, int aMaxLevel, double aRelativeDensity) {
    // One could use another clip region size depending on the level.
    return clipRegionSize;
  }

  /**
   * Computes the maximum pixel density around the given model point, by measuring the model distances covered by a
   * fixed number of pixels around the projected point. If these distances can't be measured, the density of the
   * projected model bounds is used.
   * @param aContext      the current context for which we're performing the calculation
   * @param aModelBounds  the model bounds
   * @param aPoint        the location for which to compute the maximum density
   * @return  The maximum pixel density.
   * @throws TLcdOutOfBoundsException When the point can't be transformed to the view.
   */
  public double getMaximumPixelDensity(TLspContext aContext, ILcdBounds aModelBounds, ILcdPoint aPoint) throws TLcdOutOfBoundsException {
    ILcdXYZWorldReference xyzWorldReference = aContext.getXYZWorldReference();
    ILcdModelXYZWorldTransformation m2w = aContext.getModelXYZWorldTransformation();
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    if (flatten) {
      m2w = new TLinFlattenModelXYZWorldTransformation(m2w, 0d);
    }

    // The distances are measured 32 pixels from the projected center in each of the four
    // directions; a shorter step would be more sensitive to numeric noise.
    final int pixelDelta = 32;
    double scaleFactor = TLinContextUtilities.getRasterFactor(aContext);

    double modelCenterX = aPoint.getX();
    double modelCenterY = aPoint.getY();
    double modelCenterZ;

    // With terrain, the average terrain elevation is used as the measuring height, or 0 when there
    // is no terrain (NaN).
    if (onTerrain) {
      // Use the average terrain height
      modelCenterZ = TLinContextUtilities.getTerrainSupport(aContext.getView()).getAverageElevation(aContext);
      // In case of no terrain, try 0
      if (Double.isNaN(modelCenterZ)) {
        modelCenterZ = 0;
      }
    } else {
      modelCenterZ = aModelBounds.getLocation().getZ();
    }

    tempModelPoint.move3D(modelCenterX, modelCenterY, modelCenterZ);
    m2w.modelPoint2worldSFCT(tempModelPoint, tempWorldPoint);
    v2w.worldPoint2ViewSFCT(tempWorldPoint, tempViewPoint);

    double viewCenterX = tempViewPoint.getX();
    double viewCenterY = tempViewPoint.getY();

    // Measure the model distances covered by pixelDelta pixels in each direction
    double distLeft = measureModelDistance(viewCenterX, viewCenterY, modelCenterX, modelCenterY, modelCenterZ, -pixelDelta, 0, m2w, v2w, xyzWorldReference);
    double distRight = measureModelDistance(viewCenterX, viewCenterY, modelCenterX, modelCenterY, modelCenterZ, pixelDelta, 0, m2w, v2w, xyzWorldReference);
    double distUp = measureModelDistance(viewCenterX, viewCenterY, modelCenterX, modelCenterY, modelCenterZ, 0, -pixelDelta, m2w, v2w, xyzWorldReference);
    double distDown = measureModelDistance(viewCenterX, viewCenterY, modelCenterX, modelCenterY, modelCenterZ, 0, pixelDelta, m2w, v2w, xyzWorldReference);
    boolean leftValid = !Double.isNaN(distLeft);
    boolean rightValid = !Double.isNaN(distRight);
    boolean downValid = !Double.isNaN(distDown);
    boolean upValid = !Double.isNaN(distUp);

    // At least one valid direction is needed on each axis; otherwise the density is the projected
    // area of the whole bounds divided by the model area, which returns 0 when the bounds cannot
    // be transformed.
    if ((!leftValid && !rightValid) || (!downValid && !upValid)) {
      // The distances could not be measured: use the density of the projected model bounds
      ILcdBounds worldBounds = getCachedWorldBounds(aModelBounds, m2w);

      if (worldBounds == null) {
        return 0.0;
      }
      TLcdXYZBounds viewBounds = new TLcdXYZBounds();
      v2w.worldBounds2viewSFCT(worldBounds, viewBounds);
      return (viewBounds.getWidth() * viewBounds.getHeight()) * scaleFactor * scaleFactor / (aModelBounds.getWidth() * aModelBounds.getHeight());
    }

    double modelDu = 0;
    double viewDx = 0;
    double modelDv = 0;
    double viewDy = 0;

    if (leftValid) {
      modelDu += distLeft;
      viewDx += pixelDelta;
    }
    if (rightValid) {
      modelDu += distRight;
      viewDx += pixelDelta;
    }
    if (upValid) {
      modelDv += distUp;
      viewDy += pixelDelta;
    }
    if (downValid) {
      modelDv += distDown;
      viewDy += pixelDelta;
    }
    // Avoid large differences between both directions:
    // Limit to factor 4.

    modelDu = Math.min(modelDu, 4 * modelDv);
    modelDv = Math.min(modelDv, 4 * modelDu);

    // Take the raster factor into account
    viewDx *= scaleFactor;
    viewDy *= scaleFactor;

    // The density is pixels squared per model area. Example: both axes valid, scale factor 1,
    // modelDu = modelDv = 640 give (64 * 64) / (640 * 640) = 0.01.
    return (viewDx * viewDy) / (modelDu * modelDv);
  }

  /**
   * Measures the model distance between the given model point and the view point offset by the given pixel delta.
   * @param aViewX ViewX
   * @param aViewY ViewY
   * @param aModelX ModelX
   * @param aModelY ModelY
   * @param aModelZ Model height
   * @param aPixelDeltaX pixelDelta for x
   * @param aPixelDeltaY pixelDelta for y
   * @param aM2w the model to world space transformation
   * @param aV2w the view to world space transformation
   * @param aXYZWorldReference the world reference
   * @return the distance in the model space, or NaN if it can't be computed.
   */
  private double measureModelDistance(double aViewX, double aViewY,
                                      double aModelX, double aModelY,
                                      double aModelZ,
                                      double aPixelDeltaX, double aPixelDeltaY,
                                      ILcdModelXYZWorldTransformation aM2w, ALspViewXYZWorldTransformation aV2w,
                                      ILcdXYZWorldReference aXYZWorldReference) {
    try {
      // Convert the model height to a vertical offset
      double verticalOffset = aModelZ / TLinEarthTileSetUtil.getUnitOfMeasure(aM2w.getModelReference());

      ILcdPoint worldPoint = viewPointToWorldIntersection(aViewX + aPixelDeltaX, aViewY + aPixelDeltaY, verticalOffset, aV2w, aXYZWorldReference);
      if (worldPoint == null) {
        return Double.NaN;
      }
      // The result is written into tempViewPoint, reused as scratch space, so the caller must not
      // keep a view point in that field.
      aM2w.worldPoint2modelSFCT(worldPoint, tempViewPoint);

      double modelX = tempViewPoint.getX();
      double modelY = tempViewPoint.getY();
      // For geodetic models the lon/lat difference is returned directly, without the midpoint
      // check used for other references.
      if (TLinReferenceUtil.isGeodeticReference(aM2w.getModelReference())) {
        return TLinEllipsoidLinearInterpolationUtil.cartesianDistance2D(modelX, modelY, aModelX, aModelY);
      }
      // The span is split at its midpoint so that one strongly distorted half, for example near
      // the horizon, can be detected.
      ILcdPoint middleWorldPoint = viewPointToWorldIntersection(aViewX + aPixelDeltaX / 2, aViewY + aPixelDeltaY / 2, verticalOffset, aV2w, aXYZWorldReference);
      if (middleWorldPoint == null) {
        return Double.NaN;
      }
      aM2w.worldPoint2modelSFCT(middleWorldPoint, tempViewPoint);

      double middleModelX = tempViewPoint.getX();
      double middleModelY = tempViewPoint.getY();

      // Calculate left and right side model distance
      double leftDist = TLcdCartesian.distance2D(modelX, modelY, middleModelX, middleModelY);
      double rightDist = TLcdCartesian.distance2D(middleModelX, middleModelY, aModelX, aModelY);

      // Limit the effect of one strongly distorted half
      if (leftDist > 4 * rightDist) {
        return 2 * rightDist;
      } else if (rightDist > 4 * leftDist) {
        return 2 * leftDist;
      } else {
        return (leftDist + rightDist);
      }
    } catch (TLcdOutOfBoundsException e) {
      return Double.NaN;
    }
  }

  /**
   * Converts the given view point to world space. In 3D, the ray through the view point is intersected with the
   * globe or plane at the given vertical offset.
   *
   * @param aViewX X-value in view
   * @param aViewY Y-value in view
   * @param aVerticalOffset Vertical offset.
   * @param aV2w The view to world space transformation
   * @param aWorldReference world reference
   * @return the resulting world point
   */
  private ILcdPoint viewPointToWorldIntersection(double aViewX, double aViewY, double aVerticalOffset, ALspViewXYZWorldTransformation aV2w, ILcdXYZWorldReference aWorldReference) {
    // The returned point may be tempModelPoint itself, so it is only valid until the next call
    // that uses that field.
    tempModelPoint.move3D(aViewX, aViewY, 0);
    aV2w.viewPoint2WorldSFCT(tempModelPoint, tempModelPoint);
    if (aV2w instanceof TLspViewXYZWorldTransformation3D) {
      ILcdPoint eyePoint = ((TLspViewXYZWorldTransformation3D) aV2w).getEyePoint();
      // The ray is intersected in both directions and the hit closest to the eye is kept; null is
      // returned when neither direction hits.
      ILcdPoint p0 = TLinZeroElevationIntersectionUtil.rayIntersectWithOffset(tempModelPoint, eyePoint, aWorldReference, aVerticalOffset);
      ILcdPoint p1 = TLinZeroElevationIntersectionUtil.rayIntersectWithOffset(eyePoint, tempModelPoint, aWorldReference, aVerticalOffset);
      ILcdPoint closestPoint;
      if (p0 == null) {
        closestPoint = p1;
      } else if (p1 == null) {
        closestPoint = p0;
      } else {
        double dist0 = TLcdCartesian.distance3D(p0, eyePoint);
        double dist1 = TLcdCartesian.distance3D(p1, eyePoint);
        closestPoint = dist0 < dist1 ? p0 : p1;
      }
      return closestPoint;
    }

    // In 2D, the transformed world point is used as is
    return tempModelPoint;
  }

  /**
   * Retrieve the pixel density at a certain level.
   * @param aLevel the level
   * @param aCoverage the tile set coverage
   * @param aTileSet the tile set
   * @return The pixel density at a certain level.
   */
  private double getPixelDensityAtLevel(int aLevel, ILcdEarthTileSetCoverage aCoverage, ILcdEarthTileSet aTileSet) {
    if (aCoverage instanceof ILcdEarthRasterTileSetCoverage) {
      return ((ILcdEarthRasterTileSetCoverage) aCoverage).getPixelDensity(aLevel);
    } else {
      // Without a raster coverage, the density is derived from the tile set, using 128 by 128 as
      // the tile size in pixels.
      return TLinEarthTileSetUtil.getPixelDensity(aTileSet, aLevel, 128, 128);
    }
  }

  private double computeViewExtent(TLspContext aContext) {
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();

    if (v2w instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D camera = (TLspViewXYZWorldTransformation3D) v2w;

      // Use the height of the eye above the globe or the plane.
      ILcdXYZWorldReference ref = aContext.getXYZWorldReference();
      double viewExtent;
      if (ref instanceof ILcdGeocentricReference) {
        ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) ref).getGeodeticDatum().getEllipsoid();
        ellipsoid.geoc2llhSFCT(camera.getEyePoint(), tempModelPoint);
        viewExtent = tempModelPoint.getZ();
      } else {
        viewExtent = camera.getEyePoint().getZ();
      }
      double fov = camera.getFieldOfView();
      // The extent is normalized to a 45 degree field of view. Example: fov = 90 scales the height
      // by tan(45°) / tan(22.5°), about 2.41.
      if (fov != 45.0) {
        viewExtent *= Math.tan(Math.toRadians(fov * 0.5)) / Math.tan(Math.toRadians(22.5));
      }

      return viewExtent;
    } else {
      TLcdXYZPoint viewPoint1 = new TLcdXYZPoint(0, 0, 0);
      TLcdXYZPoint viewPoint2 = new TLcdXYZPoint(v2w.getWidth(), v2w.getHeight(), 0);
      TLcdXYZPoint worldPoint1 = new TLcdXYZPoint();
      TLcdXYZPoint worldPoint2 = new TLcdXYZPoint();

      TLspViewXYZWorldTransformation2D w2v = (TLspViewXYZWorldTransformation2D) v2w;
      w2v.viewPoint2WorldSFCT(viewPoint1, worldPoint1);
      w2v.viewPoint2WorldSFCT(viewPoint2, worldPoint2);

      // In 2D the extent is half the world-space diagonal of the view.
      return 0.5 * TLcdCartesian.distance2D(worldPoint1, worldPoint2);
    }
  }
}
