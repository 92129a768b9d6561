package com.luciad.internal.samples.decoder.filter2;

import javax.swing.RowFilter;

/**
 * Reads the model's pattern on every call, so the newest pattern is used when rows are filtered
 * again.
 */
class RegexRowFilter extends RowFilter<Object, Object> {

  final FilterModel model;

  RegexRowFilter(FilterModel aModel) {
    model = aModel;
  }

  @Override
  public boolean include(Entry<?, ?> aEntry) {
    // Include the row if any of its columns matches the pattern
    for (int i = 0, n = aEntry.getValueCount(); i < n; i++) {
      // find() accepts a match anywhere in the cell's string value, not only a whole-value match.
      if (model.pattern.matcher(aEntry.getStringValue(i)).find()) {
        return true;
      }
    }
    return false;
  }

}
