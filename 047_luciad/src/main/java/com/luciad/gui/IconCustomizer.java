package com.luciad.gui;

import com.luciad.beanedit.BeanEditorModel;
import com.luciad.beanedit.PropertySheet;
import com.luciad.gui.action.ActionButton;
import com.luciad.gui.action.LabeledPanel;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This customizer provides a general panel for editing an ILcdIcon.
 * It shows a preview of the icon together with a customizer or property
 * sheet for the icon's properties.
 */
@Deprecated

public class IconCustomizer extends Panel implements Customizer {

  //--Static members---------------------------------------------------

  static Logger sLogger = LoggerFactory.getLogger(IconCustomizer.class.getName());

  /**
   * Class trace
   */
  static public void setClassTraceOn(boolean on) {
    // Swaps the static logger, so the change applies to every IconCustomizer and to the helper
    // classes that read IconCustomizer.sLogger.
    sLogger = LogConfig.withTraceAll(sLogger, on);
  }

  /**
   * Object trace
   */
  public void setTraceOn(boolean on) {
    // The result is stored in the static field, so tracing one object replaces the logger that all
    // instances and helper listeners share.
    sLogger = LogConfig.withTracedObject(sLogger, this, on);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Lists for storing a list of registered PropertyChangeListeners.
   */
  Vector            listeners;


  //--Constructors--------------------------------------------------

  /**
   * Constructs a new IconCustomizer
   */
  public IconCustomizer() {
    buildUi();
  }

  /**
   * Sets the object to be edited in this IconCustomizer.
   *
   * @param object the object to be edited
   */
  public void setObject( Object object ) {
    if ( sLogger.isTraceEnabled() ) sLogger.debug( "setObject: " + object );

    // Values that are not an Icon2, null included, are ignored; the previously edited icon stays
    // in place.
    if ( !( object instanceof ILcdIcon ) ) {
      return;
    }

    // The editor is rebuilt only for the first icon or when the icon class changes; an icon of the
    // same class reuses the current editor and is just retargeted.
    boolean newObj = icon == null || object.getClass() != icon.getClass();
    icon = ( ILcdIcon ) object;

    preview.setIcon( icon );

    if ( newObj ) {
      // The repaint listener is detached from the old editor before it is replaced, so edits in a
      // discarded editor no longer repaint the preview.
      editorContainer.removeAll();
      if ( customizer != null ) {
        customizer.removePropertyChangeListener( repaintListener );
      }
      if ( fallbackEditor != null ) {
        fallbackEditor.removePropertyChangeListener( repaintListener );
      }

      // A null result means no dedicated customizer exists, and the generic property sheet is used
      // instead.
      customizer = BeanEditorModel.createCustomizer( icon );

      if ( customizer != null ) {
        // The customizer is cast to Component, so any customizer returned here must also be an AWT
        // component.
        editorContainer.add( ( Component ) customizer );
        customizer.setObject( object );
        customizer.addPropertyChangeListener( repaintListener );
      } else {
        if ( fallbackEditor == null ) {
          // The fallback sheet is created once and reused for later icon classes that have no
          // customizer.
          fallbackEditor = BeanEditorModel.getEditorFactory().createPropertySheet( null );
        }
        editorContainer.add( fallbackEditor.getComponent() );
        fallbackEditor.setObject( object );
        fallbackEditor.addPropertyChangeListener( repaintListener );
      }
    } else {
      if ( customizer != null ) {
        customizer.setObject( object );
      }
      if ( fallbackEditor != null ) {
        fallbackEditor.setObject( object );
      }
    }

  }

  /**
   * Adds a PropertyChangeListener for the object whose value is
   * to be modified.
   *
   * @param listener add this listener
   */
  public void addPropertyChangeListener( PropertyChangeListener listener ) {
    // The list is created on first registration. Duplicates are kept, and such a listener is
    // notified once per registration.
    if ( listeners == null ) {
      listeners = new Vector();
    }
    listeners.addElement( listener );
  }

  /**
   * Remove a PropertyChangeListener for a specific property.
   *
   * @param listener the PropertyChangeListener to be removed
   */
  public void removePropertyChangeListener( PropertyChangeListener listener ) {
    // removeElement drops only the first matching registration.
    if ( listeners == null ) {
      return;
    }
    listeners.removeElement( listener );
  }

  /**
   * Listeners are called synchronously on the calling thread, in registration order.
   */
  protected void firePropertyChangeEvent( PropertyChangeEvent e ) {
    if ( listeners != null ) {
      for ( Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ) {
        final PropertyChangeListener listener =
            ( PropertyChangeListener ) enumeration.nextElement();
        listener.propertyChange( e );
      }
    }
  }

  //Container methods

  public void setWindow( Window w ) {
    window = w;
  }

  public void setDialog( Window w ) {
    dialog = w;
  }

  //--Instance fields-----------------------------------------------


  IconPreviewCanvas preview = new IconPreviewCanvas( this );
  ILcdIcon icon;

  Window window;
  Window dialog;

  Customizer customizer;
  PropertySheet fallbackEditor;

  //Layout-specific members

  BorderLayout layout = new BorderLayout();
  Panel buttonPanel = new Panel();
  FlowLayout buttonLayout = new FlowLayout();
  ActionButton applyButton = new ActionButton( "Apply" );

  LabeledPanel samplePanel = new LabeledPanel( "Sample" );
  LabeledPanel editorContainer = new LabeledPanel();

  /**
   * One shared instance is used so that the same object can later be removed from whichever editor
   * it was added to.
   */
  PreviewRepaintListener repaintListener = new PreviewRepaintListener( this );

  /**
   * Builds the Gui for this IconCustomizer.
   */
  private void buildUi() {
    setLayout( layout );

    buttonPanel.setLayout( buttonLayout );
    buttonPanel.add( applyButton, null );

    samplePanel.add( preview );

    // The editor panel goes at the top, the preview sample fills the remaining centre space and
    // the button panel, holding the Apply button, goes at the bottom.
    add( editorContainer, BorderLayout.NORTH );
    add( samplePanel, BorderLayout.CENTER );
    add( buttonPanel, BorderLayout.SOUTH );

    applyButton.addActionListener( new ApplyListener( this ) );

  }

  void onApply( ActionEvent e ) {
    // The event has the icon as its source and null name and values, so listeners learn only that
    // this icon changed.
    firePropertyChangeEvent( new PropertyChangeEvent( icon, null, null, null ) );
  }

}
