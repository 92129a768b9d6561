package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.addons.print.PrintContextBase;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.ILcdView;

import java.awt.print.Printable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class for a print context: it holds the view to print and its print properties,
 * provides the {@link java.awt.print.Printable} that prints the view, and notifies
 * registered listeners of changes.
 */
public abstract class ALcyPrintContext<V extends ILcdView> implements ILcdChangeSource {

  private final V view;
  private final TLcyProperties properties;
  /**
   * Copy-on-write list, so a listener may add or remove listeners while an event is being fired
   * without disturbing the running loop.
   */
  private final List<ILcdChangeListener> changeListeners = new CopyOnWriteArrayList<ILcdChangeListener>();

  protected ALcyPrintContext( V aView, TLcyProperties aProperties ) {
    view = aView;
    properties = aProperties;
    // Registration happens before a subclass constructor body runs, so the subclass fields are not
    // yet set when this call sees the context.
    PrintContextBase.register( this );
  }

  public V getView() {
    return view;
  }

  public abstract void dispose();

  public TLcyProperties getProperties() {
    return properties;
  }

  @Override
  public void addChangeListener( ILcdChangeListener aListener ) {
    changeListeners.add( aListener );
  }

  @Override
  public void removeChangeListener( ILcdChangeListener aListener ) {
    changeListeners.remove( aListener );
  }

  /**
   * Listeners are called in the order they were added, on the calling thread; an exception from
   * one stops delivery to the rest.
   */
  protected final void firePrintableComponentChangeEvent( TLcdChangeEvent aEvent ) {
    for ( ILcdChangeListener changeListener : changeListeners ) {
      changeListener.stateChanged( aEvent );
    }
  }

  /**
   * Returns the {@link java.awt.print.Printable} instance that can print the view.
   * @return the {@link java.awt.print.Printable} instance that can print the view.
   */
  public abstract Printable getPrintable();

  /**
   * Invalidates this print context.
   */
  public abstract void invalidate();
}
