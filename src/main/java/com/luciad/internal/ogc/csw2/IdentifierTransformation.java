/*
 * Converts an ElementSet to its name and back: inverting looks the name up in ElementSet.byName()
 * and, for an unknown name, returns a new ElementSet carrying it.
 */
package com.luciad.internal.ogc.csw2;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.ogc.csw.model.ElementSet;

import java.util.Map;

class IdentifierTransformation extends ALcdObjectTransformation {

  @Override
  public Object transform(Object o, Map<Object, Object> map) {
    return ((ElementSet) o).getName();
  }

  @Override
  protected Object invert(Object o, Map<Object, Object> map) {
    String name = (String) o;
    return ElementSet.byName().getOrDefault(name, new ElementSet(name));
  }
}
