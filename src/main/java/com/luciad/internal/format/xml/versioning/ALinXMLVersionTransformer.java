package com.luciad.internal.format.xml.versioning;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParserProvider;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataModelBuilderAccessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.xml.sax.ext.EntityResolver2;

/**
 * Class for dealing with XML format migrations. Instances of this class allow to transform (by using a TLcdTransformer instance)
 * one version of the XML to another.
 */
public abstract class ALinXMLVersionTransformer {

  private final TLcdXMLSchemaBasedDecoder decoder;
  private final TLcdXMLSchemaBasedEncoder encoder;
  private final TLcdTransformer transformer;
  /**
   * Keyed by data model name. It holds every version and then every dependency not already
   * present. The constructor uses it to skip duplicate dependencies, and getDataModelMap returns
   * it.
   */
  private final Map<String, TLcdDataModel> dataModels = new HashMap<String, TLcdDataModel>();
  /**
   * A single builder is shared by all buildDataModel calls, so the schema-pool flag set there
   * stays in effect for each later build.
   */
  private final TLcdXMLDataModelBuilder dataModelBuilder;

  /**
   * Create a new instance.
   *
   * @param aDataModelPublicIds The aPublicIDs for each XML version that must be supported by this instance.
   * @param aDataModelSystemIds The aSystemIds for each XML version that must be supported by this instance.
   * @param aEntityResolver2    The EntityResolver2 used by the data model builder, the decoder and the encoder.
   */
  public ALinXMLVersionTransformer(String[] aDataModelPublicIds,
                                   String[] aDataModelSystemIds,
                                   EntityResolver2 aEntityResolver2,
                                   Collection<TLcdDataModel> aDependencies,
                                   boolean aAddToSchemaPool) {
    // The dependencies are given to the builder up front, so the versions built below can refer to
    // them.
    dataModelBuilder = new TLcdXMLDataModelBuilder(aDependencies.toArray(new TLcdDataModel[aDependencies.size()]));
    dataModelBuilder.setEntityResolver(aEntityResolver2);

    decoder = new TLcdXMLSchemaBasedDecoder();
    //only for the decoder, allow model and document to be added to the schema pool.
    TLinXMLXSOMSchemaParserProvider.setAddToSchemaPoolAllowed(decoder.getMapping(), true);
    decoder.getMapping().setDefaultEntityResolver(aEntityResolver2);

    // The encoder is built from the decoder's mapping, and the resolver is still set on the
    // encoder's mapping afterwards.
    encoder = new TLcdXMLSchemaBasedEncoder(decoder.getMapping());
    encoder.getMapping().setDefaultEntityResolver(aEntityResolver2);
    transformer = new TLcdTransformer();

    // Build a map of all data models, whether they are versions or not.
    int dataModelCount = aDataModelPublicIds.length;
    // Keyed by public ID rather than model name, because configureMappings receives the public ID
    // array.
    Map<String, TLcdDataModel> modelsByPublicId = new HashMap<String, TLcdDataModel>();
    TLcdDataModelMapping mapping = new TLcdDataModelMapping();
    // The system ID array must be at least as long as the public ID array; index i pairs the two
    // arrays.
    for (int i = 0; i < dataModelCount; i++) {
      TLcdDataModel dataModel = buildDataModel(aDataModelPublicIds[i],
                                               aDataModelSystemIds[i],
                                               aAddToSchemaPool);
      // A later model with the same name replaces the earlier entry.
      dataModels.put(dataModel.getName(), dataModel);
      // Every version is configured on both the decoder and the encoder, so one decoder reads any
      // supported version.
      decoder.configure(dataModel);
      encoder.configure(dataModel);
      modelsByPublicId.put(aDataModelPublicIds[i], dataModel);
      // Add the dependencies, each mapped onto itself.
      for (TLcdDataModel dependency : dataModel.getDependencies()) {
        // Check if the dependency is already in there
        if (!getDataModelMap().containsKey(dependency.getName())) {
          // The containsKey check also skips a dependency that is itself one of the versions
          // already built, so such a model is not mapped onto itself here.
          mapping.mapDataModel(dependency, new TLcdDataModel[]{dependency});
          getDataModelMap().put(dependency.getName(), dependency);
        }
      }
    }

    // Build a transformer to go from some versions to the others.
    configureMappings(mapping, aDataModelPublicIds, modelsByPublicId);
    // configureMappings runs inside this constructor before any subclass constructor body, so
    // subclass fields are still unassigned while it runs. The transformer is configured only after
    // that call, so it sees the dependency mappings and the version mappings together.
    mapping.configure(transformer);

  }

  /**
   * Returns a map between data model names and TLcdDataModel for each version.
   *
   * @return A map between data model names and TLcdDataModel for each version.
   */
  public Map<String, TLcdDataModel> getDataModelMap() {
    return dataModels;
  }

  /**
   * Return the data model transformer.
   *
   * @return The data model transformer.
   */
  public TLcdTransformer getTransformer() {
    return transformer;
  }

  /**
   * Return the decoder that is fitted to parse objects of the supported versions. The decoder supports all versions, so only one decoder is
   * necessary.
   *
   * @return The decoder that is fitted to parse objects of the supported versions.
   */
  public TLcdXMLSchemaBasedDecoder getDecoder() {
    return decoder;
  }

  /**
   * Return the encoder that is fitted to encode objects of the supported versions. The encoder supports all versions, so only one encoder is
   * necessary.
   *
   * @return The encoder that is fitted to encode objects of the supported versions.
   */
  public TLcdXMLSchemaBasedEncoder getEncoder() {
    return encoder;
  }

  /**
   * Without per-model targets, every source goes to aTargetDataModel.
   */
  public InputStream transform(InputStream aSource, String aTargetDataModel) throws XMLStreamException, IOException {
    return transform(aSource, aTargetDataModel, Collections.<String, String>emptyMap());
  }

  /**
   * Transforms the <code>aSource</code> to the target data model registered in <code>aTargetDataModels</code> for its data model,
   * or to <code>aDefaultTargetDataModel</code> if there is none, and returns it.
   */
  public InputStream transform(InputStream aSource, String aDefaultTargetDataModel, Map<String, String> aTargetDataModels) throws XMLStreamException, IOException {
    // The whole document is decoded into memory. The cast fails with ClassCastException if the
    // decoded root is not an ILcdDataObject.
    ILcdDataObject sourceData = (ILcdDataObject) decoder.decode("", aSource);

    String dataModelName = sourceData.getDataType().getDataModel().getName();
    // A missing entry and an entry mapped to null both fall back to the default target.
    String targetDataModel = aTargetDataModels.get(dataModelName);
    if (targetDataModel == null) {
      targetDataModel = aDefaultTargetDataModel;
    }

    ILcdDataObject targetData;

    try {
      // A source already in the target model is encoded as is. IllegalArgumentException from the
      // subclass transform is rethrown as IOException, so callers see one checked failure type.
      targetData = sourceData.getDataType().getDataModel().getName().equals(targetDataModel) ? sourceData : transform(sourceData, targetDataModel);
    } catch (IllegalArgumentException e) {
      throw new IOException(e);
    }
    // A transformation that yields null gives null here instead of a stream.
    if (targetData != null) {
      // The whole encoded result is buffered in memory before it is returned.
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      encoder.encode(targetData, bos);
      return new ByteArrayInputStream(bos.toByteArray());
    } else {
      return null;
    }
  }

  /**
   * Transform the XML aSource to the aTargetDataModel and write it to aTargetStream. Under certain circumstances, it may not be possible to do
   * the transformation. In that case, IOException will be thrown.
   *
   * @param aSource          The XML obeying one of the data models passed to the constructor.
   * @param aTargetStream    The stream to where the output will be written.
   * @param aTargetDataModel The version this instance must attempt to reach. Must be part of the supported versions, see constructor.
   *
   * @throws XMLStreamException This exception can be thrown by the parser if the XML could not be parsed.
   * @throws IOException        This exception can be thrown when one of the files that is to be parsed does not exist, or if the
   *                            transformation cannot be performed.
   */
  public void transform(InputStream aSource, OutputStream aTargetStream, String aTargetDataModel)
      throws XMLStreamException, IOException {
    ILcdDataObject sourceData = (ILcdDataObject) decoder.decode("", aSource);
    ILcdDataObject targetData;
    try {
      targetData = sourceData.getDataType().getDataModel().getName().equals(aTargetDataModel) ? sourceData : transform(sourceData, aTargetDataModel);
    } catch (IllegalArgumentException e) {
      throw new IOException(e);
    }
    encoder.encode(targetData, aTargetStream);
  }

  /**
   * Transform the ILcdDataObject aSourceData to aTargetVersion according to the specific strategy.
   *
   * @param aSourceData    The DataObject in the source format
   * @param aTargetVersion The target XML version
   *
   * @return The aSourceData transformed to aTargetVersion, represented as an ILcdDataObject.
   *
   * @throws IllegalArgumentException if the transformation cannot be performed.
   */
  public abstract ILcdDataObject transform(ILcdDataObject aSourceData, String aTargetVersion) throws IllegalArgumentException;

  /**
   * Setup the transformer mappings.
   *
   * @param aMapping            The data model mapping.
   * @param aDataModelPublicIds The public IDs of the data models.
   * @param aDataModelMap       The data models, keyed by their public ID.
   */
  protected abstract void configureMappings(TLcdDataModelMapping aMapping,
                                            String[] aDataModelPublicIds,
                                            Map<String, TLcdDataModel> aDataModelMap);

  /**
   * Configure the transformer with possible special cases. Does nothing by default.
   *
   * @param aMapping The data model mapping.
   * @param aModel1  One of the data models to map.
   * @param aModel2  The other data model to map.
   */
  protected void configureSpecialCases(TLcdDataModelMapping aMapping,
                                       TLcdDataModel aModel1,
                                       TLcdDataModel aModel2) {
  }

  /**
   * Builds the TLcdDataModel corresponding to the aPublicID and aSystemId.
   *
   * @param aPublicID The public ID.
   * @param aSystemId The system ID.
   *
   * @return The TLcdDataModel corresponding to the aPublicID and aSystemId.
   */
  protected final TLcdDataModel buildDataModel(String aPublicID, String aSystemId, boolean aAddToSchemaPool) {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder(aPublicID);
    // A relative system ID is first looked up as a class-path resource next to
    // TLinXMLCentralVersionTransfer. If that finds nothing, the ID is passed on unchanged.
    URL resource = TLinXMLCentralVersionTransfer.class.getResource(aSystemId);
    // The flag is set just before each build because the builder is shared by all versions.
    TLinXMLDataModelBuilderAccessor.getAccessor().setAddToSchemaPool(dataModelBuilder, aAddToSchemaPool);
    dataModelBuilder.buildDataModel(modelBuilder, aPublicID, resource != null ? resource.toString() : aSystemId);
    return modelBuilder.createDataModel();
  }

}
