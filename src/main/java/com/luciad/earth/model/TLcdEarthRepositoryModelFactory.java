package com.luciad.earth.model;

import com.luciad.earth.metadata.TLcdEarthAssetModelDescriptor;
import com.luciad.earth.metadata.format.ILcdEarthAssetCodec;
import com.luciad.earth.metadata.format.TLcdEarthAssetModelCodec;
import com.luciad.earth.repository.TLcdEarthTileRepository;
import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.internal.io.TLinFileUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.reference.TLcdModelReferenceEncoder;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * Factory for Planar Earth Tile repositories.
 */
public class TLcdEarthRepositoryModelFactory {

  /**
   * Creates new repositories on disk: the tile store, the reference configuration file and an
   * empty metadata file.
   */
  private final static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthRepositoryModelFactory.class);

  private final ILcdModelReferenceEncoder modelReferenceEncoder;
  private final TLcdEarthAssetModelCodec assetModelCodec = new TLcdEarthAssetModelCodec();

  /**
   * Creates a new factory.
   */
  public TLcdEarthRepositoryModelFactory() {
    modelReferenceEncoder = new TLcdModelReferenceEncoder();
    // The asset codec needs both an encoder and a decoder because it both writes and reads the
    // metadata file.
    assetModelCodec.setModelReferenceEncoder(new TLcdModelReferenceEncoder());
    assetModelCodec.setModelReferenceDecoder(new TLcdModelReferenceDecoder());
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
   * Creates a new and empty tile repository.
   */
  public ILcdModel createRepositoryModel(String aSourceName) throws IOException {
    // With no tile set given, the repository is geodetic and has no coverages, covering the whole
    // globe.
    return createRepositoryModel(aSourceName, new EmptyTileSet(), new TLcdGeodeticReference());
  }

  /**
   * Creates a new tile repository based on the given Earth tile set
   * @param aSourceName     the name of the tile repository to create
   * @param aTileSet        a tile set
   * @param aModelReference the model reference of the created repository
   * @return a model containing a tile repository
   * @throws IOException if the tile repository could not be created
   */
  public ILcdModel createRepositoryModel(String aSourceName, ILcdEarthTileSet aTileSet, ILcdModelReference aModelReference) throws IOException {
    // A null reference is rejected up front because it is written to the configuration file and
    // later decoded to open the repository.
    if (aModelReference == null) {
      throw new NullPointerException("The reference of the repository should not be null");
    }
    File directory = getRepositoryDirectory(aSourceName);

    //Create the actual repository
    TLcdEarthTileRepository repository = createRepository(directory.getPath(), aTileSet);
    repository.setModelReference(aModelReference);
    modelReferenceEncoder.save(aModelReference, new File(directory,
                                                         "tilerepository.cfg").getPath());

    //Create the asset model
    TLcd2DBoundsIndexedModel assetModel = new TLcd2DBoundsIndexedModel();
    assetModel.setModelReference(aModelReference);
    assetModel.setModelDescriptor(new TLcdEarthAssetModelDescriptor(
        new File(directory, "tilerepository_metadata.xml").getPath()
    ));
    assetModel.setModelEncoder(assetModelCodec);
    assetModelCodec.save(assetModel);

    //Create the model
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelReference(aModelReference);
    model.setModelDescriptor(
        new TLcdEarthAssetBasedModelDescriptor(aSourceName, TLcdEarthModelDescriptor.TYPE_NAME, directory.getName(), assetModel)
    );
    // The repository is the single element, in the same layout the decoder produces.
    model.addElement(repository, 2);

    return model;
  }

  /**
   * Creates a new repository.
   * @param aRepositoryName the name of the tile repository
   * @param aTileSet        a tile set
   * @return a tile repository
   * @throws IOException if the the tile repository cannot be created
   */
  protected TLcdEarthTileRepository createRepository(String aRepositoryName, ILcdEarthTileSet aTileSet) throws IOException {
    return new TLcdEarthTileRepository(aRepositoryName, aTileSet);
  }

  /**
   * Returns the directory from the given source name.
   * @param aSourceName a source name
   * @return a directory
   */
  private File getRepositoryDirectory(String aSourceName) {
    // A path to the configuration file is mapped to its directory, and any other path is used as
    // the directory itself. No null check is done on the looked-up file.
    File f = TLinFileUtil.getFile(aSourceName);
    if (f.getName().equalsIgnoreCase("tilerepository.cfg")) {
      return f.getParentFile();
    }
    return f;
  }

  /**
   * An empty tile set used to create empty repositories.
   */
  private static class EmptyTileSet extends ALcdEarthTileSet {
    private final ILcdBounds fBounds;

    public EmptyTileSet() {
      // The constructor arguments are passed through unchanged.
      super(24, 2, 4);
      // Bounds are the whole globe: longitude -180 to 180 (width 360) and latitude -90 to 90
      // (height 180).
      fBounds = new TLcdLonLatBounds(-180, -90, 360, 180);
    }

    @Override
    public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
      // Every request is answered as unavailable, because this set has no data.
      aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, null, null);
    }

    @Override
    public ILcdBounds getBounds() {
      return fBounds;
    }

    @Override
    public int getTileSetCoverageCount() {
      return 0;
    }

    @Override
    public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
      // There are no coverages, so every index is out of range.
      throw new IndexOutOfBoundsException();
    }
  }
}
