package com.luciad.view.lightspeed.display;

import com.luciad.earth.surface.SurfaceModel;
import com.luciad.reference.SpatialReference;
import com.luciad.shape.Point2;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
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

  Point2 projectTo(Point2 aDegrees, LayerViewRef aLightspeedViewRef);

  Point2 interpolate(Point2 aInput, Point2 aTarget, LayerViewRef aLightspeedViewRef);

  /**
   * The default ignores aOffSurface and returns the same result as interpolate. Implementations
   * whose interpolation depends on that flag must override this method.
   */
  default Point2 interpolateFlagged(Point2 aCurrent, Point2 aTarget, boolean aOffSurface, LayerViewRef aLightspeedViewRef) {
    return interpolate(aCurrent, aTarget, aLightspeedViewRef);
  }

  LayerViewRef copyState(LayerViewRef aLightspeedViewRef);

  Point2 project(Point2 aPoint2, LayerViewRef aLightspeedViewRef);

  ILcdBounds transform(ILcdBounds aOriginalBounds, LayerViewRef aLightspeedViewRef);

  LightspeedView2 getViewport();

  void snapTo(Point2 aPoint2, LayerViewRef aLightspeedViewRef, ILcd3DEditablePoint aTargetObject3D);

  void addPropertyChangeListener(PropertyChangeListener aListener);

  void removePropertyChangeListener(PropertyChangeListener aListener);

  void addListener(DisplayStateListener aListener);

  void removeListener(DisplayStateListener aListener);

  boolean isVisible();

}
