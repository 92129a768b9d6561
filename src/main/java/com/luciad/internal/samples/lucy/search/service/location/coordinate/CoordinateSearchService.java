package com.luciad.internal.samples.lucy.search.service.location.coordinate;

import com.luciad.internal.samples.lucy.search.DataSet;
import com.luciad.internal.samples.lucy.search.service.location.LocationSearchModels;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.text.Format;
import java.util.Collections;
import java.util.List;

import javax.swing.table.TableCellRenderer;

/**
 * This class is a SearchService of the Lucy search.
 * <p/>
 * It will provide the coordinate searcher for it and will take care of the rendering of the coordinate search results.
 * <p/>
 * It will provide searching for coordinates.
 */
public final class CoordinateSearchService extends LocationSearchModels {

  private final CoordinateResultRenderer renderer;
  private final PointFormatProvider formatProvider;

  public CoordinateSearchService(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, PointFormatProvider aPointFormatProvider) {
    super(aLucyEnv, aMapComponent);
    formatProvider = aPointFormatProvider;
    renderer = new CoordinateResultRenderer(aLucyEnv, aPointFormatProvider, aMapComponent);

  }

  /**
   * Creates a new CoordinateSearchService that searches coordinates using a specific {@link Format}.
   */
  public CoordinateSearchService(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, Format aFormat) {
    // Wraps a fixed format in a provider that always returns that same instance.
    this(aLucyEnv, aMapComponent, () -> aFormat);
  }

  @Override
  public final List<? extends DataSet> getDataSets() {
    // Each call builds a new searcher sharing this service's provider, so it picks up the
    // provider's current format.
    return Collections.singletonList(new CoordinateSearcher(formatProvider, this));
  }

  @Override
  public final TableCellRenderer getCellRenderer() {
    return renderer;
  }

  @Override
  public int getRowHeight() {
    // Row height in pixels for coordinate results; the geonames service uses 30.
    return 20;
  }

  /**
   * Provides and retrieves a {@link Format} object.
   * The CoordinateSearcher will use the {@link Format} provided here to parse a search string.
   * The {@link CoordinateSearchResult} links to this {@link PointFormatProvider} to retrieve the formatting of the search result on the ui.
   */
  public interface PointFormatProvider {

    /**
     * Called on every search and every render, so it can return a different format over time.
     */
    Format retrieveFormat();
  }
}
