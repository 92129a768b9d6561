/*
 * Runnable queued by ComboChangeListener that brings a RangeFilterPanel in line with its combo
 * model: it hides empty controls, rebinds the primary range model to the selected group, and
 * rebinds the date model to a freshly searched date group.
 */
package com.luciad.internal.samples.common.filter.ui;

import com.luciad.internal.samples.common.dimension.filter.FilterGroupKey;

class RefreshTask implements Runnable {
  final ComboChangeListener listener;

  RefreshTask(ComboChangeListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.panel.combo.setVisible(listener.panel.getComboModel().getSize() > 0);
    listener.panel.minModel.setProperty(listener.panel.getComboModel().getSelectedProperty());
    listener.panel.primarySlider.setVisible(listener.panel.getComboModel().getSelectedProperty() != null);
    FilterGroupKey group = listener.panel.getComboModel().getSelectedProperty();
    if (group != null) {
      listener.panel.primarySlider.getSlider().setInverted(!group.isPositive());
    }

    // Assigned before maxModel.setProperty, because that may fire SecondaryLabelListener, which
    // reads panel.dateProperty.
    listener.panel.dateProperty = listener.panel.findDateProperty();
    listener.panel.maxModel.setProperty(listener.panel.dateProperty);
    listener.panel.secondarySlider.setVisible(listener.panel.dateProperty != null);
  }
}
