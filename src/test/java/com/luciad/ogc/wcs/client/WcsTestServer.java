/*
 * Serves the WCS requests of the tests from a JDK HttpServer bound to the loopback address. Each
 * request goes to handle, which records the raw query, parses its parameters and chooses a
 * response from the COVERAGE and REQUEST values. The response is an exception report, capabilities
 * or description XML built from strings, or bytes produced by coverage. A coverage is rendered per
 * request into pixels or 16-bit heights, wrapped in a one-tile raster model and exported as a
 * GeoTIFF into the constructor's directory, and that file's bytes form the response. The server
 * runs from construction until close.
 */
package com.luciad.ogc.wcs.client;

import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;
import com.luciad.format.raster.TLcdGeoTIFFModelEncoder;
import com.luciad.format.raster.TLcdRaster;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.format.raster.TLcdRenderedImageTile;
import com.luciad.format.raster.TLcdShortArrayTile;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WCS 1.0.0 on this machine (127.0.0.1, a free port) for the tests. It offers the coverage
 * "relief", over 4..6 E, 50..52 N in EPSG:4326, red west of 5 E and blue east of it, and there
 * (not in its capabilities) "heights", 16-bit heights of (lon - 4) * 1000 + (lat - 50) * 100 m:
 * GetCoverage answers with a GeoTIFF of the asked bounds and size, written by the GeoTIFF encoder.
 * Other coverages get a service exception report. It records the query of each request.
 */
public final class WcsTestServer implements AutoCloseable {

  private final HttpServer fServer;
  private final Path fDirectory;
  /**
   * Synchronized because the handler adds to the list on the server's thread while the test reads
   * it.
   */
  private final List<String> fQueries = Collections.synchronizedList(new ArrayList<>());

  public WcsTestServer(Path aDirectory) throws IOException {
    fDirectory = aDirectory;
    // Port 0 lets the system pick a free port, which getBase reads back through getAddress; a
    // backlog of 0 asks for the system default.
    fServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Every path under /wcs goes to handle, and the server starts at once, so the constructor
    // returns a running service.
    fServer.createContext("/wcs", this::handle);
    fServer.start();
  }

  /**
   * The address of the service.
   */
  public String getBase() {
    // Built from the bound port, so each server instance has its own address.
    return "http://127.0.0.1:" + fServer.getAddress().getPort() + "/wcs";
  }

  public List<String> getQueries() {
    return fQueries;
  }

  @Override
  public void close() {
    // Stops at once, with no delay for open exchanges.
    fServer.stop(0);
  }

  private void handle(HttpExchange aExchange) throws IOException {
    // The query is recorded before decoding, so recorded queries keep their percent-encoding.
    String query = aExchange.getRequestURI().getRawQuery();
    fQueries.add(query);
    Map<String, String> parameters = new HashMap<>();
    // Names are upper-cased, so lookups ignore case; values are URL-decoded; the limit of 2 keeps
    // any '=' inside a value; a repeated name keeps its last value.
    for (String parameter : query.split("&")) {
      String[] keyValue = parameter.split("=", 2);
      parameters.put(keyValue[0].toUpperCase(), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
    }
    String request = parameters.get("REQUEST");
    String coverage = parameters.get("COVERAGE");
    // The coverage test comes first, so any request naming a coverage other than relief or heights
    // gets the exception report, whatever its REQUEST.
    if (coverage != null && !"relief".equals(coverage) && !"heights".equals(coverage)) {
      answer(aExchange, "application/vnd.ogc.se_xml", ("<ServiceExceptionReport version=\"1.2.0\"><ServiceException code=\"CoverageNotDefined\">No coverage "
                                                       + coverage + "</ServiceException></ServiceExceptionReport>").getBytes(StandardCharsets.UTF_8));
    } else if ("GetCapabilities".equals(request)) {
      answer(aExchange, "application/vnd.ogc.wcs_xml", capabilities().getBytes(StandardCharsets.UTF_8));
    } else if ("DescribeCoverage".equals(request)) {
      answer(aExchange, "application/vnd.ogc.wcs_xml", description(coverage).getBytes(StandardCharsets.UTF_8));
    } else {
      // Every other request is treated as GetCoverage, with BBOX read as minX,minY,maxX,maxY and
      // WIDTH and HEIGHT as the pixel size.
      String[] bbox = parameters.get("BBOX").split(",");
      answer(aExchange, "image/tiff", coverage(Double.parseDouble(bbox[0]), Double.parseDouble(bbox[1]), Double.parseDouble(bbox[2]),
                                               Double.parseDouble(bbox[3]), Integer.parseInt(parameters.get("WIDTH")), Integer.parseInt(parameters.get("HEIGHT")),
                                               "heights".equals(coverage)));
    }
  }

  private static void answer(HttpExchange aExchange, String aContentType, byte[] aBody) throws IOException {
    aExchange.getResponseHeaders().set("Content-Type", aContentType);
    // Status 200 is sent for every response, the exception report included; the length is exact
    // because the body is complete before sending.
    aExchange.sendResponseHeaders(200, aBody.length);
    try (OutputStream out = aExchange.getResponseBody()) {
      out.write(aBody);
    }
  }

  private String capabilities() {
    // The href ends in '?' so requests append their parameters straight after it.
    String dcp = "<DCPType><HTTP><Get><OnlineResource xlink:type=\"simple\" xlink:href=\"" + getBase() + "?\"/></Get></HTTP></DCPType>";
    return "<WCS_Capabilities xmlns=\"http://www.opengis.net/wcs\" xmlns:gml=\"http://www.opengis.net/gml\" "
           + "xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.0.0\">"
           + "<Service><description>Test relief</description><name>WCS</name><label>Relief service</label></Service>"
           + "<Capability><Request>"
           + "<GetCapabilities>" + dcp + "</GetCapabilities>"
           + "<DescribeCoverage>" + dcp + "</DescribeCoverage>"
           + "<GetCoverage>" + dcp + "</GetCoverage>"
           + "</Request><Exception><Format>application/vnd.ogc.se_xml</Format></Exception></Capability>"
           + "<ContentMetadata><CoverageOfferingBrief><description>Red and blue</description><name>relief</name><label>Relief</label>"
           + lonLatEnvelope() + "</CoverageOfferingBrief></ContentMetadata>"
           + "</WCS_Capabilities>";
  }

  /**
   * Echoes the requested name but always gives label Relief and the same envelope, CRS and
   * formats, so relief and heights are described alike.
   */
  private static String description(String aCoverage) {
    return "<CoverageDescription xmlns=\"http://www.opengis.net/wcs\" xmlns:gml=\"http://www.opengis.net/gml\" version=\"1.0.0\">"
           + "<CoverageOffering><name>" + aCoverage + "</name><label>Relief</label>" + lonLatEnvelope()
           + "<domainSet><spatialDomain><gml:Envelope srsName=\"EPSG:4326\"><gml:pos>4 50</gml:pos><gml:pos>6 52</gml:pos></gml:Envelope>"
           + "</spatialDomain></domainSet>"
           + "<supportedCRSs><requestResponseCRSs>EPSG:4326</requestResponseCRSs></supportedCRSs>"
           + "<supportedFormats nativeFormat=\"GeoTIFF\"><formats>GeoTIFF</formats></supportedFormats>"
           + "<supportedInterpolations default=\"nearest neighbor\"><interpolationMethod>nearest neighbor</interpolationMethod>"
           + "<interpolationMethod>bilinear</interpolationMethod></supportedInterpolations>"
           + "</CoverageOffering></CoverageDescription>";
  }

  private static String lonLatEnvelope() {
    // Shared by the capabilities and the description, so both give the same extent.
    return "<lonLatEnvelope srsName=\"urn:ogc:def:crs:OGC:1.3:CRS84\"><gml:pos>4 50</gml:pos><gml:pos>6 52</gml:pos></lonLatEnvelope>";
  }

  /**
   * The coverage (of colours or of heights) in the given bounds as a GeoTIFF of the given size.
   */
  private byte[] coverage(double aMinX, double aMinY, double aMaxX, double aMaxY, int aWidth, int aHeight, boolean aHeights) throws IOException {
    // Both the RGB image and the height array are filled for every request; aHeights only chooses
    // which one is exported.
    BufferedImage image = new BufferedImage(aWidth, aHeight, BufferedImage.TYPE_INT_RGB);
    // Row-major layout: the sample at (column, row) sits at row * aWidth + column.
    short[] heights = new short[aWidth * aHeight];
    for (int column = 0; column < aWidth; column++) {
      // Pixel centers: for 4..6 over 8 columns, column 0 lies at 4.125 and column 7 at 5.875.
      double lon = aMinX + (column + 0.5) * (aMaxX - aMinX) / aWidth;
      for (int row = 0; row < aHeight; row++) {
        image.setRGB(column, row, (lon < 5 ? Color.RED : Color.BLUE).getRGB());
        // Row 0 is the northern edge, its center being aMaxY minus half a row. Over 4..6, 50..52
        // in 8 by 4 pixels, column 2, row 1 lies at lon 4.625, lat 51.25, giving 625 + 125 = 750;
        // within this extent values stay at most about 2200, well inside a short.
        heights[row * aWidth + column] = (short) Math.round((lon - 4) * 1000 + (aMaxY - (row + 0.5) * (aMaxY - aMinY) / aHeight - 50) * 100);
      }
    }
    // Heights get a DTED color model and colors the image's own RGB model; the raster below is
    // given the same model.
    ColorModel colorModel = aHeights ? TLcdDTEDColorModelFactory.getSharedInstance().createColorModel() : image.getColorModel();
    ILcdTile tile = aHeights ? new TLcdShortArrayTile(heights, aWidth, aHeight, colorModel) : new TLcdRenderedImageTile(image);
    // TLcdLonLatBounds takes a location and a width and height, so the max corner is turned into
    // extents.
    TLcdLonLatBounds bounds = new TLcdLonLatBounds(aMinX, aMinY, aMaxX - aMinX, aMaxY - aMinY);
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), new TLcdRasterModelDescriptor("relief", "relief", "Relief"));
    // The third argument is pixels per square degree: 8 by 4 pixels over 2 by 2 degrees gives 32 /
    // 4 = 8.
    model.addElement(new TLcdRaster(bounds, new ILcdTile[][]{{tile}}, aWidth * aHeight / (bounds.getWidth() * bounds.getHeight()),
                                    0, colorModel), TLcd2DBoundsIndexedModel.NO_EVENT);
    // The encoder writes to a file path, so each response goes through a new temporary file in the
    // given directory, where it remains afterwards.
    Path tiff = Files.createTempFile(fDirectory, "coverage", ".tif");
    new TLcdGeoTIFFModelEncoder().export(model, tiff.toString());
    return Files.readAllBytes(tiff);
  }
}
