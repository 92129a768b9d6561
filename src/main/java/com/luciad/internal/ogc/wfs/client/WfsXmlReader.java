/*
 * Turns WFS XML into model objects. parse builds a namespace-aware DOM. checkExceptionReport turns
 * an exception report into a TLcdOWSServerException, and readCapabilities and
 * readGeometryPropertyName both call it before reading their own document. All reading goes
 * through the child, children and text helpers, which match elements by local name and give an
 * empty list or null for an absent parent, so lookups over optional elements can be chained
 * without null checks. Addresses, bounding box corners and prefixed names become URIs, positions
 * and QNames through helpers that raise TLcdOWSDecodingException on malformed text; no state is
 * kept between calls.
 */
package com.luciad.internal.ogc.wfs.client;

import com.luciad.ogc.filter.model.capabilities.TLcdOGCFilterCapabilities;
import com.luciad.ogc.ows.model.TLcdOWSDCP;
import com.luciad.ogc.ows.model.TLcdOWSDecodingException;
import com.luciad.ogc.ows.model.TLcdOWSExceptionReport;
import com.luciad.ogc.ows.model.TLcdOWSKeywords;
import com.luciad.ogc.ows.model.TLcdOWSOperation;
import com.luciad.ogc.ows.model.TLcdOWSOperationsMetadata;
import com.luciad.ogc.ows.model.TLcdOWSPosition;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.ows.model.TLcdOWSServiceIdentification;
import com.luciad.ogc.ows.model.TLcdOWSWGS84BoundingBox;
import com.luciad.ogc.wfs.common.model.TLcdWFSCapabilities;
import com.luciad.ogc.wfs.common.model.TLcdWFSFeatureType;
import com.luciad.ogc.wfs.common.model.TLcdWFSFeatureTypeList;
import com.luciad.ogc.wfs.common.model.TLcdWFSOutputFormatList;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads the XML documents of a Web Feature Service (versions 1.0.0, 1.1.0 and 2.0.0) into the WFS
 * model: the capabilities, the exception reports with which the service refuses a request, and
 * the geometry property of a feature type from its DescribeFeatureType schema. The elements are
 * matched by their local names, so the namespaces of the three versions (and of OWS 1.0 and 1.1)
 * are read alike.
 */
public final class WfsXmlReader {

  private static final String XLINK_NAMESPACE = "http://www.w3.org/1999/xlink";

  private WfsXmlReader() {
  }

  /**
   * Parses an XML document.
   *
   * @throws TLcdOWSDecodingException when the stream holds no well-formed XML
   */
  public static Document parse(InputStream aInputStream) throws TLcdOWSDecodingException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Namespace awareness is required: without it DOM leaves getLocalName null, and every
      // local-name match in this class would fail.
      factory.setNamespaceAware(true);
      // External general and parameter entities and external DTDs are not fetched, so parsing
      // reads only the given stream.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      return factory.newDocumentBuilder().parse(aInputStream);
    } catch (ParserConfigurationException | SAXException | IOException e) {
      // Parser set-up, syntax and I/O failures all surface as one decoding exception that keeps
      // the cause.
      throw new TLcdOWSDecodingException("Could not parse the WFS response: " + e.getMessage(), e);
    }
  }

  /**
   * Throws the server exception of a document that is an exception report (OWS
   * <code>ExceptionReport</code> or WFS 1.0 <code>ServiceExceptionReport</code>); returns for any
   * other document.
   */
  public static void checkExceptionReport(Document aDocument) throws TLcdOWSServerException {
    Element root = aDocument.getDocumentElement();
    String name = root.getLocalName();
    // Any other root, such as a capabilities or schema root, returns normally, so the caller can
    // go on reading the same document.
    if (!"ExceptionReport".equals(name) && !"ServiceExceptionReport".equals(name)) {
      return;
    }
    TLcdOWSExceptionReport report = new TLcdOWSExceptionReport();
    // Every child element of the root counts as one exception, whatever its name (Exception in
    // OWS, ServiceException in WFS 1.0.0).
    for (Element exception : children(root)) {
      // The code comes from exceptionCode (OWS) or else from code (WFS 1.0.0); attribute gives
      // null when neither is set.
      String code = attribute(exception, "exceptionCode", "code");
      String locator = attribute(exception, "locator");
      Element text = child(exception, "ExceptionText");
      // OWS puts the message in ExceptionText children and WFS 1.0.0 in the element's own text;
      // only the first ExceptionText is taken.
      report.addException(code, locator, (text != null ? text : exception).getTextContent().trim());
    }
    // Once the root is a report this always throws, even when the report holds no exceptions.
    throw new TLcdOWSServerException("The WFS answered with an exception report:\n" + report, report);
  }

  /**
   * Reads a capabilities document.
   *
   * @throws TLcdOWSDecodingException when the document is no WFS capabilities document
   */
  public static TLcdWFSCapabilities readCapabilities(Document aDocument) throws TLcdOWSServerException, TLcdOWSDecodingException {
    // Checked first so that a refused request gives the server's own message, not the decoding
    // error for a wrong root.
    checkExceptionReport(aDocument);
    Element root = aDocument.getDocumentElement();
    if (!"WFS_Capabilities".equals(root.getLocalName())) {
      throw new TLcdOWSDecodingException("Not a WFS capabilities document: " + root.getLocalName());
    }
    TLcdWFSCapabilities capabilities = new TLcdWFSCapabilities();
    // The version is copied as text; by DOM rules an absent attribute gives an empty string.
    capabilities.setVersion(root.getAttribute("version"));

    // OWS service identification (1.1.0, 2.0.0), or the WFS 1.0.0 Service element.
    Element service = child(root, "ServiceIdentification");
    if (service == null) {
      service = child(root, "Service");
    }
    if (service != null) {
      capabilities.setServiceIdentification(new TLcdOWSServiceIdentification(text(service, "Title"), text(service, "Abstract")));
    }

    TLcdOWSOperationsMetadata operations = new TLcdOWSOperationsMetadata();
    Element operationsMetadata = child(root, "OperationsMetadata");
    if (operationsMetadata != null) {
      for (Element operation : children(operationsMetadata, "Operation")) {
        // Each OWS Operation names itself in its name attribute and lists its addresses under DCP
        // elements.
        operations.addOperation(readOperation(operation.getAttribute("name"), children(operation, "DCP")));
      }
    } else {
      // WFS 1.0.0: Capability/Request/<operation>/DCPType
      Element request = child(child(root, "Capability"), "Request");
      for (Element operation : children(request)) {
        operations.addOperation(readOperation(operation.getLocalName(), children(operation, "DCPType")));
      }
    }
    capabilities.setOperationsMetadata(operations);

    TLcdWFSFeatureTypeList featureTypes = new TLcdWFSFeatureTypeList();
    // An absent FeatureTypeList gives an empty list rather than an error.
    for (Element featureType : children(child(root, "FeatureTypeList"), "FeatureType")) {
      featureTypes.addFeatureType(readFeatureType(featureType));
    }
    capabilities.setFeatureTypeList(featureTypes);

    Element filterCapabilities = child(root, "Filter_Capabilities");
    if (filterCapabilities != null) {
      capabilities.setFilterCapabilities(readFilterCapabilities(filterCapabilities));
    }
    return capabilities;
  }

  /**
   * An operation with the GET and POST addresses of its DCPs: <code>xlink:href</code> attributes
   * (OWS) or <code>onlineResource</code> attributes (WFS 1.0.0).
   */
  private static TLcdOWSOperation readOperation(String aName, List<Element> aDCPs) throws TLcdOWSDecodingException {
    TLcdOWSOperation operation = new TLcdOWSOperation(aName);
    for (Element dcpElement : aDCPs) {
      TLcdOWSDCP dcp = new TLcdOWSDCP();
      // A DCP without an HTTP child is still added, with no addresses, because children of a null
      // parent is empty.
      Element http = child(dcpElement, "HTTP");
      for (Element get : children(http, "Get")) {
        // Each Get and Post element gives one address; a malformed one aborts the whole
        // capabilities read through toURI.
        dcp.addGetURI(toURI(address(get)));
      }
      for (Element post : children(http, "Post")) {
        dcp.addPostURI(toURI(address(post)));
      }
      operation.addDCP(dcp);
    }
    return operation;
  }

  private static String address(Element aElement) {
    // The XLink href is preferred; DOM returns an empty string for a missing attribute, which
    // sends the lookup on to onlineResource.
    String href = aElement.getAttributeNS(XLINK_NAMESPACE, "href");
    return href.isEmpty() ? aElement.getAttribute("onlineResource") : href;
  }

  private static TLcdWFSFeatureType readFeatureType(Element aElement) throws TLcdOWSDecodingException {
    TLcdWFSFeatureType featureType = new TLcdWFSFeatureType();
    // The Name text is resolved against the namespaces in scope at the FeatureType element, so a
    // name such as ns:roads gets the namespace bound to ns.
    featureType.setName(toQName(aElement, text(aElement, "Name")));
    String title = text(aElement, "Title");
    if (title != null) {
      featureType.setTitle(title);
    }
    String abstractText = text(aElement, "Abstract");
    if (abstractText != null) {
      featureType.setAbstract(abstractText);
    }
    for (Element keywordsElement : children(aElement, "Keywords")) {
      TLcdOWSKeywords keywords = new TLcdOWSKeywords();
      List<Element> keywordElements = children(keywordsElement, "Keyword");
      // OWS versions list Keyword children, whereas WFS 1.0.0 has one comma-separated text that is
      // split and trimmed: "roads, rivers,," gives roads and rivers, and the blank pieces are
      // dropped.
      if (keywordElements.isEmpty()) {
        // WFS 1.0.0: one text of comma separated keywords
        for (String keyword : keywordsElement.getTextContent().split(",")) {
          if (!keyword.trim().isEmpty()) {
            keywords.addKeyword(keyword.trim());
          }
        }
      }
      for (Element keyword : keywordElements) {
        keywords.addKeyword(keyword.getTextContent().trim());
      }
      featureType.addKeywords(keywords);
    }
    // Each version names the default reference differently; the first of these names that is
    // present wins, and null is set when none is.
    String defaultSRS = firstText(aElement, "DefaultSRS", "DefaultCRS", "SRS");
    featureType.setDefaultSRS(defaultSRS);
    // All OtherSRS and OtherCRS children are kept, in document order.
    for (Element otherSRS : children(aElement)) {
      if ("OtherSRS".equals(otherSRS.getLocalName()) || "OtherCRS".equals(otherSRS.getLocalName())) {
        featureType.addOtherSRS(otherSRS.getTextContent().trim());
      }
    }
    // True when a NoSRS or NoCRS element is present, whatever its content.
    featureType.setNoSRS(child(aElement, "NoSRS") != null || child(aElement, "NoCRS") != null);
    Element outputFormats = child(aElement, "OutputFormats");
    if (outputFormats != null) {
      TLcdWFSOutputFormatList formats = new TLcdWFSOutputFormatList();
      for (Element format : children(outputFormats, "Format")) {
        formats.addFormat(format.getTextContent().trim());
      }
      featureType.setOutputFormats(formats);
    }
    // OWS boxes carry LowerCorner and UpperCorner texts; a missing corner makes position throw a
    // decoding exception.
    for (Element box : children(aElement, "WGS84BoundingBox")) {
      featureType.addWGS84BoundingBox(new TLcdOWSWGS84BoundingBox(position(text(box, "LowerCorner")), position(text(box, "UpperCorner"))));
    }
    for (Element box : children(aElement, "LatLongBoundingBox")) {
      // WFS 1.0.0 boxes carry four attributes, joined into "minx miny" and "maxx maxy" texts so
      // the same parser reads them: minx 5 and miny 50 give the position 5.0 50.0.
      featureType.addWGS84BoundingBox(new TLcdOWSWGS84BoundingBox(
          position(box.getAttribute("minx") + " " + box.getAttribute("miny")),
          position(box.getAttribute("maxx") + " " + box.getAttribute("maxy"))));
    }
    return featureType;
  }

  /**
   * The operator names of the spatial and comparison capabilities: each operator's
   * <code>name</code> attribute (1.1.0, 2.0.0), its text, or the name of its element (1.0.0).
   */
  private static TLcdOGCFilterCapabilities readFilterCapabilities(Element aElement) {
    TLcdOGCFilterCapabilities capabilities = new TLcdOGCFilterCapabilities();
    collectOperators(aElement, capabilities);
    return capabilities;
  }

  private static void collectOperators(Element aElement, TLcdOGCFilterCapabilities aCapabilities) {
    // Walks the children in document order; any element that is not an operator list is searched
    // recursively, which reaches lists nested in wrapper elements.
    for (Element child : children(aElement)) {
      String name = child.getLocalName();
      // Both the underscore names of WFS 1.0.0 filters and the camel-case names of later versions
      // are recognised.
      List<String> target = "SpatialOperators".equals(name) || "Spatial_Operators".equals(name) ? aCapabilities.getSpatialOperators() :
                            "ComparisonOperators".equals(name) || "Comparison_Operators".equals(name) ? aCapabilities.getComparisonOperators() :
                            null;
      if (target == null) {
        collectOperators(child, aCapabilities);
        continue;
      }
      for (Element operator : children(child)) {
        // Example: <SpatialOperator name="BBOX"/> gives BBOX from the attribute,
        // <ComparisonOperator>LessThan</ComparisonOperator> gives LessThan from the text, and an
        // empty <BBOX/> gives BBOX from its element name.
        String operatorName = operator.getAttribute("name");
        if (operatorName.isEmpty()) {
          operatorName = operator.getTextContent().trim();
        }
        target.add(operatorName.isEmpty() ? operator.getLocalName() : operatorName);
      }
    }
  }

  /**
   * Reads the qualified name of the geometry property of a feature type from its
   * DescribeFeatureType schema: the first element of the feature type's complex type whose type
   * is a GML geometry property type (<code>gml:PointPropertyType</code>,
   * <code>gml:GeometryPropertyType</code>, ...). Where the schema does not tie the feature type to
   * a complex type, the first such element of the schema.
   *
   * @return the name of the geometry property, or null when the schema has none
   */
  public static QName readGeometryPropertyName(Document aSchema, QName aFeatureTypeName) throws TLcdOWSServerException {
    // An exception report is thrown before any schema lookup.
    checkExceptionReport(aSchema);
    Element root = aSchema.getDocumentElement();
    String targetNamespace = root.getAttribute("targetNamespace");
    Element featureType = null;
    // Only top-level element declarations are compared with the local part; there is no break, so
    // the last declaration with that name wins.
    for (Element element : children(root, "element")) {
      if (aFeatureTypeName.getLocalPart().equals(element.getAttribute("name"))) {
        featureType = element;
      }
    }
    // The search starts at the whole schema and narrows to the feature type's own complex type
    // when one is found, an inline complexType being preferred over a type attribute.
    Element content = root;
    if (featureType != null) {
      Element inline = child(featureType, "complexType");
      if (inline != null) {
        content = inline;
      } else if (!featureType.getAttribute("type").isEmpty()) {
        // A type such as ns:RoadType is reduced to RoadType and compared with the names of
        // top-level complexTypes; with no match the search stays on the whole schema.
        String typeName = toQName(featureType, featureType.getAttribute("type")).getLocalPart();
        for (Element complexType : children(root, "complexType")) {
          if (typeName.equals(complexType.getAttribute("name"))) {
            content = complexType;
          }
        }
      }
    }
    Element property = findGeometryProperty(content);
    // The property gets the schema's targetNamespace, not the namespace of its own prefix; a
    // schema without targetNamespace gives a name in no namespace.
    return property == null ? null : new QName(targetNamespace, property.getAttribute("name"));
  }

  private static Element findGeometryProperty(Element aElement) {
    // Depth-first in document order: each child is tested before its own descendants, so the first
    // geometry element in the document is found through sequence or extension wrappers alike.
    for (Element child : children(aElement)) {
      if ("element".equals(child.getLocalName()) && !child.getAttribute("type").isEmpty()) {
        QName type = toQName(child, child.getAttribute("type"));
        // A type such as gml:PointPropertyType passes when gml maps into the GML namespaces; an
        // element of type xs:string fails on the namespace.
        if (type.getNamespaceURI().startsWith("http://www.opengis.net/gml") && type.getLocalPart().endsWith("PropertyType")) {
          return child;
        }
      }
      Element found = findGeometryProperty(child);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * A prefixed name (<code>prefix:name</code>) with the namespace its prefix has at the given
   * element; a name without prefix gets the default namespace there.
   */
  private static QName toQName(Element aContext, String aPrefixedName) {
    // Example: gml:PointPropertyType gives the prefix gml and the local part PointPropertyType;
    // RoadType has no colon, so colon is -1, the prefix is empty and substring(0) keeps the whole
    // name.
    int colon = aPrefixedName.indexOf(':');
    String prefix = colon >= 0 ? aPrefixedName.substring(0, colon) : XMLConstants.DEFAULT_NS_PREFIX;
    // lookupNamespaceURI takes null for the default namespace; an unbound prefix gets the
    // null-namespace URI instead of a null namespace.
    String namespace = aContext.lookupNamespaceURI(prefix.isEmpty() ? null : prefix);
    return new QName(namespace != null ? namespace : XMLConstants.NULL_NS_URI, aPrefixedName.substring(colon + 1), prefix);
  }

  private static TLcdOWSPosition position(String aText) throws TLcdOWSDecodingException {
    if (aText == null) {
      throw new TLcdOWSDecodingException("Bounding box without corner");
    }
    // Splitting the trimmed text on runs of whitespace turns "5.0  50.0" into {5.0, 50.0}; a blank
    // text leaves one empty token that fails to parse.
    String[] values = aText.trim().split("\\s+");
    double[] coordinates = new double[values.length];
    try {
      for (int i = 0; i < values.length; i++) {
        coordinates[i] = Double.parseDouble(values[i]);
      }
    } catch (NumberFormatException e) {
      throw new TLcdOWSDecodingException("Invalid bounding box corner: " + aText, e);
    }
    return new TLcdOWSPosition(coordinates);
  }

  private static URI toURI(String aText) throws TLcdOWSDecodingException {
    try {
      // Surrounding whitespace is trimmed and only the syntax is checked; relative addresses stay
      // relative.
      return new URI(aText.trim());
    } catch (URISyntaxException e) {
      throw new TLcdOWSDecodingException("Invalid operation address: " + aText, e);
    }
  }

  private static String attribute(Element aElement, String... aNames) {
    for (String name : aNames) {
      // DOM gives an empty string for an absent attribute, so absent and empty attributes are both
      // skipped and the next name is tried.
      if (!aElement.getAttribute(name).isEmpty()) {
        return aElement.getAttribute(name);
      }
    }
    return null;
  }

  private static String firstText(Element aParent, String... aNames) {
    for (String name : aNames) {
      // Names are tried in the given order, and the first present child wins even when its text is
      // empty.
      String text = text(aParent, name);
      if (text != null) {
        return text;
      }
    }
    return null;
  }

  private static String text(Element aParent, String aLocalName) {
    Element child = child(aParent, aLocalName);
    return child == null ? null : child.getTextContent().trim();
  }

  private static Element child(Element aParent, String aLocalName) {
    List<Element> children = children(aParent, aLocalName);
    // Only the first element with the name is returned; later siblings with the same name are
    // ignored.
    return children.isEmpty() ? null : children.get(0);
  }

  private static List<Element> children(Element aParent, String aLocalName) {
    List<Element> result = new ArrayList<>();
    for (Element child : children(aParent)) {
      if (aLocalName.equals(child.getLocalName())) {
        result.add(child);
      }
    }
    return result;
  }

  private static List<Element> children(Element aParent) {
    List<Element> result = new ArrayList<>();
    // A null parent gives an empty list, which lets child and children be chained over optional
    // elements.
    if (aParent == null) {
      return result;
    }
    // Only element nodes are kept, so whitespace text, comments and processing instructions
    // between elements are skipped.
    for (Node node = aParent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node.getNodeType() == Node.ELEMENT_NODE) {
        result.add((Element) node);
      }
    }
    return result;
  }
}
