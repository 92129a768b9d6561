/*
 * Immutable record of one terrain item: the object, its tile geometry, level, the render context
 * it was produced in and whether it is clamped, all fixed at construction.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tiling.Level;
import com.luciad.earth.tiling.TileGeometry;

class TerrainObject {
  private final Object object;
  private final TileGeometry position;
  private final Level level;
  private final RenderContext state;
  private final boolean clamped;

  TerrainObject(Object aObject, TileGeometry aShape, Level aLevel, RenderContext aState, boolean aClamped) {
    object = aObject;
    position = aShape;
    level = aLevel;
    state = aState;
    clamped = aClamped;
  }

  public Object getObject() {
    return object;
  }

  public TileGeometry getPosition() {
    return position;
  }

  public Level getLevel() {
    return level;
  }

  public RenderContext getState() {
    return state;
  }

  public boolean isClamped() {
    return clamped;
  }
}
