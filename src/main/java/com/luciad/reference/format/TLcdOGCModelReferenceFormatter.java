package com.luciad.reference.format;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceFormatter;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYWorldReferenceFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.function.Function;

/**
 * Formatter which uses the OGC URN form:
 * <ul>
 * <li>"urn:ogc:def:crs:OGC:1.3:CRS[code]" for references that can be formatted as OGC CRS references</li>
 * <li>"urn:ogc:def:crs:OGC:1.3:CRS84" for a longitude-latitude reference with EPSG code 4326</li>
 * <li>"urn:ogc:def:crs:EPSG::[epsg code]" for other references with an EPSG code</li>
 * <li>"urn:ogc:def:crs:WKT::[URL encoded WKT representation of the reference]" for all other references</li>
 * </ul>
 * <p>The EPSG code is resolved using an instance of the {@link com.luciad.reference.format.TLcdEPSGReferenceFormatter}.</p>
 */
public class TLcdOGCModelReferenceFormatter implements ILcdModelReferenceFormatter, ILcdXYWorldReferenceFormatter {

  private final TLcdEPSGReferenceFormatter epsgFormatter = new TLcdEPSGReferenceFormatter();
  private final TLcdWKTReferenceFormatter wktFormatter = new TLcdWKTReferenceFormatter();
  private final TLcdCRSReferenceFormatter crsFormatter = new TLcdCRSReferenceFormatter();
  /**
   * False by default, so EPSG-tagged longitude-latitude 4326 is written as CRS84.
   */
  private boolean formatEPSGLonLatWGS84AsEPSG4326 = false;

  @Override
  public String formatModelReference(ILcdModelReference aModelReference) {
    return formatReference(aModelReference, epsgFormatter::formatModelReference, wktFormatter::formatModelReference, crsFormatter::formatModelReference);
  }

  @Override
  public String formatXYWorldReference(ILcdXYWorldReference aXYWorldReference) throws IllegalArgumentException {
    return formatReference(aXYWorldReference, epsgFormatter::formatXYWorldReference, wktFormatter::formatXYWorldReference, crsFormatter::formatXYWorldReference);
  }

  private <T> String formatReference(T aReference,
                                     Function<T, String> aEPSGFormattingFunction,
                                     Function<T, String> aWKTFormattingFunction,
                                     Function<T, String> aCRSFormattingFunction) {
    // Metadata is only read from ILcdExtendedModelReference. A null authority still allows the OGC
    // CRS form.
    boolean hasMetadata = aReference instanceof ILcdExtendedModelReference && ((ILcdExtendedModelReference) aReference).getModelReferenceMetadata() != null;
    String authorityName = hasMetadata ? ((ILcdExtendedModelReference) aReference).getModelReferenceMetadata().getAuthorityName() : null;

    // First try to format as OGC CRS reference.
    String result = formatOgcCrsReference(aReference, authorityName, aCRSFormattingFunction);
    // The CRS form is tried first, so an OGC- or CRS-tagged or untagged reference gets a CRS URN
    // even if it also has an EPSG code.
    if (result != null) {
      return result;
    }

    // Next try to format as EPSG reference.
    try {
      result = aEPSGFormattingFunction.apply(aReference);
      // A null result, or one without the "EPSG:" prefix, is returned unchanged and never reaches
      // the WKT fallback.
      if (result == null || !result.startsWith("EPSG:")) {
        // EPSG formatting returned a urn that is not understood, return as is.
        return result;
      }
      // Cut out EPSG code.
      int index = result.lastIndexOf(':');
      // The code is the text after the last colon, e.g. "EPSG:32631" gives "32631".
      String code = result.substring(index + 1);

      // Only longitude-latitude 4326 becomes CRS84, since CRS84 has that axis order.
      // Latitude-longitude 4326 gets "urn:ogc:def:crs:EPSG::4326".
      if ("4326".equals(code) && !TLinReferenceUtil.isInverseLonLatOrder(aReference)) {
        // LON-LAT WGS84 uses the CRS84 URN, or EPSG:4326 for EPSG-tagged references when the flag is set.
        return "EPSG".equals(authorityName) && formatEPSGLonLatWGS84AsEPSG4326 ? "EPSG:4326" : "urn:ogc:def:crs:OGC:1.3:CRS84";
      } else {
        return "urn:ogc:def:crs:EPSG::" + code;
      }
    } catch (IllegalArgumentException cannotBeFormattedAsEPSG) {
      // Could not format as EPSG, format as WKT.
      String wkt = aWKTFormattingFunction.apply(aReference);
      try {
        // URL encoding keeps the WKT's colons, brackets, quotes and spaces out of the URN syntax.
        // The parser decodes the text after the last colon with UTF-8.
        return "urn:ogc:def:crs:WKT::" + URLEncoder.encode(wkt, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        // UTF-8 is a required charset on every Java platform, so this is not reached in practice.
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Format as OGC CRS URN in the form "urn:ogc:def:crs:OGC:1.3:CRS[code]".
   * <p>
   * Only references without authority or with the "OGC" or "CRS" authority are formatted this way;
   * for other references, or if the CRS formatter cannot format the reference, this function returns null.
   * @param authorityName the authority name of the reference, or null if the reference has no metadata.
   */
  private <T> String formatOgcCrsReference(T aReference, String authorityName, Function<T, String> aCRSFormattingFunction) {
    if ("OGC".equals(authorityName) || "CRS".equals(authorityName) || authorityName == null) {
      try {
        String crsCode = aCRSFormattingFunction.apply(aReference); // e.g. "CRS:83"
        // A code like "CRS:83" gives "urn:ogc:def:crs:OGC:1.3:CRS83". A code without a colon gives
        // null, so EPSG formatting is tried next.
        int lastIndex = crsCode.lastIndexOf(":");
        if (lastIndex == -1) {
          return null;
        }
        // OGC CRS URN
        return "urn:ogc:def:crs:OGC:1.3:CRS" + crsCode.substring(lastIndex + 1, crsCode.length());
      } catch (IllegalArgumentException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Enables the representation EPSG:4326 instead of urn:ogc:def:crs:OGC:1.3:CRS84 for a LON-LAT WGS84
   * reference that is tagged with the "EPSG" authority.
   */
  public void setFormatEPSGLonLatWGS84AsEPSG4326(boolean aFormatEPSGLonLatWGS84AsEPSG4326) {
    formatEPSGLonLatWGS84AsEPSG4326 = aFormatEPSGLonLatWGS84AsEPSG4326;
  }
}
