/*
 * An immutable `NamedVersioned` with a label and a key set once in the constructor. It has the
 * same fields as `KeyedDescriptor`.
 */
package com.luciad.internal.fusion.core;

public class KeyedTypedDescriptor extends NamedVersioned {

  private final String label;
  private final String key;

  public KeyedTypedDescriptor(String name, String version, String label, String key) {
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
