package com.luciad.earth.model;

import com.luciad.earth.metadata.format.ILcdEarthAssetCodec;
import com.luciad.earth.metadata.format.TLcdEarthAssetModelCodec;
import com.luciad.earth.repository.TLcdEarthTileRepository;
import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.repository.codec.TLcdEarthCompressorTileDataCodec;
import com.luciad.earth.repository.codec.TLcdEarthElevationDataTileDataCodec;
import com.luciad.earth.repository.codec.TLcdEarthImageTileDataCodec;
import com.luciad.earth.repository.codec.TLcdEarthSeparateAlphaImageTileDataCodec;
import com.luciad.earth.repository.codec.TLcdEarthTerrainTileVertexArrayTileDataCodec;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.io.TLinFileUtil;
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.service.LcdService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

/**
 * <p>Decoder for planar Earth tile repositories.</p>
 *
 * <p>
 * A planar tile repository is a set of files that contain data for a raster based source.
 * The data is encoded using a {@link com.luciad.earth.repository.codec.ILcdEarthTileDataCodec} and organized as a pyramid of tiles.
 * </p>
 * <p>
 * A planar tile repository typically contains:
 * <ul>
 * <li>A file <code>'tilerepository.cfg'</code> containing the geographic reference of the source.</li>
 * <li>A file <code>'tilerepository_metadata.xml'</code> containing metadata describing the source.</li>
 * <li>A set of files and directories organized in tiles. Each tile file contains the data for one tile.</li>
 * </ul>
 * </p>
 * <p>
 * This codec supports the following tile data coverages:
 * <ul>
 * <li>Raster images.</li>
 * <li>Raster images with separated color and alpha layers.</li>
 * <li>Compressed terrain tile vertex arrays.</li>
 * <li>Elevation data.</li>
 * </ul>
 * </p>
 */
@LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdEarthRepositoryModelDecoder implements ILcdModelDecoder {

  /**
   * Decodes a planar tile repository given the repository directory, its root configuration file
   * or, in decode only, any file inside that directory.
   */
  private final static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthRepositoryModelDecoder.class);

  private final HashMap<TLcdEarthTileFormat, ILcdEarthTileDataCodec> tileDataCodecs;
  private final TLcdEarthAssetModelCodec assetModelCodec = new TLcdEarthAssetModelCodec();
  private ILcdModelReferenceDecoder modelReferenceDecoder;
  private boolean openRepositoriesReadOnly = true;

  /**
   * Creates a repository decoder for commonly used image formats and terrain data.
   */
  public TLcdEarthRepositoryModelDecoder() {
    tileDataCodecs = new HashMap<TLcdEarthTileFormat, ILcdEarthTileDataCodec>();

    // The reference decoder is set before any codec is added because the setter also hands it to
    // the asset model codec.
    setModelReferenceDecoder(new TLcdModelReferenceDecoder());

    // Codecs are keyed by encoded format, so a later codec with the same format replaces an
    // earlier one in this list.
    addTileDataCodec(new TLcdEarthImageTileDataCodec());
    addTileDataCodec(new TLcdEarthSeparateAlphaImageTileDataCodec());
    addTileDataCodec(new TLcdEarthImageTileDataCodec("png"));
    addTileDataCodec(new TLcdEarthSeparateAlphaImageTileDataCodec("png"));
    addTileDataCodec(new TLcdEarthCompressorTileDataCodec(new TLcdEarthTerrainTileVertexArrayTileDataCodec()));
    addTileDataCodec(new TLcdEarthElevationDataTileDataCodec());
  }

  /**
   * Indicates whether the tile repositories opened by this decoder will be read-only.
   *
   * @return <code>true</code> if tile repositories are read-only <code>false</code> otherwise.
   *         By default, this is true.
   */
  public boolean isOpenRepositoriesReadOnly() {
    return openRepositoriesReadOnly;
  }

  /**
   * Sets if the created repositories need to be opened in read-only mode or not. By default,
   * the repositories are open in read-only mode.
   *
   * @param aOpenRepositoriesReadOnly <code>true</code> if tile repositories are read-only
   *                                  <code>false</code> otherwise
   */
  public void setOpenRepositoriesReadOnly(boolean aOpenRepositoriesReadOnly) {
    openRepositoriesReadOnly = aOpenRepositoriesReadOnly;
  }

  /**
   * Adds a tile data codec.
   * @param aCodec a tile data codec
   */
  public void addTileDataCodec(ILcdEarthTileDataCodec aCodec) {
    // The format is the map key, so a codec without one cannot be stored or looked up.
    if (aCodec.getEncodedDataFormat() == null) {
      throw new IllegalArgumentException("Invalid codec");
    }
    tileDataCodecs.put(aCodec.getEncodedDataFormat(), aCodec);
  }

  /**
   * Removes the given tile data codec.
   * @param aCodec a tile data codec
   * @return <code>true</code> if the codec was added originally, <code>false</code> otherwise
   */
  public boolean removeTileDataCodec(ILcdEarthTileDataCodec aCodec) {
    // The codec is only removed if the one registered for its format equals the given codec. A
    // different codec that happens to share the format stays in place.
    ILcdEarthTileDataCodec codec = tileDataCodecs.get(aCodec.getEncodedDataFormat());
    if (codec != null && codec.equals(aCodec)) {
      return tileDataCodecs.remove(aCodec.getEncodedDataFormat()) != null;
    }
    return false;
  }

  /**
   * Returns the configured tile data codecs.
   *
   * @return The configured tile data codecs.
   */
  public Collection<ILcdEarthTileDataCodec> getTileDataCodecs() {
    // This is a read-only view, so later add or remove calls show through it.
    return Collections.unmodifiableCollection(tileDataCodecs.values());
  }

  /**
   * Adds an asset codec.
   * @param aCodec an asset codec
   */
  public void addAssetCodec(ILcdEarthAssetCodec aCodec) {
    assetModelCodec.addAssetCodec(aCodec);
  }

  /**
   * Removes the given asset codec.
   * @param aCodec an asset codec
   * @return <code>true</code> if the codec was added originally, <code>false</code> otherwise
   */
  public boolean removeAssetCodec(ILcdEarthAssetCodec aCodec) {
    return assetModelCodec.removeAssetCodec(aCodec);
  }

  /**
   * Returns the configured asset codecs.
   *
   * @return The configured asset codecs.
   */
  public Collection<ILcdEarthAssetCodec> getAssetCodecs() {
    return assetModelCodec.getAssetCodecs();
  }

  /**
   * Returns the model reference decoder which is used by the current codec.
   * @return the model reference decoder
   */
  ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * Sets the model reference decoder to use with the current codec.
   * @param aModelReferenceDecoder the model reference decoder to set
   */
  void setModelReferenceDecoder(TLcdModelReferenceDecoder aModelReferenceDecoder) {
    // The asset model codec is kept on the same reference decoder, so metadata and tile references
    // are read the same way.
    modelReferenceDecoder = aModelReferenceDecoder;
    assetModelCodec.setModelReferenceDecoder(aModelReferenceDecoder);
  }

  public String getDisplayName() {
    return "Earth repository";
  }

  public boolean canDecodeSource(String aSourceName) {
    // The strict lookup is used here, so a plain file inside a repository is not accepted, even
    // though decode would accept it.
    return findRepositoryFile(aSourceName, false) != null;
  }

  /**
   * Returns the root configuration file, or null when none is found. When aAllowNonRootFile is
   * set, a non-directory source is replaced by its parent directory before the search.
   */
  private File findRepositoryFile(String aSourceName, boolean aAllowNonRootFile) {
    File file = TLinFileUtil.getFile(aSourceName);
    if (file == null) {
      return null;
    }
    // A name match is enough here: existence is not checked on this path, and decode reports a
    // missing file separately.
    if (file.getName().equalsIgnoreCase("tilerepository.cfg")) {
      return file;
    }
    if (!TLinFileUtil.isDirectory(file.getPath())) {
      if (aAllowNonRootFile) {
        file = file.getParentFile();
      } else {
        return null;
      }
    }
    File rootFile = new File(file, "tilerepository.cfg");
    if (rootFile.exists()) {
      return rootFile;
    }

    // Fallback that resolves the configuration file through the utility, from the raw source name
    // rather than the File already built.
    rootFile = TLinFileUtil.getFile(new File(aSourceName, "tilerepository.cfg").getPath());
    return (rootFile != null && rootFile.exists()) ? rootFile : null;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);
    File file = findRepositoryFile(aSourceName, true);

    if (file == null) {
      throw new IOException("Not a file [" + aSourceName + "]");
    }
    if (!file.exists()) {
      throw new FileNotFoundException(file.toString());
    }

    // The lookup usually returns the configuration file itself, so the repository root is its
    // parent.
    File directory = file.isDirectory() ? file : file.getParentFile();
    String directoryPath = directory.getAbsolutePath();

    TLcdEarthTileRepository repository;
    // The cause is kept so the caller sees both the source name and the underlying failure.
    try {
      repository = createRepository(directoryPath, isOpenRepositoriesReadOnly());
    } catch (IOException e) {
      IOException ex = new IOException("Could not decode Earth repository [" + aSourceName + "]");
      ex.initCause(e);
      throw ex;
    }

    //Get the model reference
    ILcdModelReference modelReference = TLinModelUtil.decodeModelReference(new File(directory, "tilerepository.cfg").getPath(),
                                                                           modelReferenceDecoder, null, sLogger);
    // The reference is decoded from the configuration file and set on the repository, so the
    // repository and the model share it.
    repository.setModelReference(modelReference);

    //Get the asset (meta data) model
    ILcdModel assetModel = null;
    File metadataFile = new File(directory, "tilerepository_metadata.xml");
    // Metadata is optional. A missing or unreadable file leaves the asset model null, with a
    // warning in the second case, and decoding goes on.
    if (metadataFile.exists()) {
      try {
        assetModel = assetModelCodec.decode(metadataFile.getPath());
      } catch (IOException e) {
        sLogger.warn("Cannot decode asset model for [" + directory + "]", e);
      }
    }

    // Add the necessary codecs
    for (int i = 0; i < repository.getTileSetCoverageCount(); ++i) {
      ILcdEarthTileSetCoverage coverage = repository.getTileSetCoverage(i);
      ILcdEarthTileDataCodec codec = getCodecForCoverage(coverage);
      // A coverage whose native format has no codec is only logged. Its tiles stay unreadable, but
      // the model is still returned.
      if (codec != null) {
        repository.addTileDataCodec(coverage.getName(), codec);
      } else {
        sLogger.warn("No tile data codec available for coverage with name [" + coverage.getName() + "] and native format [" + coverage.getNativeFormat() + "]");
      }
    }

    //Add the repository to the model
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelDescriptor(
        new TLcdEarthAssetBasedModelDescriptor(aSourceName, TLcdEarthModelDescriptor.TYPE_NAME, TLcdModelDescriptor.sourceNameToDisplayName(directoryPath, new String[0]), assetModel)
    );
    model.setModelReference(modelReference);
    // The repository is the only element of the model, and the terrain decoder relies on this when
    // it takes the first element.
    model.addElement(repository, 2);

    return performance_logger.finish(model);
  }

  /**
   * Creates a repository.
   * @param aRepositoryName the directory that serves as the root of the repository
   * @param aReadOnly       <code>true</code> if the repository should be opened in read-only mode,
   *                        <code>false</code> otherwise.
   * @return a repository
   */
  protected TLcdEarthTileRepository createRepository(String aRepositoryName, boolean aReadOnly) throws IOException {
    // This is an extension point, so subclasses can supply a differently configured repository.
    return new TLcdEarthTileRepository(aRepositoryName, aReadOnly);
  }

  private ILcdEarthTileDataCodec getCodecForCoverage(ILcdEarthTileSetCoverage aCoverage) {
    return tileDataCodecs.get(aCoverage.getNativeFormat());
  }
}
