/*
 * Turns OGC filter XML into filter model objects by parsing the text into a namespace-aware DOM
 * and walking it from the root down. decode checks the root and splits its children into
 * identifiers and one condition. decodeCondition recurses through the logic operators into
 * comparisons, is-like, is-null and BBOX, which read their parts through decodeExpression and
 * decodePropertyName. The shared helpers children and child see only element children, so
 * whitespace and comments never count. Every problem surfaces as an IOException, and the
 * comparison type numbers rest on the operator order that TLcdOGCFilterEncoder uses too.
 */
package com.luciad.ogc.filter.xml;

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
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.format.TLcdOGCModelReferenceParser;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Decodes an OGC filter from OGC filter XML (Filter 1.1, and the Filter 1.0 forms of SLD 1.0): the
 * comparison operators ({@code ogc:PropertyIsEqualTo} and its siblings), {@code ogc:And},
 * {@code ogc:Or}, {@code ogc:Not}, {@code ogc:PropertyIsLike}, {@code ogc:PropertyIsNull},
 * {@code ogc:BBOX} with a {@code gml:Envelope} (or a Filter 1.0 {@code gml:Box}), and identifiers
 * ({@code ogc:FeatureId}, {@code ogc:GmlObjectId}, {@code ResourceId}); expressions are
 * {@code ogc:PropertyName} and {@code ogc:Literal} (its text). An element it does not know as a
 * condition or expression is refused with an IOException that names the element. A sort-by is read
 * from {@code ogc:SortBy}.
 */
public final class TLcdOGCFilterDecoder {

  /**
   * The position in this list plus one is the comparison type passed to
   * TLcdOGCBinaryComparisonOperator; for example PropertyIsGreaterThan at index 2 becomes type 3.
   * The encoder indexes its array with type minus one, so both lists must keep this order.
   */
  private static final List<String> COMPARISONS = Arrays.asList(
      FilterConstants.PROPERTY_IS_EQUAL_TO.getLocalName(), FilterConstants.PROPERTY_IS_NOT_EQUAL_TO.getLocalName(),
      FilterConstants.PROPERTY_IS_GREATER_THAN.getLocalName(), FilterConstants.PROPERTY_IS_LESS_THAN.getLocalName(),
      FilterConstants.PROPERTY_IS_GREATER_THAN_OR_EQUAL_TO.getLocalName(), FilterConstants.PROPERTY_IS_LESS_THAN_OR_EQUAL_TO.getLocalName());

  /**
   * Only static methods; no instances.
   */
  private TLcdOGCFilterDecoder() {
  }

  /**
   * Decodes an OGC filter XML document.
   *
   * @param aFilter the XML text
   * @return the decoded filter
   * @throws IOException when the text is no OGC filter, or holds a condition that cannot be read
   */
  public static TLcdOGCFilter decodeFromString(String aFilter) throws IOException {
    return decode(parse(aFilter).getDocumentElement());
  }

  /**
   * Decodes an {@code ogc:Filter} element of a document that a codec reads.
   *
   * @param aFilterElement the filter element
   * @return the decoded filter
   * @throws IOException when the element is no OGC filter, or holds a condition that cannot be read
   */
  public static TLcdOGCFilter decode(Element aFilterElement) throws IOException {
    // Both the local name and the OGC name space must match; the same local name in another name
    // space is refused.
    if (!FilterConstants.FILTER.getLocalName().equals(aFilterElement.getLocalName()) ||
        !TLcdOGCFilterEncoder.OGC_NAMESPACE.equals(aFilterElement.getNamespaceURI())) {
      throw new IOException("Not an OGC filter: root element [" + aFilterElement.getTagName() + "]");
    }
    // Identifiers of all three forms are gathered into one list, in document order.
    List<String> ids = new ArrayList<>();
    ILcdOGCCondition condition = null;
    for (Element child : children(aFilterElement)) {
      String name = child.getLocalName();
      if (FilterConstants.FEATURE_ID.getLocalName().equals(name)) {
        // DOM returns an empty string for a missing attribute, so an id element without its
        // attribute adds an empty id.
        ids.add(child.getAttribute(FilterConstants.LOCAL_FID.getLocalName()));
      } else if (FilterConstants.GML_OBJECT_ID.getLocalName().equals(name)) {
        ids.add(child.getAttributeNS(TLcdOGCFilterEncoder.GML_NAMESPACE, "id"));
      } else if ("ResourceId".equals(name)) {
        ids.add(child.getAttribute("rid"));
      } else if (condition == null) {
        condition = decodeCondition(child);
      } else {
        throw new IOException("Cannot decode OGC condition [" + child.getTagName() + "]: an OGC filter holds one condition");
      }
    }
    // When any id was found, the resource id condition replaces the decoded condition. With no
    // children at all the filter has a null condition, the form the encoder writes for a filter
    // without condition.
    return new TLcdOGCFilter(ids.isEmpty() ? condition : new TLcdOGCResourceId(ids));
  }

  /**
   * Decodes an OGC sort-by XML document ({@code ogc:SortBy}).
   *
   * @param aSortBy the XML text
   * @return the decoded sort-by
   * @throws IOException when the text is no OGC sort-by
   */
  public static TLcdOGCSortBy decodeSortByFromString(String aSortBy) throws IOException {
    Element root = parse(aSortBy).getDocumentElement();
    // Unlike decode, only the local name is checked here, not the name space.
    if (!FilterConstants.SORT_BY.getLocalName().equals(root.getLocalName())) {
      throw new IOException("Not an OGC sort-by: root element [" + root.getTagName() + "]");
    }
    TLcdOGCSortBy sortBy = new TLcdOGCSortBy();
    // Every element child is taken as a sort property, whatever its name. A missing PropertyName
    // fails in decodePropertyName, and only a SortOrder whose trimmed text is exactly DESC sorts
    // descending; no SortOrder, or ASC, sorts ascending.
    for (Element property : children(root)) {
      Element order = child(property, FilterConstants.SORT_ORDER.getLocalName());
      sortBy.addSortProperty(new TLcdOGCSortProperty(decodePropertyName(child(property, FilterConstants.PROPERTY_NAME.getLocalName())),
                                                     order != null && "DESC".equals(order.getTextContent().trim()) ?
                                                     TLcdOGCSortProperty.DESCENDING : TLcdOGCSortProperty.ASCENDING));
    }
    return sortBy;
  }

  private static ILcdOGCCondition decodeCondition(Element aElement) throws IOException {
    String name = aElement.getLocalName();
    // -1 for every name that is not a comparison.
    int comparison = COMPARISONS.indexOf(name);
    if (comparison >= 0) {
      List<Element> expressions = children(aElement);
      // Exactly two element children; text between them does not count.
      if (expressions.size() != 2) {
        throw new IOException("Cannot decode OGC condition [" + aElement.getTagName() + "]: it compares two expressions");
      }
      TLcdOGCBinaryComparisonOperator operator = new TLcdOGCBinaryComparisonOperator(comparison + 1, decodeExpression(expressions.get(0)),
                                                                                     decodeExpression(expressions.get(1)));
      // Case is matched unless the attribute is literally false; an absent attribute reads as an
      // empty string and so keeps matching case.
      operator.setMatchCase(!"false".equals(aElement.getAttribute(FilterConstants.MATCH_CASE.getLocalName())));
      return operator;
    } else if (FilterConstants.AND.getLocalName().equals(name) || FilterConstants.OR.getLocalName().equals(name)) {
      // Any other local name reaching this branch is Or; the children, zero or more, are decoded
      // recursively as conditions.
      TLcdOGCBinaryLogicOperator operator = new TLcdOGCBinaryLogicOperator(FilterConstants.AND.getLocalName().equals(name) ?
                                                                           TLcdOGCBinaryLogicOperator.AND : TLcdOGCBinaryLogicOperator.OR);
      for (Element child : children(aElement)) {
        operator.addCondition(decodeCondition(child));
      }
      return operator;
    } else if (FilterConstants.NOT.getLocalName().equals(name)) {
      List<Element> conditions = children(aElement);
      // Exactly one element child, decoded recursively.
      if (conditions.size() != 1) {
        throw new IOException("Cannot decode OGC condition [" + aElement.getTagName() + "]: it negates one condition");
      }
      return new TLcdOGCNotOperator(decodeCondition(conditions.get(0)));
    } else if (FilterConstants.PROPERTY_IS_LIKE.getLocalName().equals(name)) {
      TLcdOGCIsLikeOperator operator = new TLcdOGCIsLikeOperator();
      // The PropertyName is required, while a missing Literal gives an empty pattern.
      operator.setPropertyName(decodePropertyName(child(aElement, FilterConstants.PROPERTY_NAME.getLocalName())));
      Element literal = child(aElement, FilterConstants.LITERAL.getLocalName());
      operator.setPattern(new TLcdOGCLiteral(literal == null ? "" : literal.getTextContent()));
      // An absent or empty attribute keeps the character the new operator already has.
      operator.setWildCard(character(aElement, FilterConstants.WILD_CARD.getLocalName(), operator.getWildCard()));
      // The escape character set next is read from escapeChar first, then from escape, and only
      // then falls back to the operator's default.
      operator.setSingleChar(character(aElement, FilterConstants.SINGLE_CHAR.getLocalName(), operator.getSingleChar()));
      // Filter 1.0 names the escape character "escape".
      operator.setEscapeChar(character(aElement, FilterConstants.ESCAPE_CHAR.getLocalName(), character(aElement, "escape", operator.getEscapeChar())));
      operator.setMatchCase(!"false".equals(aElement.getAttribute(FilterConstants.MATCH_CASE.getLocalName())));
      return operator;
    } else if (FilterConstants.PROPERTY_IS_NULL.getLocalName().equals(name)) {
      // Only the PropertyName child is read; anything else inside is ignored.
      return new TLcdOGCIsNullOperator(decodePropertyName(child(aElement, FilterConstants.PROPERTY_NAME.getLocalName())));
    } else if (FilterConstants.BBOX.getLocalName().equals(name)) {
      return decodeBBox(aElement);
    }
    // Reached for any element not handled above, including identifier elements nested inside And,
    // Or or Not.
    throw new IOException("Cannot decode OGC condition [" + aElement.getTagName() + "]: no OGC filter XML decoding is known for it");
  }

  /**
   * Reads the reference from srsName, reads the corners, swapping them when the reference puts
   * latitude first, and builds lon-lat or XY bounds from corner and extent.
   */
  private static TLcdOGCBBoxOperator decodeBBox(Element aElement) throws IOException {
    Element propertyName = child(aElement, FilterConstants.PROPERTY_NAME.getLocalName());
    Element envelope = child(aElement, "Envelope");
    Element box = child(aElement, "Box");
    // The Envelope's srsName wins over the Box's. An element without either, or with an empty
    // srsName, leaves the reference null.
    String srsName = envelope != null ? envelope.getAttribute("srsName") : box != null ? box.getAttribute("srsName") : "";
    ILcdGeoReference reference = null;
    if (!srsName.isEmpty()) {
      try {
        ILcdModelReference modelReference = new TLcdOGCModelReferenceParser().parseModelReference(srsName);
        // A name that parses to a reference that is not geo-referenced is refused, because the
        // BBOX operator takes an ILcdGeoReference.
        if (!(modelReference instanceof ILcdGeoReference)) {
          throw new IOException("Cannot decode the reference [" + srsName + "] of an OGC BBOX");
        }
        reference = (ILcdGeoReference) modelReference;
      } catch (ParseException e) {
        throw new IOException("Cannot decode the reference [" + srsName + "] of an OGC BBOX: " + e.getMessage(), e);
      }
    }
    double[] corners;
    // An Envelope wins over a Box. A Box gives x1, y1, x2, y2 from the first four numbers of its
    // coordinates, with no axis swap.
    if (envelope != null) {
      double[] lower = coordinates(child(envelope, "lowerCorner"), 2);
      double[] upper = coordinates(child(envelope, "upperCorner"), 2);
      // The same axis-order test the encoder uses when writing the corners.
      boolean latitudeFirst = GMLGeometryReader.isLatitudeFirst((ILcdModelReference) reference, srsName);
      // With latitude first, lowerCorner 50 4 and upperCorner 52 6 become corners 4, 50, 6, 52, so
      // x is always longitude.
      corners = latitudeFirst ? new double[]{lower[1], lower[0], upper[1], upper[0]} : new double[]{lower[0], lower[1], upper[0], upper[1]};
    } else if (box != null) {
      // Filter 1.0: gml:coordinates "x,y x,y".
      corners = coordinates(child(box, "coordinates"), 4);
    } else {
      throw new IOException("Cannot decode OGC condition [" + aElement.getTagName() + "]: it holds no gml:Envelope");
    }
    // Width and height are the corner differences; corners 4, 50, 6, 52 give location 4, 50 with
    // width 2 and height 2. Only a geodetic reference gives lon-lat bounds; any other reference,
    // or none, gives XY bounds.
    ILcdBounds bounds = reference instanceof ILcdGeodeticReference ?
                        new TLcdLonLatBounds(corners[0], corners[1], corners[2] - corners[0], corners[3] - corners[1]) :
                        new TLcdXYBounds(corners[0], corners[1], corners[2] - corners[0], corners[3] - corners[1]);
    // The property name is optional here, unlike in the other conditions.
    return new TLcdOGCBBoxOperator(propertyName == null ? null : decodePropertyName(propertyName), bounds, reference);
  }

  /**
   * The first numbers of the element's text, separated by white space or commas.
   */
  private static double[] coordinates(Element aElement, int aCount) throws IOException {
    if (aElement == null) {
      throw new IOException("An OGC BBOX lacks the coordinates of its corners");
    }
    // Trimming first keeps leading white space from yielding an empty first part; 1,2 3,4 splits
    // into 1, 2, 3, 4. Empty text splits into one empty part and so fails the count check.
    String[] parts = aElement.getTextContent().trim().split("[,\\s]+");
    // Numbers beyond the requested count are ignored.
    if (parts.length < aCount) {
      throw new IOException("Too few coordinates in " + aElement.getTagName() + ": " + aElement.getTextContent());
    }
    double[] result = new double[aCount];
    try {
      for (int i = 0; i < aCount; i++) {
        result[i] = Double.parseDouble(parts[i]);
      }
    } catch (NumberFormatException e) {
      throw new IOException("Not a number in " + aElement.getTagName() + ": " + aElement.getTextContent(), e);
    }
    return result;
  }

  /**
   * Only PropertyName and Literal are expressions here; any other element, such as a function or
   * arithmetic element, is refused.
   */
  private static ILcdOGCExpression decodeExpression(Element aElement) throws IOException {
    if (FilterConstants.PROPERTY_NAME.getLocalName().equals(aElement.getLocalName())) {
      return decodePropertyName(aElement);
    } else if (FilterConstants.LITERAL.getLocalName().equals(aElement.getLocalName())) {
      // The literal keeps its text as is, untrimmed and as a string, unlike a property name, which
      // is trimmed.
      return new TLcdOGCLiteral(aElement.getTextContent());
    }
    throw new IOException("Cannot decode OGC expression [" + aElement.getTagName() + "]: no OGC filter XML decoding is known for it");
  }

  /**
   * The property name, its prefixes resolved by the name space declarations in scope of the
   * element; steps without prefix are in no name space.
   */
  private static TLcdOGCPropertyName decodePropertyName(Element aElement) throws IOException {
    if (aElement == null) {
      throw new IOException("An OGC condition lacks its ogc:PropertyName");
    }
    // The name space context looks prefixes up live on the DOM element, so declarations on any
    // ancestor in the parsed document resolve. An IllegalArgumentException from building the path
    // becomes an IOException.
    try {
      return new TLcdOGCPropertyName(new TLcdOGCXPath(aElement.getTextContent().trim(), new NamespaceContext() {
        @Override
        public String getNamespaceURI(String aPrefix) {
          // An unprefixed step maps to no name space; an undeclared prefix gives null from the DOM
          // lookup.
          return aPrefix.isEmpty() ? XMLConstants.NULL_NS_URI : aElement.lookupNamespaceURI(aPrefix);
        }

        @Override
        public String getPrefix(String aNamespaceURI) {
          return aElement.lookupPrefix(aNamespaceURI);
        }

        @Override
        public Iterator<String> getPrefixes(String aNamespaceURI) {
          String prefix = getPrefix(aNamespaceURI);
          // At most one prefix is reported for a name space.
          return prefix == null ? Collections.emptyIterator() : Collections.singletonList(prefix).iterator();
        }
      }));
    } catch (IllegalArgumentException e) {
      throw new IOException("Cannot decode the OGC property name [" + aElement.getTextContent().trim() + "]: " + e.getMessage(), e);
    }
  }

  /**
   * Only the first character of the attribute is used; wildCard set to %% gives %.
   */
  private static char character(Element aElement, String aAttribute, char aDefault) {
    String value = aElement.getAttribute(aAttribute);
    return value.isEmpty() ? aDefault : value.charAt(0);
  }

  /**
   * The first direct element child with that local name, in any name space, or null.
   */
  private static Element child(Element aElement, String aLocalName) {
    for (Element child : children(aElement)) {
      if (aLocalName.equals(child.getLocalName())) {
        return child;
      }
    }
    return null;
  }

  /**
   * Element children only, in document order; text, comments and processing instructions are
   * skipped.
   */
  private static List<Element> children(Element aElement) {
    List<Element> result = new ArrayList<>();
    for (Node child = aElement.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        result.add((Element) child);
      }
    }
    return result;
  }

  /**
   * Parses the text into a DOM document. Name space awareness is required, because getLocalName
   * and getNamespaceURI, which all the decoding relies on, depend on it.
   */
  private static org.w3c.dom.Document parse(String aText) throws IOException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      // External entities and external DTDs are not fetched, and XInclude is off.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setXIncludeAware(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      return builder.parse(new InputSource(new StringReader(aText)));
    } catch (ParserConfigurationException | SAXException e) {
      // The whole input text goes into the message.
      throw new IOException("Cannot parse OGC filter [" + aText + "]", e);
    }
  }
}
