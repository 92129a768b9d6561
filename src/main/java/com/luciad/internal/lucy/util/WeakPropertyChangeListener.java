package com.luciad.internal.lucy.util;

import com.luciad.lucy.ILcyLucyEnv;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * PropertyChangeListener base class that uses a weak reference to the object to change. This
 * allows the modified object to be garbage collected; once it is, the listener removes itself
 * from the Lucy back-end.
 *
 * @param <T> the type of element that should be modified by this listener. For example, if this
 *            listener dynamically changes a GXY layer, the parameter should be the GXY layer type
 */
@Deprecated
public abstract class WeakPropertyChangeListener<T> implements PropertyChangeListener {

  private final ILcyLucyEnv fLucyEnv;
  private final WeakReference<T> toModifyRef;


  public WeakPropertyChangeListener( ILcyLucyEnv aLucyEnv, T aToModify ) {
    TLinCheck.checkNotNull( aLucyEnv, "The Lucy back-end must not be null" );
    TLinCheck.checkNotNull( aToModify, "The object to modify must not be null" );

    this.toModifyRef = new WeakReference<T>( aToModify );
    this.fLucyEnv = aLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  public final void propertyChange( PropertyChangeEvent evt ) {
    T to_modify = toModifyRef.get();
    if ( to_modify == null ) {
      fLucyEnv.removePropertyChangeListener( this );
    } else {
      propertyChangeImpl( to_modify, evt );
    }
  }

  public abstract void propertyChangeImpl( T aToModify, PropertyChangeEvent aEvent );
}
