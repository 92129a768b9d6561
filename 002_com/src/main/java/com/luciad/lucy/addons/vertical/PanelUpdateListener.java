/*
 * On any property change of the vertical view, re-derives the panel's button state. Profile
 * actions are enabled only while the view has a profile model, and editing actions only while that
 * model is also editable.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.view.vertical.ProfileModel;
import com.luciad.view.vertical.VerticalView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PanelUpdateListener implements PropertyChangeListener {

  final VerticalView view;
  final VerticalViewPanel panel;

  PanelUpdateListener(VerticalViewPanel aPanel, VerticalView aView) {
    this.panel = aPanel;
    this.view = aView;
  }


  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    ProfileModel layer = view.getProfileModel();
    panel.setProfileEnabled(layer != null);
    panel.setEditingEnabled(layer != null && layer.isEditable());
  }
}
