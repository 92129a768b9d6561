/*
 * Immutable named, versioned resource with an identifier, an integer index and a label. Because
 * its constructor is protected, instances come from subclasses or this package.
 */
package com.luciad.internal.fusion.core;

public class ResourceDescriptor extends NamedVersioned {

  private final String identifier;
  private final int index;
  private final String label;

  protected ResourceDescriptor(String name, String version, String identifier, int index, String label) {
    super(name, version);
    this.identifier = identifier;
    this.index = index;
    this.label = label;
  }

  public String getIdentifier() {
    return identifier;
  }

  public int getIndex() {
    return index;
  }

  public String getLabel() {
    return label;
  }
}
