/*
 * Runs a JDK HttpServer on the loopback address with a single handler. The handler decodes and
 * records the query, chooses a body by the request name found in it and sends it as text/xml with
 * status 200. Capabilities, schema and features are built from strings, and features picks the
 * roads to include from the decoded query through selects. The server listens from construction
 * until close, while the tests read getBase and getQueries.
 */
package com.luciad.ogc.wfs.client;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A WFS 1.1.0 on this machine (port 0) for the WFS client tests: feature type app:roads (two roads
 * in EPSG:4326, GML 3.1 line strings with a name), KVP GetCapabilities, DescribeFeatureType and
 * GetFeature. A GetFeature request with a BBOX gets the first road only; one with a FILTER gets the
 * roads whose names the filter holds as an ogc:Literal. It records the queries.
 */
public class WfsTestServer implements AutoCloseable {

  public static final String NAMESPACE = "http://example.com/app";

  private final HttpServer server;
  private final String base;
  /**
   * Copy-on-write because the handler thread appends while the test thread reads.
   */
  private final List<String> queries = new CopyOnWriteArrayList<>();

  public WfsTestServer() throws IOException {
    // Binds the loopback address on a free port; base is built after binding so it carries the
    // real port.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/wfs";
    server.createContext("/wfs", exchange -> {
      // The whole query is decoded before it is recorded and matched, so filter XML appears as
      // plain text. String.valueOf turns a missing query into the text null, which matches no
      // request and gets the exception report.
      String query = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), StandardCharsets.UTF_8);
      queries.add(query);
      // Requests are recognized by substring in this order; anything else gets an
      // OperationNotSupported report, still with status 200.
      String body = query.contains("REQUEST=GetCapabilities") ? capabilities() :
                    query.contains("REQUEST=DescribeFeatureType") ? schema() :
                    query.contains("REQUEST=GetFeature") ? features(query) :
                    "<ows:ExceptionReport xmlns:ows=\"http://www.opengis.net/ows\"><ows:Exception exceptionCode=\"OperationNotSupported\">"
                    + "<ows:ExceptionText>Unknown request</ows:ExceptionText></ows:Exception></ows:ExceptionReport>";
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "text/xml");
      exchange.sendResponseHeaders(200, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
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

  private String capabilities() {
    String operations = "";
    for (String operation : new String[]{"GetCapabilities", "DescribeFeatureType", "GetFeature"}) {
      // Each operation gets a GET endpoint at base followed by '?', where the client appends its
      // parameters.
      operations += "<ows:Operation name=\"" + operation + "\"><ows:DCP><ows:HTTP><ows:Get xlink:href=\"" + base + "?\"/>"
                    + "</ows:HTTP></ows:DCP></ows:Operation>";
    }
    // The filter capabilities list only the BBOX spatial operator; the feature type's WGS84 box, 0
    // 40 to 10 50, holds both roads.
    return "<wfs:WFS_Capabilities version=\"1.1.0\" xmlns:wfs=\"http://www.opengis.net/wfs\" xmlns:ows=\"http://www.opengis.net/ows\""
           + " xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns:ogc=\"http://www.opengis.net/ogc\" xmlns:app=\"" + NAMESPACE + "\">"
           + "<ows:ServiceIdentification><ows:Title>Test WFS</ows:Title><ows:Abstract>Roads</ows:Abstract></ows:ServiceIdentification>"
           + "<ows:OperationsMetadata>" + operations + "</ows:OperationsMetadata>"
           + "<wfs:FeatureTypeList><wfs:FeatureType><wfs:Name>app:roads</wfs:Name><wfs:Title>Roads</wfs:Title>"
           + "<ows:Keywords><ows:Keyword>roads</ows:Keyword></ows:Keywords><wfs:DefaultSRS>EPSG:4326</wfs:DefaultSRS>"
           + "<wfs:OutputFormats><wfs:Format>text/xml; subtype=gml/3.1.1</wfs:Format></wfs:OutputFormats>"
           + "<ows:WGS84BoundingBox><ows:LowerCorner>0 40</ows:LowerCorner><ows:UpperCorner>10 50</ows:UpperCorner></ows:WGS84BoundingBox>"
           + "</wfs:FeatureType></wfs:FeatureTypeList>"
           + "<ogc:Filter_Capabilities><ogc:Spatial_Capabilities><ogc:SpatialOperators><ogc:SpatialOperator name=\"BBOX\"/>"
           + "</ogc:SpatialOperators></ogc:Spatial_Capabilities></ogc:Filter_Capabilities></wfs:WFS_Capabilities>";
  }

  private static String schema() {
    // The roads element extends gml:AbstractFeatureType with a string name and a line-string
    // centerLine, in the gml:_Feature substitution group and in the namespace the features use.
    return "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:gml=\"http://www.opengis.net/gml\" xmlns:app=\"" + NAMESPACE + "\""
           + " targetNamespace=\"" + NAMESPACE + "\" elementFormDefault=\"qualified\">"
           + "<xsd:complexType name=\"roadsType\"><xsd:complexContent><xsd:extension base=\"gml:AbstractFeatureType\"><xsd:sequence>"
           + "<xsd:element name=\"name\" type=\"xsd:string\"/><xsd:element name=\"centerLine\" type=\"gml:LineStringPropertyType\"/>"
           + "</xsd:sequence></xsd:extension></xsd:complexContent></xsd:complexType>"
           + "<xsd:element name=\"roads\" type=\"app:roadsType\" substitutionGroup=\"gml:_Feature\"/></xsd:schema>";
  }

  private static String features(String aQuery) {
    // Main Street is included whenever selects agrees; Harbour Road also needs a query without
    // BBOX, so a bounding-box request gets only the first road. For example, a FILTER holding
    // <ogc:Literal>Harbour Road</ogc:Literal> without BBOX yields only roads.2.
    return "<wfs:FeatureCollection xmlns:wfs=\"http://www.opengis.net/wfs\" xmlns:gml=\"http://www.opengis.net/gml\" xmlns:app=\"" + NAMESPACE + "\">"
           + (selects(aQuery, "Main Street") ? road("roads.1", "Main Street", "1 41 2 42") : "")
           + (selects(aQuery, "Harbour Road") && !aQuery.contains("BBOX=") ? road("roads.2", "Harbour Road", "8 48 9 49") : "")
           + "</wfs:FeatureCollection>";
  }

  private static boolean selects(String aQuery, String aName) {
    // Without FILTER every road is selected. With one, a road is selected only if the filter
    // contains its name as an ogc:Literal with exactly that prefix and no spaces around the name.
    return !aQuery.contains("FILTER=") || aQuery.contains("<ogc:Literal>" + aName + "</ogc:Literal>");
  }

  private static String road(String aId, String aName, String aPositions) {
    // Each posList holds two positions, under the same EPSG:4326 the capabilities give as default.
    return "<gml:featureMember><app:roads gml:id=\"" + aId + "\"><app:name>" + aName + "</app:name><app:centerLine>"
           + "<gml:LineString srsName=\"EPSG:4326\"><gml:posList>" + aPositions + "</gml:posList></gml:LineString>"
           + "</app:centerLine></app:roads></gml:featureMember>";
  }

  @Override
  public void close() {
    // Stops at once, with no delay for running exchanges.
    server.stop(0);
  }
}
