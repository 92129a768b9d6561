package com.luciad.internal.lucy.util.connections;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFunction;
import com.luciad.util.StatusBroadcaster;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.TaskContext;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.text.MessageFormat;

/**
 * A {@link Thread} implementation which attempts to use a {@link ServiceConnector} to
 * open a connection and invokes some callback with the result. Instances of this thread
 * have a cancelled flag, and broadcast their status updates.
 */
class ServiceConnectThread extends Thread implements StatusSource {

  private static final Logger LOG = LoggerFactory.getLogger(ServiceConnectThread.class.getName());

  private final String serviceUrl;
  /**
   * Threads given the same lock connect one at a time; canHandleDataSource passes a fresh object,
   * so its probes never wait on each other.
   */
  private final Object lock;
  private boolean cancelled = false;
  private final ServiceConnector<?> connector;
  final Component parent;
  private final ILcdFunction callback;
  private final boolean showErrors;
  private final StatusBroadcaster statusBroadcaster;

  ServiceConnectThread(String aName, String aServiceUrl, Object aSynchronizationObject, ILcdFunction aCallback,
                       ServiceConnector<?> aConnector, Component aParent, boolean aShowErrors) {
    super(aName);
    serviceUrl = aServiceUrl;
    lock = aSynchronizationObject;
    connector = aConnector;
    parent = aParent;
    callback = aCallback;
    showErrors = aShowErrors;

    statusBroadcaster = new StatusBroadcaster();
    setPriority(MIN_PRIORITY);
  }

  public boolean isCancelled() {
    return cancelled;
  }


  public String getServiceUrl() {
    return serviceUrl;
  }


  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  @Override
  public void addStatusListener(StatusListener aListener) {
    statusBroadcaster.addStatusListener(aListener);
  }

  @Override
  public void removeStatusListener(StatusListener aListener) {
    statusBroadcaster.removeStatusListener(aListener);
  }

  /**
   * Implements the connection thread. Connects using the ServiceConnector as provided
   * as argument to the constructor, and invokes the ILcdFunction as provided
   * as argument to the constructor. The error dialog shown when the connection fails
   * can be suppressed by specifying false as value for the showErrors parameter
   * of the constructor.
   */
  @Override
  public void run() {
    synchronized (lock) {
      // The task reports through the broadcaster, so listeners added with addStatusListener see
      // its start and end; try-with-resources ends it even if connect throws.
      try (TaskContext status = StatusEvent.startListenerTask(statusBroadcaster.asListener(), this,
                                                                     MessageFormat.format(Language.getString("Connecting to {0}."), serviceUrl))) {
        if (connector.canConnect(serviceUrl)) {
          Object service = connector.connect(serviceUrl);
          if (!isCancelled() && !isInterrupted()) {
            try {
              // The done message is set in finally, so a failing callback still leaves "Connected"
              // as the final status.
              callback.applyOn(service);
            } finally {
              status.setDoneMessage(
                  MessageFormat.format(Language.getString("Connected with {0}."), serviceUrl));
            }
          }
        } else if (!isCancelled() && !isInterrupted()) {
          status.setDoneMessage(
              MessageFormat.format(Language.getString("Could not connect with {0}."), serviceUrl));

          // invokeAndWait keeps this thread, and the lock, held until the user dismisses the error
          // dialog.
          if (showErrors) {
            TLcdAWTUtil.invokeAndWait(new ConnectionErrorTask(this));
          }
          LOG.debug(getName() + ": Could not connect to the specified URL [" + serviceUrl + "]");
        }
      }
    }
  }
}
