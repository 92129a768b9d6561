package com.luciad.internal.view.label.adapter;

import com.luciad.internal.view.clip.ClippedPath;
import com.luciad.internal.view.label.placement.LayeredObjectCache;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.Copyable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.store.PropertyStore;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.labeling.PlacedLabel;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.labeling.algorithm.placement.AnchorPosition;
import com.luciad.view.lightspeed.label.placement.PlacementEvaluator;
import com.luciad.view.lightspeed.labeling.algorithm.placement.PlacementLog;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Places labels along paths.
 *
 * Holds the placement settings and creates the iterators and requests that perform the placement.
 */

public class LabelPlacer implements Copyable {

  /**
   * Logs under the PlacementLog class name.
   */
  static final Logger LOGGER = LoggerFactory.getLogger(PlacementLog.class.getName());

  /**
   * Default parameters used by placement algorithm.
   */
  static final PlacementConfig DEFAULT_CONFIG = new PlacementConfig(new ArrayList<ClippedPath<List<List<ILcdPoint>>>>(), 100, 25, 0, true, true, AnchorPosition.CENTER, 0, null);

  private static final String PLACEMENT_PARAMETER_KEY = "placementParameterKey";

  /**
   * An array uses identity equality and hashing, so this key matches only the property store entry
   * made for this placer. Copies made by copy() share the same array and therefore the same
   * per-view cache.
   */
  private final Object[] KEY = new Object[]{this};

  /**
   * strategy, maxIterations and enabled are package-private; LabelIterator, for example, reads
   * strategy directly.
   */
  PlacementStrategy strategy;
  /**
   * minDistance, minPathLength and scale are in view units. DefaultPlacementCache multiplies them
   * by the view's world scale before use.
   */
  private double minDistance = 100;
  private double minPathLength = 0;
  private boolean clipped = false;
  private boolean autoRotate = true;
  int maxIterations = 8;
  private AnchorPosition anchorPosition = AnchorPosition.CENTER;
  private double scale = 1;
  boolean enabled = true;

  /**
   * Object responsible for turning placement process off when number of failed placement exceeds limited number.
   */
  final PlacementModeSelector placementDecider = new PlacementModeSelector();

  /**
   * Resolves the placement parameters of the label paths.
   */
  final LabelPathResolver<PlacementConfig> cache = new DefaultPlacementCache(this);

  /**
   * ElevationModes is the strategy until setStrategy replaces it.
   */
  public LabelPlacer() {
    strategy = new ElevationModes();
  }

  public void setStrategy(PlacementStrategy strategy) {
    this.strategy = strategy;
  }

  /**
   * Sets the quality used to decide when placement attempts are stopped.
   * Higher values allow more placement attempts.
   *
   * @param q the new quality
   */
  public void setQuality(double q) {
    // The quality is held by placementDecider, which copies of this placer share.
    placementDecider.setQuality(q);
  }

  public double getQuality() {
    return placementDecider.getQuality();
  }

  /**
   * Returns status of placement process.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Enables or disables placement process (it is enabled by default).
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Returns the minimum distance used for placement.
   */
  public double getMinDistance() {
    return minDistance;
  }

  /**
   * @param minDistance the minimum distance used for placement.
   * @throws IllegalArgumentException if minDistance is smaller than 0.
   */
  public void setMinDistance(double minDistance) {
    if (minDistance < 0) {
      throw new IllegalArgumentException("Minimum distance should be larger than or equal to 0");
    }
    this.minDistance = minDistance;
  }

  /**
   * Returns the minimum length of the path.
   */
  public double getMinPathLength() {
    return minPathLength;
  }

  /**
   * @param minLength the minimum length of the path.
   * @throws IllegalArgumentException if minLength is smaller than 0.
   */
  public void setMinPathLength(double minLength) {
    if (minLength < 0) {
      throw new IllegalArgumentException("Minimum length of the path should be larger than or equal to 0");
    }
    minPathLength = minLength;
  }

  public int getMaxIterations() {
    return maxIterations;
  }

  /**
   * @param maxIterations maximum number of label placements to test for a single object.
   */
  public void setMaxIterations(int maxIterations) {
    this.maxIterations = maxIterations;
  }

  public AnchorPosition getAnchorPosition() {
    return anchorPosition;
  }

  /**
   * Position of the shape being labeled, relative to the label.
   */
  public void setAnchorPosition(AnchorPosition anchorPosition) {
    this.anchorPosition = anchorPosition;
  }

  /**
   * Get multiplier used to perform scaling of label dimensions.
   */
  public double getScale() {
    return scale;
  }

  /**
   * Set multiplier used to perform scaling of label dimensions.
   *
   * @param scale Scaling factor for label dimension.
   */
  public void setScale(double scale) {
    this.scale = scale;
  }

  /**
   * Indicates whether the label should be clipped to the view.
   *
   * @return true iff the label should be clipped to the view.
   */
  public boolean isClipped() {
    return clipped;
  }

  /**
   * Sets whether the label should be clipped to the view.
   *
   * @param clipped True iff the label should be clipped to the view.
   */
  public void setClipped(boolean clipped) {
    this.clipped = clipped;
  }

  /**
   * Returns true if the auto rotate property is enabled.
   *
   * @return true if labels are automatically rotated.
   */
  public boolean isAutoRotate() {
    return autoRotate;
  }


  /**
   * Sets whether the labels must be rotated automatically.
   *
   * @param autoRotate true if labels should be rotated automatically.
   */
  public void setAutoRotate(boolean autoRotate) {
    this.autoRotate = autoRotate;
  }

  /**
   * This is a shallow field copy: placementDecider, cache and KEY are shared with the original,
   * and the shared cache still reads its settings from the original placer. A
   * CloneNotSupportedException is turned into a RuntimeException.
   */
  public LabelPlacer copy() {
    try {
      return (LabelPlacer) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("cloning is not supported for this Object : " + this);
    }
  }

  /**
   * Creates iterator that provides labels that can be rendered in given view.
   *
   * @param labels  labels to place
   * @param context current placement context
   * @param view    view that is used to draw labels
   *
   * @return iterator
   */
  public Iterator<TLspLabelID> labelIterator(List<TLspLabelID> labels, PlacementContext context, ILspView view) {
    return new LabelIterator(this, labels, context, view);
  }

  /**
   * Creates iterator that provides the placements of the given label.
   *
   * @param label   is the label that will be placed on the path
   * @param context current placement context
   * @param view    view that is used to draw labels
   *
   * @return iterator
   */
  public Iterator<PlacedLabel> shapeIterator(TLspLabelID label, PlacementContext context, ILspView view) {
    return new ShapeIterator(this, label, context, view);
  }

  /**
   * Creates request to perform label placement.
   *
   * @param context current placement context
   * @param view    view that is used to draw labels
   *
   * @return request
   */
  public PlacementEvaluator createRequest(PlacementContext context, ILspView view) {
    return new PlacementRequest(this, context, view);
  }

  /**
   * Only looks up, so reads never add an entry to the view's property store.
   */
  private LayeredObjectCache<PathLabelPosition> findCache(ILspView view) {
    return (LayeredObjectCache<PathLabelPosition>) view.getServices().getPropertyStore().get(KEY);
  }

  /**
   * Creates the cache on the first write and stores it under KEY in the view's property store, so
   * each view gets its own cache for this placer.
   */
  private LayeredObjectCache<PathLabelPosition> getOrCreateCache(ILspView view) {
    PropertyStore props = view.getServices().getPropertyStore();
    LayeredObjectCache<PathLabelPosition> res = (LayeredObjectCache<PathLabelPosition>) props.get(KEY);
    if (res == null) {
      res = new LayeredObjectCache<PathLabelPosition>();
      props.put(KEY, res);
    }
    return res;
  }

  /**
   * Returns null both when the view has no cache yet and when the label has no entry.
   */
  private PathLabelPosition getCachedPlacement(TLspLabelID label, ILspView view) {
    LayeredObjectCache<PathLabelPosition> cache = findCache(view);
    if (cache == null) {
      return null;
    }
    return cache.get(label);
  }

  private void putCachedPlacement(PathLabelPosition cachedPlacement, TLspLabelID label, ILspView view) {
    getOrCreateCache(view).put(label, cachedPlacement);
  }

  /**
   * @return A copy of this object.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to copy(), so clone and copy return the same kind of shallow copy.
    return copy();
  }
}
