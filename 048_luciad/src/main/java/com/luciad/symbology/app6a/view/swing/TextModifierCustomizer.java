package com.luciad.symbology.app6a.view.swing;

import com.luciad.internal.symbology.app6a_ms2525b.SymbolFacade;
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
 * Panel that edits one text modifier of the selected coded object. Edits in the field are written
 * into the object, and the parent customizer's "APP6ACode" and "selectionOk" events re-enable,
 * refill or disable the field.
 */
class TextModifierCustomizer extends JPanel implements Customizer, PropertyChangeListener {

  private String textModifier = null;
  private ValueEditor valueField = null;
  private FieldChangeListener fieldListener;

  private ILcdEditableAPP6ACoded codedObject = null;

  /**
   * Creates a new TextModifierCustomizer for the given text modifier using the given field. This text modifier
   * customizer will only be enabled when the text modifier is applicable to the selected object.
   *
   * @param aTextModifier the text modifier.
   * @param aField        the field.
   * @param aParentCustomizer an APP6Acustomizer will disable it's children customizer for certain type of object
   */
  public TextModifierCustomizer(String aTextModifier, ValueEditor aField, Customizer aParentCustomizer) {
    textModifier = aTextModifier;
    valueField = aField;

    fieldListener = new FieldChangeListener();
    valueField.addPropertyChangeListener(fieldListener);

    setLayout(new GridLayout(1, 1));
    add((JComponent) aField);

    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }
  }

  // Implementation of Customizer

  public void setObject(Object aObject) {
    if (aObject instanceof ILcdEditableAPP6ACoded) {
      codedObject = (ILcdEditableAPP6ACoded) aObject;
      updateFromObject(codedObject, true);
    } else {
      codedObject = null;
    }
  }



  // Implementation of PropertyChangeListener
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("APP6ACode".equals(aEvent.getPropertyName())){
      if (codedObject != null) {
        // The field listener is detached while the field is refreshed, so that setting its value
        // from the object is not written back as a user edit.
        valueField.removePropertyChangeListener(fieldListener);
        setEnabled(true);
        // Passing false reloads the value only if the field was disabled, so an edit in progress
        // survives a code change that keeps this modifier.
        updateFromObject(codedObject, false);
        valueField.addPropertyChangeListener(fieldListener);
      }
    } else if("selectionOk".equals(aEvent.getPropertyName())){
      // If the parent customizer warns that this customizer should be disable, than disable it
      // and do not repopulate the editing fields
      if( ((PropertyChangeEvent)aEvent).getNewValue().equals(Boolean.FALSE) ){
        // The field is only disabled and its value is kept. The listener is detached so disabling
        // cannot trigger a write.
        valueField.removePropertyChangeListener(fieldListener);
        setEnabled(false);
        valueField.addPropertyChangeListener(fieldListener);
      }
    }
  }


  /**
   * Enables or disables the components in the editor.
   *
   * @param aEnabled <code>true</code> to enable the components, <code>false</code> to disable them.
   */
  @Override
  public void setEnabled(boolean aEnabled) {
    boolean enabled = aEnabled;

    // Check if this text modifier is attached to the edited code or else disable its customizer
    if (aEnabled && (codedObject != null)) {
      // Which modifiers exist depends on the current code, so enabling is refused when this
      // modifier is not among them.
      if (!SymbolFacade.of(codedObject).getModifierNames().contains(textModifier)) {
        enabled = false;
      }
    }

    super.setEnabled(enabled);
    ((JComponent) valueField).setEnabled(enabled);
  }


  // Shows the object's value for this text modifier, or clears and disables the field when the modifier does not apply
  private void updateFromObject(ILcdAPP6ACoded aObject, boolean aForce) {
    if (SymbolFacade.of(codedObject).getModifierNames().contains(textModifier)) {
      if (aForce || !((JComponent) valueField).isEnabled()) {
        ((JComponent) valueField).setEnabled(true);
        valueField.removePropertyChangeListener(fieldListener);
        valueField.setValue(aObject.getTextModifierValue(textModifier));
        valueField.addPropertyChangeListener(fieldListener);
      }
    } else {
      valueField.removePropertyChangeListener(fieldListener);
      // Clearing happens with the listener detached, so the object's stored value is not
      // overwritten with null.
      valueField.setValue(null);
      valueField.addPropertyChangeListener(fieldListener);
      ((JComponent) valueField).setEnabled(false);
    }
  }


  private void pushTextModifier(ILcdEditableAPP6ACoded aObject) {
    // With no object there is nothing to write, and no "textModifier" event is fired.
    if (aObject == null) {
      return;
    }
    String value = valueField.getStringValue();
    aObject.putTextModifier(textModifier, value);
    // The old value is null and codedObject is not null here, so this event is always delivered.
    firePropertyChange("textModifier", null, codedObject);
  }

  private class FieldChangeListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent aEvent) {
      // Only property names ending in "field" count as edits. Events arriving before an object is
      // set are ignored.
      if (aEvent.getPropertyName().endsWith("field") && codedObject != null) {
        pushTextModifier(codedObject);
      }
    }
  }
}
