package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.beanedit.ChangeSupport;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.ArrayAssociationList;
import com.luciad.util.Association;
import com.luciad.util.AssociationList;
import com.luciad.util.MutableAssociation;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <code>GXYEditorRegistry</code> is an implementation of the
 * <code>GXYEditorProvider</code> interface. It contains
 * associations between classes and GXYEditors. When asked for an editor
 * for an object, it returns the first registered editor whose class the
 * object is an instance of.
 */
public class GXYEditorRegistry implements GXYEditorProvider {
  /**
   * Static and shared by all registries; setTraceOn on any instance replaces it for every
   * instance.
   */
  private static Logger sLogger = LoggerFactory.getLogger(GXYEditorRegistry.class.getName());
  /**
   * Kept in registration order, which decides which editor getGXYEditor returns first.
   */
  AssociationList editors = new ArrayAssociationList();
  ChangeSupport changeSupport;

  public static void setClassTraceOn(boolean b) {
    sLogger = LogConfig.withClassTrace(sLogger, b);
  }

  public void setTraceOn(boolean b) {
    sLogger = LogConfig.withInstanceTrace(sLogger, this, b);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Adds a property change listener to this registry.
   *
   * @param pcl the property change listener
   */
  public void addPropertyChangeListener(PropertyChangeListener pcl) {
    // Change support is created lazily, so registries without listeners never fire events.
    if (changeSupport == null) {
      changeSupport = new ChangeSupport();
    }
    changeSupport.addPropertyChangeListener(pcl);
  }

  /**
   * Removes a property change listener from this registry.
   *
   * @param pcl the property change listener to remove
   */
  public void removePropertyChangeListener(PropertyChangeListener pcl) {
    if (changeSupport != null)
      changeSupport.removePropertyChangeListener(pcl);
  }

  /** Obtains an array containing all registered GXYEditors.
   * @return an array containing all registered GXYEditors
   */
  public ILcdGXYEditor[] getEditors() {
    // Locks on the list while copying; other methods here read and change it without that lock.
    synchronized (editors){
      Association[] atemp = editors.getAssociations();
      ILcdGXYEditor[] result = new ILcdGXYEditor[atemp.length];
      for (int i = 0; i < atemp.length; i++)
        result[i] = (ILcdGXYEditor) atemp[i].getValue();
      return result;
    }
  }

  /**
   * Registers an editor for a specific class. This editor can
   * be selected for all objects which are instances of the specified
   * class. But it will not be selected for superclasses of the
   * specified class.
   * @param clazz the Class to register a GXYEditor for
   * @param editor the GXYEditor to register for specified Class
   * @see #register(String,GXYEditor)
   */
  public void register(Class clazz, ILcdGXYEditor editor) {
    editors.add(new MutableAssociation(clazz, editor));
    // The event carries no property name or values; listeners only learn that the registry
    // changed.
    PropertyChangeEvent pce = new PropertyChangeEvent(this, null, null, null);
    if (changeSupport != null)
      changeSupport.firePropertyChange(pce);
  }

  /**
   * Registers an editor for the class with the given name. Logs an error
   * if the class cannot be found.
   * @param className the name of the Class to register a GXYEditor for
   * @param editor the GXYEditor to register for specified Class
   * @see #register(Class,GXYEditor)
   */
  public void register(String className, ILcdGXYEditor editor) {
    try {
      // A missing class is only logged, so nothing is registered and callers get no exception.
      register(Class.forName(className), editor);
    } catch (ClassNotFoundException e) {
      sLogger.error("Registering ILcdGXYEditor for class <" + className + ">: " + e);
    }

  }

  /** Removes all registered editors.
   */
  public void clear() {
    // Fires no property change, unlike register.
    editors.removeAll();
  }

  /**
   * Returns an editor for an object: the first editor, in registration
   * order, that was registered for a class the object is an instance of.
   * The object is set on the returned editor.
   * @param object the object to return an editor for
   * @return an editor for the specified object, or null if none is registered
   * @see #register(String,GXYEditor)
   */
  public ILcdGXYEditor getGXYEditor(Object object) {
    ILcdGXYEditor result = null;
    Association[] temp = editors.getAssociations();
    for (int i = 0; i < temp.length; i++) {
      // First match wins, so an editor for a superclass registered earlier hides a later subclass
      // editor. A null object matches no class.
      if (((Class) temp[i].getKey()).isInstance(object)) {
        result = (ILcdGXYEditor) temp[i].getValue();
        break;
      }
    }
    // The found editor is shared and receives the object, so two lookups in a row leave it set on
    // the second object.
    if (result != null)
      result.setObject(object);
    return result;
  }

  /**
   * Returns a shallow clone of this registry. The returned clone shares
   * the registered associations with the original instance.
   * Property change listeners attached to this object are not
   * carried over to the clone.
   * @return a clone of this object
   */
  public Object clone() {
    try {
      GXYEditorRegistry r = (GXYEditorRegistry) super.clone();
      // Listeners are dropped so events on the clone do not reach the original's listeners.
      r.changeSupport = null;
      // The association list is shared: registering on either instance also changes the other.
      r.editors = this.editors;
      return r;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object.", e);
    }
  }

  /**
   * Returns a full clone of the GXY editors. The returned clone uses
   * a full copy of the GXY editors. Changes only apply to the clone.
   * Also, any property change listener attached to the cloned
   * object will be discarded in the clone.
   * @return a clone of this object
   * @throws CloneNotSupportedException if any of the registered GXY editors cannot be cloned
   */
  public GXYEditorRegistry copy() throws CloneNotSupportedException{
    GXYEditorRegistry clone = new GXYEditorRegistry();
    Association[] temp = this.editors.getAssociations();
    for (int i = 0; i < temp.length; i++) {
      Association association = temp[i];
      // Each editor is cloned so the copy and the original can be set to different objects
      // independently.
      clone.register((Class) association.getKey(), (ILcdGXYEditor)((ILcdGXYEditor) association.getValue()).clone());
    }
    return clone;
  }
}
