/*
 * Keeps a FontChooserAction in step with the drawing selection. On each event it enables the
 * action only when a layer exists, the current value is valid and there is no foreign selection.
 * It then copies the selection's font and colour into the action so the dialog opens with them.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingSelectionListener;
import com.luciad.internal.lucy.addons.drawing.style.TextStyle;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Color;
import java.awt.Font;
import java.util.EventObject;

class FontChooserStateUpdater extends DrawingSelectionListener {

  final FontChooserAction owner;

  FontChooserStateUpdater(FontChooserAction owner, TLcyDrawingAddOn environment, ILcdView targetView, ALcyFormatBar layerProperty, SymbolizerPropertyProvider provider, ILcdAction action)  {
    this.owner = owner;
    super(environment, targetView, layerProperty, provider, null, action);
  }

  @Override
  protected void onEvent(Object source, Object target, EventObject event) {
    ILcdAction action = (ILcdAction) target;

    // The value is looked up for the owner's target view and is cast below to a TextStyle.
    ValueHolder value = drawingModel.getValue(layerManager, (ILcdTreeLayered) owner.getTargetView());

    action.setEnabled(layerManager.getLayer() != null &&
                      value.isValid() &&
                      !hasForeignSelection());

    TextStyle model = (TextStyle) value.get();
    if (model != null) {
      Font font;
      // A null font or colour in the style keeps the previous value, so a partial style does not
      // clear the dialog's initial selection.
      if ((font = model.getFont()) != null) {
        owner.font = font;
      }
      Color color;
      if ((color = model.getColor()) != null) {
        owner.color = color;
      }
    }
  }

  @Override
  protected void onForeignSelection(Object target) {
    ((ILcdAction) target).setEnabled(false);
  }

  @Override
  protected void onNoSelection(Object target) {
    ((ILcdAction) target).setEnabled(true);
  }
}
