/*
 * Keeps a FeatureFieldsPanel's date field in step with the environment's default date-time format.
 * propertyChangeImpl casts the implementation object to FeatureFieldsPanel and passes the event
 * on. Only a change of the property named defaultDateTimeFormat, matched case-insensitively,
 * reapplies the new format, and the field keeps its current value.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.internal.lucy.util.LucyEnvPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;

import java.beans.PropertyChangeEvent;

/**
 * Listens to format changes in Lucy to update the date format in the editor
 */
class FeatureFieldsListener extends LucyEnvPropertyChangeListener {

  public FeatureFieldsListener( ILcyLucyEnv aLucyEnv,
                                FeatureFieldsPanel aFeaturePanel ) {
    super( aLucyEnv, aFeaturePanel );
  }

  public void handleFormatChange(FeatureFieldsPanel aPanel, PropertyChangeEvent aEvent) {
    if ("defaultDateTimeFormat".equalsIgnoreCase(aEvent.getPropertyName())) {
      aPanel.dateField.setFormat(getLucyEnv().getDefaultDateTimeFormat(), aPanel.dateField.getValue());
    }
  }

  @Override
  public void propertyChangeImpl(Object aImplementation, PropertyChangeEvent aEvent) {
    handleFormatChange((FeatureFieldsPanel) aImplementation, aEvent);
  }


}
