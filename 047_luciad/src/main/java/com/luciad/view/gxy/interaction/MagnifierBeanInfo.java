/*
 * Describes AbstractController to the JavaBeans Introspector by exposing only its cursor property
 * and adding the bean info of its superclass, so inherited properties still appear.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class MagnifierBeanInfo extends SimpleBeanInfo {

  private static Logger sLogger = LoggerFactory.getLogger(MagnifierBeanInfo.class.getName());
  /**
   * The class both methods describe; its cursor accessors and its superclass are looked up from
   * here.
   */
  Class beanClass = AbstractController.class;

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Throws IntrospectionException when getCursor or setCursor cannot be found on beanClass.
      PropertyDescriptor cursor = new PropertyDescriptor("cursor", beanClass, "getCursor", "setCursor");
      return new PropertyDescriptor[]{cursor};
    } catch (IntrospectionException e) {
      sLogger.warn("Could not retrieve property descriptors", e);
      // Returning null makes the Introspector fall back to discovering properties automatically.
      return null;
    }
  }

  @Override
  public Image getIcon(int i) {
    return null;
  }

  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    Class superBeanClass = beanClass.getSuperclass();
    try {
      // The superclass info is merged with the cursor descriptor, so inherited properties are
      // kept.
      BeanInfo superBeanInfo = Introspector.getBeanInfo(superBeanClass);
      return new BeanInfo[]{superBeanInfo};
    } catch (IntrospectionException e) {
      sLogger.warn("Could not retrieve additional bean info.", e);
      return null;
    }

  }
}
