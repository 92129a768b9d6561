/*
 * Abstract base for an interactive tool that decides whether a drag in a GXY view edits objects or
 * labels, collects label geometry while repainting, and reports each edit as an undoable to its
 * listeners. Edit choices are single-bit flags in two groups, HOW (reshape, translate, no change)
 * and WHAT (objects, labels, first touched label, no change). pickEditWhat hit-tests plans built
 * by createEditPlan; editLabels runs an ElementEditor, then fires the collected model and
 * label-manager changes and one undoable. The label helper painters fill labelRectangles,
 * labelPoints, labelBounds and pendingLabels, and processPendingLabels drains pendingLabels in
 * rounds through currentLabels.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.UndoableAction;
import com.luciad.gui.UndoableEventSource;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.internal.util.GxyLabelUtil;
import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.internal.view.gxy.select.EditUndoable;
import com.luciad.internal.view.gxy.select.HitTester;
import com.luciad.internal.view.gxy.select.LayerElementMap;
import com.luciad.internal.view.gxy.select.SelectionUndoable;
import com.luciad.internal.view.gxy.select.SnapHelper;
import com.luciad.internal.view.gxy.select.SnapResult;
import com.luciad.internal.view.gxy.select.TouchResult;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdCompositeStringTranslator;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelManager;
import com.luciad.view.ObjectLocator;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.SnapSet;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper that edits objects and their labels in a GXY view, and fires
 * undoables for the edits it performs.
 */
abstract class LabelEditTool implements UndoableSource {
  // tool edit modes

  static int bit(int index) {
    // Each mode gets its own bit: bit(0) = 1, bit(3) = 8, bit(6) = 64.
    return 1 << index;
  }

  static final int EDIT_HOW_RESHAPING = bit(0);
  static final int EDIT_HOW_TRANSLATING = bit(1);
  static final int EDIT_HOW_NO_CHANGE = bit(2);
  /**
   * HOW_MODES and HOW_NAMES pair by index, and describeHow relies on that pairing, so a new mode
   * must go into both arrays at the same position.
   */
  static final int[] HOW_MODES = new int[]{
      EDIT_HOW_RESHAPING,
      EDIT_HOW_TRANSLATING,
      EDIT_HOW_NO_CHANGE
  };
  static final String[] HOW_NAMES = new String[]{
      "EDIT_HOW_RESHAPING",
      "EDIT_HOW_TRANSLATING",
      "EDIT_HOW_NO_CHANGE"
  };

  /**
   * Indicates the user wants to edit object geometries, not labels.
   */
  static final int EDIT_WHAT_OBJECTS = bit(3);

  /**
   * Indicates the user wants to edit labels.
   */
  static final int EDIT_WHAT_LABELS = bit(4);

  /**
   * Indicates the user wants to edit the first label touched.
   */
  static final int EDIT_WHAT_FIRST_TOUCHED_LABEL = bit(6);
  static final int EDIT_WHAT_NO_CHANGE = bit(5);
  /**
   * WHAT_MODES and WHAT_NAMES pair by index, not by bit order: EDIT_WHAT_FIRST_TOUCHED_LABEL (64)
   * sits third and EDIT_WHAT_NO_CHANGE (32) fourth.
   */
  static final int[] WHAT_MODES = new int[]{
      EDIT_WHAT_OBJECTS,
      EDIT_WHAT_LABELS,
      EDIT_WHAT_FIRST_TOUCHED_LABEL,
      EDIT_WHAT_NO_CHANGE
  };
  static final String[] WHAT_NAMES = new String[]{
      "EDIT_WHAT_OBJECTS",
      "EDIT_WHAT_LABELS",
      "EDIT_WHAT_FIRST_TOUCHED_LABEL",
      "EDIT_WHAT_NO_CHANGE"
  };
  /**
   * HOW_MASK_RESHAPE and WHAT_MASK_LABELS are the paint mode and find mask that createEditPlan
   * passes to createLabelPlan.
   */
  static final int HOW_MASK_RESHAPE = 35;
  static final int HOW_MASK_TRANSLATE = 35;
  static final int WHAT_MASK_OBJECTS = 35;
  static final int WHAT_MASK_LABELS = 35;

  static String describeHow(int how) {
    return GxyLabelUtil.toModeString(how, HOW_MODES, HOW_NAMES);
  }

  static String describeWhat(int what) {
    return GxyLabelUtil.toModeString(what, WHAT_MODES, WHAT_NAMES);
  }


  /**
   * Holds the undoable listeners with this tool as the event source; the add and remove methods
   * and fireUndoableHappened delegate to it.
   */
  private UndoableEventSource undoSupport = new UndoableEventSource(this);
  private SnapHelper labelEditHelper = new SnapHelper();

  /**
   * Names the undoables built by createLabelUndoable; setStringTranslator rebuilds it from the
   * translated pattern so it follows the current translator.
   */
  private MessageFormat editLabelFormat = new MessageFormat("Edit {0}");
  private ILcdStringTranslator stringTranslator = TLcdCompositeStringTranslator.createDefault();
  /**
   * Passed to every hit test and collector this class builds; setSensitivity is the only writer.
   */
  private int sensitivity = -1;
  /**
   * The three maps share keys: a painter adds an entry to all three and to pendingLabels together,
   * and collectLabels and paintLabels clear all five collections before each walk.
   */
  Map<ObjectLocator, Rectangle> labelRectangles = new HashMap<ObjectLocator, Rectangle>();            // collected labels
  Map<ObjectLocator, Point> labelPoints = new HashMap<ObjectLocator, Point>();                        // where they point to
  Map<ObjectLocator, Double> labelBounds = new HashMap<ObjectLocator, Double>();                      // how they're rotated
  /**
   * processPendingLabels moves pendingLabels into currentLabels at the start of each round, so
   * labels found during a round wait for the next one.
   */
  Set<ObjectLocator> currentLabels = new HashSet<ObjectLocator>();                                    // labels handled in the current pass
  Set<ObjectLocator> pendingLabels = new HashSet<ObjectLocator>();                                    // labels found for the next pass

  protected LabelEditTool() {
  }

  ILcdStringTranslator getStringTranslator() {
    return stringTranslator;
  }

  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    // Null is rejected up front because the translator is used right away to rebuild
    // editLabelFormat.
    if (aStringTranslator == null) {
      throw new NullPointerException("The string translator must not be null");
    }
    stringTranslator = aStringTranslator;

    // The translated text is parsed as a MessageFormat pattern, so apostrophes and braces in a
    // translation act as pattern syntax.
    editLabelFormat = new MessageFormat(stringTranslator.translate("Edit {0}"));
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener listener) {
    undoSupport.addUndoableListener(listener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener listener) {
    undoSupport.removeUndoableListener(listener);
  }

  protected void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoSupport.fireUndoableHappened(aUndoable);
  }

  final void addUndoableListenerTo(Object source, ILcdUndoableListener listener) {
    // Sources that are not UndoableSource are ignored without error, so callers may pass any
    // object.
    if (source instanceof UndoableSource) {
      ((UndoableSource) source).addUndoableListener(listener);
    }
  }

  final void removeUndoableListenerFrom(Object source, ILcdUndoableListener listener) {
    if (source instanceof UndoableSource) {
      ((UndoableSource) source).removeUndoableListener(listener);
    }
  }

  @SuppressWarnings("unused")
  int pickEditWhat(ILcdGXYView view, SnapSet set, List<Point> where, List<Point> where2, int edit_how) {
    // Labels win over objects: a label plan that hit-tests positive is returned before any object
    // plan is built; only then are painters hit-tested for an object plan.
    SnapSet plan = createEditPlan(view, set, where, where2, edit_how, EDIT_WHAT_LABELS);
    if (HitTester.hitTestLayers(view, plan, where, getSensitivity())) {
      return EDIT_WHAT_LABELS;
    }
    plan = createEditPlan(view, set, where, where2, edit_how, EDIT_WHAT_OBJECTS);
    if (HitTester.hitTestPainters(view, plan, where, getSensitivity())) {
      return EDIT_WHAT_OBJECTS;
    }
    // Returned when neither plan is hit at the given points.
    return EDIT_WHAT_NO_CHANGE;
  }

  @SuppressWarnings("unused")
  void startLabelEdit(Graphics g, final ILcdGXYView view, SnapSet initialSet,
                      List<Point> startWhere, List<Point> where, int edit_how, final int edit_what, SnapSet pointTargets) {
    boolean dragged = false;
    // Compares start and current points pairwise and stops at the first one that moved; the loop
    // is bounded by startWhere's size, so where must hold at least as many points.
    for (int i = 0; i < startWhere.size() && !dragged; ++i) {
      Point pt0 = startWhere.get(i), pt1 = where.get(i);
      dragged = pt0.x != pt1.x || pt0.y != pt1.y;
    }
    // A click without movement, or either no-change choice, measures and paints nothing.
    if (dragged && edit_how != EDIT_HOW_NO_CHANGE && edit_what != EDIT_WHAT_NO_CHANGE) {
      int collectMode;
      int paintMode;
      if (edit_how == EDIT_HOW_TRANSLATING) {
        collectMode = 99;
        paintMode = 99;
      } else {
        collectMode = 163;
        paintMode = 163;
      }

      {
        int findMask = 99;
        // MeasureAccess runs whenever editing applies; the label painting pass also needs an
        // initial set, so a null initialSet skips it.
        new MeasureAccess(this, pointTargets, view, startWhere, where, getSensitivity(), edit_what, g, collectMode, edit_how, paintMode).run();
        if (initialSet != null) {
          // One DeltaGXYContext is shared by the plain painter, the touch painter and
          // LabelEditPainter, so any delta state on it is seen by all three.
          DeltaGXYContext ctx = new DeltaGXYContext();
          LabelPainter painter = new LabelPainter(this, ctx);
          TouchedLabelPainter findPainter = new TouchedLabelPainter(this, paintMode, ctx);
          new LabelEditPainter(this, pointTargets, view, startWhere, where, getSensitivity(), initialSet, startWhere, where, edit_how, edit_what, pointTargets, ctx, g, painter, findPainter).run();
        }
      }
    }
  }

  /**
   * @param containingBody the object whose labels are scanned
   * @param paintMode the label paint mode
   * @param edit_what the edit choice
   * @return whether the label scan for the given edit choice found a match
   */
  boolean applyLabelTouch(int paintMode, Graphics painterGraphics, DeltaGXYContext ctx, Object containingBody, int edit_what) {
    // Each branch uses a one-element array as an out-parameter that its painter writes during
    // paintLabels.
    if (edit_what == EDIT_WHAT_LABELS) {
      final boolean[] bodyLabelFound = new boolean[1];
      bodyLabelFound[0] = false;
      BodyLabelDetector detector = new BodyLabelDetector(this, bodyLabelFound);
      detector.paintLabels(painterGraphics, ctx, containingBody);
      return bodyLabelFound[0];
    } else if (edit_what == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
      // First-touched mode needs two walks: findTouchedLabel locates the label, with paintMode
      // passed as its edit_how, and DialogDelegate then checks the body against it; with no
      // touched label the method returns false and the second walk is skipped.
      ObjectLocator touchedLabel = findTouchedLabel(paintMode, painterGraphics, ctx, containingBody);
      if (touchedLabel == null) {
        return false;
      }
      final boolean[] bodyTouched = new boolean[1];
      bodyTouched[0] = false;
      DialogDelegate dialogDelegate = new DialogDelegate(this, touchedLabel, bodyTouched);
      dialogDelegate.paintLabels(painterGraphics, ctx, containingBody);
      return bodyTouched[0];
    }
    // Any other edit choice, including EDIT_WHAT_OBJECTS, reports no match.
    return false;
  }

  @SuppressWarnings("unused")
  private boolean isChildLabelOf(ObjectLocator child, ObjectLocator parent, ILcdGXYContext ctx) {
    // Parent links are read only from layers with editable labels; every other layer gives false.
    if (ctx.getGXYLayer() instanceof EditableLabelsLayer) {
      EditableLabelsLayer labelsLayer = (EditableLabelsLayer) ctx.getGXYLayer();
      LabelLocation topLabel = labelsLayer.getLabelLocations().createLabelLocation();
      labelsLayer.getLabelLocations().getLabelLocationSFCT(child.getDomainObject(),
                                                           child.getLabelIndex(), child.getSubLabelIndex(), ctx.getGXYView(), topLabel);
      ObjectLocator parentLabel = topLabel.getParentLabel();
      // Climbs the parent chain, refilling the same topLabel at each step, until getParentLabel is
      // null; e.g. with the chain C→B→A, child C answers true for parent B or A but false for C
      // itself.
      while (parentLabel != null) {
        if (parentLabel.equals(parent)) {
          return true;
        }
        labelsLayer.getLabelLocations().getLabelLocationSFCT(parentLabel.getDomainObject(),
                                                             parentLabel.getLabelIndex(), parentLabel.getSubLabelIndex(), ctx.getGXYView(), topLabel);
        parentLabel = topLabel.getParentLabel();
      }
    }
    return false;
  }

  private void collectLabels(int edit_how, Graphics tmpg, DeltaGXYContext ctx,
                             final Object containingBody,
                             boolean collectKeysAndLayers) {
    // All five collections are cleared first so results from an earlier object do not carry over
    // into this walk.
    labelRectangles.clear();
    labelPoints.clear();
    labelBounds.clear();
    currentLabels.clear();
    pendingLabels.clear();


    // Copies the context and zeroes the delta at each index below getLabelFlags(); the resulting
    // all-zero context is the offset layer for LabelBoundsCollector and the context for
    // LabelBoundsRecorder.
    DeltaGXYContext initialctx = new DeltaGXYContext(ctx);
    for (int pickedfor = 0; pickedfor < initialctx.getLabelFlags(); ++pickedfor) {
      initialctx.setDeltaXAt(0, pickedfor);
      initialctx.setDeltaYAt(0, pickedfor);
    }
    // Order matters: the collector must fill pendingLabels before processPendingLabels runs,
    // because that method does nothing when the set is empty.
    collectPaintedLabels(edit_how, tmpg, ctx, initialctx, containingBody, collectKeysAndLayers);
    processPendingLabels(edit_how, tmpg, ctx, initialctx, containingBody);
  }

  /**
   * Works like collectLabels, but seeds pendingLabels only from the label the
   * TouchedLabelCollector finds touched, not from every top-level label.
   */
  final void paintLabels(int edit_how, Graphics tmpg, DeltaGXYContext ctx, final Object containingBody) {
    this.labelRectangles.clear();
    this.labelPoints.clear();
    this.labelBounds.clear();
    currentLabels.clear();
    pendingLabels.clear();

    collectTouchedLabels(edit_how, tmpg, ctx, containingBody);

    DeltaGXYContext initialctx = new DeltaGXYContext(ctx);
    for (int pickedfor = 0; pickedfor < initialctx.getLabelFlags(); ++pickedfor) {
      initialctx.setDeltaXAt(0, pickedfor);
      initialctx.setDeltaYAt(0, pickedfor);
    }

    processPendingLabels(edit_how, tmpg, ctx, initialctx, containingBody);
  }

  private void collectPaintedLabels(int edit_how, Graphics tmpg, DeltaGXYContext ctx, final DeltaGXYContext initialctx, final Object containingBody, boolean collectKeysAndLayers) {
    LabelBoundsCollector collector = new LabelBoundsCollector(this, collectKeysAndLayers, initialctx, edit_how);
    collector.paintLabels(tmpg, ctx, containingBody);
  }

  private void collectTouchedLabels(int edit_how, Graphics tmpg, DeltaGXYContext ctx, final Object containingBody) {
    TouchedLabelCollector collector = new TouchedLabelCollector(this, edit_how);
    collector.paintLabels(tmpg, ctx, containingBody);
  }

  private void processPendingLabels(int edit_how, Graphics tmpg, DeltaGXYContext ctx, DeltaGXYContext initialctx, final Object containingBody) {
    // Each round copies pending into current and clears pending before the recorder paints, so
    // keys the recorder adds go to the next round; the loop ends after a round that adds nothing.
    while (pendingLabels.size() > 0) {
      currentLabels.clear();
      currentLabels.addAll(pendingLabels);
      pendingLabels.clear();

      LabelBoundsRecorder recorder = new LabelBoundsRecorder(this, initialctx, edit_how);
      recorder.paintLabels(tmpg, ctx, containingBody);
    }
  }

  final ObjectLocator findTouchedLabel(int edit_how, Graphics tmpg, DeltaGXYContext ctx, final Object containingBody) {
    // The finder writes into this array; it stays null, and null is returned, unless the finder
    // sets it.
    final ObjectLocator[] touchedLabel = new ObjectLocator[1];
    TouchedLabelFinder labelFinder = new TouchedLabelFinder(this, edit_how, touchedLabel);
    labelFinder.paintLabels(tmpg, ctx, containingBody);

    return touchedLabel[0];
  }

  SnapSet createEditPlan(ILcdGXYView view, SnapSet initialSet, List<Point> where, List<Point> where2, int edit_how, int edit_what) {
    // Either no-change choice gives an empty plan, so nothing gets hit-tested or edited.
    if (edit_what == EDIT_WHAT_NO_CHANGE || edit_how == EDIT_HOW_NO_CHANGE) {
      return new LayerElementMap();
    }
    SnapSet subsets = HitTester.createLayerSubsets(view);
    SnapSet subsetFocus = createObjectEditPlan(subsets, edit_what, view);
    // A non-empty label plan built with paint mode 34 and find mask 0 replaces the object plan; an
    // empty one falls through to the checks below.
    if (edit_what == EDIT_WHAT_OBJECTS && edit_how == EDIT_HOW_TRANSLATING) {
      // test first labels, then objects
      SnapSet labelFocus = createLabelPlan(view, subsetFocus, edit_what, where, 34, 0);
      if (labelFocus.size() > 0) {
        return labelFocus;
      }
    }
    // For reshaping or first-touched-label mode, the object plan is replaced by a label plan built
    // from it, even if that plan is empty; e.g. EDIT_HOW_RESHAPING with EDIT_WHAT_OBJECTS returns
    // the label plan.
    if (edit_how == EDIT_HOW_RESHAPING || edit_what == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
      SnapSet labelFocus = createLabelPlan(view, subsetFocus, edit_what, where, HOW_MASK_RESHAPE, WHAT_MASK_LABELS);
      subsetFocus = labelFocus;
    }
    return subsetFocus;
  }

  public boolean editLabels(final ILcdGXYView view, SnapSet initialSet, List<Point> where, List<Point> where2, int edit_how, int edit_what, SnapSet pointTargets) {
    if (edit_how == EDIT_HOW_NO_CHANGE || edit_what == EDIT_WHAT_NO_CHANGE) {
      return false;
    }
    boolean touched = false;
    final TouchResult touchResult = new TouchResult(touched);
    int paintMode = edit_how == EDIT_HOW_TRANSLATING ? 64 : 128;
    int findMask = edit_how == EDIT_HOW_TRANSLATING ? 64 : 128;

    int collectMode;
    if (edit_how == EDIT_HOW_RESHAPING) {
      collectMode = 163;
    } else {
      collectMode = 99;
    }
    int touchMask = 64;

    // The view's Graphics may be null; the guarded dispose in the finally block allows for that
    // and releases it even if editing throws.
    Graphics g = view.getGraphics();
    try {
      // Sets remove duplicate models, label managers and layers, so each one gets a single change
      // notification however many of its elements the ElementEditor edits.
      Set<ILcdModel> modelsEdited = new HashSet<ILcdModel>(view.getLayerCount());
      Set<LabelManager> managersEdited = new HashSet<LabelManager>(view.getLayerCount());
      Set<ILcdGXYLayer> layersEdited = new HashSet<ILcdGXYLayer>(view.getLayerCount());
      // A single undoable covers this whole call; it is created before editing and handed to the
      // ElementEditor.
      final UndoableAction preset = createEditUndoable(view, where, where2, edit_how, edit_what, pointTargets);

      new ElementEditor(this, pointTargets, view, where, where2, getSensitivity(), view, where, where2, edit_how, edit_what,
                        pointTargets, initialSet, g, paintMode, modelsEdited,
                        touchResult, managersEdited, layersEdited, collectMode,
                        findMask, preset).run();

      // Change events are fired only after all edits are done: models first, then the label
      // managers for this view, then one log entry per layer.
      for (Iterator<ILcdModel> imodels = modelsEdited.iterator(); imodels.hasNext(); ) {
        ILcdModel firepartner = imodels.next();
        firepartner.fireCollectedModelChanges();
      }
      for (Iterator<LabelManager> imanager = managersEdited.iterator(); imanager.hasNext(); ) {
        LabelManager firepartner = imanager.next();
        firepartner.fireCollectedChanges(view);
      }
      for (Iterator<ILcdGXYLayer> ilayers = layersEdited.iterator(); ilayers.hasNext(); ) {
        ILcdGXYLayer firepartner = ilayers.next();
        view.logLayerInfo(firepartner, true, this, "Labels edited");
      }
      // After finish, the undoable reaches listeners only if canUndo is true; otherwise die
      // discards it.
      preset.finish();

      if (preset.canUndo()) {
        undoSupport.fireUndoableHappened(preset);
      } else {
        preset.die();
      }
    } finally {
      if (g != null) {
        g.dispose();
      }
    }

    // touchResult starts false, is handed to the ElementEditor, and is read only after the run.
    return touchResult.isTouched();
  }


  private boolean isLabelMatch(int edit_what, final Object objectToDraw, int labelIndex, int subLabelIndex, ILcdGXYContext ctx, ObjectLocator ignore) {
    ObjectLocator key = new ObjectLocator(ctx.getGXYLayer(), objectToDraw, labelIndex, subLabelIndex);
    // First-touched mode matches only a locator equal to ignore, built from the same layer,
    // object, label index and sublabel index.
    if (edit_what == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
      return key.equals(ignore);
    } else if (!(ctx.getGXYLayer() instanceof EditableLabelsLayer)) {
      return true;
    }
    EditableLabelsLayer labelsLayer = (EditableLabelsLayer) ctx.getGXYLayer();
    LabelLocation labelLocation = labelsLayer.getLabelLocations().createLabelLocation();
    labelsLayer.getLabelLocations().getLabelLocationSFCT(objectToDraw, labelIndex, subLabelIndex, ctx.getGXYView(), labelLocation);
    boolean moveChild = (labelLocation.getLabelEditMode() & 0x10) != 0;

    // Otherwise a label matches when it is top-level or its edit mode has the 0x10 bit; e.g. a
    // child label with mode 0x20 fails, while one with 0x30 matches.
    return moveChild || labelLocation.getParentLabel() == null;
  }

  UndoableAction createEditUndoable(ILcdGXYView view, List<Point> startWhere, List<Point> where, int edit_movemode, int edit_choice, SnapSet pointTargets) {
    // The name comes from the string translator, and the view is attached before the undoable is
    // returned.
    final SelectionUndoable result = new SelectionUndoable(getStringTranslator().translate("Edit Objects"));
    result.setGXYView(view);
    return result;
  }

  UndoableAction createLabelUndoable(final Object o, ILcdGXYLayer layer, ILcdGXYView view, List<Point> startWhere, List<Point> where, int edit_movemode, int edit_choice, SnapSet pointTargets) {
    // The object fills {0}, so with the untranslated pattern the name is "Edit " followed by the
    // object's formatted text.
    String label = editLabelFormat.format(new Object[]{o});
    return new EditUndoable(
        label,
        layer,
        o);
  }

  SnapResult createLabelEditIfInRange(@SuppressWarnings("unused") ILcdGXYView view, SnapSet initialSet, List<Point> promise, List<Point> where, int edit_under, int edit_hit, Object o, ILcdGXYLayer layer, int paintedBounds) {
    SnapResult curr = null;
    // A label edit is built only when paintedBounds is at most 1; for 2 or more, null is returned.
    if (paintedBounds <= 1) {
      curr = createLabelEdit(view, initialSet, promise, where, edit_under, edit_hit, o, layer);
    }
    return curr;
  }

  SnapResult createLabelEdit(ILcdGXYView view, SnapSet initialSet, List<Point> startWhere, List<Point> where, int edit_how, int edit_what, Object shapeObject, ILcdGXYLayer layer) {
    // directLabel is true only for EDIT_WHAT_LABELS and EDIT_WHAT_FIRST_TOUCHED_LABEL, and its
    // negation is what findSnaps receives.
    final boolean directLabel = edit_what == EDIT_WHAT_LABELS || edit_what == EDIT_WHAT_FIRST_TOUCHED_LABEL ? true : false;
    List<Point> translations = new ArrayList<Point>();
    // Per-point drag vector, current minus start, e.g. start (10,20) and current (15,18) give
    // (5,-2); both lists are read at the same index, so startWhere must be at least as long as
    // where.
    for (int i = 0; i < where.size(); ++i) {
      Point pt1 = where.get(i), pt0 = startWhere.get(i);
      translations.add(new Point(pt1.x - pt0.x, pt1.y - pt0.y));
    }
    // The last flag passed to findSnaps is true only when reshaping.
    return this.labelEditHelper.findSnaps(shapeObject, layer, initialSet, view, where, translations, getSensitivity(), !directLabel, false, edit_how == EDIT_HOW_RESHAPING);
  }

  private SnapSet createObjectEditPlan(SnapSet subsets, int edit_what, ILcdGXYView oview) {
    LayerElementMap writeaccess = new LayerElementMap();
    // EditableCollector fills writeaccess, which is then returned as the object plan.
    new EditableCollector(this, subsets, oview, null, null, getSensitivity(), edit_what, writeaccess).run();
    return writeaccess;
  }

  private SnapSet createLabelPlan(ILcdGXYView examineView, SnapSet initialFocus, int edit_what, List<Point> where, int paintMode, int findMask) {
    LayerElementMap writeaccess = new LayerElementMap();
    // Graphics for measuring labels is taken from the view and disposed in finally, even if
    // collection throws.
    Graphics g = examineView.getGraphics();
    try {
      // ElementCollector and PainterCollector are given the same writeaccess, so the returned plan
      // holds whatever either of them adds.
      ElementCollector collector = new ElementCollector(this, where, findMask, writeaccess);
      PainterCollector painterCollector = new PainterCollector(this, initialFocus, examineView, null, null, getSensitivity(), edit_what, where, g, paintMode, writeaccess, collector);
      painterCollector.run();
    } finally {
      if (g != null) {
        g.dispose();
      }
    }
    return writeaccess;
  }

  private boolean isLabelTouched(Graphics g, int touchMask, final ILcdGXYContext ctx, final Object objectToDraw, int labelIndex, int subLabelIndex) {
    final ILcdGXYLayer layer = ctx.getGXYLayer();
    // An object without a label painter cannot be touched.
    GXYLabelPainter painter = layer.getGXYLabelPainter(objectToDraw);
    if (painter == null) {
      return false;
    }
    LabelLocationDelegate painterContext = new LabelLocationDelegate(painter);
    painterContext.setLabelIndex(labelIndex);
    painterContext.setSubLabelIndex(subLabelIndex);
    // For editable-label layers the stored location of this label is loaded into the delegate;
    // other layers reset the painter to location index 0 instead.
    EditableLabelsLayer edayer = EditableLabelsLayer.class.isInstance(layer) ? EditableLabelsLayer.class.cast(layer) : null;
    if (edayer != null) {
      LabelManager manager = edayer.getLabelLocations();
      LabelLocation topLabel = manager.createLabelLocation();
      manager.getLabelLocationSFCT(objectToDraw, labelIndex, subLabelIndex, ctx.getGXYView(), topLabel);
      painterContext.setLabelLocation(topLabel);
    } else {
      painter.setLocationIndex(0);
    }
    boolean result = painterContext.isLabelTouched(g, touchMask, ctx);
    return result;
  }

  /**
   * Returns the sensitivity of this tool, used when hit-testing objects
   * and labels.
   *
   * @return the sensitivity of this tool.
   */
  public int getSensitivity() {
    return sensitivity;
  }

  /**
   * Sets the sensitivity of this tool, used when hit-testing objects
   * and labels. The default is -1.
   *
   * @param aSensitivity the sensitivity of this tool.
   */
  public void setSensitivity(int aSensitivity) {
    sensitivity = aSensitivity;
  }

}
