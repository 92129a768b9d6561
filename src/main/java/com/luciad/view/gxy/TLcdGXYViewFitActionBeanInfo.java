/*
 * Provides JavaBeans introspection data for TLcdGXYViewFitAction: a single read/write GXYView
 * property tied to getGXYView and setGXYView, plus 16x16 and 32x32 color icons taken from
 * TLcdGUIIcon. Any other icon kind gets null.
 */
package com.luciad.view.gxy;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TLcdGXYViewFitActionBeanInfo extends SimpleBeanInfo {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYViewFitActionBeanInfo.class.getName());
  Class fitActionClass = TLcdGXYViewFitAction.class;
  String displayName;
  String shortDescription;
  String smallIconName;
  String largeIconName;

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // The descriptor looks up the getter and setter by reflection on fitActionClass; if either
      // is missing or has the wrong signature, an IntrospectionException goes to the catch below.
      PropertyDescriptor _GXYView = new PropertyDescriptor("GXYView", fitActionClass, "getGXYView", "setGXYView");
      PropertyDescriptor[] pds = new PropertyDescriptor[] {_GXYView};
      return pds;
    } catch (IntrospectionException ex) {
      sLogger.warn("Could not retrieve property descriptors", ex);
      // Per the BeanInfo contract, null tells the Introspector to fall back to automatic
      // reflective analysis rather than reporting no properties.
      return null;
    }
  }

  @Override
  public Image getIcon(int iconKind) {
    switch (iconKind) {
    case BeanInfo.ICON_COLOR_16x16:
      return TLcdGUIIcon.getImage((short) 59);
    case BeanInfo.ICON_COLOR_32x32:
      return TLcdGUIIcon.getImage((short) 60);
    default:
      return null;
    }
  }
}
