/*
 * A GetTile request. The constructor stores every KVP parameter, including each dimension under
 * its own key. It then resolves the REST tile URI once from the template. After that, resolveURI
 * just returns the stored URI, which is null when there is no template or when the filled template
 * does not parse.
 */
package com.luciad.internal.ogc.wmts.client;

import com.luciad.internal.ogc.common.request.KvpRequest;
import com.luciad.internal.ogc.wmts.WmtsConstants;
import com.luciad.ogc.wmts.client.TLcdWMTSClient;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public class WmtsTileRequest extends KvpRequest {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdWMTSClient.class);

  private final URI restUri;

  public WmtsTileRequest(String layer,
                         String tileMatrixSet,
                         String tileMatrix,
                         long row,
                         long column,
                         String format,
                         String style,
                         Map<String, String> dimensions,
                         String restTileURI) {
    putParameter("Service", "WMTS");
    putParameter("Request", "GetTile");
    putParameter("Version", WmtsConstants.WMTS_VERSION);
    putParameter("Layer", layer);
    putParameter("Style", style);
    putParameter("Format", format);
    putParameter("TileMatrixSet", tileMatrixSet);
    putParameter("TileMatrix", tileMatrix);
    // Row and column are stored as decimal strings, for example 12 becomes "12"; the REST
    // placeholders later read these strings.
    putParameter("TileRow", String.valueOf(row));
    putParameter("TileCol", String.valueOf(column));

    // dimensions must not be null, because its entries are read here before any null check.
    for (Map.Entry<String, String> dimension : dimensions.entrySet()) {
      putParameter(dimension.getKey(), dimension.getValue());
    }
    // This runs after all the puts because the template is filled from the stored parameters.
    this.restUri = resolveUri(dimensions, restTileURI);
  }

  @Override
  public URI resolveURI(URI p1) {
    // Ignores the given URI and returns the URI fixed in the constructor (or null) on every call.
    return restUri;
  }

  private URI resolveUri(Map<String, String> dimensions, String restTileURI) {
    if (restTileURI != null) {
      // Replaces the parameters with their actual value.
      // Parameters are case insensitive.
      String uri = restTileURI.replaceAll("(?i)\\{Style\\}", (String) getParameter("Style"))
                              .replaceAll("(?i)\\{TileMatrixSet\\}", (String) getParameter("TileMatrixSet"))
                              .replaceAll("(?i)\\{TileMatrix\\}", (String) getParameter("TileMatrix"))
                              .replaceAll("(?i)\\{TileRow\\}", (String) getParameter("TileRow"))
                              .replaceAll("(?i)\\{TileCol\\}", (String) getParameter("TileCol"));
      // Each dimension key becomes its own placeholder; for example, {Time} takes the value of the
      // Time dimension.
      if (dimensions != null) {
        for (Map.Entry<String, String> entry : dimensions.entrySet()) {
          uri = uri.replaceAll("(?i)\\{" + entry.getKey() + "\\}", entry.getValue());
        }
      }
      // Asserts we have a valid uri
      try {
        return new URI(uri);
      } catch (URISyntaxException theE) {
        // An unparsable result is only traced, and the method falls through to return null.
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Could not resolve REST URL template " + restTileURI + ": resolved result " + uri + " is not a URI", theE);
        }
      }
    }
    return null;
  }
}
