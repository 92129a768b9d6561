/*
 * Declares only int constants, in 41 groups named GROUP_n_INDEX_k, and each constant's value
 * equals its k, so GROUP_8_INDEX_12 is 12. The groups reuse the same values, so GROUP_1_INDEX_3
 * and GROUP_2_INDEX_3 are both 3, and the compiler cannot tell which group a value came from.
 * Groups range in size from one constant to sixteen. Nineteen groups declare no INDEX_6. The class
 * holds no state, so reading its static fields is its only use.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

/**
 * Index constants, in groups that each count up from zero.
 */
public final class GmlIndexes {

  /**
   * Group 1 runs 0 to 14 with no gap, fifteen names, so an array indexed by it needs length 15.
   * Static final ints set from literals are compile-time constants copied into each class that
   * reads them, so changing a value here requires those classes to be recompiled.
   */
  public static final int GROUP_1_INDEX_0 = 0;
  public static final int GROUP_1_INDEX_1 = 1;
  public static final int GROUP_1_INDEX_2 = 2;
  public static final int GROUP_1_INDEX_3 = 3;
  public static final int GROUP_1_INDEX_4 = 4;
  public static final int GROUP_1_INDEX_5 = 5;
  public static final int GROUP_1_INDEX_6 = 6;
  public static final int GROUP_1_INDEX_7 = 7;
  public static final int GROUP_1_INDEX_8 = 8;
  public static final int GROUP_1_INDEX_9 = 9;
  public static final int GROUP_1_INDEX_10 = 10;
  public static final int GROUP_1_INDEX_11 = 11;
  public static final int GROUP_1_INDEX_12 = 12;
  public static final int GROUP_1_INDEX_13 = 13;
  public static final int GROUP_1_INDEX_14 = 14;

  /**
   * Group 2 has eleven names but a top value of 11, because INDEX_6 is absent. A size taken as the
   * top value plus one gives 12, not the name count of 11.
   */
  public static final int GROUP_2_INDEX_0 = 0;
  public static final int GROUP_2_INDEX_1 = 1;
  public static final int GROUP_2_INDEX_2 = 2;
  public static final int GROUP_2_INDEX_3 = 3;
  public static final int GROUP_2_INDEX_4 = 4;
  public static final int GROUP_2_INDEX_5 = 5;
  /**
   * The values jump from 5 to 7 here. Code that steps through this group one by one reaches 6,
   * which has no name in this group.
   */
  public static final int GROUP_2_INDEX_7 = 7;
  public static final int GROUP_2_INDEX_8 = 8;
  public static final int GROUP_2_INDEX_9 = 9;
  public static final int GROUP_2_INDEX_10 = 10;
  public static final int GROUP_2_INDEX_11 = 11;

  /**
   * Group 3 runs 0 to 10 with no gap, so its name count and its top value plus one agree at 11.
   */
  public static final int GROUP_3_INDEX_0 = 0;
  public static final int GROUP_3_INDEX_1 = 1;
  public static final int GROUP_3_INDEX_2 = 2;
  public static final int GROUP_3_INDEX_3 = 3;
  public static final int GROUP_3_INDEX_4 = 4;
  public static final int GROUP_3_INDEX_5 = 5;
  public static final int GROUP_3_INDEX_6 = 6;
  public static final int GROUP_3_INDEX_7 = 7;
  public static final int GROUP_3_INDEX_8 = 8;
  public static final int GROUP_3_INDEX_9 = 9;
  public static final int GROUP_3_INDEX_10 = 10;

  /**
   * Group 4 has the same unbroken 0 to 10 range as group 3, and the two differ only in name.
   */
  public static final int GROUP_4_INDEX_0 = 0;
  public static final int GROUP_4_INDEX_1 = 1;
  public static final int GROUP_4_INDEX_2 = 2;
  public static final int GROUP_4_INDEX_3 = 3;
  public static final int GROUP_4_INDEX_4 = 4;
  public static final int GROUP_4_INDEX_5 = 5;
  public static final int GROUP_4_INDEX_6 = 6;
  public static final int GROUP_4_INDEX_7 = 7;
  public static final int GROUP_4_INDEX_8 = 8;
  public static final int GROUP_4_INDEX_9 = 9;
  public static final int GROUP_4_INDEX_10 = 10;

  /**
   * Group 5 holds three values: 0, 1 and 2.
   */
  public static final int GROUP_5_INDEX_0 = 0;
  public static final int GROUP_5_INDEX_1 = 1;
  public static final int GROUP_5_INDEX_2 = 2;

  /**
   * Group 6 runs 0 to 12 with no gap, thirteen names, needing an array of length 13.
   */
  public static final int GROUP_6_INDEX_0 = 0;
  public static final int GROUP_6_INDEX_1 = 1;
  public static final int GROUP_6_INDEX_2 = 2;
  public static final int GROUP_6_INDEX_3 = 3;
  public static final int GROUP_6_INDEX_4 = 4;
  public static final int GROUP_6_INDEX_5 = 5;
  public static final int GROUP_6_INDEX_6 = 6;
  public static final int GROUP_6_INDEX_7 = 7;
  public static final int GROUP_6_INDEX_8 = 8;
  public static final int GROUP_6_INDEX_9 = 9;
  public static final int GROUP_6_INDEX_10 = 10;
  public static final int GROUP_6_INDEX_11 = 11;
  public static final int GROUP_6_INDEX_12 = 12;

  /**
   * Group 7 has the same shape as group 2: 0 to 5, then 7 to 11, eleven names and no INDEX_6.
   */
  public static final int GROUP_7_INDEX_0 = 0;
  public static final int GROUP_7_INDEX_1 = 1;
  public static final int GROUP_7_INDEX_2 = 2;
  public static final int GROUP_7_INDEX_3 = 3;
  public static final int GROUP_7_INDEX_4 = 4;
  public static final int GROUP_7_INDEX_5 = 5;
  /**
   * As in group 2, INDEX_7 directly follows INDEX_5.
   */
  public static final int GROUP_7_INDEX_7 = 7;
  public static final int GROUP_7_INDEX_8 = 8;
  public static final int GROUP_7_INDEX_9 = 9;
  public static final int GROUP_7_INDEX_10 = 10;
  public static final int GROUP_7_INDEX_11 = 11;

  /**
   * Group 8 repeats group 6's range, 0 to 12 with no gap.
   */
  public static final int GROUP_8_INDEX_0 = 0;
  public static final int GROUP_8_INDEX_1 = 1;
  public static final int GROUP_8_INDEX_2 = 2;
  public static final int GROUP_8_INDEX_3 = 3;
  public static final int GROUP_8_INDEX_4 = 4;
  public static final int GROUP_8_INDEX_5 = 5;
  public static final int GROUP_8_INDEX_6 = 6;
  public static final int GROUP_8_INDEX_7 = 7;
  public static final int GROUP_8_INDEX_8 = 8;
  public static final int GROUP_8_INDEX_9 = 9;
  public static final int GROUP_8_INDEX_10 = 10;
  public static final int GROUP_8_INDEX_11 = 11;
  public static final int GROUP_8_INDEX_12 = 12;

  /**
   * Group 9 also lacks INDEX_6, and its eleven names end at 11.
   */
  public static final int GROUP_9_INDEX_0 = 0;
  public static final int GROUP_9_INDEX_1 = 1;
  public static final int GROUP_9_INDEX_2 = 2;
  public static final int GROUP_9_INDEX_3 = 3;
  public static final int GROUP_9_INDEX_4 = 4;
  public static final int GROUP_9_INDEX_5 = 5;
  public static final int GROUP_9_INDEX_7 = 7;
  public static final int GROUP_9_INDEX_8 = 8;
  public static final int GROUP_9_INDEX_9 = 9;
  public static final int GROUP_9_INDEX_10 = 10;
  public static final int GROUP_9_INDEX_11 = 11;

  /**
   * Group 10 has the gapped shape too, with a top value of 11 and no INDEX_6.
   */
  public static final int GROUP_10_INDEX_0 = 0;
  public static final int GROUP_10_INDEX_1 = 1;
  public static final int GROUP_10_INDEX_2 = 2;
  public static final int GROUP_10_INDEX_3 = 3;
  public static final int GROUP_10_INDEX_4 = 4;
  public static final int GROUP_10_INDEX_5 = 5;
  public static final int GROUP_10_INDEX_7 = 7;
  public static final int GROUP_10_INDEX_8 = 8;
  public static final int GROUP_10_INDEX_9 = 9;
  public static final int GROUP_10_INDEX_10 = 10;
  public static final int GROUP_10_INDEX_11 = 11;

  /**
   * Group 11 runs 0 to 11 with no gap, twelve names. It differs from the gapped groups of the same
   * top value only by having INDEX_6.
   */
  public static final int GROUP_11_INDEX_0 = 0;
  public static final int GROUP_11_INDEX_1 = 1;
  public static final int GROUP_11_INDEX_2 = 2;
  public static final int GROUP_11_INDEX_3 = 3;
  public static final int GROUP_11_INDEX_4 = 4;
  public static final int GROUP_11_INDEX_5 = 5;
  /**
   * This INDEX_6 is the constant that the gapped groups, such as groups 9 and 10, do not declare.
   */
  public static final int GROUP_11_INDEX_6 = 6;
  public static final int GROUP_11_INDEX_7 = 7;
  public static final int GROUP_11_INDEX_8 = 8;
  public static final int GROUP_11_INDEX_9 = 9;
  public static final int GROUP_11_INDEX_10 = 10;
  public static final int GROUP_11_INDEX_11 = 11;

  /**
   * Group 12 holds a single constant, 0.
   */
  public static final int GROUP_12_INDEX_0 = 0;

  /**
   * Group 13 runs 0 to 12 with no gap, thirteen names.
   */
  public static final int GROUP_13_INDEX_0 = 0;
  public static final int GROUP_13_INDEX_1 = 1;
  public static final int GROUP_13_INDEX_2 = 2;
  public static final int GROUP_13_INDEX_3 = 3;
  public static final int GROUP_13_INDEX_4 = 4;
  public static final int GROUP_13_INDEX_5 = 5;
  public static final int GROUP_13_INDEX_6 = 6;
  public static final int GROUP_13_INDEX_7 = 7;
  public static final int GROUP_13_INDEX_8 = 8;
  public static final int GROUP_13_INDEX_9 = 9;
  public static final int GROUP_13_INDEX_10 = 10;
  public static final int GROUP_13_INDEX_11 = 11;
  public static final int GROUP_13_INDEX_12 = 12;

  /**
   * Group 14 lacks INDEX_6 and has eleven names from 0 to 11.
   */
  public static final int GROUP_14_INDEX_0 = 0;
  public static final int GROUP_14_INDEX_1 = 1;
  public static final int GROUP_14_INDEX_2 = 2;
  public static final int GROUP_14_INDEX_3 = 3;
  public static final int GROUP_14_INDEX_4 = 4;
  public static final int GROUP_14_INDEX_5 = 5;
  public static final int GROUP_14_INDEX_7 = 7;
  public static final int GROUP_14_INDEX_8 = 8;
  public static final int GROUP_14_INDEX_9 = 9;
  public static final int GROUP_14_INDEX_10 = 10;
  public static final int GROUP_14_INDEX_11 = 11;

  /**
   * Group 15 runs 0 to 11 with no gap, twelve names.
   */
  public static final int GROUP_15_INDEX_0 = 0;
  public static final int GROUP_15_INDEX_1 = 1;
  public static final int GROUP_15_INDEX_2 = 2;
  public static final int GROUP_15_INDEX_3 = 3;
  public static final int GROUP_15_INDEX_4 = 4;
  public static final int GROUP_15_INDEX_5 = 5;
  public static final int GROUP_15_INDEX_6 = 6;
  public static final int GROUP_15_INDEX_7 = 7;
  public static final int GROUP_15_INDEX_8 = 8;
  public static final int GROUP_15_INDEX_9 = 9;
  public static final int GROUP_15_INDEX_10 = 10;
  public static final int GROUP_15_INDEX_11 = 11;

  /**
   * Group 16 has the same unbroken 0 to 11 range as group 15.
   */
  public static final int GROUP_16_INDEX_0 = 0;
  public static final int GROUP_16_INDEX_1 = 1;
  public static final int GROUP_16_INDEX_2 = 2;
  public static final int GROUP_16_INDEX_3 = 3;
  public static final int GROUP_16_INDEX_4 = 4;
  public static final int GROUP_16_INDEX_5 = 5;
  public static final int GROUP_16_INDEX_6 = 6;
  public static final int GROUP_16_INDEX_7 = 7;
  public static final int GROUP_16_INDEX_8 = 8;
  public static final int GROUP_16_INDEX_9 = 9;
  public static final int GROUP_16_INDEX_10 = 10;
  public static final int GROUP_16_INDEX_11 = 11;

  /**
   * Group 17 holds two values, 0 and 1.
   */
  public static final int GROUP_17_INDEX_0 = 0;
  public static final int GROUP_17_INDEX_1 = 1;

  /**
   * Group 18 lacks INDEX_6, so its values are 0 to 5 and 7 to 11.
   */
  public static final int GROUP_18_INDEX_0 = 0;
  public static final int GROUP_18_INDEX_1 = 1;
  public static final int GROUP_18_INDEX_2 = 2;
  public static final int GROUP_18_INDEX_3 = 3;
  public static final int GROUP_18_INDEX_4 = 4;
  public static final int GROUP_18_INDEX_5 = 5;
  public static final int GROUP_18_INDEX_7 = 7;
  public static final int GROUP_18_INDEX_8 = 8;
  public static final int GROUP_18_INDEX_9 = 9;
  public static final int GROUP_18_INDEX_10 = 10;
  public static final int GROUP_18_INDEX_11 = 11;

  /**
   * Group 19 follows the same gapped shape as group 18.
   */
  public static final int GROUP_19_INDEX_0 = 0;
  public static final int GROUP_19_INDEX_1 = 1;
  public static final int GROUP_19_INDEX_2 = 2;
  public static final int GROUP_19_INDEX_3 = 3;
  public static final int GROUP_19_INDEX_4 = 4;
  public static final int GROUP_19_INDEX_5 = 5;
  public static final int GROUP_19_INDEX_7 = 7;
  public static final int GROUP_19_INDEX_8 = 8;
  public static final int GROUP_19_INDEX_9 = 9;
  public static final int GROUP_19_INDEX_10 = 10;
  public static final int GROUP_19_INDEX_11 = 11;

  /**
   * Group 20 holds only 0 and 1, like group 17.
   */
  public static final int GROUP_20_INDEX_0 = 0;
  public static final int GROUP_20_INDEX_1 = 1;

  /**
   * Group 21 runs 0 to 12 with no gap, thirteen names.
   */
  public static final int GROUP_21_INDEX_0 = 0;
  public static final int GROUP_21_INDEX_1 = 1;
  public static final int GROUP_21_INDEX_2 = 2;
  public static final int GROUP_21_INDEX_3 = 3;
  public static final int GROUP_21_INDEX_4 = 4;
  public static final int GROUP_21_INDEX_5 = 5;
  public static final int GROUP_21_INDEX_6 = 6;
  public static final int GROUP_21_INDEX_7 = 7;
  public static final int GROUP_21_INDEX_8 = 8;
  public static final int GROUP_21_INDEX_9 = 9;
  public static final int GROUP_21_INDEX_10 = 10;
  public static final int GROUP_21_INDEX_11 = 11;
  public static final int GROUP_21_INDEX_12 = 12;

  /**
   * Group 22 holds a single constant, 0, like group 12.
   */
  public static final int GROUP_22_INDEX_0 = 0;

  /**
   * Group 23 runs 0 to 9 with no gap, ten names. No other group with more than three names is this
   * small.
   */
  public static final int GROUP_23_INDEX_0 = 0;
  public static final int GROUP_23_INDEX_1 = 1;
  public static final int GROUP_23_INDEX_2 = 2;
  public static final int GROUP_23_INDEX_3 = 3;
  public static final int GROUP_23_INDEX_4 = 4;
  public static final int GROUP_23_INDEX_5 = 5;
  public static final int GROUP_23_INDEX_6 = 6;
  public static final int GROUP_23_INDEX_7 = 7;
  public static final int GROUP_23_INDEX_8 = 8;
  public static final int GROUP_23_INDEX_9 = 9;

  /**
   * Group 24 lacks INDEX_6 and has eleven names ending at 11.
   */
  public static final int GROUP_24_INDEX_0 = 0;
  public static final int GROUP_24_INDEX_1 = 1;
  public static final int GROUP_24_INDEX_2 = 2;
  public static final int GROUP_24_INDEX_3 = 3;
  public static final int GROUP_24_INDEX_4 = 4;
  public static final int GROUP_24_INDEX_5 = 5;
  /**
   * Here again the sequence jumps from INDEX_5 to INDEX_7.
   */
  public static final int GROUP_24_INDEX_7 = 7;
  public static final int GROUP_24_INDEX_8 = 8;
  public static final int GROUP_24_INDEX_9 = 9;
  public static final int GROUP_24_INDEX_10 = 10;
  public static final int GROUP_24_INDEX_11 = 11;

  /**
   * Group 25 runs 0 to 13 with no gap, fourteen names, needing an array of length 14.
   */
  public static final int GROUP_25_INDEX_0 = 0;
  public static final int GROUP_25_INDEX_1 = 1;
  public static final int GROUP_25_INDEX_2 = 2;
  public static final int GROUP_25_INDEX_3 = 3;
  public static final int GROUP_25_INDEX_4 = 4;
  public static final int GROUP_25_INDEX_5 = 5;
  public static final int GROUP_25_INDEX_6 = 6;
  public static final int GROUP_25_INDEX_7 = 7;
  public static final int GROUP_25_INDEX_8 = 8;
  public static final int GROUP_25_INDEX_9 = 9;
  public static final int GROUP_25_INDEX_10 = 10;
  public static final int GROUP_25_INDEX_11 = 11;
  public static final int GROUP_25_INDEX_12 = 12;
  public static final int GROUP_25_INDEX_13 = 13;

  /**
   * Group 26 lacks INDEX_6, so its eleven names cover twelve possible values, 0 to 11, and leave
   * one of them unnamed.
   */
  public static final int GROUP_26_INDEX_0 = 0;
  public static final int GROUP_26_INDEX_1 = 1;
  public static final int GROUP_26_INDEX_2 = 2;
  public static final int GROUP_26_INDEX_3 = 3;
  public static final int GROUP_26_INDEX_4 = 4;
  public static final int GROUP_26_INDEX_5 = 5;
  public static final int GROUP_26_INDEX_7 = 7;
  public static final int GROUP_26_INDEX_8 = 8;
  public static final int GROUP_26_INDEX_9 = 9;
  public static final int GROUP_26_INDEX_10 = 10;
  public static final int GROUP_26_INDEX_11 = 11;

  /**
   * Group 27 has the same gapped 0 to 11 shape.
   */
  public static final int GROUP_27_INDEX_0 = 0;
  public static final int GROUP_27_INDEX_1 = 1;
  public static final int GROUP_27_INDEX_2 = 2;
  public static final int GROUP_27_INDEX_3 = 3;
  public static final int GROUP_27_INDEX_4 = 4;
  public static final int GROUP_27_INDEX_5 = 5;
  public static final int GROUP_27_INDEX_7 = 7;
  public static final int GROUP_27_INDEX_8 = 8;
  public static final int GROUP_27_INDEX_9 = 9;
  public static final int GROUP_27_INDEX_10 = 10;
  public static final int GROUP_27_INDEX_11 = 11;

  /**
   * Group 28 also has no INDEX_6 and ends at 11.
   */
  public static final int GROUP_28_INDEX_0 = 0;
  public static final int GROUP_28_INDEX_1 = 1;
  public static final int GROUP_28_INDEX_2 = 2;
  public static final int GROUP_28_INDEX_3 = 3;
  public static final int GROUP_28_INDEX_4 = 4;
  public static final int GROUP_28_INDEX_5 = 5;
  public static final int GROUP_28_INDEX_7 = 7;
  public static final int GROUP_28_INDEX_8 = 8;
  public static final int GROUP_28_INDEX_9 = 9;
  public static final int GROUP_28_INDEX_10 = 10;
  public static final int GROUP_28_INDEX_11 = 11;

  /**
   * Group 29 runs 0 to 10 with no gap, the same range as groups 3 and 4.
   */
  public static final int GROUP_29_INDEX_0 = 0;
  public static final int GROUP_29_INDEX_1 = 1;
  public static final int GROUP_29_INDEX_2 = 2;
  public static final int GROUP_29_INDEX_3 = 3;
  public static final int GROUP_29_INDEX_4 = 4;
  public static final int GROUP_29_INDEX_5 = 5;
  public static final int GROUP_29_INDEX_6 = 6;
  public static final int GROUP_29_INDEX_7 = 7;
  public static final int GROUP_29_INDEX_8 = 8;
  public static final int GROUP_29_INDEX_9 = 9;
  public static final int GROUP_29_INDEX_10 = 10;

  /**
   * Group 30 runs 0 to 12 with no gap, thirteen names.
   */
  public static final int GROUP_30_INDEX_0 = 0;
  public static final int GROUP_30_INDEX_1 = 1;
  public static final int GROUP_30_INDEX_2 = 2;
  public static final int GROUP_30_INDEX_3 = 3;
  public static final int GROUP_30_INDEX_4 = 4;
  public static final int GROUP_30_INDEX_5 = 5;
  public static final int GROUP_30_INDEX_6 = 6;
  public static final int GROUP_30_INDEX_7 = 7;
  public static final int GROUP_30_INDEX_8 = 8;
  public static final int GROUP_30_INDEX_9 = 9;
  public static final int GROUP_30_INDEX_10 = 10;
  public static final int GROUP_30_INDEX_11 = 11;
  public static final int GROUP_30_INDEX_12 = 12;

  /**
   * Group 31 has no INDEX_6, with values 0 to 5 and 7 to 11.
   */
  public static final int GROUP_31_INDEX_0 = 0;
  public static final int GROUP_31_INDEX_1 = 1;
  public static final int GROUP_31_INDEX_2 = 2;
  public static final int GROUP_31_INDEX_3 = 3;
  public static final int GROUP_31_INDEX_4 = 4;
  public static final int GROUP_31_INDEX_5 = 5;
  public static final int GROUP_31_INDEX_7 = 7;
  public static final int GROUP_31_INDEX_8 = 8;
  public static final int GROUP_31_INDEX_9 = 9;
  public static final int GROUP_31_INDEX_10 = 10;
  public static final int GROUP_31_INDEX_11 = 11;

  /**
   * Group 32 runs 0 to 13 with no gap, the same range as group 25.
   */
  public static final int GROUP_32_INDEX_0 = 0;
  public static final int GROUP_32_INDEX_1 = 1;
  public static final int GROUP_32_INDEX_2 = 2;
  public static final int GROUP_32_INDEX_3 = 3;
  public static final int GROUP_32_INDEX_4 = 4;
  public static final int GROUP_32_INDEX_5 = 5;
  public static final int GROUP_32_INDEX_6 = 6;
  public static final int GROUP_32_INDEX_7 = 7;
  public static final int GROUP_32_INDEX_8 = 8;
  public static final int GROUP_32_INDEX_9 = 9;
  public static final int GROUP_32_INDEX_10 = 10;
  public static final int GROUP_32_INDEX_11 = 11;
  public static final int GROUP_32_INDEX_12 = 12;
  public static final int GROUP_32_INDEX_13 = 13;

  /**
   * Groups 33 through 38 each lack INDEX_6 and end at 11, with eleven names apiece.
   */
  public static final int GROUP_33_INDEX_0 = 0;
  public static final int GROUP_33_INDEX_1 = 1;
  public static final int GROUP_33_INDEX_2 = 2;
  public static final int GROUP_33_INDEX_3 = 3;
  public static final int GROUP_33_INDEX_4 = 4;
  public static final int GROUP_33_INDEX_5 = 5;
  /**
   * The sequence jumps from 5 to 7, as in every gapped group.
   */
  public static final int GROUP_33_INDEX_7 = 7;
  public static final int GROUP_33_INDEX_8 = 8;
  public static final int GROUP_33_INDEX_9 = 9;
  public static final int GROUP_33_INDEX_10 = 10;
  public static final int GROUP_33_INDEX_11 = 11;

  /**
   * Group 34 has the gapped shape, with no INDEX_6.
   */
  public static final int GROUP_34_INDEX_0 = 0;
  public static final int GROUP_34_INDEX_1 = 1;
  public static final int GROUP_34_INDEX_2 = 2;
  public static final int GROUP_34_INDEX_3 = 3;
  public static final int GROUP_34_INDEX_4 = 4;
  public static final int GROUP_34_INDEX_5 = 5;
  public static final int GROUP_34_INDEX_7 = 7;
  public static final int GROUP_34_INDEX_8 = 8;
  public static final int GROUP_34_INDEX_9 = 9;
  public static final int GROUP_34_INDEX_10 = 10;
  public static final int GROUP_34_INDEX_11 = 11;

  /**
   * Group 35 has the gapped shape, with no INDEX_6.
   */
  public static final int GROUP_35_INDEX_0 = 0;
  public static final int GROUP_35_INDEX_1 = 1;
  public static final int GROUP_35_INDEX_2 = 2;
  public static final int GROUP_35_INDEX_3 = 3;
  public static final int GROUP_35_INDEX_4 = 4;
  public static final int GROUP_35_INDEX_5 = 5;
  public static final int GROUP_35_INDEX_7 = 7;
  public static final int GROUP_35_INDEX_8 = 8;
  public static final int GROUP_35_INDEX_9 = 9;
  public static final int GROUP_35_INDEX_10 = 10;
  public static final int GROUP_35_INDEX_11 = 11;

  /**
   * Group 36 has the gapped shape, with no INDEX_6.
   */
  public static final int GROUP_36_INDEX_0 = 0;
  public static final int GROUP_36_INDEX_1 = 1;
  public static final int GROUP_36_INDEX_2 = 2;
  public static final int GROUP_36_INDEX_3 = 3;
  public static final int GROUP_36_INDEX_4 = 4;
  public static final int GROUP_36_INDEX_5 = 5;
  public static final int GROUP_36_INDEX_7 = 7;
  public static final int GROUP_36_INDEX_8 = 8;
  public static final int GROUP_36_INDEX_9 = 9;
  public static final int GROUP_36_INDEX_10 = 10;
  public static final int GROUP_36_INDEX_11 = 11;

  /**
   * Group 37 has the gapped shape, with no INDEX_6.
   */
  public static final int GROUP_37_INDEX_0 = 0;
  public static final int GROUP_37_INDEX_1 = 1;
  public static final int GROUP_37_INDEX_2 = 2;
  public static final int GROUP_37_INDEX_3 = 3;
  public static final int GROUP_37_INDEX_4 = 4;
  public static final int GROUP_37_INDEX_5 = 5;
  public static final int GROUP_37_INDEX_7 = 7;
  public static final int GROUP_37_INDEX_8 = 8;
  public static final int GROUP_37_INDEX_9 = 9;
  public static final int GROUP_37_INDEX_10 = 10;
  public static final int GROUP_37_INDEX_11 = 11;

  /**
   * Group 38 has the gapped shape, with no INDEX_6.
   */
  public static final int GROUP_38_INDEX_0 = 0;
  public static final int GROUP_38_INDEX_1 = 1;
  public static final int GROUP_38_INDEX_2 = 2;
  public static final int GROUP_38_INDEX_3 = 3;
  public static final int GROUP_38_INDEX_4 = 4;
  public static final int GROUP_38_INDEX_5 = 5;
  public static final int GROUP_38_INDEX_7 = 7;
  public static final int GROUP_38_INDEX_8 = 8;
  public static final int GROUP_38_INDEX_9 = 9;
  public static final int GROUP_38_INDEX_10 = 10;
  public static final int GROUP_38_INDEX_11 = 11;

  /**
   * Group 39 runs 0 to 15 with no gap, sixteen names. It shares the widest range in the class with
   * group 40 and needs an array of length 16.
   */
  public static final int GROUP_39_INDEX_0 = 0;
  public static final int GROUP_39_INDEX_1 = 1;
  public static final int GROUP_39_INDEX_2 = 2;
  public static final int GROUP_39_INDEX_3 = 3;
  public static final int GROUP_39_INDEX_4 = 4;
  public static final int GROUP_39_INDEX_5 = 5;
  public static final int GROUP_39_INDEX_6 = 6;
  public static final int GROUP_39_INDEX_7 = 7;
  public static final int GROUP_39_INDEX_8 = 8;
  public static final int GROUP_39_INDEX_9 = 9;
  public static final int GROUP_39_INDEX_10 = 10;
  public static final int GROUP_39_INDEX_11 = 11;
  public static final int GROUP_39_INDEX_12 = 12;
  public static final int GROUP_39_INDEX_13 = 13;
  public static final int GROUP_39_INDEX_14 = 14;
  public static final int GROUP_39_INDEX_15 = 15;

  /**
   * Group 40 has the same unbroken 0 to 15 range as group 39.
   */
  public static final int GROUP_40_INDEX_0 = 0;
  public static final int GROUP_40_INDEX_1 = 1;
  public static final int GROUP_40_INDEX_2 = 2;
  public static final int GROUP_40_INDEX_3 = 3;
  public static final int GROUP_40_INDEX_4 = 4;
  public static final int GROUP_40_INDEX_5 = 5;
  public static final int GROUP_40_INDEX_6 = 6;
  public static final int GROUP_40_INDEX_7 = 7;
  public static final int GROUP_40_INDEX_8 = 8;
  public static final int GROUP_40_INDEX_9 = 9;
  public static final int GROUP_40_INDEX_10 = 10;
  public static final int GROUP_40_INDEX_11 = 11;
  public static final int GROUP_40_INDEX_12 = 12;
  public static final int GROUP_40_INDEX_13 = 13;
  public static final int GROUP_40_INDEX_14 = 14;
  public static final int GROUP_40_INDEX_15 = 15;

  /**
   * Group 41, the last, lacks INDEX_6 and ends at 11. It brings the number of groups without
   * INDEX_6 to nineteen.
   */
  public static final int GROUP_41_INDEX_0 = 0;
  public static final int GROUP_41_INDEX_1 = 1;
  public static final int GROUP_41_INDEX_2 = 2;
  public static final int GROUP_41_INDEX_3 = 3;
  public static final int GROUP_41_INDEX_4 = 4;
  public static final int GROUP_41_INDEX_5 = 5;
  public static final int GROUP_41_INDEX_7 = 7;
  public static final int GROUP_41_INDEX_8 = 8;
  public static final int GROUP_41_INDEX_9 = 9;
  public static final int GROUP_41_INDEX_10 = 10;
  public static final int GROUP_41_INDEX_11 = 11;

  /**
   * The constructor is private and empty, so no instance can be created with new outside the
   * class. Because the class is final, it cannot be subclassed either.
   */
  private GmlIndexes() {
  }
}
