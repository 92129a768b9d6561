/*
 * Describes the JavaBeans properties and icons of TLcdGXYPolygonLabelPainter for tools that
 * inspect beans. getPropertyDescriptors builds one descriptor per exposed property and returns
 * them together, falling back to null if any accessor cannot be resolved. getIcon picks one of
 * four icon path fields by icon kind; since all four start as null, it returns null unless those
 * fields are set.
 */
package com.luciad.view.gxy;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for TLcdGXYPolygonLabelPainter.
 */
public class TLcdGXYPolygonLabelPainterBeanInfo extends SimpleBeanInfo {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYPolygonLabelPainterBeanInfo.class.getName());

  Class beanClass = TLcdGXYPolygonLabelPainter.class;
  String iconColor16 = null;
  String iconColor32 = null;
  String iconMono16 = null;
  String iconMono32 = null;

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor background = new PropertyDescriptor("background", beanClass, "getBackground", "setBackground");
      PropertyDescriptor filled = new PropertyDescriptor("filled", beanClass, "isFilled", "setFilled");
      PropertyDescriptor font = new PropertyDescriptor("font", beanClass, "getFont", "setFont");
      PropertyDescriptor foreground = new PropertyDescriptor("foreground", beanClass, "getForeground", "setForeground");
      PropertyDescriptor frame = new PropertyDescriptor("frame", beanClass, "isFrame", "setFrame");
      // The two-argument constructor derives accessors from the property name (getHaloColor or
      // isHaloColor, and setHaloColor) and throws IntrospectionException if either is missing.
      PropertyDescriptor haloColor = new PropertyDescriptor("haloColor", beanClass);
      PropertyDescriptor haloEnabled = new PropertyDescriptor("haloEnabled", beanClass);
      PropertyDescriptor haloThickness = new PropertyDescriptor("haloThickness", beanClass);
      PropertyDescriptor selectionColor = new PropertyDescriptor("selectionColor", beanClass, "getSelectionColor", "setSelectionColor");
      PropertyDescriptor verticalSpacing = new PropertyDescriptor("VerticalSpacing", beanClass, "getVerticalSpacing", "setVerticalSpacing");
      PropertyDescriptor paintCache = new PropertyDescriptor("paintCache", beanClass, "getPaintCache", "setPaintCache");

      PropertyDescriptor[] pds = new PropertyDescriptor[]{background, filled, font, foreground, frame, haloColor, haloEnabled, haloThickness, selectionColor, verticalSpacing, paintCache};

      return pds;
    } catch (IntrospectionException e) {
      // A null result tells the Introspector to work out the properties by automatic analysis
      // instead of using this list.
      sLogger.warn("Could not retrieve property descriptors", e);
      return null;
    }
  }

  @Override
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case java.beans.BeanInfo.ICON_COLOR_16x16:
        // loadImage is only reached for a non-null path and loads it as a resource relative to
        // this class.
        return iconColor16 != null ? loadImage(iconColor16) : null;
      case java.beans.BeanInfo.ICON_COLOR_32x32:
        return iconColor32 != null ? loadImage(iconColor32) : null;
      case java.beans.BeanInfo.ICON_MONO_16x16:
        return iconMono16 != null ? loadImage(iconMono16) : null;
      case java.beans.BeanInfo.ICON_MONO_32x32:
        return iconMono32 != null ? loadImage(iconMono32) : null;
      // Any icon kind other than the four BeanInfo constants gets no icon.
      default:
        return null;
    }
  }

}
