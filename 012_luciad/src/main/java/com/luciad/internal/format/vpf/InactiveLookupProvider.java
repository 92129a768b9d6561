/*
 * Lookup provider that finds nothing: every lookup returns null.
 */
package com.luciad.internal.format.vpf;

public class InactiveLookupProvider implements LookupProvider {

  @Override
  public LookupEntry lookup(String aPath) {
    return null;
  }
}
