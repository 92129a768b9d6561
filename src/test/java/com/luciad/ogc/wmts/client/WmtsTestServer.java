/*
 * Serves a WMTS from a JDK HttpServer on the loopback address, with one handler that records each
 * request. Chosen by substrings of the query, the answer is capabilities XML, a GeoJSON feature
 * collection or a prebuilt PNG tile. The rest flag, fixed at construction, changes only the
 * capabilities, dropping the KVP GetTile and GetFeatureInfo operations and adding a ResourceURL
 * template. The handler still serves the tile for every unmatched request, REST paths included.
 * createView sets up a GXY view matching level 1 of the tile matrix set.
 */
package com.luciad.ogc.wmts.client;

import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import com.sun.net.httpserver.HttpServer;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * A WMTS on this machine (port 0) for the WMTS client tests: layer "roads" in the two-level
 * GoogleMapsCompatible tile matrix set (EPSG:3857, one tile, then two by two), KVP GetCapabilities,
 * GetTile (a blue PNG) and GetFeatureInfo (GeoJSON with one named point). It records the queries.
 * A REST server has no KVP GetTile: its tiles are resources at the paths of a template.
 */
public class WmtsTestServer implements AutoCloseable {

  /**
   * Every pixel of the served tile has this RGB value.
   */
  public static final int TILE_COLOR = 0x3366cc;

  private final HttpServer server;
  private final String base;
  /**
   * Copy-on-write because the handler thread appends while the test thread reads.
   */
  private final List<String> queries = new CopyOnWriteArrayList<>();
  private final boolean rest;

  public WmtsTestServer() throws IOException {
    // The default server speaks KVP.
    this(false);
  }

  public WmtsTestServer(boolean aRest) throws IOException {
    rest = aRest;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    // Built after binding so it carries the real port.
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/wmts";
    // Encoded once, so every tile request gets these same bytes.
    byte[] tile = tile();
    server.createContext("/wmts", exchange -> {
      // Records the raw query, or the path when there is none, which is how REST tile requests
      // show up; the matching below uses the same string.
      String query = exchange.getRequestURI().getRawQuery() == null ? exchange.getRequestURI().getPath() : exchange.getRequestURI().getRawQuery();
      queries.add(query);
      // Matched in this order: GetCapabilities, then GetFeatureInfo, then the tile for anything
      // else, which covers GetTile and REST paths alike.
      byte[] body = query.contains("GetCapabilities") ? capabilities().getBytes(StandardCharsets.UTF_8) :
                    query.contains("GetFeatureInfo") ? ("{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\"," +
                                                        "\"geometry\":{\"type\":\"Point\",\"coordinates\":[-80,40]},\"properties\":{\"name\":\"Main Street\"}}]}")
                        .getBytes(StandardCharsets.UTF_8) : tile;
      // The content type follows the same choice as the body, so the two always agree.
      exchange.getResponseHeaders().add("Content-Type", query.contains("GetCapabilities") ? "application/xml" :
                                                        query.contains("GetFeatureInfo") ? "application/json" : "image/png");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
  }

  /**
   * The service URL, without query.
   */
  public String getBase() {
    return base;
  }

  public List<String> getQueries() {
    return queries;
  }

  /**
   * A GXY view of 256 by 256 pixels in the reference of the model (which it shows in a layer), with
   * the world's origin in its middle and the whole world 512 pixels wide: level 1 of the tiles.
   */
  public static TLcdGXYViewJPanel createView(ILcdModel aModel) {
    TLcdGXYViewJPanel view = new TLcdGXYViewJPanel();
    // 256 by 256 pixels is one tile, and level 1 is two by two tiles, 512 pixels across.
    view.setSize(256, 256);
    view.setXYWorldReference((ILcdXYWorldReference) aModel.getModelReference());
    view.addGXYLayer(new TLcdGXYLayer(aModel));
    // Scale in pixels per world unit: 512 pixels over twice the coordinate of the capabilities'
    // TopLeftCorner, which is the span from that corner to its negation.
    view.setScale(512 / (2 * 20037508.3427892), false);
    // With the world origin at (128, 128), the middle of the view, the four level-1 tiles meet at
    // the center.
    view.setWorldOrigin(new TLcdXYPoint(0, 0));
    view.setViewOrigin(new Point(128, 128));
    return view;
  }

  @Override
  public void close() {
    server.stop(0);
  }

  private static byte[] tile() throws IOException {
    // TYPE_INT_RGB has no alpha, so the PNG is opaque.
    BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 256; x++) {
      for (int y = 0; y < 256; y++) {
        image.setRGB(x, y, TILE_COLOR);
      }
    }
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // Written into memory so the bytes can be served directly.
    ImageIO.write(image, "png", png);
    return png.toByteArray();
  }

  private String capabilities() {
    StringBuilder matrices = new StringBuilder();
    // Two levels, where the scale denominator halves and the matrix size doubles per level: 1 by 1
    // at level 0 and 2 by 2 at level 1, with the same top-left corner and 256-pixel tiles
    // throughout.
    for (int level = 0; level < 2; level++) {
      matrices.append("<TileMatrix><ows:Identifier>").append(level).append("</ows:Identifier><ScaleDenominator>")
              .append(559082264.0287178 / (1 << level)).append("</ScaleDenominator>")
              .append("<TopLeftCorner>-20037508.3427892 20037508.3427892</TopLeftCorner><TileWidth>256</TileWidth><TileHeight>256</TileHeight>")
              .append("<MatrixWidth>").append(1 << level).append("</MatrixWidth><MatrixHeight>").append(1 << level).append("</MatrixHeight></TileMatrix>");
    }
    // The GET endpoint is base followed by '?' and declares KVP as its only encoding.
    String dcp = "<ows:DCP><ows:HTTP><ows:Get xlink:href=\"" + base + "?\"><ows:Constraint name=\"GetEncoding\"><ows:AllowedValues>" +
                 "<ows:Value>KVP</ows:Value></ows:AllowedValues></ows:Constraint></ows:Get></ows:HTTP></ows:DCP>";
    // In rest mode GetTile and GetFeatureInfo are left out of the operations and the layer gets a
    // ResourceURL whose placeholders the client fills in; otherwise there is no template. Either
    // way the layer links only to GoogleMapsCompatible.
    return "<?xml version=\"1.0\"?><Capabilities xmlns=\"http://www.opengis.net/wmts/1.0\" xmlns:ows=\"http://www.opengis.net/ows/1.1\" " +
           "xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.0.0\">" +
           "<ows:ServiceIdentification><ows:Title>Local WMTS</ows:Title><ows:Abstract>Tiles for tests</ows:Abstract></ows:ServiceIdentification>" +
           "<ows:OperationsMetadata><ows:Operation name=\"GetCapabilities\">" + dcp + "</ows:Operation>" +
           (rest ? "" : "<ows:Operation name=\"GetTile\">" + dcp + "</ows:Operation><ows:Operation name=\"GetFeatureInfo\">" + dcp + "</ows:Operation>") +
           "</ows:OperationsMetadata><Contents><Layer><ows:Title>Roads</ows:Title>" +
           "<ows:WGS84BoundingBox><ows:LowerCorner>-170 -80</ows:LowerCorner><ows:UpperCorner>170 80</ows:UpperCorner></ows:WGS84BoundingBox>" +
           "<ows:Identifier>roads</ows:Identifier><Style isDefault=\"true\"><ows:Identifier>default</ows:Identifier></Style>" +
           "<Format>image/png</Format><InfoFormat>application/json</InfoFormat>" +
           (rest ? "<ResourceURL format=\"image/png\" resourceType=\"tile\" template=\"" + base +
                   "/roads/{TileMatrixSet}/{TileMatrix}/{TileRow}/{TileCol}.png\"/>" : "") +
           "<TileMatrixSetLink><TileMatrixSet>GoogleMapsCompatible</TileMatrixSet></TileMatrixSetLink></Layer>" +
           "<TileMatrixSet><ows:Identifier>GoogleMapsCompatible</ows:Identifier><ows:SupportedCRS>urn:ogc:def:crs:EPSG::3857</ows:SupportedCRS>" +
           matrices + "</TileMatrixSet></Contents></Capabilities>";
  }
}
