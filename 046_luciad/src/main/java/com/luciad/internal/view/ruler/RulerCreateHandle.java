package com.luciad.internal.view.ruler;

import com.luciad.view.lightspeed.edit.handle.GeometryHandler;

/**
 * Create handle of the {@link RulerEditor}; it delegates to the wrapped create handle.
 */
public class RulerCreateHandle extends RulerHandleBase {

  /**
   * Set to the same editor as the base class field.
   */
  final RulerEditor owner;

  RulerCreateHandle(RulerEditor rulerEditor, GeometryHandler handle, Object geometry) {
    super(rulerEditor, handle, geometry);
    this.owner = rulerEditor;
  }

}
