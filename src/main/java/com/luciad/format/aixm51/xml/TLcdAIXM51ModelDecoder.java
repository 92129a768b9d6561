/*
 * Reads an AIXM 5.1 document into a message model from a DOM tree. decode parses the whole
 * document, checks the root and hands it to a fresh MessageReader. The reader builds features and
 * time slices from the data model's declared types, fills properties recursively, and reads
 * geometries through a GML 3.2 reader whose reference comes from the first srsName. References
 * between features are only recorded while reading and set once every feature is known, so a
 * reference may point forward. canDecodeSource is cheaper: it streams only up to the root element.
 */
package com.luciad.format.aixm51.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.TLcdAIXM51Code;
import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.format.aixm51.model.TLcdAIXM51ModelDescriptor;
import com.luciad.format.aixm51.model.TLcdAIXM51Val;
import com.luciad.format.aixm51.model.abstractfeature.ELcdAIXM51Interpretation;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMFeature;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMMessage;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMTimeSlice;
import com.luciad.format.aixm51.model.features.geometry.TLcdAIXM51ElevatedCurve;
import com.luciad.format.aixm51.model.features.geometry.TLcdAIXM51ElevatedSurface;
import com.luciad.format.gml32.model.TLcdGML32Surface;
import com.luciad.format.xml.bind.schema.ALcdXMLModelDecoder;
import com.luciad.internal.format.aixm51.TLinAIXM5xSnapshotModelAnnotation;
import com.luciad.internal.format.gmlcommon.GMLGeometryReader;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.TLcdOGCModelReferenceParser;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.ext.EntityResolver2;

/**
 * Decodes AIXM 5.1 documents: an AIXM basic message (aixm-message:AIXMBasicMessage, or
 * aixm:AIXMBasicMessage) whose hasMember elements hold the features, each with its gml:identifier
 * and its time slices (valid time, interpretation, sequence and correction number, and the
 * properties of the feature's time slice type in {@link TLcdAIXM51DataTypes}). Geometries are read
 * as GML 3.2, the AIXM geometries (ElevatedPoint, Surface, ElevatedSurface, Curve, ElevatedCurve)
 * as their GML counterparts with their elevation (a Surface as a {@link TLcdGML32Surface} of its
 * patches). References between features (xlink:href
 * "urn:uuid:..." or "#gml-id") are resolved within the document. Elements of other types and
 * properties the data model does not hold are skipped.
 * <p>
 * The result is a {@link TLcdAIXM51AbstractAIXMMessage} with a {@link TLcdAIXM51ModelDescriptor};
 * a document whose time slices are all snapshots gives a snapshot model. The model reference is
 * parsed from the first srsName of the document (coordinates in latitude, longitude order for the
 * EPSG names), WGS 84 when there is none.
 */
public class TLcdAIXM51ModelDecoder extends ALcdXMLModelDecoder {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdAIXM51ModelDecoder.class.getName());

  private static final String GML = GMLGeometryReader.GML32_NAMESPACE;
  private static final String XLINK = "http://www.w3.org/1999/xlink";
  private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

  /**
   * Opens the source for both canDecodeSource and decode, so replacing it changes where both read
   * from.
   */
  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();
  private XMLInputFactory fXMLInputFactory = XMLInputFactory.newInstance();
  private EntityResolver2 fEntityResolver;
  private boolean fUseApplicationSchemaCache = true;
  private ILcdModelReferenceParser fModelReferenceParser = new TLcdOGCModelReferenceParser();

  @Override
  public String getDisplayName() {
    return "AIXM 5.1";
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  /**
   * The factory of the reader that checks the root element in {@link #canDecodeSource}.
   */
  @Override
  public XMLInputFactory getXMLInputFactory() {
    return fXMLInputFactory;
  }

  @Override
  public void setXMLInputFactory(XMLInputFactory aXMLInputFactory) {
    fXMLInputFactory = aXMLInputFactory;
  }

  /**
   * The resolver of the external entities of the documents; with none, external entities are not
   * loaded.
   */
  @Override
  public EntityResolver2 getEntityResolver() {
    return fEntityResolver;
  }

  @Override
  public void setEntityResolver(EntityResolver2 aEntityResolver) {
    fEntityResolver = aEntityResolver;
  }

  /**
   * The data model is built in, so the application schema is always taken from the cache; this
   * flag is only reported.
   */
  @Override
  public boolean isUseApplicationSchemaCache() {
    return fUseApplicationSchemaCache;
  }

  @Override
  public void setUseApplicationSchemaCache(boolean aUseApplicationSchemaCache) {
    fUseApplicationSchemaCache = aUseApplicationSchemaCache;
  }

  public ILcdModelReferenceParser getModelReferenceParser() {
    return fModelReferenceParser;
  }

  /**
   * Sets the parser that turns the srsName of the document into the model reference.
   */
  public void setModelReferenceParser(ILcdModelReferenceParser aModelReferenceParser) {
    fModelReferenceParser = aModelReferenceParser;
  }

  /**
   * A source can be decoded when its root element is an AIXM basic message of an AIXM 5.1
   * namespace.
   */
  @Override
  public boolean canDecodeSource(String aSourceName) {
    // A null name is rejected here and never reaches the stream factory.
    if (aSourceName == null) {
      return false;
    }
    try (InputStream inputStream = fInputStreamFactory.createInputStream(aSourceName)) {
      XMLStreamReader reader = fXMLInputFactory.createXMLStreamReader(inputStream);
      try {
        while (reader.hasNext()) {
          // Only the first start element, the root, is examined; prolog events such as comments
          // are passed over.
          if (reader.next() == XMLStreamConstants.START_ELEMENT) {
            return isMessage(reader.getNamespaceURI(), reader.getLocalName());
          }
        }
        return false;
      } finally {
        reader.close();
      }
    } catch (IOException | XMLStreamException | RuntimeException e) {
      return false;
    }
  }

  private static boolean isMessage(String aNamespace, String aLocalName) {
    // startsWith accepts the data types' namespace and any namespace that begins with it.
    return aNamespace != null && aNamespace.startsWith(TLcdAIXM51DataTypes.NAMESPACE_URI) && "AIXMBasicMessage".equals(aLocalName);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    Document document;
    try (InputStream inputStream = fInputStreamFactory.createInputStream(aSourceName)) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Namespace awareness is needed for the getNamespaceURI, getLocalName and getAttributeNS
      // calls the reader depends on.
      factory.setNamespaceAware(true);
      // With no resolver, external general and parameter entities and external DTDs are switched
      // off. A parser lacking one of these features throws ParserConfigurationException, reported
      // below as IOException.
      if (fEntityResolver == null) {
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      }
      DocumentBuilder builder = factory.newDocumentBuilder();
      if (fEntityResolver != null) {
        builder.setEntityResolver(fEntityResolver);
      }
      // The whole document is held in memory: geometry nodes are renamed in place later, and
      // references need all features.
      document = builder.parse(inputStream);
    } catch (ParserConfigurationException | SAXException e) {
      throw new IOException("Could not parse the AIXM 5.1 document " + aSourceName + ": " + e.getMessage(), e);
    }
    Element root = document.getDocumentElement();
    // Checked again because decode can be called without canDecodeSource.
    if (!isMessage(root.getNamespaceURI(), root.getLocalName())) {
      throw new IOException("Not an AIXM 5.1 basic message: " + aSourceName);
    }
    // A new reader for every call, so reference tables never carry over between documents.
    return new MessageReader(document).read(root, aSourceName);
  }

  private ILcdModelReference parseModelReference(String aSrsName) throws IOException {
    // A document with no srsName anywhere gets a geodetic reference, the WGS 84 default.
    if (aSrsName == null) {
      return new TLcdGeodeticReference();
    }
    try {
      ILcdModelReference reference = fModelReferenceParser.parseModelReference(aSrsName);
      if (reference != null) {
        return reference;
      }
    } catch (ParseException e) {
      throw new IOException("Could not parse the srsName " + aSrsName + ": " + e.getMessage(), e);
    }
    // A parser that returns null is taken as not knowing the name, so decoding fails rather than
    // guessing a reference.
    throw new IOException("Unknown srsName " + aSrsName);
  }

  /**
   * The state of the decoding of one document.
   */
  private final class MessageReader {

    private final Document fDocument;
    private final GMLGeometryReader fGeometryReader = new GMLGeometryReader(GML);
    private final DatatypeFactory fDatatypeFactory;
    /**
     * Keys are "#" plus a gml:id and "urn:uuid:" plus a gml:identifier, the two href forms this
     * reader resolves. A later feature with the same key replaces an earlier one.
     */
    private final Map<String, TLcdAIXM51AbstractAIXMFeature> fFeaturesByReference = new HashMap<>();
    /**
     * Each entry is {object, property, href}. readProperties fills the list, and resolveReferences
     * consumes it after all features exist.
     */
    private final List<Object[]> fReferences = new ArrayList<>();

    MessageReader(Document aDocument) throws IOException {
      fDocument = aDocument;
      try {
        fDatatypeFactory = DatatypeFactory.newInstance();
      } catch (DatatypeConfigurationException e) {
        throw new IOException(e);
      }
    }

    ILcdModel read(Element aRoot, String aSourceName) throws IOException {
      // Done first, so the geometry reader has the reference and srsName before any geometry below
      // is read.
      String srsName = fGeometryReader.findSrsName(aRoot);
      ILcdModelReference modelReference = parseModelReference(srsName);
      fGeometryReader.setModelReference(modelReference, srsName);

      TLcdAIXM51AbstractAIXMMessage message = (TLcdAIXM51AbstractAIXMMessage) TLcdAIXM51DataTypes.AIXMBasicMessageType.newInstance();
      String messageId = aRoot.getAttributeNS(GML, "id");
      // An empty result means the root has no gml:id, and the message identifier stays unset.
      if (!messageId.isEmpty()) {
        message.setValue("identifier", messageId);
      }
      // Keeps each feature type once, in the order it was first met, for the model descriptor.
      Set<TLcdDataType> elementTypes = new LinkedHashSet<>();
      boolean snapshot = false;
      boolean history = false;
      List<TLcdAIXM51AbstractAIXMFeature> features = new ArrayList<>();
      for (Element member : GMLGeometryReader.childElements(aRoot)) {
        // Only hasMember children hold features; the message's other child elements are not read.
        if (!"hasMember".equals(member.getLocalName())) {
          continue;
        }
        for (Element featureElement : GMLGeometryReader.childElements(member)) {
          TLcdAIXM51AbstractAIXMFeature feature = readFeature(featureElement);
          if (feature == null) {
            continue;
          }
          features.add(feature);
          elementTypes.add(feature.getDataType());
          for (TLcdAIXM51AbstractAIXMTimeSlice timeSlice : feature.getTimeSlices()) {
            // Every slice counts: a snapshot sets snapshot, and any other interpretation, or none,
            // sets history.
            boolean isSnapshot = timeSlice.getInterpretation() == ELcdAIXM51Interpretation.SNAPSHOT;
            snapshot |= isSnapshot;
            history |= !isSnapshot;
          }
        }
      }
      // Runs after all members are read, so a reference to a feature later in the document is
      // found.
      resolveReferences();

      TLcdAIXM51ModelDescriptor descriptor = new TLcdAIXM51ModelDescriptor(aSourceName, new File(aSourceName).getName(),
                                                                           TLcdAIXM51DataTypes.getDataModel(), elementTypes);
      // A snapshot model needs slices that are all snapshots. Two SNAPSHOT slices qualify; one
      // SNAPSHOT and one BASELINE do not. A document with no slices leaves both flags false.
      if (snapshot && !history) {
        descriptor.setIsSnapshotModel(true);
        descriptor.addAnnotation(new TLinAIXM5xSnapshotModelAnnotation());
      }
      message.setModelReference(modelReference);
      message.setModelDescriptor(descriptor);
      // Features are added only now, after the reference and descriptor are set, and without
      // events.
      for (TLcdAIXM51AbstractAIXMFeature feature : features) {
        message.addElement(feature, ILcdModel.NO_EVENT);
      }
      return message;
    }

    private TLcdAIXM51AbstractAIXMFeature readFeature(Element aFeature) throws IOException {
      TLcdDataType type = declaredType(aFeature);
      // Elements of other namespaces, unknown names, abstract types and types outside the feature
      // hierarchy are logged and skipped, with their whole subtree.
      if (type == null || type.isAbstract() || !TLcdAIXM51DataTypes.AbstractAIXMFeatureType.isAssignableFrom(type)) {
        sLogger.warn("Skipped the feature " + aFeature.getLocalName() + ", a type this decoder does not read");
        return null;
      }
      TLcdAIXM51AbstractAIXMFeature feature = (TLcdAIXM51AbstractAIXMFeature) type.newInstance();
      String gmlId = aFeature.getAttributeNS(GML, "id");
      if (!gmlId.isEmpty()) {
        // Registered on reading; resolution itself waits until every member is read.
        fFeaturesByReference.put("#" + gmlId, feature);
      }
      for (Element child : GMLGeometryReader.childElements(aFeature)) {
        if (GML.equals(child.getNamespaceURI()) && "identifier".equals(child.getLocalName())) {
          String identifier = child.getTextContent().trim();
          feature.setValue("identifier", identifier);
          // The identifier is trimmed, so whitespace around it in the document does not break
          // hrefs to it.
          fFeaturesByReference.put("urn:uuid:" + identifier, feature);
        } else if ("timeSlice".equals(child.getLocalName())) {
          for (Element timeSliceElement : GMLGeometryReader.childElements(child)) {
            TLcdDataType timeSliceType = declaredType(timeSliceElement);
            // Unknown or non-time-slice elements inside timeSlice are dropped without a log entry,
            // unlike unknown features.
            if (timeSliceType != null && TLcdAIXM51DataTypes.AbstractAIXMTimeSliceType.isAssignableFrom(timeSliceType)) {
              TLcdAIXM51AbstractAIXMTimeSlice timeSlice = (TLcdAIXM51AbstractAIXMTimeSlice) timeSliceType.newInstance();
              readProperties(timeSliceElement, timeSlice);
              feature.getTimeSlices().add(timeSlice);
            }
          }
        }
      }
      return feature;
    }

    private TLcdDataType declaredType(Element aElement) {
      // Exact namespace match here, unlike isMessage. An aixm:AirspaceTimeSlice element looks up
      // AirspaceTimeSliceType.
      if (!TLcdAIXM51DataTypes.NAMESPACE_URI.equals(aElement.getNamespaceURI())) {
        return null;
      }
      return TLcdAIXM51DataTypes.getDataModel().getDeclaredType(aElement.getLocalName() + "Type");
    }

    private void readProperties(Element aElement, ILcdDataObject aObjectSFCT) throws IOException {
      for (Element child : GMLGeometryReader.childElements(aElement)) {
        // Of all GML children, only gml:validTime is read; the rest have no data model property
        // here.
        if (GML.equals(child.getNamespaceURI())) {
          if ("validTime".equals(child.getLocalName())) {
            readValidTime(child, aObjectSFCT);
          }
          continue;
        }
        TLcdDataProperty property = aObjectSFCT.getDataType().getProperty(child.getLocalName());
        // Properties the type lacks and elements with xsi:nil="true" leave the value unset, so a
        // nil property reads like a missing one.
        if (property == null || "true".equals(child.getAttributeNS(XSI, "nil"))) {
          continue;
        }
        // A non-contained property is a reference to another feature. Only its href is kept for
        // later, and an empty href drops it.
        if (!property.isContained()) {
          String href = child.getAttributeNS(XLINK, "href");
          if (!href.isEmpty()) {
            fReferences.add(new Object[]{aObjectSFCT, property, href});
          }
          continue;
        }
        Object value = readValue(child, property.getType());
        if (value == null) {
          continue;
        }
        // Collection properties are appended to the collection the object already holds, so
        // repeated elements pile up in document order.
        if (property.isCollection()) {
          @SuppressWarnings("unchecked")
          Collection<Object> values = (Collection<Object>) aObjectSFCT.getValue(property);
          values.add(value);
        } else {
          aObjectSFCT.setValue(property, value);
        }
      }
    }

    private void readValidTime(Element aValidTime, ILcdDataObject aObjectSFCT) {
      for (Element time : GMLGeometryReader.childElements(aValidTime)) {
        for (Element position : GMLGeometryReader.childElements(time)) {
          String text = position.getTextContent().trim();
          if (text.isEmpty()) {
            // An indeterminate position ("unknown"): the slice has no such bound.
            continue;
          }
          switch (position.getLocalName()) {
          case "beginPosition":
            // The factory throws IllegalArgumentException for text that is not a lexical date, and
            // the exception propagates out of decode.
            aObjectSFCT.setValue("validTimeBegin", fDatatypeFactory.newXMLGregorianCalendar(text));
            break;
          case "endPosition":
            aObjectSFCT.setValue("validTimeEnd", fDatatypeFactory.newXMLGregorianCalendar(text));
            break;
          // A time instant sets begin and end to the same moment.
          case "timePosition":
            aObjectSFCT.setValue("validTimeBegin", fDatatypeFactory.newXMLGregorianCalendar(text));
            aObjectSFCT.setValue("validTimeEnd", fDatatypeFactory.newXMLGregorianCalendar(text));
            break;
          default:
            break;
          }
        }
      }
    }

    private Object readValue(Element aProperty, TLcdDataType aType) throws IOException {
      String text = aProperty.getTextContent().trim();
      String typeName = aType.getName();
      // The AIXM primitive types are told apart by name, and any one not listed is read as a
      // geometry type.
      if (TLcdAIXM51DataTypes.getDataModel().equals(aType.getDataModel()) && aType.isPrimitive()) {
        switch (typeName) {
        case "DateTimeType":
          return text.isEmpty() ? null : fDatatypeFactory.newXMLGregorianCalendar(text);
        case "InterpretationType":
          // The text must match a constant name exactly, such as BASELINE; anything else, empty
          // text included, makes valueOf throw IllegalArgumentException.
          return ELcdAIXM51Interpretation.valueOf(text);
        case "CodeType":
          return text.isEmpty() ? null : new TLcdAIXM51Code(text);
        case "ValType":
          return val(aProperty);
        default:
          return readGeometry(aProperty, typeName);
        }
      }
      if (!aType.isPrimitive()) {
        // Only the first child element of a nested object is read. A subtype declared by that
        // element is used when it fits the property type; otherwise the property type itself is
        // used.
        List<Element> children = GMLGeometryReader.childElements(aProperty);
        if (children.isEmpty()) {
          return null;
        }
        Element objectElement = children.get(0);
        TLcdDataType type = declaredType(objectElement);
        ILcdDataObject object = (type != null && aType.isAssignableFrom(type) ? type : aType).newInstance();
        // Recursion lets nested references, validTime and geometries be handled the same way as at
        // the top level.
        readProperties(objectElement, object);
        return object;
      }
      // Empty text means no value, so the property stays unset instead of holding an empty string.
      if (text.isEmpty()) {
        return null;
      }
      try {
        if (aType == TLcdCoreDataTypes.LONG_TYPE) {
          return Long.valueOf(text);
        }
        if (aType == TLcdCoreDataTypes.DOUBLE_TYPE) {
          return Double.valueOf(text);
        }
      } catch (NumberFormatException e) {
        // A bad number fails the whole decode: <sequenceNumber>1a</sequenceNumber> gives an
        // IOException naming sequenceNumber and 1a.
        throw new IOException("Invalid number for " + aProperty.getLocalName() + ": " + text, e);
      }
      // Other primitive types keep the trimmed text as a String.
      return text;
    }

    private TLcdAIXM51Val val(Element aElement) {
      String text = aElement.getTextContent().trim();
      // An empty element gives no value at all, not a value with only a unit.
      if (text.isEmpty()) {
        return null;
      }
      // uom is read without a namespace. An absent attribute gives an empty string, stored as
      // null, which toMeters treats as meters. <elevation uom="FT">2500</elevation> gives 2500
      // with unit FT.
      String uom = aElement.getAttribute("uom");
      return new TLcdAIXM51Val(text, uom.isEmpty() ? null : uom);
    }

    /**
     * Reads the geometry in the given property: a GML geometry, or an AIXM one, read as the GML
     * geometry it extends.
     */
    private Object readGeometry(Element aProperty, String aTypeName) {
      // Children are tried in order, and the first one the GML reader turns into a shape decides
      // the result.
      for (Element geometry : GMLGeometryReader.childElements(aProperty)) {
        TLcdAIXM51Val elevation = null;
        TLcdAIXM51Val geoidUndulation = null;
        Element gmlGeometry = geometry;
        // An AIXM geometry element has its elevation children set aside; it is then moved into the
        // GML namespace so the GML reader accepts it.
        if (TLcdAIXM51DataTypes.NAMESPACE_URI.equals(geometry.getNamespaceURI())) {
          for (Element child : GMLGeometryReader.childElements(geometry)) {
            if ("elevation".equals(child.getLocalName())) {
              elevation = val(child);
            } else if ("geoidUndulation".equals(child.getLocalName())) {
              geoidUndulation = val(child);
            }
          }
          // Stripping the prefix maps ElevatedPoint to Point, ElevatedCurve to Curve and
          // ElevatedSurface to Surface. Names without the prefix, such as Surface, keep their
          // local name.
          String gmlName = geometry.getLocalName().startsWith("Elevated") ? geometry.getLocalName().substring("Elevated".length()) : geometry.getLocalName();
          // renameNode changes this reader's DOM. The returned node is the one to read, because
          // the call may give back a different node.
          gmlGeometry = (Element) fDocument.renameNode(geometry, GML, "gml:" + gmlName);
        }
        ILcdShape shape = fGeometryReader.readGeometry(gmlGeometry);
        if (shape == null) {
          continue;
        }
        switch (aTypeName) {
        case "ElevatedPointType":
          // A shape that is not a point gives no value for a point property; the next child is not
          // tried.
          return shape instanceof ILcdPoint ? elevatedPoint((ILcdPoint) shape, elevation) : null;
        case "ElevatedSurfaceType":
          return new TLcdAIXM51ElevatedSurface(shapes(shape), elevation, geoidUndulation);
        case "ElevatedCurveType":
          return new TLcdAIXM51ElevatedCurve(shapes(shape), elevation, geoidUndulation);
        case "SurfaceType":
          // A plain AIXM Surface becomes a GML 3.2 surface of the parsed shapes; its elevation
          // children are not kept.
          return new TLcdGML32Surface(shapes(shape));
        default:
          // Other geometry types return the GML shape as read; elevation children found on them
          // are not kept.
          return shape;
        }
      }
      return null;
    }

    private ILcdPoint elevatedPoint(ILcdPoint aPoint, TLcdAIXM51Val aElevation) {
      // No elevation, or one that is not a number such as GND, leaves the point as read.
      double height = aElevation == null ? Double.NaN : aElevation.toMeters();
      if (Double.isNaN(height)) {
        return aPoint;
      }
      // Geodetic points become geodetic height points and all others Cartesian XYZ points, with x
      // and y kept. An elevation of 195 FL puts the point at 5943.6 m.
      return aPoint instanceof TLcdLonLatPoint || aPoint instanceof TLcdLonLatHeightPoint ?
             new TLcdLonLatHeightPoint(aPoint.getX(), aPoint.getY(), height) :
             new TLcdXYZPoint(aPoint.getX(), aPoint.getY(), height);
    }

    private ILcdShape[] shapes(ILcdShape aShape) {
      // A shape list is flattened one level into its shapes; its own type is not kept.
      if (aShape instanceof ILcdShapeList) {
        ILcdShapeList list = (ILcdShapeList) aShape;
        ILcdShape[] shapes = new ILcdShape[list.getShapeCount()];
        for (int i = 0; i < shapes.length; i++) {
          shapes[i] = list.getShape(i);
        }
        return shapes;
      }
      return new ILcdShape[]{aShape};
    }

    private void resolveReferences() {
      for (Object[] reference : fReferences) {
        // Looks up the exact href text, "urn:uuid:" plus an identifier or "#" plus a gml:id. Any
        // other form, such as a link into another document, stays unresolved.
        TLcdAIXM51AbstractAIXMFeature target = fFeaturesByReference.get((String) reference[2]);
        if (target == null) {
          // An unresolved reference is logged and the property is left unset, so decoding still
          // succeeds.
          sLogger.warn("Unresolved reference " + reference[2]);
        } else {
          ((ILcdDataObject) reference[0]).setValue((TLcdDataProperty) reference[1], target);
        }
      }
    }
  }
}
