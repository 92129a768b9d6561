/*
 * Holds a graph element's label; the no-argument constructor leaves it null for a subclass to set.
 */
package com.luciad.internal.geometry2.graph;

/**
 * Base class for graph elements.
 */
public abstract class ALinGraphComponent {

  protected TLinLabel fLabel;

  protected ALinGraphComponent() {
  }

  public ALinGraphComponent(TLinLabel aLabel) {
    fLabel = aLabel;
  }

  public TLinLabel getLabel() {
    return fLabel;
  }

}
