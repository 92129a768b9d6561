package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.gml32.model.TLcdGML32DataTypes;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.format.gml2.xml.TLinGML2GeometryExportEncoderLibrary;
import com.luciad.internal.format.gml2.xml.TLinGML31ToGML2GeometryExportEncoderLibrary;
import com.luciad.internal.format.gml31.xml.TLinGML31GeometryExportEncoderLibrary;
import com.luciad.internal.format.gml32.xml.TLinGML32GeometryExportEncoderLibrary;
import com.luciad.internal.format.gmlcommon.TLinGMLReferenceUtil;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParserProvider;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLNameProvider;
import com.luciad.internal.ogc.wfs.common.model.TLinWFS11DataTypes;
import com.luciad.internal.ogc.wfs.common.model.TLinWFS20DataTypes;
import com.luciad.model.ILcdModelReferenceFormatter;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.filter.xml.TLcdOGCFilterEncoderLibrary;
import com.luciad.ogc.wfs.common.model.TLcdWFSCapabilities;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

/**
 * Base WFS xml encoder.
 * Takes care of selecting and invoking the correct xml encoder/transformer.
 * The correct implementation is selected based on the version of the WFS syntax that needs to be produced.
 */
public abstract class TLinWFSEncoder {

  //locations of the wfs schemas keyed by namespace, a "{servlet}" prefix is replaced by the server URI.
  private static final Map<String, String> wfsSchemaLocations = new HashMap<String, String>();

  /**
   * Same "{servlet}" prefix format as wfsSchemaLocations, but read only by the WFS 1.0 factory
   * methods.
   */
  private static final Map<String, String> wfs10SchemaLocations = new HashMap<String, String>();

  /**
   * The schema based encoder that does the actual encoding.
   */
  private final TLcdXMLSchemaBasedEncoder schemaEncoder = new TLcdXMLSchemaBasedEncoder();

  /**
   * Stays null unless set; encode then leaves the document context without a model reference
   * formatter.
   */
  private ILcdModelReferenceFormatter referenceFormatter;


  /**
   * Sets the given data model for which data will be transformed
   *
   * @param aDataModel the data model for which data will be transformed
   */
  public void configure(TLcdDataModel aDataModel) {
    schemaEncoder.configure(aDataModel);
  }

  /**
   * Setter for the schema location for the wfs.
   */
  public static void setWFSSchemaLocations(Map aWFSSchemaLocations) {
    // The map is shared by all encoders but copied into each one when it is created, so a new map
    // only affects encoders made afterwards. Clearing first drops namespaces absent from the new
    // map. Values must be Strings, or applySchemaLocations fails when it reads them.
    wfsSchemaLocations.clear();
    wfsSchemaLocations.putAll(aWFSSchemaLocations);
  }

  /**
   * Setter for the schema location for the wfs 1.0.
   */
  public static void setWFS10SchemaLocations(Map aWFSSchemaLocations) {
    wfs10SchemaLocations.clear();
    wfs10SchemaLocations.putAll(aWFSSchemaLocations);
  }

  private static class WFS20Encoder extends TLinWFSEncoder {
    @Override
    Object transform(ILcdDataObject aWFSSuperObject) {
      // A new transformer is created on every call.
      return TLinWFS20DataModelTransformationFactory.createWFSSuperTo20Transformer().transform(aWFSSuperObject);
    }

    @Override
    protected void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
      aEncoder.configure(TLinWFS20DataTypes.getDataModel());
      aEncoder.configure(TLcdGML32DataTypes.getDataModel());
      new TLinGML32GeometryExportEncoderLibrary().configureEncoder(aEncoder);
    }
  }

  private static class WFS11Encoder extends TLinWFSEncoder {
    @Override
    Object transform(ILcdDataObject aWFSSuperObject) {
      return TLinWFS11DataModelTransformationFactory.createWFSSuperTo11Transformer().transform(aWFSSuperObject);
    }

    @Override
    protected void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
      aEncoder.configure(TLinWFS11DataTypes.getDataModel());
      new TLinGML31GeometryExportEncoderLibrary().configureEncoder(aEncoder);
      new TLcdOGCFilterEncoderLibrary().configureEncoder(aEncoder);

      // register the gml prefix for the gml namespace.
      aEncoder.registerNamespaceURI("http://www.opengis.net/gml", "gml", null);
      //remove the SMIL20 namespaces.
      aEncoder.getNamespacePrefixes().remove("http://www.w3.org/2001/SMIL20/");
      // The SMIL removals run after the libraries are configured, so whatever they registered for
      // these namespaces is dropped. Removing the schema locations also keeps
      // registerModelNamespaces from registering them again.
      aEncoder.getSchemaLocations().remove("http://www.w3.org/2001/SMIL20/");
      aEncoder.getNamespacePrefixes().remove("http://www.w3.org/2001/SMIL20/Language");
      aEncoder.getSchemaLocations().remove("http://www.w3.org/2001/SMIL20/Language");
    }
  }

  private static class WFS10Encoder extends TLinWFSEncoder {
    @Override
    Object transform(ILcdDataObject aWFSSuperObject) {
      // WFS 1.0 output is built in two steps: first to the 1.1 model, then from 1.1 to 1.0.
      ILcdDataObject wfs11Object = (ILcdDataObject) TLinWFS11DataModelTransformationFactory.createWFSSuperTo11Transformer().transform(aWFSSuperObject);
      // The 1.0 transformer is chosen from the original super object, not from the 1.1 result.
      return selectTransformer(aWFSSuperObject).transform(wfs11Object);
    }

    private TLcdTransformer selectTransformer(Object aObject) {
      // Anything that is not a capabilities object is encoded with the transaction transformer.
      if (aObject instanceof TLcdWFSCapabilities) {
        return TLinWFS10DataModelTransformationFactory.createCapabilitiesTransformer();
      } else {
        return TLinWFS10DataModelTransformationFactory.createTransactionTransformer();
      }
    }

    @Override
    protected void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
      // No WFS data model is configured here, unlike 1.1 and 2.0; only GML 2 geometry, GML 3.1 to
      // 2 geometry and filter encoding are set up.
      new TLinGML2GeometryExportEncoderLibrary().configureEncoder(aEncoder);
      new TLinGML31ToGML2GeometryExportEncoderLibrary().configureEncoder(aEncoder);
      new TLcdOGCFilterEncoderLibrary().configureEncoder(aEncoder);

      // register the gml prefix for the gml namespace.
      aEncoder.registerNamespaceURI("http://www.opengis.net/gml", "gml", null);
    }
  }

  /**
   * Creates an encoder which uses wfs 2.0 as output syntax.
   * The schema locations are not set.
   *
   * @return a wfs 2.0 encoder.
   */
  public static TLinWFSEncoder createWFS20Encoder() {
    return new WFS20Encoder();
  }

  /**
   * Creates an encoder which uses wfs 2.0 as output syntax.
   *
   * @param aServerURI the servers URI
   * @return a wfs 2.0 encoder.
   */
  public static TLinWFSEncoder createWFS20Encoder(String aServerURI) {
    TLinWFSEncoder encoder = new WFS20Encoder();
    // WFS 2.0 and 1.1 both read wfsSchemaLocations; only 1.0 uses the separate map.
    applySchemaLocations(encoder, aServerURI, wfsSchemaLocations);
    return encoder;
  }

  /**
   * Creates an encoder which uses wfs 1.1 as output syntax
   * The schemas are not set.
   *
   * @return a wfs 1.1 encoder.
   */
  public static TLinWFSEncoder createWFS11Encoder() {
    return new WFS11Encoder();
  }

  /**
   * Creates an encoder which uses wfs 1.1 as output syntax
   *
   * @param aServerURI the servers URI
   * @return a wfs 1.1 encoder.
   */
  public static TLinWFSEncoder createWFS11Encoder(String aServerURI) {
    TLinWFSEncoder encoder = new WFS11Encoder();
    applySchemaLocations(encoder, aServerURI, wfsSchemaLocations);
    return encoder;
  }

  /**
   * Locations starting with "{servlet}" get that prefix replaced by aServerURI, for example
   * "{servlet}/a.xsd" with server URI "base" becomes "base/a.xsd". A null server URI yields
   * "null/a.xsd". Each entry replaces any location the encoder already holds for that namespace.
   */
  private static void applySchemaLocations(TLinWFSEncoder aEncoder, String aServerURI, Map<String, String> aSchemaLocations) {
    for (Map.Entry<String, String> entry : aSchemaLocations.entrySet()) {
      String location = entry.getValue();
      if (location.startsWith("{servlet}")) {
        aEncoder.schemaEncoder.getSchemaLocations().put(entry.getKey(), aServerURI + location.substring("{servlet}".length(), location.length()));
      } else {
        aEncoder.schemaEncoder.getSchemaLocations().put(entry.getKey(), location);
      }
    }
  }

  /**
   * Creates an encoder which uses wfs 1.0 as output syntax.
   *
   * @param aServerURI the servers URI
   * @return a wfs 1.0 encoder.
   */
  public static TLinWFSEncoder createWFS10Encoder(String aServerURI) {
    TLinWFSEncoder encoder = new WFS10Encoder();
    applySchemaLocations(encoder, aServerURI, wfs10SchemaLocations);

    return encoder;
  }

  /**
   * Creates an encoder which uses wfs 1.0 as output syntax.
   * The schemas are not set.
   *
   * @return a wfs 1.0 encoder.
   */
  public static TLinWFSEncoder createWFS10Encoder() {
    return new WFS10Encoder();
  }

  /**
   * Constructs an encoder whose schema mapping allows adding schemas to the schema pool,
   * and lets the version specific implementation configure it.
   */
  private TLinWFSEncoder() {
    // Field initializers run before this body, so schemaEncoder exists here. Schema pool additions
    // are allowed before configureEncoder runs, so the version-specific configuration sees this
    // setting. configureEncoder is called from the constructor, so subclasses must not depend on
    // their own fields in it.
    TLinXMLXSOMSchemaParserProvider.setAddToSchemaPoolAllowed(schemaEncoder.getMapping(), true);
    configureEncoder(schemaEncoder);
  }

  /**
   * Sets the model reference formatter to be used to format {@link com.luciad.model.TLcdModelReference model
   * references} to xml.
   *
   * @param aReferenceFormatter the given model reference formatter to be used
   */
  public void setReferenceFormatter(ILcdModelReferenceFormatter aReferenceFormatter) {
    referenceFormatter = aReferenceFormatter;
  }

  /**
   * Encodes the given object to the given outputstream.
   */
  public void encode(Object aObject, OutputStream aStream) throws IOException {
    // aObject and the transformed result must both be ILcdDataObject, otherwise a
    // ClassCastException is thrown.
    ILcdDataObject aConvertedObject = (ILcdDataObject) transform((ILcdDataObject) aObject);

    // The object's own data model is configured before the root name lookup, so its types are
    // known to the encoder.
    registerModelNamespaces(aConvertedObject);

    QName rootElementName = TLinXMLNameProvider.getName(schemaEncoder, aConvertedObject);
    // The fallback applies only to filters; other objects without a mapped name are encoded with a
    // null root name.
    if(rootElementName == null && aObject instanceof TLcdOGCFilter) {
      rootElementName = new QName("http://www.opengis.net/ogc", "Filter");
    }
    try {
      // A new document context is created for each call, so the formatter is attached again on
      // every encode.
      ILcdXMLDocumentContext documentContext = schemaEncoder.createDocumentContext();
      if (referenceFormatter != null) {
        TLinGMLReferenceUtil.setModelReferenceFormatter(referenceFormatter, documentContext);
      }
      schemaEncoder.encode(aConvertedObject, rootElementName, aStream, documentContext);
    } catch (XMLStreamException e) {
      // XMLStreamException is wrapped so callers only handle IOException; the cause is kept.
      throw new IOException(e.getMessage(), e);
    }
  }

  abstract Object transform(ILcdDataObject aWFSSuperObject);

  /**
   * Configures the encoder with the data model of the given object and registers every
   * namespace that has a schema location with an empty prefix.
   *
   * @param aModel the object to retrieve the data model from.
   * @throws IOException an io exception occurred.
   */
  private void registerModelNamespaces(ILcdDataObject aModel) throws IOException {
    // The encoder is configured again on every encode, so data models accumulate across calls.
    schemaEncoder.configure(aModel.getDataType().getDataModel());

    // This covers every schema location present at this point: those from the factory, the
    // libraries and the data model just configured.
    for (Map.Entry<String, String> entry : schemaEncoder.getSchemaLocations().entrySet()) {
      String namespace = entry.getKey();
      schemaEncoder.registerNamespaceURI(namespace, null, "");
    }
  }

  /**
   * Configure the encoder with the correct version of the GML libraries.
   *
   * @param aEncoder the encoder to modify.
   */
  protected abstract void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder);

}
