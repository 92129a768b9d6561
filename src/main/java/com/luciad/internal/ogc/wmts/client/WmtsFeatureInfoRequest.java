package com.luciad.internal.ogc.wmts.client;

import com.luciad.internal.ogc.common.request.KvpRequest;
import com.luciad.internal.ogc.wmts.WmtsConstants;
import com.luciad.ogc.common.client.OgcRequest;
import com.luciad.ogc.wmts.client.TLcdWMTSClient;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.regex.Pattern;

public class WmtsFeatureInfoRequest implements OgcRequest {
  /**
   * Logs under the TLcdWMTSClient logger, so trace output appears with the client's messages.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdWMTSClient.class);

  /**
   * Holds Version, InfoFormat, I, J and the request header; the tile parameters stay in
   * tileRequest.
   */
  private final KvpRequest baseParams = new KvpRequest();
  private WmtsTileRequest tileRequest;
  private String restTemplate;
  private Map<String, String> dimensions;
  /**
   * Null until setExtraParams is called; it is merged only into the parameter map, never into the
   * REST template.
   */
  private Map<String, String> extraParams = null;

  public WmtsFeatureInfoRequest() {
    baseParams.putParameter("Version", WmtsConstants.WMTS_VERSION);
  }

  /**
   * Sets the same fields the setters do. Here i and j are the pixel column and row inside the
   * tile.
   */
  public WmtsFeatureInfoRequest(WmtsTileRequest tileRequest, int i, int j, String infoFormat, Map<String, String> dimensions) {
    setTileRequest(tileRequest);
    setI(i);
    setJ(j);
    setInfoFormat(infoFormat);
    setDimensions(dimensions);
  }

  public void setVersion(String version) {
    // Accepts only three dot-separated numbers such as 1.0.0. Input like 1.0 or 1.0.0-beta throws
    // and leaves the stored version as it was.
    if (Pattern.matches("\\d+\\.\\d+\\.\\d+", version)) {
      baseParams.putParameter("Version", version);
    } else {
      throw new IllegalArgumentException("Invalid version given: " + version);
    }
  }

  public void setTileRequest(WmtsTileRequest request) {
    tileRequest = request;
  }

  public String getLayer() {
    // Layer and Format come from the tile request, so both are null until one is set.
    if (tileRequest != null) {
      return (String) tileRequest.getParameter("Layer");
    }
    return null;
  }

  public String getFormat() {
    if (tileRequest != null) {
      return (String) tileRequest.getParameter("Format");
    }
    return null;
  }

  public String getInfoFormat() {
    return (String) baseParams.getParameter("InfoFormat");
  }

  public void setInfoFormat(String infoFormat) {
    baseParams.putParameter("InfoFormat", infoFormat);
  }

  public void setI(int i) {
    baseParams.putParameter("I", String.valueOf(i));
  }

  public void setJ(int j) {
    baseParams.putParameter("J", String.valueOf(j));
  }

  public void setDimensions(Map<String, String> dimensions) {
    this.dimensions = dimensions;
  }

  public void setRestTemplate(String restTemplate) {
    this.restTemplate = restTemplate;
  }

  /**
   * Sets extra parameters.  They will be added to the list of request parameters in the GetFeatureInfo
   * only for the KVP format.  For the REST format, use
   * {@link #setRestTemplate(String)}.
   *
   * @param extraParams The extra parameters.
   */
  public void setExtraParams(Map<String, String> extraParams) {
    this.extraParams = extraParams;
  }

  public Map getParameterMap() {
    // Later puts win on equal keys. The order is extra parameters, then dimensions, then the tile
    // request's parameters, so a dimension named like a tile parameter ends up with the tile's
    // value.
    Map<String, String> params = baseParams.getParameterMap();
    if (extraParams != null) {
      params.putAll(extraParams);
    }
    if (dimensions != null) {
      params.putAll(dimensions);
    }
    if (tileRequest != null) {
      params.putAll(tileRequest.getParameterMap());
    }
    // These are put last so that the Request=GetTile copied from a WmtsTileRequest is replaced by
    // GetFeatureInfo.
    params.put("Service", "WMTS");
    params.put("Request", "GetFeatureInfo");
    return params;
  }

  public InputStream getBody() {
    // There is no body; every value travels in the URI or in the parameter map.
    return null;
  }

  public void setRequestHeader(Object requestHeader) {
    baseParams.setRequestHeader(requestHeader);
  }

  public Object getRequestHeader() {
    return baseParams.getRequestHeader();
  }

  @Override
  public URI resolveURI(URI targetURI) {
    if (restTemplate != null) {
      String uri = restTemplate.replaceAll("(?i)\\{Style\\}", (String) tileRequest.getParameter("Style"))
                               .replaceAll("(?i)\\{TileMatrixSet\\}", (String) tileRequest.getParameter("TileMatrixSet"))
                               .replaceAll("(?i)\\{TileMatrix\\}", (String) tileRequest.getParameter("TileMatrix"))
                               .replaceAll("(?i)\\{TileRow\\}", (String) tileRequest.getParameter("TileRow"))
                               .replaceAll("(?i)\\{TileCol\\}", (String) tileRequest.getParameter("TileCol"))
                               .replaceAll("(?i)\\{I\\}", (String) baseParams.getParameter("I"))
                               .replaceAll("(?i)\\{J\\}", (String) baseParams.getParameter("J"));
      // Dimension placeholders are filled after the fixed ones, with each key matched the same
      // case-insensitive way.
      if (dimensions != null) {
        for (Map.Entry<String, String> dimension : dimensions.entrySet()) {
          uri = uri.replaceAll("(?i)\\{" + dimension.getKey() + "\\}", dimension.getValue());
        }
      }
      try {
        return new URI(uri);
      } catch (URISyntaxException availableUri) {
        // A result that does not parse is only logged, and only at trace level; the method then
        // returns null.
        if (LOGGER.isTraceEnabled()) {
          LOGGER.trace("Could not resolve REST URL template " + restTemplate + ": resolved result " + uri + " is not a URI", availableUri);
        }
      }
    }
    // Null when no template is set or when the filled template is not a valid URI.
    return null;
  }
}
