package com.luciad.internal.lucy.gui;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.awt.ComponentOrientation;

class ModelChangeListener implements ILcdModelListener {

  /**
   * Constructor.
   *
   * @param tree the tree on which to react to model change events.
   */
  ModelChangeListener(ModelTree tree) {
    this.tree = tree;
  }

  final ModelTree tree;

  @Override
  public void modelChanged(TLcdModelChangedEvent evt) {
    if (affectsOrientation(evt.getCode())) {
      // Toggling the orientation forces the tree to lay out and repaint its rows.
      ComponentOrientation orientation = tree.getComponentOrientation();
      tree.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      tree.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      // Ends on the orientation the tree had before the two toggles.
      tree.setComponentOrientation(orientation);
      tree.repaint();
    }
  }

  /**
   * True when bit 0x1 or bit 0x10 of the event code is set. Other codes leave the tree untouched.
   */
  private boolean affectsOrientation(int code) {
    return (code & 1) != 0 ||
           (code & 0x10) != 0;
  }
}
