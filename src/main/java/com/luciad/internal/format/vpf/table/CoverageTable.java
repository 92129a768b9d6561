package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.VpfInputStreamFactory;

import java.io.IOException;

/**
 * Class for access to the coverage table of a VPF DataBase.
 */
public class CoverageTable {

  private static final String COVERAGE_NAME_COLUMN = "coverage_name";
  private static final String DESCRIPTION_COLUMN = "description";
  private static final String LEVEL_COLUMN = "level";

  /**
   * These three arrays are parallel: entry i of each comes from the i-th row read.
   */
  private String[] coverageNames;
  private String[] descriptions;
  private int[] levels;

  /**
   * Creates a new Coverage Table which can be used to acquire the name, description and level
   * of each coverage.
   *
   * @param aSource              the source of the coverage table.
   * @param aInputStreamFactory  an input stream factory that allows access to any VPF resources.
   * @throws java.io.IOException iff errors occur while loading the table.
   */
  public CoverageTable(String aSource, VpfInputStreamFactory aInputStreamFactory) throws IOException {
    VpfTable table = null;
    try {
      table = new VpfTable(aSource, aInputStreamFactory);
      int col_coverage_name = table.getColumnIndex(COVERAGE_NAME_COLUMN);
      int col_description = table.getColumnIndex(DESCRIPTION_COLUMN);
      int col_level = table.getColumnIndex(LEVEL_COLUMN);

      // The arrays are sized from the row count up front, and the loop fills one slot per row.
      coverageNames = new String[table.getRowCount()];
      descriptions = new String[table.getRowCount()];
      levels = new int[table.getRowCount()];
      int i = 0;
      while (table.nextRow()) {
        coverageNames[i] = table.getText(col_coverage_name);
        descriptions[i] = table.getText(col_description);
        levels[i] = table.getInteger(col_level);
        i++;
      }
    } finally {
      // table is still null if the VpfTable constructor threw, so only a table that was actually
      // opened is closed.
      if (table != null) {
        table.closeInputStream();
      }
    }
  }

  /**
   * Returns the names of the different coverages as contained in the table.
   */
  public String[] getCoverageNames() {
    return coverageNames;
  }

  /**
   * Returns the description for a certain coverage name.
   */
  public String getDescription(String aCoverageName) {
    // -1 means no coverage has that name, and the method then returns null.
    int index = getIndex(aCoverageName);
    if (index != -1) {
      return descriptions[index];
    }
    return null;
  }

  /**
   * Returns the level of a certain coverage name.
   */
  public int getLevel(String aCoverageName) {
    // -1 doubles as the not-found result here, so a stored level of -1 cannot be told apart from
    // an unknown name.
    int index = getIndex(aCoverageName);
    if (index != -1) {
      return levels[index];
    }
    return -1;
  }

  /**
   * This is a linear search, and the first match wins when names repeat. aCoverageName must be
   * non-null because equals is called on it.
   */
  private int getIndex(String aCoverageName) {
    for (int i = 0; i < coverageNames.length; i++) {
      if (aCoverageName.equals(coverageNames[i])) {
        return i;
      }
    }
    return -1;
  }
}
