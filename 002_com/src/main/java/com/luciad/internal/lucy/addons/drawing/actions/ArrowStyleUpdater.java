/*
 * Keeps the arrow bar in step with the current drawing state. On each event it reads the current
 * symbolizer value and highlights it in the shared HighlightModel. It then enables the bar only
 * when a layer is set, the value is valid and no foreign selection exists. A foreign selection
 * disables the bar, and an empty selection enables it.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.interaction.DrawingSelectionListener;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.util.EventObject;

class ArrowStyleUpdater<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends DrawingSelectionListener<S, T> {
  ArrowStyleUpdater(TLcyDrawingAddOn aDrawingAddOn,
                    S aView,
                    ALcyFormatBar aLayerProperty,
                    SymbolizerPropertyProvider aSymbolizerPropertyProvider,
                    HighlightModel aHighlightModel,
                    ArrowActionBar aActionBar) {
    super(aDrawingAddOn, aView, aLayerProperty, aSymbolizerPropertyProvider, aHighlightModel, aActionBar);
  }

  @Override
  protected void onEvent(Object aNewValue, Object aActionBar, EventObject aEvent) {
    ValueHolder symbolizerValue = drawingModel.getCurrentValue(layerManager, view);
    ((HighlightModel) aNewValue).setHighlightedValue(symbolizerValue.get());

    ArrowActionBar arrowActionBar = (ArrowActionBar) aActionBar;
    // All three conditions must hold; for example, a valid value with a foreign selection still
    // disables the bar.
    arrowActionBar.setEnabled(layerManager.getLayer() != null && symbolizerValue.isValid() && !hasForeignSelection());
  }

  @Override
  protected void onForeignSelection(Object aActionBar) {
    ((ArrowActionBar) aActionBar).setEnabled(false);
  }

  @Override
  protected void onNoSelection(Object aActionBar) {
    ((ArrowActionBar) aActionBar).setEnabled(true);
  }
}
