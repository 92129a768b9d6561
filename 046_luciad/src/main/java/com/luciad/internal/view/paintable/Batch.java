/*
 * Groups elements that share one combination of styles into a single paintable unit. The batch
 * keeps an ordered list of StyleRenderer entries, one for each style that got painters, and an
 * ordered list of StrokeModel sets that hold the geometry. Rendering, opacity and compatibility
 * checks go through the entries. Element processing, picking and removal go through the sets.
 * Elements move between batches by splitting each set into a kept part and a moved part, then
 * merging each part into the matching batch's sets with mergeSets. Lists from createKey are
 * matched to styleSets by position, so set order matters, and no set in styleSets may be empty.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.lightspeed.view.layer.terrain.TerrainStateUtils;
import com.luciad.internal.util.NestedMap;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.complexstroke.ElevationHelper;
import com.luciad.internal.view.render.painter.paintable.icon.InternalIconStyle;
import com.luciad.internal.view.geometry.Extent;
import com.luciad.internal.view.lightspeed.glstate.PolygonOffsetState;
import com.luciad.internal.view.state.ProjectionState;
import com.luciad.internal.view.complexstroke2.AccessorHolder;
import com.luciad.internal.view.complexstroke2.ShaderBackend;
import com.luciad.internal.view.vertex.VertexBufferMerger;
import com.luciad.shape.location.Locator;
import com.luciad.shape.location.Memento;
import com.luciad.util.NotHandledException;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.PaintState;
import com.luciad.view.lightspeed.RenderPhase;
import com.luciad.view.lightspeed.ViewContext;
import com.luciad.view.lightspeed.layer.DistancePickResult;
import com.luciad.view.lightspeed.layer.ElevationPickResult;
import com.luciad.view.lightspeed.layer.PickResult;
import com.luciad.view.lightspeed.paint.vertex.RenderParams;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ColorStyle;
import com.luciad.view.lightspeed.style.ComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.DisplacementStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.LineStyle2;
import com.luciad.view.lightspeed.style.ScalingMode2;
import com.luciad.view.stats.collect.StatsCollector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A {@link Bucket} which supports combination of different types of visual styles.
 * <p>Note that elements in a {@link Bucket} are added and removed in a bulk.</p>
 */
class Batch extends Bucket {

  /**
   * Shared polygon-offset GL state with factor and units both 1.0.
   */
  static final ILspGLState DEFAULT_SCALE = new PolygonOffsetState(1.0F, 1.0F);

  /**
   * One renderer per accepted style, in style order; rendering, picking, opacity and getStyles all
   * walk this list.
   */
  private final List<StyleRenderer> entries = new ArrayList<StyleRenderer>();
  /**
   * Every style handed to addEntries, including ones that got no renderer; passed to pickLabels
   * and copied by duplicate.
   */
  private final List<ALspStyle> styles = new ArrayList<ALspStyle>();

  /**
   * Geometry sets; callers pair createKey results with these by index, so the order of this list
   * is part of the contract.
   */
  List<StrokeModel> styleSets;
  /**
   * Held weakly; once the allocator is collected, mergeSets, buildElements, collectElement and
   * clipByMap return without changing anything.
   */
  private WeakReference<BufferAllocator> ownerRef;

  /**
   * True only when no set has a buffer for PointElevationStyles.pointElevationStyle;
   * refreshSimpleFlag recomputes it whenever the set list changes.
   */
  boolean simple;
  boolean terrainAware = false;
  /**
   * In this class it is only written, through setEnabled.
   */
  boolean enabled;

  @Override
  public Collection<BaseStyleRenderer> getPainters() {
    return (Collection) entries;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Starts with no sets and no entries; the public constructors and duplicate fill both in.
   */
  private Batch(BufferAllocator buffers, TessellationParams tessellationParams) {
    super(tessellationParams);
    ownerRef = new WeakReference<BufferAllocator>(buffers);
    styleSets = new ArrayList<StrokeModel>();
  }

  public Batch(Collection<? extends ALspStyle> styles, boolean terrainAware, LayerKey layerKey, PainterFactory painterFactory, StrokeContext context) {
    // Delegates with a null initial set, so the batch starts empty until sets are merged in.
    this(null, styles, layerKey, terrainAware, painterFactory, context);
  }

  public Batch(StrokeModel set, Collection<? extends ALspStyle> styles, LayerKey layerKey, boolean terrainAware, PainterFactory painterFactory, StrokeContext context) {
    this(context.getBuffers(), context.getStyle());
    this.terrainAware = terrainAware;

    // A null set leaves styleSets empty, making isEmpty true; a non-null set must already hold
    // geometry.
    if (set != null) {
      assert set.getSize() != 0;
      styleSets.add(set);
    }

    // Runs after the initial set is added so that the flag reflects it.
    refreshSimpleFlag();

    // With no factory, neither entries nor the styles list are filled, and the batch carries
    // geometry only.
    if (painterFactory != null) {
      addEntries(styles, layerKey.getPriority(), layerKey.isDelegating(),
                 context.isFrozen(), context.isVisible(), context.isHighlighted(),
                 painterFactory, context.getView());
    }
  }

  /**
   * Appends at the end, so an entry's position follows the order of the addEntry calls.
   */
  private void addEntry(List<ILspGLState> renderPass, ALspStyle style, int seqNum, boolean draped, boolean visible,
                        boolean hl, ElevationHelper helper,
                        DisplacementStyle displacement) {
    entries.add(new StyleRenderer(this, renderPass, style, seqNum, draped, visible, hl, helper, displacement));
  }

  @Override
  public boolean hasOnlyTerrainStyles() {
    // Walks the renderers' styles rather than the styles field; with no entries the loop is
    // skipped and the method returns true.
    for (ALspStyle baseStyle : getStyles()) {
      if (!isSupportedStyle(baseStyle)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Builds one renderer per style that the factory accepts, giving consecutive priorities from
   * basePriority upward.
   */
  private void addEntries(Collection<? extends ALspStyle> styles, int basePriority, boolean delegating, boolean frozen, boolean visible,
                          boolean highlighted, PainterFactory painterFactory, ViewContext view) {
    // Records every style up front, even those skipped below or cut off by the icon break.
    this.styles.addAll(styles);

    // Incremented only when an entry is added. For example, with basePriority 10 and three styles
    // where the second gets no painters, the entries get priorities 10 and 11.
    int incrPriority = 0;

    com.luciad.view.lightspeed.style.DisplacementStyle displacement = null;
    // The first style that SingleTypePolicy keeps is cast to DisplacementStyle and shared by every
    // entry; it stays null when the filter returns null or nothing.
    Collection styleStacks = new SingleTypePolicy().filter((Collection<ALspStyle>) styles);
    if (styleStacks != null && !styleStacks.isEmpty()) {
      displacement = (com.luciad.view.lightspeed.style.DisplacementStyle) styleStacks.iterator().next();
    }

    for (ALspStyle style : styles) {
      List<ILspGLState> specialPainters = painterFactory.createPainters(style, styles, delegating, frozen, visible, view);

      // A null painter list means this batch does not render the style: no entry is created and no
      // priority is used up.
      if (specialPainters == null) {
        continue;
      }

      // The list is copied before the insert so the factory's list is left as is; ProjectionState
      // goes first in the pass list.
      if (delegating) {
        specialPainters = new ArrayList<ILspGLState>(specialPainters);
        specialPainters.add(0, new ProjectionState(view.getView()));
      }

      addEntry(specialPainters, style, basePriority + incrPriority++, delegating, frozen, highlighted,
               painterFactory.createPainter(style, styles, view), displacement);

      // The entry just added is the last one, so it is the one prepared here.
      entries.get(entries.size() - 1).prepareObjects(view);

      // An icon style ends the loop, so later styles get no renderer even though they were added
      // to the styles field.
      if (style instanceof InternalIconStyle) {
        break;
      }
    }
  }

  @Override
  public boolean isOpaque() {
    // True only when every entry is opaque, and also true for a batch with no entries.
    for (int i = 0, len = entries.size(); i < len; i++) {
      BaseStyleRenderer entry = entries.get(i);
      if (!entry.isOpaque()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Stops at the first set with a point-elevation buffer; with no sets the flag ends up true.
   */
  private void refreshSimpleFlag() {
    for (int i = 0, len = styleSets.size(); i < len; i++) {
      StrokeModel s = styleSets.get(i);
      if (s.getBuffer(PointElevationStyles.pointElevationStyle) != null) {
        simple = false;
        return;
      }
    }
    simple = true;
  }

  /**
   * Rebuilds the renderers from each entry's own fields in order, so priorities and shared render
   * passes carry over, and copies each set with copyWith against the same allocator.
   */
  protected Batch duplicate() {
    Batch copy = new Batch(ownerRef.get(), getOwner());
    copy.terrainAware = terrainAware;
    for (int i = 0; i < entries.size(); i++) {
      StyleRenderer entry = entries.get(i);
      copy.addEntry(entry.renderPasses, entry.style, entry.index, entry.draping, entry.horizonFading,
                    entry.tileClipping, entry.extraRenderer, entry.styleContext);
    }
    // Replaces the empty list made by the private constructor.
    copy.styleSets = new ArrayList<StrokeModel>(styleSets.size());
    for (int i = 0; i < styleSets.size(); i++) {
      StrokeModel s = styleSets.get(i);
      copy.styleSets.add(s.copyWith(ownerRef.get()));
    }
    // Recomputed because the copied sets, not the constructor, decide the flag.
    copy.refreshSimpleFlag();
    copy.styles.addAll(styles);
    return copy;
  }

  /**
   * Returns the live list, not a copy.
   */
  Collection<StrokeModel> getStyleSets() {
    return styleSets;
  }

  @Override
  protected boolean isEmpty() {
    return styleSets.isEmpty();
  }

  private BufferAllocator getOwner2() {
    return ownerRef.get();
  }

  /**
   * Merges incoming sets into this batch. Each non-null incoming set is appended to the first
   * existing set that VertexBufferMerger says it can merge with. Incoming sets that match no
   * existing set are grouped with one another. Replaced sets and absorbed inputs are reported in
   * updated.
   */
  void mergeSets(List<StrokeModel> sets, Collection<StrokeModel> updated) {
    BufferAllocator buffers = getOwner2();
    if (buffers == null) {
      return;
    }

    assert allSetsNonEmpty(styleSets);
    
    // One bucket per existing set, at the same index as that set.
    List<List<StrokeModel>> mergeableHits = new ArrayList<List<StrokeModel>>();
    List<StrokeModel> unmergable = new ArrayList<StrokeModel>();
    for (int i = 0; i < styleSets.size(); i++) {
      mergeableHits.add(new ArrayList<StrokeModel>());
    }

    for (int i = 0; i < sets.size(); i++) {
      StrokeModel n = sets.get(i);
      if (n == null) {
        continue;
      }

      // k rises together with j and equals styleSets.size() only when the loop ends without a
      // match.
      int k = 0;
      int j;
      for (j = 0; j < styleSets.size(); j++) {
        StrokeModel o = styleSets.get(j);
        if (VertexBufferMerger.isMergeable(o, n)) {
          mergeableHits.get(k).add(n);
          break;
        }
        k++;
      }

      if (k == styleSets.size()) {
        unmergable.add(n);
      }
    }

    List<StrokeModel> mergedSets = new ArrayList<StrokeModel>();
    List<StrokeModel> mergedSetsFrom = new ArrayList<StrokeModel>();

    // Merge sets
    int i = 0;
    for (int j = 0; j < styleSets.size(); j++) {
      StrokeModel o = styleSets.get(j);
      if (mergeableHits.get(i).isEmpty()) {
        // Nothing to merge
      } else {
        StrokeModel o2 = o.appendVertexArrays(mergeableHits.get(i), buffers);
        // A null result leaves the source set in place, because it is not added to mergedSetsFrom.
        if (o2 != null) {
          mergedSets.add(o2);
          mergedSetsFrom.add(o);
        }

        // The old set is reported only when appending produced a different object; all the
        // incoming sets it absorbed are reported as well.
        if (updated != null && o2 != o) {
          updated.add(o);
        }

        if (updated != null) {
          updated.addAll(mergeableHits.get(i));
        }
      }
      i++;
    }

    // A lone unmatched set is queued with the merge results. With several, each round takes the
    // first as a seed, absorbs every later set that can merge with that seed, and adds the result
    // straight to styleSets. For example, in [A, B, C] where only B can merge with A, the first
    // round adds A+B and the leftover C is added after the loop.
    if (unmergable.size() == 1) {
      mergedSets.add(unmergable.get(0));
    } else if (unmergable.size() > 1) {
      do {
        StrokeModel m2 = unmergable.get(0);
        List<StrokeModel> mergeable = new ArrayList<StrokeModel>();
        List<StrokeModel> unmergable2 = new ArrayList<StrokeModel>();
        for (i = 1; i < unmergable.size(); i++) {
          StrokeModel other = unmergable.get(i);
          if (VertexBufferMerger.isMergeable(m2, other)) {
            mergeable.add(other);
          } else {
            unmergable2.add(other);
          }
        }

        if (mergeable.isEmpty()) {
          // Add the single unmergable set
          styleSets.add(m2);
        } else {
          // Append the mergeable to the unmergable
          StrokeModel target = m2.appendVertexArrays(mergeable, getOwner2());
          if (updated != null && target != m2) {
            updated.add(m2);
          }
          if (updated != null) {
            updated.addAll(mergeable);
          }
          styleSets.add(target);
        }

        unmergable = unmergable2;
      } while (unmergable.size() > 1);

      if (!unmergable.isEmpty()) {
        styleSets.add(unmergable.get(0));
      }
    }

    // Weed out source sets which have become obsolete
    styleSets.removeAll(mergedSetsFrom);

    // Add all merged sets
    styleSets.addAll(mergedSets);

    // The set list changed, so the point-elevation flag is re-evaluated.
    refreshSimpleFlag();

    assert allSetsNonEmpty(styleSets);

  }

  /**
   * Used only in assertions that guard the rule that no stored set is empty.
   */
  private boolean allSetsNonEmpty(Collection<StrokeModel> strokeModels) {
    for (StrokeModel o: strokeModels) {
      if (o.getSize() == 0) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void assignElementsMap(Bucket fromContainer, Map<LocationKey, Collection<Object>> elementsMap, Collection<StrokeModel> thisRemoved, Collection<StrokeModel> fromContainerRemoved) {
    // Selects elements by key map; the object collection is null, which makes clipAgainstCore use
    // removeByKeys.
    clipAgainstCore(fromContainer, null, elementsMap, thisRemoved, fromContainerRemoved);
  }

  /**
   * Splits every set into a part kept here (index 0) and a removed part (index 1) that goes to
   * fromContainer; both parts are then merged into their target batch's sets.
   */
  private void clipAgainstCore(Bucket fromContainer, Collection<Object> toRemove, Map<LocationKey, Collection<Object>> toRemoveWithKeys, Collection<StrokeModel> thisChangesAccu, Collection<StrokeModel> fromContainerChangesAccu) {
    // Moving a batch's elements into itself would do nothing, so it returns at once.
    if (this == fromContainer) {
      return;
    }

    assert allSetsNonEmpty(styleSets);

    Iterator<StrokeModel> it = styleSets.iterator();
    List<StrokeModel> appendToThis = new LinkedList<StrokeModel>();
    List<StrokeModel> appendToOther = new LinkedList<StrokeModel>();
    // The cast means fromContainer must be a Batch; any other Bucket throws ClassCastException
    // here.
    BufferAllocator reg2 = ((Batch) fromContainer).getOwner2();

    while (it.hasNext()) {
      StrokeModel strokeModel = it.next();
      StrokeModel[] clipPair;

      if (toRemove != null) {
        clipPair = strokeModel.removeObjects(toRemove, false, getOwner2(), reg2, thisChangesAccu);
      } else {
        clipPair = strokeModel.removeByKeys(toRemoveWithKeys, false, getOwner2(), reg2, thisChangesAccu);
      }

      // The original set is reported when neither half is the same object, meaning it was rebuilt.
      if (thisChangesAccu != null && clipPair[0] != strokeModel && clipPair[1] != strokeModel) {
        thisChangesAccu.add(strokeModel);
      }

      // A set stays in place when nothing was split off. Otherwise it is taken out, and its kept
      // part is re-merged rather than reinserted, so it may combine with other sets.
      if (clipPair[1] != null) {
        it.remove();
        appendToOther.add(clipPair[1]);

        if (clipPair[0] != null) {
          appendToThis.add(clipPair[0]);
        }
      }
    }

    // Any recipient batch may already contain vertex arrays which are mergeable
    // with those of the set which we will transfer. Therefore, add new
    // vertex arrays by merging with existing sets.
    mergeSets(appendToThis, thisChangesAccu);
    ((Batch) fromContainer).mergeSets(appendToOther, fromContainerChangesAccu);

    assert allSetsNonEmpty(styleSets);
  }

  @Override
  public void assignElements(Bucket fromContainer, Collection<Object> elements, Collection<StrokeModel> thisRemoved, Collection<StrokeModel> fromContainerRemoved) {
    // Selects elements by object, leaving the key map null.
    clipAgainstCore(fromContainer, elements, null, thisRemoved, fromContainerRemoved);
  }

  @Override
  protected void buildElements(Collection<Object> toRemove, Collection<StrokeModel> updated) {
    BufferAllocator buffers = getOwner2();
    if (buffers == null) {
      return;
    }

    Iterator<StrokeModel> it = styleSets.iterator();
    List<StrokeModel> neu = new ArrayList<StrokeModel>(styleSets.size());
    while (it.hasNext()) {
      StrokeModel o = it.next();
      assert o.getSize() != 0;

      StrokeModel change = o.removeObjects(toRemove, true, buffers, null, updated)[0];

      if (change != null) {
        neu.add(change);
      }

      if (updated != null && change != o) {
        updated.add(o);
      }
    }

    assert allSetsNonEmpty(neu);

    styleSets.clear();
    styleSets.addAll(neu);
  }

  @Override
  protected boolean contains(Object object) {
    for (int i = 0; i < styleSets.size(); i++) {
      StrokeModel o = styleSets.get(i);
      if (o.contains(object)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isCompatible(RenderPhase renderParams) {
    for (int i = 0; i < entries.size(); i++) {
      StyleRenderer l = entries.get(i);
      if (l.isCompatible(renderParams)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public PaintState render(RenderParams params, RenderPhase renderParams, boolean extendedHL, ViewContext view, StatsCollector collector) {
    List<PaintState> states = new ArrayList<PaintState>();
    for (int i = 0; i < entries.size(); i++) {
      StyleRenderer layer = entries.get(i);
      states.add(layer.render(params, renderParams, extendedHL, view, collector));
    }
    return TerrainStateUtils.mergeAll(states);
  }

  @Override
  protected void processElement(Object element, BufferAllocator buffers, ViewContext view, Memento memento) throws NotHandledException {
    if (!hasNonEmptyEntry()) {
      throw NotHandledException.create();
    }

    for (int i = 0; i < styleSets.size(); i++) {
      StrokeModel set = styleSets.get(i);
      if (set.renderObject(element, buffers, view, memento)) {
        return;
      }
    }

    throw NotHandledException.create();
  }

  /**
   * True when at least one entry is not draping; with no entries it is false.
   */
  private boolean hasNonEmptyEntry() {
    boolean checkEntries = false;
    for (int i = 0; i < entries.size(); i++) {
      StyleRenderer styleRenderer = entries.get(i);
      if (!styleRenderer.isDraping()) {
        checkEntries = true;
      }
    }
    return checkEntries;
  }

  @Override
  protected PickResult createLayer(Extent extent, Object object, ViewContext view,
                                   RenderPhase renderParams, BufferAllocator buffers,
                                   boolean getDistance, Locator locator) {
    boolean iconStyleFound = false;
    double minOffset = 0;
    double maxOffset = 0;
    int hits = 0;
    List<LineStyle2> strokeStyles = new ArrayList<LineStyle2>();
    ColorStyle colorStyle = null;
    for (int i = 0; i < entries.size(); i++) {
      StyleRenderer e = entries.get(i);
      if (!e.isCompatible(renderParams)) {
        continue;
      }
      // Counts every compatible entry, including color and icon styles.
      hits++;
      if (e.style instanceof TLspLineStyle) {
        // For example, a pixel offset of 2 and a width of 6 give min -1 and max 5, which widens
        // the band to [-1, 5].
        double offset = ((TLspLineStyle) e.style).getPixelOffset();
        double hw = ((TLspLineStyle) e.style).getWidth() / 2.0;
        double min = offset - hw;
        double max = offset + hw;
        if (min < minOffset) {
          minOffset = min;
        }
        if (max > maxOffset) {
          maxOffset = max;
        }
      } else if (e.style instanceof LineStyle2) {
        LineStyle2 lineStyle = (LineStyle2) e.style;
        // These styles widen the band evenly about 0: width 4 gives [-2, 2]. They are also kept
        // for the per-style pick below.
        double hw = lineStyle.getWidth() / 2.0;
        if (-hw < minOffset) {
          minOffset = -hw;
        }
        if (hw > maxOffset) {
          maxOffset = hw;
        }
        strokeStyles.add(lineStyle);
      } else if (e.style instanceof ComplexStrokedLineStyle) {
        ComplexStrokedLineStyle strokeStyle = (ComplexStrokedLineStyle) e.style;
        ShaderBackend accessor = AccessorHolder.getAccessor();
        // Extents are measured at scale 1.0 and converted by the view-to-world scale only for
        // world-scaled strokes.
        double strokeUpper = accessor.upperExtent(strokeStyle, 1.0);
        double strokeLower = accessor.lowerExtent(strokeStyle, 1.0);
        if (strokeStyle.getScalingMode() == ScalingMode2.WORLD_SCALING) {
          strokeUpper *= view.getViewToWorldTransformation().getScale();
          strokeLower *= view.getViewToWorldTransformation().getScale();
        }
        maxOffset = Math.max(strokeUpper, maxOffset);
        minOffset = Math.min(strokeLower, minOffset);
      } else if (e.style instanceof ColorStyle) {
        // Keep in mind if the objects are rendered with a color style layer
        colorStyle = (ColorStyle) e.style;
      } else if (e.style instanceof InternalIconStyle) {
        iconStyleFound = true;
      } else if (e.style instanceof com.luciad.view.lightspeed.style.IconStyle) {
        // Reached only by icon styles that are not InternalIconStyle, since that case is checked
        // first.
        throw new UnsupportedOperationException("TLspIconStyleInternal should be used");
      }
    }

    // Labels are tried for every InternalIconStyle entry, compatible or not, against each set; the
    // elevation mode comes from that icon style.
    if (iconStyleFound) {
      for (int i = 0; i < entries.size(); i++) {
        StyleRenderer e2 = entries.get(i);
        if (e2.style instanceof InternalIconStyle) {
          for (int j = 0; j < styleSets.size(); j++) {
            StrokeModel strokeModel = styleSets.get(j);
            if (strokeModel.pickLabels(extent, object, styles, view, getDistance, e2.styleContext, locator)) {
              return getDistance ? new DistancePickResult(object, locator, false) :
                     new ElevationPickResult(object, locator, ((ILspWorldElevationStyle) e2.style).getElevationMode());
            }
          }
        }
      }
    } else if (hits > 0) {
      for (int j = 0; j < styleSets.size(); j++) {
        StrokeModel set = styleSets.get(j);
        boolean result = false;
        // d is the number of compatible entries that are neither LineStyle2 nor the color style.
        // For example, 3 hits with one LineStyle2 and a color style give d = 1, so the style-free
        // pick runs.
        int d = hits - strokeStyles.size();

        if (colorStyle != null) {
          --d;
        }

        if (d > 0) {
          result = set.pickObject(extent, object, minOffset, maxOffset, view, buffers, getDistance, locator, null, null);
        }
        // When that pick is skipped or misses, each LineStyle2 entry is tried in turn until one
        // hits; only when there are no stroke styles is the color style tried.
        if (!result) {
          if (!strokeStyles.isEmpty()) {
            for (int i = 0; i < entries.size(); i++) {
              StyleRenderer e = entries.get(i);
              if (!result && e.style instanceof LineStyle2) {
                result = set.pickObject(extent, object, minOffset, maxOffset, view, buffers, getDistance, locator, (LineStyle2) e.style, null);
              }
            }
          } else if (colorStyle != null) {
            result = set.pickObject(extent, object, minOffset, maxOffset, view, buffers, getDistance, locator, null, colorStyle);
          }
        }
        if (result) {
          // This local list shadows the entries field; any visible range makes the result report
          // ON_TERRAIN.
          List<StrokeEntry> entries = set.getRanges(object);
          boolean onTerrain = false;
          for (StrokeEntry entry : entries) {
            if (entry.isVisible()) {
              onTerrain = true;
            }
          }
          return getDistance ? new DistancePickResult(object, locator, false) :
                 new ElevationPickResult(object, locator, onTerrain ? ElevationMode.ON_TERRAIN: ElevationMode.ABOVE_ELLIPSOID);
        }
      }
    }
    // Reached when no entry is compatible or no set was hit.
    return null;
  }

  @Override
  public void collectElement(Object pack, Collection<StrokeModel> updated) {
    List<NestedMap<LocationKey, Object, StrokeEntry>> count = (List<NestedMap<LocationKey, Object, StrokeEntry>>) pack;
    Iterator<NestedMap<LocationKey, Object, StrokeEntry>> it2 = count.iterator();
    if (!it2.hasNext()) {
      return;
    }
    BufferAllocator reg = getOwner2();
    if (reg == null) {
      return;
    }

    Iterator<StrokeModel> it1 = styleSets.iterator();
    List<StrokeModel> remainingSets = new ArrayList<StrokeModel>(styleSets.size());
    while (it1.hasNext()) {
      StrokeModel set = it1.next();
      // Assumes the pack has at least one slot per set; a shorter list makes next() throw
      // NoSuchElementException.
      NestedMap<LocationKey, Object, StrokeEntry> set2 = it2.next();

      // A null or empty slot keeps the set unchanged.
      if (set2 == null || set2.isEmpty()) {
        remainingSets.add(set);
        continue;
      }

      // Slot 0 is the trimmed set, or null when every range was removed; a null set is dropped.
      StrokeModel set3 = set.removeRanges(set2, true, reg, updated, null)[0];

      if (set3 != null) {
        assert set3.getSize() != 0;
        remainingSets.add(set3);
      }

      if (updated != null && set3 != set) {
        updated.add(set);
      }
    }
    styleSets.clear();
    styleSets.addAll(remainingSets);

    assert allSetsNonEmpty(styleSets);
  }

  /**
   * Works like buildElements but selects elements through a key map; sets that are emptied are
   * dropped and order is kept.
   */
  public void clipByMap(Map<LocationKey, Collection<Object>> elements, Collection<StrokeModel> updated) {
    BufferAllocator buffers = getOwner2();
    if (buffers == null) {
      return;
    }

    Iterator<StrokeModel> it = styleSets.iterator();
    List<StrokeModel> neu = new ArrayList<StrokeModel>(styleSets.size());
    while (it.hasNext()) {
      StrokeModel strokeModel = it.next();

      StrokeModel change = strokeModel.removeByKeys(elements, true, buffers, null, updated)[0];

      if (change != null) {
        neu.add(change);
      }

      if (updated != null && change != strokeModel) {
        updated.add(strokeModel);
      }
    }

    styleSets.clear();
    styleSets.addAll(neu);
  }

  @Override
  protected void prepare(BufferAllocator buffers) {
    for (int i = 0; i < styleSets.size(); i++) {
      StrokeModel o = styleSets.get(i);
      o.applyToBuffers(buffers);
    }
  }

  @Override
  public Collection<ALspStyle> getStyles() {
    Collection<ALspStyle> result = new ArrayList<ALspStyle>(entries.size());
    for (int i = 0; i < entries.size(); i++) {
      StyleRenderer layer = entries.get(i);
      result.add(layer.style);
    }
    return result;
  }

  /**
   * Builds one slot per set, in set order: a filled map when the set holds any of the objects,
   * otherwise null. It returns null when no set matched, so callers never get an all-null list.
   */
  protected List<NestedMap<LocationKey, Object, StrokeEntry>> collectSetResults(Collection<Object> toRemove) {
    boolean hit = false;
    List<NestedMap<LocationKey, Object, StrokeEntry>> filteredList = new ArrayList<NestedMap<LocationKey, Object, StrokeEntry>>(getStyleSets().size());

    for (StrokeModel set : getStyleSets()) {
      NestedMap<LocationKey, Object, StrokeEntry> filtered = new EntryMap<LocationKey, Object, StrokeEntry>();
      if (set.collectObjects(toRemove, filtered)) {
        hit = true;
        filteredList.add(filtered);
      } else {
        filteredList.add(null);
      }
    }

    if (!hit) {
      return null;
    }

    return filteredList;
  }

  @Override
  protected void removeStyleElements(Object elementThing, com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider provider, Collection<ALspStyle> targetStyles, Collection<Object> elements) {
    for (LocationKey k : keysFor(provider, targetStyles)) {
      Iterator<StrokeModel> it = getStyleSets().iterator();
      List<NestedMap<LocationKey, Object, StrokeEntry>> setPackage = (List<NestedMap<LocationKey, Object, StrokeEntry>>) elementThing;
      for (int i = 0; i < setPackage.size(); i++) {
        NestedMap<LocationKey, Object, StrokeEntry> contained = setPackage.get(i);
        StrokeModel strokeModel = it.next();
        if (contained != null) {
          Set<Map.Entry<Object, StrokeEntry>> ranges = (Set<Map.Entry<Object, StrokeEntry>>) contained.entries(k);
          if (ranges != null) {
            Iterator<Map.Entry<Object, StrokeEntry>> it2 = ranges.iterator();
            while (it2.hasNext()) {
              Map.Entry<Object, StrokeEntry> next = it2.next();
              if (elements.remove(next.getKey())) {
                // Only the first target style decides the color; targetStyles cannot be empty here
                // because the keys were built from it.
                ALspStyle targetStyle = targetStyles.iterator().next();
                if (targetStyle instanceof com.luciad.view.lightspeed.style.FillStyle) {
                  strokeModel.fillColor(((com.luciad.view.lightspeed.style.FillStyle) targetStyle).getColor(), next.getValue());
                }
                it2.remove();
              }
            }

            // Keys left without ranges are removed so the slot can end up empty.
            if (ranges.isEmpty()) {
              contained.removeEntries(k);
            }
          }
        }
      }
    }
  }

  @Override
  protected void onStyleElements(Object elementThing, com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider provider, Collection<ALspStyle> targetStyles, Object state, NestedMap<Bucket, Object, TLcdPair<Collection<ALspStyle>, Map<LocationKey, Collection<Object>>>> styleStateMap, Map<Object, Map<Collection<? extends ALspStyle>, Map<com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider, List<Object>>>> tracker, Collection<Object> feedbackIDs) {
    List<NestedMap<LocationKey, Object, StrokeEntry>> setPackage = (List<NestedMap<LocationKey, Object, StrokeEntry>>) elementThing;
    boolean empty = true;
    for (LocationKey k : keysFor(provider, targetStyles)) {
      Iterator<StrokeModel> it = getStyleSets().iterator();
      for (int i = 0; i < setPackage.size(); i++) {
        NestedMap<LocationKey, Object, StrokeEntry> contained = setPackage.get(i);
        StrokeModel strokeModel = it.next();
        if (contained != null) {
          Set<Map.Entry<Object, StrokeEntry>> ranges = (Set<Map.Entry<Object, StrokeEntry>>) contained.entries(k);
          if (ranges != null) {
            Iterator<Map.Entry<Object, StrokeEntry>> it2 = ranges.iterator();
            while (it2.hasNext()) {
              Map.Entry<Object, StrokeEntry> next = it2.next();
              if (feedbackIDs.remove(next.getKey())) {
                ALspStyle targetStyle = targetStyles.iterator().next();
                if (targetStyle instanceof com.luciad.view.lightspeed.style.FillStyle) {
                  strokeModel.fillColor(((com.luciad.view.lightspeed.style.FillStyle) targetStyle).getColor(), next.getValue());
                }
                recordElements(k.getStyleTargetProvider(), k.getObject(), Collections.singleton(next.getKey()), targetStyles, this, state, styleStateMap);
                it2.remove();
              }
            }

            if (ranges.isEmpty()) {
              contained.removeEntries(k);
            }
          }
          // Checked after the trimming, so only ranges still left keep the package alive.
          if (!contained.isEmpty()) {
            empty = false;
          }
        }
      }
    }
    if (empty) {
      setPackage.clear();
    }
  }

  /**
   * InternalIconStyle targets key by their source, and all other styles share DEFAULT_STYLE_KEY.
   * The keys are collected in a HashSet, so keys that are equal under LocationKey.equals appear
   * only once.
   */
  private Iterable<LocationKey> keysFor(com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider provider, Collection<ALspStyle> targetStyles) {
    Collection<LocationKey> keys = new HashSet<LocationKey>();
    for (ALspStyle targetStyle : targetStyles) {
      Object sourceGeometry = StrokeModel.DEFAULT_STYLE_KEY;
      if (targetStyle instanceof InternalIconStyle) {
        sourceGeometry = ((InternalIconStyle) targetStyle).getSource();
      }
      keys.add(new LocationKey(sourceGeometry, provider));
    }
    return keys;
  }

  /**
   * Appends IDs to the (bucket, state) entry of styleStateMap under the location key. The style
   * collection is stored only when the entry is first created, and IDs are copied into a new list
   * rather than keeping the caller's collection.
   */
  private static void recordElements(com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider provider,
                                              Object sourceGeometry, Collection<Object> feedbackIDs, Collection<ALspStyle> styles,
                                              Bucket bucket, Object state,
                                              NestedMap<Bucket, Object, TLcdPair<Collection<ALspStyle>, Map<LocationKey, Collection<Object>>>> styleStateMap) {

    TLcdPair<Collection<ALspStyle>, Map<LocationKey, Collection<Object>>> styleMap = styleStateMap.get(bucket, state);

    if (styleMap == null) {
      Map<LocationKey, Collection<Object>> locationMap = new HashMap<LocationKey, Collection<Object>>(1);
      locationMap.put(new LocationKey(sourceGeometry, provider), new ArrayList<Object>(feedbackIDs));
      styleStateMap.put(bucket, state, new TLcdPair(styles, locationMap));
    } else {
      Collection<Object> objects = styleMap.getValue().get(new LocationKey(sourceGeometry, provider));
      if (objects == null) {
        Collection<Object> copied = new ArrayList<Object>(feedbackIDs);
        styleMap.getValue().put(new LocationKey(sourceGeometry, provider), copied);
      } else {
        objects.addAll(feedbackIDs);
      }
    }
  }

  @Override
  public void updateSubjects(Collection<StrokeModel> subjects) {
    subjects.addAll(styleSets);
  }

  public boolean isTerrainAware() {
    return terrainAware;
  }

  /**
   * Non-elevation styles and above-ellipsoid or above-terrain modes are rejected. OBJECT_DEPENDENT
   * falls through to true only when terrainAware is set, and ON_TERRAIN or any other mode is
   * accepted.
   */
  final boolean isSupportedStyle(ALspStyle style) {
    if (style instanceof com.luciad.view.lightspeed.style.ILspWorldElevationStyle) {
      ElevationMode elevationMode = ((com.luciad.view.lightspeed.style.ILspWorldElevationStyle) style).getElevationMode();
      switch (elevationMode) {
        case ABOVE_ELLIPSOID:
        case ABOVE_TERRAIN:
          return false;
        case OBJECT_DEPENDENT:
          if (!terrainAware) {
            return false;
          }
        case ON_TERRAIN:
        default:
          return true;
      }
    }
    return false;
  }

  @Override
  protected Object createKey(Collection toRemove1) {
    return collectSetResults(toRemove1);
  }

  @Override
  protected Bucket unwrap() {
    return duplicate();
  }

}
