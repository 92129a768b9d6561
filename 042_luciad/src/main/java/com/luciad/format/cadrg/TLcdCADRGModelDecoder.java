/*
 * Reads CADRG collections and single frame files into geodetic raster models and into metadata
 * descriptions. A source is either a table-of-contents file or a single frame file. In a
 * table-of-contents file the location section points to a boundary-rectangle section and a
 * frame-file index. In a frame file it points to a coverage section. decode picks the path by the
 * toc extension: createImageModel builds one tiled image per boundary rectangle, or one
 * multi-level image per scale code, while createSingleImageModel wraps a whole frame as one tile.
 * Every path parses the header (skipping any NITF wrapper) before the location section, whose
 * offsets the later readers seek to.
 */
package com.luciad.format.cadrg;

import com.luciad.d.A;
import com.luciad.d.x;
import com.luciad.d.y;
import com.luciad.format.raster.I;
import com.luciad.format.raster.aP;
import com.luciad.format.raster.bQ;
import com.luciad.internal.format.nitf.L;
import com.luciad.internal.format.raster.D;
import com.luciad.internal.io.C;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.E;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ad;
import com.luciad.model.ae;
import com.luciad.model.af;
import com.luciad.model.ag;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.aM;
import com.luciad.util.be;
import com.luciad.util.bl;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * <p>
 * Model decoder for CADRG data files.
 * A CADRG (Compressed ARC Digitized Raster Graphics) is a compressed and georeferenced
 * image. Multiple rectangular CADRG images, also called "frames", may be combined to form
 * an image series. An arbitrary number of image series form an image collection.
 * </p>
 *
 * @see TLcdCADRGImageDecoder
 */
@com.luciad.util.f.a(
    eGq = ILcdModelDecoder.class,
    eGr = 20000
)
public class TLcdCADRGModelDecoder implements com.luciad.io.b, ILcdModelDecoder {

  /**
   * Computed once when the class loads; while it is false, canDecodeSource rejects every source.
   */
  private static final boolean decodingEnabled = aM.aG(new byte[]{-25, -117, -9, 89, 109, -19, 105, 77, 24});
  /**
   * Matches the short file name case-insensitively, for example "WMM2020.COF" or "wmm.cof", so
   * canDecodeSource rejects those names before any other test.
   */
  private static final Pattern wmmFilePattern = Pattern.compile("wmm\\d*\\.cof", Pattern.CASE_INSENSITIVE);

  /**
   * Static and shared by every decoder instance; both trace setters replace this one reference.
   */
  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger( TLcdCADRGModelDecoder.class.getName() );

  /**
   * Subtracted before Math.ceil when pixel extents are derived from degree bounds, so
   * floating-point noise just above a whole number does not add an extra pixel.
   */
  private static final double tolerance = 1e-6;

  /**
   * Name of the data format decoded by this decoder, equal to {@code "CADRG"}.
   *
   * @see #getDisplayName
   */
  public static final String FORMAT_NAME = "CADRG";

  /**
   * Name of the CADRG Table-Of-Contents file that should be present in any CADRG
   * image collection (should be {@code "A.TOC"})
   */
  public static final String TOC_FILE_NAME = "A.TOC";

  /**
   * The extension for CADRG Table-Of-Contents (TOC) files.
   */
  public static final String TOC_EXTENSION = "toc";

  /**
   * The extension for overview image files.
   */
  public static final String OVERVIEW_EXTENSION = "ovr";

  /**
   * The extension for legend image files.
   */
  public static final String LEGEND_EXTENSION = "lgd";

  /**
   * Sets the class trace flag for static tracer.
   *
   * @param aOn turns tracing on if set to <code>TRUE</code>
   */
  public static void setClassTraceOn(boolean aOn) {
    // The returned logger replaces the shared static one, so the setting affects all instances.
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, aOn);
  }

  /**
   * Enables or disables the trace output.
   *
   * @param aOn turns tracing on if set to <code>TRUE</code>
   */
  public void setTraceOn(boolean aOn) {
    // Replaces the shared static logger too, so turning tracing on through one instance also
    // changes what every other instance reports.
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, this, aOn);
  }

  /**
   * Returns if trace is on.
   *
   * @return <code>TRUE</code> if on, <code>FALSE</code> if off.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Handed to every tile decoder created by createImageModel and createSingleImageModel; it is not
   * used while parsing headers.
   */
  private com.luciad.util.m fBuffer;
  /**
   * Used both to open the TOC or frame file here and, through setInputStreamFactory, by each
   * TLcdCADRGImageDecoder that reads tile pixels.
   */
  private ILcdInputStreamFactory inputStreamFactory = com.luciad.internal.io.m.dcv();
  /**
   * Chooses 32-bit tiles with fill value 0, or 8-bit tiles with fill value 216, for real and blank
   * tiles alike.
   */
  private boolean highQuality = true;
  /**
   * Read only when a model is built; it switches createImageModel between one image per boundary
   * rectangle and one multi-level image per scale code.
   */
  private boolean multiLevel = false;

  /**
   * Creates a new <code>TLcdCADRGModelDecoder</code>.
   */
  public TLcdCADRGModelDecoder() {
    // Delegates with the buffer from be.ger(), high quality on and multi-level off.
    this(be.ger());
  }

  /**
   * Creates a new <code>TLcdCADRGModelDecoder</code> with the given
   * default buffer.
   *
   * @param aBuffer The default buffer
   */
  public TLcdCADRGModelDecoder(com.luciad.util.m aBuffer) {
    this(aBuffer, true);
  }

  /**
   * Creates a new <code>TLcdCADRGModelDecoder</code> with the given
   * default buffer and quality setting.
   *
   * @param aBuffer The default buffer
   * @param aHighQuality If {@code true}, CADRG images will be decompressed to 32-bit RGB.
   *                     If {@code false}, they will be decompressed to 8-bit palette-based RGB.
   */
  public TLcdCADRGModelDecoder(com.luciad.util.m aBuffer,
                               boolean aHighQuality) {
    this(aBuffer, aHighQuality, false);
  }

  /**
   * Creates a new <code>TLcdCADRGModelDecoder</code> with the given
   * default buffer, quality setting and multi-level setting.
   *
   * @param aBuffer The default buffer
   * @param aHighQuality If {@code true}, CADRG images will be decompressed to 32-bit RGB.
   *                     If {@code false}, they will be decompressed to 8-bit palette-based RGB.
   * @param aMultiLevel If {@code true}, the data of each scale code is combined into
   *                    one multi-level image, with a level for each resolution.
   *                    Otherwise, each series is represented with a
   *                    separate image element.
   */
  public TLcdCADRGModelDecoder(com.luciad.util.m aBuffer,
                               boolean aHighQuality,
                               boolean aMultiLevel) {
    // Stored only; nothing is opened or validated until a decode call.
    fBuffer = aBuffer;
    this.highQuality = aHighQuality;
    multiLevel = aMultiLevel;
  }

  /**
   * Sets an <code>ILcdInputStreamFactory</code> to be used
   * to open the data files.
   *
   * @param aInputStreamFactory The input stream factory to use
   */
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Takes effect for later decode calls only, since each call creates new image decoders from
    // this field.
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Returns the <code>ILcdInputStreamFactory</code> used
   * to open the data files.
   *
   * @return The <code>ILcdInputStreamFactory</code> used
   *         to open the data files
   */
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets whether CADRG images should be decompressed to 32-bit RGB (default). May be disabled
   * to save memory, in which case they will be decompressed to 8-bit palette-based RGB instead.
   *
   * @param aEnabled A flag indicating whether to enable high quality
   */
  public void setHighQuality(boolean aEnabled) {
    highQuality = aEnabled;
  }

  /**
   * Returns whether CADRG images should be decompressed to 32-bit RGB (default). May be disabled
   * to save memory, in which case they will be decompressed to 8-bit palette-based RGB instead.
   *
   * @return Enabled flag
   */
  public boolean getHighQuality() {
    return highQuality;
  }

  /**
   * Sets whether the data of each scale code should be combined into one
   * multi-level image, with a level for each resolution.
   *
   * @param aEnabled A flag indicating whether to enable multi-level functionality
   */
  public void setMultiLevel(boolean aEnabled) {
    multiLevel = aEnabled;
  }

  /**
   * Returns whether the data of each scale code will be combined into one
   * multi-level image.
   *
   * @return Enabled flag
   */
  public boolean getMultiLevel() {
    return multiLevel;
  }

  @Override
  public String getDisplayName() {
    return FORMAT_NAME;
  }

  private static boolean isTocFile(String aURL) {
    // Tests only the extension of the given string, case as bl.en treats it; the file contents are
    // never checked.
    return bl.en(aURL, TOC_EXTENSION );
  }

  /**
   * Builds metadata without decoding pixels. For a TOC source, the bounds become the union of all
   * frames, with one child entry per frame file. Otherwise the bounds are the coverage bounds of
   * the single frame.
   */
  public ad de(String aSource) throws IOException {
    // The stream is closed when the block ends, so readHeader and the later section readers must
    // all run inside it.
    try (m dataInput = new m(C.g(getInputStreamFactory(), aSource))) {
      // Must run first: it leaves the input positioned at the location section that both branches
      // below read.
      ILcdModelDescriptor modelDescriptor = readHeader(dataInput, aSource);
      ae info = ad
          .fMI()
          .a(new ag(aSource, "application/octet-stream"))
          .Wm("CADRG")
          .Wn(modelDescriptor.getDisplayName())
              .a(af.TKd)
              .bs(new TLcdGeodeticReference());

      // The choice rests only on the extension, the same test decode uses.
      if (isTocFile(aSource)) {
        addFrameDescriptors(dataInput, aSource, info);
      } else {
        info.l(readCoverageBounds(dataInput));
      }

      return info.fMK();
    }
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    if (!decodingEnabled) return false;

    // Only the last path element is examined, so a directory name never affects the result.
    String shortName = com.luciad.io.j.Tc(aSource);

    // Checked before the TOC test so a matching name is rejected even if it would later pass the
    // header check.
    if (wmmFilePattern.matcher(shortName).matches()) {
      return false;
    }

    // TOC files must have this specific name, so no need to check the header
    if ( shortName.equalsIgnoreCase(TOC_FILE_NAME) ) {
      return true;
    }
    // Every remaining name is left to L.AB.
    return L.AB(shortName);
  }

  @Override
  public com.luciad.model.ILcdModel decode(String aSource) throws IOException {
    // Both model builders open the source again themselves, so no stream is shared between the
    // choice and the build.
    return new com.luciad.internal.l.c(this)
        .fI(isTocFile(aSource) ? createImageModel(aSource) : createSingleImageModel(aSource));
  }

  /**
   * Appends to aBuilder the union bounds of all usable frames and one child metadata entry per
   * frame file found in the TOC. Overview and legend frames are skipped. Row and column cells that
   * have no file record add no child.
   */
  private void addFrameDescriptors(m aDataInput, String aSource, ae aBuilder) throws IOException {
    Path path = Paths.get(aSource).getParent();
    // If the TOC name starts with a lower-case letter, for example "a.toc", all frame paths and
    // names from the TOC are lower-cased too, so a lower-cased copy of a collection still
    // resolves.
    boolean isLowerCase = Character.isLowerCase(com.luciad.io.j.Tc(aSource).charAt(0));

    // Reads the location section next, which works only because readHeader left the input there.
    d[] frames = readToc(aDataInput);

    com.luciad.shape.shape2D.m bounds = new TLcdLonLatBounds();
    List<ad> childInfos = new ArrayList<>(frames.length);

    for (d frame : frames) {
      if (isOverviewOrLegend(frame)) {
        continue;
      }

      // Grid size of this boundary rectangle, counted in frames; each frame cell spans one
      // interval times 1536 pixels.
      int rows = frame.Mu();
      int cols = frame.Mv();
      double minX = frame.Mr();
      double maxY = frame.Mq();
      // a frame is 1536 x 1536 pixels
      double lpi = frame.Mt() * 1536.0;
      // Example: an interval of 0.001 degree gives 1.536 degrees per frame, so a rectangle of 3
      // columns spans 4.608 degrees.
      double lpf = frame.Ms() * 1536.0;

      // Adds the whole rectangle to the union even when some of its cells have no file.
      bounds.setTo2DUnion(new TLcdLonLatBounds(minX, maxY, cols * lpi, rows * lpf));

      for (int row = 0; row < rows; row++) {
        for (int col = 0; col < cols; col++) {
          // Null when the frame file index listed no file for this cell.
          f tile = frame.m(row, col);

          if (tile != null) {
            String filePath = isLowerCase ? tile.MB().toLowerCase() : tile.MB();
            String fileName = isLowerCase ? tile.Mw().toLowerCase() : tile.Mw();

            // Fails with an IOException for any TOC path that would leave the TOC directory, which
            // aborts the whole call.
            String sourceName = resolveTilePath(path, filePath, fileName).toString();

            com.luciad.shape.i frameBounds = new TLcdLonLatBounds(minX + col * lpi,
                                                       maxY + row * lpf,
                                                       lpi, lpf);

            childInfos.add(ad
                               .fMI()
                               .a(new ag(sourceName, "application/octet-stream"))
                               .Wm("CADRG")
                               .Wn(tile.Mw())
                                   .a(af.TKd)
                                   .bs(new TLcdGeodeticReference())
                                   .l(frameBounds)
                               .fMK());
          }
        }
      }
    }

    // Applied after the loop, so an empty or all-overview TOC yields empty bounds and no children.
    aBuilder.l(bounds);
    aBuilder.iB(childInfos);
  }

  /**
   * Resolves a TOC-relative path against the TOC's directory and refuses any result outside it.
   * Example: "./RPF/X/" plus "F1.NTF" normalizes to "RPF/X/F1.NTF" and resolves under the
   * directory. "../../x/" plus "F1.NTF" normalizes to a path starting with "..", and an absolute
   * path has a root, so both throw.
   */
  private static Path resolveTilePath(Path aDirectory, String aFilePath, String aFileName) throws IOException {
    // Built with the directory's own file system so separators and roots follow its rules;
    // normalize removes "." and collapses ".." before the check.
    Path relative = aDirectory.getFileSystem().getPath(aFilePath).resolve(aFileName).normalize();
    if (relative.getRoot() != null || relative.startsWith("..")) {
      throw new IOException("Tile path [" + aFilePath + aFileName + "] lies outside the TOC directory");
    }
    // Normalized again so the returned string has no redundant segments.
    return aDirectory.resolve(relative).normalize();
  }

  /**
   * Builds the model for a TOC. Each boundary rectangle becomes an image whose tile grid holds one
   * lazily decoded tile per frame file. Without multi-level mode these images become model
   * elements directly. With it, images are grouped by scale code and pixel density, each density
   * group is merged into one level, and each scale code becomes one multi-level element.
   */
  private com.luciad.model.ILcdModel createImageModel(String aSource) throws IOException {
    try (m dataInput = new m(C.g(getInputStreamFactory(), aSource))) {
      g modelDescriptor = readHeader(dataInput, aSource);
      d[] frames = readToc( dataInput );

      Path dirPath = Paths.get(aSource).getParent();
      String fileName = com.luciad.io.j.Tc(aSource);
      // One decoder shared by every tile of this model, with the same quality flag and stream
      // factory as this decoder.
      TLcdCADRGImageDecoder imageDecoder = new TLcdCADRGImageDecoder(highQuality);
      imageDecoder.setInputStreamFactory(inputStreamFactory);

      int bits;
      int value;
      if (highQuality) {
        bits = 32;
        value = 0;
      } else {
        bits = 8;
        value = 216;
      }

      // Captures the color model of the first real tile only; it stays null when the TOC has no
      // usable file.
      ColorModel colorModel = null;

      // image list for each scale code
      Map<Integer, Map<Double, List<i>>> scalesData = new HashMap<>();
      // images added directly to the model when not in multi-level mode
      List<i> dataList = new ArrayList<>();
      // Gets one entry per frame file; the model metadata function hands it out later, after this
      // method has returned.
      List<ad> infoList = new ArrayList<>();

      for (d frame : frames) {
        if (isOverviewOrLegend(frame)) {
          continue;
        }

        int rows = frame.Mu();
        int cols = frame.Mv();
        double resX = frame.Mt();
        double resY = frame.Ms();
        double tileW = resX * 1536.0;
        double tileH = resY * 1536.0;
        double minX = frame.Mr();
        double minY = frame.Mq();
        com.luciad.shape.i bounds = new TLcdLonLatBounds(minX,
                                              minY,
                                              cols * tileW, rows * tileH);

        com.luciad.format.raster.r[][] data = new com.luciad.format.raster.r[rows][cols];

        int minWX = 0;
        int minWY = 0;
        // The extent in pixels is always cols times 1536 here. Example: 2 columns at 0.001 degree
        // give a width of 3.072 and a quotient such as 3072.0000000004. Subtracting the tolerance
        // makes ceil give 3072 rather than 3073.
        int maxWX = minWX + (int) Math.ceil(bounds.getWidth() / resX - tolerance);
        int maxWY = minWY + (int) Math.ceil(bounds.getHeight() / resY - tolerance);

        for (int row = 0; row < rows; row++) {
          for (int col = 0; col < cols; col++) {
            com.luciad.format.raster.r rasterData;
            f tile = frame.m(row, col);

            if (tile != null) {
              // Repeats the lower-case rule used by addFrameDescriptors, based on the first letter
              // of the TOC's short name.
              boolean isLowerCase = Character.isLowerCase(fileName.charAt(0));
              String filePath = isLowerCase ? tile.MB().toLowerCase() : tile.MB();
              String file = isLowerCase ? tile.Mw().toLowerCase() : tile.Mw();

              // Throws for any path outside the TOC directory, which aborts building the whole
              // model.
              String tilePath = resolveTilePath(dirPath, filePath, file).toString();

              b seriesInfo = new b(
                  tile.Ml(),
                  tile.Mm(),
                  tile.Mn(),
                  tile.Mo()
              );
              // Wraps the tile file; the shared imageDecoder reads its pixels, not this method.
              j ct = new j(tilePath,
                           imageDecoder,
                           fBuffer,
                           highQuality,
                           seriesInfo);

              // Place of the tile in the rectangle's pixel grid. Example with 3 rows: row 0 covers
              // y 3072 to 4608, and row 2 covers y 0 to 1536.
              int tMinWX = col * 1536;
              int tMinWY = (rows - 1 - row) * 1536;// y is inverted
              int tMaxWX = tMinWX + 1536;
              int tMaxWY = tMinWY + 1536;

              // Clips the tile window against the rectangle's pixel extent. Because that extent is
              // a whole number of 1536-pixel frames, the window passed on is normally the full
              // frame at offset 0,0.
              int maxminWX = Math.max(tMinWX, minWX);
              int maxminWY = Math.max(tMinWY, minWY);
              int minmaxWX = Math.min(tMaxWX, maxWX);
              int minmaxWY = Math.min(tMaxWY, maxWY);

              ct.b(maxminWX - tMinWX, maxminWY - tMinWY, minmaxWX - maxminWX,
                   minmaxWY - maxminWY);

              // Asking a tile for its color model may touch its file, so it is asked only once.
              if (colorModel == null) {
                colorModel = ct.getColorModel();
              }

              rasterData = ct;

              // The y origin here uses the same row offset as the image bounds, not the flipped
              // index used for the data array.
              infoList.add(ad
                               .fMI()
                               .a(new ag(tilePath, "application/octet-stream"))
                               .Wm("CADRG")
                               .Wn(tile.Mw())
                               .a(af.TKd)
                               .bs(new TLcdGeodeticReference())
                               .l(
                                   new TLcdLonLatBounds(minX + col * tileW,
                                             minY + row * tileH,
                                             tileW,
                                             tileH))
                               .fMK()
                          );
            } else {
              // Multi-level mode leaves the cell null, so the merge step can fill it from another
              // image first and only then insert a blank tile.
              rasterData = multiLevel ? null : new D(bits, value);
            }

            // data array is flipped upside down
            data[rows - 1 - row][col] = rasterData;
          }
        }

        a imageSpec = new a(frame.Mb(),
                            frame.Mc(),
                            frame.Md(),
                            frame.Me(),
                            frame.Mf(),
                            frame.Mg(),
                            frame.Mh());

        // Pixels per square degree. Example: 0.001 by 0.001 degree gives 1,000,000. It is the key
        // that groups images into levels.
        double density = 1.0 / (resX * resY);
        i ti = new i(bounds, tileW, tileH, data, density, imageSpec);

        if (multiLevel) {
          // TreeMap keeps densities in ascending order, so the levels built below run from
          // coarsest to finest. Images of equal density share one list and are merged into one
          // level.
          scalesData
              .computeIfAbsent((int) frame.Me(), code -> new TreeMap<>())
              .computeIfAbsent(density, key -> new ArrayList<>())
              .add(ti);
        } else {
          dataList.add(ti);
        }
      }

      // Tile-level metadata is produced lazily from infoList, which is complete by the time this
      // lambda can run.
      E model = new E(new TLcdGeodeticReference(), modelDescriptor);
      model.setModelMetadataFunction( modelRef -> ad
          .fMI()
          .iz(modelRef)
          .iB(infoList)
          .fMK()
      );

      if (! multiLevel) {
        dataList.forEach(ci -> model.addElement(ci, 2));
      } else {
        // The descriptor is replaced by one of type h that wraps the header descriptor, and only
        // in multi-level mode.
        model.setModelDescriptor(new h(modelDescriptor));

        for (Map<Double, List<i>> mmap : scalesData.values()) {
          com.luciad.shape.shape2D.m bounds = new TLcdLonLatBounds();
          int lev = 0;
          // One slot per distinct density, filled in ascending density order through lev.
          com.luciad.format.raster.m[] mlv = new com.luciad.format.raster.m[mmap.size()];
          List<com.luciad.format.raster.m> dataLevels = new ArrayList<>();

          // create a single level for each resolution
          for (List<i> clist : mmap.values()) {
            // 1. create bounds and resized matrix
            com.luciad.shape.i cbounds = clist.stream()
                                                             .map(i::getBounds)
                                                             .collect(com.luciad.internal.shape.i.ewU());

            // Tile size, density and image spec are taken from the first image and assumed to hold
            // for the whole group.
            i firstImage = clist.get(0);
            double res = firstImage.getPixelDensity();
            double size = firstImage.getTileWidth();
            double sizeReverse = firstImage.getTileHeight();
            a imageSpec = firstImage.MF();

            // Example: a union 0.6 degree high with 0.2-degree tiles gives 3 rows. Rounding
            // absorbs small floating-point gaps between adjacent rectangles.
            int rows = (int) Math
                .round(cbounds.getHeight() / sizeReverse);
            int cols = (int) Math.round(cbounds.getWidth() / size);
            com.luciad.format.raster.r[][] altData = new com.luciad.format.raster.r[rows][];
            for (int row = 0; row < rows; row++) {
              altData[row] = new com.luciad.format.raster.r[cols];
            }

            // 2. copy images to a common matrix
            for (i c : clist) {
              // Tile offset of this image in the merged grid. Rows count down from the union's top
              // edge because each image's data array stores its top row first.
              int startX = (int) Math.rint(
                  (c.getBounds().getMinX() - cbounds.getMinX()) / size);
              // y is flipped upside down
              int startY = (int) Math.rint(
                  (cbounds.getMaxY() - c.getBounds().getMaxY()) / sizeReverse);

              for (int row = 0; row < c.getTileRowCount(); row++) {
                for (int col = 0; col < c.getTileColumnCount(); col++) {
                  // The first image listed in TOC order wins any overlapping cell; later images
                  // never overwrite it.
                  if (altData[startY + row][startX + col] == null) {
                    altData[startY + row][startX + col] = c.retrieveTile(row, col);
                  }
                }
              }
            }

            // 3. fill the missing tiles with blank tiles
            for (int row = 0; row < rows; row++) {
              for (int col = 0; col < cols; col++) {
                if (altData[row][col] == null) {
                  // Uses the same bit depth and fill value as the blank tiles created outside
                  // multi-level mode.
                  altData[row][col] = new D(bits, value);
                }
              }
            }

            // The merged level keeps the first image's density and spec, with bounds equal to the
            // union of its group.
            i cm = new i(cbounds, size, sizeReverse, altData, res, imageSpec);

            mlv[lev++] = cm;
            dataLevels.add(cm);
            bounds.setTo2DUnion(cbounds);
          }

          // 4. all levels should at least have the same pixel type
          if (!com.luciad.internal.imaging.image.r.dB(dataLevels)) {
            throw new IOException(
                "Cannot create multi-level data because not all levels have " +
                    "the same pixel type. Use setExpandColorMap(true) to fix this.");
          }

          // 5. construct multi-level image with elements
          aP mdata = new aP(bounds, mlv);
          com.luciad.internal.imaging.image.r mimage = new com.luciad.internal.imaging.image.r(dataLevels, y.mAF);

          // One element per scale code; HashMap iteration decides the order in which they are
          // added.
          model.addElement(
              com.luciad.internal.imaging.image.adapter.b.d.a(mimage, mdata),
              2);
        }
      }

      return model;
    }
  }

  /**
   * Returns whether the given frame contains an overview or legend image,
   * which is skipped when constructing the model.
   *
   * @param aFrame The frame
   * @return Whether the frame includes an overview or legend image
   */
  private static boolean isOverviewOrLegend(d aFrame) {
    // Frames whose Me() value is the character '9' or 'J' are always treated as overview or
    // legend, whatever their files are called.
    if (aFrame.Me() == '9' || aFrame.Me() == 'J') {
      return true;
    }
    // Otherwise only a 1 by 1 grid is inspected, by the extension of its single file name; larger
    // grids are kept.
    if (aFrame.Mu() == 1 && aFrame.Mv() == 1) {
      // Assumes the single cell has a file record; an empty cell gives null here.
      String filename = aFrame.m(0, 0).Mw();
      return bl.en(filename, OVERVIEW_EXTENSION)
          || bl.en(filename, LEGEND_EXTENSION );
    }
    return false;
  }

  /**
   * Builds a model holding a single raster element that covers the frame's coverage bounds with
   * one tile.
   */
  private com.luciad.model.ILcdModel createSingleImageModel(String aSource) throws IOException {
    try (m dataInput = new m(C.g(getInputStreamFactory(), aSource))) {
      // readHeader must come before readCoverageBounds because it leaves the input at the location
      // section.
      com.luciad.model.ILcdModel model = new E(new TLcdGeodeticReference(), readHeader(dataInput, aSource));

      TLcdCADRGImageDecoder imageDecoder = new TLcdCADRGImageDecoder(highQuality);
      imageDecoder.setInputStreamFactory(inputStreamFactory);
      // The raster is passed 256 by 256, the bit depth that matches highQuality and the fill value
      // 216, while its pixels are still read lazily by imageDecoder.
      com.luciad.format.raster.r tile =
          new I(
              aSource, 0,
              256, 256,
              imageDecoder, fBuffer, highQuality ? 32 : 8, 216);

      com.luciad.shape.i bounds = readCoverageBounds(dataInput);
      // Tile width and height equal the bounds, so the raster consists of exactly one tile.
      bQ data = new bQ(bounds, bounds.getWidth(), bounds.getHeight(), tile, 216, null);
      // Taken from the tile, so the element's color model follows the high-quality setting.
      ColorModel colorModel = tile.getColorModel();
      model.addElement(com.luciad.internal.imaging.image.adapter.b.e.ar(model.getModelReference())
                                                            .i(x.mAB)
                                                            .j(data)
                                                            .dG(
                                                                A
                                                                    .brM()
                                                                    .e(colorModel)
                                                                    .brO())
                                                            .dan(), 2);

      return model;
    }
  }

  /**
   * Reads the coverage section of a frame file. It expects the input positioned at the location
   * section, which readHeader ensures.
   */
  private com.luciad.shape.i readCoverageBounds(m aDataInput) throws IOException {
    e[] sections = readLocationSection(aDataInput);
    // Component ID 0x82 marks the coverage section; a file without it fails with an IOException.
    long coverageSectionOffset = findComponentOffset(sections, 0x82, "Coverage section of frame");

    aDataInput.r(coverageSectionOffset);

    double latNW = aDataInput.readDouble();
    double lonNW = aDataInput.readDouble();
    double latSW = aDataInput.readDouble();
    double lonSW = aDataInput.readDouble();
    double latNE = aDataInput.readDouble();
    double lonNE = aDataInput.readDouble();
    double latSE = aDataInput.readDouble();
    double lonSE = aDataInput.readDouble();
    // Twelve doubles are read in this order whether or not all are used, keeping the reads aligned
    // with the record.
    double rowsPerDegreeLon = aDataInput.readDouble();
    double columnsPerDegreeLat = aDataInput.readDouble();
    double latitudeInterval = aDataInput.readDouble();
    double longitudeInterval = aDataInput.readDouble();

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Boundary rectangle:");
      sLogger.trace("  Corners: (" + lonNW + ", " + latNW + "), (" + lonNE + ", " + latNE + ")");
      sLogger.trace("           (" + lonSW + ", " + latSW + "), (" + lonSE + ", " + latSE + ")");
      sLogger.trace("  Horizontal interval   = " + longitudeInterval);
      sLogger.trace("  Vertical interval     = " + latitudeInterval);
      sLogger.trace("  Horizontal resolution = " + columnsPerDegreeLat);
      sLogger.trace("  Vertical resolution   = " + rowsPerDegreeLon);
    }

    // Only the south-west corner and the two intervals shape the result; the frame is taken as
    // 1536 pixels per side. Example: 0.001 degree intervals give a 1.536 by 1.536 degree square.
    return new TLcdLonLatBounds(lonSW, latSW,
                                        longitudeInterval * 1536.0,
                                        latitudeInterval * 1536.0);
  }

  /**
   * Returns a new descriptor filled from the header and leaves the input positioned at the
   * location section.
   */
  private g readHeader(m aDataInput, String aSource) throws IOException {
    g modelDescriptor = new g(aSource);
    readHeaderSection(aDataInput, modelDescriptor);
    return modelDescriptor;
  }

  /**
   * Parses the header section, first skipping a NITF wrapper when the file starts with 'N'. The
   * fields are copied into the descriptor when it is not null. The input is then left at the
   * location section, and the method reports whether the zone field starts with "MIL-PRF".
   */
  static boolean readHeaderSection(m aDataInput, g aModelDescriptor) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Header section:");
    }

    // One byte is consumed either way, so a non-NITF file is read from its second byte on.
    int firstChar = aDataInput.readByte();

    if (firstChar == 'N') { // NITF header
      // The first byte plus eight more characters, for example "NITF02.00".
      String version = ("N" + aDataInput.eD(8));
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  NITF version                     = " + version);
      }

      // The two header versions put the 6-digit header-length field at different distances, so
      // different amounts are skipped to reach it.
      if (version.equals("NITF02.00")) {
        aDataInput.s(0x10f);
        String field = aDataInput.eD(6);
        // This value means an extra field is present, so 0x28 more bytes are skipped before the
        // fixed remainder.
        if (field.equals("999998")) {// varying length of this field
          aDataInput.s(0x28);
        }
        aDataInput.s(0x44);
      } else {
        aDataInput.s(0x159);
      }

      // Long.parseLong throws NumberFormatException, not IOException, when these six characters
      // are not digits.
      long _head = Long.parseLong(aDataInput.eD(6));
      // 52 = general length of NITF header
      aDataInput.r(_head - 52);
    }

    // The field widths here (2, 12, 1, 15, 8, 1, 2, 2) must match the layout exactly, because
    // every later read depends on the byte position.
    int headerSectionLength = aDataInput.readUnsignedShort();
    String filename = aDataInput.eD(12);
    int scale = aDataInput.readUnsignedByte();
    String zone = aDataInput.eD(15);
    String datum = aDataInput.eD(8);
    char scaleCode = aDataInput.MR();
    String edition = aDataInput.eD(2);
    String producer = aDataInput.eD(2);

    // A null descriptor lets a caller run this parse only for its positioning and return value.
    if (aModelDescriptor != null) {
      aModelDescriptor.setDisplayName(filename);
      aModelDescriptor.ex(scale);
      aModelDescriptor.eI(zone);
      aModelDescriptor.eJ(datum);
      aModelDescriptor.h(scaleCode);
      aModelDescriptor.eK(edition);
      aModelDescriptor.eL(producer);
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Header section length            = " + headerSectionLength);
      sLogger.trace("  File name                        = " + filename);
      sLogger.trace("  New/replacement/update indicator = " + scale);
      sLogger.trace("  Governing specification number   = " + zone);
      sLogger.trace("  Governing specification date     = " + datum);
      sLogger.trace("  Security classification          = " + scaleCode);
      sLogger.trace("  Security country code            = " + edition);
      sLogger.trace("  Security release marking         = " + producer);
    }

    // move to the location section
    aDataInput.r(aDataInput.KN());

    return zone.startsWith("MIL-PRF");
  }

  /**
   * Reads the frame table of a TOC. It expects the input at the location section, then seeks to
   * the boundary-rectangle section (ID 148) and to the frame-file index (ID 150). Each call throws
   * an IOException if its section is missing.
   */
  private d[] readToc(m aDataInput) throws IOException {
    e[] sections = readLocationSection(aDataInput);
    long boundarySectionOffset = findComponentOffset(sections, 148L, "Boundary rectangle section of TOC");
    // Must run before the index is read, because index records attach their files to these frames
    // by boundary index.
    d[] frames = readBoundaryRectangleSection(aDataInput, boundarySectionOffset);
    // Set tile file names
    long frameFileIndexSectionOffset = findComponentOffset(sections, 150L, "Frame file index section of TOC");
    readFrameFileIndexSection(aDataInput, frameFileIndexSectionOffset, frames);

    return frames;
  }

  /**
   * Reads the component location table and returns one entry per component, holding its ID, length
   * and location. The 14 bytes read first are the fixed header: 2 for the length, 4 for the
   * offset, 2 for the count, 2 for the record length and 4 for the aggregate length.
   */
  private e[] readLocationSection(m aDataInput) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Location section:");
    }

    int locationSectionLength = aDataInput.readUnsignedShort();
    long componentLocationRecordOffset = aDataInput.MT();
    int componentLocationRecordCount = aDataInput.readUnsignedShort();
    int componentLocationRecordLength = aDataInput.readUnsignedShort();
    long componentAggregateLength = aDataInput.MT();

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Component location record count = " + componentLocationRecordCount);
    }
    // Example: 5 records of 10 bytes need 14 + 50 = 64 bytes, so a declared length below 64
    // throws.
    int totalLength = 14 + (componentLocationRecordCount * componentLocationRecordLength);
    if (totalLength > locationSectionLength) {
      throw new IOException("Total location section length [14+" + componentLocationRecordCount + "*" + componentLocationRecordLength + "="
                            + totalLength + "] exceeds specified length [" + locationSectionLength + "]");
    }

    // The offset is counted from the start of the section, and 14 of its bytes have already been
    // read.
    aDataInput.s(componentLocationRecordOffset - 14);
    long length = 0;

    e[] sections = new e[componentLocationRecordCount];
    for (int i = 0; i < componentLocationRecordCount; i++) {
      int id = aDataInput.readUnsignedShort();
      long recordLength = aDataInput.MT();
      long recordLocation = aDataInput.MT();
      // Each record's first 10 bytes hold the ID (2), length (4) and location (4); the rest of a
      // longer record is skipped.
      aDataInput.s(componentLocationRecordLength - 10);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  Component location record #" + i + ": id = " + id + ", length = " + recordLength + ", location = " + recordLocation);
      }

      sections[i] = new e(id, recordLength, recordLocation);
      length += recordLength;
    }

    // Checked only after all records have been read; an overflow aborts the whole decode.
    if (length > componentAggregateLength) {
      throw new IOException("Aggregate length of location sections [" + length + "] exceeds specified length" + " [" + componentAggregateLength + "]");
    }

    return sections;
  }

  /**
   * Reads one frame description per boundary-rectangle record. The table location in the section
   * header is skipped past relative to the 8 bytes of header just read.
   */
  private d[] readBoundaryRectangleSection(m aDataInput, long aOffset) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Boundary rectangle section:");
    }

    aDataInput.r(aOffset);
    long boundaryRectangleTableLocation = aDataInput.MT();
    int boundaryRectangleRecordCount = aDataInput.readUnsignedShort();
    int boundaryRectangleRecordLength = aDataInput.readUnsignedShort();

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Boundary rectangle record count = " + boundaryRectangleRecordCount);
    }

    aDataInput.s(boundaryRectangleTableLocation);

    d[] frames = new d[boundaryRectangleRecordCount];
    for (int i = 0; i < boundaryRectangleRecordCount; i++) {
      // 28 bytes of text and code fields, twelve doubles (96 bytes) and two 4-byte counts make the
      // 132 bytes consumed per record; any longer record length is skipped.
      String productType = aDataInput.eD(5);
      String compressionRatio = aDataInput.eD(5);
      String scale = aDataInput.eD(12);
      char zone = aDataInput.MR();
      String producer = aDataInput.eD(5);
      double latNW = aDataInput.readDouble();
      double lonNW = aDataInput.readDouble();
      double latSW = aDataInput.readDouble();
      double lonSW = aDataInput.readDouble();
      double latNE = aDataInput.readDouble();
      double lonNE = aDataInput.readDouble();
      double latSE = aDataInput.readDouble();
      double lonSE = aDataInput.readDouble();
      double rowsPerDegreeLon = aDataInput.readDouble();
      double columnsPerDegreeLat = aDataInput.readDouble();
      double latitudeInterval = aDataInput.readDouble();
      double longitudeInterval = aDataInput.readDouble();
      // The frame grid size; cast to int below, so values beyond int range would wrap.
      long rows = aDataInput.MT();
      long columns = aDataInput.MT();
      aDataInput.s(boundaryRectangleRecordLength - 132);

      frames[i] =
          new d(productType, compressionRatio, scale, zone, producer, latNW, lonNW, latSW, lonSW, latNE, lonNE, latSE, lonSE,
                rowsPerDegreeLon, columnsPerDegreeLat, latitudeInterval, longitudeInterval, (int) rows, (int) columns);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Boundary rectangle record #" + i + ": " + rows + " x " + columns + " frames");
        sLogger.trace("  Corners: (" + lonNW + ", " + latNW + "), (" + lonNE + ", " + latNE + ")");
        sLogger.trace("           (" + lonSW + ", " + latSW + "), (" + lonSE + ", " + latSE + ")");
        sLogger.trace("  Product_data_type     = " + productType);
        sLogger.trace("  Compression_ratio     = " + compressionRatio);
        sLogger.trace("  Scale                 = " + scale);
        sLogger.trace("  Zone                  = " + zone);
        sLogger.trace("  Producer              = " + producer);
        sLogger.trace("  Horizontal interval   = " + longitudeInterval);
        sLogger.trace("  Vertical interval     = " + latitudeInterval);
        sLogger.trace("  Horizontal resolution = " + columnsPerDegreeLat);
        sLogger.trace("  Vertical resolution   = " + rowsPerDegreeLon);
      }
    }

    return frames;
  }

  /**
   * Reads the frame-file index. Each 33-byte file record names a boundary rectangle, a cell and a
   * pathname offset, and the pathname records follow the file records. Each file is placed into
   * its frame's grid and given its directory path.
   */
  private f[] readFrameFileIndexSection(m aDataInput, long aOffset, d[] aFrames) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Frame file index section:");
    }

    aDataInput.r(aOffset);
    // A single leading field, read and discarded, precedes the 12 bytes of counts and lengths.
    aDataInput.MR();
    long frameFileIndexSubsectionLength = aDataInput.MT();
    long frameFileRecordCount = aDataInput.MT();
    int pathnameRecordCount = aDataInput.readUnsignedShort();
    int recordLength = aDataInput.readUnsignedShort();

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Frame file index record count = " + frameFileRecordCount);
      sLogger.trace("Pathname record count = " + pathnameRecordCount);
    }

    aDataInput.s(frameFileIndexSubsectionLength);

    f[] tiles = new f[(int) frameFileRecordCount];
    for (int i = 0; i < frameFileRecordCount; i++) {
      int boundaryIndex = aDataInput.readUnsignedShort();
      int row = aDataInput.readUnsignedShort();
      int column = aDataInput.readUnsignedShort();
      long pathnameRecordOffset = aDataInput.MT();
      String filename = aDataInput.eD(12);
      String seriesName = aDataInput.eD(6);
      char scaleCode = aDataInput.MR();
      String edition = aDataInput.eD(2);
      String producer = aDataInput.eD(2);

      // The fields read per record total 33 bytes (2+2+2+4+12+6+1+2+2); the rest of a longer
      // record is skipped.
      aDataInput.s(recordLength - 33);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Frame #" + i + ": (" + row + ", " + column + "), boundary = " + boundaryIndex + ", path offset = " + pathnameRecordOffset + ", file = [" + filename + "]");
      }

      tiles[i] =
          new f(boundaryIndex, row, column, pathnameRecordOffset, filename, seriesName, scaleCode, edition, producer);
    }

    // set tile paths
    long offset = frameFileRecordCount * 33;
    HashMap<Long, String> pathnames = new HashMap<>(pathnameRecordCount);
    for (int i = 0; i < pathnameRecordCount; i++) {
      int length = aDataInput.readUnsignedShort();
      String path = aDataInput.eD(length);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Path #" + i + ": offset = " + offset + ", name = [" + path + "]");
      }

      pathnames.put(offset, path);
      offset += 2 + length;
    }

    for (int i = 0; i < frameFileRecordCount; i++) {
      f tile = tiles[i];
      // set tile in the frame
      aFrames[tile.Mx()].a(tile.My(), tile.Mz(), tile);
      long key = tile.MA();
      String path = pathnames.get(key);
      // A record whose offset matches no pathname start aborts the decode.
      if (path == null) {
        throw new IOException("Invalid pathname record offset [" + key + "]");
      }

      tile.eH(path);
    }

    return tiles;
  }

  /**
   * Returns the location of the first section whose ID matches; later duplicates are ignored.
   * aName only labels the IOException thrown when nothing matches.
   */
  private long findComponentOffset(e[] aSections, long aID, String aName) throws IOException {
    for (e section : aSections) {
      if (section.getID() == aID) {
        return section.Mp();
      }
    }

    throw new IOException(aName + " not found");
  }
}
