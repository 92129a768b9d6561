package com.luciad.view.gxy.interaction;

import com.luciad.gui.TLcdImageIcon;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info class for <code>ZoomController</code>.
 */
public class ZoomControllerBeanInfo extends SimpleBeanInfo {

  private static com.luciad.util.logging.Logger sLogger =
      com.luciad.util.logging.LoggerFactory.getLogger(ZoomControllerBeanInfo.class.getName());

  /**
   * The bean class described by this bean info.
   */
  Class controllerClass = null;

  /**
   * Default constructor.
   */
  public ZoomControllerBeanInfo() {
    controllerClass = ZoomController.class;
  }

  /**
   * Returns the property descriptors of the bean.
   * @return The PropertyDescriptor array.
   */
  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Exposes only the mode property. Getter and setter are named explicitly, so the capitalized
      // property name does not have to follow bean naming rules.
      PropertyDescriptor mode = new PropertyDescriptor("Mode", controllerClass, "getMode", "setMode");
      PropertyDescriptor[] descriptors = new PropertyDescriptor[] {mode};

      return descriptors;
    } catch (IntrospectionException e) {
      sLogger.warn("Could not retrieve property descriptors", e);
      // Returning null lets the Introspector fall back to automatic analysis of the class.
      return null;
    }
  }

  /**
   * Returns the icon of the bean.
   * @param iconKind The kind of icon requested.
   * @return An icon.
   */
  @Override
  public java.awt.Image getIcon(int iconKind) {
    switch (iconKind) {
      case (ICON_COLOR_16x16):
        return TLcdImageIcon.loadImage((short) 14);
      case ICON_COLOR_32x32:
        return TLcdImageIcon.loadImage((short) 38);
    }

    // Monochrome kinds and any other icon kind have no image.
    return null;
  }

  /**
   * Gets a list of additional information about this bean.
   *
   * @return a BeanInfo array.
   */
  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    if (controllerClass != null) {
      Class superClass = controllerClass.getSuperclass();
      try {
        // Adds the superclass bean info, so the properties it inherits are also described besides
        // the mode.
        BeanInfo superBeanInfo = Introspector.getBeanInfo(superClass);
        return new BeanInfo[] {superBeanInfo};
      } catch (IntrospectionException e) {
        sLogger.warn("Could not retrieve additional bean info.", e);
        return null;
      }
    } else {
      return null;
    }
  }
}
