/*
 * Lists the supported IFC schema versions, each with its major, minor, addendum and corrigendum
 * numbers. It maps schema identifier strings to a version, and it derives the EXPRESS file name
 * and the generated package name from those numbers.
 */
package com.luciad.internal.format.ifc;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum IfcVersion {
  IFC2x3(2,3,0,1),
  IFC4(4,0,2,1),
  IFC4x3(4,3,2,0);

  private final int major;
  private final int minor;
  private final int addendum;
  private final int corrigendum;

  IfcVersion(int major, int minor, int addendum, int corrigendum) {
    this.major = major;
    this.minor = minor;
    this.addendum = addendum;
    this.corrigendum = corrigendum;
  }

  /**
   * Returns null for null, for text that does not match, and when no constant fits. Major and
   * minor must match exactly. Addendum and corrigendum are lower bounds, and absent ones count as
   * 0. For example, "IFC4X3_ADD2" gives 4, 3, 2, 0, which matches IFC4x3. "ifc2x3_tc1" matches
   * IFC2x3. "IFC4" matches IFC4, because 2 >= 0. "IFC4_ADD3" gives null. The first match in
   * declaration order wins.
   */
  public static IfcVersion parse(String value) {
    if (value == null) {
      return null;
    }
    // matches() requires the whole string to fit the pattern, and the match ignores case. A digit
    // group too large for an int makes parseInt throw NumberFormatException.
    Pattern pattern = Pattern.compile("IFC(?<major>\\d+)(X(?<minor>\\d+))?(_ADD(?<addendum>\\d+))?(_TC(?<corrigendum>\\d+))?", Pattern.CASE_INSENSITIVE);
    Matcher m = pattern.matcher(value);
    if (m.matches()) {
      final int major = Integer.parseInt(m.group("major"));
      final int minor = parseOptionalInt(m.group("minor"));
      final int addendum = parseOptionalInt(m.group("addendum"));
      final int corrigendum = parseOptionalInt(m.group("corrigendum"));
      return Arrays.stream(values())
                   .filter(v -> v.getMajor() == major
                                && (v.getMinor() == minor)
                                && v.getAddendum() >= addendum
                                && v.getCorrigendum() >= corrigendum)
                   .findFirst()
                   .orElse(null);
    }
    return null;
  }

  private static int parseOptionalInt(String value) {
    if (value == null) {
      return 0;
    }
    return Integer.parseInt(value);
  }

  public int getMajor() {
    return major;
  }

  public int getMinor() {
    return minor;
  }

  public int getAddendum() {
    return addendum;
  }

  public int getCorrigendum() {
    return corrigendum;
  }

  public String getExpFileName() {
    // For example, IFC4x3 gives "IFC4.3.2.0.exp".
    return "IFC" + major + "."  + minor + "." + addendum + "." + corrigendum + ".exp";
  }

  /**
   * For example, IFC2x3 gives the suffix "ifc2x3" and IFC4x3 gives "ifc4x3". IFC4 has minor 0,
   * which is omitted, so it gives "ifc4". These suffixes match the visitor packages the readers
   * import.
   */
  public String getVersionPackage() {
    StringBuilder pkg = new StringBuilder("com.luciad.internal.format.ifc.ifc");
    pkg.append(major);
    if (minor > 0) {
      pkg.append('x').append(minor);
    }
    return pkg.toString();
  }
}
