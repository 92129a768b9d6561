/*
 * Describes GridLayer3 to JavaBeans introspection. It exposes one "grid" property through
 * isWithGridLayer and setWithGridLayer, catalog icons for the 16 and 32 pixel color kinds, and the
 * superclass's bean info as additional info. Introspection failures are logged as warnings and
 * answered with null.
 */
package com.luciad.view.map;

import com.luciad.gui.CatalogIcon;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class GridLayerBeanInfo2 extends SimpleBeanInfo {

  private static Logger sLogger = LoggerFactory.getLogger(GridLayerBeanInfo2.class.getName());

  Class beanClass = null;

  public GridLayerBeanInfo2() {
    beanClass = GridLayer3.class;
  }

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // The descriptor constructor checks these accessor names against GridLayer3 and throws
      // IntrospectionException when they don't match, which is caught below.
      PropertyDescriptor pd = new PropertyDescriptor("grid", beanClass, "isWithGridLayer", "setWithGridLayer");
      return new PropertyDescriptor[]{pd};
    } catch (IntrospectionException e) {
      sLogger.warn("Could not retrieve property descriptors", e);
    }
    return null;
  }

  @Override
  public Image getIcon(int iconKind) {
    switch (iconKind) {
    case BeanInfo.ICON_COLOR_16x16:
      return CatalogIcon.imageAt((short) 95);
    case BeanInfo.ICON_COLOR_32x32:
      return CatalogIcon.imageAt((short) 96);
    }
    // Any other icon kind, monochrome ones included, gets no image.
    return null;
  }

  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    if (beanClass != null) {
      // Adding the superclass's bean info lets introspection merge inherited properties with the
      // single "grid" property.
      Class superclass = beanClass.getSuperclass();
      try {
        BeanInfo[] bi = {
            Introspector.getBeanInfo(superclass)
        };
        return bi;
      } catch (IntrospectionException e) {
        sLogger.warn("Could not retrieve additional bean info", e);
      }
    }
    return null;
  }
}
