package com.luciad.beans;

import com.luciad.util.ILcdFormatter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.beans.PropertyEditorSupport;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  The TLcdBeanManager extends the PropertyEditor class to create a registry of
 *  beans. The value of a TLcdBeanManager is one of the registered beans, which is
 *  shown by its formatted name.
 */
public class TLcdBeanManager extends PropertyEditorSupport
    implements PropertyEditor {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdBeanManager.class.getName());

  /**
   * If false, TLcdBeanManager is registered as the property editor for the class
   * of each registered bean.
   */
  private static boolean autoRegisterEditors = true;

  /** Default label formatter for added objects. */
  private static ObjectLabelFormatter defaultFormatter = new ObjectLabelFormatter();

  /** Active state. */
  private static boolean active = false;

  /**
   * Public setter/getter for the active state.
   */
  public static void setActive(boolean aActive) {
    active = aActive;
  }

  public static boolean isActive() {
    return active;
  }

  /** All instantiated beans. */
  private static Hashtable registeredBeans = new Hashtable();

  /**
   * Registers a new object with a default label formatter as a bean.
   */
  public static int register(Component aBean) {
    // Bean names can repeat. The registry is a Hashtable, so a null bean or formatter throws
    // NullPointerException.
    return register(aBean, defaultFormatter);
  }

  /**
   * Registers a new bean with the BeanManager and a formatter. The formatter is used
   * to format the bean; this formatted string can be retrieved with the getAsText method.
   */
  public static int register(Object aBean, ILcdFormatter aFormatter) {
    // check if bean is registered
    if (!registeredBeans.containsKey(aBean) && isActive()) {
      // a bean can be registered only once
      registeredBeans.put(aBean, aFormatter);
    }

    if (autoRegisterEditors == false) {
    // Dynamically register TLcdBeanManager as editor for this class.
      PropertyEditorManager.registerEditor(aBean.getClass(), TLcdBeanManager.class);
    }
    // Beans are stored only while active, and a registered bean keeps its first formatter. The
    // size is returned even when nothing was added.
    return registeredBeans.size();
  }

  /**
   * Checks if a specified object is already registered as a bean.
   *
   * @param aBean Object to check on.
   * @return boolean true if the object is already registered as a bean, false otherwise.
   */
  public static boolean isRegistered(Object aBean) {
    return registeredBeans.containsKey(aBean);
  }

  /**
   *  Retrieve a registered bean by its formatted name. If the aBeanClass is specified then
   *  the objects in the registered list will tested upon this class
   */
  public static Object retrieveBeanByName(String aName, Class aBeanClass) {
    int count = 0;

    // First find the registered Object
    for (Enumeration e = registeredBeans.keys(); e.hasMoreElements(); ) {
      Object bean = e.nextElement();
      String name = formatRegisteredBean(bean);

      count++;
      if (name != null && name.equals(aName)) {
        // formatted name matched, check if aBeanClass is specified.
        if (aBeanClass != null) {
          // check of the class of the bean is the same.
          if (aBeanClass.isInstance(bean)) {
            return bean;
          }
        }
        else {
          return bean;
        }
      }
    }

    sLogger.error("TLcdBeanManager: retrieveBeanByName[" + registeredBeans.size() + "]: <" + aName + ">");
    return null;
  }


  /**
   *  Returns the formatted names of the registered beans that are instances of
   *  the class of the actual value, or null if there are none.
   */
  @Override
  public String[] getTags() {
    // A current value is required. Its class filters the candidates, so instances of subclasses
    // are offered too.
    Object current_beans = this.getValue();
    Class current_value_class = current_beans.getClass();
    Vector vector = new Vector();

    for (Enumeration e = registeredBeans.keys(); e.hasMoreElements(); ) {
      Object beans = e.nextElement();

      if (current_value_class.isInstance(beans)) {
        vector.addElement(beans);
      }
    }

    if (vector.size() > 0) {
      String[] tags = new String[vector.size()];
      int index = 0;

      for (Enumeration e = vector.elements(); e.hasMoreElements(); ) {
        Object beans = e.nextElement();
        tags[index++] = formatRegisteredBean(beans);
      }
      vector.removeAllElements();
      return tags;
    }
    return null;
  }

  /**
   * Method to format the bean, for easy display or identification.
   */
  protected static String formatRegisteredBean(Object aBean) {
    ILcdFormatter formatter = (ILcdFormatter) registeredBeans.get(aBean);

    if (formatter != null) {
      return formatter.format(aBean);
    }
    else {
      // Unregistered objects show this marker instead of a formatted name.
      return "<no_formatter";
    }
  }

  /**
   * Gets the actual formatted string for a property editor.
   */
  @Override
  public String getAsText() {
    Object value = this.getValue();
    if (value != null) {
      return formatRegisteredBean(value);
    }
    else {
      return "<none>";
    }
  }

  @Override
  public void setAsText(String text) throws IllegalArgumentException {
    Object current_beans = this.getValue();
    Class current_value_class = current_beans.getClass();
    // Only beans of the current value's class are searched. Unknown text leaves the value
    // unchanged instead of throwing.
    Object beans = retrieveBeanByName(text, current_value_class);

    if (beans != null) {
      this.setValue(beans);
    }
  }
}
