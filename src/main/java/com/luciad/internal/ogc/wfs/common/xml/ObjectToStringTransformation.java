/*
 * Turns any object into its toString text; the inverse returns the string as it is, without
 * parsing it back into the original object type.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.util.Map;

class ObjectToStringTransformation extends ALcdObjectTransformation {

  @Override
  public Object transform( Object source, Map<Object, Object> transformationHints ) {
    return source.toString();
  }

  @Override
  protected Object invert( Object target, Map<Object, Object> transformationHints ) {
    return target;
  }
}
