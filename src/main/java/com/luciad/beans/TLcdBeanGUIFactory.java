package com.luciad.beans;

import com.luciad.beans.swing.TLcdBeanGUIFactorySW;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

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
 * Utility class to create Java GUI components out of a Java object.
 *
 * By default the shared bean GUI factory (see {@link #setSharedBeanGUIFactory}) is a
 * <code>TLcdBeanGUIFactorySW</code>. The components for the properties are created by
 * {@link #createPropertyEditorComponent}, which delegates to the shared bean GUI factory.
 *
 *
 * @see com.luciad.beans.swing.TLcdBeanGUIFactorySW
 *
 */
public class TLcdBeanGUIFactory
    implements ILcdBeanEditor, Serializable {

  /**
   * The logger is static, so the trace switches below replace it for every instance of this class,
   * not only for the caller.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdBeanGUIFactory.class.getName());

  /**
   * Switch the trace on for the class methods.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Switch the trace on for the instance.
   */
  public void setTraceOn(boolean aTraceOn) {
    // Although this is an instance method, it reassigns the static logger, so the wrapped logger
    // is shared with all other factories.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * @return true when the trace is enabled, else false.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Every factory uses this one instance. Setting it to null makes createPropertyEditorComponent
   * return null, so no property gets a component and filterNonValidPropertyEditors drops them all.
   */
  private static ILcdBeanGUIFactory sharedBeanGUIFactory = new TLcdBeanGUIFactorySW();

  // Indicates if the properties should automatically be updated from the property editors.
  private boolean autoUpdateProperties = false;

  // Bean state
  private Object bean = null;
  /**
   * setObject compares this with the class of each new bean. The costly introspection and the
   * array allocation happen only when the class differs.
   */
  private Class objectClass = null;  // to detect new object
  private boolean newObjectClass = true;
  private BeanInfo beanInfo;
  private BeanDescriptor beanDescriptor;
  private Customizer customizer;
  private String beanName = "?";
  private String beanDisplayName = beanName;

  // Property state
  private PropertyDescriptor[] propertyDescriptors;
  private PropertyEditor[] propertyEditors;
  private Component [] propertyComponents;
  private boolean[] propertyChanged;
  /**
   * One listener instance is kept so setObject can remove it before filling an editor and add it
   * again afterwards, leaving at most one registration per editor.
   */
  private EditorChangeListener editorChangeListener = new EditorChangeListener();

  /**
   * When non-null, this finder replaces the built-in editor lookup for every factory and for the
   * static helpers.
   */
  public static ILcdPropertyEditorFinder defaultPropertyEditorFinder;

  /**
   * Empty arrays let the getters, updateObjectFromPropertyEditors and
   * filterNonValidPropertyEditors run before any bean is set.
   */
  public TLcdBeanGUIFactory() {
    bean = null;
    objectClass = null;
    propertyDescriptors = new PropertyDescriptor[0];
    propertyEditors = new PropertyEditor[0];
    propertyComponents = new Component[0];
    propertyChanged = new boolean[0];
  }

  /**
   * Here the arrays stay null until setObject succeeds; a null object or failed introspection
   * leaves them unset.
   */
  public TLcdBeanGUIFactory(Object aObject) {
    setObject(aObject);
  }

  /**
   * Static method to retrieve the actual component factory, which will be used to
   * create property components.
   */
  public static ILcdBeanGUIFactory getSharedBeanGUIFactory() {
    return sharedBeanGUIFactory;
  }

  /**
   * Static method to set the shared bean GUI factory, which is used by
   * {@link #createPropertyEditorComponent(PropertyEditor, ILcdBeanEditor)} to create the property components.
   * @param aBeanGUIFactory New GUI factory.
   */
  public static void setSharedBeanGUIFactory(ILcdBeanGUIFactory aBeanGUIFactory) {
    sharedBeanGUIFactory = aBeanGUIFactory;
  }

  public BeanDescriptor getBeanDescriptor() {
    return beanDescriptor;
  }

  // property change listener list
  private Vector propertyChangeListeners;

  /**
   * The list is created lazily, and duplicates are allowed, so a listener added twice is notified
   * twice.
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    if (propertyChangeListeners == null) {
      propertyChangeListeners = new Vector();
    }
    propertyChangeListeners.addElement(aPropertyChangeListener);
  }

  /**
   * Only the first matching registration is removed.
   */
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    if (propertyChangeListeners != null) {
      propertyChangeListeners.removeElement(aPropertyChangeListener);
    }
  }

  protected void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
    if (propertyChangeListeners != null) {
      for (Enumeration e = propertyChangeListeners.elements(); e.hasMoreElements(); ) {
        PropertyChangeListener listener = (PropertyChangeListener) e.nextElement();
        listener.propertyChange(aPropertyChangeEvent);
      }
    }
  }

  /**
   * Checks whether the current Bean has a customizer.
   * @return true when the bean has a customizer, else false.
   */
  public boolean hasCustomizer() {
    return (getCustomizer() != null);
  }

  /**
   * Static method, retrieves number of available properties for a bean. It iterates over
   * all JavaBeans properties and checks if a PropertyEditor is available. When no PropertyEditor exist,
   * the property will not be added, this is a constraint which we imposed to ensure a nice GUI.
   * @param aBean bean to query
   * @return int available property editors (and their corresponding property's).
   */
  public static int numberOfProperties(Object aBean) {
    // Applies the same filters as setObject plus a displayability check on the editor. Getters are
    // invoked, so their side effects run while counting.
    BeanInfo bean_info;
    PropertyDescriptor[] descriptors;
    PropertyEditor editor = null;
    int count = 0;

    if (aBean == null) {
      return 0;
    }

    try {
      bean_info = Introspector.getBeanInfo(aBean.getClass());
      descriptors = bean_info.getPropertyDescriptors();
    } catch (IntrospectionException ex) {
      sLogger.error("Cannot introspect: " + aBean);
      return 0;
    }

    if (descriptors == null) {
      return 0;
    }
    // loop over all available properties -------------------------------------
    for (int i = 0; i < descriptors.length; i++) {
      try {
        // Hidden and expert properties are never counted, nor are read-only or write-only ones.
        if (descriptors[i].isHidden() || descriptors[i].isExpert()) {
          continue;
        }

        descriptors[i].getPropertyType();
        Method getter = descriptors[i].getReadMethod();
        Method setter = descriptors[i].getWriteMethod();

        if (getter == null || setter == null) {
          continue;
        }

        Object[] args = new Object[0];
        Object value = getter.invoke(aBean, args);

        // A null current value is skipped because the editor lookup may depend on the value's
        // class.
        if (value == null) {
          continue;
        }

        editor = findPropertyEditor(aBean, value, descriptors[i]);

        if (editor == null) {
          continue;
        }
        editor.setValue(value);

        // A property counts if its editor is paintable with a custom editor, holds a Boolean,
        // offers tags or gives non-null text. An editor failing all four is left out.
        if (!(editor.isPaintable() && editor.supportsCustomEditor()) &&
            (editor.getValue() instanceof Boolean == false) &&
            // Make an exception for boolean editors
            (editor.getTags() == null) &&
            (editor.getAsText() == null)) {
          continue;
        }

        // the property is valid, increase counter
        count++;
      } catch (Exception e) {
      }
    }
    return count;
  }

  /**
   * Builds a new customizer on every call. Any failure, including a null bean or no customizer
   * class, yields null.
   */
  public static Customizer getCustomizer(Object aBean) {
    try {
      BeanInfo bean_info = Introspector.getBeanInfo(aBean.getClass());
      BeanDescriptor bean_descriptor = bean_info.getBeanDescriptor();

      return (Customizer) bean_descriptor.getCustomizerClass().newInstance();
    } catch (Exception e) {
    }
    return null;
  }

  public static Class getClassCustomizer(Object aBean) {
    try {
      BeanInfo bean_info = Introspector.getBeanInfo(aBean.getClass());
      BeanDescriptor bean_descriptor = bean_info.getBeanDescriptor();

      return bean_descriptor.getCustomizerClass();
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Return a display name suitable for presentation to a user.
   * @param aBean The bean.
   * @return display name
   */
  public static String getDisplayName(Object aBean) {
    // If introspection fails, the bean's toString() is used instead.
    try {
      BeanInfo bean_info = Introspector.getBeanInfo(aBean.getClass());
      BeanDescriptor bean_descriptor = bean_info.getBeanDescriptor();
      String display_name = bean_descriptor.getDisplayName();

      return display_name;
    } catch (Exception e) {
      return aBean.toString();
    }
  }

  /**
   * Returns the customizer of the current bean, created from the customizer class of its
   * bean descriptor.
   * @return the customizer, or null if there is none
   */
  public Customizer getCustomizer() {
    // The first customizer created is cached. A failed instantiation leaves the field null, so the
    // next call tries again.
    if ((customizer == null) && (beanDescriptor != null) && (beanDescriptor.getCustomizerClass() != null)) {
      try {
        customizer = (Customizer) beanDescriptor.getCustomizerClass().newInstance();
      } catch (Exception ex) {
        sLogger.error("new ClassCustomizer: " + beanDescriptor.getCustomizerClass(), ex);
      }
    }
    return customizer;
  }

  /**
   * Clears the bean state. (bean info, property descriptors, bean descriptor and customizer)
   */
  private synchronized void clearState() {
    // The per-property arrays are not touched here; setObject reallocates them right after.
    beanInfo = null;
    propertyDescriptors = null;
    beanDescriptor = null;
    customizer = null;

    beanName = "?";
    beanDisplayName = beanName;

  }

  /**
   *  Set an object to query, the object is synchronized
   * @param aObject object (JavaBean) to query. (aObject != null)
   */
  @Override
  public synchronized void setObject(Object aObject) {
    setObject( aObject, true );
  }
  /**
   * If withSetValues (true) then aObject must be synchronized,
   */
  public synchronized void setObject(Object aObject, boolean withSetValues) {
    PropertyEditor editor = null;

    // The bean is assigned before the null check. After a null call getObject returns null while
    // the previous bean's arrays remain.
    bean = aObject;

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("setObject: " + aObject);
    }

    if (bean == null) {
      sLogger.warn("setObject: object is null");
      return;
    }

    // Clear previous bean information, when new object class is detected.
    if (isObjectClassChanged()) {
      // clear old state
      clearState();
      // retrieve bean information
      try {
        // If introspection fails the method returns early without updating objectClass, so the
        // next call introspects again.
        beanInfo = Introspector.getBeanInfo(bean.getClass());

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("setObject: getPropertyDescriptors");
        }
        propertyDescriptors = beanInfo.getPropertyDescriptors();

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("setObject: getPropertyDescriptors: DONE");
        }
        // Try to retrieve a BeanDescriptor if present, otherwise use object.toString() to retrieve object name(s).
        beanDescriptor = beanInfo.getBeanDescriptor();
        if (beanDescriptor != null) {
          beanName = beanDescriptor.getName();
          beanDisplayName = beanDescriptor.getDisplayName();
        }
        else {
          // Without a bean descriptor, the object's toString() serves as both name and display
          // name.
          beanName = aObject.toString();
          beanDisplayName = beanName;
        }
      } catch (IntrospectionException ex) {
        sLogger.error("Cannot introspect: " + aObject);
        return;
      }

      // All four arrays use the descriptor index, so slot i refers to the same property
      // everywhere. Skipped properties leave null slots for filterNonValidPropertyEditors to
      // remove.
      propertyEditors = new PropertyEditor[propertyDescriptors.length];
      propertyComponents = new Component [propertyDescriptors.length];
      propertyChanged = new boolean[propertyDescriptors.length];
    }

    // loop over all available properties -------------------------------------
    if (propertyDescriptors == null) {
      sLogger.error("getting PropertyDescriptor failed for: " + beanName + ": " + aObject);
      return;
    }
    for (int i = 0; i < propertyDescriptors.length; i++) {
      if (propertyDescriptors[i].isHidden() || propertyDescriptors[i].isExpert()) {
        continue;
      }

      String name = propertyDescriptors[i].getDisplayName();
      propertyDescriptors[i].getPropertyType();
      Method getter = propertyDescriptors[i].getReadMethod();
      Method setter = propertyDescriptors[i].getWriteMethod();

      try {

        // Read-only and write-only properties get no editor, since edits could not be written
        // back.
        if (getter == null || setter == null) {
          continue;
        }

        Object[] args = new Object[0];
        Object value = null;
        try {
          value = getter.invoke(bean, args);
        }
        catch (IllegalAccessException illegal_access) {
          // An inaccessible getter is retried after making both getter and setter accessible. If
          // that is refused, the original exception is rethrown and the outer catch skips the
          // property.
          try {
            getter.setAccessible(true);
            setter.setAccessible(true);
            value = getter.invoke(bean, args);
          } catch (SecurityException security) {
            sLogger.warn("setObject: Could not access method[" + getter + "] because of IllegalAccessException[" + illegal_access + "], and could not make it accessible because of SecurityException[" + security + "]");
            throw illegal_access;
          }
        }

        // A null value leaves the property without an editor or component in this pass.
        if (value != null) {
          editor = findPropertyEditor(aObject, value, propertyDescriptors[i]);
          if( sLogger.isTraceEnabled() ){
            sLogger.trace("Found Editor for<"+name+">:"+editor );
          }

          propertyChanged[i] = false;
          propertyEditors[i] = editor;

          if (propertyEditors[i] == null) {
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("Editor Not found for<" + name + ">");
            }
          }
          else {
            if( withSetValues ){
              // Detaching first keeps the editor's change event from this initial setValue from
              // reaching editorChangeListener, which could write back to the bean and notify
              // listeners. With withSetValues false, the editor neither gets the value nor is
              // observed.
              propertyEditors[i].removePropertyChangeListener(editorChangeListener);
              propertyEditors[i].setValue(value);
              propertyEditors[i].addPropertyChangeListener(editorChangeListener);
            }

            // Here the component for the property should be made
            propertyComponents[i] = createPropertyEditorComponent(propertyEditors[i], this);
            if (propertyComponents[i] == null) {
              if (sLogger.isTraceEnabled()) {
                sLogger.trace("Skipping non-displayable property " + name);
              }
            }
          }
        }
        else {
          propertyEditors[i] = null;
          propertyComponents[i] = null;
        }
      }
      catch (Exception ex) {
        // Failures are logged only while tracing is enabled; otherwise the property is skipped
        // silently.
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("<" + beanDisplayName + "> Skipping property< " + name + ">: " + ex, this, ex);
        }
      }
    }
    // loop over all available properties -------------------------------------
    newObjectClass = isObjectClassChanged();
    objectClass = bean.getClass();
  } // Method: setObject( Object aObject )

  public static PropertyEditor findPropertyEditor(Object aObject, Object aPropertyValue, PropertyDescriptor aPropertyDescriptor) {

    if (defaultPropertyEditorFinder != null) {
      return defaultPropertyEditorFinder.findPropertyEditor(aObject, aPropertyValue, aPropertyDescriptor);
    }
    else {
      return createDefaultPropertyEditor(aObject, aPropertyValue, aPropertyDescriptor);
    }
  }

  /**
   * Lookup order: the descriptor's own editor class, then built-in editors for numeric types,
   * String and Color, then PropertyEditorManager by declared type, then by the value's runtime
   * class. Primitives and their wrappers share one editor.
   */
  private static PropertyEditor createDefaultPropertyEditor(Object aObject, Object aPropertyValue, PropertyDescriptor aPropertyDescriptor) {
    PropertyEditor property_editor = null;

    if (aPropertyDescriptor.isHidden()) {
      return property_editor;
    }

    // A null editor class throws here and is caught, so lookup falls through to the type checks.
    try {
      // Retrieve the property editor as defined by BeanInfo
      Class pec = aPropertyDescriptor.getPropertyEditorClass();
      property_editor = (PropertyEditor) pec.newInstance();
      return property_editor;
    } catch (Exception e) {
    }

    if (aPropertyDescriptor.getPropertyType() == double.class) {
      return new TLcdDoubleEditor();
    }
    else if (aPropertyDescriptor.getPropertyType() == Double.class) {
      return new TLcdDoubleEditor();
    }
    else if (aPropertyDescriptor.getPropertyType() == int.class) {
      return new TLcdIntegerEditor();
    }
    else if (aPropertyDescriptor.getPropertyType() == Integer.class) {
      return new TLcdIntegerEditor();
    }
    else if (aPropertyDescriptor.getPropertyType() == float.class) {
      return new TLcdFloatEditor();
    }
    else if (aPropertyDescriptor.getPropertyType() == Float.class) {
      return new TLcdFloatEditor();
    }
    else if (aPropertyDescriptor.getPropertyType() == long.class) {
      return new TLcdLongEditor();
    }
    else if (aPropertyDescriptor.getPropertyType() == Long.class) {
      return new TLcdLongEditor();
    }
    else if (aPropertyDescriptor.getPropertyType() == byte.class) {
      return new TLcdByteEditor();
    }
    else if (aPropertyDescriptor.getPropertyType() == Byte.class) {
      return new TLcdByteEditor();
    }
    else if (aPropertyDescriptor.getPropertyType() == short.class) {
      return new TLcdShortEditor();
    }
    else if (aPropertyDescriptor.getPropertyType() == Short.class) {
      return new TLcdShortEditor();
    }
    else if (aPropertyDescriptor.getPropertyType() == String.class) {
      return new TLcdStringEditor();
    }
    else if (aPropertyDescriptor.getPropertyType() == Color.class) {
      return new TLcdColorEditor();
    }

    // It's none of the above
    // Retrieve the property editor from the GUI editor manager
    if (property_editor == null) {
      try {
        property_editor = PropertyEditorManager.findEditor(aPropertyDescriptor.getPropertyType());
      } catch (Exception e) {
      }
    }

    // A null property value throws inside the try, and the method then returns null.
    if( property_editor == null ){
      try {
        property_editor = PropertyEditorManager.findEditor(aPropertyValue.getClass());
      } catch (Exception e) {
      }
    }

    return property_editor;
  }

  /**
   * Display names match case-insensitively and the first match wins. The editor is returned
   * already set to the property's current value, or null on any failure.
   */
  public static PropertyEditor findPropertyEditor(Object aBean, String aPropertyDisplayName) {
    PropertyEditor property_editor = null;

    try {
      BeanInfo bean_info = Introspector.getBeanInfo(aBean.getClass());
      PropertyDescriptor[] properties = bean_info.getPropertyDescriptors();
      PropertyDescriptor found_descriptor = null;
      for (int index = 0; index < properties.length; index++) {
        if ((properties[index] != null) && (aPropertyDisplayName.equalsIgnoreCase(properties[index].getDisplayName()))) {
          found_descriptor = properties[index];
          break;
        }
      }

      // the property was not found
      if (found_descriptor == null) {
        return null;
      }

      Object value = null;
      try {
        Method getter = found_descriptor.getReadMethod();
        Object[] args = new Object[0];

        // A property without a read method throws here; the error is logged and null is returned.
        value = getter.invoke(aBean, args);
        property_editor = TLcdBeanGUIFactory.findPropertyEditor(aBean, value, found_descriptor);

        if (property_editor != null) {
          property_editor.setValue(value);
        }
        return property_editor;
      } catch (Exception ex) {
        sLogger.error("findPropertyEditor: getting value for property[" + aPropertyDisplayName + "] bean:" + aBean);
      }

      return property_editor;
    } catch (Exception ex) {
      sLogger.error("findPropertyEditor: " + ex);
    }
    return property_editor;
  }

  /**
   *  Create property component, to create the component the current shared bean GUI factory is used.
   */
  public static Component createPropertyEditorComponent(PropertyEditor aPropertyEditor, ILcdBeanEditor aBeanEditor) {
    if (getSharedBeanGUIFactory() != null) {
      return getSharedBeanGUIFactory().createPropertyEditorComponent(aPropertyEditor, aBeanEditor);
    }

    return null;
  }

  /**
   * Filter all non-valid property editors and corresponding property descriptors.
   * Creates a new, smaller array for the properties, editors and components.
   */
  public void filterNonValidPropertyEditors() {
    // The first pass counts the slots that have a descriptor, an editor and a component; the
    // second copies them in order. Example: with 5 slots where slots 1 and 3 lack components, the
    // new arrays hold old slots 0, 2 and 4. Indexes held from before the call become invalid.
    int count_valid_properties = 0;

    for (int index = 0; index < propertyDescriptors.length; index++) {
      if ((propertyDescriptors[index] == null)
          || (propertyEditors[index] == null)
          || (propertyComponents[index] == null)) {
        continue;
      }
      count_valid_properties++;
    }

    PropertyDescriptor[] tmp_properties = new PropertyDescriptor[count_valid_properties];
    PropertyEditor[] tmp_editors = new PropertyEditor[count_valid_properties];
    Component[] tmp_components = new Component[count_valid_properties];
    boolean[] tmp_property_changes = new boolean[count_valid_properties];

    int index_valid_property = 0;
    for (int index = 0; index < propertyDescriptors.length; index++) {
      if ((propertyDescriptors[index] == null)
          || (propertyEditors[index] == null)
          || (propertyComponents[index] == null)) {
        continue;
      }

      tmp_properties[index_valid_property] = propertyDescriptors[index];
      tmp_editors[index_valid_property] = propertyEditors[index];
      tmp_components[index_valid_property] = propertyComponents[index];
      // The change flags of kept properties are reset.
      tmp_property_changes[index_valid_property] = false;
      index_valid_property++;
    }

    propertyDescriptors = tmp_properties;
    propertyEditors = tmp_editors;
    propertyComponents = tmp_components;
    propertyChanged = tmp_property_changes;

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Filtered properties: " + propertyEditors.length);
    }
  }

  /**
   * Forwards an editor's change event unchanged to this factory's listeners, so its source is the
   * editor. Any editor change first writes back all editors when auto update is on.
   */
  class EditorChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("propertyChange[" + evt.getPropertyName() + "] new[" + evt.getNewValue() + "] old[" + evt.getOldValue() + "] source[" + evt.getSource() + "]");
      }
      if (isAutoUpdateFromPropertyEditors()) {
        updateObjectFromPropertyEditors();
      }

      if (propertyChangeListeners == null) {
        return;
      }

      for (Enumeration e = propertyChangeListeners.elements(); e.hasMoreElements(); ) {
        PropertyChangeListener listener = (PropertyChangeListener) e.nextElement();
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("propertyChange: inform listener[" + listener + "]");
        }
        listener.propertyChange(evt);
      }

    }
  }

  /**
   * Update the JavaBean, by setting all available values from it's property
   * editors.
   */
  @Override
  public void updateObjectFromPropertyEditors() {

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("updateObjectFromPropertyEditors:");
    }
    // Assumes the descriptor and editor arrays have equal length, which setObject and
    // filterNonValidPropertyEditors maintain.
    for (int i = 0; i < propertyEditors.length; i++) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Update property: " + propertyDescriptors[i] + " with editor: " + propertyEditors[i]);
      }

      PropertyDescriptor property = propertyDescriptors[i];
      boolean apply_setter = false;

      if (propertyEditors[i] != null) {
        Object editor_value = propertyEditors[i].getValue();
        Method setter = property.getWriteMethod();
        Method getter = property.getReadMethod();

        try {
          Object[] args_getter = new Object[0];
          Object reader_value = getter.invoke(getObject(), args_getter);

          // Values are compared by reference
          apply_setter = (reader_value != editor_value);

          // A getter that returns a freshly boxed or copied value is never identical to the editor
          // value, so the setter runs even when nothing changed.
          if (apply_setter) {
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("  [" + propertyDescriptors[i].getDisplayName() + "]");
            }

            Object[] args = {editor_value};

            setter.invoke(getObject(), args);
          }
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Returns whether a new object class was detected.
   * @return boolean true if a new object class was detected.
   */
  public boolean wasNewClass() {
    return newObjectClass;
  }

  /**
   * True when no class has been recorded yet. Requires a non-null bean.
   */
  private boolean isObjectClassChanged() {
    boolean result;

    if (objectClass != null) {
      result = !objectClass.equals(bean.getClass());
    }
    else {
      result = true;
    }

    return result;
  }

  /**
   * Retrieves the JavaBean for which the GUI is built.
   * @return Object The object for which the GUI is built.
   */
  @Override
  public Object getObject() {
    return bean;
  }

  /**
   * Retrieves the PropertyDescriptors of the JavaBean for which the GUI is built.
   * @return PropertyDescriptor[] The property descriptors of the object.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    return propertyDescriptors;
  }

  /**
   * Retrieves the PropertyEditors that have to edit each of the JavaBean properties.
   * @return PropertyEditor[] The property editors of the properties.
   */
  public PropertyEditor[] getPropertyEditors() {
    return propertyEditors;
  }

  /**
   * Retrieves the components created for each of the JavaBean properties.
   * @return Component[] The components of the properties.
   */
  public Component[] getComponents() {
    return propertyComponents;
  }


  /**
   * Set/unset whether the properties is to automatically updated from its corresponding
   * property editors. Property editors notify the factory when their value changes.
   * Whenever the factory gets a notification, it automatically can update its bean properties
   * with the value from the property editors. This method switches this feature.
   * @param newAutoUpdateProperties true to switch on auto update from property editors, false otherwise
   */
  @Override
  public void setAutoUpdateFromPropertyEditors( boolean newAutoUpdateProperties ){
    autoUpdateProperties = newAutoUpdateProperties;
  }

  /**
   * Returns whether the properties is to automatically updated from its corresponding
   * property editors. Property editors notify the factory when their value changes.
   * Whenever the factory gets a notification, it automatically can update its bean properties
   * with the value from the property editors.
   * @return boolean
   */
  @Override
  public boolean isAutoUpdateFromPropertyEditors() {
    return autoUpdateProperties;
  }
}
