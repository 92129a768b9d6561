/*
 * Turns a WMS GetCapabilities XML stream into an in-memory capabilities object. parse() builds a
 * DOM, rejects an exception report or an unknown root, reads the service texts and the GetMap and
 * GetFeatureInfo formats and GET URLs, then walks the layer tree recursively through parseLayer.
 * Each layer starts from its parent's reference systems, styles, bounds and scale range, then adds
 * or overrides its own. Elements are matched by local name only, so documents with and without
 * namespaces are read the same way.
 */
package com.luciad.wms.client.model;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads a WMS
 * GetCapabilities document (versions 1.1.x and 1.3.0) into an {@link ALcdOGCWMSCapabilities}.
 */
final class WMSCapabilitiesParser {

  private WMSCapabilitiesParser() {
  }

  /**
   * Throws IOException for a parser error, a server exception report, an unexpected root or a
   * missing Capability section; the stream is not closed here.
   */
  static ALcdOGCWMSCapabilities parse(InputStream aInputStream, URL aServerURL) throws IOException {
    Document document;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Namespace awareness makes getLocalName return the bare element name, so prefixed and
      // unprefixed elements compare equal in the helpers below.
      factory.setNamespaceAware(true);
      // Capabilities documents name a DTD (1.1.x); it is not fetched.
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      // An empty value permits no protocol for fetching external DTDs.
      factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      DocumentBuilder builder = factory.newDocumentBuilder();
      document = builder.parse(aInputStream);
    } catch (ParserConfigurationException | SAXException e) {
      throw new IOException("Could not read the WMS capabilities of " + aServerURL + ": " + e.getMessage(), e);
    }
    Element root = document.getDocumentElement();
    // Falls back to the qualified name when the node has no local name.
    String rootName = root.getLocalName() != null ? root.getLocalName() : root.getNodeName();
    // Checked before the root-name test so that the server's own error text reaches the caller
    // instead of a generic wrong-root message.
    if ("ServiceExceptionReport".equals(rootName)) {
      throw new IOException("The WMS server " + aServerURL + " returned an exception: " + root.getTextContent().trim());
    }
    // WMS_Capabilities is the 1.3.0 root element and WMT_MS_Capabilities the 1.1.x one.
    if (!"WMS_Capabilities".equals(rootName) && !"WMT_MS_Capabilities".equals(rootName)) {
      throw new IOException(aServerURL + " did not return a WMS capabilities document (root element " + rootName + ")");
    }
    Capabilities capabilities = new Capabilities();
    capabilities.serverURL = aServerURL;
    // DOM getAttribute returns an empty string, not null, when the attribute is absent, so version
    // and update sequence are never null.
    capabilities.version = root.getAttribute("version");
    capabilities.updateSequence = root.getAttribute("updateSequence");

    // Title and abstract start empty; childText sets them to null when the Service element lacks a
    // Title or Abstract.
    Service service = new Service();
    Element serviceElement = child(root, "Service");
    if (serviceElement != null) {
      service.title = childText(serviceElement, "Title");
      service.serviceAbstract = childText(serviceElement, "Abstract");
    }
    capabilities.service = service;

    Element capability = child(root, "Capability");
    if (capability == null) {
      throw new IOException("The WMS capabilities of " + aServerURL + " have no Capability section");
    }
    Element request = child(capability, "Request");
    if (request != null) {
      Element getMap = child(request, "GetMap");
      if (getMap != null) {
        capabilities.mapFormats.addAll(childTexts(getMap, "Format"));
        // Null when no GET online resource is found; for GetMap that is replaced by the server URL
        // below, while the GetFeatureInfo URL stays null.
        capabilities.getMapURL = getURL(getMap, aServerURL);
      }
      Element getFeatureInfo = child(request, "GetFeatureInfo");
      if (getFeatureInfo != null) {
        capabilities.featureInfoFormats.addAll(childTexts(getFeatureInfo, "Format"));
        capabilities.getFeatureInfoURL = getURL(getFeatureInfo, aServerURL);
      }
    }
    if (capabilities.getMapURL == null) {
      capabilities.getMapURL = aServerURL;
    }
    // Only direct Layer children of Capability become root layers; deeper ones are reached through
    // parseLayer.
    for (Element layerElement : children(capability, "Layer")) {
      capabilities.rootLayers.add(parseLayer(layerElement, null));
    }
    return capabilities;
  }

  /**
   * Builds one layer and then, depth first, its children with this layer as parent; children are
   * parsed last, so every inherited value is final before they copy it.
   */
  private static NamedLayer parseLayer(Element aLayerElement, NamedLayer aParent) {
    NamedLayer layer = new NamedLayer();
    layer.parent = aParent;
    layer.name = childText(aLayerElement, "Name");
    layer.title = childText(aLayerElement, "Title");
    layer.layerAbstract = childText(aLayerElement, "Abstract");
    Element keywords = child(aLayerElement, "KeywordList");
    if (keywords != null) {
      layer.keywords.addAll(childTexts(keywords, "Keyword"));
    }
    // A missing attribute inherits the parent's flag and means false on a root layer; only "1" or
    // "true" in any case count as queryable, any other text gives false.
    String queryable = aLayerElement.getAttribute("queryable");
    if (!aLayerElement.hasAttribute("queryable") && aParent != null) {
      layer.queryable = aParent.queryable;
    } else {
      layer.queryable = "1".equals(queryable) || "true".equalsIgnoreCase(queryable);
    }
    // Reference systems, styles and the lon/lat bounds are inherited from the parent layer.
    Set<String> crs = new LinkedHashSet<>();
    if (aParent != null) {
      crs.addAll(aParent.crs);
      // Inherited styles come first, so a child's style list starts with its ancestors' styles.
      layer.styles.addAll(aParent.styles);
      layer.bounds = aParent.bounds;
      layer.minScaleDenominator = aParent.minScaleDenominator;
      layer.maxScaleDenominator = aParent.maxScaleDenominator;
    }
    // Runs after the parent's range is copied, so only values the layer gives itself replace it.
    parseScaleRange(aLayerElement, layer);
    crs.addAll(childTexts(aLayerElement, "CRS"));
    crs.addAll(childTexts(aLayerElement, "SRS"));
    layer.crs.addAll(crs);
    for (Element styleElement : children(aLayerElement, "Style")) {
      NamedLayerStyle style = new NamedLayerStyle();
      style.name = childText(styleElement, "Name");
      style.title = childText(styleElement, "Title");
      layer.styles.add(style);
    }
    // The 1.3.0 box takes precedence; LatLonBoundingBox is read only when it is absent. With
    // neither, the inherited bounds stay; a box with a missing or unreadable number sets the
    // bounds to null.
    Element geographicBounds = child(aLayerElement, "EX_GeographicBoundingBox");
    if (geographicBounds != null) {
      layer.bounds = lonLatBounds(number(childText(geographicBounds, "westBoundLongitude")),
                                  number(childText(geographicBounds, "southBoundLatitude")),
                                  number(childText(geographicBounds, "eastBoundLongitude")),
                                  number(childText(geographicBounds, "northBoundLatitude")));
    } else {
      Element latLonBounds = child(aLayerElement, "LatLonBoundingBox");
      if (latLonBounds != null) {
        layer.bounds = lonLatBounds(number(latLonBounds.getAttribute("minx")),
                                    number(latLonBounds.getAttribute("miny")),
                                    number(latLonBounds.getAttribute("maxx")),
                                    number(latLonBounds.getAttribute("maxy")));
      }
    }
    for (Element childElement : children(aLayerElement, "Layer")) {
      layer.children.add(parseLayer(childElement, layer));
    }
    return layer;
  }

  /**
   * Reads the scale range of a layer: Min/MaxScaleDenominator (WMS 1.3.0) or ScaleHint (WMS 1.1.x,
   * the ground size in metres of a pixel's diagonal, turned into a scale denominator for the
   * standard 0.28 mm pixel). A layer without them keeps its parent's range.
   */
  private static void parseScaleRange(Element aLayerElement, NamedLayer aLayer) {
    double min = number(childText(aLayerElement, "MinScaleDenominator"));
    double max = number(childText(aLayerElement, "MaxScaleDenominator"));
    Element scaleHint = child(aLayerElement, "ScaleHint");
    if (scaleHint != null) {
      // A 0.28 mm pixel has a diagonal of sqrt(2) × 0.00028 m, so the factor is about 2525.4; a
      // ScaleHint of 1 metre gives a denominator of about 2525.
      double pixelDiagonalToDenominator = 1.0 / (Math.sqrt(2.0) * 0.00028);
      // ScaleHint only fills a bound that the 1.3.0 elements did not give.
      if (Double.isNaN(min)) {
        min = number(scaleHint.getAttribute("min")) * pixelDiagonalToDenominator;
      }
      if (Double.isNaN(max)) {
        max = number(scaleHint.getAttribute("max")) * pixelDiagonalToDenominator;
      }
    }
    // A missing or unreadable value is NaN and leaves the inherited bound, which defaults to 0 for
    // min and infinity for max.
    if (!Double.isNaN(min)) {
      aLayer.minScaleDenominator = min;
    }
    if (!Double.isNaN(max)) {
      aLayer.maxScaleDenominator = max;
    }
  }

  /**
   * Converts edges into origin, width and height; west 10, south 40, east 20, north 45 gives
   * origin (10, 40), width 10, height 5. Any NaN edge gives null.
   */
  private static ILcdBounds lonLatBounds(double aWest, double aSouth, double aEast, double aNorth) {
    if (Double.isNaN(aWest) || Double.isNaN(aSouth) || Double.isNaN(aEast) || Double.isNaN(aNorth)) {
      return null;
    }
    return new TLcdLonLatBounds(aWest, aSouth, aEast - aWest, aNorth - aSouth);
  }

  /**
   * Maps null, empty or unparseable text to NaN, so callers test for absence with one isNaN check.
   */
  private static double number(String aText) {
    if (aText == null || aText.isEmpty()) {
      return Double.NaN;
    }
    try {
      return Double.parseDouble(aText.trim());
    } catch (NumberFormatException e) {
      return Double.NaN;
    }
  }

  /**
   * The HTTP GET online resource of a request type (DCPType/HTTP/Get/OnlineResource).
   */
  private static URL getURL(Element aRequestType, URL aServerURL) {
    for (Element dcpType : children(aRequestType, "DCPType")) {
      Element http = child(dcpType, "HTTP");
      Element get = http != null ? child(http, "Get") : null;
      Element onlineResource = get != null ? child(get, "OnlineResource") : null;
      if (onlineResource != null) {
        // getAttributeNS gives an empty string for an absent attribute, hence the isEmpty test;
        // the literal xlink:href name covers attributes that carry no namespace information.
        String href = onlineResource.getAttributeNS("http://www.w3.org/1999/xlink", "href");
        if (href == null || href.isEmpty()) {
          href = onlineResource.getAttribute("xlink:href");
        }
        if (href != null && !href.isEmpty()) {
          try {
            return new URL(aServerURL, href.trim());
          } catch (MalformedURLException e) {
            return aServerURL;
          }
        }
      }
    }
    return null;
  }

  /**
   * Matches direct child elements only, by local name and ignoring namespace, in document order;
   * text and comment nodes are skipped.
   */
  private static List<Element> children(Element aParent, String aLocalName) {
    List<Element> result = new ArrayList<>();
    NodeList nodes = aParent.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      if (node instanceof Element) {
        String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
        if (aLocalName.equals(name)) {
          result.add((Element) node);
        }
      }
    }
    return result;
  }

  /**
   * First match or null; later elements of the same name are ignored.
   */
  private static Element child(Element aParent, String aLocalName) {
    List<Element> children = children(aParent, aLocalName);
    return children.isEmpty() ? null : children.get(0);
  }

  private static String childText(Element aParent, String aLocalName) {
    Element child = child(aParent, aLocalName);
    // Trimmed text, null when the element is absent and empty when it has no text.
    return child != null ? child.getTextContent().trim() : null;
  }

  private static List<String> childTexts(Element aParent, String aLocalName) {
    List<String> result = new ArrayList<>();
    for (Element element : children(aParent, aLocalName)) {
      // 1.1.x may list several reference systems in one SRS element, separated by spaces.
      for (String text : element.getTextContent().trim().split("\\s+")) {
        if (!text.isEmpty()) {
          result.add(text);
        }
      }
    }
    return result;
  }

  /**
   * Filled in by parse() through its private fields; the index getters throw
   * IndexOutOfBoundsException outside 0 to count minus one.
   */
  static final class Capabilities extends ALcdOGCWMSCapabilities {
    private URL serverURL;
    private String version;
    private String updateSequence;
    private Service service;
    private URL getMapURL;
    private URL getFeatureInfoURL;
    private final List<String> mapFormats = new ArrayList<>();
    private final List<String> featureInfoFormats = new ArrayList<>();
    private final List<NamedLayer> rootLayers = new ArrayList<>();

    @Override
    public URL getServerURL() {
      return serverURL;
    }

    @Override
    public String getWMSVersion() {
      return version;
    }

    @Override
    public String getUpdateSequence() {
      return updateSequence;
    }

    @Override
    public ALcdOGCWMSService getWMSService() {
      return service;
    }

    @Override
    public URL getGetMapURL() {
      return getMapURL;
    }

    @Override
    public URL getGetFeatureInfoURL() {
      return getFeatureInfoURL;
    }

    @Override
    public int getSupportedMapFormatCount() {
      return mapFormats.size();
    }

    @Override
    public String getSupportedMapFormat(int aIndex) {
      return mapFormats.get(aIndex);
    }

    @Override
    public int getSupportedFeatureInfoFormatCount() {
      return featureInfoFormats.size();
    }

    @Override
    public String getSupportedFeatureInfoFormat(int aIndex) {
      return featureInfoFormats.get(aIndex);
    }

    @Override
    public int getWMSRootNamedLayerCount() {
      return rootLayers.size();
    }

    @Override
    public ALcdWMSNamedLayer getWMSRootNamedLayer(int aIndex) {
      return rootLayers.get(aIndex);
    }
  }

  /**
   * Title and abstract start empty but become null when the Service element lacks them.
   */
  static final class Service extends ALcdOGCWMSService {
    private String title = "";
    private String serviceAbstract = "";

    @Override
    public String getServiceTitle() {
      return title;
    }

    @Override
    public String getServiceAbstract() {
      return serviceAbstract;
    }
  }

  /**
   * Parent link, inherited values and children are set by parseLayer; the scale range stays 0 to
   * infinity until the layer or an ancestor gives one.
   */
  static final class NamedLayer extends ALcdWMSNamedLayer {
    private NamedLayer parent;
    private String name;
    private String title;
    private String layerAbstract;
    private boolean queryable;
    private ILcdBounds bounds;
    private double minScaleDenominator = 0;
    private double maxScaleDenominator = Double.POSITIVE_INFINITY;
    /**
     * Filled once from a LinkedHashSet, so it holds no duplicates.
     */
    private final List<String> crs = new ArrayList<>();
    private final List<String> keywords = new ArrayList<>();
    private final List<NamedLayerStyle> styles = new ArrayList<>();
    private final List<NamedLayer> children = new ArrayList<>();

    @Override
    public String getNamedLayerName() {
      return name;
    }

    @Override
    public String getNamedLayerTitle() {
      return title;
    }

    @Override
    public String getNamedLayerAbstract() {
      return layerAbstract;
    }

    @Override
    public int getKeywordCount() {
      return keywords.size();
    }

    @Override
    public String getKeyword(int aIndex) {
      return keywords.get(aIndex);
    }

    @Override
    public int getNamedLayerStyleCount() {
      return styles.size();
    }

    @Override
    public ALcdWMSNamedLayerStyle getNamedLayerStyle(int aIndex) {
      return styles.get(aIndex);
    }

    @Override
    public int getChildWMSNamedLayerCount() {
      return children.size();
    }

    @Override
    public ALcdWMSNamedLayer getChildWMSNamedLayer(int aIndex) {
      return children.get(aIndex);
    }

    @Override
    public ALcdWMSNamedLayer getParentWMSNamedLayer() {
      return parent;
    }

    @Override
    public ILcdBounds getWGS84LonLatBounds() {
      return bounds;
    }

    @Override
    public boolean isQueryable() {
      return queryable;
    }

    @Override
    public int getCRSCount() {
      return crs.size();
    }

    @Override
    public String getCRS(int aIndex) {
      return Collections.unmodifiableList(crs).get(aIndex);
    }

    @Override
    public double getMinScaleDenominator() {
      return minScaleDenominator;
    }

    @Override
    public double getMaxScaleDenominator() {
      return maxScaleDenominator;
    }
  }

  static final class NamedLayerStyle extends ALcdWMSNamedLayerStyle {
    private String name;
    private String title;

    @Override
    public String getStyleName() {
      return name;
    }

    @Override
    public String getStyleTitle() {
      return title;
    }
  }
}
