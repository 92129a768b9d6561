/*
 * Builds OGC filter XML with DOM: a fresh namespace-aware document is filled from the root down,
 * then serialized to text. encodeCondition recurses through the logic operators, handing
 * expressions to encodeExpression and bounding boxes to encodeBBox, and refuses any type it does
 * not know. Every OGC element gets the ogc prefix, declared on the ogc:Filter or ogc:SortBy root.
 * Property names in other name spaces get prefixes declared on the nearest ogc:Filter ancestor.
 * The comparison order and the element and attribute names are the ones TLcdOGCFilterDecoder
 * reads; identifiers are always written as feature ids.
 */
package com.luciad.ogc.filter.xml;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.internal.format.gmlcommon.GMLGeometryReader;
import com.luciad.internal.ogc.util.binding.FilterConstants;
import com.luciad.model.ILcdModelReference;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.ILcdOGCExpression;
import com.luciad.ogc.filter.model.TLcdOGCBBoxOperator;
import com.luciad.ogc.filter.model.TLcdOGCBinaryComparisonOperator;
import com.luciad.ogc.filter.model.TLcdOGCBinaryLogicOperator;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.filter.model.TLcdOGCIsLikeOperator;
import com.luciad.ogc.filter.model.TLcdOGCIsNullOperator;
import com.luciad.ogc.filter.model.TLcdOGCLiteral;
import com.luciad.ogc.filter.model.TLcdOGCNotOperator;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.ogc.filter.model.TLcdOGCResourceId;
import com.luciad.ogc.filter.model.TLcdOGCSortBy;
import com.luciad.ogc.filter.model.TLcdOGCSortProperty;
import com.luciad.ogc.filter.model.TLcdOGCXPath;
import com.luciad.reference.format.TLcdOGCModelReferenceFormatter;
import com.luciad.shape.ILcdBounds;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.IOException;
import java.io.StringWriter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Encodes an OGC filter as OGC Filter 1.1 XML: an {@code ogc:Filter} element with the filter's
 * condition (none for a filter without condition). Comparisons are written as
 * {@code ogc:PropertyIsEqualTo} and its siblings, logic operators as {@code ogc:And},
 * {@code ogc:Or} and {@code ogc:Not}, is-like conditions as {@code ogc:PropertyIsLike} with their
 * wild card, single and escape characters, is-null conditions as {@code ogc:PropertyIsNull},
 * bounding boxes as {@code ogc:BBOX} with a {@code gml:Envelope} (its {@code srsName} names the
 * bounds' reference, if any), and resource ids as {@code ogc:FeatureId} elements. A sort-by is
 * written as {@code ogc:SortBy}. A condition of another type (or a resource id condition without
 * ids) is refused with an IOException that names its type.
 */
public final class TLcdOGCFilterEncoder {

  static final String OGC_NAMESPACE = FilterConstants.OGC_NAMESPACE;
  static final String GML_NAMESPACE = "http://www.opengis.net/gml";
  /**
   * Name space for xmlns declaration attributes; DOM expects prefix declarations in this name
   * space.
   */
  private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

  /**
   * Indexed by comparison type minus one, so type 1 writes PropertyIsEqualTo. The order must stay
   * that of the decoder's list, and a type outside 1 to 6 ends in an index error rather than an
   * IOException.
   */
  private static final TLcdXMLName[] COMPARISONS = {
      FilterConstants.PROPERTY_IS_EQUAL_TO, FilterConstants.PROPERTY_IS_NOT_EQUAL_TO,
      FilterConstants.PROPERTY_IS_GREATER_THAN, FilterConstants.PROPERTY_IS_LESS_THAN,
      FilterConstants.PROPERTY_IS_GREATER_THAN_OR_EQUAL_TO, FilterConstants.PROPERTY_IS_LESS_THAN_OR_EQUAL_TO};

  /**
   * Only static methods; no instances.
   */
  private TLcdOGCFilterEncoder() {
  }

  /**
   * Encodes the filter as an OGC filter XML document.
   *
   * @param aFilter the filter to encode
   * @return the XML text
   * @throws IOException when the filter's condition cannot be written
   */
  public static String encodeToString(TLcdOGCFilter aFilter) throws IOException {
    Document document = newDocument();
    encode(aFilter, document);
    // Serializes the whole document, which holds only the filter element.
    return toString(document);
  }

  /**
   * Encodes the sort-by as an OGC {@code ogc:SortBy} XML document.
   *
   * @param aSortBy the sort-by to encode
   * @return the XML text
   */
  public static String encodeToString(TLcdOGCSortBy aSortBy) throws IOException {
    Document document = newDocument();
    Element root = createElement(document, FilterConstants.SORT_BY);
    // createElement always uses the ogc prefix, so the prefix is declared on the root for the
    // serialized text to bind it.
    root.setAttributeNS(XMLNS, "xmlns:ogc", OGC_NAMESPACE);
    document.appendChild(root);
    for (TLcdOGCSortProperty sortProperty : aSortBy.getSortProperties()) {
      Element property = add(root, FilterConstants.SORT_PROPERTY);
      encodeExpression(sortProperty.getPropertyName(), property);
      // Only ASCENDING writes ASC; any other order writes DESC.
      add(property, FilterConstants.SORT_ORDER).setTextContent(sortProperty.getSortOrder() == TLcdOGCSortProperty.ASCENDING ? "ASC" : "DESC");
    }
    return toString(document);
  }

  /**
   * Appends the filter as an {@code ogc:Filter} element to the given parent (an element or a
   * document), for codecs that write the filter inside their own documents.
   *
   * @param aFilter the filter to encode
   * @param aParent the node that receives the filter element
   * @throws IOException when the filter's condition cannot be written
   */
  public static void encode(TLcdOGCFilter aFilter, org.w3c.dom.Node aParent) throws IOException {
    // Works for a document or for an element inside one; new elements always come from the owning
    // document.
    Document document = aParent instanceof Document ? (Document) aParent : aParent.getOwnerDocument();
    Element filter = createElement(document, FilterConstants.FILTER);
    filter.setAttributeNS(XMLNS, "xmlns:ogc", OGC_NAMESPACE);
    aParent.appendChild(filter);
    // A filter without condition stays an empty ogc:Filter, which the decoder reads back as a null
    // condition.
    if (aFilter.getCondition() != null) {
      encodeCondition(aFilter.getCondition(), filter);
    }
  }

  private static void encodeCondition(ILcdOGCCondition aCondition, Element aParent) throws IOException {
    if (aCondition instanceof TLcdOGCBinaryComparisonOperator) {
      TLcdOGCBinaryComparisonOperator comparison = (TLcdOGCBinaryComparisonOperator) aCondition;
      Element element = add(aParent, COMPARISONS[comparison.getType() - 1]);
      // matchCase is written only when false, because the decoder treats an absent attribute as
      // true.
      if (!comparison.isMatchCase()) {
        element.setAttribute(FilterConstants.MATCH_CASE.getLocalName(), "false");
      }
      encodeExpression(comparison.getFirstExpression(), element);
      encodeExpression(comparison.getSecondExpression(), element);
    } else if (aCondition instanceof TLcdOGCBinaryLogicOperator) {
      TLcdOGCBinaryLogicOperator logic = (TLcdOGCBinaryLogicOperator) aCondition;
      // Any type other than AND is written as Or.
      Element element = add(aParent, logic.getType() == TLcdOGCBinaryLogicOperator.AND ? FilterConstants.AND : FilterConstants.OR);
      for (ILcdOGCCondition condition : logic.getConditions()) {
        encodeCondition(condition, element);
      }
    } else if (aCondition instanceof TLcdOGCNotOperator) {
      encodeCondition(((TLcdOGCNotOperator) aCondition).getCondition(), add(aParent, FilterConstants.NOT));
    } else if (aCondition instanceof TLcdOGCIsLikeOperator) {
      TLcdOGCIsLikeOperator isLike = (TLcdOGCIsLikeOperator) aCondition;
      Element element = add(aParent, FilterConstants.PROPERTY_IS_LIKE);
      // All three characters are always written, under escapeChar, the name the decoder reads
      // first.
      element.setAttribute(FilterConstants.WILD_CARD.getLocalName(), String.valueOf(isLike.getWildCard()));
      element.setAttribute(FilterConstants.SINGLE_CHAR.getLocalName(), String.valueOf(isLike.getSingleChar()));
      element.setAttribute(FilterConstants.ESCAPE_CHAR.getLocalName(), String.valueOf(isLike.getEscapeChar()));
      if (!isLike.isMatchCase()) {
        element.setAttribute(FilterConstants.MATCH_CASE.getLocalName(), "false");
      }
      encodeExpression(isLike.getPropertyName(), element);
      // The pattern goes through encodeExpression, so it is written as an ogc:Literal, the element
      // the decoder reads it from.
      encodeExpression(isLike.getPattern(), element);
    } else if (aCondition instanceof TLcdOGCIsNullOperator) {
      encodeExpression(((TLcdOGCIsNullOperator) aCondition).getPropertyName(), add(aParent, FilterConstants.PROPERTY_IS_NULL));
    } else if (aCondition instanceof TLcdOGCBBoxOperator) {
      encodeBBox((TLcdOGCBBoxOperator) aCondition, add(aParent, FilterConstants.BBOX));
    } else if (aCondition instanceof TLcdOGCResourceId) {
      // The decoder reads an empty ogc:Filter back as a null condition, so an empty id list would
      // be lost in the round trip.
      if (((TLcdOGCResourceId) aCondition).getResourceIds().isEmpty()) {
        // Without ids the filter element would be empty, which reads back as no condition at all.
        throw new IOException("Cannot encode an OGC resource id condition without ids: OGC filter XML has no form for it");
      }
      // Every id is written as FeatureId with a fid attribute, whatever form it was read from.
      for (String id : ((TLcdOGCResourceId) aCondition).getResourceIds()) {
        add(aParent, FilterConstants.FEATURE_ID).setAttribute(FilterConstants.LOCAL_FID.getLocalName(), id);
      }
    } else {
      throw new IOException("Cannot encode OGC condition of type [" + aCondition.getClass().getName() + "]: no OGC filter XML encoding is known for it");
    }
  }

  /**
   * The bounding box as a GML envelope; with the name of its reference, and latitude first where
   * that name says so (EPSG URNs of geodetic references).
   */
  private static void encodeBBox(TLcdOGCBBoxOperator aBBox, Element aElement) throws IOException {
    // Like the decoder, the property name is optional.
    if (aBBox.getPropertyName() != null) {
      encodeExpression(aBBox.getPropertyName(), aElement);
    }
    ILcdBounds bounds = aBBox.getBounds();
    Element envelope = aElement.getOwnerDocument().createElementNS(GML_NAMESPACE, "gml:Envelope");
    // gml is declared on each envelope, since the filter root only declares ogc.
    envelope.setAttributeNS(XMLNS, "xmlns:gml", GML_NAMESPACE);
    aElement.appendChild(envelope);
    // The geo reference is used as a model reference for the formatter and the axis-order test.
    ILcdModelReference reference = (ILcdModelReference) aBBox.getBoundsGeoReference();
    String srsName = null;
    if (reference != null) {
      try {
        srsName = new TLcdOGCModelReferenceFormatter().formatModelReference(reference);
      } catch (IllegalArgumentException e) {
        throw new IOException("Cannot name the reference of the OGC BBOX: " + e.getMessage(), e);
      }
      envelope.setAttribute("srsName", srsName);
    }
    // Decides the axis order from the reference and its name through the same call the decoder
    // makes, so written corners read back as the same longitude and latitude.
    boolean latitudeFirst = GMLGeometryReader.isLatitudeFirst(reference, srsName);
    double minX = bounds.getLocation().getX();
    double minY = bounds.getLocation().getY();
    // For a latitude-first reference, bounds at 4, 50 with width and height 2 give lowerCorner
    // 50.0 4.0 and upperCorner 52.0 6.0, through the default double to string conversion.
    addGML(envelope, "lowerCorner", latitudeFirst ? minY + " " + minX : minX + " " + minY);
    addGML(envelope, "upperCorner", latitudeFirst ? (minY + bounds.getHeight()) + " " + (minX + bounds.getWidth()) :
                                    (minX + bounds.getWidth()) + " " + (minY + bounds.getHeight()));
  }

  private static void encodeExpression(ILcdOGCExpression aExpression, Element aParent) throws IOException {
    if (aExpression instanceof TLcdOGCPropertyName) {
      add(aParent, FilterConstants.PROPERTY_NAME).setTextContent(toPath(((TLcdOGCPropertyName) aExpression).getXPath(), aParent));
    } else if (aExpression instanceof TLcdOGCLiteral) {
      Object value = ((TLcdOGCLiteral) aExpression).getValue();
      // A null literal value becomes empty text; any other value is written through
      // String.valueOf.
      add(aParent, FilterConstants.LITERAL).setTextContent(value == null ? "" : String.valueOf(value));
    } else {
      // Any other expression type is refused, naming the expression itself.
      throw new IOException("Cannot encode OGC expression [" + aExpression + "]: no OGC filter XML encoding is known for it");
    }
  }

  /**
   * The text of the path, with a prefix for each step in a name space: the prefix the path was
   * written with, or a new one, declared on the filter element when it is not yet declared.
   */
  private static String toPath(TLcdOGCXPath aXPath, Element aElement) {
    // The steps as written, without the empty ones that the path skips too.
    String[] writtenSteps = aXPath.toString().replaceFirst("^/+", "").split("/+");
    // A step borrows the prefix it was written with when it has one, and ns otherwise. The loop
    // below climbs from the element to the nearest ancestor named Filter, or to the top element,
    // and new declarations go there so they serve every property name in the filter.
    Element scope = aElement;
    while (scope.getParentNode() instanceof Element && !FilterConstants.FILTER.getLocalName().equals(scope.getLocalName())) {
      scope = (Element) scope.getParentNode();
    }
    StringBuilder path = new StringBuilder();
    for (int i = 0; i < aXPath.getStepCount(); i++) {
      TLcdXMLName name = aXPath.getStepName(i);
      String namespaceURI = name.getNameSpaceURI();
      path.append(i == 0 ? "" : "/");
      if (namespaceURI != null && !namespaceURI.isEmpty()) {
        // A prefix already bound to this name space in scope, such as one declared by an earlier
        // property name, is reused.
        String prefix = aElement.lookupPrefix(namespaceURI);
        if (prefix == null) {
          String written = i < writtenSteps.length && writtenSteps[i].indexOf(':') > 0 ? writtenSteps[i].substring(0, writtenSteps[i].indexOf(':')) : "ns";
          prefix = written;
          // A prefix already bound to another name space gets a number; if app is taken the next
          // tries are app1, app2 and so on. The lookup on the element sees declarations made on
          // the scope, since the scope is an ancestor.
          for (int n = 1; aElement.lookupNamespaceURI(prefix) != null; n++) {
            prefix = written + n;
          }
          scope.setAttributeNS(XMLNS, "xmlns:" + prefix, namespaceURI);
        }
        // Steps without a name space are written bare, which the decoder maps back to no name
        // space.
        path.append(prefix).append(':');
      }
      path.append(name.getLocalName());
      if (aXPath.getPredicate(i) != null) {
        // A predicate is written back in brackets as its string form.
        path.append('[').append(aXPath.getPredicate(i)).append(']');
      }
    }
    return path.toString();
  }

  private static Element createElement(Document aDocument, TLcdXMLName aName) {
    // The ogc prefix is used whatever the name's name space, so callers pass only OGC names.
    return aDocument.createElementNS(aName.getNameSpaceURI(), "ogc:" + aName.getLocalName());
  }

  private static Element add(Element aParent, TLcdXMLName aName) {
    Element element = createElement(aParent.getOwnerDocument(), aName);
    aParent.appendChild(element);
    return element;
  }

  private static void addGML(Element aParent, String aLocalName, String aText) {
    // GML elements always use the gml prefix, declared on the envelope.
    Element element = aParent.getOwnerDocument().createElementNS(GML_NAMESPACE, "gml:" + aLocalName);
    element.setTextContent(aText);
    aParent.appendChild(element);
  }

  private static Document newDocument() throws IOException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      // Name space awareness is needed for createElementNS and the prefix lookups in toPath.
      return factory.newDocumentBuilder().newDocument();
    } catch (ParserConfigurationException e) {
      throw new IOException("Could not create an XML document: " + e.getMessage(), e);
    }
  }

  private static String toString(Document aDocument) throws IOException {
    try {
      // Default transformer settings with no indentation, and no XML declaration, so the text
      // starts with the root element.
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter text = new StringWriter();
      transformer.transform(new DOMSource(aDocument), new StreamResult(text));
      return text.toString();
    } catch (TransformerException e) {
      throw new IOException("Could not write the OGC filter: " + e.getMessage(), e);
    }
  }
}
