/*
 * Narrows a list of type names to a single QName and widens a single QName back into a list. For
 * example, a list [a, b] yields a and logs a warning that b is dropped, and an empty list yields
 * null.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.util.logging.LoggerProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

class TypeNamesToQNameTransformation extends ALcdObjectTransformation{

  @Override
  public Object transform(final Object aObject, Map<Object, Object> aContext) {
    // With more than one name, everything after index 0 is lost, so the warning includes the whole
    // list.
    if(((List)aObject).size() > 1) {
      LoggerProvider.getLogger(WfsTransformerFactory2.class).warn("Losing typenames while converting fes[2.0]:TypeNamesListType to QName attribute of wfs[1.1.0]:LockType: "+aObject);
    }

    if(((List)aObject).size() > 0) {
      return ((List)aObject).get(0);
    }

    return null;
  }

  @Override
  public Object invert(Object aObject, Map<Object, Object> aContext) {
    // invert always returns a one-element list; a null input gives a list that holds one null.
    List<QName> result = new ArrayList<QName>(1);
    result.add((QName)aObject);
    return result;
  }
}
