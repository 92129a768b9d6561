/*
 * Ties one ValueEditor to one named text modifier of an editable coded object. setObject loads the
 * modifier value into the field, and events from a parent customizer refresh it or disable it.
 * User edits, reported by the field as property changes whose name ends in "field", are written
 * back with putTextModifier and announced as a "textModifier" change. Whenever the code sets the
 * field's value or enabled state, fieldListener is detached first, so that the write does not loop
 * back into storeModifier.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.internal.symbology.app6a_ms2525b.MilitarySymbolAdapter;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.ValueEditor;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;

import java.awt.GridLayout;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A Text Modifier Field Customizer is a JPanel that encapsulates a single field to be used for a
 * text modifier. It takes care of propagating user input on the field directly to the underlying
 * 2525b modifier. The field can be disabled when the text modifier is not applicable to the
 * current coded object, and enabled if it does apply.
 */
class TextModifierFieldCustomizer extends JPanel
    implements Customizer, PropertyChangeListener {

  /**
   * Key used both to check applicability via getModifierNames and to read and write the modifier
   * value.
   */
  private String textModifier = null;
  /**
   * Also added as the panel's only child, so it must be a JComponent; the constructor casts it
   * when adding it.
   */
  private ValueEditor field = null;
  /**
   * Kept as a field so the same instance can be removed and re-added around programmatic updates.
   */
  private FieldChangeListener fieldListener;
  /**
   * While null, field edits are not stored and setEnabled does not check applicability.
   */
  private ILcdEditableMS2525bCoded codedObject = null;

  public TextModifierFieldCustomizer(String aTextModifier, ValueEditor aField, Customizer aParentCustomizer) {
    super();
    
    textModifier = aTextModifier;
    field = aField;
    fieldListener = new FieldChangeListener();
    field.addPropertyChangeListener(fieldListener);
    setLayout(new GridLayout(1, 1));
    add((JComponent) aField);

    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }
  }

  @Override
  public void setObject(Object aObject) {
    // Any other value, including null, only clears codedObject and leaves the field's value and
    // enabled state as they are.
    if (aObject instanceof ILcdEditableMS2525bCoded) {
      codedObject = (ILcdEditableMS2525bCoded) aObject;
      // Forced, so the field always shows the new object's value, even when it is already enabled.
      applyModifier(codedObject, true);
    } else {
      codedObject = null;
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Trace: setEnabled(true) enables the field only if the modifier applies; then applyModifier,
    // not forced, sees the field enabled and keeps its current text. If the modifier does not
    // apply, the field ends disabled and cleared.
    if ("MS2525bCode".equals(aEvent.getPropertyName())) {
      if (codedObject != null) {
        field.removePropertyChangeListener(fieldListener);
        setEnabled(true);
        applyModifier(codedObject, false);
        field.addPropertyChangeListener(fieldListener);
      }
    } else if ("selectionOk".equals(aEvent.getPropertyName())) {
      // A true value does nothing here; the field is re-enabled by the next "MS2525bCode" event.
      if (aEvent.getNewValue().equals(Boolean.FALSE)) {
        field.removePropertyChangeListener(fieldListener);
        setEnabled(false);
        field.addPropertyChangeListener(fieldListener);
      }
    }
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    // Enabling is refused when the current object has no such modifier; disabling is always
    // applied.
    boolean enabled = aEnabled;
    if (aEnabled && codedObject != null &&
        !(MilitarySymbolAdapter.wrap(codedObject).getModifierNames().contains(textModifier))) {
      enabled = false;
    }
    super.setEnabled(enabled);
    ((JComponent)field).setEnabled(enabled);
  }

  private void applyModifier(ILcdMS2525bCoded aObject, boolean aForce) {
    // Applicability is checked on codedObject while the value is read from aObject; both callers
    // pass codedObject.
    if (MilitarySymbolAdapter.wrap(codedObject).getModifierNames().contains(textModifier) ){
      // Not forced, the value is reloaded only when the field was disabled, that is when the
      // modifier has just become applicable.
      if (aForce || !((JComponent)field).isEnabled()) {
        ((JComponent)field).setEnabled(true);
        field.removePropertyChangeListener(fieldListener); // prevent recursion.
        field.setValue(aObject.getTextModifierValue(textModifier));
        field.addPropertyChangeListener(fieldListener);
      }
    } else {
      // The modifier does not apply, so the field is blanked and disabled.
      field.removePropertyChangeListener(fieldListener); // prevent recursion.
      field.setValue(null);
      field.addPropertyChangeListener(fieldListener);
      ((JComponent)field).setEnabled(false);
    }
  }
  private void storeModifier(ILcdEditableMS2525bCoded aObject) {
    if (aObject == null) {
      return;
    }
    // Stores the field's string form; the event's old value is null, so listeners are notified
    // even if the text did not change.
    String value = field.getStringValue();
    aObject.putTextModifier(textModifier, value);
    firePropertyChange("textModifier", null, codedObject);
  }

  private class FieldChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Only events whose name ends in "field" are treated as user edits; other property changes
      // from the editor are ignored.
      if (aEvent.getPropertyName().endsWith("field")) {
        if (codedObject != null) {
          storeModifier(codedObject);
        }
      }
    }
  }
}
