/*
 * Starts an HTTP server on the loopback address that answers the search path with one fixed
 * GeoNames result for Gent, and points the searcher at it through a system property. A search
 * manager over a GeoNames service for a 3D Lucy map is then driven on the event dispatch thread: a
 * search, polling until the result row appears, and then selecting the result. The test checks the
 * recorded request query, the result fields, the search layer's marker and the camera's reference
 * point. The finally block clears the property and stops the server.
 */
package com.luciad.internal.samples.lucy.search.service.location.geonames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.samples.lucy.search.SearchManager;
import com.luciad.internal.samples.lucy.search.service.location.LocationSearchModels;
import com.luciad.lucy.map.opengl.TLcyGLMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.TLcdGLViewJPanel;
import com.sun.net.httpserver.HttpServer;
import java.awt.EventQueue;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.jupiter.api.Test;

/**
 * The search add-on's place name search: typing a name in a map's search field asks the GeoNames
 * service (here a small server on this machine, named by the service URL setting) with the user name,
 * lists the places it returns, and picking one puts it as a labelled marker in the map's search layer.
 */
class GeonamesSearchTest {

  @Test
  void typedNameIsLookedUpAndThePickedPlaceIsMarkedOnTheMap() throws Exception {
    AtomicReference<String> request = new AtomicReference<>();
    // Port 0 lets the system pick a free port, which is read back below to build the URL.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    // Records the query string so the test can check that the typed name and the user name were
    // sent.
    server.createContext("/searchJSON", aExchange -> {
      request.set(aExchange.getRequestURI().getQuery());
      // The bounding box spans west 3.6 to east 3.8, which gives the expected width of 0.2.
      byte[] body = ("{\"totalResultsCount\":1,\"geonames\":[{\"name\":\"Gent\",\"countryName\":\"Belgium\",\"lat\":\"51.05\",\"lng\":\"3.71667\","
                     + "\"bbox\":{\"west\":3.6,\"south\":51.0,\"east\":3.8,\"north\":51.1}}]}").getBytes(StandardCharsets.UTF_8);
      aExchange.sendResponseHeaders(200, body.length);
      aExchange.getResponseBody().write(body);
      aExchange.close();
    });
    server.start();
    System.setProperty(GeonamesSearcher.URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/searchJSON");
    try {
      LucyEnvImpl env = new LucyEnvImpl(null, null);
      // The 3D map add-on's view fitter, as that add-on registers it.
      Constructor<?> fitter = Class.forName("com.luciad.lucy.addons.glmap.GLViewFitter").getDeclaredConstructor();
      // setAccessible allows the constructor to be called from outside its package.
      fitter.setAccessible(true);
      env.addService(fitter.newInstance());
      TLcdGLViewJPanel view = new TLcdGLViewJPanel();
      view.setXYZWorldReference(new TLcdGeocentricReference(new TLcdGeodeticDatum()));
      // Accepts every model, so the search layer's model can get a layer in the view.
      view.setLayerFactory(new ILcdGLLayerFactory() {
        @Override
        public boolean isValidModel(ILcdModel aModel, ILcdGLView aView) {
          return true;
        }

        @Override
        public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aView) {
          return new TLcdGLLayer(aModel);
        }
      });
      TLcyGLMapComponent map = new TLcyGLMapComponent(view, null);
      SearchManager searchManager = new SearchManager(List.of(new GeonamesSearchService(env, map, "tester")));

      EventQueue.invokeAndWait(() -> searchManager.search("gent"));
      // Results arrive asynchronously, so the test polls up to 100 rounds of 100 ms, about 10
      // seconds, and flushes the event queue each round so that posted table updates run.
      for (int i = 0; i < 100 && searchManager.getResultsTableModel().getRowCount() == 0; i++) {
        Thread.sleep(100);
        EventQueue.invokeAndWait(() -> { });
      }
      assertEquals(1, searchManager.getResultsTableModel().getRowCount());
      assertTrue(request.get().contains("q=gent") && request.get().contains("username=tester"), request.get());
      GeonamesSearchResult result = (GeonamesSearchResult) searchManager.getResultsTableModel().getValueAt(0, 0);
      assertEquals("Gent", result.getName());
      assertEquals("Belgium", result.getCountryName());
      assertEquals(3.71667, result.getPoint().getX(), 1e-9);
      assertEquals(0.2, result.getBounds().getWidth(), 1e-9);

      EventQueue.invokeAndWait(() -> searchManager.selectResult(result));
      // The search layer is expected to be the last layer added to the view.
      ILcdModel marked = view.getLayer(view.layerCount() - 1).getModel();
      assertTrue(LocationSearchModels.isSearchModel(marked));
      ILcdDataObject marker = (ILcdDataObject) marked.elements().nextElement();
      assertEquals("Gent", marker.getValue("description"));
      TLcdLonLatHeightPoint lookedAt = new TLcdLonLatHeightPoint();
      // The camera's reference point is geocentric, so it is converted to lon/lat to check, within
      // 1e-3 degrees, that the view was moved onto Gent.
      new TLcdGeodeticDatum().getEllipsoid().geoc2llhSFCT(view.getCamera().getReferencePoint(), lookedAt);
      assertEquals(3.71667, lookedAt.getX(), 1e-3);
      assertEquals(51.05, lookedAt.getY(), 1e-3);
    } finally {
      // The property is JVM-wide, so it is cleared even when an assertion fails.
      System.clearProperty(GeonamesSearcher.URL_PROPERTY);
      server.stop(0);
    }
  }
}
