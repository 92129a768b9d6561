package com.luciad.internal.samples.lucy.search.service.location.geonames;

import com.luciad.internal.samples.lucy.search.DataSet;
import com.luciad.internal.samples.lucy.search.service.location.LocationSearchModels;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.Collections;
import java.util.List;

import javax.swing.table.TableCellRenderer;

/**
 * This class is a SearchService of the Lucy search.
 * <p/>
 * It will provide the GeoNames searcher for it and will take care of the rendering of the GeoNames search results.
 */
public final class GeonamesSearchService extends LocationSearchModels {

  /**
   * Created once and reused for every row.
   */
  private final GeonamesResultRenderer renderer;
  private final String userName;

  public GeonamesSearchService(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, String aUserName) {
    super(aLucyEnv, aMapComponent);
    renderer = new GeonamesResultRenderer(aLucyEnv, aMapComponent);
    userName = aUserName;
  }

  @Override
  public List<? extends DataSet> getDataSets() {
    // Each call creates a new searcher that carries the user name passed in at construction.
    return Collections.singletonList(new GeonamesSearcher(userName, this));
  }

  @Override
  public TableCellRenderer getCellRenderer() {
    return renderer;
  }

  @Override
  public int getRowHeight() {
    // Taller than coordinate rows (20) because each row shows a name and a country.
    return 30;
  }
}
