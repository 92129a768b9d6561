package com.luciad.internal.lucy.addons.vpf;

import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.format.vpf.VPFCoverage;
import com.luciad.format.vpf.VPFLibrary;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.mutable.MutableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.DecodingException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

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
 * Contains the database selection panel for use in VPF add-on.
 */
public class VpfContentPanel extends JPanel {

  private ILcyLucyEnv fLucyEnv;

  ILcyMapComponent mapComponent;
  DatabaseSelectionPanel dataPanel;
  VpfOptionsPanel optionsPanel;
  TLcyVPFScaleLimitedLayerManager layerManager;

  private String layerName;
  private boolean autoSelect;
  private boolean visibleOnly;

  String sourcePath;
  String libraryPath;
  private boolean labelsEnabled;
  private boolean scaleLimited;
  private boolean restrictSelection;
  private Hashtable scaleRanges;
  private Hashtable savedSelection;

  /**
   * Both flags are read and written by VpfOptionsChangeListener, and init pushes both into the
   * options panel.
   */
  boolean aoiFilter = false;
  boolean geoSymEnabled = true;

  private ModelCache loader;

  /**
   * This is set at the end of init. Before that, setSourcePath and setLibraryPath only store the
   * path.
   */
  private boolean initialized = false;

  /**
   * VpfOptionsChangeListener reads this flag and keeps the fit button disabled while it is true.
   */
  boolean loading = false;
  private TLcyVPFDecoderAddOn addOn;

  /**
   * Creates a new content panel for the given lucy environment and model cache.
   * The model cache is used to create a model from the given source path.
   *
   * @param aLucyEnv   the lucy environment in which this content panel is used
   * @param aLoader    the model cache of VPF models
   */
  public VpfContentPanel(ILcyLucyEnv aLucyEnv, ModelCache aLoader, TLcyVPFDecoderAddOn aAddOn) {
    fLucyEnv = aLucyEnv;
    loader = aLoader;
    dataPanel = new DatabaseSelectionPanel(fLucyEnv, aLoader);
    layerManager = new TLcyVPFScaleLimitedLayerManager(fLucyEnv, DecoderFacade.getDataFormat(aAddOn));
    optionsPanel = new VpfOptionsPanel();
    addOn = aAddOn;
  }

  public void setMapComponent(ILcyMapComponent aMapComponent) {
    mapComponent = aMapComponent;
  }

  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  public DatabaseSelectionPanel getDataPanel() {
    return dataPanel;
  }

  public VpfLayerManager getLayerManager() {
    return layerManager;
  }

  /**
   * Sets the layer name that is passed to the data panel.
   *
   * @param aLayerName layer name of the layer set
   */
  public void setLayerName(String aLayerName) {
    layerName = aLayerName;
  }

  /**
   * Enables auto select mode, which makes the tree expand automatically.
   *
   * @param aAutoSelect enables auto select mode
   */
  public void setAutoSelect(boolean aAutoSelect) {
    autoSelect = aAutoSelect;
  }

  /**
   * Return the auto select state
   * @return autoSelect
   */
  public boolean isAutoSelect() {
    return autoSelect;
  }

  /**
   * Sets the visible only flag.
   *
   * @param aVisibleOnly the visible only flag
   */
  public void setVisibleOnly(boolean aVisibleOnly) {
    visibleOnly = aVisibleOnly;
  }

  /**
   * Sets the source path. When the panel is initialized, the coverage is reloaded from this path.
   *
   * @param aSourcePath source path of the coverage.
   */
  public void setSourcePath(String aSourcePath) {
    sourcePath = aSourcePath;
    // After init, a null path clears the coverage. Any load failure also clears it, without
    // reporting the error.
    if (initialized) {
      if (sourcePath == null) {
        dataPanel.setCoverage((VPFCoverage) null);
      } else {
        try {
          VPFCoverage coverage = loader.getOrCreateModel(sourcePath);
          dataPanel.setCoverage(coverage);
        } catch (Exception e) {
          dataPanel.setCoverage((VPFCoverage) null);
        }
      }
    }
  }

  /**
   * The source path of the current coverage.
   *
   * @return the source path of the current coverage.
   */
  public String getSourcePath() {
    return sourcePath;
  }

  /**
   * Sets the library path to use for the content panel
   * @param aLibraryPath the alternative path used for the library panel
   */
  public void setLibraryPath(String aLibraryPath) {
    libraryPath = aLibraryPath;
    // After init, a null path clears the library. Any failure to create it also clears it, without
    // reporting the error.
    if (initialized) {
      if (libraryPath == null) {
        dataPanel.setLibrary((VPFLibrary) null);
      } else {
        try {
          CachedVpfLibrary library = new CachedVpfLibrary(libraryPath, loader);
          dataPanel.setLibrary(library);
        } catch (Exception e) {
          dataPanel.setLibrary((VPFLibrary) null);
        }
      }
    }
  }

  /**
   * The library path
   * @return the library path
   */
  public String getLibraryPath() {
    return libraryPath;
  }

  /**
   * Sets the labels enabled flag, which controls the open button of the data panel.
   * @param aLabelsEnabled the labels enabled flag
   */
  public void setLabelsEnabled(boolean aLabelsEnabled) {
    labelsEnabled = aLabelsEnabled;
  }

  /**
   * Return whether or not the labels are enabled
   * @return whether or not the labels are enabled
   */
  public boolean isLabelsEnabled() {
    return labelsEnabled;
  }

  /**
   * Set flag for scale limits
   * @param aScaleLimited if true, then the layer manager groups the layers and the tree uses library mode
   */
  public void setScaleLimited(boolean aScaleLimited) {
    scaleLimited = aScaleLimited;
  }

  /**
   * Return whether scale limited or not.
   * @return whether scale limited or not
   */
  public boolean isScaleLimited() {
    return scaleLimited;
  }

  /**
   * Set flag for restricted selection
   * @param aRestrictSelection if true, then the layer manager uses the scale ranges
   */
  public void setRestrictSelection(boolean aRestrictSelection) {
    restrictSelection = aRestrictSelection;
  }

  /**
   * Return whether the selection is restricted or not.
   * @return whether the selection is restricted or not
   */
  public boolean isRestrictSelection() {
    return restrictSelection;
  }

  /**
   * Sets the scale ranges to use.
   *
   * @param aScaleRanges the VPF scale ranges
   */
  public void setScaleRanges(Hashtable aScaleRanges) {
    scaleRanges = aScaleRanges;
  }

  /**
   * Returns the scale ranges used.
   *
   * @return the scale ranges used
   */
  public Hashtable getScaleRanges() {
    return scaleRanges;
  }

  /**
   * Sets a selection to initially select in the library panel.
   * Note that this method must be called before the init method of this panel.
   *
   * @param aSavedSelection the selection to enable.
   */
  public void setSavedSelection(Hashtable aSavedSelection) {
    savedSelection = aSavedSelection;
  }

  /**
   * Return whether or not an area of interest filter was applied
   * @return whether or not an area of interest filter was applied
   */
  public boolean isAoiFilter() {
    return aoiFilter;
  }

  /**
   * Sets whether or not an area of interest filter was applied
   * @param aAoiFilter if true, then an area of interest filter will be applied
   */
  public void setAoiFilter(boolean aAoiFilter) {
    aoiFilter = aAoiFilter;
  }

  /**
   * Returns whether or not the layer manager will use geosym symbolization
   * @return whether the layer manager will use geosym
   */
  public boolean isGeoSymEnabled() {
    return geoSymEnabled;
  }

  /**
   * Set whether or not to use GeoSym for the layer manager
   * @param aGeoSymEnabled if true, then the layer manager's symbolization will be based on GeoSym
   */
  public void setGeoSymEnabled(boolean aGeoSymEnabled) {
    geoSymEnabled = aGeoSymEnabled;
  }

  /**
   * Initialization method for the panel.
   *
   * @throws DecodingException     if process went wrong
   * @throws FileNotFoundException if process went wrong
   */
  public void init() throws DecodingException, FileNotFoundException {
    // setMapComponent must have been called before this, and the other setters must already be
    // applied, because most settings are only read here.
    dataPanel.addSelectionListener(new VpfSelectionForwarder(this));
    FitToDataAction fitToDataAction = new FitToDataAction(mapComponent.getAreaOfInterestLayer(),
                                                          layerManager, mapComponent.getMainGXYView());
    JButton fitButton = optionsPanel.getFitButton();
    fitButton.setAction(new TLcdSWAction(fitToDataAction));
    optionsPanel.addPropertyChangeListener(new VpfOptionsChangeListener(this, fitButton));
    mapComponent.getAreaOfInterestLayer().getModel().addModelListener(new VpfModelChangeListener(this));
    dataPanel.addUpdateListener(new FitToDataActionListener(this));
    VpfSelectionTree selectionTree = dataPanel.getTree();
    selectionTree.addPropertyChangeListener(new ModelPropertyListener(this, selectionTree, fitButton));
    layerManager.addStatusListener(new StatusChangeListener(this, fitButton));
    // Auto update is turned off before selections are forwarded, so the initial selection is
    // collected and fired once below.
    layerManager.setAutoUpdate(false);
    layerManager.setMapComponent(mapComponent);
    layerManager.setScaleRanges(scaleRanges);
    layerManager.setUseScaleRange(restrictSelection);
    layerManager.setGroupingEnabled(scaleLimited);
    optionsPanel.setGeoSymSelected(geoSymEnabled);
    optionsPanel.setAoiSelected(aoiFilter);
    dataPanel.setShowingOpenButton(labelsEnabled);
    dataPanel.getTree().setLibraryMode(scaleLimited);
    dataPanel.getTree().setAutoExpand(autoSelect);
    dataPanel.setVpfRoot(layerName);
    dataPanel.setDataModel((FeatureStyleManager) DecoderFacade.getDataProvider(addOn).getLayerFactory().getSymbolizer());
    // A source path takes precedence over a library path. A load failure here propagates, which
    // leaves initialized false and the layout unbuilt.
    if (sourcePath != null) {
      VPFCoverage coverage = loader.getOrCreateModel(sourcePath);
      dataPanel.setCoverage(coverage);
    } else if (libraryPath != null) {
      CachedVpfLibrary library = new CachedVpfLibrary(libraryPath, loader);
      dataPanel.setLibrary(library);
    }
    if (savedSelection != null) {
      dataPanel.getTree().restoreSelection(savedSelection);
    }
    // forward the initially selected objects to the layer manager
    Enumeration selectedObjects = dataPanel.getTree().selectedObjects();
    while (selectedObjects.hasMoreElements()) {
      layerManager.selectObject(selectedObjects.nextElement(), true, 1);
    }
    // A single event covers all objects selected at startup.
    layerManager.fireCollectedSelectionChanges();
    buildLayout();

    initialized = true;
  }

  private void buildLayout() {

    // create the main layout
    setLayout(new GridBagLayout());
    // The data panel takes all spare vertical space, and the options row keeps its preferred
    // height because its weighty is 0.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridwidth = 1;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    add(dataPanel, gbc);
    gbc.gridy = 1;
    gbc.weighty = 0.0;
    add(LabeledPanels.getInstance().createTitledPanel(Language.getString("Options"), optionsPanel), gbc);

    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  /**
   * This only warns when the selected data lie outside the area of interest and offers to move the
   * area onto the data. It never changes the view itself.
   */
  final void fitToData() {
    // The frame found from this panel's own frame is preferred. When that lookup gives null, this
    // panel's own frame is used.
    Frame parent = TLcdAWTUtil.findParentFrame(TLcdAWTUtil.findParentFrame(this));
    if (parent == null) {
      parent = TLcdAWTUtil.findParentFrame(this);
    }

    ILcdBounds visibleLevelLevelBounds = layerManager.computeSelectedBounds();
    // Null bounds mean there is no selected data to check.
    if (visibleLevelLevelBounds != null) {
      // If the bounds cannot be transformed, the NotVisibleException skips the check without a
      // message.
      try {
        MutableBounds shapeOverlap = new MutableBounds();
        ILcdGXYContext fitToDataAction = new TLcdGXYContext();
        fitToDataAction.resetFor(mapComponent.getAreaOfInterestLayer(), mapComponent.getMainGXYView());
        // The selected bounds are in model coordinates and are transformed to world bounds before
        // being compared with the area of interest.
        fitToDataAction.getModelXYWorldTransformation().transformBounds(visibleLevelLevelBounds, shapeOverlap);

        // if the selected data lie outside the area of interest
        if (!shapeOverlap.interacts2D(mapComponent.getAreaOfInterestLayer().getAreaOfInterest())) {
          String[] stations = {"OK", Language.getString("Fit Area of Interest to data")};
          int result = JOptionPane.showOptionDialog(parent,
                                                    Language.getString("No VPF data are available within the Area of Interest."),
                                                    Language.getString("No VPF data in Area of Interest"), JOptionPane.YES_NO_OPTION,
                                                    JOptionPane.QUESTION_MESSAGE, null, stations, stations[0]);
          // Index 1 is the "Fit Area of Interest to data" option. Choosing "OK" or closing the
          // dialog leaves the area unchanged.
          if (result == 1) {
            mapComponent.getAreaOfInterestLayer().setLonLatBounds(new TLcdLonLatBounds(shapeOverlap));
          }
        }
      } catch (TLcdOutOfBoundsException ex) {
      }
    }
  }

  /**
   * This is true when either path is set, even if loading that path failed.
   */
  final boolean hasSource() {
    return sourcePath != null || libraryPath != null;
  }
}
