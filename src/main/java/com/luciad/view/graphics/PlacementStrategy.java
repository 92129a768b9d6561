/*
 * Two alternative placement computations, and callers pick one and interpret its Object result.
 */
package com.luciad.view.graphics;

abstract class PlacementStrategy {

  public abstract Object computePinPlacement();

  public abstract Object computeLabelPlacement();
}
