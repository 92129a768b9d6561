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
import com.luciad.internal.lightspeed.util.boundary.WorldBoundaryProvider;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.transformation.TLinFlattenModelXYZWorldTransformation;
import com.luciad.internal.transformation.TLinWorldBoundary;
import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.internal.view.lightspeed.camera.HorizonUtil;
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
 * Selects, for each level from 0 up to a computed maximum, a fixed-size window of tiles around a
 * clip center in model space. Instances keep per-call scratch points and a bounds cache as fields,
 * so one instance must not be used by several threads at once.
 */
public class TLinEarthDefaultTileSelectionAlgorithm implements TerrainTileSelectionAlgorithm {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspRasterLayer.class);

  /**
   * The window size in tiles per level along each axis; selectTilesForLevel uses it for both width
   * and height.
   */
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

  /**
   * This is reused across calls to selectInitialTiles, and its contents are overwritten each time.
   */
  private TLcdXYZPoint clipCenter = new TLcdXYZPoint();
  /**
   * A one-element out-array that getMaximumClipLevel fills with the clip region size.
   */
  private int[] clipRegionSizes = new int[1];

  // Temporary variables (preallocation)
  private Vector3d viewDirection = new Vector3d();
  private Vector3d upDirection = new Vector3d();
  private TLcdXYZPoint tempPoint = new TLcdXYZPoint();
  private TLcdXYZPoint tempWorldPoint = new TLcdXYZPoint();
  private TLcdXYZPoint tempPoint2 = new TLcdXYZPoint();

  /**
   * Provides tools for plugging the raster support into GUIs
   */
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private ILcdXYZWorldReference worldReference;
  /**
   * This caches the last model-to-world bounds conversion, keyed on the model bounds and the world
   * reference; getCachedWorldBounds keeps all three fields consistent.
   */
  private ILcdBounds cachedModelBounds;
  private TLcdXYZBounds cachedWorldBounds;

  /**
   * Returns how to compute the clip center.
   *
   * @return how to compute the clip center.
   */
  public ClipCenterMode getClipCenterMode() {
    return clipCenterMode;
  }

  /**
   * Sets how to compute the clip center.
   *
   * @param aClipCenterMode how to compute the clip center.
   */
  public void setClipCenterMode(ClipCenterMode aClipCenterMode) {
    // null is rejected because getMaximumClipLevel and chooseClipCenter compare against the enum
    // values and have no null branch.
    if (aClipCenterMode == null) {
      throw new NullPointerException();
    }
    ClipCenterMode oldValue = clipCenterMode;
    clipCenterMode = aClipCenterMode;
    fPropertyChangeSupport.firePropertyChange("clipCenterMode", oldValue, clipCenterMode);
  }

  /**
   * Returns how to compute the clip level.
   *
   * @return how to compute the clip level.
   */
  public ClipLevelMode getClipLevelMode() {
    return clipLevelMode;
  }

  /**
   * Sets how to compute the clip level.
   *
   * @param aClipLevelMode how to compute the clip level.
   */
  public void setClipLevelMode(ClipLevelMode aClipLevelMode) {
    // null is rejected; the switch in getMaximumClipLevel would otherwise throw a
    // NullPointerException later, far from the cause.
    if (aClipLevelMode == null) {
      throw new NullPointerException();
    }
    ClipLevelMode oldValue = clipLevelMode;
    clipLevelMode = aClipLevelMode;
    fPropertyChangeSupport.firePropertyChange("clipLevelMode", oldValue, clipLevelMode);
  }

  @Override
  public double getLevelSwitchFactor() {
    return levelSwitchFactor;
  }

  @Override
  public void setLevelSwitchFactor(double aLevelSwitchFactor) {
    // No range check is done. The value scales both the HEIGHT comparison and the ideal pixel
    // density, so a value of 0 or less makes PIXEL_DENSITY stop at level 0.
    double oldValue = levelSwitchFactor;
    levelSwitchFactor = aLevelSwitchFactor;
    fPropertyChangeSupport.firePropertyChange("levelSwitchFactor", oldValue, levelSwitchFactor);
  }

  public int getClipRegionSize() {
    return clipRegionSize;
  }

  /**
   * No validation is done; the value is used directly as the tile window width and height, so 0
   * selects no tiles.
   */
  public void setClipRegionSize(int aClipRegionSize) {
    int oldValue = clipRegionSize;
    clipRegionSize = aClipRegionSize;
    fPropertyChangeSupport.firePropertyChange("clipRegionSize", oldValue, clipRegionSize);
  }

  @Override
  public double getStartResolutionFactor() {
    return fStartResolutionFactor;
  }

  @Override
  public void setStartResolutionFactor(double aStartResolutionFactor) {
    double oldValue = fStartResolutionFactor;
    fStartResolutionFactor = aStartResolutionFactor;
    fPropertyChangeSupport.firePropertyChange("startResolutionFactor", oldValue, fStartResolutionFactor);
  }

  public boolean isWithPitchFactor() {
    return withPitchFactor;
  }

  public void setWithPitchFactor(boolean aWithPitchFactor) {
    boolean oldValue = withPitchFactor;
    withPitchFactor = aWithPitchFactor;
    fPropertyChangeSupport.firePropertyChange("withPitchFactor", oldValue, aWithPitchFactor);
  }

  @Override
  public boolean isOnTerrain() {
    return onTerrain;
  }

  @Override
  public void setOnTerrain(boolean aOnTerrain) {
    boolean oldValue = onTerrain;
    onTerrain = aOnTerrain;
    fPropertyChangeSupport.firePropertyChange("onTerrain", oldValue, onTerrain);
  }

  @Override
  public boolean isFlatten() {
    return flatten;
  }

  @Override
  public void setFlatten(boolean aFlatten) {
    boolean oldValue = flatten;
    flatten = aFlatten;
    fPropertyChangeSupport.firePropertyChange("flatten", oldValue, flatten);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public ILinEarthTileSelectionAlgorithm.TileSelection selectInitialTiles(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, TLspContext aContext, ILinEarthTileSelectionAlgorithm.TileSelection aPreviousTiles) {
    // First, initialize the tiles
    ILinEarthTileSelectionAlgorithm.TileSelection tiles = aPreviousTiles != null ? aPreviousTiles : new ILinEarthTileSelectionAlgorithm.TileSelection(aTileSet.getLevelCount());

    // Choose center of the clip region, in model coordinate space.
    if (!chooseClipCenter(aContext, aTileSet.getBounds(), clipCenter)) {
      // A max level of -1 marks the selection as empty; no level loop runs and no tiles are set.
      tiles.setMaxLevel(-1);
      return tiles;
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace(aContext.getLayer() + ": Clip center = (" + clipCenter.getX() + "," + clipCenter.getY() + "," + clipCenter.getZ() + ")");
    }

    // Determine the maximum level to which we must clip.
    int maxLevel = getMaximumClipLevel(aTileSet, aCoverage, aContext, clipCenter, clipRegionSizes);
    tiles.setMaxLevel(maxLevel);

    // Determine which tiles to mark for each level
    for (int i = 0; i <= maxLevel; i++) {
      selectTilesForLevel(i, aTileSet, aContext, clipCenter.getX(), clipCenter.getY(), clipRegionSizes[0], tiles);
    }

    // Update the maximum tile count.
    tiles.setMaximumTileCount((maxLevel + 1) * (clipRegionSizes[0] * clipRegionSizes[0]));

    return tiles;
  }

  @Override
  public boolean shouldRefineTile(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, ALcdEarthTile aTile, TLspContext aContext) {
    // By default, we never refine. Subclasses may override this.
    return false;
  }

  private void selectTilesForLevel(int aLevel, ILcdEarthTileSet aTileSet, TLspContext aContext, double aCenterX, double aCenterY, int aClipRegionSize, ILinEarthTileSelectionAlgorithm.TileSelection aTiles) {
    ILcdBounds tileSetBounds = aTileSet.getBounds();

    // Compute the center of the clip region
    double rel_x = aCenterX - tileSetBounds.getLocation().getX();
    double rel_y = aCenterY - tileSetBounds.getLocation().getY();

    // The center is clamped into the tile set bounds, so a center outside the data still selects
    // the nearest edge tiles instead of an empty or negative range.
    rel_x = Math.max(rel_x, 0);
    rel_x = Math.min(rel_x, tileSetBounds.getWidth());
    rel_y = Math.max(rel_y, 0);
    rel_y = Math.min(rel_y, tileSetBounds.getHeight());

    // Compute the tile indices for the current center
    long columns = aTileSet.getTileColumnCount(aLevel);
    long rows = aTileSet.getTileRowCount(aLevel);
    double column_w = tileSetBounds.getWidth() / columns;
    double row_h = tileSetBounds.getHeight() / rows;
    double center_tilex = rel_x / column_w;
    double center_tiley = rel_y / row_h;
    // The half-tile offset makes the rounding below center the window on the tile that holds the
    // clip center, rather than on a tile edge.
    double center_tilex_c = center_tilex + 0.5;
    double center_tiley_c = center_tiley + 0.5;

    boolean wrap = TLinEarthTileSetUtil.isClosedHorizontally(aContext.getModelXYZWorldTransformation().getModelReference(), tileSetBounds);

    // On a horizontally closed tile set, the width is capped at one full turn of columns so no
    // column is selected twice. Otherwise it is capped at 2 * columns, and y0/y1 are clamped into
    // range below.
    int clipRegionWidth = (int) Math.min(aClipRegionSize, wrap ? columns : 2 * columns);
    int clipRegionHeight = (int) Math.min(aClipRegionSize, 2 * rows);

    // The lower left tile indices are rounded to even numbers.
    long x0 = Math.round((center_tilex_c - clipRegionWidth / 2.0) / 2.0) * 2;
    long y0 = Math.round((center_tiley_c - clipRegionHeight / 2.0) / 2.0) * 2;
    long x1 = x0 + clipRegionWidth;
    long y1 = y0 + clipRegionHeight;

    if (!wrap) {
      x0 = Math.max(0, x0);
      x1 = Math.min(x1, columns);
    } else {
      // Make sure we don't wrap more than once
      x1 = Math.min(x1, x0 + columns);
    }
    y0 = Math.max(0, y0);
    y1 = Math.min(y1, rows);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace(aContext.getLayer() + ": Tiles[" + aLevel + "] = (" + x0 + "," + y0 + ") -> (" + x1 + "," + y1 + ")");
    }

    // The stored width and height can be zero when the clamped range is empty, for example when
    // the window lies entirely outside the rows.
    aTiles.setTiles(aLevel, x0, y0, x1 - x0, y1 - y0);
  }

  /**
   * Computes a point roughly at the center of the visible area.
   * <p/>
   * The point is computed in model space.
   *
   * @param aContext      the current proviso context
   * @param aModelBounds  the model bounds
   * @param aCenterSFCT   returns the model center
   *
   * @return <code>true</code> if center was successfully computed;
   *         <code>false</code> otherwise.
   */
  public boolean chooseClipCenter(TLspContext aContext, ILcdBounds aModelBounds, ILcd3DEditablePoint aCenterSFCT) {
    // In the 3D branches, each fallback is tried only while gotModelPoint is false. If none
    // succeeds, the center falls back to the model bounds and finally is pulled into the frustum.
    TLcdXYZPoint centerPointWorld = new TLcdXYZPoint();
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    Object modelXYZWorldTransformation =
        aContext.getModelXYZWorldTransformation();
    // With flatten, all elevations are mapped to 0 before the world-to-model conversion, so model
    // points lie on the flattened surface.
    if (flatten) {
      modelXYZWorldTransformation = new TLinFlattenModelXYZWorldTransformation((ILcdModelXYZWorldTransformation) modelXYZWorldTransformation, 0.0);
    }

    boolean gotModelPoint = false;
    if (v2w instanceof TLspViewXYZWorldTransformation3D) {
      // The datum elevation used for ray intersections: the bottom of the model bounds when not
      // draping on terrain, otherwise 0.
      double z = !onTerrain && aModelBounds != null ? aModelBounds.getLocation().getZ() : 0.0;

      ClipCenterMode mode = getClipCenterMode();
      TLspViewXYZWorldTransformation3D v2w3D = (TLspViewXYZWorldTransformation3D) v2w;
      if (mode == ClipCenterMode.ADAPTIVE) {
        // Get eye point and reference point from camera
        ILcdPoint eye = v2w3D.getEyePoint();
        ILcdPoint ref = v2w3D.getReferencePoint();

        ILcdXYZWorldReference worldRef = ((ILcdModelXYZWorldTransformation) modelXYZWorldTransformation).getXYZWorldReference();
        double pitchFactor = 0;
        if (withPitchFactor) {
          // First, compute the angle between the vertical and the viewing direction
          viewDirection.set(ref.getX() - eye.getX(), ref.getY() - eye.getY(), ref.getZ() - eye.getZ());
          viewDirection.normalize();
          if (worldRef instanceof TLcdGeocentricReference) {
            upDirection.set(eye.getX(), eye.getY(), eye.getZ());
            upDirection.normalize();
            ((TLcdGeocentricReference) worldRef).getUnitOfMeasure();
          }
          else {
            upDirection.set(0, 0, 1);
          }
          double viewVerticalProj = viewDirection.dot(upDirection);
          // alpha is the angle between the view direction and straight down: 0 looking straight
          // down, pi/2 looking at the horizon. Values past pi/2 (looking up) are mirrored back.
          double alpha = Math.acos(-viewVerticalProj);
          if (alpha > Math.PI / 2) {
            alpha = Math.PI - alpha;
          }
          if (alpha < 0) {
            alpha = 0;
          }

          // The coefficient pitchFactor is a number between 0 and 1 that specifies how
          // far from the vertical center of the view we look for the center point.
          pitchFactor = Math.pow(alpha / Math.toRadians(75), 4);
          pitchFactor = Math.max(0, Math.min(1, pitchFactor));
        }

        int w = v2w.getWidth();
        int h = v2w.getHeight();

        int cy, dy;
        if (worldRef instanceof ILcdGeocentricReference) {
          int[] verticalRange = new int[2];
          computeVerticalRange((ILcdGeocentricReference) worldRef, v2w3D, z, verticalRange);
          // On a globe, the vertical range is limited to the part below the horizon, so rows that
          // look into space are not sampled.
          cy = (verticalRange[0] + verticalRange[1]) / 2;
          dy = (verticalRange[1] - verticalRange[0]) / 2;
        }
        else {
          cy = h / 2;
          // The -1 keeps cy + dy inside the last pixel row; for h = 600, rows 1 to 599 are
          // sampled.
          dy = h / 2 - 1;
        }

        // Look for a terrain point or a spherical approximation of the terrain point in the given view direction.
        int y0 = cy - (int) (pitchFactor * dy);
        int y1 = cy + (int) (pitchFactor * dy);
        // Try to get points on terrain at the horizontal middle of the view
        ILcdPoint p0 = null, p1 = null;
        if (onTerrain) {
          p0 = aContext.getView().getServices().getTerrainSupport().getPointOnTerrain(new TLcdXYPoint(w / 2, y0), aContext);
          // Omit the second lookup if pitch (= vertical) factor is 0.
          p1 = pitchFactor == 0 ?
               p0 :
               aContext.getView().getServices().getTerrainSupport().getPointOnTerrain(new TLcdXYPoint(w / 2, y1), aContext);
        }

        // The datum fallback runs only when neither terrain lookup gave a point. If just one did,
        // that one is used alone.
        if (p0 == null && p1 == null) {
          // Fall back to intersecting the view rays with the datum at elevation z.
          TLcdXYZPoint worldPoint0 = new TLcdXYZPoint();
          v2w3D.viewPoint2WorldSFCT(new TLcdXYPoint(w / 2, y0), worldPoint0);
          p0 = TLinZeroElevationIntersectionUtil.rayIntersectWithOffset(eye, worldPoint0, worldRef, z);

          TLcdXYZPoint worldPoint1 = new TLcdXYZPoint();
          v2w3D.viewPoint2WorldSFCT(new TLcdXYPoint(w / 2, y1), worldPoint1);
          p1 = TLinZeroElevationIntersectionUtil.rayIntersectWithOffset(eye, worldPoint1, worldRef, z);
        }

        if (p0 != null || p1 != null) {
          ILcdPoint pref = null;
          // Pick the point closest to the eye position
          double closestDist = Double.MAX_VALUE;
          if (p0 != null) {
            pref = p0;
            closestDist = TLcdCartesian.distance3D(p0, eye);
          }
          if (p1 != null) {
            double dist = TLcdCartesian.distance3D(p1, eye);
            if (dist < closestDist) {
              pref = p1;
            }
          }
          // pref stays null only if both p0 and p1 were null, which the enclosing condition
          // excludes.
          if (pref == null) {
            // Fall back to the reference point; when not on terrain, project it onto elevation z.
            pref = onTerrain ? ref :
                   TLinZeroElevationIntersectionUtil.rayIntersectWithOffset(eye, ref, worldRef, z);
          }

          if (pref != null) {
            centerPointWorld.move3D(pref);
            try {
              ((ILcdModelXYZWorldTransformation) modelXYZWorldTransformation).worldPoint2modelSFCT(centerPointWorld, aCenterSFCT);
              gotModelPoint = true;
            }
            catch (TLcdOutOfBoundsException aOutOfBoundsException) {
              // No model point: fall back to the closest point on the world boundary
              gotModelPoint = clipCenterToWorldBoundary(centerPointWorld, aContext, aCenterSFCT, centerPointWorld);
            }
          }
        }

        if (!gotModelPoint) {
          try {
            // Use the reference point of the camera, at elevation z.
            centerPointWorld.move3D(v2w3D.getReferencePoint());
            ((ILcdModelXYZWorldTransformation) modelXYZWorldTransformation).worldPoint2modelSFCT(centerPointWorld, aCenterSFCT);
            // In this fallback the elevation is forced to z, unlike the ADAPTIVE point above,
            // which keeps the model z of the terrain or datum point.
            aCenterSFCT.move3D(aCenterSFCT.getX(), aCenterSFCT.getY(), z);
            gotModelPoint = true;
          }
          catch (TLcdOutOfBoundsException aTLcdOutOfBoundsException) {
            gotModelPoint = clipCenterToWorldBoundary(centerPointWorld, aContext, aCenterSFCT, centerPointWorld);
          }
        }

        if (!gotModelPoint) {
          try {
            // Use the point under the eye position, at elevation z.
            centerPointWorld.move3D(v2w3D.getEyePoint());
            ((ILcdModelXYZWorldTransformation) modelXYZWorldTransformation).worldPoint2modelSFCT(centerPointWorld, aCenterSFCT);
            aCenterSFCT.move3D(aCenterSFCT.getX(), aCenterSFCT.getY(), z);
            gotModelPoint = true;
          }
          catch (TLcdOutOfBoundsException aTLcdOutOfBoundsException) {
            gotModelPoint = clipCenterToWorldBoundary(centerPointWorld, aContext, aCenterSFCT, centerPointWorld);
          }
        }
      }
      else if (mode == ClipCenterMode.REFERENCE_POINT) {
        // In this mode, gotModelPoint is set only on the boundary fallback. After a successful
        // conversion it stays false, so chooseCenterFromBounds still runs and overwrites
        // aCenterSFCT whenever model bounds are given.
        try {
          // Use the reference point of the camera, at elevation z.
          centerPointWorld.move3D(v2w3D.getReferencePoint());
          ((ILcdModelXYZWorldTransformation) modelXYZWorldTransformation).worldPoint2modelSFCT(centerPointWorld, aCenterSFCT);
          aCenterSFCT.move3D(aCenterSFCT.getX(), aCenterSFCT.getY(), z);
        }
        catch (TLcdOutOfBoundsException aTLcdOutOfBoundsException) {
          gotModelPoint = clipCenterToWorldBoundary(centerPointWorld, aContext, aCenterSFCT, centerPointWorld);
        }
      }
      else { // ClipCenterMode.EYE_POINT
        // As in REFERENCE_POINT mode, a successful conversion leaves gotModelPoint false.
        try {
          // Use the point directly under the eye position, at elevation z.
          centerPointWorld.move3D(v2w3D.getEyePoint());
          ((ILcdModelXYZWorldTransformation) modelXYZWorldTransformation).worldPoint2modelSFCT(centerPointWorld, aCenterSFCT);
          aCenterSFCT.move3D(aCenterSFCT.getX(), aCenterSFCT.getY(), z);
        }
        catch (TLcdOutOfBoundsException aTLcdOutOfBoundsException) {
          gotModelPoint = clipCenterToWorldBoundary(centerPointWorld, aContext, aCenterSFCT, centerPointWorld);
        }
      }
    }
    else {
      // In 2D, the center of the view is used, with elevation forced to 0.
      TLcdXYZPoint viewPoint = new TLcdXYZPoint(v2w.getWidth() / 2.0, v2w.getHeight() / 2.0, 0);
      ILcdPoint worldPoint = TLinZeroElevationIntersectionUtil.visibleAt(viewPoint, aContext);
      if (worldPoint != null) {
        centerPointWorld.move3D(worldPoint);
        try {
          ((ILcdModelXYZWorldTransformation) modelXYZWorldTransformation).worldPoint2modelSFCT(centerPointWorld, aCenterSFCT);
          aCenterSFCT.move3D(aCenterSFCT.getX(), aCenterSFCT.getY(), 0);
          gotModelPoint = true;
        }
        catch (TLcdOutOfBoundsException aTLcdOutOfBoundsException) {
          gotModelPoint = clipCenterToWorldBoundary(centerPointWorld, aContext, aCenterSFCT, centerPointWorld);
        }
      }
    }

    // In some cases, the world point we computed yielded no valid model point. In those cases, there are two options:
    // 1. try to project the model bounds; if that succeeds, use the center of the view-projected model bounds as the new center
    // 2. take the center of the model bounds visible in the view
    // These two approaches are executed in successive order inside the chooseCenterFromBounds() method.
    if (!gotModelPoint && aModelBounds != null) {
      if (!chooseCenterFromBounds(aContext, aModelBounds, aCenterSFCT, centerPointWorld)) {
        return false;
      }
    }


    // We may have computed a visible region on the globe that extends beyond the edges of the actual shape.
    // If that is the case, adjust the clip center such that it lies within the model bounds
    // and within the visible region.
    if (aModelBounds != null) {
      // This can fail even after a center was found, when no point of the model bounds can be
      // brought into the frustum; the caller then selects no tiles.
      if (!adjustClipCenterToFrustum(aCenterSFCT, aModelBounds, aContext.getModelReference(), (ILcdModelXYZWorldTransformation) modelXYZWorldTransformation, v2w)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Clamps the clip center to the model bounds and moves it towards the view frustum.
   * @param aCenterSFCT the clip center, in/out parameter
   * @param aModelBounds the model bounds
   * @param aModelReference the model reference
   * @param aM2w model-to-world transformation
   * @param aV2w view-to-world transformation
   * @return true if the adjustment was successful, false otherwise
   */
  boolean adjustClipCenterToFrustum(ILcd3DEditablePoint aCenterSFCT, ILcdBounds aModelBounds, ILcdModelReference aModelReference, ILcdModelXYZWorldTransformation aM2w, ALspViewXYZWorldTransformation aV2w) {
    // Step zero: make sure that the model point lies within the model bounds
    clampPointToBounds(aModelBounds, aModelReference, aCenterSFCT);

    try {
      // Step 1: compute the world point of the clamped center
      TLcdXYZPoint centerWp1 = tempWorldPoint;
      // This works on a copy so aCenterSFCT is written only once, at the end, and only with a
      // point that has been verified.
      TLcdXYZPoint centerMp1 = tempPoint2; centerMp1.move3D(aCenterSFCT);
      aM2w.modelPoint2worldSFCT(centerMp1, centerWp1);


      // Step 2: test if the point lies within the frustum.
      if (aV2w.getFrustum().isPointVisible(centerWp1)) {
        return true;
      }

      TLcdXYZPoint centerWp2 = new TLcdXYZPoint();
      TLcdXYZPoint centerMp2 = new TLcdXYZPoint();
      ILcdPoint wpOnFrustum0 = TLinFrustumUtil.clipPointToFrustum(aV2w.getFrustum(), centerWp1);

      // distance in (X,Y) between the world point and its projection on the frustum
      double d0 = TLcdCartesian.distance2D(centerWp1, wpOnFrustum0);


      // Step 3: iteratively move the clip center towards the frustum.
      int i = 0;
      // At most 10 steps are taken, so the method ends even when the clamped point cannot reach
      // the frustum.
      for (; i < 10; i++) {
        // Compute the model point for the world point on the frustum
        aM2w.worldPoint2modelSFCT(wpOnFrustum0, tempPoint);
        // Make sure the model point lies within bounds
        clampPointToBounds(aModelBounds, aModelReference, tempPoint);
        double dx = tempPoint.getX() - centerMp1.getX();
        double dy = tempPoint.getY() - centerMp1.getY();

        centerMp1.move2D(tempPoint);
        aM2w.modelPoint2worldSFCT(centerMp1, centerWp1);


        // Step 4: test whether the model point falls within the frustum
        if (aV2w.getFrustum().isPointVisible(centerWp1)) {
          break;
        }

        ILcdPoint wpOnFrustum1 = TLinFrustumUtil.clipPointToFrustum(aV2w.getFrustum(), centerWp1);
        double d1 = TLcdCartesian.distance2D(centerWp1, wpOnFrustum1);
        // The loop requires at least 1% progress per step; otherwise it stops and the final
        // visibility test decides.
        if (d1 >= d0*0.99) {
          // We've stopped converging
          break;
        }

        // Step 5: extrapolate the last step, limited to ten times its size.
        double multiplier1 = Math.min(10, d1 / (d0 - d1));
        centerMp2.move3D(centerMp1);
        centerMp2.translate2D(dx*multiplier1, dy*multiplier1);
        clampPointToBounds(aModelBounds, aModelReference, centerMp2);

        aM2w.modelPoint2worldSFCT(centerMp2, centerWp2);

        if (aV2w.getFrustum().isPointVisible(centerWp2)) {
          // The extrapolated point falls within the frustum, so we use it as the new center point
          centerMp1.move3D(centerMp2);
          centerWp1.move3D(centerWp2);
          break;
        }

        ILcdPoint wpOnFrustum2 = TLinFrustumUtil.clipPointToFrustum(aV2w.getFrustum(), centerWp2);
        double d2 = TLcdCartesian.distance2D(centerWp2, wpOnFrustum2);

        // d0 is never updated inside the loop, so the convergence test always compares against the
        // first distance.
        if (d2 < d1) {
          // The extrapolated point is closer to the frustum, so move to it.
          centerMp1.move3D(centerMp2);
          centerWp1.move3D(centerWp2);
        }
      }

      if (aV2w.getFrustum().isPointVisible(centerWp1)) {
        // The mapped point falls within the frustum, so we use it as the new center point
        aCenterSFCT.move2D(centerMp1);
        return true;
      }
      else {
        // No point within the frustum was found.
        return false;
      }
    } catch (TLcdOutOfBoundsException aTLcdOutOfBoundsException) {
      return false;
    }
  }

  /**
   * Computes the y-coordinates of the view frustum,
   * taking the horizon into account.
   *
   * @param aGeocentricReference the 3D world reference
   * @param aV2W the view coordinate transformation
   * @param aZ the height of the model relative to the ellipsoid
   * @param aResultSFCT the vertical range
   */
  public static void computeVerticalRange(ILcdGeocentricReference aGeocentricReference, TLspViewXYZWorldTransformation3D aV2W, double aZ, int[] aResultSFCT) {
    // Samples are taken at the top and bottom rows of the middle column. Each is replaced by the
    // horizon row when its ray misses the ellipsoid, and the results are rounded to whole pixels.
    double y0 = computeHorizonY(aV2W.getWidth() * 0.5, 0, aV2W, aGeocentricReference, aZ);
    double y1 = computeHorizonY(aV2W.getWidth() * 0.5, aV2W.getHeight() - 1, aV2W, aGeocentricReference, aZ);
    aResultSFCT[0] = (int) (Math.min(y0, y1) + 0.5);
    aResultSFCT[1] = (int) (Math.max(y0, y1) + 0.5);
  }

  /**
   * Computes the y-coordinate of the horizon in view space.
   *
   * @param aX                the view x-coordinate to compute the horizon coordinate for
   * @param aY                the view y-coordinate serving as initial guess for the algorithm
   * @param aV2W              the current view coordinate transformation
   * @param aGeocentricReference the world reference
   * @param aElevation        the approximate model elevation relative to the ellipsoid
   * @return the view y-coordinate
   */
  private static double computeHorizonY(double aX, double aY, TLspViewXYZWorldTransformation3D aV2W, ILcdGeocentricReference aGeocentricReference, double aElevation) {
    ILcdEllipsoid ellipsoid = aGeocentricReference.getGeodeticDatum().getEllipsoid();
    // Project view point back into world space - see if it intersects with the ellipsoid
    TLinVector3d vp = new TLinVector3d(aX, aY, 0.1);
    TLinVector3d wp = new TLinVector3d();

    aV2W.viewPoint2WorldSFCT(vp, wp);
    TLinVector3d horizonPt = new TLinVector3d();
    boolean intersectionFound = TLinIntersectionUtil.rayEllipsoidIntersection(aV2W.getEyePoint(), wp, ellipsoid, aElevation, horizonPt);
    if (!intersectionFound) {
      // No intersection: fall back to the silhouette point of the ellipsoid.
      HorizonUtil.computeHorizonPointSFCT(aV2W, ellipsoid, aElevation, wp, horizonPt);
    }
    // This is a hit point or a silhouette point, projected back into the view; its y is the usable
    // row limit.
    aV2W.worldPoint2ViewSFCT(horizonPt, vp);
    return vp.getY();
  }

  /**
   * aPoint and aWorldPointSFCT may be the same object; aPoint is read before aWorldPointSFCT is
   * written. This uses the unflattened model-to-world transformation, even when flatten is set.
   */
  private boolean clipCenterToWorldBoundary(ILcdPoint aPoint, TLspContext aContext, ILcd3DEditablePoint aModelPointSFCT, TLcdXYZPoint aWorldPointSFCT) {
    // use world boundaries to find a valid clip center
    WorldBoundaryProvider worldBoundaryUtil = WorldBoundaryProvider.create(aContext.getView(), aContext.getXYZWorldReference());
    if (worldBoundaryUtil != null) {
      // null means no world boundary is near enough or defined; the caller then tries its next
      // fallback.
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
    }
    return false;
  }

  /**
   * Computes a valid clip center, given the model bounds.
   * We first try to use the visible part of the view-projected model bounds. If that fails, we take the center of
   * the model bounds computed from the view bounds.
   * @param aContext the current proviso context
   * @param aModelBounds the model bounds
   * @param aCenterSFCT returns the model center
   * @param aCenterPointWorldSFCT A temporary variable
   * @return <code>true</code> the bounds have been chosen and the state has been adjusted accordingly. <code>false</code> if it has not
   *         been possible to choose bounds.
   */
  private boolean chooseCenterFromBounds(TLspContext aContext, ILcdBounds aModelBounds, ILcd3DEditablePoint aCenterSFCT, TLcdXYZPoint aCenterPointWorldSFCT) {
    ILcdModelXYZWorldTransformation m2w = aContext.getModelXYZWorldTransformation();
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();

    // Map the model bounds to view bounds, intersect them with the view and use the world point
    // visible at the center of that intersection.
    try {
      TLcdXYZBounds worldBounds = getCachedWorldBounds(aModelBounds, m2w);
      if (worldBounds == null) {
        return false;
      }
      TLcdXYZBounds viewBounds = new TLcdXYZBounds();
      v2w.worldBounds2viewSFCT(worldBounds, viewBounds);
      int w = v2w.getWidth();
      int h = v2w.getHeight();
      // If the model bounds lie entirely outside the view, this first approach fails and returns
      // false, without trying the view-bounds fallback below.
      if (!viewBounds.interacts2D(0, 0, w, h)) {
        return false;
      }
      viewBounds.setTo2DIntersection(0, 0, w, h);

      TLcdXYPoint vp = new TLcdXYPoint(viewBounds.getLocation().getX() + viewBounds.getWidth() / 2, viewBounds.getLocation().getY() + viewBounds.getHeight() / 2);
      ILcdPoint worldPoint = TLinZeroElevationIntersectionUtil.visibleAt(vp, aContext);
      if (worldPoint != null) {
        aCenterPointWorldSFCT.move3D(worldPoint);
        m2w.worldPoint2modelSFCT(aCenterPointWorldSFCT, aCenterSFCT);
        aCenterSFCT.move3D(aCenterSFCT.getX(), aCenterSFCT.getY(), 0);
        return true;
      }
    } catch (TLcdOutOfBoundsException e) {
    }

    // Otherwise, take the center of the model bounds computed from the view bounds
    ILcdBounds modelBounds = TLinViewUtilitiesInternal.viewBounds2ModelBounds(aContext, aModelBounds, m2w, true, true);
    if (modelBounds == null) {
      return false;
    }
    // The center is at elevation 0. aCenterPointWorldSFCT is updated only to check that the center
    // maps to world space.
    aCenterSFCT.move3D(modelBounds.getLocation().getX() + modelBounds.getWidth() / 2, modelBounds.getLocation().getY() + modelBounds.getHeight() / 2, 0);
    try {
      m2w.modelPoint2worldSFCT(aCenterSFCT, aCenterPointWorldSFCT);
    } catch (TLcdOutOfBoundsException e1) {
      return false;
    }
    return true;
  }

  /**
   * Returns the world bounds corresponding to the given model bounds with given transformation from a cache, or recomputes it if aModelBounds differ
   * from the set cache.
   * @param aModelBounds the model bounds
   * @param aM2w the transformation from the model
   * @return the world bounds corresponding to the given model bounds
   */
  private TLcdXYZBounds getCachedWorldBounds(ILcdBounds aModelBounds, ILcdModelXYZWorldTransformation aM2w) {
    // The && binds tighter than ||: the cache is recomputed when the bounds differ by identity and
    // equality, or when the world reference does. aModelBounds must not be null, or equals throws.
    if (aModelBounds != cachedModelBounds && !aModelBounds.equals(cachedModelBounds)
      || aM2w.getXYZWorldReference() != worldReference && !aM2w.getXYZWorldReference().equals(worldReference)) {
      try {
        TLcdXYZBounds worldBounds = new TLcdXYZBounds();
        aM2w.modelBounds2worldSFCT(aModelBounds, worldBounds);
        cachedWorldBounds = worldBounds;
      } catch (TLcdNoBoundsException e) {
        // A null result is cached too, so bounds that cannot be converted are not retried until a
        // key changes.
        cachedWorldBounds = null;
      }
      cachedModelBounds = aModelBounds;
      worldReference = aM2w.getXYZWorldReference();
    }
    return cachedWorldBounds;
  }

  /**
   * Clamps the point to the given model bounds. For a geodetic reference, longitudes wrap around.
   *
   * @param aModelBounds model bounds in the model reference
   * @param aModelReference the model reference
   * @param aPoint point in model space
   */
  static void clampPointToBounds(ILcdBounds aModelBounds, ILcdModelReference aModelReference, ILcd3DEditablePoint aPoint) {
    double x0 = aModelBounds.getLocation().getX();
    double y0 = aModelBounds.getLocation().getY();
    double x1 = x0 + aModelBounds.getWidth();
    double y1 = y0 + aModelBounds.getHeight();
    boolean geodetic = TLinReferenceUtil.isGeodeticReference(aModelReference);
    // Geodetic bounds that extend past 180 degrees longitude cross the antimeridian. After
    // normalizing, x1 < x0 and the x range becomes the union [x0, 180] and [-180, x1].
    boolean wrapHorizontally = geodetic && x1 > 180;
    if (wrapHorizontally) {
      x1 = TLcdLonLatCoord.normalizeLon(x1);
    }

    boolean containedX = false;
    boolean containedY = false;
    double cx = aPoint.getX();
    double cy = aPoint.getY();

    // Clamp the y coordinate
    if (cy > y1) {
      cy = y1;
    }
    else if (cy < y0) {
      cy = y0;
    }
    else {
      containedY = true;
    }

    // Clamp the x coordinate
    if (geodetic) {
      // When wrapped, a longitude is inside if it is on either side of the seam. For example, with
      // x0 = 170 and x1 = -170 (from 190), 175 and -175 are inside and 0 is not.
      containedX = wrapHorizontally ? cx <= x1 || cx >= x0 : cx >= x0 && cx <= x1;

      if (!containedX) {
        double dx0 = Math.abs(cx - x0);
        // account for wrapping around 360 degrees
        if (dx0 > 180) {
          dx0 = 360 - dx0;
        }
        double dx1 = Math.abs(cx - x1);
        // account for wrapping around 360 degrees
        if (dx1 > 180) {
          dx1 = 360 - dx1;
        }

        if (dx0 < dx1) {
          cx = x0;
        }
        else {
          cx = x1;
        }
      }
    }
    else {
      if (cx > x1) {
        cx = x1;
      }
      else if (cx < x0) {
        cx = x0;
      }
      else {
        containedX = true;
      }
    }

    if (containedX && containedY) {
      // Nothing to do.
      return;
    }

    aPoint.move2D(cx, cy);
  }

  /**
   * Determines the maximum level to which is clipped. This may depend
   * on the clip point, altitude of the eye, etc.
   *
   * @param aTileSet      the tile set model
   * @param aCoverage     the tile set coverage
   * @param aContext      the proviso context
   * @param aClipCenter   clipping center
   * @param aClipRegionSizeSFCT the size of the clip region
   * @return returns the maximum clipping level.
   */
  public int getMaximumClipLevel(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, TLspContext aContext, ILcdPoint aClipCenter, int[] aClipRegionSizeSFCT) {
    switch (clipLevelMode) {
    case HEIGHT: {
      // We need to choose the clip region size before computing
      // the level, as it may influence the level computation.
      int clipRegionSize = getClipRegionSizeForLevel(aTileSet, aCoverage, aContext, 0, levelSwitchFactor);
      if (aClipRegionSizeSFCT != null) {
        aClipRegionSizeSFCT[0] = clipRegionSize;
      }

      // Compute the model point size that corresponds to the view window
      double halfExtent = computeViewHalfExtent(aContext);
      ILcdBounds bounds = aTileSet.getBounds();
      ILcdPoint point = bounds.getLocation();
      tempWorldPoint.move2D(point);
      tempPoint2.move2D(point.getX() + bounds.getWidth(), point.getY() + bounds.getHeight());
      ILcdModelReference modelReference = aContext.getModelXYZWorldTransformation().getModelReference();
      double levelDistance;
      if (modelReference instanceof ILcdGeodeticReference) {
        // levelDistance is the ground size of twice the clip window at level 0. The diagonal of
        // the tile set bounds is divided by the level-0 column count. Geodetic bounds are measured
        // on the default ellipsoid, in meters, so that the value is comparable to the camera
        // height.
        levelDistance = 2 * clipRegionSize * TLcdEllipsoid.DEFAULT.geodesicDistance(tempWorldPoint, tempPoint2) / aTileSet.getTileColumnCount(0);
      }
      else {
        levelDistance = 2 * clipRegionSize * TLcdCartesian.distance2D(tempWorldPoint, tempPoint2) / aTileSet.getTileColumnCount(0);
      }

      // Compare the level window size with the full size and compute
      // the level to which we need to go.
      int maxLevel;
      // Each level halves the tile size, so the loop descends while the view half extent is below
      // the scaled window size, stopping at the last level. Worked example: extent 1000,
      // levelDistance 16000 and factor 0.5 give 8000, 4000, 2000, 1000, which is level 4 (1000 <
      // 500 fails).
      for (maxLevel = 0; halfExtent < levelDistance * levelSwitchFactor && maxLevel < aTileSet.getLevelCount() - 1; maxLevel++) {
        levelDistance /= 2;
      }
      return maxLevel;
    }
    case PIXEL_DENSITY: {
      double maximumPixelDensity;
      try {
        maximumPixelDensity =getMaximumPixelDensity(aContext, aTileSet.getBounds(), aClipCenter);
      } catch (TLcdOutOfBoundsException e) {
        // if we cannot compute the maximum pixel density, we don't want to paint at all
        return -1;
      }
      // The density is scaled by levelSwitchFactor. A factor of 0.5 lets a level be chosen at half
      // the screen density, so lower levels are accepted sooner.
      double idealMaxPixelDensity = maximumPixelDensity * levelSwitchFactor * 0.99; //the 0.99 is to compensate for various rounding errors
      // if the top level resolution is too good, do not paint
      if (fStartResolutionFactor < Double.MAX_VALUE) {
        double level0PixelDensity = getPixelDensityForLevel(0, aCoverage, aTileSet);
        // A level-0 density too high relative to the screen density means even the coarsest level
        // is too detailed for this view, so nothing is painted.
        if (level0PixelDensity / maximumPixelDensity > fStartResolutionFactor) {
          return -1;
        }
      }

      int maxLevel;
      // This picks the first level that reaches the ideal density, or the last level if none does;
      // densities are expected to rise with the level.
      for (maxLevel = 0; maxLevel < aTileSet.getLevelCount()-1; maxLevel++) {
        if (getPixelDensityForLevel(maxLevel, aCoverage, aTileSet) >= idealMaxPixelDensity) {
          break;
        }
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace(String.format("%s: Pixel density: ideal max = %.3g pixels/area, actual max = %.3g pixels/area", aContext.getLayer(), idealMaxPixelDensity, getPixelDensityForLevel(maxLevel, aCoverage, aTileSet)));
      }

      // Compute the clip region size for this maximum level.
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
   * All parameters are ignored, and the configured size is returned for every level.
   */
  private int getClipRegionSizeForLevel(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, TLspContext aContext, int aMaxLevel, double aRelativeDensity) {
    return clipRegionSize;
  }

  /**
   * Estimates the maximum pixel density by sampling the pixel density around the given point.
   * Each measured model extent is limited to four times the extent measured in the perpendicular direction.
   *
   * @param aContext the proviso context
   * @param aModelBounds the model bounds
   * @param aPoint model point at the center of the view coordinate window
   * @return the maximum pixel density
   */
  public double getMaximumPixelDensity(TLspContext aContext, ILcdBounds aModelBounds, ILcdPoint aPoint) throws TLcdOutOfBoundsException {
    // Sample a few points around the view position of the given point and extrapolate.
    ILcdXYZWorldReference xyzWorldReference = aContext.getXYZWorldReference();
    Object modelXYZWorldTransformation =
        aContext.getModelXYZWorldTransformation();
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    if (flatten) {
      modelXYZWorldTransformation = new TLinFlattenModelXYZWorldTransformation
          ((ILcdModelXYZWorldTransformation) modelXYZWorldTransformation, 0.0);
    }

    // Four samples 32 pixels to each side of the projected center are measured in model units; the
    // density is view area over model area.
    int pixelDelta = 32;

    double scaleFactor = TLinContextUtilities.getRasterFactor(aContext);
    double modelCenterX = aPoint.getX();
    double modelCenterY = aPoint.getY();
    double modelCenterZ;
    if(onTerrain) {
      // This uses an average terrain elevation rather than the height at the point; NaN (no
      // terrain data) falls back to 0.
      modelCenterZ = TLinContextUtilities.getTerrainSupport(aContext.getView()).getAverageElevation(aContext);
      if(Double.isNaN(modelCenterZ)) {
        modelCenterZ = 0;
      }
    }
    else {
      modelCenterZ = aModelBounds.getLocation().getZ();
    }
    tempPoint.move3D(modelCenterX, modelCenterY, modelCenterZ);
    ((ILcdModelXYZWorldTransformation) modelXYZWorldTransformation).modelPoint2worldSFCT(tempPoint, tempWorldPoint);
    v2w.worldPoint2ViewSFCT(tempWorldPoint, tempPoint2);
    double viewCenterX = tempPoint2.getX();
    double viewCenterY = tempPoint2.getY();

    double distLeft = measurePixelDelta(viewCenterX, viewCenterY, modelCenterX, modelCenterY, modelCenterZ, -pixelDelta, 0, (ILcdModelXYZWorldTransformation) modelXYZWorldTransformation, v2w, xyzWorldReference);
    double distRight = measurePixelDelta(viewCenterX, viewCenterY, modelCenterX, modelCenterY, modelCenterZ, pixelDelta, 0, (ILcdModelXYZWorldTransformation) modelXYZWorldTransformation, v2w, xyzWorldReference);
    double distUp = measurePixelDelta(viewCenterX, viewCenterY, modelCenterX, modelCenterY, modelCenterZ, 0, -pixelDelta, (ILcdModelXYZWorldTransformation) modelXYZWorldTransformation, v2w, xyzWorldReference);
    double distDown = measurePixelDelta(viewCenterX, viewCenterY, modelCenterX, modelCenterY, modelCenterZ, 0, pixelDelta, (ILcdModelXYZWorldTransformation) modelXYZWorldTransformation, v2w, xyzWorldReference);

    boolean leftValid = !Double.isNaN(distLeft);
    boolean rightValid = !Double.isNaN(distRight);
    boolean downValid = !Double.isNaN(distDown);
    boolean upValid = !Double.isNaN(distUp);

    // At least one valid sample is needed on each axis. When both sides are valid, the distances
    // and pixel counts add up, so the ratio stays per pixel.
    if ((leftValid || rightValid) && (downValid || upValid)) {
      double modelDu = 0;
      double viewDx = 0;
      double modelDv = 0;
      double viewDy = 0;
      if (leftValid) {
        modelDu+=distLeft;
        viewDx+= pixelDelta;
      }
      if (rightValid) {
        modelDu+=distRight;
        viewDx+= pixelDelta;
      }
      if (upValid) {
        modelDv+=distUp;
        viewDy+= pixelDelta;
      }
      if (downValid) {
        modelDv+=distDown;
        viewDy+= pixelDelta;
      }
      // Each axis is capped at four times the other, which limits the density change when a
      // grazing view stretches one axis. Example: du = 100 and dv = 10 give du = 40.
      modelDu = Math.min(modelDu, 4*modelDv);
      modelDv = Math.min(modelDv, 4*modelDu);

      // The raster factor converts view pixels to the physical pixels being drawn, which scales
      // both axes.
      viewDx *= scaleFactor;
      viewDy *= scaleFactor;
      return viewDx*viewDy/(modelDu*modelDv);
    }
    else {
      // Fall back to the view bounds of the model bounds
      ILcdBounds worldBounds = getCachedWorldBounds(aModelBounds, (ILcdModelXYZWorldTransformation) modelXYZWorldTransformation);
      if (worldBounds == null) {
        // 0 means the density is unknown; getMaximumClipLevel then keeps level 0 unless the start
        // factor rejects it (a division by zero gives infinity).
        return 0;
      }
      TLcdXYZBounds viewBounds = new TLcdXYZBounds();
      v2w.worldBounds2viewSFCT(worldBounds, viewBounds);
      return (viewBounds.getWidth() * viewBounds.getHeight() * scaleFactor*scaleFactor )/ (aModelBounds.getWidth() * aModelBounds.getHeight());
    }
  }

  private double measurePixelDelta (double aViewX, double aViewY, double aModelX, double aModelY, double aModelZ, double aPixelDeltaX, double aPixelDeltaY, ILcdModelXYZWorldTransformation aM2w, ALspViewXYZWorldTransformation aV2w, ILcdXYZWorldReference aXYZWorldReference) {
    try {
      // The model elevation is converted to the world-length unit used by the ray intersection.
      double verticalOffset = aModelZ / TLinEarthTileSetUtil.getUnitOfMeasure(aM2w.getModelReference());
      ILcdPoint worldPoint = intersectViewRayWithGlobe(aViewX + aPixelDeltaX, aViewY + aPixelDeltaY, verticalOffset, aV2w, aXYZWorldReference);
      if (worldPoint == null) {
        return Double.NaN;
      }

      // This overwrites tempPoint2, which the caller used for the projected view center; the
      // caller has already copied out those coordinates.
      aM2w.worldPoint2modelSFCT(worldPoint, tempPoint2);
      double modelX = tempPoint2.getX();
      double modelY = tempPoint2.getY();

      if (TLinReferenceUtil.isGeodeticReference(aM2w.getModelReference())) {
        // Geodetic models use one full-length measurement without a midpoint check.
        return TLinEllipsoidLinearInterpolationUtil.cartesianDistance2D(modelX, modelY, aModelX, aModelY);
      }

      worldPoint = intersectViewRayWithGlobe(aViewX + aPixelDeltaX / 2, aViewY + aPixelDeltaY / 2, verticalOffset, aV2w, aXYZWorldReference);
      if (worldPoint == null) {
        return Double.NaN;
      }

      aM2w.worldPoint2modelSFCT(worldPoint, tempPoint2);
      double midModelX = tempPoint2.getX();
      double midModelY = tempPoint2.getY();

      double d0 = TLcdCartesian.distance2D(modelX, modelY, midModelX, midModelY);
      double d1 = TLcdCartesian.distance2D(midModelX, midModelY, aModelX, aModelY);

      // A midpoint check finds strongly uneven halves, such as a ray near the horizon. Then twice
      // the shorter half is used instead of the sum. Example: d0 = 50 and d1 = 5 return 10.
      if (d0 > 4*d1) {
        return 2*d1;
      }
      else if (d1 > 4*d0) {
        return 2*d0;
      }
      return d0+d1;
    } catch (TLcdOutOfBoundsException e) {
      return Double.NaN;
    }
  }

  private ILcdPoint intersectViewRayWithGlobe(double aViewX, double aViewY, double aVerticalOffset, ALspViewXYZWorldTransformation aV2w, ILcdXYZWorldReference aWorldReference) {
    tempPoint.move3D(aViewX, aViewY, 0);
    // The conversion is done in place on tempPoint, so the 2D branch returns this shared scratch
    // point, which the next call overwrites.
    aV2w.viewPoint2WorldSFCT(tempPoint, tempPoint);

    if (aV2w instanceof TLspViewXYZWorldTransformation3D) {
      // Intersect the ray in both directions and keep the intersection closest to the eye
      ILcdPoint eyePoint = ((TLspViewXYZWorldTransformation3D) aV2w).getEyePoint();
      // Both ray directions are tried because the view-plane point may lie on either side of the
      // eye, depending on the projection.
      ILcdPoint p0 = TLinZeroElevationIntersectionUtil.rayIntersectWithOffset(tempPoint, eyePoint, aWorldReference, aVerticalOffset);
      ILcdPoint p1 = TLinZeroElevationIntersectionUtil.rayIntersectWithOffset(eyePoint, tempPoint, aWorldReference, aVerticalOffset);
      ILcdPoint closestPoint;
      if (p0 == null) {
         closestPoint = p1;
      }
      else if (p1 == null) {
        closestPoint = p0;
      }
      else {
        double dist0 = TLcdCartesian.distance3D(p0, eyePoint);
        double dist1 = TLcdCartesian.distance3D(p1, eyePoint);
        closestPoint = dist0 < dist1 ?p0 : p1;
      }
      return closestPoint;

    }

    // 2D view: the world point itself
    return tempPoint;
  }

  private double getPixelDensityForLevel(int aLevel, ILcdEarthTileSetCoverage aCoverage, ILcdEarthTileSet aTileSet) {
    if (aCoverage instanceof ILcdEarthRasterTileSetCoverage) {
      return ((ILcdEarthRasterTileSetCoverage) aCoverage).getPixelDensity(aLevel);
    }
    // Without raster coverage, a 128x128 pixel tile is assumed; this matches the tile size
    // defaults below.
    return TLinEarthTileSetUtil.getPixelDensity(aTileSet, aLevel, 128, 128);
  }

  private int getTileWidthForLevel(int aLevel, ILcdEarthTileSetCoverage aCoverage, ILcdEarthTileSet aTileSet) {
    if (aCoverage instanceof ILcdEarthRasterTileSetCoverage) {
      return ((ILcdEarthRasterTileSetCoverage) aCoverage).getTileWidth(aLevel);
    }
    return 128;
  }

  private int getTileHeightForLevel(int aLevel, ILcdEarthTileSetCoverage aCoverage, ILcdEarthTileSet aTileSet) {
    if (aCoverage instanceof ILcdEarthRasterTileSetCoverage) {
      return ((ILcdEarthRasterTileSetCoverage) aCoverage).getTileHeight(aLevel);
    }
    return 128;
  }

  /**
   * Returns the half extent of the current view.
   *
   * @param aContext      the current proviso context
   * @return the half extent of the current view
   */
  private double computeViewHalfExtent(TLspContext aContext) {
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    if (v2w instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D camera = (TLspViewXYZWorldTransformation3D) v2w;
      ILcdXYZWorldReference ref = aContext.getXYZWorldReference();
      double extent;
      if (ref instanceof ILcdGeocentricReference) {
        ILcdEllipsoid e = ((ILcdGeocentricReference) ref).getGeodeticDatum().getEllipsoid();
        e.geoc2llhSFCT(camera.getEyePoint(), tempPoint);
        // The extent is the eye's height above the ellipsoid, not the distance to the surface it
        // looks at.
        extent = tempPoint.getZ();
      }
      else {
        extent = camera.getEyePoint().getZ();
      }

      double fov = camera.getFieldOfView();
      if (fov != 45) {
        // Normalized to a 45-degree field of view. For example, at 90 degrees, tan(45)/tan(22.5)
        // is about 2.41, so the extent grows by that much.
        extent *= Math.tan(Math.toRadians(fov * 0.5)) / Math.tan(Math.toRadians(22.5));
      }
      return extent;
    }

    // 2D view case.
    TLcdXYZPoint viewPoint1 = new TLcdXYZPoint(0, 0, 0);
    TLcdXYZPoint viewPoint2 = new TLcdXYZPoint(v2w.getWidth(), v2w.getHeight(), 0);
    TLcdXYZPoint worldPoint1 = new TLcdXYZPoint();
    TLcdXYZPoint worldPoint2 = new TLcdXYZPoint();

    // Any non-3D transformation is assumed to be 2D; another subclass would cause a
    // ClassCastException here.
    TLspViewXYZWorldTransformation2D w2v = (TLspViewXYZWorldTransformation2D) v2w;
    w2v.viewPoint2WorldSFCT(viewPoint1, worldPoint1);
    w2v.viewPoint2WorldSFCT(viewPoint2, worldPoint2);

    // Half the world-space diagonal of the view.
    return .5 * TLcdCartesian.distance2D(worldPoint1, worldPoint2);
  }

  public static enum ClipCenterMode {

    EYE_POINT("Eye point"),
    REFERENCE_POINT("Reference point"),
    ADAPTIVE("Adaptive");

    private final String fName;

    ClipCenterMode(String aName) {
      fName = aName;
    }

    @Override
    public String toString() {
      return fName;
    }
  }

  public static enum ClipLevelMode {

    HEIGHT("Height"),
    PIXEL_DENSITY("Pixel density");

    private final String fName;

    ClipLevelMode(String aName) {
      fName = aName;
    }

    @Override
    public String toString() {
      return fName;
    }
  }
}
