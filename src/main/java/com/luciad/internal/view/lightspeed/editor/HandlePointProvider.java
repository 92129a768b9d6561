/*
 * Makes the 3D editable clone of a handle point come from a subclass: cloneAs3DEditablePoint only
 * forwards to createEditablePoint.
 */
package com.luciad.internal.view.lightspeed.editor;

import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * The point of a handle, read from the edited shape on every access, and cloned through
 * {@link #createEditablePoint()}, which gives a new editable copy of it.
 */
public abstract class HandlePointProvider extends ALinPointWrapper {

  /**
   * Creates a new editable copy of the point of the handle.
   */
  protected abstract ILcd3DEditablePoint createEditablePoint();

  /**
   * Each call yields a new copy, so callers may change it without touching the handle point.
   */
  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return createEditablePoint();
  }
}
