package com.luciad.view.lightspeed.display;

import com.luciad.earth.surface.SurfaceModel;
import com.luciad.reference.SpatialReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ViewBounds;
import com.luciad.shape.shape3d.Movable3D;
import com.luciad.util.elevation.ElevationProvider;
import com.luciad.view.lightspeed.LayerViewRef;
import com.luciad.view.lightspeed.LightspeedView2;
import com.luciad.view.lightspeed.style.composite.PaintRequest;

import java.beans.PropertyChangeListener;

public interface DisplayState {

  PaintRequest getLayerState();

  void setLayerState(PaintRequest aLayerState);

  boolean isEnabled();

  void setEnabled(boolean aEnabled);

  ElevationProvider getElevationAt(SpatialReference aPointSR, boolean aUseDefaultElevationIfNotAvailable);

  ElevationProvider getElevation(SpatialReference aPointSR, double aZ);

  SurfaceModel getSurfaceModel();

  ILcdPoint projectTo(ILcdPoint aDegrees, LayerViewRef aLightspeedViewRef);

  ILcdPoint interpolate(ILcdPoint aInput, ILcdPoint aTarget, LayerViewRef aLightspeedViewRef);

  /**
   * The default ignores aOffSurface and returns the same result as interpolate. Implementations
   * whose interpolation depends on that flag must override this method.
   */
  default ILcdPoint interpolateFlagged(ILcdPoint aCurrent, ILcdPoint aTarget, boolean aOffSurface, LayerViewRef aLightspeedViewRef) {
    return interpolate(aCurrent, aTarget, aLightspeedViewRef);
  }

  LayerViewRef copyState(LayerViewRef aLightspeedViewRef);

  ILcdPoint project(ILcdPoint aPoint2, LayerViewRef aLightspeedViewRef);

  ViewBounds transform(ViewBounds aOriginalBounds, LayerViewRef aLightspeedViewRef);

  LightspeedView2 getViewport();

  void snapTo(ILcdPoint aPoint2, LayerViewRef aLightspeedViewRef, Movable3D aTargetObject3D);

  void addPropertyChangeListener(PropertyChangeListener aListener);

  void removePropertyChangeListener(PropertyChangeListener aListener);

  void addListener(DisplayStateListener aListener);

  void removeListener(DisplayStateListener aListener);

  boolean isVisible();

}
