package com.luciad.symbology.milstd2525b.view.swing;

/**
 * Helper class that verifies whether a string is a valid symbol identifier code (SIC, as defined by 2525B), for controlling user input.
 * All valid (according to 2525B) symbol identifier codes must be recognized, but some invalid symbol identifier codes are flagged valid as well.
 */
class SymbolIdValidator {

  /**
   * Checks whether the specified string is a valid symbol identifier code (SIC).
   * This method allows all valid symbol ids to pass, but may also return true for some illegal symbol ids.
   *
   * @param symbolId The string that should be checked.
   * @return True when the string is a valid symbol id, false otherwise.
   */
  public static boolean isValidSymbolId(final String symbolId) {
    // only codes of exactly 15 characters are accepted
    if (symbolId == null || symbolId.length() != 15) {
      return false;
    }

    final SymbolIdCursor ctx = new SymbolIdCursor(symbolId);
    char encoding = ctx.getNextChar();
    switch (encoding) {
      case 'G':
        return checkAffiliation(ctx)
               && checkCategoryTGMFSO(ctx)
               && checkStatus(ctx)
               && checkItemId(ctx)
               && checkGroundModifiers(ctx)
               && checkTwoLetters(ctx)
               && checkOutOfBandX(ctx);
      case 'W':
        return checkAffiliation(ctx)
               && checkCategoryAOS(ctx)
               && skipChars(ctx, 2)
               && checkItemId(ctx);
      case 'I':
        return checkAffiliation(ctx)
               && checkBattleDimension(ctx)
               && checkStatus(ctx)
               && checkItemId(ctx)
               && skipChars(ctx, 2)
               && checkTwoLetters(ctx)
               && checkOutOfBandCode(ctx);
      case 'O':
        return checkAffiliation(ctx)
               && checkCategoryVLOI(ctx)
               && checkStatus(ctx)
               && checkItemId(ctx)
               && checkOperationalModifiers(ctx)
               && checkTwoLetters(ctx)
               && checkOutOfBandCode(ctx);
      case 'S':
        return checkAffiliation(ctx)
               && checkBattleDimension(ctx)
               && checkStatus(ctx)
               && checkItemId(ctx)
               && checkSymbolModifiers(ctx)
               && checkTwoLetters(ctx)
               && checkOutOfBandCode(ctx);
      default:
        return false;
    }
  }

  private static boolean checkAffiliation(SymbolIdCursor ctx) {
    char affiliation = ctx.getNextChar();
    return (affiliation == 'P' ||
            affiliation == 'U' ||
            affiliation == 'A' ||
            affiliation == 'F' ||
            affiliation == 'N' ||
            affiliation == 'S' ||
            affiliation == 'H' ||
            affiliation == 'I' ||
            affiliation == 'J' ||
            affiliation == 'K' ||
            affiliation == 'O');
  }

  private static boolean checkBattleDimension(SymbolIdCursor ctx) {
    char battleDimension = ctx.getNextChar();
    return (battleDimension == 'P' ||
            battleDimension == 'A' ||
            battleDimension == 'G' ||
            battleDimension == 'S' ||
            battleDimension == 'U' ||
            battleDimension == 'F' ||
            battleDimension == 'X' ||
            battleDimension == 'Z');
  }

  private static boolean checkTwoLetters(SymbolIdCursor ctx) {
    for (int i = 0; i < 2; i++) {
      char c = ctx.getNextChar();
      if (!Character.isLetter(c)) {
        return false;
      }
    }
    return true;
  }

  private static boolean checkStatus(SymbolIdCursor ctx) {
    char status = ctx.getNextChar();
    return (status == 'A' || status == 'P');
  }

  private static boolean checkItemId(SymbolIdCursor ctx) {
    boolean checkForNull = false;
    for (int i = 0; i < 6; i++) {
      char c = ctx.getNextChar();
      if (checkForNull) {
        if (c != '\u0000') {
          return false;
        }
      } else {
        if (c == '\u0000') {
          checkForNull = true;
        } else if (!Character.isLetter(c)) {
          return false;
        }
      }
    }
    return true;
  }

  private static boolean checkSymbolModifiers(SymbolIdCursor ctx) {
    char mod1 = ctx.getNextChar();
    return ((mod1 == '\u0000' || (mod1 >= 'A' && mod1 <= 'G')) && checkModifierRangeA(ctx)) ||
           (mod1 == 'M' && checkModifierRangeO(ctx)) ||
           (mod1 == 'H' && checkModifierB(ctx)) ||
           (mod1 == 'N' && checkModifierSL(ctx));
  }

  private static boolean checkGroundModifiers(SymbolIdCursor ctx) {
    char mod1 = ctx.getNextChar();
    return ((mod1 == '\u0000' && checkModifierRangeA(ctx)) ||
            (mod1 == 'K' && ctx.getNextChar() == '\u0000'));
  }

  private static boolean checkOperationalModifiers(SymbolIdCursor ctx) {
    char mod1 = ctx.getNextChar();
    return (((mod1 == '\u0000' || (mod1 >= 'A' && mod1 <= 'G')) && checkModifierRangeA(ctx)) ||
            (mod1 == 'M' && checkModifierRangeO(ctx)) ||
            (mod1 == 'H' && checkModifierB(ctx)));
  }

  private static boolean checkModifierRangeA(SymbolIdCursor ctx) {
    char c = ctx.getNextChar();
    return (c == '\u0000' || (c >= 'A' && c <= 'M'));
  }

  private static boolean checkModifierRangeO(SymbolIdCursor ctx) {
    char c = ctx.getNextChar();
    return (c == '\u0000' || (c >= 'O' && c <= 'Y'));
  }

  private static boolean checkModifierB(SymbolIdCursor ctx) {
    char c = ctx.getNextChar();
    return (c == '\u0000' || c == 'B');
  }

  private static boolean checkModifierSL(SymbolIdCursor ctx) {
    char c = ctx.getNextChar();
    return (c == 'S' || c == 'L');
  }

  private static boolean checkOutOfBandX(SymbolIdCursor ctx) {
    char oob = ctx.getNextChar();
    return (oob == 'X');
  }

  private static boolean checkOutOfBandCode(SymbolIdCursor ctx) {
    char oob = ctx.getNextChar();
    return (oob == 'A' || oob == 'E' || oob == 'C' || oob == 'G' || oob == 'N' || oob == 'S');
  }

  private static boolean checkCategoryAOS(SymbolIdCursor ctx) {
    char category = ctx.getNextChar();
    return (category == 'A' || category == 'O' || category == 'S');
  }

  private static boolean checkCategoryVLOI(SymbolIdCursor ctx) {
    char category = ctx.getNextChar();
    return (category == 'V' || category == 'L' || category == 'O' || category == 'I');
  }

  private static boolean checkCategoryTGMFSO(SymbolIdCursor ctx) {
    char category = ctx.getNextChar();
    return (category == 'T' || category == 'G' || category == 'M' || category == 'F' || category == 'S' || category == 'O');
  }

  private static boolean skipChars(SymbolIdCursor ctx, int amount) {
    for (int i = 0; i < amount; i++) {
      ctx.getNextChar();
    }
    return true;
  }

  private static class SymbolIdCursor {
    private String symbolId;
    private int index = 0;

    public SymbolIdCursor(String symbolId) {
      this.symbolId = symbolId;
    }

    public char getNextChar() {
      return symbolId.charAt(index++);
    }
  }
}
