package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.internal.symbology.app6a_ms2525b.MS2525bSymbolProperties;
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
 * <p>Panel to display a field and customize a textual modifier of an
 * {@link com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded} object.
 * The modifier to customize is specified at construction time.
 * This customizer listens to changes in the object code, and updates the modifier field if needed.
 *
 * To enable or disable the <code>TextModifierCustomizer</code>,
 * use its <code>setEnabled(boolean)</code> method.
 */
class TextModifierCustomizer extends JPanel implements Customizer, PropertyChangeListener {

  private String textModifier = null;
  private ValueEditor valueField = null;
  private FieldChangeListener fieldListener;

  // The code object this customized is associated with.
  private ILcdEditableMS2525bCoded codedObject = null;

  /**
   * Initialises this panel's modifier editor field.
   *
   * @param aTextModifier    the name of the modifier to customize
   * @param aValueField      the editor field
   * @param aParentCustomizer the parent customizer
   */
  public TextModifierCustomizer( String aTextModifier,
                                 ValueEditor aValueField,
                                 Customizer aParentCustomizer ) {
    textModifier = aTextModifier;
    valueField = aValueField;
    fieldListener = new FieldChangeListener();
    valueField.addPropertyChangeListener( fieldListener );

    this.setLayout( new GridLayout( 1, 1 ) );
    this.add( (JComponent) aValueField );

    if ( aParentCustomizer != null ) {
      aParentCustomizer.addPropertyChangeListener( this );
    }
  }

  /**
   * Sets the object whose modifier is customized.
   *
   * @param object the object to customize
   */
  public void setObject( Object object ) {
    if ( object instanceof ILcdEditableMS2525bCoded ) {
      codedObject = (ILcdEditableMS2525bCoded) object;
      // force = true reloads the field even while it is already enabled, because the object itself
      // has changed.
      updateField( codedObject, true );
    } else {
      codedObject = null;
    }
  }

  /**
   * Listens to changes in the object's code and selection.
   *
   * @param event the update event
   */
  public void propertyChange( PropertyChangeEvent event ) {
    if ( "MS2525bCode".equals( event.getPropertyName() ) ) {
      if ( codedObject != null ) {
        // Temporarily remove this component as listener of the field.
        valueField.removePropertyChangeListener( fieldListener );
        // Update the field from the object.
        setEnabled( true );
        // force = false skips the reload while the field is enabled, so text the user is typing is
        // not overwritten by code changes.
        updateField( codedObject, false );
        // Re-attach this component as listener of the field.
        valueField.addPropertyChangeListener( fieldListener );
      }
    } else if ( "selectionOk".equals( event.getPropertyName() ) ) {
      if ( event.getNewValue().equals( Boolean.FALSE ) ) {
        valueField.removePropertyChangeListener( fieldListener );
        setEnabled( false );
        valueField.addPropertyChangeListener( fieldListener );
      }
    }
  }

  public void setEnabled( boolean enabled ) {
    boolean effective = enabled;
    // A request to enable is turned down when the current symbol does not support this modifier.
    if ( enabled && codedObject != null && !MS2525bSymbolProperties.of(codedObject).getModifierNames().contains( textModifier ) ) {
      effective = false;
    }
    super.setEnabled( effective );
    ( (JComponent) valueField ).setEnabled( effective );
  }

  /**
   * Sets the modifier's values when the modifier is enabled.
   * Otherwise uses nulls.
   *
   * @param object the modifier object
   * @param force  Set to <code>true</code> to force the update, <code>false</code>
   *               to let this method decide whether to update or not.
   */
  private void updateField( ILcdMS2525bCoded object, boolean force ) {
    // The modifier set is read from codedObject, not the argument; the two are the same object in
    // every call.
    if ( MS2525bSymbolProperties.of( codedObject ).getModifierNames().contains( textModifier ) ) {
      if ( force || !( (JComponent) valueField ).isEnabled() ) {
        ( (JComponent) valueField ).setEnabled( true );
        valueField.removePropertyChangeListener( fieldListener );
        valueField.setValue( object.getTextModifierValue( textModifier ) );
        valueField.addPropertyChangeListener( fieldListener );
      }
    } else {
      // An unsupported modifier clears and disables the field without storing anything on the
      // object.
      valueField.removePropertyChangeListener( fieldListener );
      valueField.setValue( null );
      valueField.addPropertyChangeListener( fieldListener );
      ( (JComponent) valueField ).setEnabled( false );
    }
  }

  /**
   * Saves the modifier value depending on the field and the modifier's name.
   */
  private void saveField( ILcdEditableMS2525bCoded object ) {
    if ( object == null ) {
      return;
    }
    String value = valueField.getStringValue();
    object.putTextModifier( textModifier, value );
    firePropertyChange( "textModifier", null, codedObject );
  }

  /**
   * This listener will save any value change.
   */
  private class FieldChangeListener implements PropertyChangeListener {

    /**
     * Saves any value change.
     */
    public void propertyChange( PropertyChangeEvent event ) {
      // If the editor field changes we take action
      if ( event.getPropertyName().endsWith( "field" ) ) {
        // Save the data to the object.
        if ( codedObject != null ) {
          saveField( codedObject );
        }
      }
    }

  }

}
