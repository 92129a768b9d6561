package com.luciad.internal.lucy.map.action;

import com.luciad.shape.GeoPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ShapeUtil;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TLcdDomainObjectContext;

/**
 * A LayerFilter for objects that have a location.
 */
class LocationFilter implements ILcdFilter<TLcdDomainObjectContext> {

  public boolean hasLocation(TLcdDomainObjectContext element) {
    return getShape(element.getDomainObject()) != null;
  }

  /**
   * Returns the focus point from the given domain object.
   *
   * @param domainObject the domain object
   * @return the focus point of the given domain object or null if no shape could
   *         be found.
   */
  static GeoPoint getShape(Object domainObject) {
    // A point gives its focus point, and a list holding exactly one shape is unwrapped
    // recursively. Any other shape, or none, gives null.
    ILcdShape shape = ShapeUtil.fromDomainObject(domainObject);
    if (shape instanceof GeoPoint) {
      return ((GeoPoint) shape).getFocusPoint();
    }
    else if (shape instanceof ILcdShapeList && ((ILcdShapeList) shape).getShapeCount() == 1) {
      return getShape(((ILcdShapeList) shape).getShape(0));
    }
    return null;
  }

  @Override
  public boolean accept(Object element) {
    // Elements must be DomainObjectContext; anything else fails the cast.
    return hasLocation((DomainObjectContext) element);
  }
}
