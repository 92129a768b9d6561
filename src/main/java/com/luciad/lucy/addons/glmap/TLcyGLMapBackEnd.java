/*
 * Builds a GL map component, wraps it in an application pane and registers both with Lucy.
 * createMapComponent holds a lock, so concurrent calls, such as those from CreateMapAction's
 * worker threads, run one at a time. It calls the GUI factory on the caller's thread, then does
 * the manager and pane work in one block on the event thread through runAndDisposeOnError, which
 * disposes a half-built pane and rethrows if that block fails. The map is placed into the pane's
 * content area only once that area is showing, and source files are loaded on a background
 * executor.
 */
package com.luciad.lucy.addons.glmap;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.glmap.GLMapPaneOwner;
import com.luciad.internal.lucy.addons.lspmap.ApplicationPaneTitleUpdater;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.ApplicationPaneBuilder;
import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.io.TLcdIOUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.IOException;
import java.net.URL;

/**
 * Creates new map components. Subclasses can override {@link #createMapComponent()} in
 * order to create the actual map component.
 *
 */
public class TLcyGLMapBackEnd {
  private static ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyGLMapBackEnd.class.getName());
  /**
   * Serialises createMapComponent calls across threads.
   */
  private final Object lock = new Object();

  private TLcyGLMapAddOn addOn;
  // the source files to load when creating the map
  private String[] sourceFiles = new String[0];

  public TLcyGLMapBackEnd(TLcyGLMapAddOn aGLMapAddOn) {
    addOn = aGLMapAddOn;

    //Replace each source by its file name, or by its URL path when it has no file name.
    TLcdIOUtil util = new TLcdIOUtil();
    for (int i = 0; i < sourceFiles.length; i++) {
      util.setSourceName(sourceFiles[i]);
      String string = util.getFileName();
      if (string == null) {
        URL url = util.getURL();
        if (url != null) {
          string = url.getPath();
        }
      }
      if (string != null) {
        sourceFiles[i] = string;
      }
    }
  }

  public ILcyGLMapComponent createMapComponent() {
    synchronized (lock) {

      ILcyLucyEnv lucyEnv = addOn.getLucyEnv();

      // The owner starts without a map; setMapComponent links it once the pane exists.
      GLMapPaneOwner addOnApplicationPaneOwner = new GLMapPaneOwner(null, lucyEnv);

      // show a busy indicator while the map is being created
      try (TLcdStatusEvent.Progress ignored = TLcdStatusEvent.startIndeterminateProgress(
        lucyEnv, TLcyGLMapBackEnd.this, TLcyLang.getString("Creating and initializing 3D map"))) {
        // Created before the event-thread block, so a failure here propagates before any pane
        // exists and there is nothing to dispose.
        ILcyGLMapComponent map =  addOn.getGUIFactory().createGUI(addOn.getPreferences());
        // A one-element array lets the inner Runnable publish the pane, so that
        // runAndDisposeOnError can dispose it on failure.
        final ILcyApplicationPane[] applicationPane = new ILcyApplicationPane[1];
        runAndDisposeOnError(applicationPane, new Runnable() {
          @Override
          public void run() {

            addOn.getMapManager().addMapComponent(map);

            applicationPane[0] = ApplicationPaneBuilder.createApplicationPane(map.getComponent(),
                                                                        addOn.getPreferences(), addOn.getShortPrefix(), addOn.getLucyEnv(), addOnApplicationPaneOwner);
            applicationPane[0].setAppTitle("{0}"); // pattern. This pattern will be filled in below.

            addOnApplicationPaneOwner.setMapComponent(map);

            applicationPane[0].setAppTitle(ApplicationPaneTitleUpdater.formatTitle(map.getMapName(), addOn.getPattern()));
            ALinGUIUtil.revalidate(applicationPane[0].getAppContentPane());

            // The map is put in once the content pane is showing, or right away if it is already
            // showing.
            addComponentWhenShowing(map, applicationPane[0].getAppContentPane());

            // notify Lucy about the creation of the application pane
            addOn.getLucyEnv().getUserInterfaceManager().getApplicationPaneManager().applicationPaneAdded(applicationPane[0]);

            // Keeps the pane title in step with later property changes on the map.
            map.addPropertyChangeListener(new ApplicationPaneTitleUpdater(applicationPane[0], addOn.getPattern()));
            // Loading is queued on a background executor, so the block does not wait for the
            // sources.
            loadSourceFiles(map, sourceFiles, addOn.getLucyEnv());
            // Made active last, after the pane, title listener and loading are set up.
            addOn.getMapManager().setActiveMapComponent(map);
          }
        });
        // Returned only after runAndDisposeOnError has returned from the event-thread block.
        return map;
      }
    }
  }

  private void addComponentWhenShowing(final ILcyGLMapComponent aMapComponent, final Container aContentPane) {
    if (!aContentPane.isShowing()) {
      aContentPane.addHierarchyListener(new HierarchyListener() {
        public void hierarchyChanged(HierarchyEvent e) {
          // Reacts only to showing changes, and removes itself the first time the pane shows, so
          // the map is put in once.
          if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
            if (aContentPane.isShowing()) {
              aContentPane.removeHierarchyListener(this);
              putMap(aMapComponent, aContentPane);
            }
          }
        }
      });
    } else {
      putMap(aMapComponent, aContentPane);
    }
  }

  private static void putMap(ILcyGLMapComponent aMapComponent, Container aContentPane) {
    // Clears whatever the content pane held before placing the map in the center.
    aContentPane.removeAll();
    aContentPane.add(BorderLayout.CENTER, aMapComponent.getComponent());
    ALinGUIUtil.revalidate(aContentPane);
  }

  static void loadSourceFiles(final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, final String[] aFiles, final ILcyLucyEnv aLucyEnv) {
    // A null array loads nothing; a non-null array always submits one background task.
    if (aFiles != null) {
      BackgroundExecutors.getExecutor(aLucyEnv).execute(new Runnable() {
        public void run() {
          // All sources go to the data format manager for this map first; then each source the
          // composite model decoder accepts is decoded separately, and an IOException is logged
          // before moving on to the next file.
          aLucyEnv.getDataFormatManager().handleDataSources(aFiles, aMapComponent, null, null);
          for (String aFile : aFiles) {
            if (new TLcyCompositeModelDecoder(aLucyEnv).canDecodeSource(aFile)) {
              try {
                new TLcyCompositeModelDecoder(aLucyEnv).decode(aFile);
              } catch (IOException e) {
                LOGGER.error("Could not load background layer because of io exception:");
                LOGGER.error(e.getMessage(), e);
              }
            }
          }
        }
      });
    }
  }

  private void runAndDisposeOnError(final ILcyApplicationPane[] aApplicationPane, Runnable aRunnable) throws RuntimeException {
    try {
      // Only RuntimeException is caught: the pane, if it was already created, is disposed on the
      // event thread, and the same exception is rethrown to the caller.
      TLcdAWTUtil.invokeAndWait(aRunnable);
    } catch (RuntimeException e) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.error("Error when trying to create a new map component", e);
      }
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          if (aApplicationPane[0] != null) {
            aApplicationPane[0].disposeApp();
          }
        }
      });
      throw e;
    }
  }

  public void disposeMapComponent(ILcyGLMapComponent aMapComponent) {
    // Finds the application pane holding the map's component and disposes it.
    addOn.getLucyEnv().getUserInterfaceManager().getApplicationPaneManager().applyOnApplicationPane(aMapComponent.getComponent(), ILcyApplicationPane::disposeApp);
  }

}
