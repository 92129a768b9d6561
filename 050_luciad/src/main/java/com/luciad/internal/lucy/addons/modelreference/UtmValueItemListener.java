package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Implementation of ItemListener that passes the current UTM grid reference
 * to the customizer.
 */
class UtmValueItemListener implements ItemListener {

  final UtmReferenceEditor panel;

  UtmValueItemListener(UtmReferenceEditor aPanel) {
    panel = aPanel;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    TLcyUTMGridReference ref = (TLcyUTMGridReference) panel.selectionHolder.getValue();
    // Same as the action listener but for item events; an empty selection leaves the customizer
    // unchanged.
    if (ref != null) {
      panel.referenceCustomizer.setObject(ref);
    }
  }  
}
