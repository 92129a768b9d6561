package com.luciad.lucy.model;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Extension of {@link ALcyFileTypeDescriptor} that filters file names using
 * wildcard filters (possibly multiple) e.g. '*.gml' or 'c*.tsv'.
 */
public class TLcyFilterFileTypeDescriptor extends ALcyFileTypeDescriptor {

  private String[] filters;
  private String defaultExtension;
  private String displayName;
  private Pattern[] patterns = null;

  /**
   * Constructs a new file type descriptor for the given filters.
   *
   * @param aDisplayName      A display name for the filter.
   * @param aFilters          The filters.
   * @param aDefaultExtension The default extension.
   */
  public TLcyFilterFileTypeDescriptor(String aDisplayName, String[] aFilters, String aDefaultExtension) {
    filters = aFilters;
    defaultExtension = aDefaultExtension;
    displayName = aDisplayName;

    patterns = new Pattern[filters.length];
    int count = filters.length;

    for (int i = 0; i < count; i++) {
      // Each wildcard becomes a case-insensitive regex: dots are escaped, '*' becomes '.*', and a
      // '*' right after ']' is folded back to ']*' so a class repeats. Example: 'c*.tsv' gives
      // 'c.*\.tsv', which matches "Cities.TSV".
      patterns[i] = Pattern.compile(filters[i].replaceAll("\\.", "\\\\.").replaceAll("\\*", ".*").replaceAll("\\]\\.\\*", "]*"), Pattern.CASE_INSENSITIVE);
    }
  }

  @Override
  public String getDisplayName() {
    StringBuilder result = new StringBuilder(displayName);
    // Only the first 10 filters are listed. With 12 filters the name ends in "f10 ...)". An empty
    // filter array makes the get(-1) below throw.
    List<String> shortFilters = Arrays.asList(filters).subList(0, Math.min(filters.length, 10));
    result.append(" (");
    for (int i = 0; i < shortFilters.size() - 1; i++) {
      result.append(shortFilters.get(i)).append(", ");
    }
    result.append(shortFilters.get(shortFilters.size() - 1));
    if (filters.length > shortFilters.size()) {
      result.append(" ...");
    }
    result.append(")");
    return result.toString();
  }

  @Override
  public String getDefaultExtension() {
    return defaultExtension;
  }

  @Override
  public boolean includes(String aFileName) {
    // Only the last path component is matched, so directory names never affect the result.
    aFileName = new File(aFileName).getName();
    int i = patterns.length;
    for (int j = 0; j < i; j++) {
      if (patterns[j].matcher(aFileName).matches()) {
        return true;
      }
    }
    return false;
  }
}
