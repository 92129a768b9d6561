/*
 * Converts URIs to strings with toString and parses strings back into java.net.URI objects on
 * inversion.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

/**
 * Transformation to convert a URI to a String and vice versa.
 */
class UriStringTransformation extends ALcdObjectTransformation {
  @Override
  public Object transform(Object aData, Map<Object, Object> aPropertyMapping) {
    return aData.toString();
  }

  public Object invert(Object aDataModelObject, Map<Object, Object> aPropertyMapping) {
    try {
      return new URI((String) aDataModelObject);
    } catch (URISyntaxException aE) {
      // A string that is not a valid URI, e.g. one containing a space, yields null after a logged
      // warning instead of an exception; a non-String argument fails earlier with
      // ClassCastException at the cast.
      com.luciad.util.logging.TLcdLoggerFactory.getLogger(WfsTransformerFactory2.class).warn("Error while converting String to Uri. ", aE);
      return null;
    }
  }
}
