/*
 * Returns every input object unchanged in the forward direction and offers no inverse, since
 * getInverse returns null.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

class IdentityTransformation implements ILcdObjectTransformation {
  @Override
  public Object transform( Object o, Map<Object, Object> map ) {
    return o;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return null;
  }
}
