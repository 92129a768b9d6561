/*
 * Describes the two SIDC layouts, 15-character letter codes and 20- or 30-digit codes, as one of
 * two shared instances, and answers layout questions for the one it holds. These cover the
 * expected length, the padding character, and the zero-based indices of the set, modifiers and
 * entity. validateSidc checks a code's length against the layout, as MilitarySymbol's constructor
 * does before using a code. toMaskedSidc turns a letter code into a pattern by replacing
 * scheme-dependent positions with MASK_CHAR, and it hands digit codes to SidcCodec.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;

/**
 * This class makes abstraction of the alphabetical and numerical representations.
 * <ul>
 *   <li>The old {@link Representation#LETTER_15} format consists of 15 letters and digits.</li>
 *   <li>The {@link Representation#DIGIT_20} format consists of 20 digits, or of 30 digits
 *   when the SIDC starts with 2 or 3.</li>
 * </ul>
 */
public class SidcRepresentation {

  /**
   * Only these two instances exist, because the constructor is private.
   */
  public static final SidcRepresentation LETTER_15_INSTANCE = new SidcRepresentation(Representation.LETTER_15);
  public static final SidcRepresentation DIGIT_20_INSTANCE = new SidcRepresentation(Representation.DIGIT_20);

  public enum Representation {
    LETTER_15,
    DIGIT_20,
  }

  public static final char MASK_CHAR = '*';
  private Representation representation;

  private SidcRepresentation(Representation aRepresentation) {
    representation = aRepresentation;
  }

  public Representation getRepresentation() {
    return representation;
  }

  /**
   * A null code always throws. For DIGIT_20 the first character picks the length: a code starting
   * with 1 must be 20 long, and one starting with 2 or 3 must be 30 long; any other start throws.
   * An empty string is treated as starting with 1, so it fails the 20-character check.
   */
  public void validateSidc(String aSIDC) {
    if (aSIDC == null) {
      throw new IllegalArgumentException("The SIDC of a military symbol cannot be null");
    }
    int length = aSIDC.length();

    if (representation == Representation.LETTER_15) {
      if (length != 15) {
        throw new IllegalArgumentException("The SIDC should contain exactly 15 characters, not " + length);
      }
    } else {
      // 20 characters when the first digit is 1,
      // 30 characters when the first digit is 2 or 3
      String use = aSIDC.length() > 0 ? aSIDC.substring(0, 1) : "1";
      if ("1".equals(use)) {
        if (length != 20) {
          throw new IllegalArgumentException("The SIDC should contain exactly 20 characters, not " + length + ". For SIDC :" + aSIDC);
        }
      } else if ("2".equals(use) || "3".equals(use)) {
        if (length != 30) {
          throw new IllegalArgumentException("The SIDC should contain exactly 30 characters, not " + length + ". For SIDC :" + aSIDC);
        }
      } else {
        throw new IllegalArgumentException("The SIDC should start with digits 1, 2 or 3. For SIDC :" + aSIDC);
      }
    }
  }

  /**
   * MilitarySymbol.maskWithValue sizes its masked code from this value; DIGIT_20 yields 20
   * whatever the leading digit.
   */
  public int getSidcLength() {
    if (representation == Representation.LETTER_15) {
      return 15;
    } else {
      return 20;
    }
  }

  /**
   * For letter codes the padding is the NUL character, which toMaskedSidc and
   * MilitarySymbol.maskCode rewrite to '-' before masking.
   */
  public String getPadding() {
    if (representation == Representation.LETTER_15) {
      return "\0";
    } else {
      return "0";
    }
  }

  public int getSetOffset() {
    if (representation == Representation.LETTER_15) {
      return 1;
    } else {
      return 3;
    }
  }

  public int getModifierOffset() {
    if (representation == Representation.LETTER_15) {
      return 3;
    } else {
      return 6;
    }
  }

  /**
   * For letter codes the entity starts at index 10, the same as getEntityIndex. For digit codes it
   * starts at getModifierOffset() + 1 = 7, one before the entity index 8.
   */
  public int getEntityStart() {
    if (representation == Representation.LETTER_15) {
      return getEntityIndex();
    } else {
      return getModifierOffset() + 1;
    }
  }

  public int getEntityIndex() {
    if (representation == Representation.LETTER_15) {
      return 10;
    } else {
      return 8;
    }
  }

  /**
   * Here and in the three getters below, -1 marks a position that the layout does not have. Letter
   * codes hold modifier one and two at 14 and 12; digit codes hold the extra positions at 16 and
   * 18.
   */
  public int getModifierOneIndex() {
    if (representation == Representation.LETTER_15) {
      return 14;
    } else {
      return -1;
    }
  }

  public int getModifierTwoIndex() {
    if (representation == Representation.LETTER_15) {
      return 12;
    } else {
      return -1;
    }
  }

  public int getExtraIndexA() {
    if (representation == Representation.LETTER_15) {
      return -1;
    } else {
      return 16;
    }
  }

  public int getExtraIndexB() {
    if (representation == Representation.LETTER_15) {
      return -1;
    } else {
      return 18;
    }
  }

  /**
   * Each row is a masking scheme that toMaskedSidc picks by index, and it lists the zero-based
   * positions to overwrite. Every position must lie inside the code, so a row reaching 14 needs
   * all 15 characters.
   */
  private static final int[][] MASK_POSITIONS = {
      // 0-index of the character to mask
      new int[]{1},
      new int[]{3},
      new int[]{1, 10, 11, 12, 13, 14},
      new int[]{1, 3, 10, 11, 12, 13, 14},
      new int[]{1, 3, 11, 12, 13, 14},
      new int[]{1, 3, 10, 11, 12, 13},
      new int[]{1, 3, 12, 13, 14},
      new int[]{3, 10, 11, 12, 13}
  };

  /**
   * Replaces the positions of a 15 character code that are selected by its scheme with {@link #MASK_CHAR}.
   * 20 digit codes are normalized and formatted instead.
   */
  public String toMaskedSidc(String aCode, CommonSymbology aSymbology) {
    switch (representation) {
      case LETTER_15: {
        String code = aCode.replace('\0', '-');
        String built = "";
        switch (code.charAt(0)) {
          case 'W':
            if (aSymbology.getStandard() instanceof ELcdMS2525Standard) {
              return code;
            } else {
              built = maskPositions(code, 3);
            }
            break;
          case 'S':
            if (code.charAt(4) == 'I') {
              built = maskPositions(code, 4);
            } else {
              built = maskPositions(code, 3);
            }
            break;
          case 'G':
            if (aSymbology.getStandard() instanceof ELcdMS2525Standard) {
              built = maskPositions(code, 5);
            } else {
              built = maskPositions(code, 3);
            }
            break;
          case 'E':
            if (code.charAt(10) == 'H') {
              built = maskPositions(code, 4);
            } else {
              built = maskPositions(code, 3);
            }
            break;
          case 'I':
            built = maskPositions(code, 6);
            break;
          case 'O':
            built = maskPositions(code, 3);
            break;
          default:
            break;
        }
        return built;
      }
      case DIGIT_20: {
        // No positions are replaced with MASK_CHAR here; the code is converted to its short id and
        // back to a full code through SidcCodec.
        String normalized = SidcCodec.toShortId(aCode);
        return SidcCodec.toFullCode(normalized);
      }
      default:
        throw new IllegalArgumentException("Unknown SIDC representation: " + representation);
    }
  }

  private static String maskPositions(String code, int mask) {
    char[] chars = code.toCharArray();
    for (int i = 0; i < MASK_POSITIONS[mask].length; i++) {
      chars[MASK_POSITIONS[mask][i]] = MASK_CHAR;
    }
    return new String(chars);
  }

}
