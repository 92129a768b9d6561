/*
 * getDataSets walks the layers of the main view in layer order and asks the factories, in list
 * order, for a search of each visible layer that has a model. The first non-null search is used
 * and later factories are not asked. execute selects the picked object alone in its layer and
 * centers the map on it. sort measures from the focus that getViewFocus derives for GXY,
 * Lightspeed 2D/3D and GL views, using the center of each result's bounds converted to WGS 84.
 */
package com.luciad.internal.samples.lucy.search.service.data;

import com.luciad.internal.samples.lucy.search.DataSet;
import com.luciad.internal.samples.lucy.search.SearchResult;
import com.luciad.internal.samples.lucy.search.SearchService;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyGenericMapUtil;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.ILcdGLView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.TableCellRenderer;

/**
 * Searches the data of the visible layers of a map: for each layer, the first search factory that
 * handles its model makes its search. Picking a result selects its object in its layer and centers the
 * map on it; the results are ordered by their distance to the focus of the map.
 */
public final class ModelDataSearchService implements SearchService {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ModelDataSearchService.class);

  private final ILcyLucyEnv fLucyEnv;
  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;
  private final List<ModelSearchFactory> searchFactories;
  /**
   * Made lazily on first use and dropped by dispose.
   */
  private DataSearchRenderer renderer;

  public ModelDataSearchService(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                                List<ModelSearchFactory> aSearchFactories) {
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    searchFactories = aSearchFactories;
  }

  @Override
  public List<? extends DataSet> getDataSets() {
    List<ModelDataSearch> searches = new ArrayList<ModelDataSearch>();
    ILcdView view = mapComponent.getMainView();
    // A view that is not layered yields no data sets, so the service then finds nothing.
    if (view instanceof ILcdLayered) {
      ILcdLayered layered = (ILcdLayered) view;
      for (int i = 0; i < layered.layerCount(); i++) {
        ILcdLayer layer = layered.getLayer(i);
        // Hidden layers and layers without a model are not searched.
        if (layer.isVisible() && layer.getModel() != null) {
          for (ModelSearchFactory factory : searchFactories) {
            ModelDataSearch search = factory.createSearch(this, layer.getModel(), layer);
            if (search != null) {
              searches.add(search);
              // Only one search per layer, so a layer that two factories handle does not list its
              // matches twice.
              break;
            }
          }
        }
      }
    }
    return searches;
  }

  @Override
  public TableCellRenderer getCellRenderer() {
    // Created lazily; after dispose the next call makes a new one.
    if (renderer == null) {
      renderer = new DataSearchRenderer(fLucyEnv, mapComponent);
    }
    return renderer;
  }

  @Override
  public int getRowHeight() {
    // A fixed height for every row of this service.
    return 40;
  }

  @Override
  public void execute(SearchResult aSearchResult) {
    // The results handed here are ModelDataSearchResults, because ModelDataSearch creates them
    // with this service as their service.
    ModelDataSearchResult result = (ModelDataSearchResult) aSearchResult;
    ILcdLayer layer = result.getLayer();
    // Clearing and selecting with FIRE_LATER and then firing once gives listeners a single
    // selection change, with the picked object as the only selected one.
    layer.clearSelection(ILcdFireEventMode.FIRE_LATER);
    layer.selectObject(result.getResult(), true, ILcdFireEventMode.FIRE_LATER);
    layer.fireCollectedSelectionChanges();
    try {
      // Centering runs after the selection, so the selection stays even when the map cannot be
      // centered on the object.
      new TLcyGenericMapUtil(fLucyEnv).centerOnObjects(mapComponent.getMainView(), layer, result.getResult());
    } catch (TLcdOutOfBoundsException | TLcdNoBoundsException e) {
      // Out-of-bounds and bound-less objects are only logged; the selection has already been made.
      LOGGER.warn("Cannot center the map on [" + result.getDisplayName() + "]: " + e.getMessage());
    }
  }

  /**
   * Nearest to the focus of the map first; results whose distance cannot be known go last.
   */
  @Override
  public void sort(List<SearchResult> aResultsSFCT) {
    // Without a focus, the list keeps the order in which the data sets reported the results.
    ILcdPoint focus = getViewFocus(mapComponent);
    if (focus == null) {
      return;
    }
    // List.sort is stable, so results at equal distance, including all those without a distance,
    // keep their reported order.
    aResultsSFCT.sort(Comparator.comparingDouble(aResult -> {
      try {
        return computeDistance((ModelDataSearchResult) aResult, focus);
      } catch (TLcdNoBoundsException e) {
        // MAX_VALUE puts results without a distance after all measured ones.
        return Double.MAX_VALUE;
      }
    }));
  }

  /**
   * Forgets its result renderer.
   */
  @Override
  public void dispose() {
    renderer = null;
  }

  /**
   * The WGS 84 lon/lat point that the main view of the map is centered on (for a 3D view, the point the
   * camera looks at), or null when it cannot be known.
   */
  public static ILcdPoint getViewFocus(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    // A null map component leaves the view null, which matches none of the instanceof checks below
    // and leads to null.
    ILcdView view = aMapComponent == null ? null : aMapComponent.getMainView();
    TLcdLonLatHeightPoint focus = new TLcdLonLatHeightPoint();
    try {
      // For a GXY view, the world origin is converted from world coordinates to lon/lat.
      if (view instanceof ILcdGXYView) {
        ILcdGXYView gxyView = (ILcdGXYView) view;
        new TLcdDefaultModelXYWorldTransformation(new TLcdGeodeticReference(), gxyView.getXYWorldReference())
            .worldPoint2modelSFCT(gxyView.getWorldOrigin(), focus);
        return focus;
      }
      ILcdPoint world = null;
      ILcdXYZWorldReference worldReference = null;
      if (view instanceof ILspView) {
        ALspViewXYZWorldTransformation transformation = ((ILspView) view).getViewXYZWorldTransformation();
        worldReference = ((ILspView) view).getXYZWorldReference();
        if (transformation instanceof TLspViewXYZWorldTransformation2D) {
          world = new TLcdXYZPoint(((TLspViewXYZWorldTransformation2D) transformation).getWorldOrigin());
        } else if (transformation instanceof TLspViewXYZWorldTransformation3D) {
          world = ((TLspViewXYZWorldTransformation3D) transformation).getReferencePoint();
        }
      } else if (view instanceof ILcdGLView) {
        worldReference = ((ILcdGLView) view).getXYZWorldReference();
        world = ((ILcdGLView) view).getCamera().getReferencePoint();
      }
      // Other view types, and Lightspeed transformations other than these two, give no focus.
      if (world == null || worldReference == null) {
        return null;
      }
      new TLcdDefaultModelXYZWorldTransformation(new TLcdGeodeticReference(), worldReference).worldPoint2modelSFCT(world, focus);
      return focus;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * The geodesic distance in meters between the center of the result's bounds and a WGS 84 lon/lat
   * point.
   */
  public static double computeDistance(ModelDataSearchResult aSearchResult, ILcdPoint aWGS84Point) throws TLcdNoBoundsException {
    ILcdBounds bounds = aSearchResult.getBounds();
    if (!ALcdBounds.isDefined(bounds)) {
      throw new TLcdNoBoundsException("The result [" + aSearchResult.getDisplayName() + "] has no bounds");
    }
    // The center of the bounds in their own reference, at the height of their bottom. For example,
    // location (10, 20, 5) with width 4 and height 2 gives (12, 21, 5).
    TLcdXYZPoint center = new TLcdXYZPoint(bounds.getLocation().getX() + bounds.getWidth() / 2,
                                           bounds.getLocation().getY() + bounds.getHeight() / 2,
                                           bounds.getLocation().getZ());
    try {
      return SearchResult.distance(center, aSearchResult.getReference(), aWGS84Point);
    } catch (TLcdOutOfBoundsException e) {
      // Rethrown as a no-bounds exception, so sort has one exception to catch for every case that
      // gives no distance.
      throw new TLcdNoBoundsException(e.getMessage());
    }
  }

  /**
   * Makes the search of a layer's model, or returns null when it does not handle that model.
   */
  public interface ModelSearchFactory {
    /**
     * Factories are tried in list order for each layer; returning null passes the layer on to the
     * next factory.
     */
    ModelDataSearch createSearch(ModelDataSearchService aModelDataSearchService, ILcdModel aModel, ILcdLayer aLayer);
  }
}
