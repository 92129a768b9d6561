/*
 * Starts a local HTTP server before each test, with paths that answer busy, not found, gzip
 * content, a typed body and an echo of the request. Each test sends a request with a new transport
 * made by the factory and checks the response code, headers or content. The server is stopped
 * after each test, so every test gets a fresh port.
 */
package com.luciad.io.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The HTTP transport that the OGC clients use, against a server on this machine: access points are
 * tried in turn while the answer is retryable, gzip content is unpacked, and a POST access point
 * sends the URI's query as a form.
 */
class TLcdTransportFactoryTest {

  /**
   * Set up again before each test and stopped after it.
   */
  private HttpServer fServer;
  /**
   * Scheme, host and actual port of the server, to which the test paths are appended.
   */
  private String fBase;

  @BeforeEach
  void startServer() throws IOException {
    // Port 0 lets the system pick a free port on the loopback address.
    fServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    // 503 is the answer that makes the transport try the next access point.
    fServer.createContext("/busy", exchange -> reply(exchange, 503, "busy".getBytes(StandardCharsets.UTF_8), null));
    fServer.createContext("/missing", exchange -> reply(exchange, 404, "none".getBytes(StandardCharsets.UTF_8), null));
    // The body is gzipped and sent with a gzip Content-Encoding, and the transport must unpack it.
    fServer.createContext("/map", exchange -> {
      ByteArrayOutputStream zipped = new ByteArrayOutputStream();
      try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
        gzip.write("capabilities".getBytes(StandardCharsets.UTF_8));
      }
      reply(exchange, 200, zipped.toByteArray(), "gzip");
    });
    fServer.createContext("/typed", exchange -> {
      exchange.getResponseHeaders().add("content-type", "text/xml");
      reply(exchange, 200, "<a/>".getBytes(StandardCharsets.UTF_8), null);
    });
    // Echoes the method, the raw query of the URI and the body, so a test can see where the
    // parameters travelled.
    fServer.createContext("/echo", exchange -> {
      byte[] body = exchange.getRequestBody().readAllBytes();
      String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + new String(body, StandardCharsets.US_ASCII);
      reply(exchange, 200, answer.getBytes(StandardCharsets.US_ASCII), null);
    });
    fServer.start();
    // The port is read after start, because it was chosen by the system.
    fBase = "http://" + fServer.getAddress().getHostString() + ":" + fServer.getAddress().getPort();
  }

  @AfterEach
  void stopServer() {
    fServer.stop(0);
  }

  /**
   * Headers must be added before sendResponseHeaders, which sends them along with the fixed body
   * length; closing the body stream ends the exchange.
   */
  private static void reply(HttpExchange aExchange, int aCode, byte[] aBody, String aEncoding) throws IOException {
    if (aEncoding != null) {
      aExchange.getResponseHeaders().add("Content-Encoding", aEncoding);
    }
    aExchange.sendResponseHeaders(aCode, aBody.length);
    try (OutputStream out = aExchange.getResponseBody()) {
      out.write(aBody);
    }
  }

  private TLcdTransportResponse request(TLcdTransportAccessPoint... aAccessPoints) throws IOException {
    ILcdTransport transport = new TLcdTransportFactory().createTransport();
    // The request carries only the access points, tried in the given order, with the other
    // arguments left empty, null or -1.
    return transport.performRequest(new TLcdTransportRequest(List.of(aAccessPoints), Collections.emptyList(), null, null, -1));
  }

  /**
   * Reads the whole content channel and decodes it as UTF-8.
   */
  private static String content(TLcdTransportResponse aResponse) throws IOException {
    try (InputStream in = Channels.newInputStream(aResponse.getContent())) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  void retryableAnswerMovesOnToTheNextAccessPoint() throws IOException {
    TLcdTransportResponse response = request(new TLcdTransportAccessPoint("GET", URI.create(fBase + "/busy")),
                                             new TLcdTransportAccessPoint("GET", URI.create(fBase + "/map")));
    assertEquals(200, response.getResponseCode());
    // The content arrives unpacked from gzip.
    assertEquals("capabilities", content(response));
  }

  @Test
  void notFoundIsReturnedWithoutTryingFurther() throws IOException {
    TLcdTransportResponse response = request(new TLcdTransportAccessPoint("GET", URI.create(fBase + "/missing")),
                                             new TLcdTransportAccessPoint("GET", URI.create(fBase + "/map")));
    // The 404 of the first access point is returned as it is.
    assertEquals(404, response.getResponseCode());
  }

  @Test
  void postSendsTheQueryAsForm() throws IOException {
    TLcdTransportResponse response = request(new TLcdTransportAccessPoint("POST", URI.create(fBase + "/echo?SERVICE=WMS&LAYERS=a%2Fb")));
    // null for the URI query and the query text in the body show that the query went as a form,
    // with the percent-encoding %2F kept.
    assertEquals("POST null SERVICE=WMS&LAYERS=a%2Fb", content(response));
  }

  @Test
  void contentTypeAndLengthAreReadFromTheHeaders() throws IOException {
    TLcdTransportResponse response = request(new TLcdTransportAccessPoint("GET", URI.create(fBase + "/typed")));
    assertEquals("text/xml", response.getContentType());
    // The length 4 is the byte count of "<a/>".
    assertEquals(4, response.getContentLength());
  }

  @Test
  void noHttpAccessPointIsRefused() {
    // An access point with a file URI makes the request throw an IOException.
    assertThrows(IOException.class, () -> request(new TLcdTransportAccessPoint("GET", URI.create("file:/tmp/map"))));
  }
}
