/*
 * Returns its input unchanged, and reports no inverse because getInverse returns null.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

class IdentityObjectTransformation implements ILcdObjectTransformation {

  @Override
  public Object transform(Object aObject,	Map<Object, Object> aContext) {
    return aObject;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return null;
  }
}
