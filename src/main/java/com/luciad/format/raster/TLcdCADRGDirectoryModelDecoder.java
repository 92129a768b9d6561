package com.luciad.format.raster;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * <p>An <code>ILcdModelDecoder</code> that decodes all CADRG frames that can be found
 * underneath a directory.
 * Inputs accepted by this decoder are paths or 'file://' URIs
 * referencing an existing directory or a specific table of contents ("a.toc").
 * By default, if a directory contains an A.TOC table of contents file, the decoder decodes the contents of that file.
 * Otherwise, all frames that can be found underneath the directory will be added.
 * This functionality can be controlled by the <code>isReadTableOfContentsFiles()</code> property.
 * If false, the decoder reads all files recursively and ignores files that don't have a valid CADRG file name.
 * When a source points to an A.TOC file, the directory containing that file is decoded.
 * </p>
 * <p>The frames are added to a <code>TLcd2DBoundsIndexedModel</code>.</p>
 *
 * <p>No support is currently provided for the decoding of CADRG data for zones 9 and 18, which
 * represent the polar regions.</p>
 *
 * @see TLcdCADRGModelDecoder
 *
 */
public class TLcdCADRGDirectoryModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdCADRGDirectoryModelDecoder.class.getName());

  /**
   * The display name for this decoder.
   */
  public static final String DISPLAY_NAME = "CADRG Directory";
  /**
   * Compared ignoring case when a source name is checked, but looked up with this exact spelling
   * inside a scanned directory.
   */
  private static final String TOC_FILE_NAME = "A.TOC";

  // The stream factory to be used to decode the data.
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  // The buffer used to access the rasters.
  private ILcdBuffer fBuffer;
  // The indication for using table of content files.
  private boolean readTableOfContentsFiles = true;
  // The indication for using multilevel rasters.
  private boolean createMultilevelRasters = false;
  // The indication of whether the color map should be expanded or not.
  private boolean expandColorMap = false;

  /**
   * Creates a new {@link TLcdCADRGDirectoryModelDecoder}. By default,
   * table of content files are used, and the shared buffer instance is used
   * and the color map is not expanded.
   */
  public TLcdCADRGDirectoryModelDecoder() {
    // Without a buffer argument, every decoder built this way shares the single buffer from
    // TLcdSharedBuffer.
    this(TLcdSharedBuffer.getBufferInstance());
  }

  /**
   * Creates a new {@link TLcdCADRGDirectoryModelDecoder} with the given buffer.
   * By default the color map is not expanded.
   * @param aBuffer the buffer to use.
   */
  public TLcdCADRGDirectoryModelDecoder(ILcdBuffer aBuffer) {
    this(aBuffer, false);
  }

  /**
   * Creates a new {@link TLcdCADRGDirectoryModelDecoder} with the given buffer and color map expansion indication.
   * @param aBuffer the buffer to use.
   * @param aExpandColorMap the indication whether the color map should be expanded or not.
   */
  public TLcdCADRGDirectoryModelDecoder(ILcdBuffer aBuffer, boolean aExpandColorMap) {
    this(aBuffer, aExpandColorMap, false);
  }

  /**
   * Creates a new {@link TLcdCADRGDirectoryModelDecoder} with the given buffer, color map indication, and multi-level raster indication.
   *
   * @param aBuffer                 The buffer to use.
   * @param aExpandColorMap         The indication whether the color map should be expanded or not.
   * @param aCreateMultilevelRasters <code>true</code> to create a multi-level raster based on this data, <code>false</code> otherwise.
   */
  public TLcdCADRGDirectoryModelDecoder(ILcdBuffer aBuffer, boolean aExpandColorMap, boolean aCreateMultilevelRasters) {
    this.fBuffer = aBuffer;
    this.expandColorMap = aExpandColorMap;
    this.createMultilevelRasters = aCreateMultilevelRasters;
  }

  /**
   * Sets the <code>ILcdInputStreamFactory</code> that the model decoder will use to decode models from an
   * input stream. Defaults to a {@link TLcdInputStreamFactory}.
   * @param aInputStreamFactory An {@link ILcdInputStreamFactory} that is able to provide an input stream
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Returns the <code>ILcdInputStreamFactory</code> used to create InputStream instances.
   * @return the {@link ILcdInputStreamFactory} currently used.
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets whether the decoder should read the table of contents file when it can be found.
   *
   * @param aReadTableOfContentsFiles Whether the decoder should read the table of contents file when it can be found.
   */
  public void setReadTableOfContentsFiles(boolean aReadTableOfContentsFiles) {
    this.readTableOfContentsFiles = aReadTableOfContentsFiles;
  }

  /**
   * Checks whether the decoder should read the table of contents file when it can be found.
   *
   * @return Whether the decoder should read the table of contents file when it can be found.
   */
  public boolean isReadTableOfContentsFiles() {
    return readTableOfContentsFiles;
  }

  /**
   * Sets whether the CADRG color map should be expanded.
   * @param aExpandColorMap whether this decoder should expand the CADRG color map.
   */
  public void setExpandColorMap(boolean aExpandColorMap){
    this.expandColorMap = aExpandColorMap;
  }

  /**
   * Checks whether the CADRG color map should be expanded.
   *
   * @return Whether the CADRG color map should be expanded.
   */
  public boolean isExpandColorMap(){
    return this.expandColorMap;
  }

  /**
   * Sets whether the decoder should return a single multi-level raster or
   * several independent rasters.
   *
   * @param aCreateMultilevelRasters Whether this decoder should return a single
   * multi-level raster or several independent rasters.
   */
  public void setCreateMultilevelRasters(boolean aCreateMultilevelRasters) {
    this.createMultilevelRasters = aCreateMultilevelRasters;
  }

  /**
   * Checks whether this decoder returns a single multi-level raster or
   * several independent rasters.
   *
   * @return Whether this decoder returns a single multi-level raster or
   * several independent rasters.
   */
  public boolean isCreateMultilevelRasters() {
    return createMultilevelRasters;
  }

  /**
   * Returns a description for this decoder.
   *
   * @return a description for this decoder.
   */
  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  /**
   * This implementation checks whether the source name, a path or a file URI, refers to an existing
   * directory or an A.TOC file.
   *
   * @return <code>true</code> if the source name refers to an existing
   *         directory or an A.TOC file, <code>false</code> otherwise.
   */
  @Override
  public boolean canDecodeSource(String aSourceName) {
    File file = new File(toFilePath(aSourceName));
    // '&&' binds tighter than '||': any existing directory passes, but a file passes only when its
    // name is A.TOC in any case.
    return file.isDirectory() || file.isFile() && file.getName().equalsIgnoreCase(TOC_FILE_NAME);
  }

  /**
   * This implementation will always return a <code>TLcd2DBoundsIndexedModel</code> instance.
   * @param aSourceName  the source name of the model to be decoded.
   * @return the decoded model.
   * @throws IOException if the model can't be decoded.
   */
  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // Wraps the whole decode; finish hands back the model it is given.
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);
    File directory = new File(toFilePath(aSourceName));
    // A source that is not a directory, such as an A.TOC path, is replaced by its parent
    // directory, so the scan below finds that TOC again.
    if (!directory.isDirectory()) {
      directory = directory.getParentFile();
    }

    // Find all parsable frames.
    Vector frame_infos = new Vector();
    Vector toc_rasters = new Vector();

    collectFrameInfos(directory, frame_infos, toc_rasters);
    // Fails before any raster is built when no file below the directory has a valid CADRG frame
    // name.
    if (frame_infos.isEmpty() && toc_rasters.isEmpty()) {
      throw new IOException("Can't find any valid CADRG files in directory [" + directory.getPath() + "]");
    }

    // One image decoder, using this decoder's stream factory, is shared by every raster the
    // factory creates.
    TLcdCADRGImageDecoder decoder = new TLcdCADRGImageDecoder(expandColorMap);
    decoder.setInputStreamFactory(inputStreamFactory);

    // Group the frames per zone + scale.
    Map zones = new HashMap();
    {
      int index = 0;
      // Builds zone -> (scale -> frames). Scales sit in a TreeMap, so they iterate in ascending
      // order; zones come in no fixed order.
      while (index < frame_infos.size()) {
        TLcdCADRGFrameInfo frame_info = (TLcdCADRGFrameInfo) frame_infos.elementAt(index);
        // Polar zones 9 and 18 are skipped, because their frame parameters come back as -1 or NaN.
        if ((frame_info.getZone() != 9) && (frame_info.getZone() != 18)) {
          Integer zone = new Integer(frame_info.getZone());
          Integer scale = new Integer(frame_info.getScale());
          Map scales = (Map) zones.get(zone);
          if (scales == null) {
            scales = new TreeMap();
            zones.put(zone, scales);
          }
          List frames = (List) scales.get(scale);
          if (frames == null) {
            frames = new ArrayList();
            scales.put(scale, frames);
          }
          // Remove an older version of the same frame.
          int frame_index = 0;
          // A frame already listed at the same row and column is removed only if its version
          // number is lower. The scan stops at the first row and column match.
          while (frame_index < frames.size()) {
            TLcdCADRGFrameInfo old_tile = (TLcdCADRGFrameInfo) frames.get(frame_index);
            if ((old_tile.getRow() == frame_info.getRow()) && (old_tile.getColumn() == frame_info.getColumn())) {
              if (old_tile.getVersionNumber() < frame_info.getVersionNumber()) {
                frames.remove(old_tile);
              } else {
                frame_info = null;
              }
              break;
            }
            ++frame_index;
          }
          if (frame_info != null) {
            frames.add(frame_info);
          }
        }
        ++index;
      }
    }

    // Reached when every valid frame lay in zone 9 or 18.
    if (zones.isEmpty() && toc_rasters.isEmpty()) {
      throw new IOException("Only polar CADRG zones (not supported) were found in directory [" + directory.getPath() + "]");
    }

    // Now create the model and build the model descriptor.
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    // All frames are placed in one geodetic longitude/latitude reference built on the no-argument
    // datum.
    model.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    // Fill meta-data.
    ILcdModelDescriptor model_descriptor = createMultilevelRasters ? new TLcdCADRGMultilevelRasterModelDescriptor(aSourceName,
                                                                                                                  directory.getName()) : new TLcdCADRGModelDescriptor(aSourceName,
                                                                                                                                                                      directory.getName());
    // The descriptor type follows createMultilevelRasters, and it is named after the directory,
    // not the source path.
    model.setModelDescriptor(model_descriptor);

    // Process each zone + scale combination.
    TLcdCADRGRasterFactory rasterFactory = new TLcdCADRGRasterFactory(createMultilevelRasters, fBuffer, decoder);
    // The factory turns the zone/scale map into rasters. With createMultilevelRasters set, it is
    // asked to build multi-level ones.
    List rasters = rasterFactory.createRaster(zones);
    for (int i = 0; i < rasters.size(); i++) {
      model.addElement(rasters.get(i), 2);
    }
    return performance_logger.finish(model);
  }

  /**
   * A recursive method used to populate a collection of <code>TLcdCADRGFrameInfo</code> instances with all the
   * CADRG files that can be found in a directory and its subdirectories.
   * @param aFile the file or directory to scan.
   * @param aFrameInfosSFCT the Vector holding the frame informations.
   * @param aRastersSFCT the Vector holding the rasters.
   * @throws IOException if the directory can't be scanned.
   */
  private void collectFrameInfos(File aFile, Vector aFrameInfosSFCT, Vector aRastersSFCT) throws IOException {
    // A directory is either covered by its A.TOC or scanned entry by entry; a plain file is judged
    // by its name only.
    if (aFile.isDirectory()) {

      if (readTableOfContentsFiles) {
        // check if there is an A.TOC
        try {
          File toc_file = new File(aFile, TOC_FILE_NAME);
          if (toc_file.exists()) {
            // The TOC is decoded as a regular CADRG model to learn which frame files it lists.
            TLcdCADRGModelDecoder decoder = new TLcdCADRGModelDecoder(fBuffer, false, false);

            ILcdModel model = decoder.decode(toc_file.getPath());

            // add all frames to aFrameInfosSFCT
            Enumeration elements = model.elements();
            // Once a TOC is read successfully, the directory's own files and subdirectories are
            // not scanned.
            while (elements.hasMoreElements()) {

              ILcdRaster raster = (ILcdRaster) elements.nextElement();

              // Every tile of every raster in the TOC model is visited; only buffered tiles carry
              // a file name to parse.
              for (int row = 0; row < raster.getTileRowCount(); row++) {
                for (int col = 0; col < raster.getTileColumnCount(); col++) {
                  ILcdTile tile = raster.retrieveTile(row, col);

                  if (tile instanceof TLcdBufferedTile) {
                    TLcdBufferedTile buffered_tile = (TLcdBufferedTile) tile;
                    try {
                      // Frames listed in the TOC go through the same file name check as scanned
                      // files.
                      aFrameInfosSFCT.addElement(new TLcdCADRGFrameInfo(buffered_tile.getFileName()));
                    } catch (IOException e) {
                      // This frame's filename is invalid, ignore it.
                    }
                  }
                }
              }
            }
            // return after reading the TOC file.
            return;
          }
        } catch (IOException e) {
          // A TOC that fails to decode is logged, and the directory is then scanned file by file.
          // Frames already taken from the TOC stay in the list.
          if (sLogger.isErrorEnabled()) {
            sLogger.error("Corrupt A.TOC detected", e);
          }
        }
      }
      // no TOC, or not using TOC files. Read all the files one by one.
      File[] files = aFile.listFiles();
      // Subdirectories recurse, so each nested directory gets its own A.TOC check.
      for (int index = 0; index < files.length; index++) {
        collectFrameInfos(files[index], aFrameInfosSFCT, aRastersSFCT);
      }
    } else {
      // this is a file
      try {
        // Files whose names don't match the CADRG frame pattern, such as A.TOC itself, raise
        // IOException here and are skipped.
        aFrameInfosSFCT.addElement(new TLcdCADRGFrameInfo(aFile.getPath()));
      } catch (IOException e) {
        // This frame's filename is invalid, ignore it.
      }
    }
  }

  private String toFilePath(String aSourceName) {
    return aSourceName.startsWith("file://") ? aSourceName.substring(7) : aSourceName;
  }

}
