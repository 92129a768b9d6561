/*
 * Provides two Canadian vertical datum geoids, CGVD28 and CGVD2013, each reading one .byn file
 * through BynGridReader; the private constructor limits instances to the two factories, which fix
 * the name getName reports.
 */
package com.luciad.geodesy;

import com.luciad.internal.circle.NamedItem;

class CgvdGeoid extends GeoidGridBase {

  private static final String[] CGVD28_FILES = {
      "geoid/CGG2000/CGG2000cdn.byn"
  };

  private static final String[] CGVD2013_FILES = {
      "geoid/CGG2013a/CGG2013an83.byn"
  };

  private final String regionName;

  public static NamedItem createCgvd28() {
    return new CgvdGeoid(CGVD28_FILES, "CGVD28");
  }

  public static NamedItem createCgvd2013() {
    return new CgvdGeoid(CGVD2013_FILES, "CGVD2013");
  }

  private CgvdGeoid(String[] files, String whatIsIt) {
    super(GeoidGridFile.ofFiles(files, new BynGridReader()));
    regionName = whatIsIt;
  }

  @Override
  public String getName() {
    return regionName;
  }

}
