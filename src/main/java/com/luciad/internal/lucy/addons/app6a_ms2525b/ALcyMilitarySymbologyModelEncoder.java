package com.luciad.internal.lucy.addons.app6a_ms2525b;

import com.luciad.internal.lucy.model.CachedBoundsVectorModel;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Abstract base class for encoding Lucy models with symbol data to a custom binary file format.
 *
 * Extending classes write the model data to a provided DataOutputStream.
 */
public abstract class ALcyMilitarySymbologyModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {
  private final ILcdFilter<ILcdModel> modelFilter;
  private final ILcdLogger fLogger;
  private ILcdOutputStreamFactory outputStreamFactory;

  /**
   * Constructs a new ALcyMilitarySymbologyModelEncoder with the given model filter that is used to determine if the encoder actually supports the given model for exporting.
   *
   * @param aModelFilter Filter to be used for determining which models are supported for exports.
   * @param aLogger      Logger to be used when an exceptional case occurs during encoding.
   */
  protected ALcyMilitarySymbologyModelEncoder(ILcdFilter<ILcdModel> aModelFilter, ILcdLogger aLogger) {
    this.modelFilter = aModelFilter;
    this.fLogger = aLogger;
    // By default the destination name is treated as a local file path, and the file is created or
    // overwritten; setOutputStreamFactory replaces this.
    this.outputStreamFactory = new ILcdOutputStreamFactory() {
      @Override
      public OutputStream createOutputStream(String aDestination) throws IOException {
        return new FileOutputStream(aDestination);
      }
    };
  }

  @Override
  public final boolean canSave(ILcdModel aModel) {
    return isValidModel(aModel);
  }

  @Override
  public final void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // Requires a non-null model that the filter accepts, which also makes the descriptor lookup
    // below reachable only for such models.
    if (!canSave(aModel)) {
      throw new IllegalArgumentException(String.format("Cannot save model %s", aModel));
    }
    // The model is written back to the source it was loaded from.
    String sourceName = aModel.getModelDescriptor().getSourceName();
    // A missing source name is an IOException, not an IllegalArgumentException, since the model
    // itself is acceptable.
    if (sourceName == null || sourceName.isEmpty()) {
      throw new IOException(String.format("Cannot save model %s because the destination to save it to is unknown.", aModel));
    }
    export(aModel, sourceName);
  }

  @Override
  public final boolean canExport(ILcdModel aModel, String aDestinationName) {
    return isValidModel(aModel) && aDestinationName != null && !aDestinationName.isEmpty();
  }

  private boolean isValidModel(ILcdModel aModel) {
    return aModel != null && modelFilter.accept(aModel);
  }

  @Override
  public final void export(ILcdModel aModel, String aDestinationName) throws IllegalArgumentException, IOException {
    // Rejects null models, models the filter refuses, and null or empty destinations.
    if (!canExport(aModel, aDestinationName)) {
      throw new IllegalArgumentException(String.format("Cannot export model %s", aModel));
    }
    // Try-with-resources closes the stream, which flushes the buffer, before the bounds are
    // invalidated and onModelExported runs. The catch below also sees failures raised by close.
    try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openDestinationStream(aDestinationName)))) {
      writeModel(out, aModel);
    } catch (IOException e) {
      // After a failure the destination may be partly written, the cached bounds stay as they
      // were, and onModelExported is not called.
      fLogger.error("Error exporting model to [" + aDestinationName + " ], " + e.getMessage(), e);
      throw e;
    }

    // Reached only after the data was fully written and the stream closed.
    if (aModel instanceof CachedBoundsVectorModel) {
      // invalidate the cached bounds
      ((CachedBoundsVectorModel) aModel).setBoundsInvalid();
    }

    onModelExported(aDestinationName, aModel);
  }

  /**
   * Methods extending this class will implement this method to write all relevant data for the given model to the given output stream.
   * @param aDataOutputStream The stream to write the data to.
   * @param aModel The model to extract the data from.
   * @throws IOException If the data could not successfully be written.
   */
  protected abstract void writeModel(DataOutputStream aDataOutputStream, ILcdModel aModel) throws IOException;

  /**
   * Overriding methods can execute some action directly after a model has been exported to the given destination.
   * This method is invoked after writeModel() and after the output stream has been closed.
   * @param aDestinationName The destination for the exported model.
   * @param aModel The exported model.
   */
  protected abstract void onModelExported(String aDestinationName, ILcdModel aModel);

  @Override
  public final void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    this.outputStreamFactory = aOutputStreamFactory;
  }

  @Override
  public final ILcdOutputStreamFactory getOutputStreamFactory() {
    return this.outputStreamFactory;
  }

  private OutputStream openDestinationStream(String aSourceName) throws IOException {
    // Goes through the getter so that a factory set after construction is used.
    return getOutputStreamFactory().createOutputStream(aSourceName);
  }

  /**
   * Specialized method to write an ILcd2DEditablePointList to the output stream:
   * the point count, followed by the x, y and z coordinates of each point.
   */
  protected static void writePointList(ILcd2DEditablePointList aPointList, DataOutputStream aDataOutputStream) throws IOException {
    // Writes a big-endian int count, then three doubles per point, with z included even for 2D
    // points. For example, 2 points take 4 + 2 × 24 = 52 bytes.
    int nr_points = aPointList.getPointCount();
    aDataOutputStream.writeInt(nr_points);
    for (int index = 0; index < nr_points; index++) {
      ILcdPoint point = aPointList.getPoint(index);
      aDataOutputStream.writeDouble(point.getX());
      aDataOutputStream.writeDouble(point.getY());
      aDataOutputStream.writeDouble(point.getZ());
    }
  }
}
