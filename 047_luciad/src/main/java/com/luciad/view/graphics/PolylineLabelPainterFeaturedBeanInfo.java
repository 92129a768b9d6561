/*
 * Supplies bean tools with property descriptors and icons for the painter class chosen in the
 * instance initializer. getPropertyDescriptors names each property's accessors, and getIcon maps
 * each standard icon kind to one path field, loading an image only when that path is set.
 */
package com.luciad.view.graphics;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A BeanInfo for the {@link com.luciad.view.graphics.AlignedLabelPainter AlignedLabelPainter} class.
 *
 * @see com.luciad.view.graphics.AlignedLabelPainter
 */
public class PolylineLabelPainterFeaturedBeanInfo extends SimpleBeanInfo {
  private static Logger sLogger = LoggerFactory.getLogger(PolylineLabelPainterFeaturedBeanInfo.class.getName());

  Class painterClass;
  {
    // Every descriptor below is built against AlignedLabelPainter, so each accessor it names must
    // exist on that class or introspection fails.
    painterClass = AlignedLabelPainter.class;
  }

  String iconPath1;
  String iconPath2;
  String iconPath3;
  String iconPath4;

  /**
   * Returns the property descriptors for the <code>AlignedLabelPainter</code> class.
   *
   * @return an array of property descriptors.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor alignment = new PropertyDescriptor("alignment", painterClass, "getAlignment", "setAlignment");
      PropertyDescriptor background = new PropertyDescriptor("background", painterClass, "getBackground", "setBackground");
      PropertyDescriptor filled = new PropertyDescriptor("filled", painterClass, "isFilled", "setFilled");
      PropertyDescriptor font = new PropertyDescriptor("font", painterClass, "getFont", "setFont");
      PropertyDescriptor foreground = new PropertyDescriptor("foreground", painterClass, "getForeground", "setForeground");
      PropertyDescriptor frame = new PropertyDescriptor("frame", painterClass, "isFrame", "setFrame");
      // These three use the two-argument constructor, which derives the accessor names from the
      // property name, such as getHaloColor and setHaloColor.
      PropertyDescriptor haloColor = new PropertyDescriptor("haloColor", painterClass);
      PropertyDescriptor haloEnabled = new PropertyDescriptor("haloEnabled", painterClass);
      PropertyDescriptor haloThickness = new PropertyDescriptor("haloThickness", painterClass);
      PropertyDescriptor maxNumberPossibilities = new PropertyDescriptor("maxNumberPossibilities", painterClass, "getMaxNumberPossibilities", "setMaxNumberPossibilities");
      PropertyDescriptor selectionColor = new PropertyDescriptor("selectionColor", painterClass, "getSelectionColor", "setSelectionColor");
      // The name stays VGap because bean decapitalization leaves names whose first two letters are
      // capitals unchanged, which is the name introspection gives getVGap.
      PropertyDescriptor vGap = new PropertyDescriptor("VGap", painterClass, "getVGap", "setVGap");

      return new PropertyDescriptor[]{alignment, background, filled, font, foreground, frame, haloColor, haloEnabled, haloThickness, maxNumberPossibilities, selectionColor, vGap};
    } catch (IntrospectionException e) {
      // A null result tells the bean introspector to fall back to automatic analysis of the class.
      sLogger.warn("Could not retrieve property descriptors", e);
      return null;
    }
  }

  public Image getIcon(int i) {
    // Kinds other than the four BeanInfo constants fall through to null; loadImage reads a
    // resource relative to this class.
    switch (i) {
      case BeanInfo.ICON_COLOR_16x16:
        return (iconPath1 != null)
               ? loadImage(iconPath1)
               : null;
      case BeanInfo.ICON_COLOR_32x32:
        return (iconPath2 != null)
               ? loadImage(iconPath2)
               : null;
      case BeanInfo.ICON_MONO_16x16:
        return (iconPath3 != null)
               ? loadImage(iconPath3)
               : null;
      case BeanInfo.ICON_MONO_32x32:
        return (iconPath4 != null)
               ? loadImage(iconPath4)
               : null;
    }
    return null;
  }

}
