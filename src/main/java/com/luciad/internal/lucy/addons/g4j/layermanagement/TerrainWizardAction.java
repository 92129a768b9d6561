/*
 * Runs a modal Swing wizard that collects 3D terrain settings and passes them to the add-on's
 * layer manager to build or update a terrain. actionPerformed checks the preconditions and copies
 * the layer manager's current terrain settings into a per-map TerrainSettings cache; the entry
 * being edited is held in currentInfo. It then builds four TerrainStep pages (mode, layers, area,
 * quality), links them with setNextStep and shows the dialog. Listeners on the pages write
 * straight into currentInfo, and updateOptionStates relinks the steps and limits the texture sizes
 * according to the processing mode and on-the-fly texturing. TerrainStep.finish copies the
 * remaining widget values into currentInfo, chooses the terrain reference, creates the terrain and
 * then calls cleanUp; cancel only calls cleanUp.
 */
package com.luciad.internal.lucy.addons.g4j.layermanagement;

import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard.Wizard;
import com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard.WizardContext;
import com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard.WizardDialog;
import com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard.WizardPage;
import com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard.WizardStep;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelContentTypeProvider;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Swing action that opens the terrain wizard; one instance keeps its dialog and a few preferences
 * between invocations, while the per-session settings are rebuilt each time actionPerformed runs.
 */
public class TerrainWizardAction extends ALcdAction {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TerrainWizardAction.class.getName());

  private AddOnModel addOnModel;
  /**
   * Cache from ILcyMapComponent to its TerrainSettings for the current wizard session, so
   * switching maps in the layers step and back keeps each map's edits; cleanUp empties it.
   */
  private Map infoByMap = new HashMap();
  /**
   * Settings being edited; the map combo box replaces it with another map's entry, finish hands it
   * to the layer manager, and cleanUp sets it to null.
   */
  private TerrainSettings currentInfo;
  /**
   * Copied from the layer manager on each invocation; when false and the area of interest is
   * off-screen, the bounds mode defaults to the view bounds.
   */
  private boolean fromAreaOfInterest;
  /**
   * Driven by the fit checkbox in the area step and not reset by cleanUp, so the last choice
   * carries over to the next invocation.
   */
  private boolean fitViewAfterCreation = true;
  /**
   * When true, createTerrain asks the layer manager to update the existing terrain instead of
   * creating a new one.
   */
  private boolean editingExisting = false;

  private LayerSelectionPanel mapChoicePanel;
  private ALcyFileTypeDescriptor[] fileTypes;
  /**
   * Set to false by actionPerformed when the chosen layers or the map contain non-raster content;
   * while true, createTerrain strips non-raster layers before creation.
   */
  private boolean showOnlyRasterLayers = true;

  /**
   * The four wizard pages are recreated on every invocation and nulled by cleanUp; their next-step
   * links are changed at run time by the mode listeners and updateOptionStates.
   */
  private TerrainStep modeStep;
  private TerrainStep layersStep;
  private TerrainStep areaStep;
  private TerrainStep qualityStep;

  /**
   * The dialog is created only on the first invocation and reused afterwards; cleanUp disposes it
   * but keeps the reference, and the new Wizard model is attached each time.
   */
  private Wizard wizardModel;
  private WizardDialog wizardFrame;

  /**
   * Read from the "terrain.advancedGUI" property at the start of each invocation, before
   * createAreaStep, which adds the depth-buffer checkbox only when this is set.
   */
  private boolean advancedGui = false;

  private JTextField destinationField, inputField;
  private JButton saveButton, openButton;

  /**
   * Backing models of the texture and elevation resolution combo boxes; each item stands for a
   * size of 2^exponent squared, and the selected index plus the start exponent gives the exponent
   * stored in currentInfo.
   */
  private ExponentComboBoxModel rasterExponentModel = null;
  private ExponentComboBoxModel elevationExponentModel = null;
  /**
   * Created in createQualityStep; updateOptionStates enables it or disables it depending on the
   * mode, so that method must not run before the quality step exists.
   */
  private JComboBox elevationComboBox = null;

  /**
   * The on-the-fly box is enabled only while compression is unchecked, and both boxes feed
   * currentInfo through updateOptionStates.
   */
  private JCheckBox onTheFlyCheckBox, compressCheckBox;

  /**
   * Registers the single "*.trn" file type used by the save and open dialogs, with its
   * configuration read from the add-on properties under the "terrainFormat." prefix.
   */
  public TerrainWizardAction(final AddOnModel aAddOnModel) {
    addOnModel = aAddOnModel;
    ALcyProperties configuration = addOnModel.getProperties();
    fileTypes = new ALcyFileTypeDescriptor[]{
        ActionBarConfigs.createFileTypeDescriptor(configuration, "terrainFormat.", "Luciad 3D Terrain File", new String[]{"*.trn"}, "trn")};

    putValue(SHORT_DESCRIPTION, TLcyLang.getString("Terrain wizard"));
    putValue(NAME, TLcyLang.getString("Terrain"));
  }

  public AddOnModel getAddOnModel() {
    return addOnModel;
  }

  public TerrainSettings getCurrentInfo() {
    return currentInfo;
  }

  public boolean getShowOnlyRasterLayers() {
    return showOnlyRasterLayers;
  }

  public void setShowOnlyRasterLayers(boolean aShowOnlyRasterLayers) {
    showOnlyRasterLayers = aShowOnlyRasterLayers;
  }

  /**
   * Builds and shows the wizard. It aborts with an error dialog when the map manager has no map or
   * when a geocentric 3D world lacks vertex shader support. It then prepares currentInfo, creates
   * and chains the steps, and shows the modal dialog later on the event thread.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Check if we should add the advanced gui
    advancedGui = addOnModel.getProperties().getBoolean("terrain.advancedGUI", false);

    // Without at least one 2D map there is nothing to take layers or bounds from, so the wizard is
    // not opened.
    if (!hasMapComponents()) {
      JOptionPane error_pane = new JOptionPane(TLcyLang.getString("Cannot create terrain.\nNo 2D maps available."),
                                               JOptionPane.ERROR_MESSAGE);
      JDialog dialog = error_pane.createDialog(TLcdAWTUtil.findParentFrame(e), TLcyLang.getString("Terrain error"));
      dialog.setVisible(true);
      return;
    }

    String extensions;
    // A geocentric 3D world needs the GL_ARB_vertex_shader extension; it is looked up in the
    // view's GL extension string, where an absent property counts as an empty string and therefore
    // fails the check.
    if (addOnModel.getG4JView().getXYZWorldReference() instanceof ILcdGeocentricReference) {
      extensions = addOnModel.getG4JView().getGLInformation().getProperty("gl.extensions", "");
      if (extensions.indexOf("GL_ARB_vertex_shader") < 0) {
        JOptionPane error_pane = new JOptionPane(TLcyLang.getString("Cannot create terrain. To display 3D terrain in a geocentric world reference, a vertex shader capable graphics card is required."),
                                                 JOptionPane.ERROR_MESSAGE);
        JDialog dialog = error_pane.createDialog(TLcdAWTUtil.findParentFrame(e), TLcyLang.getString("Terrain error"));
        dialog.setVisible(true);
        return;
      }
    }

    // The layer manager's current terrain settings decide which map to start from; when they name
    // no map, the first map of the map manager is used.
    MapInfo current_info = addOnModel.getLayerManager().getTerrainSettings();
    ILcyMapComponent current_map = current_info.getMapComponent();
    if (current_map == null) {
      current_map = getDefaultMapComponent();
    }
    fromAreaOfInterest = addOnModel.getLayerManager().isFromAreaOfInterest();


    // Create current info
    TerrainSettings stored_info = (TerrainSettings) infoByMap.get(current_map);
    // Reuses this map's cached settings object when one exists, but always overwrites it with the
    // layer manager's current settings, so each invocation starts from them.
    if (stored_info == null) {
      stored_info = new TerrainSettings();
      infoByMap.put(current_map, stored_info);
    }
    stored_info.copyFrom(current_info);
    stored_info.setMapComponent(current_map);

    // Guarantees a non-null layer set, because the layer panel and removeNonRasterLayers iterate
    // over it.
    if (stored_info.getTerrainGXYLayers() == null) {
      stored_info.setTerrainGXYLayers(new HashSet());
    }

    currentInfo = stored_info;

    // Do we show all layers or raster layers on the lucy map?
    if (currentInfo.getTerrainGXYLayers().isEmpty()) {
      // With no layers chosen yet, the raster-only filter is turned off when the map has no raster
      // layer at all; otherwise the list would be empty. With layers already chosen, it is turned
      // off when any of them is non-raster, so none of them is hidden.
      if (hasNoRasterLayers(current_map)) {
        showOnlyRasterLayers = false;
      }
    }
    else {
      if (containsNonRasterLayer(currentInfo.getTerrainGXYLayers())) {
        showOnlyRasterLayers = false;
      }
    }

    // When the terrain was not made from the area of interest and that area is outside the current
    // view, the view bounds are the default.
    if (!fromAreaOfInterest && !isAreaOfInterestVisible(current_map)) {
      currentInfo.setBoundsMode(TerrainBoundsMode.VIEW_BOUNDS);
    }

    // The raster model starts with a range up to 11 and the elevation model with its full range;
    // createQualityStep and updateOptionStates later adjust both maxima to the mode.
    rasterExponentModel = new ExponentComboBoxModel(TerrainResolution.minTextureExponent, 11);
    elevationExponentModel = new ExponentComboBoxModel(TerrainResolution.minElevationExponent, TerrainResolution.maxElevationExponent);

    modeStep = createModeStep();
    layersStep = createLayersStep();

    // In VIEW mode the mode step starts without a next step; updateOptionStates below relinks it
    // according to on-the-fly texturing.
    if (currentInfo.getProcessingMode() != TerrainProcessingMode.VIEW) {
      modeStep.setNextStep(layersStep);
    }

    // Default chain is mode, layers, area, quality; the area and quality steps must exist before
    // updateOptionStates runs, because it links to both.
    areaStep = createAreaStep();
    layersStep.setNextStep(areaStep);

    qualityStep = createQualityStep();
    areaStep.setNextStep(qualityStep);

    wizardModel = new Wizard();
    wizardModel.setFirstStep(modeStep);
    wizardModel.setShowStepList(true);

    // The parent frame is looked up from the map's component so that the dialog is centered and
    // modal over it; the wizard context hands the same frame to the wizard.
    final Frame parentFrame = TLcdAWTUtil.findParentFrame(current_map == null ? null : current_map.getComponent());
    wizardModel.setContext(new WizardContext() {
      @Override
      public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
      }

      @Override
      public Frame getParentFrame() {
        return parentFrame;
      }
    });

    wizardModel.setShowHelp(false);
    // reset is called after the first step and context are set, so the wizard starts from the mode
    // step with this session's pages.
    wizardModel.reset();

    if (wizardFrame == null) {
      wizardFrame = new WizardDialog(parentFrame);
      wizardFrame.setSize(600, 400);
      TLcdAWTUtil.centerWindow(wizardFrame);
    }

    wizardFrame.setWizard(wizardModel);
    wizardFrame.setTitle(TLcyLang.getString("Terrain wizard"));
    // The window's own close button is disabled; the TerrainStep finish and cancel handlers hide
    // the dialog and call cleanUp.
    wizardFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    wizardFrame.setModal(true);
    wizardFrame.setResizable(false);

    // Aligns the checkbox enabled states, currentInfo's texture flags and the step chain with the
    // initial mode before the dialog appears.
    updateOptionStates();

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        wizardFrame.setVisible(true);
      }
    };
    // A modal setVisible(true) blocks until the dialog is hidden, so deferring it lets
    // actionPerformed return before the wizard runs.
    SwingUtilities.invokeLater(runnable);
  }

  /**
   * Falls back to the first map of the map manager, or null when there is none; actionPerformed
   * has already rejected the empty case.
   */
  private ILcyMapComponent getDefaultMapComponent() {
    if (hasMapComponents()) {
      ILcyMapManager map_manager = addOnModel.getLucyEnv().getMapManager();

      return map_manager.getMapComponent(0);
    }
    else {
      return null;
    }
  }

  private boolean hasMapComponents() {
    ILcyMapManager map_manager = addOnModel.getLucyEnv().getMapManager();

    return map_manager.getMapComponentCount() > 0;
  }

  /**
   * Called from finish after currentInfo has its terrain reference. A new terrain gets its bounds
   * computed here, because updateBounds transforms into that reference.
   */
  private void createTerrain() {
    if (editingExisting) {
      addOnModel.getLayerManager().updateTerrain();
    }
    else {
      // Removes non-raster layers from currentInfo's own set, in place, before the set is passed
      // to the layer manager.
      if (showOnlyRasterLayers) {
        removeNonRasterLayers(currentInfo.getTerrainGXYLayers());
      }

      updateBounds();
      addOnModel.getLayerManager().createTerrain(currentInfo, fitViewAfterCreation);
    }
  }

  /**
   * Drops all per-session state so the next invocation rebuilds the pages; it runs last in finish
   * and cancel because it sets currentInfo to null.
   */
  private void cleanUp() {
    currentInfo = null;
    infoByMap.clear();
    // The wizard is detached before dispose; the dialog object itself is kept and reused by the
    // next actionPerformed.
    wizardFrame.setWizard(null);
    wizardFrame.dispose();

    mapChoicePanel = null;
    wizardModel = null;

    modeStep = null;
    layersStep = null;
    areaStep = null;
    qualityStep = null;
  }

  private void onMapChanged() {
    mapChoicePanel.refresh();
  }

  /**
   * Builds the page with a combo box of all maps and a LayerSelectionPanel that shows layers of
   * the map in currentInfo. Choosing another map swaps currentInfo to that map's cached or new
   * settings and refreshes the panel.
   */
  private TerrainStep createLayersStep() {
    TerrainStep step = new TerrainStep();

    step.setTitle(TLcyLang.getString("Choose texture layers"));
    step.setDescription(TLcyLang.getString("Select 2D layers to warp over the terrain"));
    step.setShortTitle(TLcyLang.getString("Choose layers"));

    JPanel map_choice_panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JComboBox map_combobox = new JComboBox();
    {
      ILcyMapManager map_manager = addOnModel.getLucyEnv().getMapManager();
      // Preselects the map of currentInfo, or index 0 if it is not found among the map manager's
      // maps.
      int selected_index = 0;
      for (int map_index = 0; map_index < map_manager.getMapComponentCount(); map_index++) {
        ILcyMapComponent map_component = map_manager.getMapComponent(map_index);

        map_combobox.addItem(map_component);
        if (map_component == currentInfo.getMapComponent()) {
          selected_index = map_index;
        }
      }
      map_combobox.setSelectedIndex(selected_index);
      // Swing fires this for both the deselected old map and the selected new one; the old map
      // equals currentInfo's map and is ignored, so only the selection switches settings.
      map_combobox.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          ILcyMapComponent map = (ILcyMapComponent) e.getItem();
          if (map != currentInfo.getMapComponent()) {
            TerrainSettings info = (TerrainSettings) infoByMap.get(map);
            // A map seen for the first time in this session gets a copy of the current settings,
            // its own map component and an empty layer set, so layers never carry over between
            // maps.
            if (info == null) {
              info = new TerrainSettings();
              info.copyFrom(currentInfo, false);
              info.setMapComponent(map);
              info.setTerrainGXYLayers(new HashSet());
              infoByMap.put(map, info);
            }
            currentInfo = info;

            // The panel is refreshed after currentInfo is swapped so that it reads the new map's
            // layers.
            onMapChanged();
          }
        }
      });
    }
    map_choice_panel.add(new JLabel(TLcyLang.getString("Choose a 2D Map: ")));
    map_choice_panel.add(map_combobox);

    mapChoicePanel = new LayerSelectionPanel(this);

    JPanel component = new JPanel(new BorderLayout(0, 10));
    component.add(map_choice_panel, BorderLayout.NORTH);
    component.add(mapChoicePanel, BorderLayout.CENTER);
    step.setComponent(component);

    return step;
  }

  /**
   * Tells whether the area of interest's lon/lat bounds overlap the visible part of the map. The
   * view's pixel rectangle is turned into world bounds and then into the area-of-interest model's
   * reference. Any instantiation, access or out-of-bounds failure along the way makes the method
   * return true.
   */
  private boolean isAreaOfInterestVisible(ILcyMapComponent aMapComponent) {
    try {
      ILcdGXYView view = aMapComponent.getMainGXYView();
      TLcyAreaOfInterestLayer areaOfInterestLayer = aMapComponent.getAreaOfInterestLayer();
      // The model-to-world transformation is instantiated from the layer's class and then given
      // the layer's model reference and the view's world reference, so it maps between exactly
      // these two.
      ILcdModelXYWorldTransformation mwt = (ILcdModelXYWorldTransformation) areaOfInterestLayer.getModelXYWorldTransfoClass().newInstance();
      mwt.setModelReference(areaOfInterestLayer.getModel().getModelReference());
      mwt.setXYWorldReference(view.getXYWorldReference());
      TLcdGXYViewXYWorldTransformation wvt = new TLcdGXYViewXYWorldTransformation(view);

      // Starts from the whole component, (0, 0) up to its width and height, so the result covers
      // everything currently on screen.
      Rectangle viewBounds = new Rectangle(0, 0, view.getWidth(), view.getHeight());
      TLcdXYBounds worldBounds = new TLcdXYBounds();
      TLcdXYZBounds modelBounds = new TLcdXYZBounds();

      wvt.viewAWTBounds2worldSFCT(viewBounds, worldBounds);
      mwt.worldBounds2modelSFCT(worldBounds, modelBounds);

      TLcdLonLatBounds lonLatBounds = areaOfInterestLayer.getLonLatBounds();
      return lonLatBounds.interacts2D(modelBounds);
    } catch (InstantiationException e1) {
    } catch (IllegalAccessException e1) {
    } catch (TLcdOutOfBoundsException e1) {
    }

    return true;
  }

  /**
   * Returns true as soon as one layer in the set is not raster, judged by isRasterLayer with
   * Lucy's composite content-type provider; an empty set gives false.
   */
  private boolean containsNonRasterLayer(Set aLayers) {
    Iterator iter;
    ILcdGXYLayer layer;

    for (iter = aLayers.iterator(); iter.hasNext();) {
      layer = (ILcdGXYLayer) iter.next();
      if (!isRasterLayer(layer, new TLcyCompositeModelContentTypeProvider(addOnModel.getLucyEnv()))) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns true only when no layer of the map's main view is raster; a view without layers also
   * gives true.
   */
  private boolean hasNoRasterLayers(ILcyMapComponent aMap) {
    ILcdGXYView view = aMap.getMainGXYView();
    Enumeration layers = view.layers();
    ILcdGXYLayer layer;

    while (layers.hasMoreElements()) {
      layer = (ILcdGXYLayer) layers.nextElement();
      if (isRasterLayer(layer, new TLcyCompositeModelContentTypeProvider(addOnModel.getLucyEnv()))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Uses the iterator's remove so that the set can shrink while it is traversed; a plain
   * Set.remove inside this loop would cause a ConcurrentModificationException.
   */
  private void removeNonRasterLayers(Set aLayers) {
    Iterator iter;
    ILcdGXYLayer layer;

    for (iter = aLayers.iterator(); iter.hasNext();) {
      layer = (ILcdGXYLayer) iter.next();
      if (!isRasterLayer(layer, new TLcyCompositeModelContentTypeProvider(addOnModel.getLucyEnv()))) {
        iter.remove();
      }
    }
  }

  /**
   * Stores currentInfo's bounds in the terrain reference according to the bounds mode. Both source
   * and terrain references must be ILcdGeoReference, or the casts throw. When a transformation
   * reports no bounds, the previous bounds stay unchanged and the exception is only logged at
   * debug level.
   */
  private void updateBounds() {
    // Area-of-interest mode transforms the layer's lon/lat bounds from its model reference
    // straight into the terrain reference.
    if (currentInfo.getBoundsMode() == TerrainBoundsMode.AREA_OF_INTEREST) {
      ILcyMapComponent mapComponent = currentInfo.getMapComponent();
      TLcyAreaOfInterestLayer areaOfInterestLayer = mapComponent.getAreaOfInterestLayer();

      TLcdLonLatBounds lonLatBounds = areaOfInterestLayer.getLonLatBounds();

      TLcdXYZBounds world_bounds = new TLcdXYZBounds();

      TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference();
      transformation.setSourceReference(areaOfInterestLayer.getModel().getModelReference());
      transformation.setDestinationReference((ILcdGeoReference) currentInfo.getTerrainReference());

      try {
        transformation.sourceBounds2destinationSFCT(lonLatBounds, world_bounds);
        currentInfo.setBounds(world_bounds);
      } catch (TLcdNoBoundsException e) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Exception", e);
        }
      }
    }
    else if (currentInfo.getBoundsMode() == TerrainBoundsMode.VIEW_BOUNDS) {
      // View mode first maps the whole view rectangle to world bounds, then transforms those world
      // bounds into the terrain reference.
      ILcdGXYView gxyView = currentInfo.getMapComponent().getMainGXYView();

      TLcdXYZBounds world_bounds = new TLcdXYZBounds();

      TLcdGXYViewXYWorldTransformation view2world_transformation = new TLcdGXYViewXYWorldTransformation(gxyView);
      Rectangle viewBounds = new Rectangle(0, 0, gxyView.getWidth(), gxyView.getHeight());
      view2world_transformation.viewAWTBounds2worldSFCT(viewBounds, world_bounds);

      try {
        TLcdGeoReference2GeoReference world2world_transformation = new TLcdGeoReference2GeoReference();
        world2world_transformation.setSourceReference((ILcdGeoReference) gxyView.getXYWorldReference());
        world2world_transformation.setDestinationReference((ILcdGeoReference) currentInfo.getTerrainReference());

        // The same bounds object is both source and destination, so it is overwritten in place
        // with the terrain-reference bounds.
        world2world_transformation.sourceBounds2destinationSFCT(world_bounds, world_bounds);
        currentInfo.setBounds(world_bounds);
      } catch (TLcdNoBoundsException e) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Exception", e);
        }
      }
    }
  }

  /**
   * Builds the page that chooses between in-memory, preprocess-to-disk and load-from-disk. Each
   * mode has its own path field and file button, and only the active mode's pair is enabled. The
   * page also holds the texture checkboxes. Mode listeners update currentInfo, the validation
   * message, the next step and the resolution limits.
   */
  private TerrainStep createModeStep() {
    TerrainStep step = new TerrainStep();

    step.setTitle(TLcyLang.getString("Terrain processing mode"));
    step.setDescription(TLcyLang.getString("Choose a mode"));
    step.setShortTitle(TLcyLang.getString("Set mode"));

    Box mode_choice_panel = new Box(BoxLayout.Y_AXIS);

    final JRadioButton allinmemory_mode = new JRadioButton(TLcyLang.getString("No disk storage"));
    final JRadioButton todisk_mode = new JRadioButton(TLcyLang.getString("Preprocess to disk"));
    final JRadioButton view_mode = new JRadioButton(TLcyLang.getString("Load terrain from disk"));
    destinationField = new JTextField();
    inputField = new JTextField();
    // Every insert or removal in the destination field re-evaluates the validation message, which
    // stays set while the trimmed text is empty. modeStep is assigned only after this method
    // returns, so the null check skips edits made before then.
    destinationField.setDocument(new PlainDocument() {
      @Override
      public void insertString(int aOffset, String aString, AttributeSet a1) throws BadLocationException {
        super.insertString(aOffset, aString, a1);
        if (modeStep != null) {
          if (destinationField.getText().trim().isEmpty()) {
            modeStep.setValidationMessage(TLcyLang.getString("Enter a destination") + ".");
          }
          else {
            modeStep.setValidationMessage(null);
          }
        }
      }

      @Override
      public void remove(int aOffset, int aLen) throws BadLocationException {
        super.remove(aOffset, aLen);
        if (modeStep != null) {
          if (destinationField.getText().trim().isEmpty()) {
            modeStep.setValidationMessage(TLcyLang.getString("Enter a destination") + ".");
          }
          else {
            modeStep.setValidationMessage(null);
          }
        }
      }
    });
    // Same validation as the destination field, applied to the input file used by the
    // load-from-disk mode.
    inputField.setDocument(new PlainDocument() {
      @Override
      public void insertString(int aOffset, String aString, AttributeSet a1) throws BadLocationException {
        super.insertString(aOffset, aString, a1);
        if (modeStep != null) {
          if (inputField.getText().trim().isEmpty()) {
            modeStep.setValidationMessage(TLcyLang.getString("Enter a Luciad 3D Terrain file") + ".");
          }
          else {
            modeStep.setValidationMessage(null);
          }
        }
      }

      @Override
      public void remove(int aOffset, int aLen) throws BadLocationException {
        super.remove(aOffset, aLen);
        if (modeStep != null) {
          if (inputField.getText().trim().isEmpty()) {
            modeStep.setValidationMessage(TLcyLang.getString("Enter a Luciad 3D Terrain file") + ".");
          }
          else {
            modeStep.setValidationMessage(null);
          }
        }
      }
    });

    JPanel allinmemory_panel = new JPanel(new GridBagLayout());
    JPanel todisk_panel = new JPanel(new GridBagLayout());
    JPanel view_panel = new JPanel(new GridBagLayout());

    // Row 0 holds the radio button across all three columns; later rows place the label, the
    // stretching text field and the file button in columns 0, 1 and 2.
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 3, 1,
                                                    1.0, 0.0,
                                                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                    new Insets(0, 0, 0, 0),
                                                    0, 0);
    allinmemory_panel.add(allinmemory_mode, gbc);
    todisk_panel.add(todisk_mode, gbc);
    view_panel.add(view_mode, gbc);

    // Labels and text fields
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    // The 30-pixel left inset indents the label under its radio button.
    gbc.insets = new Insets(0, 30, 0, 0);
    gbc.anchor = GridBagConstraints.WEST;
    JLabel input_label = new JLabel(TLcyLang.getString("Input file") + ": ");
    JLabel destination_label = new JLabel(TLcyLang.getString("Destination") + ": ");
    input_label.setPreferredSize(new Dimension(91, 16));
    destination_label.setPreferredSize(new Dimension(91, 16));
    todisk_panel.add(destination_label, gbc);
    view_panel.add(input_label, gbc);

    // Text field
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 5, 0, 0);
    gbc.anchor = GridBagConstraints.EAST;
    todisk_panel.add(destinationField, gbc);
    view_panel.add(inputField, gbc);

    // Save and open button
    gbc.gridx = 2;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.EAST;
    saveButton = new JButton();
    openButton = new JButton();
    saveButton.setIcon(new TLcdSWIcon(TLcdIconFactory.create("save")));
    openButton.setIcon(new TLcdSWIcon(TLcdIconFactory.create("open")));
    todisk_panel.add(saveButton, gbc);
    view_panel.add(openButton, gbc);

    onTheFlyCheckBox = new JCheckBox(TLcyLang.getString("Use on-the-fly texture mapping"));
    onTheFlyCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
    onTheFlyCheckBox.setSelected(currentInfo.isUseOnTheFlyTextures());
    // The initial enabled state comes from the stored compression flag; updateOptionStates then
    // enables the box only when the compression box is unchecked.
    onTheFlyCheckBox.setEnabled(currentInfo.isCompressTextures());
    onTheFlyCheckBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        updateOptionStates();
      }
    });

    // Absent GL information yields an empty string, so the compression box is then not added
    // below.
    String extensions = addOnModel.getG4JView().getGLInformation().getProperty("gl.extensions", "");

    compressCheckBox = new JCheckBox(TLcyLang.getString("Compress texture data"));
    compressCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
    compressCheckBox.setSelected(currentInfo.isCompressTextures());
    compressCheckBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        updateOptionStates();
      }
    });

    JPanel onthefly_panel = new JPanel(new GridBagLayout());
    gbc = new GridBagConstraints(0, 0, 3, 1,
                                 1.0, 0.0,
                                 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                 new Insets(0, 0, 0, 0),
                                 0, 0);
    onthefly_panel.add(onTheFlyCheckBox, gbc);
    // The compression checkbox is shown only when the GL_ARB_texture_compression extension is
    // reported; otherwise it is never displayed but still holds the flag read from currentInfo,
    // and updateOptionStates keeps reading it.
    if (extensions.indexOf("GL_ARB_texture_compression") >= 0) {
      gbc = new GridBagConstraints(0, 1, 3, 1,
                                   1.0, 0.0,
                                   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 0, 0, 0),
                                   0, 0);
      onthefly_panel.add(compressCheckBox, gbc);
    }

    ButtonGroup mode_group = new ButtonGroup();
    mode_group.add(allinmemory_mode);
    mode_group.add(todisk_mode);
    mode_group.add(view_mode);

    mode_choice_panel.add(allinmemory_panel);
    mode_choice_panel.add(todisk_panel);
    mode_choice_panel.add(view_panel);
    mode_choice_panel.add(Box.createVerticalStrut(25));
    mode_choice_panel.add(onthefly_panel);
    mode_choice_panel.add(Box.createVerticalStrut(60));

    // The initial radio selection and enabled fields are set before the listeners are attached, so
    // this setup does not run the listeners.
    allinmemory_mode.setSelected(currentInfo.getProcessingMode() == TerrainProcessingMode.ALL_IN_MEMORY);
    todisk_mode.setSelected(currentInfo.getProcessingMode() == TerrainProcessingMode.PREPROCESS);
    destinationField.setEnabled(currentInfo.getProcessingMode() == TerrainProcessingMode.PREPROCESS);
    saveButton.setEnabled(currentInfo.getProcessingMode() == TerrainProcessingMode.PREPROCESS);
    view_mode.setSelected(currentInfo.getProcessingMode() == TerrainProcessingMode.VIEW);
    inputField.setEnabled(currentInfo.getProcessingMode() == TerrainProcessingMode.VIEW);
    openButton.setEnabled(currentInfo.getProcessingMode() == TerrainProcessingMode.VIEW);
    // In-memory mode needs no file, so both paths are disabled, validation is cleared and the
    // resolution maxima are recomputed for the mode.
    allinmemory_mode.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          currentInfo.setProcessingMode(TerrainProcessingMode.ALL_IN_MEMORY);
          destinationField.setEnabled(false);
          inputField.setEnabled(false);
          saveButton.setEnabled(false);
          openButton.setEnabled(false);
          modeStep.setValidationMessage(null);
          modeStep.setNextStep(layersStep);
          rasterExponentModel.setMaxExponent(getMaxRasterExponent());
          elevationExponentModel.setMaxExponent(getMaxElevationExponent());
        }
      }
    });
    // Preprocessing requires a destination, so the validation message is set at once when the
    // field is empty.
    todisk_mode.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          currentInfo.setProcessingMode(TerrainProcessingMode.PREPROCESS);
          destinationField.setEnabled(true);
          saveButton.setEnabled(true);
          inputField.setEnabled(false);
          openButton.setEnabled(false);
          if (destinationField.getText().trim().isEmpty()) {
            modeStep.setValidationMessage(TLcyLang.getString("Enter a destination") + ".");
          }
          else {
            modeStep.setValidationMessage(null);
          }
          modeStep.setNextStep(layersStep);

          rasterExponentModel.setMaxExponent(getMaxRasterExponent());
          elevationExponentModel.setMaxExponent(getMaxElevationExponent());
        }
      }
    });
    // Loading from disk requires an input file; with no next step, the mode step is the last page
    // until updateOptionStates links the layers step for on-the-fly textures.
    view_mode.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          currentInfo.setProcessingMode(TerrainProcessingMode.VIEW);
          inputField.setEnabled(true);
          openButton.setEnabled(true);
          destinationField.setEnabled(false);
          saveButton.setEnabled(false);
          if (inputField.getText().trim().isEmpty()) {
            modeStep.setValidationMessage(TLcyLang.getString("Enter a Luciad 3D Terrain file") + ".");
          }
          else {
            modeStep.setValidationMessage(null);
          }
          // The cast selects the setNextStep(WizardStep) overload when passing null.
          modeStep.setNextStep((WizardStep) null);
        }
      }
    });
    saveButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        ALcyFileTypeDescriptorHolder<File> file_holder = TLinUserDialog.getSharedInstance(addOnModel.getLucyEnv()).
            showSaveDialog(TLcdAWTUtil.findParentFrame(e), fileTypes, getClass().getName());

        // A null holder means the dialog was cancelled, and the field is left unchanged.
        if (file_holder != null) {
          String destination = file_holder.getAssociatedObject().getAbsolutePath();
          // Only a lower-case ".trn" suffix is checked here; finish also accepts ".TRN".
          if (!destination.endsWith(".trn")) {
            destination += ".trn";
          }
          destinationField.setText(destination);
        }
      }
    });
    openButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        ALcyFileTypeDescriptorHolder<File> file_holder = TLinUserDialog.getSharedInstance(addOnModel.getLucyEnv()).
            showOpenDialogForSingleFile(TLcdAWTUtil.findParentFrame(e), fileTypes, getClass().getName());

        if (file_holder != null) {
          inputField.setText(file_holder.getAssociatedObject().getAbsolutePath());
        }
      }
    });

    step.setComponent(mode_choice_panel);

    return step;
  }

  /**
   * Syncs the texture options and the step chain with the current mode. On-the-fly texturing
   * counts only when its box is both enabled and selected, and it is enabled only while
   * compression is off. Example: compression on with on-the-fly previously checked leaves the box
   * disabled, so currentInfo gets false for on-the-fly.
   */
  private void updateOptionStates() {
    onTheFlyCheckBox.setEnabled(!compressCheckBox.isSelected());
    currentInfo.setCompressTextures(compressCheckBox.isSelected());
    currentInfo.setUseOnTheFlyTextures(onTheFlyCheckBox.isEnabled() && onTheFlyCheckBox.isSelected());
    boolean otf = currentInfo.isUseOnTheFlyTextures();

    // Both in-memory and preprocess modes use the full chain mode, layers, area, quality with the
    // elevation combo enabled; preprocessing without on-the-fly limits textures to the tile
    // exponent.
    if (currentInfo.getProcessingMode() == TerrainProcessingMode.ALL_IN_MEMORY) {
      modeStep.setNextStep(layersStep);
      layersStep.setNextStep(areaStep);
      elevationComboBox.setEnabled(true);
      rasterExponentModel.setMaxExponent(otf ? TerrainResolution.maxTextureExponent : TerrainResolution.maxTextureExponent);
    }
    else if (currentInfo.getProcessingMode() == TerrainProcessingMode.PREPROCESS) {
      modeStep.setNextStep(layersStep);
      layersStep.setNextStep(areaStep);
      elevationComboBox.setEnabled(true);
      rasterExponentModel.setMaxExponent(otf ? TerrainResolution.maxTextureExponent : TerrainResolution.maxTextureTileExponent);
    }
    else {
      // VIEW mode skips the area step; with on-the-fly textures the user chooses layers and then
      // quality, otherwise the mode step is the last page. The elevation size comes from the file,
      // so its combo is disabled.
      modeStep.setNextStep(otf ? layersStep : null);
      layersStep.setNextStep(qualityStep);
      elevationComboBox.setEnabled(false);
      rasterExponentModel.setMaxExponent(otf ? TerrainResolution.maxTextureExponent : TerrainResolution.maxTextureExponent);
    }
  }

  /**
   * Builds the page that chooses the terrain extent, the fit-after-creation flag and, with the
   * advanced GUI, the depth-buffer flag; each control writes straight into currentInfo or
   * fitViewAfterCreation.
   */
  private TerrainStep createAreaStep() {
    TerrainStep step = new TerrainStep();

    step.setTitle(TLcyLang.getString("Terrain area"));
    step.setDescription(TLcyLang.getString("Choose the area covered by the terrain"));
    step.setShortTitle(TLcyLang.getString("Set extent"));

    Box bounds_choice_panel = new Box(BoxLayout.Y_AXIS);

    JRadioButton aoi_bounds = new JRadioButton(TLcyLang.getString("From area of interest layer"));
    JRadioButton view_bounds = new JRadioButton(TLcyLang.getString("Current 2D view boundary"));

    ButtonGroup bounds_group = new ButtonGroup();
    bounds_group.add(aoi_bounds);
    bounds_group.add(view_bounds);
    bounds_choice_panel.add(aoi_bounds);
    bounds_choice_panel.add(view_bounds);

    // If the stored bounds mode is neither of these two values, no radio button starts selected.
    aoi_bounds.setSelected(currentInfo.getBoundsMode() == TerrainBoundsMode.AREA_OF_INTEREST);
    view_bounds.setSelected(currentInfo.getBoundsMode() == TerrainBoundsMode.VIEW_BOUNDS);

    aoi_bounds.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          currentInfo.setBoundsMode(TerrainBoundsMode.AREA_OF_INTEREST);
        }
      }
    });
    view_bounds.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          currentInfo.setBoundsMode(TerrainBoundsMode.VIEW_BOUNDS);
        }
      }
    });

    bounds_choice_panel.add(Box.createVerticalStrut(50));

    JCheckBox fitBox = new JCheckBox(TLcyLang.getString("Fit 3D view to terrain after creation"));
    fitBox.setSelected(fitViewAfterCreation);

    fitBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        fitViewAfterCreation = (e.getStateChange() == ItemEvent.SELECTED);
      }
    });

    bounds_choice_panel.add(fitBox);

    // The advanced option exists only when "terrain.advancedGUI" was true at the start of this
    // invocation.
    if (advancedGui) {
      JCheckBox depthBox = new JCheckBox(TLcyLang.getString("Put terrain behind other objects"));
      depthBox.setSelected(currentInfo.isClearDepthBufferAfterTerrain());

      depthBox.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          currentInfo.setClearDepthBufferAfterTerrain(e.getStateChange() == ItemEvent.SELECTED);
        }
      });

      bounds_choice_panel.add(depthBox);
    }

    step.setComponent(bounds_choice_panel);

    return step;
  }

  /**
   * Builds the page with the elevation and texture resolution combos, both backed by exponent
   * models, plus an explanatory text area.
   */
  private TerrainStep createQualityStep() {
    TerrainStep step = new TerrainStep();

    step.setTitle(TLcyLang.getString("Quality settings"));
    step.setDescription(TLcyLang.getString("These settings determine the terrain and texture quality"));
    step.setShortTitle(TLcyLang.getString("Quality"));

    JLabel elevationSizeText = new JLabel(TLcyLang.getString("Terrain resolution"));
    JLabel rasterSizeText = new JLabel(TLcyLang.getString("Texture resolution"));
    JComboBox rasterSizeComboBox = new JComboBox();
    elevationComboBox = new JComboBox();

    // And set them all to their current values
    rasterSizeComboBox.setModel(rasterExponentModel);
    elevationComboBox.setModel(elevationExponentModel);
    // The start and maximum are reset before selecting, because the select methods compute the
    // index relative to the start exponent and clamp to the model's size.
    rasterExponentModel.setStartExponent(TerrainResolution.minTextureExponent);
    rasterExponentModel.setMaxExponent(getMaxRasterExponent());
    elevationExponentModel.setStartExponent(TerrainResolution.minElevationExponent);
    elevationExponentModel.setMaxExponent(getMaxElevationExponent());
    selectRasterExponent();
    selectElevationExponent();

    JTextArea info_text = new JTextArea(
        TLcyLang.getString("The terrain is represented as a grid of height values. A larger resolution, allows finer detail in the terrain, but requires more memory.\n")
        + TLcyLang.getString(
            "A raster texture is warped over the terrain. Its resolution can be chosen independently of the terrain resolution. Higher values increase texture detail, but also memory usage.\n"));
    info_text.setWrapStyleWord(true);
    info_text.setLineWrap(true);
    info_text.setOpaque(false);
    info_text.setBorder(new TitledBorder(TLcyLang.getString("Info")));

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    // This Insets object is shared by all constraints on this page; GridBagLayout copies the
    // constraints on add, so mutating it for the text area leaves earlier components' insets
    // unchanged.
    Insets insets = new Insets(0, 0, 5, 0);
    c.insets = insets;

    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    panel.add(elevationSizeText, c);

    c.gridx = 1;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    panel.add(elevationComboBox, c);

    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    panel.add(rasterSizeText, c);

    c.gridx = 1;
    c.gridy = 1;
    c.weightx = 1.0;
    c.weighty = 0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    panel.add(rasterSizeComboBox, c);

    // The text area spans both columns and takes all the remaining space, because its weightx and
    // weighty are the only ones set to 1 with BOTH fill.
    c.gridx = 0;
    c.gridy = 3;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridwidth = 2;
    c.fill = GridBagConstraints.BOTH;
    insets.left = 20;
    insets.top = 20;
    c.insets = insets;
    panel.add(info_text, c);

    step.setComponent(panel);

    return step;
  }

  /**
   * Maps the stored exponent to a combo index, index = exponent - start, clamped into the list.
   * Example: exponent 9 with start 6 gives index 3; exponent 4 gives -3, clamped to 0.
   */
  private void selectElevationExponent() {
    int selected_index = currentInfo.getElevationMapExponent() - elevationExponentModel.getStartExponent();
    if (selected_index >= elevationExponentModel.getSize()) {
      selected_index = elevationExponentModel.getSize() - 1;
    }
    if (selected_index < 0) {
      selected_index = 0;
    }
    elevationExponentModel.setSelectedItem(elevationExponentModel.getElementAt(selected_index));
  }

  /**
   * Same mapping as for elevation, using the texture exponent and the raster model, so an
   * out-of-range stored value selects the nearest end of the list.
   */
  private void selectRasterExponent() {
    int selected_index = currentInfo.getTextureMapExponent() - rasterExponentModel.getStartExponent();
    if (selected_index >= rasterExponentModel.getSize()) {
      selected_index = rasterExponentModel.getSize() - 1;
    }
    if (selected_index < 0) {
      selected_index = 0;
    }
    rasterExponentModel.setSelectedItem(rasterExponentModel.getElementAt(selected_index));
  }

  /**
   * Preprocessing caps the elevation grid at the tile exponent; every other mode allows the full
   * maximum.
   */
  private int getMaxElevationExponent() {
    int max_elevation_exponent = TerrainResolution.maxElevationExponent;
    if (currentInfo.getProcessingMode() == TerrainProcessingMode.PREPROCESS) {
      max_elevation_exponent = TerrainResolution.maxElevationTileExponent;
    }
    return max_elevation_exponent;
  }

  /**
   * Preprocessing caps textures at the tile exponent; the other modes use the full texture maximum
   * whatever the on-the-fly flag is.
   */
  private int getMaxRasterExponent() {
    int max_raster_exponent = /*2048x2048 raster textures*/ 11;
    if (currentInfo.getProcessingMode() == TerrainProcessingMode.PREPROCESS) {
      max_raster_exponent = TerrainResolution.maxTextureTileExponent;
    }
    else if (currentInfo.isUseOnTheFlyTextures()) {
      max_raster_exponent = TerrainResolution.maxTextureExponent;
    }
    else {
      max_raster_exponent = TerrainResolution.maxTextureExponent;
    }
    return max_raster_exponent;
  }

  /**
   * Wizard page whose content and validation message are set by the builders above; finish and
   * cancel close the whole wizard from whichever page is active.
   */
  private class TerrainStep extends WizardPage {
    private Component component;
    private String validationMessage = null;

    @Override
    public Component getComponent() {
      return component;
    }

    public void setComponent(Component aComponent) {
      component = aComponent;
    }

    /**
     * Every page allows finishing, so the user can create terrain from any step with whatever
     * currentInfo holds.
     */
    @Override
    public boolean canFinish() {
      return true;
    }

    @Override
    public String getValidationMessage() {
      return validationMessage;
    }

    public void setValidationMessage(String aValidateStep) {
      validationMessage = aValidateStep;
    }

    /**
     * Fires a "nextStep" property change with the old and new value so listeners see the chain
     * change while the wizard is open.
     */
    @Override
    public void setNextStep(WizardStep aNextStep) {
      WizardStep old_step = getNextStep();
      super.setNextStep(aNextStep);
      firePropertyChange("nextStep", old_step, getNextStep());
    }

    /**
     * Copies the widget values into currentInfo, sets the terrain reference, creates or updates
     * the terrain, then cleans up. The order matters: createTerrain needs the terrain reference
     * for updateBounds, and cleanUp must come last because it clears currentInfo.
     */
    @Override
    public void finish() {
      super.finish();
      wizardFrame.setVisible(false);

      if (currentInfo.getProcessingMode() == TerrainProcessingMode.ALL_IN_MEMORY ||
          currentInfo.getProcessingMode() == TerrainProcessingMode.PREPROCESS) {
        // Turns the selected index back into an exponent, index + start, the inverse of
        // selectRasterExponent. Example: index 3 with start 6 stores exponent 9.
        currentInfo.setTextureMapExponent(rasterExponentModel.getIndexOf(rasterExponentModel.getSelectedItem()) + rasterExponentModel.getStartExponent());
        currentInfo.setElevationMapExponent(elevationExponentModel.getIndexOf(elevationExponentModel.getSelectedItem()) + elevationExponentModel.getStartExponent());
      }

      if (currentInfo.getProcessingMode() == TerrainProcessingMode.PREPROCESS) {
        String suffix = "";
        // Appends ".trn" unless the path already ends in ".trn" or ".TRN"; a mixed-case suffix
        // such as ".Trn" still gets one added.
        if (!destinationField.getText().endsWith(".trn") &&
            !destinationField.getText().endsWith(".TRN")) {
          suffix = ".trn";
        }
        currentInfo.setPath(destinationField.getText() + suffix);
      }
      else if (currentInfo.getProcessingMode() == TerrainProcessingMode.VIEW) {
        // Load-from-disk mode keeps only the texture exponent from the combos, since the elevation
        // combo is disabled there, and records the chosen input file name.
        currentInfo.setTextureMapExponent(rasterExponentModel.getIndexOf(rasterExponentModel.getSelectedItem()) + rasterExponentModel.getStartExponent());
        currentInfo.setFileName(inputField.getText());
      }

      // A geocentric 3D world gets a grid reference built from a default geodetic datum and an
      // equidistant cylindrical projection; any other world reference is used as the terrain
      // reference unchanged.
      if (addOnModel.getG4JView().getXYZWorldReference() instanceof ILcdGeocentricReference) {
        currentInfo.setTerrainReference(
            new TLcdGridReference(
                new TLcdGeodeticDatum(),
                new TLcdEquidistantCylindrical()
            )
        );
      }
      else {
        currentInfo.setTerrainReference(
            addOnModel.getG4JView().getXYZWorldReference()
        );
      }

      createTerrain();

      cleanUp();
    }

    @Override
    public void cancel() {
      super.cancel();
      wizardFrame.setVisible(false);
      // Cancelling discards this session's edits; the layer manager's settings are left as they
      // were.
      cleanUp();
    }
  }

  /**
   * A layer counts as raster when the content-type provider reports raster content, or when it
   * reports unknown content and the model descriptor is a single- or multilevel raster descriptor.
   * A layer without a model is never raster, and a null provider counts as unknown, so only the
   * descriptor decides.
   */
  static boolean isRasterLayer(ILcdGXYLayer aLayer, ILcyModelContentTypeProvider aTypeProvider) {
    boolean isRaster = false;

    ILcdModel model = aLayer.getModel();
    if (model != null) {
      // 8: unknown content type, 1: raster content
      int type = 8;
      if (aTypeProvider != null) {
        type = aTypeProvider.getModelContentType(aLayer.getModel());
      }

      if (type == 1) {
        isRaster = true;
      }
      else if (type == 8) {
        // Get the model descriptor for the layer
        ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
        if (modelDescriptor != null) {
          isRaster = ((modelDescriptor instanceof TLcdRasterModelDescriptor) || (modelDescriptor instanceof TLcdMultilevelRasterModelDescriptor));
        }
      }
    }
    return isRaster;
  }

  /**
   * Model which holds all the exponents to choose. The exponent here is used to calculate any r by r combination where r = 2^exponent.
   */
  private static class ExponentComboBoxModel extends DefaultComboBoxModel {
    /**
     * Inclusive exponent range of the listed items; setStartExponent raises the maximum to the
     * start when needed, so the list always has at least one item.
     */
    private int maxExponent, startExponent;

    public ExponentComboBoxModel(final int aStartExponent, final int aMaxExponent) {
      startExponent = aStartExponent;
      maxExponent = aMaxExponent;
      rebuildItems();
    }

    public void setStartExponent(final int aStartExponent) {
      startExponent = aStartExponent;
      if (maxExponent < startExponent) {
        maxExponent = startExponent;
      }

      rebuildItems();
    }

    /**
     * No lower check is done here, so a maximum below the start leaves the list empty.
     */
    public void setMaxExponent(final int aMaxExponent) {
      maxExponent = aMaxExponent;
      rebuildItems();
    }

    public int getStartExponent() {
      return startExponent;
    }

    public int getMaxExponent() {
      return maxExponent;
    }

    /**
     * Regenerates the items for the current range and keeps the selected index where possible.
     * Example: start 5 and maximum 7 give "32x32", "64x64", "128x128"; a previous selection at
     * index 4 is clamped to the last item, and no previous selection picks the first.
     */
    private void rebuildItems() {
      // The index is taken before the items are removed, since removing them clears the selection.
      int selected_index = getIndexOf(getSelectedItem());

      super.removeAllElements();
      for (int i = startExponent; i <= maxExponent; i++) {
        // 1 << i is 2^i, so i = 11 gives the label "2048x2048".
        String text = (1 << i) + "x" + (1 << i);
        addElement(text);
      }
      fireContentsChanged(this, 0, maxExponent);

      if (selected_index >= getSize()) {
        setSelectedItem(getElementAt(getSize() - 1));
      }
      else if (selected_index < 0) {
        setSelectedItem(getElementAt(0));
      }
      else {
        setSelectedItem(getElementAt(selected_index));
      }
    }
  }
}
