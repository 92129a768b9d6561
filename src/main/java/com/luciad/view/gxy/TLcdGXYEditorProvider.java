package com.luciad.view.gxy;

import com.luciad.beans.TLcdPropertyChangeDispatcher;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.ILcdAssoc;
import com.luciad.util.ILcdAssocSet;
import com.luciad.util.TLcdAssoc;
import com.luciad.util.TLcdAssocList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <p>This provider implementation allows you to register and deregister
 * <code>ILcdGXYEditor</code> objects for domain object classes.
 * You can then request the <code>ILcdGXYEditor</code> object for a
 * given domain object by:
 * <pre>
 * TLcdGXYEditorProvider gxy_edit_provider = ... get or create ...;
 * ILcdGXYEditor editor = gxy_edit_provider.getGXYEditor( domobj );
 * </pre>
 *
 * <p>The <code>registerGXYEditorForClass</code> methods do not check
 * for duplicates.
 *
 * <p>When an editor is requested, the registered classes are checked in
 * registration order and the editor of the first class of which the
 * domain object is an instance is returned. Interface and superclass
 * hierarchies are not searched in any other way.
 */
public class TLcdGXYEditorProvider implements ILcdGXYEditorProvider {

  /**
   * The logger is static, so the tracing setters below replace it for every instance of this
   * class, not just the one they are called on.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYEditorProvider.class.getName());

  /**
   * Turns class-level tracing on or off.
   *
   * @param aClassTraceOn class-level tracing
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Turns instance-level tracing on or off.
   *
   * @param aTraceOn instance-level tracing
   */
  public void setTraceOn(boolean aTraceOn) {
    // Although per-instance in name, this reassigns the shared static logger.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether tracing is turned on for this instance.
   *
   * @return whether tracing is turned on for this instance
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Entries are kept in registration order; lookup returns the first matching class, so an earlier
   * broad class hides any later, narrower one.
   */
  ILcdAssocSet editorAssocSet = new TLcdAssocList();

  TLcdPropertyChangeDispatcher fPropertyChangeDispatcher;

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // The dispatcher is created lazily, so a provider without listeners skips building and
    // dispatching events.
    if (fPropertyChangeDispatcher == null) {
      fPropertyChangeDispatcher = new TLcdPropertyChangeDispatcher();
    }
    fPropertyChangeDispatcher.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    if (fPropertyChangeDispatcher != null) {
      fPropertyChangeDispatcher.removePropertyChangeListener(aPropertyChangeListener);
    }
  }

  /**
   * Returns a list of {@link ILcdGXYEditor}'s registered to this provider.
   * @return A list of gxy editors.
   */
  public ILcdGXYEditor[] getGXYEditors() {
    // Locks on the association set while copying the values out, so the returned array has one
    // editor per registration, duplicates included.
    synchronized (editorAssocSet) {
      ILcdAssoc[] assoc_list = editorAssocSet.getAssocs();
      ILcdGXYEditor[] gxy_editors = new ILcdGXYEditor[assoc_list.length];
      for (int i = 0; i < assoc_list.length; i++) {
        gxy_editors[i] = (ILcdGXYEditor) assoc_list[i].getValue();
      }
      return gxy_editors;
    }
  }

  /**
   * Constructs this provider.
   */
  public TLcdGXYEditorProvider() {
  }

  /**
   * Registers a particular ILcdGXYEditor with this provider for a
   * given domain object class. Requests for an ILcdGXYEditor
   * can retrieve the ILcdGXYEditor registered through this method when
   * also calling with an instance of the given domain object class.
   */
  public void registerGXYEditorForClass(Class aDataClass, ILcdGXYEditor aGXYEditor) {
    editorAssocSet.add(new TLcdAssoc(aDataClass, aGXYEditor));
    // The event carries no property name or values; listeners only learn that the registrations
    // changed.
    PropertyChangeEvent pce = new PropertyChangeEvent(this, null, null, null);
    if (fPropertyChangeDispatcher != null) {
      fPropertyChangeDispatcher.dispatch(pce);
    }
  }

  /**
   * Registers a particular ILcdGXYEditor with this provider for a
   * given domain object class name. Requests for an ILcdGXYEditor
   * can retrieve the ILcdGXYEditor registered through this method when
   * also calling with an instance of the given domain object class.
   */
  public void registerGXYEditorForClassName(String aDataClassName, ILcdGXYEditor aGXYEditor) {
    try {
      // Class.forName uses the caller's class loader; a name it cannot resolve is logged and
      // nothing is registered or dispatched.
      Class data_class = Class.forName(aDataClassName);
      registerGXYEditorForClass(data_class, aGXYEditor);
    } catch (ClassNotFoundException cfe) {
      sLogger.error("Registering ILcdGXYEditor for class <"
                    + aDataClassName + ">: " + cfe);
    }
  }

  /**
   * Removes all of the gxyEditors registered to this provider.
   */
  public void deregisterAllGXYEditors() {
    // Unlike registration, this dispatches no property change event.
    editorAssocSet.removeAll();
  }

  /**
   * Returns the ILcdGXYEditor registered for the first class of which
   * the given domain object is an instance, or null if there is none.
   * The object is passed to the editor by setting the object to the editor.
   */
  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    ILcdGXYEditor editor = null;
    // Without a lock, this iterates a snapshot array taken from the set.
    ILcdAssoc[] assoc_list = editorAssocSet.getAssocs();
    for (int i = 0; i < assoc_list.length; i++) {
      // isInstance is false for a null object, so getGXYEditor(null) always returns null.
      if (((Class) assoc_list[i].getKey()).isInstance(aObject)) {
        editor = (ILcdGXYEditor) assoc_list[i].getValue();
        break;
      }
    }

    //Set the object to the gxyeditor.
    if (editor != null) {
      // The shared editor instance is retargeted, so two callers requesting editors alternately
      // see the last object set.
      editor.setObject(aObject);
    }
    return editor;
  }

  /**
   * The clone shares the same association set, so registrations made through either provider are
   * visible in both; its listeners start empty.
   */
  @Override
  public Object clone() {
    try {
      TLcdGXYEditorProvider clone = (TLcdGXYEditorProvider) super.clone();
      clone.fPropertyChangeDispatcher = null;
      clone.editorAssocSet = editorAssocSet;
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object.", e);
    }
  }

  /**
   * Returns a deep copy of this object. It not only clones the provider and the associations between the object and its editor,
   * but also their respective editors.
   *
   * @return Returns a deep copy of this object.
   * @throws java.lang.CloneNotSupportedException If an exception occurred while cloning this object or one of the associated editors.
   */
  public TLcdGXYEditorProvider deepClone() throws CloneNotSupportedException {
    // The fresh provider has no listeners, so the registrations below dispatch no events.
    TLcdGXYEditorProvider clone = new TLcdGXYEditorProvider();

    // Replicate the original associations in the new provider
    ILcdAssoc[] assocs = editorAssocSet.getAssocs();
    for (int i = 0; i < assocs.length; i++) {
      ILcdAssoc assoc = assocs[i];
      Class key = (Class) assoc.getKey();
      // Each editor is cloned separately; if the same editor was registered for two classes, the
      // copy gets two independent editors.
      ILcdGXYEditor value = (ILcdGXYEditor) ((ILcdGXYEditor) assoc.getValue()).clone();
      clone.registerGXYEditorForClass(key, value);
    }

    return clone;
  }
}
