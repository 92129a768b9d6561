package com.luciad.beans.awt;

import com.luciad.beans.TLcdBeanEditAction;
import com.luciad.beans.TLcdBeanGUIFactory;
import com.luciad.beans.TLcdPropertyChangeDispatcher;
import com.luciad.gui.awt.TLcdPopupMenu;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Menu;
import java.awt.MenuItem;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

/**
 * A popup menu for editing beans.
 * <p/>
 *
 * The object to edit is set with setObject(), or passed to
 * show(Object, Component, int, int).
 * <p/>
 *
 * 2 cases are distinguished here:
 * <ol>
 *   <li>If the object has a customizer then the popup menu shows an action
 *     to edit it with that customizer.</li>
 *   <li>Otherwise the popup menu shows a menu item for each editable property of the object.</li>
 * </ol>
 *
 * @see TLcdBeanGUIFactory
 * @see Customizer
 * @see PropertyEditor
 */
public class TLcdBeanEditorPopupMenuAWT extends TLcdPopupMenu {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdBeanEditorPopupMenuAWT.class.getName());

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public static boolean getClassTraceOn() {
    return sLogger.isTraceEnabled();
  }
  
  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean getTraceOn() {
    return sLogger.isTraceEnabled();
  }

  // Default GUIFactory implementation.
  private static TLcdBeanGUIFactoryAWT defaultGUIFactory = new TLcdBeanGUIFactoryAWT();
  
  TLcdBeanGUIFactory     beanGUIFactory;
  Object                 currentObject;
  TLcdPropertyChangeDispatcher fPropertyChangeDispatcher;
  Customizer             customizer;

  /**
   * A single forwarder instance so it can be removed from the previous customizer when the object
   * changes.
   */
  PropertyChangeForwarder propertyChangeForwarder = new PropertyChangeForwarder();
  
  /**
   * Creates a new TLcdBeanEditorPopupMenuAWT.
   */
  public TLcdBeanEditorPopupMenuAWT() {
  }

  /**
   * Creates a new TLcdBeanEditorPopupMenuAWT for the given object.
   * <p/>
   *
   * The menu will be adjusted, if necessary, by calling the
   * setObject(java.lang.Object) method.
   *
   * @param  aObject  the underlying object for this menu.
   */
  public TLcdBeanEditorPopupMenuAWT(Object aObject) {
    this();
    setObject(aObject);
  }

  /**
   * Shows the popup menu for the passed object next to a specific location
   * on a specific component.
   *
   * This implementation sets the underlying object by <CODE>setObject()</CODE> if
   * <ul>
   * <li>it was never called before</li>
   * <li>or the current object differs from the passed one</li>
   * </ul>.
   *
   * @param aBeanTarget  the object to be displayed
   * @param origin    the component in whose coordinate system the popup is displayed.
   * @param aX        the x coordinate at which the popup is displayed.
   * @param aY        the y coordinate at which the popup is displayed.
   * @see TLcdBeanEditorPopupMenuAWT#setObject
   */
  public void show(Object aBeanTarget, Component origin, int aX, int aY) {
    // Compares by identity, so an equal but different object still rebuilds the menu.
    if (currentObject == null || currentObject != aBeanTarget) {
      setObject(aBeanTarget);
    }
    show(origin, aX, aY);
  }

  // Forwards property changes to the registered listeners.
  class PropertyChangeForwarder implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Events are dropped until a listener has been added, because the dispatcher is created
      // lazily.
      if( fPropertyChangeDispatcher != null ) {
        fPropertyChangeDispatcher.dispatch( evt );
      }
    }
  }

  /**
   * Add a PropertyChangeListener to this object.
   * <p/>
   *
   * The listener is notified of property changes reported by the customizer
   * or by the bean GUI factory of the current object.
   *
   * @param  aPropertyChangeListener a PropertyChangeListener.
   **/
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    if( fPropertyChangeDispatcher == null ) {
      fPropertyChangeDispatcher = new TLcdPropertyChangeDispatcher();
    }
    fPropertyChangeDispatcher.addPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Remove a specific PropertyChangeListener to this object.
   *
   * @param  aPropertyChangeListener a PropertyChangeListener.
   **/
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener) {
    if( fPropertyChangeDispatcher != null ) {
      fPropertyChangeDispatcher.removePropertyChangeListener(aPropertyChangeListener);
    }
  }

  /**
   * Construct the menu items for the passed object.
   *
   * This method is called by the show method if the object has changed from last query.
   */
  public void setObject(Object aObject) {
    // A null object is never short-circuited here, so passing null again rebuilds the menu.
    if(currentObject != null && currentObject == aObject) {
      return;
    }
    if (customizer != null) {
      // Detach from the old customizer first, otherwise it would keep forwarding events after the
      // object changes.
      customizer.removePropertyChangeListener(propertyChangeForwarder);
    }
    removeAll();
    customizer = TLcdBeanGUIFactory.getCustomizer(aObject);
    if( customizer != null ) {
      // An object with a customizer gets one edit action instead of per-property items.
      addILcdAction(new TLcdBeanEditAction(aObject));
      customizer.addPropertyChangeListener(propertyChangeForwarder);
    } else {  
      builtAsPropertySheet(aObject);
    }
  }
 
  /**
   * Built the property sheet part of the menu.
   * <p/>
   *
   * Auto-update mode is set to true, so that change in property editors
   *  are directly reflected in the underlying object.
   **/
  protected void builtAsPropertySheet(Object aObject) {
    // the bean GUI factory is created on first use
    if (beanGUIFactory  == null) {
      // Created and wired once; later calls only switch its object, so the forwarder is never
      // registered twice.
      beanGUIFactory = new TLcdBeanGUIFactory();
      beanGUIFactory.addPropertyChangeListener( propertyChangeForwarder );
      // In the menu there is no OK button, so edits are written to the object immediately.
      beanGUIFactory.setAutoUpdateFromPropertyEditors(true);
    }
    beanGUIFactory.setObject(aObject);
    builtAsPropertySheetSFCT(aObject, beanGUIFactory, this);
  }

  /**
   * Build a property sheet menu for the passed object.
   * <p/>
   *
   * This static accessor may be used by other application.
   *
   * @param  aObject        the passed object which has to build the menu.
   * @param  factory        the passed factory.
   * @param  aMenuSCFT      the menu which will get the corresponding menu items.
   */
  public static void builtAsPropertySheetSFCT(Object aObject, TLcdBeanGUIFactory factory, Menu aMenuSCFT) {

    // Get list of property descriptors and associated editors
    PropertyEditor[] editors = factory.getPropertyEditors();
    // editors and properties are read as parallel arrays: index i of each refers to the same
    // property.
    PropertyDescriptor[] properties = factory.getPropertyDescriptors();

    // Remove menu from previous objects.
    aMenuSCFT.removeAll();

    // Start adding known editors.
    for (int index=0; index<editors.length; index++) {
      // Skip not editable properties.
      if( editors[index] == null )
        continue;

      // Use the default GUI factory to create the menu item
      MenuItem menu_item = defaultGUIFactory.createPropertyEditorMenuItem(editors[index] , properties[index], factory);
      // Items are always created by the shared default AWT factory, not by the factory passed in.
      aMenuSCFT.add(menu_item);
    }
  }
}
