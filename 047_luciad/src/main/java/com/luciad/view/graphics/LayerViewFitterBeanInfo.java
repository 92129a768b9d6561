/*
 * Tells bean builders how to show LayerViewFitter: a single GXYView property, read and written
 * through its getter and setter, and small and large color icons taken from the icon catalog.
 * getPropertyDescriptors builds the descriptor from beanClass on every call, and any other icon
 * kind answers null.
 */
package com.luciad.view.graphics;

import com.luciad.gui.CatalogIcon;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info for {@link LayerViewFitter}, describing its view property.
 */
public class LayerViewFitterBeanInfo extends SimpleBeanInfo {

  /**
   * Only the introspection failure in getPropertyDescriptors is logged through it.
   */
  private static Logger sLogger = LoggerFactory.getLogger(LayerViewFitterBeanInfo.class.getName());
  /**
   * The descriptor is built against LayerViewFitter, which must have getGXYView and setGXYView
   * methods.
   */
  Class beanClass = LayerViewFitter.class;
  String propertyName;
  String iconName;
  String shortDescription;
  String category;

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Exposes a single GXYView property through the named getter and setter.
      PropertyDescriptor gxyController = new PropertyDescriptor("GXYView", beanClass,
                                                                "getGXYView", "setGXYView");
      // A new array on every call, so a caller changing the returned array does not affect later
      // calls.
      return new PropertyDescriptor[]{gxyController};
    }
    catch (IntrospectionException e) {
      sLogger.warn("Could not retrieve property descriptors", e);
    }
    // Null after an introspection failure makes bean introspection fall back to its default
    // analysis.
    return null;
  }

  @Override
  public Image getIcon(int i) {
    // Only the 16x16 and 32x32 color icons are provided; all other kinds return null.
    switch (i) {
      case BeanInfo.ICON_COLOR_16x16:
        return CatalogIcon.imageAt((short)59);
      case BeanInfo.ICON_COLOR_32x32:
        return CatalogIcon.imageAt((short)60);
      default:
        return null;
    }
  }
}
