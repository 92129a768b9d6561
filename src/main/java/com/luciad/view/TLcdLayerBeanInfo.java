/*
 * Describes TLcdLayer to JavaBeans introspection. getPropertyDescriptors exposes only the
 * editable, selectable and visible properties through their is and set accessors. getIcon maps
 * each of the four standard icon kinds to a name field and loads that image when the name is set.
 */
package com.luciad.view;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for {@link TLcdLayer}.
 */
public class TLcdLayerBeanInfo extends SimpleBeanInfo {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdLayerBeanInfo.class.getName());

  /**
   * Default constructor.
   */
  public TLcdLayerBeanInfo() {
  }

  /**
   * The descriptors below look up their named accessors on this class; a missing method raises
   * IntrospectionException.
   */
  Class layerClass = TLcdLayer.class;

  /**
   * Each name stays null until assigned, and getIcon returns null for any kind whose name is null.
   */
  String colorIcon16Name;
  String colorIcon32Name;
  String monoIcon16Name;
  String monoIcon32Name;

  /**
   * Returns property descriptors of TLcdLayer.
   * <p/>
   *
   * @return property descriptors of TLcdLayer
   * @see java.beans.SimpleBeanInfo#getPropertyDescriptors
   */
  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor _editable = new PropertyDescriptor
          ("editable", layerClass, "isEditable", "setEditable");
      PropertyDescriptor _selectable = new PropertyDescriptor
          ("selectable", layerClass, "isSelectable", "setSelectable");
      PropertyDescriptor _visible = new PropertyDescriptor
          ("visible", layerClass, "isVisible", "setVisible");

      PropertyDescriptor[] pds = new PropertyDescriptor[]{_editable, _selectable, _visible};

      return pds;

    } catch (IntrospectionException ex) {
      sLogger.warn("Could not retrieve property descriptors", ex);
      // A null result tells introspection to fall back to its automatic analysis of the class, so
      // a failure does not leave the bean without properties.
      return null;
    }
  }

  /**
   * Returns icons for TLcdLayer.
   * <p/>
   *
   * @param iconKind the desired result type
   * @return the icon for this bean.
   * @see java.beans.SimpleBeanInfo#getIcon
   */
  @Override
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        return colorIcon16Name != null ? loadImage(colorIcon16Name) : null;
      case BeanInfo.ICON_COLOR_32x32:
        return colorIcon32Name != null ? loadImage(colorIcon32Name) : null;
      case BeanInfo.ICON_MONO_16x16:
        return monoIcon16Name != null ? loadImage(monoIcon16Name) : null;
      case BeanInfo.ICON_MONO_32x32:
        return monoIcon32Name != null ? loadImage(monoIcon32Name) : null;
    }
    // Any other icon kind gets null, meaning no icon.
    return null;
  }

}
