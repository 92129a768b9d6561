package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.view.lightspeed.editor.LspEditContext;

/**
 * Point list editor that creates no handle for the points of a shape.
 */
class PointEditorHandles extends com.luciad.view.lightspeed.editor.LspPointListEditor {
  final PointShapeEditorFactory owner;

  PointEditorHandles(PointShapeEditorFactory aOwner) {
    owner = aOwner;
  }

  /**
   * Returns null for every point index, so this editor contributes no point handles.
   */
  protected com.luciad.view.lightspeed.editor.handle.LspEditHandle createPointHandle(com.luciad.shape.basic.PointList aShape, int aHandleIndex, LspEditContext aTarget) {
    return null;
  }
}
