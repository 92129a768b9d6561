/*
 * Splits the cells of an S-57 model hierarchy into one paint group per S-57 level, plus a final
 * group holding the name-and-bounds outlines of cells not collected in the current update. Each
 * pickable update walks the catalogue down to cells that interact with the view and whose level
 * scale threshold admits the current zoom. It hands each cell's features to a FeatureClassifier,
 * then writes the results back into the shared FeatureUtils cache: edge-to-feature links, extra
 * objects and per-feature scales. Recorded style changes go out as one event, and previousScale
 * carries the doubled zoom from one update to the next.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.format.s52.CompositeIcon;
import com.luciad.format.s52.DescriptorResolver;
import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s52.S52Descriptor;
import com.luciad.format.s52.S52Symbol;
import com.luciad.format.s52.layer.S52LayerBuilder;
import com.luciad.format.s57.CompoundPoint;
import com.luciad.format.s57.FeatureView;
import com.luciad.format.s57.S57Catalogue;
import com.luciad.format.s57.S57LevelDataModel;
import com.luciad.format.s57.S57ModelDescriptor;
import com.luciad.format.s57.S57Point2;
import com.luciad.format.s57.S57Surface;
import com.luciad.format.s57.S57Variant;
import com.luciad.format.s57.ShapePart;
import com.luciad.format.s57.TextValue;
import com.luciad.format.s57.Vertex;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s52.LevelScales;
import com.luciad.internal.format.s52.RotatedIcon;
import com.luciad.internal.format.s57.CellUtils;
import com.luciad.internal.lightspeed.view.layer.LayerBoundsUtil;
import com.luciad.internal.view.painting.groups.AbstractPaintGroupLayer;
import com.luciad.internal.view.painting.groups.PaintGroupId;
import com.luciad.internal.view.painting.groups.PaintGroupTarget;
import com.luciad.internal.view.painting.groups.RenderMode;
import com.luciad.internal.view.painting.picking.depth.DepthPointFinder;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.DataModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelGroup;
import com.luciad.model.TLcdModelList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.PointShape;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.points.MutablePoint2D;
import com.luciad.shape.points.MutablePoint3D;
import com.luciad.shape.shape2D.Rectangle;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdFilter;
import com.luciad.util.KeyValuePair;
import com.luciad.util.ObjectFilter;
import com.luciad.util.TransformationException;
import com.luciad.util.collections.ObjectBag;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.MapScale;
import com.luciad.view.ScaleComparison;
import com.luciad.view.ScaleMode;
import com.luciad.view.lightspeed.LayerFactory;
import com.luciad.view.lightspeed.ViewContext;
import com.luciad.view.lightspeed.camera.PerspectiveTransformation;
import com.luciad.view.lightspeed.camera.ViewToWorldMode;
import com.luciad.view.lightspeed.camera.ViewTransformation;
import com.luciad.view.lightspeed.layer.PaintGroupType;
import com.luciad.view.lightspeed.layer.PaintableLayer;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Partitions the objects in a S-57 cell into paint groups per level. Edges shared between features
 * are assigned to the feature with the highest edge priority.
 */
public class PaintGroupLayer extends AbstractPaintGroupLayer {

  private static final Logger log = LoggerFactory.getLogger(S52LayerBuilder.class);

  private final S57Variant catalog;
  /**
   * Shared cache whose feature links, extra objects and feature styles are replaced on every
   * update and read back on the next one.
   */
  private final FeatureUtils paintCache;
  private final DisplaySettings styleSettings;
  /**
   * Outlines (name plus bounds) of the cells found over the whole model; filled on the first
   * pickable update and only assigned while null.
   */
  private Collection<NamedShape> cellDefinitions = null;

  /**
   * Descriptor resolver taken from paintCache once, in the constructor; package-visible rather
   * than private.
   */
  final DescriptorResolver symbolSelector;

  /**
   * Ids for levels 0 to 9. A model's level is used directly as an index, both here and in the
   * per-level arrays of updatePaintGroups, so it must lie in that range.
   */
  private final PaintGroupId[] levelGroups = new PaintGroupId[10];
  /**
   * Key 10 is one past the last level, so PaintGroupComparator puts this group after all level
   * groups.
   */
  private final PaintGroupId unassignedGroup = new PaintGroupId(levelGroups.length, PaintGroupType.DEFAULT);
  /**
   * Doubled zoom of the last pickable update; it starts at MIN before any update has run.
   */
  private MapScale previousScale = MapScale.MIN;
  private final Comparator<DataModel> modelComparator = new DescriptorLevelComparator(this);
  private final Comparator<PaintGroup> groupComparator = new PaintGroupComparator();
  /**
   * Used only in perspective views, to narrow the cell query to a small square around a found
   * point.
   */
  private final DepthPointFinder nearestPointFinder = new DepthPointFinder();

  /**
   * Creates level ids 0 to 9, registers a listener so any display-setting change invalidates this
   * layer, and derives the descriptor resolver from the paint cache.
   */
  PaintGroupLayer(PaintableLayer aLayer, LayerFactory aLayerFactory, S57Variant aCatalog, RenderMode aRenderMode, DisplaySettings aStyleSettings, FeatureUtils aPaintCache) {
    super(aLayer, aLayerFactory, true, aRenderMode, false, true);
    catalog = aCatalog;
    styleSettings = aStyleSettings;
    paintCache = aPaintCache;

    for (int i = 0; i < levelGroups.length; i++) {
      levelGroups[i] = new PaintGroupId(i, PaintGroupType.DEFAULT);
    }

    styleSettings.addPropertyChangeListener(new InvalidationListener(this));
    symbolSelector = paintCache.createContext();
  }

  /**
   * Invalidates the layer on every call. It then scans the groups in list order and returns the id
   * of the first one containing the object, or null if none does.
   */
  protected PaintGroupId findPaintGroup(Object aObject, ViewContext aRenderingContext, ViewContext aPreviousRenderingContext, List<PaintGroup> aPaintGroups, boolean aPickable) {
    invalidate();
    for (PaintGroup group : aPaintGroups) {
      if (group.getObjects().contains(aObject)) {
        return (PaintGroupId) group.getId();
      }
    }
    return null;
  }

  @Override
  public List<PaintGroup> getPaintGroups(ILcdBounds aBounds, PaintGroupType aLayerPaintGroupType) {
    // Sorts the inherited list in place by key hash, which puts level groups in ascending level
    // order and the unassigned group last.
    List aPaintGroups = super.getPaintGroups(aBounds, aLayerPaintGroupType);
    Collections.sort(aPaintGroups, groupComparator);
    return aPaintGroups;
  }

  protected void updatePaintGroups(ViewContext aRenderingContext, ViewContext aPreviousRenderingContext, ILcdBounds aModelBounds,
                                   boolean aPickable, PaintGroupTarget aPaintGroupTarget) {
    // A non-pickable update clears every cached link, extra object and style and applies an empty
    // group list, so nothing from the previous pass survives.
    if (!aPickable) {
      paintCache.setFeatureLinks(Collections.emptyMap());
      paintCache.setExtraObjects(Collections.emptyList());
      paintCache.setFeatureStyles(Collections.emptyMap());
      applyPaintGroups(aPaintGroupTarget, Collections.emptyList());
      return;
    }

    log.trace("Starting paint group update");
    long start = System.currentTimeMillis();
    ILcd2DBoundsIndexedModel cell = (ILcd2DBoundsIndexedModel) getModel();
    // Collected once with MapScale.MIN over the full cell bounds; each later update subtracts the
    // cells it draws from a copy of this set.
    if (cellDefinitions == null) {
      cellDefinitions = new HashSet<NamedShape>();
      Collection interactingDataModels = new ArrayList();
      collectInteractingModels(cell, cell.getBounds(), MapScale.MIN, interactingDataModels, styleSettings);
      for (DataModel dataModel : (Collection<DataModel>) interactingDataModels) {
        cellDefinitions.add(createCellDefinition(dataModel));
      }
      log.debug("Paint-group update: loaded " + cellDefinitions.size() + " cell definitions");
    }

    // Recomputes the model bounds from the current and previous view, using the layer's object
    // view and world margins.
    aModelBounds = LayerBoundsUtil.computeModelBounds(cell, aRenderingContext, aPreviousRenderingContext, aModelBounds, getLayer().getObjectViewMargin(), getLayer().getObjectWorldMargin());
    // pickBounds only decides which cells are collected. Features inside those cells are still
    // queried with aModelBounds.
    ILcdBounds pickBounds = computePickBounds(aRenderingContext, aModelBounds);
    List paintGroups = new ArrayList(aPaintGroupTarget.getPaintGroups().size());
    MapScale zoom = aRenderingContext.getViewTransformation().getScale(ScaleMode.DEFAULT);
    // Passed to the classifier as the extra zoom, and becomes previousScale once this update
    // finishes.
    MapScale larger = zoom.times(2);
    // Each collected model removes its own outline from this copy. What remains forms the
    // unassigned group.
    Collection own = new HashSet(cellDefinitions);
    List models = new ArrayList(2);
    collectInteractingModels(cell, pickBounds, zoom, models, styleSettings);
    // Ten level slots plus one spare. A slot stays null for a level with no collected cell, and a
    // null slot produces no group.
    Collection[] level = new Collection[levelGroups.length + 1];
    Collection[] name = new Collection[levelGroups.length + 1];

    // Previous links and extra objects are only read here. Fresh weak-keyed maps and bags collect
    // this update's state, so entries whose keys are no longer referenced elsewhere drop out.
    Map<Vertex, FeatureView> linkedFeatures = paintCache.getFeatureLinks();
    Map<Vertex, FeatureView> recalculatedLinks = new WeakHashMap<Vertex, FeatureView>();
    Map<FeatureView, MapScale> featureStyles = new WeakHashMap<FeatureView, MapScale>();
    Collection extraObjects = paintCache.getExtraObjects();
    Collection newExtraObjects = new ObjectBag();
    Collection styleChangedFeatures = new ObjectBag();
    // Passed as the aNewCoverages list and shared by every cell of this update, unlike the
    // per-level bags.
    List linePatterns = new ArrayList();
    ILcdFilter featureFilter = getLayer().getFilter();

    // In perspective views the models are handled from the highest S-57 level down. Otherwise they
    // keep the order in which they were collected.
    if (isScreenSpace(aRenderingContext)) {
      Collections.sort(models, modelComparator);
    }

    for (Object model1 : models) {
      DataModel model = (DataModel) model1;
      own.remove(createCellDefinition(model));
      // The first model of a level creates that level's object bag and name list. Later models of
      // the same level add to them.
      int nLevel = levelOf((S57ModelDescriptor) model.getModelDescriptor());
      if (level[nLevel] == null) {
        level[nLevel] = new ObjectBag();
        name[nLevel] = new ArrayList();
      }

      // The level's bag receives that cell's objects, and styleChangedFeatures is passed in the
      // aNewDisabledObjects slot.
      applyToModel(model, aModelBounds, featureFilter, zoom, larger, previousScale, linkedFeatures, recalculatedLinks, featureStyles, extraObjects, newExtraObjects, level[nLevel], styleChangedFeatures, linePatterns, nLevel, aRenderingContext);
      name[nLevel].add(getCellName(model));
    }
    // The new maps and bag replace the cached ones wholesale, so state for features not met in
    // this update is dropped.
    paintCache.setFeatureLinks(recalculatedLinks);
    paintCache.setExtraObjects(newExtraObjects);
    paintCache.setFeatureStyles(featureStyles);
    // One event covers all recorded features, and it is fired only when at least one was recorded.
    if (!styleChangedFeatures.isEmpty()) {
      paintCache.fireStyleChangeEvent(null, styleChangedFeatures, null);
    }

    // Sort the model into groups corresponding to s-57 levels
    for (int nLevel = 0; nLevel < level.length; nLevel++) {
      Collection group = level[nLevel];
      if (group != null) {
        paintGroups.add(new PaintGroup(group, levelGroups[nLevel], PaintGroupType.DEFAULT));
      }
    }
    // The unassigned group is always added, even when every cell was collected and it is empty.
    paintGroups.add(new PaintGroup(own, unassignedGroup, PaintGroupType.DEFAULT));
    applyPaintGroups(aPaintGroupTarget, paintGroups);
    // Stored so the next update can compare its zoom against this update's doubled zoom.
    previousScale = larger;

    // Runs only with debug logging on. A group key is used as the index into name, so the
    // unassigned key 10 reads the spare slot.
    if (log.isDebugEnabled()) {
      int total = 0;
      for (Iterator iterator = paintGroups.iterator(); iterator.hasNext(); ) {
        PaintGroup dli = (PaintGroup) iterator.next();
        Integer l = (Integer) ((PaintGroupId) dli.getId()).getKey();
        log.trace("Paint-group update: level " + l + ": " + dli.getObjects().size() + " objects in " + name[l]);
        total += dli.getObjects().size();
      }
      log.trace("Paint-group update: " + recalculatedLinks.size() + " edges, " + featureStyles.size() + " coverages, " + styleChangedFeatures.size() + " style changes");
      log.debug("Paint-group update: ==> " + total + " objects (took " + (System.currentTimeMillis() - start) + " ms)");
    }
  }

  /**
   * Null bounds pass through unchanged, as do bounds in non-perspective views or when no depth
   * point is found. Otherwise it returns a square centred on the found point, whose side is the
   * camera distance times 9e-6: a distance of 1,000,000 gives a side of 9.
   */
  private ILcdBounds computePickBounds(ViewContext aRenderingContext, ILcdBounds aModelBounds) {
    if (aModelBounds == null) {
      return aModelBounds;
    }
    if (!isScreenSpace(aRenderingContext)) {
      return aModelBounds;
    }
    MutablePoint2D pointToFindOnDepthBuffer = new MutablePoint2D();
    if (!nearestPointFinder.findPoint(aRenderingContext, aModelBounds, pointToFindOnDepthBuffer)) {
      return aModelBounds;
    }
    double maxSize = ((PerspectiveTransformation) (Object) aRenderingContext.getViewTransformation()).getDistance();
    double factor = 9e-6;
    maxSize *= factor;

    return new Rectangle(
        pointToFindOnDepthBuffer.getX() - maxSize / 2,
        pointToFindOnDepthBuffer.getY() - maxSize / 2,
        maxSize,
        maxSize
    );
  }

  /**
   * Package-visible so that DescriptorLevelComparator ranks models by the same level this layer
   * groups them by.
   */
  int levelOf(S57ModelDescriptor aDescriptor) {
    return aDescriptor.getLevel();
  }

  /**
   * Strips the extension with CellUtils, then cuts at the last remaining dot: a stripped name of
   * "CELL.000" becomes "CELL".
   */
  private static String getCellName(DataModel aModel) {
    String path = CellUtils.stripExtension(aModel.getModelDescriptor().getSourceName());
    if (path.contains(".")) {
      path = path.substring(0, path.lastIndexOf("."));
    }
    return path;
  }

  /**
   * The same model must yield equal definitions here in both places it is used, because drawn
   * cells are removed from the copy of cellDefinitions by value.
   */
  private static NamedShape createCellDefinition(DataModel aModel) {
    return new NamedShape(getCellName(aModel), ((ILcd2DBoundsIndexedModel) aModel).getBounds());
  }

  /**
   * Collects all models that interact with the given shape at the given zoom level.
   *
   * @param aCell          the top-level cell to query
   * @param aBounds        the region to query
   * @param aZoomLevel     the map zoom level
   * @param aTarget        the collection to add the models to
   * @param aStyleSettings the style settings
   */
  public static void collectInteractingModels(ILcd2DBoundsIndexedModel aCell, ILcdBounds aBounds, MapScale aZoomLevel, Collection<DataModel> aTarget, DisplaySettings aStyleSettings) {
    // Null bounds, which computePickBounds can pass through, add nothing.
    if (aBounds == null) {
      return;
    }

    ILcdModelDescriptor desc = aCell.getModelDescriptor();

    // Catalogues recurse into each child model. Level groups are filtered by scale, plain cells by
    // bounds, and any other descriptor adds nothing.
    if (desc instanceof S57Catalogue) {
      for (int i = 0; i < ((TLcdModelList) aCell).modelCount(); i++) {
        collectInteractingModels((ILcd2DBoundsIndexedModel) ((TLcdModelList) aCell).getModel(i), aBounds, aZoomLevel, aTarget, aStyleSettings);
      }
    } else if (desc instanceof S57LevelDataModel) {
      int level = ((S57LevelDataModel) desc).getLevel();
      // A level is shown only while the zoom value stays below its threshold: a threshold of 10
      // admits a zoom value of 4, but not 10 or more.
      if (LevelScales.getScaleThreshold(aStyleSettings, level) > aZoomLevel.getValue()) {
        collectFromGroup((ModelGroup) aCell, aBounds, aTarget);
      }
    } else if (desc instanceof S57ModelDescriptor) {
      if (aCell.getBounds().interacts2D(aBounds)) {
        aTarget.add(aCell);
      }
    }
  }

  /**
   * Checks the group's overall bounds first, then adds each direct child whose bounds interact.
   * Children are not searched any deeper.
   */
  private static void collectFromGroup(ModelGroup aLevelGroup, ILcdBounds aBounds, Collection<DataModel> aTarget) {
    if (aBounds == null) {
      return;
    }
    if (!aLevelGroup.getBounds().interacts2D(aBounds)) {
      return;
    }
    Enumeration iter = aLevelGroup.models();
    while (iter.hasMoreElements()) {
      ILcd2DBoundsIndexedModel model = (ILcd2DBoundsIndexedModel) iter.nextElement();
      if (model.getBounds().interacts2D(aBounds)) {
        aTarget.add(model);
      }
    }
  }

  /**
   * Applies the collection/partitioning code to all objects in a single cell
   */
  private void applyToModel(DataModel aModel, ILcdBounds aModelBounds, ObjectFilter aFeatureFilter, MapScale aZoomLevel, MapScale aExtraZoomLevel,
                            MapScale aPreviousZoomLevel, Map<Vertex, FeatureView> aLinkedFeatureMap,
                            Map<Vertex, FeatureView> aNewLinkedFeatureMap, Map<FeatureView, MapScale> aNewFeatureStyleMap,
                            Collection<Object> anExtraObjects, Collection<Object> aNewExtraObjects,
                            Collection<Object> aNewObjects, Collection<Object> aNewDisabledObjects,
                            Collection<KeyValuePair<FeatureView, Integer>> aNewCoverages, int aPriorityLevel,
                            ViewContext aRenderingContext) {
    // Runs a FeatureClassifier over the cell's features that interact with aModelBounds. The
    // classifier gets the cell's own scale and the current, doubled and previous zooms, and fills
    // the given collections and maps.
    MapScale modelScale = DescriptorResolver.getModelScale(aModel);
    ILcd2DBoundsIndexedModel cell = (ILcd2DBoundsIndexedModel) aModel;
    cell.applyOnInteract2DBounds(aModelBounds, false, new FeatureClassifier(this, aFeatureFilter, aRenderingContext, aNewCoverages, aPriorityLevel, aZoomLevel, aNewObjects, anExtraObjects, aNewExtraObjects, aNewDisabledObjects, aLinkedFeatureMap, aNewLinkedFeatureMap, modelScale, aExtraZoomLevel, aPreviousZoomLevel, aNewFeatureStyleMap), 1.0, 1.0);

    // Collect the features that have a line pattern
    if (styleSettings.isLinePatternsEnabled()) {
      // This pass reads every element of the cell, not only those inside the queried bounds.
      collectRenderableElements(aModel, aNewObjects, aZoomLevel);
    }
  }

  /**
   * Only S57Point2 elements are considered. Each one must have a line pattern and pass the scale
   * test for its resolved descriptor.
   */
  private void collectRenderableElements(DataModel aModel, Collection<Object> aNew, MapScale aZoomLevel) {
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      Object o = elements.nextElement();
      if (o instanceof S57Point2) {
        S57Point2 point = (S57Point2) o;
        S52Descriptor symbol = symbolSelector.resolveDescriptor(point);
        if (FeatureUtils.hasLinePattern(point) && isVisibleAtScale(point, symbol, aZoomLevel)) {
          aNew.add(point);
        }
      }
    }
  }

  /**
   * Only features of primitive type 0 in perspective views are tested. Such a feature counts as
   * covered when its focus point lies inside a coverage registered above aPriorityLevel: a level-5
   * coverage hides a level-3 point, but not a level-5 one.
   */
  private boolean isCovered(FeatureView aFeature, ViewContext aRenderingContext, Collection<KeyValuePair<FeatureView, Integer>> aCoverages, int aPriorityLevel) {
    if (aFeature.getPrimitiveType() == 0 && isScreenSpace(aRenderingContext)) {
      for (KeyValuePair<FeatureView, Integer> coverage : aCoverages) {
        if (coverage.getValue() > aPriorityLevel) {
          if (coverage.getKey().contains2D(aFeature.getFocusPoint())) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Takes the minimum scale from the descriptor, falling back to attribute 133 when the descriptor
   * is null or gives NaN. A value that is still NaN means no limit; otherwise the zoom must be at
   * least that scale.
   */
  private boolean isVisibleAtScale(FeatureView aFeature, S52Descriptor aDescription, MapScale aZoomLevel) {
    double minDisplayScale = aDescription == null ? Double.NaN : aDescription.getMinimumScale();
    if (Double.isNaN(minDisplayScale)) {
      TextValue scaleValue = FeatureUtils.getAttribute(aFeature, 133);
      if (scaleValue != null) {
        minDisplayScale = scaleValue.getFloatValue();
      }
    }
    return Double.isNaN(minDisplayScale) || aZoomLevel.satisfies(ScaleComparison.AT_LEAST, MapScale.valueOf(minDisplayScale));
  }

  /**
   * Always records the zoom for the feature. It flags the feature when the AT_LEAST test against
   * aZoomLevel gives different answers for the doubled zoom and for the previous one.
   */
  private void trackScaleChange(FeatureView aFeature, MapScale aZoomLevel, MapScale aExtraZoomLevel, MapScale aPreviousZoomLevel, Map<FeatureView, MapScale> aFeatureStyleMap, Collection<Object> aStyleChanges) {
    aFeatureStyleMap.put(aFeature, aZoomLevel);
    if (aExtraZoomLevel.satisfies(ScaleComparison.AT_LEAST, aZoomLevel) != aPreviousZoomLevel.satisfies(ScaleComparison.AT_LEAST, aZoomLevel)) {
      aStyleChanges.add(aFeature);
    }
  }

  /**
   * Features without a priority category contribute no edges. For a surface, and for each part of
   * a compound point, every edge that has points, a usage other than 3 and a mask other than 1 is
   * offered to registerEdge at the feature's priority.
   */
  private void registerEdges(FeatureView aFeature, S52Descriptor aDescription, Map<Vertex, FeatureView> aLinkedFeatureMap, Map<Vertex, FeatureView> aNewLinkedFeatureMap, Collection<Object> aStyleChanges) {
    int priority = getPriority(aDescription);
    if (priority < 0) {
      return;
    }

    if (aFeature instanceof S57Surface) {
      S57Surface surface = (S57Surface) aFeature;
      for (int i = 0; i < surface.getEdgeCount(); i++) {
        Vertex linkModel = surface.getEdge(i);
        if (linkModel.getPointCount() > 0 && surface.getEdgeUsage(i) != 3 && surface.getEdgeMask(i) != 1) {
          registerEdge(linkModel, surface, priority, aLinkedFeatureMap, aNewLinkedFeatureMap, aStyleChanges);
        }
      }
    }
    if (aFeature instanceof CompoundPoint) {
      CompoundPoint compound = (CompoundPoint) aFeature;
      for (int i = 0; i < compound.getShapeCount(); i++) {
        ShapePart shape = (ShapePart) compound.getShape(i);
        for (int j = 0; j < shape.getEdgeCount(); j++) {
          Vertex linkModel = shape.getEdge(j);
          if (linkModel.getPointCount() > 0 && shape.getEdgeUsage(j) != 3 && shape.getEdgeMask(j) != 1) {
            registerEdge(linkModel, compound, priority, aLinkedFeatureMap, aNewLinkedFeatureMap, aStyleChanges);
          }
        }
      }
    }
  }

  /**
   * An edge goes to the current feature when it has no owner yet in this update, or when its
   * owner's priority is strictly lower, so a tie keeps the first claimant. If an edge held by a
   * priority-3 feature last time is now taken by a priority-5 one, both features are marked for a
   * style change. If the owner turns out to be the same as last time, the marks are removed again.
   */
  private void registerEdge(Vertex aLink, FeatureView aCurrentFeature, int aPriority, Map<Vertex, FeatureView> aLinkedFeatureMap, Map<Vertex, FeatureView> aNewLinkedFeatureMap, Collection<Object> aStyleChangeList) {
    FeatureView toAdd = aNewLinkedFeatureMap.get(aLink);
    if (toAdd == aCurrentFeature) {
      return;
    }

    if (toAdd == null || getPriority(symbolSelector.resolveDescriptor(toAdd)) < aPriority) {
      aNewLinkedFeatureMap.put(aLink, aCurrentFeature);
      FeatureView old = aLinkedFeatureMap.get(aLink);
      if (old != null && old != aCurrentFeature) {
        aStyleChangeList.add(old);
        aStyleChangeList.add(aCurrentFeature);
      }
      if (old != null && old == aCurrentFeature) {
        aStyleChangeList.remove(old);
        aStyleChangeList.remove(toAdd);
        aStyleChangeList.remove(aCurrentFeature);
      }
    }
  }

  /**
   * Only compound points with at least one icon are checked, and the feature counts as visible
   * only when every icon passes. A visible feature goes to aNewVisible. A feature whose visibility
   * differs from its membership in anOwnVisible goes to aNewInvisible, whether it became visible
   * or hidden.
   */
  private void updateSymbolVisibility(FeatureView aFeature, S52Descriptor aSymbol, Collection<Object> anOwnVisible,
                                      Collection<Object> aNewVisible, Collection<Object> aNewInvisible, ViewContext aRenderingContext) {
    if (aFeature instanceof CompoundPoint) {
      if (aSymbol.getIcons() == null || aSymbol.getIcons().length == 0) {
        return;
      }
      PointShape point = aFeature.getFocusPoint();

      boolean prev = anOwnVisible.contains(aFeature);
      boolean actual = true;
      for (ILcdIcon icon : aSymbol.getIcons()) {
        actual &= isIconVisible(aFeature, point, icon, aRenderingContext);
      }

      if (actual) {
        aNewVisible.add(aFeature);
      }
      if (actual != prev) {
        aNewInvisible.add(aFeature);
      }
    }
  }

  /**
   * A composite icon is visible only when all of its parts are. For a single symbol, the offset of
   * its bounds centre is rotated by the icon angle and applied at the feature's view position.
   * Points a third of the bounds size to the lower right and upper left of that centre are mapped
   * back to model coordinates, and both must lie inside the feature, which must be an ILcdShape.
   */
  private static boolean isIconVisible(Object aFeature, PointShape aPoint, ILcdIcon anIcon, ViewContext aRenderingContext) {
    if (anIcon instanceof CompositeIcon) {
      CompositeIcon composite = (CompositeIcon) anIcon;
      for (ILcdIcon icon : composite.getIcons()) {
        if (!isIconVisible(aFeature, aPoint, icon, aRenderingContext)) {
          return false;
        }
      }
      return true;
    } else {
      S52Symbol icon;
      if (anIcon instanceof RotatedIcon) {
        RotatedIcon rotatedIcon = (RotatedIcon) anIcon;
        icon = (S52Symbol) rotatedIcon.getIcon();
      } else {
        icon = (S52Symbol) anIcon;
      }
      double angle = Math.toRadians(anIcon instanceof RotatedIcon ? ((RotatedIcon) anIcon).getRotation() : 0);
      int bx = icon.getBoundsX();
      int by = icon.getBoundsY();
      int w = icon.getBoundsWidth();
      int h = icon.getBoundsHeight();
      // The offset of the bounds centre from the icon centre uses integer halves: an icon 20 wide
      // whose bounds start at 4 with width 8 gives -10 + 4 + 4 = -2.
      double dx = -icon.getIconWidth() / 2 + bx + (w / 2);
      double dy = -icon.getIconHeight() / 2 + by + (h / 2);
      MutablePoint3D point3D = new MutablePoint3D();
      MutablePoint3D point2D = new MutablePoint3D();
      MutablePoint3D point2D2 = new MutablePoint3D();
      try {
        ILcdModelXYWorldTransformation transformation = aRenderingContext.getModelWorldTransformation();
        ViewTransformation viewTransformation = aRenderingContext.getViewTransformation();
        transformation.modelToWorld(aPoint, point2D2);
        viewTransformation.worldToView(point2D2, point2D);
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        double ndx = dx * cos - dy * sin;
        double ndy = dx * sin + dy * cos;
        dx = ndx;
        dy = ndy;
        // The rotated offset is truncated to whole pixels before the shift.
        point2D.translate2D((int) dx, (int) dy);

        // Check "visibility" of the icon's center -- check two points: bottom-right and top-left:
        viewTransformation.viewToWorld(new Point((int) point2D.getX() + w / 3, (int) point2D.getY() + h / 3), ViewToWorldMode.DEFAULT, point2D2);
        transformation.worldToModel(point2D2, point3D);
        if (!((ILcdShape) aFeature).contains2D(point3D)) {
          return false;
        }

        viewTransformation.viewToWorld(new Point((int) point2D.getX() - w / 3, (int) point2D.getY() - h / 3), ViewToWorldMode.DEFAULT, point2D2);
        transformation.worldToModel(point2D2, point3D);
        return ((ILcdShape) aFeature).contains2D(point3D);
      } catch (TransformationException e1) {
        return false;
      }
    }
  }

  /**
   * Returns -1 when the descriptor or its priority category is missing. registerEdges then skips
   * the feature, and registerEdge ranks it below any non-negative priority.
   */
  private static int getPriority(S52Descriptor aDescription) {
    return aDescription == null || aDescription.getPriorityCategory() == null ? -1 : aDescription.getPriority();
  }

  /**
   * Only perspective view transformations count as screen space here.
   */
  private static boolean isScreenSpace(ViewContext aRenderingContext) {
    return (Object) aRenderingContext.getViewTransformation() instanceof PerspectiveTransformation;
  }
}
