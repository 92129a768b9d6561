/*
 * Describes one JavaBeans property, displayName, for AbstractGXYPainter. It is read and written
 * through getDisplayName and setDisplayName and is flagged as an expert property.
 */
package com.luciad.view.graphics;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for {@link AbstractGXYPainter}.
 *
 */
public class GXYPainterBeanInfo extends SimpleBeanInfo {
  private static Logger sLogger = LoggerFactory.getLogger(GXYPainterBeanInfo.class.getName());

  Class painterClass = AbstractGXYPainter.class;

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor displayNameDescriptor = new PropertyDescriptor("displayName", painterClass, "getDisplayName", "setDisplayName");
      displayNameDescriptor.setExpert(true);
      return new PropertyDescriptor[]{displayNameDescriptor};
    } catch (IntrospectionException e) {
      sLogger.warn("Could not retrieve property descriptors", e);
      // Returning null lets the Introspector fall back to its own analysis of the class instead of
      // failing.
      return null;
    }
  }
}
