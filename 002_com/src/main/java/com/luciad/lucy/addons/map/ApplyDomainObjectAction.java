/*
 * Handles an apply action for an area of interest customizer. It commits pending edits only when
 * they are valid. It then repaints the domain object in the customizer's view and refreshes the
 * shown current value and choices.
 */
package com.luciad.lucy.addons.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies pending changes and paints the area of interest in the view.
 */
class ApplyDomainObjectAction implements ActionListener {
  final AreaOfInterestCustomizer customizer;

  ApplyDomainObjectAction(AreaOfInterestCustomizer owner) {
    customizer = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    if (customizer.isChangesPending() && customizer.isChangesValid())
      customizer.applyChanges();

    com.luciad.internal.lucy.addons.areaofinterest.AreaOfInterest seg1 = (com.luciad.internal.lucy.addons.areaofinterest.AreaOfInterest) customizer.getDomainObjectContext().getDomainObject();

    // The view listener is detached while painting, so view property changes raised by paintInView
    // do not reach it. It is re-added afterwards.
    customizer.getView().removePropertyChangeListener(customizer.viewListener);

    seg1.paintInView((com.luciad.view.gxy.ILcdGXYView) customizer.getView(), customizer.getModel(), customizer.fLucyEnv, customizer.centered);
    customizer.itemFormat.refreshCurrentValue();

    customizer.getView().addPropertyChangeListener(customizer.viewListener);
    customizer.refreshChoices();
  }
}
