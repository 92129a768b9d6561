/*
 * Moves the camera of a Lightspeed view onto domain objects or given bounds, either fitting them
 * into view or only centering on them, as an animated move through TLspViewNavigationUtil.
 * Object-based calls compute the union of the objects' bounds under a read lock on the layer's
 * model and navigate in that model's reference. Bounds-based calls act only when the given
 * reference is a model reference.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.internal.lucy.map.ViewFitting;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.TLspViewNavigationUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Navigation for Lightspeed views. Every method except canHandle casts the view to ILspView,
 * so callers should check canHandle first.
 */
final class LspViewNavigator implements ViewFitting {

  @Override
  public boolean canHandle(ILcdView aView) {
    return aView instanceof ILspView;
  }

  @Override
  public void centerOnObjects(ILcdView aView, ILcdLayer aLayer, Object... aDomainObjects) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    fitOrCenterOnObjects(aView, aLayer, Arrays.asList(aDomainObjects), false);
  }

  @Override
  public void fitOnObjects(ILcdView aView, ILcdLayer aLayer, Object... aDomainObjects) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    // The layer is made visible before navigating, so it shows even when the object list is empty
    // or navigation throws; fitOrCenterOnObjects sets it visible again after a successful move.
    aLayer.setVisible(true);
    fitOrCenterOnObjects(aView, aLayer, Arrays.asList(aDomainObjects), true);
  }

  @Override
  public void centerOnBounds(ILcdView aView, ILcdBounds aBounds, ILcdGeoReference aReference) throws TLcdOutOfBoundsException {
    // A reference that is not an ILcdModelReference is ignored without error, and the view does
    // not move. The same holds in fitOnBounds.
    if (aReference instanceof ILcdModelReference) {
      animateOnModelBounds((ILspView) aView, aBounds, (ILcdModelReference) aReference, false);
    }
  }

  @Override
  public void fitOnBounds(ILcdView aView, ILcdBounds aBounds, ILcdGeoReference aReference) throws TLcdOutOfBoundsException {
    if (aReference instanceof ILcdModelReference) {
      animateOnModelBounds((ILspView) aView, aBounds, (ILcdModelReference) aReference, true);
    }
  }

  private void fitOrCenterOnObjects(ILcdView aView, ILcdLayer aLayer, List<Object> aDomainObjects, boolean aFitAlso) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    // The read lock on the layer's model is held while bounds are read from its objects.
    // Try-with-resources releases it even when a bounds check or the navigation throws.
    try (TLcdLockUtil.Lock ignored = TLcdLockUtil.readLock(aLayer.getModel())) {
      // An empty list does nothing, so centerOnObjects then leaves the layer's visibility
      // unchanged.
      if (!aDomainObjects.isEmpty()) {
        Object object = aDomainObjects.get(0);
        checkBounds(object);
        // The first object's bounds are cloned into editable 3D bounds, so the unions below change
        // the clone rather than the bounds obtained for the object.
        ILcd3DEditableBounds bounds = ALcdBounds.fromDomainObject(object).cloneAs3DEditableBounds();

        // Each further object widens the box: objects spanning x 0..2 and x 5..6 give a union
        // spanning x 0..6. An object without bounds throws before the view moves.
        for (int i = 1; i < aDomainObjects.size(); ++i) {
          object = aDomainObjects.get(i);
          checkBounds(object);
          bounds.setTo3DUnion(ALcdBounds.fromDomainObject(object));
        }

        ILcdModelReference modelReference = aLayer.getModel().getModelReference();
        animateOnModelBounds((ILspView) aView, bounds, modelReference, aFitAlso);

        // Reached only when navigation did not throw.
        aLayer.setVisible(true);
      }
    }
  }

  private void animateOnModelBounds(ILspView aView, ILcdBounds aBounds, ILcdModelReference aModelReference, boolean aFitAlso) throws TLcdOutOfBoundsException {
    TLspViewNavigationUtil action = new TLspViewNavigationUtil(aView);
    if (aFitAlso) {
      action.animatedFitOnModelBounds(aBounds, aModelReference);
    } else {
      action.animatedCenterOnModelBounds(aBounds, aModelReference);
    }
  }

  private void checkBounds(Object aObject) throws TLcdNoBoundsException {
    // Throws a checked TLcdNoBoundsException naming the object, before the null bounds could reach
    // the union or the clone.
    if (ALcdBounds.fromDomainObject(aObject) == null) {
      throw new TLcdNoBoundsException("Calling ALcdBounds.fromDomainObject on [" + aObject + "] does not return valid bounds.");
    }
  }
}
