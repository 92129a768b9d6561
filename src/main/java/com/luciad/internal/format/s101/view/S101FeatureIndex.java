package com.luciad.internal.format.s101.view;

import com.luciad.format.s101.display.DisplayPlane;
import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.format.s101.display.ViewingGroupLayer;
import com.luciad.internal.format.s101.model.ILcdS101CatalogCellModel;
import com.luciad.internal.format.s101.model.ILcdS101Model;
import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.internal.format.s101.view.portrayal.FeatureDrawingEvaluator;
import com.luciad.internal.format.s101.view.portrayal.PortrayalCatalogAccess;
import com.luciad.internal.format.s101.view.geometry.RuleContext;
import com.luciad.shape.ILcdBounds;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.util.ILcdFilter;
import com.luciad.view.MapScale;
import com.luciad.view.ScaleRelation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Class holding the set of features available for a particular view.
 *
 * <p>
 * The index is dependent on the geographical area and the current rules and
 * settings. An area matches when it interacts with the area of interest
 * boundaries that the caller provides with each call to
 * {@link #update(com.luciad.util.G,i,aH,DisplaySettings)}. The rules and settings
 * are inherited from the {@link DisplaySettings} provided on each call.
 * </p>
 *
 * <p>
 * Only a single {@code FeatureDrawingEvaluator} is needed for collecting all model content.
 * </p>
 *
 * <p>
 * Features are cached per model and evaluated as they are needed. The
 * features can be retrieved using {@link #getItems() }, {@link #getItemsFor(TLcdS101Feature) }
 * or {@link #groupByKind() }.
 * </p>
 *
 * <p>
 * Updates are performed synchronously. Cached feature data is kept until
 * {@link #invalidate()} is called.
 * </p>
 */
public class S101FeatureIndex {

  /**
   * One evaluator produces the entries for every model.
   */
  private final FeatureDrawingEvaluator loader;
  private final Set<ILcdS101Model> currentModels = new HashSet<>();
  /**
   * Keyed by model source name. Each list holds every evaluated entry, unfiltered, so scale and
   * settings filtering is redone on each update without re-evaluating.
   */
  private final Map<String, List<FeatureEntry>> cache = new HashMap<>();
  private final List<FeatureEntry> items = new ArrayList<>();

  private final ILcd2DBoundsIndexedModel model;

  /**
   * Create a feature index for the given model, using the default
   * {@link FeatureDrawingEvaluator}.
   *
   * @param model the model to index.
   */
  public S101FeatureIndex(ILcd2DBoundsIndexedModel model) {
    this(model, new FeatureDrawingEvaluator(PortrayalCatalogAccess.getInstance()));
  }

  /**
   * Create a feature index for the given model, using a custom
   * {@link FeatureDrawingEvaluator}.
   *
   * @param model  the model to index.
   * @param loader a feature drawing evaluator for evaluating the features in the
   *               index.
   */
  public S101FeatureIndex(ILcd2DBoundsIndexedModel model, FeatureDrawingEvaluator loader) {
    this.model = model;
    this.loader = loader;
  }

  /**
   * Update feature collection for the given parameters. Any features that do
   * not match are removed, and any matching but uncollected features are added.
   *
   * @param gxy2e     the transformation passed to the feature evaluator.
   * @param validArea the area of interest. Used to find models that produce
   *                  features.
   * @param scale     the map view scale, used to match the rules.
   * @param settings  the display settings, used to inherit rules.
   */
  public synchronized void update(ILcdFilter<?> gxy2e, ILcdBounds validArea, MapScale scale, DisplaySettings settings) {
    // Identify models
    Set<ILcdS101Model> models = new LinkedHashSet<>();
    // Each child of a G is cast. A child that is not an ILcdS101Model throws ClassCastException.
    if (model instanceof ILcdModelTreeNode) {
      ((ILcdModelTreeNode) model).getModels().stream()
                                     .map(ILcdS101Model.class::cast)
                                     .forEach(models::add);
    } else {
      models.add((ILcdS101Model) model);
    }

    // Models still in this collection after the loop below get an underscale marker
    Collection<ILcdS101Model> requireUpdate = new LinkedHashSet<>(models);

    // Find interacting models, and drop everything else
    List<ILcdS101Model> activeModels = new ArrayList<>(2);
    // With a null area no model becomes active, so every catalog cell model gets an underscale
    // marker.
    collectInteracting(models, validArea, scale, activeModels);

    // Drop cached data for inactive models
    Set<ILcdS101Model> dropped = new HashSet<>(currentModels);
    activeModels.forEach(dropped::remove);
    // Only models that were active before and are not now lose their cache entry. Cache entries
    // are only ever created for active models.
    dropped.forEach(m -> cache.remove(m.getModelDescriptor().getSourceName()));

    // Prepare the cache
    currentModels.clear();
    currentModels.addAll(activeModels);
    // The item list is rebuilt from scratch on every update.
    items.clear();

    // Collect the items of each active model.
    for (ILcdS101Model activeModel : activeModels) {
      requireUpdate.remove(activeModel);

      addModelItems(activeModel, gxy2e, scale, items, settings);

      // Catalog cells may get an overscale marker, placed at the cell's minimum scale
      if (activeModel instanceof ILcdS101CatalogCellModel) {
        ILcdS101CatalogCellModel catalogueModel = (ILcdS101CatalogCellModel) activeModel;
        MapScale minimumScale = catalogueModel.getMinScale();

        // The marker depends on how the current scale compares to the cell's maximum scale
        MapScale currentScale = scale;
        MapScale activeScaleCompareWith = catalogueModel.getMaxScale();
        // The marker carries the cell's minimum scale, not the current scale, so it sorts among
        // items at that scale.
        if (currentScale.satisfies(ScaleRelation.MORE_ZOOMED_IN_THAN_OR_EQUAL_TO, activeScaleCompareWith)) {
          items.add(FeatureEntry.createOverscale(activeModel.getBounds(), minimumScale));
        }
      }
    }

    // Add an underscale marker for every other catalog cell model
    if (!requireUpdate.isEmpty()) {
      requireUpdate.stream()
                   .filter(ILcdS101CatalogCellModel.class::isInstance)
                   .map(ILcdS101CatalogCellModel.class::cast)
                   .forEach(catalog -> items.add(FeatureEntry.createUnderscale(catalog.getBounds())));
    }

    // List.sort is stable, so items that compare equal keep model order and then evaluation order.
    items.sort(FeatureEntry::compareWith);
  }

  /**
   * Collect the models interacting with the region.
   *
   * <p>Catalog cell models are skipped depending on their minimum scale.
   *
   * @param models     all models registered in the view.
   * @param bounds     the area of interest.
   * @param scale      the map view scale.
   * @param activeList output list.
   */
  private static void collectInteracting(Set<ILcdS101Model> models, ILcdBounds bounds, MapScale scale, List<ILcdS101Model> activeList) {
    // A null area leaves the output list empty.
    if (bounds == null) {
      return;
    }
    models.forEach(model -> {
      if (model instanceof ILcdS101CatalogCellModel) {
        ILcdS101CatalogCellModel catalog = (ILcdS101CatalogCellModel) model;
        // The cell is skipped without an area test when this scale test against its minimum scale
        // holds.
        if (scale.satisfies(ScaleRelation.MORE_ZOOMED_OUT_THAN_OR_EQUAL_TO, catalog.getMinScale())) {
          return;
        }
      }
      // Non-catalog models are filtered by area only.
      if (model.getBounds().interacts2D(bounds)) {
        activeList.add(model);
      }
    });
  }

  /**
   * Add the items for the model to the output list, using cached results if
   * possible.
   *
   * @param model  the model to evaluate.
   * @param gxy2e  the transformation passed to the feature evaluator.
   * @param scale  the map view scale, used to match the rules.
   * @param items  the output list.
   * @param settings the current display settings.
   */
  private void addModelItems(ILcdS101Model model, ILcdFilter<?> gxy2e, MapScale scale, List<FeatureEntry> items, DisplaySettings settings) {
    String name = model.getModelDescriptor().getSourceName();
    List<FeatureEntry> data = cache.get(name);
    if (data == null) {
      // The entry is evaluated with the gxy2e and settings of the call that creates it. Later
      // calls reuse it until invalidate() runs or the model becomes inactive.
      data = loader.evaluateFeatures(model, gxy2e, settings);
      cache.put(name, data);
    }
    data.stream()
        .filter(item -> matchesAll(item.getDefinition(), scale, settings))
        .forEach(items::add);
  }

  /**
   * Retrieve the current item list.
   *
   * <p>
   * The items are returned in their sorted order, as a snapshot.
   * </p>
   *
   * @return the items that currently match the area, display parameters and scale.
   */
  public synchronized Stream<FeatureEntry> getItems() {
    // The copy is taken under the lock, so the stream stays valid after later updates.
    return new ArrayList<>(items).stream();
  }

  /**
   * Retrieve a stream of features for a {@code TLcdS101Feature}.
   *
   * @param feature the feature to find.
   * @return a stream of the matching items.
   */
  public synchronized Stream<FeatureEntry> getItemsFor(TLcdS101Feature feature) {
    // Matching is by identity, and markers, which hold a null feature, never match a non-null
    // feature.
    return getItems()
        .filter(item -> item.getFeature() == feature);
  }

  /**
   * Group items by their sort key.
   *
   * @return a sorted map of features.
   */
  public synchronized Map<FeatureSortKey, List<FeatureEntry>> groupByKind() {
    // Items whose keys are equal under the basic order share one list, for example all underscale
    // markers. The TreeMap iterates in that order.
    return getItems()
        .collect(
            Collectors.groupingBy(FeatureSortKey::of, TreeMap::new, Collectors.toList())
        );
  }

  /**
   * Invalidate the feature data cache. Use when data changes.
   */
  public synchronized void invalidate() {
    // The current items are kept. The cleared cache takes effect on the next update.
    cache.clear();
  }

  private static boolean matchesAll(RuleContext item, MapScale scale, DisplaySettings settings) {
    // Checks stop at the first failure.
    if (!matchesContext(item, settings)) {
      return false;
    }
    if (!matchesClassification(item, settings)) {
      return false;
    }
    return matchesScale(item, scale, settings);
  }

  private static Set<String> collectContextNames(DisplaySettings settings) {
    Set<String> names = new HashSet<>();
    for (ViewingGroupLayer layer : settings.getViewingGroupLayers()) {
      // The group names are rebuilt on every call to matchesContext.
      names.addAll(PortrayalCatalogAccess.getInstance().getViewingGroupLayerGroups(layer));
    }
    return names;
  }
  private static boolean matchesContext(RuleContext item, DisplaySettings settings) {
    // All of the item's group IDs must be in the settings' group names.
    Set<String> groups = collectContextNames(settings);
    // An item with no ids matches any settings.
    for (String contextId : item.getIds()) {
      if (!groups.contains(contextId)) {
        return false;
      }
    }
    return true;
  }

  private static boolean matchesClassification(RuleContext item, DisplaySettings settings) {
    DisplayPlane category = item.getSource();
    // An item without a display plane is never shown.
    if (category == null) {
      return false;
    }
    // Set.of throws on duplicate or null planes, so getDisplayPlanes must contain neither.
    return Set.of(settings.getDisplayPlanes()).contains(category);
  }

  private static boolean matchesScale(RuleContext item, MapScale scale, DisplaySettings settings) {
    int maxScale = item.getMaxCount();
    int minScale = item.getMinCount();
    // A maximum of Integer.MAX_VALUE together with a minimum of 0 means no scale limits.
    // isIgnoreScaleMinimum overrides any limits.
    if (settings.isIgnoreScaleMinimum() || (maxScale == Integer.MAX_VALUE && minScale == 0)) {
      return true;
    }
    return scale.satisfies(ScaleRelation.MORE_ZOOMED_IN_THAN_OR_EQUAL_TO, MapScale.ofDenominator(maxScale)) &&
           scale.satisfies(ScaleRelation.MORE_ZOOMED_OUT_THAN_OR_EQUAL_TO,  MapScale.ofDenominator(minScale));
  }

}
