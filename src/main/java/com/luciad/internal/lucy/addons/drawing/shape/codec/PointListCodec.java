/*
 * Saves a polygon's points into a map and later writes them back into an editable point list,
 * expressed in the target model's reference. storeStateImpl records the source model reference and
 * hands point storage to PointStateUtil; restoreStateImpl reads that reference back, asks
 * PointStateUtil for points converted to the target reference, sets them on the shape and then
 * moves each one through the movePoint hook. Every key begins with keyPrefix, so storing and
 * restoring must use the same prefix.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * Codec for {@link ILcdPolygon}, based on the internal {@link ALinShapeCodecInternal}.
 */
public class PointListCodec extends ALinShapeCodecInternal {
  /**
   * Prepended to every map key, for example prefix "p." gives the key "p.sourceModelReference".
   */
  protected final String keyPrefix;

  public PointListCodec(String aPrefix) {
    this.keyPrefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof ILcdPolygon;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    // Restoring needs an editable shape because restoreStateImpl casts it to
    // ILcd2DEditablePointList and moves its points.
    return aShape instanceof ILcd2DEditablePolygon;
  }

  @Override
  public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMapSFCT) throws IllegalArgumentException {
    aMapSFCT.put(keyPrefix + "sourceModelReference", aSourceModel.getModelReference());

    ILcdPolygon polygon = (ILcdPolygon) aShape;
    PointStateUtil.storePoints(polygon, aSourceModel.getModelReference(), aMapSFCT, keyPrefix);
  }

  @Override
  public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap) throws IllegalArgumentException, TLcdOutOfBoundsException {

    ILcdModelReference source_ref = (ILcdModelReference) aMap.get(keyPrefix + "sourceModelReference");

    ILcdPoint[] target_points = PointStateUtil.restorePoints(source_ref, aTargetModel.getModelReference(), aMap, keyPrefix);
    // When no points come back, the shape is left untouched.
    if (target_points != null) {
      ILcd2DEditablePointList editablePointList = (ILcd2DEditablePointList) aShape;
      PointStateUtil.setPoints(editablePointList, target_points);
      for (int i = 0; i < target_points.length; i++) {
        ILcdPoint target_point = target_points[i];
        movePoint(editablePointList, i, target_point);
      }
    }
  }

  protected void movePoint(ILcd2DEditablePointList editablePointList, int i, ILcdPoint target_point) {
    editablePointList.move2DPoint(i, target_point.getX(), target_point.getY());
  }
}
