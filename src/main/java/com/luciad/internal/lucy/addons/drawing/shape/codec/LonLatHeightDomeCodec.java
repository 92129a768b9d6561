/*
 * Saves a dome's center and radius into a map under a prefix and applies them back. The center
 * goes through PointStateUtil with the source model reference stored beside it, and restore passes
 * both that reference and the target model's reference before moving the dome.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightDome;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class LonLatHeightDomeCodec extends ALinShapeCodecInternal {

  /**
   * Prepended to each key, so several dome states can share one map.
   */
  protected final String prefix;

  public LonLatHeightDomeCodec(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof TLcdLonLatHeightDome;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof TLcdLonLatHeightDome;
  }

  @Override
  public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMap) throws IllegalArgumentException {
    // Saved so the restore step knows which reference the stored center is expressed in.
    aMap.put(prefix + "sourceModelReference", aSourceModel.getModelReference());
    TLcdLonLatHeightDome shape = (TLcdLonLatHeightDome) aShape;
    PointStateUtil.storePointState(aSourceModel.getModelReference(), shape.getCenter(), aMap, prefix + "center.");
    aMap.put(prefix + "radius", shape.getRadius());
  }

  @Override
  public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    TLcdLonLatHeightDome shape = (TLcdLonLatHeightDome) aShape;
    ILcdModelReference sourceModelReference = (ILcdModelReference) aMap.get(prefix + "sourceModelReference");
    ILcdPoint restoredCenter = PointStateUtil.restorePointState(aMap, prefix + "center.", sourceModelReference, aTargetModel.getModelReference());
    // A missing center leaves the dome in place; move3D uses all three coordinates of the restored
    // point.
    if (restoredCenter != null) {
      shape.move3D(restoredCenter);
    }
    Double radius = (Double) aMap.get(prefix + "radius");
    // A missing radius keeps the current one.
    if (radius != null) {
      shape.setRadius(radius);
    }
  }
}
