/*
 * Marks the customizer's changes as pending when the check box fires, but not while
 * customizer.updating is true.
 */
package com.luciad.internal.lucy.addons.wmsclient.featureinfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FeatureInfoListener implements ActionListener {

  final FeatureInfoCustomizer customizer;

  FeatureInfoListener(FeatureInfoCustomizer aCustomizer) {
    customizer = aCustomizer;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    if (!customizer.updating) {
      customizer.setChangesPending(true);
    }
  }
}
