/*
 * Describes the editable bean properties of PinLabelPainter for JavaBeans introspection and
 * supplies optional icons. Each property is bound by reflection to accessor methods on that class.
 * Any lookup failure yields no descriptors at all. Icons are loaded only when a name was set for
 * the requested kind.
 */
package com.luciad.view.graphics;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PainterBeanInfo extends SimpleBeanInfo {
  private static Logger sLogger = LoggerFactory.getLogger(PainterBeanInfo.class.getName());

  /**
   * Descriptors below are resolved by reflection against this class, so renaming an accessor on it
   * makes introspection fail.
   */
  Class beanClass = PinLabelPainter.class;
  /**
   * Icon names stay null unless assigned, in which case getIcon returns null for that kind.
   */
  String icon1Name;
  String icon2Name;
  String icon3Name;
  String icon4Name;

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Explicit getter and setter names are looked up exactly; a missing or mismatched method
      // throws IntrospectionException.
      PropertyDescriptor background = new PropertyDescriptor("background", beanClass, "getBackground", "setBackground");
      PropertyDescriptor filled = new PropertyDescriptor("filled", beanClass, "isFilled", "setFilled");
      PropertyDescriptor font = new PropertyDescriptor("font", beanClass, "getFont", "setFont");
      PropertyDescriptor foreground = new PropertyDescriptor("foreground", beanClass, "getForeground", "setForeground");
      PropertyDescriptor frame = new PropertyDescriptor("frame", beanClass, "isFrame", "setFrame");
      // The two-argument form derives accessor names from the property name, using the is-prefix
      // for boolean properties.
      PropertyDescriptor haloColor = new PropertyDescriptor("haloColor", beanClass);
      PropertyDescriptor haloEnabled = new PropertyDescriptor("haloEnabled", beanClass);
      PropertyDescriptor haloThickness = new PropertyDescriptor("haloThickness", beanClass);
      PropertyDescriptor positionListAsString = new PropertyDescriptor("positionListAsString", beanClass, "getPositionListAsString", "setPositionListAsString");
      PropertyDescriptor selectionColor = new PropertyDescriptor("selectionColor", beanClass, "getSelectionColor", "setSelectionColor");
      PropertyDescriptor shiftLabelPosition = new PropertyDescriptor("shiftLabelPosition", beanClass, "getShiftLabelPosition", "setShiftLabelPosition");
      PropertyDescriptor verticalSpacing = new PropertyDescriptor("verticalSpacing", beanClass, "getVerticalSpacing", "setVerticalSpacing");
      PropertyDescriptor withAnchorPoint = new PropertyDescriptor("withAnchorPoint", beanClass, "isWithAnchorPoint", "setWithAnchorPoint");
      PropertyDescriptor withPin = new PropertyDescriptor("withPin", beanClass, "isWithPin", "setWithPin");
      // The exposed name differs from the accessor names, which end in ForBounds.
      PropertyDescriptor considerPin = new PropertyDescriptor("considerPin", beanClass, "isConsiderPinForBounds", "setConsiderPinForBounds");

      return new PropertyDescriptor[]{background, filled, font, foreground, frame, haloColor, haloEnabled, haloThickness, positionListAsString, selectionColor, shiftLabelPosition, verticalSpacing, withAnchorPoint, withPin, considerPin};
    } catch (IntrospectionException ie) {
      // One failing descriptor drops the whole array; returning null tells introspection to fall
      // back to automatic analysis.
      sLogger.warn("Could not retrieve property descriptors", ie);
    }

    return null;
  }

  @Override
  public java.awt.Image getIcon(int iconKind) {
    // Kinds 1 to 4 are the BeanInfo constants for 16x16 colour, 32x32 colour, 16x16 mono and 32x32
    // mono icons.
    switch (iconKind) {
    case 1:
      return icon1Name != null ? loadImage(icon1Name) : null;
    case 2:
      return icon2Name != null ? loadImage(icon2Name) : null;
    case 3:
      return icon3Name != null ? loadImage(icon3Name) : null;
    case 4:
      return icon4Name != null ? loadImage(icon4Name) : null;
    }
    return null;
  }
}
