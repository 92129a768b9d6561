/*
 * Mirrors the polygon codec for polylines: storeStateImpl puts the source model reference and,
 * through PointStateUtil, the points into the map under keys built from keyPrefix, and
 * restoreStateImpl reads them back converted to the target model's reference. Restoring first
 * replaces the points through setPoints and then moves each point by index through movePoint; both
 * are protected hooks a subclass can override to change how points are applied.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * Codec for {@link ILcdPolyline}, based on the internal {@link ALinShapeCodecInternal}.
 */
public class PolylineCodec extends ALinShapeCodecInternal {

  protected final String keyPrefix;

  public PolylineCodec(String aPrefix) {
    this.keyPrefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof ILcdPolyline;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    // Storing accepts any polyline, but restoring casts to ILcd2DEditablePolyline to change its
    // points, so only editable ones qualify.
    return aShape instanceof ILcd2DEditablePolyline;
  }

  @Override
  public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMapSFCT) throws IllegalArgumentException {
    aMapSFCT.put(keyPrefix + "sourceModelReference", aSourceModel.getModelReference());

    PointStateUtil.storePoints((ILcdPointList) aShape, aSourceModel.getModelReference(), aMapSFCT, keyPrefix);
  }

  @Override
  public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap)
      throws IllegalArgumentException, TLcdOutOfBoundsException {

    // Read under the same prefixed key that storeStateImpl wrote, so the prefix must match the
    // storing codec.
    ILcdModelReference source_ref = (ILcdModelReference) aMap.get(keyPrefix + "sourceModelReference");

    ILcdPoint[] target_points = PointStateUtil.restorePoints(source_ref, aTargetModel.getModelReference(), aMap, keyPrefix);
    // A null result leaves the shape unchanged.
    if (target_points != null) {
      setPoints(target_points, (ILcd2DEditablePolyline) aShape);
      for (int i = 0; i < target_points.length; i++) {
        ILcdPoint target = target_points[i];
        movePoint(i, target, (ILcd2DEditablePolyline) aShape);
      }
    }
  }

  /**
   * Sets the points of the geometry.
   */
  protected void setPoints(ILcdPoint[] aTargetPoints, ILcd2DEditablePolyline aPolyline) {
    PointStateUtil.setPoints(aPolyline, aTargetPoints);
  }

  /**
   * Move the geometry's point with the given index to the target point.
   */
  protected void movePoint(int aPointIndex, ILcdPoint aTarget, ILcd2DEditablePolyline aPolyline) {
    aPolyline.move2DPoint(aPointIndex, aTarget.getX(), aTarget.getY());
  }
}
