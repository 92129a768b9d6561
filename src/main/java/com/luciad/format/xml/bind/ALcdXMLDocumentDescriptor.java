/*
 * Carries per-document metadata as plain state: a source name, a map of schema locations and a
 * namespace context, each stored and returned without checks or copying.
 */
package com.luciad.format.xml.bind;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

@Deprecated
public abstract class ALcdXMLDocumentDescriptor {
  private String sourceName;
  private Map<String, String> schemaLocations = new HashMap<String, String>();
  private NamespaceContext namespaceContext;

  public String getSourceName() {
    return sourceName;
  }

  public void setSourceName(String aSourceName) {
    sourceName = aSourceName;
  }

  /**
   * Returns the same map instance on every call, and no setter exists, so entries are added or
   * removed by changing the returned map directly.
   */
  public Map<String, String> getSchemaLocations() {
    return schemaLocations;
  }

  public NamespaceContext getNamespaceContext() {
    return namespaceContext;
  }

  public void setNamespaceContext(NamespaceContext aNamespaceContext) {
    namespaceContext = aNamespaceContext;
  }

}
