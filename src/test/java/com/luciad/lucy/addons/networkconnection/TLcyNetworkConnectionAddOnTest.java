/*
 * Builds the proxy configuration through ProxySettings over a shared TLcyStringProperties and
 * checks what ModelProxySelector returns for two URIs. The selector gets its own ProxySettings
 * over the same preferences and prefix. The edited values therefore reach it only through the
 * preferences, not through the edited object. Only select is called.
 */
package com.luciad.lucy.addons.networkconnection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.logging.TLcdLoggerFactory;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The network connection add-on: the proxy settings kept in the preferences make its proxy
 * selector send http requests through the configured proxy, except for the excepted hosts.
 * Nothing is connected to.
 */
class TLcyNetworkConnectionAddOnTest {

  @Test
  void httpGoesThroughTheConfiguredProxyExceptForExceptedHosts() {
    TLcyStringProperties preferences = new TLcyStringProperties();
    ProxySettings edited = new ProxySettings(preferences, "TLcyNetworkConnectionAddOn.");
    edited.setUseProxy(true);
    edited.setHost("localhost");
    edited.setPort(3128);
    edited.setExceptions(List.of("intranet.local"));
    // Built from the same preferences and prefix as the edited settings, which is how the edited
    // values become visible to the selector.
    ModelProxySelector selector = new ModelProxySelector(
        new ProxySettings(preferences, "TLcyNetworkConnectionAddOn."),
        TLcdLoggerFactory.getLogger(TLcyNetworkConnectionAddOnTest.class.getName()), null, null);

    // The host is not in the exception list, so the first proxy returned is the configured one.
    Proxy proxy = selector.select(URI.create("http://tiles.example.org/wms?REQUEST=GetCapabilities")).get(0);
    assertEquals(Proxy.Type.HTTP, proxy.type());
    assertEquals("localhost", ((InetSocketAddress) proxy.address()).getHostString());
    assertEquals(3128, ((InetSocketAddress) proxy.address()).getPort());
    // The exception is matched on the URI's host: the https URI to the excepted host gets a list
    // holding only Proxy.NO_PROXY.
    assertEquals(List.of(Proxy.NO_PROXY), selector.select(URI.create("https://intranet.local/data")));
  }
}
