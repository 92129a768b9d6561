/*
 * Supplies JavaBeans metadata for TLcdGXYNewController: one "sensitivity" property bound to its
 * getter and setter, 16x16 and 32x32 colour icons, and the superclass's bean info as additional
 * info so inherited properties are also exposed. The class set in the constructor drives both the
 * property lookup and the superclass lookup.
 */
package com.luciad.view.gxy.controller;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TLcdGXYNewControllerBeanInfo extends SimpleBeanInfo {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYNewControllerBeanInfo.class.getName());
  Class controllerClass = null;

  public TLcdGXYNewControllerBeanInfo() {
    controllerClass = com.luciad.view.gxy.controller.TLcdGXYNewController.class;
  }

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // The constructor fails with IntrospectionException if the class lacks a matching
      // getSensitivity/setSensitivity pair.
      PropertyDescriptor _sensitivity = new PropertyDescriptor("sensitivity",
                                                               controllerClass,
                                                               "getSensitivity",
                                                               "setSensitivity");

      PropertyDescriptor[] pds = new PropertyDescriptor[] {
          _sensitivity
      };

      return pds;
    } catch (IntrospectionException ex) {
      sLogger.warn("Could not retrieve property descriptors", ex);
      // A null result lets the Introspector fall back to reflection for properties.
      return null;
    }
  }

  @Override
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        return TLcdGUIIcon.getImage((short) 55);
      case BeanInfo.ICON_COLOR_32x32:
        return TLcdGUIIcon.getImage((short) 56);
    }
    // Monochrome icon kinds, and any other kind, get no icon.
    return null;
  }

  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    if (controllerClass != null) {
      // Introspecting the superclass adds inherited properties to the single one declared here.
      Class superclass = controllerClass.getSuperclass();
      try {
        BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
        return new BeanInfo[] {
            superBeanInfo
        };
      } catch (java.beans.IntrospectionException ex) {
        sLogger.warn("Could not retrieve additional bean info.", ex);
        return null;
      }
    }

    return null;
  }
}
