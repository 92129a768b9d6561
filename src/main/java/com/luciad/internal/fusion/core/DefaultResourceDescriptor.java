/*
 * Public concrete subclass that passes all five arguments straight to the protected
 * ResourceDescriptor constructor.
 */
package com.luciad.internal.fusion.core;

public class DefaultResourceDescriptor extends ResourceDescriptor {

  public DefaultResourceDescriptor(String name, String version, String identifier, int index, String label) {
    super(name, version, identifier, index, label);
  }
}
