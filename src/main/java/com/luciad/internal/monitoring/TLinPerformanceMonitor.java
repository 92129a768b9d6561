/*
 * Measures the wall-clock time of one operation and publishes it as a JMX dynamic MBean with a
 * single read-only long attribute. Callers must call start and then finish; until finish runs,
 * getTiming returns 0. The timing description is used as the attribute name, so getAttribute and
 * the lazily built, cached getMBeanInfo both depend on it and must agree.
 */
package com.luciad.internal.monitoring;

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
 * TLinPerformanceMonitor stores timing information to be viewed from a JMX
 * monitoring console. It exposes one read-only long attribute, named after
 * the timing description, that holds the timing in milliseconds.
 */
public class TLinPerformanceMonitor extends NotificationBroadcasterSupport
    implements ILinPerformanceMonitorMBean, DynamicMBean {
  
  OpenMBeanInfoSupport mBeanInfo;
  Attribute[] attributes;
  /**
   * Written only by start and read only by finish; the elapsed time is kept separately in
   * duration.
   */
  private long startTime;
  private long duration;
  private String timingDescription;

  public TLinPerformanceMonitor(String aTimingDescription) {
    timingDescription = aTimingDescription;
  }
  
  public void start() {
    startTime = System.currentTimeMillis();
  }
  
  public void finish() {
    // Elapsed milliseconds since the last start, for example start at 1000 and finish at 1250
    // gives 250; if start was never called, startTime is 0 and the result is the current epoch
    // time.
    duration = System.currentTimeMillis() - startTime;
  }
  
  @Override
  public long getTiming() {
    return duration;
  }
  
  @Override
  public String getTimingDescription() {
    return timingDescription;
  }

  @Override
  public Object getAttribute(String aAttributeName) throws AttributeNotFoundException, MBeanException, ReflectionException {
    // The name must match the description exactly, for example "DecodingTime" as used by the
    // decoder logger; the long is returned boxed.
    if (timingDescription.equals(aAttributeName)) {
      return getTiming();
    }
    throw new AttributeNotFoundException(aAttributeName);
  }

  @Override
  public void setAttribute(Attribute aAttribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
    // No attribute is writable, so every set is rejected with this exception.
    throw new AttributeNotFoundException(aAttribute.toString());
  }

  @Override
  public AttributeList getAttributes(String[] aStrings) {
    AttributeList list = new AttributeList(aStrings.length);

    // The loop ends at the first name getAttribute rejects, so for "DecodingTime", "x",
    // "DecodingTime" the list holds only the first entry.
    try {
      for (String attr : aStrings) {
        list.add(new Attribute(attr, getAttribute(attr)));
      }
    } catch(Exception e) {
      // as we might throw...
    }

    return list;
  }

  @Override
  public AttributeList setAttributes(AttributeList aAttributeList) {
    return null;
  }

  @Override
  public Object invoke(String aOperationName, Object[] aObjects, String[] aStrings) throws MBeanException, ReflectionException {
    return null;
  }

  @Override
  public MBeanInfo getMBeanInfo() {
    // Built once; this is safe to cache because timingDescription is fixed at construction.
    if (mBeanInfo == null) {
      // Readable, not writable, not an "is" getter, and typed LONG to match the boxed long that
      // getAttribute returns.
      OpenMBeanAttributeInfoSupport attr = new OpenMBeanAttributeInfoSupport(timingDescription, "Duration of the measured operation", SimpleType.LONG, true, false, false);
      OpenMBeanAttributeInfo[] attributes = new OpenMBeanAttributeInfo[] { attr };

      OpenMBeanConstructorInfo[] constructors = new OpenMBeanConstructorInfo[0];
      OpenMBeanOperationInfo[] operations = new OpenMBeanOperationInfo[0];
      MBeanNotificationInfo[] notifications =  new MBeanNotificationInfo[0];

      mBeanInfo = new OpenMBeanInfoSupport(getClass().getName(),
                                           "Performance monitoring bean",
                                           attributes, constructors,
                                           operations, notifications);

    }
    return mBeanInfo;
  }
}
