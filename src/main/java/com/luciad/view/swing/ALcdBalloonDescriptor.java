package com.luciad.view.swing;

import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;

/**
 * <p>
 * Abstract backing class of a balloon descriptor passed to the
 * {@link com.luciad.view.swing.ALcdBalloonManager#setBalloonDescriptor(ALcdBalloonDescriptor)} method.
 * </p>
 * <p>
 * Implementations contain an application specific data object, and a type name that indicates the layout of the
 * balloon  @see com.luciad.view.swing.ILcdBalloonContentProvider.
 * </p>
 * After updating one or more properties of the data object, developers fire a change on the descriptor to update the
 * balloon, and the content displayed within it.
 *
 */
public abstract class ALcdBalloonDescriptor {

  private Object dataObject;
  private String fTypeName;
  private TLcdChangeSupport changeSupport = new TLcdChangeSupport();

  /**
   * Being private, this constructor cannot be called by subclasses, so every subclass has to pass
   * a data object and a type name through the protected constructor.
   */
  private ALcdBalloonDescriptor() {
  }

  /**
   * Both values are stored as given, without null checks. No method in this class changes them
   * later.
   */
  protected ALcdBalloonDescriptor(Object aObject, String aTypeName) {
    dataObject = aObject;
    fTypeName = aTypeName;
  }

  /**
   * Registers a listener to get notified of data object changes.
   *
   * @param aListener the listener to register.
   */
  public void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  /**
   * Removes a <code>ILcdChangeListener</code> that was registered with the {@link #addChangeListener} method.
   *
   * @param aListener the <code>ILcdChangeListener</code> to be removed
   */
  public void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }

  /**
   * Fires a change event to all registered change listeners.
   * @param aChangeEvent the event to fire
   */
  public void fireChangeEvent(TLcdChangeEvent aChangeEvent) {
    // Call this after changing the data object. A manager showing this descriptor reacts by
    // running setBalloonDescriptor again, which rebuilds the content and keeps any manual move or
    // resize.
    changeSupport.fireChangeEvent(aChangeEvent);
  }

  /**
   * Returns the object for which a balloon is to be generated.
   *
   * @return the object for which a balloon is to be generated.
   */
  public Object getObject() {
    return dataObject;
  }

  /**
   * Returns the type name of this descriptor.
   *
   * @return the type name of this descriptor.
   */
  public String getTypeName() {
    return fTypeName;
  }
}
