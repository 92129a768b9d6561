/*
 * Reads an SLD 1.0 or Symbology Encoding 1.1 XML document into the SLD style model. The source is
 * a file, a URL or a string, parsed with a namespace-aware DOM parser. It finds the first
 * FeatureTypeStyle element (or else CoverageStyle) anywhere in the tree and then descends through
 * rules, symbolizers, strokes, fills, fonts, graphics and parameters. Elements are matched on
 * local name only, so the namespaces of both versions are accepted. Every problem, whether parse
 * errors, missing style, bad numbers or unsupported parameter content, is reported as an
 * IOException.
 */
package com.luciad.ogc.sld.xml;

import com.luciad.ogc.filter.model.ILcdOGCExpression;
import com.luciad.ogc.filter.model.TLcdOGCLiteral;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.ogc.filter.model.TLcdOGCXPath;
import com.luciad.ogc.filter.xml.TLcdOGCFilterDecoder;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDChannelSelection;
import com.luciad.ogc.sld.model.TLcdSLDExternalGraphic;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDFill;
import com.luciad.ogc.sld.model.TLcdSLDFont;
import com.luciad.ogc.sld.model.TLcdSLDGeometry;
import com.luciad.ogc.sld.model.TLcdSLDGraphic;
import com.luciad.ogc.sld.model.TLcdSLDLineSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDMark;
import com.luciad.ogc.sld.model.TLcdSLDOnlineResource;
import com.luciad.ogc.sld.model.TLcdSLDParameterValue;
import com.luciad.ogc.sld.model.TLcdSLDPointSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDPolygonSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDRasterSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.ogc.sld.model.TLcdSLDStroke;
import com.luciad.ogc.sld.model.TLcdSLDTextSymbolizer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes the first {@code FeatureTypeStyle} of an SLD 1.0 or Symbology Encoding 1.1 document (a
 * bare feature type style, or one inside a styled layer descriptor) into the style model of
 * {@code com.luciad.ogc.sld.model}: rules with their OGC filter (read by
 * {@link TLcdOGCFilterDecoder}), scale ranges and else-filter flag, and their
 * line, polygon, point, text and raster symbolizers with strokes, fills, graphics (marks and
 * external graphics), fonts, labels and geometry properties. Parameter values hold their text or
 * one {@code ogc:PropertyName} / {@code ogc:Literal} expression.
 */
public class TLcdSLDFeatureTypeStyleDecoder {

  public TLcdSLDFeatureTypeStyleDecoder() {
  }

  /**
   * Decodes the feature type style of the given file or URL.
   */
  public TLcdSLDFeatureTypeStyle decodeFeatureTypeStyle(String aSourceName) throws IOException {
    File file = new File(aSourceName);
    // An existing file path is read as a file. Any other string is treated as a URI and opened as
    // a URL. Either stream is closed by the try block after decoding.
    try (InputStream inputStream = file.exists() ? new FileInputStream(file) : URI.create(aSourceName).toURL().openStream()) {
      return decodeFeatureTypeStyle(inputStream);
    }
  }

  /**
   * Decodes the feature type style of the given stream; the stream is not closed.
   */
  public TLcdSLDFeatureTypeStyle decodeFeatureTypeStyle(InputStream aInputStream) throws IOException {
    // The parser reads the stream through the InputSource; closing it is left to the caller.
    return decode(new InputSource(aInputStream));
  }

  /**
   * Decodes a feature type style from its XML text.
   */
  public static TLcdSLDFeatureTypeStyle decodeFromString(String aXML) throws IOException {
    return new TLcdSLDFeatureTypeStyleDecoder().decode(new InputSource(new StringReader(aXML)));
  }

  private TLcdSLDFeatureTypeStyle decode(InputSource aInputSource) throws IOException {
    Document document;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Namespace awareness makes getLocalName return the name without prefix, which all element
      // matching below relies on. Without it, local names would be null and nothing would match.
      factory.setNamespaceAware(true);
      // External general and parameter entities are not resolved, and the next lines stop external
      // DTD loading and XInclude, so parsing reads only the given input.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setXIncludeAware(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      document = builder.parse(aInputSource);
    } catch (ParserConfigurationException | SAXException e) {
      throw new IOException("Could not parse the SLD document: " + e.getMessage(), e);
    }
    // findFirst searches depth first in document order, so a bare style as root element and a
    // style nested in a layer descriptor are both found. Only the first one is decoded.
    Element styleElement = findFirst(document.getDocumentElement(), "FeatureTypeStyle");
    if (styleElement == null) {
      styleElement = findFirst(document.getDocumentElement(), "CoverageStyle");
    }
    if (styleElement == null) {
      throw new IOException("The document holds no FeatureTypeStyle");
    }
    return decodeStyle(styleElement);
  }

  private TLcdSLDFeatureTypeStyle decodeStyle(Element aElement) throws IOException {
    TLcdSLDFeatureTypeStyle style = new TLcdSLDFeatureTypeStyle();
    // Only a direct child counts, and its text is trimmed.
    Element typeName = child(aElement, "FeatureTypeName");
    if (typeName != null) {
      style.setFeatureTypeName(typeName.getTextContent().trim());
    }
    for (Element ruleElement : children(aElement, "Rule")) {
      style.addRule(decodeRule(ruleElement));
    }
    return style;
  }

  private TLcdSLDRule decodeRule(Element aElement) throws IOException {
    TLcdSLDRule rule = new TLcdSLDRule();
    Element filter = child(aElement, "Filter");
    if (filter != null) {
      // The filter element is decoded by the OGC filter decoder as a whole.
      rule.setOGCFilter(TLcdOGCFilterDecoder.decode(filter));
    }
    // The else flag is set from the element's presence alone; its content is not read.
    rule.setElseFilter(child(aElement, "ElseFilter") != null);
    Element minScale = child(aElement, "MinScaleDenominator");
    if (minScale != null) {
      // A bound that is missing keeps the rule's own default. Text that is not a number fails the
      // whole decode.
      rule.setMinScaleDenominator(parseDouble(minScale));
    }
    Element maxScale = child(aElement, "MaxScaleDenominator");
    if (maxScale != null) {
      rule.setMaxScaleDenominator(parseDouble(maxScale));
    }
    // All direct children are scanned. Name, Title, Filter and scale elements give null and are
    // skipped, and symbolizers keep their document order.
    for (Element element : children(aElement, null)) {
      ALcdSLDSymbolizer symbolizer = decodeSymbolizer(element);
      if (symbolizer != null) {
        rule.addSymbolizer(symbolizer);
      }
    }
    return rule;
  }

  private ALcdSLDSymbolizer decodeSymbolizer(Element aElement) throws IOException {
    String name = aElement.getLocalName();
    if ("LineSymbolizer".equals(name)) {
      TLcdSLDLineSymbolizer symbolizer = new TLcdSLDLineSymbolizer();
      // Each symbolizer reads only its first matching child of each kind. A missing child gives a
      // null part, since each decode method returns null for a null element.
      symbolizer.setGeometry(decodeGeometry(child(aElement, "Geometry")));
      symbolizer.setStroke(decodeStroke(child(aElement, "Stroke")));
      return symbolizer;
    } else if ("PolygonSymbolizer".equals(name)) {
      TLcdSLDPolygonSymbolizer symbolizer = new TLcdSLDPolygonSymbolizer();
      symbolizer.setGeometry(decodeGeometry(child(aElement, "Geometry")));
      symbolizer.setFill(decodeFill(child(aElement, "Fill")));
      symbolizer.setStroke(decodeStroke(child(aElement, "Stroke")));
      return symbolizer;
    } else if ("PointSymbolizer".equals(name)) {
      TLcdSLDPointSymbolizer symbolizer = new TLcdSLDPointSymbolizer();
      symbolizer.setGeometry(decodeGeometry(child(aElement, "Geometry")));
      symbolizer.setGraphic(decodeGraphic(child(aElement, "Graphic")));
      return symbolizer;
    } else if ("TextSymbolizer".equals(name)) {
      TLcdSLDTextSymbolizer symbolizer = new TLcdSLDTextSymbolizer();
      symbolizer.setGeometry(decodeGeometry(child(aElement, "Geometry")));
      symbolizer.setLabel(decodeParameterValue(child(aElement, "Label")));
      symbolizer.setFont(decodeFont(child(aElement, "Font")));
      symbolizer.setFill(decodeFill(child(aElement, "Fill")));
      return symbolizer;
    } else if ("RasterSymbolizer".equals(name)) {
      TLcdSLDRasterSymbolizer symbolizer = new TLcdSLDRasterSymbolizer();
      symbolizer.setChannelSelection(decodeChannelSelection(child(aElement, "ChannelSelection")));
      return symbolizer;
    }
    // Other element names, including non-symbolizer rule children, give null.
    return null;
  }

  private TLcdSLDGeometry decodeGeometry(Element aElement) {
    if (aElement == null) {
      return null;
    }
    Element propertyName = child(aElement, "PropertyName");
    // A geometry element without a PropertyName child gives no geometry.
    return propertyName == null ? null : new TLcdSLDGeometry(createPropertyName(propertyName));
  }

  private TLcdSLDStroke decodeStroke(Element aElement) throws IOException {
    if (aElement == null) {
      return null;
    }
    TLcdSLDStroke stroke = new TLcdSLDStroke();
    Element graphicStroke = child(aElement, "GraphicStroke");
    if (graphicStroke != null) {
      // Only the graphic inside GraphicStroke is decoded.
      stroke.setGraphicStroke(decodeGraphic(child(graphicStroke, "Graphic")));
    }
    // CssParameter children are applied before SvgParameter children. If both forms carry the same
    // name, the SvgParameter value is the one kept.
    for (Element parameter : parameters(aElement)) {
      stroke.setCssParameter(parameter.getAttribute("name"), decodeParameterValue(parameter));
    }
    return stroke;
  }

  private TLcdSLDFill decodeFill(Element aElement) throws IOException {
    if (aElement == null) {
      return null;
    }
    Element graphicFill = child(aElement, "GraphicFill");
    // With a GraphicFill, its graphic goes into the fill's constructor; plain color parameters are
    // set on the fill either way.
    TLcdSLDFill fill = graphicFill == null ?
                       new TLcdSLDFill() :
                       new TLcdSLDFill(decodeGraphic(child(graphicFill, "Graphic")), null, null);
    for (Element parameter : parameters(aElement)) {
      fill.setCssParameter(parameter.getAttribute("name"), decodeParameterValue(parameter));
    }
    return fill;
  }

  private TLcdSLDFont decodeFont(Element aElement) throws IOException {
    if (aElement == null) {
      return null;
    }
    TLcdSLDFont font = new TLcdSLDFont();
    for (Element parameter : parameters(aElement)) {
      font.setCssParameter(parameter.getAttribute("name"), decodeParameterValue(parameter));
    }
    return font;
  }

  private TLcdSLDGraphic decodeGraphic(Element aElement) throws IOException {
    if (aElement == null) {
      return null;
    }
    TLcdSLDGraphic graphic = new TLcdSLDGraphic();
    for (Element element : children(aElement, null)) {
      if ("Mark".equals(element.getLocalName())) {
        Element wellKnownName = child(element, "WellKnownName");
        // A mark without WellKnownName becomes a square. Its fill and stroke are decoded like
        // those of symbolizers and may be null.
        graphic.addGraphic(new TLcdSLDMark(wellKnownName == null ? "square" : wellKnownName.getTextContent().trim(),
                                           decodeFill(child(element, "Fill")),
                                           decodeStroke(child(element, "Stroke"))));
      } else if ("ExternalGraphic".equals(element.getLocalName())) {
        Element onlineResource = child(element, "OnlineResource");
        Element format = child(element, "Format");
        // The href is read as an attribute in the XLink namespace, so an unprefixed href attribute
        // is not picked up.
        String href = onlineResource == null ? null : onlineResource.getAttributeNS("http://www.w3.org/1999/xlink", "href");
        graphic.addGraphic(new TLcdSLDExternalGraphic(new TLcdSLDOnlineResource(href),
                                                      format == null ? null : format.getTextContent().trim()));
      }
    }
    // Size and rotation are kept as parameter values, so they may be literals or property
    // expressions.
    Element size = child(aElement, "Size");
    if (size != null) {
      graphic.setSize(decodeParameterValue(size));
    }
    Element rotation = child(aElement, "Rotation");
    if (rotation != null) {
      graphic.setRotation(decodeParameterValue(rotation));
    }
    return graphic;
  }

  private TLcdSLDChannelSelection decodeChannelSelection(Element aElement) {
    if (aElement == null) {
      return null;
    }
    Element gray = child(aElement, "GrayChannel");
    // A gray channel takes precedence; any red, green or blue channel next to it is ignored.
    if (gray != null) {
      return new TLcdSLDChannelSelection(channelName(gray));
    }
    // Otherwise each of the three color channels may be missing, which gives a null name for it.
    return new TLcdSLDChannelSelection(channelName(child(aElement, "RedChannel")),
                                       channelName(child(aElement, "GreenChannel")),
                                       channelName(child(aElement, "BlueChannel")));
  }

  private static String channelName(Element aChannel) {
    if (aChannel == null) {
      return null;
    }
    Element sourceName = child(aChannel, "SourceChannelName");
    // A channel element without SourceChannelName gives a null name.
    return sourceName == null ? null : sourceName.getTextContent().trim();
  }

  /**
   * The mixed content of a parameter: text parts (whitespace-only parts dropped) and expressions,
   * in document order.
   */
  private TLcdSLDParameterValue decodeParameterValue(Element aElement) throws IOException {
    if (aElement == null) {
      return null;
    }
    List<Object> parts = new ArrayList<>();
    NodeList nodes = aElement.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      // Text and CDATA both count as text. For example, the content "#0000ff" in a CssParameter
      // gives one text part, and a Literal element with surrounding whitespace gives one
      // expression part.
      if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
        String text = node.getNodeValue();
        if (!text.trim().isEmpty()) {
          parts.add(text.trim());
        }
      } else if (node.getNodeType() == Node.ELEMENT_NODE) {
        parts.add(decodeExpression((Element) node));
      }
    }
    // An element with no content still yields a parameter value rather than null.
    if (parts.isEmpty()) {
      return new TLcdSLDParameterValue("");
    }
    // The first part decides whether the value holds text or an expression.
    TLcdSLDParameterValue value = parts.get(0) instanceof String ?
                                  new TLcdSLDParameterValue((String) parts.get(0)) :
                                  new TLcdSLDParameterValue((ILcdOGCExpression) parts.get(0));
    // Mixed content such as text followed by an expression makes the whole decode fail; only
    // single-part values are accepted.
    if (parts.size() > 1) {
      throw new IOException("Parameter values with more than one part are not supported: " + aElement.getLocalName());
    }
    return value;
  }

  private ILcdOGCExpression decodeExpression(Element aElement) throws IOException {
    if ("PropertyName".equals(aElement.getLocalName())) {
      return createPropertyName(aElement);
    } else if ("Literal".equals(aElement.getLocalName())) {
      return new TLcdOGCLiteral(aElement.getTextContent().trim());
    }
    // Expressions other than PropertyName and Literal, such as functions or arithmetic, make the
    // decode fail.
    throw new IOException("Unsupported expression in an SLD parameter: " + aElement.getLocalName());
  }

  private static TLcdOGCPropertyName createPropertyName(Element aElement) {
    // The trimmed element text becomes the XPath of the property name.
    return new TLcdOGCPropertyName(new TLcdOGCXPath(aElement.getTextContent().trim(), ""));
  }

  private static double parseDouble(Element aElement) throws IOException {
    try {
      return Double.parseDouble(aElement.getTextContent().trim());
    } catch (NumberFormatException e) {
      // The failing element's name and raw text are put in the message, and the cause is kept.
      throw new IOException("Not a number in " + aElement.getLocalName() + ": " + aElement.getTextContent(), e);
    }
  }

  /**
   * The CssParameter (SLD 1.0) and SvgParameter (SE 1.1) children.
   */
  private static List<Element> parameters(Element aElement) {
    // Both parameter spellings are collected, CssParameter first, and each keeps document order
    // within its group.
    List<Element> result = children(aElement, "CssParameter");
    result.addAll(children(aElement, "SvgParameter"));
    return result;
  }

  private static Element findFirst(Element aElement, String aLocalName) {
    // The element itself is tested before its children, so a root element with the name is
    // returned at once.
    if (aLocalName.equals(aElement.getLocalName())) {
      return aElement;
    }
    for (Element child : children(aElement, null)) {
      Element found = findFirst(child, aLocalName);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static Element child(Element aElement, String aLocalName) {
    List<Element> children = children(aElement, aLocalName);
    // Returns the first matching direct child, or null; later duplicates are ignored.
    return children.isEmpty() ? null : children.get(0);
  }

  private static List<Element> children(Element aElement, String aLocalName) {
    List<Element> result = new ArrayList<>();
    NodeList nodes = aElement.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      // Only direct element children are considered, matched on local name regardless of
      // namespace. A null name selects every element child.
      if (node.getNodeType() == Node.ELEMENT_NODE && (aLocalName == null || aLocalName.equals(node.getLocalName()))) {
        result.add((Element) node);
      }
    }
    return result;
  }
}
