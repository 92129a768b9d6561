package com.luciad.view;

import com.luciad.internal.util.TLinCheck;

import java.lang.ref.WeakReference;

/**
 * Abstract layered listener which keeps only a weak reference to the object it modifies. This way, the
 * listener registered on an {@link ILcdLayered} instance alone will not cause the object to remain alive.
 * You still need to implement {@link #layeredStateChangeImpl(Object, TLcdLayeredEvent)}.
 *
 * The generic parameter <code>T</code> is the type of the object which is modified when a layered event arrives.
 */
public abstract class ALcdWeakLayeredListener<T> implements ILcdLayeredListener {

  private final WeakReference<T> objectRef;

  protected ALcdWeakLayeredListener( T aObjectToModify ) {
    //Set a weak reference, because we provide the listener to an ILcdLayered.
    objectRef = new WeakReference<T>( aObjectToModify );
  }

  @Override
  public final void layeredStateChanged( TLcdLayeredEvent aLayeredEvent ) {
    ILcdLayered layered = aLayeredEvent.getLayered();
    // The listener removes itself through the event's layered, so an event without a layered is
    // rejected here.
    TLinCheck.checkNotNull( layered, "The ALcdWeakLayeredListener [" + this + "] can only be added to ILcdLayered instances which fire TLcdLayeredEvent instances for which the getLayered() returns a non-null layered.");

    T toModify = objectRef.get();
    if( toModify == null ) {
      //the object has been garbage collected, so stop listening to the layered.
      layered.removeLayeredListener( this );
    } else {
      layeredStateChangeImpl( toModify, aLayeredEvent );
    }
  }

  protected abstract void layeredStateChangeImpl( T aToModify, TLcdLayeredEvent aLayeredEvent );
}
