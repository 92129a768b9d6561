/*
 * Holds S-57 constants as plain static fields: object class and attribute codes, zero-based
 * subfield positions for each field, the coded values those subfields take, field tag strings, and
 * a matching set of integer field identifiers. A static initializer fills a lookup table from tag
 * string to integer identifier once, when the class is loaded. getLabelIntValue is the only code
 * that reads that table; it turns a tag read from data into its identifier and falls back to 0 for
 * any tag it cannot resolve. Every other member is a compile-time constant with no behaviour.
 */
package com.luciad.internal.format.s57;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Hashtable;

/**
 * Contains some S-57 related datastructure constants.
 */
public class TLinS57InternalConstants {

  /**
   * Used only by getLabelIntValue, and only at trace level, so an unknown tag goes unnoticed
   * unless trace logging is enabled for this class's name.
   */
  private static ILcdLogger sLogger =
      TLcdLoggerFactory.getLogger(TLinS57InternalConstants.class.getName());

  /**
   * Flag indicating whether multiple catalogues are supported.
   */
  public static final boolean SUPPORT_MULTI_CATALOGUES = true;

  /**
   * Flag indicating whether or not the new updating system is enabled, supporting CATUPD files.
   */
  public static final boolean SUPPORT_ADVANCED_UPDATES = true;

  /**
   * Name of default catalogue.
   */
  public static final String CATALOG_031 = "CATALOG.031";

  /**
   * Extension of catalogue files.
   */
  public static final String CATALOGUE_EXTENSION = ".031";

  /**
   * Name of general multi catalogue.
   */
  public static final String MULTI_CATALOG_031 = "MULTICATALOG.031";

  /*
  * Primary purpose characters of cells that, if one or more of them is present in the character set, will result in the
  * AML cell to be filtered indicating that it can safely be ignored.
  * 'C' is cancel
  * 'E' is ENC
  * 'M' is metadata
  * 'R' is Restricted
  * 'S' is for system purpose
  */
  public static final char[] AML_DESIGNATED_CHARS = {'C', 'E', 'L', 'M', 'R', 'S'};

  public static final char BENC_DESIGNATED_CHAR = 'B'; //BENC cells have to be included in the model.

  /**
   * As a compile-time constant this value is copied into callers at compile time, so code sized
   * from it must be recompiled if it changes.
   */
  public static final int NR_NAVIGATIONAL_PURPOSES = 10;  //The maximum number of different navigational purposes (overview, general, coastal, ......)

  //the default value for soundings object
  public static final float DEFAULT_DEPTH_VALUE = 0;

  // AML base class object class code
  public static final int AML_OBJECT_CLASS = 20484;

  /***************************************
   * Object Codes (Object catalogue S-57)
   **************************************/

  public static final int OBJECT_CLASS_BCNCAR = 5;
  /**
   * Each object class constant is a plain int with no grouping or ordering among them; the
   * declaration order is not numeric, for example LNDARE (71) comes after LITVES (77).
   */
  public static final int OBJECT_CLASS_BCNISD = 6;
  public static final int OBJECT_CLASS_BCNLAT = 7;
  public static final int OBJECT_CLASS_BCNSAW = 8;
  public static final int OBJECT_CLASS_BCNSPP = 9;
  public static final int OBJECT_CLASS_BUAARE = 13;
  public static final int OBJECT_CLASS_BOYCAR = 14;
  public static final int OBJECT_CLASS_BOYINB = 15;
  public static final int OBJECT_CLASS_BOYISD = 16;
  public static final int OBJECT_CLASS_BOYLAT = 17;
  public static final int OBJECT_CLASS_BOYSAW = 18;
  public static final int OBJECT_CLASS_BOYSPP = 19;
  public static final int OBJECT_CLASS_CANALS = 23;
  public static final int OBJECT_CLASS_LITFLT = 76;
  public static final int OBJECT_CLASS_LITVES = 77;
  public static final int OBJECT_CLASS_LNDARE = 71;
  public static final int OBJECT_CLASS_COALNE = 30;
  public static final int OBJECT_CLASS_CURENT = 36;
  public static final int OBJECT_CLASS_DEPARE = 42;
  public static final int OBJECT_CLASS_DEPCNT = 43;
  public static final int OBJECT_CLASS_DOCARE = 45;
  public static final int OBJECT_CLASS_DRGARE = 46;
  public static final int OBJECT_CLASS_LAKARE = 69;
  public static final int OBJECT_CLASS_LIGHTS = 75;
  public static final int OBJECT_CLASS_OBSTRN = 86;
  public static final int OBJECT_CLASS_RCTLPT = 110;
  public static final int OBJECT_CLASS_RIVERS = 114;
  public static final int OBJECT_CLASS_SLCONS = 122;
  public static final int OBJECT_CLASS_SOUNDG = 129;
  public static final int OBJECT_CLASS_TOPMAR = 144;
  public static final int OBJECT_CLASS_TSSLPT = 148;
  public static final int OBJECT_CLASS_TWRTPT = 152;
  public static final int OBJECT_CLASS_UNSARE = 154;
  public static final int OBJECT_CLASS_UWTROC = 153;
  public static final int OBJECT_CLASS_WRECKS = 159;
  public static final int OBJECT_CLASS_M_COVR = 302;

  /**
   * Lies well outside the range of the other object class codes above, so any table indexed
   * directly by those codes would need to be sized for it separately.
   */
  public static final int OBJECT_CLASS_boylat = 17029;

  /***************************************
   * Attribute Codes (Object catalogue S-57)
   **************************************/

  public static final int ATTRIBUTE_CATCOV = 18;
  /**
   * Attribute codes share the int type with object class codes but form an independent numbering,
   * so an attribute code and an object class code with the same value mean different things.
   */
  public static final int ATTRIBUTE_CATLIT = 37;
  public static final int ATTRIBUTE_DRVAL1 = 87;
  public static final int ATTRIBUTE_DRVAL2 = 88;
  public static final int ATTRIBUTE_NATSUR = 113;
  public static final int ATTRIBUTE_ORIENT = 117;
  public static final int ATTRIBUTE_SCAMIN = 133;
  public static final int ATTRIBUTE_SECTR1 = 136;
  public static final int ATTRIBUTE_SECTR2 = 137;
  public static final int ATTRIBUTE_VALDCO = 174;
  public static final int ATTRIBUTE_VALNMR = 178;
  public static final int ATTRIBUTE_VALSOU = 179;

  /***************************************
   * Sub Field Number - DSID
   **************************************/
  public static final int DSID_RCNM = 0;
  /**
   * DSID subfield positions run consecutively from 0 (RCNM) to 15 (COMT), so the field has 16
   * subfields; inserting or removing a position would shift the meaning of every position that
   * follows it.
   */
  public static final int DSID_RCID = 1;
  public static final int DSID_EXPP = 2;
  public static final int DSID_INTU = 3;
  public static final int DSID_DSNM = 4;
  public static final int DSID_EDTN = 5;
  public static final int DSID_UPDN = 6;
  public static final int DSID_UADT = 7;
  public static final int DSID_ISDT = 8;
  public static final int DSID_STED = 9;
  public static final int DSID_PRSP = 10;
  public static final int DSID_PSDN = 11;
  public static final int DSID_PRED = 12;
  public static final int DSID_PROF = 13;
  public static final int DSID_AGEN = 14;
  public static final int DSID_COMT = 15;

  /***************************************
   * Sub Field Number - DSSI
   **************************************/
  public static final int DSSI_DSTR = 0;
  /**
   * DSSI positions run 0 (DSTR) to 10 (NOFA), giving 11 subfields in order.
   */
  public static final int DSSI_AALL = 1;
  public static final int DSSI_NALL = 2;
  public static final int DSSI_NOMR = 3;
  public static final int DSSI_NOCR = 4;
  public static final int DSSI_NOGR = 5;
  public static final int DSSI_NOLR = 6;
  public static final int DSSI_NOIN = 7;
  public static final int DSSI_NOCN = 8;
  public static final int DSSI_NOED = 9;
  public static final int DSSI_NOFA = 10;

  /***************************************
   * Sub Field Number - DSPM
   **************************************/
  public static final int DSPM_RCNM = 0;
  /**
   * DSPM positions run 0 (RCNM) to 12 (COMT), giving 13 subfields in order.
   */
  public static final int DSPM_RCID = 1;
  public static final int DSPM_HDAT = 2;
  public static final int DSPM_VDAT = 3;
  public static final int DSPM_SDAT = 4;
  public static final int DSPM_CSCL = 5;
  public static final int DSPM_DUNI = 6;
  public static final int DSPM_HUNI = 7;
  public static final int DSPM_PUNI = 8;
  public static final int DSPM_COUN = 9;
  public static final int DSPM_COMF = 10;
  public static final int DSPM_SOMF = 11;
  public static final int DSPM_COMT = 12;

  /***************************************
   * Sub Field Number - DSAC
   **************************************/
  public static final int DSAC_RCNM = 0;
  /**
   * DSAC positions run 0 (RCNM) to 6 (COMT), giving 7 subfields in order.
   */
  public static final int DSAC_RCID = 1;
  public static final int DSAC_PACC = 2;
  public static final int DSAC_HACC = 3;
  public static final int DSAC_SACC = 4;
  public static final int DSAC_FPMF = 5;
  public static final int DSAC_COMT = 6;

  /***************************************
   * Sub Field Number - CATD
   **************************************/
  public static final int CATD_RCNM = 0;
  /**
   * CATD positions run 0 (RCNM) to 11 (COMT), giving 12 subfields; SLAT, WLON, NLAT and ELON sit
   * at 6 to 9 as a contiguous block.
   */
  public static final int CATD_RCID = 1;
  public static final int CATD_FILE = 2;
  public static final int CATD_LFIL = 3;
  public static final int CATD_VOLM = 4;
  public static final int CATD_IMPL = 5;
  public static final int CATD_SLAT = 6;
  public static final int CATD_WLON = 7;
  public static final int CATD_NLAT = 8;
  public static final int CATD_ELON = 9;
  public static final int CATD_CRCS = 10;
  public static final int CATD_COMT = 11;

  /***************************************
   * Sub Field Number - FRID
   **************************************/
  public static final int FRID_RCNM = 0;
  /**
   * FRID positions run 0 to 6; RCNM and RCID occupy the same first two positions as in DSID, DSPM,
   * DSAC, CATD and VRID, which is what the shared RCNM and RCID constants further down also
   * express.
   */
  public static final int FRID_RCID = 1;
  public static final int FRID_PRIM = 2;
  public static final int FRID_GRUP = 3;
  public static final int FRID_OBJL = 4;
  public static final int FRID_RVER = 5;
  public static final int FRID_RUIN = 6;

  /***************************************
   * Sub Field Number - FOID
   **************************************/
  public static final int FOID_AGEN = 0;
  /**
   * FOID has three subfields at positions 0 to 2.
   */
  public static final int FOID_FIDN = 1;
  public static final int FOID_FIDS = 2;

  /***************************************
   * Sub Field Number - ATTF,NATF
   **************************************/
  public static final int ATTF_ATTL = 0;
  public static final int ATTF_ATVL = 1;
  /**
   * NATF uses the same two positions as ATTF, so code written against ATTF_ATTL and ATTF_ATVL
   * reads an NATF field the same way.
   */
  public static final int NATF_ATTL = 0;
  public static final int NATF_ATVL = 1;

  /***************************************
   * Sub Field Number - FFPC
   **************************************/
  public static final int FFPC_FFUI = 0;
  /**
   * FFPC, FSPC, VRPC and SGCC all share one layout: an update instruction at 0, an index at 1 and
   * a count at 2.
   */
  public static final int FFPC_FFIX = 1;
  public static final int FFPC_NFPT = 2;

  /***************************************
   * Sub Field Number - FFPT
   **************************************/
  public static final int FFPT_LNAM = 0;
  public static final int FFPT_RIND = 1;
  public static final int FFPT_COMT = 2;

  /***************************************
   * Sub Field Number - FSPC
   **************************************/
  public static final int FSPC_FSUI = 0;
  public static final int FSPC_FSIX = 1;
  public static final int FSPC_NSPT = 2;

  /***************************************
   * Sub Field Number - FSPT
   **************************************/
  public static final int FSPT_NAME = 0;
  /**
   * FSPT has four subfields at 0 to 3, while VRPT below inserts TOPI at 3 and moves MASK to 4; the
   * two layouts must not be swapped.
   */
  public static final int FSPT_ORNT = 1;
  public static final int FSPT_USAG = 2;
  public static final int FSPT_MASK = 3;

  /***************************************
   * Sub Field Number - VRID
   **************************************/
  public static final int VRID_RCNM = 0;
  public static final int VRID_RCID = 1;
  public static final int VRID_RVER = 2;
  public static final int VRID_RUIN = 3;

  /***************************************
   * Sub Field Number - SG2D
   **************************************/
  public static final int SG2D_YCOO = 0;
  /**
   * In both SG2D and SG3D the Y coordinate precedes X, so position 0 holds YCOO and position 1
   * holds XCOO; SG3D adds VE3D at 2.
   */
  public static final int SG2D_XCOO = 1;

  /***************************************
   * Sub Field Number - SG3D
   **************************************/
  public static final int SG3D_YCOO = 0;
  public static final int SG3D_XCOO = 1;
  public static final int SG3D_VE3D = 2;

  /***************************************
   * Sub Field Number - VRPC
   **************************************/
  public static final int VRPC_VPUI = 0;
  public static final int VRPC_VPIX = 1;
  public static final int VRPC_NVPT = 2;

  /***************************************
   * Sub Field Number - VRPT
   **************************************/
  public static final int VRPT_NAME = 0;
  public static final int VRPT_ORNT = 1;
  public static final int VRPT_USAG = 2;
  public static final int VRPT_TOPI = 3;
  public static final int VRPT_MASK = 4;

  /***************************************
   * Sub Field Number - SGCC
   **************************************/
  public static final int SGCC_CCUI = 0;
  public static final int SGCC_CCIX = 1;
  public static final int SGCC_CCNC = 2;

  /***************************************
   * Record Name
   **************************************/
  public static final int RCNM_DS = 10;
  /**
   * Record name values are spaced in steps of 10 from 10 to 140, so they cannot be used directly
   * as small array indices.
   */
  public static final int RCNM_DP = 20;
  public static final int RCNM_FE = 100;
  public static final int RCNM_ISOLATED_NODE = 110;
  public static final int RCNM_CONNECTED_NODE = 120;
  public static final int RCNM_EDGE = 130;
  public static final int RCNM_FACE = 140;

  /****************************************
   * DSID:EXPP (Exchange Purpose)
   ****************************************/
  public static final int EXPP_NEW = 1;
  /**
   * Only the two exchange purpose values 1 and 2 are defined here.
   */
  public static final int EXPP_REVISION = 2;

  /****************************************
   * DSSI:DSTR (Topology Indicator)
   ****************************************/
  public static final int DSTR_CARTOGRAPHIC_SPAGHETTI = 1;
  public static final int DSTR_CHAIN_NODE = 2;
  public static final int DSTR_PLANAR_GRAPH = 3;
  public static final int DSTR_FULL_TOPOLOGY = 4;
  /**
   * Across these coded groups 255 is the value meaning no value: DSTR_NO_TOPOLOGY, ORNT_NULL,
   * USAG_NULL, TOPI_NULL, MASK_NULL and PRIM_NONE all equal 255.
   */
  public static final int DSTR_NO_TOPOLOGY = 255;

  /****************************************
   * DSPM:COUN (Coordinate Units)
   ****************************************/
  public static final int COUN_LL = 1;
  /**
   * Coordinate unit values run 1 to 3 with no 0 or 255 entry defined.
   */
  public static final int COUN_EN = 2;
  public static final int COUN_UC = 3;

  /****************************************
   * Orientation
   ****************************************/
  public static final int ORNT_FORWARD = 1;
  /**
   * Orientation, usage, topology indicator and mask groups each start their real values at 1 and
   * reserve 255 for null.
   */
  public static final int ORNT_REVERSE = 2;
  public static final int ORNT_NULL = 255;

  /****************************************
   * Usage
   ****************************************/
  public static final int USAG_EXTERIOR = 1;
  public static final int USAG_INTERIOR = 2;
  public static final int USAG_TRUNCATED = 3;
  public static final int USAG_NULL = 255;

  /****************************************
   * Topology Indicator
   ****************************************/
  public static final int TOPI_BEGINNING_NODE = 1;
  public static final int TOPI_END_NODE = 2;
  public static final int TOPI_LEFT_FACE = 3;
  public static final int TOPI_RIGHT_FACE = 4;
  public static final int TOPI_CONTAINING_FACE = 5;
  public static final int TOPI_NULL = 255;

  /****************************************
   * Mask
   ****************************************/
  public static final int MASK_MASK = 1;
  public static final int MASK_SHOW = 2;
  public static final int MASK_NULL = 255;

  /****************************************
   * Feature Record -> Primitive
   ****************************************/
  public static final int PRIM_POINT = 1;
  /**
   * Primitive values 1 to 3 cover point, line and area, with 255 for a feature that has no
   * geometry.
   */
  public static final int PRIM_LINE = 2;
  public static final int PRIM_AREA = 3;
  public static final int PRIM_NONE = 255;

  /****************************************
   * Feature Record -> Record Update Instruction
   ****************************************/
  public static final int RUIN_INSERT = 1;
  /**
   * Update instruction values 1 to 3 are insert, delete and modify.
   */
  public static final int RUIN_DELETE = 2;
  public static final int RUIN_MODIFY = 3;

  /****************************************
   * Feature Record -> Relation Indicator
   ****************************************/
  public static final int RIND_MASTER = 1;
  /**
   * Relation indicator values run 1 to 3.
   */
  public static final int RIND_SLAVE = 2;
  public static final int RIND_PEER = 3;

  /****************************************
   * Field names
   ***************************************/
  public static final String DSID_TAG = "DSID";
  /**
   * Each tag string below has an integer counterpart with the same name further down; the string
   * is the key looked up by getLabelIntValue and the int is what it returns.
   */
  public static final String DSSI_TAG = "DSSI";
  public static final String DSPM_TAG = "DSPM";
  public static final String DSPR_TAG = "DSPR";
  public static final String DSRC_TAG = "DSRC";
  public static final String DSHT_TAG = "DSHT";
  public static final String DSAC_TAG = "DSAC";
  public static final String FRID_TAG = "FRID";
  public static final String ATTF_TAG = "ATTF";
  public static final String NATF_TAG = "NATF";
  public static final String FSPT_TAG = "FSPT";
  public static final String VRID_TAG = "VRID";
  public static final String VRPT_TAG = "VRPT";
  public static final String SG2D_TAG = "SG2D";
  public static final String SG3D_TAG = "SG3D";
  public static final String CATD_TAG = "CATD";
  public static final String CATX_TAG = "CATX";
  public static final String ATTV_TAG = "ATTV";
  public static final String FFPT_TAG = "FFPT";
  public static final String FOID_TAG = "FOID";
  public static final String SGCC_TAG = "SGCC";
  public static final String VRPC_TAG = "VRPC";
  public static final String FSPC_TAG = "FSPC";
  public static final String FFPC_TAG = "FFPC";
  public static final String N0001_TAG = "0001";
  public static final String ARCC_TAG = "ARCC";
  public static final String AR2D_TAG = "AR2D";
  public static final String EL2D_TAG = "EL2D";
  public static final String CT2D_TAG = "CT2D";
  public static final String DDDR_TAG = "DDDR";
  public static final String DDSC_TAG = "DDSC";

  /**
   * Field identifiers are distinct values from 1 to 31; 0 is left unused so that the 0 returned by
   * getLabelIntValue for an unknown tag never collides with a real field. The numbers follow
   * declaration order only up to DDSC (27), after which DSPR, DSRC, DSHT and CATX take 28 to 31.
   */
  public static final int DSID = 1;
  public static final int DSSI = 2;
  public static final int DSPM = 3;
  public static final int DSAC = 4;
  public static final int FRID = 5;
  public static final int ATTF = 6;
  public static final int NATF = 7;
  public static final int FSPT = 8;
  public static final int VRID = 9;
  public static final int VRPT = 10;
  public static final int SG2D = 11;
  public static final int SG3D = 12;
  public static final int CATD = 13;
  public static final int ATTV = 14;
  public static final int FFPT = 15;
  public static final int FOID = 16;
  public static final int SGCC = 17;
  public static final int VRPC = 18;
  public static final int FSPC = 19;
  public static final int FFPC = 20;
  public static final int N0001 = 21;
  public static final int ARCC = 22;
  public static final int AR2D = 23;
  public static final int EL2D = 24;
  public static final int CT2D = 25;
  public static final int DDDR = 26;
  public static final int DDSC = 27;
  public static final int DSPR = 28;
  public static final int DSRC = 29;
  public static final int DSHT = 30;
  public static final int CATX = 31;

  /**
   * Shared positions of the record name and record identifier subfields, valid for any field whose
   * own constants place RCNM at 0 and RCID at 1.
   */
  public static final int RCNM = 0;
  public static final int RCID = 1;

  /**
   * Raw table keyed by tag String with Integer values; it is filled once by the static block below
   * and only read afterwards, by getLabelIntValue.
   */
  private static Hashtable labelToIntMap = new Hashtable();

  static {
    // This block runs during class initialisation after labelToIntMap is assigned, because the
    // field is declared above it; moving the block above that declaration would make these uses
    // illegal forward references.
    labelToIntMap.put(DSID_TAG, new Integer(DSID));
    labelToIntMap.put(DSSI_TAG, new Integer(DSSI));
    labelToIntMap.put(DSPM_TAG, new Integer(DSPM));
    labelToIntMap.put(DSAC_TAG, new Integer(DSAC));
    labelToIntMap.put(FRID_TAG, new Integer(FRID));
    labelToIntMap.put(ATTF_TAG, new Integer(ATTF));
    labelToIntMap.put(NATF_TAG, new Integer(NATF));
    labelToIntMap.put(FSPT_TAG, new Integer(FSPT));
    labelToIntMap.put(VRID_TAG, new Integer(VRID));
    labelToIntMap.put(VRPT_TAG, new Integer(VRPT));
    labelToIntMap.put(SG2D_TAG, new Integer(SG2D));
    labelToIntMap.put(SG3D_TAG, new Integer(SG3D));
    labelToIntMap.put(CATD_TAG, new Integer(CATD));
    labelToIntMap.put(ATTV_TAG, new Integer(ATTV));
    labelToIntMap.put(FFPT_TAG, new Integer(FFPT));
    labelToIntMap.put(FOID_TAG, new Integer(FOID));
    labelToIntMap.put(SGCC_TAG, new Integer(SGCC));
    labelToIntMap.put(VRPC_TAG, new Integer(VRPC));
    labelToIntMap.put(FSPC_TAG, new Integer(FSPC));
    labelToIntMap.put(FFPC_TAG, new Integer(FFPC));
    labelToIntMap.put(N0001_TAG, new Integer(N0001));
    labelToIntMap.put(ARCC_TAG, new Integer(ARCC));
    // AR2D is the last tag registered, so EL2D, CT2D, DDDR, DDSC, DSPR, DSRC, DSHT and CATX have
    // no entry and getLabelIntValue returns 0 for them, just as for a tag not declared here.
    labelToIntMap.put(AR2D_TAG, new Integer(AR2D));
  }

  /**
   * Resolves a field tag to its integer identifier. For example "FRID" maps to 5 and "AR2D" to 23,
   * while "EL2D" or any unknown text gives 0. A null label also gives 0, since Hashtable.get
   * throws NullPointerException for a null key and that exception is caught below.
   */
  public static int getLabelIntValue(String aLabel) {
    try {
      // A missing key yields null from get, and calling intValue on it throws the
      // NullPointerException that the catch turns into the 0 result.
      return ((Integer) labelToIntMap.get(aLabel)).intValue();
    } catch (NullPointerException e) {
      // The fallback is logged at trace level and not rethrown, so callers must check for 0
      // themselves to detect an unrecognised tag.
      sLogger.trace("No match found for record label: " + aLabel);
      return 0;
    }
  }
}
