package com.luciad.util.logging;

import java.lang.management.ManagementFactory;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import com.luciad.internal.perf.UpdateListener;

/**
 * A log handler that registers objects passed as log record parameters as MBeans
 * on the platform MBean server.
 * <p/>
 * Records that do not carry such parameters are printed to the console: warnings and
 * errors to the standard error stream, all other records to the standard output stream.
 * <p/>
 * MBeans whose owner object has been garbage collected are unregistered periodically.
 */
public class TLcdMBeanPerformanceLogHandler extends Handler {

  /**
   * Shared by all handler instances and keyed by the MBean object itself (parameter 2), not by its
   * owner. The entry holds the owner only weakly.
   */
  private static ConcurrentHashMap<Object, MBeanEntry> entries = new ConcurrentHashMap<Object, MBeanEntry>();

  static {
    // background task to remove stale entries
    Timer lTimer = new Timer(true);
    // The timer is a daemon, so it never keeps the JVM alive. The first sweep runs after 10 s,
    // then every 5 s. There is one timer per class load, not one per handler.
    lTimer.scheduleAtFixedRate(new MBeanCleanupTask(), 10000, 5000);
  }

  public void publish(LogRecord aRecord) {
    if (!isLoggable(aRecord)) {
      return;
    }

    Object[] lParms = aRecord.getParameters();
    if (lParms != null) {
      // Expected layout is owner, name, MBean, and optionally the parent MBean. Records that do
      // not match fall through to console output.
      if (lParms.length >= 3) { // parameters: owner, name, mbean and optionally the parent mbean

        Object lKey = lParms[0];
        Object lValue = lParms[2];

        // An MBean object is registered once. Later records for it only send an update
        // notification with its existing name.
        MBeanEntry lEntry = entries.get(lValue);                           //seek value's mbeanentry

        if (lEntry != null) {
          if (lValue instanceof UpdateListener) {
            ((UpdateListener) lValue).notifyUpdate(null, lEntry.objectName);
          }
          return;
        }

        String lMBeanName;
        if (lParms[1] instanceof String) {
          if (lParms.length == 4) {
            Object lParm0 = lParms[3];
            if (lParm0 == null) {
              return;
            }
            // A child's name extends its parent's name text. A record whose parent is null or not
            // registered is dropped without printing.
            lEntry = entries.get(lParm0);                           //seek parent's mbeanentry
            if (lEntry == null) {
              return;
            }

            // Example: parent text a:type="X" and name sub=Y give a:type="X",sub="Y".
            lMBeanName = lEntry.nameText + ",";
            lMBeanName += quoteValue(lParms[1].toString());
          } else if (lParms.length == 3) {
            lMBeanName = quoteValue(lParms[1].toString());
          } else {
            // Five or more parameters do not fit the layout and are printed instead.
            printRecord(aRecord);
            return;
          }

          lEntry = register(lKey, lMBeanName, lValue);
          // A null entry means registration failed and was reported to the ErrorManager, so no
          // notification is sent.
          if ((lEntry != null) && (lValue instanceof UpdateListener)) {
            ((UpdateListener) lValue).notifyUpdate(null, lEntry.objectName);
          }

          return;
        }
      }
    }

    printRecord(aRecord);
  }

  /**
   * Return a version of the input string in which the value after the first '=' is quoted,
   * otherwise return the original string.
   */
  private String quoteValue(String aValue) {
    // Example: type=Foo becomes type="Foo". A string with no '=', or starting with '=', comes back
    // unchanged.
    int k = aValue.indexOf("=");
    if (k > 0 && aValue.length() > k) {
      return aValue.substring(0, k) + "=" + ObjectName.quote(aValue.substring(k + 1));
    }
    return aValue;
  }

  private void printRecord(LogRecord aRecord) {
    // Only the raw message is printed. Record parameters are not substituted into it.
    if (aRecord.getLevel() == Level.WARNING || aRecord.getLevel() == Level.SEVERE) {
      System.err.println(aRecord.getMessage());
    } else {
      System.out.println(aRecord.getMessage());
    }
  }

  /**
   * Register name with MBeanServer. The key parameter is used to keep an eye on the lifecycle
   * of the object at key.
   */
  private MBeanEntry register(Object aKey, String aMBeanName, Object aValue) {
    MBeanServer lMBeanServer = ManagementFactory.getPlatformMBeanServer();
    try {
      // register the mbean
      ObjectName lObjectName = new ObjectName(aMBeanName);
      lMBeanServer.registerMBean(aValue, lObjectName);
      MBeanEntry lEntry = new MBeanEntry(this, aKey, aValue, aMBeanName, lObjectName);
      // The entry is stored only after the server accepted the MBean, so the map never holds an
      // unregistered name.
      entries.put(aValue, lEntry);
      return lEntry;
    } catch (InstanceAlreadyExistsException e) { // try alternative name by appending _x
      int i = 1;
      while (true) {
        try {
          // The last character, the closing quote from quoteValue, is replaced. So type="Foo" is
          // retried as type="Foo_1", then type="Foo_2", until a free name is found.
          String lFixedName = aMBeanName.substring(0, aMBeanName.length() - 1) + "_" + i + "\"";
          ObjectName lObjectName = new ObjectName(lFixedName);
          lMBeanServer.registerMBean(aValue, lObjectName);
          MBeanEntry lEntry = new MBeanEntry(this, aKey, aValue, lFixedName, lObjectName);
          entries.put(aValue, lEntry);
          return lEntry;
        } catch (InstanceAlreadyExistsException ee) {
          i++;
        } catch (Exception eee) {
          getErrorManager().error("Failed to register MBean " + (aMBeanName != null ? aMBeanName : "(null)"), e, ErrorManager.GENERIC_FAILURE);
          return null;
        }
      }
    } catch (Exception e) { // something went horribly wrong
      getErrorManager().error("Failed to register MBean " + (aMBeanName != null ? aMBeanName : "(null)"), e, ErrorManager.GENERIC_FAILURE);
    }
    return null;
  }

  @Override
  public void flush() {
    // nothing to do
  }

  @Override
  public void close() throws SecurityException {
    // clean up this handler
    MBeanServer lMBeanServer = ManagementFactory.getPlatformMBeanServer();
    // Because entries is static, this also unregisters MBeans published through other handler
    // instances. Each failure is ignored so the remaining entries are still unregistered.
    for (MBeanEntry lMBeanEntry : entries.values()) {
      try {
        lMBeanServer.unregisterMBean(lMBeanEntry.objectName);
      } catch (Exception e) {
      }
    }
    entries.clear();
  }

  static void removeStaleEntries() {
    MBeanServer lMBeanServer = ManagementFactory.getPlatformMBeanServer();
    Vector lToRemove = new Vector();
    for (MBeanEntry lMBeanEntry : entries.values()) {
      // The entry holds the MBean strongly, so only collection of the owner makes an entry stale.
      if (lMBeanEntry.owner.get() == null) {
        try {
          lMBeanServer.unregisterMBean(lMBeanEntry.objectName);
        } catch (Exception ee) {
        }
        // Removal is by MBean key after the loop, and it happens even if unregistering failed.
        lToRemove.add(lMBeanEntry.mbean);
      }
    }
    for (Object o : lToRemove) {
      entries.remove(o);
    }

  }
}
