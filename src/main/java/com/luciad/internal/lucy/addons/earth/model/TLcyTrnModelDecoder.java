package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.metadata.TLcdEarthAssetModelDescriptor;
import com.luciad.earth.metadata.TLcdEarthRasterAsset;
import com.luciad.earth.model.TLcdEarthAssetBasedModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.opengl.trn.TLcdEarthGLTrnTileSet;
import com.luciad.format.raster.terrain.TLcdTerrainModelDecoder;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * <p>Decoder for TRN models.</p>
 */
public class TLcyTrnModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyTrnModelDecoder.class.getName());
  private final TLcdTerrainModelDecoder terrainModelDecoder = new TLcdTerrainModelDecoder();
  private TrnModelFactory trnModelFactory;
  private int coverageIndex = 0;
  private final ILcdModelReferenceDecoder modelReferenceDecoder = new TLcdModelReferenceDecoder();
  public static final String FILE_EXTENSION = "trn";

  public TLcyTrnModelDecoder() {
    trnModelFactory = new TrnModelFactory();
  }

  @Override
  public String getDisplayName() {
    return "Earth TRN model decoder";
  }

  /**
   * Sets the input stream factory used by this decoder.
   * It is used to open streams from the model sources when decoding.
   *
   * @param aInputStreamFactory the input stream factory used by this decoder.
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    terrainModelDecoder.setInputStreamFactory(aInputStreamFactory);
  }

  /**
   * Returns the input stream factory used by this decoder.
   * @return the input stream factory used by this decoder.
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return terrainModelDecoder.getInputStreamFactory();
  }

  /**
   * Tests whether this decoder can decode the given source. This code assumes
   * that the specified source is a model.
   * @param aSourceName A URL, file name, or web service name.
   * @return <code>true</code> if this decoder can decode the given
   *         source, <code>false</code> otherwise.
   */
  @Override
  public boolean canDecodeSource(String aSourceName) {
    try {
      // getFileName throws IOException for URLs that are not valid URIs and File rejects non-file
      // URIs with IllegalArgumentException; both mean the source is not decodable.
      String fileName = getFileName(aSourceName);
      return fileName != null && terrainModelDecoder.canDecodeSource(fileName);
    } catch (IllegalArgumentException e) {
      return false;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Decodes a TRN model.
   * @param aSourceName The file name of the TRN model.
   * @return The decoded model.
   * @throws IOException if the model url can not be converted to a file name.
   */
  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    String filename = getFileName(aSourceName);
    if (filename == null) {
      throw new IOException("Not a file [" + aSourceName + "]");
    }
    // Decoding through the terrain decoder first makes an unreadable or invalid TRN file fail here
    // with its IOException before the tile set is built.
    ILcdModel trnModel = terrainModelDecoder.decode(filename);
    trnModel.dispose(); // the decoded terrain model itself is not used, so it is closed again
    // The tile set reads the file itself by name, so only a local file path works, not a stream.
    TLcdEarthGLTrnTileSet ts = new TLcdEarthGLTrnTileSet(filename, getCoverageIndex());
    // we need a reference and can use the model reference decoder for that
    ILcdModelReference modelReference = null;
    try {
      // A reference decoded from side files is only a fallback; a failure to find one is not an
      // error.
      modelReference = modelReferenceDecoder.decodeModelReference(aSourceName);
    } catch (IOException e) {
      // ignore
    }

    // When the tile set has coverages, the native reference of the first coverage takes precedence
    // over any decoded reference.
    if (ts.getTileSetCoverageCount() > 0) {
      modelReference = (ILcdModelReference) ts.getTileSetCoverage(0).getNativeGeoReference();
    }

    // Last resort so the asset model and the resulting model always have a reference.
    if (modelReference == null) {
      sLogger.warn("Cannot find model reference for \"" + aSourceName + "\", using default..");
      modelReference = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
    }
    // we also need an asset model that contains an asset to point to the texture source
    final TLcdVectorModel assetModel = new TLcdVectorModel(modelReference, new TLcdEarthAssetModelDescriptor(null));
    // Pixel density is taken at the last, most detailed level, so the asset advertises the finest
    // resolution available; with zero levels the index would be -1.
    assetModel.addElement(new TLcdEarthRasterAsset(aSourceName, this, ts.getBounds(), ILcdEarthTileSetCoverage.CoverageType.IMAGE, null, ts.getImageCoverage().getPixelDensity(ts.getLevelCount() - 1)), 2);
    // One image and one elevation asset are both added, each pointing back at this decoder and the
    // same source name.
    assetModel.addElement(new TLcdEarthRasterAsset(aSourceName, this, ts.getBounds(), ILcdEarthTileSetCoverage.CoverageType.ELEVATION, null, ts.getElevationCoverage().getPixelDensity(ts.getLevelCount() - 1)), 2);
    final TLcdEarthAssetBasedModelDescriptor modelDescriptor = new TLcdEarthAssetBasedModelDescriptor(aSourceName, null, null, assetModel);

    return trnModelFactory.createModel(ts, modelReference, modelDescriptor);
  }

  /**
   * Resolves a source name to a local path: a plain file name is used as is, otherwise a file: URL
   * is converted; returns null for sources that are neither.
   */
  private String getFileName(String aSourceName) throws IOException {
    TLcdIOUtil ioUtil = new TLcdIOUtil();
    ioUtil.setSourceName(aSourceName);
    String filename = ioUtil.getFileName();
    if (filename == null) {
      URL url = ioUtil.getURL();
      if (url != null) {
        try {
          // Going through URI decodes escaped characters, so a URL path such as "my%20dir" becomes
          // "my dir".
          filename = new File(new URI(url.toString())).getPath();
        } catch (URISyntaxException e) {
          IOException ex = new IOException("Not a file " + aSourceName);
          ex.initCause(e);
          throw ex;
        }
      }
    }
    return filename;
  }

  /**
   * Sets the index of the coverage with respect to the tile set database created from the TRN model file.
   * @param aIndex the index of the tile set coverage
   */
  public void setCoverageIndex(int aIndex) {
    // Not range-checked here; the value is passed unchanged to the tile set on the next decode.
    coverageIndex = aIndex;
  }

  /**
   * Returns the index of the coverage with respect to the tile set database created from the TRN model file.
   * @return the index of the coverage with respect to the tile set database created from the TRN model file.
   */
  public int getCoverageIndex() {
    return coverageIndex;
  }

  /**
   * Returns the model factory used by this decoder.
   *
   * @return the model factory used by this decoder.
   */
  public EarthTileSetModelFactory getTrnModelFactory() {
    return trnModelFactory;
  }

  /**
   * A model factory to create TRN models.
   */
  private static class TrnModelFactory extends EarthTileSetModelFactory {
    public TrnModelFactory() {
      // The true flag is passed to EarthTileSetModelFactory along with the "TRN" name; this
      // factory also swaps in a TRN-specific descriptor type.
      super("TRN", true);
    }

    @Override
    protected ILcdModelDescriptor createModelDescriptor(ILcdEarthTileSet aTileSet, String aSourceName, String aDisplayName, ILcdModel aAssetModel) {
      return new TrnModelDescriptor(aSourceName, aDisplayName, aAssetModel);
    }

    @Override
    public String getTypeName() {
      return "TRN terrain";
    }
  }

  /**
   * A model descriptor for TRN models, with its own model type.
   */
  public static class TrnModelDescriptor extends TLcdEarthAssetBasedModelDescriptor {
    public static final String MODEL_TYPE = "Earth TRN";

    public TrnModelDescriptor(String aSourceName, String aDisplayName, ILcdModel aAssetModel) {
      super(aSourceName, MODEL_TYPE, aDisplayName, aAssetModel);
    }
  }

}
