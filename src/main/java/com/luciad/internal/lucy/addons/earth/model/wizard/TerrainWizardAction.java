/*
 * Drives a modal Swing wizard that gathers terrain settings and, on finish, hands them to the
 * add-on layer's createTerrain. actionPerformed builds six steps, each owning one panel. It then
 * copies the layer's last terrain info into a new TerrainSettings, pushes that into the panels
 * through applyTerrainInfo and links the steps with updateWizardSteps, before showing the dialog
 * later on the event thread. Selection changes in the panels fire property changes that call
 * updateWizardSteps again, which rewires the step chain depending on whether repository or map
 * layers are selected. Step validation calls validateRepository and updateExtent, which write the
 * reference and map layers into the shared terrainInfo. finish reads every panel back into it, and
 * both finish and cancel end in cleanUp, which nulls the shared run state.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.earth.tileset.ILcdEarthEditableTileSet;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.earth.EarthAddOnModel;
import com.luciad.internal.lucy.addons.earth.layer.DefaultTerrainLayerFilter;
import com.luciad.internal.lucy.addons.earth.layer.TerrainInfo;
import com.luciad.internal.lucy.addons.earth.layer.TerrainLayerFilter;
import com.luciad.internal.lucy.addons.earth.layer.TerrainProcessingMode;
import com.luciad.internal.lucy.addons.earth.layer.TerrainSettings;
import com.luciad.internal.lucy.addons.earth.model.RepositoryIOUtil;
import com.luciad.internal.lucy.addons.earth.model.TerrainModelFactory;
import com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard.Wizard;
import com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard.WizardDialog;
import com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard.WizardContext;
import com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard.WizardPage;
import com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard.WizardStep;
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.TLcyCompositeAndFilter;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Action that shows a wizard to create an Earth terrain from repository data, map layers
 * or a mixture of both.
 */
public class TerrainWizardAction
    extends ALcdAction {

  /**
   * Used for debug output when a bounds transformation fails in getBoundsForMode, and passed to
   * reference decoding in validateRepository.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TerrainWizardAction.class.getName() );

  /**
   * Source of the Lucy environment, the repository helper, the GXY layer filter, the previous
   * terrain info and the layer that finally creates the terrain.
   */
  private EarthAddOnModel addOnModel;
  /**
   * Replaced with the add-on model's helper at the start of every actionPerformed, so a value
   * given through setRepositoryManager only lasts until the wizard is next opened.
   */
  RepositoryIOUtil repositoryManager;

  /**
   * One factory instance is shared by the elevation and texture panels.
   */
  private TerrainModelFactory terrainModelFactory = new TerrainModelFactory();
  /**
   * Supplies the elevation check used in the elevation step's layer filter.
   */
  private TerrainLayerFilter terrainLayerFilter = new DefaultTerrainLayerFilter();
  /**
   * Read from the add-on layer in actionPerformed before the steps are built; when null, the
   * elevation filter applies only the elevation check and the texture panel receives null.
   */
  private ILcdFilter gxyLayerFilter;

  /**
   * Working settings for one wizard run: created in actionPerformed, read and written by
   * validation, extent and finish code, and set to null again by cleanUp.
   */
  private TerrainSettings terrainInfo;

  /**
   * Panels are created by the step factory methods, one per step, and must exist before
   * applyTerrainInfo or updateWizardSteps runs.
   */
  ProcessingModePanel processingModePanel;
  ElevationSourcePanel elevationPanel;
  TerrainLayerSelectionPanel texturePanel;
  private BoundsModePanel extentPanel;
  private QualityPanel qualityPanel;
  TerrainOptionsPanel layerSettingsPanel;

  /**
   * The steps form a singly linked chain through setNextStep; updateWizardSteps decides which
   * steps the chain includes.
   */
  private TerrainWizardStep processingStep;
  private TerrainWizardStep elevationStep;
  private TerrainWizardStep textureStep;
  private TerrainWizardStep extentStep;
  private TerrainWizardStep qualityStep;
  private TerrainWizardStep layerSettingsStep;

  /**
   * A new Wizard is built on each actionPerformed; updateWizardSteps only walks its chain while
   * this field is non-null.
   */
  private Wizard wizardModel;
  /**
   * Created and centred on the first run only; cleanUp disposes it but keeps the reference, and
   * later runs attach a new wizard to it and show it again.
   */
  private WizardDialog wizardDialog;

  /**
   * Only sets the action's display name, descriptions and icon; the wizard itself is rebuilt on
   * every invocation.
   */
  public TerrainWizardAction( EarthAddOnModel aAddOnModel ) {
    addOnModel = aAddOnModel;
    setName( TLcyLang.getString( "Earth terrain" ) );
    setShortDescription( TLcyLang.getString( "Create an Earth terrain" ) );
    setLongDescription( TLcyLang.getString( "Create an Earth terrain using a repository and/or map layers" ) );
    setIcon( TLcdIconFactory.create( "terrain_layer" ) );
  }

  public EarthAddOnModel getAddOnModel() {
    return addOnModel;
  }

  /**
   * Returns null outside a wizard run, since it is only set in actionPerformed and cleared in
   * cleanUp.
   */
  public TerrainSettings getTerrainInfo() {
    return terrainInfo;
  }

  public RepositoryIOUtil getRepositoryManager() {
    return repositoryManager;
  }

  public void setRepositoryManager( RepositoryIOUtil aRepositoryIOUtil ) {
    repositoryManager = aRepositoryIOUtil;
  }

  @Override
  public void actionPerformed( ActionEvent event ) {
    // Refreshed before the steps are built because the processing panel takes the repository
    // helper, and the elevation and texture panels take the layer filter, at construction time.
    repositoryManager = addOnModel.getRepositoryIOUtil();
    gxyLayerFilter = addOnModel.getLayer().getGXYLayerFilter();

    // Build the wizard steps
    processingStep = createProcessingStep();
    // All step factories must run before applyTerrainInfo and updateWizardSteps, which dereference
    // the panels these factories create.
    elevationStep = createElevationStep();
    textureStep = createTextureStep();
    extentStep = createExtentStep();
    qualityStep = createQualityStep();
    layerSettingsStep = createLayerSettingsStep();

    // Starting from the layer's last terrain info makes the wizard reopen with the previous run's
    // choices.
    TerrainInfo lastInfo = addOnModel.getLayer().getTerrainInfo();
    // Prepare the parameters
    terrainInfo = new TerrainSettings();
    // The wizard edits this new TerrainSettings object, seeded from lastInfo, and the result is
    // what finish passes to createTerrain.
    terrainInfo.copyFrom( lastInfo );
    // Must precede updateWizardSteps, because the step chain depends on the selections this call
    // puts into the panels.
    applyTerrainInfo( terrainInfo );
    // Runs before a new Wizard exists, so the re-set loop inside only runs if wizardModel still
    // holds a wizard from an earlier run.
    updateWizardSteps();

    // Show the dialog
    wizardModel = new Wizard();
    // The wizard starts at the processing step and follows the nextStep links wired above.
    wizardModel.setFirstStep( processingStep );
    wizardModel.setCancelEnabled( true );

    // Requires an active map component, since the result of getActiveMapComponent is dereferenced
    // without a check.
    final Frame parentFrame = TLcdAWTUtil.findParentFrame( addOnModel.getLucyEnv().getMapManager().getActiveMapComponent().getComponent() );
    wizardModel.setContext( new WizardContext() {
      @Override
      public Object clone() throws CloneNotSupportedException {
        // Cloning this context is always refused.
        throw new CloneNotSupportedException();
      }

      @Override
      public Frame getParentFrame() {
        return parentFrame;
      }
    } );

    // Back navigation is switched off for the whole wizard.
    wizardModel.setBackEnabled( false );
    wizardModel.reset();

    if ( wizardDialog == null ) {
      wizardDialog = new WizardDialog( parentFrame );
      wizardDialog.setSize( 600, 400 );
      TLcdAWTUtil.centerWindow( wizardDialog );
    }
    wizardDialog.setWizard( wizardModel );
    wizardDialog.setTitle( TLcyLang.getString( "Terrain wizard" ) );
    // The window's close button does nothing by itself here; finish and cancel are the paths that
    // hide the dialog and call cleanUp.
    wizardDialog.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
    wizardDialog.setModal( true );
    wizardDialog.setResizable( false );

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // Show the dialog
        wizardDialog.setVisible( true );
      }
    };

    // A modal dialog's setVisible blocks until the dialog is hidden, so deferring it with
    // invokeLater lets actionPerformed return first.
    SwingUtilities.invokeLater( runnable );
  }

  /**
   * Pushes saved settings into the panels in wizard order. Repository validation below resets the
   * elevation and texture selections to their defaults, so the saved selections applied after it
   * override those defaults.
   */
  private void applyTerrainInfo( TerrainSettings aInfo ) {
    // general
    processingModePanel.setMode( aInfo.getTerrainProcessingMode() );
    // Only repository mode restores the input path. Validating it loads the repository's coverages
    // into the elevation and texture panels and sets terrainInfo's reference, which the bounds
    // calculations further down use.
    if ( aInfo.getTerrainProcessingMode() == TerrainProcessingMode.USE_REPOSITORY ) {
      String inputRepository = aInfo.getFileName();
      if ( inputRepository != null ) {
        processingModePanel.setRepositoryInputPath( inputRepository );
        // The returned error message is ignored here; the processing step reports it again when it
        // is validated.
        validateRepository( processingModePanel.getRepositoryInputPath() );
      }
    }
    // The output path is restored in every mode.
    String outputRepository = aInfo.getOutputRepositorySourceName();
    if ( outputRepository != null ) {
      processingModePanel.setOutputPath( outputRepository );
    }

    // elevation source
    if ( aInfo.getCoverage() != null ) {
      // Precedence: a repository coverage wins over map layers, and with neither the panel is set
      // to no elevation.
      elevationPanel.selectCoverage( aInfo.getCoverage() );
    } else if ( !aInfo.getElevationLayers().isEmpty() ) {
      elevationPanel.setSelectedMapLayers( aInfo.getElevationLayers() );
    } else {
      elevationPanel.selectNoElevation();
    }

    // texture layers
    texturePanel.setSelectedCoverages( aInfo.getTextureLayers() );
    texturePanel.setSelectedMapLayers( aInfo.getTextureGXYLayers() );
    // The default layer is selected only when neither the saved coverages nor the saved map layers
    // selected anything.
    if ( !texturePanel.hasSelection() ) {
      // initial selection
      texturePanel.selectDefaultLayer();
    }

    // elevation extent
    if ( aInfo.getBounds() != null ) {
      // select the bounds mode that includes most of the user selected bounds
      ILcdBounds bounds = aInfo.getBounds();
      // The three candidates come from getBoundsForMode in terrainInfo's current reference and may
      // be null, which overlap scores as 0.
      ILcdBounds aoiBounds = getBoundsForMode( BoundsMode.AREA_OF_INTEREST );
      ILcdBounds viewBounds = getBoundsForMode( BoundsMode.VIEW_BOUNDS );
      ILcdBounds dataBounds = getBoundsForMode( BoundsMode.DATA_BOUNDS );

      // Example: overlap areas AOI 20, view 50 and data 50 give VIEW_BOUNDS, because data must be
      // strictly larger than both others. With all three at 0, AREA_OF_INTEREST is chosen.
      double overlapAOI = overlap( bounds, aoiBounds );
      double overlapView = overlap( bounds, viewBounds );
      double overlapData = overlap( bounds, dataBounds );
      if ( overlapData > overlapAOI && overlapData > overlapView ) {
        extentPanel.setBoundsMode( BoundsMode.DATA_BOUNDS );
      } else if ( overlapView > overlapAOI ) {
        extentPanel.setBoundsMode( BoundsMode.VIEW_BOUNDS );
      } else {
        extentPanel.setBoundsMode( BoundsMode.AREA_OF_INTEREST );
      }
    } else {
      // Without saved bounds, the AOI mode is used unless the AOI misses the visible map;
      // isAoiInView answers true on transformation errors, so those cases also pick the AOI.
      if ( !isAoiInView( addOnModel.getLucyEnv().getMapManager().getActiveMapComponent() ) ) {
        extentPanel.setBoundsMode( BoundsMode.VIEW_BOUNDS );
      } else {
        extentPanel.setBoundsMode( BoundsMode.AREA_OF_INTEREST );
      }
    }

    // Called after the bounds mode is set, because the map-layer branch of updateExtent reads
    // extentPanel's mode.
    updateExtent();

    // quality
    qualityPanel.set( aInfo.getLevelCount(), aInfo.getExponentX(), aInfo.getExponentY() );

    // layer settings
    layerSettingsPanel.setTerrainName( aInfo.getName() );
    // The layer settings step refuses to finish when both creation flags are false.
    layerSettingsPanel.setCreateTerrainLayer( aInfo.isCreateTerrain() );
    layerSettingsPanel.setCreateElevationLayer( aInfo.isCreateElevation() );
  }

  /**
   * Returns the area of the 2D intersection of aBounds and aOther, or 0 when aOther is null. The
   * intersection is taken on a copy, so aBounds is not changed.
   */
  private static double overlap( ILcdBounds aBounds, ILcdBounds aOther ) {
    if ( aOther == null ) {
      return 0d;
    }
    // Example: 0..10 by 0..10 against 5..15 by 6..20 leaves a 5 by 4 intersection, so the result
    // is 20.
    ILcd2DEditableBounds intersection = aBounds.cloneAs2DEditableBounds();
    intersection.setTo2DIntersection( aOther );
    return intersection.getWidth() * intersection.getHeight();
  }

  /**
   * Ends a run: the wizard is detached from the dialog before disposal, and the settings, steps
   * and panels are dropped so the next actionPerformed rebuilds them. Both finish and cancel call
   * this after hiding the dialog.
   */
  private void cleanUp() {
    terrainInfo = null;

    wizardDialog.setWizard( null );
    wizardDialog.dispose();
    wizardModel = null;
    processingStep = null;
    elevationStep = null;
    textureStep = null;
    extentStep = null;
    qualityStep = null;
    layerSettingsStep = null;

    processingModePanel = null;
    elevationPanel = null;
    texturePanel = null;
    qualityPanel = null;
    layerSettingsPanel = null;
  }

  /**
   * Determines whether the area of interest intersects with the bounds of the view.
   *
   * @param aMapComponent the map component to check
   *
   * @return <code>true</code> if the area of interest and the view bounds intersect,
   *         or if the intersection could not be determined.
   */
  private boolean isAoiInView( ILcyMapComponent aMapComponent ) {
    try {
      // Determine whether the area of interest is included in the view bounds.
      ILcdGXYView view = aMapComponent.getMainGXYView();
      TLcyAreaOfInterestLayer areaOfInterestLayer = aMapComponent.getAreaOfInterestLayer();

      // Creates a transformation of the AOI layer's own class by reflection; the reflection and
      // bounds exceptions caught below all lead to the true result.
      ILcdModelXYWorldTransformation mwt = (ILcdModelXYWorldTransformation) areaOfInterestLayer.getModelXYWorldTransfoClass().newInstance();
      mwt.setModelReference( areaOfInterestLayer.getModel().getModelReference() );
      mwt.setXYWorldReference( view.getXYWorldReference() );

      TLcdGXYViewXYWorldTransformation wvt = new TLcdGXYViewXYWorldTransformation( view );

      // The view's whole pixel rectangle goes to world coordinates and then into the AOI model's
      // coordinates, so both boxes are compared in the same reference.
      Rectangle viewBounds = new Rectangle( 0, 0, view.getWidth(), view.getHeight() );
      TLcdXYBounds worldBounds = new TLcdXYBounds();
      TLcdXYZBounds modelBounds = new TLcdXYZBounds();
      wvt.viewAWTBounds2worldSFCT( viewBounds, worldBounds );
      mwt.worldBounds2modelSFCT( worldBounds, modelBounds );

      TLcdLonLatBounds lonLatBounds = areaOfInterestLayer.getLonLatBounds();
      // Compares the AOI's lon-lat bounds with the visible area expressed in the AOI model's
      // reference.
      return lonLatBounds.interacts2D( modelBounds );
    } catch ( InstantiationException e ) {
      // Ignore, assume they intersect.
    } catch ( IllegalAccessException e ) {
      // Ignore, assume they intersect.
    } catch ( TLcdOutOfBoundsException e ) {
      // Ignore, assume they intersect.
    }
    return true;
  }

  /**
   * Calculates the elevation extents for the given bounds mode.
   *
   * @return the bounds.
   */
  private ILcdBounds getBoundsForMode( BoundsMode aMode ) {
    // The AOI's lon-lat bounds are transformed from the AOI model's reference into terrainInfo's
    // reference; when the transformation reports no bounds, null is returned, which overlap treats
    // as zero area.
    if ( aMode == BoundsMode.AREA_OF_INTEREST ) {
      ILcyMapComponent mapComponent = addOnModel.getLucyEnv().getMapManager().getActiveMapComponent();
      TLcyAreaOfInterestLayer areaOfInterestLayer = mapComponent.getAreaOfInterestLayer();
      TLcdLonLatBounds lonLatBounds = areaOfInterestLayer.getLonLatBounds();

      TLcdXYZBounds world_bounds = new TLcdXYZBounds();
      TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference();
      transformation.setSourceReference( areaOfInterestLayer.getModel().getModelReference() );
      transformation.setDestinationReference( terrainInfo.getReference() );
      try {
        transformation.sourceBounds2destinationSFCT( lonLatBounds, world_bounds );
        return world_bounds;
      } catch ( TLcdNoBoundsException e ) {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "TLcdNoBoundsException", e );
        }
        return null;
      }
    } else if ( aMode == BoundsMode.VIEW_BOUNDS ) {
      // The view's pixel rectangle is first converted to world bounds; the same bounds object then
      // serves as both source and destination when converting into terrainInfo's reference.
      ILcdGXYView gxyView = addOnModel.getLucyEnv().getMapManager().getActiveMapComponent().getMainGXYView();

      TLcdXYZBounds world_bounds = new TLcdXYZBounds();
      TLcdGXYViewXYWorldTransformation view2world_transformation = new TLcdGXYViewXYWorldTransformation( gxyView );
      Rectangle viewBounds = new Rectangle( 0, 0, gxyView.getWidth(), gxyView.getHeight() );
      view2world_transformation.viewAWTBounds2worldSFCT( viewBounds, world_bounds );
      // transform to the terrain reference
      try {
        TLcdGeoReference2GeoReference world2world_transformation = new TLcdGeoReference2GeoReference();
        // Requires the view's world reference to be an ILcdGeoReference; any other type raises a
        // ClassCastException, which this method does not catch.
        world2world_transformation.setSourceReference( (ILcdGeoReference) gxyView.getXYWorldReference() );
        world2world_transformation.setDestinationReference( terrainInfo.getReference() );
        world2world_transformation.sourceBounds2destinationSFCT( world_bounds, world_bounds );
        return world_bounds;
      } catch ( TLcdNoBoundsException e ) {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "TLcdNoBoundsException", e );
        }
        return null;
      }
    } else if ( aMode == BoundsMode.DATA_BOUNDS ) {
      // Unions the bounds of all selected elevation and texture map layers, as stored in
      // terrainInfo by updateExtent or finish, each transformed into terrainInfo's reference.
      ArrayList layers = new ArrayList<>();
      layers.addAll( terrainInfo.getElevationLayers() );
      layers.addAll( terrainInfo.getTextureGXYLayers() );

      ILcdGeoReference targetReference = terrainInfo.getReference();
      TLcdXYZBounds ret = null;
      for ( int i = 0; i < layers.size(); i++ ) {
        ILcdLayer layer = (ILcdLayer) layers.get( i );
        ILcdModel model = layer.getModel();

        // Layers whose models are not ILcdBounded add nothing; with no bounded model at all, the
        // method returns null.
        if ( model instanceof ILcdBounded ) {
          TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference(
              (ILcdGeoReference) layer.getModel().getModelReference(), targetReference );
          TLcdXYZBounds tmp = new TLcdXYZBounds();
          try {
            g2g.sourceBounds2destinationSFCT( ( (ILcdBounded) model ).getBounds(), tmp );
          } catch ( TLcdNoBoundsException ex1 ) {
            //ignore
          }

          // The first transformed box becomes the accumulator and later ones enlarge it; for
          // example x 0..10 joined with x 5..20 gives x 0..20.
          if ( ret == null ) {
            ret = tmp;
          } else {
            ret.setTo3DUnion( tmp );
          }
        }
      }
      return ret;
    }
    return null;
  }

  /**
   * Checks that the given directory is a valid repository.
   *
   * @param aName the repository name.
   *
   * @return A translated error message if the name is not a valid repository or null if there
   *         is no problem.
   */
  final String validateRepository( String aName ) {
    if ( aName != null ) {
      ILcdEarthEditableTileSet editableTileSet = null;
      try {
        // Opening the repository changes more than the result: the elevation and texture panels
        // reload its coverages and reset to their defaults, and terrainInfo's reference is
        // replaced. This runs on every validation of the processing step.
        editableTileSet = repositoryManager.openRepository( aName, true ).getTileSet();

        //update the infos in some panels
        if ( elevationPanel != null ) {
          elevationPanel.refreshCoverages( editableTileSet );
          elevationPanel.selectDefaultSource();
        }
        if ( texturePanel != null ) {
          texturePanel.updateCoverages( editableTileSet );
          texturePanel.selectDefaultLayer();
        }

        // Initialize the reference based on the repository.

        ILcdModelReference modelReference = null;
        // A reference that cannot be decoded is ignored, leaving modelReference null, so the
        // terrain reference becomes null instead of the check failing.
        try {
          modelReference =
              TLinModelUtil.decodeModelReference( aName, new TLcdModelReferenceDecoder(), null, sLogger );
        } catch ( IOException ex ) {
          //ignore
        }
        terrainInfo.setReference( (ILcdGeoReference) modelReference );
      } catch ( IOException ex ) {
        MessageFormat mf = new MessageFormat( TLcyLang.getString( "{0} is an invalid repository: {1}" ) );
        return mf.format( new Object[]{aName, ex.getMessage()} );
      } catch ( Exception ex ) {
        MessageFormat mf = new MessageFormat( TLcyLang.getString( "Repository error: {0}" ) );
        return mf.format( new Object[]{ex.getMessage()} );
      } finally {
        // The tile set is opened only for inspection and is disposed on every path; errors from
        // dispose are ignored.
        if ( editableTileSet != null ) {
          try {
            editableTileSet.dispose();
          } catch ( Exception e ) {
            //ignore
          }
        }
      }
    } else {
      // Without a repository, the panels drop repository coverages and the reference is cleared;
      // only an IOException from the panels becomes a message, and in that case the reference
      // keeps its old value.
      try {
        if ( elevationPanel != null ) {
          elevationPanel.refreshCoverages( null );
          elevationPanel.selectDefaultSource();
        }
        if ( texturePanel != null ) {
          texturePanel.updateCoverages( null );
          texturePanel.selectDefaultLayer();
        }
      } catch ( IOException ex ) {
        String error = TLcyLang.getString( "Repository error: {0}" );
        return MessageFormat.format( error, ex.getMessage() );
      }
      terrainInfo.setReference( null );
    }
    return null;
  }

  /**
   * Gives the quality panel the terrain extent. With an input repository and a selected repository
   * coverage, this is the tile set's bounds, passed with a geodetic reference. Otherwise it is the
   * bounds of the selected extent mode in terrainInfo's reference.
   */
  final void updateExtent() {
    if ( processingModePanel.getRepositoryInputPath() != null &&
         ( elevationPanel.hasRepositoryCoverage() || texturePanel.hasRepositorySelection() ) ) {
      ILcdEarthEditableTileSet editableTileSet = null;
      try {
        editableTileSet = repositoryManager.openRepository( processingModePanel.getRepositoryInputPath(), true ).getTileSet();
        // If opening fails, the error is ignored and the quality panel keeps its previous bounds.
        qualityPanel.setBounds( editableTileSet.getBounds(), new TLcdGeodeticReference() );
      } catch ( IOException ex ) {
        //ignore
      } finally {
        if ( editableTileSet != null ) {
          try {
            editableTileSet.dispose();
          } catch ( Exception e ) {
            //ignore
          }
        }
      }
    } else {
      // The current map selections must be written before getBoundsForMode, because its
      // DATA_BOUNDS mode reads them from terrainInfo.
      terrainInfo.setElevationLayers( toSet( elevationPanel.getMapLayers() ) );
      terrainInfo.setTextureGXYLayers( toSet( texturePanel.getSelectedGXYLayers() ) );
      qualityPanel.setBounds( getBoundsForMode( extentPanel.getBoundsMode() ), terrainInfo.getReference() );
    }
  }

  /**
   * Updates the steps of the wizard based on the current processing settings.
   */
  private void updateWizardSteps() {
    // The "elevation" step is always the next step
    processingStep.setNextStep( elevationStep );
    elevationStep.setNextStep( textureStep );

    boolean isNoElevationSelected = elevationPanel.isNoElevationSelected();
    boolean isRepGeomLayerSelected = elevationPanel.hasRepositoryCoverage();
    boolean isRepTexLayerSelected = texturePanel.hasRepositorySelection();
    boolean isMapGeomLayerSelected = elevationPanel.hasMapLayers();
    boolean isMapTexLayerSelected = texturePanel.hasMapSelection();

    // Example: a repository texture coverage combined with map elevation layers makes this true,
    // so the chain runs texture, then layer settings, and skips the extent and quality steps.
    boolean isRepLayerSelected = isRepGeomLayerSelected || isRepTexLayerSelected;

    // If either a geometry repository layer or a texture repository layer was selected,
    // then we can immediately proceed to the layer setting step
    if ( !isRepLayerSelected ) {
      textureStep.setNextStep( extentStep );
      extentStep.setNextStep( qualityStep );
      qualityStep.setNextStep( layerSettingsStep );
    } else {
      textureStep.setNextStep( layerSettingsStep );
      // The extent step cannot be reached in this branch, and its link is cleared; qualityStep
      // keeps whatever next step it had before.
      extentStep.setNextStep( (WizardStep) null );
    }

    // Adapt the quality step based on the layers selected
    qualityPanel.setLevelSelectorEnabled( !isRepLayerSelected );
    qualityPanel.setGeometryLimitEnabled( isNoElevationSelected || isMapGeomLayerSelected );
    qualityPanel.setTextureLimitEnabled( isMapTexLayerSelected );

    // Re-set the next step of every step so that property changes are fired
    if ( wizardModel != null ) {
      TerrainWizardStep step = (TerrainWizardStep) wizardModel.getFirstStep();
      while ( step != null ) {
        TerrainWizardStep nextStep = (TerrainWizardStep) step.getNextStep();
        // Setting null and then the real step makes setNextStep fire two nextStep changes, so
        // listeners see a change even when the link itself stays the same.
        step.setNextStep( (WizardStep) null ); // fire property change
        step.setNextStep( nextStep ); // fire property change
        // Walks the relinked chain until it reaches a step whose next step is null.
        step = (TerrainWizardStep) step.getNextStep();
      }
    }
  }

  /**
   * Creates the wizard page to select the processing mode and the input and output repository.
   *
   * @return the wizard page.
   */
  private TerrainWizardStep createProcessingStep() {
    TerrainWizardStep step = new TerrainWizardStep() {
      @Override
      public String getValidationMessage() {
        if ( processingModePanel != null ) {
          String problem = null;
          // In repository mode each validation reloads repository content; in the other mode
          // validateRepository(null) clears the repository coverages and the reference.
          if ( processingModePanel.isRepositoryMode() ) {
            String problemString = validateRepository( processingModePanel.getRepositoryInputPath() );
            if ( problemString != null ) {
              problem = TLcyLang.getString( "Enter a valid input repository" ) + " (" + problemString + ").";
            }
          } else {
            // clear extra info
            validateRepository( null );
          }

          // Preprocessing needs an output directory that the repository helper can resolve.
          if ( problem == null && processingModePanel.isPreprocess() ) {
            if ( repositoryManager.resolveRepositoryDirectory( processingModePanel.getOutputPath() ) == null ) {
              problem = TLcyLang.getString( "Enter a valid output repository" );
            }
          }
          // The input and output repository must differ.

          if ( problem == null && processingModePanel.isRepositoryMode() && processingModePanel.isPreprocess() ) {
            String in = processingModePanel.getRepositoryInputPath();
            String out = processingModePanel.getOutputPath();
            // Paths are compared as File objects, so identical path strings match; two different
            // spellings of one directory are not treated as equal.
            if ( new File( in ).equals( new File( out ) ) ) {
              problem = TLcyLang.getString( "You cannot use the same repository as input and output" );
            }
          }
          // The message is stored on the step and returned through the base getter; when the panel
          // is null, the previous message is kept.
          setValidationMessage( problem );
        }
        return super.getValidationMessage();
      }
    };
    step.setTitle( TLcyLang.getString( "Terrain processing mode" ) );
    step.setDescription( TLcyLang.getString( "Choose a mode" ) );
    step.setShortTitle( TLcyLang.getString( "Set mode" ) );
    step.setFinalStep( false );
    processingModePanel = new ProcessingModePanel( addOnModel, repositoryManager );
    // Switching the processing mode relinks the step chain.
    processingModePanel.addPropertyChangeListener( "my processing mode",
                                                   new PropertyChangeListener() {
                                                     @Override
                                                     public void propertyChange( PropertyChangeEvent evt ) {
                                                       updateWizardSteps();
                                                     }
                                                   } );
    step.setComponent( processingModePanel );
    return step;
  }

  /**
   * Creates the wizard page to choose the geometry layer.
   *
   * @return the wizard page.
   */
  private TerrainWizardStep createElevationStep() {
    // The user must select at least one geometry layer
    TerrainWizardStep step = new TerrainWizardStep() {
      @Override
      public String getValidationMessage() {
        // The step is valid only when the panel reports an elevation source.
        if ( elevationPanel != null && elevationPanel.hasElevationSource() ) {
          setValidationMessage( null );
        } else {
          setValidationMessage( TLcyLang.getString( "No elevation data selected" ) );
        }

        return super.getValidationMessage();
      }
    };
    step.setTitle( TLcyLang.getString( "Choose elevation layer" ) );
    step.setDescription( TLcyLang.getString( "Select the layer(s) for the terrain geometry" ) );
    step.setShortTitle( TLcyLang.getString( "Set elevation" ) );
    step.setFinalStep( false );

    // Elevation candidates must pass both the add-on's GXY layer filter, when one is set, and
    // terrainLayerFilter's elevation check.
    TLcyCompositeAndFilter<Object> elevationLayerFilter = new TLcyCompositeAndFilter<Object>();
    if ( gxyLayerFilter != null ) {
      elevationLayerFilter.addFilter( gxyLayerFilter );
    }
    elevationLayerFilter.addFilter( new ILcdFilter() {

      @Override
      public boolean accept( Object o ) {
        return o instanceof ILcdLayer &&
               terrainLayerFilter.isElevationLayer( (ILcdLayer) o );
      }
    } );

    elevationPanel = new ElevationSourcePanel( addOnModel.getLucyEnv(), terrainModelFactory, elevationLayerFilter );
    // Both kinds of selection change can switch between the repository chain and the map-layer
    // chain, so each one relinks the steps.
    elevationPanel.addPropertyChangeListener( "my has repository selection", new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        updateWizardSteps();
      }
    } );
    elevationPanel.addPropertyChangeListener( "my has map selection", new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        updateWizardSteps();
      }
    } );
    step.setComponent( elevationPanel );
    return step;
  }

  /**
   * Creates the wizard page to select the texture layers.
   *
   * @return the wizard page.
   */
  private TerrainWizardStep createTextureStep() {
    TerrainWizardStep step = new TerrainWizardStep() {
      @Override
      public String getValidationMessage() {
        if ( texturePanel != null && texturePanel.hasSelection() ) {
          setValidationMessage( null );
        } else {
          setValidationMessage( TLcyLang.getString( "No texture layers selected" ) );
        }
        return super.getValidationMessage();
      }
    };
    step.setTitle( TLcyLang.getString( "Choose texture layers" ) );
    step.setDescription( TLcyLang.getString( "Select the textures layers for the terrain" ) );
    step.setShortTitle( TLcyLang.getString( "Set texture" ) );
    step.setFinalStep( false );
    // The texture panel receives the GXY layer filter directly, possibly null, without any
    // elevation check.
    texturePanel = new TerrainLayerSelectionPanel( addOnModel.getLucyEnv(), terrainModelFactory, gxyLayerFilter );
    texturePanel.addPropertyChangeListener( "my has repository selection", new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        updateWizardSteps();
      }
    } );
    texturePanel.addPropertyChangeListener( "my has map selection", new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        updateWizardSteps();
      }
    } );
    step.setComponent( texturePanel );
    return step;
  }

  /**
   * Creates the wizard page to select the terrain extent.
   *
   * @return the wizard page.
   */
  private TerrainWizardStep createExtentStep() {
    TerrainWizardStep step = new TerrainWizardStep() {
      @Override
      public String getValidationMessage() {
        // Validating this step refreshes the quality panel's bounds for the chosen extent mode.
        // Nothing here sets a message, so the step never blocks.
        updateExtent();
        return super.getValidationMessage();
      }
    };
    step.setTitle( TLcyLang.getString( "Terrain area" ) );
    step.setDescription( TLcyLang.getString( "Choose the area covered by the terrain" ) );
    step.setShortTitle( TLcyLang.getString( "Set extent" ) );
    step.setFinalStep( false );
    extentPanel = new BoundsModePanel();
    step.setComponent( extentPanel );
    return step;
  }

  /**
   * Creates the wizard page to set the terrain quality.
   *
   * @return the wizard page.
   */
  private TerrainWizardStep createQualityStep() {
    // A plain step; nothing ever sets its message, so it is always valid.
    TerrainWizardStep step = new TerrainWizardStep();
    step.setTitle( TLcyLang.getString( "Quality settings" ) );
    step.setDescription( TLcyLang.getString( "These settings determine the geometry and texture quality" ) );
    step.setShortTitle( TLcyLang.getString( "Set quality" ) );
    step.setFinalStep( false );
    qualityPanel = new QualityPanel();
    step.setComponent( qualityPanel );
    return step;
  }

  /**
   * Creates the wizard page to choose the layer settings.
   *
   * @return the wizard page.
   */
  private TerrainWizardStep createLayerSettingsStep() {
    TerrainWizardStep step = new TerrainWizardStep() {
      @Override
      public String getValidationMessage() {
        // Check layer selection
        if ( !layerSettingsPanel.isCreateTerrainLayer() && !layerSettingsPanel.isCreateElevationLayer() ) {
          // The user must request a terrain layer or an elevation layer, and at least one consumer
          // must receive it.
          setValidationMessage( TLcyLang.getString( "You must select at least one layer" ) );
        } else if ( layerSettingsPanel.getSelectedLayerConsumers().length == 0 ) {
          setValidationMessage( TLcyLang.getString( "You must add the layer(s) to least one destination" ) );
        } else {
          setValidationMessage( null );
        }
        return super.getValidationMessage();
      }

    };
    step.setTitle( TLcyLang.getString( "Layer settings" ) );
    step.setDescription( TLcyLang.getString( "Configure the created layers" ) );
    step.setShortTitle( TLcyLang.getString( "Set layer" ) );
    // Only this step reports canFinish, because every other factory method calls
    // setFinalStep(false).
    step.setFinalStep( true );

    // The destinations offered are the add-on layer's consumers.
    layerSettingsPanel = new TerrainOptionsPanel( getAddOnModel().getLayer().getConsumers() );
    step.setComponent( layerSettingsPanel );

    return step;
  }

  /**
   * Base implementation of wizard step for this action's wizard.
   */
  class TerrainWizardStep
      extends WizardPage {

    private Component component;
    /**
     * A null message marks the step as valid.
     */
    private String validationMessage = null;
    /**
     * Defaults to true, so each factory method that creates a non-final step must set it to false.
     */
    private boolean finalStep = true;

    @Override
    public Component getComponent() {
      return component;
    }

    public void setComponent( Component aComponent ) {
      component = aComponent;
    }

    public void setFinalStep( boolean isFinal ) {
      finalStep = isFinal;
    }

    @Override
    public boolean canFinish() {
      return finalStep;
    }

    @Override
    public String getValidationMessage() {
      return validationMessage;
    }

    public void setValidationMessage( String aValidateStep ) {
      validationMessage = aValidateStep;
    }

    @Override
    public void setNextStep( WizardStep aNextStep ) {
      WizardStep oldStep = getNextStep();
      super.setNextStep( aNextStep );
      // Reads the new link back through getNextStep, so listeners receive the value the base class
      // actually stored.
      firePropertyChange( "nextStep", oldStep, getNextStep() );
    }

    @Override
    public void finish() {
      // Hides the dialog, reads every panel back into terrainInfo, asks the add-on layer to create
      // the terrain, and only then calls cleanUp, which nulls the panels and settings used here.
      super.finish();

      wizardDialog.setVisible( false );

      // layers
      terrainInfo.setName( layerSettingsPanel.getTerrainName() );
      terrainInfo.setCreateTerrain( layerSettingsPanel.isCreateTerrainLayer() );
      terrainInfo.setCreateElevation( layerSettingsPanel.isCreateElevationLayer() );

      // processing mode and quality
      terrainInfo.setTerrainProcessingMode( processingModePanel.getMode() );
      // ExponentX holds the geometry limit and ExponentY the texture limit, the same order in
      // which applyTerrainInfo passes them to qualityPanel.set.
      terrainInfo.setLevelCount( qualityPanel.getSelectedLevel() );
      terrainInfo.setExponentX( qualityPanel.getGeometryLimit() );
      terrainInfo.setExponentY( qualityPanel.getTextureLimit() );
      terrainInfo.setNumLevel0Cols( qualityPanel.getTilesX() );
      terrainInfo.setNumLevel0Rows( qualityPanel.getTilesY() );

      // data
      terrainInfo.setElevationLayers( toSet( elevationPanel.getMapLayers() ) );
      terrainInfo.setTextureGXYLayers( toSet( texturePanel.getSelectedGXYLayers() ) );

      // Repository mode keeps the repository path, coverage and texture coverages and clears the
      // bounds. Map mode clears those and stores the chosen extent, which applyTerrainInfo later
      // uses to pick the bounds mode.
      if ( terrainInfo.getTerrainProcessingMode() == TerrainProcessingMode.USE_REPOSITORY ) {
        terrainInfo.setFileName( processingModePanel.getRepositoryInputPath() );
        terrainInfo.setCoverage( elevationPanel.getRepositoryCoverage() );
        terrainInfo.setTextureLayers( toSet( texturePanel.getSelectedCoverages() ) );
        terrainInfo.setBounds( null );
      } else {
        terrainInfo.setFileName( null );
        terrainInfo.setCoverage( null );
        terrainInfo.setTextureLayers( null );
        terrainInfo.setBounds( getBoundsForMode( extentPanel.getBoundsMode() ) );
      }

      terrainInfo.setOutputRepositorySourceName( processingModePanel.getOutputPath() );

      addOnModel.getLayer().createTerrain( terrainInfo,
                                           layerSettingsPanel.isFitViewToTerrain(),
                                           layerSettingsPanel.getSelectedLayerConsumers() );
      cleanUp();
    }

    @Override
    public void cancel() {
      super.cancel();

      // Cancelling also hides the dialog and drops all run state through cleanUp, leaving the
      // add-on layer's terrain info untouched.
      wizardDialog.setVisible( false );

      cleanUp();
    }
  }

  private Set toSet( Object[] values ) {
    // Always returns a new mutable set, empty for a null or empty array; duplicates collapse, for
    // example [a, b, a] gives {a, b}.
    if ( values == null || values.length == 0 ) {
      return new HashSet();
    } else {
      return new HashSet( Arrays.asList( values ) );
    }
  }

  /**
   * A layer counts as raster when its model exists and the provider reports content type 1. When
   * the provider reports 8, or no provider is given, the layer counts as raster only if the model
   * descriptor is a single-level or multilevel raster descriptor. Any other type, or a null model,
   * gives false.
   */
  static boolean isRasterLayer( ILcdGXYLayer aLayer, ILcyModelContentTypeProvider aTypeProvider ) {
    boolean isRaster = false;
    ILcdModel model = aLayer.getModel();
    if ( model != null ) {
      // 8 is the default used when no content type provider is given.
      int type = 8;
      if ( aTypeProvider != null ) {
        type = aTypeProvider.getModelContentType( aLayer.getModel() );
      }
      if ( type == 1 ) {
        isRaster = true;
      } else if ( type == 8 ) {
        ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
        if ( modelDescriptor != null ) {
          isRaster = modelDescriptor instanceof TLcdRasterModelDescriptor ||
                     modelDescriptor instanceof TLcdMultilevelRasterModelDescriptor;
        }
      }
    }
    return isRaster;
  }

}
