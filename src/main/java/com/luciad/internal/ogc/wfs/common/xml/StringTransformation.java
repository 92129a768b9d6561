/*
 * Converts a value to its string form with toString, and turns a string back into a ResultType2
 * through ResultType2.fromValue.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.internal.ogc.wfs.common.model.ResultType2;

import java.util.Map;

class StringTransformation extends ALcdObjectTransformation{

  @Override
  public Object transform(Object aObject, Map<Object, Object> aContext) {
    return aObject.toString();
  }

  @Override
  protected Object invert(Object aObject, Map<Object, Object> aContext) {
    return ResultType2.fromValue((String)aObject);
  }
}
