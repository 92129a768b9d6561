/*
 * Fills the SearchResultRenderer hooks for place-name results. The two text lines are the result's
 * name and its country name, each highlighted where the search pattern matches, alongside a shared
 * location icon and the distance from a given map-center point. Unlike the coordinate renderer it
 * holds no state of its own, and all row text comes straight from the GeonamesSearchResult.
 */
package com.luciad.internal.samples.lucy.search.service.location.geonames;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.samples.common.gui.SearchHighlighter;
import com.luciad.internal.samples.lucy.search.service.SearchResultRenderer;
import com.luciad.internal.samples.lucy.search.service.location.LocationSearchModels;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.regex.Pattern;

import javax.swing.JTable;

/**
 *  A simple renderer that displays a name, a country name, an icon and the distance to the map center.
 *  It is used as cell renderer in the GeonamesSearchService.
 */
final class GeonamesResultRenderer extends SearchResultRenderer<GeonamesSearchResult> {

  /**
   * Built once at class load and returned for every row.
   */
  private static final ILcdIcon icon = TLcdIconFactory.create(
    "location",
    TLcdIconFactory.getDefaultTheme(),
    TLcdIconFactory.Size.SIZE_32);

  GeonamesResultRenderer(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    super(aLucyEnv, aMapComponent);
  }

  @Override
  protected String getPrimaryText(JTable aTable, GeonamesSearchResult aSearchResult, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    Pattern searchPattern = aSearchResult.getSearchPattern();
    return SearchHighlighter.highlight(searchPattern, aSearchResult.getName());
  }

  @Override
  protected String getSecondaryText(JTable aTable, GeonamesSearchResult aSearchResult, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    Pattern searchPattern = aSearchResult.getSearchPattern();
    // The same pattern is applied to the country name, so a query that matches the country is
    // highlighted on this line too.
    return SearchHighlighter.highlight(searchPattern, aSearchResult.getCountryName());
  }

  @Override
  protected ILcdIcon getIcon(JTable aTable, GeonamesSearchResult aSearchResult, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    return icon;
  }

  @Override
  protected double getDistance(ILcdPoint aWGS84MapCenterPoint, GeonamesSearchResult aSearchResult) {
    try {
      // A TLcdOutOfBoundsException from distanceTo becomes NaN here, so the exception never
      // reaches the table.
      return LocationSearchModels.distanceTo(aSearchResult, aWGS84MapCenterPoint);
    } catch (TLcdOutOfBoundsException aE) {
      return Double.NaN;
    }
  }
}
