/*
 * Describes TLcdMapCanvas to JavaBeans introspection. It exposes one "grid" property backed by
 * isWithGridLayer and setWithGridLayer, supplies 16x16 and 32x32 color icons, and chains the
 * superclass's bean info so that inherited properties stay visible. The beanClass set in the
 * constructor is where both the property lookup and the superclass lookup start.
 */
package com.luciad.view.map;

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
 * The BeanInfo class for the {@link TLcdMapCanvas}
 */
public class TLcdMapCanvasBeanInfo extends SimpleBeanInfo {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMapCanvasBeanInfo.class.getName());

  Class beanClass = null;

  public TLcdMapCanvasBeanInfo() {
    beanClass = TLcdMapCanvas.class;
  }

  /**
   * Returns an array of the property descriptors
   */
  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // The descriptor binds "grid" to the boolean getter and setter pair, and throws
      // IntrospectionException if those methods cannot be found on beanClass.
      PropertyDescriptor _grid = new PropertyDescriptor("grid", beanClass, "isWithGridLayer", "setWithGridLayer");
      PropertyDescriptor[] pds = {_grid};
      return pds;
    } catch (IntrospectionException ex) {
      sLogger.warn("Could not retrieve property descriptors", ex);
      // A null result tells the introspector to work out the properties by automatic analysis
      // instead.
      return null;
    }
  }

  @Override
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        return TLcdGUIIcon.getImage((short) 95);
      case BeanInfo.ICON_COLOR_32x32:
        return TLcdGUIIcon.getImage((short) 96);
      default:
        // Any other icon kind, such as the monochrome ones, gets no icon.
        return null;
    }
  }

  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    BeanInfo[] bis = null;
    if (beanClass != null) {
      Class superclass = beanClass.getSuperclass();
      try {
        // Adding the superclass's BeanInfo keeps its properties in addition to the single one
        // declared here.
        BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
        bis = new BeanInfo[]{superBeanInfo};
      } catch (IntrospectionException ex) {
        sLogger.warn("Could not retrieve additional bean info", ex);
        bis = null;
      }
    }
    return bis;
  }
}
