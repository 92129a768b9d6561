package com.luciad.view.gxy.controller;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for the <code>TLcdGXYZoomController</code> class.
 *
 * @see TLcdGXYZoomController
 */
public class TLcdGXYZoomControllerBeanInfo
    extends SimpleBeanInfo {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYZoomControllerBeanInfo.class.getName() );

  // The Class object for our bean class.
  Class beanClass = TLcdGXYZoomController.class;

  /**
   * Return the property descriptors for this bean.
   *
   * @return The property descriptors for this bean.
   */
  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor _mode = new PropertyDescriptor( "Mode",
                                                         beanClass,
                                                         "getMode",
                                                         "setMode" );
      PropertyDescriptor pds[] = {_mode
      };

      return pds;

    }
    catch ( IntrospectionException ex ) {
      sLogger.warn( "Could not retrieve property descriptors", ex );
      // Returning null lets the Introspector fall back to automatic introspection.
      return null;
    }
  }

  /**
   * Return an icon for this bean.
   *
   * @param iconKind The kind of icon (color, std color, mono, std mono).
   * @return An icon for this bean.
   */
  @Override
  public Image getIcon( int iconKind ) {
    switch ( iconKind ) {
      case BeanInfo.ICON_COLOR_16x16:
        return TLcdGUIIcon.getImage( (short) 14 );
      case BeanInfo.ICON_COLOR_32x32:
        // A 32x32 icon uses a different image index than the 16x16 one.
        return TLcdGUIIcon.getImage( (short) 38 );
      default:
        return null;
    }
  }

  /**
   * Returns the bean info of the bean's superclass as additional bean info.
   */
  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    if ( beanClass != null ) {
      Class superclass = beanClass.getSuperclass();
      BeanInfo superBeanInfo = null;
      try {
        superBeanInfo = Introspector.getBeanInfo( superclass );
        return new BeanInfo[]{
            superBeanInfo
        };
      }
      catch ( IntrospectionException ex ) {
        sLogger.warn( "Could not retrieve additional bean info.", ex );
        return null;
      }
    }
    else {
      return null;
    }
  }
}
