package com.luciad.view.lightspeed.editor.label;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.layer.ILspPaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * <p>
 * Filter that determines if a label can be edited.
 * </p>
 * <p>
 * It might be desirable that certain selected objects might not be selectable in certain parts of your
 * application, or you might need to select some of the objects, but otherwise disallow them from being
 * edited.
 * <p>
 * </p>
 * Example:<br>
 *
 * <pre>
 * protected void doStart() {
 * ...
 * ALspLabelEditFilter filter1 = new ALspLabelEditFilter() {
 *   public boolean canEditLabel(TLspLabelID aLabel, TLspEditContext aContext){
 *     // here we use a temporary layer we don't want the user to edit.
 *     return !(aLabel.getLayer() == temporaryLayer);
 *   }
 * };
 * // set edit filter in label editor
 * TLspLabelEditor editor1 = new TLspLabelEditor();
 * editor1.setLabelEditFilter(filter1);
 * // register editor on the default label layer painter
 * getGLView().registerEditor(
 *   editor1,
 *   TLspLabelPainterProvider.CONTEXT_DEFAULT);
 * getGLView().registerEditor(
 *   editor1,
 *   TLspLabelPainterProvider.CONTEXT_HIGHLIGHTED);
 * getGLView().registerEditor(
 *   editor1,
 *   TLspLabelPainterProvider.CONTEXT_SELECTED);
 * ...
 * }
 * </pre>
 */
public abstract class ALspLabelEditFilter {

  /**
   * Creates a new ALspLabelEditFilter that can be used in {@link TLspLabelEditor#setLabelEditFilter(ALspLabelEditFilter)}.
   */
  protected ALspLabelEditFilter() {
  }

  /**
   * Returns if the given label can be edited.
   * @param aLabel a label
   * @param aContext context to get the visible paint state from when an {@link ILspPaintableLayer} is used
   * @return <code>true</code> if the label can be edited
   */
  public boolean canEditLabel(TLspLabelID aLabel, TLspEditContext aContext) {
    // Layers that expose per-representation paint states are checked for visibility of the EDITED
    // state of the representation being edited, so a label whose edited look is hidden cannot be
    // edited even if the layer itself is shown.
    if (aLabel.getLayer() instanceof ILspPaintableLayer) {
      ILspPaintableLayer layer = (ILspPaintableLayer) aLabel.getLayer();

      // The paint representation comes from the edit context, so the same label can be editable in
      // one representation and not in another.
      TLspPaintRepresentation paintRepresentation = aContext.getObjectPaintRepresentation();
      return layer.isVisible(TLspPaintRepresentationState.getInstance(paintRepresentation, TLspPaintState.EDITED));
    } else {
      // Other layers only offer a single visibility flag, so any visible label of such a layer
      // passes the filter.
      return aLabel.getLayer().isVisible();
    }
  }
}
