package com.luciad.view.swing;

import com.luciad.gui.TLcdPrintPreview;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * <p>An abstract wrapper for printing a component. This way, components which are not "map" related can still be printed.</p>
 *
 */
public abstract class ALcdViewComponentPrintable implements  ILcdChangeSource,  ILcdDisposable, ILcdStatusSource, Printable {
  /**
   * The component is fixed at construction; subclasses work out the paging and scale for it.
   */
  private final Component component;
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );
  private final TLcdChangeSupport changeSupport = new TLcdChangeSupport();
  private final TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  /**
   * Instantiates a new ALcdViewComponentPrintable.
   * @param aComponent the component which this viewcomponent wraps.
   */
  protected ALcdViewComponentPrintable( Component aComponent ) {
    component = aComponent;
  }

  // Implementation of ILcdChangeSource interface.

  public void addChangeListener( ILcdChangeListener aListener ) {
    changeSupport.addChangeListener( aListener );
  }

  public void removeChangeListener( ILcdChangeListener aListener ) {
    changeSupport.removeChangeListener( aListener );
  }

  protected final void fireChangeEvent( TLcdChangeEvent aEvent ) {
    changeSupport.fireChangeEvent( aEvent );
  }

  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aListener );
  }

  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aListener );
  }

  protected void firePropertyChange( PropertyChangeEvent aEvent ) {
    fPropertyChangeSupport.firePropertyChange( aEvent );
  }

  /**
   * @see #fireStatusEvent(com.luciad.util.TLcdStatusEvent)
   * @param aListener <code>ILcdStatusListener</code> to be added.
   */
  public void addStatusListener( ILcdStatusListener aListener ) {
    fStatusEventSupport.addStatusListener( aListener );
  }

  /**
   * @see #fireStatusEvent(com.luciad.util.TLcdStatusEvent)
   * @param aListener <code>ILcdStatusListener</code> to be removed.
   */
  public void removeStatusListener( ILcdStatusListener aListener ) {
    fStatusEventSupport.removeStatusListener( aListener );
  }

  /**
   * Fires a <code>TLcdStatusEvent</code> to all registered <code>ILcdStatusListener</code>s.
   * @param aStatusEvent the event to fire.
   */
  protected void fireStatusEvent( TLcdStatusEvent aStatusEvent ) {
    fStatusEventSupport.fireStatusEvent( aStatusEvent );
  }

  /**
   * Returns the component which is printed using this wrapper.
   * @return the component which will be printed.
   */
  public Component getComponent() {
    return component;
  }

  /**
   * Returns the total number of pages in X direction.
   * @param aPageFormat the page format which is used for printing.
   * @return the number of pages in X direction
   */  
  public abstract int getPageCountX( PageFormat aPageFormat );

  /**
   * Returns the total number of pages in Y direction.
   * @param aPageFormat the page format which is used for printing.
   * @return the number of pages in Y direction
   */
  public abstract int getPageCountY( PageFormat aPageFormat );

  /**
   * This method returns the current "map scale" to be indicated.
   * @param aPageFormat the page format which is used for printing.
   * @return the current map scale.
   */
  public abstract double getMapScale( PageFormat aPageFormat );

  /**
   * Creates a new TLcdPrintPreview for the given page format.
   *
   * @param aPageFormat the pageformat to prepare for (paper size and margins).
   * @return a new print preview.
   */
  public abstract TLcdPrintPreview createPreview( PageFormat aPageFormat );

  /**
   * Returns the resolution in dots per inch at which this view component's image will be displayed on paper.
   * @return the resolution in dots per inch
   */
  public abstract int getDPI();

  /**
   * Returns the scale factor at which this view component will be mapped to the paper.
   * @return a proportional representation of the maps scale
   */
  public abstract double getFeatureScale();
}
