/*
 * Table of string and integer constants for JPIP over HTTP: query parameter names, response header
 * names, plain HTTP header names, MIME types, and message class, subtype and value codes. Two
 * helpers sit beside them: one validates a message class id and maps it to its class number, the
 * other looks up a four-character lowercase name for a box type. Those names are computed once, in
 * the static initializer, from each enum constant's string form.
 */
package com.luciad.internal.format.raster.jpeg2000;

import com.luciad.format.raster.TLcdJPEG2000Box;

import java.util.EnumMap;

public class JpipProtocol {

  /**
   * Scheme, method and content-type strings used when building HTTP requests.
   */
  public static final String HTTP = "http";
  public static final String HTTP_GET = "GET";
  public static final String HTTP_POST = "POST";
  public static final String MIME_FORM_URL_ENCODED = "application/x-www-form-urlencoded";

  public static final String JPP_STREAM_MIME_TYPE = "image/jpp-stream";

  public static final int HTTP_OK = 200;

  /**
   * Query parameter names; many have a header counterpart further down, formed by prefixing JPIP-
   * to the same constant.
   */
  public static final String TARGET_PARAM = "target";
  public static final String SUBTARGET_PARAM = "subtarget";

  public static final String TID_PARAM = "tid";
  public static final String CID_PARAM = "cid";
  public static final String CNEW_PARAM = "cnew";
  public static final String NONE_PARAM = "none";
  public static final String HTTP_SCHEME = "http";
  public static final String HTTP_TCP_PARAM = "http-tcp";
  public static final String CCLOSE_PARAM = "cclose";
  public static final String QID_PARAM = "qid";
  public static final String FSIZ_PARAM = "fsiz";
  public static final String ROFF_PARAM = "roff";
  public static final String RSIZ_PARAM = "rsiz";
  public static final String COMPS_PARAM = "comps";
  public static final String STREAM_PARAM = "stream";
  public static final String CONTEXT_PARAM = "context";
  public static final String SRATE_PARAM = "srate";
  public static final String ROI_PARAM = "roi";
  public static final String LAYERS_PARAM = "layers";
  public static final String METAREQ_PARAM = "metareq";
  public static final String LEN_PARAM = "len";
  public static final String QUALITY_PARAM = "quality";
  public static final String ALIGN_PARAM = "align";
  public static final String WAIT_PARAM = "wait";
  public static final String TYPE_PARAM = "type";
  public static final String JPP_STREAM_NAME = "jpp-stream";
  public static final String JPT_STREAM_NAME = "jpt-stream";
  public static final String RAW_PARAM = "raw";
  public static final String DRATE_PARAM = "drate";
  public static final String MODEL_PARAM = "model";
  public static final String TPMODEL_PARAM = "tpmodel";
  public static final String NEED_PARAM = "need";
  public static final String TPNEED_PARAM = "tpneed";
  public static final String MSET_PARAM = "mset";
  public static final String UPLOAD_PARAM = "upload";
  public static final String CAP_PARAM = "cap";
  public static final String PREF_PARAM = "pref";
  public static final String CSF_PARAM = "csf";


  public static final String JPIP_HEADER_PREFIX = "JPIP-";
  /**
   * Example: "JPIP-" + "tid" gives "JPIP-tid"; the later headers are built from the *_PARAM
   * constants, so each header and its parameter stay in step.
   */
  public static final String JPIP_TID_HEADER = JPIP_HEADER_PREFIX + "tid";
  public static final String JPIP_CNEW_HEADER = JPIP_HEADER_PREFIX + "cnew";
  public static final String CID_QUERY_PARAM = "cid";
  public static final String TRANSPORT_PARAM = "transport";
  public static final String HOST_PARAM = "host";
  public static final String PATH_PARAM = "path";
  public static final String PORT_PARAM = "port";
  public static final String AUXPORT_PARAM = "auxport";
  public static final String JPIP_QID_HEADER = JPIP_HEADER_PREFIX + QID_PARAM;
  public static final String JPIP_FSIZ_HEADER = JPIP_HEADER_PREFIX + FSIZ_PARAM;
  public static final String JPIP_RSIZ_HEADER = JPIP_HEADER_PREFIX + RSIZ_PARAM;
  public static final String JPIP_ROFF_HEADER = JPIP_HEADER_PREFIX + ROFF_PARAM;
  public static final String JPIP_COMPS_HEADER = JPIP_HEADER_PREFIX + COMPS_PARAM;
  public static final String JPIP_STREAM_HEADER = JPIP_HEADER_PREFIX + STREAM_PARAM;
  public static final String JPIP_CONTEXT_HEADER = JPIP_HEADER_PREFIX + CONTEXT_PARAM;
  public static final String JPIP_ROI_HEADER = JPIP_HEADER_PREFIX + ROI_PARAM;
  public static final String JPIP_LAYERS_HEADER = JPIP_HEADER_PREFIX + LAYERS_PARAM;
  public static final String JPIP_SRATE_HEADER = JPIP_HEADER_PREFIX + SRATE_PARAM;
  public static final String JPIP_METAREQ_HEADER = JPIP_HEADER_PREFIX + METAREQ_PARAM;
  public static final String JPIP_LEN_HEADER = JPIP_HEADER_PREFIX + LEN_PARAM;
  public static final String JPIP_QUALITY_HEADER = JPIP_HEADER_PREFIX + QUALITY_PARAM;
  public static final String JPIP_TYPE_HEADER = JPIP_HEADER_PREFIX + TYPE_PARAM;
  public static final String JPIP_MSET_HEADER = JPIP_HEADER_PREFIX + MSET_PARAM;
  public static final String JPIP_CAP_HEADER = JPIP_HEADER_PREFIX + CAP_PARAM;
  public static final String JPIP_PREF_HEADER = JPIP_HEADER_PREFIX + PREF_PARAM;

  /**
   * Standard HTTP header names, kept apart from the JPIP- prefixed ones.
   */
  public static final String CONTENT_TYPE = "Content-Type";
  public static final String CONTENT_LENGTH = "Content-Length";
  public static final String ETAG_HEADER = "ETag";
  public static final String LAST_MODIFIED = "Last-Modified";
  public static final String CACHE_CONTROL = "Cache-Control";
  public static final String IF_NONE_MATCH = "If-None-Match";
  public static final String IS_MODIFIED_SINCE_HEADER = "Is-Modified-Since";
  public static final String CONTENT_ENCODING = "Content-Encoding";
  public static final String TRANSFER_ENCODING = "Transfer-Encoding";

  // JPIP message classes
  public static final int MSG_CLASS_0 = 0;
  /**
   * Class ids as accepted by isValidClassId; 3 and 7 have no constant here and are rejected there.
   */
  public static final int MSG_CLASS_1 = 1;
  public static final int MSG_CLASS_2 = 2;
  public static final int MSG_CLASS_4 = 4;
  public static final int MSG_CLASS_5 = 5;
  public static final int MSG_CLASS_6 = 6;
  public static final int MSG_CLASS_8 = 8;

  public static final int SUBTYPE_0 = 0;
  public static final int SUBTYPE_1 = 1;
  public static final int SUBTYPE_2 = 2;
  public static final int SUBTYPE_3 = 3;
  public static final int SUBTYPE_4 = 4;

  public static final int VALUE_1 = 1;
  public static final int VALUE_2 = 2;
  public static final int VALUE_3 = 3;
  public static final int VALUE_4 = 4;
  public static final int VALUE_5 = 5;
  public static final int VALUE_6 = 6;
  public static final int VALUE_7 = 7;

  /**
   * All eight low bits set, i.e. 255.
   */
  public static final int MASK_ALL = 0xFF;

  /**
   * Halves a valid id with integer division: 0 and 1 give 0, 2 gives 1, 4 and 5 give 2, 6 gives 3,
   * 8 gives 4. An invalid id throws IllegalArgumentException instead.
   */
  public static int toMessageClass(int aMessageClassId) {
    if (!isValidClassId(aMessageClassId)) {
      throw new IllegalArgumentException("Invalid class id: " + aMessageClassId);
    }
    return aMessageClassId / 2;
  }

  /**
   * Accepts exactly 0, 1, 2, 4, 5, 6 and 8; negatives, 3, 7 and anything above 8 are rejected.
   */
  public static boolean isValidClassId(int aMessageClassId) {
    return aMessageClassId >= 0 && aMessageClassId <= 8 &&
           aMessageClassId != 3 && aMessageClassId != 7;
  }

  // Four-character JPIP names of the supported box types
  private static final EnumMap<TLcdJPEG2000Box.Type, String> BOX_NAMES = new EnumMap<TLcdJPEG2000Box.Type, String>(TLcdJPEG2000Box.Type.class);

  static {
    // Every box type is examined once at class load, but only those whose derived name passes the
    // pattern check get an entry.
    for (TLcdJPEG2000Box.Type type : TLcdJPEG2000Box.Type.values()) {
      String name = type.toString().toLowerCase();

      // The name should be at most 4 characters
      if (name.length() > 4) {
        // Longer names keep their first four characters; a type printing as ABCDEF becomes abcd.
        name = name.substring(0, 4);
      }
      // The update clause does the appending, so ab grows to ab__; the loop body is empty.
      for (; name.length() < 4; name += "_") {
        ;// fill up with _
      }

      // But it should only contain a-z and underscore
      if (name.matches("[a-z_]{4}")) {
        // Names holding digits or other characters outside a-z and underscore fail the pattern and
        // get no entry, so getBoxName rejects those types.
        BOX_NAMES.put(type, name);
      }
    }
  }

  /**
   * Throws IllegalArgumentException for any type the static initializer left out.
   */
  public static String getBoxName(TLcdJPEG2000Box.Type aBoxType) {
    String name = BOX_NAMES.get(aBoxType);
    if (name == null) {
      throw new IllegalArgumentException("Unsupported for JPIP: " + aBoxType);
    }
    return name;
  }
}
