/*
 * Describes MultiLabelPainter2 to JavaBeans tools. getPropertyDescriptors binds eleven named
 * properties to the painter's accessor methods. getIcon maps the four standard icon kinds to
 * optional resource names.
 */
package com.luciad.view.graphics;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Contains information about the <code>MultiLabelPainter2</code>.
 */
public class MultiLabelPainterBeanInfo extends SimpleBeanInfo
{
  private static Logger logger = LoggerFactory.getLogger(MultiLabelPainterBeanInfo.class.getName());

  /**
   * Every descriptor is checked against this class's methods. Renaming an accessor in
   * MultiLabelPainter2 makes construction throw IntrospectionException.
   */
  Class beanClass = MultiLabelPainter2.class;
  String iconMono16;
  String iconColor16;
  String iconMono32;
  String iconColor32;

    public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor lPd1 = new PropertyDescriptor( "background", beanClass,   "getBackground", "setBackground" );
      PropertyDescriptor lPd2 = new PropertyDescriptor( "filled",     beanClass,       "isFilled",     "setFilled" );
      PropertyDescriptor lPd4 = new PropertyDescriptor( "font",       beanClass,         "getFont",       "setFont" );
      PropertyDescriptor lPd5 = new PropertyDescriptor( "foreground", beanClass,    "getForeground", "setForeground" );
      PropertyDescriptor lPd6 = new PropertyDescriptor( "frame",      beanClass,         "isFrame",      "setFrame" );
      // With only a name, the read and write methods are found by the JavaBeans naming rules.
      PropertyDescriptor lPd7 = new PropertyDescriptor( "haloColor", beanClass );
      PropertyDescriptor lPd8 = new PropertyDescriptor( "haloEnabled", beanClass );
      PropertyDescriptor lPd9 = new PropertyDescriptor( "haloThickness", beanClass );
      PropertyDescriptor lPd10 = new PropertyDescriptor( "selectionColor",  beanClass,   "getSelectionColor",     "setSelectionColor" );
      PropertyDescriptor lPd11 = new PropertyDescriptor( "VerticalSpacing", beanClass, "getVerticalSpacing", "setVerticalSpacing" );
      PropertyDescriptor lPd12 = new PropertyDescriptor( "paintCache", beanClass,"getPaintCache", "setPaintCache" );

      return new PropertyDescriptor[]{
          lPd1, lPd2, lPd4, lPd5, lPd6, lPd7, lPd8, lPd9, lPd10, lPd11, lPd12
      };
    }
    catch ( IntrospectionException e ) {
      logger.warn( "Could not retrieve property descriptors", e );
    }
    // Reached only after an IntrospectionException. By the SimpleBeanInfo contract, null tells the
    // Introspector to analyse the class by reflection instead.
    return null;
  }

  /**
   * This method is part of the Java bean architecture and doesn't need to be called explicitly.
   */
  public java.awt.Image getIcon( int aType )
  {
    // A null name, or a type other than the four constants, yields null. Otherwise loadImage
    // resolves the name as a resource relative to this class.
    switch ( aType ) {
      case BeanInfo.ICON_MONO_16x16:
        return (iconMono16 != null) ? loadImage( iconMono16 ) : null;
      case BeanInfo.ICON_COLOR_16x16:
        return (iconColor16 != null) ? loadImage( iconColor16 ) : null;
      case BeanInfo.ICON_MONO_32x32:
        return (iconMono32 != null) ? loadImage( iconMono32 ) : null;
      case BeanInfo.ICON_COLOR_32x32:
        return (iconColor32 != null) ? loadImage( iconColor32 ) : null;
    }
    return null;
  }
}
