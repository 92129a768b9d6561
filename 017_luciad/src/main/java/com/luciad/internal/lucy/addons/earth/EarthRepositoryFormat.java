package com.luciad.internal.lucy.addons.earth;

import com.luciad.earth.tileset.terrain.TLcdEarthHeightProviderFactory;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.internal.lucy.addons.earth.layer.HeightProviderPainterFactory;
import com.luciad.internal.lucy.addons.earth.layer.TLcyEarthGXYTileSetLayerFactory;
import com.luciad.internal.lucy.addons.earth.model.RepositoryIOUtil;
import com.luciad.internal.lucy.addons.earth.model.RepositoryIOUtilImpl;
import com.luciad.internal.lucy.addons.earth.model.TLcyRepositoryModelDecoder;
import com.luciad.internal.lucy.addons.earth.model.TerrainModelFactory;
import com.luciad.internal.lucy.addons.earth.model.TileSetModel;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.workspace.LayerWorkspaceCodec;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * File format for earth repository models, with an optional second decoder that reads multilevel
 * rasters as elevation data.
 */
public class EarthRepositoryFormat extends ALcyFileFormatWithStyle {

  private static final String repositoryFormatPrefix = "repositoryFormat.";
  private RepositoryIOUtil modelDescriptorProvider;
  private TLcyRepositoryModelDecoder defaultModelDecoder;
  private TLcyRepositoryModelDecoder elevationModelDecoder;
  private TLcyEarthGXYTileSetLayerFactory styledLayerFactory2;

  private boolean elevationDecoderEnabled = false;

  public EarthRepositoryFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix + repositoryFormatPrefix, aShortPrefix + repositoryFormatPrefix, aProperties);

    // The descriptor provider is built from the file type descriptors, so it depends on
    // createModelDecoderFileTypeDescriptors running here in the constructor.
    modelDescriptorProvider = new RepositoryIOUtilImpl(createModelDecoderFileTypeDescriptors());
    defaultModelDecoder = new TLcyRepositoryModelDecoder(modelDescriptorProvider, new TerrainModelFactory());
    // A separate terrain factory is used so that only the elevation decoder treats multilevel
    // rasters as elevation data; the default decoder keeps the default factory.
    TerrainModelFactory elevationTerrainModelFactory = new TerrainModelFactory();
    elevationTerrainModelFactory.setMultilevelRasterAsElevationData(true);
    elevationModelDecoder = new TLcyRepositoryModelDecoder(modelDescriptorProvider, elevationTerrainModelFactory);

    styledLayerFactory2 = new TLcyEarthGXYTileSetLayerFactory(aLucyEnv, getShortPrefix());
    styledLayerFactory2.setAsynchronousWrapper(false);

    // Default is disabled
    elevationDecoderEnabled = aProperties.getBoolean(aShortPrefix + "enable_terrain_and_elevation_decoder", false);
  }

  public RepositoryIOUtil getModelDescriptorProvider() {
    return modelDescriptorProvider;
  }

  public boolean isModelOfFormat(ILcdModel aModel) {
    return isElevationModelOfFormat(aModel);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        return 1;
      }

    };
  }

  /**
   * The number of decoders must match the number of file type descriptors and descriptor groups,
   * which are padded or trimmed on the same flag.
   */
  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    if (elevationDecoderEnabled) {
      return new ILcdModelDecoder[]{defaultModelDecoder, elevationModelDecoder};
    } else {
      return new ILcdModelDecoder[]{defaultModelDecoder};
    }
  }

  /**
   * Forces one descriptor per decoder: two when the elevation decoder is enabled, one otherwise.
   * With two, the first descriptor is reused for both decoders. An empty array from the superclass
   * would throw here.
   */
  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    ALcyFileTypeDescriptor[] descriptors = super.createModelDecoderFileTypeDescriptors();
    // elevationDecoderEnabled is still false if this runs from the superclass constructor, because
    // the field is only set afterwards in this constructor.
    if (elevationDecoderEnabled) {
      if (descriptors.length != 2) {
        descriptors = new ALcyFileTypeDescriptor[]{descriptors[0], descriptors[0]};
      }
    } else {
      if (descriptors.length != 1) {
        descriptors = new ALcyFileTypeDescriptor[]{descriptors[0]};
      }
    }
    return descriptors;
  }

  /**
   * Kept parallel to the descriptors above: the group count must equal the decoder count, and the
   * first group is duplicated or kept alone.
   */
  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    String[][] descriptorsGroups = super.createModelDecoderFileTypeDescriptorGroups();
    if (elevationDecoderEnabled) {
      if (descriptorsGroups.length != 2) {
        descriptorsGroups = new String[][]{descriptorsGroups[0], descriptorsGroups[0]};
      }
    } else {
      if (descriptorsGroups.length != 1) {
        descriptorsGroups = new String[][]{descriptorsGroups[0]};
      }
    }
    return descriptorsGroups;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        return 1;
      }
    };
  }

  @Override
  protected ILcdModelHeightProviderFactory createModelHeightProviderFactory() {
    return new TLcdEarthHeightProviderFactory();
  }

  @Override
  protected ILcdLayerHeightProviderFactory createLayerHeightProviderFactory() {
    return new HeightProviderPainterFactory();
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return styledLayerFactory2;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  /**
   * The codec gets both decoders even when the elevation decoder is disabled, so workspaces that
   * hold elevation models can still be restored.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
            new ElevationSwitchingModelCodec(getLongPrefix() + "modelCodec",
                                             createModelOfFormatFilter(),
                                             getShortPrefix(),
                                             elevationModelDecoder,
                                             defaultModelDecoder)
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    LayerWorkspaceCodec codec = new StyledLayerWorkspaceCodec(
            "com.luciad.lucy.addons.earth.TLcyEarthAddOn.repositoryFormat.GXYLayerCodec.",
            "TLcyEarthAddOn.repositoryFormat.GXYLayerCodec.",
            createGXYLayerOfFormatFilter());
    return new ALcyWorkspaceObjectCodec[]{codec};
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }

  /**
   * A model belongs to this format only if it is an updatable TileSetModel whose descriptor is one
   * of the two terrain descriptor types.
   */
  public static boolean isElevationModelOfFormat(ILcdModel aModel) {
    if (!(aModel instanceof TileSetModel)) {
      return false;
    }

    TileSetModel model = (TileSetModel) aModel;
    if (!(model.getModelDescriptor() instanceof TerrainModelFactory.TerrainRasterModelDescriptor) &&
        !(model.getModelDescriptor() instanceof TerrainModelFactory.TerrainModelDescriptor)) {
      return false;
    }
    if (!model.isUpdatable()) {
      return false;
    }
    return true;
  }

  /**
   * Writes a flag ahead of the model data, and on load that flag chooses between the elevation
   * decoder and the terrain decoder.
   */
  private static class ElevationSwitchingModelCodec extends ALcyWorkspaceObjectCodec {
    private String codecUid;
    private String codecPrefix;
    private ModelCodec modelCodec;
    private ModelCodec elevationCodec;
    private static final String elevationKey = "iselevation";

    public ElevationSwitchingModelCodec(String aUID, ILcdFilter aModelFilter, String aPrefix,
                                        ILcdModelDecoder aElevationModelDecoder, ILcdModelDecoder aModelDecoder) {
      this.codecUid = aUID;
      this.codecPrefix = aPrefix;
      elevationCodec = new ModelCodec(aUID, aModelFilter, aElevationModelDecoder, aPrefix);
      modelCodec = new ModelCodec(aUID, aModelFilter, aModelDecoder, aPrefix);
    }

    public String getUID() {
      return codecUid;
    }

    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      return modelCodec.canEncodeObject(aWSCodec, aObject, aParent) || elevationCodec.canEncodeObject(aWSCodec, aObject, aParent);
    }

    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
      // Check if the model is a terrain or an elevation model
      ILcdModel model = (ILcdModel) aObject;
      ILcdModelDescriptor descriptor = model.getModelDescriptor();
      boolean isElevation = descriptor instanceof TLcdMultilevelRasterModelDescriptor && ((TLcdMultilevelRasterModelDescriptor) descriptor).isElevation();
      // Write the properties
      TLcyStringProperties properties = new TLcyStringProperties();
      // The flag must be written before the model data, because createObject reads the properties
      // first to pick the codec.
      properties.put(codecPrefix + elevationKey, Boolean.toString(isElevation));
      new TLcyStringPropertiesCodec().encode(properties, aOut);
      if (isElevation) {
        // Write the elevation to the stream
        elevationCodec.encodeObject(aWSCodec, aObject, aParent, aOut);
      } else {
        // Write the terrain to the stream
        modelCodec.encodeObject(aWSCodec, aObject, aParent, aOut);
      }
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
      // Properties.load reads the stream to its end, so both the flag and the model settings have
      // to be in this one properties block.
      Properties properties = new Properties();
      properties.load(aIn);
      // A missing flag makes getProperty return null, and the equalsIgnoreCase call then throws,
      // so every stream needs the key written by encodeObject.
      boolean isElevation = properties.getProperty(codecPrefix + elevationKey).equalsIgnoreCase("true");
      if (isElevation) {
        return elevationCodec.loadModel(aWSCodec, aParent, properties);
      } else {
        return modelCodec.loadModel(aWSCodec, aParent, properties);
      }
    }

    /**
     * The codec is chosen from the existing model's descriptor, not from the stored flag.
     */
    public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException {
      // Check if the model is a terrain or an elevation model
      ILcdModel model = (ILcdModel) aObject;
      ILcdModelDescriptor descriptor = model.getModelDescriptor();
      boolean isElevation = descriptor instanceof TLcdMultilevelRasterModelDescriptor && ((TLcdMultilevelRasterModelDescriptor) descriptor).isElevation();

      if (isElevation) {
        // read the elevation from the stream
        elevationCodec.decodeObject(aWSCodec, aObject, aParent, aIn);
      } else {
        // read the terrain from the stream
        modelCodec.decodeObject(aWSCodec, aObject, aParent, aIn);
      }
    }
  }

}
