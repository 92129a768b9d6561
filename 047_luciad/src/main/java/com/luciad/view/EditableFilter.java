/*
 * Accepts a SelectionItem only when DeleteActions reports its domain object as deletable, checked
 * against the item's layer and model. For a ViewLayerContainer it listens to the view's model, so
 * listeners are told when editability may have changed.
 */
package com.luciad.view;

import com.luciad.internal.samples.common.editing.DeleteActions;
import com.luciad.util.AbstractChangeable;

class EditableFilter extends AbstractChangeable {
  public EditableFilter(ILcdView aView) {
    // Other views get no listener, so this filter never fires a change event for them.
    if (aView instanceof ViewLayerContainer) {
      ViewLayerContainer viewLayerContainer = (ViewLayerContainer) aView;
      // Re-evaluate the filter when the editable state of a layer changes
      viewLayerContainer.getModel().addPropertyListener(new EditableChangeListener(this));
    }
  }

  public boolean isEditable(SelectionItem aSelectionItem) {
    return DeleteActions.isDeletable(aSelectionItem.getLayer(), aSelectionItem.getModel(), aSelectionItem.getDomainObject());
  }

  @Override
  public boolean accept(Object aObj) {
    // Anything that is not a SelectionItem throws ClassCastException.
    return isEditable((SelectionItem) aObj);
  }
}
