/*
 * Describes the SymbolIcon bean to JavaBeans introspection. It exposes four properties, each bound
 * to its named getter and setter, and the shape property is edited through ShapeEditor. It also
 * supplies optional bean icons loaded from the four path fields.
 */
package com.luciad.gui;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for the {@link SymbolIcon}. A SymbolBeanInfo object gives bean information for a TLcdSymbol bean in
 * which the border color, fill color, shape and size can be set as bean properties.
 *
 * @deprecated
 */
@Deprecated
public class SymbolBeanInfo extends SimpleBeanInfo {
  private static Logger sLogger = LoggerFactory.getLogger(SymbolBeanInfo.class.getName());

  Class beanClass = SymbolIcon.class;
  String monoIconPath;
  String colorIconPath;
  String smallIconPath;
  String largeIconPath;

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    // If the bean class lacks any named getter or setter, IntrospectionException is raised, logged
    // and turned into null. A null result tells the Introspector to fall back to automatic
    // analysis.
    try {
      PropertyDescriptor borderColor = new PropertyDescriptor("BorderColor", beanClass, "getBorderColor", "setBorderColor");
      PropertyDescriptor fillColor = new PropertyDescriptor("FillColor", beanClass, "getFillColor", "setFillColor");
      PropertyDescriptor shape = new PropertyDescriptor("Shape", beanClass, "getShape", "setShape");
      shape.setPropertyEditorClass(ShapeEditor.class);
      PropertyDescriptor size = new PropertyDescriptor("Size", beanClass, "getSize", "setSize");
      return new PropertyDescriptor[]{borderColor, fillColor, shape, size};
    } catch (IntrospectionException ex) {
      sLogger.warn("Could not retrieve property descriptors", ex);
      return null;
    }
  }

  @Override
  public Image getIcon(int iconType) {
    // An unset path, or an icon type other than the four constants, yields null. loadImage comes
    // from SimpleBeanInfo and reads the path as a resource relative to this class.
    switch (iconType) {
    case BeanInfo.ICON_COLOR_16x16: return monoIconPath != null ? loadImage(monoIconPath) : null;
    case BeanInfo.ICON_COLOR_32x32: return colorIconPath != null ? loadImage(colorIconPath) : null;
    case BeanInfo.ICON_MONO_16x16: return smallIconPath != null ? loadImage(smallIconPath) : null;
    case BeanInfo.ICON_MONO_32x32: return largeIconPath != null ? loadImage(largeIconPath) : null;
    default: return null;
    }
  }
}
