/*
 * Describes TLcdGXYSetControllerAction to JavaBeans introspection: its view and controller
 * properties, fixed icons for the color kinds, and the superclass's bean info for inherited
 * properties.
 */
package com.luciad.view.gxy;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TLcdGXYSetControllerActionBeanInfo
    extends SimpleBeanInfo
{

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYSetControllerActionBeanInfo.class.getName());

  Class beanClass = TLcdGXYSetControllerAction.class;
  String iconPath1;
  String iconPath2;
  String iconPath3;
  String iconPath4;

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Both descriptors name their accessors explicitly; a missing accessor raises
      // IntrospectionException, and returning null then lets the Introspector analyse the class
      // automatically.
      PropertyDescriptor _GXYView = new PropertyDescriptor("GXYView", beanClass, "getGXYView", "setGXYView");
      PropertyDescriptor _GXYController = new PropertyDescriptor("GXYController", beanClass, "getGXYController", "setGXYController");
      PropertyDescriptor[] pds = new PropertyDescriptor[]{
          _GXYView,
          _GXYController,
      };
      return pds;
    } catch (IntrospectionException ex) {
      sLogger.warn("Could not retrieve property descriptors", ex);
      return null;
    }
  }

  @Override
  public Image getIcon(int iconKind) {
    switch (iconKind) {
    case BeanInfo.ICON_COLOR_16x16:
      return TLcdGUIIcon.getImage((short) 53);
    case BeanInfo.ICON_COLOR_32x32:
      return TLcdGUIIcon.getImage((short) 54);
    // Monochrome kinds and any other kind have no icon.
    case BeanInfo.ICON_MONO_16x16:
    case BeanInfo.ICON_MONO_32x32:
    default:
      return null;
    }
  }

  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    // Adding the superclass's BeanInfo lets inherited properties appear alongside the two declared
    // here; on failure, null means no additional info.
    Class superclass = beanClass.getSuperclass();

    try {
      BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
      return new BeanInfo[]{superBeanInfo};
    } catch (IntrospectionException ex) {
      sLogger.warn("Could not retrieve additional bean info", ex);
      return null;
    }
  }

}
