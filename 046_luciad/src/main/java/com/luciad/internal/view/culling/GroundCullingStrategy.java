package com.luciad.internal.view.culling;

import com.luciad.math.geo.GeoMath;
import com.luciad.internal.earth.tiles.EarthUtil;
import com.luciad.internal.earth.tiles.EyeDistanceCalculator;
import com.luciad.internal.earth.tiles.EyeDistances;
import com.luciad.internal.earth.tiles.TileBounds;
import com.luciad.internal.lightspeed.view.geometry.FrustumCulling;
import com.luciad.internal.util.LruCache;
import com.luciad.internal.view.immutable.VisibilityTests;
import com.luciad.internal.view.plot.layer.PlotLayer;
import com.luciad.internal.view.render.capture.ShapeProjection;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.bounds.BoundsShape;
import com.luciad.util.PlacementException;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ScaleRange;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Culling strategy for the ground painter.
 */
class GroundCullingStrategy extends CullingStrategy {

  private final TileBounds extent;
  private final ILcdBounds referenceBounds;
  private TLspViewXYZWorldTransformation3D painter;
  private TLspFrustum clipShape;
  private ILcdPoint eyePosition;
  private double maxRadius;
  private double maxDistance;
  private final LruCache<TileKey, EyeDistances> infoCache;
  private ILcdXYZWorldReference worldReference;

  public GroundCullingStrategy(TileBounds aExtent, ILcdBounds aReferenceBounds, int aMaxCacheSize) {
    extent = aExtent;
    referenceBounds = aReferenceBounds;
    infoCache = new LruCache<>(aMaxCacheSize);
  }

  public static boolean isGroundPainter(TLspContext aLayerViewRef) {
    return aLayerViewRef.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  @Override
  public boolean supports(TLspContext aLayerViewRef) {
    return isGroundPainter(aLayerViewRef);
  }

  @Override
  public void initialize(TLspContext aLayerViewRef, ILcdModelReference aReference) {
    super.initialize(aLayerViewRef, aReference);
    painter = (TLspViewXYZWorldTransformation3D) aLayerViewRef.getViewXYZWorldTransformation();
    eyePosition = painter.getEyePoint();
    clipShape = painter.getRenderContext();
    // The distance cache is keyed by tile only, so it is dropped when the world reference changes.
    if (worldReference == null ? aLayerViewRef.getXYZWorldReference() != null : !worldReference.equals(aLayerViewRef.getXYZWorldReference())) {
      worldReference = aLayerViewRef.getXYZWorldReference();
      infoCache.clear();
    }

    // The layer is cast to PlotLayer. Without a scale range, maxScale is 0 and maxDistance becomes
    // infinite.
    ScaleRange scaleRange = ((PlotLayer) aLayerViewRef.getLayer()).getScaleRange(TLspPaintRepresentation.BODY);
    double metersPerUnit = EarthUtil.getMetersPerUnit(worldReference);
    double maxScale = scaleRange == null ? 0 : scaleRange.getMaxScale() * metersPerUnit;
    // Tangent of half the field of view; the constant converts degrees to radians. Example: a 60
    // degree field of view gives about 0.577.
    double taninv = Math.tan(0.5 * painter.getFieldOfView() * 0.017453292519943295);
    // Example: height 1000, maxScale 0.01 and tangent 0.577 give a maxDistance of about 86655.
    maxDistance = painter.getHeight() / (2 * maxScale * taninv);
    double squareT = 2 * maxDistance * taninv;
    ILcdPoint reference = painter.getReferencePoint();
    // Uses the point where the segment from the eye to the reference point meets the world, or the
    // reference point when there is no such point.
    ILcdPoint intersectionPoint = ShapeProjection.intersectSegment(eyePosition, reference, worldReference);
    if (intersectionPoint == null) {
      intersectionPoint = reference;
    }
    double squareR = 2 * GeoMath.distance(eyePosition, intersectionPoint) * taninv;

    // The smaller of both footprint sizes, divided by sqrt(2).
    maxRadius = Math.min(squareT, squareR)/Math.sqrt(2);
  }

  @Override
  public boolean isVisible(TileNode aNode) {
    if (!extent.intersects(aNode.getTileBounds())) {
      return false;
    }
    EyeDistances info = getCachedInfo(aNode);
    if (info == null) {
      return false;
    }
    if (!FrustumCulling.intersectsBounds(clipShape, info)) {
      return false;
    }
    if (worldReference instanceof ILcdGeocentricReference &&
        VisibilityTests.areAllPointsVisible((ILcdGeocentricReference) worldReference, painter, info)) {
      return false;
    }
    // Only tiles whose nearest point lies within maxDistance of the eye are kept.
    return info.minDistance(eyePosition) <= maxDistance;
  }

  @Override
  public boolean isCoarseEnough(TileNode aNode) {
    EyeDistances info = getCachedInfo(aNode);
    if (info == null) {
      // Unlike the image strategy, a tile that cannot be transformed is never coarse enough.
      return false;
    }
    // The minimum of the pairwise maxima is the median of the three distances. Example: 3, 7 and 5
    // give 5.
    double maxRadiusScore = minPairwiseMax(
        info.getDistance1(),
        info.getDistance2(),
        info.getDistance3());
    if (maxRadiusScore > maxRadius) {
      return true;
    }
    double min = info.minDistance(eyePosition);
    double max = info.maxDistance(eyePosition);
    // Also coarse enough when the tile reaches past maxDistance with less than 20% of its distance
    // range beyond it. Example: min 80, max 100 and maxDistance 95 give 0.25, which is not coarse
    // enough.
    return max > maxDistance && (max - maxDistance) / (max - min) < 0.2;
  }

  private static double minPairwiseMax(double a, double b, double c) {
    double p1 = Math.max(a, b);
    double p2 = Math.max(b, c);
    double p3 = Math.max(a, c);
    return Math.min(p1, Math.min(p2, p3));
  }

  /**
   * Cached for failed transformations and compared by identity; callers get null instead.
   */
  private static EyeDistances INVALID_INFO = new EyeDistances(null, null, null, null);

  private EyeDistances getCachedInfo(TileNode aTileNode) {
    EyeDistances info = infoCache.get(aTileNode.getKey());
    if (info == null) {
      info = computeInfo(aTileNode.getKey());
      infoCache.put(aTileNode.getKey(), info);
    }
    return info == INVALID_INFO ? null : info;
  }

  private EyeDistances computeInfo(TileKey aKey) {
    ILcd3DEditableBounds bounds = aKey.getTileBounds().cloneAs3DEditableBounds();
    bounds.move3D(bounds.getLocation().getX(), bounds.getLocation().getY(), referenceBounds.getLocation().getZ());
    bounds.setDepth(referenceBounds.getDepth());
    try {
      return EyeDistanceCalculator.compute(bounds, getTransformation());
    } catch (TLcdNoBoundsException aE) {
      return INVALID_INFO;
    }
  }
}
