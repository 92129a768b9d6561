/*
 * Builds schema-mapping annotations for a data model so that XML decoding, encoding and mapping
 * can be configured from it. createAnnotation records the model and hands out one delegate in all
 * three library roles. Each configure call on the delegate asks the factory for a new library, so
 * subclasses supply the mapping library and may override the decoder and encoder libraries.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaMappingAnnotation;

/**
 * Abstract {@link com.luciad.datamodel.TLcdDataModelBuilder.DataModelAnnotationFactory}
 * that is used to create annotations of type {@link TLcdXMLSchemaMappingAnnotation}.
 */
public abstract class ALinXMLSchemaMappingAnnotationFactory implements TLcdDataModelBuilder.DataModelAnnotationFactory<TLcdXMLSchemaMappingAnnotation> {

  private final String prefix;
  private final String schemaLocation;
  /**
   * Null until createAnnotation runs, and replaced by each later call; delegates read it only when
   * configuring, so they use the latest model.
   */
  private TLcdDataModel dataModel;

  public ALinXMLSchemaMappingAnnotationFactory(String aPrefix, String aSchemaLocation) {
    prefix = aPrefix;
    schemaLocation = aSchemaLocation;
  }

  @Override
  public TLcdXMLSchemaMappingAnnotation createAnnotation(TLcdDataModel aDataModel) {
    dataModel = aDataModel;
    LibraryDelegate lib = new LibraryDelegate();
    // The same delegate fills all three roles, so subclass overrides take effect whenever
    // configuration happens.
    return new TLcdXMLSchemaMappingAnnotation(lib, lib, lib);
  }

  protected abstract ILcdXMLSchemaBasedMappingLibrary createMappingLibrary();

  protected ILcdXMLSchemaBasedDecoderLibrary createDecoderLibrary() {
    return new TLinXMLDataObjectDecoderLibrary(dataModel);
  }

  protected ILcdXMLSchemaBasedEncoderLibrary createEncoderLibrary() {
    return new TLinXMLDataObjectEncoderLibrary(dataModel, prefix, schemaLocation);
  }

  protected TLcdDataModel getDataModel() {
    return dataModel;
  }

  class LibraryDelegate implements ILcdXMLSchemaBasedDecoderLibrary, ILcdXMLSchemaBasedEncoderLibrary, ILcdXMLSchemaBasedMappingLibrary {
    @Override
    public void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
      // A new library is created on every configure call; none is cached between calls.
      createEncoderLibrary().configureEncoder(aEncoder);
    }

    @Override
    public void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
      createDecoderLibrary().configureDecoder(aDecoder);
    }

    @Override
    public void configureMapping(TLcdXMLSchemaBasedMapping aMapping) {
      createMappingLibrary().configureMapping(aMapping);
    }
  }
}
