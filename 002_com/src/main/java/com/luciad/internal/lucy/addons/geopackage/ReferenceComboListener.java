/*
 * Turns the reference combo model's current mode into a new reference provider in the panel's
 * settings each time the model's list changes.
 */
package com.luciad.internal.lucy.addons.geopackage;

import java.util.EventObject;

/**
 * Notified when the drop down list of reference providers changes.
 */
class ReferenceComboListener extends CustomizerChangeListener {

  final AbstractGeoPackageOptionsPanel panel;

  ReferenceComboListener(AbstractGeoPackageOptionsPanel aPanel) {
    super(aPanel);
    panel = aPanel;
  }

  @Override
  public void onChange(EventObject aEvent) {
    // FROM_LIST and FROM_LAYER use the reference or layer held by the model;
    // LayerReferenceProvider throws if that layer is null.
    switch (panel.referenceModel.mode) {
    case NO_REPROJECTION:
      panel.settings.setReferenceProvider(new NoReprojectionProvider());
      break;
    case VIEW_REFERENCE:
      panel.settings.setReferenceProvider(new ViewReferenceProvider());
      break;
    case FROM_LIST:
      panel.settings.setReferenceProvider(new FixedReferenceProvider(panel.referenceModel.reference));
      break;
    case FROM_LAYER:
      panel.settings.setReferenceProvider(new LayerReferenceProvider(panel.referenceModel.layer));
      break;
    }
  }

}
