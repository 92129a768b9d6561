/*
 * JavaBeans description for EditController. It adds no properties of its own and supplies catalog
 * icons for two sizes. It points introspection at EditController's superclass, so that
 * superclass's bean info comes in through getAdditionalBeanInfo.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.CatalogIcon;
import com.luciad.util.logging.Logger;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The bean info class which describes the EditController.
 */
public class ControllerBeanInfo
    extends SimpleBeanInfo {
  Class controllerClass = null;

  public ControllerBeanInfo() {
    controllerClass = EditController.class;
  }

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    return new PropertyDescriptor[0]; //no new properties to define
  }

  /** Retrieves an icon for this bean. */
  @Override
  public Image getIcon(int iconKind) {
    // Only the two color sizes have icons; the monochrome kinds and any other value give null.
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_32x32:
        return CatalogIcon.imageAt((short) 26);
      case BeanInfo.ICON_COLOR_16x16:
        return CatalogIcon.imageAt((short) 2);
      default:
        return null;
    }
  }

  /**
   * Returns the bean info of the controller's superclass.
   */
  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    // On an introspection failure a warning is logged and null is returned, so no additional bean
    // info is offered.
    Class localSuperclass = controllerClass.getSuperclass();
    try {
      BeanInfo theSuperBeanInfo = java.beans.Introspector.getBeanInfo(localSuperclass);
      return new BeanInfo[]{theSuperBeanInfo};
    } catch (IntrospectionException e) {
      sLogger.warn("Could not retrieve additional bean info.", e);
      return null;
    }
  }

  private static Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(ControllerBeanInfo.class.getName());

}
