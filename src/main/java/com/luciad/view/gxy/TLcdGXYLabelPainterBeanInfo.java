/*
 * Describes the label painter to JavaBeans introspection. getPropertyDescriptors builds a fixed
 * set of fifteen descriptors, each bound to getter and setter methods that must exist on the bean
 * class. getIcon maps the standard icon kinds to optional resource paths. Both methods read the
 * package-private beanClass and icon-path fields, so any values set in those fields before
 * introspection change what they return.
 */
package com.luciad.view.gxy;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for {@link com.luciad.view.gxy.TLcdGXYLabelPainter}.
 */
public class TLcdGXYLabelPainterBeanInfo extends SimpleBeanInfo {

  /**
   * Shared by all instances; only used to report an introspection failure.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYLabelPainterBeanInfo.class.getName());

  /**
   * The custom bean class
   */
  Class beanClass = TLcdGXYLabelPainter.class;

  /**
   * The path for the 16x16 color icon
   */
  String color16IconPath;

  /**
   * The path for the 32x32 color icon
   */
  String color32IconPath;

  /**
   * The path for the mono 16x16 icon
   */
  String mono16IconPath;

  /**
   * The path for the mono 32x32 icon
   */
  String mono32IconPath;

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    // Each constructor checks that the named methods exist with matching signatures; the first
    // failure throws IntrospectionException and abandons the whole array.
    try {
      PropertyDescriptor _background = new PropertyDescriptor( "background", beanClass, "getBackground", "setBackground" );
      PropertyDescriptor _filled = new PropertyDescriptor( "filled", beanClass, "isFilled", "setFilled" );
      PropertyDescriptor _font = new PropertyDescriptor( "font", beanClass, "getFont", "setFont" );
      PropertyDescriptor _foreground = new PropertyDescriptor( "foreground", beanClass, "getForeground", "setForeground" );
      PropertyDescriptor _frame = new PropertyDescriptor( "frame", beanClass, "isFrame", "setFrame" );
      // The two-argument form derives accessor names from the property name, for example haloColor
      // resolves to getHaloColor or isHaloColor and setHaloColor, so those methods must exist
      // under exactly those names.
      PropertyDescriptor _haloColor = new PropertyDescriptor( "haloColor", beanClass );
      PropertyDescriptor _haloEnabled = new PropertyDescriptor( "haloEnabled", beanClass );
      PropertyDescriptor _haloThickness = new PropertyDescriptor( "haloThickness", beanClass );
      PropertyDescriptor _positionListAsString = new PropertyDescriptor( "positionListAsString", beanClass, "getPositionListAsString", "setPositionListAsString" );
      PropertyDescriptor _selectionColor = new PropertyDescriptor( "selectionColor", beanClass, "getSelectionColor", "setSelectionColor" );
      PropertyDescriptor _shiftLabelPosition = new PropertyDescriptor( "shiftLabelPosition", beanClass, "getShiftLabelPosition", "setShiftLabelPosition" );
      PropertyDescriptor _verticalSpacing = new PropertyDescriptor( "verticalSpacing", beanClass, "getVerticalSpacing", "setVerticalSpacing" );
      PropertyDescriptor _withAnchorPoint = new PropertyDescriptor( "withAnchorPoint", beanClass, "isWithAnchorPoint", "setWithAnchorPoint" );
      PropertyDescriptor _withPin = new PropertyDescriptor( "withPin", beanClass, "isWithPin", "setWithPin" );
      // The property is exposed as considerPin even though its accessors are named
      // isConsiderPinForBounds and setConsiderPinForBounds, so tools see it only by the shorter
      // name.
      PropertyDescriptor _considerPinForBounds = new PropertyDescriptor( "considerPin", beanClass, "isConsiderPinForBounds", "setConsiderPinForBounds" );

      PropertyDescriptor[] pds = new PropertyDescriptor[]{
          _background,
          _filled,
          _font,
          _foreground,
          _frame,
          _haloColor,
          _haloEnabled,
          _haloThickness,
          _positionListAsString,
          _selectionColor,
          _shiftLabelPosition,
          _verticalSpacing,
          _withAnchorPoint,
          _withPin,
          _considerPinForBounds
      };
      return pds;
    }
    catch (IntrospectionException ex) {
      // Called method is not expected to throw exception
      sLogger.warn("Could not retrieve property descriptors", ex);
      // Returning null tells the Introspector to fall back to reflection-based discovery of the
      // properties instead of using this explicit list.
      return null;
    }
  }

  @Override
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case java.beans.BeanInfo.ICON_COLOR_16x16:
        // A null path yields null without calling loadImage; a non-null path is loaded as a
        // resource relative to this class.
        return ((color16IconPath != null) ? loadImage(color16IconPath) : null);
      case java.beans.BeanInfo.ICON_MONO_16x16:
        return ((mono16IconPath != null) ? loadImage(mono16IconPath) : null);
      case java.beans.BeanInfo.ICON_COLOR_32x32:
        return ((color32IconPath != null) ? loadImage(color32IconPath) : null);
      case java.beans.BeanInfo.ICON_MONO_32x32:
        return ((mono32IconPath != null) ? loadImage(mono32IconPath) : null);
      // Any other icon kind has no icon.
      default:
        return null;
    }
  }
}
