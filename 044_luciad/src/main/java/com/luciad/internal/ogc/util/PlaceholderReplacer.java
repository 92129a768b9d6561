/*
 * Rewrites in place every GET and POST endpoint href of each DCP in an operation by substituting
 * variables from a map. Each href is parsed as a string template, every map entry is applied to
 * it, and the rendered string is written back to the same endpoint.
 */
package com.luciad.internal.ogc.util;

import com.luciad.internal.util.StringTemplate;
import com.luciad.internal.util.TemplateStrings;
import com.luciad.ogc.data.OperationObject;
import com.luciad.ogc.data.RequestEndpoints;

import java.util.Map;

/**
 * utility class that replaces endpoint variables inside an OperationObject
 */
public class PlaceholderReplacer
{
  public static void applyReplacements(OperationObject aOperation, Map<String,String> aReplacements)
  {
    // A null map leaves the operation untouched; otherwise aOperation must be non-null.
    if(aReplacements != null){
      for (int i=0; i<aOperation.getDcpCount(); i++) {
        final RequestEndpoints endpoints = aOperation.getDcp(i).getEndpoints();
        // DCPs without endpoints are skipped; GET and POST endpoints are counted separately.
        if (endpoints != null) {
          for (int e = 0; e < endpoints.getEndpointCount(); e++) {
            String url = endpoints.getGetEndpoint(e).getHref();
            url = replaceInString(url, aReplacements);
            endpoints.getGetEndpoint(e).setHref(url);
          }
          for (int r = 0; r < endpoints.postEndpointCount(); r++) {
            String url = endpoints.getPostEndpoint(r).getHref();
            url = replaceInString(url, aReplacements);
            endpoints.getPostEndpoint(r).setHref(url);
          }
        }
      }
    }
  }

  private static String replaceInString(String url, Map<String, String> aReplacements)
  {
    // A null href stays null; entries are applied in the map's iteration order.
    if(url != null) {
      StringTemplate template = TemplateStrings.parse(url);
      for (Map.Entry<String, String> entry : aReplacements.entrySet()) {
        template.replace(entry.getKey(), entry.getValue(), false);
      }
      return template.toString();
    }else {
      return null;
    }
  }
}
