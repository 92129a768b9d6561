/*
 * Centers or fits an ILcdGLView either on a set of domain objects or on given bounds. Object
 * requests hold a read lock on the layer's model, union the bounds of all objects and pass that
 * union, with the model's reference, to fitBounds. fitBounds transforms the model bounds into the
 * view's XYZ world reference and runs a fit action or a center action on the result. Every request
 * casts the view to ILcdGLView, and bounds requests whose reference is not an ILcdModelReference
 * do nothing.
 */
package com.luciad.lucy.addons.glmap;

import com.luciad.internal.lucy.map.ViewFitting;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.action.ALcdGLFitAction;
import com.luciad.view.opengl.action.TLcdGLViewCenterAction;
import com.luciad.view.opengl.action.TLcdGLViewFitAction;

import java.util.Arrays;
import java.util.List;

/**
 * View fitter implementation for 3D views.
 */
final class GLViewFitter implements ViewFitting {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( GLViewFitter.class.getName() );

  @Override
  public boolean canHandle( ILcdView aView ) {
    return aView instanceof ILcdGLView;
  }

  @Override
  public void centerOnObjects(ILcdView aView, ILcdLayer aLayer, Object... aDomainObjects) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    fitObjects(aView, aLayer, Arrays.asList(aDomainObjects), false);
  }

  @Override
  public void fitOnObjects(ILcdView aView, ILcdLayer aLayer, Object... aDomainObjects) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    // The layer is made visible even when no objects are given or the fit fails; fitObjects sets
    // it visible again only after a successful fit.
    aLayer.setVisible(true);
    fitObjects(aView, aLayer, Arrays.asList(aDomainObjects), true);
  }

  @Override
  public void centerOnBounds(ILcdView aView, ILcdBounds aBounds, ILcdGeoReference aReference) throws TLcdOutOfBoundsException {
    if (aReference instanceof ILcdModelReference) {
      fitBounds((ILcdGLView) aView, aBounds, (ILcdModelReference) aReference, false);
    }
  }

  @Override
  public void fitOnBounds(ILcdView aView, ILcdBounds aBounds, ILcdGeoReference aReference) throws TLcdOutOfBoundsException {
    if (aReference instanceof ILcdModelReference) {
      fitBounds((ILcdGLView) aView, aBounds, (ILcdModelReference) aReference, true);
    }
  }

  private void fitObjects(ILcdView aView, ILcdLayer aLayer, List<Object> aDomainObjects, boolean aFitAlso) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    // The read lock is held across both the bounds computation and the fit, and try-with-resources
    // releases it on any exception.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(aLayer.getModel())) {
      ILcdGLView view = (ILcdGLView) aView;
      // An empty list does nothing: there is no exception and no view change.
      if (!aDomainObjects.isEmpty()) {
        // Calculate bounds of all objects
        Object object = aDomainObjects.get(0);
        checkBounds(object);
        // Cloning keeps setTo3DUnion from changing the first object's own bounds; for example,
        // points at (0,0,0) and (10,5,0) give bounds from (0,0,0) with width 10 and height 5.
        ILcd3DEditableBounds bounds = ALcdBounds.fromDomainObject(object).cloneAs3DEditableBounds();

        for (int i = 1; i < aDomainObjects.size(); i++) {
          object = aDomainObjects.get(i);
          checkBounds(object);
          bounds.setTo3DUnion(ALcdBounds.fromDomainObject(object));
        }

        fitBounds(view, bounds, aLayer.getModel().getModelReference(), aFitAlso);
        aLayer.setVisible(true);
      }
    }
  }

  private void fitBounds(ILcdGLView aView, ILcdBounds aBounds, ILcdModelReference aModelReference, boolean aFitAlso) {
    ILcd3DEditableBounds worldBounds = new TLcdXYZBounds();
    TLcdDefaultModelXYZWorldTransformation transformation = new TLcdDefaultModelXYZWorldTransformation();
    transformation.setModelReference(aModelReference);
    transformation.setXYZWorldReference(aView.getXYZWorldReference());
    try {
      // If the model bounds cannot be mapped into the world reference, the resulting
      // TLcdNoBoundsException is logged as a warning and no action is run.
      transformation.modelBounds2worldSFCT(aBounds, worldBounds);
      ALcdGLFitAction action;
      if (aFitAlso) {
        action = new TLcdGLViewFitAction(aView);
      } else {
        action = new TLcdGLViewCenterAction(aView);
      }
      action.setBounds(worldBounds);
      action.fit();
    } catch (TLcdNoBoundsException e) {
      LOGGER.warn(e.getMessage());
    }
  }

  private void checkBounds(Object aObject) throws TLcdNoBoundsException {
    // An object without bounds stops the whole request with TLcdNoBoundsException before the view
    // is touched.
    if (ALcdBounds.fromDomainObject(aObject) == null) {
      throw new TLcdNoBoundsException("Calling ALcdBounds.fromDomainObject on [" + aObject + "] does not return valid bounds.");
    }
  }

}
