/*
 * Groups integer parameter codes into three named sets of compile-time constants, each name ending
 * in its own value. The sets reuse the same numbers, so a value alone does not tell which set it
 * came from; a caller needs to know the set as well. Implementing the interface brings all names
 * into scope without qualification.
 */
package com.luciad.internal.format.netcdf.parameter;

/**
 * Numeric parameter codes, grouped in three sets.
 */
public interface ParameterCodes {

  // First set
  int FIRST_SET_CODE_2 = 2;
  /**
   * First set values rise strictly from 2 to 220 with gaps, so a missing name means that value has
   * no constant in this set.
   */
  int FIRST_SET_CODE_3 = 3;
  int FIRST_SET_CODE_5 = 5;
  int FIRST_SET_CODE_10 = 10;
  int FIRST_SET_CODE_19 = 19;
  int FIRST_SET_CODE_25 = 25;
  int FIRST_SET_CODE_30 = 30;
  int FIRST_SET_CODE_31 = 31;
  int FIRST_SET_CODE_39 = 39;
  int FIRST_SET_CODE_42 = 42;
  int FIRST_SET_CODE_43 = 43;
  int FIRST_SET_CODE_44 = 44;
  int FIRST_SET_CODE_45 = 45;
  int FIRST_SET_CODE_49 = 49;
  int FIRST_SET_CODE_52 = 52;
  int FIRST_SET_CODE_53 = 53;
  int FIRST_SET_CODE_64 = 64;
  int FIRST_SET_CODE_68 = 68;
  int FIRST_SET_CODE_69 = 69;
  int FIRST_SET_CODE_70 = 70;
  int FIRST_SET_CODE_73 = 73;
  int FIRST_SET_CODE_74 = 74;
  int FIRST_SET_CODE_75 = 75;
  int FIRST_SET_CODE_76 = 76;
  int FIRST_SET_CODE_77 = 77;
  int FIRST_SET_CODE_78 = 78;
  int FIRST_SET_CODE_79 = 79;
  int FIRST_SET_CODE_80 = 80;
  int FIRST_SET_CODE_81 = 81;
  int FIRST_SET_CODE_82 = 82;
  int FIRST_SET_CODE_84 = 84;
  int FIRST_SET_CODE_86 = 86;
  int FIRST_SET_CODE_87 = 87;
  int FIRST_SET_CODE_88 = 88;
  int FIRST_SET_CODE_89 = 89;
  int FIRST_SET_CODE_90 = 90;
  int FIRST_SET_CODE_91 = 91;
  int FIRST_SET_CODE_92 = 92;
  int FIRST_SET_CODE_93 = 93;
  int FIRST_SET_CODE_94 = 94;
  int FIRST_SET_CODE_95 = 95;
  int FIRST_SET_CODE_96 = 96;
  /**
   * Shares the value 96 with FIRST_SET_CODE_96, so the two cannot both appear as case labels in
   * one switch without a duplicate-label compile error.
   */
  int FIRST_SET_CODE_96_ALIAS = 96;
  int FIRST_SET_CODE_100 = 100;
  int FIRST_SET_CODE_101 = 101;
  int FIRST_SET_CODE_105 = 105;
  int FIRST_SET_CODE_110 = 110;
  int FIRST_SET_CODE_111 = 111;
  int FIRST_SET_CODE_112 = 112;
  int FIRST_SET_CODE_113 = 113;
  int FIRST_SET_CODE_115 = 115;
  int FIRST_SET_CODE_120 = 120;
  int FIRST_SET_CODE_121 = 121;
  int FIRST_SET_CODE_122 = 122;
  int FIRST_SET_CODE_123 = 123;
  int FIRST_SET_CODE_124 = 124;
  int FIRST_SET_CODE_125 = 125;
  int FIRST_SET_CODE_126 = 126;
  int FIRST_SET_CODE_127 = 127;
  int FIRST_SET_CODE_128 = 128;
  int FIRST_SET_CODE_130 = 130;
  int FIRST_SET_CODE_140 = 140;
  int FIRST_SET_CODE_141 = 141;
  int FIRST_SET_CODE_150 = 150;
  int FIRST_SET_CODE_151 = 151;
  int FIRST_SET_CODE_152 = 152;
  int FIRST_SET_CODE_153 = 153;
  int FIRST_SET_CODE_180 = 180;
  int FIRST_SET_CODE_181 = 181;
  int FIRST_SET_CODE_182 = 182;
  int FIRST_SET_CODE_183 = 183;
  int FIRST_SET_CODE_190 = 190;
  int FIRST_SET_CODE_191 = 191;
  int FIRST_SET_CODE_192 = 192;
  int FIRST_SET_CODE_193 = 193;
  int FIRST_SET_CODE_200 = 200;
  int FIRST_SET_CODE_210 = 210;
  int FIRST_SET_CODE_220 = 220;

  // Second set
  int SECOND_SET_CODE_1 = 1;
  /**
   * Second set covers every integer from 1 to 127 without gaps, overlapping most first-set values
   * below 128.
   */
  int SECOND_SET_CODE_2 = 2;
  int SECOND_SET_CODE_3 = 3;
  int SECOND_SET_CODE_4 = 4;
  int SECOND_SET_CODE_5 = 5;
  int SECOND_SET_CODE_6 = 6;
  int SECOND_SET_CODE_7 = 7;
  int SECOND_SET_CODE_8 = 8;
  int SECOND_SET_CODE_9 = 9;
  int SECOND_SET_CODE_10 = 10;
  int SECOND_SET_CODE_11 = 11;
  int SECOND_SET_CODE_12 = 12;
  int SECOND_SET_CODE_13 = 13;
  int SECOND_SET_CODE_14 = 14;
  int SECOND_SET_CODE_15 = 15;
  int SECOND_SET_CODE_16 = 16;
  int SECOND_SET_CODE_17 = 17;
  int SECOND_SET_CODE_18 = 18;
  int SECOND_SET_CODE_19 = 19;
  int SECOND_SET_CODE_20 = 20;
  int SECOND_SET_CODE_21 = 21;
  int SECOND_SET_CODE_22 = 22;
  int SECOND_SET_CODE_23 = 23;
  int SECOND_SET_CODE_24 = 24;
  int SECOND_SET_CODE_25 = 25;
  int SECOND_SET_CODE_26 = 26;
  int SECOND_SET_CODE_27 = 27;
  int SECOND_SET_CODE_28 = 28;
  int SECOND_SET_CODE_29 = 29;
  int SECOND_SET_CODE_30 = 30;
  int SECOND_SET_CODE_31 = 31;
  int SECOND_SET_CODE_32 = 32;
  int SECOND_SET_CODE_33 = 33;
  int SECOND_SET_CODE_34 = 34;
  int SECOND_SET_CODE_35 = 35;
  int SECOND_SET_CODE_36 = 36;
  int SECOND_SET_CODE_37 = 37;
  int SECOND_SET_CODE_38 = 38;
  int SECOND_SET_CODE_39 = 39;
  int SECOND_SET_CODE_40 = 40;
  int SECOND_SET_CODE_41 = 41;
  int SECOND_SET_CODE_42 = 42;
  int SECOND_SET_CODE_43 = 43;
  int SECOND_SET_CODE_44 = 44;
  int SECOND_SET_CODE_45 = 45;
  int SECOND_SET_CODE_46 = 46;
  int SECOND_SET_CODE_47 = 47;
  int SECOND_SET_CODE_48 = 48;
  int SECOND_SET_CODE_49 = 49;
  int SECOND_SET_CODE_50 = 50;
  int SECOND_SET_CODE_51 = 51;
  int SECOND_SET_CODE_52 = 52;
  int SECOND_SET_CODE_53 = 53;
  int SECOND_SET_CODE_54 = 54;
  int SECOND_SET_CODE_55 = 55;
  int SECOND_SET_CODE_56 = 56;
  int SECOND_SET_CODE_57 = 57;
  int SECOND_SET_CODE_58 = 58;
  int SECOND_SET_CODE_59 = 59;
  int SECOND_SET_CODE_60 = 60;
  int SECOND_SET_CODE_61 = 61;
  int SECOND_SET_CODE_62 = 62;
  int SECOND_SET_CODE_63 = 63;
  int SECOND_SET_CODE_64 = 64;
  int SECOND_SET_CODE_65 = 65;
  int SECOND_SET_CODE_66 = 66;
  int SECOND_SET_CODE_67 = 67;
  int SECOND_SET_CODE_68 = 68;
  int SECOND_SET_CODE_69 = 69;
  int SECOND_SET_CODE_70 = 70;
  int SECOND_SET_CODE_71 = 71;
  int SECOND_SET_CODE_72 = 72;
  int SECOND_SET_CODE_73 = 73;
  int SECOND_SET_CODE_74 = 74;
  int SECOND_SET_CODE_75 = 75;
  int SECOND_SET_CODE_76 = 76;
  int SECOND_SET_CODE_77 = 77;
  int SECOND_SET_CODE_78 = 78;
  int SECOND_SET_CODE_79 = 79;
  int SECOND_SET_CODE_80 = 80;
  int SECOND_SET_CODE_81 = 81;
  int SECOND_SET_CODE_82 = 82;
  int SECOND_SET_CODE_83 = 83;
  int SECOND_SET_CODE_84 = 84;
  int SECOND_SET_CODE_85 = 85;
  int SECOND_SET_CODE_86 = 86;
  int SECOND_SET_CODE_87 = 87;
  int SECOND_SET_CODE_88 = 88;
  int SECOND_SET_CODE_89 = 89;
  int SECOND_SET_CODE_90 = 90;
  int SECOND_SET_CODE_91 = 91;
  int SECOND_SET_CODE_92 = 92;
  int SECOND_SET_CODE_93 = 93;
  int SECOND_SET_CODE_94 = 94;
  int SECOND_SET_CODE_95 = 95;
  int SECOND_SET_CODE_96 = 96;
  int SECOND_SET_CODE_97 = 97;
  int SECOND_SET_CODE_98 = 98;
  int SECOND_SET_CODE_99 = 99;
  int SECOND_SET_CODE_100 = 100;
  int SECOND_SET_CODE_101 = 101;
  int SECOND_SET_CODE_102 = 102;
  int SECOND_SET_CODE_103 = 103;
  int SECOND_SET_CODE_104 = 104;
  int SECOND_SET_CODE_105 = 105;
  int SECOND_SET_CODE_106 = 106;
  int SECOND_SET_CODE_107 = 107;
  int SECOND_SET_CODE_108 = 108;
  int SECOND_SET_CODE_109 = 109;
  int SECOND_SET_CODE_110 = 110;
  int SECOND_SET_CODE_111 = 111;
  int SECOND_SET_CODE_112 = 112;
  int SECOND_SET_CODE_113 = 113;
  int SECOND_SET_CODE_114 = 114;
  int SECOND_SET_CODE_115 = 115;
  int SECOND_SET_CODE_116 = 116;
  int SECOND_SET_CODE_117 = 117;
  int SECOND_SET_CODE_118 = 118;
  int SECOND_SET_CODE_119 = 119;
  int SECOND_SET_CODE_120 = 120;
  int SECOND_SET_CODE_121 = 121;
  int SECOND_SET_CODE_122 = 122;
  int SECOND_SET_CODE_123 = 123;
  int SECOND_SET_CODE_124 = 124;
  int SECOND_SET_CODE_125 = 125;
  int SECOND_SET_CODE_126 = 126;
  int SECOND_SET_CODE_127 = 127;

  // Third set
  int THIRD_SET_CODE_1 = 1;
  /**
   * Third set runs 1 to 9, then 20, 100 to 117, 119 to 121, and a few sparse values up to 201.
   */
  int THIRD_SET_CODE_2 = 2;
  int THIRD_SET_CODE_3 = 3;
  int THIRD_SET_CODE_4 = 4;
  int THIRD_SET_CODE_5 = 5;
  int THIRD_SET_CODE_6 = 6;
  int THIRD_SET_CODE_7 = 7;
  int THIRD_SET_CODE_8 = 8;
  int THIRD_SET_CODE_9 = 9;
  int THIRD_SET_CODE_20 = 20;
  int THIRD_SET_CODE_100 = 100;
  int THIRD_SET_CODE_101 = 101;
  int THIRD_SET_CODE_102 = 102;
  int THIRD_SET_CODE_103 = 103;
  int THIRD_SET_CODE_104 = 104;
  int THIRD_SET_CODE_105 = 105;
  int THIRD_SET_CODE_106 = 106;
  int THIRD_SET_CODE_107 = 107;
  int THIRD_SET_CODE_108 = 108;
  int THIRD_SET_CODE_109 = 109;
  int THIRD_SET_CODE_110 = 110;
  int THIRD_SET_CODE_111 = 111;
  int THIRD_SET_CODE_112 = 112;
  int THIRD_SET_CODE_113 = 113;
  int THIRD_SET_CODE_114 = 114;
  int THIRD_SET_CODE_115 = 115;
  int THIRD_SET_CODE_116 = 116;
  int THIRD_SET_CODE_117 = 117;
  int THIRD_SET_CODE_119 = 119;
  int THIRD_SET_CODE_120 = 120;
  int THIRD_SET_CODE_121 = 121;
  int THIRD_SET_CODE_125 = 125;
  int THIRD_SET_CODE_126 = 126;
  int THIRD_SET_CODE_128 = 128;
  int THIRD_SET_CODE_141 = 141;
  int THIRD_SET_CODE_160 = 160;
  int THIRD_SET_CODE_200 = 200;
  int THIRD_SET_CODE_201 = 201;
}
