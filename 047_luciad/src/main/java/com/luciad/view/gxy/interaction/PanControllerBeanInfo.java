/*
 * Describes the pan controller as a JavaBean: it declares no properties of its own, supplies 16
 * and 32 pixel color icons, and adds the bean info of the controller's superclass so inherited
 * properties still appear.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.ImageResources;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

//bean info

public class PanControllerBeanInfo
    extends SimpleBeanInfo
{
  private static Logger sLogger = LoggerFactory.getLogger(PanControllerBeanInfo.class.getName());

  Class beanClass = null;

  public PanControllerBeanInfo()
  {
    beanClass = PanController.class;
  }

  @Override
  public PropertyDescriptor[] getPropertyDescriptors()
  {
     // An empty array, unlike null, tells the Introspector to skip automatic analysis of this
     // class, so properties come only from the additional bean info.
     return new PropertyDescriptor[] {
     };
  }

  @Override
  public Image getIcon(int iconType) {
    switch (iconType) {
      case BeanInfo.ICON_COLOR_16x16:
        return ImageResources.getImage((short) 10);
      case BeanInfo.ICON_COLOR_32x32:
        return ImageResources.getImage((short) 34);
      default :
        return null;
    }
  }

  @Override
  public BeanInfo[] getAdditionalBeanInfo()
  {
    if (beanClass != null) {
      Class superclass = beanClass.getSuperclass();
      try {
        BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
        return new BeanInfo[] {superBeanInfo};
      } catch (IntrospectionException e) {
        // On failure no additional bean info is returned, leaving the bean with no described
        // properties.
        sLogger.warn("Could not retrieve property descriptors", e);
        return null;
      }
    }
    return null;
  }

}
