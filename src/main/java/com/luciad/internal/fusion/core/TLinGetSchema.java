/*
 * Request carrying service and version plus a namespace URI, fixed at construction and exposed
 * through a getter.
 */
package com.luciad.internal.fusion.core;

public class TLinGetSchema extends TLinRequest {

  private final String namespaceUri;

  public TLinGetSchema(String aService, String aVersion, String aNamespaceUri) {
    super(aService, aVersion);
    namespaceUri = aNamespaceUri;
  }

  public String getNamespaceUri() {
    return namespaceUri;
  }
}
