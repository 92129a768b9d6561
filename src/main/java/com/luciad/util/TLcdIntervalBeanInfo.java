/*
 * Describes TLcdInterval to JavaBeans introspection: the bean descriptor pairs the class with
 * TLcdPropertySheetAWT as its customizer, and the property descriptors expose only min and max
 * through their getter and setter pairs, so the display name is not offered as an editable
 * property here.
 */
package com.luciad.util;

import com.luciad.beans.awt.TLcdPropertySheetAWT;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
BeanInfo for com.luciad.util.TLcdInterval.
 */

public class TLcdIntervalBeanInfo extends SimpleBeanInfo
{
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdIntervalBeanInfo.class.getName() );

  Class        beanClass     = TLcdInterval.class;
  BeanDescriptor beanDescriptor = null;

  public TLcdIntervalBeanInfo()
  {
    beanDescriptor = new BeanDescriptor( beanClass,
                                         TLcdPropertySheetAWT.class );
  }

  /**
   * The method to retrieve the BeanDescriptor
   */
  public BeanDescriptor getBeanDescriptor(){ return beanDescriptor; }

  /**
   * The method to retrieve the PropertyDescriptors
   */
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    try {
      // The PropertyDescriptor constructor looks up getMax and setMax on beanClass by reflection
      // and throws IntrospectionException if either is absent.
      PropertyDescriptor _max = new PropertyDescriptor("max", beanClass,
                                                       "getMax", "setMax");
      _max.setDisplayName("Max");_max.setShortDescription("Maximum Value");

      PropertyDescriptor _min = new PropertyDescriptor("min", beanClass,
                                                       "getMin", "setMin");
      _min.setDisplayName("Min");_min.setShortDescription("Minimum Value");

      // Max is listed before min, so tools that keep this array order show max first.
      PropertyDescriptor[] pds = {_max, _min};
      return pds;

    } catch (IntrospectionException e) {
      sLogger.warn( "Could not retrieve property descriptors", e );
    }
    // Returning null after a logged failure makes the Introspector fall back to its own
    // reflection-based property analysis.
    return null;
  }
}
