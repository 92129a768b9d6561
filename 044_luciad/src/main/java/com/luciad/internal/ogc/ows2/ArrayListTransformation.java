/*
 * Converts between a DoubleList and a 2D OWS position, and is registered for positionType2D in
 * each mapping of DataModelMappings.
 */
package com.luciad.internal.ogc.ows2;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.ogc.data.PositionObject;
import com.luciad.ogc.data.PositionType2DObject;
import com.luciad.util.lists.DoubleList;

import java.util.Iterator;
import java.util.Map;

class ArrayListTransformation extends ALcdObjectTransformation {

  @Override
  public Object transform(Object aSource, Map<Object, Object> aHints) {
    // The forward direction passes the source through unchanged.
    return aSource;
  }

  @Override
  public Object invert(Object aSource, Map<Object, Object> aHints) {
    // invert copies the list values in order as coordinates, so 2.0, 3.0 becomes a
    // PositionType2DObject with coordinates 2.0 then 3.0.
    DoubleList positionValues = (DoubleList) aSource;
    PositionObject positionObject = new PositionType2DObject();
    for (Iterator iterator = positionValues.iterator(); iterator.hasNext(); ) {
      Double doubleValue = (Double) iterator.next();
      positionObject.addCoordinate(doubleValue);
    }
    return positionObject;
  }
}
