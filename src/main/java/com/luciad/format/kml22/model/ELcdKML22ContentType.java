/*
 * Sorts painted KML objects into four content types so the renderable model can group them for
 * painting. Ground overlays are recognised directly. Placemarks are classified by their first
 * geometry, following the first member of nested shape lists.
 */
package com.luciad.format.kml22.model;

import com.luciad.format.kml22.model.feature.TLcdKML22PaintableGroundOverlay;
import com.luciad.format.kml22.model.feature.TLcdKML22Placemark;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

/**
 * The kinds of content of a KML model that a renderable model orders: ground overlays, areas, lines
 * and points (placemarks by their geometry).
 */
public enum ELcdKML22ContentType {
  GROUND_OVERLAY,
  POLYGON,
  LINE,
  POINT;

  /**
   * @return the content type of a painted object (a placemark by its first geometry; one without
   * geometry counts as a point)
   */
  public static ELcdKML22ContentType of(Object aObject) {
    if (aObject instanceof TLcdKML22PaintableGroundOverlay) {
      return GROUND_OVERLAY;
    }
    // An object that is not a placemark, or a placemark without shapes, leaves a null shape and is
    // classed as a point.
    ILcdShape shape = aObject instanceof TLcdKML22Placemark && ((TLcdKML22Placemark) aObject).getShapeCount() > 0 ?
                      ((TLcdKML22Placemark) aObject).getShape(0) : null;
    // Follows first members until it reaches a shape that is not a list, or a point. A point that
    // is also a shape list stops the descent, and an empty list is kept as it is.
    while (shape instanceof ILcdShapeList && !(shape instanceof ILcdPoint) && ((ILcdShapeList) shape).getShapeCount() > 0) {
      shape = ((ILcdShapeList) shape).getShape(0);
    }
    // For example, a placemark whose first shape is a list holding a polyline gives LINE, while an
    // empty shape list that is neither a point nor a polyline gives POLYGON.
    return shape == null || shape instanceof ILcdPoint ? POINT : shape instanceof ILcdPolyline ? LINE : POLYGON;
  }
}
