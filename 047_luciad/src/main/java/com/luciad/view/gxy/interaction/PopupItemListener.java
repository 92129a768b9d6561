/*
 * Menu item listener that keeps one candidate object, its layer and the how mode fixed when the
 * popup was built. When the item is chosen, it asks SelectionPopup.shouldSelect whether to select
 * or deselect the object on that layer.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PopupItemListener implements ActionListener {
  private Object item;
  private ILcdGXYLayer layer;
  private int selectHow;
  final SelectionPopup owner;

  /** Creates new PopupItemListener */
  public PopupItemListener( SelectionPopup aOwner, Object aItem, ILcdGXYLayer aLayer, int aSelectHow) {
    this.owner = aOwner;
    this.item = aItem;
    this.layer = aLayer;
    this.selectHow = aSelectHow;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    if (SelectionPopup.sLogger.isTraceEnabled()) {
      SelectionPopup.sLogger.trace("actionPerformed: choosing["+item+"] on layer["+layer.getLabel()+"]");
    }
    // Decided when the item is chosen, so invert mode uses the object's selection state at that
    // moment, not when the menu was built.
    boolean select = SelectionPopup.shouldSelect(layer, item, selectHow);

    layer.selectObject(item, select, 0);
  }

}
