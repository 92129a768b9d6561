package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.impl.TileSetWrapper;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelContext;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;

/**
 * Decodes tile set models from an {@link EarthRepository}, using a {@link ModelFactory}
 * to create the models.
 *
 * @see ModelFactory
 */
public class TLcyRepositoryModelDecoder implements ILcdModelDecoder {

  private static Logger sLogger = LoggerFactory.getLogger(TLcyRepositoryModelDecoder.class.getName());

  private EarthRepository repository;
  private ModelFactory modelFactory;

  /**
   * Creates a new decoder; a null model factory is replaced by a {@link TerrainModel}.
   */
  public TLcyRepositoryModelDecoder(EarthRepository repository, ModelFactory modelFactory) {
    // Goes through the setters, so a null factory is replaced here as well.
    setRepository(repository);
    setModelFactory(modelFactory);
  }

  public EarthRepository getRepository() {
    return repository;
  }

  public void setRepository(EarthRepository repository) {
    this.repository = repository;
  }

  public ModelFactory getModelFactory() {
    return modelFactory;
  }

  public void setModelFactory(ModelFactory modelFactory) {
    // After this, getModelFactory never returns null.
    if (modelFactory == null) {
      this.modelFactory = new TerrainModel();
    } else {
      this.modelFactory = modelFactory;
    }
  }

  @Override
  public String getDisplayName() {
    return "Earth Repository model (" + getModelFactory().getTypeName() + ")";
  }

  @Override
  public boolean canDecodeSource(String source) {
    // A name the repository cannot resolve is reported as not decodable.
    String path = repository.resolveName(source);
    if (path == null) {
      return false;
    }

    // An IOException from isAvailable is also reported as not decodable.
    try {
      return repository.isAvailable(path);
    } catch (IOException e) {
      // Nothing to do
    }

    return false;
  }

  @Override
  public ModelContext decode(String source) throws IOException {
    // decode does not call canDecodeSource first. It opens the source with tile set caching on.
    ModelAccessor accessor = repository.openAccessor(source, true);

    TileSet parentTileSet = new TileSetWrapper(accessor.getTileSet());

    //create a tile set model and add the tile set
    ILcdModelReference reference = accessor.getModelReference();
    // A source without a model reference falls back to a geodetic reference.
    if (reference == null) {
      reference = new TLcdGeodeticReference();
    }

    return modelFactory.createModel(parentTileSet, reference, accessor.getModelDescriptor());
  }
}
