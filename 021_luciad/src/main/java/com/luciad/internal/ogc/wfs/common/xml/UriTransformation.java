/*
 * Converts URI values to strings with toString and parses strings back into URIs. A string that is
 * not valid URI syntax is logged as a warning and becomes null instead of throwing. transform
 * expects a non-null value.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.util.logging.LoggerProvider;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

/**
 * Transformation to transform Strings to URIs and vice versa.
 */
class UriTransformation extends ALcdObjectTransformation {

  @Override
  public Object transform(Object aOldValue, Map<Object, Object> aContext) {
    return aOldValue.toString();
  }

  @Override
  public Object invert(Object aOldValue, Map<Object, Object> aContext) {

    try {
      return new URI((String) aOldValue);
    } catch (URISyntaxException e) {
      // The failure is swallowed here, so callers see only the null returned below.
      LoggerProvider.getLogger(WfsTransformerFactory3.class).warn("Error while converting String to Uri. ", e);
    }

    return null;
  }
}
