/*
 * Exposes a namespace URI constant; the private constructor prevents instantiation.
 */
package com.luciad.internal.fusion.core.schema;

public final class LtsNamespace {

  public static final String NAMESPACE_URI = "http://www.luciad.com/lts/1.1.1";

  private LtsNamespace() {}
}
