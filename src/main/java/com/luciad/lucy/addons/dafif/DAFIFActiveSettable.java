/*
 * Toggles a per-map DAFIF loader window. Activating it builds an application pane holding a
 * TLcdDAFIFLoader, wires the loader to a view adapter on the map's main GXY view, and registers
 * loader and pane with the add-on and the adapter registry. Deactivating disposes the pane, whose
 * owner callback runs disposeApplicationPane; that method fires the state change at once and
 * queues the teardown on the AWT thread from a low-priority thread that first takes the loader
 * lock. The fields loader, applicationPane, viewAdapter and layeredListener are set by
 * showApplicationPane, attachLoader and replaceLoader and cleared together by the teardown.
 * Workspace restore fills the same fields through the package-private setters instead of
 * showApplicationPane.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.format.dafif.gui.ILcdDAFIFLoaderViewAdapter;
import com.luciad.format.dafif.gui.ILcdDAFIFLoaderViewAdapterFactory;
import com.luciad.format.dafif.gui.TLcdDAFIFLoader;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneFactory;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdStatusListener;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.EventObject;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class DAFIFActiveSettable extends ALcyActiveSettable {

  private final TLcyDAFIFAddOn addOn;
  private TLcdDAFIFLoader loader;
  private ILcyApplicationPane applicationPane;
  private ILcyApplicationPaneFactory paneFactory;
  /**
   * Owner handed to every pane this class creates; when the pane reports it is disposing, the call
   * is routed to disposeApplicationPane.
   */
  private DAFIFActiveSettable.ActivePaneOwner paneOwner = new DAFIFActiveSettable.ActivePaneOwner();
  /**
   * Value reported by isActive. It becomes true before the pane is shown and false at the start of
   * disposal, so it can be false while applicationPane is still non-null and the teardown is
   * queued.
   */
  private boolean internalActive = false;
  private ILcdStatusListener statusListener;
  private ILcdDAFIFLoaderViewAdapterFactory viewAdapterFactory;
  private ILcdDAFIFLoaderViewAdapter viewAdapter;
  private ILcyMapComponent mapComponent = null;
  /**
   * Registry singleton captured once and used for adapter registration and removal.
   */
  private DAFIFAdapterRegistry registry = DAFIFAdapterRegistry.getInstance();
  /**
   * The wrapper registered on the main view is kept so the same instance can later be removed from
   * it.
   */
  private IgnorableLayeredListener layeredListener;

  public DAFIFActiveSettable(ILcyLucyEnv aLucyEnv,
                             ILcyMapComponent aMapComponent,
                             ILcdStatusListener aStatusListener,
                             ILcdGXYLayerFactory aGXYLayerFactory,
                             TLcyDAFIFAddOn aDAFIFAddOn) {
    // Builds the default view adapter factory from the environment, add-on, layer factory and map
    // component, then delegates to the other constructor.
    this(aMapComponent, aStatusListener, new DAFIFLoaderViewAdapterFactory(aLucyEnv, aDAFIFAddOn, aGXYLayerFactory, aMapComponent), aDAFIFAddOn);
  }

  public DAFIFActiveSettable(ILcyMapComponent aMapComponent,
                             ILcdStatusListener aStatusListener,
                             ILcdDAFIFLoaderViewAdapterFactory aDAFIFLoaderViewAdapterFactory,
                             TLcyDAFIFAddOn aDAFIFAddOn) {
    // This name is reused as the pane title in showApplicationPane.
    putValue("Name", "DAFIF");
    mapComponent = aMapComponent;
    statusListener = aStatusListener;
    viewAdapterFactory = aDAFIFLoaderViewAdapterFactory;
    this.addOn = aDAFIFAddOn;
  }

  /**
   * Must be set before the first activation, because showApplicationPane dereferences it whenever
   * no pane exists yet.
   */
  public void setPaneFactory(ILcyApplicationPaneFactory aApplicationPaneFactory) {
    paneFactory = aApplicationPaneFactory;
  }

  //Injects the application pane restored from the workspace
  void setApplicationPane(ILcyApplicationPane aApplicationPane) {
    applicationPane = aApplicationPane;
  }

  ILcyApplicationPane getApplicationPane(){
    return applicationPane;
  }

  /**
   * Sets the flag without showing a pane or firing an "active" change; the workspace handler uses
   * it when it restores a pane.
   */
  void setInternalActive(boolean aInternalActive) {
    internalActive = aInternalActive;
  }

  void setLoader(TLcdDAFIFLoader aDAFIFLoader) {
    loader = aDAFIFLoader;
  }

  TLcdDAFIFLoader getLoader() {
    return loader;
  }

  ILcdDAFIFLoaderViewAdapter getViewAdapter() {
    return viewAdapter;
  }

  /**
   * Builds the pane only when none exists, which is on the first call or after disposal has
   * cleared applicationPane. Later calls only re-pack, show and raise the existing pane.
   */
  private void showApplicationPane() {
    if (applicationPane == null) {
      loader = addOn.createDAFIFLoader();
      applicationPane = paneFactory.createApplicationPane(2, paneOwner);
      // attachLoader runs after applicationPane is assigned, so registry.registerAdapter stores
      // the adapter under this pane and not under null.
      attachLoader(loader);
      applicationPane.setAppTitle((String)getValue("Name"));
      applicationPane.getAppContentPane().setLayout(new BorderLayout());
      applicationPane.getAppContentPane().add(loader, BorderLayout.CENTER);
      //register the loader in the registry
      DAFIFAdapterRegistry.getInstance().registerLoaderMapComponent(loader, mapComponent);
      //register the application pane
      addOn.getApplicationPanes().add(applicationPane);
    }
    if (applicationPane.canPackApp()) {
      applicationPane.packApp();
    }
    applicationPane.setResizable(true);
    applicationPane.setAppVisible(true);
    applicationPane.bringAppToFront();
  }

  /**
   * Subscribes this settable to the loader's "enabled" property and creates a view adapter for the
   * main GXY view, registering it if it is a DAFIFLayerManager. It then subscribes the adapter to
   * loader events and, through an IgnorableLayeredListener, to the view's layer changes. Each call
   * replaces viewAdapter and layeredListener; the previous ones are removed by replaceLoader or
   * the teardown, not here.
   */
  void attachLoader(TLcdDAFIFLoader aDAFIFLoader) {
    aDAFIFLoader.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // The property name is matched case-insensitively, and the new value is unboxed, so a null
        // value would throw NullPointerException.
        if( evt.getPropertyName().equalsIgnoreCase( "enabled" ) ) {
          setEnabled((Boolean) evt.getNewValue());
        }
      }
    });

    ILcdGXYView mainGXYView = mapComponent.getMainGXYView();
    viewAdapter = viewAdapterFactory.createDAFIFLoaderViewAdapter(aDAFIFLoader, mainGXYView);

    if (viewAdapter instanceof DAFIFLayerManager) {
      DAFIFLayerManager adapter = (DAFIFLayerManager)viewAdapter;
      registry.registerAdapter(adapter, applicationPane);
    }

    aDAFIFLoader.addDAFIFLoaderListener(viewAdapter);
    layeredListener = new IgnorableLayeredListener(viewAdapter);
    // Any event delivered while the listener is being added is dropped; forwarding resumes once
    // registration returns.
    layeredListener.setIgnoreEvents(true);
    mainGXYView.addLayeredListener(layeredListener);
    layeredListener.setIgnoreEvents(false);
    // The status listener is optional; with null, the loader gets no status listener.
    if (statusListener != null) {
      aDAFIFLoader.addStatusListener(statusListener);
    }
  }



  @Override
  public boolean isActive() {
    return internalActive;
  }

  /**
   * Activating sets the flag, shows the pane and fires "active" from false to true. Deactivating
   * only disposes the pane; the flag change and its event come afterwards from
   * disposeApplicationPane through the pane owner. A call with the current state does nothing.
   */
  @Override
  public void setActive(boolean aActive) {
    if (aActive != internalActive) {
      if (aActive) {
        internalActive = aActive;
        showApplicationPane();
        firePropertyChange("active", Boolean.FALSE, Boolean.TRUE);
      } else {
        applicationPane.disposeApp();
      }
    }
  }

  /**
   * Acts only while active, so a repeated dispose callback does nothing. The settable is disabled
   * until the teardown finishes, and the flag and the true-to-false "active" event change
   * immediately, before the resources are released.
   */
  void disposeApplicationPane() {
    if (internalActive) {
      setEnabled(false);
      internalActive = false;
      firePropertyChange("active", Boolean.TRUE, Boolean.FALSE);
      Thread disposeThread = new Thread(new Runnable() {
        @Override
        public void run() {
          // Waits until the loader lock is free, then queues the cleanup on the AWT thread.
          synchronized(loader.getLoaderLock()) {
            //Unregister the loader on the AWT thread
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                // Both entries are removed by the current pane and loader references, so this must
                // happen before those fields are nulled below.
                registry.unregisterAdapter(applicationPane);
                registry.unregisterLoaderMapComponent(loader);
                addOn.getApplicationPanes().remove(applicationPane);
                loader.dispose();
                mapComponent.getMainGXYView().removeLayeredListener(layeredListener);
                loader.removeDAFIFLoaderListener(viewAdapter);
                layeredListener = null;
                viewAdapter = null;
                applicationPane = null;
                loader = null;
                // Re-enabling at the end lets the settable be activated again, which builds a
                // fresh pane.
                setEnabled(true);
              }
            });
          }
        }
      }, "DAFIFDisposeThread");
      // The thread only waits for the lock and queues work, so it runs at minimum priority.
      disposeThread.setPriority(Thread.MIN_PRIORITY);
      disposeThread.start();
    }
  }

  /**
   * Stores the new root in the add-on and swaps in a loader created from it, returning true. If
   * either step throws IllegalArgumentException, the previous root is restored and an error dialog
   * over the map component shows the root and the translated exception message; the method then
   * returns false.
   */
  public boolean loadDafifRoot(String aDafifRoot) {
    String old_root = addOn.getRootPath();
    try {
      addOn.setRootPath(aDafifRoot);
      replaceLoader(addOn.createDAFIFLoader());
      return true;
    } catch (IllegalArgumentException aException) {
      addOn.setRootPath(old_root);
      String pattern = TLcyLang.getString("An error occurred while handling {0}.\nError message: ");
      JOptionPane.showMessageDialog(mapComponent.getComponent(),                       
                                    MessageFormat.format(pattern,aDafifRoot) + TLcyLang.getString(aException.getMessage()),
                                    TLcyLang.getString("Error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  /**
   * Disposes the current loader, if any, and detaches it from the view and the adapter. The new
   * loader is installed only while a pane exists; otherwise it is not kept, and
   * showApplicationPane later creates its own from the add-on.
   */
  private void replaceLoader(TLcdDAFIFLoader aDafifLoader) {
    if(loader != null){
      loader.dispose();
      mapComponent.getMainGXYView().removeLayeredListener(layeredListener);
      loader.removeDAFIFLoaderListener(viewAdapter);
    }
    if (applicationPane != null) {
      loader = aDafifLoader;
      attachLoader(loader);
      // The old loader component is swapped out of the open pane, and the layout is revalidated
      // and repainted so the new loader appears.
      applicationPane.getAppContentPane().removeAll();
      applicationPane.getAppContentPane().add(loader, BorderLayout.CENTER);
      applicationPane.getAppContentPane().invalidate();
      applicationPane.getAppContentPane().validate();
      applicationPane.getAppContentPane().repaint();
      // Registers again for the new loader, so lookups by loader still resolve to this map
      // component.
      DAFIFAdapterRegistry.getInstance().registerLoaderMapComponent(loader, mapComponent);
    }
  }

  /**
   * Routes a disposing pane created by this settable to disposeApplicationPane.
   */
  private class ActivePaneOwner implements ILcyApplicationPaneOwner{
    @Override
    public void applicationPaneDisposing(EventObject aEvent) {
      disposeApplicationPane();
    }
  }

  /**
   * Forwards layered events to the wrapped view adapter unless ignoreEvents is set; attachLoader
   * sets it only around the listener's own registration.
   */
  private static class IgnorableLayeredListener implements ILcdLayeredListener {

    private boolean ignoreEvents = false;
    private final ILcdLayeredListener delegate;

    public IgnorableLayeredListener(ILcdLayeredListener aLayeredListener) {
      delegate = aLayeredListener;
    }

    @Override
    public void layeredStateChanged(TLcdLayeredEvent aTLcdLayeredEvent) {
      if (!ignoreEvents) {
        delegate.layeredStateChanged(aTLcdLayeredEvent);
      }
    }

    public boolean isIgnoringEvents() {
      return ignoreEvents;
    }

    public void setIgnoreEvents(boolean aIgnoreEvents) {
      this.ignoreEvents = aIgnoreEvents;
    }
  }
}
