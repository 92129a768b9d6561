/*
 * Draws one coordinate search result as a table cell by filling in the hooks of
 * SearchResultRenderer: a fixed label as primary text, the parsed point formatted and highlighted
 * as secondary text, a shared location icon, and the distance from a given map-center point. The
 * Format is fetched from the PointFormatProvider on every call, so the text uses whatever format
 * the provider returns at render time, the same text CoordinateSearchResult.getDisplayName
 * produces.
 */
package com.luciad.internal.samples.lucy.search.service.location.coordinate;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.samples.common.gui.SearchHighlighter;
import com.luciad.internal.samples.lucy.search.service.SearchResultRenderer;
import com.luciad.internal.samples.lucy.search.service.location.LocationSearchModels;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.regex.Pattern;

import javax.swing.JTable;

final class CoordinateResultRenderer extends SearchResultRenderer<CoordinateSearchResult> {

  /**
   * Created once when the class loads and shared by every renderer instance and every row.
   */
  private static final ILcdIcon icon = TLcdIconFactory.create("location", TLcdIconFactory.getDefaultTheme(), TLcdIconFactory.Size.SIZE_32);

  /**
   * Looked up through TLcyLang once at class load, so every coordinate row shows this same primary
   * text whatever the result.
   */
  private static final String showOnMapLabel = TLcyLang.getString("Show location on map:");
  /**
   * CoordinateSearchService hands this same provider to the searcher, so parsing and display draw
   * on one format source.
   */
  private final CoordinateSearchService.PointFormatProvider formatProvider;

  CoordinateResultRenderer(ILcyLucyEnv aLucyEnv, CoordinateSearchService.PointFormatProvider aPointFormatProvider, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    super(aLucyEnv, aMapComponent);
    formatProvider = aPointFormatProvider;
  }

  @Override
  protected String getPrimaryText(JTable aTable, CoordinateSearchResult aSearchResult, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    return showOnMapLabel;
  }

  @Override
  protected String getSecondaryText(JTable aTable, CoordinateSearchResult aSearchResult, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    Pattern searchPattern = aSearchResult.getSearchPattern();
    return SearchHighlighter.highlight(searchPattern, formatProvider.retrieveFormat().format(aSearchResult.getPoint()));
  }

  @Override
  protected ILcdIcon getIcon(JTable aTable, CoordinateSearchResult aSearchResult, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    return icon;
  }

  @Override
  protected double getDistance(ILcdPoint aWGS84MapCenterPoint, CoordinateSearchResult aSearchResult) {
    try {
      return LocationSearchModels.distanceTo(aSearchResult, aWGS84MapCenterPoint);
    } catch (TLcdOutOfBoundsException aE) {
      return Double.NaN;
    }
  }
}
