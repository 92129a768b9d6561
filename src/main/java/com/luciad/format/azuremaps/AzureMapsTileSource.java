package com.luciad.format.azuremaps;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.format.bingmaps.TLcdBingMapsCopyrightHolder;
import com.luciad.internal.format.bingmaps.tilesource.ALinImageTileSource;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * The tiles of an Azure Maps tile set, from the Render service: 256 pixel tiles, and the copyright
 * notices that its attribution request gives for a zoom level and area.
 */
final class AzureMapsTileSource extends ALinImageTileSource {

  private static final String API_VERSION = "2.1";

  private final TLcdAzureMapsDataSource fDataSource;
  private String fLastAttributionRequest;
  private List<TLcdBingMapsCopyrightHolder> fLastAttribution;

  AzureMapsTileSource(TLcdAzureMapsDataSource aDataSource) {
    // The 256 pixel tile size must match the tileSize parameter sent in getTileURL.
    super(aDataSource.getMapStyle().getMinZoom(), aDataSource.getMapStyle().getMaxZoom(), 256);
    fDataSource = aDataSource;
  }

  private String request(String aPath) {
    // Only the subscription key is URL-encoded, because the tile set identifiers and version are
    // fixed values without reserved characters.
    return fDataSource.getServiceUrl() + aPath + "?api-version=" + API_VERSION + "&tilesetId=" + fDataSource.getMapStyle().getTilesetId() +
           "&subscription-key=" + URLEncoder.encode(fDataSource.getSubscriptionKey(), StandardCharsets.UTF_8);
  }

  @Override
  protected URL getTileURL(int aZoom, long aX, long aY) throws IOException {
    return URI.create(request("/map/tile") + "&zoom=" + aZoom + "&x=" + aX + "&y=" + aY + "&tileSize=256&language=" +
                      URLEncoder.encode(fDataSource.getLanguage(), StandardCharsets.UTF_8)).toURL();
  }

  /**
   * Reads the copyright notices of the tile set at a zoom level in an area.
   *
   * @throws IOException when the service cannot be read or refuses the subscription key
   */
  synchronized List<TLcdBingMapsCopyrightHolder> readAttribution(int aZoom, ILcdBounds aWGSBounds) throws IOException {
    String url = request("/map/attribution") + "&zoom=" + aZoom + "&bounds=" +
                 String.format(Locale.ROOT, "%.6f,%.6f,%.6f,%.6f", aWGSBounds.getLocation().getX(), aWGSBounds.getLocation().getY(),
                               aWGSBounds.getLocation().getX() + aWGSBounds.getWidth(), aWGSBounds.getLocation().getY() + aWGSBounds.getHeight());
    // Only the latest request is remembered. Repeated calls for the same zoom and bounds return
    // the same list object, while alternating between two areas asks the service every time.
    if (url.equals(fLastAttributionRequest)) {
      return fLastAttribution;
    }
    HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
    // A refused request throws before the cache fields are updated, so failures are never cached
    // and the next call asks the service again.
    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
      throw new IOException("Azure Maps refused the attribution request (" + connection.getResponseCode() + " " +
                            connection.getResponseMessage() + ")");
    }
    List<TLcdBingMapsCopyrightHolder> result = new ArrayList<>();
    try (InputStream in = connection.getInputStream()) {
      for (JsonNode copyright : new ObjectMapper().readTree(in).path("copyrights")) {
        result.add(new TLcdBingMapsCopyrightHolder(copyright.asText()));
      }
    }
    fLastAttributionRequest = url;
    fLastAttribution = result;
    return result;
  }

  /**
   * Checks that the service accepts the subscription key, by asking the attribution of the whole world.
   */
  void validate() throws IOException {
    // Any failure here surfaces as the IOException of readAttribution, for example a refused
    // subscription key.
    readAttribution(getZoom(0), new TLcdLonLatBounds(-180, -85, 360, 170));
  }

  @Override
  public Collection<TLcdBingMapsCopyrightHolder> getCopyright(int aMinLevel, int aMaxLevel, ILcdBounds aWGSBounds) {
    List<TLcdBingMapsCopyrightHolder> result = new ArrayList<>();
    try {
      // Each level in the inclusive range is a separate request, and notices are appended level by
      // level, so one holder may appear once per level.
      for (int level = aMinLevel; level <= aMaxLevel; level++) {
        result.addAll(readAttribution(getZoom(level), aWGSBounds));
      }
    } catch (IOException e) {
      // no notices when the service cannot be read; the tiles then fail as well
    }
    return result;
  }
}
