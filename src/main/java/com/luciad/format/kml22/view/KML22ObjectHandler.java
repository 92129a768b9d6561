/*
 * Declares the accept/handle pair for actions on KML objects, plus a shared helper that computes
 * their bounds. The helper flattens its input into a work list and unions the bounds of the
 * objects it meets.
 */
package com.luciad.format.kml22.view;

import com.luciad.format.kml22.model.TLcdKML22DynamicModel;
import com.luciad.format.kml22.model.feature.TLcdKML22GroundOverlay;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Acts on a KML object (a feature, a container, a dynamic model) in a view, such as fitting the view
 * on it.
 */
public interface KML22ObjectHandler {

  /**
   * @return whether the handler can act on the object in the view
   */
  boolean accept(Object aObject, ILcdView aView);

  void handle(Object aObject, ILcdView aView);

  /**
   * @return the longitude-latitude bounds of a KML object: of a placemark or overlay its own, of a
   * container the union of what it holds, of a dynamic model the union of what it shows; null when
   * it has none
   */
  static ILcdBounds getModelBounds(Object aObject) {
    // The list grows while it is walked, because tree nodes append their elements and child
    // models, so the index loop visits the whole hierarchy breadth-first without recursion.
    List<Object> objects = new ArrayList<>();
    if (aObject instanceof TLcdKML22DynamicModel) {
      ((TLcdKML22DynamicModel) aObject).collectVisibleObjects(objects, null);
    } else {
      objects.add(aObject);
    }
    TLcdLonLatBounds union = null;
    for (int i = 0; i < objects.size(); i++) {
      Object object = objects.get(i);
      if (object instanceof ILcdModelTreeNode) {
        for (Enumeration<?> elements = ((ILcdModelTreeNode) object).elements(); elements.hasMoreElements(); ) {
          objects.add(elements.nextElement());
        }
        objects.addAll(((ILcdModelContainer) object).getModels());
      }
      // Ground overlays count by their lat-lon box. Tree nodes themselves are skipped, since their
      // content is visited on its own, so a container's bounds are only those of what it holds.
      ILcdBounds bounds = object instanceof TLcdKML22GroundOverlay ? ((TLcdKML22GroundOverlay) object).getLatLonBox() :
                          object instanceof ILcdBounded && !(object instanceof ILcdModelTreeNode) ? ((ILcdBounded) object).getBounds() : null;
      // The first bounds found are copied into a new lon-lat bounds, so widening the union never
      // changes an object's own bounds. With no bounded object at all, null is returned.
      if (bounds != null && union == null) {
        union = new TLcdLonLatBounds(bounds);
      } else if (bounds != null) {
        union.setTo2DUnion(bounds);
      }
    }
    return union;
  }
}
