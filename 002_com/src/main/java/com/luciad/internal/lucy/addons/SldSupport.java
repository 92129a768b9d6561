/*
 * Styles layers from a styled layer descriptor file stored next to their model's source, and
 * parses or writes such descriptors on demand. One shared instance gives each calling thread its
 * own reader and writer, so no reader or writer object is ever used by two threads.
 */
package com.luciad.internal.lucy.addons;

import com.luciad.internal.io.FileNames;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.ogc.sld.io.SldReader;
import com.luciad.ogc.sld.io.SldWriter;
import com.luciad.ogc.sld.view.gxy.TLcdSLDGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SldSupport {

  private static final SldSupport INSTANCE= new SldSupport();

  private static final String SLD_EXTENSION = "sld";

  /**
   * Created lazily on a thread's first use and reused by that thread afterwards.
   */
  private final ThreadLocal<SldReader> parserPool = ThreadLocal.withInitial(SldReader::new);

  private final ThreadLocal<SldWriter> writerPool = ThreadLocal.withInitial(SldWriter::new);

  private SldSupport() {
    // singleton
  }

  public static SldSupport getInstance() {
    return INSTANCE;
  }

  /**
   * Appends the sld extension to the model's source name; returns null when the model has no
   * source name.
   */
  private String getSldPath(ILcdModel aLayer) {
    String sourcePath = aLayer.getModelDescriptor().getSourceName();
    if (null != sourcePath) {
      return FileNames.appendExtension(sourcePath, SLD_EXTENSION);
    }
    return null;
  }

  private StyledLayerDescriptor readSldFile(String aPath) throws IOException {
    return parserPool.get().readFile(aPath);
  }

  /**
   * Uses the default painter provider when the model has no source name or reading the file throws
   * an IOException; other exceptions propagate to the caller.
   */
  public void applyPainter(TLcdGXYLayer aLayer, ILcdGXYPainterProvider aDefaultPainterProvider) {
    String sldFile = getSldPath(aLayer.getModel());
    if (null != sldFile) {
      try {
        StyledLayerDescriptor sld = readSldFile(sldFile);
        TLcdSLDGXYLayerFactory.a(sld, aLayer);
      } catch (IOException e) {
        aLayer.setGXYPainterProvider(aDefaultPainterProvider);
      }
    } else {
      aLayer.setGXYPainterProvider(aDefaultPainterProvider);
    }
  }

  public StyledLayerDescriptor parseSld(InputStream aInputStream) throws IOException {
    return parserPool.get().parse(aInputStream);
  }

  public void writeSld(StyledLayerDescriptor aModiDescriptor, OutputStream aOutputStream) throws IOException {
    writerPool.get().write(aModiDescriptor, aOutputStream);
  }
}
