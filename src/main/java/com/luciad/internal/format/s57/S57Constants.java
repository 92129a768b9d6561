/*
 * Holds shared S-57 constants as public static finals, plus one private table from four-character
 * record labels to integer codes that getRecordLabelCode serves. Every primitive and String
 * constant here is a compile-time constant, so its value is fixed into each class that reads it.
 * Changing one therefore takes effect only in classes rebuilt afterwards. The table is written
 * only in the static block that runs once when the class loads; after that it is only read.
 */
package com.luciad.internal.format.s57;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Hashtable;

/**
 * Holds S-57 constants and the mapping from record labels to record label codes.
 */
public class S57Constants {

  /**
   * Used only by getRecordLabelCode, at trace level, when a label has no code.
   */
  private static Logger sLogger = LoggerFactory.getLogger(S57Constants.class.getName());

  /**
   * Both option flags are true and constant, so a branch on one of them is fixed wherever it is
   * read.
   */
  public static final boolean OPTION_ENABLED = true;

  public static final boolean SECOND_OPTION_ENABLED = true;

  public static final String CATALOG_FILE_NAME = "CATALOG.031";

  /**
   * The extension includes its dot: "CATALOG.031".endsWith(EXTENSION_031) is true, and so is the
   * same test on MULTI_CATALOG_FILE_NAME, so the extension alone does not tell the two names
   * apart.
   */
  public static final String EXTENSION_031 = ".031";

  public static final String MULTI_CATALOG_FILE_NAME = "MULTICATALOG.031";

  /**
   * Six upper-case letters in alphabetical order; the valid indexes run 0 to 5.
   */
  public static final char[] CELL_TYPE_CODES = {'C', 'E', 'L', 'M', 'R', 'S'};

  /**
   * The number 66 is the char 'B' in Java, which matches the name, so comparing a char with this
   * constant is the same as comparing it with 'B'.
   */
  public static final char CELL_CODE_B = 66;

  public static final int CATALOGUE_VALUE_10 = 10;

  /**
   * Declared as float, so the literal 0 is stored as 0.0f.
   */
  public static final float CATALOGUE_FLOAT_VALUE =  0;

  /**
   * Holds the same value as READER_CODE_17050 below, so the two compare equal, but changing one
   * does not change the other.
   */
  public static final int CATALOGUE_CODE_20484 =  20484;

  public static final int CATALOGUE_CODE_17050 =  17050;

  /**
   * Each READER_CODE_ name spells its own value, and the list is not in ascending order (71
   * follows 77, and 154 precedes 153). READER_CODE_42, _71 and _75 share their values with
   * DECODER_CODE_42, _71 and _75, so one switch statement cannot hold both names of a pair as
   * separate cases.
   */
  public static final int READER_CODE_5 = 5;

  public static final int READER_CODE_6 = 6;

  public static final int READER_CODE_7 = 7;

  public static final int READER_CODE_8 = 8;

  public static final int READER_CODE_9 = 9;

  public static final int READER_CODE_13 = 13;

  public static final int READER_CODE_14 = 14;

  public static final int READER_CODE_15 = 15;

  public static final int READER_CODE_16 = 16;

  public static final int READER_CODE_17 = 17;

  public static final int READER_CODE_18 = 18;

  public static final int READER_CODE_19 = 19;

  public static final int READER_CODE_23 = 23;

  public static final int READER_CODE_76 = 76;

  public static final int READER_CODE_77 = 77;

  public static final int READER_CODE_71 = 71;

  public static final int READER_CODE_30 = 30;

  public static final int READER_CODE_36 = 36;

  public static final int READER_CODE_42 = 42;

  public static final int READER_CODE_43 = 43;

  public static final int READER_CODE_45 = 45;

  public static final int READER_CODE_46 = 46;

  public static final int READER_CODE_69 = 69;

  public static final int READER_CODE_75 = 75;

  public static final int READER_CODE_86 = 86;

  public static final int READER_CODE_110 = 110;

  public static final int READER_CODE_114 = 114;

  public static final int READER_CODE_122 = 122;

  public static final int READER_CODE_129 = 129;

  public static final int READER_CODE_144 = 144;

  public static final int READER_CODE_148 = 148;

  public static final int READER_CODE_152 = 152;

  public static final int READER_CODE_154 = 154;

  public static final int READER_CODE_153 = 153;

  public static final int READER_CODE_159 = 159;

  public static final int READER_CODE_302 = 302;

  public static final int READER_CODE_400 = 400;

  public static final int READER_CODE_17003 = 17003;

  public static final int READER_CODE_17011 = 17011;

  public static final int READER_CODE_17019 = 17019;

  public static final int READER_CODE_17028 = 17028;

  public static final int READER_CODE_17029 = 17029;

  public static final int READER_CODE_17032 = 17032;

  public static final int READER_CODE_17033 = 17033;

  public static final int READER_CODE_17050 = 17050;

  /**
   * READER_FIELD_ values overlap READER_CODE_ values in places (9 and 18 appear in both groups),
   * so a bare number does not show which group it came from.
   */
  public static final int READER_FIELD_9 = 9;

  public static final int READER_FIELD_18 = 18;

  public static final int READER_FIELD_37 = 37;

  public static final int READER_FIELD_87 = 87;

  public static final int READER_FIELD_88 = 88;

  public static final int READER_FIELD_113 = 113;

  public static final int READER_FIELD_117 = 117;

  public static final int READER_FIELD_133 = 133;

  public static final int READER_FIELD_136 = 136;

  public static final int READER_FIELD_137 = 137;

  public static final int READER_FIELD_174 = 174;

  public static final int READER_FIELD_178 = 178;

  public static final int READER_FIELD_179 = 179;

  /**
   * Near the end of this group the values are out of order (98, 181, then 17063, 17004, 17104,
   * 17012); position has no effect on any value.
   */
  public static final int DECODER_CODE_42 = 42;

  public static final int DECODER_CODE_56 = 56;

  public static final int DECODER_CODE_60 = 60;

  public static final int DECODER_CODE_71 = 71;

  public static final int DECODER_CODE_75 = 75;

  public static final int DECODER_CODE_81 = 81;

  public static final int DECODER_CODE_82 = 82;

  public static final int DECODER_CODE_93 = 93;

  public static final int DECODER_CODE_95 = 95;

  public static final int DECODER_CODE_107 = 107;

  public static final int DECODER_CODE_108 = 108;

  public static final int DECODER_CODE_125 = 125;

  public static final int DECODER_CODE_131 = 131;

  public static final int DECODER_CODE_141 = 141;

  public static final int DECODER_CODE_142 = 142;

  public static final int DECODER_CODE_149 = 149;

  public static final int DECODER_CODE_156 = 156;

  public static final int DECODER_CODE_171 = 171;

  public static final int DECODER_CODE_187 = 187;

  public static final int DECODER_CODE_192 = 192;

  public static final int DECODER_CODE_402 = 402;

  public static final int DECODER_CODE_98 = 98;

  public static final int DECODER_CODE_181 = 181;

  public static final int DECODER_CODE_17063 = 17063;

  public static final int DECODER_CODE_17004 = 17004;

  public static final int DECODER_CODE_17104 = 17104;

  public static final int DECODER_CODE_17012 = 17012;

  /**
   * Sixteen consecutive values, 0 through 15. Like the groups after it, this group restarts at 0,
   * so equal numbers from different groups compare equal.
   */
  public static final int DT_0 = 0;

  public static final int DT_1 = 1;

  public static final int DT_2 = 2;

  public static final int DT_3 = 3;

  public static final int DT_4 = 4;

  public static final int DT_5 = 5;

  public static final int DT_6 = 6;

  public static final int DT_7 = 7;

  public static final int DT_8 = 8;

  public static final int DT_9 = 9;

  public static final int DT_10 = 10;

  public static final int DT_11 = 11;

  public static final int DT_12 = 12;

  public static final int DT_13 = 13;

  public static final int DT_14 = 14;

  public static final int DT_15 = 15;

  /**
   * Eleven values, 0 through 10.
   */
  public static final int RO_0 = 0;

  public static final int RO_1 = 1;

  public static final int RO_2 = 2;

  public static final int RO_3 = 3;

  public static final int RO_4 = 4;

  public static final int RO_5 = 5;

  public static final int RO_6 = 6;

  public static final int RO_7 = 7;

  public static final int RO_8 = 8;

  public static final int RO_9 = 9;

  public static final int RO_10 = 10;

  /**
   * Thirteen values, 0 through 12.
   */
  public static final int SG2D_0 = 0;

  public static final int SG2D_1 = 1;

  public static final int SG2D_2 = 2;

  public static final int SG2D_3 = 3;

  public static final int SG2D_4 = 4;

  public static final int SG2D_5 = 5;

  public static final int SG2D_6 = 6;

  public static final int SG2D_7 = 7;

  public static final int SG2D_8 = 8;

  public static final int SG2D_9 = 9;

  public static final int SG2D_10 = 10;

  public static final int SG2D_11 = 11;

  public static final int SG2D_12 = 12;

  /**
   * Seven values, 0 through 6.
   */
  public static final int RCNM_0 = 0;

  public static final int RCNM_1 = 1;

  public static final int RCNM_2 = 2;

  public static final int RCNM_3 = 3;

  public static final int RCNM_4 = 4;

  public static final int RCNM_5 = 5;

  public static final int RCNM_6 = 6;

  /**
   * Twelve values, 0 through 11.
   */
  public static final int RCID_0 = 0;

  public static final int RCID_1 = 1;

  public static final int RCID_2 = 2;

  public static final int RCID_3 = 3;

  public static final int RCID_4 = 4;

  public static final int RCID_5 = 5;

  public static final int RCID_6 = 6;

  public static final int RCID_7 = 7;

  public static final int RCID_8 = 8;

  public static final int RCID_9 = 9;

  public static final int RCID_10 = 10;

  public static final int RCID_11 = 11;

  /**
   * Seven values, 0 through 6; the small groups that follow, up to PRIORITY_, each restart at 0.
   */
  public static final int PRIM_0 = 0;

  public static final int PRIM_1 = 1;

  public static final int PRIM_2 = 2;

  public static final int PRIM_3 = 3;

  public static final int PRIM_4 = 4;

  public static final int PRIM_5 = 5;

  public static final int PRIM_6 = 6;

  public static final int GRUP_0 = 0;

  public static final int GRUP_1 = 1;

  public static final int GRUP_2 = 2;

  public static final int TOPI_0 = 0;

  public static final int TOPI_1 = 1;

  public static final int ORIENT_0 = 0;

  public static final int ORIENT_1 = 1;

  public static final int USAG_0 = 0;

  public static final int USAG_1 = 1;

  public static final int USAG_2 = 2;

  public static final int MASK_0 = 0;

  public static final int MASK_1 = 1;

  public static final int MASK_2 = 2;

  public static final int SCAL_0 = 0;

  public static final int SCAL_1 = 1;

  public static final int SCAL_2 = 2;

  public static final int FTYP_0 = 0;

  public static final int FTYP_1 = 1;

  public static final int FTYP_2 = 2;

  public static final int FTYP_3 = 3;

  public static final int SPCL_0 = 0;

  public static final int SPCL_1 = 1;

  public static final int SPCL_2 = 2;

  public static final int SPCL_3 = 3;

  public static final int TATT_0 = 0;

  public static final int TATT_1 = 1;

  public static final int NATT_0 = 0;

  public static final int NATT_1 = 1;

  public static final int NATT_2 = 2;

  public static final int HDAT_0 = 0;

  public static final int HDAT_1 = 1;

  public static final int HDAT_2 = 2;

  /**
   * Five values, 0 through 4.
   */
  public static final int SSTATUS_0 = 0;

  public static final int SSTATUS_1 = 1;

  public static final int SSTATUS_2 = 2;

  public static final int SSTATUS_3 = 3;

  public static final int SSTATUS_4 = 4;

  public static final int PRIORITY_0 = 0;

  public static final int PRIORITY_1 = 1;

  public static final int PRIORITY_2 = 2;

  /**
   * DSID_CODE_ and DATASET_CODE_ step by 10, from 10 to 20 and from 100 to 140.
   */
  public static final int DSID_CODE_10 = 10;

  public static final int DSID_CODE_20 = 20;

  public static final int DATASET_CODE_100 = 100;

  public static final int DATASET_CODE_110 = 110;

  public static final int DATASET_CODE_120 = 120;

  public static final int DATASET_CODE_130 = 130;

  public static final int DATASET_CODE_140 = 140;

  /**
   * These groups, and the VALUE_, INTEGER_, SIGNED_LINEAR_VALUE_, WORD_ and ATOM_SEQUENCE_ groups
   * after them, count from 1 rather than 0.
   */
  public static final int VECTOR_3D_1 = 1;

  public static final int VECTOR_3D_2 = 2;

  public static final int VECTOR_1 = 1;

  public static final int VECTOR_2 = 2;

  public static final int VECTOR_3 = 3;

  public static final int VECTOR_4 = 4;

  /**
   * 255 recurs as a member of several groups below (SIGNED_INTEGER_, WORD_, WORD_LINEAR_VALUE_,
   * MODEL_DECODER_, MODEL_ENCODER_), always alongside small values counting from 1.
   */
  public static final int LINEAR_VALUE_255 = 255;

  public static final int VALUE_1 = 1;

  public static final int VALUE_2 = 2;

  public static final int VALUE_3 = 3;

  public static final int INTEGER_1 = 1;

  public static final int INTEGER_2 = 2;

  public static final int SIGNED_INTEGER_255 = 255;

  public static final int SIGNED_LINEAR_VALUE_1 = 1;

  public static final int SIGNED_LINEAR_VALUE_2 = 2;

  public static final int SIGNED_LINEAR_VALUE_3 = 3;

  public static final int WORD_255 = 255;

  public static final int WORD_1 = 1;

  public static final int WORD_2 = 2;

  public static final int WORD_3 = 3;

  public static final int WORD_4 = 4;

  public static final int WORD_5 = 5;

  public static final int WORD_LINEAR_VALUE_255 = 255;

  public static final int WORD_LINEAR_VALUE_1 = 1;

  public static final int WORD_LINEAR_VALUE_2 = 2;

  /**
   * MODEL_DECODER_ and MODEL_ENCODER_ hold the same four values, 255, 1, 2 and 3, so each member
   * equals its counterpart in the other group.
   */
  public static final int MODEL_DECODER_255 = 255;

  public static final int MODEL_DECODER_1 = 1;

  public static final int MODEL_DECODER_2 = 2;

  public static final int MODEL_DECODER_3 = 3;

  public static final int MODEL_ENCODER_255 = 255;

  public static final int MODEL_ENCODER_1 = 1;

  public static final int MODEL_ENCODER_2 = 2;

  public static final int MODEL_ENCODER_3 = 3;

  public static final int ATOM_SEQUENCE_1 = 1;

  public static final int ATOM_SEQUENCE_2 = 2;

  public static final int ATOM_SEQUENCE_3 = 3;

  // Labels
  public static final String LABEL_DSID = "DSID";

  /**
   * Each label is a four-character string. LABEL_0001 is all digits, and the rest are upper-case
   * letters, some with digits.
   */
  public static final String LABEL_DSSI = "DSSI";

  public static final String LABEL_DSPM = "DSPM";

  /**
   * LABEL_DSPR, LABEL_DSRC and LABEL_DSHT get no entry in recordLabelCodes, so getRecordLabelCode
   * returns 0 for them.
   */
  public static final String LABEL_DSPR = "DSPR";

  public static final String LABEL_DSRC = "DSRC";

  public static final String LABEL_DSHT = "DSHT";

  public static final String LABEL_DSAC = "DSAC";

  public static final String LABEL_FRID = "FRID";

  public static final String LABEL_ATTF = "ATTF";

  public static final String LABEL_NATF = "NATF";

  public static final String LABEL_FSPT = "FSPT";

  public static final String LABEL_VRID = "VRID";

  public static final String LABEL_VRPT = "VRPT";

  public static final String LABEL_SG2D = "SG2D";

  public static final String LABEL_SG3D = "SG3D";

  public static final String LABEL_CATD = "CATD";

  /**
   * LABEL_CATX gets no table entry, so its code lookup yields 0.
   */
  public static final String LABEL_CATX = "CATX";

  public static final String LABEL_ATTV = "ATTV";

  public static final String LABEL_FFPT = "FFPT";

  public static final String LABEL_FOID = "FOID";

  public static final String LABEL_SGCC = "SGCC";

  public static final String LABEL_VRPC = "VRPC";

  public static final String LABEL_FSPC = "FSPC";

  public static final String LABEL_FFPC = "FFPC";

  public static final String LABEL_0001 = "0001";

  public static final String LABEL_ARCC = "ARCC";

  public static final String LABEL_AR2D = "AR2D";

  /**
   * LABEL_EL2D, LABEL_CT2D, LABEL_DDDR and LABEL_DDSC have no table entries either, so each maps
   * to 0.
   */
  public static final String LABEL_EL2D = "EL2D";

  public static final String LABEL_CT2D = "CT2D";

  public static final String LABEL_DDDR = "DDDR";

  public static final String LABEL_DDSC = "DDSC";

  /**
   * A raw Hashtable from label to boxed Integer. Its initializer runs before the static block
   * below because static initializers run in the order written. Hashtable.get with a null key
   * throws NullPointerException.
   */
  private static Hashtable recordLabelCodes = new Hashtable();

  static {
    // Codes run from 1 to 23 over 23 labels, with no gaps and no repeats. Zero, the answer for an
    // unknown label, therefore never matches a real code.
    recordLabelCodes.put(LABEL_DSID, 1);
    recordLabelCodes.put(LABEL_DSSI, 2);

    recordLabelCodes.put(LABEL_DSPM, 3);

    recordLabelCodes.put(LABEL_DSAC, 4);

    recordLabelCodes.put(LABEL_FRID, 5);
    recordLabelCodes.put(LABEL_ATTF, 6);
    recordLabelCodes.put(LABEL_NATF, 7);
    recordLabelCodes.put(LABEL_FSPT, 8);

    recordLabelCodes.put(LABEL_VRID, 9);
    recordLabelCodes.put(LABEL_VRPT, 10);
    recordLabelCodes.put(LABEL_SG2D, 11);
    recordLabelCodes.put(LABEL_SG3D, 12);

    recordLabelCodes.put(LABEL_CATD, 13);
    recordLabelCodes.put(LABEL_ATTV, 14);
    recordLabelCodes.put(LABEL_FFPT, 15);
    recordLabelCodes.put(LABEL_FOID, 16);
    recordLabelCodes.put(LABEL_SGCC, 17);

    recordLabelCodes.put(LABEL_VRPC, 18);
    recordLabelCodes.put(LABEL_FSPC, 19);
    recordLabelCodes.put(LABEL_FFPC, 20);

    recordLabelCodes.put(LABEL_0001, 21);

    recordLabelCodes.put(LABEL_ARCC, 22);
    recordLabelCodes.put(LABEL_AR2D, 23);

  }

  /**
   * Lookups are exact and case-sensitive. A null label makes Hashtable.get throw, and that
   * exception is caught as well, so null also returns 0. Examples: "SG2D" gives 11, "CATX" gives 0
   * plus a trace message, "sg2d" gives 0, and null gives 0.
   */
  public static int getRecordLabelCode(String aLabel) {
    try {
      // Unboxing a missing entry throws a NullPointerException
      return (Integer) recordLabelCodes.get(aLabel);
    } catch (NullPointerException ex) {
      sLogger.trace("No match found for record label: " + aLabel);
      return 0;
    }
  }

  /**
   * Thirty-one consecutive values from 1 to 31. They are declared after getRecordLabelCode, but as
   * compile-time constants they can be used anywhere, whatever their position.
   */
  public static final int DDSC_ENTRY_1 = 1;

  public static final int DDSC_ENTRY_2 = 2;

  public static final int DDSC_ENTRY_3 = 3;

  public static final int DDSC_ENTRY_4 = 4;

  public static final int DDSC_ENTRY_5 = 5;

  public static final int DDSC_ENTRY_6 = 6;

  public static final int DDSC_ENTRY_7 = 7;

  public static final int DDSC_ENTRY_8 = 8;

  public static final int DDSC_ENTRY_9 = 9;

  public static final int DDSC_ENTRY_10 = 10;

  public static final int DDSC_ENTRY_11 = 11;

  public static final int DDSC_ENTRY_12 = 12;

  public static final int DDSC_ENTRY_13 = 13;

  public static final int DDSC_ENTRY_14 = 14;

  public static final int DDSC_ENTRY_15 = 15;

  public static final int DDSC_ENTRY_16 = 16;

  public static final int DDSC_ENTRY_17 = 17;

  public static final int DDSC_ENTRY_18 = 18;

  public static final int DDSC_ENTRY_19 = 19;

  public static final int DDSC_ENTRY_20 = 20;

  public static final int DDSC_ENTRY_21 = 21;

  public static final int DDSC_ENTRY_22 = 22;

  public static final int DDSC_ENTRY_23 = 23;

  public static final int DDSC_ENTRY_24 = 24;

  public static final int DDSC_ENTRY_25 = 25;

  public static final int DDSC_ENTRY_26 = 26;

  public static final int DDSC_ENTRY_27 = 27;

  public static final int DDSC_ENTRY_28 = 28;

  public static final int DDSC_ENTRY_29 = 29;

  public static final int DDSC_ENTRY_30 = 30;

  public static final int DDSC_ENTRY_31 = 31;

  /**
   * Two values, 0 and 1. A mode of 1 compares equal to DDSC_ENTRY_1 and to other groups' 1, since
   * only the number is stored.
   */
  public static final int DDSC_MODE_0 = 0;

  public static final int DDSC_MODE_1 = 1;


}
