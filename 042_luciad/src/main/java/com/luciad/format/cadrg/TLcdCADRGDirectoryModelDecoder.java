/*
 * Turns a directory of CADRG frame files, or the directory holding a given A.TOC, into one raster
 * model. decode resolves the directory, and collectEntries walks it, either trusting a decodable
 * A.TOC or recursing over every file, to return frame entries. decode then groups those entries by
 * series code and zone code, keeping only the newest revision of each edition and production pair,
 * and hands that grouping to CadrgElementBuilder to create the raster elements. The builder also
 * receives a TLcdCADRGImageDecoder set up with this decoder's RGB flag and input stream factory.
 * The configuration fields are read on every decode call, so a setter takes effect on the next
 * decode.
 */
package com.luciad.format.cadrg;

import com.luciad.format.raster.FileTile;
import com.luciad.format.raster.TiledRaster;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.io.StreamFactories;
import com.luciad.internal.l.DecodeContext;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryAware;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.RasterModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.BufferAllocator;
import com.luciad.util.Defaults;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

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
 * <p>Decodes a directory containing CADRG files. The class reads the <tt>A.TOC</tt>
 * file and attempts to use it to collect a list of decodable CADRG frames.
 * If the <tt>A.TOC</tt> file does not exist, or it cannot be decoded, then all files in
 * the given directory are checked.</p>
 *
 * <p>The decoder will attempt to handle the input that it finds in the target directory. It will
 * decode a model out of whatever it can find, and it will ignore any file that it can't process.</p>
 *
 * <p>Polar frames (codes 9 and 18) are ignored by this decoder. The tiles of the other frames
 * are grouped per series and zone.</p>
 */
public class TLcdCADRGDirectoryModelDecoder implements ILcdInputStreamFactoryAware, ILcdModelDecoder {

  /**
   * Shared by all instances; it only reports an A.TOC that fails to decode.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcdCADRGDirectoryModelDecoder.class.getName());

  /**
   * Displayable name of this decoder: <tt>CADRG Directory</tt>.
   */
  public static final String DISPLAY_NAME = "CADRG Directory";

  /**
   * canDecodeSource matches this name in any letter case, but a directory scan looks the file up
   * by this exact name.
   */
  private static final String TOC_FILE_NAME = "A.TOC";

  /**
   * The same allocator is handed to the A.TOC decoder and to the element builder.
   */
  private BufferAllocator fBuffer;
  /**
   * Passed on to the tile decoder only; the directory walk itself goes through java.io.File.
   */
  private ILcdInputStreamFactory inputStreamFactory = StreamFactories.defaultFactory();
  private boolean useToc = true;
  /**
   * In decode this picks both the model descriptor class and the mode of the element builder.
   */
  private boolean alternateDescriptor = false;
  /**
   * Forwarded to each new TLcdCADRGImageDecoder, where true makes tiles four bytes per pixel
   * instead of one.
   */
  private boolean rgb = false;

  /**
   * Constructs a new <code>TLcdCADRGDirectoryModelDecoder</code>. Returned images will contain
   * palette data.
   */
  public TLcdCADRGDirectoryModelDecoder() {
    this(Defaults.getDefaultAllocator());
  }

  /**
   * Constructs a new <code>TLcdCADRGDirectoryModelDecoder</code>, allocating memory buffers
   * from the given <code>BufferAllocator</code>. Returned images will contain palette data.
   */
  public TLcdCADRGDirectoryModelDecoder(BufferAllocator aBuffer) {
    this(aBuffer, false);
  }

  /**
   * Constructs a new <code>TLcdCADRGDirectoryModelDecoder</code>, allocating memory buffers
   * from the given <code>BufferAllocator</code>.
   */
  public TLcdCADRGDirectoryModelDecoder(BufferAllocator aBuffer, boolean aRgb) {
    this(aBuffer, aRgb, false);
  }

  /**
   * Constructs a new <code>TLcdCADRGDirectoryModelDecoder</code>, allocating memory buffers
   * from the given <code>BufferAllocator</code>. 
   */
  public TLcdCADRGDirectoryModelDecoder(BufferAllocator aBuffer, boolean aRgb, boolean aAlternateDescriptor) {
    super();
    fBuffer = aBuffer;
    rgb = aRgb;
    alternateDescriptor = aAlternateDescriptor;
  }

  /**
   * Sets the strategy to use to open files or URLs.
   */
  public void setInputStreamFactory(ILcdInputStreamFactory aFactory) {
    inputStreamFactory = aFactory;
  }

  /**
   * Returns the strategy used to open files or URLs.
   */
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Controls whether an <tt>A.TOC</tt> file should be used to find decodable files. If
   * <code>true</code> an attempt is made to find a TOC, and only the files that are listed in
   * that TOC are included in the resulting model. If <code>false</code> all files in the target
   * directory are included. The default value is <code>true</code>.
   */
  public void setUseToc(boolean aUseToc) {
    useToc = aUseToc;
  }

  /**
   * Returns whether an <tt>A.TOC</tt> file should be used to find decodable files. See
   * {@link #setUseToc(boolean)} for information about this option.
   */
  public boolean isUseToc() {
    return useToc;
  }

  /**
   * Controls whether the output images are RGB (<code>true</code>) or palette-indexed (<code>false</code>).
   * When RGB is selected, memory usage is significantly higher.
   */
  public void setRgb(boolean aRgb) {
    rgb = aRgb;
  }

  /**
   * Returns whether the output images are RGB (<code>true</code>) or palette-indexed (<code>false</code>).
   */
  public boolean isRgb() {
    return rgb;
  }

  /**
   * By default, this decoder uses the default model descriptor. Set this property to true if you want to use
   * an alternate model descriptor.
   * @param aAlternateDescriptor true for using the alternate model descriptor, false for using the default model descriptor.
   */
  public void setAlternateDescriptor(boolean aAlternateDescriptor) {
    alternateDescriptor = aAlternateDescriptor;
  }

  /**
   * @return whether this decoder uses an alternate model descriptor.
   * See {@link #setAlternateDescriptor(boolean)} for more information on this property.
   */
  public boolean isAlternateDescriptor() {
    return alternateDescriptor;
  }

  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  public boolean canDecodeSource(String aSource) {
    File file = new File(toFilePath(aSource));
    return file.isDirectory() || (file.isFile() && file.getName().equalsIgnoreCase(TOC_FILE_NAME));
  }

  public ILcdModel decode(String aSource) throws IOException {
    DecodeContext decodeContext = new DecodeContext(this);
    // A non-directory path, such as the A.TOC itself, is replaced by its parent, so the whole
    // directory is decoded either way. Example: /maps/cadrg/A.TOC becomes /maps/cadrg.
    File rasterFile = new File(toFilePath(aSource));
    if (!rasterFile.isDirectory()) {
      rasterFile = rasterFile.getParentFile();
    }
    File rootDir = rasterFile;

    // check all files in the target directory and buildup a list of files
    Vector files = new Vector();
    Vector ignoredFiles = new Vector();
    // Fills files with CadrgFrameEntry objects and descends into subdirectories that have no
    // usable A.TOC.
    collectEntries(rootDir, files, ignoredFiles);
    // If the walk yielded no entries at all, the source is not treated as a CADRG directory.
    if (files.isEmpty() && ignoredFiles.isEmpty()) {
      throw new IOException("Can't find any valid CADRG files in directory [" + rootDir.getPath() + "]");
    }

    // now create a map with known zones and series relations
    TLcdCADRGImageDecoder tileDecoder = new TLcdCADRGImageDecoder(rgb);
    tileDecoder.setInputStreamFactory(inputStreamFactory);
    // Maps each series code to a TreeMap from zone code to frame list, so the zones of one series
    // come out in ascending order. The order of the series follows HashMap iteration and is not
    // fixed.
    Map seriesMap = new HashMap();
    for (int i = 0; i < files.size(); i++) {
      // get the frame entry and skip the polar ones, which are not supported
      CadrgFrameEntry frameEntry = (CadrgFrameEntry) files.elementAt(i);
      int seriesCode = frameEntry.getSeriesCode();
      if (seriesCode == 9 || seriesCode == 18) {
        continue;
      }
      // continue building up the series->zone->filelist map
      Integer seriesId = frameEntry.getSeriesCode();
      Integer zoneId = frameEntry.getZoneCode();
      Map zoneMap = (Map) seriesMap.get(seriesId);
      if (zoneMap == null) {
        zoneMap = new TreeMap();
        seriesMap.put(seriesId, zoneMap);
      }
      List zoneFiles = (List) zoneMap.get(zoneId);
      if (zoneFiles == null) {
        zoneFiles = new ArrayList();
        zoneMap.put(zoneId, zoneFiles);
      }
      // drop an existing tile with the same edition and production if it has an older revision
      for (int j = 0; j < zoneFiles.size(); j++) {
        CadrgFrameEntry existing = (CadrgFrameEntry) zoneFiles.get(j);
        // Example: if the list holds revision 1 and revision 2 arrives with the same edition and
        // production, the old entry is removed and the new one is appended. With equal revisions
        // the later candidate is discarded, so the first one seen wins, which also drops a frame
        // that was collected twice.
        if (existing.getEdition() == frameEntry.getEdition() &&
            existing.getProduction() == frameEntry.getProduction()) {
          if (existing.getRevision() < frameEntry.getRevision()) {
            // The removal is followed at once by break, so the loop never continues over the
            // shortened list.
            zoneFiles.remove(existing);
          } else {
            frameEntry = null;
          }
          break;
        }
      }
      if (frameEntry != null) {
        zoneFiles.add(frameEntry);
      }
    }

    // The map can only be empty here when every collected frame was polar.
    if (seriesMap.isEmpty() && ignoredFiles.isEmpty()) {
      throw new IOException("Only polar CADRG zones (not supported) were found in directory [" + rootDir.getPath() + "]");
    }

    RasterModel model = new RasterModel();
    // Every raster in the model shares a geodetic reference on a default-constructed datum.
    model.setModelReference(new TLcdGeodeticReference(new GeodeticDatum()));
    model.setModelDescriptor(alternateDescriptor ?
                             new CadrgAlternateModelDescriptor(aSource, rootDir.getName()) :
                             new CadrgModelDescriptor(aSource, rootDir.getName()));

    // build up the rastersets, which are organized per series/zone

    List rasters = new CadrgElementBuilder(alternateDescriptor, fBuffer, tileDecoder).build(seriesMap);
    for (int i = 0; i < rasters.size(); i++) {
      model.addElement(rasters.get(i), 2);
    }

    return decodeContext.complete(model);
  }

  /**
   * Walks aEntry depth first. A file becomes one frame entry if CadrgFrameEntry accepts it. A
   * directory goes through its A.TOC when useToc is set and the TOC decodes, and otherwise through
   * each of its children. Entries are only appended, so the results of all subdirectories
   * accumulate in aFiles.
   */
  private void collectEntries(File aEntry, Vector aFiles, Vector aIgnoredFiles) throws IOException {
    if (aEntry.isDirectory()) {
      // if we want to verify files against the toc, try to use one
      boolean foundRelevantToc = false;
      if (useToc) {
        try {
          File toc = new File(aEntry, TOC_FILE_NAME);
          if (toc.exists()) {
            // Only the file names of FileTile tiles are taken from the decoded TOC model; tiles of
            // any other type are passed over.
            TLcdCADRGModelDecoder tocDecoder = new TLcdCADRGModelDecoder(fBuffer, false, false);
            ILcdModel tocModel = tocDecoder.decode(toc.getPath());
            for (Enumeration elements = tocModel.elements(); elements.hasMoreElements(); ) {
              TiledRaster raster = (TiledRaster) elements.nextElement();
              for (int i = 0; i < raster.getTileRowCount(); i++) {
                for (int j = 0; j < raster.getTileColumnCount(); j++) {
                  if (raster.retrieveTile(i, j) instanceof FileTile fileTile) {
                    try {
                      // A listed frame that CadrgFrameEntry rejects is skipped without any log
                      // entry.
                      aFiles.addElement(new CadrgFrameEntry(fileTile.getFileName()));
                    } catch (IOException e) {
                      // ignore
                    }
                  }
                }
              }
            }
            // Set only after the whole TOC model has been walked. If decoding throws first, the
            // entries already appended stay, and the directory listing below adds the files again;
            // decode's revision check then drops the equal-revision copies.
            foundRelevantToc = true;
          }
        } catch (IOException e) {
          if (sLogger.isErrorEnabled()) {
            sLogger.error("Corrupt A.TOC detected", e);
          }
        }
      }
      // if not using a toc or no toc present, just add all files
      if (!foundRelevantToc) {
        // When a usable TOC exists, the subdirectories of that directory are never visited.
        File[] entries = aEntry.listFiles();
        for (int i = 0; i < entries.length; i++) {
          collectEntries(entries[i], aFiles, aIgnoredFiles);
        }
      }
    } else {
      try {
        // Any file is tried, including a non-CADRG file or A.TOC itself when no TOC is used, and a
        // failing constructor simply leaves it out.
        aFiles.addElement(new CadrgFrameEntry(aEntry.getPath()));
      } catch (IOException e) {
        // ignore
      }
    }
  }

  /**
   * Converts the given source string to a plain file path. Strips 'file://' from anything that starts with that.
   */
  private String toFilePath(String aSource) {
    if (aSource.startsWith("file://")) {
      return aSource.substring(7);
    }
    return aSource;
  }
}
