/*
 * Given a GRIB 1 file that holds one component of a vector quantity, finds a sibling file that
 * holds the other component. findRelatedFile maps the known parameter to its partner through the
 * component table. It then lists the given file's directory, sorts it and returns the first other
 * file that has a GRIB-like extension and contains a record with the partner parameter. That
 * record must also have the same centre, sub-centre and table version that the constructor
 * received. Each candidate is opened and scanned record by record, so the cost grows with the
 * number and size of files in the directory.
 */
package com.luciad.internal.format.netcdf.grib;

import ucar.nc2.grib.grib1.Grib1Record;
import ucar.nc2.grib.grib1.Grib1RecordScanner;
import ucar.nc2.grib.grib1.Grib1SectionProductDefinition;
import ucar.unidata.io.RandomAccessFile;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Finds the GRIB 1 file beside a given one that holds the other component of a vector parameter
 * (the v wind of a u wind, ...), from the same centre, sub-centre and parameter table.
 */
public class GribRelatedFileFinder {

  /**
   * The vector parameters of WMO GRIB 1 code table 2, each with its other component: u and v wind
   * (33, 34), u and v current (49, 50).
   */
  private static final int[][] COMPONENT_PARAMETERS = {{33, 34}, {49, 50}};

  /**
   * Only names ending in one of these, in any case, are opened, which keeps unrelated files in the
   * same directory from being scanned.
   */
  private static final String[] GRIB_EXTENSIONS = {".grb", ".grib", ".dat", ".grb2", ".grib2"};

  /**
   * The constructor's values are kept unchanged; every candidate record is compared against
   * centre, sub-centre and table version.
   */
  private final int fParameter;
  private final String fDirection;
  private final int fCenter;
  private final int fSubCenter;
  private final int fTableVersion;

  /**
   * @param aParameter    the GRIB 1 parameter number of the known component
   * @param aDirection    the pairing name of the known component, for messages
   * @param aCenter       the originating centre
   * @param aSubCenter    the originating sub-centre
   * @param aTableVersion the parameter table version
   */
  public GribRelatedFileFinder(int aParameter, String aDirection, int aCenter, int aSubCenter, int aTableVersion) {
    fParameter = aParameter;
    fDirection = aDirection;
    fCenter = aCenter;
    fSubCenter = aSubCenter;
    fTableVersion = aTableVersion;
  }

  /**
   * Returns the path of the first other GRIB file in the directory of the given file (in name
   * order) that holds the other component, or null when there is none or the parameter has no other
   * component.
   */
  public String findRelatedFile(String aLocation) {
    int related = relatedParameter(fParameter);
    File file = new File(aLocation);
    // getParentFile is null for a root path, and listFiles returns null when the directory cannot
    // be listed; both cases end in null below.
    File[] candidates = file.getAbsoluteFile().getParentFile() == null ? null : file.getAbsoluteFile().getParentFile().listFiles();
    // A parameter outside the table, such as 11, gives -1 and returns before any file is opened.
    if (related < 0 || candidates == null) {
      return null;
    }
    // Sorting makes the result repeatable when several files hold the partner, since the first
    // match wins.
    Arrays.sort(candidates);
    for (File candidate : candidates) {
      // The given file is skipped by comparing absolute paths, so a relative and an absolute
      // location of the same file count as one.
      if (candidate.isFile() && !candidate.getAbsoluteFile().equals(file.getAbsoluteFile()) && isGribFile(candidate.getName()) &&
          holdsParameter(candidate, related)) {
        return candidate.getPath();
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return "related GRIB file of " + fDirection + " (parameter " + fParameter + ")";
  }

  /**
   * Either member of a pair finds the other: 33 gives 34, 34 gives 33, 50 gives 49; any other
   * number gives -1.
   */
  private static int relatedParameter(int aParameter) {
    for (int[] pair : COMPONENT_PARAMETERS) {
      if (pair[0] == aParameter) {
        return pair[1];
      }
      if (pair[1] == aParameter) {
        return pair[0];
      }
    }
    return -1;
  }

  private static boolean isGribFile(String aName) {
    // Lower-casing with the root locale makes "WIND.GRB" match regardless of the default locale.
    String name = aName.toLowerCase(Locale.ROOT);
    for (String extension : GRIB_EXTENSIONS) {
      if (name.endsWith(extension)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true at the first record that matches all four values, and try-with-resources closes
   * the file on every path.
   */
  private boolean holdsParameter(File aFile, int aParameter) {
    try (RandomAccessFile raf = new RandomAccessFile(aFile.getPath(), "r")) {
      // A file that is not valid GRIB 1 is rejected before scanning starts.
      if (!Grib1RecordScanner.isValidFile(raf)) {
        return false;
      }
      Grib1RecordScanner scanner = new Grib1RecordScanner(raf);
      while (scanner.hasNext()) {
        Grib1Record record = scanner.next();
        Grib1SectionProductDefinition pds = record.getPDSsection();
        // All four values must match, so a u wind from another centre or table never pairs with
        // this v wind.
        if (pds.getParameterNumber() == aParameter && pds.getCenter() == fCenter &&
            pds.getSubCenter() == fSubCenter && pds.getTableVersion() == fTableVersion) {
          return true;
        }
      }
      return false;
    } catch (IOException e) {
      return false;
    }
  }
}
