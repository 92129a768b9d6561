/*
 * Times one operation in wall-clock milliseconds and exposes the result as a single read-only long
 * attribute of a dynamic MBean, named by the constructor argument. Callers call start, then
 * finish, then read getDuration or getAttribute. The MBean metadata is built on first request and
 * reused.
 */
package com.luciad.internal.perf;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ReflectionException;
import javax.management.openmbean.OpenMBeanAttributeInfo;
import javax.management.openmbean.OpenMBeanAttributeInfoSupport;
import javax.management.openmbean.OpenMBeanConstructorInfo;
import javax.management.openmbean.OpenMBeanInfoSupport;
import javax.management.openmbean.OpenMBeanOperationInfo;
import javax.management.openmbean.SimpleType;

/**
 * Simple MBean that exposes the duration of an operation, such as decoding, as a single attribute.
 */
public class DurationMBean extends NotificationBroadcasterSupport implements MeasuredOperation, DynamicMBean {

  OpenMBeanInfoSupport mbeanInfo;
  Attribute[] attributes;

  /**
   * Epoch millis of the last start; stays 0 until start is called, so finish without start yields
   * the current epoch time as the duration.
   */
  private long startTime;
  private long elapsedTime;
  private String attributeName;

  public DurationMBean(String aName) {
    attributeName = aName;
  }

  public void start() {
    startTime = System.currentTimeMillis();
  }

  /**
   * Each call measures from the same last start, so calling finish again later gives a longer
   * duration; before any finish getDuration returns 0.
   */
  public void finish() {
    elapsedTime = System.currentTimeMillis() - startTime;
  }

  @Override
  public long getDuration() {
    return elapsedTime;
  }

  @Override
  public String getName() {
    return attributeName;
  }

  @Override
  public Object getAttribute(String aName) throws AttributeNotFoundException, MBeanException, ReflectionException {
    // Only an exact, case-sensitive match with the constructor name is known; for "DecodingTime"
    // any other spelling throws.
    if (attributeName.equals(aName)) {
      return getDuration();
    } else {
      throw new AttributeNotFoundException(aName);
    }
  }

  @Override
  public void setAttribute(Attribute aAttribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
    // Writes are always rejected, as the attribute is declared read-only.
    throw new AttributeNotFoundException(aAttribute.toString());
  }

  @Override
  public AttributeList getAttributes(String[] strings) {
    AttributeList list = new AttributeList(strings.length);
    // The first unknown name ends the loop, so for names {"DecodingTime", "x", "DecodingTime"} the
    // list holds only the first entry.
    try {
      for (String name : strings) {
        list.add(new Attribute(name, getAttribute(name)));
      }
    } catch (Exception e) {
      // ignore
    }
    return list;
  }

  @Override
  public AttributeList setAttributes(AttributeList attributeList) {
    return null;
  }

  @Override
  public Object invoke(String s, Object[] objects, String[] strings) throws MBeanException, ReflectionException {
    return null;
  }

  @Override
  public MBeanInfo getMBeanInfo() {
    if (mbeanInfo == null) {
      // Declared readable, not writable and not an is-getter, matching getAttribute and
      // setAttribute.
      OpenMBeanAttributeInfoSupport durationAttribute = new OpenMBeanAttributeInfoSupport(
          attributeName, "Duration of the measured operation", SimpleType.LONG, true, false, false);

      OpenMBeanAttributeInfo[] tAttrs = new OpenMBeanAttributeInfo[] {durationAttribute};
      OpenMBeanConstructorInfo[] tConstrs = new OpenMBeanConstructorInfo[] {};
      OpenMBeanOperationInfo[] tOperations = new OpenMBeanOperationInfo[] {};
      MBeanNotificationInfo[] tNotifications = new MBeanNotificationInfo[] {};

      mbeanInfo = new OpenMBeanInfoSupport(this.getClass().getName(), "Performance monitoring bean",
                                           tAttrs, tConstrs, tOperations, tNotifications);
    }
    return mbeanInfo;
  }
}
