/*
 * Connects the inherited x controller on a GXY view to camera path data. The per-layer date filter
 * lives in CameraPathViewState, and a filter's date is copied onto d.e elements. Each Object-typed
 * override casts its arguments and delegates to a typed protected method that holds the logic.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.gui.F;
import com.luciad.internal.lucy.gui.x;
import com.luciad.lucy.d;
import com.luciad.lucy.format.b;
import com.luciad.lucy.gui.b.a;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.N;

class CameraPathDateLayerController extends x {
  private final d lucyApp;

  public CameraPathDateLayerController(N aGXYView,
                                       b aSourceFormat,
                                       a aSourceInfo,
                                       d aLucyApp,
                                       F[] aFilters) {
    // The layer filter handed to the base is the one the source format builds with
    // createGXYLayerOfFormatFilter.
    super(
        aGXYView,
        aSourceFormat.createGXYLayerOfFormatFilter(),
        aSourceInfo,
        aLucyApp,
        aFilters
    );

    this.lucyApp = aLucyApp;
  }

  /**
   * The layer argument is ignored; the test depends only on the object's type.
   */
  protected boolean isCameraPath(Object aObject, A aLayer) {
    return aObject instanceof com.luciad.internal.lucy.addons.camerapath.d.e;
  }

  protected F getFilterFor(com.luciad.internal.lucy.addons.camerapath.d.e aView) {
    return n(aView.cxb());
  }

  protected F getViewFilter(com.luciad.view.ILcdLayer aLayer) {
    // forView creates state on first use, so a layer never seen before gets a fresh default filter
    // rather than null.
    return CameraPathViewState.forView(aLayer, lucyApp).getDateFilter();
  }

  protected void setDate(com.luciad.internal.lucy.addons.camerapath.d.e aObject, F aFilter) {
    // Only the filter's date is copied to the element, through j.
    aObject.j(aFilter.getDate());
  }

  protected void setViewFilter(com.luciad.view.ILcdLayer aView, F aFilter) {
    // The same state object is read by CameraPathCreateTool.create, so a filter set here dates the
    // next element created in that layer.
    CameraPathViewState lLayerState = CameraPathViewState.forView(aView, lucyApp);
    lLayerState.setDateFilter(aFilter);
  }

  @Override
  protected void b(com.luciad.view.ILcdLayer aView, Object aFilter) {
    setViewFilter(aView, (F) aFilter);
  }

  @Override
  protected Object v(com.luciad.view.ILcdLayer aLayer) {
    return getViewFilter(aLayer);
  }

  @Override
  protected void I(Object aObject, Object aFilter) {
    // Casts throw ClassCastException if the object is not a d.e or the filter is not an F.
    setDate((com.luciad.internal.lucy.addons.camerapath.d.e) aObject, (F) aFilter);
  }

  @Override
  protected Object fr(Object aObject) {
    return getFilterFor((com.luciad.internal.lucy.addons.camerapath.d.e) aObject);
  }

  @Override
  protected boolean b(Object aObject, com.luciad.view.ILcdLayer aLayer) {
    // The cast to A throws ClassCastException for other layer types, even though isCameraPath
    // never uses the layer.
    return isCameraPath(aObject, (A) aLayer);
  }
}
