/*
 * Grid model bound to a single Lightspeed view, using a GridLineProvider as its count provider.
 * registerView must come first: it optionally adopts the view's world datum and listens for
 * changes, then wraps a GridViewUpdateSupport in an AdaptiveModel. update then forwards the view
 * to that AdaptiveModel, which leads back into updateModel and the inherited update.
 * unregisterView detaches the listener and disposes the support.
 */
package com.luciad.internal.view.lonlatgrid;

import com.luciad.internal.view.RenderSurface;
import com.luciad.internal.view.atmosphere.LightspeedSurfaceAdapter;
import com.luciad.internal.view.adaptive.AdaptiveModel;
import com.luciad.internal.view.adaptive.StyledModel;
import com.luciad.internal.view.core.context.ContextRunnable;
import com.luciad.internal.view.levels.provider.ViewModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.lightspeed.ILspView;

public class LonLatGridModel extends StyledModel {

  private final boolean followWorldReference;
  private final WorldReferenceListener worldReferenceListener = new WorldReferenceListener(this);
  private AdaptiveModel updateSupport;

  public LonLatGridModel(ILcdModelDescriptor aModelReference, boolean aFollowWorldReference, ViewModel aViewModel) {
    super(aModelReference, aViewModel, 3.0);
    followWorldReference = aFollowWorldReference;
  }

  public GridLineProvider getLineProvider() {
    // Calls the superclass getter directly, since getCountProvider is overridden to call this
    // method.
    return (GridLineProvider) super.getCountProvider();
  }

  public void registerView(ILspView aView) {
    // A non-null update support means a view is already registered, so a second registration is
    // refused until unregisterView clears it.
    if (updateSupport != null) {
      throw new IllegalStateException("A lon lat grid model should only be used within a single view");
    }

    if (followWorldReference) {
      updateReference(aView);
      aView.addPropertyChangeListener(worldReferenceListener);
    }

    updateSupport = new AdaptiveModel(createViewUpdateSupport());
  }

  final void updateReference(ILspView aView) {
    Object worldReference = aView.getXYZWorldReference();
    if (!(worldReference instanceof ILcdGeoReference)) {
      throw new IllegalStateException("Lon Lat grids are only supported on views with an ILcdGeoReference as world reference");
    }
    ILcdGeoReference geoReference = (ILcdGeoReference) worldReference;
    // The model is cleared and its reference replaced, then the line provider gets the same
    // geodetic reference, and its setReference invalidates it.
    clear();
    ILcdGeodeticReference modelReference = new TLcdGeodeticReference(geoReference.getGeodeticDatum());
    setModelReference(modelReference);
    getLineProvider().setReference(modelReference);
  }

  public void unregisterView(ILspView aView) {
    assert updateSupport != null : "unregisterView: Update support should not be null for view: " + aView;

    if (followWorldReference) {
      aView.removePropertyChangeListener(worldReferenceListener);
    }
    updateSupport.dispose();
    updateSupport = null;
  }

  @Override
  public boolean update(RenderSurface aSurface) {
    LightspeedSurfaceAdapter surface = (LightspeedSurfaceAdapter) aSurface;
    assert updateSupport != null : "update: Update support should not be null";
    // Always reports true. The grid itself is rebuilt when the update support runs
    // GridViewUpdateSupport, which calls updateModel.
    updateSupport.update(surface.getView());
    return true;
  }

  // Runs the inherited update directly, bypassing the view update support.
  boolean updateModel(RenderSurface aSurface) {
    return super.update(aSurface);
  }

  private ContextRunnable createViewUpdateSupport() {
    return new GridViewUpdateSupport(this, true);
  }

  @Override
  public ViewModel getCountProvider() {
    return getLineProvider();
  }
}
