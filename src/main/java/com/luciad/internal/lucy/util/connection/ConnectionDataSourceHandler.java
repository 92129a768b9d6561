/*
 * Lets a data source name be opened as a connection on a generic map component.
 * canHandleDataSource asks the connection factory and checks the target type. It then probes the
 * source by running a ConnectionThread and blocking the caller until that thread reports END_BUSY;
 * the answer is true only if the thread reached its connection function. handleDataSource then
 * builds a ConnectionAction without a URL chooser on the event dispatch thread, stores the source
 * name in it and fires it with the map component as event source.
 */
package com.luciad.internal.lucy.util.connection;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdDataSource;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.concurrent.CountDownLatch;

class ConnectionDataSourceHandler extends ALcyDataSourceHandler {
  private final String displayName;
  private final String connectionTypeIdentifier;
  private final ConnectionFactory<?> connectionFactory;
  private final ILcyCustomizerPanelFactory customizerPanelFactory;
  private final String connectionThreadName;
  private final TLcyConnectionCustomizerContainerFactory<?,? extends ILcdDataSource> customizerContainerFactory;
  private final boolean showCustomizer;

  private final ILcyLucyEnv lucyEnv;
  private final String dialogTitle;

  ConnectionDataSourceHandler(final String aDisplayName,
                              final String aDialogTitle,
                              final String aConnectionThreadName,
                              final String aConnectionTypeIdentifier,
                              final ILcyCustomizerPanelFactory aCustomizerPanelFactory,
                              final ConnectionFactory<?> aConnectionFactory,
                              final TLcyConnectionCustomizerContainerFactory<?,? extends ILcdDataSource> aConnectionCustomizerContainerFactory,
                              final boolean aShowCustomizer,
                              final ILcyLucyEnv aLucyEnv) {
    displayName = aDisplayName;
    connectionTypeIdentifier = aConnectionTypeIdentifier;
    connectionFactory = aConnectionFactory;
    customizerPanelFactory = aCustomizerPanelFactory;
    connectionThreadName = aConnectionThreadName;
    customizerContainerFactory = aConnectionCustomizerContainerFactory;
    showCustomizer = aShowCustomizer;
    lucyEnv = aLucyEnv;
    dialogTitle = aDialogTitle;
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public boolean canHandleDataSource(String aSourceName, Object aTarget) {
    if (!connectionFactory.canHandle(aSourceName)) {
      return false;
    }

    if (!(aTarget instanceof ILcyGenericMapComponent)) {
      return false;
    }

    // Try to create the object that we need to connect to the data source.
    final boolean[] result = {false};
    final CountDownLatch latch = new CountDownLatch(1);
    // A fresh Object as lock keeps this probe from contending with threads that share a lock, such
    // as those started by ConnectionManager. The last argument false keeps a failed probe from
    // showing an error dialog.
    final ConnectionThread connectionThread = new ConnectionThread(
        connectionThreadName,
        aSourceName,
        new Object(),
        new ILcdFunction() {
          @Override
          public boolean applyOn(Object aObject) throws IllegalArgumentException {
            // If the function is invoked, we could create a thing based on the URL
            result[0] = true;
            // Per ConnectionThread.run, this is reached only when the factory accepted the name
            // and created the source, and the thread was neither canceled nor interrupted.
            return true;
          }
        },
        connectionFactory,
        ((ILcyGenericMapComponent) aTarget).getComponent(),
        false);
    connectionThread.addStatusListener(new ILcdStatusListener() {
      @Override
      public void statusChanged(TLcdStatusEvent aStatusEvent) {
        // END_BUSY is taken to be the end of the thread's progress; the latch is released and
        // the listener detaches itself.
        if (aStatusEvent.getID() == TLcdStatusEvent.END_BUSY) {
          latch.countDown();
          ((ILcdStatusSource) aStatusEvent.getSource()).removeStatusListener(this);
        }
      }
    });
    String message = MessageFormat.format(TLcyLang.getString("Looking for a {0} service at {1}."), getDisplayName(), aSourceName);
    // The indeterminate progress is reported to the Lucy environment while the caller waits, and
    // try-with-resources ends it even when the wait is interrupted.
    try (TLcdStatusEvent.Progress ignored = TLcdStatusEvent.startIndeterminateProgress(lucyEnv, this, message)) {
      connectionThread.setPriority(Thread.MIN_PRIORITY);
      connectionThread.start();
      try {
        latch.await();
      } catch (InterruptedException aE) {
        // On interruption the probe thread is interrupted too, and the source is reported as not
        // handled even if the function already ran.
        connectionThread.interrupt();
        result[0] = false;
      }
    }

    return result[0];
  }

  @Override
  public void handleDataSource(String aSourceName, Object aTarget) throws IOException {
    // We should create an action on the ILcyGenericMapComponent on the EDT
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // includeUrlChooser is false, so actionPerformed passes the URL stored by setSelectedUrl
        // straight to the panel. An empty chooser title and a null help prefix and manager are
        // passed.
        ConnectionAction action = new ConnectionAction(
            "Connection action",
            dialogTitle,
            connectionTypeIdentifier,
            false,
            "",
            connectionFactory,
            customizerContainerFactory,
            customizerPanelFactory,
            connectionThreadName,
            (ILcyGenericMapComponent<?, ?>) aTarget,
            lucyEnv,
            null,
            null,
            showCustomizer);
        // Must run before actionPerformed, which reads the stored URL.
        action.setSelectedUrl(aSourceName);
        // Using the map component as event source makes the dialog owned by that component's
        // frame. The casts rely on canHandleDataSource having checked the target type; any other
        // target throws ClassCastException.
        action.actionPerformed(new ActionEvent(((ILcyGenericMapComponent) aTarget).getComponent(), ActionEvent.ACTION_PERFORMED, "Open data source handler"));
      }
    });
  }
}
