/*
 * Named, versioned resource with one identifier that is set once and returned by getId.
 */
package com.luciad.internal.fusion.core;

public class IdentifiedResource extends NamedVersioned {

  private final String identifier;

  public IdentifiedResource(String name, String version, String identifier) {
    super(name, version);
    this.identifier = identifier;
  }

  public String getId() {
    return this.identifier;
  }
}
