package com.luciad.view.map;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for a TLcdMapRulerController.
 *
 */
public class TLcdMapRulerControllerBeanInfo extends SimpleBeanInfo
{
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdMapRulerControllerBeanInfo.class.getName() );
  Class beanClass = null;

  /**
   * Constructor.
   */
  public TLcdMapRulerControllerBeanInfo() {
    beanClass = TLcdMapRulerController.class;
  }

  /**
   * Returns the property descriptors for this class.
   * @return the property descriptors for this class.
   */
  @Override
  public PropertyDescriptor[] getPropertyDescriptors(  ) {
    try {
      // Only ghostColor is exposed. The other accessors are not listed as bean properties.
      PropertyDescriptor _ghostColor = new PropertyDescriptor( "ghostColor", beanClass, "getGhostColor", "setGhostColor" );

      PropertyDescriptor[] pds = new PropertyDescriptor[]{
        _ghostColor
      };
      return pds;
    } catch ( IntrospectionException ex ) {
      sLogger.warn( "Could not retrieve property descriptors", ex );
    }
    // A null result lets the Introspector fall back to reflection on the class.
    return null;
  }

  /**
   * Returns the icon for this class.
   *
   * @param iconKind the kind of icon requested
   */
  @Override
  public Image getIcon( int iconKind ) {
    switch ( iconKind ) {
      case BeanInfo.ICON_COLOR_16x16:
        return TLcdGUIIcon.getImage((short) 16 );
      case BeanInfo.ICON_COLOR_32x32:
        return TLcdGUIIcon.getImage((short) 40 );
    }
    // Monochrome icon kinds get null.
    return null;
  }
}
