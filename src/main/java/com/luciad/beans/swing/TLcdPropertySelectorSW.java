package com.luciad.beans.swing;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyEditor;
import java.util.EventObject;

import javax.swing.JComboBox;

/**
 * The <code>TLcdPropertySelectorSW</code> is a an editor for <code>PropertyEditor</code> classes
 * that have a "tags" functionality to provide a choice of values. This editor component is based
 * on the <code>JComboBox</code> component.
 */
public class TLcdPropertySelectorSW extends JComboBox
    implements ItemListener
{
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdPropertySelectorSW.class.getName() );

  private PropertyEditor propertyEditor;

  /**
   * Creates a property selector component
   * @param aPropertyEditor the property editor that provides the currently edited value
   * and the choice of values.
   */
  public TLcdPropertySelectorSW( PropertyEditor aPropertyEditor ) {
    setPropertyEditor( aPropertyEditor );
  }

  /**
   * Sets the property editor to get the selections from.
   * @param aPropertyEditor the property editor to get the selections from. It needs to
   * provide values as tags.
   */
  public void setPropertyEditor( PropertyEditor aPropertyEditor ) {
    // The listener is detached while items are replaced so that rebuilding the list does not write
    // a value back into the editor.
    removeItemListener( this );
    propertyEditor = aPropertyEditor;
    removeAllItems();
    // getTags may return null for editors without tags, in which case this loop throws; the editor
    // must provide tags.
    String [] tags = propertyEditor.getTags();

    for ( int i = 0; i < tags.length; i++ ) {
      addItem( tags [i] );
    }

    // Selection is only set when there are tags; the editor's text should match one of them to
    // become selected.
    if ( getItemCount() > 0 ) {
      setSelectedItem( propertyEditor.getAsText() );
    }
    // Re-attached last so that only later user selections reach the editor.
    addItemListener( this );
  }

  /**
   * Invoked when an item has been selected or deselected by the user.
   */
  public void itemStateChanged( ItemEvent evt ) {
    Object o = getSelectedItem();
    // Fires for both deselection and selection, so the editor may be set twice with the same text.
    // A null selection would throw here.
    propertyEditor.setAsText( o.toString() );
  }

  /**
   * Returns the component that is used to render this cell's value onscreen.
   */
  public Component getComponent() {
    return this;
  }

  /**
   * Returns the value contained in the editor.
   */
  public Object getCellEditorValue() {
    if ( propertyEditor != null ) {
      return propertyEditor.getValue();
    }
    return null;
  }

  /**
   * Invoked just before editing is about to begin with anEvent.
   */
  public boolean isCellEditable( EventObject aEvent ) {
    return true;
  }

  /**
   * Invoked just after editing has stopped.
   */
  public boolean shouldSelectCell( EventObject aEvent ) {
    return true;
  }

  /**
   * Tells the editor to stop editing and accept any partially edited value
   * as the value of the editor.
   */
  public boolean stopCellEditing() {
    return true;
  }

  /**
   * Tells the editor to cancel editing and not accept any partially edited value.
   */
  public void cancelCellEditing() {
  }

}
