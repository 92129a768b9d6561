/*
 * Keeps a vector model in step with the GetFeature answers for one WFS feature type. The builder
 * first makes a client, from given capabilities or from a data source URI, and finds the feature
 * type in the client's cached capabilities. It then parses the default SRS into the model
 * reference, picks an output format and a decoder, constructs the model and loads it once without
 * events. Every later filter change runs the same load: the response stream goes to the decoder
 * through a stream factory, the decoded data model is copied into the descriptor, and the elements
 * are swapped under the model's write lock.
 */
package com.luciad.ogc.wfs.client;

import com.luciad.internal.format.gmlcommon.TLinGMLModelDecoder;
import com.luciad.internal.ogc.wfs.common.TLinWFSCommonUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.model.TLcdVectorModel;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.ows.model.TLcdOWSHttpTransport;
import com.luciad.ogc.wfs.common.model.TLcdWFSCapabilities;
import com.luciad.ogc.wfs.common.model.TLcdWFSFeatureType;
import com.luciad.ogc.wfs.common.model.TLcdWFSFeatureTypeList;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.TLcdOGCModelReferenceParser;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.ParseException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * A model that holds the features of one feature type of a Web Feature Service. It asks the
 * service for them (GetFeature) when it is built and again each time its filter changes; the
 * features that pass the filter replace those it held. The features are decoded from GML (2, 3.1
 * or 3.2), or from another output format of the feature type for which a decoder is given.
 * Failures of the requests that follow a filter change go to the exception handler.
 */
public class TLcdWFSProxyModel extends TLcdVectorModel {

  /**
   * Used only by the default exception handler.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdWFSProxyModel.class.getName());

  private final TLcdWFSClient client;
  private final TLcdWFSFeatureType featureType;
  private final QName geometryPropertyName;
  private final String outputFormat;
  private final ILcdModelDecoder decoder;
  /**
   * A null filter means all features; only setFilter changes it.
   */
  private TLcdOGCFilter filter;
  /**
   * By default a failure is logged as a warning and otherwise dropped, so the model keeps its
   * earlier features.
   */
  private ILcdExceptionHandler exceptionHandler = aException -> sLogger.warn("WFS request failed: " + aException.getMessage(), aException);

  private TLcdWFSProxyModel(TLcdWFSClient aClient, TLcdWFSFeatureType aFeatureType, ILcdModelReference aReference, QName aGeometryPropertyName,
                            String aOutputFormat, ILcdModelDecoder aDecoder, String aSourceName) {
    // The descriptor is built from the cached capabilities before any features are requested.
    // Until the first load it carries an empty data model named after the type.
    super(aReference, new TLcdWFSProxyModelDescriptor(aSourceName, aClient.getCachedCapabilities(), aFeatureType));
    client = aClient;
    featureType = aFeatureType;
    geometryPropertyName = aGeometryPropertyName;
    outputFormat = aOutputFormat;
    decoder = aDecoder;
  }

  /**
   * The name of the geometry property of the feature type, as its DescribeFeatureType schema gives
   * it; null when the feature type has none.
   */
  public QName getGeometryPropertyName() {
    return geometryPropertyName;
  }

  /**
   * The filter that the features of this model pass, or null when the model holds all features.
   */
  public TLcdOGCFilter getFilter() {
    return filter;
  }

  /**
   * Sets the filter and asks the service for the features that pass it; they replace the features
   * of the model, with events fired after the given event mode ({@link ILcdModel#FIRE_NOW},
   * {@link ILcdModel#FIRE_LATER} or {@link ILcdModel#NO_EVENT}). When the request fails, the model
   * keeps its features and the exception handler receives the failure.
   *
   * @param aFilter    the filter, or null for all features
   * @param aEventMode the event mode
   */
  public void setFilter(TLcdOGCFilter aFilter, int aEventMode) {
    // The new filter is stored before the request, so getFilter returns it even when the load that
    // follows fails.
    filter = aFilter;
    try {
      load(aEventMode);
    } catch (IOException e) {
      // Only IOException is routed to the handler; runtime exceptions from the client or the
      // decoder reach the caller.
      exceptionHandler.handleException(e);
    }
  }

  /**
   * The handler that receives the failures of the requests that follow a filter change.
   */
  public void setExceptionHandler(ILcdExceptionHandler aExceptionHandler) {
    exceptionHandler = aExceptionHandler;
  }

  /**
   * Replaces the features of this model with those that the service gives for the current filter.
   */
  private void load(int aEventMode) throws IOException {
    ILcdModel features;
    // The response is closed as soon as decode returns, so the decoder must read everything it
    // needs inside decode.
    try (InputStream response = client.getFeature(featureType, outputFormat, filter, getModelReference())) {
      ((ILcdInputStreamFactoryCapable) decoder).setInputStreamFactory(new ResponseStreamFactory(response));
      // The name is the type's local part plus ".json" for a GeoJSON output format and ".gml"
      // otherwise, including when the format is null. For example, {ns}roads in GML gives
      // "roads.gml". The stream factory ignores the name.
      features = decoder.decode(featureType.getName().getLocalPart() + (TLinWFSCommonUtil.isGeoJSONOutputFormat(outputFormat) ? ".json" : ".gml"));
    }
    // When the decoded model's descriptor carries no data model, the proxy descriptor keeps the
    // data model from the previous load.
    if (features.getModelDescriptor() instanceof ILcdDataModelDescriptor) {
      ILcdDataModelDescriptor descriptor = (ILcdDataModelDescriptor) features.getModelDescriptor();
      ((TLcdWFSProxyModelDescriptor) getModelDescriptor()).setDataModel(descriptor.getDataModel(), descriptor.getModelElementTypes());
    }
    // Decoding finishes before the lock is taken, so the network request runs outside it. Under
    // the lock, readers never see the model half emptied, and try-with-resources releases the lock
    // even when addElement throws.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(this)) {
      removeAllElements(aEventMode);
      for (Enumeration<?> elements = features.elements(); elements.hasMoreElements(); ) {
        addElement(elements.nextElement(), aEventMode);
      }
    }
  }

  /**
   * Hands the answer of the service to a decoder, whatever the source name it asks for.
   */
  private static final class ResponseStreamFactory implements ILcdInputStreamFactory {
    /**
     * Every call returns this same stream, so a decoder that opens more than one stream gets one
     * that is already partly read.
     */
    private final InputStream response;

    ResponseStreamFactory(InputStream aResponse) {
      response = aResponse;
    }

    @Override
    public InputStream createInputStream(String aSourceName) {
      return response;
    }
  }

  /**
   * Builds a WFS proxy model: from the capabilities of a service and a feature type name, or from a
   * {@link TLcdWFSDataSource}. Building asks the service for the feature type's schema and its
   * features.
   */
  public static final class Builder {

    /**
     * When set, this wins over the data source in build.
     */
    private TLcdWFSCapabilities capabilities;
    /**
     * An explicit name wins over the data source's feature type name.
     */
    private QName featureTypeName;
    private TLcdWFSDataSource dataSource;
    private ILcdModelReferenceParser modelReferenceParser = new TLcdOGCModelReferenceParser();
    /**
     * Keyed by the exact output format string; registering a second decoder for the same format
     * replaces the first.
     */
    private final Map<String, ILcdModelDecoder> modelDecoders = new LinkedHashMap<>();

    private Builder() {
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    /**
     * The capabilities of the service; the requests go to the addresses they list.
     */
    public Builder server(TLcdWFSCapabilities aCapabilities) {
      capabilities = aCapabilities;
      return this;
    }

    public Builder featureTypeName(QName aFeatureTypeName) {
      featureTypeName = aFeatureTypeName;
      return this;
    }

    /**
     * The service and feature type, as a data source; the capabilities are read from the service.
     */
    public Builder dataSource(TLcdWFSDataSource aDataSource) {
      dataSource = aDataSource;
      return this;
    }

    /**
     * The parser of the feature type's default SRS, which gives the reference of the model and of
     * the features.
     */
    public Builder modelReferenceParser(ILcdModelReferenceParser aModelReferenceParser) {
      modelReferenceParser = aModelReferenceParser;
      return this;
    }

    /**
     * A decoder of the features in the given output format (a decoder that takes its input from an
     * input stream factory); GML formats need none.
     */
    public Builder modelDecoder(String aOutputFormat, ILcdModelDecoder aModelDecoder) {
      modelDecoders.put(aOutputFormat, aModelDecoder);
      return this;
    }

    /**
     * Builds the model, with the features that the service gives for the feature type.
     *
     * @throws IOException when the service cannot be reached, does not offer the feature type or
     *                     answers in a way that cannot be read
     */
    public TLcdWFSProxyModel build() throws IOException {
      TLcdWFSClient client;
      QName name = featureTypeName;
      String sourceName;
      if (capabilities != null) {
        // With capabilities given, the source name is the client's URI.
        client = TLcdWFSClient.createWFSClient(capabilities, new TLcdOWSHttpTransport());
        sourceName = String.valueOf(client.getURI());
      } else if (dataSource != null) {
        // URI.create throws IllegalArgumentException when the stored string is not a valid URI.
        client = TLcdWFSClient.createWFSClient(URI.create(dataSource.getURI()), new TLcdOWSHttpTransport(), null);
        sourceName = dataSource.getURI();
        if (name == null) {
          // QName.valueOf parses the {namespace}localName form, so "{urn:x}roads" gives namespace
          // urn:x and local part roads. A string without braces gives a name with an empty
          // namespace.
          name = QName.valueOf(dataSource.getFeatureTypeName());
        }
      } else {
        throw new IllegalStateException("Either the server capabilities or a data source must be specified");
      }
      if (name == null) {
        throw new IllegalStateException("The feature type name must be specified");
      }
      // The lookup uses only the capabilities the client already cached, with no new request.
      TLcdWFSFeatureType type = findFeatureType(client.getCachedCapabilities(), name);
      ILcdModelReference reference = parseReference(type.getDefaultSRS());
      String outputFormat = chooseOutputFormat(type);
      // A decoder registered for the chosen format is used even when that format is GML.
      ILcdModelDecoder decoder = modelDecoders.get(outputFormat);
      if (decoder == null) {
        // The fallback GML decoder gets the builder's reference parser, so feature references are
        // parsed the same way as the model reference.
        TLinGMLModelDecoder gmlDecoder = new TLinGMLModelDecoder();
        gmlDecoder.setModelReferenceParser(modelReferenceParser);
        decoder = gmlDecoder;
      }
      TLcdWFSProxyModel model = new TLcdWFSProxyModel(client, type, reference, client.getGeometryPropertyName(type), outputFormat, decoder, sourceName);
      // The first load fires no events, since no listener can have been added yet. Its IOException
      // leaves build rather than reaching the exception handler.
      model.load(ILcdModel.NO_EVENT);
      return model;
    }

    /**
     * Both namespace and local part must match, so a name without a namespace never finds a
     * namespaced type.
     */
    private static TLcdWFSFeatureType findFeatureType(TLcdWFSCapabilities aCapabilities, QName aName) throws IOException {
      TLcdWFSFeatureTypeList featureTypes = aCapabilities.getFeatureTypeList();
      for (int i = 0; i < featureTypes.getFeatureTypeCount(); i++) {
        if (aName.equals(featureTypes.getFeatureType(i).getName())) {
          return featureTypes.getFeatureType(i);
        }
      }
      throw new IOException("The WFS offers no feature type " + aName);
    }

    private ILcdModelReference parseReference(String aSRS) throws IOException {
      // A feature type with no default SRS gets a geodetic reference.
      if (aSRS == null) {
        return new TLcdGeodeticReference();
      }
      try {
        ILcdModelReference reference = modelReferenceParser.parseModelReference(aSRS);
        // A parser that returns null, instead of throwing, is treated as not knowing the SRS.
        if (reference == null) {
          throw new IOException("Unknown SRS " + aSRS);
        }
        return reference;
      } catch (ParseException e) {
        throw new IOException("Could not parse the SRS " + aSRS + ": " + e.getMessage(), e);
      }
    }

    /**
     * The output format of the features: the first GML format that the feature type lists, else
     * the first listed format with a decoder; null (the service's default, GML) where the feature
     * type lists none.
     *
     * @throws IOException when the feature type lists formats and none can be decoded
     */
    private String chooseOutputFormat(TLcdWFSFeatureType aFeatureType) throws IOException {
      // A feature type whose output formats are missing is handled as if it listed none.
      List<String> formats = aFeatureType.getOutputFormats() == null ? Collections.emptyList() : aFeatureType.getOutputFormats().getFormat();
      if (formats.isEmpty()) {
        return null;
      }
      for (String format : formats) {
        // GML wins over registered decoders. If a type lists a GeoJSON format first and GML 3.2
        // second, GML 3.2 is chosen even when a GeoJSON decoder is registered.
        if (TLinWFSCommonUtil.isGML2OutputFormat(format) || TLinWFSCommonUtil.isGML31OutputFormat(format) || TLinWFSCommonUtil.isGML32OutputFormat(format)) {
          return format;
        }
      }
      // Otherwise the first format in the feature type's own order that has a registered decoder
      // is chosen, not the first decoder registered.
      for (String format : formats) {
        if (modelDecoders.containsKey(format)) {
          return format;
        }
      }
      throw new IOException("No decoder for the output formats " + formats + " of " + aFeatureType.getName());
    }
  }
}
