/*
 * Base for encoders that write military symbology models as binary data. Both save and export end
 * in export. save takes the model descriptor's source name as the destination. export checks the
 * model against the filter, opens a stream through the current stream factory, wraps it in
 * buffered data output and lets the subclass write the content. The model's saved state and the
 * afterExport hook run only when writing and closing finish without an IOException. The factory
 * starts as one that writes files and can be swapped through setOutputStreamFactory.
 */
package com.luciad.internal.lucy.addons.app6a_ms2525b;

import com.luciad.internal.lucy.model.SaveAwareModel;
import com.luciad.io.c;
import com.luciad.io.d;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class ALcyMilitarySymbologyModelEncoder implements d, ILcdModelEncoder {

  private c outputStreamFactory;
  private final G<ILcdModel> modelFilter;
  private final ILcdLogger logger;

  protected ALcyMilitarySymbologyModelEncoder(G<ILcdModel> aModelFilter, ILcdLogger aLogger) {
    modelFilter = aModelFilter;
    logger = aLogger;
    outputStreamFactory = new FileOutputStreamFactory(this);
  }

  @Override
  public final boolean canSave(ILcdModel aModel) {
    return acceptsModel(aModel);
  }

  @Override
  public final void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // A null model, or one the filter rejects, fails here with IllegalArgumentException before the
    // source name is read.
    if (!canSave(aModel)) {
      throw new IllegalArgumentException(String.format("Cannot save model %s", aModel));
    }
    String name = aModel.getModelDescriptor().getSourceName();
    // A model without a source name has no known destination, so this is reported as an
    // IOException rather than passed on to export.
    if (name == null || name.isEmpty()) {
      throw new IOException(String.format("Cannot save model %s because the destination to save it to is unknown.", aModel));
    } else {
      export(aModel, name);
    }
  }

  @Override
  public final boolean canExport(ILcdModel aModel, String aDestination) {
    // A null or empty destination makes export refuse even a model the filter accepts.
    return acceptsModel(aModel) && aDestination != null && !aDestination.isEmpty();
  }

  private boolean acceptsModel(ILcdModel aModel) {
    return aModel != null && modelFilter.accept(aModel);
  }

  @Override
  public final void export(ILcdModel aModel, String aDestination) throws IllegalArgumentException, IOException {
    if (!canExport(aModel, aDestination)) {
      throw new IllegalArgumentException(String.format("Cannot export model %s", aModel));
    }
    // try-with-resources closes the data stream, which flushes the buffer into the opened stream.
    // An IOException from either writing or closing reaches the catch below.
    try (DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(openStream(aDestination)))) {
      writeModel(dos, aModel);
    } catch (IOException e) {
      // The error is logged and rethrown, so modelSaved and afterExport are skipped for a failed
      // export.
      logger.error("Error exporting model to [" + aDestination + " ], " + e.getMessage(), e);
      throw e;
    }

    // Reached only after the stream is closed successfully; modelSaved runs before the afterExport
    // hook.
    if (aModel instanceof SaveAwareModel) {
      ((SaveAwareModel)aModel).modelSaved();
    }
    afterExport(aDestination, aModel);
  }

  protected abstract void writeModel(DataOutputStream aDataOutputStream, ILcdModel aModel) throws IOException;

  protected abstract void afterExport(String aDestination, ILcdModel aModel);

  @Override
  public final void setOutputStreamFactory(c aOutputStreamFactory) {
    this.outputStreamFactory = aOutputStreamFactory;
  }

  @Override
  public final c fC() {
    return outputStreamFactory;
  }

  private OutputStream openStream(String aOutputTarget) throws IOException {
    return fC().createOutputStream(aOutputTarget);
  }

  /**
   * Writes the point count as an int, then x, y and z of each point as doubles, all big-endian.
   * Three points take 4 + 3 × 24 = 76 bytes.
   */
  protected static void writePoints(ILcd2DEditablePointList aPolygon, DataOutputStream aDataOutputStream) throws IOException {
    int pointCount = aPolygon.getPointCount();
    aDataOutputStream.writeInt(pointCount);
    for (int i = 0; i < pointCount; i++) {
      ILcdPoint point = aPolygon.getPoint(i);
      aDataOutputStream.writeDouble(point.getX());
      aDataOutputStream.writeDouble(point.getY());
      aDataOutputStream.writeDouble(point.getZ());
    }
  }
}
