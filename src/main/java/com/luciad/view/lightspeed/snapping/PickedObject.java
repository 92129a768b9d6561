/*
 * Holds one picked result, namely the object, its geometry, the layer it came from and the touch
 * hit that contained it, all fixed at construction; the container also decides the altitude mode
 * reported.
 */
package com.luciad.view.lightspeed.snapping;

import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.layer.TouchHit;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

class PickedObject {

  private Object object;
  private Object geometry;
  private ILspLayer layer;
  private TouchHit container;

  public PickedObject( Object aObject, Object aGeometry, TouchHit aContainer, ILspLayer aLayer ) {
    object = aObject;
    layer = aLayer;
    container = aContainer;
    geometry = aGeometry;
  }

  public Object getObject() {
    return object;
  }

  public Object getGeometry() {
    return geometry;
  }

  public ILspLayer getLayer() {
    return layer;
  }


  /**
   * Only a container that is a ShapeStyledLayer supplies its own mode; any other container,
   * including null, yields ABOVE_ELLIPSOID.
   */
  public ElevationMode getAltitudeMode() {
    if ( container instanceof ShapeStyledLayer ) {
      ElevationMode altitudeMode = ( (ShapeStyledLayer) container ).getAltitudeMode();
      return altitudeMode;
    }
    //altitude mode is not defined, so we assume the default
    return ElevationMode.ABOVE_ELLIPSOID;
  }
}
