/*
 * Saves a circle's center and radius into a map and applies them back to an editable 2D circle.
 * storeStateImpl records the source model's reference, then the center via PointStateUtil under a
 * "center." sub-prefix, and the radius under its own key. restoreStateImpl reads the reference,
 * restores the center against the target model's reference, then sets the radius.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableCircle;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class CircleShapeCodec extends ALinShapeCodecInternal {

  /**
   * Prefix for every map key; storing and restoring must use the same value.
   */
  protected final String prefix;

  /**
   * Creates a new codec instance
   *
   * @param aPrefix the prefix to be used for the keys of the map
   */
  public CircleShapeCodec(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof ILcdCircle;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof ILcd2DEditableCircle;
  }

  @Override
  public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMapSFCT) throws IllegalArgumentException {
    aMapSFCT.put(prefix + "sourceModelReference", aSourceModel.getModelReference());
    ILcdCircle aCircle = (ILcdCircle) aShape;
    PointStateUtil.storePoint(aSourceModel.getModelReference(),
                              aCircle.getCenter(),
                              aMapSFCT,
                              prefix + "center.");
    // restoreStateImpl reads this entry back as a Double.
    aMapSFCT.put(prefix + "radius", aCircle.getRadius());
  }

  @Override
  public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // Read first because restorePoint needs both the stored reference and the target model's
    // reference.
    ILcdModelReference source_reference = (ILcdModelReference) aMap.get(prefix + "sourceModelReference");
    ILcdPoint center = PointStateUtil.restorePoint(aMap, prefix + "center.", source_reference, aTargetModel.getModelReference());
    ILcd2DEditableCircle aCircle =
        (ILcd2DEditableCircle) aShape;
    // Center and radius are applied independently: a missing center keeps the current position,
    // and a missing radius keeps the current size.
    if (center != null) {
      aCircle.move2D(center);
    }
    Double radius = (Double) aMap.get(prefix + "radius");
    if (radius != null) {
      aCircle.setRadius(radius);
    }
  }
}
