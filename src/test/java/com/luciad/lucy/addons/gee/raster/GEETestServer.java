/*
 * Runs a JDK HttpServer on a free loopback port that answers only queries on /db/query, matching
 * each whole query string against three fixed requests. One request returns the server definitions
 * as a JavaScript variable, and two return one-colour PNG tiles; every other query gets a 404 with
 * no body. The server starts in the constructor and stops in close, so it must be used in
 * try-with-resources.
 */
package com.luciad.lucy.addons.gee.raster;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

/**
 * Test helper: a Google Earth Enterprise map database on 127.0.0.1 (a free port) at /db: its server
 * definitions name one Mercator imagery layer (channel 1002, version 5), whose only tiles are those of
 * level 0 (blue) and the north-east tile of level 1 (red).
 */
public final class GEETestServer implements AutoCloseable {

  /**
   * The server is started in the constructor and stopped only by close.
   */
  private final HttpServer fServer;

  public GEETestServer() throws IOException {
    // Port 0 lets the system pick a free port, which getDatabaseUrl reads back; a backlog of 0
    // uses the system default.
    fServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Only the query path is served, and the query string alone selects the answer in handle.
    fServer.createContext("/db/query", this::handle);
    fServer.start();
  }

  /**
   * @return the URL of the database
   */
  public String getDatabaseUrl() {
    // The port is read from the bound address on every call, so the URL always matches the running
    // server.
    return "http://127.0.0.1:" + fServer.getAddress().getPort() + "/db";
  }

  private void handle(HttpExchange aExchange) throws IOException {
    String query = aExchange.getRequestURI().getQuery();
    byte[] body = null;
    // Query strings are compared whole, so parameters in another order, or extra parameters, get a
    // 404.
    if (query.equals("request=Json&var=geeServerDefs")) {
      // serverUrl embeds this server's own URL, so the tile requests that follow the definitions
      // come back to this server.
      body = ("var geeServerDefs = {isAuthenticated : false, layers : [ { icon : \"icons/773_l.png\", id : 1002, initialState : true, " +
              "isPng : false, label : \"Imagery\", opacity : 1, requestType : \"ImageryMaps\", version : 5 } ], projection : \"mercator\", " +
              "serverUrl : \"" + getDatabaseUrl() + "\", useGoogleLayers : false};").getBytes(StandardCharsets.UTF_8);
    } else if (query.equals("request=ImageryMaps&channel=1002&version=5&x=0&y=0&z=0")) {
      body = tile(Color.blue);
    } else if (query.equals("request=ImageryMaps&channel=1002&version=5&x=1&y=0&z=1")) {
      body = tile(Color.red);
    }
    // A length of -1 tells HttpServer that no body follows; 200 responses send the exact byte
    // count.
    aExchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
    if (body != null) {
      aExchange.getResponseBody().write(body);
    }
    // Closing the exchange completes the response; without it the client would keep waiting.
    aExchange.close();
  }

  private static byte[] tile(Color aColor) throws IOException {
    // Each tile is a 256 by 256 image of one colour, so any pixel read from it has that colour.
    BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    graphics.setColor(aColor);
    graphics.fillRect(0, 0, 256, 256);
    graphics.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The image is encoded as PNG into memory and sent as the body.
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }

  @Override
  public void close() {
    // stop(0) stops at once, without waiting for exchanges that are still in progress.
    fServer.stop(0);
  }
}
