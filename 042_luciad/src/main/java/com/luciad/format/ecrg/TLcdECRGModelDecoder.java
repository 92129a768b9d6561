/*
 * Decodes an ECRG table of contents into one raster model. decode has TocParser fill a
 * MediaMetadata and a list of frame paths, and turns each path into a FrameFile grouped by zone
 * and scale. It picks a single-level or multi-level descriptor from that grouping.
 * FrameRasterDecoder then reads the frames through a fresh NITF decoder that shares this decoder's
 * context and input stream factory. Each resulting raster is wrapped by RasterAdapterBuilder and
 * added to the model.
 */
package com.luciad.format.ecrg;

import com.luciad.format.nitf.TLcdNITFModelDecoder;
import com.luciad.format.raster.MultiLevelRaster;
import com.luciad.format.raster.TiledRaster;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.imaging.image.adapter.builder.RasterAdapterBuilder;
import com.luciad.internal.io.StreamFactories;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryCapable;
import com.luciad.io.SourceStream;
import com.luciad.model.ILcdModel;
import com.luciad.model.RasterModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.Context;
import com.luciad.util.Defaults;
import com.luciad.util.FeatureAvailability;
import com.luciad.util.Pair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.service.LcdService;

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
 * Decoder for ECRG media.
 * </p>
 * <p>
 * This decoder reads the Table of Contents (TOC.xml) of ECRG media and decodes the NITF frames it refers to.
 * </p>
 * <p>
 * To construct a {@code TLcdECRGModelDecoder}, you can do:
 * <code><pre>
 * TLcdECRGModelDecoder decoder = new TLcdECRGModelDecoder();
 * </pre></code>
 * </p>
 */
@LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdECRGModelDecoder implements InputStreamFactoryCapable, ILcdModelDecoder {

  /**
   * The ECRG format name
   */
  public static final String FORMAT_NAME = "ECRG";

  /**
   * Checked by canDecodeSource, which rejects every source when this is false.
   */
  private static final boolean available = FeatureAvailability.isAvailable(new byte[]{
      -25, -117, -9, 89, 109, -19, 105, 77, 24});

  private static Logger sLogger = LoggerFactory.getLogger(TLcdECRGModelDecoder.class.getName());
  /**
   * Applied only to the NITF decoder made in each decode call, so a factory set here affects later
   * decodes. The table of contents itself is opened through SourceStream in TocParser.
   */
  private ILcdInputStreamFactory inputStreamFactory = StreamFactories.defaultFactory();
  private final Context context;

  public TLcdECRGModelDecoder() {
    this(Defaults.getContext());
  }

  public TLcdECRGModelDecoder(Context aContext) {
    context = aContext;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return FORMAT_NAME;
  }

  /**
   * Tests whether the decoder supports the given source.
   *
   * @param aSource The source name; only files named TOC.xml are accepted.
   */
  @Override
  public boolean canDecodeSource(String aSource) {
    if (!available) {
      return false;
    }
    // The name extracted by SourceStream.getFileName must equal toc.xml ignoring case, so TOC.XML
    // is accepted as well.
    return SourceStream.getFileName(aSource).equalsIgnoreCase("toc.xml");
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    File tocFile;
    // A file: URI goes through URI so that escaped characters are decoded; anything else is taken
    // as a plain path. The parent of this file is the directory against which frame paths are
    // resolved.
    if (aSource.startsWith("file:")) {
      try {
        tocFile = new File(new URI(aSource));
      } catch (URISyntaxException ex) {
        throw new IOException(ex);
      }
    } else {
      tocFile = new File(aSource);
    }

    RasterModel model = new RasterModel();
    model.setModelReference(new TLcdGeodeticReference(new GeodeticDatum()));
    try {
      File directory = tocFile.getParentFile();
      List<Pair<String, String>> filePaths = new ArrayList<>();
      MediaMetadata metadata = new MediaMetadata();
      new TocParser().parse(aSource, metadata, filePaths);
      // Strips a leading EPF directory and its separators, optionally preceded by ./ or .\,
      // because frame paths are resolved against the TOC directory itself. For example,
      // ./EPF/zone1/frame.ext becomes zone1/frame.ext.
      String prefixToIgnore = "^(\\.[/\\\\]+)?EPF[/\\\\]+";
      // Maps zone to scale to frames; the inner TreeMap keeps scales in ascending key order.
      Map<Integer, Map<Integer, List<FrameFile>>> frameMap = new HashMap<>();
      boolean multilevel = false;

      // Fill frame map
      for (Pair<String, String> pair : filePaths) {
        // Joins frame_path and the frame name, then converts every separator to the platform one,
        // so the prefix strip and File resolution see a single style.
        String filePath = pair.getValue() + File.separator + pair.getKey();
        filePath = normalizeSeparators(filePath);
        File fullPath = new File(directory, filePath.replaceAll(prefixToIgnore, ""));
        FrameFile frameFile;
        try {
          frameFile = new FrameFile(fullPath.getAbsolutePath());
        } catch (IOException e) {
          sLogger.warn("Frame could not be decoded [" + pair.getKey() + "]", e);
          continue;
        }
        Map<Integer, List<FrameFile>> scaleMap = frameMap.computeIfAbsent(frameFile.getZone(), k -> new TreeMap<>());
        List<FrameFile> frameFileList = scaleMap.computeIfAbsent(frameFile.getScale(), k -> new ArrayList<>());
        frameFileList.add(frameFile);
        // Any zone holding two or more distinct scales makes the whole model multilevel; two zones
        // with one scale each do not.
        if (scaleMap.size() > 1) {
          multilevel = true;
        }
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  File name                        = " + tocFile.getName());
        // Counts every TOC entry, including the entries skipped above.
        sLogger.trace("  Total number of frames           = " + filePaths.size());
        sLogger.trace("  Multilevel rasters               = " + (multilevel ? "yes" : "no"));
        sLogger.trace("  Governing specification number   = " + metadata.getStandardNumber());
        sLogger.trace("  Governing specification date     = " + metadata.getStandardDate());
        sLogger.trace("  Security classification          = " + metadata.getClassification());
        sLogger.trace("  Security country code            = " + metadata.getCountryCode());
        sLogger.trace("  Security release marking         = " + metadata.getReleaseMarking());
      }

      if (multilevel) {
        model.setModelDescriptor(new MultiLevelDescriptor(tocFile.getAbsolutePath(), tocFile.getName(), metadata));
      } else {
        model.setModelDescriptor(new SingleLevelDescriptor(tocFile.getAbsolutePath(), tocFile.getName(), metadata));
      }

      TLcdNITFModelDecoder nitfModelDecoder = new TLcdNITFModelDecoder(context);
      nitfModelDecoder.setInputStreamFactory(inputStreamFactory);
      // The multilevel flag decides whether FrameRasterDecoder may build multi-level rasters.
      FrameRasterDecoder frameRasterDecoder = new FrameRasterDecoder(multilevel, nitfModelDecoder);
      frameRasterDecoder.setLogger(sLogger);

      // MultiLevelRaster is tested first. Anything that is neither kind aborts the decode with
      // IOException.
      for (Object raster : frameRasterDecoder.buildRasters(frameMap)) {
        RasterAdapterBuilder adapter = RasterAdapterBuilder.forReference(model.getModelReference());
        if (raster instanceof MultiLevelRaster) {
          adapter.multilevelRaster(((MultiLevelRaster) raster));
        } else if (raster instanceof TiledRaster) {
          adapter.raster((TiledRaster) raster);
        } else {
          throw new IOException("Decoded model contains an invalid raster");
        }

        adapter.setEnabled(true);
        model.addElement(adapter.build(), 2);
      }

      return model;
    } catch (XMLStreamException e) {
      throw new IOException("Error while reading TOC.xml", e);
    }
  }

  /**
   * For example, a/b\c becomes a/b/c where File.separator is /, and a\b\c otherwise.
   */
  private static String normalizeSeparators(String path) {
    if (File.separator.equals("/")) {
      return path.replace("\\", "/");
    } else {
      return path.replace("/", "\\");
    }
  }
}
