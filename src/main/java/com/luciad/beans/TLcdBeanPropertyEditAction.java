package com.luciad.beans;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

/**
 * <p>An <code>ILcdAction</code> implementation that brings up an <code>ILcdPropertyDialog</code>
 * that lets the property of a bean be edited.</p>
 *
 */
public class TLcdBeanPropertyEditAction
    extends ALcdAction
    implements ILcdAction
{

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdBeanPropertyEditAction.class.getName() );

  private Object bean;
  private String propertyName;
  private String dialogTitle = "Edit ...";
  private TLcdPropertyDialog propertyDialog;
  private PropertyEditor editor;
  private Frame parentFrame;

  public TLcdBeanPropertyEditAction() {
  }

  /**
   * Creates a TLcdBeanPropertyEditAction instance with the specified bean object and the
   * name of the property.
   *
   * @param aBean         the bean to be edited.
   * @param aPropertyName the name of the property to edit.
   */
  public TLcdBeanPropertyEditAction( Object aBean,
                                     String aPropertyName ) {
    // A null parent frame means the frame is looked up from the event source each time the action
    // fires.
    this( aBean, aPropertyName, null );
  }

  /**
   * Creates a TLcdBeanPropertyEditAction instance with the specified bean object, the
   * name of the property, and the the parent AWT frame.
   *
   * @param aBean         the bean to be edited.
   * @param aPropertyName the name of the property to edit.
   * @param aParentFrame  a parent frame window for the the AWT window hierarchy.
   */
  public TLcdBeanPropertyEditAction( Object aBean,
                                     String aPropertyName,
                                     Frame aParentFrame ) {

    // Store the parameters
    setObject( aBean );
    setPropertyName( aPropertyName );
    setParentFrame( aParentFrame );

    // Give the Action a name, short description, and long description
    setName( aPropertyName );
    // The descriptions are built from the property name, so they are fixed at construction; a
    // later setPropertyName does not update them.
    setShortDescription( "Edit " + aPropertyName );
    setLongDescription( "Edit " + aPropertyName );

    // Set the dialog title
    setDialogTitle( "Edit " + aPropertyName );
  }

  /**
   * Specifies the title of the dialog that allows the user to interact with the property.
   *
   * @param aDialogTitle the dialog's title.
   */
  public void setDialogTitle( String aDialogTitle ) {
    dialogTitle = aDialogTitle;
  }

  /**
   * Returns the title of the dialog that allows the user to interact with the property.
   *
   * @return the dialog's title.
   */
  public String getDialogTitle() {
    return dialogTitle;
  }

  public void actionPerformed( ActionEvent e ) {
    // Casting routes the Swing-style callback to the AWTEvent overload, so both entry points share
    // the same lookup and dialog code.
    actionPerformed( ( AWTEvent ) e );
  }

  /**
   * This method is invoked when the user fired the property edit action.
   *
   * @param e an AWT event indicating that the property edit action fired. If no
   *          parent frame is set, it is looked up from the source of this event.
   */
  public void actionPerformed( AWTEvent e ) {
    // Both are required before any GUI work; the method returns without throwing, so a
    // misconfigured action shows nothing.
    if ( bean == null || propertyName == null ) {
      sLogger.error( "actionPerformed: no bean or property name set" );
      return;
    }

    // Create a TLcdBeanGUIFactory object
    TLcdBeanGUIFactory bean_editor = new TLcdBeanGUIFactory();

    // Make sure that we update property editors from each other.
    // This assures that our property editor is really up-to-date.
    bean_editor.setAutoUpdateFromPropertyEditors( true );

    // Let the TLcdBeanGUIFactory object manipulate our bean
    bean_editor.setObject( bean );

    // Get the the array of property editors and the array of property descriptors for this bean
    PropertyEditor[] editors = bean_editor.getPropertyEditors();
    // The loop below reads editors by the descriptor index, so the two arrays are assumed to be
    // parallel and equally long.
    PropertyDescriptor[] descriptors = bean_editor.getPropertyDescriptors();

    // Find the property editor for our property
    PropertyEditor found_editor = null;
    // The match is against the display name, not the programmatic name, and ignores case; the
    // first matching descriptor wins.
    for ( int index = 0; index < descriptors.length; index++ ) {
      // Null descriptor slots are skipped so that they neither match nor throw.
      if ( descriptors[ index ] != null ) {
        if ( propertyName.equalsIgnoreCase( descriptors[ index ].getDisplayName() ) ) {
          found_editor = editors[ index ];
          break;
        }
      }
    }

    if ( found_editor == null ) {
      sLogger.error( "actionPerformed: no property editor found for[" + propertyName + "] bean:" + bean );
      return;
    }

    // Now try and access the property editor's GUI include property sheet
    if ( !found_editor.supportsCustomEditor() ) {
      sLogger.error( "actionPerformed: PropertyEditor for[" + propertyName + "] does not support custom editor !" );
      return;
    }

    // try and find the parent Window
    Frame parent_frame = parentFrame;
    // A parent frame set explicitly takes precedence over the one found from the event source.
    if ( parent_frame == null ) {
      parent_frame = TLcdAWTUtil.findParentFrame( e.getSource() );
    }

    // Create a property dialog object that we can use to edit the property
    ILcdPropertyDialog dialog = TLcdBeanGUIFactory.getSharedBeanGUIFactory().createPropertyDialog( found_editor, parent_frame, getDialogTitle(), true );

    // Now pack, center, and bring up the dialog
    Component containing_component = dialog.getComponent();
    // Only a Window can be packed and centred; other components are shown at whatever size and
    // position they already have.
    if ( containing_component instanceof Window ) {
      Window window = ( Window ) containing_component;
      window.pack();
      TLcdAWTUtil.centerWindow( window );
    }

    // Now bring up the dialog
    dialog.getComponent().setVisible( true );
  }

  /**
   * Get the object whose property this <code>Action</code> changes.
   *
   * @return the object whose property this <code>Action</code> changes.
   */
  public Object getObject() {
    return bean;
  }


  /**
   * Set the object whose property will be changed by this
   * <code>Action</code>.
   *
   * @param newObject the value to set the <code>bean</code> property to,
   *                  defaults to <code>null</code>.
   */
  public void setObject( Object newObject ) {
    bean = newObject;
  }

  /**
   * Specifies the name of the property that this action works on.
   *
   * @param newPropertyName the name of the property that this action works on.
   */
  public void setPropertyName( String newPropertyName ) {
    propertyName = newPropertyName;
  }

  /**
   * Returns the name of the property that this action works on.
   *
   * @return the name of the property that this action works on.
   */
  public String getPropertyName() {
    return propertyName;
  }

  /**
   * Returns the dialogs parent frame.
   *
   * @return a the parent frame. If the value is null, this indicates that
   *         the parent frame is determined from the source of the event passed
   *         to actionPerformed()
   */
  public Frame getParentFrame() {
    return parentFrame;
  }

  /**
   * Sets the dialogs parent frame.
   *
   * @param newParentFrame the dialogs parent parameter. If this value
   *                       is null, this indicates that the parent frame is determined from the source
   *                       of the event passed to actionPerformed()
   */
  public void setParentFrame( Frame newParentFrame ) {
    parentFrame = newParentFrame;
  }
}
