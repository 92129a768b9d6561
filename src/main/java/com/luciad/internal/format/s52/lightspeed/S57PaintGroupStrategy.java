/*
 * Splits the objects of a nested S-57 model into Lightspeed paint groups, one for each
 * navigational purpose that has a cell in view, plus one group holding keys of the cells that are
 * not shown. On each visible update, cells are chosen from the catalogue, level and cell hierarchy
 * by the view clip and the display-settings scale ranges. Each chosen cell's objects are then
 * filtered by the layer filter, the 3D chart-boundary test and SCAMIN. While walking the objects,
 * the update rebuilds the styling state shared with S52StylingContext (edge owners, areas whose
 * icons fit, coverage compilation scales) and fires one style-change event for objects whose state
 * flipped. Display-setting changes invalidate the strategy through a listener, and the returned
 * groups are sorted by purpose.
 */
package com.luciad.internal.format.s52.lightspeed;

import com.luciad.format.s52.ILcdS52Style;
import com.luciad.format.s52.ILcdS52StyleProvider;
import com.luciad.format.s52.TLcdS52CombinedIcon;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s52.TLcdS52Symbol;
import com.luciad.format.s52.lightspeed.TLspS52LayerBuilder;
import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.TLcdS57Area;
import com.luciad.format.s57.TLcdS57CatalogueModelDescriptor;
import com.luciad.format.s57.TLcdS57Edge;
import com.luciad.format.s57.TLcdS57Face;
import com.luciad.format.s57.TLcdS57LevelModelDescriptor;
import com.luciad.format.s57.TLcdS57Line;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.format.s57.TLcdS57Point;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s52.RotatedS52Icon;
import com.luciad.internal.format.s52.S52CompilationUtil;
import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.internal.lightspeed.view.layer.TLinObjectCollector;
import com.luciad.internal.view.lightspeed.layer.ALinPaintGroupingStrategy;
import com.luciad.internal.view.lightspeed.layer.ILinObjectIdentification;
import com.luciad.internal.view.lightspeed.layer.TLinFilteredPaintGroupId;
import com.luciad.internal.view.lightspeed.layer.TLinFilteredPaintGroupSet;
import com.luciad.internal.view.lightspeed.painter.earth.TLinClipCenterUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcd2DBoundsIndexedModelList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tracks when objects in a model change their paint-group based on the navigational purpose,
 * the scales, and the filter of the layer.
 */
public class S57PaintGroupStrategy extends ALinPaintGroupingStrategy {

  /**
   * The logger is obtained under the layer builder class rather than this one, so its output
   * appears under that builder's logger name.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspS52LayerBuilder.class);

  /**
   * Decides which character of the cell name holds the navigational purpose in
   * getNavigationalPurpose; any type other than ENC, IENC or AML maps every cell to purpose 9.
   */
  private final ELcdS57ProductType productType;
  private final TLcdS52DisplaySettings displaySettings;
  private final S52StylingContext styler;
  private final ILcdS52StyleProvider styleProvider;
  /**
   * Keys of every cell in the model, filled lazily on the first visible update and not refreshed
   * afterwards; each update starts from a copy of it and removes the cells in view, leaving the
   * under-scale ones.
   */
  private Collection<CellKey> cellDefinitions = null;

  /**
   * One id per navigational purpose digit 0 to 9, indexed by that digit, so a purpose parsed from
   * a cell name can be used directly as the array index.
   */
  private final TLinFilteredPaintGroupId[] paintGroupIds = new TLinFilteredPaintGroupId[10];
  /**
   * Uses index 10, one past the last purpose id, so the group of cells not in view sorts after
   * every purpose group and never shares an id with one.
   */
  private final TLinFilteredPaintGroupId unfilteredPaintGroupId = new TLinFilteredPaintGroupId(paintGroupIds.length, TLspPaintState.REGULAR);

  /**
   * Over-scale ratio of the previous update, compared with the current one to detect coverages
   * whose visibility flipped; starting at positive infinity makes the first update treat every
   * coverage as previously visible.
   */
  private double previousOverScale = Double.POSITIVE_INFINITY;
  /**
   * Orders cells by descending navigational purpose; used only in 3D views.
   */
  private final Comparator<ILcdModel> modelComparator = new NavigationalPurposeComparator();
  /**
   * Orders the returned groups by base id, which puts purposes in ascending order and the
   * under-scale group last.
   */
  private final Comparator<TLspPaintGroup> paintGroupComparator = new PaintGroupIdComparator();

  /**
   * Picks the reference point around which the 3D cell clip is built in getClipForView.
   */
  private final TLinClipCenterUtil clipCenterUtil = new TLinClipCenterUtil();

  /**
   * Construct an S-57 paint-group strategy.
   *
   * @param aLayer             The {@link TLspLayer} that this strategy is applied to.
   * @param aView              The {@link ILspView} that this strategy is applied to.
   * @param aProductType       The S-57 product-type (e.g. ENC)
   * @param aObjectIdentification {@link ILinObjectIdentification} that can be used
   *                           to retrieve ids for objects.
   * @param aDisplaySettings   The settings that change the visibility in chart units.
   * @param aStyler            The styler that provides the S-52 styles and the visibility scales.
   */
  S57PaintGroupStrategy(TLspLayer aLayer,
                        ILspView aView,
                        ELcdS57ProductType aProductType,
                        ILinObjectIdentification aObjectIdentification,
                        TLcdS52DisplaySettings aDisplaySettings,
                        S52StylingContext aStyler) {
    super(aLayer, aView, true, aObjectIdentification, false, true);
    productType = aProductType;
    displaySettings = aDisplaySettings;
    styler = aStyler;
    for (int i = 0; i < paintGroupIds.length; i++) {
      paintGroupIds[i] = new TLinFilteredPaintGroupId(i, TLspPaintState.REGULAR);
    }
    // Any display-setting change invalidates the strategy, so the next update re-reads the scale
    // ranges and the light-sector setting.
    displaySettings.addPropertyChangeListener(new StrategyInvalidator(this));
    // Created once and shared by all visibility, edge-owner and icon checks during updates.
    styleProvider = styler.createStyleProvider();
  }

  /**
   * Finds an object's group by a linear scan over each group's objects and returns the identifier
   * of the first group containing it, or null when none does; it also invalidates the strategy on
   * every call.
   */
  protected TLinFilteredPaintGroupId getPaintGroupId(Object aObject, TLspContext aContext, TLspContext aDrapingContext, List<TLspPaintGroup> aPaintGroups, boolean aVisible) {
    invalidate();
    for (TLspPaintGroup paintGroup : aPaintGroups) {
      if (paintGroup.getObjects().contains(aObject)) {
        return (TLinFilteredPaintGroupId) paintGroup.getIdentifier();
      }
    }
    return null;
  }

  /**
   * Delegates to the superclass and sorts its result in place, so callers receive groups in
   * ascending purpose order with the under-scale group (id 10) last.
   */
  @Override
  public List<TLspPaintGroup> updatePaintGroups(ILcdBounds aViewClip, TLspPaintState aPaintState) {
    List<TLspPaintGroup> paintGroups = super.updatePaintGroups(aViewClip, aPaintState);
    Collections.sort(paintGroups, paintGroupComparator);
    return paintGroups;
  }

  /**
   * Rebuilds all paint groups from scratch and hands them to computeEdit in one call; the styler
   * state written here is read back on the next update as the previous state for change detection.
   */
  protected void updatePaintGroups(TLspContext aContext,
                                   TLspContext aDrapingContext,
                                   ILcdBounds aViewClip,
                                   boolean aVisible,
                                   TLinFilteredPaintGroupSet.UnFilteredEdit aEdit) {
    // A hidden layer clears all shared styler state and yields no groups, so the next visible
    // update starts with no previous edge owners or areas with visible icons.
    if (!aVisible) {
      styler.setEdgeOwners(Collections.emptyMap());
      styler.setAreasWithVisibleIcons(Collections.emptyList());
      styler.setCoverageCompilationScales(Collections.emptyMap());
      computeEdit(aEdit, Collections.emptyList());
      return;
    }

    sLogger.trace("Starting paint group update");
    long startTime = System.currentTimeMillis();

    // The cell traversal and the full-bounds cache below rely on the collector model being
    // bounds-indexed.
    ILcd2DBoundsIndexedModel model = (ILcd2DBoundsIndexedModel) getObjectCollectorModel();

    // cache all cell definitions
    if (cellDefinitions == null) {
      // Collecting at infinite scale over the model's full bounds passes every level's scale test,
      // so every cell whose bounds interact with the model bounds is recorded.
      cellDefinitions = new HashSet<>();
      Collection<ILcdModel> allCells = new ArrayList<>();
      collectVisibleCells(model, model.getBounds(), Double.POSITIVE_INFINITY, allCells);
      for (ILcdModel cell : allCells) {
        cellDefinitions.add(toCellKey(cell));
      }
      sLogger.debug("Paint-group update: loaded " + cellDefinitions.size() + " cell definitions");
    }

    // The view clip is turned into model bounds; when no parameters come back the model clip is
    // null, no cell or object is collected, and only the under-scale group with all cells is
    // produced.
    TLinObjectCollector.ApplyOnInteractParams clipParams = TLinObjectCollector.getApplyOnInteractParams(model, aContext, aDrapingContext, aViewClip, 0, getLayer().getObjectViewMargin(), getLayer().getObjectWorldMargin());
    ILcdBounds modelClip = clipParams != null ? clipParams.fBounds : null;
    // In 2D the cell clip equals the model clip; in 3D it can be narrowed to a square around the
    // clip center, while objects inside cells are still clipped by the full model clip.
    ILcdBounds cellClip = getClipForView(aContext, modelClip);

    List<TLspPaintGroup> newPGs = new ArrayList<>(aEdit.getOriginalPaintGroups().size());

    // Gather cells and objects per navigational purpose
    double scaleForCellVisibility = styler.getViewScale(aContext);
    // Three scales are used: the view scale selects cell levels, the reference scale is compared
    // with SCAMIN values, and the over-scale ratio decides coverage visibility.
    double scaleForObjectVisibility = styler.getReferenceScale(aContext);
    double scaleForOverScaleVisibility = styler.getOverscaleRatio(aContext);
    // Copy of all cell keys; each visible cell's key is removed below, so what remains are the
    // cells not drawn at this scale and clip.
    Collection<CellKey> underscaleCells = new HashSet<>(cellDefinitions);
    List<ILcdModel> visibleCells = new ArrayList<>(2);
    collectVisibleCells(model, cellClip, scaleForCellVisibility, visibleCells);

    // One slot per purpose plus one; slots stay null for purposes without visible cells, so no
    // empty group is created for them.
    Collection<Object>[] objectsPerNavigationalPurpose = new Collection[paintGroupIds.length + 1];
    Collection<String>[] cellsPerNavigationalPurpose = new Collection[paintGroupIds.length+1]; // for logging purposes

    // The previous edge owners are read before being replaced so ownership changes can be detected
    // per edge; the new maps are weak, so entries can disappear together with their keys.
    Map<TLcdS57Edge, ILcdS57Object> oldEdgeOwners = styler.getEdgeOwners();
    Map<TLcdS57Edge, ILcdS57Object> newEdgeOwners = new WeakHashMap<>();
    Map<ILcdS57Object, Double> coverageCompilationScales = new WeakHashMap<>();

    Collection<Object> oldAreasWithVisibleIcons = styler.getAreasWithVisibleIcons();
    // Identity sets track objects by reference rather than by equals.
    Collection<Object> newAreasWithVisibleIcons = new TLcdIdentityHashSet<>();

    // Objects whose rendering depends on state that changed; collected across all cells and fired
    // once after the loop.
    Collection<Object> objectsToFire = new TLcdIdentityHashSet<>();

    // Depth-contour objects paired with the purpose of their cell, consulted by
    // isHiddenByChartBoundary for objects of cells processed later.
    Collection<TLcdPair<ILcdS57Object, Integer>> chartboundaries = new ArrayList<>();
    ILcdFilter filter = getLayer().getFilter();

    // for 3d: pre-sort the cells on level
    if (aContext.getView().getViewType() == ILspView.ViewType.VIEW_3D) {
      // Descending order means higher-purpose cells are processed first, so their boundaries are
      // already collected when objects of lower-purpose cells are checked; without it the hide
      // test would depend on cell order.
      Collections.sort(visibleCells, modelComparator);
    }

    for (ILcdModel cell : visibleCells) {
      // The key combines name and bounds, so two cells with the same name but different bounds
      // stay distinct.
      underscaleCells.remove(toCellKey(cell));

      TLcdS57ModelDescriptor descriptor = (TLcdS57ModelDescriptor) cell.getModelDescriptor();
      // Always 0 to 9, either a parsed digit or the fallback 9, and used directly as an index into
      // the per-purpose arrays.
      int navigationalPurpose = getNavigationalPurpose(descriptor);
      if (objectsPerNavigationalPurpose[navigationalPurpose] == null) {
        objectsPerNavigationalPurpose[navigationalPurpose] = new TLcdIdentityHashSet<>();
        cellsPerNavigationalPurpose[navigationalPurpose] = new ArrayList<>();
      }
      // Objects of every cell sharing a purpose go into one identity set, so the group for that
      // purpose spans all its cells.
      collectVisibleObjects(cell, modelClip, filter, scaleForObjectVisibility, scaleForOverScaleVisibility, previousOverScale, oldEdgeOwners,
                            newEdgeOwners, coverageCompilationScales, oldAreasWithVisibleIcons, newAreasWithVisibleIcons, objectsPerNavigationalPurpose[navigationalPurpose],
                            objectsToFire, chartboundaries, navigationalPurpose, aContext);
      cellsPerNavigationalPurpose[navigationalPurpose].add(getCellName(cell));
    }

    // The styler state is replaced only after all cells are walked, so every cell in this update
    // compared against the same previous state.
    styler.setEdgeOwners(newEdgeOwners);
    styler.setAreasWithVisibleIcons(newAreasWithVisibleIcons);
    styler.setCoverageCompilationScales(coverageCompilationScales);

    // Fired before the groups are recomputed, covering objects whose edge ownership, icon
    // visibility or coverage visibility changed.
    if (!objectsToFire.isEmpty()) {
      styler.fireStyleChangeEvent(null, objectsToFire, null);
    }

    // Generate paint-groups (only for navigational purposes with visible cells)
    for (int i = 0; i < objectsPerNavigationalPurpose.length; i++) {
      // Example: with visible cells of purposes 3 and 5 only, exactly two purpose groups (ids 3
      // and 5) are added, followed by the under-scale group.
      Collection<Object> objects = objectsPerNavigationalPurpose[i];
      if (objects != null) {
        newPGs.add(new TLspPaintGroup(objects, paintGroupIds[i], TLspPaintState.REGULAR));
      }
    }
    // This group holds CellKey objects, not S-57 objects, and is added on every visible update,
    // even when empty.
    newPGs.add(new TLspPaintGroup(underscaleCells, unfilteredPaintGroupId, TLspPaintState.REGULAR));

    // compute all at once
    computeEdit(aEdit, newPGs);

    // Stored only after the edit, so the next update compares its ratio against this one.
    previousOverScale = scaleForOverScaleVisibility;

    // The per-group trace indexes the cell-name array by base id; for the under-scale group that
    // is 10, whose slot is never filled and logs as null.
    if (sLogger.isDebugEnabled()) {
      int objectCount = 0;
      for (TLspPaintGroup paintGroup : newPGs) {
        TLinFilteredPaintGroupId identifier = (TLinFilteredPaintGroupId) paintGroup.getIdentifier();
        Integer level = (Integer) identifier.getBasePaintGroupId();
        sLogger.trace("Paint-group update: level " + level + ": " + paintGroup.getObjects().size() + " objects in " + cellsPerNavigationalPurpose[level]);
        objectCount += paintGroup.getObjects().size();
      }
      sLogger.trace("Paint-group update: " + newEdgeOwners.size() + " edges, " + coverageCompilationScales.size() + " coverages, " + objectsToFire.size() + " style changes");
      sLogger.debug("Paint-group update: ==> " + objectCount + " objects (took " + (System.currentTimeMillis() - startTime) + " ms)");
    }
  }

  /**
   * Returns the clip unchanged in 2D, when it is null, or when no clip center can be chosen.
   */
  private ILcdBounds getClipForView(TLspContext aContext, ILcdBounds aModelClip) {
    ILcdBounds modelClip = aModelClip;
    if (modelClip != null && aContext.getView().getViewType() == ILspView.ViewType.VIEW_3D) {
      // in 3D, restrict the clip to a small area around the clip center, scaled with the camera distance
        TLcdLonLatHeightPoint referencePointInModelCoordinatesProjected = new TLcdLonLatHeightPoint();
        if (clipCenterUtil.chooseClipCenter(aContext, aModelClip, referencePointInModelCoordinatesProjected)) {
          // The side of the lon/lat square grows linearly with camera distance; for a distance of
          // 100000 it is 9.0E-6 * 100000 = 0.9, so the square spans 0.45 on each side of the
          // center.
          double size = 9.0E-6 * ((TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation()).getDistance();
          modelClip = new TLcdLonLatBounds(referencePointInModelCoordinatesProjected.getX() - size / 2,
                                           referencePointInModelCoordinatesProjected.getY() - size / 2,
                                           size,
                                           size);
        }
    }
    return modelClip;
  }

  /**
   * Parses the navigational purpose digit from the cell name; a parse failure or an unhandled
   * product type yields 9.
   */
  private int getNavigationalPurpose(TLcdS57ModelDescriptor aDescriptor) {
    try {
      String cellName = TLinS57Util.getCellName(aDescriptor.getSourceName());
      if (productType == ELcdS57ProductType.ENC || productType == ELcdS57ProductType.IENC) {
        // For ENC and IENC the third character is the purpose; a name such as "US5AB01" gives "5",
        // hence 5.
        return Integer.parseInt(cellName.substring(2, 3));
      } else if (productType == ELcdS57ProductType.AML) {
        // For AML the fourth character is used; a name such as "AB12XYZ" gives "2", hence 2.
        return Integer.parseInt(cellName.substring(3, 4));
      } else {
        sLogger.info("Unknown product type " + productType + ", using navigational purpose 9 for " + aDescriptor.getSourceName());
        return 9;
      }
    } catch (NumberFormatException e) {
      // A non-digit at that position ends up here, and the cell is grouped with purpose 9.
      sLogger.info("Cannot determine navigational purpose for " + aDescriptor.getSourceName() + ", using 9 (" + e.getMessage() + ")");
      return 9;
    }
  }

  /**
   * Strips the last extension, e.g. "US5AB01.000" becomes "US5AB01"; a name without a dot is
   * returned as is.
   */
  private static String getCellName(ILcdModel aCell) {
    String cellName = TLinS57Util.getCellName(aCell.getModelDescriptor().getSourceName());
    if (cellName.contains(".")) {
      cellName = cellName.substring(0, cellName.lastIndexOf("."));
    }
    return cellName;
  }

  /**
   * Creates the key of a cell from its name <em>and</em> its bounds.
   */
  private static CellKey toCellKey(ILcdModel aCell) {
    // Only bounds-indexed cells can be keyed, because of this cast.
    return new CellKey(getCellName(aCell), ((ILcd2DBoundsIndexedModel) aCell).getBounds());
  }

  /**
   * Fills the given collection with the cells that are currently visible.
   * A cell is visible when <ul>
   * <li>its model bounds fall within the given model clip;
   * <li>its navigational purpose is displayed.</ul>
   */
  private void collectVisibleCells(ILcd2DBoundsIndexedModel aModel,
                                   ILcdBounds aModelClip, // part of the model currently in view
                                   double aMapScale, // scale of the current view
                                   Collection<ILcdModel> aVisibleCellsSFCT) {
    // A null clip yields no cells.
    if (aModelClip == null) {
      return;
    }

    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    // Recursion handles catalogues nested in catalogues; only level models apply the scale test,
    // and the models in a visible level's list are added by bounds alone.
    if (descriptor instanceof TLcdS57CatalogueModelDescriptor) {
      // descend into container structure
      for (int m = 0; m < ((ILcdModelContainer) aModel).modelCount(); m++) {
        collectVisibleCells((ILcd2DBoundsIndexedModel) ((ILcdModelContainer) aModel).getModel(m), aModelClip, aMapScale, aVisibleCellsSFCT);
      }
    } else if (descriptor instanceof TLcdS57LevelModelDescriptor) {
      // check whether this navigational purpose is currently displayed
      int level = ((TLcdS57LevelModelDescriptor) descriptor).getLevel();
      // Levels are 1-based while the scale-range array is 0-based, so level 1 reads index 0.
      double navigationalPurposeScale = displaySettings.getScaleRanges()[level - 1]; // arrays are 0-based
      // A level's cells are taken only when its range value is at most the current scale, e.g. a
      // value of 0.2 passes at map scale 0.5 but not at 0.1.
      if (navigationalPurposeScale <= aMapScale) {
        // for each cell see whether it is visible
        collectVisibleCellsFromList((TLcd2DBoundsIndexedModelList) aModel, aModelClip, aVisibleCellsSFCT);
      }
    } else if (descriptor instanceof TLcdS57ModelDescriptor) {
      // only cells that fall within the clip
      if (aModel.getBounds().interacts2D(aModelClip)) {
        // A cell reached directly by the traversal is added when its bounds interact with the
        // clip, with no level scale test.
        aVisibleCellsSFCT.add(aModel);
      }
    }
  }

  /**
   * Fills the given collection with the cells in the given model list that
   * correspond to the models that are currently visible.
   * (i.e. those whose model bounds fall now within the given model clip)
   */
  private void collectVisibleCellsFromList(TLcd2DBoundsIndexedModelList aModelList, ILcdBounds aModelClip, Collection<ILcdModel> aCells) {
    if (aModelClip == null) {
      return;
    }
    // The whole list is skipped when its combined bounds miss the clip, avoiding the per-cell
    // tests.
    if (!aModelList.getBounds().interacts2D(aModelClip)) {
      return;
    }
    @SuppressWarnings("unchecked") Enumeration<ILcd2DBoundsIndexedModel> e = aModelList.models();
    while (e.hasMoreElements()) {
      ILcd2DBoundsIndexedModel model = e.nextElement();
      if (model.getBounds().interacts2D(aModelClip)) {
        aCells.add(model);
      }
    }
  }

  /**
   * Fills the given list with all objects that are currently visible.
   * An object is visible when <ul>
   * <li>it falls within the given model clip;
   * <li>it passes the layer filter and is visible at the current scale.</ul>
   */
  private void collectVisibleObjects(ILcdModel aModel,
                                     ILcdBounds aModelClip, // part of the model currently in view
                                     final ILcdFilter aFilter,
                                     final double aScaleForObject, // used to determine display of edges and objects
                                     final double aCurrentScaleForOverScale, // used to determine display of coverages
                                     final double aPreviousScaleForOverscale,
                                     final Map<TLcdS57Edge, ILcdS57Object> aOldEdgeOwners, // previous edge owners, used to find changed owners
                                     final Map<TLcdS57Edge, ILcdS57Object> aNewEdgeOwners, // collects: edge -> owning object
                                     final Map<ILcdS57Object, Double> aCoverageCompilationScales,
                                     final Collection<Object> aOldAreasWithVisibleIcons,
                                     final Collection<Object> aNewAreasWithVisibleIcons,
                                     final Collection<Object> aVisibleObjects,
                                     final Collection<Object> aObjectsToFire,
                                     final Collection<TLcdPair<ILcdS57Object, Integer>> aChartboundaries,
                                     final int aCurrentNavigationalPurpose,
                                     final TLspContext aContext) {
    // Computed once per cell and shared by every coverage object of that cell.
    final double compilationScale = S52CompilationUtil.getInverseCompilationScale(aModel);
    ((ILcd2DBoundsIndexedModel) aModel).applyOnInteract2DBounds(aModelClip,
                                                                false,
                                                                new ILcdFunction() {
                                                                  @Override
                                                                  public boolean applyOn(Object aObject) throws IllegalArgumentException {
                                                                    // Edges are parts of lines and areas and are handled
                                                                    // through their owners in updateEdgeOwners, so they
                                                                    // never enter a group themselves.
                                                                    if (aObject instanceof TLcdS57Edge) {
                                                                      // skip edges
                                                                      return true;
                                                                    }

                                                                    ILcdS57Object object = (ILcdS57Object) aObject;
                                                                    ILcdS52Style style = styleProvider.getS52Style(object);

                                                                    // A null layer filter accepts every object.
                                                                    if (aFilter != null && !aFilter.accept(aObject)) {
                                                                      // object doesn't pass layer filter, skip it
                                                                      return true;
                                                                    }

                                                                    // 3D: skip objects hidden by a more detailed chart boundary
                                                                    if (isHiddenByChartBoundary(object, aContext, aChartboundaries, aCurrentNavigationalPurpose)) {
                                                                      return true;
                                                                    }

                                                                    // visible objects take part in edge ownership and area icon visibility
                                                                    if (!S52StylingContext.isDepthContourObject(object) && style != null && isVisibleAtScale(object, style, aScaleForObject)) {
                                                                      aVisibleObjects.add(object);
                                                                      updateEdgeOwners(object, style, aOldEdgeOwners, aNewEdgeOwners, aObjectsToFire);
                                                                      updateAreaIcons(object, style, aOldAreasWithVisibleIcons, aNewAreasWithVisibleIcons, aObjectsToFire, aContext);
                                                                    }
                                                                    // These objects are grouped once they pass the
                                                                    // filter and boundary test, and they also serve as
                                                                    // chart boundaries for later cells and as coverages
                                                                    // for the over-scale check.
                                                                    if (S52StylingContext.isDepthContourObject(object)) {
                                                                      aVisibleObjects.add(object);
                                                                      aChartboundaries.add(new TLcdPair<ILcdS57Object, Integer>(object, aCurrentNavigationalPurpose));
                                                                      updateCoverageCompilation(object, compilationScale, aCurrentScaleForOverScale, aPreviousScaleForOverscale,
                                                                                                aCoverageCompilationScales, aObjectsToFire);
                                                                    }
                                                                    // Returning true for every object lets the traversal
                                                                    // visit all objects in the clip.
                                                                    return true;
                                                                  }
                                                                },
                                                                1,
                                                                1);

    // DisplayFullLengthLightSectorLines is a user setting an thus that is checked live.
    if (displaySettings.isDisplayFullLengthLightSectorLines()) {
      // Light-sector points are gathered from every element of the cell, not just those in the
      // clip; points already added above are kept once because the target is an identity set.
      collectVisiblePoints(aModel, aVisibleObjects, aScaleForObject);
    }
  }

  @SuppressWarnings("unchecked")
  private void collectVisiblePoints(final ILcdModel cell, final Collection<Object> aNavigationalPurposeObjects, final double aScaleForObjectVisibility) {
    for (Enumeration<Object> e = cell.elements(); e.hasMoreElements(); ) {
      Object element = e.nextElement();
      if (element instanceof TLcdS57Point) {
        TLcdS57Point point = (TLcdS57Point) element;
        ILcdS52Style style = styleProvider.getS52Style(point);
        if (S52StylingContext.isLightSector(point) == true && isVisibleAtScale(point, style, aScaleForObjectVisibility)) {
          aNavigationalPurposeObjects.add(point);
        }
      }
    }
  }

  private boolean isHiddenByChartBoundary(ILcdS57Object aObject, TLspContext aContext, Collection<TLcdPair<ILcdS57Object, Integer>> aChartBoundaries, int aCurrentNavigationalPurpose) {
    // Applies only in 3D views and only to objects whose getShape() returns 0; every other object
    // is never hidden here.
    if (aObject.getShape() == 0 && aContext.getView().getViewType() == ILspView.ViewType.VIEW_3D) {
      // For 3D we need to deal with chart boundaries.
      // The point is invisible if it is contained by an area with a more detailed coverage
      for (TLcdPair<ILcdS57Object, Integer> chartBoundary : aChartBoundaries) {
        // Only boundaries from a higher purpose hide the object; e.g. a boundary from a purpose-5
        // cell hides an object of a purpose-3 cell whose focus point lies inside it, but not one
        // of another purpose-5 cell.
        if (chartBoundary.getValue() > aCurrentNavigationalPurpose &&
            chartBoundary.getKey().contains2D(aObject.getFocusPoint())) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean isVisibleAtScale(ILcdS57Object aObject, ILcdS52Style aStyle, double aScaleForObjectVisibility) {
    // The style's SCAMIN takes precedence; NaN falls back to the raw attribute value.
    double scaMin = aStyle == null ? Double.NaN : aStyle.getScamin();
    if (Double.isNaN(scaMin)) {
      // look at the SCAMIN attribute (code 133) of the original data
      ILcdS57Attribute attribute = S52StylingContext.getAttribute(aObject, 133);
      if (attribute != null) {
        scaMin = attribute.getFloatValue();
      }
    }
    // Without any SCAMIN the object is visible; otherwise it is visible while the scale does not
    // exceed SCAMIN, e.g. scale 20000 with SCAMIN 50000 is visible and scale 80000 is not.
    return Double.isNaN(scaMin) || aScaleForObjectVisibility <= scaMin;
  }

  private void updateCoverageCompilation(ILcdS57Object aCoverage,
                                         double aCompilationScale,
                                         double aCurrentScaleForOverScale,
                                         double aPreviousScaleForOverscale,
                                         Map<ILcdS57Object, Double> aCoverageCompilationScales,
                                         Collection<Object> aObjectsToFire) {

    // Recorded for every coverage even when nothing changed, so the styler holds the scales of all
    // coverages in view.
    aCoverageCompilationScales.put(aCoverage, aCompilationScale);

    // Example: compilation 0.5, previous ratio 0.4 and current ratio 0.6 give isVisible true and
    // wasVisible false, so the coverage is fired.
    boolean isVisible = aCurrentScaleForOverScale >= aCompilationScale;
    boolean wasVisible = aPreviousScaleForOverscale >= aCompilationScale;
    if (isVisible != wasVisible) {
      aObjectsToFire.add(aCoverage);
    }
  }

  private void updateEdgeOwners(ILcdS57Object aObject,
                                ILcdS52Style aStyle,
                                Map<TLcdS57Edge, ILcdS57Object> aOldEdgeOwners,
                                Map<TLcdS57Edge, ILcdS57Object> aNewEdgeOwners, //only newly added edges go here
                                Collection<Object> aChangedOwners) {
    // Objects with no style or no line style get priority -1 and never own edges.
    int displayPriority = getDisplayPriority(aStyle);
    if (displayPriority < 0) {
      return;
    }

    if (aObject instanceof TLcdS57Line) {
      TLcdS57Line line = (TLcdS57Line) aObject;
      for (int i = 0; i < line.getEdgeCount(); i++) {
        TLcdS57Edge edge = line.getEdge(i);
        // Only edges with a positive id, a usage other than 3 and a mask other than 1 take part.
        if ((edge.getId() > 0) && (line.getEdgeUsage(i) != 3) && (line.getEdgeMask(i) != 1)) {
          updateEdgeOwner(edge, line, displayPriority, aOldEdgeOwners, aNewEdgeOwners, aChangedOwners);
        }
      }
    }

    if (aObject instanceof TLcdS57Area) {
      TLcdS57Area area = (TLcdS57Area) aObject;
      for (int j = 0; j < area.getPolygonCount(); j++) {
        TLcdS57Face face = (TLcdS57Face) area.getPolygon(j);
        for (int i = 0; i < face.getEdgeCount(); i++) {
          TLcdS57Edge edge = face.getEdge(i);
          if ((edge.getId() > 0) && (face.getEdgeUsage(i) != 3) && (face.getEdgeMask(i) != 1)) {
            updateEdgeOwner(edge, area, displayPriority, aOldEdgeOwners, aNewEdgeOwners, aChangedOwners);
          }
        }
      }
    }
  }

  private void updateEdgeOwner(TLcdS57Edge aEdge,
                               ILcdS57Object aPotentialOwner,
                               int aDisplayPriority,
                               Map<TLcdS57Edge, ILcdS57Object> aOldEdgeOwners,
                               Map<TLcdS57Edge, ILcdS57Object> aNewEdgeOwners,
                               Collection<Object> aChangedOwners) {
    // check if this object can (still) be an owner of the edge
    ILcdS57Object currentOwner = aNewEdgeOwners.get(aEdge);
    // Reaching the same edge again from the same object changes nothing.
    if (currentOwner == aPotentialOwner) {
      // nothing changes
      return;
    }
    // Ties keep the current owner, so among objects with equal priority the first one visited
    // wins; the current owner's priority is looked up again from the style provider.
    if (currentOwner != null && aDisplayPriority <= getDisplayPriority(styleProvider.getS52Style(currentOwner))) {
      // object with a (equal or more) important displayPriority is already the owner
      return;
    }

    // The new owner goes into the new map; the old map is only read.
    aNewEdgeOwners.put(aEdge, aPotentialOwner);

    // Only those who changed their edge owner need to be refreshed
    ILcdS57Object oldOwner = aOldEdgeOwners.get(aEdge);
    // When ownership moved away from the previous update's owner, both that owner and the new one
    // are marked for restyling.
    if (oldOwner != null && oldOwner != aPotentialOwner) {
      aChangedOwners.add(oldOwner);//objects to refresh
      aChangedOwners.add(aPotentialOwner);
    }
    // Example: X owned the edge before; Y claims it first (X and Y marked), then X with higher
    // priority takes it back, so X, Y and X again are unmarked and no event is fired for this
    // edge.
    if (oldOwner != null && oldOwner == aPotentialOwner) {
      aChangedOwners.remove(oldOwner);
      aChangedOwners.remove(currentOwner);
      aChangedOwners.remove(aPotentialOwner);
    }
  }

  private void updateAreaIcons(ILcdS57Object aObject,
                               ILcdS52Style aStyle,
                               Collection<Object> aOldAreasWithVisibleIcons,
                               Collection<Object> aNewAreasWithVisibleIcons,
                               Collection<Object> aObjectsToFire,
                               TLspContext aContext) {
    // Only areas with at least one icon are tracked; other objects are never added to the new set.
    if (!(aObject instanceof TLcdS57Area) || aStyle.getIcons() == null || aStyle.getIcons().length == 0) {
      return;
    }

    ILcdPoint anchorPoint = aObject.getFocusPoint();
    boolean wasVisible = aOldAreasWithVisibleIcons.contains(aObject);
    // Visible only when every icon fits; the &= still evaluates all icons.
    boolean isVisible = true;

    for (ILcdIcon icon : aStyle.getIcons()) {
      isVisible &= isIconVisible(aObject, anchorPoint, icon, aContext);
    }
    if (isVisible) {
      aNewAreasWithVisibleIcons.add(aObject);
    }
    // Fired whenever visibility differs from the previous update, in either direction.
    if (isVisible != wasVisible) {
      aObjectsToFire.add(aObject);
    }
  }

  private static boolean isIconVisible(Object aObject, ILcdPoint aSymbolCenterPoint, ILcdIcon aSymbol, TLspContext aContext) {
    // A combined icon is visible only if each of its parts is, checked recursively.
    if (aSymbol instanceof TLcdS52CombinedIcon) {
      for (ILcdIcon icon : ((TLcdS52CombinedIcon) aSymbol).getIcons()) {
        if (!isIconVisible(aObject, aSymbolCenterPoint, icon, aContext)) {
          return false;
        }
      }
      return true;
    }

    // Rotated icons are unwrapped into their symbol and a rotation in degrees; any other icon is
    // cast directly to a symbol.
    TLcdS52Symbol symbol = (aSymbol instanceof RotatedS52Icon) ? (TLcdS52Symbol) ((RotatedS52Icon) aSymbol).getIcon() : (TLcdS52Symbol) aSymbol;
    double rotation = (aSymbol instanceof RotatedS52Icon) ? ((RotatedS52Icon) aSymbol).getRotation() : 0f;
    rotation = Math.toRadians(rotation);

    // dx and dy move from the icon center to the bounding-box center; e.g. icon width 20, box x 2
    // and box width 10 give dx = -10 + 2 + 5 = -3.
    int bboxX = symbol.getBoundingBoxX();
    int bboxY = symbol.getBoundingBoxY();
    int bboxWidth = symbol.getBoundingBoxWidth();
    int bboxHeight = symbol.getBoundingBoxHeight();

    // Compute difference between top-left of the icon and center.
    double dx = -symbol.getIconWidth() / 2 + bboxX + bboxWidth / 2;
    double dy = -symbol.getIconHeight() / 2 + bboxY + bboxHeight / 2;

    TLcdXYZPoint model_point = new TLcdXYZPoint();
    TLcdXYZPoint world_point = new TLcdXYZPoint();
    TLcdXYZPoint view_point = new TLcdXYZPoint();
    try {
      ILcdModelXYZWorldTransformation mwt = aContext.getModelXYZWorldTransformation();
      ALspViewXYZWorldTransformation vwt = aContext.getViewXYZWorldTransformation();

      // The anchor is projected to view pixels and then shifted by the rotated offset.
      mwt.modelPoint2worldSFCT(aSymbolCenterPoint, world_point);
      vwt.worldPoint2ViewSFCT(world_point, view_point);

      // Rotate
      double sinRot = Math.sin(rotation);
      double cosRot = Math.cos(rotation);
      // Standard 2D rotation of (dx, dy); the result is truncated to whole pixels.
      view_point.translate2D((int) (dx * cosRot - dy * sinRot), (int) (dx * sinRot + dy * cosRot));

      // do corner point in view space, picking at 0 height gives ground point.
      vwt.viewAWTPoint2worldSFCT(new Point((int) view_point.getX() + bboxWidth / 3, (int) view_point.getY() + bboxHeight / 3),
                                 ALspViewXYZWorldTransformation.LocationMode.ELLIPSOID, world_point);
      // The point a third of the box size right and below the center is projected back to the
      // ground and must lie inside the area.
      mwt.worldPoint2modelSFCT(world_point, model_point);

      if (!((ILcdComplexPolygon) aObject).contains2D(model_point)) {
        return false;
      }

      // Same test for the opposite point left and above; both must be inside, e.g. a 30 by 30 box
      // tests offsets (10, 10) and (-10, -10).
      vwt.viewAWTPoint2worldSFCT(new Point((int) view_point.getX() - bboxWidth / 3, (int) view_point.getY() - bboxHeight / 3),
                                 ALspViewXYZWorldTransformation.LocationMode.ELLIPSOID, world_point);
      mwt.worldPoint2modelSFCT(world_point, model_point);

      if (((ILcdComplexPolygon) aObject).contains2D(model_point)) {
        return true;
      }
      return false;
    } catch (TLcdOutOfBoundsException e) {
      // A point that cannot be projected makes the icon count as not visible.
      return false;
    }
  }

  private static int getDisplayPriority(ILcdS52Style aStyle) {
    // -1 marks a missing style or a style without a line style.
    return (aStyle == null || aStyle.getS52LineStyle() == null) ? -1 : aStyle.getDisplayPriority();
  }

  /**
   * Raw comparator that orders groups by the difference of their base ids' hash codes; for Integer
   * ids that is the value itself, e.g. 3 and 10 give -7, so 3 comes first.
   */
  private static class PaintGroupIdComparator implements Comparator {
    @SuppressWarnings("unchecked") public int compareGroupIds(TLspPaintGroup o1, TLspPaintGroup o2) {
      Object i1 = ((TLinFilteredPaintGroupId) o1.getIdentifier()).getBasePaintGroupId();
      Object i2 = ((TLinFilteredPaintGroupId) o2.getIdentifier()).getBasePaintGroupId();
      return i1.hashCode() - i2.hashCode();
    }

    @Override
    public int compare(Object x0, Object x1) {
      return compareGroupIds((TLspPaintGroup) x0, (TLspPaintGroup) x1);
    }
  }

  /**
   * Inner rather than static because getNavigationalPurpose reads productType; models without an
   * S-57 cell descriptor compare as equal.
   */
  private class NavigationalPurposeComparator implements Comparator {
    @SuppressWarnings("unchecked") public int compareNavigationalPurpose(ILcdModel o1, ILcdModel o2) {
      if (!(o1.getModelDescriptor() instanceof TLcdS57ModelDescriptor) || !(o2.getModelDescriptor() instanceof TLcdS57ModelDescriptor)) {
        return 0;
      }
      int np1 = getNavigationalPurpose((TLcdS57ModelDescriptor) o1.getModelDescriptor());
      int np2 = getNavigationalPurpose((TLcdS57ModelDescriptor) o2.getModelDescriptor());
      // Reversed order: the higher purpose yields -1 and sorts first.
      if (np1 < np2) {
        return 1;
      } else if (np1 > np2) {
        return -1;
      } else {
        return 0;
      }
    }

    @Override
    public int compare(Object x0, Object x1) {
      return compareNavigationalPurpose((ILcdModel) x0, (ILcdModel) x1);
    }
  }

  /**
   * Listener on the display settings that invalidates the strategy it was built with on each
   * handled event.
   */
  private static class StrategyInvalidator extends WeakPropertyListener {
    public StrategyInvalidator(S57PaintGroupStrategy aPaintGroupStrategy) {
      super(aPaintGroupStrategy);
    }

    protected void invalidateStrategy(S57PaintGroupStrategy aPaintGroupStrategy) {
      aPaintGroupStrategy.invalidate();
    }

    @Override
    protected void handle(Object x0) {
      invalidateStrategy((S57PaintGroupStrategy) x0);
    }
  }
}
