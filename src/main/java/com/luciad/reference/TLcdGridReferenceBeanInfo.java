/*
 * Describes TLcdGridReference's bean properties to bean introspection by binding each property
 * name to explicit getter and setter names, with the projection edited through
 * TLcdProjectionEditor, and answers icon requests from optional image resource paths held in its
 * fields.
 */
package com.luciad.reference;

import com.luciad.projection.TLcdProjectionEditor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 *
 * <p>The beaninfo for <code>TLcdGridReference</code>.
 *
 * @see com.luciad.reference.TLcdGridReference
 */
public class TLcdGridReferenceBeanInfo extends SimpleBeanInfo {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGridReferenceBeanInfo.class.getName());

  Class beanClass = TLcdGridReference.class;
  String iconColor16 ;
  String iconColor32 ;
  String iconMono16 ;
  String iconMono32 ;

  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor _geodeticDatum = new PropertyDescriptor("geodeticDatum", beanClass,"getGeodeticDatum", "setGeodeticDatum");
      PropertyDescriptor _projection = new PropertyDescriptor("projection", beanClass,"getProjection", "setProjection");
      _projection.setPropertyEditorClass(TLcdProjectionEditor.class);

      // These display names contain spaces and units, so they could not be turned into accessor
      // names; the getter and setter names passed explicitly are what bind each property.
      PropertyDescriptor _falseEasting = new PropertyDescriptor("false easting", beanClass,"getFalseEasting", "setFalseEasting");
      PropertyDescriptor _falseNorthing = new PropertyDescriptor("false northing", beanClass,"getFalseNorthing", "setFalseNorthing");
      PropertyDescriptor _scale = new PropertyDescriptor("scale", beanClass,"getScale", "setScale");
      PropertyDescriptor _unitOfMeasure = new PropertyDescriptor("unit of measure", beanClass,"getUnitOfMeasure", "setUnitOfMeasure");
      PropertyDescriptor _rotation = new PropertyDescriptor("rotation (rad)", beanClass,"getRotation", "setRotation");


      // Tools list the properties in this array's order.
      PropertyDescriptor [] pds = {_geodeticDatum, _projection, _falseEasting, _falseNorthing, _scale, _unitOfMeasure, _rotation,};
      return pds;
    } catch (IntrospectionException ex) {
      sLogger.warn("Could not retrieve property descriptors", ex);
      // A null result tells the Introspector to fall back to plain reflection on TLcdGridReference
      // instead of these descriptors.
      return null;
    }

  }

  /**
   * For each of the four icon kinds, a null path gives no icon; otherwise loadImage resolves the
   * path as a resource relative to this class. Any other kind also gives null.
   */
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case ICON_COLOR_16x16:
        return iconColor16 != null ? loadImage(iconColor16) : null;
      case ICON_COLOR_32x32:
        return iconColor32 != null ? loadImage(iconColor32) : null;
      case ICON_MONO_16x16:
        return iconMono16 != null ? loadImage(iconMono16) : null;
      case ICON_MONO_32x32:
        return iconMono32 != null ? loadImage(iconMono32) : null;
    }
    return null;
  }
}
