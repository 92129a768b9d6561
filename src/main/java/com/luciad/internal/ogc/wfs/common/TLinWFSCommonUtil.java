package com.luciad.internal.ogc.wfs.common;

import com.luciad.ogc.ows.model.TLcdOWSDCP;
import com.luciad.ogc.ows.model.TLcdOWSHTTP;
import com.luciad.ogc.ows.model.TLcdOWSOperation;
import com.luciad.ogc.ows.model.TLcdOWSRequestMethod;
import com.luciad.ogc.wfs.common.model.TLcdWFSCapabilities;

/**
 * Helper class that contains commonly used utility functions for the WFS services.
 */
public class TLinWFSCommonUtil {

  public static final String WFS1_1_0 = "1.1.0";
  public static final String WFS1_0_0 = "1.0.0";
  public static final String WFS2_0_0 = "2.0.0";

  /**
   * The URL_ENCODED forms percent-encode "/", ";", space, "=" and "+", so "text/xml;
   * subtype=gml/2.1.2" becomes "text%2Fxml%3B%20subtype%3Dgml%2F2.1.2"; keep each pair in sync.
   */
  public static final String GML212_MIME_TYPE = "text/xml; subtype=gml/2.1.2";
  public static final String GML212_MIME_TYPE_URL_ENCODED = "text%2Fxml%3B%20subtype%3Dgml%2F2.1.2";
  public static final String GML2 = "GML2";
  public static final String GML311_MIME_TYPE = "text/xml; subtype=gml/3.1.1";
  public static final String GML311_MIME_TYPE_URL_ENCODED = "text%2Fxml%3B%20subtype%3Dgml%2F3.1.1";
  public static final String GML3 = "GML3";
  public static final String GML31 = "GML31";
  public static final String GML32_MIME_TYPE = "application/gml+xml; version=3.2";
  public static final String GML32_MIME_TYPE_URL_ENCODED = "application%2Fgml%2Bxml%3B%20version%3D3.2";
  public static final String GML32 = "GML32";
  public static final String GML311SFP_MIME_TYPE = "application/gml+xml; subtype=gml/3.1.1/profiles/gmlsf";
  public static final String GML311SFP_MIME_TYPE_URL_ENCODED = "application%2Fgml%2Bxml%3B%20subtype%3Dgml%2F3.1.1%2Fprofiles%2Fgmlsf";
  public static final String GML32SFP_MIME_TYPE = "application/gml+xml; subtype=gml/3.2/profiles/gmlsf";
  public static final String GML32SFP_MIME_TYPE_URL_ENCODED = "application%2Fgml%2Bxml%3B%20subtype%3Dgml%2F3.2%2Fprofiles%2Fgmlsf";
  public static final String JSON = "json";
  public static final String JSON_MIME_TYPE = "application/json";

  /**
   * WFS 1.0.0 lists only short names, while 1.1.0 also lists MIME types.
   */
  public static final String[] DEFAULT_OUTPUT_FORMATS_V1_0_0 = { GML2, GML3, GML31, GML32, JSON };

  public static final String[] DEFAULT_OUTPUT_FORMATS_V1_1_0 = { GML212_MIME_TYPE, GML2, GML311_MIME_TYPE, GML3, GML31,
                                                                 GML32_MIME_TYPE, GML32, GML311SFP_MIME_TYPE, GML32SFP_MIME_TYPE, JSON, JSON_MIME_TYPE };

  public static final String XMLSCHEMA = "XMLSCHEMA";
  public static final String[] DEFAULT_SCHEMA_OUTPUT_FORMATS_V1_0_0 = { XMLSCHEMA };
  public static final String[] DEFAULT_SCHEMA_OUTPUT_FORMATS_V1_1_0 = { XMLSCHEMA, GML212_MIME_TYPE, GML2, GML311_MIME_TYPE, GML3, GML31,
                                                                         GML32_MIME_TYPE, GML32, GML311SFP_MIME_TYPE, GML32SFP_MIME_TYPE };

  /**
   * Lowercase entries such as "gml2" are redundant because lookup ignores case, but they stay
   * harmless.
   */
  public static final String[] GML2_FORMATS = { GML212_MIME_TYPE, GML2, "gml2", "GML.2" };
  /**
   * GML 3.1.1 simple features is grouped with plain GML 3.1 here, whereas ELinWFSFormat gives it
   * its own constant.
   */
  public static final String[] GML3_FORMATS = { GML311_MIME_TYPE, GML3, GML31, GML311SFP_MIME_TYPE, "gml3", "GML.3" };
  public static final String[] GML32_FORMATS = { GML32_MIME_TYPE, GML32, GML32SFP_MIME_TYPE };
  public static final String[] JSON_FORMATS = { JSON_MIME_TYPE, JSON };

  /**
   * Prefix test, so "2.0.2" also counts as 2.0 and null counts as no version.
   */
  public static boolean isVersion20(String aVersion) {
    return aVersion != null && aVersion.startsWith("2.0");
  }

  public static boolean isVersion11(String aVersion) {
    return aVersion != null && aVersion.startsWith("1.1");
  }

  public static boolean isVersion10(String aVersion) {
    return aVersion != null && aVersion.startsWith("1.0");
  }

  /**
   * WFS 2.0 separates prefix and namespace with a comma, earlier versions with "=", for example
   * "xmlns(app,urn:x)" against "xmlns(app=urn:x)".
   */
  public static String createNameSpaceEntry(String aPrefix, String aNamespace, String aVersion) {
    if (isVersion20(aVersion)) {
      return "xmlns(" + aPrefix + "," + aNamespace + ")";
    } else {
      return "xmlns(" + aPrefix + "=" + aNamespace + ")";
    }
  }

  /**
   * Returns the first GET or POST href found over operations matching the name and their DCPs in
   * order, and only the first request method of each DCP is checked; null means none was found.
   */
  public static String extractOperationURL(TLcdWFSCapabilities aWFSCapabilities, String aOperationName, boolean aIsPost) {
    for (int i = 0; i < aWFSCapabilities.getOperationsMetadata().getOperationCount(); i++) {
      TLcdOWSOperation operation = aWFSCapabilities.getOperationsMetadata().getOperation(i);
      if (aOperationName.equals(operation.getName())) {
        for (int j = 0; j < operation.getDCPCount(); j++) {
          TLcdOWSDCP dcp = operation.getDCP(j);
          // No null check on the HTTP element, so a DCP without one throws NullPointerException.
          TLcdOWSHTTP http = dcp.getHTTP();

          if (aIsPost) {
            if (http.getPostCount() > 0) {
              TLcdOWSRequestMethod post = http.getPost(0);
              if (post != null) {
                return post.getHref();
              }
            }
          } else {
            if (http.getGetCount() > 0) {
              TLcdOWSRequestMethod get = http.getGet(0);
              if (get != null) {
                return get.getHref();
              }
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Returns whether the specified {@code aOutputFormat} string corresponds to the GML 2.1.2
   * output format.
   * @param aOutputFormat A string corresponding to the output format.
   * @return {@code true} if the specified output format corresponds to the GML 2.1.2 output format.
   */
  public static boolean isGML2OutputFormat(String aOutputFormat) {
    return containsIgnoreCase(GML2_FORMATS, aOutputFormat);
  }

  /**
   * Returns whether the specified {@code aOutputFormat} string corresponds to the GML 3.1.1
   * output format.
   * @param aOutputFormat A string corresponding to the output format.
   * @return {@code true} if the specified output format corresponds to the GML 3.1.1 output format.
   */
  public static boolean isGML31OutputFormat(String aOutputFormat) {
    return containsIgnoreCase(GML3_FORMATS, aOutputFormat);
  }

  /**
   * Returns whether the specified {@code aOutputFormat} string corresponds to the GML 3.2
   * output format.
   * @param aOutputFormat A string corresponding to the output format.
   * @return {@code true} if the specified output format corresponds to the GML 3.2 output format.
   */
  public static boolean isGML32OutputFormat(String aOutputFormat) {
    return containsIgnoreCase(GML32_FORMATS, aOutputFormat);
  }

  /**
   * Returns whether the specified {@code aOutputFormat} string corresponds to the GeoJSON
   * output format.
   * @param aOutputFormat A string corresponding to the output format.
   * @return {@code true} if the specified output format corresponds to the GeoJSON output format.
   */
  public static boolean isGeoJSONOutputFormat(String aOutputFormat) {
    return containsIgnoreCase(JSON_FORMATS, aOutputFormat);
  }

  /**
   * Case-insensitive and null-safe for aOutputFormat, since equalsIgnoreCase returns false for
   * null.
   */
  private static boolean containsIgnoreCase(String[] aOutputFormats, String aOutputFormat) {
    for (String outputFormat : aOutputFormats) {
      if (outputFormat.equalsIgnoreCase(aOutputFormat)) {
        return true;
      }
    }
    return false;
  }
}
