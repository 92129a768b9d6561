/*
 * Holds the record of one registered MBean. The owner is held only weakly, so its collection can
 * be detected. The MBean, its name text and its ObjectName are held strongly, so the MBean can
 * still be unregistered later.
 */
package com.luciad.util.logging;

import java.lang.ref.WeakReference;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

class MBeanEntry {

  WeakReference owner;
  Object mbean;
  String nameText;
  ObjectName objectName;
  final TLcdMBeanPerformanceLogHandler handler;

  MBeanEntry(TLcdMBeanPerformanceLogHandler aHandler, Object aOwner, Object aMBeanValue, String aNameText, ObjectName aName) throws MalformedObjectNameException {
    handler = aHandler;
    owner = new WeakReference(aOwner);
    mbean = aMBeanValue;
    nameText = aNameText;
    objectName = aName;
  }
}
