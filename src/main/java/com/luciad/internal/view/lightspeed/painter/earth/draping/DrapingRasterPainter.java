/*
 * Paints rasters draped on terrain, using visual representations from the draping-capable terrain
 * provider created in the constructor. Each invalidation calls the base painter first and then
 * fires a tiles-changed event for the layer's first model element. Callers listen for those events
 * through add/removeTilesChangeListener. The active-tile and ray-intersection queries look up the
 * first earth visual representation for a domain object, retain it for the call and release it in
 * a finally block.
 */
package com.luciad.internal.view.lightspeed.painter.earth.draping;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.internal.view.lightspeed.painter.earth.ALinEarthVisualRepresentationBase;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterPainter;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdChangeListener;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class DrapingRasterPainter extends TLinRasterPainter {

  /**
   * The provider created here is the one getTerrainProvider later casts back to, so every terrain
   * call goes to this draping-capable instance.
   */
  public DrapingRasterPainter() {
    super(new TLinDrapingCapableEarthTerrainVrepProvider());
  }

  @Override
  public void invalidateAll(ILspLayer aLayer, ILspView aView) {
    super.invalidateAll(aLayer, aView);
    // The base invalidation runs first, so tile-change listeners are notified only after the
    // painter has dropped its own state.
    notifyTilesChanged(aLayer, aView);
  }

  @Override
  public void invalidate(Object aObject, ILspLayer aLayer, ILspView aView) {
    super.invalidate(aObject, aLayer, aView);
    notifyTilesChanged(aLayer, aView);
  }

  /**
   * Only the model's first element is used as the domain object; a null model or an empty model
   * fires no event.
   */
  private void notifyTilesChanged(ILspLayer aLayer, ILspView aView) {
    ILcdModel model = aLayer.getModel();
    Object domainObject = null;
    if (model != null) {
      Enumeration elements = model.elements();
      domainObject = elements.hasMoreElements() ? elements.nextElement() : null;
    }
    if (domainObject != null) {
      getTerrainProvider().fireTilesChanged(domainObject, aView);
    }
  }

  public boolean isElevationEnabled() {
    return getTerrainProvider().isElevationEnabled();
  }

  /**
   * Returns an empty list when no visual representation exists or it cannot be retained; otherwise
   * the tiles come straight from that representation, with aTimeStampSFCT passed through
   * unchanged.
   */
  public List<ALcdEarthTile> getActiveTiles(Object aDomainObject, TLspContext aContext, boolean aVisibleOnly, Object[] aTimeStampSFCT) {
    ALinEarthVisualRepresentationBase vrep = getEarthVisualRepresentation(aDomainObject, aContext);
    if (vrep == null) {
      return Collections.emptyList();
    }
    // A failed retain ends the query at once; once a retain succeeds, the finally block pairs it
    // with exactly one release, even if the query throws.
    if (!vrep.tryRetain()) {
      return Collections.emptyList();
    }
    try {
      return vrep.getActiveTiles(aContext, aVisibleOnly, aTimeStampSFCT);
    } finally {
      vrep.release();
    }
  }

  /**
   * Returns false when no visual representation is available or it cannot be retained; otherwise
   * the representation's own result is returned, and aResultSFCT is filled by it.
   */
  public boolean getRayIntersection(ILcdPoint aRayOrigin, ILcdPoint aRayDirection, Object aDomainObject, TLspContext aContext, ILcd3DEditablePoint aResultSFCT) {
    ALinEarthVisualRepresentationBase vrep = getEarthVisualRepresentation(aDomainObject, aContext);
    if (vrep == null) {
      return false;
    }
    if (!vrep.tryRetain()) {
      return false;
    }
    try {
      return vrep.getRayIntersectionWithDir(aRayOrigin, aRayDirection, aContext, aResultSFCT);
    } finally {
      vrep.release();
    }
  }

  /**
   * Listeners are registered per domain object and view, so removal needs the same object, view
   * and listener.
   */
  public void addTilesChangeListener(Object aDomainObject, ILspView aView, ILcdChangeListener aTerrainChangeListener) {
    getTerrainProvider().addTilesChangeListener(aDomainObject, aView, aTerrainChangeListener);
  }

  public void removeTilesChangeListener(Object aDomainObject, ILspView aView, ILcdChangeListener aTerrainChangeListener) {
    getTerrainProvider().removeTilesChangeListener(aDomainObject, aView, aTerrainChangeListener);
  }

  /**
   * Only the first representation in the list is used, and it is cast to the earth base type. Null
   * is returned for an empty list or a null first entry.
   */
  private ALinEarthVisualRepresentationBase getEarthVisualRepresentation(Object aDomainObject, TLspContext aContext) {
    List<ILinRasterVisualRepresentation> vreps = super.getVreps(aDomainObject, aContext);
    if (vreps.isEmpty()) {
      return null;
    }
    ALinEarthVisualRepresentationBase vrep = (ALinEarthVisualRepresentationBase) vreps.get(0);
    if (vrep == null) {
      return null;
    }
    return vrep;
  }

  /**
   * The cast relies on the provider handed to the super constructor being this draping-capable
   * type.
   */
  private TLinDrapingCapableEarthTerrainVrepProvider getTerrainProvider() {
    return (TLinDrapingCapableEarthTerrainVrepProvider) getVisualRepresentationProvider();
  }

}
