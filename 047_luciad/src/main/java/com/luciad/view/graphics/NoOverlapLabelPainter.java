/*
 * Places labels for a set of layers so that they avoid one another and stay under a density limit,
 * painting each label at the first candidate location that is free. paintLabels drives the work:
 * it walks priorities, label indices and layers in nested passes and hands each layer either to
 * paintLabelSet, which calls paintLabelCandidates per object, or to the layer's applyOnInteract
 * through paintOverlapLabel. Candidates are judged by isLabelFitting, the occupancy grid and
 * overlapsOccupied, and each accepted label is recorded in the OccupiedLabel pool, the grid and,
 * when caching, in storedLocations. While interacting, paintStoredLocations first replays the
 * cached location indices, and the cache snapshot kept by updateCache decides when they are thrown
 * away. Many results travel through shared scratch fields written by computeBoundsInClip, so
 * callers must read them right after the fit test that produced them.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.geometry.util.RectangleIntersection;
import com.luciad.internal.util.PaintFlags;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.overlay.ViewUtil;
import com.luciad.util.Buffer3;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.LabelLocations;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps all placement state in instance fields, so stored locations, the grid and the cache
 * snapshot carry over from one paintLabels call to the next.
 */
class NoOverlapLabelPainter implements Buffer3, LabelPainterSettings {

  private static Logger sLogger = LoggerFactory.getLogger(NoOverlapLabelPainter.class.getName());
  /**
   * Initial pool capacity; addOccupiedArea doubles the array whenever it fills.
   */
  private int labelPoolSize = 100;
  /**
   * Labels placed during the current paint; the entries are reused across paints and only the
   * first labelCount of them are live.
   */
  private OccupiedLabel[] labelPool = new OccupiedLabel[labelPoolSize];
  /**
   * Maps each layer to a Hashtable from LocationKey (element, label index, sub-label index) to the
   * location index chosen for that label.
   */
  private Hashtable storedLocations = new Hashtable();
  private boolean caching = false;
  /**
   * While set, paintLabels replays stored locations first and searches new placements only in the
   * areas that were not painted before.
   */
  private boolean interacting = false;
  private boolean selectionLabeled = false;
  /**
   * Bounds of the area in which labels have been placed while interacting.
   * The view clip used for the density computation is derived from it.
   */
  private com.luciad.shape.shape2D.ILcd2DEditableBounds paintedBounds = new com.luciad.shape.shape2D.ILcd2DEditableBounds();

  /**
   * Filled by labelBoundsSFCT inside isLabelFitting and read right afterwards by callers for the
   * label area and grid marking.
   */
  private Rectangle labelBounds = new Rectangle();

  /**
   * Area used for fit tests and grid cells: the view size normally, and the rectangle of the
   * accumulated painted bounds while interacting.
   */
  private Rectangle viewClip = new Rectangle();

  /**
   * Results of the latest computeBoundsInClip call: label angle, occupied-pool count, outer
   * radius, half of the shorter side and rotated center; any later fit test overwrites them.
   */
  private double fAngle;
  /**
   * Number of live entries in labelPool; paintLabels resets it to 0 at the start of every paint.
   */
  private int labelCount = -1;
  private double labelRadius;
  private double labelHalfExtent;
  private Point labelCenter = new Point();
  /**
   * Running painted area for the overlap painting path: paintOverlapLabel sets it before
   * applyOnInteract and returns whatever it holds afterwards.
   */
  int paintedArea;

  /**
   * Unrotated upper-left corner and size of the last tested label bounds, used by the axis-aligned
   * overlap test.
   */
  private int clipX;
  private int clipY;
  private int fWidth;
  private int fHeight;

  /**
   * Scratch end points for intersectsLabel, reused on every test instead of allocating new points.
   */
  private Point endPointA = new Point();
  private Point endPointB = new Point();
  private Point endPointC = new Point();
  private Point endPointD = new Point();

  private OverlapContext overlapContext = new OverlapContext(this);
  boolean rotatedOverlapTested = true;
  boolean usingAverageRadius = false;
  /**
   * Fraction of an area that labels may cover; compared with the total painted area to stop
   * painting and with each grid cell's load to reject a candidate.
   */
  double maxDensity = 0.525;

  /**
   * Snapshot that updateCache compares against to decide whether stored locations still apply; -1
   * and null mean that no snapshot was taken yet.
   */
  private double cachedScale = -1;
  private com.luciad.view.ModelReference cachedContext = null;
  private boolean[] cachedVisible;
  private boolean[] cachedLabeled;
  private int cachedCount = -1;
  /**
   * Painted label area per grid cell, indexed [row][column]; stays null until resetOccupancyGrid
   * first runs.
   */
  private int occupancyGrid[][] = null;
  /**
   * Grid dimensions start at 5 by 5 and are recomputed from the clip size by resizeGrid.
   */
  private int gridRows = 5;
  private int gridCols = 5;

  /**
   * Number of label-index passes in paintLabels; starts at 1 and is raised during pass 0 when a
   * multi-label painter reports more labels.
   */
  private int maxLabelCount;

  LabelCounter overlapListener;
  /**
   * Priorities still to paint, in ascending order, seeded with 0; mergePriorities inserts the
   * others during the first pass.
   */
  private Vector pendingPriorities = new Vector();
  /**
   * Per layer, the Hashtable of locations collected by the overlap context in the first pass,
   * whose keys are the priorities present in that layer.
   */
  private Hashtable labelsByPriority = new Hashtable();
  int currentPriority;
  /**
   * Labels whose priority is at or below this value ignore the density limit and may take their
   * last candidate location even if it overlaps; -1 by default.
   */
  int forcedPriorityThreshold = -1;

  /**
   * Shared location object, created per editable layer and filled in place by
   * getLabelLocationSFCT; it must be set for the current layer before applyStoredLocation or
   * markLabelPainted runs.
   */
  private com.luciad.view.LabelLocation labelLocation;
  /**
   * Transform of the Graphics2D captured before painting, restored after every label so one
   * painter's transform changes do not shift the next label.
   */
  private AffineTransform savedTransform;

  /**
   * Fills the whole initial pool so the first 100 placements allocate nothing, and turns caching
   * on by default.
   */
  public NoOverlapLabelPainter() {
    for (int i = 0; i < labelPoolSize; i++) {
      labelPool[i] = new OccupiedLabel(this);
    }
    setCaching(true);
  }

  private final int getGridRows() {
    return gridRows;
  }

  private final int getGridCols() {
    return gridCols;
  }

  /**
   * One grid cell per 250 pixels, at least 2; for an 800 by 600 clip this gives 3 rows and 2
   * columns.
   */
  private final void resizeGrid(int width, int height) {
    gridRows = Math.max(2, width / 250);
    gridCols = Math.max(2, height / 250);
  }

  public static void setClassTraceOn(boolean trace) {
    sLogger = LogConfig.configure(sLogger, trace);
  }

  public void setTraceOn(boolean trace) {
    sLogger = LogConfig.configure(sLogger, this, trace);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void setSelectionLabeled(boolean state) {
    selectionLabeled = state;
  }

  @Override
  public boolean isSelectionLabeled() {
    return selectionLabeled;
  }

  /**
   * Caching makes paintLabelCandidates store each chosen location index so later paints can replay
   * it.
   */
  public void setCaching(boolean state) {
    caching = state;
  }

  /**
   * Interacting also counts as caching, so stored locations are used while interacting even with
   * caching switched off.
   */
  public boolean isCachingActive() {
    return caching || interacting;
  }

  @Override
  public void setInteracting(boolean state) {
    interacting = state;
  }

  @Override
  public boolean isInteracting() {
    return interacting;
  }

  @Override
  public void setOverlapListener(LabelCounter ctr) {
    overlapListener = ctr;
  }

  @Override
  public LabelCounter getOverlapListener() {
    return overlapListener;
  }

  @Override
  public void setForcedPaintingThresholdPriority(int priority) {
    this.forcedPriorityThreshold = priority;
  }

  @Override
  public int getForcedPaintingThresholdPriority() {
    return forcedPriorityThreshold;
  }

  /**
   * Drops every stored location and the painted bounds and gives the grid fresh zeroed cells, so
   * the next paint searches all placements anew.
   */
  @Override
  public void invalidateCache() {
    resetOccupancyGrid();
    storedLocations.clear();
    paintedBounds = null;
  }

  /**
   * Returns true only when the layer count equals the snapshot and every layer's visible and
   * labeled flags still match the snapshot; the loop stops at the first mismatch.
   */
  private boolean isCacheValid(Vector layers) {
    if (cachedCount != layers.size()) {
      return false;
    }
    boolean needsChanges = true;
    boolean needsLabelChanges = true;
    for (int i = 0; i < layers.size() && needsChanges && needsLabelChanges; i++) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.elementAt(i);
      needsChanges = cachedVisible[i] == layer.isVisible();
      needsLabelChanges = cachedLabeled[i] == layer.isLabeled();
    }
    return needsChanges && needsLabelChanges;
  }

  /**
   * Invalidates the cache and takes a new snapshot when there is no snapshot yet, when layer flags
   * or count changed, or when the view scale or reference differs; otherwise stored locations are
   * kept.
   */
  private void updateCache(ILcdGXYView view, Vector layers, ILcdGXYContext context) {
    if (cachedContext == null || cachedVisible == null
            || cachedLabeled == null || !isCacheValid(layers)
            || view.getScale() != cachedScale
            || !view.getReference().equals(cachedContext)) {
      invalidateCache();
      cachedScale = view.getScale();
      cachedContext = view.getReference();
      cachedCount = layers.size();

      // The snapshot arrays are reallocated only when the layer count changes, otherwise
      // overwritten in place.
      if (cachedVisible == null || cachedVisible.length != layers.size()) {
        cachedVisible = new boolean[layers.size()];
      }
      if (cachedLabeled == null || cachedLabeled.length != layers.size()) {
        cachedLabeled = new boolean[layers.size()];
      }

      for (int i = 0; i < layers.size(); i++) {
        cachedVisible[i] = ((ILcdGXYLayer) layers.elementAt(i)).isVisible();
        cachedLabeled[i] = ((ILcdGXYLayer) layers.elementAt(i)).isLabeled();
      }
    }
  }

  /**
   * Returns rectangles covering the part of the union of both bounds that lies outside bounds;
   * paintLabels passes the previously painted bounds and the current view bounds to get the newly
   * uncovered area.
   */
  private com.luciad.shape.ILcdBounds[] subtractBounds(com.luciad.shape.ILcdBounds bounds,
                                                   com.luciad.shape.ILcdBounds bounds2)
          throws CloneNotSupportedException {

    // With one side null the other is returned as a single clone, and with both null the result is
    // empty.
    if (bounds == null && bounds2 == null) {
      return new com.luciad.shape.ILcdBounds[0];
    } else if (bounds != null && bounds2 == null) {
      return new com.luciad.shape.ILcdBounds[]{(com.luciad.shape.ILcdBounds) bounds.clone()};
    } else if (bounds == null && bounds2 != null) {
      return new com.luciad.shape.ILcdBounds[]{(com.luciad.shape.ILcdBounds) bounds2.clone()};
    }

    // Union of both bounds, whose width and height size the returned strips.
    com.luciad.shape.shape2D.ILcd2DEditableBounds clipmaxOff
            = bounds.cloneAs2DEditableBounds();
    clipmaxOff.setTo2DUnion(bounds2);

    double boundX = bounds.getLocation().getX();
    double boundY = bounds.getLocation().getY();

    double bounds2X = bounds2.getLocation().getX();
    double bounds2Y = bounds2.getLocation().getY();

    double boundWidth = bounds.getWidth();
    double boundHeight = bounds.getHeight();
    double clipmaxOffWidth = clipmaxOff.getWidth();
    double clipmaxOffHeight = clipmaxOff.getHeight();

    // Example for this branch: bounds (0,0,100,100) and bounds2 (50,50,100,100) give the union
    // (0,0,150,150) and the strips (0,100,100,50) and (100,0,50,150), the L-shaped rest of the
    // union.
    if (bounds2X >= boundX) {
      if (bounds2Y >= boundY) {
        return new com.luciad.shape.ILcdBounds[]{
                new com.luciad.shape.shape2D.ILcd2DEditableBounds(boundX,
                                         boundY + boundHeight,
                                         boundWidth,
                                         clipmaxOffHeight - boundHeight),
                new com.luciad.shape.shape2D.ILcd2DEditableBounds(boundX + boundWidth,
                                         boundY,
                                         clipmaxOffWidth - boundWidth,
                                         clipmaxOffHeight)};
      } else {
        return new com.luciad.shape.ILcdBounds[]{
                new com.luciad.shape.shape2D.ILcd2DEditableBounds(boundX,
                                         bounds2Y,
                                         boundWidth,
                                         clipmaxOffHeight - boundHeight),
                new com.luciad.shape.shape2D.ILcd2DEditableBounds(boundX + boundWidth,
                                         bounds2Y,
                                         clipmaxOffWidth - boundWidth,
                                         clipmaxOffHeight)};
      }
    } else {
      if (bounds2Y >= boundY) {
        return new com.luciad.shape.ILcdBounds[]{
                new com.luciad.shape.shape2D.ILcd2DEditableBounds(bounds2X,
                                         boundY,
                                         clipmaxOffWidth - boundWidth,
                                         boundHeight),
                new com.luciad.shape.shape2D.ILcd2DEditableBounds(bounds2X,
                                         boundY + boundHeight,
                                         clipmaxOffWidth,
                                         clipmaxOffHeight - boundHeight)};
      } else {
        return new com.luciad.shape.ILcdBounds[]{
                new com.luciad.shape.shape2D.ILcd2DEditableBounds(bounds2X,
                                         bounds2Y,
                                         clipmaxOffWidth - boundWidth,
                                         clipmaxOffHeight),
                new com.luciad.shape.shape2D.ILcd2DEditableBounds(bounds2X + clipmaxOffWidth - boundWidth,
                                         bounds2Y,
                                         (boundWidth),
                                         clipmaxOffHeight - boundHeight)};
      }
    }
  }

  /**
   * Get rid of empty bounds
   *
   * @param bounds bounds
   * @return bounds
   */
  private com.luciad.shape.ILcdBounds[] removeEmptyBounds(com.luciad.shape.ILcdBounds[] bounds) {
    if (bounds.length == 0) {
      return bounds;
    }
    // Bounds whose width or height lies within 1e-10 of zero count as empty.
    int count = bounds.length;
    for (int i = 0; i < bounds.length; i++) {
      if (Math.abs(bounds[i].getHeight()) <= 1e-10 ||
              Math.abs(bounds[i].getWidth()) <= 1e-10) {
        count--;
      }
    }

    // With nothing to drop the same array is returned; otherwise a shorter array keeps the
    // remaining bounds in their original order.
    if (count == bounds.length) {
      return bounds;
    }

    com.luciad.shape.ILcdBounds[] unmodifiedBounds = new com.luciad.shape.ILcdBounds[count];
    int currentIndex = 0;
    for (int i = 0; i < bounds.length; i++) {
      if (Math.abs(bounds[i].getHeight()) <= 1e-10 ||
              Math.abs(bounds[i].getWidth()) <= 1e-10) {
        continue;
      }
      unmodifiedBounds[currentIndex++] = bounds[i];
    }

    return unmodifiedBounds;
  }

  /**
   * Allocates the grid with the current row and column counts, so it must run after resizeGrid
   * whenever the clip size changes.
   */
  private void resetOccupancyGrid() {
    occupancyGrid = new int[getGridRows()][getGridCols()];
    for (int i = 0; i < getGridRows(); i++) {
      for (int j = 0; j < getGridCols(); j++) {
        occupancyGrid[i][j] = 0;
      }
    }
  }

  /**
   * Paints labels for the enumerated layers; each element must be an ILcdGXYLayer, and operation
   * bits choose between overlap-free placement of all labels and painting label sets.
   */
  @Override
  public void paintLabels(Graphics g, Enumeration enumeration,
                          ILcdGXYView view, int operation)
          throws CloneNotSupportedException {

    // Copies the enumeration into a Vector because the layers are walked many times, once per
    // priority and label-index pass.
    Vector enumeratedStuff = new Vector();
    while (enumeration.hasMoreElements()) {
      enumeratedStuff.addElement(enumeration.nextElement());
    }

    // With the lowest operation bit set, the painted state of every editable layer is cleared
    // first so only labels painted now end up marked.
    if ((operation & 1) != 0) {
      EditableLabelsLayer lbl_layer;
      for (int i = 0; i < enumeratedStuff.size(); i++) {
        Object _layer = enumeratedStuff.get(i);
        lbl_layer = (_layer instanceof EditableLabelsLayer) ? (EditableLabelsLayer) _layer : null;
        if (lbl_layer != null) {
          lbl_layer.getLabelLocations().clearAllPainted(view, 1);
        }
      }
    }

    viewClip.setBounds(0, 0,
            view.getWidth(),
            view.getHeight());

    DeltaGXYContext context = new DeltaGXYContext();

    int clipArea = view.getHeight() * view.getWidth();
    int area = 0;
    int flags = 0;
    // Operation bit 2 selects paint flag 32, otherwise 16; the flags decide below whether the
    // cache is rebuilt and whether stored locations are replayed.
    if ((operation & 2) != 0) {
      flags = 32;
    } else {
      flags = 16;
    }

    com.luciad.shape.ILcdBounds[] unpainted = new com.luciad.shape.ILcdBounds[0];
    labelCount = 0;

    // Outside interaction without flag 0x20, placement starts from scratch with a grid sized to
    // the full view.
    if (!isInteracting() &&
            ((flags & 0x20) == 0)) {
      resizeGrid(viewClip.width, viewClip.height);
      invalidateCache();
    }

    // While interacting, labels from earlier paints are replayed first so they keep their places,
    // and only the uncovered area gets new placements.
    if (isInteracting() && ((flags & 0x10) != 0)) {

      if (enumeratedStuff.size() == 0) {
        return;
      }

      // The context is prepared with the first layer so its label style can convert between view
      // rectangles and bounds below.
      context.reset((ILcdGXYLayer) enumeratedStuff.elementAt(0), view);

      updateCache(view, enumeratedStuff, context);

      com.luciad.shape.shape2D.ILcd2DEditableBounds newBounds = new com.luciad.shape.shape2D.ILcd2DEditableBounds();
      viewClip.setBounds(0, 0,
              view.getWidth(),
              view.getHeight());
      context.getLabelStyle().toBounds(viewClip, newBounds);

      // The area not covered by earlier paints; new labels are searched only inside these
      // rectangles.
      unpainted = removeEmptyBounds(subtractBounds(paintedBounds, newBounds));

      if (paintedBounds != null) {
        paintedBounds.setTo2DUnion(newBounds);
      } else {
        paintedBounds = newBounds;
      }

      // From here on the clip is the whole painted area, so fit tests and grid cells cover both
      // old and new parts.
      context.getLabelStyle().toRectangle(paintedBounds, viewClip);

      //just used to limit the density on a counter basis
      clipArea = viewClip.width * viewClip.height;
      resizeGrid(viewClip.width, viewClip.height);
      resetOccupancyGrid();

      // Captured only when g is a Graphics2D; the painting helpers restore it after each label
      // when it is set.
      savedTransform = null;
      if (g instanceof Graphics2D) {
        savedTransform = ((Graphics2D) g).getTransform();
      }

      long begin = System.currentTimeMillis();
      Enumeration e = enumeratedStuff.elements();
      while (e.hasMoreElements()) {
        ILcdGXYLayer layer = (ILcdGXYLayer) e.nextElement();

        context.reset(layer, view);

        // Each layer's replayed labels add their area toward the density limit before any new
        // label is placed.
        area += paintStoredLocations(g, layer, view, flags, context);
      }
      long end = System.currentTimeMillis();
      if (storedLocations.size() > 0 && sLogger.isTraceEnabled()) {
        sLogger.debug("Keeping previous locations: time = " + (end - begin));
      }

      // no locations were restored, so empty the cache
      if (labelCount <= 0) {
        // labelCount counts labels registered by paintStoredLocations, so zero means no stored
        // location fit inside the clip.
        if (sLogger.isTraceEnabled()) {
          sLogger.debug("There were no labels to restore.");
        }
        resizeGrid(viewClip.width, viewClip.height);
        invalidateCache();
        updateCache(view, enumeratedStuff, context);
      }
    }

    // Priority 0 is always painted; other priorities join the Vector during the first pass through
    // mergePriorities.
    pendingPriorities.addElement(Integer.valueOf(0));
    try {
      // The label-index loop runs once until paintLabelCandidates learns of multi-label painters
      // with more labels.
      maxLabelCount = 1;
      paintLoop:
      for (int i = 0; i < pendingPriorities.size(); i++) {
        currentPriority = ((Integer) pendingPriorities.get(i)).intValue();
        for (int j = 0; j < maxLabelCount; j++) {

          Enumeration e = enumeratedStuff.elements();

          while (e.hasMoreElements()) {
            Object obj = e.nextElement();
            ILcdGXYLayer layer;
            if (obj instanceof ILcdGXYLayer) {
              layer = (ILcdGXYLayer) obj;
            } else {
              throw new IllegalArgumentException("TLcdGXYNoOverlapViewLabelPainter" +
                      ".paintLabel can only handle enumerations of ILcdGXYLayer");
            }

            Hashtable locations = null;
            if (!isInteracting() && isCachingActive() &&
                    ((flags & 0x20) == 0)) {
              locations = (Hashtable) storedLocations.get(layer);
            }
            /**
             * If there is an overlap listener, the first pass collects the
             * priorities per layer. Later passes only handle the layers that
             * have labels with the current priority.
             */
            if (overlapListener != null) {
              // The first pass starts a fresh location table that the overlap context fills for
              // this layer.
              if (j == 0 && i == 0) {
                overlapContext.locations = new Hashtable();
              } else {
                // In later passes a layer is skipped unless its first-pass table holds the current
                // priority.
                if (!((Hashtable) labelsByPriority.get(layer)).containsKey(pendingPriorities.get(i))) {
                  continue;
                }
              }
            }
            if (layer.isVisible() && (layer.isLabeled() || isSelectionLabeled())) {

              context.reset(layer, view);

              if (ViewUtil.isVisibleAtScale(layer, view) &&
                      ViewUtil.isLabelVisibleAtScale(layer, view)) {

                // Painting stops for all layers once the painted area passes the density limit,
                // unless the current priority is within the forced threshold; an 800 by 600 clip
                // with the default density stops after 252000 square pixels.
                if (area > clipArea * getMaxDensity() &&
                        currentPriority > forcedPriorityThreshold) {
                  if (sLogger.isTraceEnabled()) {
                    break paintLoop;
                  }
                  break paintLoop;
                }

                // Each editable layer gets its own location object, which applyStoredLocation and
                // markLabelPainted fill in place.
                EditableLabelsLayer lbl_layer = (layer instanceof EditableLabelsLayer) ? (EditableLabelsLayer) layer : null;
                if (lbl_layer != null) {
                  // create new label location object
                  labelLocation = lbl_layer.getLabelLocations().createLabelLocation();
                } else {
                  labelLocation = null;
                }

                // Overlap-free placement runs through the layer's applyOnInteract; otherwise the
                // layer's label set is painted object by object.
                if (((operation & 1) != 0) &&
                        layer.isLabeled()) {
                  if (!isInteracting()) {
                    area = paintOverlapLabel(j, layer, g, flags, context, area, viewClip);
                  } else {
                    // While interacting, placement is repeated for each uncovered rectangle,
                    // carrying the painted area from one rectangle to the next.
                    Rectangle r = new Rectangle();
                    for (int rect = 0; rect < unpainted.length; rect++) {
                      context.getLabelStyle().toRectangle(unpainted[rect], r);
                      area = paintOverlapLabel(j, layer, g, flags, context, area, r);
                    }
                  }
                } else {
                  area = paintLabelSet(j, layer, g, operation, context, area);
                }
              }
            }
            // Both blocks run only in the very first pass, recording the layer's priorities and
            // merging them into the pending list.
            if (overlapListener != null && j == 0 && i == 0) {
              labelsByPriority.put(layer, overlapContext.locations);
            }
            // Collect the priorities of the layers seen so far
            if (overlapListener != null && j == 0 && i == 0) {
              mergePriorities();
            }
          }
        }
      }
    } catch (Exception e) {
      sLogger.debug("ViewLabelPainter.PaintLabel " + e, this, e);
    }

    // Per-paint priority state is cleared so the next paint starts again from priority 0.
    pendingPriorities.removeAllElements();
    labelsByPriority.clear();
    // Editable layers then send the location and painted-state changes collected during this
    // paint.
    if ((operation & 1) != 0) {
      EditableLabelsLayer lbl_layer;
      for (int i = 0; i < enumeratedStuff.size(); i++) {
        Object _layer = enumeratedStuff.get(i);
        lbl_layer = (_layer instanceof EditableLabelsLayer) ? (EditableLabelsLayer) _layer : null;
        if (lbl_layer != null) {
          lbl_layer.getLabelLocations().fireCollectedChanges(view);
          lbl_layer.getLabelLocations().fireCollectedLabelPaintedChanges(view);
        }
      }
    }
  }


  /**
   * Inserts each priority found in the collected tables into pendingPriorities in ascending order,
   * skipping those already present; from [0] the priorities 5 and 3 give [0,5] and then [0,3,5].
   */
  private void mergePriorities() {
    Enumeration en1 = labelsByPriority.elements();
    while (en1.hasMoreElements()) {
      Hashtable ht = (Hashtable) en1.nextElement();
      Enumeration en2 = ht.keys();
      while (en2.hasMoreElements()) {
        Integer priority = (Integer) en2.nextElement();
        // The loop stops as soon as it meets an equal value, which keeps duplicates out.
        for (int i = 0; i < pendingPriorities.size() && !pendingPriorities.elementAt(i).equals(priority); i++) {
          if (((Integer) pendingPriorities.elementAt(i)).intValue() >
                  priority.intValue()) {
            pendingPriorities.insertElementAt(priority, i);
            break;
          }
          if (i == pendingPriorities.size() - 1) {
            pendingPriorities.addElement(priority);
            break;
          }
        }
      }
    }
  }

  /**
   * Lets the layer place its labels through applyOnInteract with the shared overlap context,
   * limited to clip rectangle r, and returns the painted area after that call.
   */
  private int paintOverlapLabel(int sl, ILcdGXYLayer layer,
                                Graphics g, int flags, ILcdGXYContext context,
                                int area, Rectangle r) {


    // The clip falls back from r to the Graphics clip and then to the full view size.
    Rectangle clipRect = r;
    if (clipRect == null) {
      clipRect = g.getClipBounds();
    }
    if (clipRect == null) {
      clipRect = new Rectangle(0, 0, context.getGXYView().getWidth(), context.getGXYView().getHeight());
    }

    int count = -1;

    overlapContext.context = context;
    overlapContext.layer = layer;
    overlapContext.graphics = g;
    overlapContext.paintFlags = flags;
    // The density base is the whole clip area, even when r is only one uncovered rectangle.
    overlapContext.clipArea = viewClip.width * viewClip.height;
    overlapContext.priority = sl;
    paintedArea = area;

    long begin = System.currentTimeMillis();
    count = layer.applyOnInteract(overlapContext, clipRect, false, context.getGXYView());
    // The context is reset after every layer so nothing of this layer is kept in it for the next
    // one.
    overlapContext.reset();
    long end = System.currentTimeMillis();

    if (sLogger.isTraceEnabled()) {
      sLogger.debug("  <" + layer.getLabel() +
              "> from overlap painting took: " +
              (end - begin) + "ms.  Element count " +
              count);
    }

    return paintedArea;
  }

  /**
   * Paints labels object by object through paintLabelCandidates and returns the painted area
   * including the incoming area; an operation with neither of its two lowest bits set paints
   * nothing and returns 0.
   */
  private int paintLabelSet(int sl, ILcdGXYLayer layer,
                            Graphics g, int operation, ILcdGXYContext context,
                            int area) {

    int clipArea = context.getGXYView().getHeight() * context.getGXYView().getWidth();

    int flags = 0;

    long begin = System.currentTimeMillis();
    Enumeration e;

    // A labeled layer offers all model elements, an unlabeled one only its selected objects.
    if ((operation & 1) != 0) {
      e = layer.isLabeled() ?
              layer.getModel().elements() : layer.selectedObjects();
      flags = 16;
    } else if ((operation & 2) != 0) {
      e = layer.selectedObjects();
      flags = 32;
    } else {
      return 0;
    }

    while (e.hasMoreElements()) {
      Object obj = e.nextElement();
      // The density limit is checked before each object, so the painted area can pass it by at
      // most one label.
      if (area > clipArea * getMaxDensity() &&
              currentPriority > forcedPriorityThreshold) {
        return area;
      }
      area += paintLabelCandidates(
              sl,
              g,
              flags,
              layer,
              layer.getGXYLabelPainter(obj),
              context);
    }
    long end = System.currentTimeMillis();

    if (sLogger.isTraceEnabled()) {
      sLogger.debug("  <" + layer.getLabel() + "> painting took: " + (end - begin));
    }
    return area;
  }

  /**
   * Caches the location index of a label
   */
  private void storeLocation(ILcdGXYLayer layer, Object obj, int sl, int ssl, int locationIndex) {
    // The per-layer table is created on first use.
    Hashtable storedl = (Hashtable) storedLocations.get(layer);
    if (storedl == null) {
      storedl = new Hashtable();
      storedLocations.put(layer, storedl);
    }
    Integer integer = IntegerPool.getInstance().get(locationIndex);
    // An index of Integer.MAX_VALUE is not put into the table, so such a label has no stored
    // entry.
    if (locationIndex == Integer.MAX_VALUE) {
      integer = unsetLocationIndex;
    } else {
      storedl.put(new LocationKey(this, obj, sl, ssl), integer);
    }
  }

  /**
   * Returns the stored location index for this element, label index and sub-label index in the
   * layer, or -1 when the layer or the key has no entry.
   */
  private int findStoredLocation(Object obj, int sl, int ssl, ILcdGXYLayer layer) {
    Hashtable storedl = (Hashtable) storedLocations.get(layer);
    if (storedl == null) {
      return -1;
    } else {
      Integer id = (Integer) storedl.get(new LocationKey(this, obj, sl, ssl));
      if (id == null) {
        return -1;
      }
      return id.intValue();
    }
  }

  /**
   * Gives more detail with occupancy, by counting the label's surface as
   * distributed over the surrounding grid cells.
   *
   * @param x x-screen
   * @param y y-screen
   * @param w width
   * @param h height
   */
  private void markOccupied(int x, int y, int w, int h) {
    // Example: a 500 by 500 clip with a 2 by 2 grid has 250 pixel cells; a 40 by 20 label centered
    // at (250,100) spans x 230 to 270, so cells [0][0] and [0][1] each gain 20 times 20, 400.
    int rows = getGridRows();
    int cols = getGridCols();
    int lHeight = viewClip.height / rows;
    int lWidth = viewClip.width / cols;
    // label borders
    int sXMin = x - (w / 2);
    int sXMax = x + (w / 2);
    int sYMin = y - (h / 2);
    int sYMax = y + (h / 2);
    // label borders in grid coordinates
    int gYMin = (sYMin - viewClip.y) / lHeight;
    int gYMax = (sYMax - viewClip.y) / lHeight;
    int gXMin = (sXMin - viewClip.x) / lWidth;
    int gXMax = (sXMax - viewClip.x) / lWidth;
    // Clamping keeps labels that reach past the clip edge counted in the outermost cells.
    gYMax = Math.min(gYMax, rows - 1);
    gYMin = Math.max(gYMin, 0);
    gXMax = Math.min(gXMax, cols - 1);
    gXMin = Math.max(gXMin, 0);
    // Cases by number of cells touched: the label area goes whole into one cell, or is split at
    // the cell border on one or both axes.
    if (gYMin == gYMax) {
      if (gXMin == gXMax) {
        occupancyGrid[gYMin][gXMin] += w * h;
      } else {
        int xSep = viewClip.x + gXMax * lWidth;
        occupancyGrid[gYMin][gXMin] += (xSep - sXMin) * h;
        occupancyGrid[gYMin][gXMax] += (sXMax - xSep) * h;
      }
    } else if (gXMin == gXMax) {
      int ySep = viewClip.y + gYMax * lHeight;
      occupancyGrid[gYMin][gXMin] += (ySep - sYMin) * w;
      occupancyGrid[gYMax][gXMin] += (sYMax - ySep) * w;
    } else {
      int xSep = viewClip.x + gXMax * lWidth;
      int ySep = viewClip.y + gYMax * lHeight;
      occupancyGrid[gYMin][gXMin] += (xSep - sXMin) * (ySep - sYMin);
      occupancyGrid[gYMin][gXMax] += (sXMax - xSep) * (ySep - sYMin);
      occupancyGrid[gYMax][gXMin] += (xSep - sXMin) * (sYMax - ySep);
      occupancyGrid[gYMax][gXMax] += (sXMax - xSep) * (sYMax - ySep);
    }
  }

  /**
   * A point is available when its cell holds less than the density share of the cell area; a 250
   * by 250 cell with the default density takes up to 32812.5 square pixels.
   */
  private boolean isCellAvailable(int x, int y) {
    int rows = getGridRows();
    int cols = getGridCols();
    int lHeight = viewClip.height / rows;
    int lWidth = viewClip.width / cols;
    int gY = (y - viewClip.y) / lHeight;
    int gX = (x - viewClip.x) / lWidth;
    // Points outside the clip grid are never available, so such labels are rejected.
    if (gY < 0 || gX < 0 || gY >= rows || gX >= cols) {
      return false;
    }
    return occupancyGrid[gY][gX] <
            (lHeight * lWidth * getMaxDensity());
  }

  /**
   * Paints every label of a painter without overlap checks, restoring the transform after each; a
   * plain painter is painted once at location 0.
   */
  private void paintLabelGroup(GXYLabelPainter labelPainter,
                               Graphics g,
                               int flags,
                               ILcdGXYContext context,
                               ILcdGXYLayer layer) {
    if (labelPainter instanceof MultiLabelPainter) {
      MultiLabelPainter mlp = (MultiLabelPainter) labelPainter;
      int count = mlp.getLabelCount(g, context);
      // With flag 0x20 the labels are painted from the last index to the first, otherwise from the
      // first to the last.
      if ((flags & 0x20) != 0) {
        for (int i = count - 1; i >= 0; i--) {
          mlp.setLabelIndex(i);
          mlp.paintLabel(g, flags, context);
          markLabelPainted(layer, mlp, context.getGXYView());
          if (savedTransform != null) {
            ((Graphics2D) g).setTransform(savedTransform);
          }
        }
      } else {
        for (int i = 0; i < count; i++) {
          mlp.setLabelIndex(i);
          mlp.paintLabel(g, flags, context);
          markLabelPainted(layer, mlp, context.getGXYView());
          if (savedTransform != null) {
            ((Graphics2D) g).setTransform(savedTransform);
          }
        }
      }
    } else {
      labelPainter.setLocationIndex(0);
      applyStoredLocation(layer, context.getGXYView(), labelPainter);
      labelPainter.paintLabel(g, flags, context);
      markLabelPainted(layer, labelPainter, context.getGXYView());
      if (savedTransform != null) {
        ((Graphics2D) g).setTransform(savedTransform);
      }
    }
  }

  /**
   * Tries to place the label with index slablidx of one object and returns the area added; it
   * replays stored locations where allowed, otherwise searches candidate locations and paints only
   * when every sub-label finds a place.
   */
  private int paintLabelCandidates(int slablidx, Graphics g, int flags,
                                   ILcdGXYLayer layer,
                                   GXYLabelPainter labelPainter,
                                   ILcdGXYContext context) {
    if (labelPainter == null) {
      return 0;
    }
    // label editors get their paint flags adjusted for the layer
    if (labelPainter instanceof GXYLabelEditor2) {
      flags = PaintFlags.adjustFlags(flags, layer);
    }

    if (labelPainter instanceof MultiLabelPainter) {
      MultiLabelPainter mlp = (MultiLabelPainter) labelPainter;
      int count = mlp.getLabelCount(g, context);
      // During pass 0 the largest label count seen raises maxLabelCount, which adds passes to the
      // loop in paintLabels.
      if (slablidx == 0 && maxLabelCount < count) {
        maxLabelCount = count;
      }
      if (slablidx >= count) {
        return 0;
      }
      mlp.setLabelIndex(slablidx);
    } else {
      // A plain painter has only label 0, so it paints in pass 0 only.
      if (slablidx > 0) {
        return 0;
      }
    }
    // With caching and flag 0x20, stored locations are painted directly without overlap or density
    // tests, and nothing is added to the painted area.
    if (isCachingActive() && ((flags & 0x20) != 0)) {
      if (labelPainter instanceof MultiLabelPainter) {
        MultiLabelPainter mlp = (MultiLabelPainter) labelPainter;
        mlp.setLabelIndex(slablidx);
        int subLabelCount = mlp.getSubLabelCount(slablidx);
        for (int i = 0; i < subLabelCount; i++) {
          mlp.setSubLabelIndex(i);
          int retrievedLocationIndex =
                  findStoredLocation(labelPainter.getObject(),
                          slablidx,
                          i,
                          layer);
          if (retrievedLocationIndex != -1) {
            mlp.setLocationIndex(retrievedLocationIndex);
            applyStoredLocation(layer, context.getGXYView(), mlp);
            mlp.paintLabel(g, flags, context);
            markLabelPainted(layer, mlp, context.getGXYView());
            if (savedTransform != null) {
              ((Graphics2D) g).setTransform(savedTransform);
            }
          } else if (isSelectionLabeled()) {
            mlp.setLocationIndex(0);
            applyStoredLocation(layer, context.getGXYView(), mlp);
            mlp.paintLabel(g, flags, context);
            markLabelPainted(layer, mlp, context.getGXYView());
            if (savedTransform != null) {
              ((Graphics2D) g).setTransform(savedTransform);
            }
          }
        }
      } else {
        int retrievedLocationIndex =
                findStoredLocation(labelPainter.getObject(),
                        0, 0,
                        layer);
        if (retrievedLocationIndex == Integer.MAX_VALUE) {
          // No label should be painted
          return 0;
        } else if (retrievedLocationIndex != -1) {
          labelPainter.setLocationIndex(retrievedLocationIndex);
          applyStoredLocation(layer, context.getGXYView(), labelPainter);
          labelPainter.paintLabel(g, flags, context);
          markLabelPainted(layer, labelPainter, context.getGXYView());
          if (savedTransform != null) {
            ((Graphics2D) g).setTransform(savedTransform);
          }
        } else if (isSelectionLabeled()) {
          paintLabelGroup(labelPainter, g, flags, context, layer);
        }
      }
      return 0;
    }

    int area = 0;
    // While interacting, multi-label painters replay only their stored locations, and plain
    // painters skip the search when their stored location still fits.
    if (isInteracting()) {
      if (labelPainter instanceof MultiLabelPainter) {
        MultiLabelPainter mlp = (MultiLabelPainter) labelPainter;
        mlp.setLabelIndex(slablidx);
        int subLabelCount = mlp.getSubLabelCount(slablidx);
        for (int i = 0; i < subLabelCount; i++) {
          mlp.setSubLabelIndex(i);

          int retrievedLocationIndex =
                  findStoredLocation(labelPainter.getObject(),
                          slablidx, i,
                          layer);
          if (retrievedLocationIndex != -1) {
            mlp.setLocationIndex(retrievedLocationIndex);
            applyStoredLocation(layer, context.getGXYView(), mlp);
            mlp.paintLabel(g, flags, context);
            markLabelPainted(layer, mlp, context.getGXYView());
            if (savedTransform != null) {
              ((Graphics2D) g).setTransform(savedTransform);
            }
          } else if (isSelectionLabeled()) {
            mlp.setLocationIndex(0);
            applyStoredLocation(layer, context.getGXYView(), mlp);
            mlp.paintLabel(g, flags, context);
            markLabelPainted(layer, mlp, context.getGXYView());
            if (savedTransform != null) {
              ((Graphics2D) g).setTransform(savedTransform);
            }
          }
        }
        return 0;
      } else {
        int retrievedLocationIndex =
                findStoredLocation(labelPainter.getObject(),
                        0, 0,
                        layer);
        if (retrievedLocationIndex == Integer.MAX_VALUE) {
          // No label should be painted
          return 0;
        } else if (retrievedLocationIndex != -1) {
          labelPainter.setLocationIndex(retrievedLocationIndex);
          applyStoredLocation(layer, context.getGXYView(), labelPainter);
          // A stored location that still fits is left to the replay in paintStoredLocations, so
          // the label is neither painted nor counted again here.
          if (isLabelFitting(labelPainter, g, flags, context)) {
            area = labelBounds.width * labelBounds.height;
            return 0;
          }
        }
      }
    }

    // First pass: choose a location for each sub-label without painting anything.
    int numberOfLabels = 1;
    if (labelPainter instanceof MultiLabelPainter) {
      MultiLabelPainter mlp = (MultiLabelPainter) labelPainter;
      numberOfLabels = mlp.getSubLabelCount(slablidx);
    }
    int[] locationIndices = new int[numberOfLabels];
    int retrievedLocationIndex = -1;
    boolean labelVisible;
    for (int j = 0; j < numberOfLabels; j++) {
      if (labelPainter instanceof MultiLabelPainter) {
        ((MultiLabelPainter) labelPainter).setSubLabelIndex(j);
      }
      int locations = labelPainter.getPossibleLocationCount(g);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("tryPaintingLabel(): number_possibilities = " + locations);
      }
      labelVisible = false;
      // Candidates are tried in index order, and the search stops at the first that fits the clip,
      // lies in an available cell and overlaps no placed label.
      for (int i = 0; i < locations && labelVisible == false; i++) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("tryPaintingLabel(): possibility = " + i);
        }
        retrievedLocationIndex = i;
        labelPainter.setLocationIndex(retrievedLocationIndex);
        applyStoredLocation(layer, context.getGXYView(), labelPainter);

        // A candidate outside the clip skips to the next one, so the forcing below applies only
        // when the last candidate lies inside the clip.
        if (!isLabelFitting(labelPainter, g, flags, context)) {
          continue;
        }
        if (isCellAvailable(labelCenter.x,
                labelCenter.y)) {
          if (!overlapsOccupied(labelCenter.x,
                  labelCenter.y,
                  labelRadius,
                  labelHalfExtent,
                  fAngle, clipX, clipY, fWidth, fHeight)) {
            // this location is free
            labelVisible = true;
            locationIndices[j] = retrievedLocationIndex;
          }
        }
        // the last location is forced for labels within the forced priority threshold
        if (i == locations - 1 && labelVisible == false &&
                currentPriority <= forcedPriorityThreshold) {
          labelVisible = true;
          locationIndices[j] = retrievedLocationIndex;
        }
      }
      // If any sub-label finds no place, none of the object's sub-labels are painted and 0 is
      // returned.
      if (labelVisible == false) {
        return 0;
      }
    }

    // Second pass: paint each sub-label at its chosen location.
    for (int j = 0; j < numberOfLabels; j++) {
      if (labelPainter instanceof MultiLabelPainter) {
        ((MultiLabelPainter) labelPainter).setSubLabelIndex(j);
      }
      labelPainter.setLocationIndex(locationIndices[j]);
      applyStoredLocation(layer, context.getGXYView(), labelPainter);

      // The bounds are tested again because the search of later sub-labels overwrote the shared
      // scratch fields.
      if (!isLabelFitting(labelPainter, g, flags, context)) {
        continue;
      }

      // Registering the label before painting the next sub-label makes later labels avoid it.
      addOccupiedArea(labelCenter.x,
              labelCenter.y,
              fAngle,
              labelRadius,
              labelHalfExtent,
              clipX, clipY, fWidth, fHeight);

      // The index is cached only with caching on and without flag 0x20, so later paints can replay
      // it.
      if (isCachingActive() && ((flags & 0x20) == 0)) {
        storeLocation(layer, labelPainter.getObject(), slablidx, j, locationIndices[j]);
      }
      area = labelBounds.width * labelBounds.height;
      markOccupied(labelCenter.x, labelCenter.y, labelBounds.width,
              labelBounds.height);
      labelPainter.setLocationIndex(locationIndices[j]);
      applyStoredLocation(layer, context.getGXYView(), labelPainter);
      labelPainter.paintLabel(g, flags, context);
      markLabelPainted(layer, labelPainter, context.getGXYView());
      if (savedTransform != null) {
        ((Graphics2D) g).setTransform(savedTransform);
      }
    }

    return area;
  }

  /**
   * For an editable layer and a label editor, loads the stored location of this element, label
   * index and sub-label index into labelLocation and returns true; any other combination returns
   * false and changes nothing.
   */
  public boolean applyStoredLocation(ILcdGXYLayer layer, ILcdGXYView gxyView, GXYLabelPainter pntr) {
    int slel = 0;
    int sllab = 0;

    Object paintedElement = pntr.getObject();
    if (pntr instanceof MultiLabelPainter) {
      slel = ((MultiLabelPainter) pntr).getLabelIndex();
      sllab = ((MultiLabelPainter) pntr).getSubLabelIndex();
    }

    EditableLabelsLayer lbl_layer = (layer instanceof EditableLabelsLayer) ? (EditableLabelsLayer) layer : null;
    if (lbl_layer != null && pntr instanceof GXYLabelEditor2) {
      LabelLocations lbl_locations = lbl_layer.getLabelLocations();
      GXYLabelEditor2 editor = (GXYLabelEditor2) pntr;

      lbl_locations.getLabelLocationSFCT(paintedElement, slel, sllab, gxyView, labelLocation);
      // The location is handed to the editor only when edit-mode bit 1 is set or it is sticky;
      // otherwise the editor's location is cleared.
      if ((labelLocation.getLabelEditMode() & 1) != 0 ||
              labelLocation.isSticky()) {
        editor.setLabelLocation(labelLocation);
      } else {
        editor.setLabelLocation(null);
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Marks the label painted in an editable layer and, unless its location was edited or is sticky,
   * stores the painter's location index with zero rotation and offsets as the default.
   */
  private void markLabelPainted(ILcdGXYLayer layer, GXYLabelPainter pntr, ILcdGXYView gxyView) {
    int slel = 0;
    int sllab = 0;

    Object paintedElement = pntr.getObject();
    if (pntr instanceof MultiLabelPainter) {
      slel = ((MultiLabelPainter) pntr).getLabelIndex();
      sllab = ((MultiLabelPainter) pntr).getSubLabelIndex();
    }

    int locIdx = pntr.getLocationIndex();

    EditableLabelsLayer lbl_layer = (layer instanceof EditableLabelsLayer) ? (EditableLabelsLayer) layer : null;
    if (lbl_layer != null) {
      lbl_layer.getLabelLocations().setPainted(paintedElement, slel, sllab, gxyView, true, 1);
      // set default location if the location is not yet set to anything...
      LabelLocations lbl_locations = lbl_layer.getLabelLocations();
      lbl_locations.getLabelLocationSFCT(paintedElement, slel, sllab, gxyView, labelLocation);

      if ((labelLocation.getLabelEditMode() & 1) == 0 &&
              !labelLocation.isSticky()) {
        labelLocation.setLocationIndex(locIdx);
        labelLocation.setRotation(0.0);
        labelLocation.setLocationX(0f);
        labelLocation.setLocationY(0f);
        labelLocation.setLabelEditMode(2);
        lbl_locations.putLabelLocation(paintedElement, slel, sllab, gxyView, labelLocation, 1);
      }
    }
  }

  private void addOccupiedArea(int centerX,
                               int centerY,
                               double angle,
                               double outerRadius,
                               double innerRadius,
                               int x,
                               int y,
                               int width,
                               int height) {
    // When the pool is full it doubles, for example from 100 to 200 entries, and the copied array
    // leaves the new upper half null.
    if (labelCount == labelPool.length) {
      OccupiedLabel[] newLabelPool = new OccupiedLabel[labelPool.length * 2];
      System.arraycopy(labelPool, 0, newLabelPool, 0, labelPool.length);
      labelPool = newLabelPool;
    }
    // Null slots from growth are filled on first use; existing entries are reused by overwriting
    // every field.
    if (labelPool[labelCount] == null) {
      labelPool[labelCount] = new OccupiedLabel(this);
    }
    OccupiedLabel label = labelPool[labelCount];
    label.setAngle(angle);
    label.setOuterRadius(outerRadius);
    label.setInnerRadius(innerRadius);
    label.setCenter(centerX, centerY);
    label.setX(x);
    label.setY(y);
    label.setWidth(width);
    label.setHeight(height);
    labelCount++;
  }

  /**
   * Returns true when the candidate overlaps any label placed in this paint, using a rectangle
   * test for unrotated labels and intersectsLabel for the rest.
   */
  private boolean overlapsOccupied(int currentCenterX,
                                   int currentCenterY,
                                   double currentOuterRadius,
                                   double currentInnerRadius,
                                   double currentAngle,
                                   int x,
                                   int y,
                                   int width,
                                   int height) {
    if (labelCount > 0) {
      for (int i = 0; i < labelCount; i++) {
        // With both angles within 1e-8 of zero and average radius off, the unrotated rectangles
        // are compared directly.
        if (!isUsingAverageRadius() &&
                Math.abs(currentAngle) <= 1e-08 &&
                Math.abs(labelPool[i].getAngle()) <= 1e-08) {
          // both rectangles are grown by one pixel on each side
          int adjust = 1;
          if (RectangleIntersection.intersects(x - adjust, y - adjust, width + 2 * adjust, height + 2 * adjust,
                  labelPool[i].getX() - adjust, labelPool[i].getY() - adjust, labelPool[i].getWidth() + 2 * adjust, labelPool[i].getHeight() + 2 * adjust)) {
            return true;
          }
          continue;
        }
        // Any label pair that is rotated, or any pair when the average radius is used, goes
        // through the radius-based test.
        if (intersectsLabel(currentCenterX,
                currentCenterY,
                currentOuterRadius,
                currentInnerRadius,
                currentAngle,
                labelPool[i].getCenterX(),
                labelPool[i].getCenterY(),
                labelPool[i].getOuterRadius(),
                labelPool[i].getInnerRadius(),
                labelPool[i].getAngle())) {
          return true;
        }
      }
    }
    return false;
  }

  OverlapTester overlapTester = new OverlapTester(this);

  /**
   * Computes if two labels intersect.
   *
   * @return <code>true</code> if the label with center (<code>x1</code>,<code>y1</code>), outer radius
   *         <code>radius1</code>, inner radius <code>maxradius1</code> and angle <code>angle1</code> intersects
   *         the label with center (<code>x2</code>,<code>y2</code>), outer radius <code>radius2</code>, inner
   *         radius <code>maxradius2</code> and angle <code>angle2</code>. Otherwise <code>false</code> is returned.
   */
  final boolean intersectsLabel(int x1,
                                int y1,
                                double radius1,
                                double maxradius1,
                                double angle1,
                                int x2,
                                int y2,
                                double radius2,
                                double maxradius2,
                                double angle2) {
    // Circle tests first: centers (0,0) and (30,40) are 50 apart, so outer radii of 20 each (sum
    // 40) never meet, while inner radii summing above 50 always overlap.
    int changedX = x1 - x2;
    int changedY = y1 - y2;
    double checkDistance = Math.sqrt(changedX * changedX + changedY * changedY);
    if (checkDistance > radius1 + radius2) {
      return false;
    } else if (checkDistance < maxradius1 + maxradius2) {
      return true;
    }
    // At exactly the summed inner radii, labels with equal angles count as not overlapping.
    if (checkDistance == maxradius1 + maxradius2) {
      if (angle2 == angle1) {
        return false;
      }
    }

    // With the rotated test off, any pair inside the outer-radius range counts as overlapping.
    if (!isRotatedOverlapTested()) {
      return true;
    }

    if ((angle1 * angle2 >= 0) &&
            ((Math.abs(angle1) <= .020d) && (Math.abs(angle2) <= .020d) &&
            (Math.abs(y1 - y2) <= 1)
            || ((Math.abs(angle1) <= 1.5507963267948965 || Math.abs(angle1) <= 1.5907963267948966) &&
            (Math.abs(angle2) <= 1.5507963267948965 || Math.abs(angle2) <= 1.5907963267948966) &&
            (Math.abs(x1 - x2) <= 1)))) {
      return true;
    }

    double _radius1, _radius2;

    // The average radius takes the mean of outer and inner radius for the circles around the
    // centers; the axis end points below always use the outer radius.
    if (!isUsingAverageRadius()) {
      _radius1 = radius1;
      _radius2 = radius2;
    } else {
      _radius1 = (radius1 + maxradius1) / 2;
      _radius2 = (radius2 + maxradius2) / 2;
    }

    double cosAngle1 = Math.cos(angle1);
    double sinAngle1 = Math.sin(angle1);
    double cosAngle2 = Math.cos(angle2);
    double sinAngle2 = Math.sin(angle2);

    // Each label's axis vector along its angle, scaled by its outer radius.
    double dvx1 = cosAngle1 * radius1;
    double dvy1 = sinAngle1 * radius1;
    double dvx2 = cosAngle2 * radius2;
    double dvy2 = sinAngle2 * radius2;
    int factor;
    double drx, dry, radiusFactor;
    double dax, day;
    double dx1, dy1, dx2, dy2;
    double dSquared, rSquared;
    // Two rounds: at i=4 the axis ends at the full radius are tested against circles of a quarter
    // radius, at i=3 three quarters of the radius against half a radius.
    for (int i = 4; i > 2; i--) {
      factor = i;
      drx = factor * .25;
      dry = (5 - i) * 0.25;
      dx1 = dvx1 * drx;
      dy1 = dvy1 * drx;
      dx2 = dvx2 * drx;
      dy2 = dvy2 * drx;
      // End points are the center plus and minus the scaled axis, truncated to whole pixels.
      endPointA.setLocation(x1 + (int) dx1, y1 + (int) dy1);
      endPointB.setLocation(x1 - (int) dx1, y1 - (int) dy1);

      endPointC.setLocation(x2 + (int) dx2, y2 + (int) dy2);
      endPointD.setLocation(x2 - (int) dx2, y2 - (int) dy2);
      radiusFactor = (_radius2 * dry);
      rSquared = radiusFactor * radiusFactor;

      dax = endPointA.x - x2;
      day = endPointA.y - y2;
      dSquared = (dax * dax + day * day);
      // An end point of one label inside the circle around the other center means overlap.
      if (dSquared <= rSquared) {
        return true;
      }
      dax = endPointB.x - x2;
      day = endPointB.y - y2;
      dSquared = (dax * dax + day * day);
      if (dSquared <= rSquared) {
        return true;
      }

      radiusFactor = (_radius1 * dry);
      rSquared = radiusFactor * radiusFactor;

      dax = endPointC.x - x1;
      day = endPointC.y - y1;
      dSquared = (dax * dax + day * day);
      if (dSquared <= rSquared) {
        return true;
      }
      dax = endPointD.x - x1;
      day = endPointD.y - y1;
      dSquared = (dax * dax + day * day);
      if (dSquared <= rSquared) {
        return true;
      }
    }

    // Last round: the full axis ends against circles of 0.95 of the radius.
    drx = 1;
    dry = .95;
    dx1 = dvx1 * drx;
    dy1 = dvy1 * drx;
    dx2 = dvx2 * drx;
    dy2 = dvy2 * drx;
    endPointA.setLocation(x1 + (int) dx1, y1 + (int) dy1);
    endPointB.setLocation(x1 - (int) dx1, y1 - (int) dy1);

    endPointC.setLocation(x2 + (int) dx2, y2 + (int) dy2);
    endPointD.setLocation(x2 - (int) dx2, y2 - (int) dy2);

    radiusFactor = (_radius2 * dry);
    rSquared = radiusFactor * radiusFactor;

    dax = endPointA.x - x2;
    day = endPointA.y - y2;
    dSquared = (dax * dax + day * day);
    if (dSquared <= rSquared) {
      return true;
    }
    dax = endPointB.x - x2;
    day = endPointB.y - y2;
    dSquared = (dax * dax + day * day);
    if (dSquared <= rSquared) {
      return true;
    }

    radiusFactor = (_radius1 * dry);
    rSquared = radiusFactor * radiusFactor;

    dax = endPointC.x - x1;
    day = endPointC.y - y1;
    dSquared = (dax * dax + day * day);
    if (dSquared <= rSquared) {
      return true;
    }
    dax = endPointD.x - x1;
    day = endPointD.y - y1;
    dSquared = (dax * dax + day * day);
    if (dSquared <= rSquared) {
      return true;
    }
    return false;
  }

  /**
   * Stores the label's rotated center, radii and unrotated bounds in the shared fields and returns
   * whether a square around the center, of side twice the half extent, overlaps clip.
   */
  private boolean computeBoundsInClip(Rectangle clip,
                                      Rectangle rect,
                                      double angle) {
    try {
      double cosAngle = Math.cos(angle);
      double sinAngle = Math.sin(angle);

      // With angle 0 a rectangle (10,20,40,10) has its center at (30,25).
      int centerX = rect.x + rect.width / 2;
      int centerY = rect.y + rect.height / 2;

      int offsetX = (int) (centerX - rect.x);
      int offsetY = (int) (centerY - rect.y);

      // center of the label rotated around its upper left corner
      labelCenter.setLocation((int) (offsetX * cosAngle - offsetY * sinAngle + rect.x),
              (int) (offsetX * sinAngle + offsetY * cosAngle + rect.y));

      clipX = rect.x;
      clipY = rect.y;
      fWidth = rect.width;
      fHeight = rect.height;

      int width = rect.width / 2;
      int height = rect.height / 2;

      // For that rectangle the outer radius is 1.2 times the square root of 20 squared plus 5
      // squared, about 24.7, and the half extent is half of the shorter side, 5.
      labelRadius = 1.2 * Math.sqrt(width * width + height * height);
      labelHalfExtent = Math.min(rect.height, rect.width) / 2.0d;
      if (RectangleIntersection.overlaps(clip.x, clip.y, clip.width, clip.height,
              labelCenter.x - labelHalfExtent, labelCenter.y - labelHalfExtent,
              2 * labelHalfExtent, 2 * labelHalfExtent)) {
        return true;
      }
      return false;
    } catch (ArithmeticException e) {
      sLogger.error("LayerLabelPainter.boundInClip " + e);
    }
    return false;
  }

  /**
   * Computes the bounds of the label and checks whether they fall within the view clip.
   */
  private synchronized boolean isLabelFitting(GXYLabelPainter labelPainter,
                                              Graphics g,
                                              int flags,
                                              ILcdGXYContext context) {
    // Asks the painter for its bounds and angle at the current location index, then updates the
    // shared fields through computeBoundsInClip; a painter without bounds never fits.
    try {
      if (labelPainter == null) {
        return false;
      }
      fAngle = labelPainter.labelBoundsSFCT(g, flags,
              context, labelBounds);
      return computeBoundsInClip(viewClip,
              labelBounds,
              fAngle);

    } catch (TLcdNoBoundsException ex) {
      return false;
    }
  }

  /**
   * Value shared by storeLocation and the replay loops to tell entries that must not be painted.
   */
  private static Integer unsetLocationIndex = Integer.MAX_VALUE;

  /**
   * Repaints every stored location of the layer that still fits the clip, registering each in the
   * pool and grid without overlap or density tests, and returns their summed area.
   */
  private int paintStoredLocations(Graphics g,
                                   ILcdGXYLayer layer,
                                   ILcdGXYView view,
                                   int flags,
                                   DeltaGXYContext context) {

    Hashtable storedl = (Hashtable) storedLocations.get(layer);
    int area = 0;
    if (storedl != null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("Number of stored locations for " +
                layer.getLabel() + "  " + storedl.size());
        sLogger.debug("View Clip : " + viewClip);
      }
      Integer locationIndexInt;
      context.reset(layer, view);
      // The editable layer needs its location object before applyStoredLocation is called below.
      if (layer instanceof EditableLabelsLayer) {
        labelLocation = ((EditableLabelsLayer) layer).getLabelLocations().createLabelLocation();
      }

      // Keys and values are paired by advancing both enumerations together, so the table must not
      // change during the walk.
      Enumeration keys = storedl.keys();
      Enumeration elements = storedl.elements();
      while (keys.hasMoreElements()) {
        LocationKey locationKey = (LocationKey) keys.nextElement();
        locationIndexInt = (Integer) elements.nextElement();
        if (!locationIndexInt.equals(unsetLocationIndex)) {
          int locationIndex = locationIndexInt.intValue();

          // The painter is configured for the stored label index, sub-label index and location
          // before its bounds are tested.
          GXYLabelPainter label = layer.getGXYLabelPainter(locationKey.element);
          if (label instanceof MultiLabelPainter) {
            ((MultiLabelPainter) label).setLabelIndex(locationKey.labelIndex);
            ((MultiLabelPainter) label).setSubLabelIndex(locationKey.subLabelIndex);
          }
          label.setLocationIndex(locationIndex);
          applyStoredLocation(layer, context.getGXYView(), label);

          if (isLabelFitting(label,
                  g,
                  flags,
                  context)) {
            addOccupiedArea(labelCenter.x,
                    labelCenter.y,
                    fAngle,
                    labelRadius,
                    labelHalfExtent,
                    clipX, clipY,
                    fWidth, fHeight);
            int labelArea = labelBounds.width * labelBounds.height;
            label.paintLabel(g, flags, context);
            if (savedTransform != null) {
              ((Graphics2D) g).setTransform(savedTransform);
            }
            markOccupied(labelCenter.x, labelCenter.y, labelBounds.width,
                    labelBounds.height);
            area += labelArea;
          }
        }
      }
    }
    return area;
  }

  @Override
  public Object clone() {
    // Returns a new painter with default settings; no placement state, cache or setting of this
    // instance is copied.
    return new NoOverlapLabelPainter();
  }

  @Override
  public boolean isRotatedOverlapTested() {
    return rotatedOverlapTested;
  }

  @Override
  public void setRotatedOverlapTested(boolean rotatedOverlapTested) {
    this.rotatedOverlapTested = rotatedOverlapTested;
  }

  @Override
  public boolean isUsingAverageRadius() {
    return usingAverageRadius;
  }

  @Override
  public void setUsingAverageRadius(boolean usingAverageRadius) {
    this.usingAverageRadius = usingAverageRadius;
  }

  @Override
  public double getMaxDensity() {
    return maxDensity;
  }

  @Override
  public void setMaxDensity(double maxDensity) {
    // Values above 1 are taken as their reciprocal: 2 gives 0.5, while 0.3 is kept as 0.3.
    if (maxDensity > 1) {
      this.maxDensity = 1 / (double) maxDensity;
    } else {
      this.maxDensity = maxDensity;
    }
  }

}
