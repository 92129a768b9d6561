/*
 * Parses a GML document into a namespace-aware DOM, takes the version from its namespaces and
 * element names, and gathers the feature elements below the member elements. Two passes over those
 * features follow. The first builds one data type per feature local name, with a string property
 * for every text-only child seen. The second fills one object per feature with those texts and
 * with the shapes the geometry reader builds from the other children. The reference is handed to
 * the geometry reader before any geometry is read, and the model is bounds-indexed only when every
 * feature got at least one shape.
 */
package com.luciad.internal.format.gmlcommon;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.gml2.xml.TLcdGML2ModelDescriptor;
import com.luciad.format.gml31.xml.TLcdGML31ModelDescriptor;
import com.luciad.format.gml32.xml.TLcdGML32ModelDescriptor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.TLcdOGCModelReferenceParser;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdDataObjectShapeList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Decodes GML documents of version 2, 3.1 and 3.2 into a model. The version is taken from the GML
 * namespace the document uses. Each feature becomes a data object shape list with its GML id: its
 * simple properties are the values of its data type (one type per feature type of the document) and its geometries
 * are the shapes of the list (its <code>gml:boundedBy</code> envelope is none: the shapes give its
 * bounds). The model descriptor is a {@link TLcdGML2ModelDescriptor},
 * {@link TLcdGML31ModelDescriptor} or {@link TLcdGML32ModelDescriptor}, after the version.
 * The model reference is parsed from the first <code>srsName</code> in the document with the
 * model reference parser; a document without one is read as WGS 84 longitude/latitude.
 */
public class TLinGMLModelDecoder implements ILcdModelDecoder, ILcdInputStreamFactoryCapable {

  /**
   * Used only to warn about GML geometry elements the geometry reader could not turn into a shape.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinGMLModelDecoder.class.getName());

  /**
   * Matched as lower-case suffixes, so ".xml" lets any XML file through to the namespace check on
   * its root element.
   */
  private static final String[] EXTENSIONS = {".gml", ".gml2", ".gml3", ".gml31", ".gml32", ".xml"};

  /**
   * Both canDecodeSource and decode open the source through this factory, so replacing it changes
   * how source names are resolved for both.
   */
  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();
  /**
   * Consulted only when the document has an srsName; documents without one get the geodetic
   * default and never reach this parser.
   */
  private ILcdModelReferenceParser fModelReferenceParser = new TLcdOGCModelReferenceParser();

  @Override
  public String getDisplayName() {
    return "GML";
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  /**
   * Sets the parser that turns the <code>srsName</code> of the document into a model reference.
   */
  public void setModelReferenceParser(ILcdModelReferenceParser aModelReferenceParser) {
    fModelReferenceParser = aModelReferenceParser;
  }

  public ILcdModelReferenceParser getModelReferenceParser() {
    return fModelReferenceParser;
  }

  /**
   * A source can be decoded when it has a GML or XML extension and its root element is in a GML
   * namespace or declares one.
   */
  @Override
  public boolean canDecodeSource(String aSourceName) {
    // A null name is rejected before any stream is opened.
    if (aSourceName == null) {
      return false;
    }
    // Lower-casing lets names such as "DATA.GML" match the lower-case extensions.
    String lowerCase = aSourceName.toLowerCase();
    boolean knownExtension = false;
    for (String extension : EXTENSIONS) {
      // The loop does not stop at the first match; the result is simply true if any extension
      // matches.
      knownExtension |= lowerCase.endsWith(extension);
    }
    if (!knownExtension) {
      return false;
    }
    // Only the root element is read, and the stream is closed by the try block. Any failure while
    // sniffing, including runtime errors from the factory or the XML reader, answers false rather
    // than propagating. The older namespace is never reported as GML2 here, but only a non-null
    // result is tested.
    try (InputStream inputStream = fInputStreamFactory.createInputStream(aSourceName)) {
      return GMLVersion.ofRootElement(inputStream) != null;
    } catch (IOException | XMLStreamException | RuntimeException e) {
      return false;
    }
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    Document document;
    try (InputStream inputStream = fInputStreamFactory.createInputStream(aSourceName)) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Namespace awareness is required: versions, boundedBy and features are matched on namespace
      // URI and local name, and DOM getLocalName gives null for nodes from a parser that is not
      // namespace aware.
      factory.setNamespaceAware(true);
      // External entities and external DTD loading are switched off, so parsing never fetches
      // other content. A parser that does not know one of these features makes setFeature throw
      // ParserConfigurationException, which ends up as an IOException below.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      document = factory.newDocumentBuilder().parse(inputStream);
    } catch (ParserConfigurationException | SAXException e) {
      // Parser and configuration errors become IOExceptions carrying the cause; an IOException
      // from the stream itself propagates unchanged.
      throw new IOException("Could not parse GML document " + aSourceName + ": " + e.getMessage(), e);
    }
    Element root = document.getDocumentElement();
    // Unlike the root-only sniff in canDecodeSource, this looks at the whole document, so GML 2
    // and 3.1 can be told apart.
    GMLVersion version = GMLVersion.of(root);
    if (version == null) {
      throw new IOException("Not a GML document: " + aSourceName);
    }

    GMLGeometryReader geometryReader = new GMLGeometryReader(version.getNamespace());
    List<Element> featureElements = new ArrayList<>();
    // Passing true makes a document with no member elements count as one feature, its root.
    collectFeatures(root, version, featureElements, true);

    // The reference comes from the first srsName of the document, so it is known before any
    // geometry is built.
    String srsName = geometryReader.findSrsName(root);
    // A null srsName gives the geodetic default; a name the parser rejects or maps to null throws,
    // so decoding fails before any feature is built.
    ILcdModelReference modelReference = parseModelReference(srsName);
    geometryReader.setModelReference(modelReference, srsName);

    // First pass: the feature types and their simple property names, in document order.
    Map<String, Set<String>> propertiesByType = new LinkedHashMap<>();
    // The namespace of the first feature that has one becomes the namespace of the data model.
    String namespace = null;
    for (Element feature : featureElements) {
      // Types are kept in first-appearance order, and a type's properties are the union over all
      // its features. For example, a Road with a name and a Road with a name and lanes give one
      // type Road with name and lanes.
      Set<String> propertyNames = propertiesByType.computeIfAbsent(feature.getLocalName(), k -> new LinkedHashSet<>());
      if (namespace == null) {
        namespace = feature.getNamespaceURI();
      }
      for (Element property : GMLGeometryReader.childElements(feature)) {
        if (isSimpleProperty(property, version)) {
          propertyNames.add(property.getLocalName());
        }
      }
    }

    // The fallback applies when there are no features or none has a namespace, giving the version
    // namespace followed by "/features".
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder(namespace != null ? namespace : version.getNamespace() + "/features");
    for (Map.Entry<String, Set<String>> entry : propertiesByType.entrySet()) {
      TLcdDataTypeBuilder typeBuilder = modelBuilder.typeBuilder(entry.getKey());
      for (String propertyName : entry.getValue()) {
        // Every simple property is typed as a string; values are stored as trimmed text with no
        // numeric conversion.
        typeBuilder.addProperty(propertyName, TLcdCoreDataTypes.STRING_TYPE);
      }
    }
    TLcdDataModel dataModel = modelBuilder.createDataModel();
    // Holds one declared type per distinct feature local name, and is passed to the model
    // descriptor.
    Set<TLcdDataType> elementTypes = new HashSet<>();
    for (String typeName : propertiesByType.keySet()) {
      elementTypes.add(dataModel.getDeclaredType(typeName));
    }

    // Second pass: one data object shape list per feature.
    List<TLcdDataObjectShapeList> objects = new ArrayList<>();
    boolean allHaveGeometry = true;
    for (Element feature : featureElements) {
      // Types are looked up by local name only, so features with the same local name in different
      // namespaces share one type.
      TLcdDataType type = dataModel.getDeclaredType(feature.getLocalName());
      // The id may be null when the feature has neither a gml:id nor a fid.
      TLcdDataObjectShapeList object = new GMLFeature(type, featureId(feature, version));
      for (Element property : GMLGeometryReader.childElements(feature)) {
        if (isSimpleProperty(property, version)) {
          // When a property occurs twice in one feature, the later text overwrites the earlier
          // one.
          object.setValue(property.getLocalName(), property.getTextContent().trim());
        } else if (!isBoundedBy(property, version)) {
          for (Element child : GMLGeometryReader.childElements(property)) {
            // A null result means no shape. Only children in a GML namespace are logged; other
            // non-geometry children are dropped silently.
            ILcdShape shape = geometryReader.readGeometry(child);
            if (shape != null) {
              object.addShape(shape);
            } else if (GMLGeometryReader.isGMLElement(child)) {
              sLogger.warn("Skipped the unsupported GML element " + child.getLocalName() + " of feature " + feature.getLocalName());
            }
          }
        }
      }
      // A single feature without any shape makes allHaveGeometry false and switches the whole
      // model to a vector model.
      allHaveGeometry &= object.getShapeCount() > 0;
      objects.add(object);
    }

    // Features without geometry have no bounds, so only a document whose features all have a
    // geometry gets a bounds-indexed model.
    String displayName = new File(aSourceName).getName();
    ILcdModelDescriptor modelDescriptor = createModelDescriptor(version, aSourceName, displayName, dataModel, elementTypes);
    ILcdModel model = allHaveGeometry ?
                                new TLcd2DBoundsIndexedModel(modelReference, modelDescriptor) :
                                new TLcdVectorModel(modelReference, modelDescriptor);
    for (TLcdDataObjectShapeList object : objects) {
      // No events are fired, since the model has not been handed to anyone yet.
      model.addElement(object, ILcdModel.NO_EVENT);
    }
    return model;
  }

  private static ILcdModelDescriptor createModelDescriptor(GMLVersion aVersion, String aSourceName, String aDisplayName, TLcdDataModel aDataModel, Set<TLcdDataType> aElementTypes) {
    // GML32 and any other value fall to the default branch.
    switch (aVersion) {
    case GML2:
      return new TLcdGML2ModelDescriptor(aSourceName, aDisplayName, aDataModel, aElementTypes);
    case GML31:
      return new TLcdGML31ModelDescriptor(aSourceName, aDisplayName, aDataModel, aElementTypes);
    default:
      return new TLcdGML32ModelDescriptor(aSourceName, aDisplayName, aDataModel, aElementTypes);
    }
  }

  private ILcdModelReference parseModelReference(String aSrsName) throws IOException {
    // A missing srsName means WGS 84 longitude/latitude, as documented on the class.
    if (aSrsName == null) {
      return new TLcdGeodeticReference();
    }
    try {
      ILcdModelReference reference = fModelReferenceParser.parseModelReference(aSrsName);
      // A null result is not returned; it falls through to the "Unknown srsName" exception.
      if (reference != null) {
        return reference;
      }
    } catch (java.text.ParseException e) {
      throw new IOException("Could not parse the srsName " + aSrsName + ": " + e.getMessage(), e);
    }
    throw new IOException("Unknown srsName " + aSrsName);
  }

  /**
   * The id of a feature: its <code>gml:id</code>, or its <code>fid</code> attribute (GML 2); null
   * when it has neither.
   */
  private static String featureId(Element aFeature, GMLVersion aVersion) {
    // DOM getAttributeNS gives an empty string, not null, for a missing attribute, hence the
    // isEmpty checks. The fid attribute is read without a namespace.
    String id = aFeature.getAttributeNS(aVersion.getNamespace(), "id");
    if (id.isEmpty()) {
      id = aFeature.getAttribute("fid");
    }
    return id.isEmpty() ? null : id;
  }

  /**
   * Gathers the feature elements: the children of (feature)member(s) elements, at any collection
   * depth. A root that holds no members is itself a feature.
   */
  private static void collectFeatures(Element aElement, GMLVersion aVersion, List<Element> aFeatures, boolean aRoot) {
    // A member child that itself holds members is recursed into with aRoot false, so only leaves
    // become features. For example, root, featureMember, FeatureCollection, featureMember, Road
    // yields only Road.
    boolean foundMembers = false;
    for (Element child : GMLGeometryReader.childElements(aElement)) {
      String name = child.getLocalName();
      // Member elements are recognised by local name alone, in any namespace. The plural forms may
      // hold several features, and all of their children are taken.
      if ("featureMember".equals(name) || "featureMembers".equals(name) || "member".equals(name) || "members".equals(name)) {
        foundMembers = true;
        for (Element feature : GMLGeometryReader.childElements(child)) {
          if (hasMembers(feature)) {
            collectFeatures(feature, aVersion, aFeatures, false);
          } else {
            aFeatures.add(feature);
          }
        }
      }
    }
    // Only the root falls back to being a feature. Recursion happens only for elements that
    // hasMembers accepted, so a nested call always finds members.
    if (!foundMembers && aRoot) {
      aFeatures.add(aElement);
    }
  }

  /**
   * Uses the same four names as collectFeatures; the two lists must stay in step, or nested
   * collections turn into features.
   */
  private static boolean hasMembers(Element aElement) {
    for (Element child : GMLGeometryReader.childElements(aElement)) {
      String name = child.getLocalName();
      if ("featureMember".equals(name) || "featureMembers".equals(name) || "member".equals(name) || "members".equals(name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * A simple property holds text only. Geometry properties and other complex properties hold
   * elements; the GML bounds of a feature are no property.
   */
  private static boolean isSimpleProperty(Element aProperty, GMLVersion aVersion) {
    // boundedBy is excluded before the child check, because its envelope holds elements too.
    if (isBoundedBy(aProperty, aVersion)) {
      return false;
    }
    // Only element children make a property complex. Text, whitespace and comments do not, so an
    // empty element is a simple property with an empty value.
    for (Node child = aProperty.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        return false;
      }
    }
    return true;
  }

  /**
   * The <code>gml:boundedBy</code> envelope of a feature: its bounds, which its geometries give, so
   * it is no shape of the feature.
   */
  private static boolean isBoundedBy(Element aProperty, GMLVersion aVersion) {
    // Both the namespace and the local name must match; a boundedBy element in another namespace
    // is treated as an ordinary property.
    return aVersion.getNamespace().equals(aProperty.getNamespaceURI()) && "boundedBy".equals(aProperty.getLocalName());
  }

  /**
   * The GML versions this decoder reads, with the namespace that marks them.
   */
  enum GMLVersion {
    /**
     * GML2 and GML31 share one namespace, so the namespace alone cannot tell them apart; of()
     * decides between them by element names.
     */
    GML2(GMLGeometryReader.GML_NAMESPACE),
    GML31(GMLGeometryReader.GML_NAMESPACE),
    GML32(GMLGeometryReader.GML32_NAMESPACE);

    private final String fNamespace;

    GMLVersion(String aNamespace) {
      fNamespace = aNamespace;
    }

    String getNamespace() {
      return fNamespace;
    }

    /**
     * The version of a parsed document: GML 3.2 by its namespace; in the older namespace, GML 3.1
     * when the document uses GML 3 geometry encodings (pos, posList, exterior, ...), else GML 2.
     */
    static GMLVersion of(Element aRoot) {
      // The "*" wildcard matches every descendant in the GML 3.2 namespace. This test runs first,
      // so a document mixing both namespaces counts as 3.2.
      if (aRoot.getElementsByTagNameNS(GMLGeometryReader.GML32_NAMESPACE, "*").getLength() > 0 ||
          GMLGeometryReader.GML32_NAMESPACE.equals(aRoot.getNamespaceURI())) {
        return GML32;
      }
      if (aRoot.getElementsByTagNameNS(GMLGeometryReader.GML_NAMESPACE, "*").getLength() > 0 ||
          GMLGeometryReader.GML_NAMESPACE.equals(aRoot.getNamespaceURI())) {
        // Any one of these GML 3 element names makes the document 3.1. A document using
        // gml:coordinates but none of these names is read as GML 2.
        for (String gml3Name : new String[]{"pos", "posList", "exterior", "interior", "featureMembers", "Curve", "Surface", "MultiCurve", "MultiSurface", "Envelope"}) {
          if (aRoot.getElementsByTagNameNS(GMLGeometryReader.GML_NAMESPACE, gml3Name).getLength() > 0) {
            return GML31;
          }
        }
        return GML2;
      }
      // A null result makes decode throw "Not a GML document".
      return null;
    }

    /**
     * Reads only the root element of a stream: its namespace or the namespaces it declares tell
     * whether the document is GML (the exact version needs the whole document).
     */
    static GMLVersion ofRootElement(InputStream aInputStream) throws XMLStreamException {
      // Reading stops at the first start element, so only the root of a large document is parsed.
      XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(aInputStream);
      try {
        while (reader.hasNext()) {
          if (reader.next() == XMLStreamConstants.START_ELEMENT) {
            List<String> namespaces = new ArrayList<>();
            // Collects the root's own namespace plus the namespaces declared on it. A GML
            // namespace declared only on a deeper element is not seen, and the source is reported
            // as not decodable.
            namespaces.add(reader.getNamespaceURI());
            for (int i = 0; i < reader.getNamespaceCount(); i++) {
              namespaces.add(reader.getNamespaceURI(i));
            }
            if (namespaces.contains(GMLGeometryReader.GML32_NAMESPACE)) {
              return GML32;
            }
            if (namespaces.contains(GMLGeometryReader.GML_NAMESPACE)) {
              // The older namespace is reported as GML31 without telling 2 from 3.1, since only
              // the root is read.
              return GML31;
            }
            return null;
          }
        }
        // A stream with no start element is not GML.
        return null;
      } finally {
        // Closing the StAX reader does not close the underlying stream; the caller's try block
        // closes that.
        reader.close();
      }
    }
  }
}
