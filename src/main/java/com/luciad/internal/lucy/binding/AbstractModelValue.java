package com.luciad.internal.lucy.binding;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

/**
 * Abstract ModelValue which delegates its methods to another ValueModel
 */
public abstract class AbstractModelValue extends AbstractValueModel {

  protected ValueModel valueModel;

  /**
   * Constructor.
   *
   * @param aSource this source parameter is the source value
   */
  public AbstractModelValue( ValueModel aSource ) {
    valueModel = aSource;
    // The listener stays attached to the source, since nothing here removes it.
    valueModel.addValueChangeListener( new SourceListener( this ) );
  }

  /**
   * Property to set the Value
   */
  public void setObject( Object aValue ) {
    valueModel.setValue( aValue );
  }

  /**
   * Property to get the object
   */
  public Object getObject() {
    return valueModel.getValue();
  }

  /**
   * Returns the value derived from the source object, or null if there is no source object.
   */
  @Override
  public Object getValue() {
    Object value = getObject();
    // With no source object, null is returned and the abstract getValue is never called.
    return value == null ? null : getValue( value );
  }

  /**
   * Get the value of a specified Object
   */
  protected abstract Object getValue( Object value );

  /**
   * Sets the value on the source object; does nothing if there is no source object.
   */
  @Override
  public void setValue( Object value ) {
    Object object = getObject();
    // With no source object, the write is dropped without error.
    if ( object != null ) {
      setObjectValue( object, value );
    }
  }

  /**
   * Set the Values
   */
  protected abstract void setObjectValue( Object object, Object value );

  /**
   * Receives source objects, not derived values. Both are transformed before firing.
   */
  protected void sourceValueChanged( Object oldValue, Object newValue ) {
    // Read old values and transform
    Object oldTransformed = oldValue == null ? null : getValue( oldValue );
    // Read new values and transform
    Object newTransformed = newValue == null ? null : getValue( newValue );
    // Check whether an event needs to be fired
    if ( oldTransformed != null || newTransformed != null ) {
      // With true, a distinct but equal value still notifies. No event is fired when both derived
      // values are null.
      fireValueChange( oldTransformed, newTransformed, true );
    }
  }
}
