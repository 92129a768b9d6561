/*
 * Parses an ECRG frame file name into its fields and hands them to the CADRG frame-info base
 * class, throwing IOException for names that do not match.
 */
package com.luciad.format.raster;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TLcdECRGFrameInfo extends ALcdCADRGFrameInfo {

  /**
   * The pattern takes ten, three and one characters before the dot, then two and one after it,
   * excluding letters i and o. Because it ends with $ and is used with find(), a full path matches
   * on its last segment. For example, ".../0000000001000a.lf1" gives frame code 0000000001,
   * version 000 and producer a.
   */
  private static final Pattern FILENAME_PATTERN = Pattern.compile(
      "([0-9a-hj-np-z]{10})([0-9a-hj-np-z]{3})([0-9a-hj-np-z])\\.([a-z0-9]{2})([0-9a-hj])$",
      Pattern.CASE_INSENSITIVE
  );

  public TLcdECRGFrameInfo(String aFileName) throws IOException {
    super(parseFileName(aFileName));
  }

  private static CADRGFileName parseFileName(String aFileName) throws IOException {
    Matcher matcher = FILENAME_PATTERN.matcher(aFileName);

    if (matcher.find()) {
      CADRGFileName fn = new CADRGFileName();
      fn.fFileName = aFileName;
      fn.fFrameCode = matcher.group(1);
      fn.fVersion = matcher.group(2);
      fn.fProducer = matcher.group(3);
      fn.fMapType = matcher.group(4);
      fn.fZoneCode = matcher.group(5);
      return fn;
    } else {
      throw new IOException("Invalid ECRG filename [" + aFileName + "]");
    }
  }

  @Override
  public double getPolewardExtent() {
    return super.getPolewardExtent();
  }

  @Override
  public double getEquatorwardExtent() {
    return super.getEquatorwardExtent();
  }

}
