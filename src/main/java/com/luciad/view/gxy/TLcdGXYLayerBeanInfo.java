/*
 * Describes the layer to JavaBeans introspection with five explicit properties, giving display
 * names to the painter-related ones and a generic editor to two of them, and maps icon kinds to
 * optional resource paths. getAdditionalBeanInfo adds the introspected info of the bean class's
 * superclass, so inherited properties can appear alongside the ones listed here.
 */
package com.luciad.view.gxy;

import com.luciad.beans.TLcdGenericPropertyEditor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for {@link com.luciad.view.gxy.TLcdGXYLayer}.
 */
public class TLcdGXYLayerBeanInfo extends SimpleBeanInfo {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYLayerBeanInfo.class.getName());

  /**
   * The custom bean class
   */
  Class beanClass = TLcdGXYLayer.class;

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
    try {
      PropertyDescriptor _labeled = new PropertyDescriptor( "labeled", beanClass, "isLabeled", "setLabeled" );
      PropertyDescriptor _selectionLabeled = new PropertyDescriptor( "selectionLabeled", beanClass, "isSelectionLabeled", "setSelectionLabeled" );
      // The property name GXYLabelPainterProvider must match the accessor suffix exactly,
      // including case; a mismatch makes the constructor throw and the whole method return null.
      PropertyDescriptor _GXYLabelPainter = new PropertyDescriptor( "GXYLabelPainterProvider", beanClass, "getGXYLabelPainterProvider", "setGXYLabelPainterProvider" );
      _GXYLabelPainter.setDisplayName("Labelling");
      _GXYLabelPainter.setPropertyEditorClass(TLcdGenericPropertyEditor.class);
      PropertyDescriptor _GXYPen = new PropertyDescriptor( "GXYPen", beanClass, "getGXYPen", "setGXYPen" );
      _GXYPen.setDisplayName("Pen");
      _GXYPen.setPropertyEditorClass(TLcdGenericPropertyEditor.class);
      // No editor class is set for this descriptor, so its getPropertyEditorClass stays null,
      // unlike the label painter and pen descriptors.
      PropertyDescriptor _GXYPainterProvider = new PropertyDescriptor( "GXYPainterProvider", beanClass, "getGXYPainterProvider", "setGXYPainterProvider" );
      _GXYPainterProvider.setDisplayName("Display");

      PropertyDescriptor[] pds = new PropertyDescriptor[]{
          _labeled,
          _selectionLabeled,
          _GXYLabelPainter,
          _GXYPainterProvider,
          _GXYPen
      };
      return pds;
    }
    catch (IntrospectionException ex) {
      // Called method is not expected to throw exception
      sLogger.warn("Could not retrieve property descriptors", ex);
      // Null makes the Introspector discover the properties by reflection instead.
      return null;
    }
  }

  @Override
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case java.beans.BeanInfo.ICON_COLOR_16x16:
        // Each branch returns null for an unset path instead of calling loadImage.
        return ((color16IconPath != null) ? loadImage(color16IconPath) : null);
      case java.beans.BeanInfo.ICON_MONO_16x16:
        return ((mono16IconPath != null) ? loadImage(mono16IconPath) : null);
      case java.beans.BeanInfo.ICON_COLOR_32x32:
        return ((color32IconPath != null) ? loadImage(color32IconPath) : null);
      case java.beans.BeanInfo.ICON_MONO_32x32:
        return ((mono32IconPath != null) ? loadImage(mono32IconPath) : null);
      default:
        return null;
    }
  }

  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    // Derived from beanClass rather than a fixed class, so changing beanClass also changes which
    // superclass info is added.
    Class superclass = beanClass.getSuperclass();
    try {
      BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
      // By the BeanInfo contract, descriptors from this class take precedence over those in the
      // returned superclass info when both describe the same property.
      return new BeanInfo[]{superBeanInfo};
    } catch (IntrospectionException ex) {
      sLogger.warn("Could not retrieve additional bean info.", ex);
      // A failure is logged and null returned, so no additional superclass info is supplied.
      return null;
    }
  }
}
