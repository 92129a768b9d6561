/*
 * Gathers the names and values used to build JPIP requests and read their responses: HTTP methods
 * and content types, query parameter and header names, stream types, and integer class, state and
 * kind codes. Header names are built by joining the JPIP- prefix to the matching parameter name,
 * so renaming a parameter renames its header too; for example, HEADER_QID is JPIP-qid. Two static
 * helpers check class ids and map them to indices. getBoxCode reads a table of four-character box
 * codes that the static initializer fills once from BoxType.
 */
package com.luciad.internal.format.jpeg2000;

import com.luciad.format.jpeg2000.BoxType;

import java.util.EnumMap;
import java.util.Locale;

/**
 * Constants for use with the JPIP protocol
 */
public class JpipConstants {

  /**
   * The <code>http</code> scheme used in URL's.
   */
  public static final String SCHEME_HTTP = "http";
  /**
   * The <code>GET</code> method identifier for HTTP requests.
   */
  public static final String METHOD_GET  = "GET";
  /**
   * The <code>POST</code> method identifier for HTTP requests.
   */
  public static final String METHOD_POST = "POST";
  /**
   * The <code>application/x-www-form-urlencoded</code> content type value.
   */
  public static final String CONTENT_TYPE_FORM        = "application/x-www-form-urlencoded";
  /**
   * The <code>image/jpp-stream</code> content type value.
   */
  public static final String CONTENT_TYPE_JPP_STREAM  = "image/jpp-stream";
  /**
   * The response code when the HTTP request went ok.
   */
  public static final int    HTTP_OK                  = 200;
  /**
   * The response code when the HTTP request was not handled by the
   * server because the resource is temporarily overloaded.
   */
  public static final int    HTTP_SERVICE_UNAVAILABLE = 503;


  // JPIP-specific parameters:
  public static final String PARAM_TARGET    = "target";
  public static final String PARAM_SUBTARGET = "subtarget";
  /**
   * This is the bare name; the header sent or read is HEADER_TID_FULL, which adds the JPIP-
   * prefix.
   */
  public static final String HEADER_TID      = "tid";
  public static final String PARAM_CID       = "cid";
  /**
   * This is the bare name; the full header is HEADER_CNEW_FULL.
   */
  public static final String HEADER_CNEW     = "cnew";
  public static final String VALUE_NONE      = "none";
  public static final String TRANSPORT_HTTP     = "http";
  public static final String TRANSPORT_HTTP_TCP = "http-tcp";
  public static final String PARAM_CCLOSE    = "cclose";
  public static final String PARAM_QID       = "qid";
  public static final String PARAM_FSIZ      = "fsiz";
  public static final String PARAM_ROFF      = "roff";
  public static final String PARAM_RSIZ      = "rsiz";
  public static final String PARAM_COMPS     = "comps";
  public static final String PARAM_STREAM    = "stream";
  public static final String PARAM_CONTEXT   = "context";
  public static final String PARAM_SRATE     = "srate";
  public static final String PARAM_ROI       = "roi";
  public static final String PARAM_LAYERS    = "layers";
  public static final String PARAM_METAREQ   = "metareq";
  public static final String PARAM_LEN       = "len";
  public static final String PARAM_QUALITY   = "quality";
  public static final String PARAM_ALIGN     = "align";
  public static final String PARAM_WAIT      = "wait";
  // the JPIP stream type. Three variants exist:
  public static final String PARAM_TYPE       = "type";
  /**
   * Values used with PARAM_TYPE and HEADER_TYPE.
   */
  public static final String TYPE_JPP_STREAM  = "jpp-stream";
  public static final String TYPE_JPT_STREAM  = "jpt-stream";
  public static final String TYPE_RAW         = "raw";
  public static final String PARAM_DRATE      = "drate";
  public static final String PARAM_MODEL      = "model";
  public static final String PARAM_TPMODEL    = "tpmodel";
  public static final String PARAM_NEED       = "need";
  public static final String PARAM_TPNEED     = "tpneed";
  public static final String PARAM_MSET       = "mset";
  public static final String PARAM_UPLOAD     = "upload";
  public static final String PARAM_CAP        = "cap";
  public static final String PARAM_PREF       = "pref";
  public static final String PARAM_CSF        = "csf";

  public static final String HEADER_PREFIX   = "JPIP-";
  public static final String HEADER_TID_FULL = HEADER_PREFIX + HEADER_TID;
  public static final String HEADER_CNEW_FULL = HEADER_PREFIX + HEADER_CNEW;
  /**
   * Holds the same string as PARAM_CID, so the two always agree.
   */
  public static final String PARAM_CID_TOKEN   = PARAM_CID;
  public static final String PARAM_TRANSPORT   = "transport";
  public static final String PARAM_HOST        = "host";
  public static final String PARAM_PATH        = "path";
  public static final String PARAM_PORT        = "port";
  public static final String PARAM_AUX_PORT    = "auxport";

  /**
   * Each header below is the JPIP- prefix plus the parameter with the same suffix; for example,
   * HEADER_LEN is JPIP-len.
   */
  public static final String HEADER_QID      = HEADER_PREFIX + PARAM_QID;
  public static final String HEADER_FSIZ     = HEADER_PREFIX + PARAM_FSIZ;
  public static final String HEADER_RSIZ     = HEADER_PREFIX + PARAM_RSIZ;
  public static final String HEADER_ROFF     = HEADER_PREFIX + PARAM_ROFF;
  public static final String HEADER_COMPS    = HEADER_PREFIX + PARAM_COMPS;
  public static final String HEADER_STREAM   = HEADER_PREFIX + PARAM_STREAM;
  public static final String HEADER_CONTEXT  = HEADER_PREFIX + PARAM_CONTEXT;
  public static final String HEADER_ROI      = HEADER_PREFIX + PARAM_ROI;
  public static final String HEADER_LAYERS   = HEADER_PREFIX + PARAM_LAYERS;
  public static final String HEADER_SRATE    = HEADER_PREFIX + PARAM_SRATE;
  public static final String HEADER_METAREQ  = HEADER_PREFIX + PARAM_METAREQ;
  public static final String HEADER_LEN      = HEADER_PREFIX + PARAM_LEN;
  public static final String HEADER_QUALITY  = HEADER_PREFIX + PARAM_QUALITY;
  public static final String HEADER_TYPE     = HEADER_PREFIX + PARAM_TYPE;
  public static final String HEADER_MSET     = HEADER_PREFIX + PARAM_MSET;
  public static final String HEADER_CAP      = HEADER_PREFIX + PARAM_CAP;
  public static final String HEADER_PREF     = HEADER_PREFIX + PARAM_PREF;

  // JPP class identifiers
  public static final int CLASS_ID_ZERO      = 0x0000;
  /**
   * Class ids are listed by number. 3 and 7 are absent, matching the ids that isValidClassId
   * rejects.
   */
  public static final int CLASS_ID_ONE       = 0x0001;
  public static final int CLASS_ID_TWO       = 0x0002;
  public static final int CLASS_ID_FOUR      = 0x0004;
  public static final int CLASS_ID_FIVE      = 0x0005;
  public static final int CLASS_ID_SIX       = 0x0006;
  public static final int CLASS_ID_EIGHT     = 0x0008;
  /**
   * Plain numeric states 0 to 4; nothing in this class reads them.
   */
  public static final int STATE_0            = 0x00;
  public static final int STATE_1            = 0x01;
  public static final int STATE_2            = 0x02;
  public static final int STATE_3            = 0x03;
  public static final int STATE_4            = 0x04;

  /**
   * KIND_ALL is 0xff, that is 255, outside the 1 to 7 range of the other kinds.
   */
  public static final int KIND_1             =    0x01;
  public static final int KIND_2             =    0x02;
  public static final int KIND_3             =    0x03;
  public static final int KIND_4             =    0x04;
  public static final int KIND_5             =    0x05;
  public static final int KIND_6             =    0x06;
  public static final int KIND_7             =    0x07;
  public static final int KIND_ALL           =    0xff;

  /**
   * The check comes first, so an invalid id fails with IllegalArgumentException instead of
   * yielding an index. Integer division pairs ids: 0 and 1 give 0, 2 gives 1, 4 and 5 give 2, 6
   * gives 3, and 8 gives 4, so the index alone does not identify the id.
   */
  public static int toClassIndex(int classId) {
    if (!isValidClassId(classId)) {
      throw new IllegalArgumentException("Invalid class id: " + classId);
    }
    return classId / 2;
  }

  /**
   * Accepts exactly 0, 1, 2, 4, 5, 6 and 8; negatives, 3, 7 and anything above 8 fail.
   */
  public static boolean isValidClassId(int classId) {
    return !(classId < 0 ||
             classId > 8 ||
             classId == 3 ||
             classId == 7);
  }


  // four-character codes of the box types, lower case and padded with underscores
  private static final EnumMap<BoxType, String> BOX_TYPE_CODES;
  static {
    // Filled once when the class loads and only read afterwards, through getBoxCode.
    BOX_TYPE_CODES = new EnumMap<BoxType, String>(BoxType.class);
    // Tracing the current constants: XML gives xml_, UUID stays uuid, ASSOC is cut to asso and
    // LABEL is cut to labe.
    for (BoxType boxType : BoxType.values()) {
      // toLowerCase(Locale.ROOT) does not depend on the default locale. The pattern check below
      // drops any result that is not four characters from a to z or underscore.
      String boxCode = boxType.toString().toLowerCase(Locale.ROOT);
      if (boxCode.length() > 4) {
        boxCode = boxCode.substring(0, 4);
      }
      // Names shorter than four characters are padded on the right with underscores until they
      // reach four.
      while (boxCode.length() < 4) {
        boxCode += "_";
      }
      // A constant whose lower-cased name contains other characters, such as digits, gets no
      // entry, and getBoxCode then throws for it.
      if (boxCode.matches("[a-z_]{4}")) {
        BOX_TYPE_CODES.put(boxType, boxCode);
      }
    }
  }

  /**
   * A missing entry leads to IllegalArgumentException rather than a null code. This includes a
   * null boxType, since EnumMap.get returns null for a null key.
   */
  public static String getBoxCode(BoxType boxType) {
    String boxCode = BOX_TYPE_CODES.get(boxType);
    if (boxCode == null) {
      throw new IllegalArgumentException("Unsupported for JPIP: " + boxType);
    }
    return boxCode;
  }
}
