/*
 * Describes RulerController to bean introspection. It exposes only the ghostColor property,
 * through its getter and setter, and supplies color icons in two sizes.
 */
package com.luciad.view.map;

import com.luciad.util.logging.ILcdLogger;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class RulerBeanInfo extends SimpleBeanInfo {
  private static ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(RulerBeanInfo.class.getName());
  Class beanClass = null;

  public RulerBeanInfo() {
    beanClass = RulerController.class;
  }

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Throws IntrospectionException when the named accessors are not found on the bean class.
      // The failure is logged and null is returned, which lets the Introspector fall back to its
      // own analysis.
      PropertyDescriptor lPD1 =
          new PropertyDescriptor("ghostColor", beanClass, "getGhostColor", "setGhostColor");

      return new PropertyDescriptor[]{lPD1};
    } catch (IntrospectionException ex) {
      sLogger.warn("Could not retrieve property descriptors", ex);
      return null;
    }

  }

  @Override
  public java.awt.Image getIcon(int aKindOfIcon) {
    switch (aKindOfIcon) {
      case BeanInfo.ICON_COLOR_16x16: {
        return com.luciad.gui.H.p((short) 16);
      }
      case BeanInfo.ICON_COLOR_32x32: {
        return com.luciad.gui.H.p((short) 40);
      }
      default:
        return null;
    }

  }

}
