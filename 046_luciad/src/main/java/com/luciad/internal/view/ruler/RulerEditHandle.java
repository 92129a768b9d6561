package com.luciad.internal.view.ruler;

import com.luciad.view.lightspeed.edit.handle.GeometryHandler;

/**
 * Point handle of the {@link RulerEditor}; it delegates to the wrapped handle and keeps the index of its point.
 */
public class RulerEditHandle extends RulerHandleBase {

  /**
   * Set once at construction and never changed afterwards.
   */
  private int fIndex;
  final RulerEditor owner;

  RulerEditHandle(RulerEditor rulerEditor, GeometryHandler handle, int index, Object shape) {
    super(rulerEditor, handle, shape);
    this.owner = rulerEditor;
    this.fIndex = index;
  }

  public int getIndex() {
    return fIndex;
  }

}
