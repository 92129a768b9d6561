/*
 * A Swing console that ties a VPF browser tree, an options panel and a scale-limited layer manager
 * to a map component. Setters store presets, and init applies them. init registers the listeners
 * that share this panel's package-private fields, configures the manager and browser, selects the
 * preset database or group and pushes the tree's selection to the manager. setMapComponent must be
 * called before init, because init dereferences mapComponent. After init, the path setters also
 * change the browser's selection.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFDatabaseGroup;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * <p>VPF Layer management console.</p>
 */
public class VpfLayerPanel extends JPanel {

  private com.luciad.lucy.d fLucyEnv;

  /**
   * Package-private so the listener classes can read and update the panel's components directly.
   */
  com.luciad.lucy.map.l mapComponent;
  VpfBrowserPanel vpfPanel;
  GeoSymOptionsPanel optionsPanel;
  TLcyVPFScaleLimitedLayerManager layerManager;

  // Panel presets
  private String dataPath;
  private boolean partialDisplay;
  private boolean cacheEnabled;
  /**
   * Set by setDatabasePath and by ModelPropertyListener when the tree's model changes; a non-null
   * value counts as a data source.
   */
  String databasePath;

  String databaseGroupPath;
  private boolean autoRefresh;
  private boolean visibleOnly;
  private boolean scaleLimited;
  private Hashtable scaleRanges;
  private Hashtable selectionState;
  /**
   * Initial AoI state; after init, OptionChangeListener keeps it in step with the check box.
   */
  boolean aoiLimited = false;
  boolean geoSymEnabled = true;

  private VPFDatabaseCache databaseProvider;
  /**
   * False until init completes; until then the path setters only store their value.
   */
  private boolean initialized = false;
  /**
   * Read by the listeners to keep the update and fit buttons disabled while loading.
   */
  boolean loading = false;
  private TLcyVPFDecoderAddOn decoderAddOn;

  /**
   * <p>Create a new VPF decoder panel.</p>
   *
   * @param lucyEnv     environment.
   */
  public VpfLayerPanel(com.luciad.lucy.d lucyEnv, VPFDatabaseCache databaseCache, TLcyVPFDecoderAddOn decoderAddOn) {
    super();
    fLucyEnv = lucyEnv;
    databaseProvider = databaseCache;
    vpfPanel = new VpfBrowserPanel(fLucyEnv, databaseProvider);
    // The manager is built without a map component, and init hands it one.
    layerManager = new TLcyVPFScaleLimitedLayerManager(fLucyEnv, VpfDecoders.getFormat(decoderAddOn));
    optionsPanel = new GeoSymOptionsPanel();
    this.decoderAddOn = decoderAddOn;
  }

  public void setMapComponent(com.luciad.lucy.map.l mapComponent) {
    this.mapComponent = mapComponent;
  }

  public com.luciad.lucy.map.l getMapComponent() {
    return mapComponent;
  }

  public VpfBrowserPanel getVpfPanel() {
    return vpfPanel;
  }

  public VPFLayerManager getLayerManager() {
    return layerManager;
  }

  public void setDataPath(String dataPath) {
    this.dataPath = dataPath;
  }

  public void setPartialDisplay(boolean partialDisplay) {
    this.partialDisplay = partialDisplay;
  }

  public boolean isPartialDisplay() {
    return partialDisplay;
  }

  public void setCacheEnabled(boolean enabled) {
    cacheEnabled = enabled;
  }

  public void setDatabasePath(String dbPath) {
    databasePath = dbPath;
    // A lookup failure selects nothing in the browser but keeps the given path, so hasDataSource
    // still reports true.
    if ( initialized ) {
      if ( dbPath == null ) {
        vpfPanel.selectDatabase((TLcdVPFDatabase)null);
      } else {
        try {
          TLcdVPFDatabase database = databaseProvider.getDatabase(dbPath);
          vpfPanel.selectDatabase(database);
        } catch ( Exception e ) {
          vpfPanel.selectDatabase((TLcdVPFDatabase)null);
        }
      }
    }
  }

  public String getDatabasePath() {
    return databasePath;
  }

  public void setDatabaseGroupPath(String dbgPath) {
    databaseGroupPath = dbgPath;
    if ( initialized ) {
      if ( dbgPath == null ) {
        vpfPanel.selectGroup((TLcdVPFDatabaseGroup)null);
      } else {
        try {
          // A new CachingDatabaseGroup is built on each call over the shared database cache.
          CachingDatabaseGroup group = new CachingDatabaseGroup(dbgPath, databaseProvider);
          vpfPanel.selectGroup(group);
        } catch ( Exception e ) {
          vpfPanel.selectGroup((TLcdVPFDatabaseGroup)null);
        }
      }
    }
  }

  public String getDatabaseGroupPath() {
    return databaseGroupPath;
  }

  public void setAutoRefresh(boolean enabled) {
    autoRefresh = enabled;
  }

  public boolean isAutoRefresh() {
    return autoRefresh;
  }

  public void setVisibleOnly(boolean b) {
    visibleOnly = b;
  }

  public boolean isVisibleOnly() {
    return visibleOnly;
  }

  public void setScaleLimited(boolean b) {
    scaleLimited = b;
  }

  public boolean isScaleLimited() {
    return scaleLimited;
  }

  /**
   * The table reaches the layer manager only in init, so replacing it after init leaves the
   * manager's table unchanged.
   */
  public void setScaleRanges(Hashtable ranges) {
    scaleRanges = ranges;
  }

  public Hashtable getScaleRanges() {
    return scaleRanges;
  }

  public void setSelectionState(Hashtable selection) {
    selectionState = selection;
  }

  public boolean isAoiLimited() {
    return aoiLimited;
  }

  public void setAoiLimited(boolean aoiLimited) {
    this.aoiLimited = aoiLimited;
  }

  public boolean isGeoSymEnabled() {
    return geoSymEnabled;
  }

  public void setGeoSymEnabled(boolean enabled) {
    geoSymEnabled = enabled;
  }

  public void init() throws com.luciad.util.ao, FileNotFoundException {
    vpfPanel.addSelectionListener(new SelectionChangeListener(this));

    FitAction fitAction = new FitAction(mapComponent.eLq(), layerManager, mapComponent.eLp());

    JButton fitButton = optionsPanel.getFitButton();
    fitButton.setAction(new com.luciad.gui.swing.ad(fitAction));
    optionsPanel.addPropertyChangeListener(new OptionChangeListener(this, fitButton));

    // Refresh the layers when the area of interest changes; the listener only
    // does so when decoding with bounds.
    mapComponent.eLq().getModel().addModelListener(new ModelChangeListener(this));
    vpfPanel.addUpdateListener(new RefreshActionListener(this));

    VpfTree tree = vpfPanel.getTree();
    tree.addPropertyChangeListener(new ModelPropertyListener(this, tree, fitButton));

    // Layer manager listener
    layerManager.addStatusListener(new LayerStatusListener(this, fitButton));

    // Setup layer manager.
    layerManager.setAutoUpdate(false);
    // Auto update is switched off just above, so layers are decoded when a listener calls
    // updateLayersInBackground.
    layerManager.setMapComponent(mapComponent);
    layerManager.setScaleRanges(scaleRanges);
    layerManager.setScaleLimited(scaleLimited);
    // The same visibleOnly preset drives both the manager's hierarchical mode and the tree's
    // group-based mode.
    layerManager.setHierarchical(visibleOnly);

    // Setup option panel.
    optionsPanel.setGeoSymSelected(geoSymEnabled);
    // These calls run after OptionChangeListener is registered, so a box whose state changes here
    // raises its event with that listener in place. For example, aoiLimited true checks the
    // initially clear AoI box.
    optionsPanel.setAoiSelected(aoiLimited);

    // Configure browser panel.
    vpfPanel.setOpenButtonVisible(autoRefresh);
    vpfPanel.getTree().setGroupBased(visibleOnly);
    vpfPanel.getTree().setSelectOnLoad(partialDisplay);
    vpfPanel.setRootPath(dataPath);
    // The cast requires the add-on's layer factory model to be a FeatureClassStyleModel.
    vpfPanel.setDataModel((FeatureClassStyleModel) VpfDecoders.getModel(decoderAddOn).getVPFLayerFactory().getLayerFactoryModel());

    // A database path wins when both paths are set. Unlike in setDatabasePath, a lookup failure
    // here propagates out of init and leaves initialized false.
    if ( databasePath != null ) {
      TLcdVPFDatabase database = databaseProvider.getDatabase(databasePath);
      vpfPanel.selectDatabase(database);
    } else if ( databaseGroupPath != null ) {
      CachingDatabaseGroup group = new CachingDatabaseGroup(databaseGroupPath, databaseProvider);
      vpfPanel.selectGroup(group);
    }

    // The stored selection is applied before the tree's selection is read below.
    if ( selectionState != null ) {
      vpfPanel.getTree().applySelection(selectionState);
    }

    // Pass the initial selection of the tree on to the layer manager.
    Enumeration selectedClasses = vpfPanel.getTree().selectedObjects();
    while ( selectedClasses.hasMoreElements() ) {
      Object element = selectedClasses.nextElement();
      // Each object the tree reports as selected is passed to selectObject with true and 1, and
      // the collected changes are fired once after the loop.
      layerManager.selectObject(element, true, 1);
    }
    layerManager.fireCollectedSelectionChanges();

    buildLayout();
    // Set last, so a failed init leaves the path setters in store-only mode.
    initialized = true;
  }

  private void buildLayout() {
    setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridwidth = 1;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1;
    constraints.weighty = 1;
    add(vpfPanel, constraints);
    constraints.gridy = 1;
    constraints.weighty = 0;
    // The options panel sits below the browser with zero vertical weight, so the browser takes all
    // the extra height.
    add(com.luciad.lucy.gui.aE.eKt().k(com.luciad.lucy.util.language.a.KG("Options"), optionsPanel), constraints);
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  final void fitToAreaOfInterest() {
    // The dialog parent is com.luciad.gui.r.f applied twice to this panel, or once when that
    // yields null.
    Frame aFrame = com.luciad.gui.r.f(com.luciad.gui.r.f(VpfLayerPanel.this));
    if ( aFrame == null ) {
      aFrame = com.luciad.gui.r.f(VpfLayerPanel.this);
    }
    // The bounds of the data
    com.luciad.shape.i dataBounds = layerManager.getDataBounds();
    // Without data bounds, nothing is checked or shown.
    if ( dataBounds != null ) {
      try {
        // The data bounds, as a mathematical representation
        com.luciad.shape.b.N shape = new com.luciad.shape.b.N();
        // Need to convert the data bounds to a mathematical representation
        com.luciad.view.gxy.ak converter = new com.luciad.view.gxy.ak();
        converter.g(mapComponent.eLq(),
                mapComponent.eLp());
        converter.bkS().b(dataBounds, shape);
        // The dialog appears only when the converted data bounds do not interact with
        // mapComponent.eLq().eLw().
        if ( !shape.interacts2D(mapComponent.eLq().eLw()) ) {
          String[] buttonLabels = {"OK",
                                   com.luciad.lucy.util.language.a.KG("Fit Area of Interest to data")};
          int selectedAction = JOptionPane.showOptionDialog(
                  aFrame,
                  com.luciad.lucy.util.language.a.KG("No VPF data are available within the Area of Interest."),
                  com.luciad.lucy.util.language.a.KG("No VPF data in Area of Interest"),
                  JOptionPane.OK_OPTION,
                  JOptionPane.QUESTION_MESSAGE,
                  null,
                  buttonLabels,
                  buttonLabels[0]);
          // Index 1 is the second label, the fit choice. OK gives 0 and closing the dialog gives
          // -1, and both leave the bounds unchanged.
          if ( selectedAction == 1 ) {
            mapComponent.eLq().setLonLatBounds(new com.luciad.shape.shape2D.TLcdLonLatBounds(shape));
          }
        }
      } catch ( com.luciad.util.aM e ) {
        // The area of interest is left unchanged when the bounds cannot be converted.
      }
    }
  }

  /**
   * True when a database or database group path is known, for example when the group path is set
   * and the database path is null; the listeners enable the update and fit buttons only when it
   * holds.
   */
  final boolean hasDataSource() {
    return ( databasePath != null ) || ( databaseGroupPath != null );
  }

}
