/*
 * Each request goes through the same path. createImage, or one of the stream methods, asks
 * createGetMapURL for a URL. That method reads the version and request URLs from the capabilities,
 * the requested layers, dimensions, styled layer descriptor and settings from this proxy, and
 * encodes them with appendParameters. openStream then opens the URL. A GetFeatureInfo request uses
 * the same builder plus the pixel and query parameters. Images can be kept in an in-memory cache
 * keyed by the request URL. Capabilities must be present before any request, the layer list or the
 * bounds are used.
 */
package com.luciad.wms.client.model;

import com.luciad.ogc.sld.xml.TLcdSLDFeatureTypeStyleEncoder;
import com.luciad.reference.format.TLcdAUTO2ReferenceFormatter;
import com.luciad.reference.format.TLcdAUTOReferenceFormatter;
import com.luciad.reference.format.TLcdCRSReferenceFormatter;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.wms.sld.model.ALcdSLDLayer;
import com.luciad.wms.sld.model.TLcdSLDStyledLayerDescriptor;
import com.luciad.wms.sld.model.TLcdSLDUserStyle;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.imageio.ImageIO;

/**
 * The WMS client's WMS proxy: the client-side
 * view of one WMS server. It holds the server's capabilities, the named layers (with their styles)
 * and dimension values to request, and the request settings (image format, transparency, ...),
 * and builds and sends GetMap and GetFeatureInfo requests from them.
 */
public abstract class ALcdWMSProxy implements ILcdBounded, Cloneable {

  /**
   * Used only when the capabilities list no map format at all.
   */
  private static final String DEFAULT_MAP_FORMAT = "image/png";

  /**
   * Null only in a proxy made by the no-argument constructor. isVersion130 then treats the server
   * as 1.3.0.
   */
  private ALcdOGCWMSCapabilities capabilities;
  private String mapFormat;
  private String featureInfoFormat;
  private String exceptionFormat;
  /**
   * Insertion order, unless changed by moveStyledNamedLayer, becomes the order of the LAYERS and
   * STYLES lists of every request.
   */
  private List<TLcdWMSStyledNamedLayerWrapper> styledNamedLayers = new ArrayList<>();
  /**
   * Each dimension adds one request parameter, named by the wrapper, in list order after the
   * standard parameters.
   */
  private List<TLcdOGCWMSDimensionWrapper> dimensions = new ArrayList<>();
  private boolean backgroundImageTransparent = true;
  /**
   * These go in last. A key equal to a standard parameter name, with the same case, replaces that
   * value, while the parameter keeps its earlier place in the query.
   */
  private Map<String, String> additionalParameters = new LinkedHashMap<>();
  private double pixelSize = 0.00028;
  private boolean cacheImage;
  private ILcdExceptionHandler exceptionHandler;
  private boolean invertXYForEPSG4326;
  /**
   * createImage stores decoded images here under their GetMap URL while cacheImage is true.
   * Entries stay until they are removed or clearCache is called.
   */
  private Map<Object, Object> cache = new HashMap<>();
  private TLcdSLDStyledLayerDescriptor styledLayerDescriptor;
  private URL styledLayerDescriptorURL;

  /**
   * Creates a proxy without capabilities: a subclass that delegates to another proxy (and so
   * overrides every method) uses this.
   */
  protected ALcdWMSProxy() {
  }

  /**
   * Creates a proxy for the server that the capabilities describe. The first supported map format
   * that can carry transparency (PNG or GIF) is used, else the first supported one.
   */
  protected ALcdWMSProxy(ALcdOGCWMSCapabilities aCapabilities) {
    capabilities = aCapabilities;
    mapFormat = chooseMapFormat(aCapabilities);
    if (aCapabilities.getSupportedFeatureInfoFormatCount() > 0) {
      featureInfoFormat = aCapabilities.getSupportedFeatureInfoFormat(0);
    }
    // The capabilities are stored first because isVersion130 reads them. A 1.3.0 server gets "XML"
    // and a 1.1.x server the older MIME type.
    exceptionFormat = isVersion130() ? "XML" : "application/vnd.ogc.se_xml";
  }

  /**
   * Example: ["image/jpeg", "image/png; mode=8bit"] gives the PNG entry. ["image/jpeg"] gives
   * "image/jpeg". An empty list gives the default "image/png".
   */
  private static String chooseMapFormat(ALcdOGCWMSCapabilities aCapabilities) {
    String first = null;
    for (int i = 0; i < aCapabilities.getSupportedMapFormatCount(); i++) {
      String format = aCapabilities.getSupportedMapFormat(i);
      if (first == null) {
        first = format;
      }
      String lower = format.toLowerCase(Locale.ROOT);
      if (lower.startsWith("image/png") || lower.startsWith("image/gif")) {
        return format;
      }
    }
    return first != null ? first : DEFAULT_MAP_FORMAT;
  }

  /**
   * Returns a data source that describes this proxy: the server URL, the requested named layers
   * (with their styles) or the styled layer descriptor, the image format and the background
   * transparency.
   */
  public static TLcdWMSDataSource toDataSource(ALcdWMSProxy aProxy) {
    // The server URL comes from the capabilities, so the proxy must have them.
    TLcdWMSDataSource.Builder builder = TLcdWMSDataSource.newBuilder()
                                                         .uri(aProxy.getWMSCapabilities().getServerURL().toString())
                                                         .format(aProxy.getMapFormat())
                                                         .transparent(aProxy.isBackgroundImageTransparent())
                                                         .styledLayerDescriptor(aProxy.getStyledLayerDescriptor());
    for (int i = 0; i < aProxy.getStyledNamedLayerCount(); i++) {
      TLcdWMSStyledNamedLayerWrapper wrapper = aProxy.getStyledNamedLayer(i);
      ALcdWMSNamedLayerStyle style = wrapper.getNamedLayerStyle();
      // A wrapper without a style passes a null style name.
      builder.addLayer(wrapper.getNamedLayer().getNamedLayerName(), style != null ? style.getStyleName() : null);
    }
    return builder.build();
  }

  /**
   * Opens the stream of a request URL. This implementation reads the URL directly; a proxy created
   * by a decoder sends its requests through the decoder's transport.
   */
  protected InputStream openStream(URL aRequestURL) throws IOException {
    // Both GetMap and GetFeatureInfo open their streams here, so a subclass changes the transport
    // for all requests in one place.
    return aRequestURL.openStream();
  }

  // ---- GetMap

  public Image createImage(int aWidth, int aHeight, ILcdXYWorldReference aXYWorldReference, ILcdBounds aBounds, Color aBackgroundColor) {
    // The request URL is the cache key, so an image is reused only for the very same request.
    try {
      // The key is built before anything is opened. A URL that cannot be built, for example with
      // no layers or an unsupported reference, goes straight to the exception handler.
      String key = createGetMapURL(aWidth, aHeight, aXYWorldReference, aBounds, aBackgroundColor, false, 0, 0, 0).toString();
      if (cacheImage) {
        Object cached = getCachedObject(key);
        if (cached instanceof Image) {
          return (Image) cached;
        }
      }
      // The URL is built a second time for the stream. Try-with-resources closes the stream even
      // when decoding fails.
      try (InputStream in = createImageInputStream(aWidth, aHeight, aXYWorldReference, aBounds, aBackgroundColor)) {
        // ImageIO.read returns null when no installed reader recognises the bytes, for example
        // when the server answers with an XML exception report instead of an image.
        Image image = ImageIO.read(in);
        if (image == null) {
          throw new IOException("The WMS server did not return an image in format " + getMapFormat());
        }
        if (cacheImage) {
          insertIntoCache(key, image);
        }
        return image;
      }
    } catch (IOException | RuntimeException e) {
      // Both I/O and runtime failures go to the exception handler, if one is set, and the caller
      // gets null instead of an exception.
      handle(e);
      return null;
    }
  }

  /**
   * The caller owns the returned stream and must close it. This path never reads or fills the
   * cache.
   */
  public InputStream createImageInputStream(int aWidth, int aHeight, ILcdXYWorldReference aXYWorldReference, ILcdBounds aBounds, Color aBackgroundColor) throws IOException {
    return openStream(createGetMapURL(aWidth, aHeight, aXYWorldReference, aBounds, aBackgroundColor, false, 0, 0, 0));
  }

  public InputStream createImageInputStream(TLcdWMSGetMapContext aGetMapContext) throws IOException {
    return createImageInputStream(aGetMapContext.getWidth(), aGetMapContext.getHeight(), aGetMapContext.getXYWorldReference(),
                                  aGetMapContext.getBounds(), aGetMapContext.getBackgroundColor());
  }

  // ---- GetFeatureInfo

  public InputStream createFeatureInfoInputStream(int aWidth, int aHeight, ILcdXYWorldReference aXYWorldReference, ILcdBounds aBounds, Color aBackgroundColor, int aPixelX, int aPixelY, int aFeatureCount) throws IOException {
    // Uses the same URL builder with the feature-info flag set, so the map part of the request is
    // identical to the matching GetMap.
    return openStream(createGetMapURL(aWidth, aHeight, aXYWorldReference, aBounds, aBackgroundColor, true, aPixelX, aPixelY, aFeatureCount));
  }

  public InputStream createFeatureInfoInputStream(TLcdWMSGetFeatureInfoContext aGetFeatureInfoContext, TLcdWMSGetFeatureInfoParameters aGetFeatureInfoParameters) throws IOException {
    return createFeatureInfoInputStream(aGetFeatureInfoContext.getWidth(), aGetFeatureInfoContext.getHeight(),
                                        aGetFeatureInfoContext.getXYWorldReference(), aGetFeatureInfoContext.getBounds(),
                                        aGetFeatureInfoContext.getBackgroundColor(), aGetFeatureInfoParameters.getX(),
                                        aGetFeatureInfoParameters.getY(), aGetFeatureInfoParameters.getFeatureCount());
  }

  /**
   * Builds the full request URL. Parameters enter a LinkedHashMap, so the query keeps the order in
   * which they are put, and a later put of the same key replaces the value but keeps the earlier
   * position.
   */
  private URL createGetMapURL(int aWidth, int aHeight, ILcdXYWorldReference aXYWorldReference, ILcdBounds aBounds, Color aBackgroundColor,
                              boolean aFeatureInfo, int aPixelX, int aPixelY, int aFeatureCount) throws IOException {
    ALcdOGCWMSCapabilities wmsCapabilities = getWMSCapabilities();
    boolean version130 = isVersion130();
    // The reference is formatted first, so a reference the server cannot name fails with
    // IOException before any layer work.
    String crs = formatReference(aXYWorldReference);
    List<String> layers = new ArrayList<>();
    List<String> styles = new ArrayList<>();
    List<String> queryLayers = new ArrayList<>();
    for (int i = 0; i < getStyledNamedLayerCount(); i++) {
      TLcdWMSStyledNamedLayerWrapper wrapper = getStyledNamedLayer(i);
      String name = wrapper.getNamedLayer().getNamedLayerName();
      // Layers without a name only group other layers. They are skipped even when they were added
      // as styled named layers.
      if (name == null) {
        continue;
      }
      layers.add(name);
      // An empty entry keeps STYLES lined up with LAYERS. For example, layers a and b with style x
      // only on b give LAYERS "a,b" and STYLES ",x".
      styles.add(wrapper.getNamedLayerStyle() != null && wrapper.getNamedLayerStyle().getStyleName() != null ? wrapper.getNamedLayerStyle().getStyleName() : "");
      if (wrapper.isQueryable()) {
        queryLayers.add(name);
      }
    }
    TLcdSLDStyledLayerDescriptor sld = getStyledLayerDescriptor();
    String sldBody = null;
    // The styled layer descriptor is used only when no named layer is requested. All of its layers
    // then count as queryable, with empty styles.
    if (layers.isEmpty() && sld != null) {
      sldBody = createSLDBody(sld);
      for (int i = 0; i < sld.getLayerCount(); i++) {
        ALcdSLDLayer layer = sld.getLayer(i);
        layers.add(layer.getName());
        styles.add("");
        queryLayers.add(layer.getName());
      }
    }
    // createImage passes this exception to the handler, and the painter avoids reaching this point
    // by checking the same two sources.
    if (layers.isEmpty()) {
      throw new IOException("No named layers to request from the WMS server");
    }

    // Example: location (2, 49) with width 3 and height 2 gives minX 2, minY 49, maxX 5, maxY 51.
    double minX = aBounds.getLocation().getX();
    double minY = aBounds.getLocation().getY();
    double maxX = minX + aBounds.getWidth();
    double maxY = minY + aBounds.getHeight();
    // The swap happens only for a 1.3.0 request whose CRS is exactly "EPSG:4326" and when
    // invertXYForEPSG4326 is off. The example bounds above then become BBOX "49.0,2.0,51.0,5.0".
    boolean swapAxes = version130 && "EPSG:4326".equals(crs) && !isInvertXYForEPSG4326();

    Map<String, String> parameters = new LinkedHashMap<>();
    parameters.put("SERVICE", "WMS");
    // When the capabilities give no version or an empty one, "1.3.0" is sent.
    parameters.put("VERSION", wmsCapabilities.getWMSVersion() != null && !wmsCapabilities.getWMSVersion().isEmpty() ? wmsCapabilities.getWMSVersion() : "1.3.0");
    parameters.put("REQUEST", aFeatureInfo ? "GetFeatureInfo" : "GetMap");
    parameters.put("LAYERS", String.join(",", layers));
    parameters.put("STYLES", String.join(",", styles));
    // The parameter name follows the version: 1.3.0 uses CRS and 1.1.x uses SRS.
    parameters.put(version130 ? "CRS" : "SRS", crs);
    parameters.put("BBOX", swapAxes ? minY + "," + minX + "," + maxY + "," + maxX : minX + "," + minY + "," + maxX + "," + maxY);
    parameters.put("WIDTH", Integer.toString(aWidth));
    parameters.put("HEIGHT", Integer.toString(aHeight));
    parameters.put("FORMAT", getMapFormat());
    parameters.put("TRANSPARENT", isBackgroundImageTransparent() ? "TRUE" : "FALSE");
    if (aBackgroundColor != null) {
      // Only the RGB part is sent. Pure red becomes "0xFF0000", and the alpha is dropped.
      parameters.put("BGCOLOR", String.format("0x%06X", aBackgroundColor.getRGB() & 0xFFFFFF));
    }
    if (getExceptionFormat() != null) {
      parameters.put("EXCEPTIONS", getExceptionFormat());
    }
    if (getStyledLayerDescriptorURL() != null) {
      parameters.put("SLD", getStyledLayerDescriptorURL().toString());
    }
    if (sldBody != null) {
      parameters.put("SLD_BODY", sldBody);
    }
    for (int i = 0; i < getDimensionCount(); i++) {
      TLcdOGCWMSDimensionWrapper dimension = getDimension(i);
      parameters.put(dimension.getParameterName(), dimension.getValue());
    }
    if (aFeatureInfo) {
      // When no layer is queryable, every requested layer is queried.
      parameters.put("QUERY_LAYERS", String.join(",", queryLayers.isEmpty() ? layers : queryLayers));
      if (getFeatureInfoFormat() != null) {
        parameters.put("INFO_FORMAT", getFeatureInfoFormat());
      }
      parameters.put("FEATURE_COUNT", Integer.toString(aFeatureCount));
      parameters.put(version130 ? "I" : "X", Integer.toString(aPixelX));
      parameters.put(version130 ? "J" : "Y", Integer.toString(aPixelY));
    }
    // Additional parameters are merged last, so they can override any value set above.
    parameters.putAll(additionalParameters);

    // GetFeatureInfo uses its own URL when the capabilities give one, and the GetMap URL
    // otherwise.
    URL base = aFeatureInfo && wmsCapabilities.getGetFeatureInfoURL() != null ? wmsCapabilities.getGetFeatureInfoURL() : wmsCapabilities.getGetMapURL();
    return appendParameters(base, parameters);
  }

  /**
   * The SLD_BODY of a request: a StyledLayerDescriptor document with each named layer of the
   * descriptor and its user styles, whose feature type styles the SLD feature type style encoder
   * writes. The empty STYLES of the request select the user style that is marked default.
   */
  private static String createSLDBody(TLcdSLDStyledLayerDescriptor aSLD) throws IOException {
    StringBuilder body = new StringBuilder("<StyledLayerDescriptor version=\"1.0.0\" xmlns=\"http://www.opengis.net/sld\">");
    for (int i = 0; i < aSLD.getLayerCount(); i++) {
      ALcdSLDLayer layer = aSLD.getLayer(i);
      body.append("<NamedLayer><Name>").append(layer.getName()).append("</Name>");
      for (int j = 0; j < layer.getLayerStyleCount(); j++) {
        // Only user styles are written, and other layer styles are skipped. A layer without user
        // styles still gets an empty NamedLayer element.
        if (layer.getLayerStyle(j) instanceof TLcdSLDUserStyle userStyle) {
          body.append("<UserStyle><IsDefault>").append(userStyle.isDefault()).append("</IsDefault>");
          for (int k = 0; k < userStyle.getFeatureTypeStyleCount(); k++) {
            // The XML declaration at the start of each encoded fragment is removed, so the
            // fragments can sit inside one document.
            body.append(TLcdSLDFeatureTypeStyleEncoder.encodeToString(userStyle.getFeatureTypeStyle(k)).replaceFirst("^<\\?xml[^>]*\\?>", ""));
          }
          body.append("</UserStyle>");
        }
      }
      body.append("</NamedLayer>");
    }
    return body.append("</StyledLayerDescriptor>").toString();
  }

  static URL appendParameters(URL aBase, Map<String, String> aParameters) throws MalformedURLException {
    StringBuilder url = new StringBuilder(aBase.toString());
    if (url.indexOf("?") < 0) {
      url.append('?');
    } else if (url.charAt(url.length() - 1) != '?' && url.charAt(url.length() - 1) != '&') {
      url.append('&');
    }
    boolean first = true;
    for (Map.Entry<String, String> entry : aParameters.entrySet()) {
      if (!first) {
        url.append('&');
      }
      first = false;
      // Each key and value is encoded separately. For example, "a,b" becomes "a%2Cb" and a space
      // becomes "+".
      url.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
    }
    return new URL(url.toString());
  }

  private static String encode(String aText) {
    try {
      // Every Java platform supports UTF-8, so the catch only satisfies the checked exception.
      return URLEncoder.encode(aText, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  private boolean isVersion130() {
    ALcdOGCWMSCapabilities wmsCapabilities = getWMSCapabilities();
    // Null capabilities or a null version count as 1.3.0, as does any version that does not start
    // with "1.1".
    return wmsCapabilities == null || wmsCapabilities.getWMSVersion() == null || !wmsCapabilities.getWMSVersion().startsWith("1.1");
  }

  /**
   * The WMS name of a world reference: CRS:84 for a lon/lat grid on WGS 84, else the AUTO2 (WMS
   * 1.3.0) or AUTO (WMS 1.1.x) code of its projection.
   */
  private String formatReference(ILcdXYWorldReference aXYWorldReference) throws IOException {
    try {
      String crs = new TLcdCRSReferenceFormatter().formatXYWorldReference(aXYWorldReference);
      // WMS 1.1.x servers name the lon/lat reference EPSG:4326 (lon/lat axis order in 1.1.x).
      return isVersion130() ? crs : "EPSG:4326";
    } catch (IllegalArgumentException e) {
      // not a lon/lat reference
    }
    try {
      return isVersion130() ? new TLcdAUTO2ReferenceFormatter().formatXYWorldReference(aXYWorldReference) :
             new TLcdAUTOReferenceFormatter().formatXYWorldReference(aXYWorldReference);
    } catch (IllegalArgumentException e) {
      // isSupportedXYworldReference turns this exception into false, and createImage passes it to
      // the exception handler.
      throw new IOException("The world reference cannot be requested from a WMS server: " + aXYWorldReference, e);
    }
  }

  private void handle(Exception aException) {
    ILcdExceptionHandler handler = getExceptionHandler();
    // With no handler set, the exception is dropped and the caller only sees the null result.
    if (handler != null) {
      handler.handleException(aException);
    }
  }

  // ---- request settings

  public String getMapFormat() {
    return mapFormat;
  }

  public void setMapFormat(String aMapFormat) {
    // The value is sent unchanged as FORMAT in every request, and createImage names it in its
    // error message.
    mapFormat = aMapFormat;
  }

  public String getFeatureInfoFormat() {
    return featureInfoFormat;
  }

  public void setFeatureInfoFormat(String aFeatureInfoFormat) {
    featureInfoFormat = aFeatureInfoFormat;
  }

  public String getExceptionFormat() {
    return exceptionFormat;
  }

  public void setExceptionFormat(String aExceptionFormat) {
    exceptionFormat = aExceptionFormat;
  }

  public int getSupportedMapFormatCount() {
    // These methods pass straight to the capabilities, so they need a proxy that has them.
    return getWMSCapabilities().getSupportedMapFormatCount();
  }

  public String getSupportedMapFormat(int aIndex) throws IndexOutOfBoundsException {
    return getWMSCapabilities().getSupportedMapFormat(aIndex);
  }

  public void setBackgroundImageTransparent(boolean aTransparent) {
    backgroundImageTransparent = aTransparent;
  }

  public boolean isBackgroundImageTransparent() {
    return backgroundImageTransparent;
  }

  public void putAdditionalParameter(String aKey, String aValue) throws IllegalArgumentException {
    if (aKey == null || aValue == null) {
      throw new IllegalArgumentException("Key and value of an additional parameter must not be null");
    }
    // An existing key gets the new value and keeps its place in the query order.
    additionalParameters.put(aKey, aValue);
  }

  public void removeAdditionalParameter(String aKey) {
    additionalParameters.remove(aKey);
  }

  /**
   * Sets the size of a screen pixel in metres (the WMS standard rendering pixel is 0.28 mm).
   */
  public void setPixelSize(double aPixelSize) {
    pixelSize = aPixelSize;
  }

  public double getPixelSize() {
    return pixelSize;
  }

  public boolean isCacheImage() {
    return cacheImage;
  }

  public void setCacheImage(boolean aCache) {
    // Only decides whether createImage reads and fills the cache. Switching it off leaves the
    // images already stored.
    cacheImage = aCache;
  }

  public ILcdExceptionHandler getExceptionHandler() {
    return exceptionHandler;
  }

  public void setExceptionHandler(ILcdExceptionHandler aExceptionHandler) {
    exceptionHandler = aExceptionHandler;
  }

  /**
   * @return whether EPSG:4326 bounding boxes are sent in x (longitude), y (latitude) order in WMS
   * 1.3.0 requests, for servers that do not follow the standard's latitude-first order
   */
  public boolean isInvertXYForEPSG4326() {
    return invertXYForEPSG4326;
  }

  public void setInvertXYForEPSG4326(boolean aInvertXYForEPSG4326) {
    invertXYForEPSG4326 = aInvertXYForEPSG4326;
  }

  // ---- layers

  public ALcdOGCWMSCapabilities getWMSCapabilities() {
    return capabilities;
  }

  public int getWMSRootNamedLayerCount() {
    return getWMSCapabilities().getWMSRootNamedLayerCount();
  }

  public ALcdWMSNamedLayer getWMSRootNamedLayer(int aIndex) throws IndexOutOfBoundsException {
    return getWMSCapabilities().getWMSRootNamedLayer(aIndex);
  }

  /**
   * Returns the first named layer (depth first, from the root layers) with the given name, or null.
   */
  public ALcdWMSNamedLayer findWMSNamedLayer(String aName) {
    if (aName == null) {
      // A null name returns at once, because the recursive helper calls equals on the name.
      return null;
    }
    for (int i = 0; i < getWMSRootNamedLayerCount(); i++) {
      ALcdWMSNamedLayer found = findWMSNamedLayer(getWMSRootNamedLayer(i), aName);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static ALcdWMSNamedLayer findWMSNamedLayer(ALcdWMSNamedLayer aLayer, String aName) {
    // A layer without a name never matches, but its children are still searched.
    if (aName.equals(aLayer.getNamedLayerName())) {
      return aLayer;
    }
    for (int i = 0; i < aLayer.getChildWMSNamedLayerCount(); i++) {
      ALcdWMSNamedLayer found = findWMSNamedLayer(aLayer.getChildWMSNamedLayer(i), aName);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * Returns named layers of this proxy.
   *
   * @param aStyledOnly   true: the named layers that this proxy requests (its styled named layers);
   *                      false: all named layers of the capabilities
   * @param aIncludeUnnamed whether layers without a name (that only group other layers) are included
   */
  public List<ALcdWMSNamedLayer> getNamedLayers(boolean aStyledOnly, boolean aIncludeUnnamed) {
    // With aStyledOnly the result follows the request order. Otherwise it is a depth-first walk
    // over the capabilities tree with each parent before its children.
    List<ALcdWMSNamedLayer> result = new ArrayList<>();
    if (aStyledOnly) {
      for (int i = 0; i < getStyledNamedLayerCount(); i++) {
        ALcdWMSNamedLayer layer = getStyledNamedLayer(i).getNamedLayer();
        if (aIncludeUnnamed || layer.getNamedLayerName() != null) {
          result.add(layer);
        }
      }
    } else {
      for (int i = 0; i < getWMSRootNamedLayerCount(); i++) {
        collect(getWMSRootNamedLayer(i), aIncludeUnnamed, result);
      }
    }
    return result;
  }

  private static void collect(ALcdWMSNamedLayer aLayer, boolean aIncludeUnnamed, List<ALcdWMSNamedLayer> aResult) {
    if (aIncludeUnnamed || aLayer.getNamedLayerName() != null) {
      aResult.add(aLayer);
    }
    for (int i = 0; i < aLayer.getChildWMSNamedLayerCount(); i++) {
      collect(aLayer.getChildWMSNamedLayer(i), aIncludeUnnamed, aResult);
    }
  }

  public void addStyledNamedLayer(TLcdWMSStyledNamedLayerWrapper aStyledNamedLayer) {
    // The same wrapper can be added twice, and it then appears twice in LAYERS.
    styledNamedLayers.add(aStyledNamedLayer);
  }

  public int getStyledNamedLayerCount() {
    return styledNamedLayers.size();
  }

  public TLcdWMSStyledNamedLayerWrapper getStyledNamedLayer(int aIndex) throws IndexOutOfBoundsException {
    return styledNamedLayers.get(aIndex);
  }

  public void moveStyledNamedLayer(TLcdWMSStyledNamedLayerWrapper aStyledNamedLayer, int aIndex) throws IndexOutOfBoundsException, NoSuchElementException {
    // The layer is removed before it is inserted, so aIndex counts in the list without it. For
    // example, moving a in [a, b, c] to index 2 gives [b, c, a].
    if (!styledNamedLayers.remove(aStyledNamedLayer)) {
      throw new NoSuchElementException("The styled named layer is not requested by this proxy: " + aStyledNamedLayer);
    }
    styledNamedLayers.add(aIndex, aStyledNamedLayer);
  }

  public void removeStyledNamedLayer(int aIndex) throws IndexOutOfBoundsException {
    styledNamedLayers.remove(aIndex);
  }

  public void clearStyledNamedLayers() {
    styledNamedLayers.clear();
  }

  public void addDimension(TLcdOGCWMSDimensionWrapper aDimension) {
    dimensions.add(aDimension);
  }

  public int getDimensionCount() {
    return dimensions.size();
  }

  public TLcdOGCWMSDimensionWrapper getDimension(int aIndex) throws IndexOutOfBoundsException {
    return dimensions.get(aIndex);
  }

  public void removeDimension(int aIndex) {
    dimensions.remove(aIndex);
  }

  public void clearDimensions() {
    dimensions.clear();
  }

  /**
   * Returns whether the server can return the named layer in the world reference.
   */
  public boolean isSupportedXYworldReference(ILcdXYWorldReference aWorldReference, ALcdWMSNamedLayer aNamedLayer) {
    String crs;
    try {
      crs = formatReference(aWorldReference);
    } catch (IOException e) {
      return false;
    }
    // AUTO codes carry their parameters after a comma: the layer lists the code alone.
    String code = crs.contains(",") ? crs.substring(0, crs.indexOf(',')) : crs;
    for (int i = 0; i < aNamedLayer.getCRSCount(); i++) {
      String layerCRS = aNamedLayer.getCRS(i);
      // A view in CRS:84 also matches a layer that only lists EPSG:4326.
      if (layerCRS.equalsIgnoreCase(code) || ("CRS:84".equals(code) && "EPSG:4326".equalsIgnoreCase(layerCRS))) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return the lon/lat bounds of the requested named layers (of all root layers when none is
   * requested yet); the whole world when the capabilities give no bounds
   */
  @Override
  public ILcdBounds getBounds() {
    // The requested layers are taken first, unnamed ones included, so a requested group layer adds
    // its bounds too.
    List<ALcdWMSNamedLayer> layers = getNamedLayers(true, true);
    if (layers.isEmpty() && getWMSCapabilities() != null) {
      for (int i = 0; i < getWMSRootNamedLayerCount(); i++) {
        layers.add(getWMSRootNamedLayer(i));
      }
    }
    TLcdLonLatBounds bounds = null;
    for (ALcdWMSNamedLayer layer : layers) {
      ILcdBounds layerBounds = layer.getWGS84LonLatBounds();
      if (layerBounds != null) {
        if (bounds == null) {
          // A new bounds object is made here, so the unions that follow never change a layer's own
          // bounds.
          bounds = new TLcdLonLatBounds(layerBounds);
        } else {
          bounds.setTo2DUnion(layerBounds.getLocation().getX(), layerBounds.getLocation().getY(), layerBounds.getWidth(), layerBounds.getHeight());
        }
      }
    }
    // When no layer has bounds, the whole lon/lat world is returned, 360 by 180 degrees from
    // (-180, -90).
    return bounds != null ? bounds : new TLcdLonLatBounds(-180, -90, 360, 180);
  }

  // ---- cache

  public void insertIntoCache(Object aKey, Object aObject) {
    // Any key and object can be stored. createImage uses the GetMap URL string as the key and the
    // decoded image as the value.
    cache.put(aKey, aObject);
  }

  public Object getCachedObject(Object aKey) {
    return cache.get(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    return cache.remove(aKey);
  }

  public void clearCache() {
    cache.clear();
  }

  // ---- SLD

  public void setStyledLayerDescriptor(TLcdSLDStyledLayerDescriptor aSLD) {
    styledLayerDescriptor = aSLD;
  }

  public TLcdSLDStyledLayerDescriptor getStyledLayerDescriptor() {
    return styledLayerDescriptor;
  }

  public void setStyledLayerDescriptorURL(URL aURL) {
    styledLayerDescriptorURL = aURL;
  }

  public URL getStyledLayerDescriptorURL() {
    return styledLayerDescriptorURL;
  }

  /**
   * The clone has its own layer, dimension, parameter and cache lists (the wrappers themselves are
   * shared) and the same capabilities.
   */
  @Override
  public Object clone() {
    try {
      ALcdWMSProxy clone = (ALcdWMSProxy) super.clone();
      // The wrapper objects and dimension objects are shared with the original. The capabilities,
      // the descriptor, the handler and the formats are copied as references by super.clone.
      clone.styledNamedLayers = new ArrayList<>(styledNamedLayers);
      clone.dimensions = new ArrayList<>(dimensions);
      clone.additionalParameters = new LinkedHashMap<>(additionalParameters);
      // The copy starts with an empty cache, so the two proxies never share stored images.
      clone.cache = new HashMap<>();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public String toString() {
    // A proxy with capabilities shows the server's service title, and one without them uses the
    // default Object text.
    return getWMSCapabilities() != null ? getWMSCapabilities().getWMSService().getServiceTitle() : super.toString();
  }
}
