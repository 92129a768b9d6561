/*
 * Builds the whole SLD document as a namespace-aware DOM tree in memory and only then serializes
 * it with an indenting JAXP Transformer, so an error met while building leaves the output stream
 * untouched. The public entry point walks the style, its rules and symbolizers, and their strokes,
 * fills, fonts and graphics from the top down. Each helper appends child elements to the element
 * its caller has just created. Because every element is appended as the last child, the order of
 * the calls fixes the element order, which follows the sequences of the SLD schema. No state is
 * kept between calls.
 */
package com.luciad.ogc.sld.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.filter.model.TLcdOGCLiteral;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.ogc.filter.xml.TLcdOGCFilterEncoder;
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
import com.luciad.ogc.sld.model.TLcdSLDParameterValue;
import com.luciad.ogc.sld.model.TLcdSLDPointSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDPolygonSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDRasterSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.ogc.sld.model.TLcdSLDStroke;
import com.luciad.ogc.sld.model.TLcdSLDTextSymbolizer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Writes a feature type style of {@code com.luciad.ogc.sld.model} as an SLD 1.0
 * {@code FeatureTypeStyle} document, the form that {@link TLcdSLDFeatureTypeStyleDecoder} reads.
 * Strokes, fills and fonts are written with the CSS parameters of SLD 1.0 that they hold; the OGC
 * filters of the rules are written by {@link TLcdOGCFilterEncoder}. A vendor symbolizer (such as the
 * S-52 symbolizer) is written as an element named after its data type, in the namespace of its
 * data model, with an element for each property that holds a value.
 */
public class TLcdSLDFeatureTypeStyleEncoder {

  /**
   * SLD is the namespace of every element made by add; OGC and XLINK are bound to the ogc and
   * xlink prefixes on the root element.
   */
  private static final String SLD = "http://www.opengis.net/sld";
  private static final String OGC = "http://www.opengis.net/ogc";
  private static final String XLINK = "http://www.w3.org/1999/xlink";
  /**
   * Attributes in this namespace, such as xmlns:ogc, declare prefixes rather than carry data.
   */
  private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

  /**
   * The CSS parameter names looked up on a stroke, in the order they are written; a parameter that
   * the stroke holds under any other name is not written.
   */
  private static final String[] STROKE_PARAMETERS = {"stroke", "stroke-opacity", "stroke-width", "stroke-linejoin",
                                                     "stroke-linecap", "stroke-dasharray", "stroke-dashoffset"};
  private static final String[] FILL_PARAMETERS = {"fill", "fill-opacity"};
  private static final String[] FONT_PARAMETERS = {"font-family", "font-style", "font-weight", "font-size"};

  public TLcdSLDFeatureTypeStyleEncoder() {
  }

  /**
   * Writes the style to the given stream (UTF-8); the stream is not closed.
   */
  public void encodeFeatureTypeStyle(TLcdSLDFeatureTypeStyle aStyle, OutputStream aOutputStream) throws IOException {
    Document document;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      document = factory.newDocumentBuilder().newDocument();
    } catch (ParserConfigurationException e) {
      throw new IOException("Could not create an XML document: " + e.getMessage(), e);
    }
    // The root has no prefix; the ogc and xlink prefixes used later by PropertyName, Literal and
    // xlink:href are declared once here on the root.
    Element root = document.createElementNS(SLD, "FeatureTypeStyle");
    root.setAttributeNS(XMLNS, "xmlns:ogc", OGC);
    root.setAttributeNS(XMLNS, "xmlns:xlink", XLINK);
    document.appendChild(root);
    if (aStyle.getFeatureTypeName() != null) {
      addText(root, "FeatureTypeName", aStyle.getFeatureTypeName());
    }
    // Rules are written in index order, each into its own Rule element, which encodeRule fills.
    for (int i = 0; i < aStyle.getRuleCount(); i++) {
      encodeRule(aStyle.getRule(i), add(root, "Rule"));
    }
    try {
      // newTransformer() without a stylesheet is an identity transform: it copies the DOM to the
      // stream unchanged apart from indentation and encoding.
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.transform(new DOMSource(document), new StreamResult(aOutputStream));
    } catch (TransformerException e) {
      throw new IOException("Could not write the SLD document: " + e.getMessage(), e);
    }
  }

  /**
   * Returns the XML text of the style.
   */
  public static String encodeToString(TLcdSLDFeatureTypeStyle aStyle) throws IOException {
    // Decoding the bytes as UTF-8 matches the ENCODING output property set in
    // encodeFeatureTypeStyle.
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    new TLcdSLDFeatureTypeStyleEncoder().encodeFeatureTypeStyle(aStyle, outputStream);
    return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
  }

  /**
   * Fills a Rule element in the schema order of filter, ElseFilter, MinScaleDenominator,
   * MaxScaleDenominator and symbolizers. A scale bound is written only when it limits the rule: a
   * minimum of 0 and a maximum of positive infinity are left out. For example, a rule with minimum
   * 5000 and no maximum yields only MinScaleDenominator 5000.0.
   */
  private void encodeRule(TLcdSLDRule aRule, Element aElement) throws IOException {
    if (aRule.getOGCFilter() != null) {
      // The filter encoder is handed the rule element itself, so the filter element lands before
      // the scale denominators.
      TLcdOGCFilterEncoder.encode(aRule.getOGCFilter(), aElement);
    }
    if (aRule.isElseFilter()) {
      add(aElement, "ElseFilter");
    }
    if (aRule.getMinScaleDenominator() > 0) {
      addText(aElement, "MinScaleDenominator", Double.toString(aRule.getMinScaleDenominator()));
    }
    if (aRule.getMaxScaleDenominator() != Double.POSITIVE_INFINITY) {
      addText(aElement, "MaxScaleDenominator", Double.toString(aRule.getMaxScaleDenominator()));
    }
    for (int i = 0; i < aRule.getSymbolizerCount(); i++) {
      encodeSymbolizer(aRule.getSymbolizer(i), aElement);
    }
  }

  /**
   * Picks the SLD element by the symbolizer's runtime class. Each branch writes Geometry first and
   * then that symbolizer's children in schema order: Fill before Stroke for polygons, and Label,
   * Font, Fill for text. A symbolizer of none of the five standard classes falls to the last
   * branch and is written generically from its data type.
   */
  private void encodeSymbolizer(ALcdSLDSymbolizer aSymbolizer, Element aParent) throws IOException {
    if (aSymbolizer instanceof TLcdSLDLineSymbolizer) {
      TLcdSLDLineSymbolizer symbolizer = (TLcdSLDLineSymbolizer) aSymbolizer;
      Element element = add(aParent, "LineSymbolizer");
      encodeGeometry(symbolizer.getGeometry(), element);
      encodeStroke(symbolizer.getStroke(), element);
    } else if (aSymbolizer instanceof TLcdSLDPolygonSymbolizer) {
      TLcdSLDPolygonSymbolizer symbolizer = (TLcdSLDPolygonSymbolizer) aSymbolizer;
      Element element = add(aParent, "PolygonSymbolizer");
      encodeGeometry(symbolizer.getGeometry(), element);
      encodeFill(symbolizer.getFill(), element);
      encodeStroke(symbolizer.getStroke(), element);
    } else if (aSymbolizer instanceof TLcdSLDPointSymbolizer) {
      TLcdSLDPointSymbolizer symbolizer = (TLcdSLDPointSymbolizer) aSymbolizer;
      Element element = add(aParent, "PointSymbolizer");
      encodeGeometry(symbolizer.getGeometry(), element);
      encodeGraphic(symbolizer.getGraphic(), element);
    } else if (aSymbolizer instanceof TLcdSLDTextSymbolizer) {
      TLcdSLDTextSymbolizer symbolizer = (TLcdSLDTextSymbolizer) aSymbolizer;
      Element element = add(aParent, "TextSymbolizer");
      encodeGeometry(symbolizer.getGeometry(), element);
      if (symbolizer.getLabel() != null) {
        encodeParameterValue(symbolizer.getLabel(), add(element, "Label"));
      }
      encodeFont(symbolizer.getFont(), element);
      encodeFill(symbolizer.getFill(), element);
    } else if (aSymbolizer instanceof TLcdSLDRasterSymbolizer) {
      Element element = add(aParent, "RasterSymbolizer");
      TLcdSLDChannelSelection channels = ((TLcdSLDRasterSymbolizer) aSymbolizer).getChannelSelection();
      if (channels != null) {
        Element selection = add(element, "ChannelSelection");
        // A gray selection writes only GrayChannel; otherwise the three colour channels are
        // written, and addChannel skips any whose source name is null.
        if (channels.isGray()) {
          addChannel(selection, "GrayChannel", channels.getGrayChannel());
        } else {
          addChannel(selection, "RedChannel", channels.getRedChannel());
          addChannel(selection, "GreenChannel", channels.getGreenChannel());
          addChannel(selection, "BlueChannel", channels.getBlueChannel());
        }
      }
    } else {
      TLcdDataType type = aSymbolizer.getDataType();
      // The element name is the data type name with one trailing Type removed, e.g.
      // FooSymbolizerType becomes FooSymbolizer, in the namespace named by the type's data model.
      Element element = aParent.getOwnerDocument().createElementNS(type.getDataModel().getName(), type.getName().replaceFirst("Type$", ""));
      aParent.appendChild(element);
      encodeDataObject(aSymbolizer, element);
    }
  }

  /**
   * Writes one child element per property with a non-null value, in the order the data type lists
   * its properties. Each element is in the namespace of the data model that declares the property,
   * so inherited properties keep their own namespace. Nested data objects recurse into their
   * element. A colour becomes #RRGGBB with alpha dropped, e.g. RGB 255,128,0 gives #FF8000. A
   * collection becomes its elements' string forms joined by single spaces, e.g. [1, 2, 3] gives 1
   * 2 3.
   */
  private static void encodeDataObject(ILcdDataObject aObject, Element aElement) {
    for (TLcdDataProperty property : aObject.getDataType().getProperties()) {
      Object value = aObject.getValue(property);
      if (value != null) {
        Element element = aElement.getOwnerDocument().createElementNS(property.getDeclaringType().getDataModel().getName(), property.getName());
        aElement.appendChild(element);
        if (value instanceof ILcdDataObject dataObject) {
          encodeDataObject(dataObject, element);
        } else if (value instanceof Color color) {
          element.setTextContent(String.format("#%06X", color.getRGB() & 0xFFFFFF));
        } else {
          element.setTextContent(value instanceof Collection<?> values ? values.stream().map(String::valueOf).collect(Collectors.joining(" ")) : String.valueOf(value));
        }
      }
    }
  }

  private void encodeGeometry(TLcdSLDGeometry aGeometry, Element aParent) {
    // Geometry is optional in SLD; it is written only when a property name is set, as an
    // ogc:PropertyName holding the XPath's string form.
    if (aGeometry != null && aGeometry.getPropertyName() != null) {
      Element geometry = add(aParent, "Geometry");
      Element propertyName = aParent.getOwnerDocument().createElementNS(OGC, "ogc:PropertyName");
      propertyName.setTextContent(aGeometry.getPropertyName().getXPath().toString());
      geometry.appendChild(propertyName);
    }
  }

  /**
   * A null stroke writes nothing. A graphic stroke goes before the CSS parameters, as the schema
   * requires, and each listed parameter name is written only when the stroke holds a value for it.
   */
  private void encodeStroke(TLcdSLDStroke aStroke, Element aParent) throws IOException {
    if (aStroke == null) {
      return;
    }
    Element stroke = add(aParent, "Stroke");
    if (aStroke.getGraphicStroke() != null) {
      encodeGraphic(aStroke.getGraphicStroke(), add(stroke, "GraphicStroke"));
    }
    for (String name : STROKE_PARAMETERS) {
      addParameter(stroke, name, aStroke.getCssParameter(name));
    }
  }

  private void encodeFill(TLcdSLDFill aFill, Element aParent) throws IOException {
    if (aFill == null) {
      return;
    }
    Element fill = add(aParent, "Fill");
    if (aFill.getGraphicFill() != null) {
      encodeGraphic(aFill.getGraphicFill(), add(fill, "GraphicFill"));
    }
    for (String name : FILL_PARAMETERS) {
      addParameter(fill, name, aFill.getCssParameter(name));
    }
  }

  private void encodeFont(TLcdSLDFont aFont, Element aParent) throws IOException {
    if (aFont == null) {
      return;
    }
    Element font = add(aParent, "Font");
    for (String name : FONT_PARAMETERS) {
      addParameter(font, name, aFont.getCssParameter(name));
    }
  }

  /**
   * Writes the graphic's marks and external graphics in index order, then Size and Rotation, which
   * the schema places after them. An index that is neither a mark nor an external graphic produces
   * nothing.
   */
  private void encodeGraphic(TLcdSLDGraphic aGraphic, Element aParent) throws IOException {
    if (aGraphic == null) {
      return;
    }
    Element graphic = add(aParent, "Graphic");
    for (int i = 0; i < aGraphic.getGraphicCount(); i++) {
      if (aGraphic.isGraphicMark(i)) {
        TLcdSLDMark mark = aGraphic.getMark(i);
        Element markElement = add(graphic, "Mark");
        // A mark's WellKnownName, Fill and Stroke are each optional and written only when set.
        if (mark.getWellKnownName() != null) {
          addText(markElement, "WellKnownName", mark.getWellKnownName());
        }
        encodeFill(mark.getFill(), markElement);
        encodeStroke(mark.getStroke(), markElement);
      } else if (aGraphic.isGraphicExternalGraphic(i)) {
        TLcdSLDExternalGraphic externalGraphic = aGraphic.getExternalGraphic(i);
        Element externalElement = add(graphic, "ExternalGraphic");
        // OnlineResource is always created; its xlink:href attribute is added only when both the
        // resource and its href are non-null.
        Element onlineResource = add(externalElement, "OnlineResource");
        if (externalGraphic.getOnlineResource() != null && externalGraphic.getOnlineResource().getHref() != null) {
          onlineResource.setAttributeNS(XLINK, "xlink:href", externalGraphic.getOnlineResource().getHref());
        }
        if (externalGraphic.getFormat() != null) {
          addText(externalElement, "Format", externalGraphic.getFormat());
        }
      }
    }
    if (aGraphic.getSize() != null) {
      encodeParameterValue(aGraphic.getSize(), add(graphic, "Size"));
    }
    if (aGraphic.getRotation() != null) {
      encodeParameterValue(aGraphic.getRotation(), add(graphic, "Rotation"));
    }
  }

  /**
   * Writes a CssParameter element whose name attribute is the parameter name and whose content is
   * the value; a null value writes nothing, which is how unset parameters are left out.
   */
  private void addParameter(Element aParent, String aName, TLcdSLDParameterValue aValue) throws IOException {
    if (aValue != null) {
      Element parameter = add(aParent, "CssParameter");
      parameter.setAttribute("name", aName);
      encodeParameterValue(aValue, parameter);
    }
  }

  /**
   * Writes the value's parts in order as mixed content: strings become text nodes, property names
   * become ogc:PropertyName and literals become ogc:Literal. For example, the parts "Area: " and a
   * property name area give the text Area: followed by an ogc:PropertyName holding area. Any other
   * part type throws, which aborts the whole encode before anything reaches the stream.
   */
  private void encodeParameterValue(TLcdSLDParameterValue aValue, Element aElement) throws IOException {
    Document document = aElement.getOwnerDocument();
    for (int i = 0; i < aValue.getContentCount(); i++) {
      Object part = aValue.getContent(i);
      if (part instanceof String) {
        aElement.appendChild(document.createTextNode((String) part));
      } else if (part instanceof TLcdOGCPropertyName) {
        Element propertyName = document.createElementNS(OGC, "ogc:PropertyName");
        propertyName.setTextContent(((TLcdOGCPropertyName) part).getXPath().toString());
        aElement.appendChild(propertyName);
      } else if (part instanceof TLcdOGCLiteral) {
        Element literal = document.createElementNS(OGC, "ogc:Literal");
        literal.setTextContent(String.valueOf(((TLcdOGCLiteral) part).getValue()));
        aElement.appendChild(literal);
      } else {
        throw new IOException("Unsupported expression in an SLD parameter: " + part);
      }
    }
  }

  private static void addChannel(Element aSelection, String aName, String aSourceChannel) {
    if (aSourceChannel != null) {
      addText(add(aSelection, aName), "SourceChannelName", aSourceChannel);
    }
  }

  /**
   * Every SLD element is made here, in the SLD namespace without a prefix, and appended as the
   * parent's last child.
   */
  private static Element add(Element aParent, String aLocalName) {
    Element element = aParent.getOwnerDocument().createElementNS(SLD, aLocalName);
    aParent.appendChild(element);
    return element;
  }

  private static void addText(Element aParent, String aLocalName, String aText) {
    add(aParent, aLocalName).setTextContent(aText);
  }
}
