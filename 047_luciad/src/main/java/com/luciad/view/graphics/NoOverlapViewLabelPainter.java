/*
 * Paints the labels of a sequence of layers so that they do not overlap, and stops once the labels
 * cover too much of the view. For each priority level and each label index it walks the layers.
 * For each object it tries the painter's candidate locations in order and takes the first one that
 * fits the view, lies in a coverage-grid tile that is not yet too full, and does not overlap a
 * label already in the OverlapGrid. The running covered area is summed, and painting stops once it
 * passes maxCoverage times the view area, unless the current level is within the forced threshold.
 * While interacting, the per-layer stored location indices are repainted first, and only world
 * areas newly exposed since the last paint are searched. restoreLabelLocation and
 * saveLabelLocation keep the chosen locations in step with the LabelLocations of editable layers.
 */
package com.luciad.view.graphics;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.geometry.rectangle.RectangleUtil;
import com.luciad.internal.util.LabelFlagUtil;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.overlay.ViewUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.Buffer3;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelLocations;
import com.luciad.view.ILcdXYZWorldReference;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>
 * Label painter to paint labels without overlap.
 * </p>
 * <p>
 * The interacting property of this class is used to control the process of painting labels. If the interacting property is false (default), the labels are
 * painted in a standard way: each element in the layer is examined and its label is painted. In case the interacting property is true, the previously
 * stored label locations are repainted first and only the newly exposed parts of the view are labeled.
 * </p>
 */
class NoOverlapViewLabelPainter implements Buffer3, LabelPainterSettings {
  /**
   * Static, so every instance shares one logger. Both setClassTraceOn and setTraceOn replace this
   * shared field.
   */
  private static Logger sLogger = LoggerFactory.getLogger(NoOverlapViewLabelPainter.class.getName());

  private static final int DEFAULT_FLAGS = 1;

  /**
   * Holds the labels already placed in the current paint, at view size. paintLabels resets it when
   * the view size is unchanged and recreates it otherwise. Candidates are tested against it before
   * they are painted.
   */
  private OverlapGrid overlapBuffer;
  /**
   * Maps each layer to a Hashtable from model object to the Integer location index chosen for it.
   * It is filled by storeLocation and read back while interacting.
   */
  private Hashtable storedLocations = new Hashtable();
  /**
   * Enabled overlap removal and the interacting flag each turn overlap removal on (see
   * isOverlapRemovalActive).
   */
  private boolean overlapRemovalEnabled = false;
  private boolean interacting = false;
  private boolean selectionLabeled = false;
  /**
   * World bounds already labeled during interaction. It grows by union on each interacting paint,
   * and invalidateCache sets it to null so that the next difference covers the whole view.
   */
  private ILcd2DEditableBounds previousBounds = new TLcdXYBounds();
  /**
   * Rotated bounds of the last label tested by canPaintLabel, with its centre kept in
   * labelLocation. Callers read both straight after that call, so another canPaintLabel call in
   * between would overwrite them.
   */
  private Rectangle labelBounds = new Rectangle();
  /**
   * Receives the unrotated bounds from the painter in computeLabelBounds. tmpBounds receives the
   * rotated result.
   */
  private Rectangle scratchBounds = new Rectangle();
  private Rectangle tmpBounds = new Rectangle();
  /**
   * The view rectangle at the origin, set at the start of paintLabels. It is the reference area
   * for the fit test, the coverage grid and the available area.
   */
  private Rectangle viewClip = new Rectangle();
  /**
   * Set to 0 at the start of each paintLabels and raised for each label painted. After restoring
   * stored locations, a value of 0 or less triggers a full cache invalidation.
   */
  private int paintedLabelCount = -1;
  private Point labelLocation = new Point();

  /**
   * paintLabelInRect sets this to the running coverage before the layer's applyOnInteract pass and
   * returns its value afterwards. Anything that adds to it during that pass is therefore counted.
   */
  int overlapCount;
  private LabelPaintContext paintContext = new LabelPaintContext(this);

  /**
   * clipLabels and keepInView are only stored and returned in this class.
   */
  boolean clipLabels = true;
  boolean keepInView = false;
  /**
   * Fraction of an area that labels may cover. It applies to the whole view in paintLabels and
   * paintLayerLabels, and to each tile in isCoverageFree.
   */
  double maxCoverage = 0.525D;

  /**
   * When true, a label must lie wholly inside viewClip. When false, any overlap with viewClip is
   * enough (see canPaintLabel).
   */
  private boolean strictIntersection = true;


  private boolean debugLabelBounds = false;

  /**
   * Scale and world reference of the last interacting paint. updateViewState compares them to
   * decide whether stored locations are still valid.
   */
  private double lastScale = -1;
  private ILcdXYZWorldReference lastView = null;


  /**
   * Summed label area in pixels per tile, indexed [row][column]. It is sized by gridRowCount and
   * gridColumnCount and allocated by resetCoverageGrid.
   */
  private int[][] coverageGrid = null;
  private int gridRowCount = 5;
  private int gridColumnCount = 5;

  private LabelLocation currentLabelLocation;


  private final int getGridRowCount() {
    return this.gridRowCount;
  }

  private final int getGridColumnCount() {
    return this.gridColumnCount;
  }

  /**
   * Sizes are derived at one unit per 250 pixels with a minimum of 2: rows from the width, columns
   * from the height. For example, a 1000 by 600 view gives 4 rows and 2 columns, so markCoverage
   * uses tiles 150 high and 500 wide.
   */
  private final void updateGridSize(int aWidth, int aHeight) {
    this.gridRowCount = Math.max(2, aWidth / 250);
    this.gridColumnCount = Math.max(2, aHeight / 250);
  }

  public void setDebugLabelBounds(boolean aDebug) {
    debugLabelBounds = aDebug;
  }

  public boolean isDebugLabelBounds() {
    return debugLabelBounds;
  }

  /**
   * Sets whether all instances of this class will print out diagnostic messages.
   */
  public static void setClassTraceOn(boolean aTrace) {
    // LogConfig returns the logger to use from now on, so the result is stored back into the
    // shared field.
    sLogger = LogConfig.setClassTrace(sLogger, aTrace);
  }

  /**
   * Sets whether instances of this class print out diagnostic messages.
   */
  public void setTraceOn(boolean aTrace) {
    sLogger = LogConfig.setInstanceTrace(sLogger, this, aTrace);
  }

  /*
   * Returns true if this object will print out diagnostic messages, false otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets whether objects selected on the layer are labeled permanently.
   */
  @Override
  public void setSelectionLabeled(boolean aSet) {
    selectionLabeled = aSet;
  }

  /**
   * Returns whether objects selected on the layer are labeled permanently.
   */
  @Override
  public boolean isSelectionLabeled() {
    return selectionLabeled;
  }

  public NoOverlapViewLabelPainter() {
    // Overlap removal is on by default, so isOverlapRemovalActive is true even when not
    // interacting.
    setOverlapRemovalEnabled(true);
  }


  public void setOverlapRemovalEnabled(boolean aOverlapRemoval) {
    overlapRemovalEnabled = aOverlapRemoval;
  }

  public boolean isOverlapRemovalActive() {
    // Interacting forces overlap removal on, whatever the enabled flag says.
    return overlapRemovalEnabled || interacting;
  }

  @Override
  public void setInteracting(boolean aInteracting) {
    this.interacting = aInteracting;
  }

  @Override
  public boolean isInteracting() {
    return interacting;
  }

  public boolean isStrictIntersection() {
    return strictIntersection;
  }

  public void setStrictIntersection(boolean aStrict) {
    strictIntersection = aStrict;
  }

  LabelCounter session;

  /**
   * Returns the label counting session. Can be null if there is no active session.
   *
   * @return the label counting session. Can be null if there is no active session.
   */
  @Override
  public LabelCounter getSession() {
    return session;
  }

  /**
   * Sets the label counting session. While a session is set, the priority levels of the labels are collected per layer.
   *
   * @param aSession the {@link LabelCounter} session, or null.
   */
  @Override
  public void setSession(LabelCounter aSession) {
    session = aSession;
  }


  /**
   * Levels at or below this value skip the coverage stop in paintLabels and may accept their last
   * candidate location. With -1, level 0 (the level that is always painted) is not forced.
   */
  int forcedPaintingThresholdPriority = -1;

  /**
   * Sets the label priority up to which painting of labels is forced, regardless of the space that is still available to paint on.
   * <p/>
   * By default the threshold is set to -1, in other words painting will only continue as long as there is
   * still space available to paint on. Note that this might mean that some labels are not painted at all!
   *
   * @param aThreshold a label priority
   */
  @Override
  public void setForcedPaintingThresholdPriority(int aThreshold) {
    forcedPaintingThresholdPriority = aThreshold;
  }

  /**
   * Gets the label priority up to which painting of labels is forced.
   */
  @Override
  public int getForcedPaintingThresholdPriority() {
    return forcedPaintingThresholdPriority;
  }

  @Override
  public void invalidateCache() {
    // Clears all remembered placement: coverage, stored indices, and the already-labeled world
    // area. The grid is rebuilt at the current row and column counts, so callers that need a new
    // size call updateGridSize first.
    resetCoverageGrid();
    storedLocations.clear();
    previousBounds = null;
  }

  private void updateViewState(ILcdGXYView aView) {
    // Invalidates on the first call, on any change of scale, and when the view's reference no
    // longer equals the remembered one. It then records the current scale and reference.
    if (lastView == null || aView.getScale() != lastScale
        || !aView.getReference().equals(lastView)) {
      invalidateCache();
      lastScale = aView.getScale();
      lastView = aView.getReference();
    }
  }

  /**
   * Returns world rectangles that, together with aPreviousBounds, cover the union of both bounds.
   * If only one bounds is given, a clone of it is returned; if neither is, an empty array. For
   * example, previous (0,0,10,10) and new (4,3,10,10) give union width 14 and height 13, and the
   * first branch returns the strip above (0,10,10,3) and the strip to the right (10,0,4,13).
   */
  private ILcdBounds[] computeDifference(ILcdBounds aPreviousBounds, ILcdBounds aNewBounds)
      throws CloneNotSupportedException {
    if (aPreviousBounds == null && aNewBounds == null) {
      return new ILcdBounds[]{};
    } else if (aPreviousBounds != null && aNewBounds == null) {
      return new ILcdBounds[]{(ILcdBounds) aPreviousBounds.clone()};
    } else if (aPreviousBounds == null && aNewBounds != null) {
      return new ILcdBounds[]{(ILcdBounds) aNewBounds.clone()};
    } else // aPreviousBounds != null && aNewBounds != null
    {
      ILcd2DEditableBounds union = aPreviousBounds.cloneAs2DEditableBounds();
      union.setTo2DUnion(aNewBounds);

      // The four branches pick strips by the side the new bounds moved to relative to the previous
      // origin. A strip can have zero width or height, for example when the bounds did not move on
      // one axis; removeEmptyBounds drops these.
      double pax = aPreviousBounds.getLocation().getX();
      double pay = aPreviousBounds.getLocation().getY();
      double nax = aNewBounds.getLocation().getX();
      double nay = aNewBounds.getLocation().getY();

      double pw = aPreviousBounds.getWidth();
      double ph = aPreviousBounds.getHeight();

      double uw = union.getWidth();
      double uh = union.getHeight();

      if (nax >= pax) {
        if (nay >= pay) {
          return new ILcdBounds[]{
              new TLcdXYBounds(pax, pay + ph, pw, uh - ph),
              new TLcdXYBounds(pax + pw, pay, uw - pw, uh)};
        }
        // nay < pay
        return new ILcdBounds[]{
            new TLcdXYBounds(pax, nay, pw, uh - ph),
            new TLcdXYBounds(pax + pw, nay, uw - pw, uh)};
      } else // nax < pax
      {
        if (nay >= pay) {
          return new ILcdBounds[]{
              new TLcdXYBounds(nax, pay, uw - pw, ph),
              new TLcdXYBounds(nax, pay + ph, uw, uh - ph)};
        }
        // nay < pay
        return new ILcdBounds[]{
            new TLcdXYBounds(nax, nay, uw - pw, uh),
            new TLcdXYBounds(nax + uw - pw, nay, pw, uh - ph)};
      }
    }
  }

  /**
   * Drops rectangles whose width or height is within 1e-10 of zero. The first loop counts
   * survivors so that the input array can be returned as is when nothing is dropped.
   */
  private ILcdBounds[] removeEmptyBounds(ILcdBounds[] aBounds) {
    if (aBounds.length == 0) {
      return aBounds;
    } else {
      int s = aBounds.length;
      for (int i = 0; i < aBounds.length; i++) {
        if (Math.abs(aBounds[i].getHeight()) <= 1.0e-10 || Math.abs(aBounds[i].getWidth()) <= 1.0e-10) {
          s--;
        }
      }
      if (s == aBounds.length) {
        return aBounds;
      }
      ILcdBounds[] result = new ILcdBounds[s];
      int ri = 0;
      for (int i = 0; i < aBounds.length; i++) {
        if (!(Math.abs(aBounds[i].getHeight()) <= 1.0e-10 || Math.abs(aBounds[i].getWidth()) <= 1.0e-10)) {
          result[ri++] = aBounds[i];
        }
      }
      return result;
    }
  }

  private void resetCoverageGrid() {
    // Allocates a new array, so any grid held from earlier is discarded rather than shared.
    coverageGrid = new int[getGridRowCount()][getGridColumnCount()];
    for (int i = 0; i < getGridRowCount(); i++) {
      for (int j = 0; j < getGridColumnCount(); j++) {
        coverageGrid[i][j] = 0;
      }
    }
  }

  @Override
  public void paintLabels(Graphics aGraphics, Enumeration aLayers, ILcdGXYView aGXYView, int aLabelFlags)
      throws CloneNotSupportedException {
    // The enumeration is copied because the layers are walked several times: once per level and
    // label index, and again before and after painting.
    Vector layers = new Vector();
    while (aLayers.hasMoreElements()) {
      layers.addElement(aLayers.nextElement());
    }

    // With bit 1 of the caller's flags set, the painted state of every editable layer is cleared
    // for this view. The changes collected during painting are then fired at the end of the
    // method.
    if ((aLabelFlags & 1) != 0) {
      for (int i = 0; i < layers.size(); i++) {
        Object layer = layers.get(i);
        EditableLabelsLayer editableLayer = EditableLabelsLayer.class.isInstance(layer) ?
                                            EditableLabelsLayer.class.cast(layer) : null;
        if (editableLayer != null) {
          editableLayer.getLabelLocations().clearAllPainted(aGXYView, 1);
        }
      }
    }

    if (overlapBuffer == null) {
      overlapBuffer = new OverlapGrid(this, aGXYView.getWidth(), aGXYView.getHeight(), 1);
    } else {
      // The same grid is reused when the view keeps its size; any size change needs a new grid.
      if (overlapBuffer.getWidth() == aGXYView.getWidth() && overlapBuffer.getHeight() == aGXYView.getHeight()) {
        overlapBuffer.reset();
      } else {
        overlapBuffer = new OverlapGrid(this, aGXYView.getWidth(), aGXYView.getHeight(), 1);
      }
    }

    viewClip.setBounds(0, 0, aGXYView.getWidth(), aGXYView.getHeight());

    DeltaGXYContext context = new DeltaGXYContext();
    // pc is the running area in pixels covered by painted labels. It is compared against
    // availableArea times maxCoverage.
    int pc = 0;
    int availableArea = aGXYView.getHeight() * aGXYView.getWidth();
    int labelFlags;
    // Bit 2 of the caller's flags selects the internal flag 32 (0x20); otherwise 16 (0x10) is
    // used. paintLayerLabels shows that 32 goes with enumerating only the selected objects.
    if ((aLabelFlags & 2) != 0) {
      labelFlags = 32;
    } else {
      labelFlags = 16;
    }

    ILcdBounds[] differenceBounds = new ILcdBounds[0];

    paintedLabelCount = 0;

    // On a normal paint with overlap removal and without 0x20, all remembered locations are
    // discarded so that placement starts fresh. Otherwise the coverage grid is rebuilt only when
    // none exists or 0x20 is not set, so a 0x20 paint keeps the grid left by the paint before it.
    if (!isInteracting()) {
      if (isOverlapRemovalActive() && (labelFlags & 0x20) == 0) {
        updateGridSize(viewClip.width, viewClip.height);
        invalidateCache();
      } else if (coverageGrid == null || (labelFlags & 0x20) == 0) {
        updateGridSize(viewClip.width, viewClip.height);
        resetCoverageGrid();
      }
    }

    // repaint the labels at their previously stored locations
    if (isInteracting() && (labelFlags & 0x10) != 0) {
      // With no layers there is nothing to restore, and the method returns before painting or
      // firing any collected changes.
      if (layers.size() == 0) {
        return;
      }

      // The first layer only provides a label style, which is used to convert the view rectangle
      // to world bounds.
      context.reset((ILcdGXYLayer) layers.elementAt(0), aGXYView);

      // update the delta information only here - not for the previously computed label stuff ...
      updateViewState(aGXYView); // in particular check whether the scale changed.

      ILcd2DEditableBounds newBounds = new TLcdXYBounds();
      viewClip.setBounds(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
      context.getLabelStyle().viewToWorldSFCT(viewClip, newBounds);

      // differenceBounds keeps only the world area not labeled before. previousBounds then grows
      // to the union, so that later interacting paints see only area beyond everything labeled so
      // far.
      differenceBounds = removeEmptyBounds(this.computeDifference(previousBounds, newBounds));
      if (previousBounds != null) {
        previousBounds.setTo2DUnion(newBounds);
      } else {
        previousBounds = newBounds;
      }

      // The coverage grid starts empty here; restorePreviousLocations fills it again as it
      // repaints the stored labels.
      availableArea = viewClip.width * viewClip.height;
      updateGridSize(viewClip.width, viewClip.height);
      resetCoverageGrid();

      long t1, t2;
      t1 = System.currentTimeMillis();

      Enumeration e = layers.elements();
      while (e.hasMoreElements()) {
        ILcdGXYLayer layer = (ILcdGXYLayer) e.nextElement();
        context.reset(layer, aGXYView);
        pc += restorePreviousLocations(aGraphics, layer, aGXYView, labelFlags, context);
      }

      t2 = System.currentTimeMillis();
      if (storedLocations.size() > 0 && sLogger.isTraceEnabled()) {
        sLogger.debug("Keeping previous locations: time = " + (t2 - t1));
      }

      // When nothing could be restored, the caches are dropped. previousBounds becomes null, so
      // the next interacting paint treats the whole view as new, while this paint still uses the
      // differenceBounds computed above.
      if (paintedLabelCount <= 0) {
        if (sLogger.isTraceEnabled()) {
          sLogger.debug("There were no labels to restore.");
        }
        updateGridSize(viewClip.width, viewClip.height);
        invalidateCache();
        updateViewState(aGXYView);
      }
    }

    // Level 0 is always painted first. mergeLevels inserts further levels, in ascending order,
    // during the first pass when a session is set.
    priorityLevels.addElement(0);

    try {
      // Starts at 1 so that the first pass runs. During that pass paintLabelCandidates raises it
      // to the largest label count of any MultiLabelPainter, and the inner loop re-reads it on
      // each turn.
      maxLabelCount = 1;
      // The label lets the coverage check at the layer level end all remaining levels and label
      // indices at once.
      levels:
      for (int levelIndex = 0; levelIndex < priorityLevels.size(); levelIndex++) {
        // set the current level
        currentLevel = ((Integer) priorityLevels.get(levelIndex)).intValue();
        for (int l = 0; l < maxLabelCount; l++) {
          for (Enumeration lay = layers.elements(); lay.hasMoreElements(); ) {
            Object layObj = lay.nextElement();
            ILcdGXYLayer layer;
            if (layObj instanceof ILcdGXYLayer) {
              layer = (ILcdGXYLayer) layObj;
            } else {
              throw new IllegalArgumentException(
                  "TLcdGXYNoOverlapViewLabelPainter.paintLabel can only handle enumerations of ILcdGXYLayer");
            }

            // A full, non-interacting, non-0x20 pass discards this layer's stored indices before
            // the layer is labeled again.
            if (!this.isInteracting()) {
              if (isOverlapRemovalActive() && (labelFlags & 0x20) == 0) {
                Hashtable storedObjects;
                if ((storedObjects = (Hashtable) storedLocations.get(layer)) != null) {
                  storedObjects.clear();
                }
              }
            }

            // reset the label memory if we are doing a new level - but only for the first label
            //
            if (getSession() != null) {
              // The first pass (label 0, first level) gives each layer a fresh level table to
              // collect its priorities. Later passes skip layers whose collected table lacks the
              // current level. This works because every layer's table is stored at the end of that
              // first pass.
              if (l == 0 && levelIndex == 0) {
                paintContext.levels = new Hashtable();
              } else { // now cover the other level or the other label
                if (!((Hashtable) levelLabelMap.get(layer)).containsKey(
                    priorityLevels.get(levelIndex))) {
                  continue;
                }
              }
            }

            if (layer.isVisible() && (layer.isLabeled() || isSelectionLabeled())) {
              context.reset(layer, aGXYView);

              if (ViewUtil.isVisibleFor(layer, aGXYView) && ViewUtil.isLabelVisibleFor(layer, aGXYView)) {
                // Stops once the covered area passes the allowed fraction, for levels above the
                // forced threshold. For example, an 800 by 600 view with maxCoverage 0.525 allows
                // 252000 pixels.
                if (pc > availableArea * getMaxCoverage()
                    && currentLevel > forcedPaintingThresholdPriority) {
                  break levels;
                }
                // A new LabelLocation serves as scratch for restoreLabelLocation and
                // saveLabelLocation, which use it only for editable layers. That is why it may be
                // null for other layers.
                EditableLabelsLayer editableLayer = EditableLabelsLayer.class.isInstance(layer) ?
                                                    EditableLabelsLayer.class.cast(layer) : null;
                if (editableLayer != null) {
                  currentLabelLocation = editableLayer.getLabelLocations().createLabelLocation();
                } else {
                  currentLabelLocation = null;
                }
                // Labeled layers under bit 1 are labeled spatially through applyOnInteract.
                // Without interaction the whole view is used; while interacting, each exposed
                // world strip is converted back to view coordinates and labeled separately.
                if ((aLabelFlags & 1) != 0 && layer.isLabeled()) {
                  // in the case of interaction the paintlayer label will be done on a
                  // per piece basis - otherwise the whole clipped area is done in one step ...
                  if (!isInteracting()) {
                    pc = paintLabelInRect(l, layer, aGraphics, labelFlags, context, pc, viewClip);
                  } else {
                    Rectangle bnd = new Rectangle();
                    for (int i = 0; i < differenceBounds.length; i++) {
                      context.getLabelStyle().worldToViewSFCT(differenceBounds[i], bnd);

                      pc = paintLabelInRect(l, layer, aGraphics, labelFlags, context, pc, bnd);
                    }
                  }
                } else {
                  // paintLayerLabels receives the caller's flags, not the internal 16 or 32, and
                  // derives its own from them.
                  pc = paintLayerLabels(l, layer, aGraphics, aLabelFlags, context, pc);
                }
              }
            }

            // After the first pass, the level table this layer filled is kept so that later passes
            // can skip the layer.
            if (getSession() != null && l == 0 && levelIndex == 0) {
              levelLabelMap.put(layer, paintContext.levels);
            }
          }

          // The levels of all layers are merged once, after the first pass over every layer, so
          // that the outer loop then walks them in ascending order.
          if (getSession() != null && l == 0 && levelIndex == 0) {
            mergeLevels();
          }
        }
      }
    } catch (Exception anE) {
      sLogger.debug("ViewLabelPainter.PaintLabel " + anE, this, anE);
    }

    // Per-call level state is cleared so that the next paint again starts with level 0 only.
    priorityLevels.removeAllElements();
    levelLabelMap.clear();

    if ((aLabelFlags & 1) != 0) {
      for (int i = 0; i < layers.size(); i++) {
        Object layer = layers.get(i);
        EditableLabelsLayer editableLayer = EditableLabelsLayer.class.isInstance(layer) ?
                                            EditableLabelsLayer.class.cast(layer) : null;
        if (editableLayer != null) {
          editableLayer.getLabelLocations().fireCollectedChanges(aGXYView);
          editableLayer.getLabelLocations().fireCollectedLabelPaintedChanges(aGXYView);
        }
      }
    }
  }

  /**
   * priorityLevels holds the Integer levels in ascending order without duplicates. levelLabelMap
   * maps each layer to the Hashtable of levels it collected.
   */
  private Vector priorityLevels = new Vector();
  private Hashtable levelLabelMap = new Hashtable();

  /**
   * Inserts each collected level into the sorted list: before the first larger value, or at the
   * end once the last element is reached. A value already present ends the inner loop without
   * insertion. For example, with [0,3], adding 2 inserts at index 1 and gives [0,2,3]. This relies
   * on the list never being empty, which holds because level 0 is added first.
   */
  private void mergeLevels() {
    // adding the new levels to the vector in the correct order
    for (Enumeration en = levelLabelMap.elements(); en.hasMoreElements(); ) {
      Hashtable index = (Hashtable) en.nextElement();
      for (Enumeration indexEnum = index.keys(); indexEnum.hasMoreElements(); ) {
        Integer newInt = (Integer) indexEnum.nextElement();
        for (int i = 0;
             i < priorityLevels.size() && !(priorityLevels.elementAt(i).equals(newInt));
             i++) {
          if (((Integer) priorityLevels.elementAt(i)).intValue() > newInt.intValue()) {
            priorityLevels.insertElementAt(newInt, i);
            break;
          }
          if (i == priorityLevels.size() - 1) {
            priorityLevels.addElement(newInt);
            break;
          }
        }
      }
    }
  }

  /**
   * The largest label count reported by a MultiLabelPainter during the first pass. It bounds the
   * label-index loop in paintLabels.
   */
  private int maxLabelCount;
  /**
   * The priority level now being painted. It is compared against the forced threshold both in
   * paintLabels and during the candidate search.
   */
  int currentLevel;

  /**
   * Labels one layer spatially within a view rectangle. A null rectangle falls back to the
   * graphics clip, then to the whole view. The shared paintContext is loaded with this layer's
   * state, the layer's applyOnInteract is run over the rectangle, and the context is reset. The
   * returned coverage is overlapCount; the element count from applyOnInteract is only logged.
   */
  private int paintLabelInRect(int k,
                               ILcdGXYLayer aGXYLayer,
                               Graphics aGraphics,
                               int aLabelFlags,
                               ILcdGXYContext aContext,
                               int pc,
                               Rectangle aRectangle) {
    // by default we paint in the whole thing
    Rectangle rect = aRectangle;
    if (rect == null) {
      rect = aGraphics.getClipBounds();
    }
    if (rect == null) {
      rect = new Rectangle(0,
                           0,
                           aContext.getGXYView().getWidth(),
                           aContext.getGXYView().getHeight());
    }
    int retVal = -1;
    paintContext.context = aContext;
    paintContext.layer = aGXYLayer;
    paintContext.graphics = aGraphics;
    paintContext.labelFlags = aLabelFlags;
    paintContext.availableArea = viewClip.width * viewClip.height;
    paintContext.labelIndex = k;
    overlapCount = pc;

    long t1 = 0, t2;
    if (sLogger.isTraceEnabled()) {
      t1 = System.currentTimeMillis();
    }
    retVal = aGXYLayer.applyOnInteract(paintContext, rect, false, aContext.getGXYView());
    paintContext.reset();
    if (sLogger.isTraceEnabled()) {
      t2 = System.currentTimeMillis();
      sLogger.debug("  <" + aGXYLayer.getLabel() +
                    "> from overlap painting took: " + (t2 - t1) +
                    "ms.  Element count " + retVal);
    }
    return overlapCount;
  }

  /**
   * Labels objects one by one. Bit 1 enumerates the model's elements, or the selected objects if
   * the layer is not labeled, with flag 16. Otherwise bit 2 enumerates the selected objects with
   * flag 32. With neither bit set, it returns 0 and paints nothing.
   */
  private int paintLayerLabels(int k,
                               ILcdGXYLayer aGXYLayer,
                               Graphics aGraphics,
                               int aLabelFlags,
                               ILcdGXYContext aContext,
                               int pc) {
    Enumeration objects;

    int labelFlags;
    int retVal = 0;

    long t1 = 0, t2;
    // The limit is taken from the view size, checked before each object. Unlike the check in
    // paintLabels, it ignores the forced threshold and returns the running total as soon as the
    // total passes the limit.
    int availableArea = aContext.getGXYView().getHeight() * aContext.getGXYView().getWidth();

    if ((aLabelFlags & 1) != 0) {
      objects = aGXYLayer.isLabeled() ? aGXYLayer.getModel().elements() : aGXYLayer.selectedObjects();
      labelFlags = 16;
    } else if ((aLabelFlags & 2) != 0) {
      objects = aGXYLayer.selectedObjects();
      labelFlags = 32;
    } else {
      return 0;
    }
    int counter = pc;
    if (sLogger.isTraceEnabled()) {
      t1 = System.currentTimeMillis();
    }

    while (objects.hasMoreElements()) {
      Object o = objects.nextElement();
      // we do handle interaction painting in a spatial way ...
      if (counter > availableArea * getMaxCoverage()) {
        if (sLogger.isTraceEnabled()) {
          t2 = System.currentTimeMillis();

        }
        return counter;
      }

      GXYLabelPainter painter = aGXYLayer.getGXYLabelPainter(o);
      // counter starts at the caller's pc, so the returned value is the new running total rather
      // than this layer's share.
      counter += paintLabelCandidates(k, aGraphics, labelFlags, aGXYLayer, painter, aContext);
    }

    if (sLogger.isTraceEnabled()) {

      t2 = System.currentTimeMillis();
      sLogger.debug("  <" + aGXYLayer.getLabel() +
                    "> painting took: "
                    + (t2 - t1)
      );

    }
    return counter;
  }

  /**
   * Records the location index chosen for an object, creating the layer's table on first use. An
   * index of Integer.MAX_VALUE is not stored, which leaves any earlier entry for the object in
   * place.
   */
  private void storeLocation(ILcdGXYContext aContext, Object aCandidate, int aLoc) {
    Hashtable storedObjects;
    if ((storedObjects = (Hashtable) storedLocations.get(aContext.getGXYLayer())) == null) {
      storedLocations.put(aContext.getGXYLayer(),
                          (storedObjects = new Hashtable()));
    }
    Integer intObj = IntegerPool.getInstance().getInteger(aLoc);

    if (aLoc == Integer.MAX_VALUE) {
      intObj = unpaintedMarker;
    } else {
      storedObjects.put(aCandidate, intObj);
    }
  }

  /**
   * Returns -1 when the layer has no table or the object no entry; otherwise it returns the stored
   * index.
   */
  private int findStoredLocation(Object aCandidate, ILcdGXYContext aContext) {
    Hashtable storedObjects = (Hashtable) storedLocations.get(aContext.getGXYLayer());
    if (storedObjects == null) {
      return -1;
    }
    Integer intObj = (Integer) storedObjects.get(aCandidate);
    if (intObj == null) {
      return -1;
    } else {
      return intObj.intValue();
    }
  }

  /**
   * Adds a label's area, given by its centre and size, to the tiles it covers. Half sizes use
   * integer division, so odd sizes lose one pixel; tile indices are clamped to the grid. It splits
   * the area at the boundary of the last row or column, so at most a 2 by 2 block of tiles
   * receives area.
   */
  private void markCoverage(int aCenterX, int aCenterY, int aWidth, int aHeigth) {
    int tileHeight = viewClip.height / getGridRowCount();
    int tileWidth = viewClip.width / getGridColumnCount();
    int minX = aCenterX - aWidth / 2;
    int maxX = aCenterX + aWidth / 2;
    int minY = aCenterY - aHeigth / 2;
    int maxY = aCenterY + aHeigth / 2;
    int minRow = (minY - viewClip.y) / tileHeight;
    int maxRow = (maxY - viewClip.y) / tileHeight;
    int minCol = (minX - viewClip.x) / tileWidth;
    int maxCol = (maxX - viewClip.x) / tileWidth;

    maxRow = Math.min(maxRow, getGridRowCount() - 1);
    minRow = Math.max(minRow, 0);
    maxCol = Math.min(maxCol, getGridColumnCount() - 1);
    minCol = Math.max(minCol, 0);

    // Example with 500 by 150 tiles: centre (495,100) and size 20 by 10 give x from 485 to 505 in
    // row 0, columns 0 and 1. middleX is 500, so tile [0][0] gets 15*10=150 and tile [0][1] gets
    // 5*10=50.
    if (minRow == maxRow) {
      if (minCol == maxCol) {
        coverageGrid[minRow][minCol] += aWidth * aHeigth;
      } else {
        int middleX = viewClip.x + maxCol * tileWidth;

        coverageGrid[minRow][minCol] += (middleX - minX) * aHeigth;
        coverageGrid[minRow][maxCol] += (maxX - middleX) * aHeigth;
      }
    } else if (minCol == maxCol) {
      int middleY = viewClip.y + maxRow * tileHeight;

      coverageGrid[minRow][minCol] += (middleY - minY) * aWidth;
      coverageGrid[maxRow][minCol] += (maxY - middleY) * aWidth;
    } else {
      int middleX = viewClip.x + maxCol * tileWidth;
      int middleY = viewClip.y + maxRow * tileHeight;

      coverageGrid[minRow][minCol] += (middleX - minX) * (middleY - minY);
      coverageGrid[minRow][maxCol] += (maxX - middleX) * (middleY - minY);

      coverageGrid[maxRow][minCol] += (middleX - minX) * (maxY - middleY);
      coverageGrid[maxRow][maxCol] += (maxX - middleX) * (maxY - middleY);
    }
  }

  /**
   * Checks only the tile holding the label centre. A centre outside the grid counts as not free.
   * For a 500 by 150 tile with maxCoverage 0.525, the tile is free while its summed area stays
   * below 39375.
   */
  private boolean isCoverageFree(int aCandidateX, int aCandidateY) {
    int tileHeight = viewClip.height / getGridRowCount();
    int tileWidth = viewClip.width / getGridColumnCount();
    int row = (aCandidateY - viewClip.y) / tileHeight;
    int col = (aCandidateX - viewClip.x) / tileWidth;

    if (row < 0 || col < 0 || row >= getGridRowCount() || col >= getGridColumnCount()) {
      return false;
    }
    return coverageGrid[row][col] < (tileHeight * tileWidth * getMaxCoverage());
  }

  /**
   * Paints without any overlap or coverage test. A MultiLabelPainter paints all its labels: from
   * last to first under 0x20, otherwise first to last. Any other painter starts at location 0, and
   * an edited or sticky location from the layer may then override that before it is painted.
   */
  private void paintLabelObject(GXYLabelPainter aPainter,
                                Graphics aGraphics,
                                int aLabelFlags,
                                ILcdGXYContext aContext,
                                ILcdGXYLayer aLayer) {
    if (aPainter instanceof MultiLabelPainter) {
      MultiLabelPainter p = (MultiLabelPainter) aPainter;
      int labelCount = p.getLabelCount(aGraphics, aContext);
      if ((aLabelFlags & 0x20) != 0) {
        for (int i = labelCount - 1; i >= 0; i--) {
          p.setLabelIndex(i);
          p.paintLabel(aGraphics, aLabelFlags, aContext);
          this.saveLabelLocation(aLayer, aContext.getGXYView(), p);
        }
      } else {
        for (int i = 0; i < labelCount; i++) {
          p.setLabelIndex(i);
          p.paintLabel(aGraphics, aLabelFlags, aContext);
          this.saveLabelLocation(aLayer, aContext.getGXYView(), p);
        }
      }
    } else {
      aPainter.setLocationIndex(0);
      this.restoreLabelLocation(aLayer, aContext.getGXYView(), aPainter);
      aPainter.paintLabel(aGraphics, aLabelFlags, aContext);
      this.saveLabelLocation(aLayer, aContext.getGXYView(), aPainter);
    }
  }

  /**
   * Places and paints the labels of one painter for label index k, and returns the area added to
   * coverage. A MultiLabelPainter takes part only while k is below its label count; any other
   * painter only at k 0. A null painter adds nothing.
   */
  private int paintLabelCandidates(int k, Graphics aGraphics,
                                   int aLabelFlags,
                                   ILcdGXYLayer aLayer,
                                   GXYLabelPainter painter,
                                   ILcdGXYContext aContext) {

    int ll;
    int subLabelCount;
    int li;
    int lc;
    int[] labelLocations;

    Object candidate;

    if (painter == null) {
      return 0;
    }

    if (painter instanceof GXYLabelEditor2) {
      // Painters of type GXYLabelEditor2 work with flags that LabelFlagUtil adjusts for this
      // layer.
      aLabelFlags = LabelFlagUtil.adjustFlags(aLabelFlags, aLayer);
    }

    int newLoc;
    if (painter instanceof MultiLabelPainter) {
      MultiLabelPainter mlp = (MultiLabelPainter) painter;
      int labelCount = mlp.getLabelCount(aGraphics, aContext);

      // Only the first pass raises maxLabelCount. Without this, later label indices of multi-label
      // painters would never be visited.
      if (k == 0) {
        // this is VERY important - we need to know the maximum number of labels the label painters generate ...
        if (maxLabelCount < labelCount) {
          maxLabelCount = labelCount;
        }
      }

      if (k >= labelCount) {
        return 0;
      }
      mlp.setLabelIndex(k);
    } else if (k > 0) {
      return 0;
    }

    // there are three possibilities here
    if (isOverlapRemovalActive() && (aLabelFlags & 0x20) != 0) {
      candidate = painter.getObject();
      if ((newLoc = findStoredLocation(candidate, aContext)) != Integer.MAX_VALUE) {
        if (newLoc != -1) {
          painter.setLocationIndex(newLoc);
          restoreLabelLocation(aLayer, aContext.getGXYView(), painter);
          painter.paintLabel(aGraphics, aLabelFlags, aContext);
          this.saveLabelLocation(aLayer, aContext.getGXYView(), painter);
          overlapBuffer.addLabel(painter, aLabelFlags, aLayer, aContext);
        } else if (isSelectionLabeled()) {
          paintLabelObject(painter, aGraphics, aLabelFlags, aContext, aLayer);
        }
      }
      return 0;
    }

    boolean paintedFlag;
    boolean tryAgainFlag;
    // While interacting, an object whose stored location still fits the view is skipped, since
    // restorePreviousLocations already painted it. A stored Integer.MAX_VALUE also skips it.
    // Objects with no stored index, or whose stored location no longer fits, go on to the search
    // below.
    if (isInteracting()) {
      candidate = painter.getObject();
      if ((newLoc = findStoredLocation(candidate, aContext)) != Integer.MAX_VALUE) {
        if (newLoc != -1) {
          painter.setLocationIndex(newLoc);
          restoreLabelLocation(aLayer, aContext.getGXYView(), painter);
          if (canPaintLabel(painter, aGraphics, aLabelFlags, aContext)) {
            int addedCoverage = labelBounds.width * labelBounds.height;
            // a stored location that still fits is not painted here
            return 0;
          }
        }
      } else {
        return 0;
      }
    }

    // do the painting without looking at the stored locations.
    paintedFlag = false;
    int addedCoverage = 0;

    // Each sub-label searches separately, but all must find a location. If any sub-label fails,
    // the method returns before anything is painted.
    subLabelCount = 1;
    if (painter instanceof MultiLabelPainter) {
      MultiLabelPainter mlp = (MultiLabelPainter) painter;
      subLabelCount = mlp.getSubLabelCount(k);
    }
    li = 0;
    labelLocations = new int[subLabelCount];

    // for each subLabel
    // try to find a location that does not intersect with any of the preceding labels

    for (ll = 0; ll < subLabelCount; ll++) {
      if (painter instanceof MultiLabelPainter) {
        MultiLabelPainter mlp = (MultiLabelPainter) painter;
        mlp.setSubLabelIndex(ll);
      }
      tryAgainFlag = false;
      lc = painter.getPossibleLocationCount(aGraphics);

      // Tries the location indices in order. The first one that fits the view, lies in a tile that
      // is not too full, and does not overlap a placed label is recorded, and the flag ends the
      // loop.
      for (li = 0; li < lc && !tryAgainFlag; li++) {
        painter.setLocationIndex(li);
        restoreLabelLocation(aLayer, aContext.getGXYView(), painter);
        if (canPaintLabel(painter, aGraphics, aLabelFlags, aContext)) {
          if (isCoverageFree(labelLocation.x, labelLocation.y)
              && !overlapBuffer.overlaps(painter, aGraphics, aLabelFlags, aLayer, aContext)) {
            tryAgainFlag = true;
            labelLocations[ll] = li;
          }
          // label can be painted, but no location has been found yet
          if (li == lc - 1 && !tryAgainFlag && currentLevel <= forcedPaintingThresholdPriority) {
            tryAgainFlag = true;
            labelLocations[ll] = li;
          }
        }
      }
      paintedFlag = tryAgainFlag;
      if (!paintedFlag) {
        return 0;
      }
    }

    // Second pass: each chosen location is applied again, and canPaintLabel refreshes labelBounds
    // and labelLocation. These are then used for the coverage grid before the label is painted and
    // added to the overlap buffer.
    for (ll = 0; ll < subLabelCount; ll++) {
      if (painter instanceof MultiLabelPainter) {
        MultiLabelPainter mlp = (MultiLabelPainter) painter;
        mlp.setSubLabelIndex(ll);
      }
      painter.setLocationIndex(labelLocations[ll]);
      restoreLabelLocation(aLayer, aContext.getGXYView(), painter);
      if (canPaintLabel(painter, aGraphics, aLabelFlags, aContext)) {
        incrementPaintedCount();
        if (isOverlapRemovalActive() && (aLabelFlags & 0x20) == 0) {
          storeLocation(aContext, painter.getObject(), labelLocations[ll]);
        }
        // Overwritten for each sub-label, so the returned value is the area of the last sub-label
        // painted.
        addedCoverage = labelBounds.width * labelBounds.height;
        markCoverage(labelLocation.x, labelLocation.y,
                     labelBounds.width, labelBounds.height);
        painter.setLocationIndex(labelLocations[ll]);
        restoreLabelLocation(aLayer, aContext.getGXYView(), painter);
        painter.paintLabel(aGraphics, aLabelFlags, aContext);
        this.saveLabelLocation(aLayer, aContext.getGXYView(), painter);
        overlapBuffer.addLabel(painter, aLabelFlags, aLayer, aContext);
      }
    }
    return addedCoverage;
  }

  /**
   * For an editable layer and a GXYLabelEditor2 painter, reads the layer's location for this
   * object, label and sub-label into currentLabelLocation. It passes that location to the painter
   * only when the edit mode has bit 1 set or the location is sticky. Returns true whenever the
   * lookup was made, even if nothing was applied.
   */
  public boolean restoreLabelLocation(ILcdGXYLayer aLayer, ILcdGXYView aView, GXYLabelPainter aPainter) {
    // update the label location from the checker
    Object candidate = aPainter.getObject();
    int labelIndex = 0;
    int subLabelIndex = 0;
    if (aPainter instanceof MultiLabelPainter) {
      labelIndex = ((MultiLabelPainter)aPainter).getLabelIndex();
      subLabelIndex = ((MultiLabelPainter)aPainter).getSubLabelIndex();
    }


    EditableLabelsLayer editableLayer = EditableLabelsLayer.class.isInstance(aLayer) ?
                                        EditableLabelsLayer.class.cast(aLayer) : null;
    if (editableLayer != null && aPainter instanceof GXYLabelEditor2) {
      editableLayer.getLabelLocations().getLabelLocationSFCT(candidate, labelIndex, subLabelIndex, aView, currentLabelLocation);
      if ((currentLabelLocation.getLabelEditMode() & 1) != 0 ||
          currentLabelLocation.isSticky()) {
        ((GXYLabelEditor2) aPainter).setLabelLocation(currentLabelLocation);
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Marks the object's label as painted in the layer's LabelLocations. Unless the layer's location
   * has edit-mode bit 1 set or is sticky, it overwrites that location with the painter's current
   * index, zero rotation and offsets, and edit mode 2. Edited or sticky locations are left as they
   * are.
   */
  final void saveLabelLocation(ILcdGXYLayer aLayer, ILcdGXYView aView, GXYLabelPainter aPainter) {
    // update the label location from the checker
    Object candidate = aPainter.getObject();
    int labelIndex = 0;
    int subLabelIndex = 0;
    if (aPainter instanceof MultiLabelPainter) {
      labelIndex = ((MultiLabelPainter)aPainter).getLabelIndex();
      subLabelIndex = ((MultiLabelPainter)aPainter).getSubLabelIndex();
    }
    int actualLocationIndex = aPainter.getLocationIndex();


    EditableLabelsLayer editableLayer = EditableLabelsLayer.class.isInstance(aLayer) ?
                                        EditableLabelsLayer.class.cast(aLayer) : null;
    if (editableLayer != null) {
      editableLayer.getLabelLocations().setPainted(candidate, labelIndex, subLabelIndex, aView, true, 1);

      LabelLocations checker = editableLayer.getLabelLocations();

      checker.getLabelLocationSFCT(candidate, labelIndex, subLabelIndex, aView, currentLabelLocation);
      if ((currentLabelLocation.getLabelEditMode() & 1) == 0 &&
          !currentLabelLocation.isSticky()) {
        currentLabelLocation.setLocationIndex(actualLocationIndex);
        currentLabelLocation.setRotation(0.0);
        currentLabelLocation.setLocationX(0);
        currentLabelLocation.setLocationY(0);
        currentLabelLocation.setLabelEditMode(2);
        checker.putLabelLocation(candidate, labelIndex, subLabelIndex, aView, currentLabelLocation, 1);
      }
    }
  }


  private void incrementPaintedCount() {
    paintedLabelCount++;
  }

  /**
   * Fits a label to viewClip. Besides the result, it sets labelBounds to the rotated bounds and
   * labelLocation to their centre, which callers read right after the call. A null painter returns
   * false and leaves both fields unchanged; a label with zero width or height also returns false.
   */
  private synchronized boolean canPaintLabel(GXYLabelPainter aPainter,
                                             Graphics aGraphics,
                                             int aLabelFlags,
                                             ILcdGXYContext aContext) {
    boolean intersects = false;
    if (aPainter == null) {
      return intersects;
    }
    computeLabelBounds(aPainter, aGraphics, aLabelFlags, aContext, tmpBounds);
    labelBounds.setBounds(tmpBounds);
    labelLocation.setLocation(tmpBounds.x + tmpBounds.width / 2, tmpBounds.y + tmpBounds.height / 2);
    // a label of size 0 cannot be painted
    if (tmpBounds.width != 0 && tmpBounds.height != 0) {
      if (isStrictIntersection()) {
        intersects = RectangleUtil.contains(viewClip.x,
                                            viewClip.y,
                                            viewClip.width,
                                            viewClip.height,
                                            tmpBounds.x,
                                            tmpBounds.y,
                                            tmpBounds.width,
                                            tmpBounds.height);
      } else {
        intersects = RectangleUtil.intersects(viewClip.x,
                                              viewClip.y,
                                              viewClip.width,
                                              viewClip.height,
                                              tmpBounds.x,
                                              tmpBounds.y,
                                              tmpBounds.width,
                                              tmpBounds.height);
      }
    }
    return intersects;
  }

  /**
   * restorePreviousLocations skips stored entries equal to this value.
   */
  private static Integer unpaintedMarker = Integer.MAX_VALUE;

  /**
   * Repaints each stored object of a layer at its stored index, provided it still fits the view.
   * No overlap or coverage-limit test is made. Each painted label is added to the overlap buffer
   * and the coverage grid, and the sum of painted areas is returned. Keys and values are paired by
   * walking both enumerations of the same table in step.
   */
  private int restorePreviousLocations(Graphics aGraphics,
                                       ILcdGXYLayer aGXYLayer,
                                       ILcdGXYView aGXYView,
                                       int aLabelFlags,
                                       DeltaGXYContext lc) {
    Hashtable storedObjects;
    int pc = 0;

    if ((storedObjects = (Hashtable) storedLocations.get(aGXYLayer)) != null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("Number of stored locations for " + aGXYLayer.getLabel()
                      + "  " + storedObjects.size());
        sLogger.debug("View Clip : " + viewClip);
      }
      lc.reset(aGXYLayer, aGXYView);
      Enumeration objects = storedObjects.keys();
      Enumeration locations = storedObjects.elements();
      while (objects.hasMoreElements()) {
        Object candidate = objects.nextElement();
        Integer intObj = (Integer) locations.nextElement();
        if (intObj.equals(unpaintedMarker)) {
          continue;
        }
        int newLoc = intObj.intValue();

        // retrieve the painter
        GXYLabelPainter painter = aGXYLayer.getGXYLabelPainter(candidate);
        painter.setLocationIndex(newLoc);
        restoreLabelLocation(aGXYLayer, lc.getGXYView(), painter);
        if (canPaintLabel(painter, aGraphics, aLabelFlags, lc)) {
          incrementPaintedCount();
          int addedCoverage = labelBounds.width * labelBounds.height;
          painter.paintLabel(aGraphics, aLabelFlags, lc);
          this.saveLabelLocation(aGXYLayer, lc.getGXYView(), painter);
          overlapBuffer.addLabel(painter, aLabelFlags, aGXYLayer, lc);
          markCoverage(labelLocation.x, labelLocation.y, labelBounds.width, labelBounds.height);
          pc += addedCoverage;
        }
      }
    }
    return pc;
  }

  /**
   * Returns a new instance of this label painter with default settings.
   *
   * @return a new instance of this label painter.
   */
  @Override
  public Object clone() {
    // Returns a painter with default settings; none of this instance's settings or cached
    // placement is carried over.
    return new NoOverlapViewLabelPainter();
  }

  /**
   * Indicates whether the labels are clipped to the view.
   *
   * @return <code>true</code> when the labels are clipped to the view; <code>false</code> otherwise.
   */
  @Override
  public boolean isClipLabels() {
    return clipLabels;
  }

  /**
   * Allow or not the labels to be clipped to the view.
   *
   * @param aClipLabels a <code>boolean</code> indicating whether the labels will be clipped to the view.
   */
  @Override
  public void setClipLabels(boolean aClipLabels) {
    clipLabels = aClipLabels;
  }

  /**
   * Indicates whether the labels are kept entirely in the view.
   *
   * @return <code>true</code> if the labels are kept entirely in the view; <code>false</code> otherwise.
   */
  @Override
  public boolean isKeepInView() {
    return keepInView;
  }

  /**
   * Allow or not the labels to be kept entirely in the view.
   *
   * @param aKeepInView a <code>boolean</code> indicating whether the labels will be translated to be entirely in the view.
   */
  @Override
  public void setKeepInView(boolean aKeepInView) {
    keepInView = aKeepInView;
  }

  /**
   * Return the maximum fraction of the view that the labels may cover.
   *
   * @return the maximum fraction of view coverage, in case this value is 0 no painting will take place at all. The default value is 0.525.
   */
  @Override
  public double getMaxCoverage() {
    return maxCoverage;
  }

  /**
   * Set the maximum fraction of view coverage at which the label painting process will be halted.
   *
   * @param aValue the maximum fraction of view coverage, in case this value is 0 no painting will take place at all.
   *               A value larger than 1 is replaced by its reciprocal.
   */
  @Override
  public void setMaxCoverage(double aValue) {
    // For example, 4 is stored as 0.25, while values up to 1 are stored unchanged.
    if (aValue > 1.0D) {
      maxCoverage = 1.0D / aValue;
    } else {
      maxCoverage = aValue;
    }
  }

  /**
   * The painter's bounds are rotated about their top-left corner: the other three corners are
   * rotated, and the min and max taken together with the origin. For example, 100 by 20 at a
   * rotation of pi/2 gives corners x0-20 to x0 and y0 to y0+100, so the bounds are 20 wide and 100
   * high.
   */
  private void computeLabelBounds(GXYLabelPainter aPainter,
                                  Graphics aGraphics,
                                  int aLabelFlags,
                                  ILcdGXYContext aContext,
                                  Rectangle aBounds) {

//    Since the label bounds are not rotated with the label, compute the
//    minimal enclosing bounds for all rotated corners.

    try {
      if (aPainter == null) {
        aBounds.setRect(0, 0, 0, 0);
        return;
      }
      double rotation = aPainter.labelBoundsSFCT(aGraphics, aLabelFlags, aContext,
                                                 scratchBounds);

      int x0 = scratchBounds.x;
      int y0 = scratchBounds.y;

      int minX = x0;
      int minY = y0;
      int maxX = x0;
      int maxY = y0;
      double cos = Math.cos(rotation);
      double sin = Math.sin(rotation);
      int[] xx =
          {
          scratchBounds.width, scratchBounds.width, 0};
      int[] yy =
          {
          0, scratchBounds.height, scratchBounds.height};
      for (int i = 0; i < xx.length; i++) {
        // Casting to int truncates each rotated corner toward zero, so the enclosing bounds can be
        // up to a pixel smaller than exact.
        int xr = (int) (xx[i] * cos - yy[i] * sin + x0);
        int yr = (int) (xx[i] * sin + yy[i] * cos + y0);
        minX = Math.min(minX, xr);
        minY = Math.min(minY, yr);
        maxX = Math.max(maxX, xr);
        maxY = Math.max(maxY, yr);
      }

      aBounds.setRect(minX, minY, maxX - minX, maxY - minY);
    } catch (TLcdNoBoundsException ex) {
      // When the painter has no bounds, an empty rectangle is returned, and canPaintLabel then
      // treats the label as unpaintable.
      aBounds.setRect(0, 0, 0, 0);
    }
  }

}
