package com.luciad.earth.model;

import com.luciad.earth.metadata.format.AssetCodec;
import com.luciad.earth.metadata.format.TLcdEarthAssetModelCodec;
import com.luciad.earth.repository.TileRepository;
import com.luciad.earth.repository.format.ElevationTileDataCodec;
import com.luciad.earth.repository.format.GzipTileDataCodec;
import com.luciad.earth.repository.format.ImageTileDataCodec;
import com.luciad.earth.repository.format.SeparateAlphaImageCodec;
import com.luciad.earth.repository.format.TerrainVertexArrayCodec;
import com.luciad.earth.repository.format.TileDataCodec;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.internal.decoding.DecodedModelBuilder;
import com.luciad.internal.io.PathSupport;
import com.luciad.internal.model.ModelDecodingSupport;
import com.luciad.io.PathConverter;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.BasicModelDescriptor;
import com.luciad.model.DecodedModelReference;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelMetadataFunction;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.service.LcdService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

/**
 * A decoder for decoding Earth repositories.
 * The repository is loaded as a {@link Model} with a single {@link TileRepository}.
 * <p>
 * A model decoded by this class could contain an (optional) asset {@link Model}.
 * This asset model can be obtained via the method {@link EarthModelProvider#createModel}
 * from the {@link EarthRepositoryDescriptor} in the model descriptor of the decoded model,
 * obtained using {@link Model#getModelDescriptor()}.
 */
@LcdService(
    service = ILcdModelDecoder.class,
    priority = 20000
)
public class TLcdEarthRepositoryModelDecoder implements ILcdModelDecoder {
  /**
   * Shared by all instances; used for the warnings about unreadable metadata and missing coverage
   * codecs during decode.
   */
  private static final Logger logger = LoggerFactory.getLogger(TLcdEarthRepositoryModelDecoder.class);

  /**
   * Keyed by the codec's descriptor, so one format maps to at most one codec, and a later
   * registration for an equal descriptor replaces the earlier one.
   */
  private final HashMap<TileDescriptor, TileDataCodec> codecsByFormat;
  private final TLcdEarthAssetModelCodec assetModelCodec = new TLcdEarthAssetModelCodec();

  private ILcdModelReferenceDecoder modelReferenceDecoder;
  private boolean decodeTilesEnabled = true;

  /**
   * Creates a new decoder with the default image, gzip-compressed terrain and elevation
   * tile data codecs registered.
   */
  public TLcdEarthRepositoryModelDecoder() {
    codecsByFormat = new HashMap<TileDescriptor, TileDataCodec>();
    setModelReferenceDecoder(new TLcdModelReferenceDecoder());

    // The default codecs are registered in the constructor. Because they go through registerCodec,
    // a caller can later replace or unregister each of them like any user codec.
    registerCodec(new ImageTileDataCodec());
    registerCodec(new SeparateAlphaImageCodec());

    registerCodec(new ImageTileDataCodec("png"));
    registerCodec(new SeparateAlphaImageCodec("png"));

    registerCodec(new GzipTileDataCodec(new TerrainVertexArrayCodec()));

    registerCodec(new ElevationTileDataCodec());
  }

  /**
   * Specifies whether or not tile data should be decoded while reading the repository.
   *
   * @param aDecodeTilesEnabled true if tiles should be decoded, or false for encoded tiles.
   */
  public void setDecodeTilesEnabled(boolean aDecodeTilesEnabled) {
    decodeTilesEnabled = aDecodeTilesEnabled;
  }

  /**
   * Indicates whether or not tile data should be decoded while reading the repository.
   *
   * @return true if tiles are decoded, false if they are left in encoded format.
   */
  public boolean getDecodeTilesEnabled() {
    return decodeTilesEnabled;
  }

  /**
   * Registers the given codec to be used for decoding, keyed by its descriptor.
   *
   * @param aCodec The codec to register
   * @throws IllegalArgumentException if the codec has no descriptor.
   */
  public void registerCodec(TileDataCodec aCodec) {
    // The descriptor is the map key, so a codec without one could never be matched to a coverage's
    // native format.
    if (aCodec.getDescriptor() == null) {
      throw new IllegalArgumentException("Invalid codec");
    }
    codecsByFormat.put(aCodec.getDescriptor(), aCodec);
  }

  /**
   * Unregisters the given codec.
   *
   * @param aCodec The codec to unregister
   * @return true if this coder was registered, false if not.
   */
  public boolean unregisterCodec(TileDataCodec aCodec) {
    TileDataCodec codec = codecsByFormat.get(aCodec.getDescriptor());
    // Removal happens only when the registered codec equals the given one. Passing another codec
    // that has the same descriptor leaves the registered codec in place and returns false.
    if (codec == null || !codec.equals(aCodec)) {
      return false;
    } else {
      return codecsByFormat.remove(aCodec.getDescriptor()) != null;
    }
  }

  /**
   * Returns all registered tile data codecs.
   *
   */
  public Collection<TileDataCodec> getCodecs() {
    // This is a read-only live view, so later register or unregister calls show through it.
    return Collections.unmodifiableCollection(codecsByFormat.values());
  }

  /**
   * Registers the given asset codec to translate the asset to an
   * {@link Model} of the appropriate type.
   *
   * @param aCodec The codec to register
   */
  public void addAssetCodec(AssetCodec aCodec) {
    assetModelCodec.addAssetCodec(aCodec);
  }

  /**
   * Unregisters the given asset codec.
   *
   * @param aCodec The codec to unregister
   * @return true if this coder was registered, false if not.
   */
  public boolean removeAssetCodec(AssetCodec aCodec) {
    return assetModelCodec.removeAssetCodec(aCodec);
  }

  /**
   * Returns all registered asset codecs.
   *
   */
  public Collection<AssetCodec> getAssetCodecs() {
    return assetModelCodec.getAssetCodecs();
  }

  ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * The reference decoder is passed to the asset codec as well, so the repository reference and
   * the asset metadata are decoded the same way.
   */
  void setModelReferenceDecoder( TLcdModelReferenceDecoder aModelReferenceDecoder ) {
    modelReferenceDecoder = aModelReferenceDecoder;
    assetModelCodec.setModelReferenceDecoder( aModelReferenceDecoder );
  }

  /***
   * Returns the display name for the models returned by this decoder.
   *
   */
  public String getDisplayName() {
    return "Earth repository";
  }

  /**
   * Returns whether the given source is decodable by this decoder, i.e. whether an Earth repository
   * configuration file can be resolved for it.
   *
   * @param aName the name of the source
   * @return {@code true} if this decoder instance can decode the source.
   */
  public boolean canDecodeSource(String aName) {
    // The parent directory is not searched here. A plain file inside a repository is therefore
    // rejected, even though decode would accept it.
    return resolveRepositoryConfig(aName, false) != null;
  }

  /**
   * Resolves the Earth repository configuration file (tilerepository.cfg) used to load a repository. This may be either:
   * <ol>
   *   <li>aName itself, if it refers to the Earth repository configuration file.
   *   <li>The config file within the directory indicated by aName, if aName is a directory.
   *   <li>The config file within the parent directory of aName, if aName is not a directory and aFindParentDir is set.
   *   <li>The config file "aName/tilerepository.cfg".
   * </ol>
   *
   * @param aName The file name used to resolve the Earth repository configuration file.
   * @param aFindParentDir whether to look in the parent directory if aName is not a directory.
   * @return The resolved Earth repository configuration file, or {@code null} if it does not exist or cannot be resolved.
   */
  private static Path resolveRepositoryConfig(String aName, boolean aFindParentDir) {
    Path canonicalPath = PathConverter.toPath(aName);
    if (canonicalPath == null) {
      return null;
    }
    // The file name is matched case-insensitively, so "TileRepository.CFG" is returned as is,
    // without any existence check.
    if (canonicalPath.getFileName() != null && canonicalPath.getFileName().toString().equalsIgnoreCase("tilerepository.cfg")) {
      return canonicalPath;
    }

    Path curDir = canonicalPath;
    // A name that is not a directory only gets a second chance through its parent when
    // aFindParentDir is set.
    if (!PathSupport.isDirectory(curDir)) {
      if (!aFindParentDir) {
        return null;
      }
      // This can be null for a bare file name, and the resolve call below does not guard against
      // that.
      curDir = curDir.getParent();
    }
    Path configPath = curDir.resolve("tilerepository.cfg");
    if (Files.exists(configPath)){
      return configPath;
    }
    // As a last resort the name is treated as a directory through java.io.File. The result is
    // returned only if that file exists.
    Path config = PathConverter.toPath(new File(aName, "tilerepository.cfg").getPath());
    return config != null && Files.exists(config) ? config : null;
  }

  /**
   * Decodes an Earth tile repository.
   *
   * @param aName the name of the source
   *
   * @return the tile repository model, never {@code null}.
   *
   * @throws IOException if repository cannot be decoded.
   */
  @Override
  public ILcdModel decode( String aName ) throws IOException {
    DecodedModelBuilder modelBuilder = new DecodedModelBuilder( this );

    Path configFile = resolveRepositoryConfig(aName, true);
    if (configFile == null) {
      // This covers every way resolution can fail, including a config path that does not exist.
      throw new IOException( "Not a file [" + aName + "]" );
    }

    // A config name matched by its file name alone has not been checked for existence yet, so it
    // is checked here.
    if (!Files.exists(configFile)) {
      throw new FileNotFoundException(configFile.toString());
    }
    // The repository directory is the parent of the config file. Both the reference file and the
    // metadata file are resolved relative to it.
    Path repositoryDir = Files.isDirectory(configFile) ? configFile : configFile.getParent();

    TileRepository repository;
    try {
      repository = createRepository(repositoryDir.toAbsolutePath().toString(), getDecodeTilesEnabled());
    } catch( IOException ex ) {
      throw new IOException( "Could not decode Earth repository [" + aName + "]", ex );
    }
        
    // get the model reference.
    DecodedModelReference fileReference = ModelDecodingSupport.decodeModelReference(repositoryDir.resolve("tilerepository.cfg").toString(), modelReferenceDecoder, null, null, logger);
    repository.setModelReference( fileReference.getModelReference());
    
    ILcdModel assetModel = null;

    // The metadata file is optional. A missing or unreadable asset model leaves assetModel null
    // instead of failing the decode.
    Path metadataFile =repositoryDir.resolve("tilerepository_metadata.xml");
    if( Files.exists(metadataFile) ) {
      try {
        assetModel = assetModelCodec.decode( metadataFile.toString() );
      } catch( IOException ex ) {
        logger.warn( "Cannot decode asset model for [" + repositoryDir +"]", ex);
      }
    }
    
    // check which codecs should be used for which coverage.
    for (int i = 0; i < repository.getTileSetCoverageCount(); i++) {
      TileSetCoverage coverage = repository.getTileSetCoverage(i);
      TileDataCodec dataCodec = findCodec(coverage);
      if (dataCodec != null) {
        repository.addCodec(coverage.getName(), dataCodec);
      } else {
        logger.warn("No tile data codec available for coverage with name [" + coverage.getName() +
                    "] and native format [" + coverage.getNativeFormat() +"]");
      }
    }

    // Add the repository to the model.
    TLcdVectorModel model = new TLcdVectorModel();
    model.setModelDescriptor( new EarthRepositoryDescriptor( aName, "Earth", BasicModelDescriptor .sourceNameToDisplayName( repositoryDir.toAbsolutePath().toString() ), assetModel ) );
    model.setModelReference( fileReference.getModelReference());
    ModelMetadataFunction metadataFunction = ModelDecodingSupport.createMetadataFunction( "application/octet-stream", null, new ModelMetadataFunction[]{ (ModelMetadataFunction) fileReference.getMetadataFunction().orElse( null ) } );
    model.setModelMetadataFunction( metadataFunction );
    // The repository is the only element of the model, so other code can fetch it as the first
    // element.
    model.addElement( repository, 2 );
    return modelBuilder.build( model );
  }

  /**
   * Creates the tile repository for the given directory. Subclasses can override this method.
   */
  protected TileRepository createRepository( String aName, boolean aDecodeTilesEnabled ) throws IOException {
    return new TileRepository( aName, aDecodeTilesEnabled );
  }
    
  /**
   * The lookup works only if the descriptor type's equals and hashCode match the coverage's native
   * format.
   */
  private TileDataCodec findCodec(TileSetCoverage aCoverage) {
    return codecsByFormat.get(aCoverage.getNativeFormat());
  }
}
