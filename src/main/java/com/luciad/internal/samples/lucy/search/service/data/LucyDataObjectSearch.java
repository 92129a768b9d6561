/*
 * Overrides only how a property value is turned into text before the search pattern is matched
 * against it.
 */
package com.luciad.internal.samples.lucy.search.service.data;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.samples.common.search.DataObjectSearch;
import com.luciad.internal.samples.lucy.tableview.TableCellFormats;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;

import org.jdesktop.swingx.renderer.StringValue;

/**
 * Matches the values as the table view and the object properties panel show them (measures, dates and
 * points formatted the way Lucy formats them).
 */
final class LucyDataObjectSearch extends DataObjectSearch {

  private final StringValue stringValue;

  LucyDataObjectSearch(ILcyLucyEnv aLucyEnv, ILcdModelReference aModelReference) {
    // Made once from the model reference and reused for every value this search turns into text.
    stringValue = TableCellFormats.createCompositeStringValue(aLucyEnv, aModelReference);
  }

  @Override
  protected String toString(TLcdDataProperty aProperty, Object aValue) {
    // Enumeration values keep the superclass's text. All other values use the table-view text, so
    // a match is found in the text the user actually sees.
    return aProperty.getType().isEnumeration() ? super.toString(aProperty, aValue) : stringValue.getString(aValue);
  }
}
