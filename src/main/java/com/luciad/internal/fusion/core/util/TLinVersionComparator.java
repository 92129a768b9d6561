package com.luciad.internal.fusion.core.util;

import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.TLcdIntArrayList;

import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * String comparator that compares versions. The period separated numeric parts of the version strings are
 * compared in order; the first differing part decides, and a version that is a prefix of another is the smaller one.
 * For example, "1.2.3" > "1.2.2", but "1.2.3" == "1.2.03".
 */
public class TLinVersionComparator implements Comparator<String> {

  @Override
  public int compare(String aVersion1, String aVersion2) {
    ILcdIntList versionNumbers1 = parseVersion(aVersion1);
    ILcdIntList versionNumbers2 = parseVersion(aVersion2);
    for (int i = 0; i < versionNumbers1.size(); i++) {
      // The first version has more parts and every shared part is equal, so it is the newer one:
      // "1.2.1" > "1.2".
      if (i >= versionNumbers2.size()) {
        return 1;
      }
      int v1 = (int) versionNumbers1.get(i);
      int v2 = (int) versionNumbers2.get(i);
      if (v1 != v2) {
        // Callers should use only the sign. For example, "1.5" vs "1.2" gives 3.
        return v1 - v2;
      }
    }
    return versionNumbers1.size() == versionNumbers2.size() ? 0 : -1;
  }

  private ILcdIntList parseVersion(String aVersion) {
    ILcdIntList versionNumbers = new TLcdIntArrayList();
    StringTokenizer tokenizer = new StringTokenizer(aVersion, ".");
    while (tokenizer.hasMoreTokens()) {
      // A non-numeric part throws NumberFormatException. StringTokenizer skips empty parts, so
      // "1..2" equals "1.2".
      versionNumbers.addInt(Integer.parseInt(tokenizer.nextToken()));
    }
    return versionNumbers;
  }

  /**
   * aSupportedVersions must be sorted ascending by this comparator, because the binary search and
   * "last is latest" both rely on it. With {"1.0","2.0"}, a request for "1.5" gives "1.0" and a
   * request for "0.5" throws.
   */
  public static String getClosestVersion(String[] aSupportedVersions, String aRequestedVersion) {
    if (aRequestedVersion == null) {
      // latest version
      return aSupportedVersions[aSupportedVersions.length - 1];
    }

    int index = Arrays.binarySearch(aSupportedVersions, aRequestedVersion, new TLinVersionComparator());
    if (index >= 0) {
      return aRequestedVersion;
    } else {
      // get next older version
      int firstOlderVersion = -index - 2;
      if (firstOlderVersion >= 0) {
        return aSupportedVersions[firstOlderVersion];
      } else {
        throw new IllegalArgumentException("Unsupported version: " + aRequestedVersion);
      }
    }
  }
}
