/*
 * Exposes three properties of ClutteringLabeler to Java Beans introspection, plus optional icons.
 * Each property is bound to accessor methods that are looked up by name on beanClass. Each icon is
 * loaded from a resource name when one is set.
 */
package com.luciad.view.graphics;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for the ClutteringLabeler class.
 */
public class ClutteringLabelerBeanInfo extends SimpleBeanInfo {

  private static Logger sLogger = LoggerFactory.getLogger(ClutteringLabelerBeanInfo.class.getName());

  /**
   * The class for which this class is the BeanInfo
   */
  Class beanClass = ClutteringLabeler.class;

  /**
   * The names for the icons of this bean.
   */
  String colorIcon16;
  String colorIcon32;
  String monoIcon16;
  String monoIcon32;

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    // If any named getter or setter cannot be found on beanClass, construction throws and no
    // descriptors are returned at all. Returning null tells the Introspector to fall back to
    // automatic analysis.
    try {
      PropertyDescriptor allowedCluttering = new PropertyDescriptor("allowedCluttering", beanClass, "getAllowedCluttering", "setAllowedCluttering");
      PropertyDescriptor fineTuning = new PropertyDescriptor("fineTuning", beanClass, "isFineTuning", "setFineTuning");
      PropertyDescriptor somewhatOverlapping = new PropertyDescriptor("somewhatOverlapping", beanClass, "isSomewhatOverlapping", "setSomewhatOverlapping");
      return new PropertyDescriptor[]{allowedCluttering, fineTuning, somewhatOverlapping};
    } catch (IntrospectionException e) {
      sLogger.warn("Could not retrieve property descriptors", e);
      return null;
    }
  }

  /**
   * Returns an icon representing the bean.
   */
  @Override
  public Image getIcon(int aIconType) {
    // A null icon name or an unknown icon type both yield null. loadImage resolves a name as a
    // resource relative to this class.
    switch (aIconType) {
      case ICON_COLOR_16x16:
        return colorIcon16 != null ? loadImage(colorIcon16) : null;
      case ICON_COLOR_32x32:
        return colorIcon32 != null ? loadImage(colorIcon32) : null;
      case ICON_MONO_16x16:
        return monoIcon16 != null ? loadImage(monoIcon16) : null;
      case ICON_MONO_32x32:
        return monoIcon32 != null ? loadImage(monoIcon32) : null;
      default:
        return null;
    }
  }

}
