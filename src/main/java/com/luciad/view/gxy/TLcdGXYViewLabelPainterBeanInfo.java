/*
 * Describes TLcdGXYViewLabelPainter to JavaBeans introspection. It exposes three properties, each
 * bound by name to a getter and setter pair, and returns an icon for each of the four standard
 * icon kinds only when that kind's path field has been set.
 */
package com.luciad.view.gxy;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TLcdGXYViewLabelPainterBeanInfo extends SimpleBeanInfo {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYViewLabelPainterBeanInfo.class.getName());
  Class beanClass = TLcdGXYViewLabelPainter.class;
  /**
   * The icon paths stay null unless assigned, so getIcon returns null for every kind by default.
   */
  String icon1Path;
  String icon2Path;
  String icon3Path;
  String icon4Path;

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {

      // Each descriptor looks up the named methods on beanClass, and a missing or mismatched
      // method throws IntrospectionException.
      final PropertyDescriptor _allowedCluttering = new PropertyDescriptor(
          "allowedCluttering",
          beanClass,
          "getAllowedCluttering",
          "setAllowedCluttering"
      );

      final PropertyDescriptor _fineTuning = new PropertyDescriptor(
          "fineTuning",
          beanClass,
          "isFineTuning",
          "setFineTuning"
      );

      final PropertyDescriptor _somewhatOverlapping = new PropertyDescriptor(
          "somewhatOverlapping",
          beanClass,
          "isSomewhatOverlapping",
          "setSomewhatOverlapping"
      );

      PropertyDescriptor[] pds = {
          _allowedCluttering,
          _fineTuning,
          _somewhatOverlapping
      };

      return pds;

    } catch (IntrospectionException ex) {
      sLogger.warn("Could not retrieve property descriptors", ex);
    }
    // Returning null tells the Introspector to fall back to reflection-based analysis of the
    // bean's properties.
    return null;
  }


  @Override
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        return icon1Path != null ? loadImage(icon1Path) : null;
      case BeanInfo.ICON_COLOR_32x32:
        return icon2Path != null ? loadImage(icon2Path) : null;
      case BeanInfo.ICON_MONO_16x16:
        return icon3Path != null ? loadImage(icon3Path) : null;
      case BeanInfo.ICON_MONO_32x32:
        return icon4Path != null ? loadImage(icon4Path) : null;
    }
    // Any other icon kind gets no icon.
    return null;
  }
}
