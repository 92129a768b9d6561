/*
 * Builds a WCS proxy model in three steps: obtain a TLcdWCSClient (from a data source address, or
 * from capabilities already read), fetch the coverage offering, then derive the CRS, bounds,
 * format and display name from the offering. Both public methods end in the private static
 * createProxyModel, so they differ only in how the client is made. All clients made by one factory
 * instance share one HTTP transport. A missing address, extent or image format is reported as
 * IOException.
 */
package com.luciad.ogc.wcs.client;

import com.luciad.format.gml3.model.geometry.ILcdGML3Envelope;
import com.luciad.internal.ogc.wcs.common.TLinWCSUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.ogc.ows.model.ILcdOWSTransport;
import com.luciad.ogc.ows.model.TLcdOWSHttpTransport;
import com.luciad.ogc.wcs.common.model.TLcdWCSCapabilities;
import com.luciad.ogc.wcs.common.model.TLcdWCSCoverageOffering;
import com.luciad.ogc.wcs.common.model.TLcdWCSOperationsMetadata;
import com.luciad.ogc.wcs.common.model.TLcdWCSSpatialDomain;
import com.luciad.ogc.wcs.common.model.TLcdWCSSupportedFormats;
import com.luciad.reference.format.TLcdOGCModelReferenceParser;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.io.IOException;
import java.net.URI;
import java.text.ParseException;
import java.util.Locale;

/**
 * Makes the {@link TLcdWCSProxyModel} of a coverage of a Web Coverage Service: it asks the
 * service for the description of the coverage (DescribeCoverage), and gives the model the
 * reference and bounds of the coverage's spatial domain (or, when the description has none that
 * can be read, of its lon/lat envelope) and a format of the coverage that can be read as an image
 * (GeoTIFF, PNG, JPEG or GIF). The requests go over HTTP.
 */
public class TLcdWCSProxyModelFactory {

  private static final String LON_LAT_CRS = "EPSG:4326";
  /**
   * These substrings are matched, ignoring case, against the offered format names, in order of
   * preference; jp matches both jpeg and jpg.
   */
  private static final String[] IMAGE_FORMATS = {"tif", "png", "jp", "gif"};

  private final ILcdOWSTransport fTransport = new TLcdOWSHttpTransport();

  /**
   * Makes the model of the coverage of the given name, of the service that has the given
   * capabilities.
   *
   * @throws IOException when the capabilities give no address of the service, or the service cannot
   *                     describe the coverage
   */
  public TLcdWCSProxyModel createProxyModel(TLcdWCSCapabilities aCapabilities, String aCoverageName) throws IOException {
    // The GetCapabilities address is preferred, and the DescribeCoverage address is the fallback.
    // Capabilities without a capability section give no address at all.
    String address = null;
    if (aCapabilities.getCapability() != null) {
      address = TLinWCSUtil.extractOperationURL(aCapabilities, TLcdWCSOperationsMetadata.GET_CAPABILITIES, false);
      if (address == null) {
        address = TLinWCSUtil.extractOperationURL(aCapabilities, TLcdWCSOperationsMetadata.DESCRIBE_COVERAGE, false);
      }
    }
    if (address == null) {
      throw new IOException("The WCS capabilities give no address of the service");
    }
    return createProxyModel(new TLcdWCSClient(URI.create(address), fTransport, aCapabilities), aCoverageName);
  }

  /**
   * Connects to the service of the data source and makes the model of its coverage.
   *
   * @throws IOException when the service cannot be reached or cannot describe the coverage
   */
  public TLcdWCSProxyModel createProxyModel(TLcdWCSDataSource aDataSource) throws IOException {
    return createProxyModel(TLcdWCSClient.createWCSClient(aDataSource.getURI(), fTransport, null), aDataSource.getCoverageName());
  }

  private static TLcdWCSProxyModel createProxyModel(TLcdWCSClient aClient, String aCoverageName) throws IOException {
    TLcdWCSCoverageOffering offering = aClient.getCoverageOffering(aCoverageName);
    // The default is lon/lat in EPSG:4326 with the offering's lon/lat envelope. The first envelope
    // of the spatial domain replaces it only when that envelope names an SRS.
    String crs = LON_LAT_CRS;
    ILcdGML3Envelope envelope = offering.getLonLatEnvelope();
    ILcdModelReference reference = parseReference(crs);
    TLcdWCSSpatialDomain spatialDomain = offering.getDomainSet() != null ? offering.getDomainSet().getSpatialDomain() : null;
    if (spatialDomain != null && spatialDomain.getEnvelopeCount() > 0 && spatialDomain.getEnvelope(0).getSrsName() != null) {
      // The reference is parsed before crs and envelope are assigned, so an unreadable SRS leaves
      // all three on their lon/lat defaults instead of mixing the two.
      try {
        reference = parseReference(spatialDomain.getEnvelope(0).getSrsName());
        crs = spatialDomain.getEnvelope(0).getSrsName();
        envelope = spatialDomain.getEnvelope(0);
      } catch (IOException e) {
        // a reference that cannot be read: the lon/lat envelope is used
      }
    }
    // This is reached when the offering has no lon/lat envelope and no usable spatial domain
    // envelope.
    if (envelope == null) {
      throw new IOException("The WCS describes no extent of the coverage [" + aCoverageName + "]");
    }
    // Corner coordinates 0 and 1 are taken as x and y as stored, with no axis swap. For a lower
    // corner (2, 49) and an upper corner (7, 52), the bounds start at (2, 49) and are 5 wide and 3
    // high.
    double x = envelope.getLowerCorner().getCoordinate(0);
    double y = envelope.getLowerCorner().getCoordinate(1);
    ILcdBounds bounds = new TLcdXYBounds(x, y, envelope.getUpperCorner().getCoordinate(0) - x, envelope.getUpperCorner().getCoordinate(1) - y);
    // The proxy gets the same CRS name that the model reference was parsed from, so its
    // GetCoverage requests ask for the model's reference.
    TLcdWCSProxy proxy = new TLcdWCSProxy(aClient, offering, crs, bounds, chooseFormat(offering.getSupportedFormats()));
    // The offering's label names the model when it has one; otherwise the coverage name is used.
    String displayName = offering.getLabel() != null ? offering.getLabel() : aCoverageName;
    return new TLcdWCSProxyModel(proxy, reference,
                                 new TLcdWCSProxyModelDescriptor(aClient.getURI().toString(), displayName, aClient.getCachedCapabilities(), aCoverageName));
  }

  private static ILcdModelReference parseReference(String aCRS) throws IOException {
    try {
      return new TLcdOGCModelReferenceParser().parseModelReference(aCRS);
    } catch (ParseException | RuntimeException e) {
      throw new IOException("Cannot read the WCS reference [" + aCRS + "]", e);
    }
  }

  /**
   * The first listed format that reads as an image, in the order of {@link #IMAGE_FORMATS}.
   */
  private static String chooseFormat(TLcdWCSSupportedFormats aFormats) throws IOException {
    // Preference beats listing order: if image/png is listed before GeoTIFF, the tif pass runs
    // first and GeoTIFF is chosen. The format is returned as listed, not lower-cased, because the
    // proxy sends it as it is in GetCoverage requests.
    if (aFormats != null) {
      for (String imageFormat : IMAGE_FORMATS) {
        for (int i = 0; i < aFormats.getFormatsCount(); i++) {
          for (int j = 0; j < aFormats.getFormats(i).getValueCount(); j++) {
            String format = aFormats.getFormats(i).getValue(j);
            if (format.toLowerCase(Locale.ROOT).contains(imageFormat)) {
              return format;
            }
          }
        }
      }
    }
    // This is also thrown when no formats are given at all.
    throw new IOException("The WCS offers the coverage in no image format (GeoTIFF, PNG, JPEG or GIF)");
  }
}
