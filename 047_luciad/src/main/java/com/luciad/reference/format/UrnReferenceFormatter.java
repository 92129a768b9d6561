package com.luciad.reference.format;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceFormatter;
import com.luciad.view.ViewReference;
import com.luciad.view.ViewReferenceFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.function.Function;

/**
 * <p>Formatter that formats a reference as an OGC URN: "urn:ogc:def:crs:OGC:1.3:CRS&lt;code&gt;" for the CRS codes,
 * "urn:ogc:def:crs:EPSG::&lt;code&gt;" if it is known as an EPSG reference, and "urn:ogc:def:crs:WKT::&lt;wkt&gt;"
 * otherwise.</p>
 */
public class UrnReferenceFormatter implements ModelReferenceFormatter, ViewReferenceFormatter {

  private final EpsgFirstFormatter epsgFirstFormatter = new EpsgFirstFormatter();
  private final BaseReferenceFormatter baseFormatter = new BaseReferenceFormatter();
  private final LonLatCrsFormatter lonLatFormatter = new LonLatCrsFormatter();

  private boolean useEpsgUrn4326 = false;

  @Override
  public String format(ILcdModelReference aModelReference) {
    return formatWithFallbacks(aModelReference, epsgFirstFormatter::format, baseFormatter::format, lonLatFormatter::format);
  }

  @Override
  public String formatViewReference(ViewReference aViewReference) throws IllegalArgumentException {
    return formatWithFallbacks(aViewReference, epsgFirstFormatter::formatViewReference, baseFormatter::formatViewReference, lonLatFormatter::formatViewReference);
  }

  private <T> String formatWithFallbacks(T aReference, Function<T, String> aEpsgFormatFn, Function<T, String> aBaseFormatFn, Function<T, String> aLonLatFormatFn) {
    // Authority names are compared case-sensitively here and in formatOgcUrn.
    String authority = aReference instanceof ILcdExtendedModelReference &&
                       ((ILcdExtendedModelReference) aReference).getReferenceData() != null ?
                       ((ILcdExtendedModelReference) aReference).getReferenceData().getAuthorityName() : null;

    // A CRS code always wins over EPSG when the authority is OGC, CRS or absent.
    String ogcUrn = formatOgcUrn(aReference, authority, aLonLatFormatFn);
    if (null != ogcUrn) {
      return ogcUrn;
    }

    try {
      String format = aEpsgFormatFn.apply(aReference);
      // Returning null here bypasses the WKT fallback.
      if (null == format) {
        return null;
      }
      // A result from the default formatter is returned unchanged, not wrapped in a URN.
      if (!format.startsWith("EPSG:")) {
        return format;
      }

      // Uses the text after the last colon; for example, "EPSG:32631" yields "32631".
      String epsgCode = format.substring(format.lastIndexOf(':') + 1);

      // WGS84 (EPSG:4326) is a 2D geographic reference with lat-lon axis order. However, CRS84 (urn:ogc:def:crs:OGC:1.3:CRS84) is a DIFFERENT coordinate reference system
      // with lon-lat order. We make a distinction here simply using the axis order.
      if ("4326".equals(epsgCode) && !TLinReferenceUtil.isInverseLonLatOrder(aReference)) {
        // Returns the short "EPSG:4326" only when the authority is exactly "EPSG" and the flag is
        // set.
        return "EPSG".equals(authority) && useEpsgUrn4326 ? "EPSG:4326" : "urn:ogc:def:crs:OGC:1.3:CRS84";
      }

      return "urn:ogc:def:crs:EPSG::" + epsgCode;
    }
    catch (IllegalArgumentException e1) {
      try {
        // Reached when the EPSG-first formatter throws IllegalArgumentException; the encoded WKT
        // is appended, for example "urn:ogc:def:crs:WKT::<encoded wkt>".
        return "urn:ogc:def:crs:WKT::" + URLEncoder.encode(aBaseFormatFn.apply(aReference), "UTF-8");
      }
      catch (UnsupportedEncodingException e2) {
        throw new RuntimeException(e2);
      }
    }
  }

  private <T> String formatOgcUrn(T aReference, String authority, Function<T, String> aLonLatFormatFn) {
    if ("OGC".equals(authority) || "CRS".equals(authority) || authority == null) {
      try {
        String lonLatFormat = aLonLatFormatFn.apply(aReference);
        int lastIndexOf = lonLatFormat.lastIndexOf(":");
        if (lastIndexOf == -1) {
          return null;
        }
        // For example, "CRS:84" becomes "urn:ogc:def:crs:OGC:1.3:CRS84".
        return "urn:ogc:def:crs:OGC:1.3:CRS" + lonLatFormat.substring(lastIndexOf + 1);
      }
      catch (IllegalArgumentException e1) {
        // Formatting as a CRS code failed; do not return anything
        return null;
      }
    }
    // It is unsure that this is an OGC authority ID (not EPSG for instance), do not return anything
    return null;
  }

  /**
   * Sets whether a lon-lat EPSG:4326 reference with the authority "EPSG" is formatted as "EPSG:4326"
   * instead of "urn:ogc:def:crs:OGC:1.3:CRS84". Defaults to false.
   *
   * @param aUseEpsgUrn4326 indicates whether such a reference is formatted as "EPSG:4326"
   */
  public void setUseEpsgUrn4326(boolean aUseEpsgUrn4326) {
    useEpsgUrn4326 = aUseEpsgUrn4326;
  }
}
