package com.luciad.earth.model;

import com.luciad.earth.metadata.TerrainMetadataFormat;
import com.luciad.earth.metadata.format.AssetCodec;
import com.luciad.earth.metadata.format.TLcdEarthAssetModelCodec;
import com.luciad.earth.repository.TileRepository;
import com.luciad.earth.tileset.TileSet;
import com.luciad.io.PathConverter;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.reference.TLcdModelReferenceEncoder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;

/**
 * Writes empty Earth repositories.
 * An empty repository for a given file location is returned by this encoder as a {@link Model}.
 * <p>
 * The returned model contains an asset {@link Model}, which can be obtained via the method
 * {@link EarthModelProvider#createModel} from the {@link EarthRepositoryDescriptor} in the model
 * descriptor of the returned model, obtained using {@link Model#getModelDescriptor()}.
 *
 * @see TLcdEarthRepositoryModelDecoder
 */
public class EarthRepositoryModelEncoder {
  private static final Logger logger = LoggerFactory.getLogger(EarthRepositoryModelEncoder.class);

  private final ILcdModelReferenceEncoder referenceEncoder;
  private final TLcdEarthAssetModelCodec assetModelCodec = new TLcdEarthAssetModelCodec();

  /**
   * Creates a new encoder.
   */
  public EarthRepositoryModelEncoder() {
    referenceEncoder = new TLcdModelReferenceEncoder();
    // The asset codec gets its own encoder and decoder instances, separate from the repository
    // reference encoder.
    assetModelCodec.setModelReferenceEncoder( new TLcdModelReferenceEncoder() );
    assetModelCodec.setModelReferenceDecoder( new TLcdModelReferenceDecoder() );
  }

  /**
   * Registers the given asset codec to translate the asset to an
   * {@link Model} of the appropriate type.
   *
   * @param aCodec The codec to register
   */
  public void addAssetCodec( AssetCodec aCodec ) {
    assetModelCodec.addAssetCodec( aCodec );
  }

  /**
   * Unregisters the given asset codec.
   *
   * @param aCodec The codec to unregister
   * @return true if this coder was registered, false if not.
   */
  public boolean removeAssetCodec( AssetCodec aCodec ) {
    return assetModelCodec.removeAssetCodec( aCodec );
  }

  /**
   * Returns all registered asset codecs.
   *
   */
  public Collection<AssetCodec> getAssetCodecs() {
    return assetModelCodec.getAssetCodecs();
  }

  /**
   * Writes an empty Earth repository covering the whole world. The repository will use a {@link TLcdGeodeticReference},
   * and will be encoded to the file "tilerepository.cfg", with metadata in "tilerepository_metadata.xml".
   *
   * @param aName The directory which should contain the repository, or the "tilerepository.cfg" file itself.
   *
   * @return a {@link Model} for the encoded repository.
   *
   * @throws IOException when the repository could not be encoded.
   */
  public ILcdModel writeRepository( String aName ) throws IOException {
    return writeRepositoryWithReference( aName, new WorldTileSet(), new TLcdGeodeticReference() );
  }

  /**
   * Writes an empty Earth repository. The repository reference will be encoded to the file
   * "tilerepository.cfg", with metadata in "tilerepository_metadata.xml".
   *
   * @param aName The directory which should contain the repository, or the "tilerepository.cfg" file itself.
   * @param aRepositoryCoverage The coverage that must be contained in the repository.
   * @param aRepositoryReference the {@link ILcdModelReference} of the repository.
   *
   * @return a {@link Model} for the encoded repository.
   *
   * @throws IOException when the repository could not be encoded.
   * @throws NullPointerException when the reference is {@code null}.
   */
  public ILcdModel writeRepositoryWithReference( String aName, TileSet aRepositoryCoverage, ILcdModelReference aRepositoryReference ) throws IOException {
    // The reference is checked first, so nothing is created on disk when the reference is missing.
    if (aRepositoryReference == null) {
      throw new NullPointerException("The reference of the repository should not be null");
    }
    Path repositoryDir = resolveRepositoryPath(aName);

    // The repository is created first, and then the reference config and metadata are written into
    // the same directory.
    TileRepository repository = createRepository(repositoryDir.toString(), aRepositoryCoverage);
    repository.setModelReference( aRepositoryReference );
    // The reference is written to tilerepository.cfg, which is the file the decoder later resolves
    // and reads its reference from.
    referenceEncoder.encodeModelReference( aRepositoryReference, repositoryDir.resolve("tilerepository.cfg").toString() );

    TLcdVectorModel metadataModel = new TLcdVectorModel();
    metadataModel.setModelReference( aRepositoryReference );
    metadataModel.setModelDescriptor( new TerrainMetadataFormat( repositoryDir.resolve("tilerepository_metadata.xml").toString() ) );
    metadataModel.setModelEncoder( assetModelCodec );
    // The model encoder is set before saving, because save writes to the source named by the
    // TerrainMetadataFormat descriptor.
    assetModelCodec.save( metadataModel );

    TLcdVectorModel repositoryModel = new TLcdVectorModel();
    repositoryModel.setModelReference( aRepositoryReference );
    // The display name is the directory's last path element. The full path is used when there is
    // none, such as a filesystem root.
    repositoryModel.setModelDescriptor( new EarthRepositoryDescriptor( aName, "Earth", repositoryDir.getFileName() != null ? repositoryDir.getFileName().toString() : repositoryDir.toString(), metadataModel ) );
    repositoryModel.addElement( repository, 2 );

    return repositoryModel;
  }

  /**
   * Creates an empty repository. Subclasses can override this method.
   */
  protected TileRepository createRepository( String aName, TileSet aRepositoryCoverage ) throws IOException {
    return new TileRepository( aName, aRepositoryCoverage );
  }

  private static Path resolveRepositoryPath(String aName) {
    Path canonicalPath = PathConverter.toPath(aName);
    // A name pointing at the config file is turned into its directory. Any other name is taken to
    // be the directory itself.
    if (canonicalPath.getFileName() != null && canonicalPath.getFileName().toString().equalsIgnoreCase("tilerepository.cfg")) {
      return canonicalPath.getParent();
    } else {
      return canonicalPath;
    }
  }
}
