package com.luciad.earth.model;

import com.luciad.earth.metadata.format.ILcdEarthAssetCodec;
import com.luciad.earth.repository.TLcdEarthTileRepository;
import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.util.TLcdEarthAsynchronousTileSet;
import com.luciad.earth.tileset.util.TLcdEarthReadOnlyTileSet;
import com.luciad.internal.earth.util.TLinEarthTerrainTileSetFactory;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Collection;

/**
 * Decoder for 3D terrain Earth tile repositories.
 * <p>
 * A 3D terrain Earth repository is a set of files that contain data for a raster based terrain model.
 * The terrains are encoded using a {@link com.luciad.earth.repository.codec.ILcdEarthTileDataCodec} and organized as a pyramid of tiles.
 * </p>
 * <p>
 * A 3D terrain Earth repository typically contains:
 * <ul>
 * <li>
 * A file <code>'tilerepository.cfg'</code> containing the geographic reference of the source.
 * </li>
 * <li>
 * A file <code>'tilerepository_metadata.xml'</code> containing metadata describing the source.
 * </li>
 * <li>A set of files and directories organized in tiles. Each tile file contains the data for one tile.</li>
 * </ul>
 * </p>
 * <p>
 * This codec supports the following tile data coverages:
 * <ul>
 * <li>
 * Elevation data coverages
 * </li>
 * <li>
 * Geometry coverages
 * </li>
 * <li>
 * Texture coverages
 * </li>
 * </ul>
 * </p>
 */
public class TLcdEarthTerrainRepositoryModelDecoder implements ILcdModelDecoder {

  /**
   * Wraps the planar repository decoder and turns its repository into a textured terrain tile set
   * served asynchronously.
   */
  private final static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthTerrainRepositoryModelDecoder.class);

  /**
   * Codec, reference and source checks are all delegated to this inner decoder, so both decoders
   * accept the same sources.
   */
  private final TLcdEarthRepositoryModelDecoder repositoryModelDecoder = new TLcdEarthRepositoryModelDecoder();
  private final TLinEarthTerrainTileSetFactory terrainTileSetFactory = new TLinEarthTerrainTileSetFactory();

  /**
   * Creates a decoder for 3D terrain repositories, with fallback to a default geometry or texture disabled.
   */
  public TLcdEarthTerrainRepositoryModelDecoder() {
    setModelReferenceDecoder(new TLcdModelReferenceDecoder());

    // Missing geometry or texture tiles fail instead of being filled with defaults, unless these
    // settings are turned on.
    setAllowFallbackToDefaultGeometry(false);
    setAllowFallbackToDefaultTexture(false);
  }

  /**
   * Adds a tile data codec.
   * @param aCodec a tile data codec
   */
  public void addTileDataCodec(ILcdEarthTileDataCodec aCodec) {
    repositoryModelDecoder.addTileDataCodec(aCodec);
  }

  /**
   * Removes the given tile data codec.
   * @param aCodec a tile data codec
   * @return <code>true</code> if the codec was added originally, <code>false</code> otherwise
   */
  public boolean removeTileDataCodec(ILcdEarthTileDataCodec aCodec) {
    return repositoryModelDecoder.removeTileDataCodec(aCodec);
  }

  /**
   * Returns the configured tile data codecs.
   *
   * @return The configured tile data codecs.
   */
  public Collection<ILcdEarthTileDataCodec> getTileDataCodecs() {
    return repositoryModelDecoder.getTileDataCodecs();
  }

  /**
   * Adds an asset codec.
   * @param aCodec an asset codec
   */
  public void addAssetCodec(ILcdEarthAssetCodec aCodec) {
    repositoryModelDecoder.addAssetCodec(aCodec);
  }

  /**
   * Removes the given asset codec.
   * @param aCodec an asset codec
   * @return <code>true</code> if the codec was added originally, <code>false</code> otherwise
   */
  public boolean removeAssetCodec(ILcdEarthAssetCodec aCodec) {
    return repositoryModelDecoder.removeAssetCodec(aCodec);
  }

  /**
   * Returns the configured asset codecs.
   *
   * @return The configured asset codecs.
   */
  public Collection<ILcdEarthAssetCodec> getAssetCodecs() {
    return repositoryModelDecoder.getAssetCodecs();
  }

  public TLcdModelReferenceDecoder getModelReferenceDecoder() {
    // The cast cannot fail, because the only setter accepts this concrete type.
    return (TLcdModelReferenceDecoder) repositoryModelDecoder.getModelReferenceDecoder();
  }

  /**
   * Sets the model reference decoder to use with the current codec.
   * @param aModelReferenceDecoder the model reference decoder to set
   */
  public void setModelReferenceDecoder(TLcdModelReferenceDecoder aModelReferenceDecoder) {
    repositoryModelDecoder.setModelReferenceDecoder(aModelReferenceDecoder);
  }

  /**
   * Indicates whether this decoder will consider it acceptable for some tiles in the encoded data set
   * to be missing in the geometry coverage. For these tiles, a default, flat tile will be generated. <br>
   * The default behavior is <b>false</b>.
   *
   * @return {@code true} if a default geometry should be used, {@code false} otherwise
   */
  public boolean isAllowFallbackToDefaultGeometry() {
    return terrainTileSetFactory.isAllowFallbackToDefaultGeometry();
  }

  /**
   * Sets whether this decoder considers it acceptable for some tiles in the encoded data set
   * to be missing in the geometry coverage. For these tiles, a default, flat tile will be generated.<br>
   * The default behavior is <b>false</b>.
   *
   * @param aAllowFallbackToDefaultGeometry {@code true} if this decoder will generate a default tile geometry,
   *                                        {@code false} otherwise
   */
  public void setAllowFallbackToDefaultGeometry(boolean aAllowFallbackToDefaultGeometry) {
    terrainTileSetFactory.setAllowFallbackToDefaultGeometry(aAllowFallbackToDefaultGeometry);
  }

  /**
   * Indicates whether this decoder will consider it acceptable for some tiles in the encoded data set
   * to be missing in the texture coverages. For these tiles, a default tile texture will be generated.<br>
   * The default behavior is <b>false</b>.
   *
   * @return {@code true} if a default texture can be used, {@code false} otherwise
   */
  public boolean isAllowFallbackToDefaultTexture() {
    return terrainTileSetFactory.isAllowFallbackToDefaultTexture();
  }

  /**
   * Sets whether this decoder considers it acceptable for some tiles in the encoded data set
   * to be missing in the texture coverages. For these tiles, a default tile texture will be generated.<br>
   * The default behavior is <b>false</b>.
   *
   * @param aAllowFallbackToDefaultTexture {@code true} if a default texture can be used, {@code false} otherwise
   */
  public void setAllowFallbackToDefaultTexture(boolean aAllowFallbackToDefaultTexture) {
    terrainTileSetFactory.setAllowFallbackToDefaultTexture(aAllowFallbackToDefaultTexture);
  }

  public String getDisplayName() {
    return "Earth 3D terrain repository";
  }

  public boolean canDecodeSource(String aSourceName) {
    return repositoryModelDecoder.canDecodeSource(aSourceName);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);
    // The planar decoder already resolves the source, reference and metadata, so this decoder
    // reuses its model instead of reading the files again.
    ILcdModel repositoryModel = repositoryModelDecoder.decode(aSourceName);

    ILcdModelReference modelReference = repositoryModel.getModelReference();
    String repositorySourceName = repositoryModel.getModelDescriptor().getSourceName();
    String repositoryTypeName = repositoryModel.getModelDescriptor().getTypeName();
    String repositoryDisplayName = repositoryModel.getModelDescriptor().getDisplayName();

    // The planar decoder stores exactly one element, the repository, so the first element is that
    // repository.
    TLcdEarthTileRepository repository = (TLcdEarthTileRepository) repositoryModel.elements().nextElement();
    // The descriptor always comes from the planar decoder, so the cast holds. The asset model may
    // be null.
    ILcdModel assetModel = ((ILcdEarthAssetBasedModelDescriptor) repositoryModel.getModelDescriptor()).getAssetModel(repository);

    ILcdEarthTileSet tileSet = createTileSet(repositorySourceName, repository, modelReference);

    //Add the tile set to the model
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelDescriptor(
        new TLcdEarthAssetBasedModelDescriptor(repositorySourceName, repositoryTypeName, repositoryDisplayName, assetModel)
    );
    model.setModelReference(modelReference);
    // The new model keeps the same descriptor names and asset model, but its element is the
    // terrain tile set rather than the raw repository.
    model.addElement(tileSet, 0);

    return performance_logger.finish(model);
  }

  private ILcdEarthTileSet createTileSet(String aSourceName, TLcdEarthTileRepository aRepository, ILcdModelReference aModelReference) throws IOException {
    // The repository is wrapped read-only, so building the terrain tile set cannot write tiles
    // back.
    TLcdEarthReadOnlyTileSet ts = new TLcdEarthReadOnlyTileSet(aRepository);
    ILcdEarthTileSet terrainTileSet;
    try {
      terrainTileSet = terrainTileSetFactory.create(ts, aModelReference).createTexturedTerrainTileSet();
    } catch (IllegalArgumentException e) {
      IOException ex = new IOException();
      ex.initCause(e);
      throw ex;
    }
    // The source name is passed to the asynchronous wrapper, which serves the terrain tiles.
    return new TLcdEarthAsynchronousTileSet(terrainTileSet, aSourceName);
  }
}
