package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.addons.print.PrintPreviewLayout;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.util.ChangeSource;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.view.ILcdView;

import java.awt.print.Printable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>Base class for print views: holds the view and the print properties and
 * manages the change listeners.</p>
 *
 * @param <V> the type of the map view for printing
 */
public abstract class PrintViewBase<V extends ILcdView> implements ChangeSource {

  private final V view;
  private final PropertyMap properties;
  /**
   * The list is copy-on-write, so listeners may add or remove listeners while fireStateChanged
   * iterates; each firing sees the list as it was when it started. Duplicates are kept and
   * notified once per registration.
   */
  private final List<ILcdChangeListener> changeListeners = new CopyOnWriteArrayList<ILcdChangeListener>();

  /**
   * Constructs a new print view based on a {@link ILcdView} and properties.
   * @param aView the source view
   * @param aProperties the print properties
   */
  protected PrintViewBase(V aView, PropertyMap aProperties) {
    view = aView;
    properties = aProperties;
    // Every new instance schedules an invalidation, with the view and properties already assigned.
    PrintPreviewLayout.scheduleInvalidate(this);
  }

  public V getView() {
    return view;
  }

  public abstract void dispose();

  public PropertyMap getProperties() {
    return properties;
  }

  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    changeListeners.add(aListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    changeListeners.remove(aListener);
  }

  public final void fireStateChanged(TLcdChangeEvent aState) {
    for (ILcdChangeListener listener : changeListeners) {
      listener.stateChanged(aState);
    }
  }

  /**
   * Returns a {@link Printable} object that performs the rendering.
   * @return the printable painter
   */
  public abstract Printable createPrintable();

  /**
   * <p>Marks this {@link PrintViewBase} as invalid.</p>
   */
  public abstract void invalidate();

}
