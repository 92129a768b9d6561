/*
 * Introspects one Java Bean and keeps parallel arrays indexed by property descriptor: the
 * descriptor, its property editor, the editor component and a modified flag, which UI code reads
 * through the getters. inspect introspects again only when the bean's class differs from the class
 * seen last, so instances of one class reuse the same descriptors and arrays. Editors come from
 * the static resolver when one is set, otherwise from createDefaultEditor. Components come from
 * the static EditorFactory. Editor value changes reach the shared ObjectChangeListener, which can
 * call updateObjectFromEditors to write editor values back through the setters and then forwards
 * each event to this model's listeners.
 */
package com.luciad.beanedit;

import com.luciad.beaneditor.DefaultBeanGUIFactory;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An EditorModel for editing all the properties of a Java Bean.
 */
@Deprecated
public class BeanEditorModel implements EditableObject, Serializable {
  /**
   * Package-visible because ObjectChangeListener logs through it directly; both trace setters
   * replace this static field, so the change affects every instance.
   */
  static Logger sLogger = LoggerFactory.getLogger(BeanEditorModel.class.getName());
  /**
   * Shared by every model and used by createEditorComponent; setting it to null makes
   * createEditorComponent return null for all properties.
   */
  private static EditorFactory editorFactory = new DefaultBeanGUIFactory();
  /**
   * When non-null, findPropertyEditor delegates to it alone and createDefaultEditor is never
   * consulted, even if the resolver returns null.
   */
  public static PropertyEditorResolver resolver = null;
  private boolean autoUpdate = false;
  private Object bean = null;
  /**
   * Class of the bean after the last complete inspect; null forces introspection on the next
   * inspect through isClassChanged.
   */
  private Class objectClass = null;
  private boolean ready = true;
  private BeanInfo beanInfo;
  private BeanDescriptor beanDescriptor;

  private Customizer customizer;
  private String beanName = "?";
  private String displayName = beanName;

  /**
   * Index i of propertyDescriptors, propertyEditors, components and editorModified always refers
   * to the same property; filterEditableProperties compacts all four together to keep that
   * alignment.
   */
  private PropertyDescriptor[] propertyDescriptors;
  private PropertyEditor[] propertyEditors;
  private Component[] components;
  private boolean[] editorModified;
  /**
   * One listener instance is attached to every editor; inspect detaches and reattaches it around
   * setValue.
   */
  private ObjectChangeListener changeListener = new ObjectChangeListener(this);

  /**
   * Created lazily on the first addPropertyChangeListener and read directly by
   * ObjectChangeListener, so it stays null while no listener was ever added.
   */
  Vector listeners;

  public static void setClassTraceOn(boolean aTrace) {
    sLogger = LogConfig.withClassTrace(sLogger, aTrace);
  }

  public void setTraceOn(boolean aTrace) {
    sLogger = LogConfig.withInstanceTrace(sLogger, this, aTrace);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Empty arrays let filterEditableProperties and updateObjectFromEditors run zero iterations
   * instead of failing before any object is set.
   */
  public BeanEditorModel() {
    bean = null;
    objectClass = null;
    propertyDescriptors = new PropertyDescriptor[0];
    propertyEditors = new PropertyEditor[0];
    components = new Component[0];
    editorModified = new boolean[0];
  }

  /**
   * Goes through inspect with aSetValues true; a null argument returns early, so the arrays stay
   * null and getPropertyDescriptors returns null.
   */
  public BeanEditorModel(Object aObject) {
    setObject(aObject);
  }

  public static EditorFactory getEditorFactory() {
    return editorFactory;
  }

  public static void setEditorFactory(EditorFactory aEditorFactory) {
    editorFactory = aEditorFactory;
  }

  public BeanDescriptor getBeanDescriptor() {
    return beanDescriptor;
  }

  // changeSupport
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    if (listeners == null) {
      listeners = new Vector();
    }
    listeners.addElement(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    if (listeners != null) {
      listeners.removeElement(aListener);
    }
  }

  protected void firePropertyChangeEvent(PropertyChangeEvent aEvent) {
    if (listeners != null) {
      // Vector allows duplicates, so a listener added twice is called twice per event;
      // removeElement removes only its first occurrence.
      Enumeration enumeration2 = listeners.elements();
      while (enumeration2.hasMoreElements()) {
        PropertyChangeListener listener = (PropertyChangeListener) enumeration2.nextElement();
        listener.propertyChange(aEvent);
      }
    }
  }

  public boolean hasCustomizer() {
    // Calls getCustomizer, so checking also instantiates and caches the customizer as a side
    // effect.
    return (getCustomizer() != null);
  }


  /**
   * Counts the number of properties of the given object that are editable.
   * <p/>
   * A property is editabe if it passes the following criteria:
   * - is not hidden and not expert
   * - is Readable and Writable
   * - has a non-null value
   * - has a PropertyEditor that is
   * - paintable AND supports further custom editing
   * - has a Boolean value
   * - supplies tags (getTags)
   * - supplies visual Text
   */
  public static int countEditableProperties(final Object aObject) {
    // Introspects the class on its own and uses none of the instance arrays, so it works without a
    // model having inspected the object.
    PropertyDescriptor[] propertyDescriptors = null;
    Method readMethod = null;
    Method writeMethod = null;
    Class propertyType = null;
    int editableProperties = 0;

    if (aObject == null) {
      return 0;
    }
    try {
      BeanInfo beanInfo = Introspector.getBeanInfo(aObject.getClass());
      propertyDescriptors = beanInfo.getPropertyDescriptors();
    } catch (IntrospectionException e) {
      sLogger.error("Cannot introspect: " + aObject);
      return 0;
    }

    if (propertyDescriptors == null) {
      return 0;
    }

    for (int i = 0; i < propertyDescriptors.length; i++) {
      try {

        if (propertyDescriptors[i].isHidden() || propertyDescriptors[i].isExpert()) {
          continue;                       // check if we need to skip hidden and expert beans
        }
        propertyType = propertyDescriptors[i].getPropertyType();
        readMethod = propertyDescriptors[i].getReadMethod();
        writeMethod = propertyDescriptors[i].getWriteMethod();

        if (readMethod == null) {
          continue;
        }
        if (writeMethod == null) {
          continue;
        }
        Object[] args = new Object[0];
        Object value = readMethod.invoke(aObject, args);
        // A property whose getter returns null is not counted, even when its type has an editor.
        if (value == null) {
          continue;  // don't create an editor
        }

        PropertyEditor propertyEditor = findPropertyEditor(aObject, value, propertyDescriptors[i]);

        if (propertyEditor != null) {
          // The value is set first because getValue, getTags and getAsText below depend on it.
          propertyEditor.setValue(value);
          // at least one of the following must be true
          if ((propertyEditor.isPaintable() && propertyEditor.supportsCustomEditor()) ||

              // Boolean properties are shown as checkboxes and can therefore be
              // "edited" by a mouse click.
              (propertyEditor.getValue() instanceof Boolean) ||

              (propertyEditor.getTags() != null) ||

              (propertyEditor.getAsText() != null)) {
            editableProperties++;
          }
        }
      } catch (Exception ex) {
      }
    }
    return editableProperties;
  }

  /**
   * Create Customizer by Classname from beanDescriptor.
   */
  public static Customizer createCustomizer(final Object aObject) {
    // returns null if no Customizer is defined
    try {
      // Any failure in the chain returns null, including a null aObject, a descriptor without a
      // customizer class (newInstance on null), or a class that cannot be instantiated.
      return (Customizer) Introspector.getBeanInfo(aObject.getClass()).
          getBeanDescriptor().getCustomizerClass().newInstance();
    } catch (Exception ex) {
      return null;
    }

  }

  /**
   * Same lookup as createCustomizer but without instantiating; null on any exception.
   */
  public static Class getCustomizerClass2(final Object aObject) {
    try {
      return Introspector.getBeanInfo(aObject.getClass()).
          getBeanDescriptor().getCustomizerClass();
    } catch (Exception ex) {
      return null;
    }
  }

  public static String getDisplayName(Object aObject) {
    try {
      return Introspector.getBeanInfo(aObject.getClass()).
          getBeanDescriptor().getDisplayName();
    } catch (Exception ex) {
      // Falls back to toString when introspection or the descriptor lookup throws.
      return aObject.toString();
    }
  }

  public Customizer getCustomizer() {

    // A cached customizer is returned as is; reset clears it when the bean class changes, so at
    // most one is created per introspected class.
    if (customizer != null) {

    } else if (beanDescriptor != null) {

      if (beanDescriptor.getCustomizerClass() != null) try {
        // On failure the error is logged and the field stays null, so the next call tries to
        // instantiate again.
        customizer = (Customizer) (beanDescriptor.getCustomizerClass()).newInstance();
      } catch (Exception ex) {
        sLogger.error("new ClassCustomizer: " + beanDescriptor.getCustomizerClass(), ex);
      }
    }
    return customizer;
  }


  /**
   * Clears only introspection results; the editor arrays are reallocated by inspect right after it
   * calls this.
   */
  private synchronized void reset() {
    // reset all intermediate objects
    beanInfo = null;
    propertyDescriptors = null;
    beanDescriptor = null;
    customizer = null;
    beanName = "?";
    displayName = beanName;
  }

  public synchronized void setObject(final Object aObject) {
    inspect(aObject, true);
  }

  /**
   * aSetValues false still re-reads every property and rebuilds its editor slot and component, but
   * does not push the value into the editor or attach changeListener.
   */
  public synchronized void inspect(final Object aObject, boolean aSetValues) {

    // Assigned before the null check, so a null argument clears getObject while the arrays of the
    // previous bean remain in place.
    bean = aObject;
    PropertyEditor propertyEditor = null;
    Component component;

    if (sLogger.isTraceEnabled()) sLogger.trace("setObject: " + bean);
    if (bean == null) {
      sLogger.warn("setObject: object is null");
      return;
    }
    // For a bean of the same class as before, the descriptors and arrays from the earlier pass are
    // reused and only values and editors are refreshed.
    if (isClassChanged()) {
      reset();

      // introspect
      try {
        beanInfo = Introspector.getBeanInfo(bean.getClass());
        if (sLogger.isTraceEnabled()) sLogger.trace("setObject: getPropertyDescriptors");
        propertyDescriptors = beanInfo.getPropertyDescriptors();
        if (sLogger.isTraceEnabled()) sLogger.trace("setObject: getPropertyDescriptors: DONE");

        beanDescriptor = beanInfo.getBeanDescriptor();
        if (beanDescriptor != null) {
          beanName = beanDescriptor.getName();
          displayName = beanDescriptor.getDisplayName();
        } else {
          beanName = bean.toString();
          displayName = beanName;
        }
      } catch (IntrospectionException e) {
        sLogger.error("Cannot introspect: " + bean);
        // objectClass is not updated on this path, so the next inspect retries introspection;
        // propertyDescriptors stays null from reset.
        return;
      }
      // Arrays are sized to all descriptors, including hidden and expert ones that get no editor,
      // so indices match the descriptor array.
      propertyEditors = new PropertyEditor[propertyDescriptors.length];
      components = new Component[propertyDescriptors.length];
      editorModified = new boolean[propertyDescriptors.length];
    }

    // Guards against a BeanInfo whose getPropertyDescriptors returned null.
    if (propertyDescriptors == null) {
      sLogger.error("getting PropertyDescriptor failed for: " + beanName + ": " + bean);
      return;
    }

    for (int i = 0; i < propertyDescriptors.length; i++) {
      // Skipped entries keep whatever their slots already hold: null in freshly allocated arrays,
      // or the previous pass's entries when arrays are reused.
      if (propertyDescriptors[i].isHidden() || propertyDescriptors[i].isExpert()) {
        continue;             // check if we need to skip hidden and expert beans
      }

      String propertyName = propertyDescriptors[i].getDisplayName();
      Class propertyType = propertyDescriptors[i].getPropertyType();
      Method readMethod = propertyDescriptors[i].getReadMethod();
      Method writeMethod = propertyDescriptors[i].getWriteMethod();
      Object value = null;

      if (readMethod == null) {
        continue;
      }
      if (writeMethod == null) {
        continue;
      }

      // find the Editor for the respective Property Displayname
      try {
        Object[] args = new Object[0];
        try {
          value = readMethod.invoke(bean, args);
        } catch (IllegalAccessException iae1) {
          try {
            // If the getter is not accessible, both getter and setter are made accessible so the
            // later write in updateObjectFromEditors can also succeed; a SecurityException
            // rethrows the original exception, which the outer catch turns into a skipped
            // property.
            readMethod.setAccessible(true);
            writeMethod.setAccessible(true);
            value = readMethod.invoke(bean, args);
          } catch (SecurityException se) {
            sLogger.warn("setObject: Could not access method[" + readMethod + "] because of IllegalAccessException[" + iae1 + "], and could not make it accessible because of SecurityException[" + se + "]");
            throw iae1;
          }
        }

        if (value == null) {
          // Clearing both slots makes filterEditableProperties drop this property.
          propertyEditors[i] = null;
          components[i] = null;
          continue; // don't create an editor
        }
        propertyEditor = findPropertyEditor(bean, value, propertyDescriptors[i]);

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Found Editor for<" + propertyName + ">:" + propertyEditor);
        }
        editorModified[i] = false;        //editorOld+notModified.

        propertyEditors[i] = propertyEditor; // keep Editors
        if (propertyEditors[i] == null) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Editor Not found for<" + propertyName + ">");
          }
          continue;
        } else if (aSetValues) {
          // Detaching first keeps the initial setValue from reaching changeListener, which could
          // otherwise trigger auto-update writes. It also avoids registering the listener twice
          // when the same editor instance is returned again.
          propertyEditors[i].removePropertyChangeListener(changeListener);
          propertyEditors[i].setValue(value);
          propertyEditors[i].addPropertyChangeListener(changeListener);
        }
        // This model is passed as owner, so the factory's component can call back into it, for
        // example updateObjectFromEditors.
        component = createEditorComponent(propertyEditors[i], this);

        // keep views
        // non-null does not mean displayable!
        components[i] = component; // keep the editor for the property
        if (component == null && sLogger.isTraceEnabled()) {
          sLogger.trace("Skipping non-displayable property " + propertyName);
        }
      } // problems: skip this property
      catch (Exception ex) {
        // Exceptions are logged only while tracing; the property's slots keep whatever was set
        // before the failure.
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("<" + displayName + "> Skipping property< " + propertyName + ">: " + ex, this, ex);
        }
      }
    } // next i

    // Runs before objectClass is updated below, so it repeats the same comparison made at the
    // start of inspect.
    if (isClassChanged()) {
      ready = true;
    }
    // Updated only when the pass completes; each early return leaves it unchanged.
    objectClass = bean.getClass();
  }

  /**
   * Find the PropertyEditor for the given property.
   *
   * @param aParentObject       the object in which the property is that needs to be edited
   * @param aValue              the actual object value = parentObject.getX();
   * @param aPropertyDescriptor the propertyDescriptor for the property to be edited
   * @return PropertyEditor: the PropertyEditor for this property, or null if failed to find
   */
  public static PropertyEditor findPropertyEditor(Object aParentObject, Object aValue,
                                                  java.beans.PropertyDescriptor aPropertyDescriptor) {
    if (resolver != null) return resolver.findPropertyEditor(aParentObject, aValue, aPropertyDescriptor);

    return createDefaultEditor(aParentObject, aValue, aPropertyDescriptor);
  }

  private static PropertyEditor createDefaultEditor(Object aParentObject, Object aValue, PropertyDescriptor aPropertyDescriptor) {
    PropertyEditor propertyEditor = null;

    // Hidden properties never get a default editor.
    if (aPropertyDescriptor.isHidden()) {
      return propertyEditor;
    }
    try {
      // A descriptor without an editor class makes newInstance throw, which selects the type-based
      // fallback; for example, an int property maps to IntegerEditor and a Color property to
      // ColorEditor.
      propertyEditor = (PropertyEditor) aPropertyDescriptor.getPropertyEditorClass().newInstance();
    } catch (Exception ex) {
      // no editor class in the descriptor: choose one by property type
      if (aPropertyDescriptor.getPropertyType() == double.class) {
        propertyEditor = new DoubleEditor();
      } else if (aPropertyDescriptor.getPropertyType() == Double.class) {
        propertyEditor = new DoubleEditor();
      } else if (aPropertyDescriptor.getPropertyType() == int.class) {
        propertyEditor = new IntegerEditor();
      } else if (aPropertyDescriptor.getPropertyType() == Integer.class) {
        propertyEditor = new IntegerEditor();
      } else if (aPropertyDescriptor.getPropertyType() == float.class) {
        propertyEditor = new FloatEditor();
      } else if (aPropertyDescriptor.getPropertyType() == Float.class) {
        propertyEditor = new FloatEditor();
      } else if (aPropertyDescriptor.getPropertyType() == long.class) {
        propertyEditor = new LongEditor();
      } else if (aPropertyDescriptor.getPropertyType() == Long.class) {
        propertyEditor = new LongEditor();
      } else if (aPropertyDescriptor.getPropertyType() == byte.class) {
        propertyEditor = new ByteEditor();
      } else if (aPropertyDescriptor.getPropertyType() == Byte.class) {
        propertyEditor = new ByteEditor();
      } else if (aPropertyDescriptor.getPropertyType() == short.class) {
        propertyEditor = new ShortEditor();
      } else if (aPropertyDescriptor.getPropertyType() == Short.class) {
        propertyEditor = new ShortEditor();
      } else if (aPropertyDescriptor.getPropertyType() == String.class) {
        propertyEditor = new TextPropertyEditor();
      } else if (aPropertyDescriptor.getPropertyType() == Color.class) {
        propertyEditor = new ColorEditor();
      }

      if (propertyEditor == null) {
        try {
          // Only when no type above matched: first the declared property type is looked up, then
          // the runtime class of the value, so a property declared as Object can still get an
          // editor from its actual value.
          propertyEditor = PropertyEditorManager.findEditor(aPropertyDescriptor.getPropertyType());
        } catch (Exception pe) {
          // ignore exceptions here
        }
      }

      if (propertyEditor == null) {
        try {
          // A null aValue throws here, the exception is swallowed and the result stays null.
          propertyEditor = PropertyEditorManager.findEditor(aValue.getClass());
        } catch (Exception pe) {
          // ignore exceptions here
        }
      }
    }
    return propertyEditor;
  }

  /**
   * Find the PropertyEditor for a given propertyName (same as property.getDisplayName).
   */
  public static PropertyEditor findPropertyEditorByName(Object aBean, String aPropertyDisplayName) {

    PropertyEditor propertyEditor = null;
    PropertyDescriptor propertyDescriptor = null;
    PropertyDescriptor[] propertyDescriptors;

    try {
      BeanInfo beanInfo = Introspector.getBeanInfo(aBean.getClass());
      propertyDescriptors = beanInfo.getPropertyDescriptors();

      for (int i = 0; i < propertyDescriptors.length; i++) {
        // The match is case-insensitive on the display name, and the first matching descriptor
        // wins.
        if ((propertyDescriptors[i] != null) && (aPropertyDisplayName.equalsIgnoreCase(propertyDescriptors[i].getDisplayName()))) {
          propertyDescriptor = propertyDescriptors[i];
          break;
        }
      }
      if (propertyDescriptor == null) {
        return null;
      }

      Object value = null;
      try {
        // A missing getter or a failing invoke is logged, and the method then returns whatever
        // editor was found so far, which is null if the failure came before the lookup.
        value = propertyDescriptor.getReadMethod().invoke(aBean);
        propertyEditor = findPropertyEditor(aBean, value, propertyDescriptor);

        if (propertyEditor != null) {
          propertyEditor.setValue(value);
        }
      } catch (Exception ex) {
        sLogger.error("findPropertyEditor: getting value for property[" + aPropertyDisplayName + "] bean:" + aBean);
      }
    }
    catch (Exception ex) {
      sLogger.error("findPropertyEditor: " + ex);
    }

    return propertyEditor;
  }

  public static Component createEditorComponent(PropertyEditor aPropertyEditor, EditableObject aOwner) {
    if (getEditorFactory() != null) {
      // Reads the static factory, so a replacement set with setEditorFactory applies to all later
      // components.
      return getEditorFactory().createComponent(aPropertyEditor, aOwner);
    }
    return null;
  }

  /**
   * Remove all properties that have no corresponding editor.
   * ie: unsupported properties
   */
  public void filterEditableProperties() {
    PropertyDescriptor[] descriptors;
    PropertyEditor[] editors;
    Component[] components2;
    boolean[] edMod;

    int count = 0;
    // Two passes: this one counts the entries whose descriptor, editor and component are all
    // non-null, and the next copies them. For example, 5 descriptors with 2 hidden and 1 null
    // value leave 2 entries. Requires the arrays to be non-null.
    for (int i = 0; i < propertyDescriptors.length; i++) {
      if ((propertyDescriptors[i] != null) &&
          (propertyEditors[i] != null) &&
          (components[i] != null)) {
        count++;
      }
    }

    // collect only valid properties into new lists
    descriptors = new PropertyDescriptor[count];
    editors = new PropertyEditor[count];
    components2 = new Component[count];
    edMod = new boolean[count];
    count = 0;

    for (int i = 0; i < propertyDescriptors.length; i++) {
      if ((propertyDescriptors[i] != null) &&
          (propertyEditors[i] != null) &&
          (components[i] != null)) {
        descriptors[count] = propertyDescriptors[i];
        editors[count] = propertyEditors[i];
        components2[count] = components[i];
        // Modified flags are reset rather than copied.
        edMod[count] = false;
        count++;
      }
    }

    // After filtering, indices no longer match BeanInfo's descriptors; a later inspect of the same
    // class iterates these shorter arrays.
    propertyDescriptors = descriptors;
    propertyEditors = editors;
    components = components2;
    editorModified = edMod;

    if (sLogger.isTraceEnabled()) sLogger.trace("Filtered properties: " + propertyEditors.length);
  }

  /**
   * Updates the Java Bean with the current Values from the PropertyEditors.
   * <br>Only properties whose current value is not the editor's value are written.
   */
  public void updateObjectFromEditors() {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("updateObjectFromPropertyEditors:");
    }
    // Indexes propertyDescriptors with the editor index, relying on both arrays having the same
    // length.
    for (int i = 0; i < propertyEditors.length; i++) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Update property: " + propertyDescriptors[i] + " with editor: " + propertyEditors[i]);
      }
      PropertyDescriptor propertyDesc = propertyDescriptors[i];
      int errors = 0;

      if (propertyEditors[i] != null) {
        Object propertyModification = propertyEditors[i].getValue();
        Method writeMethod = propertyDesc.getWriteMethod();
        Method getMethod = propertyDesc.getReadMethod();

        try {
          Object ovr = getMethod.invoke(getObject(), new Object[0]);
          // This is a reference comparison, not equals, so an editor holding an equal but distinct
          // object still causes the setter to be called.
          boolean overwrite = (ovr != propertyModification);
          if (overwrite) {
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("  [" + propertyDescriptors[i].getDisplayName() + "]");
            }
            Object[] args = new Object[1];
            args[0] = propertyModification;
            // Exceptions from the getter or setter are swallowed, so a failed write leaves that
            // property unchanged and the loop continues with the next one.
            writeMethod.invoke(getObject(), args);
          }
        } catch (Exception ex) {
        }
      }
    }
  }

  public boolean isReady() {
    return ready;
  }

  private boolean isClassChanged() {
    final boolean changed;
    if (objectClass != null) {
      // Requires bean to be non-null; a null objectClass means nothing has been inspected yet and
      // always counts as changed.
      changed = !(objectClass.equals(bean.getClass()));
    } else {
      changed = true;
    }
    return changed;
  }

  public Object getObject() {
    return bean;
  }

  /**
   * Returns the internal array itself, so callers see later changes from inspect and
   * filterEditableProperties.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    return propertyDescriptors;
  }

  public PropertyEditor[] getPropertyEditors() {
    return propertyEditors;
  }

  public Component[] getComponents() {
    return components;
  }

  public void setAutoUpdate(final boolean aAutoUpdate) {
    autoUpdate = aAutoUpdate;
  }

  public boolean isAutoUpdate() {
    return autoUpdate;
  }

}
