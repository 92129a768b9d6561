/*
 * Adds model tracking to an object-channel value model. Each time the channel switches to a new
 * TLcyDomainObjectContext, its listener moves from the previous context's model to the new one.
 * Model events whose code has the lowest bit set are re-announced as value changes of this value
 * model.
 */
package com.luciad.internal.lucy.binding;

import com.jgoodies.binding.value.ValueModel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;

/**
 * A value model backed by an object channel value model, and that listens to a model, which it
 * exposes in a getter.
 */
public abstract class ModelObjectValueModel extends ObjectChannelValueModel {

  private ILcdModel model;
  private ModelChangeListener modelListener;

  public ModelObjectValueModel( ValueModel aObjectChannel ) {
    super( aObjectChannel );
  }

  public ILcdModel getModel() {
    return model;
  }

  /**
   * The object channel is expected to hold TLcyDomainObjectContext values; any other non-null
   * value fails the cast.
   */
  @Override
  protected void changeActiveObject( Object oldBean, Object newBean ) {
    super.changeActiveObject( oldBean, newBean );

    TLcyDomainObjectContext context = (TLcyDomainObjectContext) newBean;
    // When the channel is set to null, the previous model and its listener are kept as they are.
    if ( context != null ) {
      if ( model != null ) {
        model.removeModelListener( modelListener );
      }
      model = context.getModel();
      // The weak listener does not keep this value model alive.
      modelListener = new ModelChangeListener( this );
      model.addModelListener( modelListener );
    }
  }

  private static class ModelChangeListener extends ALcdWeakModelListener<ModelObjectValueModel> {
    public ModelChangeListener( ModelObjectValueModel aValueModel ) {
      super( aValueModel );
    }

    protected void handleModelChanged( ModelObjectValueModel aToModify, TLcdModelChangedEvent aModelChangedEvent ) {
      int code = aModelChangedEvent.getCode();
      // The lowest bit of the event code is tested; when it is set, listeners get a change with a
      // null old value and a freshly read current value.
      if ( ( code & 1 ) != 0 ) {
        aToModify.fireValueChange( null, aToModify.getValue() );
      }
    }

    protected void modelChangedImpl( ModelObjectValueModel o, TLcdModelChangedEvent TLcdModelChangedEvent ) {
      handleModelChanged( o, TLcdModelChangedEvent );
    }
  }
}
