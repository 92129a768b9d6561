/*
 * Reacts to drawing selection and layer events for the fill color control. On each event it reads
 * the fill color of the current selection and paints it onto the bar's ColorBarIcon. It stores
 * that color in FillColorAction as the dialog's starting color and recomputes whether the bar is
 * usable. With a foreign selection or no selection, it disables or enables the action and shows
 * the layer's fill color instead.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.interaction.DrawingSelectionListener;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Color;
import java.util.EventObject;

import javax.swing.AbstractButton;

class FillColorListener<V extends ILcdView & ILcdTreeLayered, W extends ILcdLayer> extends DrawingSelectionListener<V, W> {

  final FillColorAction fillColorAction;

  FillColorListener(FillColorAction action, TLcyDrawingAddOn drawingAddOn, ILcdView mapView, ALcyFormatBar layerProperty,
                    SymbolizerPropertyProvider symbolizerProvider, ColorBarIcon colorIcon, ArrowActionBar actionBar) {
    this.fillColorAction = action;
    super(drawingAddOn, mapView, layerProperty, symbolizerProvider, colorIcon, actionBar);
  }

  @Override
  protected void onEvent(Object target, Object source, EventObject event) {
    // The cast relies on FillColorAction's view type, which is bounded by ILcdTreeLayered.
    ILcdTreeLayered lc = (ILcdTreeLayered) fillColorAction.getTargetView();
    ValueHolder color = drawingModel.getFillColorValue(layerManager, lc);
    // The casts assume that the source is the ArrowActionBar and the target is the ColorBarIcon
    // that FillColorAction hands to this listener.
    ArrowActionBar actionBar = (ArrowActionBar) source;
    AbstractButton button = actionBar.getButton();
    Color fillColor = (Color) color.get();
    FillColorAction.updateColorButton(fillColor, (ColorBarIcon) target, button);
    // A null color keeps the previous dialog start color instead of clearing it, but the icon is
    // still updated with null.
    if (fillColor != null) {
      fillColorAction.currentFillColor = fillColor;
    }
    actionBar.setEnabled(layerManager.getLayer() != null && color.isValid() && !hasForeignSelection());
  }

  @Override
  protected void onForeignSelection(Object source) {
    // Disabling the action also disables the bar, through the EnabledChangeListener that
    // FillColorMenu registers on the action.
    fillColorAction.setEnabled(false);
    AbstractButton button = ((ArrowActionBar) source).getButton();
    FillColorAction.updateColorButton(drawingModel.getFillColor(layerManager), (ColorBarIcon) target, button);
  }

  @Override
  protected void onNoSelection(Object source) {
    fillColorAction.setEnabled(true);
    AbstractButton button = ((ArrowActionBar) source).getButton();
    FillColorAction.updateColorButton(drawingModel.getFillColor(layerManager), (ColorBarIcon) target, button);
  }
}
