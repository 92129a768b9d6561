/*
 * Builds an ILcdModel from a CADRG source, which is either a table-of-contents (TOC) file that
 * lists many frame files or a single frame file. decode opens the stream and reads the shared
 * header section, which also consumes an optional NITF wrapper. It then branches on the
 * descriptor's display name. A TOC is read as component locations, then boundary rectangles, then
 * frame index records, and every frame becomes a lazily decoded tile in one raster per rectangle;
 * optionally, the rectangles of each zone are merged into multilevel images. A frame file becomes
 * a single-tile image. The colour-map and multilevel flags are read during decoding, so they must
 * be set before decode is called.
 */
package com.luciad.format.raster;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.ELcdLevelRelationship;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.internal.imaging.image.TLinMultilevelImageMosaic;
import com.luciad.internal.imaging.image.adapter.forward.TLinHybridImageFactory;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Decoder for <code>CADRG</code> (Compressed Arc Digitized Raster Graphics) files. A CADRG model
 * contains one or more raster images.</p>
 *
 * <p>Instances of this class are not thread-safe.</p>
 *
 * @see com.luciad.model.ILcdModelDecoder
 * @see com.luciad.util.TLcdSharedBuffer
 */
public class TLcdCADRGModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  /**
   * Matches file names made of "wmm", optional digits and ".cof", ignoring case. canDecodeSource
   * checks this first, so such a file is refused even if it would also match the frame file
   * pattern.
   */
  private static final Pattern geomagneticModelPattern = Pattern.compile("wmm\\d*\\.cof", Pattern.CASE_INSENSITIVE);

  // Initialize the logger.
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdCADRGModelDecoder.class.getName() );

  /**
   * Sets class trace on or off.
   *
   * @param aClassTraceOn True turns tracing on, false turns tracing off.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    // Replaces the static logger, so the trace setting applies to every decoder instance in the
    // JVM.
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Sets instance trace on or off.
   *
   * @param aTraceOn True turns tracing on, false turns tracing off.
   */
  public void setTraceOn( boolean aTraceOn ) {
    // The filtered logger returned here is stored in the static field, so it also replaces the
    // logger used by all other instances.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns whether instance tracing is on or off.
   *
   * @return True if instance tracing is on, false otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }


  /**
   * Tolerance subtracted before Math.ceil when raster pixel extents are derived, so that floating
   * noise such as 4608.0000001 pixels does not round up to 4609.
   */
  private static final double EPSILON = 1.0e-06;
  /**
   * Buffer handed to every tile created by this decoder, so all decoded images of every model
   * share it.
   */
  private ILcdBuffer fBuffer;
  /**
   * Opens the TOC or frame file itself and is passed on to every image decoder, so frame files
   * referenced by a TOC are opened through the same factory.
   */
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  /**
   * Selects 32-bit direct-colour pixels (true) or 8-bit indexed pixels (false); this also chooses
   * the pixel size and transparent value of empty tiles.
   */
  private boolean expandColorMap = false;
  /**
   * When true, TOC rasters are grouped per zone into multilevel hybrid images instead of being
   * added one by one.
   */
  private boolean createMultilevelRasters = false;

  /**
   * Creates a new decoder for CADRG files.
   * All images decoded by this decoder share a <code>TLcdSharedBuffer</code> instance.
   */
  public TLcdCADRGModelDecoder() {
    // Delegates with the shared buffer singleton, an indexed colour map and no multilevel rasters.
    this( TLcdSharedBuffer.getBufferInstance() );
  }

  /**
   * Creates a new decoder for CADRG files.
   * All images decoded by this decoder share <code>aBuffer</code>.
   * The images decoded with this decoder use 8-bit color maps, meaning that 8-bit model points
   * in image space are used to store references to actual color values.
   * @param aBuffer the buffer shared by all images decoded by this decoder.
   */
  public TLcdCADRGModelDecoder( ILcdBuffer aBuffer ) {
    this( aBuffer, false );
  }

  /**
   * Creates a new decoder for CADRG files.
   * All images decoded by this decoder share <code>aBuffer</code>.
   * The images decoded with this decoder use a color map that has the same bit depth as the color map read from the file.
   * However, <code>aBuffer</code> should not be null for images with less than 32-bit color maps.
   * @param aBuffer the buffer shared by all images decoded by this decoder.
   * @param aExpandColorMap <code>true</code> if the color map should be expanded with the meaning that pixels in the image contain colors directly instead of color indices, false otherwise
   */
  public TLcdCADRGModelDecoder( ILcdBuffer aBuffer, boolean aExpandColorMap ) {
    this(aBuffer, aExpandColorMap, false);
  }

  /**
   * Creates a new decoder for CADRG files.
   * All images decoded by this decoder share <code>aBuffer</code>.
   * The images decoded with this decoder use a color map that has the same bit depth as the color map read from the file.
   * However, <code>aBuffer</code> should not be null for images with less than 32-bit color maps.
   * @param aBuffer the buffer shared by all images decoded by this decoder.
   * @param aExpandColorMap <code>true</code> if the color map should be expanded with the meaning that pixels in the image contain colors directly instead of color indices, false otherwise
   * @param aCreateMultilevelRasters <code>true</code> if the decoder should create multilevel rasters, false otherwise
   */
  public TLcdCADRGModelDecoder( ILcdBuffer aBuffer, boolean aExpandColorMap, boolean aCreateMultilevelRasters ) {
    // Only stores the settings; nothing is read until decode, and the setters below can still
    // change them before then.
    fBuffer = aBuffer;
    expandColorMap = aExpandColorMap;
    createMultilevelRasters = aCreateMultilevelRasters;
  }

  /**
   * Takes effect for the next decode call, which uses it for the main stream and for the tile
   * decoders it creates.
   */
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    inputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * <p>Sets whether the color map should be expanded. If <code>true</code>, the map is expanded.
   * A true color color model with 8 bits per band will be used, meaning that pixels of the image
   * itself contain the RGB color values directly. As a result, the image uses more memory but is much faster when used in a
   * <code>TLcdImageGraphics2DRenderer</code> or a <code>TLcdImageAWTRenderer</code>. The default is <code>false</code>, and an indexed color model
   * is used. This results in smaller, but slower images when used for rendering.</p>
   * <p>This method should be called before the model is decoded.</p>
   *
   * @param aExpandColorMap <code>true</code> to expand the color map, <code>false</code> otherwise
   */
  public void setExpandColorMap( boolean aExpandColorMap ) {
    expandColorMap = aExpandColorMap;
  }

  /**
   * Returns whether the color map should be expanded. If <code>true</code>, the map is expanded.
   * A true color color model with 8 bits per band will be used, meaning that pixels of the image
   * itself contain the RGB color values directly. As a result, the image uses more memory but is much faster when used in a
   * <code>TLcdImageGraphics2DRenderer</code> or a <code>TLcdImageAWTRenderer</code>. The default is <code>false</code>, and an indexed color model
   * is used. This results in smaller, but slower images when used for rendering.
   *
   * @return <code>true</code> if the color map should be expanded
   */
  public boolean isExpandColorMap() {
    return expandColorMap;
  }

  /**
   * <p>Sets whether multilevel rasters should be created. If <code>true</code>,
   * the rasters of each zone are combined into a single multilevel image model element.
   * </p>
   * <p>This method should be called before the model is decoded.</p>
   *
   * @param aCreateMultilevelRasters <code>true</code> to create multilevel rasters, <code>false</code> otherwise
   */
  public void setCreateMultilevelRasters( boolean aCreateMultilevelRasters ) {
    createMultilevelRasters = aCreateMultilevelRasters;
  }

  /**
   * Returns whether multilevel rasters are created.
   *
   * @return <code>true</code> if multilevel rasters are created
   */
  public boolean isCreateMultilevelRasters() {
    return createMultilevelRasters;
  }

  /**
   * Returns the constant "CADRG", independent of any decoded source.
   */
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  /**
   * Accepts a source by file name alone, never by content: either the fixed TOC name or a frame
   * file name whose frame code is in the list at the end of the class.
   */
  public boolean canDecodeSource( String aSourceName ) {
    final String fileName = TLcdIOUtil.getFileName(aSourceName);

    // Geomagnetic model coefficient files are never accepted.
    if (geomagneticModelPattern.matcher(fileName).matches()) {
      return false;
    }

    // Only the exact name "A.TOC" is recognised here, in any letter case; a TOC with another name
    // is refused, even though decode itself would still read it.
    if (fileName.equalsIgnoreCase(TOC_NAME)) {
      return true;
    }
    // Uses the frame file pattern of TLcdCADRGFrameInfo; its fourth group, upper-cased, must be
    // one of validFrameCodes, so a well-formed name with an unlisted code is still refused.
    Matcher matcher = TLcdCADRGFrameInfo.FILENAME_PATTERN.matcher(fileName);
    return matcher.matches() && validFrameCodes.contains(matcher.group(4).toUpperCase());
  }

  /**
   * Decode the CADRG file.
   *
   * @param aSourceName the name of the file
   * @throws IOException in case there was a problem reading the file.
   */
  public ILcdModel decode( String aSourceName ) throws IOException {

    // Times the decode; finish is reached only when decoding succeeds, so a failing source
    // produces no performance entry.
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);

    // Buffered so the many small field reads do not each hit the underlying stream;
    // TLcdCADRGInputStream supplies the skip, skipTo and fixed-width reads used by every section
    // reader.
    TLcdCADRGInputStream input = new TLcdCADRGInputStream( new DataInputStream( new BufferedInputStream(inputStreamFactory.createInputStream(aSourceName) ) ) );

    try {
      TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
      // Every raster and image is placed in a geodetic reference on a default datum; the bounds
      // built later are in longitude and latitude degrees.
      model.setModelReference( new TLcdGeodeticReference( new TLcdGeodeticDatum() ) );

      // Must come first: it reads the header, skips any NITF wrapper and leaves the stream at the
      // location section that both branches read next.
      ILcdModelDescriptor descriptor = readHeaderSection( input, aSourceName );
      model.setModelDescriptor(descriptor);

      // For a TOC read through the header path the display name ends in "toc" (case ignored); any
      // other name is treated as a single frame file.
      if ( TLcdStringUtil.endsWithIgnoreCase( descriptor.getDisplayName(), DEFAULT_EXTENSION) ) {
        // toc file, read rasters
        readTocRasters( input, aSourceName, model );
      }
      else {
        // frame file, read image
        readFrameImage( input, aSourceName, model );
      }
      // The finally block below closes the stream whether the model is returned or an exception
      // escapes.
      return performance_logger.finish( model );
    }
    finally {
      input.close();
    }
  }

  /**
   * Decodes the raster models of a TOC file.
   */
  private void readTocRasters( TLcdCADRGInputStream aInput, String aSourceName, TLcd2DBoundsIndexedModel aModel ) throws IOException {

    // Read location section.
    ComponentLocationRecord[] component_location_records = readLocationSection( aInput );

    // Read boundary rectangle section.
    long boundary_record_section_location = findComponentLocation( component_location_records, 148, "Boundary rectangle section of TOC" );
    // Read before the frame index section, because that section stores each frame record into the
    // grid of the rectangle it names.
    BoundaryRectangleRecord[] boundary_rectangle_records = readBoundaryRectangleSection( aInput, boundary_record_section_location );

    // Read frame location and security section.
    long frame_file_index_section_location = findComponentLocation( component_location_records, 150, "Frame file index section of TOC" );
    // The return value is not needed: the records reach the rectangles through side effects, each
    // carrying its resolved directory path.
    readFrameFileIndexSection( aInput, frame_file_index_section_location, boundary_rectangle_records );

    // Create a CADRG raster for each boundary rectangle record.
    String toc_path = TLcdIOUtil.getDirectoryPath( aSourceName );
    // The TOC directory is prefixed to every frame path, and the first letter of the TOC file name
    // decides whether frame paths are lower-cased.
    String toc_file = TLcdIOUtil.getFileName( aSourceName );
    // One image decoder serves all tiles of all rasters in this TOC; tiles call it only when their
    // pixels are needed.
    TLcdCADRGImageDecoder decoder = new TLcdCADRGImageDecoder(expandColorMap);
    decoder.setInputStreamFactory(inputStreamFactory);

    int pixel_size;
    int transparent_pixel;
    // Empty tiles take their pixel layout from the colour mode: 32-bit with transparent value 0
    // for expanded maps, 8-bit with index 216 for indexed ones.
    if (expandColorMap) {
      pixel_size = 32;
      transparent_pixel = 0;
    } else {
      pixel_size = 8;
      transparent_pixel = 216;
    }
    ColorModel colorModel = null;
    // Multilevel grouping: zone character code, then pixel density (a TreeMap, so levels run from
    // lowest to highest density), then all rasters of that zone and density.
    Map<Integer, Map<Double, List<ILcdRaster>>> zones = new HashMap<Integer, Map<Double, List<ILcdRaster>>>();
    for (int index = 0; index < boundary_rectangle_records.length; index++) {

      BoundaryRectangleRecord boundary_rectangle_record = boundary_rectangle_records[index];
      // Rectangles in zones '9' and 'J' never produce a raster, in either mode.
      if (boundary_rectangle_record.getZone() == '9' || boundary_rectangle_record.getZone() == 'J') {
        // ignore 9 zone
        // ignore J zone
        continue;
      }

      // Retrieve the vertical and horizontal frame count for the boundary rectangle.
      int row_count = boundary_rectangle_record.getVerticalFrames();
      int col_count = boundary_rectangle_record.getHorizontalFrames();

      // Only a 1 by 1 rectangle is tested, and only against its frame at (0, 0); a larger grid
      // containing such files is kept.
      if (row_count == 1 && col_count == 1) { // Single-frame overview and legend images are skipped
        String file_name = boundary_rectangle_record.getFrameFileIndexRecord(0, 0).getFrameFileName();
        if (TLcdStringUtil.endsWithIgnoreCase(file_name, OVERVIEW_EXTENSION) ||
            TLcdStringUtil.endsWithIgnoreCase(file_name, LEGEND_EXTENSION)) {
          continue; // skip
        }
      }

      // Retrieve the horizontal and vertical resolution for the boundary rectangle.
      double horizontal_interval = boundary_rectangle_record.getHorizontalInterval();
      double vertical_interval = boundary_rectangle_record.getVerticalInterval();

      // Compute the tile extent using a fixed frame size of 1536 x 1536 pixels.
      double tile_width = horizontal_interval * 1536.0;
      // Every frame is taken to be 1536 pixels square, so one tile spans 1536 intervals; with an
      // interval of 0.001 degrees a tile covers 1.536 degrees.
      double tile_height = vertical_interval * 1536.0;

      // Set up the tile grid bounds from the lower left corner and the frame counts.
      ILcdBounds tileGridBounds = new TLcdXYBounds(
              boundary_rectangle_record.getLLLon(),
              boundary_rectangle_record.getLLLat(),
              boundary_rectangle_record.getHorizontalFrames() * tile_width,
              boundary_rectangle_record.getVerticalFrames() * tile_height
      );

      // Create lon-lat bounds from the tile grid bounds.
      ILcdBounds bounds = new TLcdLonLatBounds(
              tileGridBounds
      );
      // The raster pixel grid starts at 0,0 and spans the lon-lat bounds divided by the interval;
      // each frame's pixel window is clipped against this extent below.
      int rasterPixelX0 = 0;
      int rasterPixelY0 = 0;
      // With 3 columns of 1536 pixels, width / interval is 4608, so X1 is 4608 and no frame is
      // clipped; clipping only trims frames when the lon-lat bounds are narrower than the frame
      // grid.
      int rasterPixelX1 = rasterPixelX0 + (int) Math.ceil( bounds.getWidth() / horizontal_interval - EPSILON);
      int rasterPixelY1 = rasterPixelY0 + (int) Math.ceil( bounds.getHeight() / vertical_interval - EPSILON);

      // Create a tile matrix containing a tile for each frame.
      ILcdTile[][] tiles = new ILcdTile[ row_count ][ col_count ];
      // Rows here follow the TOC numbering; the matrix and the pixel windows are filled top-down,
      // so each row is mirrored.
      for ( int row = 0; row < row_count; row++ ) {
        for ( int col = 0; col < col_count; col++ ) {

          // Retrieve the frame file index record for the frame at the computed row and column location.
          FrameFileIndexRecord frame_file_index_record = boundary_rectangle_record.getFrameFileIndexRecord(row, col);
          ILcdTile tile;
          // A null record is a frame the TOC does not list, which gets an empty tile or, in
          // multilevel mode, a null that is filled after merging.
          if ( frame_file_index_record != null ) {

            // Construct the absolute frame file name.
            String file_name = frame_file_index_record.getPathname() + frame_file_index_record.getFrameFileName();
            // A leading "./" is dropped before validation, so that "./RPF/x" and "RPF/x" resolve
            // to the same file.
            if ( file_name.startsWith( "./" ) ) {
              file_name = file_name.substring( 2 );
            }
            // A path that is absolute, contains a colon or contains a ".." segment aborts the
            // whole decode with an IOException instead of being skipped.
            if ( !isContainedRelativePath( file_name ) ) {
              throw new IOException( "Invalid frame file path [" + file_name + "]" );
            }
            // Lower-cases only the relative part taken from the TOC, not toc_path, so the
            // directory's own case is kept.
            if ( Character.isLowerCase(toc_file.charAt(0) ) ) {
              file_name = file_name.toLowerCase();
            }
            file_name = toc_path + file_name;

            // create frame descriptor for frame images
            TLcdCADRGFrameDescriptor descriptor = new TLcdCADRGFrameDescriptor(
                    frame_file_index_record.getGeographicLocation(),
                    frame_file_index_record.getSecurityClassification(),
                    frame_file_index_record.getSecurityCountryCode(),
                    frame_file_index_record.getSecurityReleaseMarking()
            );

            // The tile only records the file name, decoder and buffer here; the frame file is
            // opened when pixels are requested.
            tile = new TLcdCADRGTile( file_name, decoder, fBuffer, expandColorMap, descriptor );
            int pixelX0 = col * 1536;
            // Row 0 of the TOC lies at the bottom, so with 4 rows it gets pixel rows 4608 to 6144,
            // the last band counted from the top.
            int pixelY0 = (row_count - 1 - row) * 1536;
            int pixelX1 = pixelX0 + 1536;
            int pixelY1 = pixelY0 + 1536;
            // Clip offsets are made relative to the frame's own origin, so an unclipped frame gets
            // 0, 0, 1536, 1536.
            int clippedPixelX0 = Math.max(pixelX0, rasterPixelX0);
            int clippedPixelY0 = Math.max(pixelY0, rasterPixelY0);
            int clippedPixelX1 = Math.min(pixelX1, rasterPixelX1);
            int clippedPixelY1 = Math.min(pixelY1, rasterPixelY1);
            ((TLcdCADRGTile) tile).setClipBounds(
                clippedPixelX0 - pixelX0, clippedPixelY0 - pixelY0,
                clippedPixelX1 - clippedPixelX0, clippedPixelY1 - clippedPixelY0 );
            if (colorModel == null) {
              colorModel = tile.getColorModel();
            }
          }
          else {
            // Multilevel mode leaves a null so that a frame from another raster of the same level
            // can fill this cell when the grids are merged.
            tile = createMultilevelRasters ? null : new TLinEmptyTile(pixel_size, transparent_pixel);
          }
          // Stored in the same mirrored row as its pixel window, so tile row 0 is the northern
          // row.
          tiles[row_count - 1 - row][col] = tile;
        }
      }

      // Construct the descriptor.
      TLcdCADRGBoundaryRectangleDescriptor descriptor = new TLcdCADRGBoundaryRectangleDescriptor(
              boundary_rectangle_record.getProductDataType(),
              boundary_rectangle_record.getCompressionRatio(),
              boundary_rectangle_record.getScale(),
              boundary_rectangle_record.getZone(),
              boundary_rectangle_record.getProducer(),
              boundary_rectangle_record.getVerticalResolution(),
              boundary_rectangle_record.getHorizontalResolution()
      );

      // Pixels per square degree; intervals of 0.001 by 0.001 give 1,000,000. The multilevel
      // grouping uses this exact double as its key.
      double pixel_density = 1.0 / (horizontal_interval * vertical_interval);

      // Construct the resulting raster.
      ILcdRaster raster = new TLcdCADRGRaster(
              bounds,
              tile_width,
              tile_height,
              tiles,
              pixel_density,
              descriptor
      );
      // In multilevel mode the raster is only collected here; the model receives elements only
      // after all rectangles have been read.
      if (createMultilevelRasters) {
        Integer zone = new Integer(boundary_rectangle_record.getZone());
        Double resolution = new Double(pixel_density);
        Map<Double, List<ILcdRaster>> scales = zones.get(zone);
        if (scales == null) {
          scales = new TreeMap<Double, List<ILcdRaster>>();
          zones.put(zone, scales);
        }
        List<ILcdRaster> rasters = scales.get(resolution);
        if (rasters == null) {
          rasters = new ArrayList<ILcdRaster>();
          scales.put(resolution, rasters);
        }
        rasters.add(raster);
      }
      else {
        // In single-level mode each kept rectangle becomes its own model element, in TOC order.
        aModel.addElement(raster, 2);
      }
    }
    // Runs once after the loop, so every rectangle of a zone is known before its levels are
    // merged.
    if (createMultilevelRasters) {
      // The cast holds because readHeaderSection always returns a TLcdCADRGModelDescriptor; it is
      // wrapped so that the model is marked as holding multilevel rasters.
      TLcdCADRGModelDescriptor old_descriptor = (TLcdCADRGModelDescriptor) aModel.getModelDescriptor();
      aModel.setModelDescriptor(new TLcdCADRGMultilevelRasterModelDescriptor(old_descriptor));
      Iterator zone_it = zones.values().iterator();
      while(zone_it.hasNext()) {
        // The HashMap gives no fixed zone order, so the order of the zone images in the model is
        // not defined by the file.
        Map scales = (Map) zone_it.next();
        TLcdLonLatBounds zone_bounds = null;
        List<ALcdImageMosaic> mosaics = new ArrayList<ALcdImageMosaic>();
        ILcdRaster[] rasters_array = new ILcdRaster[scales.size()];
        int rasterIdx = 0;
        // Each entry is one level: all rasters of this zone with the same pixel density, merged
        // into a single tile grid below.
        Iterator scales_iterator = scales.values().iterator();
        while (scales_iterator.hasNext()) {
          List rasters = (List) scales_iterator.next();
          // Starting at the extreme values means the first raster always sets all four limits.
          double min_lon = Double.MAX_VALUE;
          double min_lat = Double.MAX_VALUE;
          double max_lon = -Double.MAX_VALUE;
          double max_lat = -Double.MAX_VALUE;
          Iterator rasters_iterator = rasters.iterator();
          while (rasters_iterator.hasNext()) {
            ILcdRaster raster = (ILcdRaster) rasters_iterator.next();
            double tile_width = raster.getTileWidth();
            double tile_height = raster.getTileHeight();
            double x1 = raster.getBounds().getLocation().getX();
            double y1 = raster.getBounds().getLocation().getY();
            // The extent comes from tile counts times tile size, not from the stored lon-lat
            // bounds, so it covers whole frames.
            double x2 = x1 + raster.getTileColumnCount() * tile_width;
            double y2 = y1 + raster.getTileRowCount() * tile_height;
            if (x1 < min_lon) {
              min_lon = x1;
            }
            if (x2 > max_lon) {
              max_lon = x2;
            }
            if (y1 < min_lat) {
              min_lat = y1;
            }
            if (y2 > max_lat) {
              max_lat = y2;
            }
          }
          // Density, tile size and descriptor are taken from the first raster of the level; the
          // others are assumed to share them.
          TLcdCADRGRaster raster = (TLcdCADRGRaster) rasters.get(0);
          double pixel_density = raster.getPixelDensity();
          double tile_width = raster.getTileWidth();
          double tile_height = raster.getTileHeight();
          TLcdCADRGBoundaryRectangleDescriptor descriptor = raster.getCADRGBoundaryRectangleDescriptor();
          // Rounded rather than truncated, so a span of 2.9999999 tile heights still gives 3 rows.
          int tile_row_count = (int) Math.round((max_lat - min_lat) / tile_height);
          int tile_col_count = (int) Math.round((max_lon - min_lon) / tile_width);
          ILcdTile[][] tiles = new ILcdTile[tile_row_count][];
          for (int index = 0; index < tile_row_count; index++) {
            tiles[index] = new ILcdTile[tile_col_count];
          }
          for (int index = 0; index < rasters.size(); index++) {
            raster = (TLcdCADRGRaster) rasters.get(index);
            // Column offset from the western edge of the level; a raster starting 10 degrees east
            // with 5-degree tiles starts at column 2.
            int first_tile_x = (int) Math.rint((raster.getBounds().getLocation().getX() - min_lon) / tile_width);
            // Row offset from the northern edge, because tile row 0 is the top; a raster whose top
            // is one tile below max_lat starts at row 1.
            int first_tile_y = (int) Math.rint((max_lat - raster.getBounds().getLocation().getY() - raster.getBounds().getHeight()) / tile_height);
            for (int row = 0; row < raster.getTileRowCount(); row++) {
              for (int col = 0; col < raster.getTileColumnCount(); col++) {
                // Where rasters overlap, the raster listed earliest keeps the cell; later ones
                // only fill cells that are still null.
                if (tiles[first_tile_y + row][first_tile_x + col] == null) {
                  tiles[first_tile_y + row][first_tile_x + col] = raster.retrieveTile(row, col);
                }
              }
            }
          }
          // Cells no raster covered, and frames left null above, become transparent empty tiles,
          // so the merged grid has no null tiles.
          for (int row = 0; row < tile_row_count; row++) {
            for (int col = 0; col < tile_col_count; col++) {
              if (tiles[row][col] == null) {
                tiles[row][col] = new TLinEmptyTile(pixel_size, transparent_pixel);
              }
            }
          }
          // The merged level's extent in degrees, also used to grow the zone's overall bounds.
          TLcdXYBounds tileGridBounds = new TLcdXYBounds(
                  min_lon,
                  min_lat,
                  max_lon - min_lon,
                  max_lat - min_lat
          );
          TLcdLonLatBounds bounds = new TLcdLonLatBounds(
                          tileGridBounds
          );
          TLcdCADRGRaster cadrgRaster = new TLcdCADRGRaster(
            bounds,
            tile_width,
            tile_height,
            tiles,
            pixel_density,
            descriptor
          );
          // The array and the mosaic list are filled in the same order, from lowest to highest
          // density, so both describe the levels identically.
          rasters_array[rasterIdx++] = cadrgRaster;
          mosaics.add(cadrgRaster);
          // The zone bounds start as a copy of the first level's extent, so the union does not
          // change a level's own bounds object.
          if (zone_bounds == null) {
            zone_bounds = new TLcdLonLatBounds( tileGridBounds );
          } else {
            zone_bounds.setTo2DUnion(tileGridBounds);
          }
        }
        // The multilevel raster covers the union of all level extents of this zone.
        TLcdMultilevelRaster raster = new TLcdMultilevelRaster(
          zone_bounds, rasters_array
        );
        // Levels are combined with the STACK relationship, in the same order as the raster array.
        ALcdMultilevelImageMosaic mlMosaic = new TLinMultilevelImageMosaic(mosaics, ELcdLevelRelationship.STACK);
        // A single element exposes the zone both as an image mosaic and as the older multilevel
        // raster.
        ALcdImage hybridImage = TLinHybridImageFactory.createHybridMultilevelImageMosaic(mlMosaic, raster);
        aModel.addElement(hybridImage, 2);
      }
    }
  }

  /**
   * Decodes the image of a CADRG frame file.
   */
  private void readFrameImage( TLcdCADRGInputStream aInput, String aSourceName, ILcdModel aModel ) throws IOException {

    // Read location section.
    ComponentLocationRecord[] component_location_records = readLocationSection( aInput );

    // Find coverage section.
    long coverage_location = findComponentLocation( component_location_records, 130, "Coverage section of frame" );

    // Skip to coverage section.
    aInput.skipTo(coverage_location);

    // Read coverage of frame.
    double ul_lat = aInput.readDouble();
    // Only the lower-left corner is used for the bounds below; the other corners and both
    // resolutions appear only in the trace output.
    double ul_lon = aInput.readDouble();
    double ll_lat = aInput.readDouble();
    double ll_lon = aInput.readDouble();
    double ur_lat = aInput.readDouble();
    double ur_lon = aInput.readDouble();
    double lr_lat = aInput.readDouble();
    double lr_lon = aInput.readDouble();
    double vertical_resolution = aInput.readDouble();
    double horizontal_resolution = aInput.readDouble();
    // Degrees per pixel; the frame extent below is derived from these, not from the corners.
    double vertical_interval = aInput.readDouble();
    double horizontal_interval = aInput.readDouble();

    // The check avoids building the trace strings when tracing is off.
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Boundary rectangle:" );
      sLogger.trace( "  Corners: ("+ul_lon+", "+ul_lat+"), ("+ur_lon+", "+ur_lat+")" );
      sLogger.trace( "           ("+ll_lon+", "+ll_lat+"), ("+lr_lon+", "+lr_lat+")" );
      sLogger.trace( "  Horizontal interval   = "+horizontal_interval );
      sLogger.trace( "  Vertical interval     = "+vertical_interval );
      sLogger.trace( "  Horizontal resolution = "+horizontal_resolution );
      sLogger.trace( "  Vertical resolution   = "+vertical_resolution );
    }

    // Create the image tile.
    TLcdCADRGImageDecoder decoder = new TLcdCADRGImageDecoder(expandColorMap);
    // Frame files use the same input stream factory as the main decode, so they are reopened
    // through it when pixels are read.
    decoder.setInputStreamFactory(inputStreamFactory);
    // The tile references the same file it was read from; pixel size follows expandColorMap, as in
    // the TOC path.
    ILcdTile tile = new TLcdBufferedTile( aSourceName, 0, 256, 256, decoder, fBuffer, expandColorMap ? 32 : 8, 216 );

    // As in the TOC path, a frame is taken to be 1536 pixels square, so the extent is 1536 times
    // the interval.
    double tile_width = horizontal_interval * 1536.0;
    double tile_height = vertical_interval * 1536.0;

    // Create the tile grid bounds.
    ILcdBounds bounds= new TLcdLonLatBounds(
            ll_lon,
            ll_lat,
            tile_width,
            tile_height
    );

    // Create the single tile raster.
    ILcdRaster raster = new TLcdSingleTileRaster( bounds, tile_width, tile_height, tile, 216, null );

    // Create the image.
    ColorModel colorModel = tile.getColorModel();
    // The image adopts the model reference and the tile's colour model; AREA sampling is requested
    // for it.
    ALcdImage image = TLinImageAdapterBuilder.newBuilder( aModel.getModelReference() )
            .samplingMode( ELcdImageSamplingMode.AREA )
            .raster( raster )
            .semantics(TLcdBandColorSemanticsBuilder.newBuilder().colorModel( colorModel ).buildSemantics())
            .build();
    // A frame file model therefore always holds exactly one element.
    aModel.addElement( image, 2 );
  }

  /**
   * Decodes the common header section of a TOC or frame file.
   */
  private TLcdCADRGModelDescriptor readHeaderSection( TLcdCADRGInputStream aInput, String aSourceName ) throws IOException {

    // Shared by both branches of decode; it must leave the stream at the location section.
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Header section:" );
    }

    // Read the first byte to detect a NITF header.
    int endian = aInput.readByte();
    // A leading 'N' marks a NITF wrapper, which is skipped here. Otherwise that byte is already
    // consumed and the header length is read from the bytes that follow it.
    if ( endian == 'N' ) {
      // The 'N' already read is put back in front of the next eight characters, so a version such
      // as "NITF02.00" can be compared whole.
      String nitf_version = "N" + aInput.readString( 8 );

      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "  NITF version                     = " + nitf_version );
      }
      // The two layouts differ: this one skips fixed runs to reach a six-digit size field; the
      // other reaches its size field with a single skip.
      if ( nitf_version.equals( "NITF02.00" ) ) {
        aInput.skip( 271 );
        String file_downgrade_date = aInput.readString( 6 );
        // When the six-character field holds exactly "999998", 40 more bytes are skipped before
        // the next fixed run.
        if ( file_downgrade_date.equals( "999998" ) ) {
          aInput.skip( 40 );
        }
        aInput.skip( 68 );
        // The size is stored as decimal text; text that is not a number makes Long.valueOf throw
        // NumberFormatException, not IOException.
        long nitf_header_size = Long.valueOf( aInput.readString( 6 ) );
        // skipTo moves to an absolute position, so the values used here count from the very start
        // of the file.
        aInput.skipTo( nitf_header_size - 52 );
      }
      else {
        // For every other version the size field is reached by one fixed skip, and the stream then
        // moves to that absolute position.
        aInput.skip( 345 );
        long nitf_header_size = Long.valueOf( aInput.readString( 6 ) );
        aInput.skipTo( nitf_header_size );
      }
    }

    // Read header section length.
    int header_section_length = aInput.readUnsignedShort();

    // Read header fields.
    String file_name = aInput.readString( 12 );
    // Fields are read in their fixed file order and widths; changing any width shifts every field
    // after it.
    int new_replacement_update_indicator = aInput.readUnsignedByte();
    String governing_specification_number = aInput.readString( 15 );
    String governing_specification_date = aInput.readString( 8 );
    char security_classification = aInput.readCharacter();
    String security_country_code = aInput.readString( 2 );
    String security_release_marking = aInput.readString( 2 );

    // The descriptor keeps both the source name and the file name stored in the header.
    TLcdCADRGModelDescriptor descriptor = new TLcdCADRGModelDescriptor( aSourceName, file_name );
    descriptor.setNewReplacementUpdateIndicator(new_replacement_update_indicator);
    descriptor.setGoverningSpecificationNumber(governing_specification_number);
    descriptor.setGoverningSpecificationDate(governing_specification_date);
    descriptor.setSecurityClassification(security_classification);
    descriptor.setSecurityCountryCode(security_country_code);
    descriptor.setSecurityReleaseMarking(security_release_marking);

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  Header section length            = " + header_section_length );
      sLogger.trace( "  File name                        = " + file_name );
      sLogger.trace( "  New/replacement/update indicator = " + new_replacement_update_indicator );
      sLogger.trace( "  Governing specification number   = " + governing_specification_number );
      sLogger.trace( "  Governing specification date     = " + governing_specification_date );
      sLogger.trace( "  Security classification          = " + security_classification );
      sLogger.trace( "  Security country code            = " + security_country_code );
      sLogger.trace( "  Security release marking         = " + security_release_marking );
    }

    // Find and skip to the location section.
    int location_of_locations_sections = aInput.readInteger();
    // An absolute position, so it must be read after the header fields and used at once; both
    // decode paths then start reading exactly there.
    aInput.skipTo(location_of_locations_sections);

    return descriptor;
  }

  /**
   * Decodes the location section of a TOC or frame file.
   */
  private ComponentLocationRecord[] readLocationSection( TLcdCADRGInputStream aInput ) throws IOException {

    // Reads the table that maps component IDs to their absolute positions; the section readers
    // find their data only through it.
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Location section:" );
    }

    // Read the location section length.
    int location_section_length = aInput.readUnsignedShort();

    // Read location section header record.
    long component_location_table_offset = aInput.readUnsignedInteger();
    // The section header is 14 bytes (2 for the length, then 4, 2, 2 and 4), which explains the 14
    // used in the check and the skip below.
    int component_location_record_count = aInput.readUnsignedShort();
    int component_location_record_length = aInput.readUnsignedShort();
    long component_aggregate_length = aInput.readUnsignedInteger();

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  Component location record count = " + component_location_record_count );
    }

    // Check the length of the section.
    int read_location_section_length = 14 +
            component_location_record_count *
                    component_location_record_length;
    // With 3 records of 10 bytes the table needs 14 + 30 = 44 bytes, and a declared length below
    // that is rejected. After the check the stream skips to the table, whose offset counts from
    // the start of this section, so the 14 bytes already read are subtracted.
    if ( read_location_section_length > location_section_length ) {
      throw new IOException( "Total location section length [" +
              "14+" + component_location_record_count +
              "*" + component_location_record_length +
              "=" + read_location_section_length +
              "] exceeds specified length [" +
              location_section_length + "]" );
    }

    // Skip to the location table.
    aInput.skip(component_location_table_offset - 14);

    // Read the location table.
    long total_size = 0;
    ComponentLocationRecord[] component_location_records = new ComponentLocationRecord[component_location_record_count];
    // The whole table is read, so every record is known before any component is searched.
    for ( int index = 0; index < component_location_record_count; index++ ) {

      // Read location record.
      int component_id = aInput.readUnsignedShort();
      // Each record reads 10 bytes (ID, length, absolute location); any extra bytes in a longer
      // record are skipped so the next record starts aligned.
      long component_length = aInput.readUnsignedInteger();
      long component_location = aInput.readUnsignedInteger();

      // Skip extra data to fill the record completely.
      aInput.skip( component_location_record_length - 10 );

      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "  Component location record #" + index + ": id = " + component_id + ", length = " + component_length + ", location = " + component_location );
      }

      // Store record.
      component_location_records[index] = new ComponentLocationRecord( component_id, component_length, component_location );

      total_size += component_length;
    }
    // Checked only after all records, so a record that passes alone can still fail the aggregate;
    // the sum is a long, so large lengths do not overflow it.
    if ( total_size > component_aggregate_length ) {
      throw new IOException( "Aggregate length of location sections [" + total_size + "] exceeds specified length [" + component_aggregate_length + "]" );
    }

    return component_location_records;
  }

  /**
   * Decodes the boundary rectangle section of the TOC file.
   */
  private BoundaryRectangleRecord[] readBoundaryRectangleSection( TLcdCADRGInputStream aInput, long aLocation ) throws IOException {

    // Reads one record per boundary rectangle, each with its corners, intervals and frame counts.
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Boundary rectangle section:" );
    }

    // Skip to the boundary rectangle section.
    aInput.skipTo(aLocation);

    // Read the boundary rectangle table location.
    long boundary_rectangle_table_offset = aInput.readUnsignedInteger();

    // Together with the 4-byte offset these make an 8-byte section header.
    int boundary_rectangle_record_count = aInput.readUnsignedShort();
    int boundary_rectangle_record_length = aInput.readUnsignedShort();

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  Boundary rectangle record count = " + boundary_rectangle_record_count );
    }

    // Skip to the start of the boundary rectangle table.
    aInput.skip(boundary_rectangle_table_offset);

    // Read the boundary rectangle table.
    BoundaryRectangleRecord[] boundary_rectangle_records = new BoundaryRectangleRecord[boundary_rectangle_record_count];

    // Each record consumes 132 bytes of fields (5, 5, 12, 1 and 5 characters, twelve doubles, two
    // unsigned ints); the skip after the fields absorbs any longer record length.
    for ( int index = 0; index < boundary_rectangle_record_count; index++ ) {
      String product_data_type = aInput.readString( 5 );
      String compression_ratio = aInput.readString( 5 );
      String scale = aInput.readString( 12 );
      char zone = aInput.readCharacter();
      String producer = aInput.readString( 5 );
      double ul_lat = aInput.readDouble();
      double ul_lon = aInput.readDouble();
      double ll_lat = aInput.readDouble();
      double ll_lon = aInput.readDouble();
      double ur_lat = aInput.readDouble();
      double ur_lon = aInput.readDouble();
      double lr_lat = aInput.readDouble();
      double lr_lon = aInput.readDouble();
      double vertical_resolution = aInput.readDouble();
      double horizontal_resolution = aInput.readDouble();
      double vertical_interval = aInput.readDouble();
      double horizontal_interval = aInput.readDouble();
      long vertical_frames = aInput.readUnsignedInteger();
      long horizontal_frames = aInput.readUnsignedInteger();

      // The sum in the expression is the 132 bytes read just above.
      aInput.skip(
              boundary_rectangle_record_length -
                      ( 5 + 5 + 12 + 1 + 5 + 12 * 8 + 4 + 4 ) );

      // The unsigned frame counts are cast to int; the constructor allocates a frame grid of
      // exactly these dimensions.
      boundary_rectangle_records[index] = new BoundaryRectangleRecord(
              product_data_type,
              compression_ratio,
              scale,
              zone,
              producer,
              ul_lat,
              ul_lon,
              ll_lat,
              ll_lon,
              ur_lat,
              ur_lon,
              lr_lat,
              lr_lon,
              vertical_resolution,
              horizontal_resolution,
              vertical_interval,
              horizontal_interval,
              (int) vertical_frames,
              (int) horizontal_frames );

      // The corner and resolution values here serve tracing and the descriptor; the raster itself
      // uses only the lower-left corner, intervals and frame counts.
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Boundary rectangle record #" + index + ": " + vertical_frames + " x " + horizontal_frames + " frames" );
        sLogger.trace( "  Corners: ("+ul_lon+", "+ul_lat+"), ("+ur_lon+", "+ur_lat+")" );
        sLogger.trace( "           ("+ll_lon+", "+ll_lat+"), ("+lr_lon+", "+lr_lat+")" );
        sLogger.trace( "  Product_data_type     = "+product_data_type );
        sLogger.trace( "  Compression_ratio     = "+compression_ratio );
        sLogger.trace( "  Scale                 = "+scale );
        sLogger.trace( "  Zone                  = "+zone );
        sLogger.trace( "  Producer              = "+producer );
        sLogger.trace( "  Horizontal interval   = "+horizontal_interval );
        sLogger.trace( "  Vertical interval     = "+vertical_interval );
        sLogger.trace( "  Horizontal resolution = "+horizontal_resolution );
        sLogger.trace( "  Vertical resolution   = "+vertical_resolution );
      }
    }

    return boundary_rectangle_records;
  }

  /**
   * Decodes the frame location and security section of the TOC file.
   */
  private FrameFileIndexRecord[] readFrameFileIndexSection(
          TLcdCADRGInputStream aInput,
          long aLocation,
          BoundaryRectangleRecord[] aBoundaryRectangleRecordsSFCT
  ) throws IOException {

    // Besides returning the records, this method stores each one in the grid of its boundary
    // rectangle and resolves its directory path.
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Frame file index section:" );
    }

    // Skip to the frame file index section.
    aInput.skipTo(aLocation);

    // Read header record fields.
    aInput.readCharacter();
    // The single character read before this is not used.
    long frame_file_index_table_offset = aInput.readUnsignedInteger();
    long frame_file_index_record_count = aInput.readUnsignedInteger();
    // Pathname records follow the frame records and are matched to them by byte offset, not by
    // index.
    int pathname_record_count = aInput.readUnsignedShort();
    int frame_file_index_record_length = aInput.readUnsignedShort();

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Frame file index record count = " + frame_file_index_record_count );
      sLogger.trace( "Pathname record count = " + pathname_record_count );
    }

    // Skip to the frame file index table.
    aInput.skip(frame_file_index_table_offset);

    // Read the frame file index table.
    FrameFileIndexRecord[] frame_file_index_records = new FrameFileIndexRecord[(int)frame_file_index_record_count];
    // Each record consumes 33 bytes of fields; longer records are skipped to their declared
    // length.
    for ( int index = 0; index < frame_file_index_record_count; index++ ) {

      // Read frame file index record.
      int boundary_rectangle_record_number = aInput.readUnsignedShort();
      int frame_location_row_number = aInput.readUnsignedShort();
      int frame_location_column_number = aInput.readUnsignedShort();
      long pathname_record_offset = aInput.readUnsignedInteger();
      String frame_file_name = aInput.readString(12);
      String geographic_location = aInput.readString(6);
      char frame_file_security_classification = aInput.readCharacter();
      String frame_file_security_country_code = aInput.readString(2);
      String frame_file_security_release_marking = aInput.readString(2);
      // 2+2+2+4+12+6+1+2+2 is 33, the bytes just read.
      aInput.skip( frame_file_index_record_length - ( 2+2+2+4+12+6+1+2+2 ) );

      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Frame #" + index +
                ": (" + frame_location_row_number +
                ", " + frame_location_column_number +"), boundary = " +boundary_rectangle_record_number +
                ", path offset = " + pathname_record_offset +
                ", file = [" +frame_file_name + "]" );
      }
      // Store the record.
      frame_file_index_records[index] = new FrameFileIndexRecord(
              boundary_rectangle_record_number,
              frame_location_row_number,
              frame_location_column_number,
              pathname_record_offset,
              frame_file_name,
              geographic_location,
              frame_file_security_classification,
              frame_file_security_country_code,
              frame_file_security_release_marking
      );
    }

    // Compute the start offset of the pathname record table.
    long pathname_record_offset = frame_file_index_record_count * (2+2+2+4+12+6+1+2+2) ;

    // Read the pathname record table;
    Hashtable pathname_records = new Hashtable(pathname_record_count);
    // Keys are offsets counted from the start of the frame index table, assuming 33-byte records;
    // with 4 frame records the first path is at 132, and a 10-character path moves the next key to
    // 144.
    for ( int index = 0; index < pathname_record_count; index++ ) {

      // Read the length of the pathname.
      int pathname_length = aInput.readUnsignedShort();

      // Read the pathname.
      String pathname = aInput.readString(pathname_length);

      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Path #" + index + ": offset = " + pathname_record_offset + ", name = [" + pathname + "]" );
      }

      // Store pathname for the proper offset key.
      pathname_records.put( new Long(pathname_record_offset), pathname );

      // Compute where the next pathname record will start.
      pathname_record_offset += 2 + pathname_length;
    }

    // Process the read frame file index records.
    for ( int index = 0; index < frame_file_index_record_count; index++ ) {
      // Runs only after the pathname table is complete, because any record may refer to any path.
      FrameFileIndexRecord frame_file_index_record =
              frame_file_index_records[index];

      // Store the frame file index record in the proper raster.
      int boundary_rectangle_record_number =
              frame_file_index_record.getBoundaryRectangleRecordNumber();
      // The rectangle number and the row and column are used as array indices; values out of range
      // throw ArrayIndexOutOfBoundsException instead of IOException.
      BoundaryRectangleRecord boundary_rectangle_record =
              aBoundaryRectangleRecordsSFCT[boundary_rectangle_record_number];
      boundary_rectangle_record.setFrameFileIndexRecord(
              frame_file_index_record.getFrameLocationRowNumber(),
              frame_file_index_record.getFrameLocationColumnNumber(),
              frame_file_index_record
      );

      // Lookup the proper pathname for the frame file index record.
      long ref_pathname_record_offset =
              frame_file_index_record.getPathnameRecordOffset();
      // The offset must equal a computed key exactly; an offset pointing into the middle of a path
      // gives null.
      String pathname =
              (String)pathname_records.get( new Long(ref_pathname_record_offset) );
      // A missing path fails the whole decode rather than leaving that frame without a directory.
      if ( pathname == null ) {
        throw new IOException( "Invalid pathname record offset [" + ref_pathname_record_offset + "]" );
      }
      frame_file_index_record.setPathname( pathname );
    }
    return frame_file_index_records;
  }

  /**
   * Returns whether the given path is relative and does not leave the directory it is resolved against.
   */
  private static boolean isContainedRelativePath( String aPath ) {
    // Rejects absolute Unix or Windows paths and any colon, which also covers drive letters.
    if ( aPath.startsWith( "/" ) || aPath.startsWith( "\\" ) || aPath.indexOf( ':' ) >= 0 ) {
      return false;
    }
    // Splits on both slash kinds; for example "RPF/CADRG/../x" holds a ".." segment and is
    // refused, whereas "RPF/CADRG/x" passes.
    for ( String segment : aPath.split( "[/\\\\]" ) ) {
      if ( segment.trim().equals( ".." ) ) {
        return false;
      }
    }
    // An empty path also passes, since it has neither a leading separator nor a ".." segment.
    return true;
  }

  /**
   * Finds a component location record.
   */
  private long findComponentLocation( ComponentLocationRecord[] aComponentLocationRecords, long aID, String aName ) throws IOException {
    // A linear search that returns the first record with this ID, so with duplicates the later
    // records are ignored.
    for ( int index = 0; index < aComponentLocationRecords.length; index++ ) {
      if ( aComponentLocationRecords[index].getID() == aID ) {
        return aComponentLocationRecords[index].getLocation();
      }
    }
    // The name given by the caller appears in the message, so a missing section is reported by its
    // role.
    throw new IOException( aName + " not found" );
  }

  /**
   * Stores information about a location record.
   */
  private static class ComponentLocationRecord {

    /**
     * Creates a new location record with the given data.
     */
    public ComponentLocationRecord( int aID, long aLength, long aLocation ) {
      // Holds one component location entry: its ID, its length and the absolute file position of
      // the component.
      componentId = aID;
      componentLength = aLength;
      componentLocation = aLocation;
    }

    /**
     * Returns the component ID.
     */
    public int getID() {
      return componentId;
    }

    /**
     * Returns the length of the component.
     */
    public long getLength() {
      return componentLength;
    }

    /**
     * Returns the location of the component.
     */
    public long getLocation() {
      return componentLocation;
    }

    /**
     * Only the ID and location are used for lookups; the length is used only for the aggregate
     * check while the table is read.
     */
    private int componentId;
    private long componentLength;
    private long componentLocation;
  }

  /**
   * Describes a boundary rectangle record within a boundary rectangle section
   * within a TOC file.
   */
  private static class BoundaryRectangleRecord {

    /**
     * Creates a new boundary rectangle.
     */
    public BoundaryRectangleRecord(
            String aProductDataType,
            String aCompressionRatio,
            String aScale,
            char aZone,
            String aProducer,
            double aULLat,
            double aULLon,
            double aLLLat,
            double aLLLon,
            double aURLat,
            double aURLon,
            double aLRLat,
            double aLRLon,
            double aVerticalResolution,
            double aHorizontalResolution,
            double aVerticalInterval,
            double aHorizontalInterval,
            int aVerticalFrames,
            int aHorizontalFrames
    ) {
      // Stores the fields exactly as read; no range or consistency checks are made.
      productDataType = aProductDataType;
      compressionRatio = aCompressionRatio;
      scale = aScale;
      zone = aZone;
      fProducer = aProducer;
      ulLat = aULLat;
      ulLon = aULLon;
      llLat = aLLLat;
      llLon = aLLLon;
      urLat = aURLat;
      urLon = aURLon;
      lrLat = aLRLat;
      lrLon = aLRLon;
      verticalResolution = aVerticalResolution;
      horizontalResolution = aHorizontalResolution;
      verticalInterval = aVerticalInterval;
      horizontalInterval = aHorizontalInterval;
      verticalFrames = aVerticalFrames;
      horizontalFrames = aHorizontalFrames;
      // Every cell starts null; cells the frame index section does not fill stay null and later
      // become empty or merged tiles.
      frameFileIndexRecords = new FrameFileIndexRecord[aVerticalFrames][aHorizontalFrames];
    }

    /**
     * Returns the latitude for the lower left corner.
     */
    public double getLLLat () {
      return llLat;
    }

    /**
     * Returns the longitude for the lower left corner.
     */
    public double getLLLon () {
      return llLon;
    }

    /**
     * Returns the product data type.
     */
    public String getProductDataType() {
      return productDataType;
    }

    /**
     * Returns the compression ratio.
     */
    public String getCompressionRatio() {
      return compressionRatio;
    }

    /**
     * Returns the scale.
     */
    public String getScale() {
      return scale;
    }

    /**
     * Returns the zone.
     */
    public char getZone() {
      return zone;
    }

    /**
     * Returns the producer.
     */
    public String getProducer() {
      return fProducer;
    }

    /**
     * Returns the vertical resolution.
     */
    public double getVerticalResolution() {
      return verticalResolution;
    }

    /**
     * Returns the horizontal resolution.
     */
    public double getHorizontalResolution() {
      return horizontalResolution;
    }

    /**
     * Returns the vertical interval.
     */
    public double getVerticalInterval() {
      return verticalInterval;
    }

    /**
     * Returns the horizontal interval.
     */
    public double getHorizontalInterval() {
      return horizontalInterval;
    }

    /**
     * Returns the vertical frame count.
     */
    public int getVerticalFrames() {
      return verticalFrames;
    }

    /**
     * Returns the horizontal frame count.
     */
    public int getHorizontalFrames() {
      return horizontalFrames;
    }

    /**
     * Sets a frame file index record for a frame at the given position.
     */
    public void setFrameFileIndexRecord( int aRow, int aColumn, FrameFileIndexRecord aFrameFileIndexRecord ) {
      // Rows and columns are given as the TOC numbers them, with row 0 at the bottom of the grid,
      // as readTocRasters places it.
      frameFileIndexRecords[aRow][aColumn] = aFrameFileIndexRecord;
    }

    /**
     * Retrieves a frame file index record for a frame at the given position.
     */
    public FrameFileIndexRecord getFrameFileIndexRecord( int aRow, int aColumn ) {
      // Returns null for a frame the TOC does not list; it throws when the indices lie outside the
      // declared frame counts.
      return frameFileIndexRecords[aRow][aColumn];
    }

    private String productDataType;
    private String compressionRatio;
    private String scale;
    private char zone;
    private String fProducer;
    private double ulLat;
    private double ulLon;
    private double llLat;
    private double llLon;
    private double urLat;
    private double urLon;
    private double lrLat;
    private double lrLon;
    private double verticalResolution;
    private double horizontalResolution;
    private double verticalInterval;
    private double horizontalInterval;
    private int verticalFrames;
    private int horizontalFrames;
    /**
     * Sized verticalFrames by horizontalFrames, indexed by row then column.
     */
    private FrameFileIndexRecord[][] frameFileIndexRecords;
  }

  /**
   * Describes the record of a frame file index section in a TOC file.
   */
  private static class FrameFileIndexRecord {

    /**
     * Creates a new frame file index record.
     */
    public FrameFileIndexRecord(
            int aBoundaryRectangleRecordNumber,
            int aFrameLocationRowNumber,
            int aFrameLocationColumnNumber,
            long aPathnameRecordOffset,
            String aFrameFileName,
            String aGeographicLocation,
            char aSecurityClassification,
            String aSecurityCountryCode,
            String aSecurityReleaseMarking
    ) {
      // Every field except the pathname comes from the file; the pathname is set later, once the
      // pathname table is read.
      boundaryRectangleRecordNumber = aBoundaryRectangleRecordNumber;
      frameLocationRowNumber = aFrameLocationRowNumber;
      frameLocationColumnNumber = aFrameLocationColumnNumber;
      pathnameRecordOffset = aPathnameRecordOffset;
      frameFileName = aFrameFileName;
      geographicLocation = aGeographicLocation;
      securityClassification = aSecurityClassification;
      securityCountryCode = aSecurityCountryCode;
      securityReleaseMarking = aSecurityReleaseMarking;
    }

    /**
     * Returns the frame file name.
     */
    public String getFrameFileName() {
      return frameFileName;
    }

    /**
     * Returns the associated boundary rectangle record number.
     */
    public int getBoundaryRectangleRecordNumber() {
      return boundaryRectangleRecordNumber;
    }

    /**
     * Returns the row number of the frame within the raster frame table.
     */
    public int getFrameLocationRowNumber() {
      return frameLocationRowNumber;
    }

    /**
     * Returns the column number of the frame within the raster frame table.
     */
    public int getFrameLocationColumnNumber() {
      return frameLocationColumnNumber;
    }

    /**
     * Returns the offset within the pathname record table of the pathname.
     */
    public long getPathnameRecordOffset() {
      return pathnameRecordOffset;
    }

    /**
     * Returns the pathname of the directory containing the frame file.
     */
    public String getPathname() {
      return pathname;
    }

    /**
     * Sets the pathname of the directory containing the frame file.
     */
    public void setPathname( String aPathname ) {
      // Called by readFrameFileIndexSection after the offset lookup; until then getPathname
      // returns null.
      pathname = aPathname;
    }

    /**
     * Returns the geographic location.
     */
    public String getGeographicLocation() {
      return geographicLocation;
    }

    /**
     * Returns the security classification.
     */
    public char getSecurityClassification() {
      return securityClassification;
    }

    /**
     * Returns the (NITF) security country code.
     */
    public String getSecurityCountryCode() {
      return securityCountryCode;
    }

    /**
     * Returns the (NITF) security release marking.
     */
    public String getSecurityReleaseMarking() {
      return securityReleaseMarking;
    }

    private int boundaryRectangleRecordNumber;
    private int frameLocationRowNumber;
    private int frameLocationColumnNumber;
    private long pathnameRecordOffset;
    private String frameFileName;
    private String geographicLocation;
    private char securityClassification;
    private String securityCountryCode;
    private String securityReleaseMarking;
    /**
     * Directory prefix put directly in front of the frame file name when the full frame path is
     * built.
     */
    private String pathname;

  }

  /**
   * The display name of this decoder.
   */
  public static final String DISPLAY_NAME = "CADRG";
  /**
   * Compared case-insensitively with the file name only, not the full path, in canDecodeSource.
   */
  public static final String TOC_NAME = "A.TOC";
  /**
   * decode compares this with the end of the descriptor's display name to choose the TOC branch,
   * ignoring case.
   */
  public static final String DEFAULT_EXTENSION = "toc";
  /**
   * With LEGEND_EXTENSION, marks single-frame rectangles that readTocRasters skips.
   */
  public static final String OVERVIEW_EXTENSION = "ovr";
  public static final String LEGEND_EXTENSION = "lgd";

  /**
   * Two-character frame codes that canDecodeSource accepts; the extracted group is upper-cased
   * first, so the file name may use either case.
   */
  private static final Set<String> validFrameCodes = new HashSet<String>(Arrays.asList(
    "GN", "JN", "OH", "ON", "OW", "TP",
    "LF", "L1", "L2", "L3", "L4", "L5", "LN",
    "JG", "JA", "JR", "JO", "VT", "F1", "F2", "F3", "F4", "F5", "AT", "VH",
    "TN", "TR", "TC", "RV", "TL", "UL",
    "TT", "TQ", "HA", "CO", "OA",
    "CG", "C1", "C2", "C3", "C4", "C5", "C6", "C7", "C8", "C9",
    "CA", "CB", "CC", "CD", "CE", "CF", "CH", "CJ", "CK", "CL",
    "CN", "CP", "CQ", "CR", "CS", "CT",
    "CM", "A1", "A2", "A3", "A4", "MI", "M1", "M2",
    "VN", "MM",
    "I1", "I2", "I3", "I4", "I5", "IV", "TF"
  ));

}
