package com.luciad.format.raster;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.stream.XMLStreamException;

/**
 * <p>
 * This class supports decoding of ECRG media (EPF / ISO compliant). An {@link com.luciad.model.ILcdModel} object is returned upon successful
 * loading. Its model descriptor is a {@link com.luciad.format.raster.TLcdECRGModelDescriptor}, or a
 * {@link com.luciad.format.raster.TLcdECRGMultilevelRasterModelDescriptor} when multiple scales are present in a zone.
 * </p>
 * <p/>
 * <b>File Naming</b>
 * <p>
 * Only TOC (Table Of Contents) files - "toc.xml" - are supported. ECRG media are loaded by specifying the XML TOC file.
 * All NITF frames listed in the TOC file are decoded, combined into rasters and added to the model as image elements.
 * </p>
 */
public class TLcdECRGModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  public static final String DISPLAY_NAME = "ECRG";

  /**
   * Evaluated once when the class loads; when false, canDecodeSource rejects every source.
   */
  private static final boolean decodingEnabled = TLcdOutOfBoundsException.internal(new byte[]{-25, -87, -35, 105, 116});

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdECRGModelDecoder.class.getName());

  private ILcdInputStreamFactory inputStreamFactory;
  /**
   * Handed to every NITF decoder that decode creates, so all frames share it.
   */
  private final ILcdBuffer fBuffer;

  public TLcdECRGModelDecoder() {
    this(TLcdSharedBuffer.getBufferInstance());
  }

  /**
   * Constructs a new ECRG model decoder
   * @param aBuffer the buffer used to decode the raster data
   */
  public TLcdECRGModelDecoder(ILcdBuffer aBuffer) {
    this.inputStreamFactory = new TLcdInputStreamFactory();
    fBuffer = aBuffer;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  /**
   * Only the file name is checked, without regard to case, so "/data/TOC.XML" is accepted; the
   * contents are not checked.
   */
  public boolean canDecodeSource(String aSourceName) {
    if (!decodingEnabled) {
      return false;
    }
    String fileName = TLcdIOUtil.getFileName(aSourceName);
    return fileName.equalsIgnoreCase("toc.xml");
  }

  public ILcdModel decode(String aSourceName) throws IOException {
    File tocFile;

    // "file:" sources are parsed as URIs so escapes such as %20 are decoded; a malformed URI
    // becomes an IOException. Other names are used as plain paths.
    if (aSourceName.startsWith("file:")) {
      try {
        tocFile = new File(new URI(aSourceName));
      } catch (URISyntaxException e) {
        throw new IOException(e);
      }
    } else {
      tocFile = new File(aSourceName);
    }

    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));

    try {
      // Null when the source has no parent directory; new File(null, path) then resolves frames
      // against the working directory.
      File tocParentDir = tocFile.getParentFile();

      // Read the TOC file and store all frame info
      List<TLcdPair<String, String>> frames = new ArrayList<TLcdPair<String, String>>();
      TLcdECRGMediaMetadata mediaMetadata = new TLcdECRGMediaMetadata();

      TLcdECRGTOCDecoder tocDecoder = new TLcdECRGTOCDecoder();
      // Fills mediaMetadata and frames in place. Each pair holds a file name as key and its
      // directory as value, as the path built below shows.
      tocDecoder.decode(aSourceName, mediaMetadata, frames);

      // Strips a leading "EPF/" or "./EPF/", with either separator repeated; for example
      // "./EPF/z1/a.ecrg" becomes "z1/a.ecrg" under the TOC directory. "EPF" must be upper case.
      String epfPrefixPattern = "^(\\.[/\\\\]+)?EPF[/\\\\]+";

      // A Map that maps zone codes (key) to a second Map.
      // This second Map maps scale (key) to list of frames.
      Map<Integer, Map<Integer, List<ALcdCADRGFrameInfo>>> frameInfos = new HashMap<Integer, Map<Integer, List<ALcdCADRGFrameInfo>>>();
      boolean multilevel = false;

      for (TLcdPair<String, String> frame : frames) {
        // Always use the default File separator on this system
        String framePath = normalizeSeparators(frame.getValue() + File.separator + frame.getKey());
        framePath = new File(tocParentDir, framePath.replaceAll(epfPrefixPattern, "")).getAbsolutePath();

        // A name that does not match the ECRG pattern throws IOException and aborts the whole
        // decode.
        TLcdECRGFrameInfo f = new TLcdECRGFrameInfo(framePath);

        Map<Integer, List<ALcdCADRGFrameInfo>> zoneFrameInfos = frameInfos.get(f.getZone());
        if (zoneFrameInfos == null) {
          // TreeMap keeps the scales of a zone in ascending order; the outer HashMap gives zones
          // no order.
          zoneFrameInfos = new TreeMap<Integer, List<ALcdCADRGFrameInfo>>();
        }
        List<ALcdCADRGFrameInfo> scaleFrameInfos = zoneFrameInfos.get(f.getScale());
        if (scaleFrameInfos == null) {
          scaleFrameInfos = new ArrayList<ALcdCADRGFrameInfo>();
          // A new scale in a zone that already has another scale means multiple levels
          if (zoneFrameInfos.size() > 0) {
            multilevel = true;
          }
        }
        scaleFrameInfos.add(f);
        // These puts register newly created maps; without them new zones and scales would be lost.
        zoneFrameInfos.put(f.getScale(), scaleFrameInfos);
        frameInfos.put(f.getZone(), zoneFrameInfos);
      }

      // Debug
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  File name                        = " + tocFile.getName());
        sLogger.trace("  Total number of frames           = " + frames.size());
        sLogger.trace("  Multilevel rasters               = " + (multilevel ? "yes" : "no"));
        sLogger.trace("  Governing specification number   = " + mediaMetadata.getGoverningStandardNumber());
        sLogger.trace("  Governing specification date     = " + mediaMetadata.getGoverningStandardDate());
        sLogger.trace("  Security classification          = " + mediaMetadata.getSecurityClassification());
        sLogger.trace("  Security country code            = " + mediaMetadata.getSecurityCountryCode());
        sLogger.trace("  Security release marking         = " + mediaMetadata.getSecurityReleaseMarking());
      }

      // Create the model descriptor based on the raster descriptors
      if (multilevel) {
        model.setModelDescriptor(new TLcdECRGMultilevelRasterModelDescriptor(tocFile.getAbsolutePath(), tocFile.getName(), mediaMetadata));
      } else {
        model.setModelDescriptor(new TLcdECRGModelDescriptor(tocFile.getAbsolutePath(), tocFile.getName(), mediaMetadata));
      }

      // Setup and create the NITF raster factory
      TLcdNITFModelDecoder modelDecoder = new TLcdNITFModelDecoder(fBuffer);
      modelDecoder.setInputStreamFactory(inputStreamFactory);
      // Uses the same flag as the descriptor so the raster form matches it.
      TLcdECRGRasterFactory rasterFactory = new TLcdECRGRasterFactory(multilevel, modelDecoder);
      rasterFactory.setLogger(sLogger);

      List rasters = rasterFactory.createRaster(frameInfos);

      TLinImageAdapterBuilder imageAdapterBuilder = null;
      for (int i = 0; i < rasters.size(); i++) {
        imageAdapterBuilder = TLinImageAdapterBuilder.newBuilder(model.getModelReference());
        imageAdapterBuilder.raster((ILcdRaster) rasters.get(i));
        imageAdapterBuilder.sparse(true);
        model.addElement(imageAdapterBuilder.build(), 2);
      }
    } catch (XMLStreamException e) {
      throw new IOException("Error while reading TOC.xml", e);
    }

    return model;
  }

  /**
   * Converts the directory separators in the given path to the file separator of the current platform.
   */
  private static String normalizeSeparators(String aPath) {
    // On "/" platforms backslashes become slashes, otherwise slashes become backslashes; on
    // Windows "EPF/a/b" becomes "EPF\a\b".
    if (File.separator.equals("/")) {
      // unix-like
      return aPath.replace("\\", "/");
    }

    return aPath.replace("/", "\\");
  }

}
