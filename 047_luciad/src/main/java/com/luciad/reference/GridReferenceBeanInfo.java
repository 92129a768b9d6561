/*
 * Describes TLcdGridReference to bean introspection. It lists seven editable properties with
 * explicit getter and setter names, attaches a dedicated property editor to the projection, and
 * serves icons from four optional resource names.
 */
package com.luciad.reference;

import com.luciad.projection.ProjectionPropertyEditor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * <code>BeanInfo</code> for <code>TLcdGridReference</code>.
 */
public class GridReferenceBeanInfo extends SimpleBeanInfo {
  /**
   * Shared by all instances; used here only to report an introspection failure.
   */
  private static ILcdLogger sLogger = LoggerFactory.getLogger(GridReferenceBeanInfo.class.getName());

  /**
   * Class on which each descriptor looks up its accessor methods by name.
   */
  Class beanClass = TLcdGridReference.class;

  /**
   * Resource names for the four icon kinds; while a name is null, getIcon returns null for that
   * kind instead of loading anything.
   */
  String colorIcon16 = null;
  String colorIcon32 = null;
  String monoIcon16 = null;
  String monoIcon32 = null;

  /**
   * Initializes the set of property descriptors for a <code>TLcdGridReference</code>.
   */
  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Each descriptor resolves its getter and setter reflectively on beanClass. The property
      // names, such as "false easting", are not used to find the methods. One missing or
      // mismatched method throws IntrospectionException and aborts the whole list.
      PropertyDescriptor geodeticDatum = new PropertyDescriptor("geodeticDatum", beanClass, "getGeodeticDatum", "setGeodeticDatum");
      PropertyDescriptor projection = new PropertyDescriptor("projection", beanClass, "getProjection", "setProjection");
      // Makes bean tools edit the projection with ProjectionPropertyEditor instead of an editor
      // found by type lookup.
      projection.setPropertyEditorClass(ProjectionPropertyEditor.class);
      PropertyDescriptor falseEasting = new PropertyDescriptor("false easting", beanClass, "getFalseEasting", "setFalseEasting");
      PropertyDescriptor falseNorthing = new PropertyDescriptor("false northing", beanClass, "getFalseNorthing", "setFalseNorthing");
      PropertyDescriptor scale = new PropertyDescriptor("scale", beanClass, "getScale", "setScale");
      PropertyDescriptor UOM = new PropertyDescriptor("unit of measure", beanClass, "getUnitOfMeasure", "setUnitOfMeasure");
      PropertyDescriptor rotation = new PropertyDescriptor("rotation (rad)", beanClass, "getRotation", "setRotation");
      return new PropertyDescriptor[]{
          geodeticDatum, projection,
          falseEasting, falseNorthing, scale, UOM, rotation
      };
    } catch (IntrospectionException ex) {
      sLogger.warn("Could not retrieve property descriptors", ex);
      // A null result tells the introspector to fall back to its automatic analysis of the bean
      // class.
      return null;
    }
  }

  /**
   * Returns the icon image of the requested kind, or null if no icon of that kind is set.
   *
   * @param iconKind the style of icon being requested.
   * @return an image object representing the bean.
   */
  @Override
  public Image getIcon(int iconKind) {
    // loadImage resolves the name as a resource relative to this class; unknown icon kinds give
    // null.
    switch (iconKind) {
    case BeanInfo.ICON_COLOR_16x16:
      return colorIcon16 != null ? loadImage(colorIcon16) : null;
    case BeanInfo.ICON_COLOR_32x32:
      return colorIcon32 != null ? loadImage(colorIcon32) : null;
    case BeanInfo.ICON_MONO_16x16:
      return monoIcon16 != null ? loadImage(monoIcon16) : null;
    case BeanInfo.ICON_MONO_32x32:
      return monoIcon32 != null ? loadImage(monoIcon32) : null;
    default:
      return null;
    }
  }
}
