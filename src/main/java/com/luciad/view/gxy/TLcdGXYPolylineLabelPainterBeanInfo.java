/*
 * Describes TLcdGXYPolylineLabelPainter to JavaBeans introspection. It lists twelve editable
 * properties with their accessor methods and offers optional icons looked up by kind.
 */
package com.luciad.view.gxy;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TLcdGXYPolylineLabelPainterBeanInfo
    extends SimpleBeanInfo
{

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYPolylineLabelPainterBeanInfo.class.getName());

  /**
   * Class the descriptors bind to; each named getter and setter must exist on it, or constructing
   * the descriptor throws.
   */
  Class beanClass = TLcdGXYPolylineLabelPainter.class;
  /**
   * Resource paths for the four icon kinds handled in getIcon, in the order color 16x16, color
   * 32x32, mono 16x16, mono 32x32; a null path means no icon of that kind.
   */
  String iconPath1;
  String iconPath2;
  String iconPath3;
  String iconPath4;

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor _alignment = new PropertyDescriptor("alignment", beanClass, "getAlignment", "setAlignment");
      PropertyDescriptor _background = new PropertyDescriptor("background", beanClass, "getBackground", "setBackground");
      PropertyDescriptor _filled = new PropertyDescriptor("filled", beanClass, "isFilled", "setFilled");
      PropertyDescriptor _font = new PropertyDescriptor("font", beanClass, "getFont", "setFont");
      PropertyDescriptor _foreground = new PropertyDescriptor("foreground", beanClass, "getForeground", "setForeground");
      PropertyDescriptor _frame = new PropertyDescriptor("frame", beanClass, "isFrame", "setFrame");
      // The two-argument form derives accessor names from the property name, such as getHaloColor
      // and setHaloColor, instead of naming them.
      PropertyDescriptor _haloColor = new PropertyDescriptor("haloColor", beanClass);
      PropertyDescriptor _haloEnabled = new PropertyDescriptor("haloEnabled", beanClass);
      PropertyDescriptor _haloThickness = new PropertyDescriptor("haloThickness", beanClass);
      PropertyDescriptor _maxNumberPossibilities = new PropertyDescriptor("maxNumberPossibilities", beanClass, "getMaxNumberPossibilities", "setMaxNumberPossibilities");
      PropertyDescriptor _selectionColor = new PropertyDescriptor("selectionColor", beanClass, "getSelectionColor", "setSelectionColor");
      PropertyDescriptor _VGap = new PropertyDescriptor("VGap", beanClass, "getVGap", "setVGap");
      PropertyDescriptor[] pds = new PropertyDescriptor[]{
          _alignment,
          _background,
          _filled,
          _font,
          _foreground,
          _frame,
          _haloColor,
          _haloEnabled,
          _haloThickness,
          _maxNumberPossibilities,
          _selectionColor,
          _VGap,
      };
      return pds;
    } catch (IntrospectionException ex) {
      sLogger.warn("Could not retrieve property descriptors", ex);
      return null;
    }
  }

  @Override
  public Image getIcon(int iconKind) {
    // Each kind maps to one path field; loadImage resolves the path as a resource relative to this
    // class and yields null if it cannot be loaded, and unknown kinds also get null.
    switch (iconKind) {
    case BeanInfo.ICON_COLOR_16x16:
      return iconPath1 != null ? loadImage(iconPath1) : null;
    case BeanInfo.ICON_COLOR_32x32:
      return iconPath2 != null ? loadImage(iconPath2) : null;
    case BeanInfo.ICON_MONO_16x16:
      return iconPath3 != null ? loadImage(iconPath3) : null;
    case BeanInfo.ICON_MONO_32x32:
      return iconPath4 != null ? loadImage(iconPath4) : null;
    }
    return null;
  }

}
