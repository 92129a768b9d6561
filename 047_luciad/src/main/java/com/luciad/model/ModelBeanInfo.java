/*
 * Describes a bean to the JavaBeans introspector: it exposes no properties, supplies catalog icons
 * in two color sizes, and refers further introspection to the superclass of OpenAction.
 */
package com.luciad.model;

import com.luciad.gui.CatalogIcon;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ModelBeanInfo extends SimpleBeanInfo {

  private static Logger sLogger = LoggerFactory.getLogger(ModelBeanInfo.class.getName());
  /**
   * Set only by the constructor; getAdditionalBeanInfo works from its superclass.
   */
  Class beanClass = null;

  public ModelBeanInfo() {
    beanClass = OpenAction.class;
  }

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    // An empty array means introspection reports no properties for this bean.
    PropertyDescriptor[] psd = new PropertyDescriptor[0];
    return psd;
  }

  @Override
  public java.awt.Image getIcon(int iconKind) {
    // Only the 16x16 and 32x32 color kinds have an icon; monochrome kinds get null.
    switch (iconKind) {
    case BeanInfo.ICON_COLOR_16x16:
      return CatalogIcon.imageAt((short) 17);
    case BeanInfo.ICON_COLOR_32x32:
      return CatalogIcon.imageAt((short) 41);
    default:
      return null;
    }
  }

  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    if (beanClass != null) {
      Class superClass = beanClass.getSuperclass();
      try {
        BeanInfo[] bi = new BeanInfo[1];
        // On failure the warning is logged and null is returned, the same result as having no
        // additional info.
        bi[0] = Introspector.getBeanInfo(superClass);
        return bi;
      } catch (IntrospectionException e) {
        sLogger.warn("Could not retrieve additional bean info.", e);
        return null;
      }
    } else {
      return null;
    }
  }
}
