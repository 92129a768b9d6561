/*
 * Turns a source string into a vector model whose only element is a proxy built from the server's
 * parsed capabilities. decode resolves the source to a URL and reads the capabilities from the
 * transport for http and https, or from the input stream factory for anything else. It can refuse
 * a document without named layers, and then wraps the result. decodeSource builds on decode and
 * then sets up the proxy's layers, styles, descriptor, format and transparency from a data source.
 * Every request, from capabilities onward, passes through the static send method and the one
 * transport given to the constructor.
 */
package com.luciad.wms.client.model;

import com.luciad.internal.ogc.common.support.ParameterMap;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdVectorModel;
import com.luciad.ogc.ows.model.ILcdOWSTransport;
import com.luciad.ogc.ows.model.TLcdOWSOperation;
import com.luciad.reference.TLcdGeodeticReference;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The WMS client's WMS model decoder: decodes
 * a WMS server URL into a model holding one {@link ALcdWMSProxy}. It asks the server for its
 * capabilities (GetCapabilities; the server picks the version) and sends that request, and the
 * proxy's GetMap and GetFeatureInfo requests, through the given transport.
 */
public class TLcdOGCWMSProxyModelDecoder implements ILcdModelDecoder {

  private final ILcdOWSTransport transport;
  private final ILcdInputStreamFactory inputStreamFactory;
  /**
   * True by default, so decode refuses a server without named root layers unless
   * setValidating(false) is called first.
   */
  private boolean validating = true;

  /**
   * @param aTransport          the transport through which requests are sent
   * @param aInputStreamFactory the factory that opens sources that are not http(s) URLs (e.g. a
   *                            capabilities file); null: such sources are not decoded
   */
  public TLcdOGCWMSProxyModelDecoder(ILcdOWSTransport aTransport, ILcdInputStreamFactory aInputStreamFactory) {
    transport = aTransport;
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Sets whether decoded capabilities are checked: a capabilities document without any named layer
   * is then refused.
   */
  public void setValidating(boolean aValidating) {
    validating = aValidating;
  }

  public boolean isValidating() {
    return validating;
  }

  @Override
  public String getDisplayName() {
    return "WMS";
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    if (aSource == null) {
      return false;
    }
    String lower = aSource.toLowerCase(Locale.ROOT);
    if (lower.contains("service=") && !lower.contains("service=wms")) {
      return false;
    }
    if (lower.startsWith("http://") || lower.startsWith("https://")) {
      return true;
    }
    // Non-http sources, such as a file path, can only be read through the input stream factory.
    return inputStreamFactory != null;
  }

  public boolean canDecodeSource(ILcdDataSource aDataSource) {
    return aDataSource instanceof TLcdWMSDataSource && canDecodeSource(((TLcdWMSDataSource) aDataSource).getURI());
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    // A source that is not a valid URL, such as a plain file path, becomes a file: URL, and
    // openCapabilities then reads it through the factory.
    URL serverURL = toURL(aSource);
    ALcdOGCWMSCapabilities capabilities;
    // try-with-resources closes the stream even when parsing throws.
    try (InputStream in = openCapabilities(aSource, serverURL)) {
      capabilities = WMSCapabilitiesParser.parse(in, serverURL);
    }
    if (validating && capabilities.getWMSRootNamedLayerCount() == 0) {
      throw new IOException("The WMS server " + aSource + " offers no layers");
    }
    return createModel(aSource, new TransportWMSProxy(capabilities, transport));
  }

  public ILcdModel decode(TLcdWMSClient aClient) throws IOException {
    return decode(aClient.getURI().toString());
  }

  /**
   * Decodes the server of the data source and requests its named layers (with their styles), or
   * the layers of its styled layer descriptor, in its image format and background transparency.
   */
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    if (!(aDataSource instanceof TLcdWMSDataSource)) {
      throw new IOException("Not a WMS data source: " + aDataSource);
    }
    TLcdWMSDataSource dataSource = (TLcdWMSDataSource) aDataSource;
    ILcdModel model = decode(dataSource.getURI());
    // decode always adds exactly one proxy to the model, so the first element is that proxy.
    ALcdWMSProxy proxy = (ALcdWMSProxy) model.elements().nextElement();
    for (int i = 0; i < dataSource.getLayers().size(); i++) {
      ALcdWMSNamedLayer namedLayer = proxy.findWMSNamedLayer(dataSource.getLayers().get(i));
      if (namedLayer == null) {
        throw new IOException("The WMS server " + dataSource.getURI() + " has no layer " + dataSource.getLayers().get(i));
      }
      ALcdWMSNamedLayerStyle style = null;
      // The styles list is read with the layer index, so it must be at least as long as the layers
      // list. A null style name leaves style null.
      String styleName = dataSource.getStyles().get(i);
      // If several styles share the name, the last match is kept.
      for (int j = 0; styleName != null && j < namedLayer.getNamedLayerStyleCount(); j++) {
        if (styleName.equals(namedLayer.getNamedLayerStyle(j).getStyleName())) {
          style = namedLayer.getNamedLayerStyle(j);
        }
      }
      proxy.addStyledNamedLayer(new TLcdWMSStyledNamedLayerWrapper(namedLayer, style));
    }
    proxy.setStyledLayerDescriptor(dataSource.getStyledLayerDescriptor());
    // Format and transparency are set only when the data source gives them. Otherwise the proxy
    // keeps its current values.
    if (dataSource.getFormat() != null) {
      proxy.setMapFormat(dataSource.getFormat());
    }
    if (dataSource.getTransparent() != null) {
      proxy.setBackgroundImageTransparent(dataSource.getTransparent());
    }
    return model;
  }

  private static ILcdModel createModel(String aSource, ALcdWMSProxy aProxy) {
    String title = aProxy.getWMSCapabilities().getWMSService().getServiceTitle();
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference(),
                                                new TLcdWMSProxyModelDescriptor(aSource, title != null && !title.isEmpty() ? title : aSource));
    // NO_EVENT is used because the model was just created and no listener can be registered on it
    // yet.
    model.addElement(aProxy, ILcdModel.NO_EVENT);
    return model;
  }

  private InputStream openCapabilities(String aSource, URL aServerURL) throws IOException {
    String protocol = aServerURL.getProtocol();
    if (!"http".equals(protocol) && !"https".equals(protocol)) {
      if (inputStreamFactory == null) {
        throw new IOException("Cannot read " + aSource + ": not an http(s) URL");
      }
      // The factory receives the original source string, not the derived URL.
      return inputStreamFactory.createInputStream(aSource);
    }
    Map<String, String> parameters = new LinkedHashMap<>();
    String lower = aSource.toLowerCase(Locale.ROOT);
    // Parameters already present in the source are not added again. The check ignores case, so
    // "Service=wms" counts. LinkedHashMap keeps SERVICE before REQUEST.
    if (!lower.contains("service=")) {
      parameters.put("SERVICE", "WMS");
    }
    if (!lower.contains("request=")) {
      parameters.put("REQUEST", "GetCapabilities");
    }
    return send(transport, "GetCapabilities", ALcdWMSProxy.appendParameters(aServerURL, parameters));
  }

  /**
   * Sends a GET request for the URL (its query included) through the transport.
   */
  static InputStream send(ILcdOWSTransport aTransport, String aOperationName, URL aRequestURL) throws IOException {
    URI uri;
    try {
      // toURI fails on URLs that are not valid URIs, for example ones with unescaped spaces. That
      // failure is reported as an IOException that keeps the cause.
      uri = aRequestURL.toURI();
    } catch (URISyntaxException e) {
      throw new IOException("Invalid request URL " + aRequestURL, e);
    }
    // A null transport, or one that does not accept this URI, fails here instead of inside
    // performRequest.
    if (aTransport == null || !aTransport.isCompatibleURI(uri)) {
      throw new IOException("No transport can send a request to " + aRequestURL);
    }
    TLcdOWSOperation operation = new TLcdOWSOperation(aOperationName);
    operation.addDCP(aTransport.createDCP(uri));
    // The operation has a single DCP built from the full URI, query included, so the parameter map
    // stays empty. The caller owns the returned stream.
    return aTransport.performRequest(operation, new ParameterMap());
  }

  private static URL toURL(String aSource) throws IOException {
    try {
      return new URL(aSource);
    } catch (MalformedURLException e) {
      return new File(aSource).toURI().toURL();
    }
  }

  /**
   * The proxy that this decoder creates: it sends its requests through the decoder's transport.
   */
  private static final class TransportWMSProxy extends ALcdWMSProxy {
    /**
     * Being transient, the field is not serialized. After deserialization it is null, so send
     * refuses every request.
     */
    private final transient ILcdOWSTransport transport;

    TransportWMSProxy(ALcdOGCWMSCapabilities aCapabilities, ILcdOWSTransport aTransport) {
      super(aCapabilities);
      transport = aTransport;
    }

    @Override
    protected InputStream openStream(URL aRequestURL) throws IOException {
      // Each request URL is sent whole through send under the operation name "GetMap", and send
      // throws IOException when the transport is missing or rejects the URL.
      return send(transport, "GetMap", aRequestURL);
    }
  }
}
