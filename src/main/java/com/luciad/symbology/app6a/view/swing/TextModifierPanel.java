/*
 * Binds one named text modifier of an editable coded object to a ValueEditor field. Field edits,
 * which are property changes whose name ends in "field", are stored with putTextModifier and
 * announced as a "textModifier" event. "APP6ACode" changes from the parent reload the field, and
 * "selectionOk" with FALSE disables it. The field listener is detached around each programmatic
 * setValue or setEnabled on the field, so those calls are not saved back as edits. setEnabled
 * keeps the field disabled whenever the object's editor does not list this modifier.
 */
package com.luciad.symbology.app6a.view.swing;

import com.luciad.internal.symbology.app6a_ms2525b.App6AttributeEditor;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.ValueEditor;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;

import java.awt.GridLayout;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Encapsulates a text modifier.
 */
class TextModifierPanel extends JPanel implements Customizer, PropertyChangeListener {

  private String modifierName = null;
  private ValueEditor field = null;
  private FieldChangeListener fieldListener;

  private ILcdEditableAPP6ACoded fCodedObject = null;

  /**
   * Create a panel containing a text modifier.
   * @param aTextModifier the name of the modifier as used to access the attribute value
   * @param aField the field
   * @param aParentCustomizer the panel on which this panel will listen to notifications
   */
  public TextModifierPanel(String aTextModifier, ValueEditor aField, Customizer aParentCustomizer) {
    modifierName = aTextModifier;
    field = aField;
    fieldListener = new FieldChangeListener();
    // The field must be a JComponent as well, since the constructor and setEnabled cast it to one.
    field.addPropertyChangeListener(fieldListener);

    // Layout
    this.setLayout(new GridLayout(1, 1));
    this.add((JComponent) aField);

    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }
  }

  /**
   * Specifies the input code to edit.
   * @param aCodedObject the code to edit
   */
  public void setObject(Object aCodedObject) {
    if (aCodedObject instanceof ILcdEditableAPP6ACoded) {
      fCodedObject = (ILcdEditableAPP6ACoded) aCodedObject;
      // Forced, so a newly set object always loads its own value into the field.
      updateFieldValue(fCodedObject, true);
    } else {
      fCodedObject = null;
    }
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("APP6ACode".equals(aEvent.getPropertyName())) { //No I18N
      // Code changes are ignored until an editable object has been set.
      if (fCodedObject != null) {
        field.removePropertyChangeListener(fieldListener);
        // setEnabled re-checks whether the modifier is supported before the field is reloaded.
        setEnabled(true);
        updateFieldValue(fCodedObject, false);
        field.addPropertyChangeListener(fieldListener);
      }
    } else if ("selectionOk".equals(aEvent.getPropertyName())) { //No I18N
      if (aEvent.getNewValue().equals(Boolean.FALSE)) {
        field.removePropertyChangeListener(fieldListener);
        setEnabled(false);
        field.addPropertyChangeListener(fieldListener);
      }
    }
  }

  public void setEnabled(boolean aEnable) {
    boolean enable = aEnable;
    if (enable) {
      if (fCodedObject != null) {
        // The enable request is downgraded to false when the editor does not list this modifier.
        if (!App6AttributeEditor.of(fCodedObject).getModifierNames().contains(modifierName)) {
          enable = false;
        }
      }
    }
    super.setEnabled(enable);
    ((JComponent) field).setEnabled(enable);
  }

  private void updateFieldValue(ILcdAPP6ACoded aCodedObject, boolean aForce) {
    if (App6AttributeEditor.of(fCodedObject).getModifierNames().contains(modifierName)) {
      // Unless forced, the value is reloaded only into a disabled field, so an enabled field keeps
      // the text it holds.
      if (aForce || (!((JComponent) field).isEnabled())) {
        ((JComponent) field).setEnabled(true);
        field.removePropertyChangeListener(fieldListener);
        String value = aCodedObject.getTextModifierValue(modifierName);
        field.setValue(value);
        field.addPropertyChangeListener(fieldListener);
      }
    } else {
      // An unsupported modifier is cleared to null and then disabled.
      field.removePropertyChangeListener(fieldListener);
      field.setValue(null);
      field.addPropertyChangeListener(fieldListener);
      ((JComponent) field).setEnabled(false);
    }
  }

  private void saveFieldValue(ILcdEditableAPP6ACoded aCodedObject) {
    if (aCodedObject == null) {
      return;
    }

    String value = field.getStringValue();
    aCodedObject.putTextModifier(modifierName, value);
    // A null old value keeps the event from being dropped as unchanged.
    firePropertyChange("textModifier", null, fCodedObject); //No I18N
  }

  /**
   * Gets informed when an attribute changes and saves the changes
   * to the ILcdAPP6ACoded object's attributes.
   */
  private class FieldChangeListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent event) {
      // The event is matched by name suffix, so any property of the field ending in "field"
      // triggers a save.
      if (event.getPropertyName().endsWith("field")    && //No I18N
          (fCodedObject != null)) {
        saveFieldValue(fCodedObject);
      }
    }
  }

}
