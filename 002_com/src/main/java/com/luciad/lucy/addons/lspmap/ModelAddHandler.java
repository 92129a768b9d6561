/*
 * Fit and center service for Lightspeed views. The object variants take a read lock on the layer's
 * model, merge the bounds of all given objects into one box, fit or center the view on that box in
 * the model's reference, then make the layer visible. The bounds variants pass the given bounds
 * straight to the same ViewFitter step. The casts to LightspeedView rely on canHandle having
 * accepted the view first.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.map.ViewFitHandler;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3d.EditableBounds3D;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.util.ViewFitter;

import java.util.Arrays;
import java.util.List;

final class ModelAddHandler implements ViewFitHandler {

  @Override
  public boolean canHandle(ILcdView aMapView) {
    return aMapView instanceof LightspeedView;
  }

  /**
   * Fits a <code>LightspeedView</code> on domain objects of a <code>Layer</code>,
   * checking that every object has valid bounds.
   */
  @Override
  public void fitOnObjects(ILcdView aMapView, ILcdLayer aLayer, Object... aObjects) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    addToView(aMapView, aLayer, Arrays.asList(aObjects), false);
  }

  @Override
  public void centerOnObjects(ILcdView aMapView, ILcdLayer aLayer, Object... aObjects) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    // Made visible even for an empty object list, while fitOnObjects with no objects changes
    // nothing.
    aLayer.setVisible(true);
    addToView(aMapView, aLayer, Arrays.asList(aObjects), true);
  }

  @Override
  public void fitOnBounds(ILcdView aMapView, ILcdBounds bounds, ILcdGeoReference aModelRef) throws TLcdOutOfBoundsException {
    // Any other kind of reference is ignored without an error.
    if (aModelRef instanceof ILcdModelReference) {
      addBounds((LightspeedView) aMapView, bounds, (ILcdModelReference) aModelRef, false);
    }
  }

  @Override
  public void centerOnBounds(ILcdView aMapView, ILcdBounds bounds, ILcdGeoReference aModelRef) throws TLcdOutOfBoundsException {
    if (aModelRef instanceof ILcdModelReference) {
      addBounds((LightspeedView) aMapView, bounds, (ILcdModelReference) aModelRef, true);
    }
  }

  private void addToView(ILcdView view, ILcdLayer layer, List<Object> obs, boolean api) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    // The read lock covers all bounds lookups and is released by try-with-resources even when a
    // check throws.
    try (TLcdLockUtil.Lock transaction = TLcdLockUtil.readLock(layer.getModel())) {
      if (!obs.isEmpty()) {
        Object ob = obs.get(0);
        checkBounds(ob);
        // The first object's bounds are copied into editable 3D bounds, so include grows the copy
        // and not the object's own bounds; x ranges 0..10 and 5..20 merge to 0..20.
        EditableBounds3D bounds = AbstractBounds.fromDomainObject(ob).cloneAs3DEditableBounds();

        for (int i = 1; i < obs.size(); i++) {
          ob = obs.get(i);
          // Every object is checked; the first one without bounds aborts the whole call before the
          // view or the layer changes.
          checkBounds(ob);

          AbstractBounds b2 = AbstractBounds.fromDomainObject(ob);
          bounds.include(b2);
        }

        ILcdModelReference modelReference = layer.getModel().getModelReference();
        addBounds((LightspeedView) view, bounds, modelReference, api);

        // make sure the layer is visible
        layer.setVisible(true);
      }
    }
  }

  private void addBounds(LightspeedView aView, ILcdBounds bounds, ILcdModelReference aModelRef, boolean api) throws TLcdOutOfBoundsException {
    ViewFitter adder = new ViewFitter(aView);
    if (api) {
      adder.center(bounds, aModelRef);
    } else {
      adder.fit(bounds, aModelRef);
    }
  }

  private void checkBounds(Object ob) throws TLcdNoBoundsException {
    AbstractBounds b2 = AbstractBounds.fromDomainObject(ob);
    // A null result from fromDomainObject ends the call with an exception that names the object.
    if (b2 == null) {
      throw new ProjectionException("Calling ALcdBounds.fromDomainObject on [" + ob + "] does not return valid bounds.");
    }
  }
}
