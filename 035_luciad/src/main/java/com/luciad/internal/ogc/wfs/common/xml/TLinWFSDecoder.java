/*
 * Decodes WFS XML responses for versions 1.0, 1.1 and 2.0 in two stages. A schema-based XML
 * decoder first parses the stream into data objects of the version's data model, and a
 * version-specific transform then converts them into the version-independent super model, mostly
 * through inverted super-to-version transformers. The constructor wires the schema decoder to a
 * handler that can skip namespaces and to document contexts that carry the default SRS, the
 * feature-type request cache and the GML type provider. Each decode() call runs configureDecoder,
 * creates a context, parses, transforms, and attaches a model descriptor to simple feature
 * collections.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.gml32.model.TLcdGML32DataTypes;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectSchemaHandler;
import com.luciad.internal.format.gmlcommon.TLinGMLReferenceUtil;
import com.luciad.internal.format.ows.xml.TLinOWS10DataTypes;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.TLinXMLDocumentContextUtil;
import com.luciad.internal.format.xml.bind.schema.ALinXMLModelDecoder;
import com.luciad.internal.format.xml.bind.schema.TLinXMLModelProperties;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParserProvider;
import com.luciad.internal.io.ILinQuietlyCloseable;
import com.luciad.internal.ogc.ows.model.TLinOWS11DataTypes;
import com.luciad.internal.ogc.util.xml.TLinOGCServiceExceptionReportDecoderLibrary;
import com.luciad.internal.ogc.wfs.common.model.TLinWFS11DataTypes;
import com.luciad.internal.ogc.wfs.common.model.TLinWFS20DataTypes;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSSimpleFeatureCollection;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.ogc.ows.model.TLcdOWSExceptionReport;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLInputFactory;

import org.xml.sax.ext.EntityResolver2;

public abstract class TLinWFSDecoder implements ILcdInputStreamFactoryCapable {

  /**
   * Default for defaultSrsName; setDefaultSrsName can replace it for later decodes.
   */
  public static final String DEFAULT_SRS_NAME = "urn:ogc:def:crs:OGC:1.3:CRS84"; //$NON-NLS$

  // Document context key for the feature type request cache
  public static final Object FEATURE_TYPE_REQUEST_CACHE = new Object();
  // Document context key for the GML type provider
  public static final Object FEATURE_TYPE_PROVIDER = new Object();

  /**
   * Shared instances that other decoders use to delegate transforms, such as the all-versions
   * decoder and OWS 1.0 exception reports.
   */
  private static final WFS11Decoder wfs11Decoder = new WFS11Decoder();
  private static final WFS20Decoder wfs20Decoder = new WFS20Decoder();

  private EntityResolver2 fEntityResolver;
  /**
   * Stays null unless set, and then no cache entry is put into document contexts.
   */
  private Object featureTypeRequestCache = null;
  private Object gmlTypeProvider;
  private TLcdXMLSchemaBasedDecoder schemaDecoder;
  private ILcdModelReferenceParser modelReferenceParser;

  /**
   * Null until setNamespacesToSkip is called, and while null every schema namespace is handled.
   */
  private Set<String> namespacesToSkip;
  private String defaultSrsName = DEFAULT_SRS_NAME;

  public static TLinWFSDecoder createDecoder20() {
    return new WFS20Decoder();
  }

  public static TLinWFSDecoder createDecoder11() {
    return new WFS11Decoder();
  }

  public static TLinWFSDecoder createDecoder10() {
    return new WFS10Decoder();
  }

  /**
   * Parses with a combined 2.0 and 1.1 model and chooses the transform path from the data model of
   * the decoded root type.
   */
  public static TLinWFSDecoder createDecoderForAllVersions() {
    return new TLinWFSDecoder() {
      @Override
      protected TLcdDataModel getDataModel() {
        return TLcdDataModelBuilder.createAnonymousDataModel(Arrays.asList(
            TLinWFS20DataTypes.getDataModel(),
            TLinWFS11DataTypes.getDataModel()
        ));
      }

      @Override
      protected void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
        super.configureDecoder(aDecoder);
        new TLinOGCServiceExceptionReportDecoderLibrary().configureDecoder(aDecoder);
      }

      @Override
      Object transform(ILcdDataObject aDecodedWFSObject) {
        TLcdDataType type = aDecodedWFSObject.getDataType();
        // A root type from the WFS 1.1 or OWS 1.0 model takes the 1.1 path, and one from WFS 2.0
        // or OWS 1.1 takes the 2.0 path; any other model yields null.
        if (type.getDataModel().equals(TLinWFS11DataTypes.getDataModel()) ||
            type.getDataModel().equals(TLinOWS10DataTypes.getDataModel())) {
          return wfs11Decoder.transform(aDecodedWFSObject);
        } else if (type.getDataModel().equals(TLinWFS20DataTypes.getDataModel()) ||
                   type.getDataModel().equals(TLinOWS11DataTypes.getDataModel())) {
          return wfs20Decoder.transform(aDecodedWFSObject);
        }
        return null;
      }

    };
  }

  public TLinWFSDecoder() {
    // Uses a new caching resolver, which also lets setInputStreamFactory pass its factory on to
    // the resolver.
    this(new TLinCachingEntityResolver());
  }

  /**
   * getDataModel() is called at the end of this constructor, before subclass field initializers
   * run, so overrides must not depend on subclass fields.
   */
  public TLinWFSDecoder(TLinCachingEntityResolver aEntityResolver) {
    fEntityResolver = aEntityResolver;
    TLcdXMLDataObjectSchemaHandler runtimeHandler = new TLcdXMLDataObjectSchemaHandler() {
      @Override
      public synchronized void handleSchema(String aNamespaceURI, String aBaseURI, String aSystemID) throws IOException {
        // Handles a schema unless its namespace is among the namespaces to skip.
        if (namespacesToSkip == null || !namespacesToSkip.contains(aNamespaceURI)) {
          super.handleSchema(aNamespaceURI, aBaseURI, aSystemID);
        }
      }
    };
    // The overridden context factory reads the fields on every call, so the setters below affect
    // the next decode without rebuilding the decoder.
    schemaDecoder = new TLcdXMLSchemaBasedDecoder(runtimeHandler, null) {
      @Override
      public ILcdXMLDocumentContext createDocumentContext() {
        ILcdXMLDocumentContext context = super.createDocumentContext();
        // Add a default SRS name for geometry tags without srsName
        TLinGMLReferenceUtil.setDefaultSrsName(defaultSrsName, context);
        if (featureTypeRequestCache != null) {
          context.put(FEATURE_TYPE_REQUEST_CACHE, ILcdXMLDocumentContext.Scope.DESCENDANTS, featureTypeRequestCache);
        }
        if (gmlTypeProvider != null) {
          context.put(FEATURE_TYPE_PROVIDER, ILcdXMLDocumentContext.Scope.DESCENDANTS, gmlTypeProvider);
        }
        return context;
      }
    };
    TLinXMLXSOMSchemaParserProvider.setAddToSchemaPoolAllowed(schemaDecoder.getMapping(), true);
    // The handler needs a reference back to the decoder that uses it.
    runtimeHandler.setDecoder(schemaDecoder);
    schemaDecoder.getMapping().setDefaultEntityResolver(aEntityResolver);
    schemaDecoder.setInputStreamFactory(getInputStreamFactory());
    // The built-in XML types are configured before the subclass's WFS data model.
    schemaDecoder.configure(TLcdXMLBuiltInDataTypes.getDataModel());
    schemaDecoder.configure(getDataModel());
  }

  public void setDefaultSrsName(String aDefaultSrsName) {
    defaultSrsName = aDefaultSrsName;
  }

  public String getDefaultSrsName() {
    return defaultSrsName;
  }

  public void setNamespacesToSkip(Collection<String> aNamespacesToSkip) {
    // Copies the argument into a new set, so later changes to the caller's collection have no
    // effect; a null argument throws a NullPointerException.
    namespacesToSkip = new HashSet<>(aNamespacesToSkip);
  }

  public void setFeatureTypeRequestCache(Object aFeatureTypeRequestCache) {
    this.featureTypeRequestCache = aFeatureTypeRequestCache;
  }

  public void setGMLTypeProvider(Object aTypeProvider) {
    gmlTypeProvider = aTypeProvider;
  }

  public void setModelReferenceParser(ILcdModelReferenceParser aReferenceParser) {
    this.modelReferenceParser = aReferenceParser;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return schemaDecoder.getInputStreamFactory();
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    schemaDecoder.setInputStreamFactory(aInputStreamFactory);
    // Only a caching resolver gets the new factory; a resolver of another type set through
    // setEntityResolver keeps its own.
    if (fEntityResolver instanceof TLinCachingEntityResolver) {
      ((TLinCachingEntityResolver) fEntityResolver).setInputStreamFactory(getInputStreamFactory());
    }
  }

  public XMLInputFactory getXMLInputFactory() {
    return schemaDecoder.getXMLInputFactory();
  }

  public void setXMLInputFactory(XMLInputFactory aXMLInputFactory) {
    schemaDecoder.setXMLInputFactory(aXMLInputFactory);
  }

  /**
   * Returns the associated entity resolver.
   */
  public EntityResolver2 getEntityResolver() {
    return fEntityResolver;
  }

  /**
   * Changes the entity resolver used by this decoder.
   *
   * @param aEntityResolver The new entity resolver
   */
  public void setEntityResolver(EntityResolver2 aEntityResolver) {
    // The schema mapping uses the new resolver as well.
    fEntityResolver = aEntityResolver;
    schemaDecoder.getMapping().setDefaultEntityResolver(aEntityResolver);
  }

  /**
   * Adds another data model to the schema decoder, for example feature types that the response may
   * contain.
   */
  public void configure(TLcdDataModel aDataModel) {
    schemaDecoder.configure(aDataModel);
  }

  /**
   * Hook with an empty default, called at the start of every decode, so whatever a subclass
   * configures here is applied again on each call.
   */
  protected void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
  }

  /**
   * Decodes the given input stream containing a Web Feature Service response
   * and returns a data object or data object container representing
   * the parsed response.
   *
   * @param aStream the input stream containing the response.
   * @return a data object or a data object container
   *
   * @throws IOException when a problem occurs while parsing the response.
   */
  public Object decode(InputStream aStream) throws IOException {
    configureDecoder(schemaDecoder);
    // The context is created after configureDecoder so that it reflects the current SRS, cache and
    // provider settings.
    ILcdXMLDocumentContext documentContext = schemaDecoder.createDocumentContext();
    if (modelReferenceParser != null) {
      TLinGMLReferenceUtil.setModelReferenceParser(modelReferenceParser, documentContext);
    }
    // Throw an exception for an unknown model reference.
    TLinGMLReferenceUtil.throwExceptionForUnknownModelReference(documentContext, true);
    // The stream is closed quietly when the block ends, whether decoding succeeds or fails.
    try (ILinQuietlyCloseable ignored = ILinQuietlyCloseable.fromCloseable(aStream)) {
      Object result = schemaDecoder.decode("WFS-XML", aStream, documentContext);
      // The parsed root is assumed to be a data object; a ClassCastException here is wrapped into
      // an IOException by the catch below.
      result = transform((ILcdDataObject) result);
      if (result instanceof TLinWFSSimpleFeatureCollection) {
          TLinWFSSimpleFeatureCollection model = (TLinWFSSimpleFeatureCollection) result;
        // Only simple feature collections get a descriptor; other results are returned as
        // transformed.
        model.setModelDescriptor(getModelDescriptor(model, documentContext, schemaDecoder.getMapping()));
      }
      return result;
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * Constructs the {@link ILcdDataModelDescriptor} for a newly formed {@link ILcdModel} containing the given feature {@link ILcdDataObject data objects}.
   *
   * @param aModel            the newly formed {@link ILcdModel}
   * @param aContext          the {@link ILcdXMLDocumentContext} used to parse the document
   * @param aMapping          the {@link TLcdXMLSchemaBasedMapping} used to parse the document
   *
   * @return the constructed {@link ILcdDataModelDescriptor}
   */
  public static ILcdDataModelDescriptor getModelDescriptor(ILcdModel aModel, ILcdXMLDocumentContext aContext, TLcdXMLSchemaBasedMapping aMapping) {
    // Collects the distinct data types of the model's elements; for example, three features of two
    // types give a set of two.
    Set<TLcdDataType> modelElementTypes = new HashSet<>();
    for (Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
      ILcdDataObject object = (ILcdDataObject) elements.nextElement();
      modelElementTypes.add(object.getDataType());
    }
    // The descriptor's data model comes from the schema mapping, and its namespace prefixes come
    // from the parse context.
    FeatureCollectionModelDescriptor modelDescriptor = new FeatureCollectionModelDescriptor(modelElementTypes, ALinXMLModelDecoder.extractDataModel(aMapping));
    NamespaceContext namespaceContext = TLinXMLDocumentContextUtil.getNamespaceContext(aContext);
    TLinXMLModelProperties.fromAnnotatedElement(modelDescriptor).setNamespacePrefixes(namespaceContext);
    return modelDescriptor;
  }

  abstract Object transform(ILcdDataObject aDecodedWFSObject);

  protected abstract TLcdDataModel getDataModel();

  public static class WFS20Decoder extends TLinWFSDecoder {
    @Override
    Object transform(ILcdDataObject aDecodedWFS20Object) {
      // OWS 1.0 exception reports are not covered by the 2.0 transformer, so they go through the
      // 1.1 path instead.
      if ("_ExceptionReport".equals(aDecodedWFS20Object.getDataType().getName()) && aDecodedWFS20Object.getDataType().getDataModel().equals(TLinOWS10DataTypes.getDataModel())) { //$NON-NLS-0$
        return wfs11Decoder.transform(aDecodedWFS20Object);
      }

      // A new transformer is built and inverted on every call, turning 2.0 objects into
      // super-model objects.
      TLcdTransformer converterFactory = TLinWFS20DataModelTransformationFactory.
          createWFSSuperTo20Transformer().getInverse();
      return converterFactory.transform(aDecodedWFS20Object);
    }

    @Override
    protected TLcdDataModel getDataModel() {
      return TLcdDataModelBuilder.createAnonymousDataModel(Arrays.asList(
          TLcdGML32DataTypes.getDataModel(),
          TLinWFS20DataTypes.getDataModel()
      ));
    }

    @Override
    protected void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
      super.configureDecoder(aDecoder);
      // OWS 1.0 types are added on each decode so that 1.0-style exception reports can be parsed
      // by a 2.0 decoder.
      aDecoder.configure(TLinOWS10DataTypes.getDataModel());
    }
  }

  public static class WFS11Decoder extends TLinWFSDecoder {
    @Override
    Object transform(ILcdDataObject aDecodedWFS11Object) {
      // Inverts the super-to-1.1 transformer to turn the decoded 1.1 object into a super-model
      // object.
      TLcdTransformer converterFactory = TLinWFS11DataModelTransformationFactory.
          createWFSSuperTo11Transformer().getInverse();
      return converterFactory.transform(aDecodedWFS11Object);
    }

    @Override
    protected TLcdDataModel getDataModel() {
      return TLinWFS11DataTypes.getDataModel();
    }
  }

  public static class WFS10Decoder extends TLinWFSDecoder {
    @Override
    Object transform(ILcdDataObject aDecodedWFS10Object) {
      // An object that is already an exception report is returned as is.
      if (aDecodedWFS10Object instanceof TLcdOWSExceptionReport) {
        return aDecodedWFS10Object;
      }
      if ("_ExceptionReport".equals(aDecodedWFS10Object.getDataType().getName()) && aDecodedWFS10Object.getDataType().getDataModel().equals(TLinOWS10DataTypes.getDataModel())) { //$NON-NLS-0$
        return wfs11Decoder.transform(aDecodedWFS10Object);
      }

      // Feature collections use their own transformer and skip the 1.1 step that other types go
      // through.
      if ("FeatureCollectionType".equals(aDecodedWFS10Object.getDataType().getName())) { //$NON-NLS-0$
        TLcdTransformer transformer = TLinWFS10DataModelTransformationFactory.createFeatureCollectionTransformer().getInverse();
        return transformer.transform(aDecodedWFS10Object);
      }
      TLcdTransformer transform10To11;
      if ("WFS_CapabilitiesType".equals(aDecodedWFS10Object.getDataType().getName())) { //$NON-NLS-0$
        transform10To11 = TLinWFS10DataModelTransformationFactory.createCapabilitiesTransformer().getInverse();
      } else {
        transform10To11 = TLinWFS10DataModelTransformationFactory.createTransactionTransformer().getInverse();
      }
      TLcdTransformer transform11ToSuper =
          TLinWFS11DataModelTransformationFactory.createWFSSuperTo11Transformer().getInverse();

      // Two steps convert 1.0 objects: first to a 1.1 object, then from 1.1 to the super model.
      ILcdDataObject transformed11Object = (ILcdDataObject) transform10To11.transform(aDecodedWFS10Object);
      return transform11ToSuper.transform(transformed11Object);
    }

    @Override
    protected TLcdDataModel getDataModel() {
      return TLinWFS10DataTypes.getTransactionDataModel();
    }

    @Override
    protected void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
      super.configureDecoder(aDecoder);
      aDecoder.configure(TLinOWS10DataTypes.getDataModel());
      new TLinOGCServiceExceptionReportDecoderLibrary().configureDecoder(aDecoder);
    }
  }

  /**
   * A {@link TLcdDataModelDescriptor} for WFS feature collections.
   */
  private static class FeatureCollectionModelDescriptor extends TLcdDataModelDescriptor {

    public FeatureCollectionModelDescriptor(Set<TLcdDataType> aElementTypes, TLcdDataModel aDataModel) {
      // The constructor fixes the type name, display name and the null final argument; only the
      // element types and data model come from the caller.
      super("UNKNOWN", "WFS", "WFS feature collection", aDataModel, aElementTypes, null);
    }

    @Override
    public String getSourceName() {
      // The source name is the system ID annotated on this descriptor, not a fixed value.
      return TLinXMLModelProperties.fromAnnotatedElement(this).getSystemId();
    }
  }

}
