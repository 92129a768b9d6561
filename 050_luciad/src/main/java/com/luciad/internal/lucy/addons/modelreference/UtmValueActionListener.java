package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implementation of ActionListener that passes the current UTM grid reference to the customizer.
 */
class UtmValueActionListener implements ActionListener {

  final UtmReferenceEditor panel;

  UtmValueActionListener(UtmReferenceEditor aPanel) {
    panel = aPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    TLcyUTMGridReference ref = (TLcyUTMGridReference) panel.selectionHolder.getValue();
    // While nothing is selected the customizer is not updated and keeps its previous object.
    if (ref != null) {
      panel.referenceCustomizer.setObject(ref);
    }

  }

}
