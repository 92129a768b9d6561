/*
 * Keeps LineColorAction in step with the drawing selection. On each event it reads the selection's
 * line color, shows it on the action's icon and stores it as the dialog's start color. It then
 * recomputes whether the action is enabled. For a foreign selection or no selection, it disables
 * or enables the source action and shows the layer's line color.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingSelectionListener;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdTreeLayered;

import java.awt.Color;
import java.util.EventObject;

class LineColorListener extends DrawingSelectionListener {

  final LineColorAction lineColorAction;

  LineColorListener(LineColorAction action, TLcyDrawingAddOn drawingAddOn, ILcdView mapView, ALcyFormatBar layerProperty,
                    SymbolizerPropertyProvider symbolizerProvider, ColorBarIcon colorIcon, ILcdAction menuAction) {
    this.lineColorAction = action;
    super(drawingAddOn, mapView, layerProperty, symbolizerProvider, colorIcon, menuAction);
  }

  @Override
  protected void onEvent(Object target, Object source, EventObject event) {
    // The cast relies on LineColorAction's view type, which is bounded by ILcdTreeLayered.
    ValueHolder color = drawingModel.getLineColorValue(layerManager, (ILcdTreeLayered) lineColorAction.getTargetView());
    Color lineColor = (Color) color.get();
    // A null color keeps the last dialog start color, but setColor below still receives null and
    // updates the icon with it.
    if (lineColor != null) {
      lineColorAction.currentLineColor = lineColor;
    }
    lineColorAction.setColor(lineColor);
    lineColorAction.setEnabled(layerManager.getLayer() != null && color.isValid() && !hasForeignSelection());
  }

  /**
   * The source is cast to ILcdAction; LineColorAction passes itself as that action when it creates
   * this listener.
   */
  @Override
  protected void onForeignSelection(Object source) {
    ((ILcdAction) source).setEnabled(false);
    lineColorAction.setColor(drawingModel.getLineColor(layerManager));
  }

  @Override
  protected void onNoSelection(Object source) {
    ((ILcdAction) source).setEnabled(true);
    lineColorAction.setColor(drawingModel.getLineColor(layerManager));
  }
}
