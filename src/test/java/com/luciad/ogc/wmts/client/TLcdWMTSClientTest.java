/*
 * Drives the WMTS client against local servers: WmtsTestServer in its KVP and REST forms, and an
 * inline server that answers every request with an exception report. Each test checks either the
 * queries the server recorded or the exception the client throws. Servers are closed by
 * try-with-resources or a finally block, so no port stays open after a test.
 */
package com.luciad.ogc.wmts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.ogc.data.MimeResponseStream;
import com.luciad.ogc.ows.model.TLcdOWSHttpTransport;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The WMTS client against servers on this machine: the vendor parameters of the service URL go with
 * its KVP requests; a server without KVP GetTile is asked for its tiles at the paths of its resource
 * URL template; an exception report of the server is an exception of the client.
 */
class TLcdWMTSClientTest {

  @Test
  void vendorParametersGoWithTheKvpRequests() throws Exception {
    try (WmtsTestServer server = new WmtsTestServer()) {
      // The service URL carries a vendor parameter and a Layer parameter, and the GetTile below
      // names the same layer.
      TLcdWMTSClient client = new TLcdWMTSClient(URI.create(server.getBase() + "?key=secret&Layer=roads"), new TLcdOWSHttpTransport());

      // The tile stream is closed at once; only the request it produced is checked.
      client.getTile("roads", "GoogleMapsCompatible", "0", 0, 0, "image/png", "default", Map.of()).close();
      String tileQuery = server.getQueries().get(server.getQueries().size() - 1);
      assertTrue(tileQuery.contains("key=secret") && tileQuery.contains("Request=GetTile"), tileQuery);
      // Splitting on Layer= and counting the gaps shows the parameter appears exactly once, not
      // once from the URL and again from the request.
      assertEquals(1, tileQuery.split("Layer=").length - 1, tileQuery);
    }
  }

  @Test
  void restTilesComeFromTheTemplatePaths() throws Exception {
    // The REST server offers no KVP GetTile, so the client has to use the resource URL template.
    try (WmtsTestServer server = new WmtsTestServer(true)) {
      TLcdWMTSClient client = new TLcdWMTSClient(URI.create(server.getBase()), new TLcdOWSHttpTransport());

      // The asserted path /1/0/1.png, read through the template's
      // {TileMatrix}/{TileRow}/{TileCol}, gives matrix 1, row 0 and column 1, so the first int
      // argument is the column and the second the row.
      try (MimeResponseStream tile = client.getTile("roads", "GoogleMapsCompatible", "1", 1, 0, "image/png", "default", Map.of())) {
        assertEquals("image/png", tile.getMimeType());
      }
      // A REST request has no query, so the server records its path instead.
      assertTrue(server.getQueries().contains("/wmts/roads/GoogleMapsCompatible/1/0/1.png"), server.getQueries().toString());
    }
  }

  @Test
  void anExceptionReportIsAServerException() throws Exception {
    // Every request, GetCapabilities included, gets the same report with status 200 and an XML
    // content type.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    byte[] report = ("<?xml version=\"1.0\"?><ows:ExceptionReport xmlns:ows=\"http://www.opengis.net/ows/1.1\" version=\"1.1.0\">" +
                     "<ows:Exception exceptionCode=\"NoApplicableCode\"><ows:ExceptionText>No such service</ows:ExceptionText>" +
                     "</ows:Exception></ows:ExceptionReport>").getBytes(StandardCharsets.UTF_8);
    server.createContext("/wmts", exchange -> {
      exchange.getResponseHeaders().add("Content-Type", "application/xml");
      exchange.sendResponseHeaders(200, report.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(report);
      }
    });
    server.start();
    try {
      // The exception already surfaces from the constructor, which talks to the server before any
      // tile request.
      TLcdOWSServerException exception = assertThrows(TLcdOWSServerException.class, () -> new TLcdWMTSClient(
          URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/wmts"), new TLcdOWSHttpTransport()));
      assertTrue(exception.getMessage().contains("No such service"), exception.getMessage());
    } finally {
      // Stopped in finally so the port is released even when an assertion fails.
      server.stop(0);
    }
  }
}
