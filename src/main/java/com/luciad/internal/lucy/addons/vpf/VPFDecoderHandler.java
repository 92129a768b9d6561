/*
 * Drives the VPF decoder window as an active-settable action whose active state is simply whether
 * an application pane exists. The setters store settings, which setActive(true) copies into a new
 * VPFDecoderPanel. It then initializes the panel, creates a pane through the factory and attaches
 * the panel. Deactivation disposes the pane; VpfPaneOwner then clears the handler's pane, resets
 * the panel's paths, updates layers and clears the database cache. The nested VpfPaneCodec stores
 * such panes in workspaces and, on restore, reconnects the decoded panel to a handler obtained
 * from VPFDecoderFacade.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneFactory;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.internal.lucy.workspace.ContentPaneCodec;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.TLcdStatusEvent;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.EventObject;
import java.util.Hashtable;

public class VPFDecoderHandler extends ALcyActiveSettable {

  private ILcyLucyEnv fLucyEnv;

  private ILcyMapComponent mapComponent;
  private String databasePath;
  private String defaultDataDir;
  private boolean changeDatabaseEnabled = true;
  private boolean hideDatabaseStructure = true;
  private boolean preloadDatabaseTree = false;
  private boolean useScaleRange = true;
  /**
   * The table is handed as is to each panel that createVpfPanel builds.
   */
  private Hashtable scaleRanges = new Hashtable();
  private boolean asynchronous = false;
  private ILcyApplicationPaneFactory applicationPaneFactory;
  private ILcyApplicationPane applicationPane;
  /**
   * Passed unchanged to createApplicationPane when the pane is built.
   */
  private int applicationPaneLocation = 2;
  private DatabaseCache databaseCache;
  private TLcyVPFDecoderAddOn vpfAddOn;

  /**
   * Creates a new <code>VPFDecoderHandler</code>.
   *
   * @param aLucyEnv        the lucy environment.
   * @param aDatabaseCache  the database cache.
   * @param aVPFAddOn       the VPF add-on.
   */
  public VPFDecoderHandler(ILcyLucyEnv aLucyEnv, DatabaseCache aDatabaseCache, TLcyVPFDecoderAddOn aVPFAddOn) {
    fLucyEnv = aLucyEnv;
    this.databaseCache = aDatabaseCache;
    this.vpfAddOn = aVPFAddOn;
    putValue("Name", "VPF");
  }

  /**
   * Creates a new <tt>VPFDecoderHandler</tt> without a lucy environment
   * or database cache. The status listener is not used.
   */
  public VPFDecoderHandler(ILcdStatusListener aStatusListener, TLcyVPFDecoderAddOn aVPFAddOn) {
    // The environment and cache are null here, so the panel receives nulls and the owner's
    // disposal step skips clearing a cache.
    this(null, null, aVPFAddOn);
  }

  public void setApplicationPaneFactory(ILcyApplicationPaneFactory aApplicationPaneFactory) {
    this.applicationPaneFactory = aApplicationPaneFactory;
  }

  public void setMapComponent(ILcyMapComponent aMapComponent) {
    this.mapComponent = aMapComponent;
  }

  public void setDatabasePath(String aVPFDatabasePath) {
    this.databasePath = aVPFDatabasePath;
    // Applied at once to an open panel; otherwise it takes effect when setActive(true) builds the
    // next panel.
    if (getVpfPanel() != null) {
      getVpfPanel().setDatabaseGroupPath(databasePath);
    }
  }

  /**
   * Unlike setDatabasePath, this setter and the panel settings below only reach the panel that the
   * next activation creates.
   */
  public void setDefaultDataDirectory(String aDefaultDataDirectory) {
    this.defaultDataDir = aDefaultDataDirectory;
  }

  public void setPreloadDatabaseTree(boolean aPreloadDatabaseTree) {
    this.preloadDatabaseTree = aPreloadDatabaseTree;
  }

  public void setHideDatabaseStructure(boolean aHideDatabaseStructure) {
    this.hideDatabaseStructure = aHideDatabaseStructure;
  }

  public void setUseScaleRange(boolean aUseScaleRange) {
    useScaleRange = aUseScaleRange;
  }

  public void setScaleRanges(Hashtable aScaleRanges) {
    scaleRanges = aScaleRanges;
  }

  public void setAsynchronous(boolean aAsynchronous) {
    this.asynchronous = aAsynchronous;
  }

  public void setChangeDatabaseEnabled(boolean aChangeDatabaseEnabled) {
    this.changeDatabaseEnabled = aChangeDatabaseEnabled;
  }

  public void setApplicationPane(ILcyApplicationPane aApplicationPane) {
    this.applicationPane = aApplicationPane;
  }

  public void setApplicationPaneLocation(int aApplicationPaneLocation) {
    this.applicationPaneLocation = aApplicationPaneLocation;
  }

  public boolean isActive() {
    // No separate flag exists; setApplicationPane and the owner's disposal step are what switch
    // this result.
    return applicationPane != null;
  }

  public void setActive(boolean aActive) {
    // Asking for the current state does nothing.
    if (aActive != isActive()) {
      if (aActive) {
        final VPFDecoderPanel vpfPanel = createVpfPanel();
        configurePanel(vpfPanel);
        // Initialization failures are only reported as error status messages. Activation then goes
        // on, and the pane is still created with the panel.
        try {
          vpfPanel.init();
        } catch (TLcdCodecException e) {
          TLcdStatusEvent.sendMessage(fLucyEnv, this,
                                      MessageFormat.format(TLcyLang.getString("Could not decode VPF source: {0}"), e.getMessage()),
                                      TLcdStatusEvent.Severity.ERROR
          );
        } catch (FileNotFoundException e) {
          TLcdStatusEvent.sendMessage(fLucyEnv, this,
                                      MessageFormat.format(TLcyLang.getString("Could not decode VPF source: {0}"), e.getMessage()),
                                      TLcdStatusEvent.Severity.ERROR
          );
        }

        VpfPaneOwner applicationPaneOwner = new VpfPaneOwner();
        applicationPaneOwner.setLoader(this);
        // Requires setApplicationPaneFactory to have been called before activation.
        applicationPane = applicationPaneFactory.createApplicationPane(applicationPaneLocation, applicationPaneOwner);
        // Example: a map named "Main" gives "Main | VPF"; without a map component the title is " |
        // VPF".
        applicationPane.setAppTitle((mapComponent != null ? mapComponent.getMapName() : "") + " | VPF");
        attachPanel(applicationPane, vpfPanel);
        firePropertyChange("active", Boolean.FALSE, Boolean.TRUE);
      } else {
        // The pane field is reset and the inactive event is fired in
        // VpfPaneOwner.applicationPaneDisposing, not here.
        applicationPane.disposeApp();
      }
    }
  }

  public ILcyApplicationPane getApplicationPane() {
    return applicationPane;
  }

  /**
   * Sets the selection of the database tree of the open panel.
   */
  public void setSelection(Hashtable aSelection) {
    // Needs an open pane, since getVpfPanel returns null when there is none.
    getVpfPanel().setSelection(aSelection);
  }

  private VPFDecoderPanel getVpfPanel() {
    if (applicationPane == null) {
      return null;
    } else {
      // Relies on the panel being the content pane's first component, as attachPanel places it.
      return (VPFDecoderPanel) applicationPane.getAppContentPane().getComponent(0);
    }
  }

  private VPFDecoderPanel createVpfPanel() {
    VPFDecoderPanel panel = new VPFDecoderPanel(fLucyEnv, databaseCache, vpfAddOn);
    panel.setMapComponent(mapComponent);
    panel.setDatabaseGroupPath(databasePath);
    panel.setChangeDatabaseEnabled(changeDatabaseEnabled);
    panel.setHideDatabaseStructure(hideDatabaseStructure);
    panel.setUseScaleRanges(useScaleRange);
    panel.setScaleRanges(scaleRanges);
    return panel;
  }

  /**
   * The defaults, preload and asynchronous settings are applied here, apart from createVpfPanel,
   * before init() runs in setActive.
   */
  void configurePanel(VPFDecoderPanel aVPFPanel) {
    aVPFPanel.setDefaultDataDirectory(defaultDataDir);
    aVPFPanel.setPreloadDatabaseTree(preloadDatabaseTree);
    aVPFPanel.setAsynchronous(asynchronous);
  }

  void attachPanel(ILcyApplicationPane aPane, VPFDecoderPanel aVPFPanel) {
    aPane.getAppContentPane().setLayout(new BorderLayout());
    aPane.getAppContentPane().add(aVPFPanel, BorderLayout.CENTER);
    if (aPane.canPackApp()) {
      aPane.packApp();
    }
    aPane.setResizable(true);
    aPane.setAppVisible(true);
    aPane.bringAppToFront();

    // Mirrors the panel's "enabled" property onto this handler; the property name is matched
    // ignoring case.
    aVPFPanel.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equalsIgnoreCase("enabled")) {
          setEnabled(((Boolean) evt.getNewValue()).booleanValue());
        }
      }
    });
  }

  /**
   * Reacts to pane disposal for the handler set as loader; setLoader must be called before the
   * pane is disposed.
   */
  static class VpfPaneOwner implements ILcyApplicationPaneOwner {
    private VPFDecoderHandler loader;

    public void setLoader(VPFDecoderHandler aLoaderActiveSettable) {
      this.loader = aLoaderActiveSettable;
    }

    public void applicationPaneDisposing(EventObject aEvent) {
      // The panel has to be fetched before applicationPane is cleared below, because getVpfPanel
      // returns null after that.
      VPFDecoderPanel vpfPanel = loader.getVpfPanel();

      if (loader.isActive()) {
        // The handler stays disabled during cleanup and is enabled again at the end.
        loader.setEnabled(false);
        loader.firePropertyChange("active", Boolean.TRUE, Boolean.FALSE);
        // From here on isActive() returns false.
        loader.applicationPane = null;

        vpfPanel.setDatabasePath(null);
        vpfPanel.setDatabaseGroupPath(null);
        if (loader.mapComponent != null) {
          vpfPanel.getLayerManager().updateLayers();
        }
        if (loader.databaseCache != null) {
          loader.databaseCache.clear();
        }
        loader.setEnabled(true);
      }
    }
  }

  /**
   * Workspace codec for the VPF decoder pane; it reuses the decoded panel instead of building a
   * new one.
   */
  public static class VpfPaneCodec extends ContentPaneCodec {

    private static final String CODEC_UID = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.ApplicationPaneCodec";

    private static final String PREFIX = "TLcyVPFDecoderAddOn.";

    private TLcyVPFDecoderAddOn vpfAddOn;

    public VpfPaneCodec(TLcyVPFDecoderAddOn aVPFDecoderAddOn, ILcyLucyEnv aLucyEnv) {
      super(CODEC_UID,
            PREFIX,
            aLucyEnv,
            2);
      vpfAddOn = aVPFDecoderAddOn;
    }

    @Override
    protected boolean canEncodeContent(ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec) {
      // Only panes whose content is exactly one VPFDecoderPanel are encoded.
      return aApplicationPane.getAppContentPane().getComponentCount() == 1 &&
             aApplicationPane.getAppContentPane().getComponent(0) instanceof VPFDecoderPanel;
    }

    @Override
    protected Object createContent(ILcyApplicationPane aPane) {
      return aPane.getAppContentPane().getComponent(0);
    }

    @Override
    protected ILcyApplicationPaneOwner createOwner() {
      // The owner starts without a loader; restoreContent supplies one.
      return new VpfPaneOwner();
    }

    @Override
    protected void restoreContent(ILcyApplicationPane aPane, ILcyApplicationPaneOwner aOwner, Object aContent) {
      VpfPaneOwner owner = (VpfPaneOwner) aOwner;
      VPFDecoderPanel panel = (VPFDecoderPanel) aContent;

      // If the facade yields no handler, the add-on is uninstalled from the panel's map component
      // and a handler is requested again.
      VPFDecoderHandler activeSettable = VPFDecoderFacade.createPanelHandler(panel, vpfAddOn);
      if (activeSettable == null) {
        VPFDecoderFacade.uninstall(panel.getMapComponent(), vpfAddOn);
        activeSettable = VPFDecoderFacade.createPanelHandler(panel, vpfAddOn);
      }
      owner.setLoader(activeSettable);
      // Setting the pane makes the handler active before the panel is attached and the active
      // event is fired.
      activeSettable.setApplicationPane(aPane);
      activeSettable.attachPanel(aPane, panel);
      activeSettable.firePropertyChange("active", Boolean.FALSE, Boolean.TRUE);
    }
  }
}
