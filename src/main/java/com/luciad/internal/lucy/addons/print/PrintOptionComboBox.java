/*
 * Binds a non-editable combo box to one string entry of a TLcyProperties and shows a display name
 * for each stored value. Each choice pairs a value with its label. A user selection writes the
 * choice's value to the property and is recorded as an undoable edit. Outside property changes
 * reselect the matching choice through a weakly held listener. Each side detaches the other's
 * listener during its write, so updates do not bounce back.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.gui.TLinValidatingComboBox;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * <p>Convenience for combobox that are tied to a {@link TLcyProperties} property. Contains value-specific displays names.</p>
 *
 */
final class PrintOptionComboBox extends TLinValidatingComboBox implements ILcdUndoableSource {

  /**
   * Pairs a stored value with its label; toString returns the label, which the combo box shows.
   */
  private static class ComboBoxChoice {
    private final String value;
    private final String displayName;

    private ComboBoxChoice(String aValue, String aDisplayName) {
      value = aValue;
      displayName = aDisplayName;
    }

    @Override
    public String toString() {
      return displayName;
    }
  }

  final private TLcyProperties properties;
  final private String propertyName;
  final private PropertyChangeListener propertyListener;
  final private ItemListener itemListener = new ComboBoxItemListener();
  final private TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );

  PrintOptionComboBox( TLcyProperties aProperties, String[] aPossibleValues, String[] aDisplayStrings,
                       String aDefaultSelectedValue, String aPropertyName, ILcyLucyEnv aLucyEnv ) {
    // The Format only renders a choice's display name. Parsing throws because the box is made
    // non-editable below, so no typed text reaches it.
    super(
        new Format() {
          @Override
          public StringBuffer format( Object obj, StringBuffer toAppendTo, FieldPosition pos ) {
            toAppendTo.append(((ComboBoxChoice) obj).displayName);
            return toAppendTo;
          }

          @Override
          public Object parseObject( String source, ParsePosition pos ) {
            throw new RuntimeException("Non editable combobox, so we should never parse a value");
          }
        },
        aLucyEnv
    );
    properties = aProperties;
    propertyName = aPropertyName;

    setEditable( false );

    // aDisplayStrings is read at the same index as aPossibleValues, so it must be at least as
    // long. The choice selected is the one whose value equals the stored property, or
    // aDefaultSelectedValue when the property is absent. If none matches, toSelect stays null and
    // nothing is selected; with duplicate values the last match wins.
    ComboBoxChoice[] values = new ComboBoxChoice[aPossibleValues.length];
    String valueToSelect = aProperties.getString( propertyName, aDefaultSelectedValue );
    ComboBoxChoice toSelect = null;
    for (int i = 0; i < aPossibleValues.length; i++) {
      String possibleValue = aPossibleValues[i];
      String displayName = aDisplayStrings[i];
      values[i] = new ComboBoxChoice( possibleValue, displayName );
      if (possibleValue.equals( valueToSelect )) {
        toSelect = values[i];
      }
    }

    // The item listener is added only after the initial selection, so setup writes no property and
    // creates no edit.
    setModel( new DefaultComboBoxModel<ComboBoxChoice>( values ) );
    setSelectedItem( toSelect );

    propertyListener = new ComboBoxPropertyListener( aPropertyName, this );
    properties.addPropertyChangeListener( propertyName, propertyListener );
    addItemListener( itemListener );
  }

  @Override
  public void addUndoableListener( ILcdUndoableListener aUndoableListener ) {
    undoSupport.addUndoableListener( aUndoableListener );
  }

  @Override
  public void removeUndoableListener( ILcdUndoableListener aUndoableListener ) {
    undoSupport.removeUndoableListener( aUndoableListener );
  }

  private class ComboBoxItemListener implements ItemListener {

    @Override
    public void itemStateChanged( ItemEvent aEvent ) {
      // Only SELECTED events are handled, so the DESELECTED event for the old item is ignored and
      // each change writes once. No view is passed to createPrintArea; a null result means the
      // value is written without an undo record.
      if ( aEvent.getStateChange() == ItemEvent.SELECTED ) {
        PrintPropertiesEdit undoable = PrintSupport.createPrintArea( null, TLcyLang.getString("Edit print options"), properties );
        if ( undoable != null ) {
          undoable.saveBeforeState();
        }

        // Perform edit
        properties.removePropertyChangeListener( propertyName, propertyListener );
        properties.put( propertyName, ( (ComboBoxChoice) aEvent.getItem() ).value );
        properties.addPropertyChangeListener( propertyName, propertyListener );

        // Fire undoable event
        if ( undoable != null ) {
          undoable.saveAfterState();
          if ( undoable.canUndo() ) {
            undoSupport.fireUndoableHappened( undoable );
          }
          else {
            undoable.die();
          }
        }
      }
    }
  }

  /**
   * Holds the box weakly, and once it is collected unregisters itself under the stored property
   * name.
   */
  private static class ComboBoxPropertyListener implements PropertyChangeListener {
    private final String propertyName;
    private final WeakReference<PrintOptionComboBox> boxRef;

    ComboBoxPropertyListener( String aPropertyName, PrintOptionComboBox aObjectToModify ) {
      propertyName = aPropertyName;
      boxRef = new WeakReference<PrintOptionComboBox>( aObjectToModify );
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      PrintOptionComboBox box = boxRef.get();
      if ( box == null ) {
        ( (ALcyProperties) evt.getSource() ).removePropertyChangeListener( propertyName, this );
      } else {
        updateSelection( box, evt );
      }
    }

    /**
     * The item listener is detached around setSelectedItem so an outside change is neither written
     * back nor recorded as an edit.
     */
    private void updateSelection( PrintOptionComboBox aComboBox, PropertyChangeEvent aPropertyChangeEvent ) {
      aComboBox.removeItemListener( aComboBox.itemListener );
      ComboBoxChoice choice = findChoice( aComboBox, (String) aPropertyChangeEvent.getNewValue() );
      aComboBox.setSelectedItem( choice );
      aComboBox.addItemListener( aComboBox.itemListener );
    }

    /**
     * Linear search by stored value. A value with no match, including null when the property is
     * removed, returns null, which clears the selection.
     */
    private ComboBoxChoice findChoice( PrintOptionComboBox aComboBox, String aValue ) {
      ComboBoxModel comboBoxModel = aComboBox.getModel();

      for (int i = 0; i < comboBoxModel.getSize(); i++) {
        ComboBoxChoice element = (ComboBoxChoice) comboBoxModel.getElementAt( i );
        if (element.value.equals( aValue )) {
          return element;
        }
      }
      return null;
    }
  }
}
