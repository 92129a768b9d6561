package com.luciad.internal.view.lightspeed.painter.raster.geometry;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.earth.tileset.terrain.TLinEarthTileWorldBoundaryUtil;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinGridCellBounds;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.view.lightspeed.camera.TLinGeocentricCullingUtil;
import com.luciad.internal.view.lightspeed.geometry.TLinFrustumUtil;
import com.luciad.internal.view.lightspeed.layer.raster.ElevationExaggerator;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *   The tile subdivider adaptively subdivides tile rectangles for the current
 *   view projection until they are accurate enough.
 * </p>
 * <p>
 *   The tiles returned by the {@link #subdivideToLevel} method may cover more
 *   than the visible area.
 * </p>
 */
class TileSubdivider {

  private static final double HALF_VALUE = 0.5;

  private final WorldPointCache worldPointsCache;
  private final Map<TileVertexId, TileVertex> vertices;
  private final double sqrDistanceThreshold;
  private int minLevel;
  private int maxLevel;
  private final ILcdModelXYZWorldTransformation modelWorldTransformation;
  private final ALspViewXYZWorldTransformation viewWorldTransformation;
  private final boolean viewCoversModel;
  private int createdVertexCount = 0;
  private int reusedVertexCount = 0;
  private final double goalModelArea;
  private final double maxArea = 4.0e12;
  private final double elevation;
  private final ElevationExaggerator exaggerator;
  private final boolean cullingEnabled = true;
  private final boolean isGeocentricView;
  private final ILcdBounds modelViewBounds;

  private double minTileModelArea = 0.0;
  private double maxTileModelArea = Double.MAX_VALUE;

  private final boolean fGeodetic;
  private final boolean wrapAround;
  private final TLinEarthTileWorldBoundaryUtil<TileVertex> worldBoundaryUtil;
  private final MiddlePointFactory pointFactory;
  private TLspFrustum frustum;
  private boolean eyeBelowElevation;

  /**
   * Create a tile subdivider.
   *
   * @param aVertices the cache to store vertices.
   * @param aWorldPointsCache the cache to store world coordinates.
   * @param aDistanceThreshold the positional difference acceptable to subdivide.
   * @param aViewBoundsInModelCoordinates the view boundaries in model coordinates.
   * @param aModelWorldTransformation the model to world transformation
   * @param aViewWorldTransformation the world to view transformation
   * @param aViewClip the view clip.
   * @param aGoalPixelArea the ultimate maximum pixel area.
   * @param aMinLevel the minimum level to subdivide.
   * @param aMaxLevel the maximum level to subdivide.
   * @param aElevation the elevation.
   * @param aExaggerator the elevation exaggerator.
   */
  public TileSubdivider(
      Map<TileVertexId, TileVertex> aVertices,
      WorldPointCache aWorldPointsCache,
      double aDistanceThreshold,
      ILcdBounds aViewBoundsInModelCoordinates,
      ILcdModelXYZWorldTransformation aModelWorldTransformation,
      ALspViewXYZWorldTransformation aViewWorldTransformation,
      Rectangle aViewClip,
      double aGoalPixelArea,
      int aMinLevel,
      int aMaxLevel,
      double aElevation,
      ElevationExaggerator aExaggerator
  ) {
    worldPointsCache = aWorldPointsCache;
    vertices = aVertices;
    elevation = aElevation;
    exaggerator = aExaggerator;
    sqrDistanceThreshold = aDistanceThreshold * aDistanceThreshold;
    minLevel = aMinLevel;
    maxLevel = aMaxLevel;
    modelViewBounds = aViewBoundsInModelCoordinates;
    modelWorldTransformation = aModelWorldTransformation;
    viewWorldTransformation = aViewWorldTransformation;
    frustum = TLinFrustumUtil.getFrustum(aViewClip, aViewWorldTransformation);

    double featureScale = TLinContextUtilities.getFeatureScale(viewWorldTransformation);
    goalModelArea = aGoalPixelArea / (featureScale * featureScale);

    // Horizon culling applies only to a 3D view over a geocentric world.
    isGeocentricView = viewWorldTransformation instanceof TLspViewXYZWorldTransformation3D &&
                       modelWorldTransformation.getXYZWorldReference() instanceof ILcdGeocentricReference;

    // World boundary clipping is available only when both the model and world references are
    // geographic. Otherwise the factory and boundary utility are null, and hasWorldBoundary
    // reports false.
    if (modelWorldTransformation.getModelReference() instanceof ILcdGeoReference &&
        modelWorldTransformation.getXYZWorldReference() instanceof ILcdGeoReference) {
      pointFactory = new MiddlePointFactory();
      worldBoundaryUtil = new TLinEarthTileWorldBoundaryUtil<>(pointFactory);
    } else {
      pointFactory = null;
      worldBoundaryUtil = null;
    }
    fGeodetic = TLinReferenceUtil.isGeodeticReference(modelWorldTransformation.getModelReference());
    wrapAround = false;

    // Computed once, so a subdivider is meant for a single camera position.
    eyeBelowElevation = isEyeBelowElevation(aElevation, modelWorldTransformation, viewWorldTransformation);
    viewCoversModel = canProjectModel(modelWorldTransformation);
  }

  private static boolean isEyeBelowElevation(double aElevation,
                                             ILcdModelXYZWorldTransformation aModelWorldTransformation,
                                             ALspViewXYZWorldTransformation aViewWorldTransformation) {
    if (aViewWorldTransformation instanceof TLspViewXYZWorldTransformation3D) {
      ILcdModelReference mr = aModelWorldTransformation.getModelReference();
      ILcdXYZWorldReference wr = aModelWorldTransformation.getXYZWorldReference();
      // The elevation is converted from model units to world units before it is compared with the
      // eye height.
      double worldHeight = aElevation * TLinEarthTileSetUtil.getUnitOfMeasure(mr) / TLinEarthTileSetUtil.getUnitOfMeasure(wr);
      ILcdPoint eyePoint = ((TLspViewXYZWorldTransformation3D) aViewWorldTransformation).getEyePoint();
      double eyeHeight;
      if (wr instanceof ILcdGeocentricReference) {
        //Convert the geocentric eye point to LLH to get its height
        TLcdLonLatHeightPoint llhPt = new TLcdLonLatHeightPoint();
        ((ILcdGeocentricReference) wr).getGeodeticDatum().getEllipsoid().geoc2llhSFCT(eyePoint, llhPt);
        eyeHeight = llhPt.getZ();
      } else {
        eyeHeight = eyePoint.getZ();
      }
      return eyeHeight < worldHeight;
    } else {
      return false;
    }
  }

  /**
   * Attempts to find out if the model as a whole is projectable in projected world coordinates. If it is, the view covers the entire model.
   *
   * @param aModelWorldTransformation the model to world transformation
   *
   * @return {@code true} if this subdivider's model is projectable in projected coordinates, {@code false} otherwise.
   */
  static boolean canProjectModel(ILcdModelXYZWorldTransformation aModelWorldTransformation) {
    try {
      //First try a small bounds around the model origin.
      return isBoundsProjectable(aModelWorldTransformation, new TLcdXYBounds(-1, -1, 1, 1));
    } catch (TLcdOutOfBoundsException e1) {
      if (aModelWorldTransformation.getModelReference() instanceof ILcdXYWorldReference) {
        //For planar models, try again on a very small model bounds in the center of the model reference bounds.
        try {
          ILcd2DEditableBounds modelBounds = ((ILcdXYWorldReference) aModelWorldTransformation.getModelReference()).get2DEditableBounds();
          TLcdXYZBounds worldBounds = new TLcdXYZBounds();
          aModelWorldTransformation.modelBounds2worldSFCT(modelBounds, worldBounds);
          ILcd3DEditableBounds modelBounds2 = modelBounds.cloneAs3DEditableBounds();
          aModelWorldTransformation.worldBounds2modelSFCT(worldBounds, modelBounds2);

          double fullW = modelBounds2.getWidth();
          double fullH = modelBounds2.getHeight();
          // Probes a box 1/10000 of the round-tripped reference extent, centred in it. For
          // example, a 1e6-wide extent gives a 100-wide probe moved by (1e6 - 100) / 2.
          modelBounds.setWidth(fullW * 0.0001);
          modelBounds.setHeight(fullH * 0.0001);
          modelBounds.translate2D((fullW - modelBounds.getWidth()) / 2.0, (fullH - modelBounds.getHeight()) / 2.0);
          return isBoundsProjectable(aModelWorldTransformation, modelBounds);
        } catch (TLcdOutOfBoundsException e2) {
          /// Continue test below
        } catch (TLcdNoBoundsException e2) {
          /// Continue test below
        }
      }
      if (aModelWorldTransformation.getModelReference() instanceof ILcdGeoReference) {
        //For geo model references, try again on different tiny model bounds spread in the model reference
        ILcd2DEditableBounds modelBounds = TLinEarthTileSetUtil.getBounds((ILcdGeoReference) aModelWorldTransformation.getModelReference());

        // Probes a 4x4 grid of tiny boxes at cell centers and returns the verdict of the first one
        // that transforms. The model counts as not projectable only if all 16 fail.
        int sqrtCount = 4;
        for (int x = 0; x < sqrtCount; x++) {
          for (int y = 0; y < sqrtCount; y++) {
            TLcdXYBounds testBounds = new TLcdXYBounds(
                modelBounds.getLocation().getX() + (x + HALF_VALUE) * modelBounds.getWidth() / sqrtCount,
                modelBounds.getLocation().getY() + (y + HALF_VALUE) * modelBounds.getHeight() / sqrtCount,
                modelBounds.getWidth() * 0.0001,
                modelBounds.getHeight() * 0.0001
            );
            try {
              return isBoundsProjectable(aModelWorldTransformation, testBounds);
            } catch (TLcdOutOfBoundsException e2) {
              /// Continue test below
            }
          }
        }
      }

      return false;
    }
  }

  /**
   * Checks whether the given model bounds are projectable in the world reference. This checks whether the edges of the model bounds are approximately
   * linear in world coordinate space, and whether the projected corners have the expected orientation.
   *
   * @param aModelWorldTransformation Model to world transformation
   * @param aModelBounds The model bounds to check
   *
   * @return true if the bounds are projectable in the world reference, false otherwise
   *
   * @throws com.luciad.util.TLcdOutOfBoundsException when a point can't be transformed, or when an edge of the model bounds is not approximately
   * linear in world coordinates
   */
  private static boolean isBoundsProjectable(ILcdModelXYZWorldTransformation aModelWorldTransformation, ILcdBounds aModelBounds) throws TLcdOutOfBoundsException {
    double x0 = aModelBounds.getLocation().getX();
    double x1 = aModelBounds.getLocation().getX() + aModelBounds.getWidth();
    double y0 = aModelBounds.getLocation().getY();
    double y1 = aModelBounds.getLocation().getY() + aModelBounds.getHeight();

    ILcdPoint[] mp = {
        new TLcdXYPoint(x0, y0),
        new TLcdXYPoint(x1, y0),
        new TLcdXYPoint(x1, y1),
        new TLcdXYPoint(x0, y1)
    };
    ILcd3DEditablePoint[] wp = {
        new TLcdXYZPoint(), new TLcdXYZPoint(), new TLcdXYZPoint(), new TLcdXYZPoint()
    };

    ILcdModelXYZWorldTransformation m2w;
    if (aModelWorldTransformation.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      // A geocentric world reference isn't planar, so test against a grid reference with the same datum
      // and an equidistant cylindrical projection instead
      ILcdGeocentricReference worldRef = (ILcdGeocentricReference) aModelWorldTransformation.getXYZWorldReference();

      m2w = new TLcdDefaultModelXYZWorldTransformation();
      m2w.setModelReference(aModelWorldTransformation.getModelReference());
      m2w.setXYZWorldReference(new TLcdGridReference(worldRef.getGeodeticDatum(), new TLcdEquidistantCylindrical()));
    } else {
      m2w = aModelWorldTransformation;
    }

    for (int i = 0; i < 4; i++) {
      //Compute the model bounds corners in world coordinate space
      m2w.modelPoint2worldSFCT(mp[i], wp[i]);
    }

    for (int i0 = 0; i0 < 4; i0++) {
      // Check whether the center of each edge in model coordinates still maps close to the connecting edge in world coordinates.
      int i1 = (i0 + 1) % 4;
      ILcdPoint mp0 = mp[i0];
      ILcdPoint mp1 = mp[i1];
      ILcdPoint wp0 = wp[i0];
      ILcdPoint wp1 = wp[i1];
      ILcdPoint middleMp = new TLcdXYPoint((mp0.getX() + mp1.getX()) / 2, (mp0.getY() + mp1.getY()) / 2);

      TLcdXYZPoint middleWp = new TLcdXYZPoint();
      m2w.modelPoint2worldSFCT(middleMp, middleWp);
      // Each edge midpoint must map within 10% of the world edge length (0.01 in squared terms),
      // otherwise the whole bounds count as out of bounds.
      if (!isNearSegment(wp0, wp1, middleWp, new TLcdXYZPoint(), TLcdCartesian.squaredDistance2D(wp0, wp1) * 0.01)) {
        throw new TLcdOutOfBoundsException();
      }
    }

    //Check whether the corners still have the expected orientation in world coordinates.
    int worldOrientation = TLcdCartesian.orientation2D(wp, 4);
    // Orientation 1 of the world corners is treated as not projectable.
    return worldOrientation != 1;
  }

  public ILcdModelReference getModelReference() {
    return modelWorldTransformation.getModelReference();
  }

  public ILcdXYZWorldReference getWorldReference() {
    return modelWorldTransformation.getXYZWorldReference();
  }

  public ILcdModelXYZWorldTransformation getModelWorldTransformation() {
    return modelWorldTransformation;
  }

  public ALspViewXYZWorldTransformation getViewWorldTransformation() {
    return viewWorldTransformation;
  }

  public boolean hasWorldBoundary() {
    return worldBoundaryUtil != null;
  }

  public void setAreaRange(double aMinTileModelArea, double aMaxTileModelArea) {
    minTileModelArea = aMinTileModelArea;
    maxTileModelArea = aMaxTileModelArea;
  }

  public int getMaxLevel() {
    return maxLevel;
  }

  public int getMinLevel() {
    return minLevel;
  }

  public boolean isClipEnabled() {
    return true;
  }

  public boolean isCullingEnabled() {
    return cullingEnabled;
  }

  public boolean isViewCoveringModel() {
    return viewCoversModel;
  }

  /**
   * Subdivides the input tile set down to the target level.
   *
   * @param aMinLevel    The minimum level. Subdivides continuously until reaching this level.
   * @param aStartLevel  The level to which to subdivide. While the average level of the interior rectangles reaches this level, it is increased and the subdivision is repeated.
   * @param rectanglesToSubdivide  the input rectangles.
   * @param aInteriorRectangles          output: will contain mostly rectangles that fully covers the visible area.
   * @param aBoundaryRectangles          output: will contain mostly rectangles that partially covers the visible area.
   */
  public void subdivideToLevel(
      int aMinLevel,
      int aStartLevel,
      ArrayList<TileRectangle> rectanglesToSubdivide,
      ArrayList<TileRectangle> aInteriorRectangles,
      ArrayList<TileRectangle> aBoundaryRectangles) {
    minLevel = aMinLevel;
    maxLevel = aStartLevel;

    ArrayList<TileRectangle> rectangles = new ArrayList<>();
    // Each pass restarts from the same input rectangles. The target level rises by one whenever
    // the interior tiles reach it on average, so the loop ends only once their average level falls
    // below maxLevel.
    do {
      rectangles.clear();
      rectangles.addAll(rectanglesToSubdivide);
      this.subdivideRectangles(rectangles, aInteriorRectangles, aBoundaryRectangles);
      int level = averageLevel(aInteriorRectangles);
      if (level < maxLevel) {
        return;
      } else {
        maxLevel++;
        aInteriorRectangles.clear();
        aBoundaryRectangles.clear();
      }
    } while (true);
  }

  /**
   * Compute the average level of the given rectangles.
   * @param aRectangles The rectangles to compute the average level for.
   * @return The average level of the given rectangles.
   */
  private int averageLevel(ArrayList<TileRectangle> aRectangles) {
    double level = 0.0;
    for (TileRectangle rectangle : aRectangles) {
      level += rectangle.getLevel();
    }
    // On an empty list this divides 0.0 by 0, giving NaN, and casting NaN to int gives 0. With no
    // interior rectangles the loop above therefore returns as soon as maxLevel is positive.
    return (int) (level / aRectangles.size());
  }

  /**
   * Main workhorse method.
   * @param rectanglesToSubdivide a list of rectangles to subdivide further if needed
   * @param aInteriorRectangles  returns completely visible rectangles
   * @param aBoundaryRectangles   returns partially visible rectangles
   */
  public void subdivideRectangles(ArrayList<TileRectangle> rectanglesToSubdivide,
                                  ArrayList<TileRectangle> aInteriorRectangles,
                                  ArrayList<TileRectangle> aBoundaryRectangles) {

    ArrayList<TileRectangle> subRectangles = new ArrayList<>();

    // Work is taken from the end of the list and children are appended there, so the refinement
    // runs depth first and the list stays short.
    while (rectanglesToSubdivide.size() > 0) {
      TileRectangle rectangle = rectanglesToSubdivide.remove(rectanglesToSubdivide.size() - 1);

      // Rectangles at or above maxTileModelArea skip this early cull, so large tiles always get
      // classified and subdivided before visibility decides anything.
      if (rectangle.getArea() < maxTileModelArea) {
        // Skip the rectangle if it is not visible at all
        if (isRectangleCulled(rectangle)) {
          continue;
        }
      }

      subRectangles.clear();

      // Besides returning whether to refine, classification may add the rectangle itself to
      // aBoundaryRectangles, and it fills subRectangles only when it returns true.
      boolean shouldSubdivide = classifyRectangle(rectangle, subRectangles, aBoundaryRectangles);

      if (shouldSubdivide) {
        rectanglesToSubdivide.addAll(subRectangles);
      } else {
        // Only rectangles that are valid and marked, meaning fully inside the world boundary,
        // reach the interior list. Clipped ones reach the output only through aBoundaryRectangles.
        if (!rectangle.isValid()) {
          continue;
        }
        if (!rectangle.isMarked()) {
          continue;
        }
        if (isCulled(rectangle)) {
          continue;
        }
        if (isRectangleCulled(rectangle)) {
          continue;
        }
        aInteriorRectangles.add(rectangle);
      }
    }
    // Rectangles are attached to their vertices only after the whole traversal, so only the final
    // output tiles are attached.
    releaseRectangles(aInteriorRectangles);
    releaseRectangles(aBoundaryRectangles);
  }

  public boolean isCulled(RasterTileBase aObject) {
    if (isClipEnabled()) {
      // The culling verdict is inverted when the eye is below the draped elevation: a tile counts
      // as culled only when isCulledBy disagrees with eyeBelowElevation, so seen from underneath
      // the opposite verdict applies.
      if (aObject.isCulledBy(viewWorldTransformation, viewCoversModel) != eyeBelowElevation) {
        return true;
      }
    }

    if (isGeocentricView) {
      TLcdXYZBounds worldBounds = aObject.getWorldBounds();
      ILcdGeocentricReference xyzWorldReference = (ILcdGeocentricReference) modelWorldTransformation.getXYZWorldReference();
      TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) viewWorldTransformation;
      if (worldBounds == null || TLinGeocentricCullingUtil.isBoundsBehindHorizon(
          xyzWorldReference, v2w, worldBounds )) {
        return true;
      }
    }
    return false;
  }

  private void releaseRectangles(ArrayList<TileRectangle> aRectangles) {
    for (TileRectangle r : aRectangles) {
      r.attachToVertices();
    }
  }

  /**
   * Subdivides the given rectangle into its four sub rectangles.
   *
   * @param aRectangle          the rectangle to subdivide.
   * @param aSubRectanglesSFCT the list to which the sub rectangles are added
   *
   */
  void subdivideInto(TileRectangle aRectangle, ArrayList<TileRectangle> aSubRectanglesSFCT) {
    collectInteriorRectangles(aRectangle, aSubRectanglesSFCT);
  }

  private boolean isRectangleCulled(TileRectangle aRectangle) {
    if (!isCullingEnabled()) {
      return false;
    }
    // Boundary polygons are computed lazily. Clipping is forced here because the polygon branch
    // below needs them.
    if (!aRectangle.isValid() || !aRectangle.isMarked()) {
      if (!aRectangle.hasBoundary()) {
        // We need the polygon bounds, so make sure they've been calculated first
        this.clipToWorldBoundary(aRectangle);
      }
    }
    if (aRectangle.isValid() && aRectangle.isMarked()) {
      // The tile is still valid, so return its culling status
      return aRectangle.getModelArea() > maxArea ? false : !aRectangle.isVisible(frustum, 0);
    } else {
      if (aRectangle.hasBoundary() && !aRectangle.isBoundaryMerged()) {
        // The boundary is valid, but the base rectangle is not. As soon as one of the polygons from the boundary is visible, we consider it visible
        for (TilePolygon polygon : aRectangle.getBoundary()) {
          // The 0.1 margin makes the test on partially valid tiles more lenient than the 0 used
          // for whole rectangles.
          if ((polygon.getModelArea() > maxArea) || aRectangle.isVisible(frustum, 0.1)) {
            return false;
          }
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Compute whether a rectangle should refine, or be accepted
   * @param aRectangle the tile rectangle to classify
   * @param aInteriorRectangles sub rectangles to be able to add if necessary
   * @param aBoundaryRectangles rectangles for which the world reference crosses the world boundary.
   * @return whether to subdivide this rectangle, or not.
   */
  private boolean classifyRectangle(TileRectangle aRectangle,
                                    ArrayList<TileRectangle> aInteriorRectangles,
                                    ArrayList<TileRectangle> aBoundaryRectangles) {
    double modelArea = aRectangle.getArea();

    // Refinement is forced while the level is below the minimum or the area is at least
    // maxTileModelArea. Only inside both limits can a tile stop early.
    if (aRectangle.getLevel() >= getMinLevel() && modelArea < maxTileModelArea) {
      // Reaching the target level, or falling under the minimum area, ends refinement regardless
      // of accuracy.
      if ((aRectangle.getLevel() >= maxLevel) || (modelArea < minTileModelArea)) {
        // Acceptable tile level. More subdivision not required
        if (!aRectangle.isValid() || !aRectangle.isMarked()) {
          if (!aRectangle.hasBoundary()) {
            this.clipToWorldBoundary(aRectangle);
          }
        }
        if (aRectangle.isValid() && aRectangle.isMarked()) {
          return false;
        }
        // A merged boundary means clipping gave up on this tile, so it goes to neither output list
        // and is dropped.
        if (aRectangle.hasBoundary() && !aRectangle.isBoundaryMerged()) {
          aBoundaryRectangles.add(aRectangle);
        }
        return false;
      } else {
        //Attempt to clip the tile
        if (!aRectangle.isValid() || !aRectangle.isMarked()) {
          List<TilePolygon> polygons = this.clipToWorldBoundary(aRectangle);
          if (polygons != null) {
            boolean polygonsAccurate = true;
            for (TilePolygon polygon : polygons) {
              // Clipped polygons use stricter limits than whole rectangles: half the area cap
              // (2e12 against 4e12) and half the goal error.
              boolean accurate = polygon.getModelArea() <= 2.0e12 &&
                                 polygon.getError() <= goalModelArea * 0.5 &&
                                 isWithinWorldBoundary(polygon);
              if (!accurate) {
                polygonsAccurate = false;
                break;
              }
            }
            if (polygonsAccurate) {
              // This is the tile level to stop.
              aBoundaryRectangles.add(aRectangle);
              return false;
            }
          }
        }
        if (aRectangle.isValid() && aRectangle.isMarked()) {
          if (aRectangle.getModelArea() <= maxArea &&
              aRectangle.getError() <= goalModelArea &&
              isWithinWorldBoundary(aRectangle)) {
            // This is the tile level to stop.
            return false;
          }
        }
      }
    }
    // Reached when the tile is too coarse, too large or not accurate enough. It may still return
    // false when the children were merged or when every vertex falls outside the world.
    return collectInteriorRectangles(aRectangle, aInteriorRectangles);
  }

  /**
   * Add the sub tiles to the list of rectangles
   * @param aRectangle a rectangle
   * @param aInteriorRectangles a list to collect the rectangles
   * @return true if subdivided into four, false if the rectangle is not subdivided
   */
  private boolean collectInteriorRectangles(TileRectangle aRectangle, ArrayList<TileRectangle> aInteriorRectangles) {
    // The refinement is reused from an earlier frame. A merged rectangle was found to be entirely
    // outside, so it is not split again.
    if (aRectangle.hasRefinement()) {
      if (aRectangle.isMerged()) {
        return false;
      }
      aInteriorRectangles.add(aRectangle.getChild(0, 0));
      aInteriorRectangles.add(aRectangle.getChild(1, 0));
      aInteriorRectangles.add(aRectangle.getChild(0, 1));
      aInteriorRectangles.add(aRectangle.getChild(1, 1));
      return true;
    }

    TileVertexId[][] coordinateIDs = aRectangle.getNeighborTileIds(wrapAround);

    // A 3x3 grid: the corners (even indices) come from the parent, and the edge midpoints and the
    // center are looked up by id or created. Child (i, j) then uses the grid cells
    // [i..i+1][j..j+1].
    TileVertex[][] vertices = new TileVertex[3][3];
    ILcd3DEditablePoint[][] textureCoordinates = new TLcdXYZPoint[3][3];
    ILcd3DEditablePoint[][] fallbackTextureCoordinates = new TLcdXYZPoint[3][3];

    fillVertices(aRectangle, coordinateIDs, vertices, textureCoordinates, fallbackTextureCoordinates);

    // If all nine sample points project outside the world, the tile is marked merged and invalid
    // so that later frames also stop at it.
    if (allVerticesOutside(vertices)) {
      aRectangle.merge();
      aRectangle.setValid(false);
      return false;
    }

    createSubRectangles(aRectangle, vertices, textureCoordinates, fallbackTextureCoordinates, aInteriorRectangles);
    return true;
  }

  private void fillVertices(TileRectangle aRectangle,
                            TileVertexId[][] coordinateIDs,
                            TileVertex[][] vertices,
                            ILcd3DEditablePoint[][] textureCoordinates,
                            ILcd3DEditablePoint[][] fallbackTextureCoordinates) {
    for (int i = 0; i < 2; i++) {
      for (int j1 = 0; j1 < 2; j1++) {
        // The parent corners map to grid indices 0 and 2, e.g. corner (1, 0) goes to [2][0].
        vertices[i * 2][j1 * 2] = aRectangle.getVertex(i, j1);
        textureCoordinates[i * 2][j1 * 2] = new TLcdXYZPoint(aRectangle.getTextureCoordinates(i, j1));
        fallbackTextureCoordinates[i * 2][j1 * 2] = new TLcdXYZPoint(aRectangle.getFallbackTextureCoordinates(i, j1));
      }
    }
    for (int i = 0; i < 3; i++) {
      for (int j1 = 0; j1 < 3; j1++) {
        // True for every non-corner cell: the four edge midpoints and the center [1][1].
        if ((i != 0 && i != 2) || (j1 != 0 && j1 != 2)) {
          TileVertexId id = coordinateIDs[i][j1];
          // Neighbouring tiles share edge midpoints through the same id, so the lookup reuses the
          // vertex created by whichever tile refined first.
          TileVertex v = findCachedVertex(id);
          if (v == null) {
            ILcd3DEditablePoint modelCoordinates = aRectangle.getMidPoint(i, j1);
            v = createVertex(id, modelCoordinates);
          }
          ILcd3DEditablePoint t = aRectangle.getMidPointModel(i, j1);
          ILcd3DEditablePoint ft = aRectangle.getMidPointTexture(i, j1);

          vertices[i][j1] = v;
          textureCoordinates[i][j1] = t;
          fallbackTextureCoordinates[i][j1] = ft;
        }
      }
    }
  }

  private void createSubRectangles(TileRectangle aParentRectangle,
                                   TileVertex[][] aVertices,
                                   ILcd3DEditablePoint[][] aTextureCoordinates,
                                   ILcd3DEditablePoint[][] aFallbackTextureCoordinates,
                                   ArrayList<TileRectangle> aRectanglesSFCT) {
    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < 2; j++) {
        TLinGridCellBounds bounds = aParentRectangle.getCellBounds();
        TLinGridCellBounds subBounds = new TLinGridCellBounds(
            bounds.getX(i, 2),
            bounds.getY(j, 2),
            bounds.getX(i + 1, 2),
            bounds.getY(j + 1, 2),
            bounds.isGeodetic()
        );
        TileRectangle rectangle = new TileRectangle(subBounds, aParentRectangle.getLevel() + 1);
        for (int ri = 0; ri < 2; ri++) {
          for (int rj = 0; rj < 2; rj++) {
            rectangle.setVertex(
                ri, rj,
                aVertices[i + ri][j + rj],
                aTextureCoordinates[i + ri][j + rj],
                aFallbackTextureCoordinates[i + ri][j + rj]
            );
          }
        }
        // Marking is inherited: the children of a marked parent are marked. Otherwise a child is
        // marked when its bounds cannot meet the world boundary.
        if (aParentRectangle.isMarked() || !worldBoundaryUtil.isBoundaryIntersectionPossible(subBounds)) {
          rectangle.mark();
        }
        aRectanglesSFCT.add(rectangle);
        aParentRectangle.setChild(i, j, rectangle);
      }
    }
  }

  private boolean isWithinWorldBoundary(RasterTileBase aObject) {
    if (!hasWorldBoundary()) {
      return true;
    }
    int nb = aObject.getPolygonVertexCount();
    int fromIndex = 0;
    for (int k = 0; k < nb; k++) {
      int index0 = aObject.getOuterVertexIndex(fromIndex);
      // Walks the outer ring. Each edge runs from the current outer vertex to the next one, with
      // the index wrapping modulo the outer vertex count.
      int index1 = aObject.getOuterVertexIndex((index0 + 1) % aObject.getOuterVertexCount());
      fromIndex = index1;
      TileVertex v0 = aObject.getPolygonVertex(index0);
      TileVertex v1 = aObject.getPolygonVertex(index1);
      // Both orders of an edge are normalised so that the midpoint is always built from the same
      // ordered pair. Its derived id, and so the cache entry, then match for the neighbour sharing
      // that edge.
      boolean reverse = pointFactory.isFirstBeforeSecond(v0, v1);
      TileVertex vMid = pointFactory.createMiddlePoint(reverse ? v1 : v0, reverse ? v0 : v1);
      if (vMid.isOutside()) {
        return false;
      }
      // An edge is accurate when its projected midpoint lies within the distance threshold of the
      // straight view-space segment between its ends.
      if (!isSegmentAccurate(v0.getViewPoint(), v1.getViewPoint(), vMid.getViewPoint())) {
        return false;
      }
    }
    return true;
  }

  private boolean isSegmentAccurate(ILcdPoint aLineP0, ILcdPoint aLineP1, ILcdPoint aMiddleP) {
    return isNearSegment(aLineP0, aLineP1, aMiddleP, workPoint, sqrDistanceThreshold);
  }

  private static boolean isNearSegment(ILcdPoint aLineP0, ILcdPoint aLineP1, ILcdPoint aMiddleP, TLcdXYZPoint aWorkPoint, double aSqrDistanceThreshold) {
    // First compare the distance between the middle point and the middle of the original line.
    double middleX = 0.5 * (aLineP0.getX() + aLineP1.getX());
    double middleY = 0.5 * (aLineP0.getY() + aLineP1.getY());
    double distSqr = TLcdCartesian.squaredDistance2D(middleX, middleY, aMiddleP.getX(), aMiddleP.getY());

    // If this distance is too large, then we don't have to evaluate the perpendicular distance.
    double totDistSqr = TLcdCartesian.squaredDistance2D(aLineP0, aLineP1);
    // A midpoint that lies farther than half the segment length from the segment center (0.25 in
    // squared terms) is rejected before the costlier perpendicular test. For example, ends 10
    // apart allow a center offset of up to 5.
    if (distSqr > totDistSqr * 0.25) {
      return false;
    }

    double distance = TLcdCartesian.closestPointOnLineSegment(aLineP0, aLineP1, aMiddleP, aWorkPoint);
    return distance * distance <= aSqrDistanceThreshold;
  }

  /**
   * Shared scratch point, so these tests are not reentrant across threads.
   */
  private TLcdXYZPoint workPoint = new TLcdXYZPoint();

  private boolean isProjectionOffsetTooLarge(TileRectangle aRectangle) {
    boolean projectionOK = true;
    // The id spanning the whole rectangle serves as the id of its center vertex.
    TileVertexId middlePointID = aRectangle.getTileIdRange();
    TileVertex v = findCachedVertex(middlePointID);
    if (v == null) {
      ILcd3DEditablePoint modelCoordinates = aRectangle.getCenter();
      v = createVertex(middlePointID, modelCoordinates);
    }
    if (v.isOutside()) {
      projectionOK = false;
    } else {
      ILcdPoint viewCoordinates = v.getViewPoint();
      aRectangle.projectCenter(viewWorldTransformation, workPoint);
      double difX = viewCoordinates.getX() - workPoint.getX();
      double difY = viewCoordinates.getY() - workPoint.getY();
      double sqrDist = difX * difX + difY * difY;
      // The threshold is compared squared. A threshold of 2 pixels therefore rejects center
      // offsets above sqrt(4), i.e. above 2.
      if (sqrDist > sqrDistanceThreshold) {
        projectionOK = false;
      }
    }
    return !projectionOK;
  }

  private boolean allVerticesOutside(TileVertex[][] aVertices) {
    for (int i = 0; i < aVertices.length; i++) {
      for (int j1 = 0; j1 < aVertices[i].length; j1++) {
        if (!aVertices[i][j1].isOutside()) {
          return false;
        }
      }
    }
    return true;
  }

  public TileRectangle createRectangle(int aLevel, int aTextureLevel, long aRowIndex, long aRowCount, long aRowIntervals, long aColumnIndex, long aColumnCount, long aColumnIntervals, TLinGridCellBounds aBounds, TLinGridCellBounds aTextureBounds) {
    TileRectangle rectangle = new TileRectangle(aBounds, aLevel);

    for (int i = 0; i < 2; i++) {
      for (int j1 = 0; j1 < 2; j1++) {
        // Vertex ids are grid indices at the texture resolution, so adjacent rectangles produce
        // the same id for a shared corner and reuse one vertex. With wrapAround the column index
        // wraps modulo the interval count.
        TileVertexId id = new TileVertexId(aLevel, aTextureLevel,
                                           new GridIndex(
                                               wrapAround ? (aColumnIndex + i * aColumnCount) % aColumnIntervals : aColumnIndex + i * aColumnCount,
                                               aColumnIntervals),
                                           new GridIndex(aRowIndex + j1 * aRowCount, aRowIntervals)
        );
        TileVertex vertex = findCachedVertex(id);
        if (vertex == null) {
          ILcd3DEditablePoint modelPoint = TLinEarthTileSetUtil.create3DPoint(
              aBounds.isGeodetic(),
              aBounds.getX(i, 1),
              aBounds.getY(j1, 1),
              elevation);
          vertex = createVertex(id, modelPoint);
        }
        ILcd3DEditablePoint textureCoordinates = new TLcdXYZPoint(aTextureBounds.getX(i, 1), aTextureBounds.getY(j1, 1), 0);
        rectangle.setVertex(i, j1, vertex, textureCoordinates, textureCoordinates);
      }
    }
    // Without a world boundary every rectangle is marked at once, so clipping is never entered.
    if (!hasWorldBoundary() || !worldBoundaryUtil.isBoundaryIntersectionPossible(aBounds)) {
      rectangle.mark();
    }
    return rectangle;
  }

  public int getCreatedVertexCount() {
    return createdVertexCount;
  }

  public int getReusedVertexCount() {
    return reusedVertexCount;
  }

  public List<TilePolygon> clipToWorldBoundary(TileRectangle aRectangle) {
    // Returns null when no clipping applies: either the rectangle lies wholly inside, or clipping
    // was abandoned (a merged boundary). Otherwise it returns the cached or newly built boundary
    // polygons.
    if (aRectangle.isValid() && aRectangle.isMarked()) {
      // Rectangle
      return null;
    }
    if (aRectangle.hasBoundary()) {
      // Polygon boundary
      if (aRectangle.isBoundaryMerged()) {
        return null;
      }
      return aRectangle.getBoundary();
    }
    // All corners are inside, but an edge may still cross the world boundary, so the sides are
    // intersected directly.
    if (aRectangle.isValid()) {
      return clipRectangle(aRectangle, null);
    }

    // Some vertices are outside the world: build a polygon from the inside vertices and points on the world boundary.
    TilePolygon projected = buildPolygon(aRectangle);
    if (projected == null) {
      aRectangle.mergeBoundary();
      return null;
    }
    // Four vertices mean the in-world part is itself a quadrilateral. It is rebuilt as a rectangle
    // so that its sides can be intersected like an ordinary tile.
    if (projected.getVertexCount() == 4) {
      // The projection turned out being a quadrilateral
      // -> check the boundary for this configuration
      TileRectangle projectedRectangle = new TileRectangle(null, -1);
      // Polygon slots run 0 to 7, with even slots for corners and odd slots for edge projections.
      // Starting at 7 makes the first outer vertex wrap around, unless slot 0 or 1 is filled.
      int fromIndex = 7;
      if (projected.hasVertex(0) || projected.hasVertex(1)) {
        // Vertex 0 or vertex 1 is present, start from the beginning
        fromIndex = 0;
      }
      for (int i = 0; i < 4; i++) {
        int index = projected.getOuterVertexIndex(fromIndex);
        projectedRectangle.setVertexAt(i,
                                       projected.getPolygonVertex(index),
                                       projected.getPolygonTextureCoordinate(index),
                                       projected.getPolygonFallbackTextureCoordinate(index));
        fromIndex = index + 1;
      }
      List<TilePolygon> polygons = clipRectangle(projectedRectangle, aRectangle);
      if (polygons == null) {
        // When the quadrilateral crosses no boundary it is accepted as the single boundary
        // polygon, and the original rectangle is marked.
        if (projectedRectangle.isMarked()) {
          aRectangle.mark();
          aRectangle.setBoundary(Collections.singletonList(projected));
          return aRectangle.getBoundary();
        } else {
          aRectangle.mergeBoundary();
          return null;
        }
      }
      aRectangle.setBoundary(polygons);
    } else {
      aRectangle.setBoundary(Collections.singletonList(projected));
    }
    return aRectangle.getBoundary();
  }

  private List<TilePolygon> clipRectangle(TileRectangle aRectangle, TileRectangle aOutOfBoundsRectangle) {
    // A side whose ends were both projected onto the world boundary already lies on it and is not
    // intersected, unless the opposite side turns out to be crossed.
    boolean v0IsProjected = aOutOfBoundsRectangle != null && aOutOfBoundsRectangle.isProjectedVertex(0);
    boolean v1IsProjected = aOutOfBoundsRectangle != null && aOutOfBoundsRectangle.isProjectedVertex(1);
    boolean v2IsProjected = aOutOfBoundsRectangle != null && aOutOfBoundsRectangle.isProjectedVertex(2);
    boolean v3IsProjected = aOutOfBoundsRectangle != null && aOutOfBoundsRectangle.isProjectedVertex(3);

    boolean topProjected = v0IsProjected && v1IsProjected;
    boolean bottomProjected = v3IsProjected && v2IsProjected;
    boolean leftProjected = v0IsProjected && v3IsProjected;
    boolean rightProjected = v1IsProjected && v2IsProjected;

    TileVertex v0 = aRectangle.getPolygonVertex(0);
    TileVertex v1 = aRectangle.getPolygonVertex(1);
    TileVertex v2 = aRectangle.getPolygonVertex(2);
    TileVertex v3 = aRectangle.getPolygonVertex(3);

    TLinEarthTileWorldBoundaryUtil.IntersectionResult<TileVertex> intersectionTop = topProjected ? null : worldBoundaryUtil.intersectWorldBoundary(v0, v1);
    TLinEarthTileWorldBoundaryUtil.IntersectionResult<TileVertex> intersectionBottom = bottomProjected ? null : worldBoundaryUtil.intersectWorldBoundary(v3, v2);
    TLinEarthTileWorldBoundaryUtil.IntersectionResult<TileVertex> intersectionLeft = leftProjected ? null : worldBoundaryUtil.intersectWorldBoundary(v0, v3);
    TLinEarthTileWorldBoundaryUtil.IntersectionResult<TileVertex> intersectionRight = rightProjected ? null : worldBoundaryUtil.intersectWorldBoundary(v1, v2);

    if (intersectionBottom != null && topProjected) {
      intersectionTop = worldBoundaryUtil.intersectWorldBoundary(v0, v1);
    }
    if (intersectionTop != null && bottomProjected) {
      intersectionBottom = worldBoundaryUtil.intersectWorldBoundary(v3, v2);
    }
    if (intersectionRight != null && leftProjected) {
      intersectionLeft = worldBoundaryUtil.intersectWorldBoundary(v0, v3);
    }
    if (intersectionLeft != null && rightProjected) {
      intersectionRight = worldBoundaryUtil.intersectWorldBoundary(v1, v2);
    }
    // No side is crossed, so the rectangle lies inside the world and is marked.
    if (intersectionTop == null && intersectionRight == null && intersectionBottom == null && intersectionLeft == null) {
      aRectangle.mark();
      return null;
    }
    // A crossing on an extreme edge is not clipped. The boundary is merged so that this tile is
    // dropped.
    if ((intersectionTop != null && intersectionTop.isIsExtremeEdge()) || (intersectionBottom != null && intersectionBottom.isIsExtremeEdge()) ||
        (intersectionLeft != null && intersectionLeft.isIsExtremeEdge()) || (intersectionRight != null && intersectionRight.isIsExtremeEdge())) {
      aRectangle.mergeBoundary();
      return null;
    }

    // Only two configurations are split: opposite sides crossed, giving two polygons on either
    // side of the boundary. Crossings on adjacent sides abandon clipping.
    if (intersectionLeft == null && intersectionRight == null) {
      // Top and bottom are intersected
      TilePolygon leftPolygon = new TilePolygon();
      TilePolygon rightPolygon = new TilePolygon();
      addBoundaryVertices(aRectangle, 0, 1, intersectionTop, leftPolygon, rightPolygon);
      addBoundaryVertices(aRectangle, 3, 2, intersectionBottom, leftPolygon, rightPolygon);
      aRectangle.setBoundary(Arrays.asList(leftPolygon, rightPolygon));
    } else if (intersectionTop == null && intersectionBottom == null) {
      // Left and right are intersected
      TilePolygon topPolygon = new TilePolygon();
      TilePolygon bottomPolygon = new TilePolygon();
      addBoundaryVertices(aRectangle, 0, 3, intersectionLeft, topPolygon, bottomPolygon);
      addBoundaryVertices(aRectangle, 1, 2, intersectionRight, topPolygon, bottomPolygon);
      aRectangle.setBoundary(Arrays.asList(topPolygon, bottomPolygon));
    } else {
      // Adjacent sides are intersected: no clipping
      aRectangle.mergeBoundary();
      return null;
    }
    return aRectangle.getBoundary();
  }

  private void addBoundaryVertices(TileRectangle aRectangle, int aIndex1, int aIndex2, TLinEarthTileWorldBoundaryUtil.IntersectionResult<TileVertex> aIntersection, TilePolygon aPolygon1, TilePolygon aPolygon2) {
    TileVertex v1 = aRectangle.getPolygonVertex(aIndex1);
    TileVertex v2 = aRectangle.getPolygonVertex(aIndex2);
    ILcdPoint t1 = aRectangle.getPolygonTextureCoordinate(aIndex1);
    ILcdPoint t2 = aRectangle.getPolygonTextureCoordinate(aIndex2);
    ILcdPoint fbt1 = aRectangle.getPolygonFallbackTextureCoordinate(aIndex1);
    ILcdPoint fbt2 = aRectangle.getPolygonFallbackTextureCoordinate(aIndex2);

    // A corner at polygon index k goes to slot 2k. The intersection point is placed next to the
    // other corner's slot, so each polygon stays ordered.
    aPolygon1.addVertex(aIndex1 * 2, v1, t1, fbt1);
    aPolygon2.addVertex(aIndex2 * 2, v2, t2, fbt2);
    if (aIntersection != null) {
      TileVertex iv1 = aIntersection.getFirstIntersectionPoint();
      TLcdXYZPoint it1 = new TLcdXYZPoint();
      // Texture and fallback coordinates are interpolated at the same parameter as the
      // intersection vertex, so imagery stays aligned along the cut.
      aIntersection.interpolateFirst(t1, t2, it1);
      TLcdXYZPoint ifbt1 = new TLcdXYZPoint();
      aIntersection.interpolateFirst(fbt1, fbt2, ifbt1);
      aPolygon1.addVertex(aIndex2 * 2, iv1, it1, ifbt1);

      TileVertex iv2 = aIntersection.getSecondIntersectionPoint();
      TLcdXYZPoint it2 = new TLcdXYZPoint();
      aIntersection.interpolateSecond(t1, t2, it2);
      TLcdXYZPoint ifbt2 = new TLcdXYZPoint();
      aIntersection.interpolateSecond(fbt1, fbt2, ifbt2);
      aPolygon2.addVertex(aIndex1 * 2, iv2, it2, ifbt2);
    } else {
      // Use the cached middle point
      TileVertex iv = pointFactory.createMiddlePoint(v1, v2);
      TLcdXYZPoint it = new TLcdXYZPoint();
      TileRectangle.computeMidPoint(t1, t2, it);
      TLcdXYZPoint ifbt = new TLcdXYZPoint();
      TileRectangle.computeMidPoint(fbt1, fbt2, ifbt);
      aPolygon1.addVertex(aIndex2 * 2, iv, it, ifbt);
      aPolygon2.addVertex(aIndex1 * 2, iv, it, ifbt);
    }
  }

  private TilePolygon buildPolygon(TileRectangle aRectangle) {
    TilePolygon polygon = new TilePolygon();

    for (int i = 0; i < 4; i++) {
      TileVertex v0 = aRectangle.getPolygonVertex(i);
      TileVertex v1 = aRectangle.getPolygonVertex((i + 1) % 4);
      ILcdPoint t0 = aRectangle.getPolygonTextureCoordinate(i);
      ILcdPoint t1 = aRectangle.getPolygonTextureCoordinate((i + 1) % 4);
      ILcdPoint ft0 = aRectangle.getPolygonFallbackTextureCoordinate(i);
      ILcdPoint ft1 = aRectangle.getPolygonFallbackTextureCoordinate((i + 1) % 4);

      // Slot 2i holds corner i and slot 2i+1 holds the boundary point on edge i. Inside corners
      // are added once per adjacent edge, so addVertex is relied on to keep one entry per slot.
      if (!v0.isOutside()) {
        polygon.addVertex((i * 2), v0, t0, ft0);
      }
      if (!v1.isOutside()) {
        polygon.addVertex((i * 2 + 2) % 8, v1, t1, ft1);
      }
      if (v0.isOutside() != v1.isOutside()) {
        ILcd3DEditablePoint t = new TLcdXYZPoint();
        ILcd3DEditablePoint ft = new TLcdXYZPoint();

        TileVertex v;
        // The last edge (3 to 0) is passed reversed, so the projection always goes from the lower
        // to the higher corner index.
        if (i == 3) {
          v = projectOutOfBoundsVertex(v1, v0, t1, t0, t, ft1, ft0, ft);
        } else {
          v = projectOutOfBoundsVertex(v0, v1, t0, t1, t, ft0, ft1, ft);
        }
        if (v != null) {
          polygon.addVertex((i * 2 + 1), v, t, ft);
        }
      }
    }
    // Fewer than three remaining points enclose no area, so the caller then merges the boundary.
    if (polygon.getPolygonVertexCount() >= 3) {
      return polygon;
    }
    return null;
  }

  private TileVertex projectOutOfBoundsVertex(TileVertex aVertex0,
                                              TileVertex aVertex1,
                                              ILcdPoint aTextureCoordinates0,
                                              ILcdPoint aTextureCoordinates1,
                                              ILcd3DEditablePoint aTextureCoordinatesSFCT,
                                              ILcdPoint aFallBackTextureCoordinates0,
                                              ILcdPoint aFallBackTextureCoordinates1,
                                              ILcd3DEditablePoint aFallBackTextureCoordinatesSFCT) {
    if (aVertex0.isOutside() && aVertex1.isOutside()) {
      return null;
    }
    TLinEarthTileWorldBoundaryUtil.ProjectionResult<TileVertex> projectionResult = worldBoundaryUtil.projectOutOfBoundsPointOnWorldBoundary(aVertex0, aVertex1);
    if (projectionResult != null) {
      TileVertex v = projectionResult.getProjectedPoint();
      aTextureCoordinatesSFCT.move3D(
          projectionResult.interpolate(aTextureCoordinates0.getX(), aTextureCoordinates1.getX()),
          projectionResult.interpolate(aTextureCoordinates0.getY(), aTextureCoordinates1.getY()),
          projectionResult.interpolate(aTextureCoordinates0.getZ(), aTextureCoordinates1.getZ()));
      aFallBackTextureCoordinatesSFCT.move3D(
          projectionResult.interpolate(aFallBackTextureCoordinates0.getX(), aFallBackTextureCoordinates1.getX()),
          projectionResult.interpolate(aFallBackTextureCoordinates0.getY(), aFallBackTextureCoordinates1.getY()),
          projectionResult.interpolate(aFallBackTextureCoordinates0.getZ(), aFallBackTextureCoordinates1.getZ()));
      return v;
    } else if (!aVertex0.isOutside()) {
      aTextureCoordinatesSFCT.move3D(aTextureCoordinates0);
      aFallBackTextureCoordinatesSFCT.move3D(aFallBackTextureCoordinates0);
      return aVertex0;
    } else {
      aTextureCoordinatesSFCT.move3D(aTextureCoordinates1);
      aFallBackTextureCoordinatesSFCT.move3D(aFallBackTextureCoordinates1);
      return aVertex1;
    }
  }

  /**
   * Find a cached vertex.
   * @param aId the vertex ID
   * @return A vertex or null in case the vertex is not cached.
   */
  private TileVertex findCachedVertex(TileVertexId aId) {
    if (vertices.containsKey(aId)) {
      // The counters are only statistics. Touching a cached vertex marks it as in use for the
      // cache owner.
      reusedVertexCount++;
      TileVertex vertex = vertices.get(aId);
      vertex.touch();
      return vertex;
    }
    return null;
  }

  /**
   * Create the vertex with the specified id and model coordinates.
   *
   * @param aId               the vertex id
   * @param aModelCoordinates the model coordinates.
   * @return the created vertex
   */
  private TileVertex createVertex(TileVertexId aId, ILcd3DEditablePoint aModelCoordinates) {
    TileVertex vertex = new TileVertex(aId, aModelCoordinates);
    // A world point already present in worldPointsCache does not count as newly created, but the
    // vertex is still registered.
    boolean alreadyInCache = vertex.loadPoint(worldPointsCache, modelWorldTransformation, viewWorldTransformation, exaggerator, true);
    if (!alreadyInCache) {
      createdVertexCount++;
    }
    // Callers must look up the id first. Putting an id twice throws, so the vertex map holds one
    // instance per id.
    TileVertex oldVertex = vertices.put(aId, vertex);
    if (oldVertex != null) {
      throw new IllegalStateException("Vertex duplicated!");
    }
    return vertex;
  }

  private class MiddlePointFactory implements TLinEarthTileWorldBoundaryUtil.PointFactory<TileVertex> {

    public TileVertex createMiddlePoint(TileVertex aFirst, TileVertex aSecond) {
      // Midpoint ids are derived from the two end ids, so the same edge always yields the same
      // cached midpoint vertex.
      TileVertexId id = wrapAround ?
          TileVertexId.wrappedMidpointId(aFirst.getVertexId(), aSecond.getVertexId()) :
          TileVertexId.midpointId(aFirst.getVertexId(), aSecond.getVertexId());
      TileVertex middle = findCachedVertex(id);
      if (middle == null) {
        ILcd3DEditablePoint modelCoordinates = TLinEarthTileSetUtil.create3DPoint(fGeodetic);
        TileRectangle.computeEdgeMidPoint(aFirst, aSecond, fGeodetic, modelCoordinates);
        middle = createVertex(id, modelCoordinates);
      }
      return middle;
    }

    @Override
    public ILcdGeoReference getModelReference() {
      return (ILcdGeoReference) modelWorldTransformation.getModelReference();
    }

    @Override
    public ILcdGeoReference getWorldReference() {
      return (ILcdGeoReference) modelWorldTransformation.getXYZWorldReference();
    }

    public boolean isFirstBeforeSecond(TileVertex aV0, TileVertex aV1) {
      // The order is by column index only, descending. Two vertices in the same column compare as
      // not before each other.
      return aV0.getVertexId().getColumnIndex().compareTo(aV1.getVertexId().getColumnIndex()) > 0;
    }

    @Override
    public TLinEarthTileWorldBoundaryUtil.TransformedPoint getMiddlePoint(TLinEarthTileWorldBoundaryUtil.TransformedPoint aPoint,
                                                                          TLinEarthTileWorldBoundaryUtil.TransformedPoint aPoint1) {
      return createMiddlePoint((TileVertex)aPoint, (TileVertex)aPoint1);
    }
  }

}
