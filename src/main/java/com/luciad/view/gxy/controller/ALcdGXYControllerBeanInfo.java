/*
 * Describes ALcdGXYController to the JavaBeans Introspector. It exposes one property, cursor, with
 * its getter and setter, and no icon. It hands everything else to the bean info of the
 * controller's superclass. Introspection failures are logged and reported as null.
 */
package com.luciad.view.gxy.controller;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ALcdGXYControllerBeanInfo extends SimpleBeanInfo {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdGXYControllerBeanInfo.class.getName() );

  /**
   * Descriptors are built against ALcdGXYController itself, whatever subclass is being inspected.
   */
  Class controllerClass = ALcdGXYController.class; 
    
  public PropertyDescriptor[] getPropertyDescriptors() {   

    try {    
      PropertyDescriptor _cursor = new PropertyDescriptor(
        "cursor",
        controllerClass,
        "getCursor",          // null if property is write only.
        "setCursor" ); // null if property is read only.
      PropertyDescriptor[] pds = new PropertyDescriptor[]{_cursor};            
      return pds;      
    } catch ( java.beans.IntrospectionException ex ) {
      sLogger.warn( "Could not retrieve property descriptors", ex );
      // By the BeanInfo convention, null makes the Introspector fall back to reflection for
      // properties.
      return null;
    }

  }
  
  public Image getIcon( int iconKind ){
    return null;
  }
  
  public BeanInfo[] getAdditionalBeanInfo() {
    
    // ALcdGXYController has no extends clause, so this is Object.
    Class superclass = controllerClass.getSuperclass();
    try {
      BeanInfo superBeanInfo = Introspector.getBeanInfo( superclass );
      return new BeanInfo[]{superBeanInfo};
    } catch ( IntrospectionException ex ) {
      sLogger.warn( "Could not retrieve additional bean info.", ex );
      return null;
    }

  }
}
