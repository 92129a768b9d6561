package com.luciad.internal.lucy.binding;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A ObjectChannelValueModel exposes a value extracted from an Object. The actual Object
 * to extract data from is managed by the object channel value model, which is used for extracting values.
 */
public abstract class ObjectChannelValueModel extends AbstractValueModel {

  protected ValueModel fObjectChannel;

  public ObjectChannelValueModel( ValueModel aObjectChannel ) {
    // Changes of the channel's object are forwarded to changeActiveObject, so subclasses react to
    // any setObject, including ones made on the shared channel.
    fObjectChannel = aObjectChannel;

    fObjectChannel.addValueChangeListener( new PropertyChangeListener() {

      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        changeActiveObject( evt.getOldValue(), evt.getNewValue() );
      }
    } );
  }

  public void setObject( Object aObject ) {
    fObjectChannel.setValue( aObject );
  }

  public Object getObject() {
    return fObjectChannel.getValue();
  }

  @Override
  public Object getValue() {
    final Object object = getObject();
    // With no object, reads return null and writes are ignored.
    return ( object == null ) ? null : getValue( object );
  }

  protected abstract Object getValue( Object bean );

  @Override
  public void setValue( Object newValue ) {
    final Object object = getObject();
    if ( object != null ) {
      setValue( object, newValue );
    }
  }

  protected abstract void setValue( Object bean, Object value );

  /**
   * Fires a property change that indicates the model has changed to the given new bean.
   */
  protected void changeActiveObject( Object oldBean, Object newBean ) {
    // The values are extracted from the beans themselves, not cached. The trailing true argument
    // compares them with equals rather than identity.
    final Object oldValue = ( oldBean == null ) ? null : getValue( oldBean );
    final Object newValue = ( newBean == null ) ? null : getValue( newBean );
    // No event is fired when both the old and the new value are null.
    if ( oldValue != null || newValue != null ) {
      fireValueChange( oldValue, newValue, true );
    }
  }
}
