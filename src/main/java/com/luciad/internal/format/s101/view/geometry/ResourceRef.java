/*
 * Mutable holder for one AlertReference binding, which is null until setBinding runs;
 * StyleAttributes owns one.
 */
package com.luciad.internal.format.s101.view.geometry;

public class ResourceRef {
  private AlertReference binding;

  public ResourceRef() {
  }

  public AlertReference getBinding() {
    return binding;
  }

  public void setBinding(AlertReference binding) {
    this.binding = binding;
  }
}
