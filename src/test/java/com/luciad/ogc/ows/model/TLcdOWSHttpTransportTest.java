/*
 * A loopback HTTP server answers every request with a 302 to https on localhost, at the port of a
 * second server socket. A transport created with a user name and password sends GetCapabilities to
 * the first server. The test expects a transport exception and no connection on the second socket.
 */
package com.luciad.ogc.ows.model;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.internal.ogc.common.support.ParameterMap;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.URI;
import org.junit.jupiter.api.Test;

/**
 * An authenticated request that a server redirects to another host does not connect to that host.
 */
class TLcdOWSHttpTransportTest {

  @Test
  void authenticatedRequestIsNotFollowedToAnotherHost() throws Exception {
    // Port 0 takes a free port on loopback only, and the socket's 1000 ms timeout makes accept
    // throw SocketTimeoutException if nobody connects.
    try (ServerSocket otherHost = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      otherHost.setSoTimeout(1000);
      HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      server.createContext("/", exchange -> {
        exchange.getResponseHeaders().add("Location", "https://localhost:" + otherHost.getLocalPort() + "/wms");
        // A response length of -1 sends the redirect with no body.
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
      });
      server.start();
      try {
        TLcdOWSDCP dcp = new TLcdOWSDCP();
        // The port is read from the running server because port 0 was requested.
        dcp.addGetURI(URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/wms"));
        TLcdOWSOperation operation = new TLcdOWSOperation("GetCapabilities");
        operation.addDCP(dcp);
        TLcdOWSHttpTransport transport = new TLcdOWSHttpTransport("user", "secret");
        assertThrows(TLcdOWSTransportException.class, () -> transport.performRequest(operation, new ParameterMap()));
        // accept times out only if the transport never opened a connection to the redirect target.
        assertThrows(SocketTimeoutException.class, otherHost::accept);
      } finally {
        // Stopping in finally shuts the server down even when an assertion fails;
        // try-with-resources closes the other socket.
        server.stop(0);
      }
    }
  }
}
