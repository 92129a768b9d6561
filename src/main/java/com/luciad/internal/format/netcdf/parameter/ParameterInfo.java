/*
 * Classifies a parameter as one half of a vector pair, working out whether it is the u half, which
 * code pairs with it, and whether it is the first of the pair. The variable name is checked first;
 * only if it settles nothing are the discipline, category and parameter codes consulted.
 * swapPairedCode uses the result to rewrite a variable name to its partner's, and describe gives a
 * readable label.
 */
package com.luciad.internal.format.netcdf.parameter;

public class ParameterInfo {

  /**
   * isValid treats -1 as the only invalid code.
   */
  protected int paramCode;
  /**
   * Stays -1 when no pair is found, in which case swapPairedCode inserts "-1".
   */
  private int pairedCode = -1;
  /**
   * Defaults to true, so an unpaired parameter also reports itself as a u component.
   */
  private boolean uComponent = true;
  private boolean firstOfPair = false;

  public ParameterInfo(int paramCode, String variableName, int disciplineCode, int categoryCode, int parameterCode) {
    this.paramCode = paramCode;
    configure(variableName, disciplineCode, categoryCode, parameterCode);
  }

  protected void configure(String variableName, int disciplineCode, int categoryCode, int parameterCode) {
    if (variableName != null) {
      // Lowercasing and replacing hyphens lets "U-Component of wind" match as "u component of
      // wind".
      String name = variableName.toLowerCase().replace('-', ' ');
      // Names of the form "... of u component" keep the defaults and end classification; this test
      // must run before the plain "u component" test, which would also match them.
      if (name.contains(" of u component") ||
          name.contains(" of v component") ||
          name.contains(" of x component") ||
          name.contains(" of y component")) {
        return;
      }
      if (name.contains("u component") || name.contains("x component")) {
        uComponent = true;
        // Name-derived pairs assume the partner is the adjacent code, e.g. 33 pairs with 34, and
        // never set firstOfPair.
        pairedCode = paramCode + 1;
        return;
      }
      if (name.contains("v component") || name.contains("y component")) {
        uComponent = false;
        pairedCode = paramCode - 1;
        return;
      }
    }
    // The switch keys on paramCode, not parameterCode; the codes only gate whether the table is
    // consulted.
    if (disciplineCode == 0 && categoryCode == 0) {
      if (parameterCode == 1 || parameterCode == 2 || parameterCode == 3 || parameterCode == 128 || parameterCode == 129 || parameterCode == 130) {
        switch (paramCode) {
          //wind
          case 31:
            firstOfPair = true;
            uComponent = true;
            pairedCode = 32;
            break;
          case 32:
            uComponent = false;
            pairedCode = 31;
            break;
          //current
          case 47:
            firstOfPair = true;
            uComponent = true;
            pairedCode = 48;
            break;
          case 48:
            uComponent = false;
            pairedCode = 47;
            break;
          //ice drift
          case 93:
            firstOfPair = true;
            uComponent = true;
            pairedCode = 94;
            break;
          case 94:
            uComponent = false;
            pairedCode = 93;
            break;
          //wind waves height
          case 101:
            firstOfPair = true;
            uComponent = true;
            pairedCode = 102;
            break;
          case 102:
            uComponent = false;
            pairedCode = 101;
            break;
          //swell waves height
          case 104:
            firstOfPair = true;
            uComponent = true;
            pairedCode = 105;
            break;
          case 105:
            uComponent = false;
            pairedCode = 104;
            break;
          //primary wave period
          case 107:
            firstOfPair = true;
            uComponent = true;
            pairedCode = 108;
            break;
          case 108:
            uComponent = false;
            pairedCode = 107;
            break;
          //secondary wave period
          case 109:
            firstOfPair = true;
            uComponent = true;
            pairedCode = 110;
            break;
          case 110:
            uComponent = false;
            pairedCode = 109;
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Replaces the last occurrence of the code text, e.g. code 31, paired 32 turns "VAR_31_lvl" into
   * "VAR_32_lvl"; returns null when the code text is absent.
   */
  public String swapPairedCode(String var) {
    String paramCodeString = "" + paramCode;
    String pairedCodeString = "" + pairedCode;

    int i = var.lastIndexOf(paramCodeString);//NOSONAR
    if (i >= 0) {
      return var.substring(0, i) + pairedCodeString + var.substring(i + paramCodeString.length());
    }

    return null;
  }

  /**
   * The code table wins; the name is parsed only for other codes, with a case-sensitive hyphenated
   * prefix, e.g. "v-component of wind" gives "Wind"; a null name gives "".
   */
  public static String describe(int paramCode, String variableName) {
    switch (paramCode) {
      case 31:
      case 32:
      case 33:
      case 34:
        return "Wind";
      case 45:
      case 46:
        return "Vertical shear";
      case 47:
      case 48:
      case 49:
      case 50:
        return "Current";
      case 93:
      case 94:
      case 95:
      case 96:
        return "Ice drift";
      case 101:
      case 102:
        return "Wind waves height";
      case 104:
      case 105:
        return "Swell waves height";
      case 107:
      case 108:
        return "Primary wave period";
      case 109:
      case 110:
        return "Secondary wave period";
      case 124:
      case 125:
        return "Momentum flux";
      default:
        if (variableName != null && variableName.startsWith("u-component of ")) {
          String name = variableName.substring("u-component of ".length());
          return capitalize(name);
        }
        if (variableName != null && variableName.startsWith("v-component of ")) {
          String name = variableName.substring("v-component of ".length());
          return capitalize(name);
        }
        if (variableName != null) {
          return variableName;
        }
        return "";
    }
  }

  /**
   * Requires a non-empty name; a variable name equal to the bare prefix leaves an empty string, on
   * which substring throws.
   */
  private static String capitalize(String name) {
    return name.substring(0, 1).toUpperCase() + name.substring(1);
  }

  public boolean isValid() {
    return paramCode != -1;
  }

  private int getParamCode() {
    return paramCode;
  }

  public int getPairedCode() {
    return pairedCode;
  }

  public boolean isUComponent() {
    return uComponent;
  }

  public boolean isFirstOfPair() {
    return firstOfPair;
  }


}
