package com.luciad.beanedit;

import com.luciad.util.ILcdFormatter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.beans.PropertyEditorSupport;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The BeanManager keeps track of registered bean objects, each with the formatter
 * that gives its name. As a PropertyEditor it offers the registered beans of the
 * edited value's class by those names.
 */
@Deprecated
public class BeanManager extends PropertyEditorSupport implements PropertyEditor {

  /**
   * The logger.
   */
  private static Logger sLogger = LoggerFactory.getLogger(BeanManager.class.getName());

  // When not managing editors we have to register this one
  private static boolean manageEditors = true;

  /**
   * Formatter used for beans added through registerComponent.
   */
  private static ObjectNameFormatter defaultFormatter = new ObjectNameFormatter();

  /* Beans are only added while the manager is active. */
  private static boolean active;

  private static Hashtable beans;

  static {
    active = false;
    // Keys are the bean objects, values their ObjectFormatter; lookups go by the bean's equals and
    // hashCode.
    beans = new Hashtable();
  }

  /**
   * While inactive, addBean stores nothing, yet still reports the current count.
   */
  public static void setActive(boolean theActive) {
    active = theActive;
  }

  public static boolean isActive() {
    return active;
  }

  public static int registerComponent(Component theBean) {
    return BeanManager.addBean(theBean, defaultFormatter);
  }

  /**
   * Adds a bean to the bean manager.
   *
   * @param theBean a custom bean object you want to register.
   * @return the total number of managed beans.
   */
  public static int addBean(Object theBean, ILcdFormatter theFormatter) {
    // A bean already present keeps its first formatter; a second add with another formatter is
    // ignored.
    if (!beans.containsKey(theBean) && isActive()) beans.put(theBean, theFormatter);

    // remaining bean property editors should be registered
    if (!manageEditors) PropertyEditorManager.registerEditor(theBean.getClass(), BeanManager.class);
    // Returned count includes beans added earlier, so it does not show whether this call stored
    // anything.
    return beans.size();
  }

  public static boolean containsBean(Object theBean) {
    return beans.containsKey(theBean);
  }

  /**
   * Linear scan over all beans, formatting each; the first match wins, and Hashtable order decides
   * which one that is when names repeat. A null classType accepts any class.
   */
  public static Object findBeanByName(String beanName, Class classType) {
    int i = 0;
    Enumeration enumeration = beans.keys();
    while (enumeration.hasMoreElements()) {
      Object object = enumeration.nextElement();
      String _beanName = formatBean(object);
      i++;
      if ((_beanName != null && _beanName.equals(beanName)) &&
          (classType == null || classType.isInstance(object))) return object;
    }

    // Reached when no bean matches the name and class; the caller gets null.
    sLogger.error("TLcdBeanManager: retrieveBeanByName[" + beans.size() + "]: <" + beanName + ">");
    return null;
  }

  //-------------------------------------------------

  /**
   * When registered for this PropertyEditor this method will report
   * all the predefined beans a particular class.
   */
  public String[] getTags() {
    // Throws NullPointerException when no value is set, since the class of the value picks the
    // candidates.
    Class classType = getValue().getClass();
    Vector colators = new Vector();

    Enumeration enumeration = beans.keys();
    while (enumeration.hasMoreElements()) {
      Object object = enumeration.nextElement();
      if (classType.isInstance(object)) {
        colators.addElement(object);
      }
    }

    // Returns null rather than an empty array when no registered bean fits the class.
    if (colators.size() > 0) {
      String[] tags = new String[colators.size()];
      int i = 0;
      enumeration = colators.elements();

      while (enumeration.hasMoreElements()) {
        Object obj = enumeration.nextElement();
        tags[i++] = formatBean(obj);
      }

      colators.removeAllElements();
      return tags;
    } else return null;

  }


  /**
   * A bean that is not registered yields the marker text instead of null.
   */
  protected static String formatBean(Object theBean) {
    ILcdFormatter defFormatter = (ILcdFormatter) beans.get(theBean);
    if (defFormatter != null) return defFormatter.format(theBean);
    else return "<no_formatter";
  }

  public String getAsText() {
    Object object = getValue();
    if (object != null) return formatBean(object);
    else return "<none>";
  }

  public void setAsText(String theBeanName)
      throws IllegalArgumentException {

    // An unknown name leaves the value unchanged rather than throwing.
    Object object = findBeanByName(theBeanName, getValue().getClass());
    if (object != null) setValue(object);
  }
}
