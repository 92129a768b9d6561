/*
 * Describes the bean properties of TLcdVPFLayer for introspection. getPropertyDescriptors lists
 * layer properties with display names and, for some, a generic editor. getIcon maps each icon kind
 * to an image name. getAdditionalBeanInfo adds the introspected bean info of the layer's
 * superclass, so inherited properties are described as well. Every method relies on the bean class
 * that the constructor stores.
 */
package com.luciad.format.vpf;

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
 * BeanInfo for the VPF layer.
 */
public class TLcdVPFLayerBeanInfo extends SimpleBeanInfo {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVPFLayerBeanInfo.class.getName());

  Class beanClass;
  String iconColor16Name;
  String iconColor32Name;
  String iconMono16Name;
  String iconMono32Name;

  public TLcdVPFLayerBeanInfo() {
    TLcdVPFLayer vpflayer = new TLcdVPFLayer();
    // The bean class is taken from a throwaway layer instance; every descriptor and the superclass
    // lookup in getAdditionalBeanInfo are resolved against it.
    beanClass = vpflayer.getClass();
    vpflayer = null;
  }

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor _editable = null;

      // Each PropertyDescriptor constructor throws IntrospectionException when a named getter or
      // setter is not found on the bean class; a single failure sends control to the catch and
      // drops every descriptor.
      _editable = new PropertyDescriptor("editable", beanClass,
                                         "isEditable", "setEditable");
      PropertyDescriptor _GXYLabelPainter = null;

      // A null write method name makes the property read-only, so the label painter and painter
      // providers can be shown but not replaced through this descriptor.
      _GXYLabelPainter = new PropertyDescriptor("GXYLabelPainterProvider", beanClass,
                                                "getGXYLabelPainterProvider", null);
      _GXYLabelPainter.setDisplayName("Labelling");
      _GXYLabelPainter.setPropertyEditorClass(com.luciad.beans.TLcdGenericPropertyEditor.class);
      PropertyDescriptor _GXYPainterProvider = null;

      _GXYPainterProvider = new PropertyDescriptor("GXYPainterProvider", beanClass,
                                                   "getGXYPainterProvider", null);
      _GXYPainterProvider.setDisplayName("Display");
      PropertyDescriptor _GXYPen = null;

      _GXYPen = new PropertyDescriptor("GXYPen", beanClass,
                                       "getGXYPen", "setGXYPen");
      _GXYPen.setDisplayName("Pen");
      _GXYPen.setPropertyEditorClass(com.luciad.beans.TLcdGenericPropertyEditor.class);
      PropertyDescriptor _labeled = null;

      _labeled = new PropertyDescriptor("labeled", beanClass,
                                        "isLabeled", "setLabeled");
      PropertyDescriptor _scaleRange = null;

      _scaleRange = new PropertyDescriptor("scaleRange", beanClass,
                                           "getScaleRange", "setScaleRange");
      _scaleRange.setDisplayName("ScaleRange");
      PropertyDescriptor _selectable = null;

      _selectable = new PropertyDescriptor("selectable", beanClass,
                                           "isSelectable", "setSelectable");
      PropertyDescriptor _visible = null;

      _visible = new PropertyDescriptor("visible", beanClass,
                                        "isVisible", "setVisible");

      PropertyDescriptor[] pds = new PropertyDescriptor[]{
          _GXYLabelPainter,
          _GXYPainterProvider,
          _GXYPen,
          _labeled,
          _scaleRange,
          _selectable,
          _visible,
      };
      return pds;
    } catch (IntrospectionException ex) {
      // Returning null from getPropertyDescriptors lets the bean Introspector fall back to its own
      // reflection-based analysis.
      sLogger.error("Error while building property descriptors: ", ex);
      return null;
    }
  }

  @Override
  public Image getIcon(int iconKind) {
    // Each icon name field is null unless assigned, which yields a null image, and an unknown icon
    // kind also yields null.
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        return iconColor16Name != null ? loadImage(iconColor16Name) : null;
      case BeanInfo.ICON_COLOR_32x32:
        return iconColor32Name != null ? loadImage(iconColor32Name) : null;
      case BeanInfo.ICON_MONO_16x16:
        return iconMono16Name != null ? loadImage(iconMono16Name) : null;
      case BeanInfo.ICON_MONO_32x32:
        return iconMono32Name != null ? loadImage(iconMono32Name) : null;
      default:
        return null;
    }
  }

  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    // For TLcdVPFLayer this is TLcdGXYLayer, whose introspected info supplies the inherited
    // properties; on failure the error is logged and null means no additional info.
    Class superclass = beanClass.getSuperclass();
    try {
      java.beans.BeanInfo superBeanInfo;

      superBeanInfo = Introspector.getBeanInfo(superclass);
      return new BeanInfo[]{superBeanInfo};
    } catch (IntrospectionException ex) {
      sLogger.error("Error while retrieving bean info: ", ex);
      return null;
    }
  }
}
