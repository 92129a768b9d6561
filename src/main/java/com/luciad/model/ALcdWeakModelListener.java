package com.luciad.model;

import com.luciad.internal.util.TLinCheck;

import java.lang.ref.WeakReference;

/**
 * A model listener that modifies an object based on model changes fired by a model.
 * The listener only keeps a weak reference to the object being modified, and removes
 * itself from the model once that object has been garbage collected.
 */

@SuppressWarnings("WeakerAccess")
public abstract class ALcdWeakModelListener<T> implements ILcdModelListener {
  private final WeakReference<T> objectToModify;

  protected ALcdWeakModelListener( T aObjectToModify ) {
    // Only a weak reference is held, so registering this listener does not keep the object alive.
    objectToModify = new WeakReference<T>( aObjectToModify );
  }

  @Override
  public final void modelChanged( TLcdModelChangedEvent aEvent ) {
    ILcdModel model = aEvent.getModel();

    TLinCheck.checkNotNull( model, "The ALcdWeakModelListener [" +
                                   this +
                                   "] can only be added to ILcdModel instances which fire " +
                                   "TLcdModelChangedEvent instances for which the getModel() " +
                                   "returns a non-null model." );


    // Once the object has been collected, the listener removes itself on the next event instead of
    // on collection; until an event arrives it stays registered.
    T toModify = objectToModify.get();
    if ( toModify == null ) {
      model.removeModelListener( this );
      return;
    }

    modelChangedImpl( toModify, aEvent );

  }

  protected abstract void modelChangedImpl( T aObject, TLcdModelChangedEvent aEvent );
}
