/*
 * Supplies JavaBeans metadata for the open action: an explicitly empty set of its own property
 * descriptors, colour icon images at two sizes, and the superclass's introspected bean info as
 * additional info, so builder tools can still show the inherited properties.
 */
package com.luciad.model;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TLcdOpenActionBeanInfo extends SimpleBeanInfo {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdOpenActionBeanInfo.class.getName() );

  /**
   * Set by the constructor; getAdditionalBeanInfo returns null while this is null.
   */
  Class beanClass = null;

  public TLcdOpenActionBeanInfo() {
    beanClass = TLcdOpenAction.class;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    // A non-null empty array tells the Introspector that no properties are declared here, rather
    // than having it find them by reflection.
    PropertyDescriptor pds[] = new PropertyDescriptor[]{
    };
    return pds;
  }

  public Image getIcon( int iconKind ) {
    switch ( iconKind ) {
      case BeanInfo.ICON_COLOR_16x16:
        return TLcdGUIIcon.getImage( (short) 17 );
      case BeanInfo.ICON_COLOR_32x32:
        return TLcdGUIIcon.getImage( (short) 41 );
      // Monochrome icon kinds get null, meaning no icon.
      default:
        return null;
    }
  }

  public BeanInfo[] getAdditionalBeanInfo() {
    if ( beanClass != null ) {
      Class superclass = beanClass.getSuperclass();
      try {
        BeanInfo superBeanInfo = Introspector.getBeanInfo( superclass );
        BeanInfo[] result = {
          superBeanInfo
        };
        return result;
      } catch ( IntrospectionException ex ) {
        // An introspection failure is logged and reported as no additional info instead of being
        // thrown.
        sLogger.warn( "Could not retrieve additional bean info.", ex );
        return null;
      }
    }
    return null;
  }
}
