package com.luciad.view.swing;

import com.luciad.gui.PreviewPanel;
import com.luciad.util.ChangeEvent2;
import com.luciad.util.ChangeListener2;
import com.luciad.util.ChangeSource;
import com.luciad.util.ChangeSupport;
import com.luciad.util.Disposable;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.StatusSupport;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A base class for all printable view.
 */
public abstract class ComponentPrintable implements StatusSource, ChangeSource, Disposable, Printable {

  /**
   * Set once at construction and never replaced.
   */
  private final Component component;

  /**
   * Three separate listener mechanisms. Property, change and status listeners are registered, and
   * receive events, independently.
   */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );
  /**
   * Change events go only to ChangeListener2 listeners, not to property change listeners.
   */
  private final ChangeSupport changeSupport = new ChangeSupport();
  /**
   * Status events are fired publicly through fireStatusEvent, while change and property events can
   * only be fired by subclasses.
   */
  private final StatusSupport statusSupport = new StatusSupport<>();

  protected ComponentPrintable( Component aComponent ) {
    component = aComponent;
  }

  @Override
  public void addChangeListener( ChangeListener2 aChangeListener2 ) {
    changeSupport.addChangeListener( aChangeListener2 );
  }

  @Override
  public void removeChangeListener( ChangeListener2 aChangeListener2 ) {
    changeSupport.removeChangeListener( aChangeListener2 );
  }

  /**
   * Final, so every change event reaches the registered change listeners through this support.
   */
  protected final void fireChange( ChangeEvent2 aEvent ) {
    changeSupport.fireChange( aEvent );
  }

  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    propertyChangeSupport.addPropertyChangeListener( aListener );
  }

  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    propertyChangeSupport.removePropertyChangeListener( aListener );
  }

  protected void firePropertyChange( PropertyChangeEvent aEvent ) {
    // Takes a prepared event, so the caller chooses its source and property name.
    propertyChangeSupport.firePropertyChange( aEvent );
  }

  @Override
  public void addStatusListener( StatusListener aStatusListener ) {
    statusSupport.addStatusListener( aStatusListener );
  }

  @Override
  public void removeStatusListener( StatusListener aStatusListener ) {
    statusSupport.removeStatusListener( aStatusListener );
  }

  public void fireStatusEvent( StatusEvent aEvent ) {
    statusSupport.fireStatusEvent( aEvent );
  }

  public Component getComponent() {
    return component;
  }

  /**
   * Returns the page width.
   *
   * @param aPF PageFormat
   * @return the page width
   */
  public abstract int getPageWidth( PageFormat aPF );

  /**
   * Returns the page height.
   *
   * @param aPF PageFormat
   * @return the page height
   */
  public abstract int getPageHeight( PageFormat aPF );

  /**
   * Returns the page scale factor.
   *
   * @param aPF PageFormat
   * @return the page scale factor
   */
  public abstract double getPageScale( PageFormat aPF );

  /**
   * Creates a printable for the given page format.
   *
   * @param aPF PageFormat
   * @return printable
   */
  public abstract PreviewPanel createPrintable( PageFormat aPF );

  /**
   * Returns the number of pages.
   *
   * @return the number of pages
   */
  public abstract int getPageCount();

  /**
   * Returns the page margin.
   *
   * @return the page margin
   */
  public abstract double getPageMargin();

}
