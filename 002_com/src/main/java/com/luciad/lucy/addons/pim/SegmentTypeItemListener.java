/*
 * Applies a segment type chosen in the panel's combo: on selection it maps the label to a
 * LineType, sets it as the panel unit and on the edited PimTrajectory, and marks the panel as
 * having pending changes.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.util.LineType;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SegmentTypeItemListener implements ItemListener {

  final PimSegmentCustomizerPanel owner;

  SegmentTypeItemListener( final PimSegmentCustomizerPanel aOwner) {
    this.owner = aOwner;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // Only SELECTED events act; switching items also delivers a DESELECTED event for the old item,
    // which is ignored.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      LineType unit;
      // A selection starting with the rhumb line label gives RHUMB_LINE; any other selection gives
      // GREAT_CIRCLE.
      if (owner.segmentTypeCombo.getSelectedItem().toString().startsWith(PimSegmentCustomizerPanel.RHUMB_LINE_LABEL)) {
        unit = LineType.RHUMB_LINE;
      } else {
        unit = LineType.GREAT_CIRCLE;
      }
      owner.setUnit(unit);
      ((PimTrajectory) owner.getObject()).setLineType(unit);
      owner.setChangesPending(true);
    }
  }
}
