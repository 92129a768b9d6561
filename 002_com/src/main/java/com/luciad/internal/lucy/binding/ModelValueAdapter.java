package com.luciad.internal.lucy.binding;

import com.jgoodies.binding.value.ValueModel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModel;

/**
 * Adapter to "present" a ShapeListEntry as a ValueModel
 */
public abstract class ModelValueAdapter extends AbstractModelValue {

  private ILcdModel model;
  private ModelChangeListener modelListener;

  /**
   * Constructor.
   *
   * @param aSource this source parameter is the source value
   */
  public ModelValueAdapter( ValueModel aSource ) {
    super( aSource );
  }

  /**
   * Property to get the underlying Model
   */
  public ILcdModel getModel() {
    return model;
  }

  @Override
  protected void sourceValueChanged( Object aEvent, Object aEvent1 ) {
    // The super call fires the value change before model is replaced.
    super.sourceValueChanged( aEvent, aEvent1 );

    TLcyDomainObjectContext shapeEntryList = ( TLcyDomainObjectContext ) aEvent1;

    // A null entry leaves the previous model in place.
    if ( shapeEntryList != null ) {
      if ( model != null ) {
        model.removeModelListener( modelListener );
      }
      model = shapeEntryList.getModel();
      modelListener = new ModelChangeListener( this );
      model.addModelListener( modelListener );
    }
  }
}
