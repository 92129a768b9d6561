/*
 * Describes the pan controller to JavaBeans introspection: it lists no properties of its own,
 * gives icons for the two color sizes, and passes the rest on to the bean info of the controller's
 * superclass, which the Introspector builds.
 */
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
 * BeanInfo class for the TLcdGXYPanController class.
 *
 * @see TLcdGXYPanController
 */
public class TLcdGXYPanControllerBeanInfo extends SimpleBeanInfo {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYPanControllerBeanInfo.class.getName() );

  Class beanClass = null;

  public TLcdGXYPanControllerBeanInfo() {
    beanClass = TLcdGXYPanController.class;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    // An empty array, not null, declares that this class adds no properties; inherited ones still
    // arrive through getAdditionalBeanInfo.
    PropertyDescriptor pds[] = new PropertyDescriptor[ 0 ];
    return pds;
  }

  public Image getIcon( int iconKind ) {
    switch ( iconKind ) {
      case ( BeanInfo.ICON_COLOR_16x16 ):
        return TLcdGUIIcon.getImage( (short) 10 );
      case ( BeanInfo.ICON_COLOR_32x32 ):
        return TLcdGUIIcon.getImage( (short) 34 );
      // Monochrome and any other icon kinds have no image.
      default:
        return null;
    }
  }

  public BeanInfo[] getAdditionalBeanInfo() {
    if ( beanClass != null ) {
      Class superclass = beanClass.getSuperclass();
      try {
        // On failure the warning is logged and null returned, so the superclass's properties are
        // left out.
        BeanInfo superBeanInfo = Introspector.getBeanInfo( superclass );
        return new BeanInfo[]{ superBeanInfo };
      } catch ( IntrospectionException ex ) {
        sLogger.warn( "Could not retrieve property descriptors", ex );

        return null;
      }
    } else {
      return null;
    }
  }
}
