/*
 * Reads the Bing Maps imagery metadata of one map style and turns it into a tile source. read
 * makes one HTTP request, checks the answer and parses the JSON with Jackson. The constructor then
 * takes the zoom range, tile width, URL template, subdomains, provider coverage areas and logo URI
 * from it, so getTileURL and getCopyright later work only from memory.
 */
package com.luciad.format.bingmaps;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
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
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The tiles of a Bing Maps map style, as the imagery metadata of the Bing Maps REST services
 * describes them: the tile URL, zoom range, tile size, imagery providers and logo.
 */
final class BingMapsTileSource extends ALinImageTileSource {

  /**
   * Template with the culture already filled in; {quadkey} and {subdomain} are replaced for each
   * tile.
   */
  private final String fImageUrl;
  private final List<String> fSubdomains;
  private final List<Provider> fProviders;
  private final String fLogoUri;

  private BingMapsTileSource(JsonNode aMetadata, JsonNode aResource, String aCulture) {
    // Missing fields fall back to zooms 1 to 21 and 256-pixel tiles, because path yields a missing
    // node whose asInt returns the default.
    super(aResource.path("zoomMin").asInt(1), aResource.path("zoomMax").asInt(21), aResource.path("imageWidth").asInt(256));
    fImageUrl = aResource.path("imageUrl").asText().replace("{culture}", aCulture);
    fSubdomains = new ArrayList<>();
    aResource.path("imageUrlSubdomains").forEach(subdomain -> fSubdomains.add(subdomain.asText()));
    fProviders = new ArrayList<>();
    for (JsonNode provider : aResource.path("imageryProviders")) {
      TLcdBingMapsCopyrightHolder holder = new TLcdBingMapsCopyrightHolder(provider.path("attribution").asText());
      for (JsonNode area : provider.path("coverageAreas")) {
        // bbox: south, west, north, east
        JsonNode box = area.path("bbox");
        // Turns the south, west, north, east box into a lower-left corner with width and height;
        // for [10, 20, 30, 50] that gives longitude 20, latitude 10, width 30, height 20.
        ILcdBounds bounds = new TLcdLonLatBounds(box.get(1).asDouble(), box.get(0).asDouble(),
                                                 box.get(3).asDouble() - box.get(1).asDouble(), box.get(2).asDouble() - box.get(0).asDouble());
        fProviders.add(new Provider(holder, bounds, area.path("zoomMin").asInt(1), area.path("zoomMax").asInt(21)));
      }
    }
    fLogoUri = aMetadata.hasNonNull("brandLogoUri") ? aMetadata.get("brandLogoUri").asText() : null;
  }

  /**
   * Reads the imagery metadata of the data source's map style.
   *
   * @throws IOException when the service cannot be read or refuses the key
   */
  static BingMapsTileSource read(TLcdBingMapsDataSource aDataSource) throws IOException {
    String url = aDataSource.getServiceUrl() + "/Imagery/Metadata/" + aDataSource.getMapStyle().getImagerySet() +
                 "?output=json&include=ImageryProviders&uriScheme=https" +
                 "&culture=" + encode(aDataSource.getCulture()) + "&key=" + encode(aDataSource.getApplicationID());
    HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
    // getResponseCode sends the request; any answer other than 200 becomes an IOException carrying
    // the code and message.
    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
      throw new IOException("Bing Maps refused the imagery metadata request (" + connection.getResponseCode() + " " +
                            connection.getResponseMessage() + ")");
    }
    JsonNode metadata;
    try (InputStream in = connection.getInputStream()) {
      metadata = new ObjectMapper().readTree(in);
    }
    // path never returns null, so a missing resource set or resource ends up as a node without
    // imageUrl and is caught by the next check.
    JsonNode resource = metadata.path("resourceSets").path(0).path("resources").path(0);
    if (!resource.hasNonNull("imageUrl")) {
      throw new IOException("Bing Maps imagery metadata without tile URL: " + metadata.path("statusDescription").asText());
    }
    return new BingMapsTileSource(metadata, resource, aDataSource.getCulture());
  }

  private static String encode(String aValue) {
    return URLEncoder.encode(aValue, StandardCharsets.UTF_8);
  }

  /**
   * @return the URI of the logo of the service, or null
   */
  String getLogoUri() {
    return fLogoUri;
  }

  @Override
  protected URL getTileURL(int aZoom, long aX, long aY) throws IOException {
    String url = fImageUrl.replace("{quadkey}", getQuadKey(aZoom, aX, aY));
    if (!fSubdomains.isEmpty()) {
      // Subdomains are spread by (x + y) modulo their count; with four subdomains, the tile at x
      // 3, y 5 uses index 0.
      url = url.replace("{subdomain}", fSubdomains.get((int) ((aX + aY) % fSubdomains.size())));
    }
    return URI.create(url).toURL();
  }

  @Override
  public Collection<TLcdBingMapsCopyrightHolder> getCopyright(int aMinLevel, int aMaxLevel, ILcdBounds aWGSBounds) {
    int minZoom = getZoom(aMinLevel);
    int maxZoom = getZoom(aMaxLevel);
    // A linked set drops a holder that several matching areas share, and keeps the order in which
    // holders were first met.
    Collection<TLcdBingMapsCopyrightHolder> result = new LinkedHashSet<>();
    for (Provider provider : fProviders) {
      // A provider counts when its zoom range overlaps the asked range and its area meets the
      // bounds; with provider zooms 5 to 10 and asked zooms 11 to 13, the test 10 >= 11 fails, so
      // it is left out.
      if (provider.fMinZoom <= maxZoom && provider.fMaxZoom >= minZoom && provider.fBounds.interacts2D(aWGSBounds)) {
        result.add(provider.fHolder);
      }
    }
    return result;
  }

  /**
   * A coverage area of an imagery provider.
   */
  private record Provider(TLcdBingMapsCopyrightHolder fHolder, ILcdBounds fBounds, int fMinZoom, int fMaxZoom) {
  }
}
