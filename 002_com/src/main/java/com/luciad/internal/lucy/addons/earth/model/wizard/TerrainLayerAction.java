/*
 * Menu action that builds six wizard steps each time it runs, fills them from a fresh TerrainLayer
 * that has the add-on's default extent, and shows them in a modal dialog. actionPerformed creates
 * the step models first. applyLayerConfig then copies the layer's settings into those models and
 * picks an area kind by comparing overlaps with the area of interest, the view and the data
 * bounds. Listeners and step validators call back into updateStepStates, which rewires the step
 * chain depending on whether map layers are selected, and into updateQualityBounds, which feeds
 * bounds to the quality model. release drops the state held for one run.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.earth.b.c_2;
import com.luciad.format.raster.aQ;
import com.luciad.format.raster.bm;
import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.addons.earth.EarthAddOn;
import com.luciad.internal.lucy.addons.earth.layer.DefaultLayerSelector;
import com.luciad.internal.lucy.addons.earth.layer.LayerSelector;
import com.luciad.internal.lucy.addons.earth.layer.TerrainLayer;
import com.luciad.internal.lucy.addons.earth.model.ModelProvider;
import com.luciad.internal.lucy.addons.earth.model.TerrainModel;
import com.luciad.internal.lucy.gui.util.swing.wizard.core.Wizard;
import com.luciad.internal.lucy.wizard.dialog.WizardDialog;
import com.luciad.internal.lucy.gui.util.swing.wizard.core.WizardLink;
import com.luciad.lucy.map.AreaOfInterestLayer;
import com.luciad.lucy.map.JMapViewComponent;
import com.luciad.lucy.util.CompositeFilter;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.cs;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class TerrainLayerAction extends ALcdAction {
  /**
   * Used only for debug output when a bounds transformation in getBoundsOf fails.
   */
  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TerrainLayerAction.class.getName());

  EarthAddOn earthAddon;
  ModelProvider modelProvider;
  /**
   * Shared by the elevation and texture selections that createElevationStep and createTextureStep
   * build.
   */
  private TerrainModel terrainModel = new TerrainModel();
  /**
   * Consulted by LayerAcceptFilter, which is part of the elevation step's composite filter.
   */
  LayerSelector layerSelector = new DefaultLayerSelector();
  /**
   * Read from the layer factory on each run and possibly null: createElevationStep adds it only
   * when non-null, while createTextureStep passes it on as it is.
   */
  private ILcdFilter mapLayerFilter;

  /**
   * Created anew on each actionPerformed and set to null by release, so getTerrainLayer returns
   * null before the first run.
   */
  TerrainLayer terrainLayer;

  /**
   * Step models are package-private so the step classes and listeners can read them; each one is
   * replaced whenever its create method runs.
   */
  ProcessingMode processingMode;
  ElevationSelection elevationSelection;
  TextureSelection textureSelection;
  AreaModel areaModel;
  QualityModel qualityModel;
  LayerSettings layerSettings;

  /**
   * These steps are linked into a chain by updateStepStates, not by their create methods.
   */
  private WizardStep processingModeStep;
  private WizardStep elevationStep;
  private WizardStep textureStep;
  private WizardStep areaStep;
  private WizardStep qualityStep;
  private WizardStep layerStep;

  private Wizard wizard;
  /**
   * Created on the first run only and reused on later runs, also after release has disposed it.
   */
  WizardDialog wizardDialog;

  /**
   * Creates the action that starts the terrain wizard.
   *
   * @param aEarthAddon  the Earth add-on.
   */
  public TerrainLayerAction(EarthAddOn aEarthAddon) {
    // Only presentation data is set here; all wizard state is built on each call to
    // actionPerformed.
    earthAddon = aEarthAddon;

    // Menu text etc
    setName(com.luciad.lucy.util.language.Language.getString("Earth terrain"));
    setShortDescription(com.luciad.lucy.util.language.Language.getString("Create an Earth terrain"));
    setLongDescription(com.luciad.lucy.util.language.Language.getString("Create an Earth terrain using a repository and/or map layers"));
    setIcon(com.luciad.gui.TLcdIconFactory.create("terrain_layer"));
  }

  /**
   * Returns the Earth add-on.
   *
   * @return the Earth add-on
   */
  public EarthAddOn getEarthAddon() {
    return earthAddon;
  }

  public TerrainLayer getTerrainLayer() {
    return terrainLayer;
  }

  public ModelProvider getModelProvider() {
    return modelProvider;
  }

  public void setModelProvider(ModelProvider aModelProvider) {
    // actionPerformed overwrites this value with the add-on's provider on every run.
    modelProvider = aModelProvider;
  }

  public void actionPerformed(ActionEvent e) {
    com.luciad.internal.lucy.addons.earth.layer.TerrainExtent extent;

    // modelProvider and mapLayerFilter must be set before the steps are created, because
    // createProcessingModeStep passes modelProvider to ProcessingMode and the elevation and
    // texture steps use mapLayerFilter.
    modelProvider = earthAddon.getModelProvider();

    mapLayerFilter = earthAddon.getLayerFactory().getLayerFilter();

    // The steps must exist before applyLayerConfig and updateStepStates run, since those methods
    // read the models that these create methods assign.
    processingModeStep = createProcessingModeStep();
    elevationStep = createElevationStep();
    textureStep = createTextureStep();
    areaStep = createAreaStep();
    qualityStep = createQualityStep();
    layerStep = createLayerStep();

    extent = earthAddon.getLayerFactory().getDefaultExtent();
    // terrainLayer must exist before applyLayerConfig, because setRepository and getBoundsOf read
    // its reference and updateQualityBounds writes its layers.
    terrainLayer = new TerrainLayer();
    terrainLayer.setExtent(extent);

    applyLayerConfig(terrainLayer);

    // Links the steps before the wizard gets its first step; when wizard is still null, the
    // relinking loop in updateStepStates is skipped.
    updateStepStates();

    wizard = new Wizard();
    wizard.setFirstStep(processingModeStep);
    wizard.setStepListVisible(true);

    // Needs an active map component, whose Swing component is used to find the parent frame.
    Frame owner = com.luciad.gui.TLcdAWTUtil.findParentFrame(earthAddon.getLucyEnv().getMapManager().getActiveMapComponent().getComponent());
    wizard.setParent(new WizardContext(this, owner));

    wizard.setHelpVisible(false);
    wizard.reset();

    // The dialog is kept across runs; only its wizard and title are set again each time.
    if (wizardDialog == null) {
      wizardDialog = new WizardDialog(owner);
      wizardDialog.setSize(600, 400);
      com.luciad.gui.TLcdAWTUtil.c(wizardDialog);
    }
    wizardDialog.setWizard(wizard);
    wizardDialog.setTitle(com.luciad.lucy.util.language.Language.getString("Terrain wizard"));

    // The window's close control does nothing, so the dialog closes only through code such as
    // release.
    wizardDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    wizardDialog.setModal(true);
    wizardDialog.setResizable(false);

    // setVisible on a modal dialog blocks until the dialog is hidden, so the call is queued on the
    // event thread and actionPerformed returns first.
    SwingUtilities.invokeLater(new ShowWizardTask(this));
  }


  /**
   * Copies the terrain layer's settings into the step models in step order. Requires that all
   * create*Step methods have run and that terrainLayer is set.
   */
  private void applyLayerConfig(TerrainLayer aTerrainLayer) {
    // Processing mode step
    processingMode.setProcessingMode(aTerrainLayer.getProcessingMode());
    // A repository is applied only in USE_REPOSITORY mode with a non-null name; the message
    // returned by setRepository is not used here.
    if (aTerrainLayer.getProcessingMode() == com.luciad.internal.lucy.addons.earth.layer.ProcessingModeType.USE_REPOSITORY) {
      String repo = aTerrainLayer.getRepository();
      if (repo != null) {
        processingMode.setRepository(repo);
        // Reads the name back from the model, so the repository is opened with the value
        // processingMode holds.
        setRepository(processingMode.getRepository());
      }
    }

    // Terrain processing mode step
    String terrainProcessingMode = aTerrainLayer.getProcessingModeName();
    if (terrainProcessingMode != null) {
      processingMode.setProcessingModeName(terrainProcessingMode);
    }

    // Elevation step
    if (aTerrainLayer.getElevationLayer() != null) {
      // A single elevation layer takes precedence over a set; with neither present, the selection
      // picks its default.
      elevationSelection.setElevationLayer(aTerrainLayer.getElevationLayer());
    }
    else {
      if (!aTerrainLayer.getElevationLayers().isEmpty()) {
        elevationSelection.setElevationLayers(aTerrainLayer.getElevationLayers());
      }
      else {
        elevationSelection.selectDefault();
      }
    }

    // Texture step
    textureSelection.setRepositoryTextures(aTerrainLayer.getRepositoryTextures());
    textureSelection.setTextureLayers(aTerrainLayer.getTextureLayers());
    // If the restored repository textures and texture layers leave nothing selected, the selection
    // is updated so it can choose one itself.
    if (!textureSelection.hasSelection()) {
      textureSelection.updateSelection();
    }

    // Area step
    // Select area in the wizard: interpretation depends on the map state.
    if (aTerrainLayer.getBounds() != null) {
      // 1) An area is set on the terrain: choose the candidate that has the biggest intersection with it:
      // the area of interest, the view bounds or the union of all data bounds.
      com.luciad.shape.ILcdBounds bounds = aTerrainLayer.getBounds();

      // The area-of-interest and view bounds are read from the active map. If either
      // transformation fails, the value is null and its intersection area counts as 0.
      com.luciad.shape.ILcdBounds aoiBounds = getBoundsOf(BoundsKind.AREA_OF_INTEREST);
      com.luciad.shape.ILcdBounds viewBounds = getBoundsOf(BoundsKind.VIEW_BOUNDS);
      com.luciad.shape.ILcdBounds dataBounds = getBoundsOf(BoundsKind.DATA_BOUNDS);

      // Each value is the 2D overlap area computed by overlap. Data bounds are built from the
      // terrain layer's current elevation and texture sets.
      double t1 = overlap(bounds, aoiBounds);
      double t2 = overlap(bounds, viewBounds);
      double globalArea = overlap(bounds, dataBounds);

      // Select the biggest intersection area
      if(globalArea > t1 && globalArea > t2) {
        // Data bounds win only when their overlap is strictly larger than both others. For
        // example, aoi 4, view 6 and data 6 fall through to the branch below, because 6 > 6 fails.
        areaModel.setBoundsKind(BoundsKind.DATA_BOUNDS);
      }
      else {
        // Ties go to the area of interest. For example, aoi 5 and view 5 select AREA_OF_INTEREST;
        // only view 6 against aoi 5 selects VIEW_BOUNDS.
        if(t2 > t1) {
          areaModel.setBoundsKind(BoundsKind.VIEW_BOUNDS);
        }
        else {
          areaModel.setBoundsKind(BoundsKind.AREA_OF_INTEREST);
        }
      }
    }
    else {
      // 2) No area set on the terrain. If the AOI of the map interacts with the view bounds, use this AOI.
      JMapViewComponent mapView = earthAddon.getLucyEnv().getMapManager().getActiveMapComponent();
      // interactsWithMap reports true when its transformations fail, so an error here leads to the
      // area of interest being chosen.
      if (!interactsWithMap(mapView)) {
        areaModel.setBoundsKind(BoundsKind.VIEW_BOUNDS);
      } else {
        areaModel.setBoundsKind(BoundsKind.AREA_OF_INTEREST);
      }
    }

    // Quality step
    updateQualityBounds();
    // updateQualityBounds has already run above with the area kind chosen in this method, since
    // its map-layer branch reads areaModel. After that, the stored level count and qualities are
    // applied.
    qualityModel.setQualitySettings(aTerrainLayer.getLevelCount(), aTerrainLayer.getGeometryQuality(), aTerrainLayer.getTextureQuality());

    // Layer step
    layerSettings.setLayerName(aTerrainLayer.getLayerName());
    layerSettings.setSecondaryLayerEnabled(aTerrainLayer.isSecondaryLayerEnabled());
    layerSettings.setPrimaryLayerEnabled(aTerrainLayer.isPrimaryLayerEnabled());
  }

  /**
   * Returns the area of the 2D intersection of aBounds and aOther, or 0 when aOther is null. The
   * intersection is taken on a copy without altitude, so aBounds is not changed.
   */
  private static double overlap(com.luciad.shape.ILcdBounds aBounds, com.luciad.shape.ILcdBounds aOther) {
    // Example: a 10 x 4 bounds whose 2D intersection with aOther measures 3 x 2 yields 6.
    if (aOther == null) {
      return 0;
    }
    com.luciad.shape.shape2D.ILcd2DEditableBounds intersection = aBounds.cloneAs2DEditableBounds();
    intersection.setTo2DIntersection(aOther);
    return intersection.getWidth() * intersection.getHeight();
  }

  /**
   * Requires a prior actionPerformed, because wizardDialog is dereferenced. The dialog is
   * disposed, but the field keeps it, so the next run reuses it.
   */
  final void release() {
    terrainLayer = null;

    wizardDialog.setWizard(null);
    wizardDialog.dispose();
    wizard = null;

    processingModeStep = null;
    elevationStep = null;
    textureStep = null;
    areaStep = null;
    qualityStep = null;
    layerStep = null;

    processingMode = null;
    elevationSelection = null;
    textureSelection = null;
    qualityModel = null;
    layerSettings = null;
  }

  // Util methods

  private boolean interactsWithMap(JMapViewComponent aMapView) {
    // Tests whether the AOI's lon-lat bounds interact in 2D with b2, which is derived from the
    // whole view rectangle (0, 0, width, height) through t2 and then t1.
    try {
      com.luciad.view.gxy.ILcdGXYView mapView = aMapView.getMainView();
      AreaOfInterestLayer aoiLayer = aMapView.getAreaOfInterestLayer();
      // The AOI layer's transformation class is instantiated reflectively; instantiation and
      // access failures are caught below.
      com.luciad.transformation.ILcdModelXYWorldTransformation t1 = (com.luciad.transformation.ILcdModelXYWorldTransformation) aoiLayer.getModelXYWorldTransfoClass().newInstance();
      t1.setModelReference(aoiLayer.getModel().getModelReference());
      t1.c(mapView.getXYWorldReference());
      cs t2 = new cs(mapView);
      Rectangle viewRect = new Rectangle(0, 0, mapView.getWidth(), mapView.getHeight());
      TLcdXYBounds b1 = new TLcdXYBounds();
      TLcdXYZBounds b2 = new TLcdXYZBounds();
      t2.a(viewRect, b1);
      t1.b(b1, b2);
      return aoiLayer.getLonLatBounds().interacts2D(b2);
    }
    catch (InstantiationException e) {
      // ignore
    }
    catch (IllegalAccessException e) {
      // ignore
    }
    catch (TLcdOutOfBoundsException e) {
      // ignore
    }
    // Reached only after one of the three caught exceptions, so failure counts as interacting.
    return true;
  }

  /**
   * Computes the bounds of the given kind in the reference of the terrain.
   *
   * @return the bounds, or null if they could not be computed.
   */
  private com.luciad.shape.ILcdBounds getBoundsOf(BoundsKind aKind) {
    // Return the area of interest of the active map
    if (aKind == BoundsKind.AREA_OF_INTEREST) {
      // Reads the AOI layer of the active map and expresses its lon-lat bounds in the terrain
      // layer's reference.
      AreaOfInterestLayer aoiLayer = earthAddon.getLucyEnv().getMapManager().getActiveMapComponent().getAreaOfInterestLayer();
      com.luciad.shape.shape2D.TLcdLonLatBounds lonLatBounds = aoiLayer.getLonLatBounds();
      TLcdXYZBounds ret = new TLcdXYZBounds();
      com.luciad.transformation.TLcdGeoReference2GeoReference transformation = new com.luciad.transformation.TLcdGeoReference2GeoReference();
      transformation.setSourceReference(aoiLayer.getModel().getModelReference());
      transformation.aa(terrainLayer.getReference());

      try {
        transformation.sourceBounds2destinationSFCT(lonLatBounds, ret);
        return ret;
      } catch (TLcdNoBoundsException e) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("TLcdNoBoundsException", e);
        }
        // A failed transformation returns null, which overlap turns into a zero area.
        return null;
      }
    }

    // Return the view bounds of the active map
    if (aKind == BoundsKind.VIEW_BOUNDS) {
      com.luciad.view.gxy.ILcdGXYView mapView = earthAddon.getLucyEnv().getMapManager().getActiveMapComponent().getMainView();
      TLcdXYZBounds ret = new TLcdXYZBounds();

      cs t1 = new cs(mapView);
      // The rectangle covers the whole view in pixels; ret is then transformed in place from the
      // view's world reference to the terrain reference.
      t1.a(new Rectangle(0, 0, mapView.getWidth(), mapView.getHeight()), ret);
      try {
        com.luciad.transformation.TLcdGeoReference2GeoReference t2 = new com.luciad.transformation.TLcdGeoReference2GeoReference();
        // Assumes that the view's world reference is an ILcdGeoReference; any other type makes
        // this cast throw.
        t2.Z((com.luciad.reference.ILcdGeoReference) mapView.getXYWorldReference());
        t2.aa(terrainLayer.getReference());
        t2.sourceBounds2destinationSFCT(ret, ret);
        return ret;
      } catch (TLcdNoBoundsException e) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("TLcdNoBoundsException", e);
        }
        return null;
      }
    }

    // Return the union of the bounds of the terrain's elevation and texture layers
    if (aKind == BoundsKind.DATA_BOUNDS) {
      ArrayList layers = new ArrayList();
      // Elevation layers are visited first, then texture layers.
      layers.addAll(terrainLayer.getElevationLayers());
      layers.addAll(terrainLayer.getTextureLayers());
      com.luciad.reference.ILcdGeoReference mapRef = terrainLayer.getReference();
      TLcdXYZBounds totalBounds = null;

      for (int i = 0; i < layers.size(); i++) {
        com.luciad.view.ILcdLayer layer = (com.luciad.view.ILcdLayer) layers.get(i);
        com.luciad.model.ILcdModel model = layer.getModel();

        // Models that are not ILcdBounded contribute nothing.
        if (model instanceof ILcdBounded) {
          com.luciad.transformation.TLcdGeoReference2GeoReference t1 = new com.luciad.transformation.TLcdGeoReference2GeoReference((com.luciad.reference.ILcdGeoReference) layer.getModel().getModelReference(), mapRef);
          TLcdXYZBounds modelBounds = new TLcdXYZBounds();

          try {
            t1.sourceBounds2destinationSFCT(((ILcdBounded) model).getBounds(), modelBounds);
          } catch (TLcdNoBoundsException e) {
          }

          // The first bounded model's bounds object becomes the result, and each later one is
          // passed to it.
          if (totalBounds == null) {
            totalBounds = modelBounds;
          } else {
            totalBounds.g(modelBounds);
          }
        }
      }

      // Null when there are no layers or none of their models is bounded.
      return totalBounds;
    } else {
      return null;
    }
  }

  /**
   * Set the Earth repository at the given location.
   *
   * @param aRepository an Earth repository.
   *
   * @return null if no error was encountered, else this method returns an appropriate error message
   */
  final String setRepository(String aRepository) {
    // Opens the repository, hands its data to both selections, takes the terrain reference from
    // the repository location, and disposes the data in every path once it is opened. A null name
    // instead clears the repository data from both selections and the terrain reference.
    c_2 data;

    if (aRepository != null) {
      data = null;
      try {
        data = modelProvider.openRepository(aRepository, true).getData();

        // The null checks let this run before the selections are built or after release has
        // cleared them.
        if (elevationSelection != null) {
          elevationSelection.setRepositoryData(data);
          elevationSelection.updateSelection();
        }
        if (textureSelection != null) {
          textureSelection.setRepositoryData(data);
          textureSelection.updateSelection();
        }

        // An IOException while decoding leaves ref null, so the terrain gets a null reference
        // while the selections keep the new data.
        ILcdModelReference ref = null;
        try {
          ref = com.luciad.internal.model.F.b(aRepository, new TLcdModelReferenceDecoder(), null, null, sLogger).getModelReference();
        } catch (IOException e) {
          // Ignore
        }
        // The cast sits inside the outer try, so a reference that is not geographic surfaces as a
        // ClassCastException and ends up in the "Repository error" message.
        terrainLayer.setReference((com.luciad.reference.ILcdGeoReference) ref);
      }
      catch (IOException e) {
        // An IOException from opening the repository or from updating a selection; for example,
        // repository "x" with message "y" gives "x is an invalid repository: y".
        return new MessageFormat(com.luciad.lucy.util.language.Language.getString("{0} is an invalid repository: {1}")).format(new Object[]{ aRepository, e.getMessage() });
      } catch (Exception e) {
        return new MessageFormat(com.luciad.lucy.util.language.Language.getString("Repository error: {0}")).format(new Object[] { e.getMessage() });
      }
      finally {
        // Exceptions from dispose are swallowed, so they cannot replace the value that is
        // returned.
        if (data != null) {
          try {
            data.dispose();
          } catch (Exception e) {
            // Unexpected error; ignore.
          }
        }
      }
    }
    else {
      try {
        if (elevationSelection != null) {
          elevationSelection.setRepositoryData(null);
          elevationSelection.updateSelection();
        }
        if (textureSelection != null) {
          textureSelection.setRepositoryData(null);
          textureSelection.updateSelection();
        }
      }
      catch (IOException e) {
        return MessageFormat.format(com.luciad.lucy.util.language.Language.getString("Repository error: {0}"), e.getMessage());
      }

      terrainLayer.setReference(null);
    }

    // Null signals success on both branches.
    return null;
  }

  /**
   * Updates the quality model's bounds according to the contents of the current repository, if a repository is selected
   * and map layers are selected. Otherwise, updates its bounds according to the selected map layers and the chosen area.
   */
  final void updateQualityBounds() {
    // With a repository and at least one map-layer selection, the bounds come from the repository;
    // otherwise they come from the area chosen over the selected layers.
    if (processingMode.getRepository() != null && (elevationSelection.hasMapSelection() || textureSelection.hasMapSelection())) {
      c_2 data = null;
      try {
        data = modelProvider.openRepository(processingMode.getRepository(), true).getData();
        // Bounds are given in a geodetic reference; if opening fails, the quality model keeps its
        // previous bounds.
        qualityModel.setBounds(data.getBounds(), new TLcdGeodeticReference());
      }
      catch (IOException e) {
        // Ignore
      }
      finally {
        if (data != null) {
          try {
            data.dispose();
          } catch (Exception e) {
            // Unexpected error; ignore.
          }
        }
      }
    }
    else {
      // Update the terrain's layers from the current selection
      terrainLayer.setElevationLayers(toSet(elevationSelection.getSelectedLayers()));
      terrainLayer.setTextureLayers(toSet(textureSelection.getSelectedLayers()));
      // The layers are copied to the terrain first so that DATA_BOUNDS sees the current selection;
      // getBoundsOf may return null here.
      qualityModel.setBounds(getBoundsOf(areaModel.getBoundsKind()), terrainLayer.getReference());
    }
  }

  /**
   * Updates the steps in the wizard according to the current state of the elevation and texture selection.
   */
  final void updateStepStates() {
    // The processing mode, elevation and texture steps always come first in this order.
    processingModeStep.setNext(elevationStep);
    elevationStep.setNext(textureStep);

    boolean inputIsRepository = elevationSelection.isRepositoryInput();
    boolean elevationIsMapLayers = elevationSelection.hasMapSelection();
    boolean textureIsMapLayers = textureSelection.hasMapSelection();
    boolean hasElevationFilters = elevationSelection.hasFilters();
    boolean hasTextureFilters = textureSelection.hasFilters();
    boolean layersInvolved = elevationIsMapLayers || textureIsMapLayers;

    // With map layers selected, the chain goes from texture straight to layer settings and skips
    // area and quality; with repository input only, the path runs texture, area, quality, layer.
    if (layersInvolved) {
      textureStep.setNext(layerStep);
      // The area step is off the chain here, so its outgoing link is cleared.
      areaStep.setNext((WizardLink) null);
    }
    else {
      textureStep.setNext(areaStep);
      areaStep.setNext(qualityStep);
      qualityStep.setNext(layerStep);
    }

    // Geometry quality is editable for repository input or elevation filters, texture quality only
    // when there are texture filters.
    qualityModel.setRepositoryOnly(!layersInvolved);
    qualityModel.setGeometryQualityEnabled(inputIsRepository || hasElevationFilters);
    qualityModel.setTextureQualityEnabled(hasTextureFilters);

    // Reset the next step of every step in the wizard
    WizardStep link;
    // Walks the chain from the wizard's first step, setting each link to null and then back to the
    // same successor, so every step's setNext runs again with the final chain. The walk ends at a
    // step without a successor.
    if (wizard != null) {
      link = (WizardStep) wizard.getFirstStep();

      while (link != null) {
        WizardStep lastStep = link;
        link = (WizardStep) link.getNext();
        lastStep.setNext((WizardLink) null);
        lastStep.setNext(link);
      }
    }
  }

  /**
   * Must run after modelProvider is set, since ProcessingMode receives it here.
   */
  private WizardStep createProcessingModeStep() {
    WizardStep step = new ProcessingModeStep(this);

    step.setTitle(com.luciad.lucy.util.language.Language.getString("Terrain processing mode"));
    step.setDescription(com.luciad.lucy.util.language.Language.getString("Choose a mode"));
    step.setSummary(com.luciad.lucy.util.language.Language.getString("Set mode"));
    step.setLastStep(false);
    processingMode = new ProcessingMode(earthAddon, modelProvider);
    processingMode.addPropertyChangeListener("my processing mode", new ProcessingModeListener(this));
    step.setContent(processingMode);
    return step;
  }

  private WizardStep createElevationStep() {
    WizardStep step = new ElevationStep(this);

    step.setTitle(com.luciad.lucy.util.language.Language.getString("Choose elevation layer"));
    step.setDescription(com.luciad.lucy.util.language.Language.getString("Select the layer(s) for the terrain geometry"));
    step.setSummary(com.luciad.lucy.util.language.Language.getString("Set elevation"));
    step.setLastStep(false);
    // Elevation candidates must pass both the factory's filter, when there is one, and
    // LayerAcceptFilter.
    CompositeFilter filters = new CompositeFilter();
    if (mapLayerFilter != null) {
      filters.addFilter(mapLayerFilter);
    }
    filters.addFilter(new LayerAcceptFilter(this));

    elevationSelection = new ElevationSelection(earthAddon.getLucyEnv(), terrainModel, filters);
    // Both elevation and texture selection changes, for the repository and for map layers, trigger
    // updateStepStates through these listeners.
    elevationSelection.addPropertyChangeListener("my has repository selection", new ElevationRepositoryListener(this));
    elevationSelection.addPropertyChangeListener("my has map selection", new ElevationMapListener(this));
    step.setContent(elevationSelection);

    return step;
  }

  private WizardStep createTextureStep() {
    WizardStep step = new TextureStep(this);

    step.setTitle(com.luciad.lucy.util.language.Language.getString("Choose texture layers"));
    step.setDescription(com.luciad.lucy.util.language.Language.getString("Select the textures layers for the terrain"));
    step.setSummary(com.luciad.lucy.util.language.Language.getString("Set texture"));
    step.setLastStep(false);
    // Unlike the elevation step, the texture selection gets only mapLayerFilter, without
    // LayerAcceptFilter.
    textureSelection = new TextureSelection(earthAddon.getLucyEnv(), terrainModel, mapLayerFilter);
    textureSelection.addPropertyChangeListener("my has repository selection", new TextureRepositoryListener(this));
    textureSelection.addPropertyChangeListener("my has map selection", new TextureMapListener(this));
    step.setContent(textureSelection);

    return step;
  }

  private WizardStep createAreaStep() {
    WizardStep step = new AreaStep(this);

    step.setTitle(com.luciad.lucy.util.language.Language.getString("Terrain area"));
    step.setDescription(com.luciad.lucy.util.language.Language.getString("Choose the area covered by the terrain"));
    step.setSummary(com.luciad.lucy.util.language.Language.getString("Set extent"));
    step.setLastStep(false);
    areaModel = new AreaModel();
    step.setContent(areaModel);

    return step;
  }

  private WizardStep createQualityStep() {
    // A plain WizardStep, so this step has no validation of its own.
    WizardStep step = new WizardStep(this);

    step.setTitle(com.luciad.lucy.util.language.Language.getString("Quality settings"));
    step.setDescription(com.luciad.lucy.util.language.Language.getString("These settings determine the geometry and texture quality"));
    step.setSummary(com.luciad.lucy.util.language.Language.getString("Set quality"));
    step.setLastStep(false);
    qualityModel = new QualityModel();
    step.setContent(qualityModel);

    return step;
  }

  private WizardStep createLayerStep() {
    WizardStep step = new LayerStep(this);

    step.setTitle(com.luciad.lucy.util.language.Language.getString("Layer settings"));
    step.setDescription(com.luciad.lucy.util.language.Language.getString("Configure the created layers"));
    step.setSummary(com.luciad.lucy.util.language.Language.getString("Set layer"));
    // The only step marked as last; updateStepStates ends every chain with it.
    step.setLastStep(true);
    // The available destinations are read from the layer factory each time the step is built.
    layerSettings = new LayerSettings(getEarthAddon().getLayerFactory().getLayerDestinations());
    step.setContent(layerSettings);

    return step;
  }

  // Util methods

  final Set toSet(Object[] anArray) {
    // Null or empty input gives an empty set, and duplicates collapse; for example, [a, a, b]
    // becomes {a, b}.
    if (anArray != null && anArray.length != 0) {
      return new HashSet(Arrays.asList(anArray));
    }

    return new HashSet();
  }

  /**
   * Returns false for a layer without a model. With a provider, type 1 is accepted directly, type
   * 8 falls through to the descriptor check, and any other type is rejected.
   */
  static boolean isTerrainSource(com.luciad.view.gxy.ILcdGXYLayer aLayer, com.luciad.lucy.model.ILcyModelContentTypeProvider aContentTypes) {
    int type;

    boolean ret = false;

    com.luciad.model.ILcdModel model = aLayer.getModel();
    if (model != null) {
      // Without a content type provider, the type stays 8 and only the descriptor check decides.
      type = 8;

      if (aContentTypes != null) {
        type = aContentTypes.getModelContentType(aLayer.getModel());
      }

      if (type == 1) {
        ret = true;
      }
      else if (type == 8) {
        // Fall back on the model descriptor: raster model descriptors are accepted as well.
        com.luciad.model.ILcdModelDescriptor descriptor = model.getModelDescriptor();
        if (descriptor != null) {
          // A null descriptor leaves the result false.
          ret = (descriptor instanceof bm) || (descriptor instanceof aQ);
        }
      }
    }

    return ret;
  }
}
