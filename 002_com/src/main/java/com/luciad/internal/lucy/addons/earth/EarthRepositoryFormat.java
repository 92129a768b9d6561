/*
 * Defines the earth tile repository file format. Two repository model decoders share one tile
 * repository manager, the second with elevation enabled, and a setting read in the constructor
 * decides whether the elevation decoder is exposed. The decoder, file type descriptor and
 * descriptor group arrays are kept the same length so each decoder lines up with one entry. The
 * class also supplies the GXY layer factory, height provider factories, style converter and the
 * model and layer workspace codecs, and the static isEarthModel test decides which models belong
 * to this format.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.earth.tileset.height.TileSetHeightProviderFactory;
import com.luciad.internal.lucy.addons.earth.layer.LayerPainterLookup;
import com.luciad.internal.lucy.addons.earth.layer.TLcyEarthGXYTileSetLayerFactory;
import com.luciad.internal.lucy.addons.earth.model.EarthRepository;
import com.luciad.internal.lucy.addons.earth.model.EarthTileSetModel;
import com.luciad.internal.lucy.addons.earth.model.ElevationRasterModel;
import com.luciad.internal.lucy.addons.earth.model.RepositoryDecoderSettings;
import com.luciad.internal.lucy.addons.earth.model.TerrainRasterModel;
import com.luciad.internal.lucy.addons.earth.model.TLcyRepositoryModelDecoder;
import com.luciad.internal.lucy.addons.earth.model.TileRepositoryManager;
import com.luciad.internal.lucy.format.lightspeed.LayerStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.StyledLayerCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.height.LayerHeightProviderFactory;
import com.luciad.util.height.ModelHeightProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * The file format for earth tile repositories.
 */
public class EarthRepositoryFormat extends ALcyFileFormatWithStyle {

  /**
   * The preference prefix.
   */
  private static final String repositoryFormatPrefix = "repositoryFormat.";


  private TLcyRepositoryModelDecoder modelDecoder;
  private TLcyRepositoryModelDecoder elevationModelDecoder;
  private EarthRepository fileTypeRegistry;
  private TLcyEarthGXYTileSetLayerFactory layerFactory12;
  /**
   * False by default; the constructor sets it from the settings as its last step, and the decoder
   * and descriptor methods read it to choose one or two entries.
   */
  private boolean terrainDecoderEnabled = false;

  /**
   * Creates a new <code>EarthRepositoryFormat</code> object.
   *
   * @param aLucyEnv     the environment
   * @param aLongPrefix  the long preference prefix for this format
   * @param aShortPrefix the short preference prefix
   * @param aSettings    the settings for this format
   */
  public EarthRepositoryFormat(ILcyLucyEnv aLucyEnv,
                               String aLongPrefix,
                               String aShortPrefix,
                               ALcyProperties aSettings) {
    // Both prefixes get "repositoryFormat." appended, so getLongPrefix and getShortPrefix return
    // the extended forms used by the layer factory and workspace codecs.
    super(aLucyEnv,
          aLongPrefix + repositoryFormatPrefix,
          aShortPrefix + repositoryFormatPrefix,
          aSettings);
    // Runs before terrainDecoderEnabled is read from the settings, so the descriptors computed
    // here see the flag still false and hold a single entry.
    fileTypeRegistry = new TileRepositoryManager(createModelDecoderFileTypeDescriptors());
    modelDecoder = new TLcyRepositoryModelDecoder(fileTypeRegistry, new RepositoryDecoderSettings());
    // A second settings object with elevation enabled turns the shared registry into the elevation
    // decoder, while the default decoder gets fresh default settings.
    RepositoryDecoderSettings earthModel = new RepositoryDecoderSettings();
    earthModel.setElevationEnabled(true);
    elevationModelDecoder = new TLcyRepositoryModelDecoder(fileTypeRegistry, earthModel);

    layerFactory12 = new TLcyEarthGXYTileSetLayerFactory(aLucyEnv,
                                                                                       getShortPrefix());
    layerFactory12.setWrapInEnvironment(false);

    // The key uses the constructor's short prefix without "repositoryFormat.": a prefix of "p."
    // reads "p.enable_terrain_and_elevation_decoder", and an absent key leaves the flag false.
    terrainDecoderEnabled = aSettings.getBoolean(aShortPrefix + "enable_terrain_and_elevation_decoder", false);
  }

  public EarthRepository getFileTypeRegistry() {
    return fileTypeRegistry;
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModelContext) {
    return isEarthModel(aModelContext);
  }

  @Override
  protected ModelContentTypeResolver createModelContentTypeProvider() {
    return new EarthModelContentTypeProvider(this);
  }

  /// Model decoders + source descriptors ////////////////////////////

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The default decoder always comes first, so index 0 of the descriptor arrays describes it;
    // the elevation decoder is added as index 1 only when the setting is on.
    if (terrainDecoderEnabled) {
      return new ILcdModelDecoder[]{modelDecoder, elevationModelDecoder};
    } else {
      return new ILcdModelDecoder[]{modelDecoder};
    }
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    SourceDescriptor[] decoderTypeDescriptors = super.createModelDecoderFileTypeDescriptors();
    // Matches the descriptor count to the decoder count. With the flag on and one entry from
    // super, entry 0 is duplicated to give [d0, d0]; with the flag off and two entries, only d0 is
    // kept. Entry 0 must exist whenever the length is adjusted.
    if (terrainDecoderEnabled && decoderTypeDescriptors.length != 2) {
      decoderTypeDescriptors = new SourceDescriptor[]{decoderTypeDescriptors[0], decoderTypeDescriptors[0]};
    }
    if (!terrainDecoderEnabled && decoderTypeDescriptors.length != 1) {
      decoderTypeDescriptors = new SourceDescriptor[]{decoderTypeDescriptors[0]};
    }
    return decoderTypeDescriptors;
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    String[][] decoderTypeDescriptors = super.createModelDecoderFileTypeDescriptorGroups();
    // Applies the same length adjustment as the descriptors, so the group arrays stay aligned with
    // the decoders.
    if (terrainDecoderEnabled && decoderTypeDescriptors.length != 2) {
      decoderTypeDescriptors = new String[][]{decoderTypeDescriptors[0], decoderTypeDescriptors[0]};
    }
    if (!terrainDecoderEnabled && decoderTypeDescriptors.length != 1) {
      decoderTypeDescriptors = new String[][]{decoderTypeDescriptors[0]};
    }
    return decoderTypeDescriptors;
  }

  /// Layer types and layer factories /////////////////////////////////

  @Override
  protected LayerItem createGXYLayerTypeProvider() {
    return new EarthGXYLayerTypeProvider(this);
  }

  @Override
  protected ModelHeightProviderFactory createModelHeightProviderFactory() {
    return new TileSetHeightProviderFactory();
  }

  @Override
  protected LayerHeightProviderFactory createLayerHeightProviderFactory() {
    return new LayerPainterLookup();
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    return layerFactory12;
  }

  /// Workspace codecs ///////////////////////////////////////////////

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // An empty array means this format registers no domain object workspace codecs.
    return new ALcyWorkspaceObjectCodec[0];
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The elevation decoder is passed before the default one to match the codec's parameter order;
    // swapping them would load elevation models with the default decoder.
    return new ALcyWorkspaceObjectCodec[]{
        new EarthModelWorkspaceCodec(getLongPrefix() + "modelCodec",
                                     createModelOfFormatFilter(),
                                     getShortPrefix(),
                                     elevationModelDecoder,
                                     modelDecoder)};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // The layer codec uses fixed ID prefixes rather than this format's prefixes, and it accepts
    // only layers passing createGXYLayerOfFormatFilter.
    ALcyWorkspaceObjectCodec gxyLayerCodec = new
        StyledLayerCodec(this,
                         "com.luciad.lucy.addons.earth.TLcyEarthAddOn.repositoryFormat.GXYLayerCodec.",
                         "TLcyEarthAddOn.repositoryFormat.GXYLayerCodec.",
                         createGXYLayerOfFormatFilter()
    );
    return new ALcyWorkspaceObjectCodec[]{gxyLayerCodec};
  }

  /**
   * Creates the layer style converter.
   *
   * @return The layer style converter.
   */
  @Override
  protected LayerStyleConverter createLayerStyleConvertor() {
    return new LayerStyleConverter(getLucyEnv());
  }

  /**
   * A model belongs to the format only if it is an EarthTileSetModel, its descriptor is a
   * TerrainRasterModel or ElevationRasterModel, and it is disposable. Failing any check returns
   * false, and null fails the first one.
   */
  public static boolean isEarthModel(ILcdModel aModelContext) {
    if (!(aModelContext instanceof EarthTileSetModel)) {
      return false;
    }
    EarthTileSetModel model =
        (EarthTileSetModel) aModelContext;
    if (!(model.getModelDescriptor() instanceof TerrainRasterModel ||
          model.getModelDescriptor() instanceof ElevationRasterModel)) {
      return false;
    }
    if (!model.isDisposable()) {
      return false;
    }
    return true;
  }
}
