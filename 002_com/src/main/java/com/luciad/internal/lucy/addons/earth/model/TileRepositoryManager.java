/*
 * Manages tile repositories stored as a directory that holds tilerepository.cfg, covering name and
 * URL mapping, creation, opening and codec assignment. A ServiceRegistry filled in the constructor
 * supplies codecs by a coverage's native format. Opening a repository gives every coverage that
 * lacks a codec one from the registry, while saveCoverage adds one under a given level. Creation
 * can delete the old repository files first, then builds the model and merges metadata into the
 * tile set's model, saving only when something was added. Decoding goes through one shared
 * decoder, guarded by a lock because its cache flag is set per call.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.metadata.MetadataElement;
import com.luciad.earth.model.RepositoryModelFactory;
import com.luciad.earth.model.TLcdEarthRepositoryModelDecoder;
import com.luciad.earth.repository.CodecTileRepository;
import com.luciad.earth.repository.codec.BaseTileCodec;
import com.luciad.earth.repository.codec.DelegatingTileCodec;
import com.luciad.earth.repository.codec.GenericTileCodec;
import com.luciad.earth.repository.codec.ImageTileCodec;
import com.luciad.earth.repository.codec.StandardTileCodec;
import com.luciad.earth.repository.codec.TileCodec;
import com.luciad.earth.tileset.TileRepository;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.internal.earth.registry.ServiceRegistry;
import com.luciad.io.FileUtil;
import com.luciad.lucy.addons.earth.TLcyEarthAddOn;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

/**
 * Earth repository implementation for file-based tile repositories.
 */
public class TileRepositoryManager implements EarthRepository {

  /**
   * Log messages are filed under the TLcyEarthAddOn class, not this one.
   */
  private static final Logger logger = LoggerFactory.getLogger(TLcyEarthAddOn.class);
  /**
   * Every codec is registered and looked up under this one group name.
   */
  private static final String CODECS_GROUP = "Codecs";
  /**
   * Returned by getTypes exactly as given to the constructor.
   */
  private SourceDescriptor[] models;
  private ServiceRegistry codecRegistry = new ServiceRegistry();
  private final RepositoryModelFactory modelFactory = new RepositoryModelFactory();
  private final TLcdEarthRepositoryModelDecoder repositoryDecoder = new TLcdEarthRepositoryModelDecoder();

  public TileRepositoryManager(SourceDescriptor[] models) {
    this.models = models;
    // All codecs share CODECS_GROUP, so saveCoverage and assignCodecs both search one pool by
    // native format.
    this.codecRegistry.register(CODECS_GROUP, new DelegatingTileCodec(new BaseTileCodec()));
    this.codecRegistry.register(CODECS_GROUP, new GenericTileCodec());
    for (TileCodec codec : new TileCodec[]{new StandardTileCodec(), new ImageTileCodec(), new JpegPngCodec()}) {
      this.codecRegistry.register(CODECS_GROUP, codec);
      this.codecRegistry.register(CODECS_GROUP, codec);
      this.codecRegistry.register(CODECS_GROUP, codec);
      this.codecRegistry.register(CODECS_GROUP, codec);
    }
  }

  @Override
  public SourceDescriptor[] getTypes() {
    return models;
  }

  @Override
  public String getDefaultType() {
    return "tilerepository.cfg";
  }

  @Override
  public String resolveName(String aURL) {
    Path path = FileUtil.toPath(aURL);
    if (path != null) {
      // A path to the cfg file, compared case-insensitively, resolves to its directory, so
      // /data/rep/TileRepository.cfg gives /data/rep.
      if (path.getFileName() != null && path.getFileName().toString().equalsIgnoreCase("tilerepository.cfg")) {
        return path.getParent().toString();
      }
      // Any existing directory resolves to itself; other paths, and URLs that FileUtil cannot turn
      // into a path, give null.
      if (Files.isDirectory(path)) {
        return path.toString();
      }
    }
    return null;
  }

  @Override
  public String resolveUrl(String aName) {
    // The reverse of resolveName: a directory name maps to the path of its cfg file.
    return new File(aName, "tilerepository.cfg").getPath();
  }

  @Override
  public boolean isAvailable(String aUrl) throws IOException {
    // The URL is treated as a directory, and the repository counts as available exactly when its
    // cfg file exists.
    return new File(aUrl, "tilerepository.cfg").exists();
  }

  @Override
  public ModelAccessor createRepository(String aURL, TileSet tileSet, ILcdGeoReference aRepositoryRef, boolean aForceCreation, ILcdModel aMetaData) throws IOException {
    // Forced creation first deletes the files RepositoryFileFilter matches; a file that cannot be
    // deleted is logged and skipped, and listFiles returns null when the URL is not a readable
    // directory.
    if (aForceCreation) {
      File[] oldFiles = new File(aURL).listFiles(new RepositoryFileFilter(this));
      if (oldFiles != null) {
        for (File file : oldFiles) {
          if (!file.delete()) {
            logger.warn("Could not delete old repository file [" + file + "]");
          }
        }
      }
    }
    // The reference is cast to ILcdModelReference, so the geo reference passed in must also
    // implement it.
    ILcdModel cfgMdl = modelFactory.createModel(aURL, tileSet, (ILcdModelReference) aRepositoryRef);
    final DefaultModelAccessor accessor = new DefaultModelAccessor(cfgMdl);

    if (aMetaData != null) {
      ILcdModel mdl = accessor.getModelOfTileSet();

      boolean mdlChanged = false;
      // Elements already present by equals are skipped, so passing the same metadata twice adds
      // nothing and does not save again; each element must be a MetadataElement or the cast fails.
      for (Enumeration e = aMetaData.elements(); e.hasMoreElements(); ) {
        MetadataElement element = (MetadataElement) e.nextElement();
        if (!containsMetadata(mdl, element)) {
          mdl.addElement(element, 1);
          mdlChanged = true;
        }
      }
      // Collected changes are fired even when the loop added nothing.
      mdl.fireCollectedModelChanges();

      if (mdlChanged) {
        // The model is written through its own encoder only when at least one element was added.
        mdl.getModelEncoder().save(mdl);
      }
    }
    return accessor;
  }

  /**
   * Linear scan using equals, cost grows with the model's element count.
   */
  private boolean containsMetadata(ILcdModel aMdl, MetadataElement aElement) {
    for (Enumeration e = aMdl.elements(); e.hasMoreElements(); ) {
      if (((MetadataElement) e.nextElement()).equals(aElement)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ModelAccessor openRepository(String aURL, boolean useCFCache) throws IOException {

    ILcdModel model;
    // The flag is set and used inside one lock so another thread cannot change it between the two
    // calls.
    synchronized (repositoryDecoder) {
      repositoryDecoder.setUseCFCache(useCFCache);
      model = repositoryDecoder.decode(aURL);
    }
    // The first element of the decoded model is taken as the repository; an empty model throws
    // NoSuchElementException and a different element type throws ClassCastException.
    assignCodecs((CodecTileRepository) model.elements().nextElement());
    return new DefaultModelAccessor(model);
  }

  @Override
  public void saveCoverage(TileRepository repository, ILcdEarthTileSetCoverage coverage, String aLevel, ILcdGeoReference aModelReference) {
    // A missing codec is an error here, unlike assignCodecs, which only logs; the codec is added
    // under the level name passed in.
    TileCodec codec = codecRegistry.find(CODECS_GROUP, null, coverage.getNativeFormat());
    if (codec == null) {
      throw new IllegalArgumentException("No codec available for coverage [" + coverage.getName() + "] and format [" + coverage.getNativeFormat() + "]");
    }
    ((CodecTileRepository) repository).addCodec(aLevel, codec);
  }

  private void assignCodecs(CodecTileRepository model) {
    for (int tileSetIndex = 0; tileSetIndex < model.getTileSetCoverageCount(); tileSetIndex++) {
      ILcdEarthTileSetCoverage coverage = model.getTileSetCoverage(tileSetIndex);
      // Coverages that already have codecs keep them; codecs are keyed by coverage name.
      if (model.getCodecs(coverage.getName()).isEmpty()) {
        TileCodec codec = codecRegistry.find(CODECS_GROUP, null, coverage.getNativeFormat());
        if (codec != null) {
          model.addCodec(coverage.getName(), codec);
        } else {
          logger.warn("No codec available for coverage [" + coverage.getName() + "] and format [" + coverage.getNativeFormat() + "]");
        }
      }
    }
  }
}
