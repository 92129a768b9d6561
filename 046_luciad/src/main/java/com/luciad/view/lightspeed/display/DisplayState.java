/*
 * Declares what a display's state offers: a layer state typed as an ILspStyler, an enabled flag, a
 * visibility query, elevation and surface-model lookups, and point and bounds conversions that
 * each take a TLspContext. Changes are reported through two separate listener kinds, java.beans
 * property listeners and DisplayStateListener callbacks.
 */
package com.luciad.view.lightspeed.display;

import com.luciad.earth.surface.SurfaceModel;
import com.luciad.reference.SpatialReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.elevation.ElevationProvider;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.beans.PropertyChangeListener;

public interface DisplayState {

  ILspStyler getLayerState();

  void setLayerState(ILspStyler aLayerState);

  boolean isEnabled();

  void setEnabled(boolean aEnabled);

  ElevationProvider getElevationAt(SpatialReference aPointSR, boolean aUseDefaultElevationIfNotAvailable);

  ElevationProvider getElevation(SpatialReference aPointSR, double aZ);

  SurfaceModel getSurfaceModel();

  ILcdPoint projectTo(ILcdPoint aDegrees, TLspContext aLightspeedViewRef);

  ILcdPoint interpolate(ILcdPoint aInput, ILcdPoint aTarget, TLspContext aLightspeedViewRef);

  /**
   * The default ignores aOffSurface and delegates to interpolate, so an implementation must
   * override this for the flag to have any effect.
   */
  default ILcdPoint interpolateFlagged(ILcdPoint aCurrent, ILcdPoint aTarget, boolean aOffSurface, TLspContext aLightspeedViewRef) {
    return interpolate(aCurrent, aTarget, aLightspeedViewRef);
  }

  TLspContext copyState(TLspContext aLightspeedViewRef);

  ILcdPoint project(ILcdPoint aPoint2, TLspContext aLightspeedViewRef);

  ILcdBounds transform(ILcdBounds aOriginalBounds, TLspContext aLightspeedViewRef);

  ILspView getViewport();

  /**
   * Returns nothing; any snapped result can reach the caller only through aTargetObject3D, the
   * editable point passed in.
   */
  void snapTo(ILcdPoint aPoint2, TLspContext aLightspeedViewRef, ILcd3DEditablePoint aTargetObject3D);

  void addPropertyChangeListener(PropertyChangeListener aListener);

  void removePropertyChangeListener(PropertyChangeListener aListener);

  void addListener(DisplayStateListener aListener);

  void removeListener(DisplayStateListener aListener);

  boolean isVisible();

}
