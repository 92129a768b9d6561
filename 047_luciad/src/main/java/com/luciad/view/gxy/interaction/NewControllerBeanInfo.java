/*
 * Supplies JavaBeans metadata for SensitivityController: one sensitivity property accessed through
 * getSensitivity and setSensitivity, 16 and 32 pixel color icons from GuiIcons, and the
 * superclass's bean info as additional info. Introspection failures are logged as warnings and
 * return null.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.GuiIcons;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * <p>The BeanInfo exposing the sensitivity property of {@link SensitivityController},
 * with the bean info of its superclass as additional bean info.
 * </p>
 */
public class NewControllerBeanInfo extends SimpleBeanInfo{
  private static Logger sLogger = LoggerFactory.getLogger(NewControllerBeanInfo.class.getName());

  Class beanClass = null;

  public NewControllerBeanInfo() {
    beanClass = SensitivityController.class;
  }

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    PropertyDescriptor sensibilityDescriptor;
    try {
      // Throws IntrospectionException if the named accessor methods cannot be found on beanClass.
      sensibilityDescriptor = new PropertyDescriptor("sensitivity",
                                                     beanClass,
                                                     "getSensitivity",
                                                     "setSensitivity");
      return new PropertyDescriptor[]{
          sensibilityDescriptor
      };
    }
    catch (IntrospectionException e) {
      sLogger.warn("Could not retrieve property descriptors", e);
      // A null result tells the Introspector to fall back to its own automatic analysis of the
      // class.
      return null;
    }
  }

  @Override
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        return GuiIcons.getIcon((short) 55);
      case BeanInfo.ICON_COLOR_32x32:
        return GuiIcons.getIcon((short) 56);
      default:
        // Monochrome and other icon kinds return null, meaning no icon is available.
        return null;
    }
  }

  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    if (beanClass != null) {
      // Merging in the superclass's bean info keeps the inherited properties visible alongside
      // sensitivity.
      Class s = beanClass.getSuperclass();
      try {
        BeanInfo bi = Introspector.getBeanInfo(s);
        BeanInfo[] result = new BeanInfo[]{bi};
        return result;
      }
      catch (IntrospectionException e) {
        sLogger.warn("Could not retrieve additional bean info.", e);
        return null;
      }
    } else {
      return null;
    }
  }
}
