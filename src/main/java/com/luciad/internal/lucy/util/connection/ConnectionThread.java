package com.luciad.internal.lucy.util.connection;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * A thread handling a connection with a certain data source.
 */
class ConnectionThread extends Thread implements ILcdStatusSource {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ConnectionThread.class.getName());

  private final String url;
  private final Object lockObject;
  /**
   * Not volatile, so a cancel set from another thread may not be seen immediately.
   */
  private boolean canceled = false;
  private final ConnectionFactory<?> connectionFactory;
  private final Component parentComponent;
  private final ILcdFunction connectionFunction;
  private final boolean showErrorMessage;

  private final TLcdStatusEventSupport fStatusEventSupport;

  /**
   * Creates a new connection thread with the given name, the given URL and the given object to lock.
   *
   * @param aThreadName
   *            The name of the Thread.
   * @param aURL
   *            The URL to connect to.
   * @param aObjectToLock
   *            The object to lock (so that only one connection thread is running at once).
   */
  ConnectionThread(String aThreadName,
                   String aURL,
                   Object aObjectToLock,
                   ILcdFunction aConnectionFunction,
                   ConnectionFactory<?> aConnectionFactory,
                   Component aParentComponent,
                   boolean aShowErrorMessage) {
    super(aThreadName);
    url = aURL;
    lockObject = aObjectToLock;
    connectionFactory = aConnectionFactory;
    parentComponent = aParentComponent;
    connectionFunction = aConnectionFunction;
    showErrorMessage = aShowErrorMessage;
    fStatusEventSupport = new TLcdStatusEventSupport();
    // Low priority so connection attempts do not compete with the UI thread.
    setPriority(Thread.MIN_PRIORITY);
  }

  /**
   * Returns whether this connection thread was canceled by its creator.
   *
   * @return <code>true</code> if the thread is cancelled, <code>false</code> otherwise.
   */
  public boolean isCanceled() {
    return canceled;
  }

  public String getUrl() {
    return url;
  }

  /**
   * Sets whether this connection thread is canceled.
   *
   * @param aCanceled
   *            <code>true</code> if the cancel flag must be set to <code>true</code>, <code>false</code> otherwise.
   */
  public void setCanceled(boolean aCanceled) {
    canceled = aCanceled;
  }

  @Override
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.addStatusListener(aStatusListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.removeStatusListener(aStatusListener);
  }

  public void run() {
    // Serialises all threads built with the same lock object; with a fresh lock each time there is
    // no serialisation.
    synchronized (lockObject) {
      try (TLcdStatusEvent.Progress progress =
               TLcdStatusEvent.startIndeterminateProgress(fStatusEventSupport.asListener(), this, MessageFormat.format(TLcyLang.getString("Connecting to {0}."), url))) {
        // Create the connection object if the factory can connect to the URL
        if (connectionFactory.canHandle(url)) {
          Object connectionObject = connectionFactory.createSource(url);
          // The connection object is discarded without calling the function when cancelled or
          // interrupted in the meantime, so a superseded attempt has no effect.
          if (!isCanceled() && !isInterrupted()) {
            try {
              connectionFunction.applyOn(connectionObject);
            } finally {
              // In finally so the progress is still ended, and listeners notified, if the function
              // throws.
              progress.end(MessageFormat.format(TLcyLang.getString("Connected with {0}."), url));
            }
          }
        } else {
          // A cancelled or interrupted attempt fails silently: no message, dialog or log.
          if (!isCanceled() && !isInterrupted()) {
            progress.end(MessageFormat.format(TLcyLang.getString("Could not connect with {0}."), url));
            if (showErrorMessage) {
              // Swing dialogs must be shown on the EDT; invokeAndWait keeps this thread, and so
              // the lock, held until the user dismisses the dialog.
              TLcdAWTUtil.invokeAndWait(new Runnable() {
                public void run() {
                  String error_message = TLcyLang.getString("There was an error while connecting to the specified service") + ":\n\n"
                      + TLcyLang.getString("Please check the computer's network connection and security settings and try to run the URL again")
                      + ". " + TLcyLang.getString("The problem may be due to invalid proxy settings")
                  + ".\n" + TLcyLang.getString("The server could also be temporarily unavailable") + ".";
                  JOptionPane.showMessageDialog(parentComponent,
                                                error_message,
                                                TLcyLang.getString("Connection failed"),
                                                JOptionPane.ERROR_MESSAGE);
                }
              });
            }
            LOGGER.debug(getName() + ": Could not connect to the specified URL [" + url + "]");
          }
        }
      }
    }
  }

}
