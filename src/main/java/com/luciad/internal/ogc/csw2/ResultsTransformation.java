/*
 * One-way transformation: any input becomes the string "results", and inverting always throws
 * UnsupportedOperationException.
 */
package com.luciad.internal.ogc.csw2;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.util.Map;

class ResultsTransformation extends ALcdObjectTransformation {
  @Override
  public Object transform(Object o, Map<Object, Object> map) {
    return "results";
  }

  @Override
  protected Object invert(Object o, Map<Object, Object> map) {
    throw new UnsupportedOperationException("Unidirectional transformation: this method should not be called");
  }
}
