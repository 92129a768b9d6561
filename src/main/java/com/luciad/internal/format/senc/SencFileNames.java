/*
 * Swaps the part after the last dot of an S-57 source name for sce, so chart.000 becomes
 * chart.sce.
 */
package com.luciad.internal.format.senc;

class SencFileNames {
  public static String toSceFileName(String aS57SourceName) {
    return aS57SourceName.substring(0, aS57SourceName.lastIndexOf(".")) + ".sce";
  }

  private SencFileNames() {
  }
}
