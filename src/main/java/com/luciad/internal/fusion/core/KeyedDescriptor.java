/*
 * An immutable name and version descriptor that adds a label and a key, both fixed at construction
 * and not checked for null.
 */
package com.luciad.internal.fusion.core;

public class KeyedDescriptor extends NamedVersioned {

  private final String label;
  private final String key;

  public KeyedDescriptor(String name, String version, String label, String key) {
    super(name, version);
    this.label = label;
    this.key = key;
  }

  public String getLabel() {
    return label;
  }

  public String getKey() {
    return key;
  }

}
