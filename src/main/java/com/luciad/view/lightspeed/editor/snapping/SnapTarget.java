/*
 * Ties a snap point to the touch info and the layer in which it was found. All three are fixed at
 * construction. getElevationMode reads a value only when the touch info describes a touch in the
 * world.
 */
package com.luciad.view.lightspeed.editor.snapping;

import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ALspWorldTouchInfo;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

/**
 * Something a point can snap to: a point of an object of a layer, with the touch information of
 * that object.
 */
class SnapTarget {

  private final Object object;
  private final ALspTouchInfo touchInfo;
  private final ILspLayer layer;

  /**
   * @param aObject    the point to snap to
   * @param aTouchInfo how the object that holds the point was touched
   * @param aLayer     the layer of that object
   */
  SnapTarget(Object aObject, ALspTouchInfo aTouchInfo, ILspLayer aLayer) {
    // No argument is checked, so the getters return exactly what was passed, null included.
    object = aObject;
    touchInfo = aTouchInfo;
    layer = aLayer;
  }

  Object getObject() {
    return object;
  }

  ALspTouchInfo getTouchInfo() {
    return touchInfo;
  }

  ILspLayer getLayer() {
    return layer;
  }

  /**
   * The elevation mode with which the object was painted where it was touched, or null when the
   * touch was not in the world.
   */
  ILspWorldElevationStyle.ElevationMode getElevationMode() {
    // A null or non-world touch info fails the instanceof test and gives null.
    return touchInfo instanceof ALspWorldTouchInfo ? ((ALspWorldTouchInfo) touchInfo).getElevationMode() : null;
  }

  @Override
  public String toString() {
    return "SnapTarget{" + object + " in " + layer + "}";
  }
}
