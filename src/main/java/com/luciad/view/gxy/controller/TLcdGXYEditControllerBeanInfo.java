/*
 * Describes the edit controller to JavaBeans introspection: it reports no properties of its own,
 * gives colour icons in two sizes, and adds the bean info of the controller's superclass.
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

/**
 * Specifies the JavaBeans(tm) conformant properties of the class <code>TLcdGXYEditController</code>.
 */
public class TLcdGXYEditControllerBeanInfo extends SimpleBeanInfo {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYEditControllerBeanInfo.class.getName());
  //
  // The beanClass.
  //
  Class beanClass = null;

  /**
   * Creates the <code>BeanInfo</code> for {@link TLcdGXYEditController}.
   */
  public TLcdGXYEditControllerBeanInfo() {
    beanClass = TLcdGXYEditController.class;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    // Returning an empty array rather than null means the controller itself exposes no properties;
    // inherited ones come only through getAdditionalBeanInfo.
    PropertyDescriptor[] pds = new PropertyDescriptor[0];
    return pds;
  }

  public Image getIcon(int iconKind) {
    switch (iconKind) {
    case BeanInfo.ICON_COLOR_16x16:
      return TLcdGUIIcon.getImage((short) 2);
    case BeanInfo.ICON_COLOR_32x32:
      return TLcdGUIIcon.getImage((short) 26);
    }
    // Any other icon kind, such as monochrome, gets null, meaning no icon.
    return null;
  }

  public BeanInfo[] getAdditionalBeanInfo() {
    Class superclass = beanClass.getSuperclass();
    try {
      BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
      return new BeanInfo[]{superBeanInfo};
    } catch (IntrospectionException ex) {
      // Returning null here means no superclass bean info is added.
      sLogger.warn("Could not retrieve additional bean info.", ex);
      return null;
    }
  }
}
