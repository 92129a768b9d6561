package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.tileset.util.TLcdEarthReadOnlyTileSet;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;

/**
 * Model decoder that can open a directory containing an Earth 4D repository.
 */
public class TLcyRepositoryModelDecoder implements ILcdModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyRepositoryModelDecoder.class.getName());
  private RepositoryIOUtil repositoryIOUtil;
  private ModelFactory modelFactory;

  /**
   * Set the repository to read.
   *
   * @param aRepositoryIOUtil Provides the implementation specific logic to read the repository.
   * @param aModelFactory     the model factory to use to create the resulting Earth ready model.
   */
  public TLcyRepositoryModelDecoder(RepositoryIOUtil aRepositoryIOUtil, ModelFactory aModelFactory) {
    // The setter replaces a null factory with a TerrainModelFactory, so the decoder never holds a
    // null factory.
    setRepositoryIOUtil(aRepositoryIOUtil);
    setModelFactory(aModelFactory);
  }

  /**
   * Returns the repository io util used by this decoder.
   */
  public RepositoryIOUtil getRepositoryIOUtil() {
    return repositoryIOUtil;
  }

  /**
   * Sets the repository io util used by this decoder.
   */
  public void setRepositoryIOUtil(RepositoryIOUtil aRepositoryIOUtil) {
    repositoryIOUtil = aRepositoryIOUtil;
  }

  public ModelFactory getModelFactory() {
    return modelFactory;
  }

  public void setModelFactory(ModelFactory aModelFactory) {
    if (aModelFactory == null) {
      modelFactory = new TerrainModelFactory();
    } else {
      modelFactory = aModelFactory;
    }
  }

  @Override
  public String getDisplayName() {
    return "Earth Repository model (" + getModelFactory().getTypeName() + ")";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // A null result means the name is neither a repository config file nor a directory, so no file
    // access is attempted.
    String source = repositoryIOUtil.resolveRepositoryDirectory(aSourceName);
    if (source == null) {
      return false;
    }
    try {
      // Read errors while probing count as "cannot decode" rather than propagating.
      return repositoryIOUtil.repositoryExists(source);
    } catch (IOException ex) {
      return false;
    }
  }

  @Override
  public ILcdModel decode(final String aSourceName) throws IOException {
    // Repositories are always opened read-only here; decoded models never write back to disk.
    RepositoryIOUtil.RepositoryContext context = repositoryIOUtil.openRepository(aSourceName, true);
    TLcdEarthReadOnlyTileSet ts = new TLcdEarthReadOnlyTileSet(context.getTileSet());
    ILcdModelReference modelReference = context.getModelReference();
    // Falls back to a geodetic reference when the repository stores none, so the factory always
    // gets a non-null reference.
    if (modelReference == null) {
      modelReference = new TLcdGeodeticReference();
    }
    return modelFactory.createModel(ts, modelReference, context.getModelDescriptor());
  }
}
