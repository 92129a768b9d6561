package com.luciad.internal.view.lightspeed.painter.earth.draping;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.internal.view.lightspeed.painter.earth.ALinEarthVisualRepresentationBase;
import com.luciad.internal.view.lightspeed.painter.earth.TLinEarthDefaultTileSelectionAlgorithm;
import com.luciad.internal.view.lightspeed.painter.earth.TLinEarthTiledClipMap;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterPainter;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdChangeListener;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class EarthDrapingRasterPainter extends TLinRasterPainter {

  public EarthDrapingRasterPainter() {
    super(new TLinDrapingCapableEarthTerrainVrepProvider());
  }

  @Override
  public void invalidateAll(ILspLayer aLayer, ILspView aView) {
    super.invalidateAll(aLayer, aView);
    // Tile listeners are told about the change after the base invalidation has finished.
    fireTilesChangedFor(aLayer, aView);
  }

  @Override
  public void invalidate(Object aObject, ILspLayer aLayer, ILspView aView) {
    super.invalidate(aObject, aLayer, aView);
    fireTilesChangedFor(aLayer, aView);
  }

  private void fireTilesChangedFor(ILspLayer aLayer, ILspView aView) {
    // Only the model's first element is used as the domain object. For a null or empty model, no
    // tiles-changed event is fired.
    ILcdModel model = aLayer.getModel();
    Object domainObject = null;
    if (model != null) {
      Enumeration elements = model.elements();
      domainObject = elements.hasMoreElements() ? elements.nextElement() : null;
    }
    if (domainObject != null) {
      getVrepProvider().fireTilesChanged(domainObject, aView);
    }
  }

  /**
   * @return Whether elevation of the tiles is shown.
   */
  public boolean isElevationEnabled() {
    return getVrepProvider().isElevationEnabled();
  }

  /**
   * Sets whether elevation of the tiles is shown.
   *
   * @param aEnabled whether elevation is shown
   */
  public void setElevationEnabled(boolean aEnabled) {
    getVrepProvider().setElevationEnabled(aEnabled);
  }

  /**
   * Get the time stamp of the active tiles.
   *
   * @param aDomainObject the domain object to query the active tiles for.
   * @param aContext      the context
   * @param aVisibleOnly  whether only the visible active tiles are considered
   * @return the time stamp, or null if there is none
   */
  public Object getTimeStamp(Object aDomainObject, TLspContext aContext, boolean aVisibleOnly) {
    ALinEarthVisualRepresentationBase vrep = findVrep(aDomainObject, aContext);
    if (vrep == null) {
      return null; // the domain object is not being painted, return null time stamp
    }

    // If the vrep cannot be retained, it is treated as absent. Every successful retain is paired
    // with a release in the finally block.
    if (!vrep.tryRetain()) {
      return null;
    }

    try {
      return vrep.getActiveTilesTimeStamp(aContext, aVisibleOnly);
    } finally {
      vrep.release();
    }
  }

  /**
   * Get the active tiles.
   *
   * @param aDomainObject           the domain object to query the active tiles for.
   * @param aContext                the context to use
   * @param aVisibleOnly            whether only the visible active tiles are returned
   * @param aTimeStampSFCT          a reference to the object that will be set with time stamp
   * @return the list of the active tiles, empty if there are none.
   */
  public List<ALcdEarthTile> getActiveTiles(Object aDomainObject, TLspContext aContext, boolean aVisibleOnly, Object[] aTimeStampSFCT) {
    // Returns an empty list, not null, when there is no vrep or it cannot be retained.
    ALinEarthVisualRepresentationBase vrep = findVrep(aDomainObject, aContext);
    if (vrep == null) {
      return Collections.emptyList();
    }
    // A failed retain leaves aTimeStampSFCT untouched.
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
   * Writes the intersection into aResultSFCT and returns true only if the vrep reports a hit. It
   * returns false when there is no vrep or it cannot be retained.
   */
  public boolean getRayIntersection(ILcdPoint aRayOrigin, ILcdPoint aRayDirection, Object aDomainObject, TLspContext aContext, ILcd3DEditablePoint aResultSFCT) {
    ALinEarthVisualRepresentationBase vrep = findVrep(aDomainObject, aContext);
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
   * Add a listener for terrain changes.
   *
   * @param aDomainObject            the domain object this listener is interested in
   * @param aView                    the view the listener cares for
   * @param aTerrainChangeListener the change listener to add
   */
  public void addTilesChangeListener(Object aDomainObject, ILspView aView, ILcdChangeListener aTerrainChangeListener) {
    getVrepProvider().addTilesChangeListener(aDomainObject, aView, aTerrainChangeListener);
  }

  /**
   * Remove a listener for terrain changes.
   *
   * @param aDomainObject            the domain object this listener is interested in
   * @param aView                    the view the listener cares for
   * @param aTerrainChangeListener the change listener to remove
   */
  public void removeTilesChangeListener(Object aDomainObject, ILspView aView, ILcdChangeListener aTerrainChangeListener) {
    getVrepProvider().removeTilesChangeListener(aDomainObject, aView, aTerrainChangeListener);
  }

  /**
   * Invalidates every layer currently painted by this painter, in each of its current views.
   */
  public void invalidateAll() {
    // Loops over every layer this painter paints and every view that currently shows that layer,
    // firing a tiles-changed event for each pair.
    for (ILspInteractivePaintableLayer layer : getCurrentLayers()) {
      for (ILspView view : layer.getCurrentViews()) {
        invalidateAll(layer, view);
      }
    }
  }

  /**
   * Returns the clip map for the given domain object.
   *
   * @param aDomainObject The domain object to obtain the clip map for.
   * @param aContext      The context to retrieve the clip map for.
   * @return The clip map for the given domain object, or null if there is none.
   */
  public TLinEarthTiledClipMap getClipMap(Object aDomainObject, TLspContext aContext) {

    ALinEarthVisualRepresentationBase vrep = findVrep(aDomainObject, aContext);
    if (vrep == null) {
      return null;
    }
    if (!vrep.tryRetain()) {
      return null;
    }
    try {
      return vrep.getClipMap();
    } finally {
      vrep.release();
    }
  }

  /**
   * Returns null when nothing is painted, so callers must handle a null progress. The collecting
   * context locates the vrep, and the painting context is used to draw.
   */
  TLspPaintProgress paintDomainObject(ILcdGLDrawable aGLDrawable, Object aDomainObject, TLspPaintPass aPass, TLspContext aContextForCollecting, TLspContext aContextForPainting) {
    ALinEarthVisualRepresentationBase vrep = findVrep(aDomainObject, aContextForCollecting);
    if (vrep == null) {
      return null;
    }

    if (!vrep.tryRetain()) {
      return null;
    }
    try {
      // Vreps from this painter's provider are expected to support draping, otherwise this cast
      // fails.
      return ((TLinDrapingCapableEarthTerrainVrep) vrep).paintDrapedDomainObject(aGLDrawable, aDomainObject, aPass, aContextForCollecting, aContextForPainting);
    } finally {
      vrep.release();
    }
  }

  /**
   * Set the mode that will be used to select a tile level.
   *
   * @param aClipLevelMode the tile selection mode to use
   */
  public void setClipLevelMode(TLinEarthDefaultTileSelectionAlgorithm.ClipLevelMode aClipLevelMode) {
    getVrepProvider().setClipLevelMode(aClipLevelMode);
  }

  /**
   * Set the mode that will be used to select the clip center.
   *
   * @param aClipCenterMode the clip center selection mode to use
   */
  public void setClipCenterMode(TLinEarthDefaultTileSelectionAlgorithm.ClipCenterMode aClipCenterMode) {
    getVrepProvider().setClipCenterMode(aClipCenterMode);
  }

  /**
   * Uses only the first vrep for the domain object. Returns null when the list is empty or its
   * first entry is null.
   */
  private ALinEarthVisualRepresentationBase findVrep(Object aDomainObject, TLspContext aContext) {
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

  private TLinDrapingCapableEarthTerrainVrepProvider getVrepProvider() {
    // The constructor always installs a TLinDrapingCapableEarthTerrainVrepProvider, which makes
    // this cast valid.
    return (TLinDrapingCapableEarthTerrainVrepProvider) getVisualRepresentationProvider();
  }

}
