/*
 * Narrows the base arc band editor by overriding its handle factory methods. Each override that
 * returns null gives no handle for that part, which covers both inner corners, the inner radius
 * and the translation of the whole shape. The two outer corners are delegated to the base editor
 * only when angle editing was enabled at construction. The outer radius handle is not overridden,
 * so it always stays as the base editor makes it.
 */
package com.luciad.internal.samples.tea.lightspeed.los.view;

import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.view.lightspeed.editor.TLspArcBandEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;

/**
 * Editor of the arc band of a line-of-sight coverage: a coverage reaches from its center to its
 * radius, so its arc band has no inner radius to edit, and it is moved by its center, not by
 * dragging the band. The outer radius is always editable; the start and end of the arc only when
 * the angles are.
 */
public class LineOfSightArcBandEditor extends TLspArcBandEditor {

  /**
   * Fixed at construction and read each time a corner handle is made, so it applies to every arc
   * band this editor edits.
   */
  private final boolean editAngles;

  /**
   * @param aEditAngles whether the corners of the arc band, which turn and widen the arc, can be
   *                    dragged
   */
  public LineOfSightArcBandEditor(boolean aEditAngles) {
    editAngles = aEditAngles;
  }

  @Override
  protected ALspEditHandle createMinRadiusStartCornerHandle(ILcd2DEditableArcBand aArcBand, TLspEditContext aContext) {
    // Coverage arc bands have inner radius 0, so their inner corners coincide with the center
    // point.
    return null;
  }

  @Override
  protected ALspEditHandle createMinRadiusEndCornerHandle(ILcd2DEditableArcBand aArcBand, TLspEditContext aContext) {
    return null;
  }

  @Override
  protected ALspEditHandle createMinRadiusHandle(ILcd2DEditableArcBand aArcBand, TLspEditContext aContext) {
    return null;
  }

  @Override
  protected ALspEditHandle createObjectTranslationHandle(ILcd2DEditableArcBand aArcBand, TLspEditContext aContext) {
    return null;
  }

  @Override
  protected ALspEditHandle createMaxRadiusStartCornerHandle(ILcd2DEditableArcBand aArcBand, TLspEditContext aContext) {
    // Delegates to the base editor's outer corner handle, which turns or widens the arc. With
    // angle editing off, resizing still works through the outer radius handle.
    return editAngles ? super.createMaxRadiusStartCornerHandle(aArcBand, aContext) : null;
  }

  @Override
  protected ALspEditHandle createMaxRadiusEndCornerHandle(ILcd2DEditableArcBand aArcBand, TLspEditContext aContext) {
    return editAngles ? super.createMaxRadiusEndCornerHandle(aArcBand, aContext) : null;
  }
}
