/*
 * Records one selected domain object for intersection: the shapes it was flattened into, the
 * object itself, and its model and layer, all fixed at construction.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import java.util.List;

final class SelectedEntry {
  final List<com.luciad.shape.ILcdShape> shapes;
  final Object domainObject;
  final com.luciad.model.ILcdModel model;
  final com.luciad.view.ILcdLayer layer;

  SelectedEntry(List<com.luciad.shape.ILcdShape> shapes, Object domainObject, com.luciad.model.ILcdModel model, com.luciad.view.ILcdLayer layer) {
    this.shapes = shapes;
    this.domainObject = domainObject;
    this.model = model;
    this.layer = layer;
  }
}
