package com.luciad.internal.lucy.binding;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.TargetedModelListener;

/**
 * Fires a value change on the adapter when its model changes.
 */
class ModelChangeListener extends TargetedModelListener<ModelValueAdapter> {

  /**
   * Create a ModelListener for the specified field
   *
   * @param field Field to listen to
   */
  public ModelChangeListener( ModelValueAdapter field ) {
    super( field );
  }

  protected void handleModelChange( ModelValueAdapter field, TLcdModelChangedEvent e ) {
    // Only events whose code has the lowest bit set are relevant
    if ( ( e.getCode() & 1 ) != 0 ) {
      field.fireValueChange( null, field.getValue() );
    }
  }

  /**
   * A src of any other type throws ClassCastException.
   */
  protected void modelChangedImpl( Object src, TLcdModelChangedEvent e ) {
    handleModelChange( ( ModelValueAdapter ) src, e );
  }
}
