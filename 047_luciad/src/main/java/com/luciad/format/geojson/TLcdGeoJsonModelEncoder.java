package com.luciad.format.geojson;

import com.luciad.io.FileOutputStreamFactory;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.internal.format.geojson.GeoJsonConstants;
import com.luciad.internal.format.geojson.GeoJsonEncoder2;
import com.luciad.internal.format.geojson.GeoJsonOptions;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelReferenceFormatter;
import com.luciad.shape.ILcdShape;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.service.LcdService;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a {@link Model} to a GeoJSON file.
 */
@LcdService(
    service = ILcdModelEncoder.class,
    priority = 20000
)
public class TLcdGeoJsonModelEncoder implements OutputStreamFactoryAware, ILcdModelEncoder {

  private OutputStreamFactory fOutputStreamFactory = new FileOutputStreamFactory();
  /**
   * One options object backs every setter and every encode call, so a setting changed on this
   * encoder applies to all later encodes.
   */
  private GeoJsonOptions encoder = new GeoJsonOptions();

  /**
   * Sets the {@link ModelReferenceFormatter} for the exported GeoJSON data.
   *
   * @param aModelOptions the {@link ModelReferenceFormatter}.
   */
  public void setModelOptions(ModelReferenceFormatter aModelOptions) {
    encoder.setReference(aModelOptions);
  }

  /**
   * Gets the {@link ModelReferenceFormatter} for the exported GeoJSON data.
   *
   * @return the {@link ModelReferenceFormatter}.
   */
  public ModelReferenceFormatter getModelOptions() {
    return encoder.getReference();
  }

  /**
   * Sets the Feature collection name.
   *
   * @param aRootName the Feature collection name.
   */
  public void setRootName(String aRootName) {
    encoder.setEncoding(aRootName);
  }

  /**
   * Gets the Feature collection name.
   *
   * @return the Feature collection name.
   */
  public String getRootName() {
    return encoder.getEncoding();
  }

  /**
   * Sets whether the GeoJSON data
   * should be indented.
   *
   * @param aIndent a boolean
   */
  public void setIndent(boolean aIndent) {
    // Indentation maps onto the "checked" option, which isIndent reads back.
    if (aIndent) {
      encoder.enableChecked();
    } else {
      encoder.disableChecked();
    }
  }

  /**
   * Gets whether the GeoJSON data
   * should be indented.
   *
   * @return a boolean
   */
  public boolean isIndent() {
    return encoder.isChecked();
  }

  /**
   * Sets whether the GeoJSON data
   * should be written as 2D.
   *
   * @param aWriteBounds a boolean
   */
  public void setWriteBounds(boolean aWriteBounds) {
    // true disables 3D output, so is2D then returns true.
    if (aWriteBounds) {
      encoder.disableThreeD();
    } else {
      encoder.enableThreeD();
    }
  }

  /**
   * Gets whether the GeoJSON data
   * should be written as 2D.
   *
   * @return a boolean
   */
  public boolean is2D() {
    return !encoder.is3D();
  }

  /**
   * Sets whether the GeoJSON data
   * should be written in strict mode.
   *
   * @param aSimplify a boolean
   */
  public void setSimplified(boolean aSimplify) {
    // setSimplified drives the strict option that isStrict reads.
    if (aSimplify) {
      encoder.enableStrict();
    } else {
      encoder.disableStrict();
    }
  }

  /**
   * Gets whether the GeoJSON data
   * should be written in strict mode.
   *
   * @return a boolean
   */
  public boolean isStrict() {
    return encoder.isStrict();
  }

  /**
   * Sets the value for the write-all flag. See <code>isWriteAll</code> for the
   * effect of this flag.
   *
   * @param aWriteAll the value for the "write all" flag
   * @see #isWriteAll()
   */
  public void setStrict(boolean aWriteAll) {
    // This sets the verbose option, which isWriteAll reads and canExport uses to skip its check.
    encoder.setVerbose(aWriteAll);
  }

  /**
   * Returns true if all objects should be written
   *
   * @return a boolean indicating if the "write all" flag is set
   */
  public boolean isWriteAll() {
    return encoder.isVerbose();
  }

  /**
   * Sets the property adapter for this encoder.
   *
   * @param aPropertyAdapter Allow customisation of the encoding process
   */
  public void setPropertyAdapter(GeoJsonDataObjectAdapter aPropertyAdapter) {
    encoder.setGeoJsonFactory(aPropertyAdapter);
  }

  /**
   * Gets the property adapter for this encoder.
   *
   * @return The property adapter of this encoder.
   */
  public GeoJsonDataObjectAdapter getPropertyAdapter() {
    return encoder.getGeoJsonFactory();
  }

  /**
   * Gets the geometry adapter for this encoder.
   * @return the geometry adapter
   */
  public GeoJsonGeometryEncoder getGeometryEncoder() {
    return encoder.getGeoJsonHandler();
  }

  /**
   * Sets the geometry adapter for this encoder.
   * @param aGeometryEncoder the geometry encoder
   */
  public void setGeometryEncoder(GeoJsonGeometryEncoder aGeometryEncoder) {
    encoder.setGeoJsonHandler(aGeometryEncoder);
  }

  private void writeModel(ILcdModel aModel, String aSourceName) throws IOException {

    // Try-with-resources closes the stream even when encoding fails.
    try (OutputStream outputStream = fOutputStreamFactory.createOutputStream(aSourceName)) {
      GeoJsonEncoder2.encodeModel(aModel, encoder, outputStream);
    } catch (IllegalArgumentException e) {
      throw new IllegalArgumentException("Cannot encode domain objects.", e);
    } catch (Exception e) {
      throw new IOException("Cannot encode domain objects.", e);
    }
  }

  @Override
  public String getDisplayName() {
    return GeoJsonConstants.formatNameGeoJson;
  }

  private String getSourceName(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    return modelDescriptor != null ? modelDescriptor.getSourceName() : null;
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    String sourceName = getSourceName(aModel);
    // The descriptor's source name must pass the decoder's extension rule. A model from
    // "roads.geojson" is savable; one without a descriptor, or from "tileset.json", is not.
    return sourceName != null && TLcdGeoJsonModelDecoder.isDecodableSource(sourceName);
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    if (canSave(aModel)) {
      // Saving overwrites the model's own source.
      export(aModel, getSourceName(aModel));
    } else {
      throw new IllegalArgumentException("Cannot save model. HINT: try .canSave() first before invoking .save()");
    }
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aSourceName) {
    if (isWriteAll()) {
      return true;
    }

    // Check a model element whether it can be written
    try (Releasable resourceHolder = ResourceTracker.acquire(aModel)) {
      // Only the first element is checked. An empty model yields true through orElse, and a null
      // element counts as encodable. The model stays acquired until the query finishes.
      return aModel.query(ILcdModel.emptyQuery().limit(1)).map(
          o -> o == null || GeoJsonEncoder2.canEncodeObject(o, encoder)).findAny().orElse(true);
    }
  }

  /**
   * Returns true if the given object can be encoded to GeoJSON.
   *
   * @param domainObject the object to check
   *
   * @return true when the given object can be encoded
   */
  public boolean canEncodeObject(Object domainObject) {
    return GeoJsonEncoder2.canEncodeObject(domainObject, encoder);
  }

  /**
   * Writes the domain object as GeoJSON to the given {@code OutputStream}.
   *
   * @param aDomainObject a domain object
   * @param aOutputStream a {@code OutputStream} instance
   *
   * @throws IOException in case of I/O errors while writing data to the output stream or while building the JSON representation
   */
  public void encodeObject(Object aDomainObject, OutputStream aOutputStream) throws IOException {
    GeoJsonEncoder2.encodeObject(aDomainObject, encoder, aOutputStream);
  }

  /**
   * Returns true if the given shape can be encoded to GeoJSON.
   *
   * @param aShape a shape
   *
   * @return true when the given shape can be encoded
   */
  public boolean canEncodeGeometry(ILcdShape aShape) {
    return GeoJsonEncoder2.canEncodeShape(aShape, encoder);
  }

  /**
   * Writes the shape as GeoJSON to the given {@code OutputStream}.
   *
   * @param aShape a shape
   * @param aOutputStream a {@code OutputStream} instance
   *
   * @throws IOException in case of I/O errors while writing data to the output stream or while building the JSON representation
   */
  public void encodeGeometry(ILcdShape aShape, OutputStream aOutputStream) throws IOException {
    // An unsupported shape raises IllegalArgumentException, not IOException. encodeObject has no
    // such pre-check.
    if (canEncodeGeometry(aShape)) {
      GeoJsonEncoder2.encodeGeometry(aShape, encoder, aOutputStream);
    } else {
      throw new IllegalArgumentException("Cannot encode the shape to a GeoJson geometry");
    }
  }

  @Override
  public void export(ILcdModel aModel, String aSourceName) throws IllegalArgumentException, IOException {
    writeModel(aModel, aSourceName);
  }

  @Override
  public void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory) {
    fOutputStreamFactory = aOutputStreamFactory;
  }

  @Override
  public OutputStreamFactory getOutputStreamFactory() {
    return fOutputStreamFactory;
  }

}
