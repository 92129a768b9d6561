package com.luciad.format.jpeg2000;

import com.luciad.d.F;
import com.luciad.d.r;
import com.luciad.d.x;
import com.luciad.d.y;
import com.luciad.format.raster.a.l;
import com.luciad.format.raster.aP;
import com.luciad.format.raster.bQ;
import com.luciad.internal.format.jpeg2000.TLcdGenericJPEG2000ImageDecoder;
import com.luciad.internal.format.jpeg2000.TLinJPEG2000Image;
import com.luciad.internal.format.raster.G;
import com.luciad.internal.format.raster.I;
import com.luciad.internal.format.raster.P;
import com.luciad.internal.format.raster.V;
import com.luciad.internal.format.raster.W;
import com.luciad.internal.format.raster.o;
import com.luciad.internal.imaging.image.q;
import com.luciad.internal.io.k;
import com.luciad.internal.util.aV;
import com.luciad.model.E;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.aa;
import com.luciad.util.be;
import com.luciad.util.bl;
import com.luciad.util.m;
import com.sun.media.imageioimpl.plugins.tiff.TIFFIFD;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageMetadata;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageReaderSpi;

import java.awt.image.ColorModel;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageReader;

/**
 * Decodes JPEG 2000 images (files ending with .jp2, .j2k, .jpx or .jpw) into a model.
 *
 * <p>The raster reference is taken from an embedded GeoJP2 box, from GML JP2 data or from a TAB file.
 * When no bounds are found that way, they are taken from a JPW or J2W world file, or from the
 * bounds set on this decoder.</p>
 */
@com.luciad.util.f.a(eGq = ILcdModelDecoder.class, eGr = 20000)
public class TLcdJPEG2000ModelDecoder implements ILcdModelDecoder {

  /**
   * Shared with resolveRasterReference and readIfdFromBox for reporting problems.
   */
  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcdJPEG2000ModelDecoder.class);

  /**
   * Format identifier.
   */
  public static final String FORMAT_NAME = "JPEG2000";

  private static final String JP2_EXTENSION = "jp2";
  private static final String J2K_EXTENSION = "j2k";
  private static final String JPX_EXTENSION = "jpx";
  private static final String JPW_EXTENSION = "jpw";
  private static final String J2W_EXTENSION = "j2w";
  private static final String TAB_EXTENSION = "tab";

  /**
   * Tile size setting read from a system option with 512 as default; computeTileSize also uses
   * twice this value as an upper limit.
   */
  private static final com.luciad.internal.b<Integer> tileSizeOption = com.luciad.internal.b.a("com.luciad.format.jpeg2000.tileSize", 512, logger);

  /**
   * Default tolerance value.
   */
  public static final double DEFAULT_TOLERANCE = 10;

  // buffer to store pixel images
  private m fBuffer;

  // the model reference decoder
  private ILcdModelReferenceDecoder referenceDecoder;

  // specified model reference
  private ILcdModelReference modelReference;

  // the image bounds
  // only used when no bounds are
  // found for the file
  private com.luciad.shape.i fBounds;

  private int kernelSize = 3;
  private boolean antialiasing = true;
  private double tolerance = DEFAULT_TOLERANCE;
  private com.luciad.format.raster.a.b rasterReferencer = null;
  /**
   * Passed to no code in this class beyond its getter and setter.
   */
  private int fDefaultValue;

  /**
   * Creates a JPEG 2000 model decoder with a default memory buffer.
   */
  public TLcdJPEG2000ModelDecoder() {
    // Every convenience constructor ends in the four-argument one; parameters not given become
    // null or 0.
    this(be.ger());
  }

  /**
   * Creates a JPEG 2000 model decoder with a specified memory buffer.
   */
  public TLcdJPEG2000ModelDecoder(m aBuffer) {
    this(aBuffer, com.luciad.internal.reference.f.ema());
  }

  /**
   * Creates a JPEG 2000 model decoder with a given memory buffer and model reference.
   */
  public TLcdJPEG2000ModelDecoder(m aBuffer,
                                  ILcdModelReference aReference) {
    this(aBuffer, null, aReference, 0);
  }

  /**
   * Creates a JPEG 2000 model decoder with the given memory buffer, model reference and default value.
   */
  public TLcdJPEG2000ModelDecoder(m aBuffer,
                                  ILcdModelReference aReference,
                                  int aDefaultValue) {
    this(aBuffer, null, aReference, aDefaultValue);
  }

  /**
   * Creates a JPEG 2000 model decoder with a given model reference decoder and memory buffer.
   */
  public TLcdJPEG2000ModelDecoder(m aBuffer,
                                  ILcdModelReferenceDecoder aModelReferenceDecoder) {
    this(aBuffer, aModelReferenceDecoder, 0);
  }

  /**
   * Creates a JPEG 2000 model decoder with a given model reference decoder, memory buffer and default value.
   */
  public TLcdJPEG2000ModelDecoder(m aBuffer,
                                  ILcdModelReferenceDecoder aModelReferenceDecoder,
                                  int aDefaultValue) {
    this(aBuffer, aModelReferenceDecoder, null, aDefaultValue);
  }

  public TLcdJPEG2000ModelDecoder(m aBuffer,
                                  ILcdModelReferenceDecoder aModelReferenceDecoder,
                                  ILcdModelReference aModelReference,
                                  int aDefaultValue) {
    fBuffer = aBuffer;
    referenceDecoder = aModelReferenceDecoder;
    modelReference = aModelReference;
    fDefaultValue = aDefaultValue;
  }

  /**
   * Sets the model reference decoder used to decode
   * the model reference of the decoded model.
   *
   * @param aModelReferenceDecoder the model reference decoder to be used.
   */
  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    referenceDecoder = aModelReferenceDecoder;
  }

  /**
   * Returns the reference decoder used by this model decoder.
   *
   * @return the reference decoder used by this model decoder.
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return referenceDecoder;
  }

  /**
   * Sets the model reference of the model that is decoded.
   *
   * @param aModelReference the model reference of the decoded model.
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    modelReference = aModelReference;
  }

  /**
   * Gets the model reference of the decoded model.
   *
   * @return the model reference of the decoded model
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Sets the bounds of the created model.
   * These bounds are only used when no bounds are found for the source.
   *
   * @param aBounds a <code>i</code> that specifies the bounds of the decoded model.
   */
  public void setBounds(com.luciad.shape.i aBounds) {
    fBounds = aBounds;
  }

  /**
   * Returns the bounds of the created model.
   *
   * @return a <code>i</code> that contains the bounds of the decoded model
   */
  public com.luciad.shape.i getBounds() {
    return fBounds;
  }

  /**
   * Sets the kernel size used by the default raster referencer.
   *
   * @param aKernelSize the kernel size.
   */
  public void setKernelSize(int aKernelSize) {
    kernelSize = aKernelSize;
  }

  /**
   * Returns the kernel size used by the default raster referencer.
   *
   * @return the kernel size
   */
  public int getKernelSize() {
    return kernelSize;
  }

  /**
   * Sets whether or not antialiasing needs to be performed.
   *
   * @param aAntialiasing true if antialiasing has to be performed; false otherwise.
   */
  public void setAntialiasing(boolean aAntialiasing) {
    antialiasing = aAntialiasing;
  }

  /**
   * Returns true if this decoder performs antialiasing; false otherwise.
   *
   * @return true if this decoder performed antialiasing; false otherwise
   */
  public boolean isAntialiasing() {
    return antialiasing;
  }

  /**
   * Sets the tolerance used by the raster referencers.
   *
   * @param aTolerance the tolerance
   */
  public void setTolerance(double aTolerance) {
    tolerance = aTolerance;
  }

  /**
   * Returns the tolerance used by the raster referencers.
   *
   * @return the tolerance
   */
  public double getTolerance() {
    return tolerance;
  }

  /**
   * Sets the raster referencer; when none is set, a default one is used.
   *
   * @param aRasterReferencer the raster referencer.
   */
  public void setRasterReferencer(com.luciad.format.raster.a.b aRasterReferencer) {
    rasterReferencer = aRasterReferencer;
  }

  /**
   * Returns the raster referencer that was set, or null.
   *
   * @return the raster referencer.
   */
  public com.luciad.format.raster.a.b getRasterReferencer() {
    return rasterReferencer;
  }

  public void setDefaultValue(int aDefaultValue) {
    fDefaultValue = aDefaultValue;
  }

  public int getDefaultValue() {
    return fDefaultValue;
  }

  @Override
  public String getDisplayName() {
    return FORMAT_NAME;
  }

  /**
   * Checks if the TLcdJPEG2000ModelDecoder can decode the given source.
   *
   * @param aSourceName the source name to decode.
   * @return true if the specified source name specifies a JPEG2000 image.
   */
  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Rejects everything when the native JPEG 2000 support is unavailable, before any name checks.
    if (!TLinJPEG2000Image.XE()) {
      return false;
    }
    // Only the extension is checked, not the file content; .j2w is not accepted even though it is
    // read as a world file.
    if (!(bl.en(aSourceName, '.' + JP2_EXTENSION) ||
        bl.en(aSourceName, '.' + J2K_EXTENSION) ||
        bl.en(aSourceName, '.' + JPX_EXTENSION) ||
        bl.en(aSourceName, '.' + JPW_EXTENSION))) {
      return false;
    }
    // The source must also resolve to a path, which decode then requires too.
    Path path = com.luciad.io.j.SZ(aSourceName);
    if (path == null) {
      return false;
    }
    return true;
  }

  private com.luciad.format.raster.i createRaster(final r aDataModel) {
    // One band per channel of the data model, in channel order.
    com.luciad.format.raster.m[] bands = new com.luciad.format.raster.m[aDataModel.brA().brB()];
    for (int i = 0; i < bands.length; i++) {
      bands[i] = com.luciad.internal.imaging.image.adapter.a.b.C(aDataModel.sT(i));
    }
    return new aP(aDataModel.getBounds(), bands);
  }

  /**
   * True only for exactly four channels that are each a channel descriptor and together cover the
   * four expected names once each; a duplicate name fails because remove returns false.
   */
  private boolean isRgbaModel(com.luciad.d.j aModel) {
    List<?> descriptors = aModel.MH().XN();
    if (descriptors.size() != 4) {
      return false;
    }
    Set<com.luciad.d.b> names = new HashSet<>(Arrays.asList(com.luciad.d.b.mzL, com.luciad.d.b.mzM,
                                                            com.luciad.d.b.mzN, com.luciad.d.b.mzO));
    for (Object descriptor : descriptors) {
      if (!(descriptor instanceof com.luciad.d.a)) {
        return false;
      } else {
        com.luciad.d.a channel = (com.luciad.d.a) descriptor;
        if (!names.remove(channel.bqT())) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Decodes the given JPEG 2000 source into a model.
   *
   * @param aSourceName the source name specifying the JPEG2000 model to decode.
   * @throws java.io.IOException if the source cannot be resolved or no model reference or bounds can be decoded
   */
  public com.luciad.model.ILcdModel decode(String aSourceName)
      throws IOException {

    com.luciad.internal.l.c modelFactory = new com.luciad.internal.l.c(this);

    // Resolved the same way as in canDecodeSource, so a name accepted there resolves here as well.
    Path resolvedSourceName = com.luciad.io.j.SZ(aSourceName);
    if (resolvedSourceName == null) {
      throw new IOException("Cannot resolve " + aSourceName + ", did you check canDecodeSource?");
    }

    String fileName = resolvedSourceName.toString();
    TLinJPEG2000Image image = new TLinJPEG2000Image(fileName);
    int bandCount = image.cjw();
    int numberOfLevels = image.getLevelCount();

    d descriptor = new d(aSourceName, aa.sourceNameToDisplayName(aSourceName, new String[0]));
    descriptor.a(image);

    // Both a model reference and bounds are required; resolveRasterReference already throws in
    // most failure cases, these checks cover what it may still return.
    com.luciad.format.raster.a.a modelReference = resolveRasterReference(descriptor);
    if (modelReference == null || modelReference.getModelReference() == null) {
      throw new IOException("Could not decode model reference for [" + aSourceName + "]");
    } else if (modelReference.getBounds() == null) {
      throw new IOException("Could not decode raster bounds for [" + aSourceName + "]");
    }
    com.luciad.shape.i bounds = modelReference.getBounds();

    TLcdGenericJPEG2000ImageDecoder decoder = new TLcdGenericJPEG2000ImageDecoder(TLinJPEG2000Image.xCQ, image);
    ColorModel colorModel = TLcdGenericJPEG2000ImageDecoder.b(image);
    // Band count times a per-band value from the image, passed to every level's tile provider.
    int fullPixelSize = image.cjw() * image.cjx();

    com.luciad.format.raster.m[] dataModels = new com.luciad.format.raster.m[numberOfLevels];
    List geodatas = new ArrayList<>();
    // Index lvl 0 holds the last image level: with 4 levels, lvl 0 uses level 3 and lvl 3 uses
    // level 0.
    for (int lvl = 0; lvl < numberOfLevels; lvl++) {
      // The image levels are used in reverse order.
      int info_level = numberOfLevels - 1 - lvl;
      int levelWidth = image.kT(info_level);
      int levelHeight = image.kU(info_level);

      int prefTileWidth = image.getTileWidth(info_level);
      int prefTileHeight = image.getTileHeight(info_level);
      int tileWidth = computeTileSize(prefTileWidth, levelWidth);
      int tileHeight = computeTileSize(prefTileHeight, levelHeight);
      // Rejects levels whose single tile in all bands would not fit the shared buffer, e.g. 512 x
      // 512 x 3 = 786432 needs a buffer at least that large.
      if (tileWidth * tileHeight * bandCount > fBuffer.getSize()) {
        throw new IOException("Memory buffer not large enough to decode image");
      }

      o provider = new o(fileName, info_level, levelWidth, levelHeight,
                                                tileWidth, tileHeight, decoder, fBuffer, fullPixelSize, fDefaultValue, colorModel);
      // Every level gets the same bounds; only pixel dimensions differ.
      dataModels[lvl] = new bQ(bounds, bounds.getWidth(),
                                                       bounds.getHeight(), provider, fDefaultValue, colorModel);

      com.luciad.internal.format.jpeg2000.e tileInfo = new com.luciad.internal.format.jpeg2000.e(image, fileName, info_level, tileWidth, tileHeight);
      // Default sampling mode, kept when there is no embedded IFD or reading it fails.
      x samplingMode = x.mAB;
      try {
        // The embedded box is parsed again for every level; a failure only affects the sampling
        // mode and is logged at debug level.
        TIFFIFD ifd = readIfdFromBox(descriptor.arS());
        if (ifd != null) {
          samplingMode = G.crA().a(new TIFFIFD[]{ifd});
        }
      } catch (IOException e) {
        if (logger.isDebugEnabled()) {
          logger.debug("Could not decode sampling mode from embedded geoJP2 " + descriptor.arS(), e);
        }
      }

      geodatas.add(
          F.brR()
                                   .l(new com.luciad.internal.imaging.c.b(tileInfo))
                                   .M(bounds)
                                   .W(modelReference.getModelReference())
                                   .aA(tileInfo.XN())
                                   .e(samplingMode)
                                   .brS()
      );
    }

    q dataSet =
        new q(geodatas, y.mAE);
    com.luciad.internal.imaging.image.adapter.b.e modelBuilder = com.luciad.internal.imaging.image.adapter.b.e.ar(modelReference.getModelReference());
    modelBuilder.d(dataSet);
    // A four-channel RGBA data set gets a raster built from its channels; otherwise the per-level
    // raster pyramid is used.
    if (isRgbaModel(dataSet)) {
      modelBuilder.e(createRaster(dataSet));
    } else {
      modelBuilder.e(new aP(bounds, dataModels));
    }
    // Images without their own color model have this builder flag set.
    if (image.getColorModel() == null) {
      modelBuilder.iN(true);
    }
    com.luciad.d.j grid = modelBuilder.dan();
    E collection = new E();
    collection.setModelDescriptor(descriptor);
    collection.setModelReference(modelReference.getModelReference());
    collection.setModelDisposer(com.luciad.internal.model.F.eba());
    collection.addElement(grid, 2);

    return modelFactory.fI(collection);
  }

  static int computeTileSize(int preferredSize, int levelSize) {
    // When the option is set explicitly, the size is derived from the preferred tile size within
    // the option value and twice it; otherwise the option value is used, clamped to the level
    // size, e.g. 512 on a 300 wide level gives 300.
    if (tileSizeOption.bix()) {
      return P.s(preferredSize, levelSize, tileSizeOption.getValue(), tileSizeOption.getValue() * 2);
    } else {
      return Math.min(tileSizeOption.getValue(), levelSize);
    }
  }

  /**
   * Reference sources are tried in order: embedded GeoJP2, GML JP2, TAB file. Bounds then come
   * from the reference, GeoJP2 tie points, a JPW file, a J2W file, and finally the decoder's own
   * bounds; each step runs only while bounds are still null.
   */
  protected com.luciad.format.raster.a.a resolveRasterReference(d descriptor) throws IOException {
    com.luciad.util.logging.ILcdLogger log = TLcdJPEG2000ModelDecoder.logger;
    aV problems = new aV(log);
    TIFFIFD ifd = null;
    try {
      // Any failure while reading the box is recorded and the IFD stays null, so the GeoJP2 steps
      // are skipped.
      ifd = readIfdFromBox(descriptor.arS());
    } catch (Exception e) {
      problems.a("decode embedded geoJP2", e);
    }
    // The last level index is used for the pixel size of every referencing step.
    int levelWidth = descriptor.kT(descriptor.getLevelCount() - 1);
    int levelHeight = descriptor.kU(descriptor.getLevelCount() - 1);
    com.luciad.format.raster.a.a modelReference = null;
    // modelReference is always null here; the check keeps the same pattern as the later steps.
    if (modelReference == null && ifd != null) {
      try {
        modelReference = createReferenceFromIfd(ifd);
      } catch (IOException e) {
        problems.a("decode reference from embedded geoJP2", e);
      }
    }
    if (modelReference == null) {
      try {
        modelReference = i.a(descriptor, levelWidth, levelHeight, this.modelReference);
      } catch (IOException e) {
        problems.a("decode reference from gmljp2", e);
      }
    }
    if (modelReference == null) {
      try {
        modelReference = (com.luciad.format.raster.a.a) V.a(descriptor.getSourceName(), null, rasterReferencer != null ? rasterReferencer : com.luciad.internal.format.z.a.h(tolerance, antialiasing), levelWidth, levelHeight, referenceDecoder, null, problems).getKey();
      } catch (IOException e) {
        problems.a("decode reference from TAB file", e);
      }
    }
    if (modelReference == null) {
      // Only reached when all three sources failed; the message lists the recorded problems.
      throw new IOException("No raster reference found. " + problems.eDZ());
    }

    aV boundsProblems = new aV(log);
    // Some references can yield bounds from the pixel size alone, with the default sampling mode.
    if (modelReference.getBounds() == null && I.ai(modelReference.getModelReference())) {
      modelReference = I.a(levelWidth, levelHeight, x.mAB, modelReference.getModelReference());
    }
    if (modelReference.getBounds() == null && ifd != null && modelReference.getModelReference() != null) {
      try {
        com.luciad.format.raster.a.b rastRef = rasterReferencer != null ? rasterReferencer : defaultRasterReferencer();
        x sampling = G.crA().a(new TIFFIFD[]{ifd});
        modelReference = G.crA().a(rastRef, modelReference.getModelReference(), levelWidth, levelHeight, ifd, sampling);
      } catch (Exception e) {
        boundsProblems.a("decode bounds from embedded geoJP2", e);
      }
    }
    if (modelReference.getBounds() == null && modelReference.getModelReference() != null) {
      try {
        modelReference = readJpwReference(descriptor.getSourceName(), levelWidth, levelHeight, modelReference.getModelReference());
      } catch (Exception e) {
        boundsProblems.a("decode bounds from JPW file", e);
      }
    }
    if (modelReference.getBounds() == null && modelReference.getModelReference() != null) {
      try {
        modelReference = readJ2wReference(descriptor.getSourceName(), levelWidth, levelHeight, modelReference.getModelReference());
      } catch (Exception e) {
        boundsProblems.a("decode bounds from J2W file", e);
      }
    }
    // Uses the bounds set through setBounds, which may also be null; the check below then fails.
    if (modelReference.getBounds() == null) {
      // fall back to the bounds set on this decoder
      modelReference = new com.luciad.format.raster.a.h(modelReference.getModelReference(), fBounds);
    }
    if (modelReference.getBounds() == null) {
      throw new IOException("Could not decode raster bounds. " + boundsProblems.eDZ());
    }

    return modelReference;
  }

  private com.luciad.format.raster.a.a readTabReference(String rasterFileName, int levelWidth, int levelHeight) throws IOException {
    // Replaces the last 3 characters of the name with the TAB extension, e.g. image.jp2 becomes
    // image.tab.
    String sourceName = bl.d(rasterFileName, 3, TAB_EXTENSION);
    com.luciad.io.j repo = new com.luciad.io.j();
    repo.setSourceName(sourceName);

    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(repo.fqh()));

      return new V(reader)
          .crL()
          .a(rasterReferencer != null ? rasterReferencer : com.luciad.internal.format.z.a.h(tolerance, antialiasing),
             levelWidth, levelHeight);
    } finally {
      // Ensure reader gets closed in case of exception
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * The resulting reference carries no bounds; these are derived later in resolveRasterReference.
   */
  static com.luciad.format.raster.a.h createReferenceFromIfd(TIFFIFD ifd) throws IOException {
    I geokeyReader = new I();
    ILcdModelReference modelReference = geokeyReader.a(ifd, false);
    return new com.luciad.format.raster.a.h(modelReference, null);
  }

  static TIFFIFD readIfdFromBox(b geoJP2) throws IOException {
    if (geoJP2 != null) {
      byte[] geoJp2Data = geoJP2.arP();
      // the TIFF data starts after the first 16 bytes of the box
      byte[] tiffData = new byte[geoJp2Data.length - 16];
      System.arraycopy(geoJp2Data, 16, tiffData, 0, tiffData.length);

      ImageReader reader = new TIFFImageReaderSpi().createReaderInstance();
      k input = new k(tiffData);
      reader.setInput(input);
      try {
        TIFFImageMetadata meta = (TIFFImageMetadata) reader.getImageMetadata(0);
        return meta != null ? meta.getRootIFD() : null;
      } catch (NullPointerException e) {
        TLcdJPEG2000ModelDecoder.logger.e(() -> "Couldn't read TIFF IFD: " + e.getClass().getName() + " : " + e.getMessage());
        return null;
      }
    }
    return null;
  }

  private com.luciad.format.raster.a.b defaultRasterReferencer() {
    return createRasterReferencer(antialiasing, tolerance, kernelSize);
  }

  static com.luciad.format.raster.a.b createRasterReferencer(boolean antialiasing, double tolerance, int kernelSize) {
    // Referencers are nested: kernel referencer around the side-offset referencer, which wraps the
    // base referencer.
    com.luciad.format.raster.a.b baseReferencer = com.luciad.internal.format.z.a.h(tolerance, antialiasing);
    com.luciad.format.raster.a.b sideOffsetReferencer = new com.luciad.format.raster.a.j(tolerance, baseReferencer);
    return new l(kernelSize, sideOffsetReferencer);
  }

  private com.luciad.format.raster.a.a readJpwReference(String sourceName, int levelWidth, int levelHeight, ILcdModelReference modelReference) throws IOException {
    return readWorldFileReference(sourceName, levelWidth, levelHeight, modelReference, JPW_EXTENSION);
  }

  private com.luciad.format.raster.a.a readJ2wReference(String sourceName, int levelWidth, int levelHeight, ILcdModelReference modelReference) throws IOException {
    return readWorldFileReference(sourceName, levelWidth, levelHeight, modelReference, J2W_EXTENSION);
  }

  private com.luciad.format.raster.a.a readWorldFileReference(String sourceName, int levelWidth, int levelHeight, ILcdModelReference modelReference, String ext) throws IOException {
    // Unless the name already ends with the extension, everything after the last dot is replaced,
    // e.g. a.jp2 becomes a.jpw; a name without a dot only gets the extension prepended with
    // nothing before it.
    if (!bl.en(sourceName, ext)) {
      sourceName = sourceName.substring(0, sourceName.lastIndexOf('.') + 1) + ext;
    }

    com.luciad.io.j repo = new com.luciad.io.j();
    repo.setSourceName(sourceName);
    BufferedReader reader = new BufferedReader(new InputStreamReader(repo.fqh()));
    try {
      W sReader = new W(modelReference, levelWidth, levelHeight);
      return sReader.c(reader, sourceName);
    } finally {
      reader.close();
    }
  }

}
