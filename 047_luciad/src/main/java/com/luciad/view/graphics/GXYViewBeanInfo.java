/*
 * Describes ControllerAction as a JavaBean for introspection tools: it names two read/write
 * properties with explicit accessor method names, supplies colour icons from the icon catalog, and
 * adds the superclass's bean info as additional info. Introspection failures are logged and
 * answered with null instead of being thrown.
 */
package com.luciad.view.graphics;

import com.luciad.gui.CatalogIcon;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info for {@link ControllerAction}, describing its view and controller properties.
 */
public class GXYViewBeanInfo extends SimpleBeanInfo {

  private static Logger sLogger = LoggerFactory.getLogger(GXYViewBeanInfo.class.getName());

  /**
   * Property descriptors and additional bean info are all resolved against this class, so it must
   * declare every accessor named below.
   */
  Class beanClass = ControllerAction.class;


  // Property functions
  // -------------------------------------------------------------------------------------------------------------------

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // If any named getter or setter is missing, the constructor throws and no property is
      // described, not just that one.
      PropertyDescriptor view = new PropertyDescriptor("GXYView", beanClass, "getGXYView", "setGXYView");
      PropertyDescriptor controller = new PropertyDescriptor("GXYController", beanClass, "getGXYController", "setGXYController");
      return new PropertyDescriptor[]{view, controller};
    } catch (IntrospectionException ex) {
      sLogger.warn("Could not retrieve property descriptors", ex);
      // Per the BeanInfo contract, null makes the Introspector fall back to automatic analysis of
      // the class.
      return null;
    }
  }


  // Render functions
  // -------------------------------------------------------------------------------------------------------------------

  @Override
  public Image getIcon(int iconKind) {
    switch (iconKind) {
    case BeanInfo.ICON_COLOR_16x16:
      return CatalogIcon.imageAt((short) 53);
    case BeanInfo.ICON_COLOR_32x32:
      return CatalogIcon.imageAt((short) 54);
    // The default falls through to the mono cases, so mono and unknown icon kinds all yield null,
    // meaning no icon.
    default:
    case BeanInfo.ICON_MONO_16x16:
    case BeanInfo.ICON_MONO_32x32:
      return null;
    }
  }


  // Other BeanInfo functions
  // -------------------------------------------------------------------------------------------------------------------

  // These fields are not used.
  String placeholderB;
  String placeholderC;
  String placeholderD;
  String placeholderE;

  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    Class superclass = beanClass.getSuperclass();
    try {
      BeanInfo beanInfo = Introspector.getBeanInfo(superclass);
      return new BeanInfo[]{beanInfo};
    } catch (IntrospectionException ex) {
      sLogger.warn("Could not retrieve additional bean info", ex);
      // Null here means no additional bean info is contributed.
      return null;
    }
  }
}
