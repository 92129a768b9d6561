package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFDatabaseGroup;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFGeoSym;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class is the main user interface of the VPF decoder plugin. It contains a {@link DatabaseView}
 * displaying the VPF data, and a user interface for general VPF settings.
 * This class connects the different components of the plugin to each other.
 */
public class VPFDecoderPanel extends JPanel {
  /**
   * Holds the settings fields below; before init() they are only stored, and init() copies them
   * into the layer manager, options panel and database view.
   */
  private ILcyLucyEnv fLucyEnv;
  private ILcyMapComponent mapComponent;
  private DatabaseView databaseView;
  private OptionsPanel optionsPanel;
  private TLcyVPFScaleLimitedLayerManager layerManager;

  private String defaultDataDirectory;
  private boolean preloadDatabaseTree;
  private boolean asynchronous;
  private String databasePath;
  private String databaseGroupPath;
  private boolean changeDatabaseEnabled;
  private boolean hideDatabaseStructure;
  private boolean useScaleRanges;
  private Hashtable scaleRanges;
  private Hashtable selection;
  private boolean limitDataToAoI = false;
  private boolean geoSymActive = true;
  private DatabaseCache databaseCache;
  /**
   * Stays false until the end of init(), so setDatabasePath and setDatabaseGroupPath only store
   * the path until then and the view is filled by init() itself.
   */
  private boolean initialized = false;
  /**
   * Set and cleared only by layer manager status events; while true the database and fit buttons
   * stay disabled.
   */
  private boolean busy = false;
  private TLcyVPFDecoderAddOn vpfAddOn;

  /**
   * Creates a new <code>VPFDecoderPanel</code>.
   */
  public VPFDecoderPanel(ILcyLucyEnv aLucyEnv, DatabaseCache aDatabaseCache, TLcyVPFDecoderAddOn aVPFAddOn) {
    // The add-on is stored last, but the layer manager already reads its format from the argument,
    // so the constructor does not depend on this field.
    this.fLucyEnv = aLucyEnv;
    databaseCache = aDatabaseCache;

    databaseView = new DatabaseView(this.fLucyEnv, databaseCache);
    layerManager = new TLcyVPFScaleLimitedLayerManager(fLucyEnv, VPFDecoderFacade.getFormat(aVPFAddOn));
    optionsPanel = new OptionsPanel();
    this.vpfAddOn = aVPFAddOn;
  }

  /**
   * Sets the map component for this VPF panel.
   *
   * @param aMapComponent the map component for this VPF panel.
   */
  public void setMapComponent(ILcyMapComponent aMapComponent) {
    mapComponent = aMapComponent;
  }

  /**
   * Returns the map component for this VPF panel.
   *
   * @return the map component for this VPF panel.
   */
  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  /**
   * Returns the database view of this VPF panel.
   *
   * @return the database view of this VPF panel.
   */
  public DatabaseView getDatabaseView() {
    return databaseView;
  }

  /**
   * Returns the layer manager of this VPF panel.
   *
   * @return the layer manager of this VPF panel.
   */
  public VpfLayerManager getLayerManager() {
    return layerManager;
  }

  /**
   * Sets the default data directory for the database view.
   */
  public void setDefaultDataDirectory(String aDefaultDataDirectory) {
    defaultDataDirectory = aDefaultDataDirectory;
  }

  /**
   * Controls whether or not the database tree should be preloaded or not.
   *
   * @param aPreloadDatabaseTree <code>true</code> to preload the database tree,
   *                             <code>false</code> otherwise.
   */
  public void setPreloadDatabaseTree(boolean aPreloadDatabaseTree) {
    preloadDatabaseTree = aPreloadDatabaseTree;
  }

  /**
   * Returns whether the database tree is preloaded or not.
   *
   * @return <code>true</code> when the database tree is preloaded, <code>false</code> otherwise.
   */
  public boolean isPreloadDatabaseTree() {
    return preloadDatabaseTree;
  }

  /**
   * Controls whether the VPF decoder will work in asynchronous mode.
   *
   * @param aAsynchronous <code>true</code> to let the VPF decoder work in asynchronous mode,
   *                      <code>false</code> otherwise.
   */
  public void setAsynchronous(boolean aAsynchronous) {
    asynchronous = aAsynchronous;
  }

  /**
   * Sets the database path to show.
   *
   * @param aDatabasePath the database path to show.
   */
  public void setDatabasePath(String aDatabasePath) {
    // The path is stored even when loading fails below, so getDatabasePath can return a path the
    // view does not show.
    databasePath = aDatabasePath;
    // Before init() there is no wiring yet, so only the path is kept and init() opens it later.
    if (initialized) {
      if (databasePath == null) {
        databaseView.setDatabase((TLcdVPFDatabase) null);
      } else {
        try {
          // Any failure opening the database clears the view instead of leaving the previous
          // database shown.
          TLcdVPFDatabase database = databaseCache.getDatabase(databasePath);
          databaseView.setDatabase(database);
        } catch (Exception e) {
          databaseView.setDatabase((TLcdVPFDatabase) null);
        }
      }
    }
  }

  /**
   * Returns the database path that should be shown.
   *
   * @return the database path that should be shown.
   */
  public String getDatabasePath() {
    return databasePath;
  }

  /**
   * Sets the database group path to show.
   *
   * @param aDatabaseGroupPath the database group path to show.
   */
  public void setDatabaseGroupPath(String aDatabaseGroupPath) {
    databaseGroupPath = aDatabaseGroupPath;
    if (initialized) {
      if (databaseGroupPath == null) {
        databaseView.setDatabaseGroup((TLcdVPFDatabaseGroup) null);
      } else {
        try {
          // Each call builds a new group backed by the shared database cache, so databases already
          // opened are reused.
          TLcdVPFDatabaseGroup database = new DatabaseCache.DatabaseCacheGroup(databaseGroupPath, databaseCache);
          databaseView.setDatabaseGroup(database);
        } catch (Exception e) {
          // A group that cannot be built clears the view, as with a single database.
          databaseView.setDatabaseGroup((TLcdVPFDatabaseGroup) null);
        }
      }
    }
  }

  /**
   * Returns the database group path that should be shown.
   *
   * @return the database group path that should be shown.
   */
  public String getDatabaseGroupPath() {
    return databaseGroupPath;
  }

  /**
   * Sets whether the user can choose another database or not.
   *
   * @param aChangeDatabaseEnabled <code>true</code> if the user can choose another database,
   *                               <code>false</code> otherwise.
   */
  public void setChangeDatabaseEnabled(boolean aChangeDatabaseEnabled) {
    changeDatabaseEnabled = aChangeDatabaseEnabled;
  }

  /**
   * Returns whether the user can choose another database or not.
   *
   * @return <code>true</code> if the user can choose another database, <code>false</code> otherwise.
   */
  public boolean isChangeDatabaseEnabled() {
    return changeDatabaseEnabled;
  }

  /**
   * Controls whether the database structure should be hidden or not.
   *
   * @param aHideDatabaseStructure <code>true</code> if the database structure should be hidden,
   *                           <code>false</code> otherwise.
   */
  public void setHideDatabaseStructure(boolean aHideDatabaseStructure) {
    hideDatabaseStructure = aHideDatabaseStructure;
  }

  /**
   * Returns whether the database structure should be hidden or not.
   *
   * @return <code>true</code> if the database structure should be hidden, <code>false</code> otherwise.
   */
  public boolean isHideDatabaseStructure() {
    return hideDatabaseStructure;
  }

  /**
   * Controls whether or not to use the scale ranges when decoding VPF data.
   *
   * @param aUseScaleRanges <code>true</code> to use the scale ranges, <code>false</code> otherwise.
   * @see #setScaleRanges(java.util.Hashtable)
   */
  public void setUseScaleRanges(boolean aUseScaleRanges) {
    useScaleRanges = aUseScaleRanges;
  }

  /**
   * Returns whether or not to use the scale ranges when decoding VPF data.
   *
   * @return <code>true</code> to use the scale ranges, <code>false</code> otherwise.
   * @see #setScaleRanges(java.util.Hashtable)
   */
  public boolean isUseScaleRanges() {
    return useScaleRanges;
  }

  /**
   * Sets the scale ranges to use, keyed by name.
   *
   * @param aScaleRanges the scale ranges to use.
   * @see #setUseScaleRanges(boolean)
   */
  public void setScaleRanges(Hashtable aScaleRanges) {
    // The table is passed to the layer manager only in init(); changes after init() are not
    // forwarded from here.
    scaleRanges = aScaleRanges;
  }

  /**
   * Returns the scale ranges to use, keyed by name.
   *
   * @return the scale ranges to use.
   * @see #setUseScaleRanges(boolean)
   */
  public Hashtable getScaleRanges() {
    return scaleRanges;
  }

  /**
   * Sets the selection that is applied to the database tree on initialization.
   *
   * @param aSelection the selection description.
   */
  public void setSelection(Hashtable aSelection) {
    // Only read in init(); setting it later has no effect on the tree.
    selection = aSelection;
  }

  /**
   * Returns whether the data is limited to the area of interest.
   *
   * @return <code>true</code> if the data is limited to the area of interest, <code>false</code> otherwise.
   */
  public boolean isLimitDataToAoI() {
    return limitDataToAoI;
  }

  /**
   * Controls whether the data is limited to the area of interest.
   *
   * @param aLimitDataToAoI <code>true</code> to limit the data to the area of interest,
   *                        <code>false</code> otherwise.
   */
  public void setLimitDataToAoI(boolean aLimitDataToAoI) {
    limitDataToAoI = aLimitDataToAoI;
  }

  /**
   * Returns whether GeoSym is active.
   *
   * @return <code>true</code> if GeoSym is active, <code>false</code> otherwise.
   */
  public boolean isGeoSymActive() {
    return geoSymActive;
  }

  /**
   * Controls whether GeoSym is active.
   *
   * @param aGeoSymActive <code>true</code> if GeoSym is active, <code>false</code> otherwise.
   */
  public void setGeoSymActive(boolean aGeoSymActive) {
    geoSymActive = aGeoSymActive;
  }

  /**
   * Initializes this VPF panel.
   *
   * @throws TLcdCodecException    when a VPF database could not be decoded.
   * @throws FileNotFoundException when a registered VPF database could not be found on the file system.
   */
  public void init() throws TLcdCodecException, FileNotFoundException {
    // When a selection changed event fires, we need to pass it on to the layer manager
    databaseView.addSelectionListener(new ILcdSelectionListener() {
      // Every changed element is passed to the layer manager first and the changes are then fired
      // once, so a selection of many feature classes is reported as one batch.
      public void selectionChanged(TLcdSelectionChangedEvent aTLcdSelectionChangedEvent) {
        for (Enumeration elements = aTLcdSelectionChangedEvent.elements(); elements.hasMoreElements(); ) {
          Object element = elements.nextElement();
          layerManager.selectObject(element, aTLcdSelectionChangedEvent.retrieveChange(element), 1);
        }
        layerManager.fireCollectedSelectionChanges();
      }
    });
    FitToDataAction fit_action = new FitToDataAction(mapComponent.getAreaOfInterestLayer(), layerManager, mapComponent.getMainGXYView());
    final JButton fit_button = optionsPanel.getFitButton();
    fit_button.setAction(new TLcdSWAction(fit_action));

    // ------- OPTIONS PANEL ACTIONS ------- \\

    // when the geosym or area of interest option changes we update the layer manager and the tree
    optionsPanel.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // The property names "Geosym" and "AoI" must match those fired by the options panel; any
        // other name is ignored.
        if (evt.getPropertyName().equals("Geosym")) {
          // Activate the geosym
          geoSymActive = ((Boolean) evt.getNewValue()).booleanValue();
          // The GeoSym switch is set through a static call, so it applies to every VPF view, not
          // only this panel.
          TLcdVPFGeoSym.setActive(geoSymActive);

          // Update the tree
          databaseView.getDatabaseTree().refreshAllIcons();

          // Update the map
          mapComponent.getMainGXYView().invalidate(true, this, "");

          // Only layers of selected feature classes are visited; a class without a layer or a
          // layer without an icon is skipped.
          Enumeration feature_classes = layerManager.selectedObjects();
          while (feature_classes.hasMoreElements()) {
            TLcdVPFFeatureClass feature_class = (TLcdVPFFeatureClass) feature_classes.nextElement();
            ILcdGXYLayer layer = layerManager.findLayer(feature_class);
            if (layer != null) {
              ILcdIcon icon = layer.getIcon();
              if (icon != null) {
                // Set a clone of the icon on the layer.
                ILcdIcon clone = (ILcdIcon) icon.clone();
                layer.setIcon(clone);
              }
            }
          }
        } else if (evt.getPropertyName().equals("AoI")) {
          // The fit button needs a database or group, no running update, and the area of interest
          // option switched on.
          fit_button.setEnabled(hasDatabase() && !busy && optionsPanel.isLimitDataToAoI());
          // The area is handed over before it is switched on, so the update below already uses the
          // current area.
          layerManager.setAreaOfInterest(mapComponent.getAreaOfInterestLayer().getActiveAreaOfInterest());
          limitDataToAoI = ((Boolean) evt.getNewValue()).booleanValue();
          layerManager.setUseAreaOfInterest(limitDataToAoI);
          layerManager.updateLayers();
        }
      }
    });

    // Update the layers when the area of interest changes and it is in use
    mapComponent.getAreaOfInterestLayer().getModel().addModelListener(new ILcdModelListener() {
      public void modelChanged(TLcdModelChangedEvent event) {
        // Area changes are ignored while the layer manager does not use the area of interest, so
        // editing the area then causes no reload.
        if (layerManager.isUseAreaOfInterest()) {
          layerManager.setAreaOfInterest(mapComponent.getAreaOfInterestLayer().getActiveAreaOfInterest());
          layerManager.updateLayers();
        }
      }
    });

    // ------- DATABASE VIEW ACTIONS ------- \\

    // When the database view fires an action, warn the user if no data lies within the area
    // of interest, then update the layers.
    databaseView.addUpdateListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The dialog is modal and shown before the update, so the user can fit the area first and
        // the layers are then built for the new area.
        if (optionsPanel.isLimitDataToAoI()) {
          showNoDataDialog();
        }
        layerManager.updateLayers();
      }
    });

    // When the model of the database tree changes we update the paths and the button states.
    final DatabaseTree tree = databaseView.getDatabaseTree();
    // The paths are taken back from the tree whenever its model changes, so they follow a database
    // the user chooses in the view.
    tree.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("model")) {
          if (tree.getDatabase() != null) {
            databasePath = tree.getDatabase().getPathName();
          } else {
            databasePath = null;
          }
          if (tree.getDatabaseGroup() != null) {
            databaseGroupPath = tree.getDatabaseGroup().getPathName();
          } else {
            databaseGroupPath = null;
          }
          databaseView.getUpdateButton().setEnabled(hasDatabase() && !busy);
          // The layers are not updated here; that is left to the database view action listener.
          fit_button.setEnabled(hasDatabase() && !busy && optionsPanel.isLimitDataToAoI());
          // No update here
        }
      }
    });


    // ------- LAYER MANAGER ACTIONS ------- \\

    layerManager.addStatusListener(new ILcdStatusListener() {
      public void statusChanged(TLcdStatusEvent aTLcdStatusEvent) {
        // START_BUSY sets busy and END_BUSY clears it; any other ID leaves busy as it is but still
        // refreshes the buttons.
        if (aTLcdStatusEvent.getID() == TLcdStatusEvent.START_BUSY) {
          busy = true;
        } else if (aTLcdStatusEvent.getID() == TLcdStatusEvent.END_BUSY) {
          busy = false;
        }

        // The status thread waits until the buttons have been updated on the event thread.
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          public void run() {
            databaseView.getUpdateButton().setEnabled(hasDatabase() && !busy);
            fit_button.setEnabled(hasDatabase() && !busy && optionsPanel.isLimitDataToAoI());
          }
        });
      }
    });

    // ------- SET UP THE LAYER MANAGER ------- \\

    layerManager.setAutoUpdate(false);
    layerManager.setMapComponent(mapComponent);
    layerManager.setScaleRanges(scaleRanges);
    layerManager.setUseScaleRanges(useScaleRanges);
    layerManager.setHideDatabaseStructure(hideDatabaseStructure);

    optionsPanel.setGeoSymActive(geoSymActive);
    optionsPanel.setLimitDataToAoI(limitDataToAoI);

    // ------- SET UP THE DATABASE VIEW ------- \\

    databaseView.setChangeDatabaseEnabled(changeDatabaseEnabled);
    databaseView.getDatabaseTree().setHideDatabaseStructure(hideDatabaseStructure);
    databaseView.getDatabaseTree().setPreloadDatabaseTree(preloadDatabaseTree);
    databaseView.setDefaultDataDirectory(defaultDataDirectory);

    // Set the style model on the database view.
    databaseView.setLayerFactoryModel((VPFLayerStyleModel) VPFDecoderFacade.getDecoderFormat(vpfAddOn).getLayerFactory().getVPFLayerFactoryModel());
    // ------- SHOW THE RIGHT DATABASE OR DATABASE GROUP ------- \\

    if (databasePath != null) {
      TLcdVPFDatabase database = databaseCache.getDatabase(databasePath);
      databaseView.setDatabase(database);
    } else if (databaseGroupPath != null) {
      TLcdVPFDatabaseGroup database = new DatabaseCache.DatabaseCacheGroup(databaseGroupPath, databaseCache);
      databaseView.setDatabaseGroup(database);
    }

    // ------- SELECT THE SELECTED DATABASE OBJECTS ------- \\

    // The selection.
    if (selection != null) {
      databaseView.getDatabaseTree().restoreSelection(selection);
    }

    // Make sure that the selected objects in the tree are also selected in the layer manager
    Enumeration selected_objects = databaseView.getDatabaseTree().selectedObjects();
    while (selected_objects.hasMoreElements()) {
      layerManager.selectObject(selected_objects.nextElement(), true, 1);
    }
    layerManager.fireCollectedSelectionChanges();


    // ------- FINISH ------- \\

    buildLayout();

    // From now on the database can be set from the outside
    initialized = true;
  }

  /**
   * Builds the layout for main panel.
   */
  private void buildLayout() {
    setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    // One column: the database view takes all extra height, and the options panel below it keeps
    // its preferred height because its weighty is 0.
    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = 0;

    // Add the database view
    c.weightx = 1;
    c.weighty = 1;
    add(databaseView, c);

    // Add the options panel
    c.gridy = 1;
    c.weighty = 0;

    add(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Options"), optionsPanel), c);

    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }


  private void showNoDataDialog() {
    // Looks for the frame that holds this panel's frame and falls back to this panel's own frame
    // when there is none.
    Frame parent_frame = TLcdAWTUtil.findParentFrame(TLcdAWTUtil.findParentFrame(this));
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(this);
    }

    // First find out if the selected coverages contain data within the area of interest
    ILcdBounds bounds = layerManager.getSelectedBounds();
    if (bounds != null) {
      try {
        TLcdLonLatHeightBounds model_bounds = new TLcdLonLatHeightBounds();
        TLcdGXYContext context = new TLcdGXYContext();
        context.resetFor(mapComponent.getAreaOfInterestLayer(), mapComponent.getMainGXYView());
        // The selected bounds are in world coordinates and are turned into lon/lat of the area of
        // interest layer before comparing.
        context.getModelXYWorldTransformation().worldBounds2modelSFCT(bounds, model_bounds);

        if (!model_bounds.interacts2D(mapComponent.getAreaOfInterestLayer().getActiveAreaOfInterest())) {
          // When no data available, say so and give the user the possibility to fit the area of interest to the data
          Object[] options = new String[]{"OK", TLcyLang.getString("Fit Area of Interest to data")};
          int option = JOptionPane.showOptionDialog(parent_frame, TLcyLang.getString("No VPF data are available within the Area of Interest."), TLcyLang.getString("No VPF data in Area of Interest"),
                                                    JOptionPane.YES_NO_OPTION,
                                                    JOptionPane.QUESTION_MESSAGE,
                                                    null,
                                                    options,
                                                    options[0]);
          // Index 1 is the second option, "Fit Area of Interest to data"; OK or closing the dialog
          // leaves the area unchanged.
          if (option == 1) {
            mapComponent.getAreaOfInterestLayer().setLonLatBounds(new TLcdLonLatBounds(model_bounds));
          }
        }
      } catch (TLcdOutOfBoundsException e1) {
        // Impossible to compare the area of interest to the data.
      }
    }
  }

  /**
   * True when either a database or a database group is set.
   */
  private boolean hasDatabase() {
    return databasePath != null || databaseGroupPath != null;
  }

  /**
   * Fits the area of interest layer to the bounds of the selected data and reloads the layers for
   * that area.
   */
  private static class FitToDataAction extends ALcdAction {
    private TLcyAreaOfInterestLayer areaOfInterestLayer;
    private AreaOfInterestVPFLayerFactory layerManager;
    private ILcdGXYView gxyView;

    public FitToDataAction(TLcyAreaOfInterestLayer aAoILayer, AreaOfInterestVPFLayerFactory aLayerManager, ILcdGXYView aGXYView) {
      super(TLcyLang.getString("Fit to data"));
      areaOfInterestLayer = aAoILayer;
      layerManager = aLayerManager;
      gxyView = aGXYView;

      setShortDescription(TLcyLang.getString("Fit to data"));
      // Starts disabled; the panel's listeners enable it once a database is shown, nothing is
      // loading and the area of interest option is on.
      setEnabled(false);
    }

    public void actionPerformed(ActionEvent aActionEvent) {
      ILcdBounds bounds = layerManager.getSelectedBounds();
      // With nothing selected the action does nothing.
      if (bounds != null) {
        try {
          TLcdLonLatHeightBounds model_bounds = new TLcdLonLatHeightBounds();
          TLcdGXYContext context = new TLcdGXYContext(gxyView, areaOfInterestLayer);
          context.getModelXYWorldTransformation().worldBounds2modelSFCT(bounds, model_bounds);
          areaOfInterestLayer.setLonLatBounds(new TLcdLonLatBounds(model_bounds));

          // Make sure that the data are updated
          layerManager.setAreaOfInterest(areaOfInterestLayer.getActiveAreaOfInterest());
          layerManager.updateLayers();
        } catch (TLcdOutOfBoundsException e1) {
        }
      }
    }
  }

  /**
   * The codec used for this <code>VPFDecoderPanel</code>.
   */
  public static class VPFSettingsCodec extends ALcyWorkspaceObjectCodec {
    /**
     * Stored in workspace files to find this codec again, so changing it breaks reading older
     * workspaces.
     */
    static final String CODEC_UID = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.VPFSettingsCodec";

    /**
     * All keys share this prefix; scale ranges are stored as PREFIX + "scale." + index + ".name"
     * and ".scaleRange", with index counting from 0.
     */
    final static String PREFIX = "TLcyVPFDecoderAddOn.settings.";
    private final static String MAP_COMPONENT_KEY = PREFIX + "mapComponent";
    private final static String DATABASE_PATH_KEY = PREFIX + "databasePath";
    private final static String DATABASE_GROUP_PATH_KEY = PREFIX + "databaseGroupPath";
    private final static String CHANGE_DATABASE_ENABLED_KEY = PREFIX + "changeDatabaseEnabled";
    private final static String HIDE_DATABASE_STRUCTURE_KEY = PREFIX + "hideDatabaseStructure";
    private final static String USE_GEOSYM_KEY = PREFIX + "useGeoSym";
    private final static String LIMIT_DATA_TO_AOI_KEY = PREFIX + "limitDataToAOI";
    private final static String USE_SCALE_RANGE_KEY = PREFIX + "useScaleRange";
    private final static String SCALE = PREFIX + "scale.";
    private static final String NAME_KEY = "name";
    private static final String SCALE_RANGE_KEY = "scaleRange";

    private TLcyVPFDecoderAddOn vpfAddOn;
    private ILcyLucyEnv fLucyEnv;
    private DatabaseCache databaseCache;
    private final boolean asynchronous;

    public VPFSettingsCodec(TLcyVPFDecoderAddOn aVPFAddon, ILcyLucyEnv aLucyEnv, DatabaseCache aDatabaseCache, boolean aAsynchronous) {
      this.vpfAddOn = aVPFAddon;
      fLucyEnv = aLucyEnv;
      databaseCache = aDatabaseCache;
      asynchronous = aAsynchronous;
    }

    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      return aObject instanceof VPFDecoderPanel;
    }

    public Object createObject(final ALcyWorkspaceCodec aWSCodec,
                               final Object aParent,
                               final InputStream aIn) throws IOException {

      // The panel is a Swing component, so it is built on the event thread and handed back through
      // this one-element array.
      final VPFDecoderPanel[] result = {null};
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        public void run() {
          VPFDecoderPanel panel = new VPFDecoderPanel(fLucyEnv, databaseCache, vpfAddOn);
          panel.setAsynchronous(asynchronous);
          result[0] = panel;
        }
      });
      return result[0];
    }

    public void decodeObject(ALcyWorkspaceCodec aWSCodec,
                             Object aObject,
                             Object aParent,
                             InputStream aIn) throws IOException {

      final VPFDecoderPanel panel = (VPFDecoderPanel) aObject;
      // All settings come from one properties block; missing keys fall back to the defaults given
      // in the calls below.
      final ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
      final ILcyMapComponent mapComponent = (ILcyMapComponent) aWSCodec.decodeReference(configuration.getString(MAP_COMPONENT_KEY, null));

      // Set the proper map component
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        public void run() {
          panel.setMapComponent(mapComponent);
          // These setters run before init(), so the database paths are only stored and opened
          // later by init().
          panel.setDatabasePath(aWSCodec.decodePath(configuration.getString(DATABASE_PATH_KEY, null)));
          panel.setDatabaseGroupPath(aWSCodec.decodePath(configuration.getString(DATABASE_GROUP_PATH_KEY, null)));
          // Without a stored value the user may change the database and GeoSym is on; scale ranges
          // and the area of interest limit are off.
          panel.setChangeDatabaseEnabled(configuration.getBoolean(CHANGE_DATABASE_ENABLED_KEY, true));
          // The default is the panel's current value, so a missing key keeps that value.
          panel.setHideDatabaseStructure(configuration.getBoolean(HIDE_DATABASE_STRUCTURE_KEY, panel.isHideDatabaseStructure()));
          panel.setUseScaleRanges(configuration.getBoolean(USE_SCALE_RANGE_KEY, false));
          panel.setGeoSymActive(configuration.getBoolean(USE_GEOSYM_KEY, true));
          panel.setLimitDataToAoI(configuration.getBoolean(LIMIT_DATA_TO_AOI_KEY, false));
        }
      });

      // Scale ranges.
      int count = 0;
      String scale_name = configuration.getString(SCALE + count + "." + NAME_KEY, null);
      Hashtable<String, ILcdInterval> scale_ranges = new Hashtable<String, ILcdInterval>();
      while (scale_name != null) {
        // The screen resolution is passed in, so the stored values depend on the same resolution
        // when written and read.
        ILcdInterval scale_range = LcyPropertyUtils.readScaleInterval(configuration, SCALE + count + "." + SCALE_RANGE_KEY, fLucyEnv.getScreenResolution());
        scale_ranges.put(scale_name, scale_range);

        count++;
        scale_name = configuration.getString(SCALE + count + "." + NAME_KEY, null);
      }
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        public void run() {
          panel.setScaleRanges(scale_ranges);
        }
      });

      // Now try to create a handler based on the panel and the add-on we have
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        // A handler is created and attached before init() runs.
        public void run() {
          VPFDecoderHandler active_settable = VPFDecoderFacade.createPanelHandler(panel, vpfAddOn);
          // When no handler can be made, the add-on is uninstalled from the panel's map component
          // and creation is tried once more.
          if (active_settable == null) {
            VPFDecoderFacade.uninstall(panel.getMapComponent(), vpfAddOn);
            active_settable = VPFDecoderFacade.createPanelHandler(panel, vpfAddOn);
          }
          active_settable.configurePanel(panel);
        }
      });

      TLcdAWTUtil.invokeAndWait(new Runnable() {
        public void run() {
          try {
            // Decode and missing-file errors only log a warning, so the rest of the workspace
            // still loads with this panel partly set up.
            panel.init();
          } catch (TLcdCodecException e) {
            aWSCodec.getLogListener().warn(this, MessageFormat.format(TLcyLang.getString("Could not decode VPF source: {0}"), e.getMessage()));
          } catch (FileNotFoundException e) {
            aWSCodec.getLogListener().warn(this, MessageFormat.format(TLcyLang.getString("Could not decode VPF source: {0}"), e.getMessage()));
          }
        }
      });

      TLcdAWTUtil.invokeAndWait(new Runnable() {
        public void run() {
          // The tree selection is restored only after init() has loaded the database, since it
          // refers to objects in that tree.
          panel.getDatabaseView().getDatabaseTree().loadSelectionSettings(configuration);
        }
      });

    }

    public void encodeObject(ALcyWorkspaceCodec aWSCodec,
                             Object aObject,
                             Object aParent,
                             OutputStream aOut) throws IOException {

      final ALcyProperties configuration = new TLcyStringProperties();
      final VPFDecoderPanel panel = (VPFDecoderPanel) aObject;

      // Store the map component
      configuration.putString(MAP_COMPONENT_KEY, aWSCodec.encodeReference(panel.getMapComponent()));

      // Store the options
      configuration.putString(DATABASE_PATH_KEY, aWSCodec.encodePath(panel.getDatabasePath()));
      // Both paths are always written, even when unset.
      configuration.putString(DATABASE_GROUP_PATH_KEY, aWSCodec.encodePath(panel.getDatabaseGroupPath()));
      configuration.putBoolean(CHANGE_DATABASE_ENABLED_KEY, panel.isChangeDatabaseEnabled());
      configuration.putBoolean(HIDE_DATABASE_STRUCTURE_KEY, panel.isHideDatabaseStructure());
      configuration.putBoolean(USE_SCALE_RANGE_KEY, panel.isUseScaleRanges());
      configuration.putBoolean(USE_GEOSYM_KEY, panel.isGeoSymActive());
      configuration.putBoolean(LIMIT_DATA_TO_AOI_KEY, panel.isLimitDataToAoI());

      // Store the scale ranges
      int count = 0;
      Hashtable scale_ranges = panel.getScaleRanges();
      // Indices are written 0, 1, 2 and so on without gaps, matching how decodeObject reads them
      // back; their order follows the table's enumeration order.
      for (Enumeration keys = scale_ranges.keys(); keys.hasMoreElements();) {
        String name = (String) keys.nextElement();
        ILcdInterval scale_range = (ILcdInterval) scale_ranges.get(name);
        configuration.putString(SCALE + count + "." + NAME_KEY, name);
        LcyPropertyUtils.writeScaleInterval(configuration, SCALE + count + "." + SCALE_RANGE_KEY, scale_range, fLucyEnv.getScreenResolution());
        count++;
      }

      // Store the selection
      panel.getDatabaseView().getDatabaseTree().saveSelectionSettings(configuration);

      // Encode to the stream
      new TLcyStringPropertiesCodec().encode(configuration, aOut);

    }

    public String getUID() {
      return CODEC_UID;
    }
  }
}
