/*
 * Keeps the ExtrudedPolygonFactory passed at construction and lets callers swap the base shape by
 * assigning the inherited field directly.
 */
package com.luciad.lucy.addons.tea.viewshed;

class ExtrudedPolygonShape extends com.luciad.shape.b.L {

  final ExtrudedPolygonFactory owner;

  ExtrudedPolygonShape(ExtrudedPolygonFactory aExtrudedPolygonFactory) {
    owner = aExtrudedPolygonFactory;
  }

  // Replaces the base shape.
  @Override
  public void b(com.luciad.shape.ILcdShape aPolygon) {
    fBaseShape = aPolygon;
  }
}
