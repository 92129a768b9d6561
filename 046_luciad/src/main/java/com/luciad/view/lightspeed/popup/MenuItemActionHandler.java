package com.luciad.view.lightspeed.popup;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class MenuItemActionHandler implements ChangeListener<String>, EventHandler<ActionEvent> {

  private final com.luciad.view.lightspeed.layer.LayerPaintKey selectionItem;
  final PopupMenuBuilder owner;
  private final PopupAnchor anchor;
  private final SelectionMode context;
  private boolean selectedState;
  private boolean chosen;

  /**
   * Creates a handler that changes the selection state of a layer paint key.
   *
   * @param anchor        the anchor for the popup menu.
   * @param context       the selection mode.
   * @param selectionItem the facade for the selected object.
   */
  public MenuItemActionHandler(PopupMenuBuilder aOwner, PopupAnchor anchor, SelectionMode context, com.luciad.view.lightspeed.layer.LayerPaintKey selectionItem) {
    owner = aOwner;
    selectedState = false;
    chosen = false;
    this.anchor = anchor;
    this.context = context;
    this.selectionItem = selectionItem;
  }

  /**
   * After an item is chosen, later text changes no longer apply preview selections. The final
   * state comes from restoreSelection.
   */
  public void onAction(ActionEvent aActionEvent) {
    chosen = true;

    if (SelectionPopupController.LOG.isTraceEnabled()) {
      SelectionPopupController.LOG.trace("actionPerformed: choosing[" + selectionItem.getObject() + "] on layer[" + selectionItem.getPaintLayer().getLabel() + "]");
    }
    owner.controller.restoreSelection(anchor, context, selectionItem);
  }

  @Override
  public void changed(ObservableValue<? extends String> aObservable, String aOldValue, String aNewValue) {
    // Each text change flips the flag that is passed to applySelection as the toggle argument.
    selectedState = !selectedState;
    if (SelectionPopupController.LOG.isTraceEnabled()) {
      SelectionPopupController.LOG.trace("stateChanged: selected[" + selectedState + "] [" + selectionItem.getObject() + "] on layer[" + selectionItem.getPaintLayer().getLabel()
                                         + "]", this);
    }

    // restore the current selection state, taking into account the selection
    // context
    if (!chosen) {
      owner.controller.applySelection(anchor, context, selectionItem, selectedState);
    }
  }

  @Override
  public void handle(ActionEvent aEvent) {
    onAction(aEvent);
  }
}
