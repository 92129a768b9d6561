package com.luciad.internal.lucy.addons.g4j;

import com.luciad.format.raster.terrain.opengl.ILcdGLLODChooser;
import com.luciad.format.raster.terrain.opengl.paintable.ILcdGLTerrainPaintable;
import com.luciad.format.raster.terrain.opengl.paintable.TLcdGLGeometryLODChooser;
import com.luciad.format.raster.terrain.opengl.texture.TLcdGLTextureLODChooser;
import com.luciad.format.raster.terrain.preprocessor.ILcdElevationProvider;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.lucy.addons.g4j.layermanagement.LayerManagementAction;
import com.luciad.internal.lucy.addons.g4j.layermanagement.LayerManager;
import com.luciad.internal.lucy.addons.g4j.util.ColorEvent;
import com.luciad.internal.lucy.addons.g4j.util.ColorModel2;
import com.luciad.internal.lucy.addons.g4j.util.ColorModelListener;
import com.luciad.internal.lucy.addons.g4j.util.ColorModelRegistry;
import com.luciad.internal.lucy.addons.g4j.util.ColorModelStyle;
import com.luciad.internal.lucy.map.opengl.LucyGLLayerFactory;
import com.luciad.internal.opengl.shape.TLinEditablePlaneSet;
import com.luciad.internal.opengl.shape.TLinGLPlaneSetPaintableFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.g4j.TLcySkybox;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.map.TLcdLonLatGrid;
import com.luciad.view.opengl.ALcdGLViewAdapter;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLDirectionalLight;
import com.luciad.view.opengl.TLcdGLFog;
import com.luciad.view.opengl.TLcdGLFogHint;
import com.luciad.view.opengl.TLcdGLFogMode;
import com.luciad.view.opengl.TLcdGLGeocentricFixedReferenceCameraAdapter;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.TLcdGLLightManager;
import com.luciad.view.opengl.TLcdGLViewCanvas;
import com.luciad.view.opengl.TLcdGLViewEvent;
import com.luciad.view.opengl.action.TLcdGLFixedDirectionViewFitActionListener;
import com.luciad.view.opengl.action.TLcdGLViewAndClipFitAction;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLCapabilities;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.controller.TLcdGLDragCameraController;
import com.luciad.view.opengl.painter.TLcdGLLonLatGridPainter;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;
import com.luciad.view.opengl.style.TLcdGL2DTextureStyle;
import com.luciad.view.opengl.style.TLcdGLCompositeStyle;
import com.luciad.view.opengl.style.TLcdGLPolygonOffsetStyle;
import com.luciad.view.opengl.style.TLcdGLSingleTextureFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * This class is the central datamodel within the Globe4J module of Lucy Swing.
 */
public class AddOnModel {

  // A logger for this class
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AddOnModel.class.getName());

  // helper class to handle the property change listeners
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  // Color palettes related constants
  public static final String BACKGROUND_KEY = "Background"; //NON-NLS
  public static Color DEFAULT_BACKGROUND_COLOR = new Color( 143, 177, 216 );

  public static final String GRID_LINES_KEY = "Grid lines"; //NON-NLS
  public static Color GRID_LINES_COLOR = Color.blue;

  public static final String GRID_FILL_KEY = "Grid fill"; //NON-NLS
  public static Color GRID_FILL_COLOR = new Color( 125, 140, 165 );

  public static final String GRID_ZERO_LINES_KEY = "Grid zero lines"; //NON-NLS
  public static Color GRID_ZERO_LINES_COLOR = Color.red;

  private static final String SHP_FILL_KEY = "SHP Fill"; //NON-NLS
  private static final String SHP_SELECTED_KEY = "SHP selected"; //todo:translate
  private static final String SHP_LINE_KEY = "SHP Line"; //NON-NLS
  private static final String SHP_ALT_LINE_KEY = "SHP Alt Line"; //NON-NLS
  private static final Color SHP_FILL_COLOR = new Color( 244, 226, 185 );
  private static final Color SHP_SELECTED_COLOR = new Color( 0, 255, 255 );
  private static final Color SHP_LINE_COLOR = Color.white;
  private static final Color SHP_ALT_LINE_COLOR = Color.black;

  public static final String LAYER_UPDATE_STYLE_KEY = "layerUpdateStyle"; //todo:translate
  public static final String NEW_VALUE = "new"; //NON-NLS
  public static final String OLD_VALUE = "old"; //NON-NLS
  public static final String DETAIL_TERRAIN_QUALITY_KEY = "detailTerrainQuality"; //NON-NLS
  public static final String GLOBAL_TERRAIN_QUALITY_KEY = "globalTerrainQuality"; //NON-NLS

  private boolean oldLayerUpdateStyle = false;

  private ColorModelRegistry paletteRegistry = new ColorModelRegistry();
  private ColorModel2 defaultColors = new ColorModel2( "Default Colors" ); //NON-NLS
  private LucyGLLayerFactory layerFactory;
  private TLcySkybox skybox = new TLcySkybox();
  private AtmosphereBackground terrainModel = null;
  private ALcyProperties properties;
  private ILcyLucyEnv fLucyEnv;
  private ILcdGLView g4jView;
  private TLinEditablePlaneSet intersectionPlane = new TLinEditablePlaneSet();
  private ILcdModel intersectionModel;
  private float globalIconScale = 386934.62f;

  private float globalTransparencyAlpha = 0.5f;
  private TLcdGLDirectionalLight directionalLight;
  private int elevationMapResolutionExponent = 9;
  private int textureResolutionExponent = 9;
  private LayerManager layerManager;
  private LayerManagementAction layerManagementAction;
  private UpdateLayersAction updateLayersAction;

  public static final String G4J_VIEW_PROPERTY = "G4JView"; //NON-NLS

  private boolean propertiesApplied = false;
  private float terrainScale = 386934.62f;
  private final FixedRasterSettings fixedRasterSettings = new FixedRasterSettings();

  public static final String TERRAIN_WIZARD_ID = "terrainwizard"; //NON-NLS

  private TLcdGLLayer intersectionLayer;
  private boolean interactiveMode = true;
  private boolean active = false;

  private ColorModelListener backgroundListener;
  private TerrainChangeForwarder terrainListener;

  private ILcdGLLODChooser geometryLODChooser = new TLcdGLGeometryLODChooser();
  private ILcdGLLODChooser textureLODChooser = new TLcdGLTextureLODChooser();

  /**
   * Name of the property describing the terrain paintable LOD slider.
   */
  public static final String TERRAIN_LOD_PROPERTY = "terrainLOD"; //NON-NLS

  private boolean geocentric = false;

  /**
   * Property name indicating if the G4J view should display geocentric terrain data.
   */
  public static final String GEOCENTRIC_KEY = "geocentric"; //NON-NLS

  // the background elevation provider
  private ILcdElevationProvider backupElevationProvider;
  // the shared terrain controller
  private AddOnController terrainController;

  public AddOnModel() {
    // The palette registry.
    defaultColors.addColor( SHP_FILL_KEY, SHP_FILL_COLOR );
    defaultColors.addColor( SHP_LINE_KEY, SHP_LINE_COLOR );
    defaultColors.addColor( SHP_ALT_LINE_KEY, SHP_ALT_LINE_COLOR );
    defaultColors.addColor( SHP_SELECTED_KEY, SHP_SELECTED_COLOR );
    // now add the color model to the registry
    paletteRegistry.addColorModel( defaultColors );

    // add the other colors that are independent of palettes or skins
    defaultColors.addColor( GRID_LINES_KEY, GRID_LINES_COLOR );
    defaultColors.addColor( GRID_ZERO_LINES_KEY, GRID_ZERO_LINES_COLOR );
    defaultColors.addColor( GRID_FILL_KEY, GRID_FILL_COLOR );

    skybox.addPropertyChangeListener( new SkyboxTextureListener() );
    terrainListener = new TerrainChangeForwarder();
  }

  /**
   * Sets the LucyEnv for this G4J module.
   *
   * @param aLucyEnv the LucyEnv
   */
  public void setLucyEnv( ILcyLucyEnv aLucyEnv ) {
    // In case we are switching environments we should make sure that no more status listeners remain.
    if ( fLucyEnv != null ) {
      // Unregisters the previous environment as a skybox status listener, so after a switch only
      // the current one gets status messages.
      skybox.removeStatusListener( fLucyEnv );
    }
    fLucyEnv = aLucyEnv;
    // A new layer factory is made for every environment, including a null one.
    layerFactory = new LucyGLLayerFactory( aLucyEnv );

    if ( isOldLayerUpdateStyle() ) {
      // UpdateLayersAction is only created in the old style, so setProperties must run before
      // setLucyEnv. Otherwise the old-style path of updateLayers and getGXYLayer finds no action.
      updateLayersAction = new UpdateLayersAction( this, fLucyEnv );
    }
    if ( fLucyEnv != null ) {
      skybox.addStatusListener( fLucyEnv );
    }
  }

  /**
   * Returns the LucyEnv of this Add-On, or <code>null</code> if none is set.
   *
   * @return the LucyEnv of this Add-On.
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Creates and adds the initial intersection layer.
   */
  private void addIntersectionLayer( ILcdGLView aG4JView ) {
    // create a screendoor transparent editable plane set.
    intersectionPlane.setMinimumZ( 0 );
    intersectionPlane.setMaximumZ( 0 );
    intersectionPlane.setDeltaZ( 1 );
    intersectionModel = new TLcdVectorModel( new TLcdGeodeticReference( new TLcdGeodeticDatum() ) );
    intersectionModel.addElement( intersectionPlane, ILcdModel.NO_EVENT );
    intersectionLayer = new TLcdGLLayer( intersectionModel );
    intersectionLayer.setLabel( TLcyLang.getString( "Intersection plane" ) ); //NON-NLS
    TLcdGLPaintablePainter painter = new G4JScreenDoorPainter( new TLinGLPlaneSetPaintableFactory() );
    intersectionLayer.setPainter( painter );
    // Layer transparency is off; see-through is left to the screen-door painter.
    intersectionLayer.setTransparencyEnabled( false );
    intersectionLayer.setVisible( false );
    aG4JView.addLayer( intersectionLayer );
  }

  /**
   * Sets the intersection height.
   *
   * @param aIntersectionHeight the intersection height.
   */
  public void setIntersectionHeight( double aIntersectionHeight ) {
    // Minimum and maximum Z are kept equal so the plane stays flat. getIntersectionHeight returns
    // the minimum. Requires createView, since the model only exists after it.
    intersectionPlane.setMinimumZ( aIntersectionHeight );
    intersectionPlane.setMaximumZ( aIntersectionHeight );
    intersectionModel.elementChanged( intersectionPlane, ILcdModel.FIRE_NOW );
  }

  /**
   * Gets the intersection height.
   *
   * @return the intersection height.
   */
  public double getIntersectionHeight() {
    return intersectionPlane.getMinimumZ();
  }

  /**
   * Dimensions the intersection plane according to the given world bounds
   *
   * @param aBounds the world bounds
   */
  public void setIntersectionBounds( ILcdBounds aBounds ) {
    try {
      // transform the world bounds to model space and dimension the intersection model
      TLcdXYZBounds modelBounds = new TLcdXYZBounds();
      // The transformation is given both references each call, so it always maps between the
      // plane's model reference and the current view's world reference.
      ILcdModelXYZWorldTransformation modelToWorld = intersectionLayer.getModelXYZWorldTransformation();
      modelToWorld.setModelReference( intersectionLayer.getModel().getModelReference() );
      modelToWorld.setXYZWorldReference( g4jView.getXYZWorldReference() );
      modelToWorld.worldBounds2modelSFCT( aBounds, modelBounds );
      intersectionPlane.move2D( modelBounds.getLocation() );
      intersectionPlane.setWidth( modelBounds.getWidth() );
      intersectionPlane.setHeight( modelBounds.getHeight() );
      intersectionModel.elementChanged( intersectionPlane, ILcdModel.FIRE_NOW );
    }
    catch ( TLcdOutOfBoundsException exception ) {
      sLogger.error( exception.getMessage(), exception );
    }
  }

  /**
   * Gets the intersection bounds.
   *
   * @return the intersection bounds.
   */
  public ILcdBounds getIntersectionBounds() {
    // Returns a copy, so editing the result does not move the plane.
    return intersectionPlane.cloneAs2DEditableBounds();
  }

  /**
   * Gets the intersection layer.
   *
   * @return the intersection layer.
   */
  public ILcdGLLayer getIntersectionLayer() {
    return intersectionLayer;
  }

  /**
   * Gets the global icon scaling value.
   *
   * @return the global icon scaling value.
   */
  public float getGlobalIconScale() {
    return globalIconScale;
  }

  /**
   * Sets the global icon scaling value.
   *
   * @param aIconScale the global icon scaling value.
   */
  public void setGlobalIconScale( float aIconScale ) {
    // Boxed to Float for the event. PropertyChangeSupport sends no event when old and new values
    // are equal.
    Float old_scale = globalIconScale;
    globalIconScale = aIconScale;
    Float new_scale = globalIconScale;
    fPropertyChangeSupport.firePropertyChange( "globalIconScale", old_scale, new_scale ); //NON-NLS
  }

  /**
   * Keeps the properties used to configure this add-on without applying them yet.
   *
   * @param aSettings the settings.
   */
  public void loadProperties( ALcyProperties aSettings ) {
    properties = aSettings;
  }

  /**
   * @return whether properties have been applied to this model (by {@link #setProperties})
   */
  public boolean hasSettings() {
    return propertiesApplied;
  }

  public ALcyProperties getProperties() {
    return properties;
  }

  /**
   * Sets the properties used to configure this add-on.
   *
   * @param aSettings the settings.
   */
  public void setProperties( ALcyProperties aSettings ) {
    properties = aSettings;
    applyProperties();
  }

  private void applyProperties() {
    propertiesApplied = true;
    //Old vs. new layer update style.
    String layerUpdateStyle = properties.getString( LAYER_UPDATE_STYLE_KEY, NEW_VALUE );
    // Only the exact value "old" selects the old layer update style. Any other value, or a missing
    // one, selects the new style.
    oldLayerUpdateStyle = layerUpdateStyle.equals( OLD_VALUE );

    geocentric = properties.getBoolean( GEOCENTRIC_KEY, false );

    // The background color is rewritten on every call, so it follows the current geocentric
    // setting.
    if ( geocentric ) {
      //Black background for geocentric view.
      defaultColors.addColor( BACKGROUND_KEY, Color.black );
    }
    else {
      defaultColors.addColor( BACKGROUND_KEY, DEFAULT_BACKGROUND_COLOR );
    }
  }

  public boolean isOldLayerUpdateStyle() {
    return oldLayerUpdateStyle;
  }

  public ColorModelRegistry getPaletteRegistry() {
    return paletteRegistry;
  }

  public LucyGLLayerFactory getLayerFactory() {
    return layerFactory;
  }

  public TLcySkybox getSkybox() {
    return skybox;
  }

  public AtmosphereBackground getTerrainModel() {
    return terrainModel;
  }

  /**
   * Applies the skybox properties defines in the given set of properties
   *
   * @param aProperties the properties.
   */
  public void applySkyboxProperties( ALcyProperties aProperties ) {
    // Skybox image keys have the form skybox.<time>.<distance>.<face>, and times and distances are
    // comma-separated lists.
    String times = aProperties.getString( "skybox.times", null ); //NON-NLS
    String distances = aProperties.getString( "skybox.distances", null ); //NON-NLS
    String default_time = aProperties.getString( "skybox.times.default", null ); //NON-NLS
    String default_distance = aProperties.getString( "skybox.distances.default", null ); //NON-NLS
    // The configured default pair is checked against the lists. The distance is only checked once
    // the time matched, and any mismatch nulls that value so the fallback search below runs.
    if ( default_distance != null && default_time != null ) {
      StringTokenizer times_tokenizer = new StringTokenizer( times, "," );//NON-NLS
      boolean time_found = false;
      while ( times_tokenizer.hasMoreElements() && !time_found ) {
        String time = times_tokenizer.nextToken();
        time_found = default_time.equals( time );
      }
      if ( !time_found ) {
        sLogger.warn( "Default skybox time of day is not in the list of available times of day." ); //NON-NLS
        default_time = null;
      }
      else {
        boolean distance_found = false;
        StringTokenizer distances_tokenizer = new StringTokenizer( distances, "," ); //NON-NLS
        while ( distances_tokenizer.hasMoreElements() && !distance_found ) {
          String distance = distances_tokenizer.nextToken();
          distance_found = default_distance.equals( distance );
        }
        if ( !distance_found ) {
          sLogger.warn( "Default skybox distance is not in the list of available distances." ); //NON-NLS
          default_distance = null;
        }
      }
    }

    // The fallback takes the first time, then the first distance, for which at least one face has
    // a file. A pair with only some faces set is accepted.
    if ( default_time == null || default_distance == null ) {
      // try to find a valid combination
      sLogger.warn( "No default skybox is set for the 3D view, using the first available valid time/distance combination." );  //NON-NLS
      boolean skybox_side_found = false;
      StringTokenizer times_tokenizer = new StringTokenizer( times, "," );//NON-NLS
      String time = null;
      String distance = null;
      // The loops stop on the first hit, so time and distance still hold the matching tokens when
      // skybox_side_found is true.
      while ( times_tokenizer.hasMoreElements() && !skybox_side_found ) {
        time = times_tokenizer.nextToken();
        // restart the distances for every time of day
        StringTokenizer distances_tokenizer = new StringTokenizer( distances, "," );//NON-NLS
        while ( distances_tokenizer.hasMoreElements() && !skybox_side_found ) {
          distance = distances_tokenizer.nextToken();

          // check each side
          for ( int index = 0; index < SkyboxCustomizer.FACE_NAMES.length && !skybox_side_found; index++ ) {
            String postfix = SkyboxCustomizer.FACE_NAMES[index];
            String file_name = aProperties.getString( "skybox." + time + "." + distance + "." + postfix, null ); //NON-NLS
            skybox_side_found = ( file_name != null );
          }
        }
      }
      // If no combination has any face, the defaults keep their earlier values.
      if ( skybox_side_found ) {
        default_time = time;
        default_distance = distance;
      }
    }

    // set the skybox textures
    for ( int index = 0; index < SkyboxCustomizer.FACE_NAMES.length; index++ ) {
      String file_name = aProperties.getString( "skybox." + default_time + "." + default_distance + "." + SkyboxCustomizer.FACE_NAMES[index], null ); //NON-NLS
      // Texture updates stay off while the file names are set one face at a time. createView turns
      // them back on, which reloads all faces at once.
      skybox.setUpdateTextures( false );
      skybox.setImageFileName( file_name, index );
    }
  }

  /**
   * Returns the G4JView used in this G4J Add-On.
   *
   * @return the G4JView used in this G4J Add-On.
   */
  /**
   * @return the terrain scale stored with the 3D view in workspaces
   */
  public float getTerrainScale() {
    return terrainScale;
  }

  public void setTerrainScale( float aTerrainScale ) {
    Float old = terrainScale;
    terrainScale = aTerrainScale;
    fPropertyChangeSupport.firePropertyChange( "terrainScale", old, Float.valueOf( terrainScale ) ); //NON-NLS
  }

  /**
   * @return whether the add-on shows its compact user interface (no layer removal, no action bar), as the
   *         "compactMode" setting of its configuration says (off by default)
   */
  public boolean isCompactMode() {
    return properties != null && properties.getBoolean( "compactMode", false ); //NON-NLS
  }

  /**
   * @return the fixed raster settings of the 3D view
   */
  public FixedRasterSettings getFixedRasterSettings() {
    return fixedRasterSettings;
  }

  /**
   * @return whether the camera's reference point is kept on the ground plane: in a flat (grid) world, where the
   * ground is the plane at a fixed height; not in a geocentric world
   */
  public boolean shouldKeepReferenceAboveGround() {
    return !isGeocentric();
  }

  /**
   * @return whether the view of the add-on has been created (and not disposed since)
   */
  public boolean isInitialized() {
    return g4jView != null;
  }

  public ILcdGLView getG4JView() {
    return g4jView;
  }

  public float getGlobalTransparencyAlpha() {
    return globalTransparencyAlpha;
  }

  public void setGlobalTransparencyAlpha( float aGlobalTransparencyAlpha ) {
    float oldGlobalTransparencyAlpha = globalTransparencyAlpha;
    this.globalTransparencyAlpha = aGlobalTransparencyAlpha;
    fPropertyChangeSupport.firePropertyChange( "globalTransparencyAlpha", //NON-NLS
                                               Float.valueOf( oldGlobalTransparencyAlpha ),
                                               Float.valueOf( globalTransparencyAlpha ) );
    // Requires a created view; repaint is called on g4jView without a null check.
    g4jView.repaint();
  }

  public int getElevationMapResolutionExponent() {
    return elevationMapResolutionExponent;
  }

  public void setElevationMapResolutionExponent( int aElevationMapResolutionExponent ) {
    this.elevationMapResolutionExponent = aElevationMapResolutionExponent;
  }

  public int getTextureResolutionExponent() {
    return textureResolutionExponent;
  }

  public void setTextureResolutionExponent( int aTextureMapResolutionExponent ) {
    this.textureResolutionExponent = aTextureMapResolutionExponent;
  }

  /**
   * Adds the given property change listener to this model. The listener will be notified of all changes done to the
   * properties of this model.
   *
   * @param aListener The listener.
   */
  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aListener );
  }

  /**
   * Removes the given property change listener from this model.
   *
   * @param aListener The listener.
   */
  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aListener );
  }

  /**
   * Creates a view for the G4J module.
   */
  public void createView( ILcyApplicationPane aApplicationPane ) {
    // Creates the view only once. Later calls do nothing until dispose clears g4jView.
    // setProperties must have been called first, because the geocentric flag, the background color
    // and createGridLayer all depend on the properties.
    if ( g4jView == null ) {
      GraphicsDevice gd;
      if ( aApplicationPane != null ) {
        final GraphicsConfiguration graphicsConfiguration =
                aApplicationPane.getAppContentPane().getGraphicsConfiguration();
        // A pane that is not yet displayable has no graphics configuration. In that case a null
        // device is passed.
        gd = graphicsConfiguration == null ? null : graphicsConfiguration.getDevice();
      }
      else {
        gd = null;
      }
      try {
        ILcdGLCapabilities caps = ALcdGLBinding.getInstance().getGLDrawableFactory().createGLCapabilities();
        g4jView = new TLcdGLViewCanvas( 0, 0, caps, gd );
      }
      catch ( UnsatisfiedLinkError e1 ) {
        // Tells the user before failing. The exception stops the rest of the setup from running
        // with a null view.
        JOptionPane.showMessageDialog( null, new String[]{"The application wasn't able to find the required native libraries.\nMake sure the required libraries are in the classpath."} ); //NON-NLS
        throw new RuntimeException( "Could not load OpenGL binding native libraries", e1 );
      }

      TLcdGLViewCanvas view = ( TLcdGLViewCanvas ) g4jView;
      TLcdGeodeticDatum datum = new TLcdGeodeticDatum();
      // Geocentric and grid world references both use unit of measure 1.0 on the same default
      // datum. The setting is fixed at creation, so changing GEOCENTRIC_KEY later needs dispose
      // and a new view.
      if ( geocentric ) {
        TLcdGeocentricReference ref = new TLcdGeocentricReference( datum );
        ref.setUnitOfMeasure( 1.0 );
        view.setXYZWorldReference( ref );
      }
      else {
        TLcdGridReference ref = new TLcdGridReference();
        ref.setGeodeticDatum( datum );
        ref.setProjection( new TLcdEquidistantCylindrical() );
        ref.setUnitOfMeasure( 1.0 );
        view.setXYZWorldReference( ref );
      }
      view.setLayerFactory( layerFactory );
      view.setController( new TLcdGLDragCameraController() );

      // set the background
      view.setBackground( defaultColors.getColor( BACKGROUND_KEY ) );

      // set up a light
      TLcdGLLightManager pool = view.getLightManager();
      directionalLight = pool.createStationaryDirectionalLight();
      directionalLight.setAmbientColor( new Color( 0.2f, 0.2f, 0.2f, 1f ) );
      directionalLight.setDirection( new float[]{0.0f, -1.0f, -1.0f} );
      directionalLight.setEnabled( true );
      view.setLightingEnabled( true );

      // add a fog
      TLcdGLFog fog = new TLcdGLFog();

      // The fog color starts as the background color, so far terrain fades into the background.
      // The listener below keeps the two equal.
      fog.setFogColor( defaultColors.getColor( BACKGROUND_KEY ) );
      // In LINEAR mode OpenGL ignores density. Fog grows from none at 1,000,000 to full at
      // 5,000,000 world units.
      fog.setFogDensity( 0.35f );
      fog.setFogHint( TLcdGLFogHint.DONT_CARE );
      fog.setFogMode( TLcdGLFogMode.LINEAR );
      fog.setFogEnd( 5000000.0f );
      fog.setFogStart( 1000000.0f );
      view.setFog( fog );


      // keep the view background and the fog color in sync with the background color
      backgroundListener = new ColorModelListener() {
        @Override
        public void colorChanged( ColorEvent aEvent ) {
          AddOnModel.this.g4jView.setBackground( aEvent.getColor() );
          fog.setFogColor( aEvent.getColor() );
        }
      };

      defaultColors.addListener( BACKGROUND_KEY, backgroundListener );

      //Add grid layer. The grid layer is added regardless of geocentric is true or not, or terrain is present or not.
      ILcdGLLayer gridLayer = createGridLayer();
      view.addLayer( gridLayer );

      //add intersection layer
      addIntersectionLayer( view );

      // The terrain model is created here, so getTerrainModel returns null before createView.
      terrainModel = new AtmosphereBackground();

      // Update all the skybox textures.
      skybox.setUpdateTextures( true );

      // The start position of the 3D view, set once before the first rendering. Only done in interactive mode.
      if ( isInteractiveMode() ) {
        // A one-shot listener that places the camera just before the first frame. It removes
        // itself first so it never runs again.
        view.addViewListener( new ALcdGLViewAdapter() {
          @Override
          public void preRender( TLcdGLViewEvent event ) {
            ILcdGLView aView = event.getView();
            aView.removeViewListener( this );

            // Geocentric start: looking almost straight down (pitch -89) at longitude 0, latitude
            // 0 from 12,000,000 units. Changes are collected and applied in one go.
            if ( aView.getXYZWorldReference() instanceof ILcdGeocentricReference ) {
              TLcdGLGeocentricFixedReferenceCameraAdapter adapter =
                      new TLcdGLGeocentricFixedReferenceCameraAdapter( ( ILcdGeocentricReference ) aView.getXYZWorldReference() );
              adapter.setCamera( aView.getCamera() );
              adapter.setCollectChanges( true );
              adapter.setLocation( new TLcdLonLatPoint( 0, 0 ) );
              adapter.setPitch( -89.0 );
              adapter.setYaw( 0.0 );
              adapter.setDistance( 12.0e6 );
              adapter.applyCollectedChanges();
            }
            else {
              // Grid start: fits the view on the grid layer from a fixed direction (0, 45), which
              // frames the whole world grid.
              TLcdGLViewAndClipFitAction action = new TLcdGLViewAndClipFitAction();
              TLcdGLFixedDirectionViewFitActionListener fixedDirectionViewFitActionListener =
                      new TLcdGLFixedDirectionViewFitActionListener();
              fixedDirectionViewFitActionListener.setDirection( 0, 45 );
              action.addViewFitActionListener( fixedDirectionViewFitActionListener );
              action.setLayer( gridLayer );
              action.setView( g4jView );
              action.fit();

            }
          }
        } );
      }

      // The same view is announced under two property names, for listeners of either name.
      fPropertyChangeSupport.firePropertyChange( G4J_VIEW_PROPERTY, null, g4jView );
      fPropertyChangeSupport.firePropertyChange( "GLView", null, g4jView ); //NON-NLS

      //Use the new layer management style
      if ( !isOldLayerUpdateStyle() ) {
        // Unregisters the forwarder from a previous manager, so terrain events are not forwarded
        // twice.
        if ( layerManager != null ) {
          layerManager.removePropertyChangeListener( terrainListener );
        }
        layerManager = new LayerManager( this );
        layerManager.addPropertyChangeListener( terrainListener );
        // Registers the manager's secondary layer factory as a Lucy service, so a Lucy environment
        // must be set before createView in the new update style.
        addGLLayerFactory( layerManager.getSecondaryLayerFactory() );
      }
    }
  }

  /**
   * Adds the given GLLayerFactory as a service. See com.luciad.view.opengl.ILcdGLLayerFactory
   *
   * @param aGLLayerFactory the factory to add
   */
  public void addGLLayerFactory( ILcdGLLayerFactory aGLLayerFactory ) {
    fLucyEnv.addService( aGLLayerFactory );
  }

  /**
   * Removes the given GLLayerFactory as a service. See com.luciad.view.opengl.ILcdGLLayerFactory
   *
   * @param aGLLayerFactory the factory to remove
   */
  public void removeGLLayerFactory( ILcdGLLayerFactory aGLLayerFactory ) {
    fLucyEnv.removeService( aGLLayerFactory );
  }

  public LayerManager getLayerManager() {
    return layerManager;
  }

  public void dispose() {
    // Unregisters the terrain layer factory and the forwarder before the manager is disposed and
    // dropped. layerManagementAction is cleared with it because it was built for this model.
    if ( layerManager != null ) {
      if ( layerManager.getTerrainLayerFactory() != null ) {
        removeGLLayerFactory( layerManager.getTerrainLayerFactory() );
      }
      removeGLLayerFactory( layerManager.getSecondaryLayerFactory() );
      layerManager.removePropertyChangeListener( terrainListener );
      layerManager.dispose();
      layerManager = null;
      layerManagementAction = null;
    }

    defaultColors.removeListener( BACKGROUND_KEY, backgroundListener );
    backgroundListener = null;

    if ( g4jView != null ) {
      // The field is cleared before the layers are removed and the events fire, so listeners
      // reacting to the change already see no view in the model.
      ILcdGLView oldView = g4jView;
      g4jView = null;
      oldView.removeAllLayers();
      oldView.setController( null );
      fPropertyChangeSupport.firePropertyChange( G4J_VIEW_PROPERTY, oldView, null );
      fPropertyChangeSupport.firePropertyChange( "GLView", oldView, null ); //NON-NLS
    }
    directionalLight = null;
    intersectionLayer = null;
    intersectionModel = null;
  }

  /**
   * Creates the grid layer with the given attributes.
   *
   * @return the grid layer.
   */
  private ILcdGLLayer createGridLayer() {

    // The grid has a line every 10 degrees of longitude and latitude.
    TLcdLonLatGrid grid = new TLcdLonLatGrid( 10.0, 10.0 );
    TLcdModelDescriptor descriptor = new TLcdModelDescriptor( "", "Grid", "Grid" );
    TLcdVectorModel model = new TLcdVectorModel( new TLcdGeodeticReference( new TLcdGeodeticDatum() ), descriptor );
    model.addElement( grid, ILcdModel.NO_EVENT );
    TLcdGLLayer layer = new TLcdGLLayer( model );
    TLcdGLLonLatGridPainter painter = new TLcdGLLonLatGridPainter();
    painter.setPaintFill( true );
    painter.setPaintOutline( true );
    painter.setDrawZeroSeparately( true );

    // Get the grid texture, if any
    ALcyProperties p = this.getProperties();
    // A configured texture replaces the plain fill color. With no texture, the fill follows
    // GRID_FILL_KEY in defaultColors.
    String texture = p.getString( "layers.grid.texture", null ); //NON-NLS

    // Set the fill style of the grid.
    TLcdGLCompositeStyle fillStyle = new TLcdGLCompositeStyle();
    // Make sure we don't z-fight
    fillStyle.addStyle( new TLcdGLPolygonOffsetStyle( 10.0f, 10.0f ) );
    if ( texture != null ) {
      TLcdGL2DTextureStyle textureStyle = new TLcdGL2DTextureStyle();
      TLcdGLSingleTextureFactory textureFactory = new TLcdGLSingleTextureFactory();
      textureFactory.setImage( TLcdImageIcon.getImage( texture ) );
      textureStyle.setTextureFactory( textureFactory );
      fillStyle.addStyle( textureStyle );
    }
    else {
      // Styles that read the color model by key pick up later color changes without rebuilding the
      // layer.
      fillStyle.addStyle( new ColorModelStyle( defaultColors, GRID_FILL_KEY ) );
    }
    painter.setFillStyle( fillStyle );
    // Set the outline lines
    painter.setOutlineStyle( new ColorModelStyle( defaultColors, GRID_LINES_KEY ) );
    // Set the lines for the 0-degree lines
    painter.setZeroStyle( new ColorModelStyle( defaultColors, GRID_ZERO_LINES_KEY ) );
    // we have the painter, set it
    layer.setPainter( painter );
    layer.setSelectable( false );
    return layer;
  }

  /**
   * Sets the light direction.
   *
   * @param aDirectionVector the direction vector.
   */
  public void setLightDirection( float[] aDirectionVector ) {
    // Only 3-component vectors are accepted. Light setters and getters need createView to have
    // created directionalLight.
    if ( aDirectionVector.length != 3 ) {
      throw new IllegalArgumentException( "Directionvector should have 3 values" ); //NON-NLS
    }
    directionalLight.setDirection( aDirectionVector );
  }

  /**
   * Gets the light direction.
   *
   * @return the light direction.
   */
  public float[] getLightDirection() {
    return directionalLight.getDirection();
  }

  /**
   * Sets the light color.
   *
   * @param aLightColor the light color.
   */
  public void setLightColor( Color aLightColor ) {
    directionalLight.setDiffuseColor( aLightColor );
  }

  /**
   * Gets the light color.
   *
   * @return the light color.
   */
  public Color getLightColor() {
    return directionalLight.getDiffuseColor();
  }

  public ILcdGLLODChooser getGeometryLODChooser() {
    return geometryLODChooser;
  }

  public ILcdGLLODChooser getTextureLODChooser() {
    return textureLODChooser;
  }

  public int getTerrainPaintableCount() {
    // Returns 0 in the old style or before createView, because no layer manager exists then.
    if ( layerManager == null ) return 0;
    return layerManager.getElevationProviderCount();
  }

  public ILcdGLTerrainPaintable getTerrainPaintable( int aIndex ) {
    // Throws in the same states where the count is 0, so loops bounded by getTerrainPaintableCount
    // never reach this.
    if ( layerManager == null ) {
      throw new IllegalArgumentException();
    }
    return layerManager.getElevationProvider( aIndex );
  }

  public void updateLayers( ILcyMapComponent aMapComponent, ILcdBounds aWorldBounds ) {
    updateLayers( aMapComponent, aWorldBounds, null, null );
  }

  /**
   * (Re)loads layer data from the given map component.
   *
   * @param aMapComponent                  the map component to take the data from.
   * @param aWorldBounds                   the world bounds.
   * @param aInitialLayerStateMap          The initial state of the 3D layers added through this action.
   * @param aWarpInitialLayerStateMap      the initial state of the layers created for warping of the terrain.
   */
  public void updateLayers( ILcyMapComponent aMapComponent, ILcdBounds aWorldBounds, Map aInitialLayerStateMap, Map aWarpInitialLayerStateMap ) {
    // The new style only uses the map component. The bounds and the initial state maps are
    // ignored.
    if ( !isOldLayerUpdateStyle() ) {
      if ( layerManagementAction == null ) {
        layerManagementAction = new LayerManagementAction( this );
      }
      layerManagementAction.setMapComponent( aMapComponent );
      layerManagementAction.actionPerformed( null );
    }
    else {
      ILcdGLView g4JView = getG4JView();
      // In the old style the call does nothing until a view exists.
      if ( g4JView != null ) {
        updateLayersAction.setMapComponent( aMapComponent );
        updateLayersAction.setWorldBounds( aWorldBounds );
        updateLayersAction.setView( g4JView );
        updateLayersAction.setInitialLayerStateMap( aInitialLayerStateMap );
        updateLayersAction.setInitialTerrainLayerStateMap( aWarpInitialLayerStateMap );
        updateLayersAction.actionPerformed( null );
        // The initial state maps are cleared after the run, so they apply to this one update only.
        updateLayersAction.setInitialLayerStateMap( null );
        updateLayersAction.setInitialTerrainLayerStateMap( null );
      }
    }
  }

  /**
   * Launches the terrain wizard.
   */
  public void updateTerrain() {
    if ( !isOldLayerUpdateStyle() ) {
      TLcyActionBarManager actionBarManager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
      // Runs the first item of the terrain wizard action bar. Anything else there is logged as an
      // error.
      ILcyActionBar toolBar = actionBarManager.getActionBar( TERRAIN_WIZARD_ID, this );
      if ( toolBar.getActionBarItemCount() > 0 ) {
        Object item = toolBar.getActionBarItem( 0 );
        if ( item instanceof ILcdAction ) {
          ( ( ILcdAction ) item ).actionPerformed( null );
        }
        else {
          sLogger.error( "Invalid terrain wizard action set" ); //NON-NLS
        }
      }
      else {
        sLogger.error( "No terrain wizard action available" ); //NON-NLS
      }
    }
    else {
      sLogger.error( "updateG4JTerrain unexpected in old style layer update" ); //NON-NLS
    }
  }

  public ILcdGXYLayer getGXYLayer() {
    // Only valid in the old style; updateLayersAction is null otherwise.
    return updateLayersAction.getGXYLayer();
  }

  /**
   * Requires a created view; g4jView is dereferenced directly. The image is only set if postRender
   * runs during the paint. Otherwise null is returned.
   */
  public BufferedImage captureViewImage() {
    // Grab the view contents.
    ViewSnapshotGrabber ssl = new ViewSnapshotGrabber();
    // The grabber must be registered before the paint below, or the rendered frame would be
    // missed.
    g4jView.addViewListener( ssl );

    // Paint the view on the event dispatch thread and wait for it
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        Component comp = ( Component ) g4jView;
        Graphics g = comp.getGraphics();
        comp.paint( g );
      }
    };
    // Paints on the event dispatch thread and blocks until done, so the grabber has had its chance
    // to fill the image before getImage is read.
    TLcdAWTUtil.invokeAndWait( runnable );
    return ssl.getImage();
  }

  public boolean isInteractiveMode() {
    return interactiveMode;
  }

  public void setInteractiveMode( boolean aInteractiveMode ) {
    this.interactiveMode = aInteractiveMode;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive( boolean aActive ) {
    active = aActive;
  }

  /**
   * Returns <code>true</code> if the 3D view used in this application uses a geocentric reference, <code>false</code>
   * if it's a grid based 3D view.
   *
   * @return <code>true</code> if the 3D view used in this application uses a geocentric reference, <code>false</code>
   * if it's a grid based 3D view.
   */
  public boolean isGeocentric() {
    return geocentric;
  }

  /**
   * Gets the backup elevation provider.
   *
   * @return the backup elevation provider.
   */
  public ILcdElevationProvider getBackupElevationProvider() {
    return backupElevationProvider;
  }

  /**
   * Sets the backup elevation provider.
   *
   * @param aBackupTerrainElevationProvider the backup elevation provider.
   */
  public void setBackupElevationProvider( ILcdElevationProvider aBackupTerrainElevationProvider ) {
    this.backupElevationProvider = aBackupTerrainElevationProvider;
  }

  /**
   * Renames the controller's "terrain lod" events to TERRAIN_LOD_PROPERTY for this model's
   * listeners.
   */
  private PropertyChangeListener terrainLODListener = new PropertyChangeListener() {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      if ( "terrain lod".equals( evt.getPropertyName() ) ) //NON-NLS
      {
        fPropertyChangeSupport.firePropertyChange( TERRAIN_LOD_PROPERTY, evt.getOldValue(), evt.getNewValue() );
      }
    }
  };

  /**
   * The enabled state of the terrain.
   */
  private boolean terrainEnabled = false;

  /**
   * Sets the shared terrain controller.
   *
   * @param aController The terrain controller.
   */
  public void setTerrainController( AddOnController aController ) {
    // The LOD listener is moved from the old controller to the new one. Texture LOD linking is
    // pushed at once, so the new controller matches the current terrain-enabled state.
    if ( terrainController != null ) {
      terrainController.removePropertyChangeListener( terrainLODListener );
    }
    terrainController = aController;
    if ( terrainController != null ) {
      terrainController.setTextureLodLinked( isTerrainEnabled() );
      terrainController.addPropertyChangeListener( terrainLODListener );
    }
  }

  /**
   * Sets the enabled state of the terrain and passes it on to the terrain controller, if any.
   *
   * @param aEnabled The enabled state of the terrain.
   */
  public void setTerrainEnabled( boolean aEnabled ) {
    terrainEnabled = aEnabled;
    if ( terrainController != null ) {
      terrainController.setTextureLodLinked( isTerrainEnabled() );
    }
  }

  /**
   * Returns the enabled state of the terrain.
   *
   * @return The enabled state of the terrain.
   */
  public boolean isTerrainEnabled() {
    return terrainEnabled;
  }

  /**
   * Enum constants controlling the scope of the layer actions.
   */
  public enum LayerScope {ALL, SELECTION, VIEW, NONE}

  /**
   * Listener for terrain changes coming from the layer manager, forwarding them to the listeners of this model.
   */
  private class TerrainChangeForwarder implements PropertyChangeListener {

    @Override
    public void propertyChange( PropertyChangeEvent aPropertyChangeEvent ) {
      String propertyName = aPropertyChangeEvent.getPropertyName();
      // A null property name means several properties changed, so it is forwarded too. With null
      // old and new values PropertyChangeSupport always fires.
      if ( propertyName == null || propertyName.equals( "terrain" ) ) {
        fPropertyChangeSupport.firePropertyChange( "terrain", null, null ); //NON-NLS
      }
    }
  }

  /**
   * Simple class to grab a snapshot of the G4J view rendering.
   */
  private static class ViewSnapshotGrabber extends ALcdGLViewAdapter {
    private BufferedImage image;

    public BufferedImage getImage() {
      return image;
    }

    @Override
    public void postRender( TLcdGLViewEvent aViewEvent ) {
      // Reads the back buffer right after rendering, before it is shown, so the pixels are those
      // of the frame just drawn.
      super.postRender( aViewEvent );
      ILcdGLView view = aViewEvent.getView();
      ILcdGLDrawable gld = view.getGLDrawable();
      ILcdGL gl = gld.getGL();
      int width = view.getWidth();
      int height = view.getHeight();
      // finish the drawing
      gl.glFlush();
      // Read from the back buffer
      gl.glReadBuffer( ILcdGL.GL_BACK );
      // Prepare for reading pixels
      int[] prevAlignment = new int[1];
      gl.glGetIntegerv( ILcdGL.GL_PACK_ALIGNMENT, prevAlignment );
      // Packing alignment 1 keeps each row at exactly width * 3 bytes. With the default of 4, a
      // 5-pixel row of 15 bytes would be padded to 16, and the copy into line_buffer and the image
      // would drift. The previous value is restored after the read.
      gl.glPixelStorei( ILcdGL.GL_PACK_ALIGNMENT, 1 );
      // The image stores each pixel as blue, green, red, while the rows are read as red, green,
      // blue. The swap loop further down fixes the order.
      image = new BufferedImage( width, height, BufferedImage.TYPE_3BYTE_BGR );
      DataBufferByte dbByte = ( DataBufferByte ) image.getRaster().getDataBuffer();
      byte[] image_buffer = dbByte.getData();
      byte[] line_buffer = new byte[width * 3];
      // OpenGL row 0 is the bottom of the window, so reading row height - line - 1 into image row
      // line flips the picture upright. For example, with height 600, image row 0 comes from GL
      // row 599.
      for ( int line = 0; line < height; line++ ) {
        // Read the next line, bottom-up, so the image is flipped vertically
        gl.glReadPixels( 0, height - line - 1, width, 1, ILcdGL.GL_RGB, ILcdGL.GL_UNSIGNED_BYTE, line_buffer );
        // Copy to the image bytes
        System.arraycopy( line_buffer, 0, image_buffer, line * width * 3, width * 3 );
      }
      // Convert to BGR
      for ( int pixel = 0; pixel < width * height; pixel++ ) {
        // Swaps bytes 0 and 2 of every 3-byte pixel in place, turning red-green-blue into
        // blue-green-red. Green stays in the middle.
        int index = pixel * 3;
        byte swap = image_buffer[index + 2];
        image_buffer[index + 2] = image_buffer[index];
        image_buffer[index] = swap;
      }
      // Finish the pixel reading
      gl.glPixelStorei( ILcdGL.GL_PACK_ALIGNMENT, prevAlignment[0] );

      // remove myself from the view
      view.removeViewListener( this );
    }
  }

  /**
   * Property change listener for textures changes on the skybox
   */
  private class SkyboxTextureListener implements PropertyChangeListener {

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      if ( evt.getPropertyName().equals( "textures" ) ) { //NON-NLS
        if ( g4jView != null ) {
          // Skybox texture changes invalidate the view only while it exists.
          g4jView.invalidate( true, evt.getSource(), "skybox" ); //NON-NLS
        }
      }
    }
  }

  /**
   * Action class to update the 3D layers.
   */
  private static class UpdateLayersAction extends AbstractAction {

    private Update3DLayersAction layerUpdater;
    private ILcyMapComponent mapComponent;
    private ILcdBounds fWorldBounds;
    private ILcdGLView view;
    private Map initialLayerStateMap = null;
    private Map initialTerrainLayerStateMap = null;

    public UpdateLayersAction( AddOnModel aAddOnModel, ILcdStatusListener aStatusListener ) {
      layerUpdater = new Update3DLayersAction( aAddOnModel, aStatusListener );
      layerUpdater.setGLView( aAddOnModel.getG4JView() );

      putValue( NAME, TLcyLang.getString( "Update layers" ) ); //NON-NLS

      aAddOnModel.addPropertyChangeListener( new PropertyChangeListener() {
        @Override
        public void propertyChange( PropertyChangeEvent evt ) {
        }
      } );
    }

    public ILcyMapComponent getMapComponent() {
      return mapComponent;
    }

    public void setMapComponent( ILcyMapComponent aMapComponent ) {
      this.mapComponent = aMapComponent;
    }

    public ILcdBounds getWorldBounds() {
      return fWorldBounds;
    }

    public void setWorldBounds( ILcdBounds aWorldBounds ) {
      this.fWorldBounds = aWorldBounds;
    }

    public ILcdGLView getView() {
      return view;
    }

    public void setView( ILcdGLView aTargetG4JView ) {
      this.view = aTargetG4JView;
    }

    public ILcdGXYLayer getGXYLayer() {
      return layerUpdater.getTerrainLayer();
    }

    public Map getInitialLayerStateMap() {
      return initialLayerStateMap;
    }

    public void setInitialLayerStateMap( Map aInitialLayerStateMap ) {
      this.initialLayerStateMap = aInitialLayerStateMap;
    }

    public Map getInitialTerrainLayerStateMap() {
      return initialTerrainLayerStateMap;
    }

    public void setInitialTerrainLayerStateMap( Map aInitialTerrainLayerStateMap ) {
      this.initialTerrainLayerStateMap = aInitialTerrainLayerStateMap;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
      // Works on a local copy of the map component and does nothing when none is set. All settings
      // are pushed to the updater before each run.
      ILcyMapComponent mapComponent = this.mapComponent;
      if ( mapComponent != null ) {
        layerUpdater.setMapComponent( mapComponent );
        layerUpdater.setGLView( view );
        layerUpdater.setWorldBounds( fWorldBounds );
        layerUpdater.setInitialLayerStateMap( initialLayerStateMap );
        layerUpdater.setInitialTerrainLayerStateMap( initialTerrainLayerStateMap );
        layerUpdater.actionPerformed( e );
      }
    }
  }
}
