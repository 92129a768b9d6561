/*
 * Declares the settings used for symbolization: an S-57 attribute table and code table, a symbol
 * context, four numeric thresholds and several boolean flags, plus descriptor lookup from
 * DescriptorResolver. The thresholds have the same signatures as in ContourParams. The primary and
 * secondary code constants overlap in value, so a number alone does not show which set it came
 * from.
 */
package com.luciad.format.s52;

import com.luciad.format.s57.AttributeCodeTable;
import com.luciad.format.s57.CodeTable;

/**
 * Context for S52 symbolization.
 */
public interface SymbolizationContext extends DescriptorResolver {
  /**
   * Values from 1 to 26 that have no constant here: 8, 13, 14, 18, 19, 21 and 23.
   */
  int PRIMARY_CODE_1 = 1;
  int PRIMARY_CODE_2 = 2;
  int PRIMARY_CODE_3 = 3;
  int PRIMARY_CODE_4 = 4;
  int PRIMARY_CODE_5 = 5;
  int PRIMARY_CODE_6 = 6;
  int PRIMARY_CODE_7 = 7;
  int PRIMARY_CODE_9 = 9;
  int PRIMARY_CODE_10 = 10;
  int PRIMARY_CODE_11 = 11;
  int PRIMARY_CODE_12 = 12;
  int PRIMARY_CODE_15 = 15;
  int PRIMARY_CODE_16 = 16;
  int PRIMARY_CODE_17 = 17;
  int PRIMARY_CODE_20 = 20;
  int PRIMARY_CODE_22 = 22;
  int PRIMARY_CODE_24 = 24;
  int PRIMARY_CODE_25 = 25;
  int PRIMARY_CODE_26 = 26;


  /**
   * Same numbers as the primary codes, plus 27 and 101 to 103; both sets are plain ints, so the
   * compiler does not keep them apart.
   */
  int SECONDARY_CODE_1 = 1;
  int SECONDARY_CODE_2 = 2;
  int SECONDARY_CODE_3 = 3;
  int SECONDARY_CODE_4 = 4;
  int SECONDARY_CODE_5 = 5;
  int SECONDARY_CODE_6 = 6;
  int SECONDARY_CODE_7 = 7;
  int SECONDARY_CODE_9 = 9;
  int SECONDARY_CODE_10 = 10;
  int SECONDARY_CODE_11 = 11;
  int SECONDARY_CODE_12 = 12;
  int SECONDARY_CODE_15 = 15;
  int SECONDARY_CODE_16 = 16;
  int SECONDARY_CODE_17 = 17;
  int SECONDARY_CODE_20 = 20;
  int SECONDARY_CODE_22 = 22;
  int SECONDARY_CODE_24 = 24;
  int SECONDARY_CODE_25 = 25;
  int SECONDARY_CODE_26 = 26;
  int SECONDARY_CODE_27 = 27;
  int SECONDARY_CODE_101 = 101;
  int SECONDARY_CODE_102 = 102;
  int SECONDARY_CODE_103 = 103;

  /**
   *
   * @param library S57 attribute dictionary
   */
  void setLibrary( AttributeCodeTable library );

  /**
   *
   * @return S57 attribute dictionary
   */
  AttributeCodeTable getLibrary();

  /**
   *
   * @param catalog S57 code dictionary
   */
  void setCatalog( CodeTable catalog );

  CodeTable getCatalog();

  void setContext( SymbolContext context );

  SymbolContext getContext();

  /**
   *
   * @param firstThreshold first threshold
   */
  void setFirstThreshold( double firstThreshold );

  double getFirstThreshold();

  /**
   *
   * @param thirdThreshold third threshold
   */
  void setThirdThreshold( double thirdThreshold );

  double getThirdThreshold();

  double getFourthThreshold();

  void setFourthThreshold( double fourthThreshold );

  double getSecondThreshold();

  void setSecondThreshold( double secondThreshold );

  boolean isFlagA();

  void setFlagA( boolean flag );

  boolean isFlagB();

  void setFlagB( boolean isFlagB );

  boolean isFlagC();

  void setTwoShades( boolean twoShades );
}
