/*
 * Updates a PropertyCheckBox from its value property and enabled property while holding the box
 * only weakly, so the properties store does not keep it alive. Once the box is collected, the next
 * event removes this listener for that key.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakCheckBoxPropertyListener implements PropertyChangeListener {

  private WeakReference<PropertyCheckBox> ownerRef = null;

  public WeakCheckBoxPropertyListener( PropertyCheckBox owner ) {
    this.ownerRef = new WeakReference<PropertyCheckBox>( owner );
  }

  public void propertyChange( PropertyChangeEvent evt ) {
    PropertyCheckBox owner = ownerRef.get();
    if ( owner == null ) {
      //the checkbox is gone, so remove this listener from the source properties
      ((ALcyProperties) evt.getSource()).removePropertyChangeListener( evt.getPropertyName(), this );
    }
    else {
      // The item listener is detached so that the setSelected calls below do not write the value
      // back to the store.
      owner.removeItemListener( owner.itemListener );
      if ( evt.getPropertyName().equals( owner.valueProperty ) ) {
        owner.setSelected( owner.readValue( owner.defaultValue ) );
      }
      else {
        // Any key other than the value property is treated as the enabled property, and it counts
        // as true when absent.
        boolean enable = owner.properties.getBoolean( evt.getPropertyName(), true );
        owner.setEnabled( enable );
        if ( !enable && owner.unselectOnDisable ) {
          owner.setSelected( false );
        }
      }

      owner.addItemListener( owner.itemListener );

      owner.onPropertyChanged();
    }
  }
}
