package com.luciad.internal.lucy.util.connections;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.util.language.Language;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.model.ILcdModel;
import com.luciad.util.StatusEvent;
import com.luciad.util.TaskContext;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.concurrent.CountDownLatch;

/**
 * A data source handler that uses a service connector to create a model.
 */
class ServiceDataSourceHandler extends DataSourceHandler {

  private final String displayName;
  final String connectionName;
  final ServiceConnector<?> connector;
  final ILcyCustomizerPanelFactory iconProvider;
  final String protocol;
  final ModelProvider<?, ? extends ILcdModel> modelProvider;
  final boolean useDialog;
  final ILcyLucyEnv context;
  final String title;

  ServiceDataSourceHandler(String aDisplayName, String aTitle, String aProtocol, String aName, ILcyCustomizerPanelFactory aIconProvider,
                           ServiceConnector<?> aConnector, ModelProvider<?, ? extends ILcdModel> aModelProvider,
                           boolean aUseDialog, ILcyLucyEnv aContext) {
    displayName = aDisplayName;
    connectionName = aName;
    connector = aConnector;
    iconProvider = aIconProvider;
    protocol = aProtocol;
    modelProvider = aModelProvider;
    useDialog = aUseDialog;
    context = aContext;
    title = aTitle;
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public boolean canHandleDataSource(String aPath, Object aUI) {
    // This method tries to connect to the specified source, but doesn't do anything
    // with the result.  If it returns false, it can't be connected to and therefore
    // can't be opened.  Unfortunately this is rather resource intensive.

    // Eerst gaan we na of we wel die string kunnen behandelen
    if (!connector.accepts(aPath)) {
      // The cheap accepts test runs first, so rejected paths never start a connection.
      return false;
    }

    // Only map components can be probed; any other UI object yields false.
    if (aUI instanceof ILcyGenericMapComponent) {
      // A one-element array lets the callback on the connect thread report success back to this
      // method.
      final boolean[] sourceConnectionEstablished = new boolean[]{false};

      // We use a CountDownLatch to wait until the ServiceConnectThread has finished.
      final CountDownLatch threadFinished = new CountDownLatch(1);

      // A fresh lock object means this probe never waits on another connect thread; errors are not
      // shown while probing.
      ServiceConnectThread ct = new ServiceConnectThread(
          protocol, aPath, new Object(),
          new ServiceMatchCallback(this, sourceConnectionEstablished), connector, ((ILcyGenericMapComponent) aUI).getComponent(), false);

      ct.addStatusListener(new ConnectionStatusListener(this, threadFinished));

      String status = MessageFormat.format(Language.getString("Looking for a {0} service at {1}."), getDisplayName(), aPath);
      try (TaskContext statusTask = StatusEvent.startTask(context, this, status)) {
        ct.setPriority(Thread.MIN_PRIORITY);
        ct.start();

        try {
          // Blocks the calling thread until the status listener counts the latch down.
          threadFinished.await();
        } catch (InterruptedException e) {
          // An interrupted wait stops the probe and reports the source as not connectable.
          ct.interrupt();
          sourceConnectionEstablished[0] = false;
        }
      }

      return sourceConnectionEstablished[0];
    }

    return false;
  }

  @Override
  public void handleDataSource(String aPath, Object aUI) throws IOException {
    // Runs the task on the event dispatch thread and waits for it to finish.
    TLcdAWTUtil.invokeAndWait(new OpenConnectionTask(this, aUI, aPath));
  }
}
