package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;

import java.io.Serializable;

public class SidcRepresentation implements Serializable {
  public static final SidcRepresentation letter15Instance = new SidcRepresentation(SidcRepresentationType.LETTER_15);
  public static final SidcRepresentation digit20Instance = new SidcRepresentation(SidcRepresentationType.DIGIT_20);
  public static final char wildcard = '*';
  private SidcRepresentationType representation;


  public static SidcRepresentation forRepresentation(SidcRepresentationType aRepresentation) {
    return aRepresentation == SidcRepresentationType.LETTER_15 ? letter15Instance : digit20Instance;
  }

  private SidcRepresentation(SidcRepresentationType aRepresentation) {
    representation = aRepresentation;
  }

  public SidcRepresentationType getRepresentation() {
    return representation;
  }

  public void validate(String aSIDC) {
    if (aSIDC == null) {
      throw new IllegalArgumentException("The SIDC of a military symbol cannot be null");
    } else {
      int length = aSIDC.length();
      if (this.representation == SidcRepresentationType.LETTER_15) {
        if (length != 15) {
          throw new IllegalArgumentException("The SIDC should contain exactly 15 characters, not " + length);
        }
      } else {
        String use = aSIDC.length() > 0 ? aSIDC.substring(0, 1) : "1";
        if ("1".equals(use)) {
          if (length != 20) {
            throw new IllegalArgumentException("The SIDC should contain exactly 20 characters, not " + length +
                    ". For SIDC :" + aSIDC);
          }
        } else {
          if (!"2".equals(use) && !"3".equals(use)) {
            throw new IllegalArgumentException("The SIDC should start with digits 1, 2 or 3. For SIDC :" + aSIDC);
          }

          if (length != 30) {
            throw new IllegalArgumentException("The SIDC should contain exactly 30 characters, not " + length +
                    ". For SIDC :" + aSIDC);
          }
        }
      }
    }
  }

  public int getSidcLength() {
    if (this.representation == SidcRepresentationType.LETTER_15) {
      return 15;
    } else {
      return 20;
    }
  }

  public int getStandardOffset() {
    return this.representation == SidcRepresentationType.LETTER_15 ? 1 : 3;
  }

  public int getBodyOffset() {
    return this.representation == SidcRepresentationType.LETTER_15 ? 3 : 6;
  }

  private static final int[][] maskIndices = new int[][]{
          {1}, {3},
          {1, 10, 11, 12, 13, 14},
          {1, 3, 10, 11, 12, 13, 14},
          {1, 3, 11, 12, 13, 14},
          {1, 3, 10, 11, 12, 13},
          {1, 3, 12, 13, 14},
          {3, 10, 11, 12, 13},
  };

  public String toMaskedCode(String aSIDC, Symbology aSymbology) {
    switch (representation) {
      case LETTER_15:
        String code = aSIDC.replace('\u0000', '-');
        String result = "";
        switch (code.charAt(0)) {
          case 'I':
            result = maskChars(code, 6);
            break;
          case 'E':
            if (code.charAt(10) == 'H') {
              result = maskChars(code, 4);
            } else {
              result = maskChars(code, 3);
            }
            break;
          case 'W':
            if (aSymbology.getStandard() instanceof ELcdMS2525Standard) {
              result = code;
            } else {
              result = maskChars(code, 3);
            }
            break;
          case 'S':
            if (code.charAt(4) == 'I') {
              result = maskChars(code, 4);
            } else {
              result = maskChars(code, 3);
            }
            break;
          case 'O':
            result = maskChars(code, 3);
            break;
          case 'G':
            if (aSymbology.getStandard() instanceof ELcdMS2525Standard) {
              result = maskChars(code, 5);
            } else {
              result = maskChars(code, 3);
            }
            break;
          default:
            break;
        }
        return result;

      case DIGIT_20:
        return expandToFullSidc(compactSidc(aSIDC));
      default:
        throw new IllegalArgumentException("Unknown SIDC representation: " + this.representation);
    }
  }

  /**
   * expands an 8-character SIDC to a 20-character SIDC
   * <p/>
   * values that are not known are set to 0.
   *
   * @param aID an 8-character SIDC
   * @return a 20-character SIDC
   */
  static String expandToFullSidc(String aID) {
    if (aID == null || aID.length() != 8)
      throw new IllegalArgumentException("expected an 8-character SIDC but got " + aID);
    return ("1000" +
            aID.substring(0, 2) +
            "0000" +
            aID.substring(2, 8) +
            "0000");
  }

  /**
   * converts a 20-character SIDC representation to an 8-character SIDC representation
   * see {@link #expandToFullSidc(String)}
   *
   * @param aCode a 20-character SIDC
   * @return an 8-character SIDC
   */
  private static String compactSidc(String aCode) {
    if (aCode == null || aCode.length() < 20)
      throw new IllegalArgumentException("expected at least a 20-character SIDC but got " + aCode);
    return aCode.substring(4, 6) + aCode.substring(10, 16);
  }

  private static String maskChars(String code, int mask) {
    char[] chars = code.toCharArray();
    for (int i = 0; i < maskIndices[mask].length && i < chars.length; i++) {
      int charIndex = maskIndices[mask][i];
      if (charIndex < chars.length) {
        chars[charIndex] = '*';
      }
    }
    return new String(chars);
  }

  public enum SidcRepresentationType {
    LETTER_15, DIGIT_20
  }
}
