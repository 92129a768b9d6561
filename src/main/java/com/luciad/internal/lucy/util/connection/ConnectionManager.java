/*
 * Connects to a typed or selected URL on background threads and shows a wait cursor on the glass
 * pane meanwhile. Each accepted request takes a number from connectRequestCount. The starter
 * thread checks that number before and after building its ConnectionThread, so a newer request or
 * cancelConnection makes a stale starter quit. All ConnectionThreads lock the shared lockObject,
 * so their connect steps run one at a time. START_BUSY and END_BUSY events from the thread show
 * and hide the busy indicator, and END_BUSY also clears the current-thread field.
 */
package com.luciad.internal.lucy.util.connection;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.gui.ToolBarUtil;
import com.luciad.lucy.ALcyHelpManager;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;

/**
 * <p>
 * Manages a list of URLs and connects to them.
 * </p>
 *
 */
public final class ConnectionManager extends ConnectionManagerBase {

  private final ConnectionFactory<?> connectionFactory;
  private final ILcdFunction connectionFunction;
  private final String connectThreadName;
  private final ILcyLucyEnv lucyEnv;
  private final ALcyHelpManager helpManager;
  private final String helpIdPrefix;

  /**
   * Shared by every ConnectionThread this manager starts; ConnectionThread.run synchronizes on it,
   * so their connect steps run one at a time.
   */
  private final Object lockObject = new Object();

  /**
   * Written from background threads and read from the caller thread, always under this manager's
   * monitor.
   */
  private ConnectionThread connectionThread;
  /**
   * Guarded by this manager's monitor. It is raised by each accepted connect request and each
   * cancelConnection, so a starter holding an older number knows it is stale.
   */
  private int connectRequestCount;
  /**
   * Only read and written inside runnables passed to TLcdAWTUtil.invokeNowOrLater; null when no
   * wait cursor is shown.
   */
  private ILcdDisposable busyIndicator;

  private String lastSelectedDataSource;

  ConnectionManager(String aConnectionTypeIdentifier, ConnectionFactory<?> aConnectionFactory,
                    ILcdFunction aConnectionFunction, String aConnectThreadName, String aHelpIDPrefix,
                    ALcyHelpManager aHelpManager, ILcyLucyEnv aLucyEnv) {
    super(aConnectionTypeIdentifier, TLcyLang.getString("Manage collected connections..."), aLucyEnv);
    connectionFactory = aConnectionFactory;
    connectionFunction = aConnectionFunction;
    connectThreadName = aConnectThreadName;
    helpIdPrefix = aHelpIDPrefix;
    helpManager = aHelpManager;
    lucyEnv = aLucyEnv;
  }

  /**
   * Lays out the input field, glue, a 3-pixel gap and the connect button on one row at the top,
   * and the manage-list toolbar left-aligned at the bottom, with 3 pixels between the rows.
   */
  public static JComponent createConnectionPanel(JTextField aInputComponent, ILcdAction aManageListAction, ILcdAction aConnectToCurrentInputAction) {
    JPanel panel = new JPanel(new BorderLayout(0, 3));

    JPanel northPanel = new JPanel();
    northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.LINE_AXIS));
    northPanel.add(aInputComponent);
    northPanel.add(Box.createHorizontalGlue());
    northPanel.add(Box.createRigidArea(new Dimension(3, 1)));
    northPanel.add(new JButton(new TLcdSWAction(aConnectToCurrentInputAction)));
    panel.add(northPanel, BorderLayout.NORTH);

    JPanel manageCachePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    manageCachePanel.setOpaque(false);
    manageCachePanel.add(ToolBarUtil.createActionToolBar(aManageListAction));
    panel.add(manageCachePanel, BorderLayout.SOUTH);

    return panel;
  }

  /**
   * Sets the URL in the input field, and optionally connects to it.
   *
   * @param aURLToConnectTo
   *            The URL to connect to.
   * @param aConnect
   *            Whether to connect to the URL immediately.
   */
  public void setUrlAndConnect(String aURLToConnectTo, boolean aConnect) {
    setCurrentText(aURLToConnectTo);
    if (aConnect) {
      super.connect();
    }
  }

  /**
   * Connects to the given URL in separate threads.
   *
   * @param aSelectedItem The URL.
   */
  private void connectInBackground(final String aSelectedItem) {

    if (aSelectedItem == null || aSelectedItem.isEmpty()) {
      return;
    }

    final String item = aSelectedItem.trim();

    final int request;
    synchronized (this) {
      // A repeat request for the URL that a live, uncanceled thread is already handling is
      // dropped. Any other running thread is canceled and a new request number is taken.
      if (connectionThread != null && !connectionThread.isCanceled() && item.equals(connectionThread.getUrl())) {
        return;
      }

      if (connectionThread != null) {
        connectionThread.setCanceled(true);
      }
      request = ++connectRequestCount;
    }

    // Create a new thread to perform the connection process.
    Runnable runnable = new Runnable() {
      public void run() {
        synchronized (ConnectionManager.this) {
          // Quits if a newer request or a cancel raised the count meanwhile. For example, request
          // 3 followed by cancelConnection makes the count 4, and this starter returns.
          if (request != connectRequestCount) {
            return;
          }
        }
        // showBusyIndicator disposes any earlier indicator first, so the second call on START_BUSY
        // does not stack indicators.
        showBusyIndicator();
        ConnectionThread connectionThread = new ConnectionThread(
            connectThreadName,
            item,
            lockObject,
            new ILcdFunction() {
              @Override
              public boolean applyOn(Object aObject) throws IllegalArgumentException {
                // The wrapped function's result is ignored; this always returns true once invoked.
                connectionFunction.applyOn(aObject);
                return true;
              }
            },
            connectionFactory,
            getComponent(),
            true);
        connectionThread.addStatusListener(lucyEnv);
        connectionThread.addStatusListener(new ILcdStatusListener() {
          @Override
          public void statusChanged(TLcdStatusEvent aStatusEvent) {
            // START_BUSY is taken as progress start and END_BUSY as its end.
            switch (aStatusEvent.getID()) {
              case TLcdStatusEvent.START_BUSY:
                showBusyIndicator();
                break;
              case TLcdStatusEvent.END_BUSY:
                hideBusyIndicator();
                ConnectionThread connectionThread = (ConnectionThread) aStatusEvent.getSource();
                connectionThread.removeStatusListener(lucyEnv);
                connectionThread.removeStatusListener(this);
                synchronized (ConnectionManager.this) {
                  // Cleared only if this thread is still the current one, since a newer request
                  // may already have stored its own thread.
                  if (ConnectionManager.this.connectionThread == connectionThread) {
                    ConnectionManager.this.connectionThread = null;
                  }
                }
                break;
            }
          }
        });
        // Assigned before start under the lock, and only if no newer request was made meanwhile.
        synchronized (ConnectionManager.this) {
          // Checked again because a request or cancel may have arrived while the thread was built.
          // Storing and starting inside the same lock keeps cancelConnection from missing a thread
          // that is about to start.
          if (request != connectRequestCount) {
            return;
          }
          ConnectionManager.this.connectionThread = connectionThread;
          connectionThread.start();
        }
      }
    };
    // The starter runs on its own low-priority thread so the caller returns at once.
    Thread connection_thread = new Thread(runnable, connectThreadName);
    connection_thread.setPriority(Thread.MIN_PRIORITY);
    connection_thread.start();
  }

  /**
   * Cancels the running connection, if any, and hides the busy indicator.
   */
  public void cancelConnection() {
    synchronized (this) {
      // Raising the count stops starters that have not yet stored their thread. The canceled flag
      // keeps a running thread from applying the connection function after createSource returns,
      // but does not stop createSource itself.
      connectRequestCount++;
      if (connectionThread != null) {
        connectionThread.setCanceled(true);
      }
      connectionThread = null;
    }
    hideBusyIndicator();
  }

  @Override
  protected void onSourceSelected(String aSelectedDataSource) {
    // Connects only when the same source is selected twice in a row. Selecting A records it,
    // selecting A again connects, and selecting B only records B. A null selection while the last
    // one is null reaches connectInBackground, which returns on null.
    if (Objects.equals(aSelectedDataSource, lastSelectedDataSource)) {
      onConnected(aSelectedDataSource);
    }
    lastSelectedDataSource = aSelectedDataSource;
  }

  @Override
  protected void onConnected(String aSelectedDataSource) {
    connectInBackground(aSelectedDataSource);
  }

  @Override
  protected JComponent createComponent(JTextField aInputComponent, ILcdAction aManageListAction,
                                   ILcdAction aConnectToCurrentInputAction) {
    return createConnectionPanel(aInputComponent, aManageListAction, aConnectToCurrentInputAction);
  }

  private void showBusyIndicator() {
    TLcdAWTUtil.invokeNowOrLater(new Runnable() {
      public void run() {
        // Disposing the previous indicator first restores its glass pane before a new one is
        // taken.
        if (busyIndicator != null) {
          busyIndicator.dispose();
          busyIndicator = null;
        }

        JComponent component = getComponent();
        final Component glassPane;
        if (component != null) {
          glassPane = findGlassPane(component);
          if (glassPane != null) {
            glassPane.setVisible(true);
            glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          }
        } else {
          glassPane = null;
        }

        // With no component or glass pane, the indicator is still created, but disposing it does
        // nothing.
        busyIndicator = new ILcdDisposable() {
          public void dispose() {
            if (glassPane != null) {
              glassPane.setVisible(false);
              glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
          }
        };
      }
    });
  }

  private void hideBusyIndicator() {
    TLcdAWTUtil.invokeNowOrLater(new Runnable() {
      public void run() {
        if (busyIndicator != null) {
          busyIndicator.dispose();
          busyIndicator = null;
        }
      }
    });
  }

  private Component findGlassPane(Component aComponent) {
    // Prefers the nearest RootPaneContainer ancestor, including the component itself, and falls
    // back to the JComponent's root pane; returns null when neither exists.
    RootPaneContainer parentRootPaneContainer = findRootPaneContainer(aComponent);
    if (parentRootPaneContainer != null) {
      return parentRootPaneContainer.getGlassPane();
    }

    if (aComponent instanceof JComponent) {
      JRootPane rootPane = ((JComponent) aComponent).getRootPane();
      if (rootPane != null) {
        return rootPane.getGlassPane();
      }
    }

    return null;
  }

  private RootPaneContainer findRootPaneContainer(Component aComponent) {
    // Walks up the parent chain recursively and returns null once it passes the top without
    // finding a RootPaneContainer.
    if (aComponent instanceof RootPaneContainer) {
      return (RootPaneContainer) aComponent;
    } else if (aComponent != null) {
      return findRootPaneContainer(aComponent.getParent());
    }
    return null;
  }

}
