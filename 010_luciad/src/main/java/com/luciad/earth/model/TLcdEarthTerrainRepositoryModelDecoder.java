package com.luciad.earth.model;

import com.luciad.earth.metadata.format.AssetCodec;
import com.luciad.earth.repository.TileRepository;
import com.luciad.earth.repository.format.TileDataCodec;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.async.AsyncTileSet;
import com.luciad.earth.tileset.async.RepositoryTileStore;
import com.luciad.earth.tileset.terrain.TerrainTileSet;
import com.luciad.internal.decoding.DecodedModelBuilder;
import com.luciad.internal.earth.terrain.TerrainOptions;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.Collection;

/**
 * A decoder for decoding Earth terrain repositories.
 * The repository is loaded as a {@link Model} with a single terrain tile set.
 */
public class TLcdEarthTerrainRepositoryModelDecoder implements ILcdModelDecoder {
  /**
   * This logger is declared but not used in this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(TLcdEarthTerrainRepositoryModelDecoder.class);

  /**
   * Every codec, asset codec and reference setting is delegated to this inner decoder, which does
   * the actual repository decoding.
   */
  private final TLcdEarthRepositoryModelDecoder repositoryDecoder = new TLcdEarthRepositoryModelDecoder();
  private final TerrainOptions terrainOptions = new TerrainOptions();

  /**
   * Creates a new decoder for terrain repositories
   */
  public TLcdEarthTerrainRepositoryModelDecoder() {
    // The defaults are set explicitly here. Normalization and ground clamping start off, so
    // heights are used as stored.
    setModelReferenceDecoder( new TLcdModelReferenceDecoder() );
    setNormalizeTerrain( false );
    setClampToGround( false );
  }

  /**
   * Registers the given codec to be used for decoding.
   *
   * @param aCodec The codec to register
   */
  public void registerCodec( TileDataCodec aCodec ) {
    repositoryDecoder.registerCodec( aCodec );
  }

  /**
   * Unregisters the given codec.
   *
   * @param aCodec The codec to unregister
   * @return true if this coder was registered, false if not.
   */
  public boolean unregisterCodec( TileDataCodec aCodec ) {
    return repositoryDecoder.unregisterCodec( aCodec );
  }

  /**
   * Returns all registered tile data codecs.
   *
   */
  public Collection<TileDataCodec> getCodecs() {
    return repositoryDecoder.getCodecs();
  }

  /**
   * Registers the given asset codec to translate the asset to an
   * {@link Model} of the appropriate type.
   *
   * @param aCodec The codec to register.
   */
  public void addAssetCodec( AssetCodec aCodec ) {
    repositoryDecoder.addAssetCodec( aCodec );
  }

  /**
   * Unregisters the given asset codec.
   *
   * @param aCodec The codec to unregister
   * @return true if this coder was registered, false if not.
   */
  public boolean removeAssetCodec( AssetCodec aCodec ) {
    return repositoryDecoder.removeAssetCodec( aCodec );
  }

  /**
   * Returns all registered asset codecs.
   *
   */
  public Collection<AssetCodec> getAssetCodecs() {
    return repositoryDecoder.getAssetCodecs();
  }

  /**
   * Returns the {@link TLcdModelReferenceDecoder} used to decode model reference information
   * for the repository.
   *
   * @return the used reference decoder.
   */
  public TLcdModelReferenceDecoder getModelReferenceDecoder() {
    return (TLcdModelReferenceDecoder) repositoryDecoder.getModelReferenceDecoder();
  }

  /**
   * Sets the {@link TLcdModelReferenceDecoder} used to decode model reference information
   * for the repository.
   *
   * @param aModelReferenceDecoder a decoder for model reference information.
   */
  public void setModelReferenceDecoder( TLcdModelReferenceDecoder aModelReferenceDecoder ) {
    repositoryDecoder.setModelReferenceDecoder( aModelReferenceDecoder );
  }

  /**
   * Returns whether or not the height values of the decoded terrain should be normalized.
   *
   * @return true if input terrain should be normalized, false otherwise.
   */
  public boolean getNormalizeTerrain() {
    return terrainOptions.getNormalizeTerrain();
  }

  /**
   * Sets whether or not the height values of the decoded terrain should be normalized.
   *
   * @param aNormalizeTerrain true if input terrain should be normalized, false otherwise.
   */
  public void setNormalizeTerrain( boolean aNormalizeTerrain ) {
    terrainOptions.setNormalizeTerrain( aNormalizeTerrain );
  }

  /**
   * Returns whether or not the data should be clamped to the ground, ignoring any heights.
   *
   * @return true if the terrain is clamped to the ground, false otherwise.
   */
  public boolean getClampToGround() {
    return terrainOptions.getClampToGround();
  }

  /**
   * Sets whether or not the data should be clamped to the ground, ignoring any heights.
   *
   * @param aClampToGround true if the terrain should be clamped to the ground, false otherwise.
   */
  public void setClampToGround( boolean aClampToGround ) {
    terrainOptions.setClampToGround( aClampToGround );
  }

  /***
   * Returns the display name for the models returned by this decoder.
   *
   */
  public String getDisplayName() {
    return "Earth 3D terrain repository";
  }


  /**
   * Returns whether the given source is decodable by this decoder, i.e. whether an Earth repository
   * configuration file can be resolved for it.
   *
   * @param aName the name of the source
   * @return {@code true} if this decoder instance can decode the source.
   */
  public boolean canDecodeSource(String aName) {
    return repositoryDecoder.canDecodeSource(aName);
  }

  /**
   * Decodes a terrain tile repository.
   *
   * @param aName the name of the source
   *
   * @return the tile repository model
   *
   * @throws IOException if repository cannot be decoded.
   */
  @Override
  public ILcdModel decode( String aName ) throws IOException {
    DecodedModelBuilder builder = new DecodedModelBuilder( this );
    // Every failure of the plain repository decode, such as a missing config file, propagates
    // unchanged.
    ILcdModel repositoryModel = repositoryDecoder.decode( aName );

    ILcdModelReference modelReference = repositoryModel.getModelReference();
    String sourceName = repositoryModel.getModelDescriptor().getSourceName();
    String typeName = repositoryModel.getModelDescriptor().getTypeName();
    String displayName = repositoryModel.getModelDescriptor().getDisplayName();

    // This relies on the repository decoder adding exactly one element, the TileRepository.
    TileRepository repository = (TileRepository) repositoryModel.elements().nextElement();

    // The cast holds because the repository decoder always sets an EarthRepositoryDescriptor. The
    // asset model it returns may be null.
    ILcdModel metaModel = ( (EarthModelProvider) repositoryModel.getModelDescriptor() ).createModel( repository );
    TileSet coverage = buildCoverage( sourceName, repository, modelReference );

    TLcdVectorModel resultModel = new TLcdVectorModel();
    // The source, type and display names are copied, so the terrain model presents itself like the
    // repository model it wraps.
    resultModel.setModelDescriptor( new EarthRepositoryDescriptor( sourceName, typeName, displayName, metaModel ) );
    resultModel.setModelReference( modelReference );
    resultModel.addElement( coverage, 0 );

    return builder.build( resultModel );
  }

  /**
   * This wraps the repository in a terrain tile set and exposes it asynchronously under the source
   * name.
   */
  private TileSet buildCoverage(String aName, TileRepository aRepository, ILcdModelReference aModelReference ) throws IOException {
    RepositoryTileStore tilestore = new RepositoryTileStore( aRepository );
    TerrainTileSet result;
    try {
      result = terrainOptions.createBuilder( tilestore, aModelReference ).build();
    } catch( IllegalArgumentException e ) {
      IOException ioe = new IOException();
      ioe.initCause( e );
      throw ioe;
    }
    return new AsyncTileSet( result, aName );
  }
}
