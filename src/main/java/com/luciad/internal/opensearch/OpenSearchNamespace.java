/*
 * Holds the namespace URI that OpenSearchNames uses to build its element names.
 */
package com.luciad.internal.opensearch;

public final class OpenSearchNamespace {

  public static final String NAMESPACE_URI = "http://a9.com/-/spec/opensearch/1.1/";

  private OpenSearchNamespace() {
  }
}
