package com.luciad.format.bingmaps;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * A web map tile service on this machine (port 0) for the Bing Maps and Azure Maps tests: each
 * context answers a request (path and query) with JSON or, when the answer is null, a 256 pixel
 * PNG tile of one color; it records the requests.
 */
public class MapTileTestServer implements AutoCloseable {

  public static final Color TILE_COLOR = new Color(0x3366cc);

  private final HttpServer fServer;
  private final List<String> fRequests = new CopyOnWriteArrayList<>();
  private final byte[] fTile = png();

  public MapTileTestServer() throws IOException {
    fServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    fServer.start();
  }

  /**
   * @param aPath   the path of the context
   * @param aAnswer gives the JSON answer to a request (path with query), null for a tile
   */
  public MapTileTestServer answer(String aPath, Function<String, String> aAnswer) {
    fServer.createContext(aPath, exchange -> {
      String request = exchange.getRequestURI().toString();
      fRequests.add(request);
      String json = aAnswer.apply(request);
      byte[] body = json == null ? fTile : json.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", json == null ? "image/png" : "application/json");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    return this;
  }

  public String getBase() {
    return "http://127.0.0.1:" + fServer.getAddress().getPort();
  }

  public List<String> getRequests() {
    return fRequests;
  }

  private static byte[] png() {
    BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    graphics.setColor(TILE_COLOR);
    graphics.fillRect(0, 0, 256, 256);
    graphics.dispose();
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(image, "png", out);
      return out.toByteArray();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public void close() {
    fServer.stop(0);
  }
}
