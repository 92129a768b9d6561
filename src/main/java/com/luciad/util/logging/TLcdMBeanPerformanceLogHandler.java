package com.luciad.util.logging;

import com.luciad.internal.monitoring.ILinNotificationEmitter;

import java.lang.management.ManagementFactory;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * <code>JUL Handler</code> that registers the MBeans passed as parameters of log records
 * with the platform MBean server, so that they can be visualized with a JMX console tool.
 * Registrations are removed once the monitored object has been garbage collected.
 * To be consistent with the various MBean property naming requirements, each property value is surrounded with quotes.
 */
public class TLcdMBeanPerformanceLogHandler extends Handler {

  /**
   * Static and keyed by MBean instance, so every handler instance shares the same registrations.
   */
  private static ConcurrentHashMap<Object, MBeanContainer> containers = new ConcurrentHashMap<Object, MBeanContainer>();

  static {
    // Periodically unregister MBeans of collected objects
    Timer cleanup_timer = new Timer( true );
    // A daemon thread starts after 10 s and runs every 5 s, so it does not keep the JVM alive.
    cleanup_timer.scheduleAtFixedRate( new TimerTask() {
      public void run() {
        cleanup();
      }
    }, 10000, 5000 );
  }

  /**
   * Publishes a {@code LogRecord} for monitoring.
   *
   * @param aLogRecord the log record to publish.
   */
  public void publish( LogRecord aLogRecord ) {
    if ( !isLoggable( aLogRecord ) ) {
      return;
    }
    // Now we have a log record of a valid level
    Object[] params = aLogRecord.getParameters();
    if ( params == null || params.length < 3 ) {
      // We just log it to the console, properties are not set up correctly
      logToConsole( aLogRecord );
      return;
    }
    else {
      // Find the parameters, we expect as follows:
      // 0: the monitored object
      // 1: the registration name, a string
      // 2: the extra monitoring MBean object
      // 3: the super MBean (optional)
      Object monitored_object = params[ 0 ];
      // params[1] is checked only on first registration; a registered MBean only triggers a
      // notification.
      Object mbean = params[ 2 ];

      // Check if the MBean is already registered with JMX
      MBeanContainer container = containers.get( mbean );
      if ( container != null ) {
        // MBean is already registered, only notify
        if ( mbean instanceof ILinNotificationEmitter ) {
          ILinNotificationEmitter emitter = ( ILinNotificationEmitter ) mbean;
          emitter.sendNotification( null, container.objectName );
        }
      }
      else {
        // We need to register the MBean
        // First, append our MBean name after other possible key properties
        if ( !( params[ 1 ] instanceof String ) ) {
          // We can't register this data point, just log it to the console
          logToConsole( aLogRecord );
          return;
        }
        String name;
        if ( params.length == 4 ) {
          // Must be a chained MBean, check for a proper parent container
          Object parent_mbean = params[ 3 ];
          if ( parent_mbean == null ) {
            // We have no valid parent for this MBean, exit
            return;
          }
          MBeanContainer parent_container = containers.get( parent_mbean );
          if ( parent_container == null ) {
            // Parent is not registered, we can't register this MBean either, just exit
            return;
          }
          else {
            // Example name: "component=Example,id=1,item=2"
            name = parent_container.mbeanName + "," + quoteValue( params[ 1 ].toString() );
          }
        }
        else if ( params.length == 3 ) {
          name = quoteValue( params[ 1 ].toString() );
        }
        else {
          // We can't register this data point, just log it to the console
          logToConsole( aLogRecord );
          return;
        }
        container = registerContainer( monitored_object, name, mbean );
        if ( container != null ) {
          // Registered successfully, notify
          if ( mbean instanceof ILinNotificationEmitter ) {
            ILinNotificationEmitter emitter = ( ILinNotificationEmitter ) mbean;
            emitter.sendNotification( null, container.objectName );
          }
        }
      }
    }
  }

  private String quoteValue( String aKeyValue ) {
    // Quotes only the part after the first '='. For example, "id=a,b" becomes id="a,b", while text
    // without '=' or starting with '=' is kept as is.
    int idx = aKeyValue.indexOf( "=" );
    if ( idx > 0 && aKeyValue.length() > idx ) {
      return aKeyValue.substring( 0, idx ) + "=" + ObjectName.quote( aKeyValue.substring( idx + 1 ) );
    }
    else {
      return aKeyValue;
    }
  }

  private void logToConsole( LogRecord aLogRecord ) {
    if ( aLogRecord.getLevel() == Level.WARNING || aLogRecord.getLevel() == Level.SEVERE ) {
      System.err.println( aLogRecord.getMessage() );
    }
    else {
      System.out.println( aLogRecord.getMessage() );
    }
  }

  private MBeanContainer registerContainer( Object aMonitoredObject, String aSuggestedName, Object aMBean ) {
    MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
    try {
      ObjectName obj_name = new ObjectName( aSuggestedName );
      // Registration and put are not atomic; concurrent publishes of the same new MBean can both
      // try to register it.
      mbs.registerMBean( aMBean, obj_name );
      MBeanContainer container = new MBeanContainer( aMonitoredObject, aMBean, aSuggestedName, obj_name );
      containers.put( aMBean, container );
      return container;
    }
    catch ( InstanceAlreadyExistsException ex ) {
      // The name is already taken, just append a counter
      try {
        int idx = 1;
        while ( true ) {
          try {
            // aSuggestedName ends on '"' ...
            String new_name = aSuggestedName.substring( 0, aSuggestedName.length() - 1 ) + "_" + idx + '"';
            ObjectName obj_name = new ObjectName( new_name );
            mbs.registerMBean( aMBean, obj_name );
            MBeanContainer container = new MBeanContainer( aMonitoredObject, aMBean, new_name, obj_name );
            containers.put( aMBean, container );
            return container;
          }
          catch ( InstanceAlreadyExistsException ex_iter ) {
            // We'll keep searching for a free index
            idx++;
          }
        }
      }
      catch ( Exception e ) {
        // Reports the first exception, ex, not the later e that stopped the retries.
        getErrorManager().error( "Failed to register MBean " + ( aSuggestedName != null ? aSuggestedName : "(null)" ), ex, ErrorManager.OPEN_FAILURE );
      }
    }
    catch ( Exception ex ) {
      getErrorManager().error( "Failed to register MBean " + ( aSuggestedName != null ? aSuggestedName : "(null)" ), ex, ErrorManager.OPEN_FAILURE );
    }
    return null;
  }

  /**
   * No-op.
   */
  public void flush() {
  }

  /**
   * Unregisters all MBeans registered by this handler.
   *
   * @throws SecurityException
   */
  public void close() throws SecurityException {
    // Because the map is static, closing one handler unregisters the MBeans of all handlers.
    MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
    for ( MBeanContainer container : containers.values() ) {
      try {
        mbs.unregisterMBean( container.objectName );
      }
      catch ( Exception e ) {
        // Whether the MBean was registered or not, we leave it for GC
      }
    }
    // Just clear the container References
    containers.clear();
  }

  private static void cleanup() {
    MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
    // Removals are collected first and applied after the scan.
    Vector<Object> to_remove = new Vector<Object>();
    for ( MBeanContainer container : containers.values() ) {
      if ( container.monitoredRef.get() == null ) {
        try {
          mbs.unregisterMBean( container.objectName );
        }
        catch ( Exception e ) {
          // Not that important
        }
        // The map is changed after the iteration
        to_remove.add( container.mbean );
      }
    }

    // Now we can change the hash map
    for ( Object mbean : to_remove ) {
      containers.remove( mbean );
    }
  }

  // Container class
  private class MBeanContainer {
    /**
     * Weak reference so the monitored object can be collected; the MBean itself stays strongly
     * held until cleanup.
     */
    WeakReference monitoredRef;
    Object mbean;
    String mbeanName;
    ObjectName objectName;

    MBeanContainer( Object aMonitoredObject, Object aMBean, String aMBeanName, ObjectName aMBeanObjectName ) throws MalformedObjectNameException {
      monitoredRef = new WeakReference( aMonitoredObject );
      mbean = aMBean;
      mbeanName = aMBeanName;
      objectName = aMBeanObjectName;
    }
  }
}
