/*
 * Shows a picked location result on the map and orders location results by their distance to the
 * map's focus. execute removes the model that any earlier call added, builds a new vector model in
 * the result's reference holding one LocationDataObject, adds it to the main view and centers the
 * view on the point. dispose removes that model again. The only mutable state is searchModel, the
 * model last added, so at most one such model is on the main view at a time. isSearchModel
 * recognises these models by the LocationSchema.DATA_TYPE element type that their descriptor
 * lists.
 */
package com.luciad.internal.samples.lucy.search.service.location;

import com.luciad.internal.samples.lucy.search.SearchResult;
import com.luciad.internal.samples.lucy.search.SearchService;
import com.luciad.internal.samples.lucy.search.service.data.ModelDataSearchService;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyGenericMapUtil;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A search service whose results are locations (points). Picking one shows it as a marker with its
 * label in a search model of the map, in place of the previous one, and centers the map on it. Its
 * results are ordered by their distance to the focus of the map.
 */
public abstract class LocationSearchModels implements SearchService {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(LocationSearchModels.class);

  private final ILcyLucyEnv fLucyEnv;
  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;
  /**
   * The model that execute last added to the map component's main view, or null when none is
   * shown; removeSearchModel relies on it to take that model off the same view.
   */
  private ILcdModel searchModel;

  protected LocationSearchModels(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
  }

  protected final ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  protected final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getMapComponent() {
    return mapComponent;
  }

  /**
   * Whether the model holds the locations that a location search shows.
   */
  public static boolean isSearchModel(ILcdModel aModel) {
    // Both checks are needed: a model without a data model descriptor cannot list element types,
    // and the cast would fail without the instanceof test.
    return aModel != null && aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor &&
           ((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes().contains(LocationSchema.DATA_TYPE);
  }

  /**
   * The geodesic distance in meters between the result's point and a WGS 84 lon/lat point.
   */
  public static double distanceTo(LocationSearchResult aSearchResult, ILcdPoint aWGS84Point) throws TLcdOutOfBoundsException {
    // The result's point is in the result's own reference, so SearchResult.distance gets that
    // reference to relate the point to the WGS 84 point.
    return SearchResult.distance(aSearchResult.getPoint(), aSearchResult.getReference(), aWGS84Point);
  }

  @Override
  public void execute(SearchResult aSearchResult) {
    // Precondition: this service only executes its own LocationSearchResults; any other result
    // fails this cast.
    LocationSearchResult result = (LocationSearchResult) aSearchResult;
    // Removing first keeps only one search marker on the view, replacing the marker of the
    // previous pick.
    removeSearchModel();
    // The model uses the result's reference, so the point needs no transformation; its descriptor
    // lists LocationSchema.DATA_TYPE, which is what isSearchModel tests for.
    TLcdVectorModel model = new TLcdVectorModel((ILcdModelReference) result.getReference(), new TLcdDataModelDescriptor(
        "", "SearchLocation", TLcyLang.getString("Search result"), LocationSchema.DATA_MODEL,
        Collections.singleton(LocationSchema.DATA_TYPE), Collections.emptySet()));
    // A result without its own label is marked with its display name instead.
    String label = result.getLabel() != null ? result.getLabel() : result.getDisplayName();
    // No event is fired, because the model is not on any view yet and nothing listens to it.
    model.addElement(new LocationDataObject(result.getPoint(), label), ILcdFireEventMode.NO_EVENT);
    // The field is set before the model is added, so a later removeSearchModel or dispose always
    // finds it.
    searchModel = model;
    mapComponent.getMainView().addModel(model);
    try {
      // Centering can fail for a point outside the view's reference; the marker stays on the map
      // and only a warning is logged.
      new TLcyGenericMapUtil(fLucyEnv).centerOnBounds(mapComponent.getMainView(), result.getPoint().getBounds(), result.getReference());
    } catch (TLcdOutOfBoundsException e) {
      LOGGER.warn("Cannot center the map on [" + result.getDisplayName() + "]: " + e.getMessage());
    }
  }

  private void removeSearchModel() {
    // Does nothing when no model is shown, so dispose may be called before any execute or more
    // than once.
    if (searchModel != null) {
      mapComponent.getMainView().removeModel(searchModel);
      searchModel = null;
    }
  }

  /**
   * Nearest to the focus of the map first; results whose distance cannot be known go last.
   */
  @Override
  public void sort(List<SearchResult> aResultsSFCT) {
    // Without a view focus the list is left in the order it came in.
    ILcdPoint focus = ModelDataSearchService.getViewFocus(mapComponent);
    if (focus == null) {
      return;
    }
    // Each result is cast to LocationSearchResult, so the list must hold only this service's
    // results.
    aResultsSFCT.sort(Comparator.comparingDouble(aResult -> {
      try {
        return distanceTo((LocationSearchResult) aResult, focus);
      } catch (TLcdOutOfBoundsException e) {
        // A distance that cannot be computed counts as the largest double, so that result sorts
        // after every measurable one.
        return Double.MAX_VALUE;
      }
    }));
  }

  @Override
  public void dispose() {
    // Disposing takes the last search marker off the main view.
    removeSearchModel();
  }
}
