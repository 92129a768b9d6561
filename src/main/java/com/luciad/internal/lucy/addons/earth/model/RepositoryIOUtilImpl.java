/*
 * Implements repository file handling around a "tilerepository.cfg" config file: it finds and
 * checks repository directories, writes new repositories with TLcdEarthRepositoryModelFactory and
 * opens existing ones with TLcdEarthRepositoryModelDecoder. Tile data codecs registered once in
 * the constructor under a single group are later looked up by a coverage's native format, both
 * when a coverage is added and for coverages of an opened repository that have no codec yet.
 * Creating and opening both wrap the resulting model in a RepositoryContextImpl, which reads the
 * tile set, reference, descriptor and asset model from that model on each call. The decoder
 * instance is shared, so setting its read-only flag and decoding happen under one lock.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.model.ILcdEarthAssetBasedModelDescriptor;
import com.luciad.earth.model.TLcdEarthRepositoryModelDecoder;
import com.luciad.earth.model.TLcdEarthRepositoryModelFactory;
import com.luciad.earth.repository.TLcdEarthTileRepository;
import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.repository.codec.TLcdEarthCompressorTileDataCodec;
import com.luciad.earth.repository.codec.TLcdEarthElevationDataTileDataCodec;
import com.luciad.earth.repository.codec.TLcdEarthImageTileDataCodec;
import com.luciad.earth.repository.codec.TLcdEarthSeparateAlphaImageTileDataCodec;
import com.luciad.earth.repository.codec.TLcdEarthTerrainTileVertexArrayTileDataCodec;
import com.luciad.earth.tileset.ILcdEarthEditableTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.earth.util.TLinTileDataCodecUtil;
import com.luciad.internal.io.TLinFileUtil;
import com.luciad.io.TLcdIOUtil;
import com.luciad.lucy.addons.earth.TLcyEarthAddOn;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Provides the implementation specific logic to support different types of Earth 4D repositories in Lucy.
 */
public class RepositoryIOUtilImpl implements RepositoryIOUtil {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyEarthAddOn.class);
  /**
   * Group key used both when codecs are registered in the constructor and when addCoverageCodec
   * and addMissingCodecs search; all these places must use the same string.
   */
  private static final String CODEC_GROUP = "Codecs";
  private ALcyFileTypeDescriptor[] fileTypeDescriptors;

  private TLinTileDataCodecUtil codecUtil = new TLinTileDataCodecUtil();
  /**
   * Shared factory and decoder instances; the decoder carries a mutable read-only setting, which
   * is why openRepository synchronizes on it.
   */
  private final TLcdEarthRepositoryModelFactory repositoryModelFactory = new TLcdEarthRepositoryModelFactory();
  private final TLcdEarthRepositoryModelDecoder repositoryModelDecoder = new TLcdEarthRepositoryModelDecoder();

  /**
   * Registers the codec candidates: terrain vertex arrays wrapped in a compressor, elevation data,
   * and three image codecs including the JPEG/PNG one below.
   */
  public RepositoryIOUtilImpl(ALcyFileTypeDescriptor[] aFileTypeDescriptors) {
    this.fileTypeDescriptors = aFileTypeDescriptors;

    codecUtil.addTileDataCodec(CODEC_GROUP, new TLcdEarthCompressorTileDataCodec(new TLcdEarthTerrainTileVertexArrayTileDataCodec()));
    codecUtil.addTileDataCodec(CODEC_GROUP, new TLcdEarthElevationDataTileDataCodec());
    ILcdEarthTileDataCodec[] imageCodecs = {
            new TLcdEarthSeparateAlphaImageTileDataCodec(), new TLcdEarthImageTileDataCodec(),
            new JpegPngTileDataCodec()
    };
    for (ILcdEarthTileDataCodec imageCodec : imageCodecs) {
      codecUtil.addTileDataCodec(CODEC_GROUP, imageCodec);
      codecUtil.addTileDataCodec(CODEC_GROUP, imageCodec);
      codecUtil.addTileDataCodec(CODEC_GROUP, imageCodec);
      codecUtil.addTileDataCodec(CODEC_GROUP, imageCodec);
    }
  }

  @Override
  public ALcyFileTypeDescriptor[] getFileTypeDescriptors() {
    return fileTypeDescriptors;
  }

  @Override
  public String getDefaultFileName() {
    // The same name is hard-coded in resolveRepositoryDirectory, getRepositoryFilePath,
    // repositoryExists and the overwrite filter in createRepository, so changing it means changing
    // those too.
    return "tilerepository.cfg";
  }

  @Override
  public String resolveRepositoryDirectory(String aName) {
    TLcdIOUtil util = new TLcdIOUtil();
    util.setSourceName(aName);
    // Example: "/data/repo/tilerepository.cfg" resolves to "/data/repo" (name matched
    // case-insensitively, file need not exist), an existing directory "/data/repo" resolves to
    // itself, and any other file or an unresolvable name gives null.
    File sourceFile = TLinFileUtil.getFile(aName);
    if (sourceFile != null) {
      if (sourceFile.getName().equalsIgnoreCase("tilerepository.cfg")) {
        return sourceFile.getParent();
      } else if (sourceFile.isDirectory()) {
        return sourceFile.getPath();
      }
    }
    return null;
  }

  @Override
  public String getRepositoryFilePath(String aSourceName) {
    // Example: "/data/repo" becomes "/data/repo/tilerepository.cfg", joined with the platform
    // separator.
    return new File(aSourceName, "tilerepository.cfg").getPath();
  }

  @Override
  public boolean repositoryExists(String aSourceName) throws IOException {
    // Only checks that the config file is present; its content is not read.
    return new File(aSourceName, "tilerepository.cfg").exists();
  }

  @Override
  public RepositoryContext createRepository(String aSourceName, ILcdEarthTileSet aTileSet, ILcdGeoReference aTerrainReference, boolean aOverWrite, ILcdModel aAssetModel) throws IOException {
    // With overwrite on, files of a previous repository in the target directory are removed before
    // the factory writes the new one; files not matched by the filter are kept.
    if (aOverWrite) {
      File directory = new File(aSourceName);
      File[] oldFiles = directory.listFiles(new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
          // Matches, for example, coverage3.cfg, coverage3.db, coverage3.db12, coverage3.lg,
          // tilerepository.cfg, tilerepository.ref, tilerepository_metadata.xml and
          // tilerepository_metadata.ref.
          return name.matches("coverage[0-9]+\\.cfg") ||
                 name.matches("coverage[0-9]+\\.db[0-9]*") ||
                 name.matches("coverage[0-9]+\\.lg") ||
                 name.equals(getDefaultFileName()) ||
                 name.equals(toRefFileName(getDefaultFileName())) ||
                 name.equals("tilerepository_metadata.xml") ||
                 name.equals(toRefFileName("tilerepository_metadata.xml"));
        }

        // Replaces the last extension with ".ref", e.g. "tilerepository.cfg" gives
        // "tilerepository.ref"; a name without a dot just gets ".ref" appended.
        private String toRefFileName(String aFileName) {
          int dotIndex = aFileName.lastIndexOf(".");
          if (dotIndex >= 0) {
            return aFileName.substring(0, dotIndex) + ".ref";
          } else {
            return aFileName + ".ref";
          }
        }
        
      });
      // listFiles returns null when the directory does not exist yet
      if (oldFiles != null) {
        for (File oldFile : oldFiles) {
          // A file that cannot be deleted is only logged; creation still goes ahead.
          if (!oldFile.delete()) {
            sLogger.warn("Could not delete old repository file [" + oldFile + "]");
          }
        }
      }
    }
    ILcdModel repositoryModel = repositoryModelFactory.createRepositoryModel(aSourceName, aTileSet, (ILcdModelReference) aTerrainReference);
    RepositoryContextImpl ret = new RepositoryContextImpl(repositoryModel);
    // Merges the optional assets into the new repository's asset model, skipping any equal to one
    // already there; adds use event mode 1 so notification is collected and fired once below.
    if (aAssetModel != null) {
      ILcdModel assetModel = ret.getAssetModel();
      boolean assetsChanged = false;
      Enumeration elems = aAssetModel.elements();
      while (elems.hasMoreElements()) {
        ILcdEarthAsset asset = (ILcdEarthAsset) elems.nextElement();
        if (!containsAsset(assetModel, asset)) {
          assetModel.addElement(asset, 1);
          assetsChanged = true;
        }
      } // while
      assetModel.fireCollectedModelChanges();
      // Saving only when something was added means the encoder is not called when every given
      // asset was a duplicate.
      if (assetsChanged) {
        assetModel.getModelEncoder().save(assetModel);
      }
    }
    return ret;
  }

  /**
   * Linear scan with equals, so merging n assets into m existing ones costs about n times m
   * comparisons.
   */
  private boolean containsAsset(ILcdModel aAssetModel, ILcdEarthAsset aAsset) {
    Enumeration en = aAssetModel.elements();
    while (en.hasMoreElements()) {
      ILcdEarthAsset asset = (ILcdEarthAsset) en.nextElement();
      if (asset.equals(aAsset)) {
        return true;
      }
    } // while
    return false;
  } // containsAsset()

  @Override
  public RepositoryContext openRepository(String aSourceName, boolean aReadOnly) throws IOException {
    ILcdModel repositoryModel;
    // Setting the read-only flag and decoding under one lock stops another caller from changing
    // the flag between the two steps.
    synchronized (repositoryModelDecoder) {
      repositoryModelDecoder.setOpenRepositoriesReadOnly(aReadOnly);
      repositoryModel = repositoryModelDecoder.decode(aSourceName);
    }
    // The first element of the decoded model is taken as the repository and must be a
    // TLcdEarthTileRepository.
    TLcdEarthTileRepository repository = (TLcdEarthTileRepository) repositoryModel.elements().nextElement();
    addMissingCodecs(repository);
    return new RepositoryContextImpl(repositoryModel);
  }

  @Override
  public void addCoverageCodec(ILcdEarthEditableTileSet aRepository, ILcdEarthTileSetCoverage aNewCoverage, String aNewCoverageName, ILcdGeoReference aNewCoverageNativeReference) {
    // Looks up a codec whose decoded format matches the coverage's native format, with no
    // constraint on the encoded format; unlike addMissingCodecs, a missing codec here is an
    // exception rather than a warning.
    ILcdEarthTileDataCodec codec = codecUtil.findOneCodec(CODEC_GROUP, null, aNewCoverage.getNativeFormat());
    if (codec == null) {
      throw new IllegalArgumentException("No codec available for coverage [" + aNewCoverage.getName() + "] and format [" + aNewCoverage.getNativeFormat() + "]");
    } else {
      ((TLcdEarthTileRepository) aRepository).addTileDataCodec(aNewCoverageName, codec);
    }
  }

  private void addMissingCodecs(TLcdEarthTileRepository aRepository) {
    for (int i = 0; i < aRepository.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage coverage = aRepository.getTileSetCoverage(i);
      // Only coverages with no registered codec get one, looked up by native format as the decoded
      // side; a coverage with no match is logged and left without a codec.
      if (aRepository.getTileDataCodecs(coverage.getName()).isEmpty()) {
        ILcdEarthTileDataCodec codec = codecUtil.findOneCodec(CODEC_GROUP, null, coverage.getNativeFormat());
        if (codec != null) {
          aRepository.addTileDataCodec(coverage.getName(), codec);
        } else {
          sLogger.warn("No codec available for coverage [" + coverage.getName() + "] and format [" + coverage.getNativeFormat() + "]");
        }
      }
    }
  }

  /**
   * Image codec that writes JPEG for images without alpha and PNG for images with alpha, while
   * decoding of both is handed to the JPEG-configured codec.
   */
  private static class JpegPngTileDataCodec implements ILcdEarthTileDataCodec {
    private final TLcdEarthImageTileDataCodec jpegCodec = new TLcdEarthImageTileDataCodec("jpeg");
    private final TLcdEarthImageTileDataCodec pngCodec = new TLcdEarthImageTileDataCodec("png");

    @Override
    public Object decodeTileData(InputStream aSource) throws IOException {
      return jpegCodec.decodeTileData(aSource);
    }

    @Override
    public void encodeTileData(Object aTile, OutputStream aOutputStream) throws IOException {
      // Tiles passed here must be BufferedImages; the color model's alpha flag picks the encoder.
      BufferedImage img = (BufferedImage) aTile;
      if (!img.getColorModel().hasAlpha()) {
        jpegCodec.encodeTileData(aTile, aOutputStream);
      } else {
        pngCodec.encodeTileData(aTile, aOutputStream);
      }
    }

    @Override
    public TLcdEarthTileFormat getDecodedTileFormat() {
      // BufferedImage as decoded format is what lets the native-format lookups pick this codec for
      // image coverages.
      return new TLcdEarthTileFormat(BufferedImage.class);
    }

    @Override
    public TLcdEarthTileFormat getEncodedDataFormat() {
      return new TLcdEarthTileFormat("jpeg/png");
    }
  }

  /**
   * Holds only the model; each getter reads from it on every call, getTileSet takes the model's
   * first element, and getAssetModel requires an asset-based model descriptor.
   */
  private static class RepositoryContextImpl implements RepositoryContext {
    private ILcdModel model;

    public RepositoryContextImpl(ILcdModel aModel) {
      model = aModel;
    }

    @Override
    public ILcdEarthEditableTileSet getTileSet() {
      return (ILcdEarthEditableTileSet) model.elements().nextElement();
    }

    @Override
    public ILcdModelReference getModelReference() {
      return model.getModelReference();
    }

    @Override
    public ILcdModel getAssetModel() {
      return ((ILcdEarthAssetBasedModelDescriptor) model.getModelDescriptor()).getAssetModel(getTileSet());
    }

    @Override
    public ILcdModelDescriptor getModelDescriptor() {
      return model.getModelDescriptor();
    }
  }
}
