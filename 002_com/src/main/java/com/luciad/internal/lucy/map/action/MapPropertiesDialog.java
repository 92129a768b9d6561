/*
 * Customizer panel that edits a map component's name. updateCustomizerPanelFromObject copies the
 * name into a formatted field, and applyChangesImpl writes the field's value back. The name row is
 * added to the panel only when the object given to setObject is a generic map component.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.samples.lucy.editor.EditorModel;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.Language;

public class MapPropertiesDialog extends ALcyCustomizerPanel {
  
  private FormattedValueField propertiesPanel;

  public MapPropertiesDialog(String name, ILcyLucyEnv aApplication) {
    super(null, name);
    propertiesPanel = new FormattedValueField(new EditorModel(), aApplication);
  }


  @Override
  public void setObject(Object object) {
    super.setObject(object);
    if (object instanceof ILcyGenericMapComponent) {
      addNameField();
    }
  }

  private void addNameField() {
    ComponentLabels.addLabelRow(this, Language.getString("Map name"), propertiesPanel);
  }

  /**
   * Assumes the edited object is a ILcyGenericMapComponent and the editor holds a String; otherwise the casts
   * throw.
   */
  @Override
  protected boolean applyChangesImpl() {
    ((ILcyGenericMapComponent) getObject()).setMapName((String) propertiesPanel.getValue());
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // A null object leaves the field's current value unchanged.
    ILcyGenericMapComponent object = (ILcyGenericMapComponent) getObject();
    if (object != null) {
      propertiesPanel.setValue(object.getMapName());
    }
  }
}
