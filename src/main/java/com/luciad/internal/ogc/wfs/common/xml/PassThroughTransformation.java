/*
 * Hands the same object back in both directions; the transaction transformer uses it to carry
 * property objects across unchanged.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.util.Map;

class PassThroughTransformation extends ALcdObjectTransformation {
  @Override
  public Object transform( Object source, Map<Object, Object> transformationHints ) {
    return source;
  }

  @Override
  protected Object invert( Object target, Map<Object, Object> transformationHints ) {
    return target;
  }
}
