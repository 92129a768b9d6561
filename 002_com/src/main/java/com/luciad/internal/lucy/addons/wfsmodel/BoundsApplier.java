/*
 * Recomputes a WFS model's bounds from an area-of-interest layer whenever it is applied, holding
 * the model only weakly; the result is false once the model has been collected and true otherwise.
 */
package com.luciad.internal.lucy.addons.wfsmodel;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.addons.settings.BoundsFollower;
import com.luciad.lucy.map.AreaOfInterestLayer;
import com.luciad.ogc.wfs.client.WfsModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;

import java.lang.ref.WeakReference;

class BoundsApplier implements ILcdFunction {
  private final WeakReference<WfsModel> modelRef;

  public BoundsApplier(WfsModel aModel) {
    modelRef = new WeakReference<WfsModel>(aModel);
  }

  @Override
  public boolean applyOn(Object aState) throws IllegalArgumentException {
    // aState must be an Object[] with the follower at index 0 and the layer at index 1, or a
    // ClassCastException follows.
    BoundsFollower source = (BoundsFollower) ((Object[]) aState)[0];
    AreaOfInterestLayer layer = (AreaOfInterestLayer) ((Object[]) aState)[1];

    boolean stillTracking = true;
    WfsModel model = modelRef.get();

    if (model == null) {
      stillTracking = false;
    } else {
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(model)) {
        try {
          ILcdBounds bounds = source.computeBounds(layer, model.getModelReference());
          WfsModelUtil.applyBounds(bounds, model, 1);
        } catch (TLcdNoBoundsException px) {
          model.setBoundsInfo(null, 1);
        }
      } finally {
        // The write lock is already released here, so listeners are notified outside it.
        model.fireCollectedModelChanges();
      }
    }
    return stillTracking;
  }
}
