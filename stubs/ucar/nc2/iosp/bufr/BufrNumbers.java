/*
 * Stand-in for ucar.nc2.iosp.bufr.BufrNumbers of the NetCDF-Java BUFR module (edu.ucar:bufr 4.5,
 * not served by Maven Central; edu.ucar:cdm 4.5.5 in pom.xml holds the rest of ucar.*): the BUFR
 * missing-value test that FieldReader calls.
 */
package ucar.nc2.iosp.bufr;

public final class BufrNumbers {

  private BufrNumbers() {
  }

  /**
   * In BUFR a field holds its missing value when all of its bits are set, e.g. 255 for an 8-bit
   * field or 1023 for a 10-bit field. One-bit fields have no missing value.
   *
   * @param raw      the raw value of the field
   * @param bitWidth the width of the field in bits
   * @return true when the raw value is the missing value of a field of that width
   */
  public static boolean isMissing(long raw, int bitWidth) {
    if (bitWidth < 2 || bitWidth > 63) {
      return bitWidth == 64 && raw == -1L;
    }
    long missing = (1L << bitWidth) - 1;
    return (raw & missing) == missing;
  }
}
