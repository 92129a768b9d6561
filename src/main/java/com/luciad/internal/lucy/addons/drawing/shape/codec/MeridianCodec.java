/*
 * Saves the two defining points of a meridian shape into a map under a prefix and applies them
 * back. Each point goes through PointStateUtil with the source model reference stored beside it,
 * and restore passes both that reference and the target model's reference before moving the point.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.lucy.addons.drawing.shape.MeridianShape;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

public class MeridianCodec extends ALinShapeCodecInternal {

  /**
   * Prepended to each key, so several meridian states can share one map.
   */
  protected final String prefix;

  public MeridianCodec(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof MeridianShape;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof MeridianShape;
  }

  @Override
  public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMap) throws IllegalArgumentException {
    // Saved so the restore step knows which reference the stored points are expressed in.
    aMap.put(prefix + "sourceModelReference", aSourceModel.getModelReference());
    MeridianShape shape = (MeridianShape) aShape;
    // Points 0 and 1 get separate key prefixes, "firstPoint." and "secondPoint.", so their
    // coordinates cannot overwrite each other.
    PointStateUtil.storePointState(aSourceModel.getModelReference(), shape.getPoint(0), aMap, prefix + "firstPoint.");
    PointStateUtil.storePointState(aSourceModel.getModelReference(), shape.getPoint(1), aMap, prefix + "secondPoint.");
  }

  @Override
  public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference sourceModelReference = (ILcdModelReference) aMap.get(prefix + "sourceModelReference");
    MeridianShape shape = (MeridianShape) aShape;
    ILcdPoint firstRestored = PointStateUtil.restorePointState(aMap, prefix +"firstPoint.", sourceModelReference, aTargetModel.getModelReference());
    // Each point is restored on its own; if one is missing only the other moves.
    if (firstRestored != null) {
      // move2DPoint takes just X and Y, so any height in the restored point is dropped.
      shape.move2DPoint(0, firstRestored.getX(), firstRestored.getY());
    }
    ILcdPoint secondRestored = PointStateUtil.restorePointState(aMap, prefix + "secondPoint.", sourceModelReference, aTargetModel.getModelReference());
    if (secondRestored != null) {
      shape.move2DPoint(1, secondRestored.getX(), secondRestored.getY());
    }
  }

}
