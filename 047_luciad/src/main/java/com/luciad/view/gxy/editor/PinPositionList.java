package com.luciad.view.gxy.editor;

import com.luciad.internal.util.LabelPosition;

import java.beans.PropertyChangeEvent;

// Position list that forwards its property change events to the owning pin label painter.
class PinPositionList extends LabelPosition {

  final PinLabelPainter owner3;

  /**
   * The first argument receives the forwarded events. The second is passed to the superclass
   * unchanged.
   */
  PinPositionList(PinLabelPainter move, Object owner) {
    super(owner);
    owner3 = move;
  }

  @Override
  protected void firePropertyChangeEvent(final PropertyChangeEvent aEvt) {
    owner3.firePropertyChangeEvent(aEvt);
  }
}
