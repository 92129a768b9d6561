package com.luciad.internal.format.vpf;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class containing a set of constants to be used in the reader</p>
 *
 */
public class VpfConstants {

  public static final int COLUMN_TYPE_6 = 6;
  public static final int COLUMN_TYPE_7 = 7;
  public static final int COLUMN_TYPE_8 = 8;
  public static final int COLUMN_TYPE_9 = 9;
  public static final int COLUMN_TYPE_10 = 10;

  /**
   * Table names are lower case. TLcdVPFInputStreamFactory also tries upper-case and trailing-dot
   * variants on disk.
   */
  public static final String CAT_TABLE = "cat"; // coverage attribute table
  public static final String CND_TABLE = "cnd"; // coordinate dictionary table
  public static final String CSI_TABLE = "csi"; // connected node spatial index table
  public static final String DHT_TABLE = "dht"; // coverage header table
  public static final String DQT_TABLE = "dqt"; // quality description table
  public static final String EBR_TABLE = "ebr"; // edge bridge table
  public static final String EDG_TABLE = "edg"; // edge table
  public static final String END_TABLE = "end"; // end node table
  public static final String ESI_TABLE = "esi"; // edge spatial index table
  public static final String FAC_TABLE = "fac"; // face table
  public static final String FBR_TABLE = "fbr"; // face bridge table
  public static final String FCA_TABLE = "fca"; // feature class attribute table
  public static final String FCS_TABLE = "fcs"; // feature class schema table
  public static final String FSI_TABLE = "fsi"; // face spatial index table
  public static final String GRT_TABLE = "grt"; // geographic reference translation classes
  public static final String LAT_TABLE = "lat"; // line attribute table
  public static final String LHT_TABLE = "lht"; // library header table
  public static final String NSI_TABLE = "nsi"; // node spatial index table
  public static final String RNG_TABLE = "rng"; // value range table
  public static final String TXT_TABLE = "txt"; // text table
  public static final String TSI_TABLE = "tsi"; // text index
  public static final String PFT_FILE = "pft"; // point feature table
  public static final String LFT_FILE = "lft"; // line feature table
  public static final String AFT_FILE = "aft"; // area feature table
  public static final String TFT_FILE = "tft"; // text feature table
  public static final String CFT_FILE = "cft"; // complex feature table
  /**
   * For this name the case variants cover the extension too, so "CHAR.VDT" is also tried.
   */
  public static final String CHAR_VDT_FILE = "char.vdt"; // character value description table
  public static final String INT_VDT_FILE = "int.vdt"; // integer value description table

  public static final String TILEREF_NAME = "tileref";
  public static final String LIBREF_NAME = "libref";
  /**
   * REFERENCE_NAME and REFERENCE_LABEL hold the same literal. Code comparing against one matches
   * the other.
   */
  public static final String REFERENCE_NAME = "rference";

  /**
   * These equal Short.MIN_VALUE and Integer.MIN_VALUE. They are typed int, so both compare
   * directly with widened values.
   */
  public static final int NULL_SHORT = -32768;
  public static final int NULL_INT = -2147483648;

  /**
   * The list is filled once in the static block below. Entries are lower case and contains() is
   * case-sensitive, so callers must lower-case names first.
   */
  public static final List<String> KNOWN_REF_NAMES = new ArrayList<String>();

  static {
    KNOWN_REF_NAMES.add("dq");
    KNOWN_REF_NAMES.add("dbref");
    KNOWN_REF_NAMES.add("libref");
    KNOWN_REF_NAMES.add("tileref");
  }

  public static final String VPF_NAME = "vpf";
  public static final String REFERENCE_LABEL = "rference";
}
