/*
 * Names the three places a new terrain's bounds can be taken from.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

public enum BoundsMode {
  AREA_OF_INTEREST,
  VIEW_BOUNDS,
  DATA_BOUNDS
}
