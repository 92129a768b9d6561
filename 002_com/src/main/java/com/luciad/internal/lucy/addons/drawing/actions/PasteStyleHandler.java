/*
 * Keeps a style tool bar in step with the drawing layer and selection. Each event highlights the
 * style value read for the current layer and view. It enables the bar only when a drawing layer is
 * active, the value is valid and no foreign selection exists. A foreign selection disables the
 * bar.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.interaction.DrawingSelectionListener;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.util.EventObject;

class PasteStyleHandler<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends DrawingSelectionListener<S, T> {

  PasteStyleHandler(TLcyDrawingAddOn aDrawingAddOn, S aView, ALcyFormatBar aLayerProperty, SymbolizerPropertyProvider aSymbolizerProperties, HighlightModel aHighlightModel, ArrowActionBar aActionBar) {
    super(aDrawingAddOn, aView, aLayerProperty, aSymbolizerProperties, aHighlightModel, aActionBar);
  }

  @Override
  protected void onEvent(Object aHighlightModel, Object aActionBar, EventObject aEvent) {
    ValueHolder style = fDrawingModel.getStyleValue(fLayerManager, (ILcdTreeLayered) fView);
    HighlightModel highlightModel = (HighlightModel) aHighlightModel;
    highlightModel.setHighlightedValue(style.get());

    boolean enabled =
        fLayerManager.getLayer() != null
        && style.isValid()
        && !hasForeignSelection();

    ((ArrowActionBar) aActionBar).setEnabled(enabled);
  }

  @Override
  protected void onForeignSelection(Object aActionBar) {
    ((ArrowActionBar) aActionBar).setEnabled(false);
  }

  @Override
  protected void onNoSelection(Object aActionBar) {
    // With nothing selected, the bar is enabled only when a layer is active and the style value is
    // valid; the highlight is not refreshed here.
    ValueHolder style = fDrawingModel.getStyleValue(fLayerManager, (ILcdTreeLayered) fView);
    ((ArrowActionBar) aActionBar).setEnabled(fLayerManager.getLayer() != null && style.isValid());
  }

}
