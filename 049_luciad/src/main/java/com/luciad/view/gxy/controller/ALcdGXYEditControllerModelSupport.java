/*
 * Paints previews of interactive edits of domain objects and their labels in a GXY view, and
 * applies those edits to models and label locations while gathering undoables. A caller first
 * picks what to edit with determineEditWhat and editingCandidates, then calls paintEditing while
 * dragging and applyEdit to commit, passing the same candidate subset and the from and to point
 * lists each time. Both paths walk the candidates with EditCandidates.CandidateSearch, branch on
 * the edit-how and edit-what bit flags, and ask SnapSupport for snap targets when at most one
 * object is edited. Label previews are built level by level, from root labels down to child
 * labels, through shared maps of label bounds, anchors and rotations. applyEdit wraps each
 * object's edits in a per-object composite undoable, gathers those into one total undoable and
 * fires it to registered listeners.
 */
package com.luciad.view.gxy.controller;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.samples.common.DefaultStringTranslator;
import com.luciad.internal.util.TLinAdaptableUtil;
import com.luciad.internal.util.TLinHandyLabelEditor;
import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.view.gxy.controller.ClearingCompositeUndoable;
import com.luciad.internal.view.gxy.controller.EditCandidates;
import com.luciad.internal.view.gxy.controller.EditSupport;
import com.luciad.internal.view.gxy.controller.GXYLayerSubsetList;
import com.luciad.internal.view.gxy.controller.ObjectEditUndoable;
import com.luciad.internal.view.gxy.controller.SingleObjectUndoable;
import com.luciad.internal.view.gxy.controller.SnapSupport;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.labeling.util.TLcdGXYCollectedLabelInfoUtil;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Support class that paints and applies edits of objects and their labels, and fires
 * undoables for the applied edits.
 */
abstract class ALcdGXYEditControllerModelSupport implements ILcdUndoableSource {

  /**
   * Edit-how flags come from flagFor, so each is a distinct power of two: reshaping is 1,
   * translating is 2 and no change is 4.
   */
  static final int EDIT_HOW_RESHAPING = flagFor(0);
  static final int EDIT_HOW_TRANSLATING = flagFor(1);
  static final int EDIT_HOW_NO_CHANGE = flagFor(2);

  /**
   * Parallel arrays: editHowAsString prints the value at an index as the name at the same index,
   * so both arrays must keep the same order and length.
   */
  static final int[] EDIT_HOW_VALUES = {EDIT_HOW_RESHAPING, EDIT_HOW_TRANSLATING, EDIT_HOW_NO_CHANGE};
  static final String[] EDIT_HOW_NAMES = {"EDIT_HOW_RESHAPING",
                                          "EDIT_HOW_TRANSLATING",
                                          "EDIT_HOW_NO_CHANGE"};

  /**
   * Edit-what flags are distinct bits too: objects is 8, labels is 16, no change is 32 and first
   * touched label is 64. The bit numbers need not follow declaration order, as long as no two
   * flags share a bit.
   */
  static final int EDIT_WHAT_OBJECTS = flagFor(3);
  static final int EDIT_WHAT_LABELS = flagFor(4);
  static final int EDIT_WHAT_FIRST_TOUCHED_LABEL = flagFor(6);
  static final int EDIT_WHAT_NO_CHANGE = flagFor(5);

  /**
   * Same pairing rule as the edit-how arrays: editWhatAsString relies on index i of the values
   * matching index i of the names.
   */
  static final int[] EDIT_WHAT_VALUES = {EDIT_WHAT_OBJECTS, EDIT_WHAT_LABELS, EDIT_WHAT_FIRST_TOUCHED_LABEL, EDIT_WHAT_NO_CHANGE};
  static final String[] EDIT_WHAT_NAMES = {"EDIT_WHAT_OBJECTS",
                                           "EDIT_WHAT_LABELS",
                                           "EDIT_WHAT_FIRST_TOUCHED_LABEL",
                                           "EDIT_WHAT_NO_CHANGE"};

  /**
   * filterTouched uses these modes to test whether a painter or a label painter is touched at the
   * press point. The last label pass in applyEdit also uses TOUCH_PAINTER_MODE to resolve parent
   * bounds.
   */
  static final int TOUCH_PAINTER_MODE = 35;
  static final int TOUCH_LABEL_PAINTER_MODE = 35;
  static final int SPARE_PAINTER_MODE = 35;
  static final int SPARE_LABEL_PAINTER_MODE = 35;

  /**
   * Returns a mask with only bit aNumber set, e.g. flagFor(4) is 1 << 4 = 16. In Java, bit 31
   * gives a negative int, and shift counts of 32 or more wrap around, so only small bit numbers
   * give distinct positive flags.
   */
  static int flagFor(int aNumber) {
    return 1 << aNumber;
  }

  /**
   * Hands the value and the paired name arrays to TLinLabelPainter2Util.modeAsString to get a
   * readable form of an edit-how value.
   */
  static String editHowAsString(int aEditHow) {
    return TLinLabelPainter2Util.modeAsString(aEditHow, EDIT_HOW_VALUES, EDIT_HOW_NAMES);
  }

  static String editWhatAsString(int aEditWhat) {
    return TLinLabelPainter2Util.modeAsString(aEditWhat, EDIT_WHAT_VALUES, EDIT_WHAT_NAMES);
  }

  /**
   * Holds the registered undoable listeners and fires undoables with this object as their source.
   * applyEdit fires its total undoable through it.
   */
  private TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
  /**
   * Finds snap targets for the object being edited. paintEditing uses it for the preview and
   * applyEdit for the real edit, both through findSnapInfo.
   */
  private SnapSupport snapSupport = new SnapSupport();
  /**
   * Pattern for the display name of each per-object undoable, where {0} is the edited domain
   * object. setStringTranslator replaces it, so the name follows the translated pattern.
   */
  private MessageFormat editNameFormat = new MessageFormat("Edit {0}");
  private ILcdStringTranslator stringTranslator = new DefaultStringTranslator();

  /**
   * Pick radius in pixels, passed to every hit test, candidate search and snap lookup. It stays -1
   * until setSensitivity is called, and is passed on as it is.
   */
  private int sensitivity = -1;

  /**
   * Scratch state for the label preview: the computed screen bounds, the object anchor point and
   * the rotation of each label identifier. paintRootLabels, collectTouchedLabel and
   * propagateToChildLabels fill these maps, and each collection clears them first, so the entries
   * only describe the object whose labels were collected last.
   */
  private Map<TLcdLabelIdentifier, Rectangle> labelBounds = new HashMap<TLcdLabelIdentifier, Rectangle>();
  private Map<TLcdLabelIdentifier, Point> labelAnchors = new HashMap<TLcdLabelIdentifier, Point>();
  private Map<TLcdLabelIdentifier, Double> labelRotations = new HashMap<TLcdLabelIdentifier, Double>();
  /**
   * parentLabels holds the labels whose children are placed in the current round of
   * propagateToChildLabels. pendingLabels holds the labels found in this round, which become the
   * parents of the next one. An empty pendingLabels ends the propagation.
   */
  private Set<TLcdLabelIdentifier> parentLabels = new HashSet<TLcdLabelIdentifier>();
  private Set<TLcdLabelIdentifier> pendingLabels = new HashSet<TLcdLabelIdentifier>();

  protected ALcdGXYEditControllerModelSupport() {
  }

  ILcdStringTranslator getStringTranslator() {
    return stringTranslator;
  }

  /**
   * Sets the {@link ILcdStringTranslator} used for translating the names of the edit operations.
   * @param aStringTranslator a new instance of the ILcdStringTranslator interface.
   */
  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    // Rejected at once, because the translator is used on the next lines and later for undoable
    // names.
    if (aStringTranslator == null) {
      throw new NullPointerException("The string translator must not be null");
    }
    stringTranslator = aStringTranslator;
    // The pattern is translated once here, not on each edit, so createSingleObjectUndoable formats
    // with the translated pattern.
    editNameFormat = new MessageFormat(stringTranslator.translate("Edit {0}"));
  }

  /**
   * Adds an {@link ILcdUndoableListener} to this editor. So each time a change can be undone in the GUI
   * the listener will be notified.
   *
   * @param aListener an <code>ILcdUndoableListener</code> to be notified of modifications to the edited objects.
   * @see #removeUndoableListener(com.luciad.gui.ILcdUndoableListener)
   */
  @Override
  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  /**
   * Removes an {@link ILcdUndoableListener} from this editor.
   *
   * @param aListener an <code>ILcdUndoableListener</code> to be notified of modifications to the edited objects.
   * @see #addUndoableListener(com.luciad.gui.ILcdUndoableListener)
   */
  @Override
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  /**
   * Call this method to fire an undoable.
   * @param aUndoable undoable to be fired.
   */
  protected void fireUndoableHappened(ILcdUndoable aUndoable) {
    // Goes through undoSupport, the same channel applyEdit uses for its total undoable.
    undoSupport.fireUndoableHappened(aUndoable);
  }

  /**
   * The listener is only added when the editor can emit undoables. Other editors are skipped, so
   * their edits add nothing to the per-object undoable.
   */
  private void addEditorListener(Object aGXYEditor, ILcdUndoableListener aUndo_listener) {
    if (aGXYEditor instanceof ILcdUndoableSource) {
      ((ILcdUndoableSource) aGXYEditor).addUndoableListener(aUndo_listener);
    }
  }

  /**
   * Counterpart of addEditorListener. applyEdit calls it after each edit, so an editor stops
   * adding undoables to a per-object composite once that composite's candidate is done.
   */
  private void removeEditorListener(Object aGXYEditor, ILcdUndoableListener aUndoableListener) {
    if (aGXYEditor instanceof ILcdUndoableSource) {
      ((ILcdUndoableSource) aGXYEditor).removeUndoableListener(aUndoableListener);
    }
  }

  /**
   * Chooses what a gesture at aFrom edits. Label candidates are hit-tested first, so a press on a
   * label that overlaps an editable object edits the label. Object candidates are tested only when
   * no label is hit, and EDIT_WHAT_NO_CHANGE is returned when neither is hit. With aEditHow at
   * EDIT_HOW_NO_CHANGE, editingCandidates returns empty subsets, so both tests run on nothing.
   */
  int determineEditWhat(ILcdGXYView aGXYView,
                        ILcdGXYLayerSubsetList aSnappables,
                        List<Point> aFrom,
                        List<Point> aTo,
                        int aEditHow) {
    //Find out whether labels or objects are edited; labels take precedence.
    ILcdGXYLayerSubsetList labels = editingCandidates(aGXYView, aSnappables, aFrom, aTo, aEditHow, EDIT_WHAT_LABELS);
    if (EditCandidates.hitTestLabels(aGXYView, labels, aFrom, getSensitivity())) {
      return EDIT_WHAT_LABELS;
    } else {
      // The same variable is reused, now for the object candidates.
      labels = editingCandidates(aGXYView, aSnappables, aFrom, aTo, aEditHow, EDIT_WHAT_OBJECTS);
      if (EditCandidates.hitTestObjects(aGXYView, labels, aFrom, getSensitivity())) {
        return EDIT_WHAT_OBJECTS;
      }
    }
    return EDIT_WHAT_NO_CHANGE;
  }

  /**
   * Draws the edit visualizations of objects and labels on a view's Graphics.
   *
   * @param aGraphics the graphics used to draw the edit visualizations.
   * @param aGXYView  the view on which to draw.
   * @param aSnappables the set of layers to be considered for snapping.
   * @param aFrom a list of edit positions before the edit.
   * @param aTo a list of edit positions after the edit.
   */
  void paintEditing(Graphics aGraphics,
                    ILcdGXYView aGXYView,
                    ILcdGXYLayerSubsetList aSnappables,
                    List<Point> aFrom,
                    List<Point> aTo,
                    int aEditHow,
                    final int aEditWhat,
                    ILcdGXYLayerSubsetList aEditingCandidates) {

    // The preview is drawn only if at least one point moved; the loop stops at the first moved
    // point. An empty aFrom leaves nothing to draw. aTo must hold at least as many points as
    // aFrom, or get(i) throws.
    boolean shouldPerform = false;
    for (int i = 0; i < aFrom.size() && !shouldPerform; i++) {
      Point fromPoint = aFrom.get(i);
      Point toPoint = aTo.get(i);
      shouldPerform = fromPoint.x != toPoint.x ||
                      fromPoint.y != toPoint.y;
    }
    // Even when a point moved, a no-change flag on either axis stops all painting.
    shouldPerform = shouldPerform &&
                    (aEditHow != EDIT_HOW_NO_CHANGE &&
                     aEditWhat != EDIT_WHAT_NO_CHANGE);
    if (shouldPerform) {
      final int painter_mode;
      final int label_painter_mode;
      // Translating and reshaping use different painter modes for the edited object and its
      // directly edited labels. label_painter_mode_2 always holds the translating value, so among
      // the label cases only reshaping labels without a body label is painted with the reshaping
      // mode.
      if (aEditHow == EDIT_HOW_TRANSLATING) {
        painter_mode = 99;
        label_painter_mode = 99;
      } else {
        painter_mode = 163;
        label_painter_mode = 163;
      }
      final int label_painter_mode_2 = 99;

      // First pass: paints each candidate object, or its labels, in its edited state.
      new EditCandidates.CandidateSearch(aEditingCandidates, aGXYView, aFrom, aTo, getSensitivity()) {
        @Override
        public void processObject(Object aObject, TLcdGXYContext aGXYContext) {
          // An object edit paints the object and then its labels. Passing true makes
          // paintRootLabels set each root label's parent bounds from the drag offset, so the
          // labels are previewed as moving with the object.
          if (aEditWhat == EDIT_WHAT_OBJECTS) {
            ILcdGXYPainter painter = aGXYContext.getGXYLayer().getGXYPainter(aObject);
            if (painter != null) {
              painter.paint(aGraphics, painter_mode, aGXYContext);
            }
            collectObjectLabels(label_painter_mode_2, aGraphics, aGXYContext, aObject, true);
          } else if (aEditWhat == EDIT_WHAT_LABELS || aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
            // Label edits split on whether the affected labels include a body label, and on
            // edit-how. Translating a body label previews the whole object being translated. The
            // two mixed cases preview the labels in the translating mode, and reshaping labels
            // that have no body label uses the reshaping mode.
            boolean contains_body_label = containsBodyLabel(label_painter_mode_2, aGraphics, aGXYContext, aObject, aEditWhat);
            if (contains_body_label && aEditHow == EDIT_HOW_TRANSLATING) {
              ILcdGXYPainter painter = aGXYContext.getGXYLayer().getGXYPainter(aObject);
              ILcdGXYEditor editor = aGXYContext.getGXYLayer().getGXYEditor(aObject);
              // The object is only previewed when it has an editor and its layer is editable, the
              // same check applyEdit makes before it translates the object.
              if (editor != null && aGXYContext.getGXYLayer().isEditable()) {
                if (painter != null) {
                  painter.paint(aGraphics, painter_mode, aGXYContext);
                }
                collectObjectLabels(label_painter_mode_2, aGraphics, aGXYContext, aObject, true);
              } // else: the object can't be translated, so don't do anything
            } else if ((contains_body_label && aEditHow == EDIT_HOW_RESHAPING) ||
                       (!contains_body_label && aEditHow == EDIT_HOW_TRANSLATING)) {
              // EDIT_WHAT_LABELS previews every painted label of the object, from the roots down.
              // EDIT_WHAT_FIRST_TOUCHED_LABEL previews only the first touched label and its
              // descendants.
              if (aEditWhat == EDIT_WHAT_LABELS) {
                collectObjectLabels(label_painter_mode_2, aGraphics, aGXYContext, aObject, false);
              } else if (aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
                collectFirstTouchedLabels(label_painter_mode_2, aGraphics, aGXYContext, aObject);
              }
            } else if (!contains_body_label && aEditHow == EDIT_HOW_RESHAPING) {
              if (aEditWhat == EDIT_WHAT_LABELS) {
                collectObjectLabels(label_painter_mode, aGraphics, aGXYContext, aObject, false);
              } else if (aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
                collectFirstTouchedLabels(label_painter_mode, aGraphics, aGXYContext, aObject);
              }
            }
          }
        }
      }.search();

      // Second pass, only when snappable layers are given: paints the snap targets found for each
      // candidate. An object target is painted with its layer's painter, and a label target with
      // one of the two iterators below.
      if (aSnappables != null) {
        // One context serves every snap target. Before each paint it is reset to the target's
        // layer and moved to the snap point. The iterators below paint with this captured context,
        // not with the context they are handed.
        final TLcdGXYContext snap_target_context = new TLcdGXYContext();
        TLinLabelPainter2Util.LabelsPainterIterator snaps_labeler = new TLinLabelPainter2Util.LabelsPainterIterator() {
          @Override
          public boolean next(TLinHandyLabelPainter aLabelPainter,
                              int aLabelIndex,
                              int aSubLabelIndex,
                              ALcdLabelLocations aLabelLocations,
                              Graphics aGraphics,
                              ILcdGXYContext aGXYContext,
                              Object aObject,
                              boolean aWasLabelLocationPresent) {
            aLabelPainter.paintLabel(aGraphics, 4, snap_target_context);
            return true;
          }
        };
        // Paints only the first label of the target that is touched in label_painter_mode.
        // Returning false stops the iteration after that label, and true moves on to the next one.
        TLinLabelPainter2Util.LabelsPainterIterator snaps_first_touched_labeler = new TLinLabelPainter2Util.LabelsPainterIterator() {
          @Override
          public boolean next(TLinHandyLabelPainter aLabelPainter,
                              int aLabelIndex,
                              int aSubLabelIndex,
                              ALcdLabelLocations aLabelLocations,
                              Graphics aGraphics,
                              ILcdGXYContext aGXYContext,
                              Object aObject,
                              boolean aWasLabelLocationPresent) {
            if (aLabelPainter.isLabelTouched(aGraphics, label_painter_mode, aGXYContext)) {
              aLabelPainter.paintLabel(aGraphics, 4, snap_target_context);
              return false;
            } else {
              return true;
            }
          }
        };
        new EditCandidates.CandidateSearch(aEditingCandidates, aGXYView, aFrom, aTo, getSensitivity()) {
          @Override
          public void processObject(Object aObject, TLcdGXYContext aGXYContext) {
            // Passing the candidate count makes findSnapInfo return null once more than one object
            // is edited, so multi-object edits show no snap targets.
            SnapSupport.SnapInfo snap = findSnapInfo(aGXYContext.getGXYView(),
                                                     aSnappables,
                                                     aFrom,
                                                     aTo,
                                                     aEditHow,
                                                     aEditWhat,
                                                     aObject,
                                                     aGXYContext.getGXYLayer(),
                                                     aEditingCandidates.size());
            if (snap == null || snap.getSnapObjects() == null) {
              return;
            }

            // The snap lists are read at the same index i, so snap objects, layers and points are
            // taken to line up entry by entry. Null snap objects are skipped.
            for (int i = 0; i < snap.getSnapObjects().size(); i++) {
              if (snap.getSnapObjects().get(i) != null) {
                snap_target_context.resetFor(snap.getSnapLayers().get(i), aGXYContext.getGXYView());
                snap_target_context.setX(snap.getSnapPoints().get(i).x);
                snap_target_context.setY(snap.getSnapPoints().get(i).y);
                if (aEditWhat == EDIT_WHAT_OBJECTS) {
                  ILcdGXYPainter snap_target_painter = snap.getSnapLayers().get(i).getGXYPainter(snap.getSnapObjects().get(i));
                  snap_target_painter.paint(aGraphics, 4, snap_target_context);
                } else if (aEditWhat == EDIT_WHAT_LABELS) {
                  snaps_labeler.iterate(aGraphics, snap_target_context, snap.getSnapObjects().get(i));
                } else if (aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
                  snaps_first_touched_labeler.iterate(aGraphics, snap_target_context, snap.getSnapObjects().get(i));
                }
              }
            }
          }
        }.search();
      }
    }
  }

  /**
   * Reports whether any label this edit affects is a body label, judged from its stored label
   * location. For EDIT_WHAT_LABELS, any label with a stored location counts. For
   * EDIT_WHAT_FIRST_TOUCHED_LABEL, only the first touched label and labels whose parent chain
   * reaches it count. Any other value, or a first-touched search that finds nothing, gives false.
   * The one-element arrays let the anonymous iterators write the result back, since captured
   * locals must be final.
   */
  boolean containsBodyLabel(final int aLabelPainterMode, final Graphics aGraphics, final TLcdGXYContext aGXYContext, Object aObject, final int aEditWhat) {
    if (aEditWhat == EDIT_WHAT_LABELS) {
      final boolean[] result = new boolean[1];
      result[0] = false;
      new TLinLabelPainter2Util.LabelsPainterIterator() {
        @Override
        public boolean next(final TLinHandyLabelPainter aLabelPainter,
                            int aLabelIndex,
                            int aSubLabelIndex,
                            ALcdLabelLocations aLabelLocations,
                            Graphics aGraphics,
                            ILcdGXYContext aGXYContext,
                            Object aObject,
                            boolean aWasLabelLocationPresent) {
          // A label with no location store, or no stored location, cannot be found to be a body
          // label here, so it is passed over.
          if (aLabelLocations == null) {
            return true; // continue with next label.
          }
          if (!aWasLabelLocationPresent) {
            return true; // continue with next label.
          }
          TLcdLabelLocation location = aLabelLocations.createLabelLocation();
          aLabelLocations.getLabelLocationSFCT(aObject, aLabelIndex, aSubLabelIndex, aGXYContext.getGXYView(), location);
          // One body label is enough, so returning false ends the iteration early.
          if (location.isBodyLabel()) {
            result[0] = true;
            return false; // label count is irrelevant in this case, so stop searching.
          } else {
            return true; // continue with next label.
          }
        }
      }.iterate(aGraphics, aGXYContext, aObject);
      return result[0];
    } else if (aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
      final TLcdLabelIdentifier first_touched = findFirstTouchedLabel(aLabelPainterMode, aGraphics, aGXYContext, aObject);
      if (first_touched == null) {
        return false;
      }
      final boolean[] result = new boolean[1];
      result[0] = false;
      new TLinLabelPainter2Util.LabelsPainterIterator() {
        @Override
        public boolean next(final TLinHandyLabelPainter aLabelPainter,
                            int aLabelIndex,
                            int aSubLabelIndex,
                            ALcdLabelLocations aLabelLocations,
                            Graphics aGraphics,
                            ILcdGXYContext aGXYContext,
                            Object aObject,
                            boolean aWasLabelLocationPresent) {
          if (aLabelLocations == null) {
            return true; // continue with next label.
          }
          if (!aWasLabelLocationPresent) {
            return true; // continue with next label.
          }
          TLcdLabelLocation location = aLabelLocations.createLabelLocation();
          aLabelLocations.getLabelLocationSFCT(aObject, aLabelIndex, aSubLabelIndex, aGXYContext.getGXYView(), location);
          TLcdLabelIdentifier label = new TLcdLabelIdentifier(aGXYContext.getGXYLayer(), aObject, aLabelIndex, aSubLabelIndex);
          // Descendants of the touched label count too, because collectFirstTouchedLabels previews
          // them together with it.
          if (first_touched.equals(label) ||
              isChildOf(label, first_touched, aGXYContext)) {
            if (location.isBodyLabel()) {
              result[0] = true;
              return false; // label count is irrelevant in this case, so stop searching.
            } else {
              return true; // continue with next label.
            }
          } else {
            return true; // continue with next label.
          }
        }
      }.iterate(aGraphics, aGXYContext, aObject);
      return result[0];
    } else {
      return false;
    }
  }

  /**
   * Walks the parent chain of aLabel through the layer's stored label locations, reusing one
   * location object, and returns true once aParent appears in the chain. The location is reloaded
   * for each parent, so the walk ends at a label with no parent. Layers that are not
   * ILcdGXYEditableLabelsLayer give false. A label is not its own child, because the walk starts
   * at its parent.
   */
  private boolean isChildOf(TLcdLabelIdentifier aLabel, TLcdLabelIdentifier aParent, ILcdGXYContext aGXYContext) {
    if (aGXYContext.getGXYLayer() instanceof ILcdGXYEditableLabelsLayer) {
      ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) aGXYContext.getGXYLayer();
      TLcdLabelLocation location = layer.getLabelLocations().createLabelLocation();
      layer.getLabelLocations().getLabelLocationSFCT(aLabel.getDomainObject(), aLabel.getLabelIndex(), aLabel.getSubLabelIndex(), aGXYContext.getGXYView(), location);

      for (TLcdLabelIdentifier parent = location.getParentLabel(); parent != null; parent = location.getParentLabel()) {
        if (parent.equals(aParent)) {
          return true;
        } else {
          layer.getLabelLocations().getLabelLocationSFCT(parent.getDomainObject(), parent.getLabelIndex(), parent.getSubLabelIndex(), aGXYContext.getGXYView(), location);
        }
      }
    }
    return false;
  }

  /**
   * Prepares a full label preview for one object. It clears the shared maps and sets, paints and
   * records the root labels, then lays out the child labels level by level.
   */
  private void collectObjectLabels(final int aLabelPainterMode,
                                   final Graphics aGraphics,
                                   final TLcdGXYContext aGXYContext,
                                   Object aObject,
                                   boolean aEditObject) {
    labelBounds.clear();
    labelAnchors.clear();
    labelRotations.clear();

    parentLabels.clear();
    pendingLabels.clear();

    // Copy of the context with the delta of every input point set to zero, so labels painted with
    // it are drawn without the drag offset. The original context keeps the drag delta.
    final TLcdGXYContext zero_context = new TLcdGXYContext(aGXYContext);
    for (int i = 0; i < zero_context.getInputPointCount(); i++) {
      zero_context.setDeltaX(0, i);
      zero_context.setDeltaY(0, i);
    }

    paintRootLabels(aLabelPainterMode, aGraphics, aGXYContext, zero_context, aObject, aEditObject);
    propagateToChildLabels(aLabelPainterMode, aGraphics, aGXYContext, zero_context, aObject);
  }

  /**
   * Same steps as collectObjectLabels, but the propagation starts from the first touched label
   * only, so only that label and its descendants are previewed.
   */
  private void collectFirstTouchedLabels(final int aLabelPainterMode,
                                         final Graphics aGraphics,
                                         final TLcdGXYContext aGXYContext,
                                         Object aObject) {
    labelBounds.clear();
    labelAnchors.clear();
    labelRotations.clear();

    parentLabels.clear();
    pendingLabels.clear();

    // Must run after the clearing and before propagateToChildLabels, because it fills
    // pendingLabels, which starts the first round.
    collectTouchedLabel(aLabelPainterMode, aGraphics, aGXYContext, aObject);

    final TLcdGXYContext zero_context = new TLcdGXYContext(aGXYContext);
    for (int i = 0; i < zero_context.getInputPointCount(); i++) {
      zero_context.setDeltaX(0, i);
      zero_context.setDeltaY(0, i);
    }

    propagateToChildLabels(aLabelPainterMode, aGraphics, aGXYContext, zero_context, aObject);
  }

  /**
   * Paints every painted root label of the object and records its bounds, anchor and rotation as
   * the first generation of parents. Child labels are left to propagateToChildLabels.
   */
  private void paintRootLabels(final int aLabelPainterMode,
                               final Graphics aGraphics,
                               final TLcdGXYContext aGXYContext,
                               final TLcdGXYContext aZeroContext,
                               Object aObject,
                               final boolean aEditObject) {
    new TLinLabelPainter2Util.LabelsPainterIterator() {
      @Override
      public boolean next(final TLinHandyLabelPainter aLabelPainter,
                          int aLabelIndex,
                          int aSubLabelIndex,
                          ALcdLabelLocations aLabelLocations,
                          Graphics aGraphics,
                          ILcdGXYContext aGXYContext,
                          Object aObject,
                          boolean aWasLabelLocationPresent) {
        if (aLabelLocations == null) {
          return true; // continue with next label.
        }
        if (!aWasLabelLocationPresent) {
          return true; // continue with next label.
        }
        boolean was_painted = aLabelLocations.isPainted(aObject, aLabelIndex, aSubLabelIndex, aGXYContext.getGXYView());
        if (!was_painted) {
          return true;
        }
        TLcdLabelLocation location = aLabelLocations.createLabelLocation();
        aLabelLocations.getLabelLocationSFCT(aObject, aLabelIndex, aSubLabelIndex, aGXYContext.getGXYView(), location);

        // Only labels without a parent are roots.
        if (location.getParentLabel() == null) {
          ILcdGXYContext context = aGXYContext;
          // When the object itself is edited, a label without bit 0x10 is painted with the
          // zero-delta context, and its parent bounds become a point at the drag delta. A label
          // with the bit keeps the dragged context, and its parent bounds are the anchor shifted
          // by the delta. Example: anchor (100, 50) and delta (12, -3) give a parent point at
          // (112, 47) with the bit, or at (12, -3) without it. Label-only edits keep the stored
          // parent bounds.
          if (aEditObject && (location.getLabelEditMode() & 0x10) == 0) {
            context = aZeroContext;
          }

          try {
            final Point object_anchor_point = new Point();
            TLinLabelPainter2Util.anchorPointSFCT(aObject, aGraphics, aLabelPainterMode, aGXYContext, object_anchor_point);

            if (aEditObject && (location.getLabelEditMode() & 0x10) == 0) {
              location.setParentBounds(new Rectangle(aGXYContext.getDeltaX(), aGXYContext.getDeltaY(), 0, 0), 0.0);
            } else if (aEditObject && (location.getLabelEditMode() & 0x10) != 0) {
              location.setParentBounds(new Rectangle(object_anchor_point.x + aGXYContext.getDeltaX(), object_anchor_point.y + aGXYContext.getDeltaY(), 0, 0), 0.0);
            }

            aLabelPainter.setLabelLocation(location);

            Rectangle bounds = new Rectangle();
            // Bounds are computed before painting so that children can be placed relative to this
            // label. A TLcdNoBoundsException only skips the recording: the label is still painted,
            // but it cannot then act as a parent for its children.
            double rotation = aLabelPainter.labelBoundsSFCT(aGraphics, aLabelPainterMode, context, bounds);
            TLcdLabelIdentifier label_identifier = new TLcdLabelIdentifier(aGXYContext.getGXYLayer(), aObject, aLabelIndex, aSubLabelIndex);

            labelBounds.put(label_identifier, bounds);
            labelAnchors.put(label_identifier, object_anchor_point);
            labelRotations.put(label_identifier, rotation);
            pendingLabels.add(label_identifier);
          } catch (TLcdNoBoundsException e1) {
            // can't act on it
          }
          aLabelPainter.paintLabel(aGraphics, aLabelPainterMode, context);
        } else {
          // we collect root elements only in this phase
        }
        return true;
      }
    }.iterate(aGraphics, aGXYContext, aObject);
  }

  /**
   * Finds the first painted label of the object that its painter reports as touched, records its
   * bounds, anchor and rotation, paints it and stops. That label is the only starting point for
   * propagateToChildLabels. If no label is touched, nothing is recorded and no child labels are
   * painted.
   */
  private void collectTouchedLabel(final int aLabelPainterMode,
                                   final Graphics aGraphics,
                                   final TLcdGXYContext aGXYContext,
                                   Object aObject) {
    new TLinLabelPainter2Util.LabelsPainterIterator() {
      @Override
      public boolean next(final TLinHandyLabelPainter aLabelPainter,
                          int aLabelIndex,
                          int aSubLabelIndex,
                          ALcdLabelLocations aLabelLocations,
                          Graphics aGraphics,
                          ILcdGXYContext aGXYContext,
                          Object aObject,
                          boolean aWasLabelLocationPresent) {
        if (!aWasLabelLocationPresent) {
          return true; // continue with next label.
        }
        boolean was_painted = aLabelLocations.isPainted(aObject, aLabelIndex, aSubLabelIndex, aGXYContext.getGXYView());
        if (!was_painted) {
          return true;
        }

        if (aLabelPainter.isLabelTouched(aGraphics, aLabelPainterMode, aGXYContext)) {
          try {
            Rectangle bounds = new Rectangle();
            double rotation = aLabelPainter.labelBoundsSFCT(aGraphics, aLabelPainterMode, aGXYContext, bounds);

            final Point object_anchor_point = new Point();
            TLinLabelPainter2Util.anchorPointSFCT(aObject, aGraphics, aLabelPainterMode, aGXYContext, object_anchor_point);

            TLcdLabelIdentifier identifier = new TLcdLabelIdentifier(
                aGXYContext.getGXYLayer(),
                aObject,
                aLabelIndex,
                aSubLabelIndex);
            labelBounds.put(identifier, bounds);
            labelAnchors.put(identifier, object_anchor_point);
            labelRotations.put(identifier, rotation);
            pendingLabels.add(identifier);
          } catch (TLcdNoBoundsException e1) {
            // can't act on it
          }
          aLabelPainter.paintLabel(aGraphics, aLabelPainterMode, aGXYContext);
          return false;
        } else {
          // we collect only the touched labels in this phase
        }
        return true;
      }
    }.iterate(aGraphics, aGXYContext, aObject);
  }

  /**
   * Breadth-first walk down the label tree. Each round moves pendingLabels into parentLabels, then
   * paints every painted label whose parent is in that set and records it as pending for the next
   * round. Example: roots A and B in round one, their children C and D in round two, C's child E
   * in round three, then a round that records nothing ends the loop. A label whose bounds cannot
   * be computed ends its branch.
   */
  private void propagateToChildLabels(final int aLabelPainterMode,
                                      final Graphics aGraphics,
                                      final TLcdGXYContext aGXYContext,
                                      final TLcdGXYContext aZeroGXYContext,
                                      Object aObject) {
    while (pendingLabels.size() > 0) {

      parentLabels.clear();
      parentLabels.addAll(pendingLabels);
      pendingLabels.clear();

      new TLinLabelPainter2Util.LabelsPainterIterator() {
        @Override
        public boolean next(final TLinHandyLabelPainter aLabelPainter,
                            int aLabelIndex,
                            int aSubLabelIndex,
                            ALcdLabelLocations aLabelLocations,
                            Graphics aGraphics,
                            ILcdGXYContext aGXYContext,
                            Object aObject,
                            boolean aWasLabelLocationPresent) {
          if (aLabelLocations == null) {
            return true; // continue with next label.
          }
          if (!aWasLabelLocationPresent) {
            return true; // continue with next label.
          }
          boolean was_painted = aLabelLocations.isPainted(aObject, aLabelIndex, aSubLabelIndex, aGXYContext.getGXYView());
          if (!was_painted) {
            return true;
          }
          TLcdLabelLocation location = aLabelLocations.createLabelLocation();
          aLabelLocations.getLabelLocationSFCT(aObject, aLabelIndex, aSubLabelIndex, aGXYContext.getGXYView(), location);

          // Labels with bit 0x10 are painted with the dragged context, the others with the
          // zero-delta context.
          ILcdGXYContext context = aZeroGXYContext;
          if ((location.getLabelEditMode() & 0x10) != 0) {
            context = aGXYContext;
          }

          TLcdLabelIdentifier parent_identifier = location.getParentLabel();
          // Only labels whose parent was recorded in the previous round are handled now; deeper
          // labels wait for a later round. Root labels have a null parent, which the set never
          // holds, so they are not painted again.
          if (parentLabels.contains(parent_identifier)) {
            Rectangle parent_bounds = labelBounds.get(parent_identifier);
            double parent_rotation = labelRotations.get(parent_identifier);
            // Without bit 0x10, the parent bounds are made relative to the parent's object anchor.
            // This is done on a copy, so the stored map entry is left unchanged. Example: parent
            // bounds at (150, 60) with anchor (100, 50) become (50, 10).
            if ((location.getLabelEditMode() & 0x10) == 0) {
              parent_bounds = new Rectangle(parent_bounds);
              Point object_anchor_point = labelAnchors.get(parent_identifier);
              parent_bounds.x -= object_anchor_point.x;
              parent_bounds.y -= object_anchor_point.y;
            }
            location.setParentBounds(parent_bounds, parent_rotation);

            aLabelPainter.setLabelLocation(location);

            try {
              Rectangle bounds = new Rectangle();
              double rotation = aLabelPainter.labelBoundsSFCT(aGraphics, aLabelPainterMode, context, bounds);

              final Point object_anchor_point = new Point();
              // The anchor is read with the same context used for painting, so a dragged child
              // records a dragged anchor for its own children.
              TLinLabelPainter2Util.anchorPointSFCT(aObject, aGraphics, aLabelPainterMode, context, object_anchor_point);

              TLcdLabelIdentifier identifier = new TLcdLabelIdentifier(
                  aGXYContext.getGXYLayer(),
                  aObject,
                  aLabelIndex,
                  aSubLabelIndex);
              labelBounds.put(identifier, bounds);
              labelAnchors.put(identifier, object_anchor_point);
              labelRotations.put(identifier, rotation);
              pendingLabels.add(identifier);
            } catch (TLcdNoBoundsException e1) {
              // can't act on it
            }
            aLabelPainter.paintLabel(aGraphics, aLabelPainterMode, context);
          }
          return true;
        }
      }.iterate(aGraphics, aGXYContext, aObject);

    }
  }

  /**
   * Returns the identifier of the first label, in iteration order, that isLabelTouched reports as
   * touched in the given mode, or null when there is none.
   */
  private TLcdLabelIdentifier findFirstTouchedLabel(final int aLabelPainterMode,
                                                    final Graphics aGraphics,
                                                    final TLcdGXYContext aGXYContext,
                                                    Object aObject) {
    final TLcdLabelIdentifier[] first_touched = new TLcdLabelIdentifier[1];

    TLinLabelPainter2Util.LabelsEditorIterator iterator = new TLinLabelPainter2Util.LabelsEditorIterator() {
      @Override
      public boolean next(TLinHandyLabelEditor aLabelEditor,
                          int aLabelIndex,
                          int aSubLabelIndex,
                          ALcdLabelLocations aLabelLocations,
                          Graphics aGraphics,
                          ILcdGXYContext aGXYContext,
                          Object aObject) {
        if (isLabelTouched(aGraphics, aLabelPainterMode, aGXYContext, aObject, aLabelIndex, aSubLabelIndex)) {
          first_touched[0] = new TLcdLabelIdentifier(aGXYContext.getGXYLayer(), aObject, aLabelIndex, aSubLabelIndex);
          return false;
        }
        return true;
      }
    };

    iterator.iterate(aGraphics, aGXYContext, aObject);
    return first_touched[0];
  }

  /**
   * Returns the subset of objects that are considered for editing.
   * This method allows subclasses to filter the set of object that can be edited (e.g. use an existing subset, based on the view or provide an alternative filtering technique).
   * @param aGXYView  the view.
   * @param aSnappables the set of layers to be considered for snapping.
   * @param aFrom the start location.
   * @param aTo the end location.
   * @param aEditHow how to edit (<code>EDIT_HOW_NO_CHANGE</code>, <code>EDIT_HOW_RESHAPING</code> or <code>EDIT_HOW_TRANSLATING</code>)
   * @param aEditWhat what to edit (<code>EDIT_WHAT_NO_CHANGE</code>, <code>EDIT_WHAT_OBJECTS</code>, <code>EDIT_WHAT_LABELS</code> or <code>EDIT_WHAT_FIRST_TOUCHED_LABEL</code>)
   * @return A subset having the same model elements with their editors
   */
  ILcdGXYLayerSubsetList editingCandidates(ILcdGXYView aGXYView,
                                           ILcdGXYLayerSubsetList aSnappables,
                                           List<Point> aFrom,
                                           List<Point> aTo,
                                           int aEditHow,
                                           int aEditWhat) {
    // A no-change flag on either axis gives an empty subset, so nothing further on is painted or
    // edited.
    if (aEditWhat == EDIT_WHAT_NO_CHANGE || aEditHow == EDIT_HOW_NO_CHANGE) {
      return new GXYLayerSubsetList();
    }
    // Starts from the view's candidate subset, kept only to elements that have an editor of the
    // chosen kind, on layers that allow that kind of editing.
    ILcdGXYLayerSubsetList editable = filterEditable(
        EditCandidates.candidateSubset(aGXYView),
        aEditWhat,
        aGXYView);

    // Translating objects first runs a touch test with painter mode 2 and label mode 0. If that
    // finds an object, it alone is the candidate; otherwise the general rules below apply.
    if (aEditWhat == EDIT_WHAT_OBJECTS && aEditHow == EDIT_HOW_TRANSLATING) {
      // Try the touched handles first.
      ILcdGXYLayerSubsetList touchedHandles = filterTouched(aGXYView, editable, aEditWhat, aFrom, 2, 0);
      // if we have found some objects with its handles, we're done.
      if (touchedHandles.size() > 0) {
        return touchedHandles;
      }
    }

    // Reshaping and first-touched-label edits are narrowed to what is touched at aFrom.
    // filterTouched stops at the first hit, so this leaves at most one object. Plain translation
    // of labels, or of objects with no touched handles, keeps the whole editable subset.
    if (aEditHow == EDIT_HOW_RESHAPING || aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
      editable = filterTouched(aGXYView, editable, aEditWhat, aFrom, TOUCH_PAINTER_MODE, TOUCH_LABEL_PAINTER_MODE);
    }

    return editable;
  }

  /**
   * Edits the given layer subset.
   *
   * @param aGXYView  the view on which to draw.
   * @param aSnappables the set of layers to be considered for snapping.
   * @param aFrom a list of edit positions before the edit.
   * @param aTo a list of edit positions after the edit.
   */
  public boolean applyEdit(ILcdGXYView aGXYView,
                           ILcdGXYLayerSubsetList aSnappables,
                           List<Point> aFrom,
                           List<Point> aTo,
                           int aEditHow,
                           final int aEditWhat,
                           ILcdGXYLayerSubsetList aEditingCandidates) {
    // Applies the edit to every candidate and returns whether anything changed. Object edits hold
    // the model's write lock while the editor runs. Model changes, most label location changes and
    // layer invalidations are collected in sets and fired once, after all candidates are
    // processed. The total undoable is then fired if it can undo. The view's graphics is disposed
    // in the finally block, even when an edit throws.
    if (aEditHow != EDIT_HOW_NO_CHANGE && aEditWhat != EDIT_WHAT_NO_CHANGE) {

      final EditCandidates.BooleanHolder edited_something = new EditCandidates.BooleanHolder(false);

      // Editor and label modes are chosen from edit-how, as in paintEditing. label_painter_mode_2
      // and label_editor_mode_2 keep their translating values for the mixed label cases below.
      final int editor_mode = aEditHow == EDIT_HOW_TRANSLATING ? 64 : 128;
      final int label_editor_mode = aEditHow == EDIT_HOW_TRANSLATING ? 64 : 128;
      final int label_painter_mode;
      if (aEditHow == EDIT_HOW_RESHAPING) {
        label_painter_mode = 163;
      } else {
        label_painter_mode = 99;
      }
      final int label_painter_mode_2 = 99;
      final int label_editor_mode_2 = 64;
      // May be null; the finally block checks for that before disposing it.
      final Graphics graphics = aGXYView.getGraphics();
      try {
        // Sets, so that each model, label location store and layer is notified once, however many
        // of its objects were edited. The view's layer count only sets the starting capacity.
        final Set<ILcdModel> modified_models = new HashSet<ILcdModel>(aGXYView.layerCount());
        final Set<ALcdLabelLocations> modified_locations = new HashSet<ALcdLabelLocations>(aGXYView.layerCount());
        final Set<ILcdGXYLayer> modified_layers = new HashSet<ILcdGXYLayer>(aGXYView.layerCount());

        // Holds all per-object undoables of this call, so that they are fired together as one
        // undoable.
        final TLcdCompositeUndoable totalUndoable = createTotalOperationUndoable(aGXYView, aFrom, aTo, aEditHow, aEditWhat, aEditingCandidates);

        new EditCandidates.CandidateSearch(aEditingCandidates, aGXYView, aFrom, aTo, getSensitivity()) {
          @Override
          public void processObject(Object aObject, TLcdGXYContext aGXYContext) {
            final ILcdGXYLayer layer = aGXYContext.getGXYLayer();
            // Each candidate gets its own composite. undo_listener adds to it whatever the object
            // or label editors fire during this candidate's edits.
            final TLcdCompositeUndoable objectUndoable = createSingleObjectUndoable(aObject, layer, aGXYView, aFrom, aTo, aEditHow, aEditWhat, aEditingCandidates);
            final ILcdUndoableListener undo_listener = new ILcdUndoableListener() {
              @Override
              public void undoableHappened(TLcdUndoableEvent aEvent) {
                objectUndoable.addUndoable(aEvent.getUndoable());
              }
            };

            final SnapSupport.SnapInfo snapTarget = findSnapInfo(aGXYView,
                                                                 aSnappables,
                                                                 aFrom,
                                                                 aTo,
                                                                 aEditHow,
                                                                 aEditWhat,
                                                                 aObject,
                                                                 layer,
                                                                 aEditingCandidates.size());
            // Snap targets are set per input point index. Without snap info both are cleared, so a
            // target set for an earlier candidate does not carry over to this one.
            if (snapTarget != null && snapTarget.getSnapLayers() != null) {
              for (int i = 0; i < snapTarget.getSnapLayers().size(); i++) {
                aGXYContext.setSnapTargetLayer(snapTarget.getSnapLayers().get(i), i);
                aGXYContext.setSnapTarget(snapTarget.getSnapTargets().get(i), i);
              }
            } else {
              aGXYContext.setSnapTargetLayer(null);
              aGXYContext.setSnapTarget(null);
            }

            if (aEditWhat == EDIT_WHAT_OBJECTS) {
              ILcdGXYEditor editor = layer.getGXYEditor(aObject);
              if (editor != null) {
                addEditorListener(editor, undo_listener);
                boolean edited;
                // The write lock covers only editor.edit and is released by try-with-resources
                // even if the edit throws. After a successful edit, the change is reported with
                // elementChanged and the model is remembered, so fireCollectedModelChanges runs
                // for it once after the search.
                try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(layer.getModel())) {
                  edited = editor.edit(graphics, editor_mode, aGXYContext);
                }
                if (edited) {
                  layer.getModel().elementChanged(aObject, 1);
                  modified_models.add(layer.getModel());
                  edited_something.setValue(true);
                }
                removeEditorListener(editor, undo_listener);
              }
            }

            if (aEditWhat == EDIT_WHAT_LABELS || aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
              boolean contains_body_label = containsBodyLabel(label_painter_mode_2, graphics, aGXYContext, aObject, aEditWhat);

              // Translating a body label moves its object: the object editor runs in the
              // translating mode. The object's anchor point, read before and after the edit, gives
              // the shift applied to labels with bit 0x10, so they move by the same amount as the
              // object.
              if (contains_body_label && aEditHow == EDIT_HOW_TRANSLATING) {
                ILcdGXYPainter painter = layer.getGXYPainter(aObject);
                ILcdGXYEditor editor = layer.getGXYEditor(aObject);
                if (editor != null && layer.isEditable()) {
                  addEditorListener(editor, undo_listener);

                  boolean edited = false;
                  try {
                    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(layer.getModel())) {
                      Point pointSFCT = new Point();
                      // anchorPointSFCT may throw TLcdNoBoundsException. It is caught outside the
                      // locked block, so the lock is still released, and an edit that already
                      // happened is still reported when edited is true.
                      painter.anchorPointSFCT(graphics, 17, aGXYContext, pointSFCT);
                      int x = pointSFCT.x;
                      int y = pointSFCT.y;

                      edited = editor.edit(graphics, editor_mode, aGXYContext);

                      painter.anchorPointSFCT(graphics, 17, aGXYContext, pointSFCT);
                      // Example: an anchor at (100, 50) before and (112, 47) after gives dx = 12
                      // and dy = -3, so a label stored at (200, 80) moves to (212, 77).
                      final int dx = pointSFCT.x - x;
                      final int dy = pointSFCT.y - y;

                      // Label locations are only shifted when the layer adapts to
                      // ILcdGXYEditableLabelsLayer; otherwise only the object moves.
                      final ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(layer, ILcdGXYEditableLabelsLayer.class);
                      if (labels_layer != null) {
                        final ALcdLabelLocations label_locations = labels_layer.getLabelLocations();
                        TLinLabelPainter2Util.LabelsEditorIterator iterator = new TLinLabelPainter2Util.LabelsEditorIterator() {
                          @Override
                          public boolean next(TLinHandyLabelEditor aLabelEditor,
                                              int aLabelIndex,
                                              int aSubLabelIndex,
                                              ALcdLabelLocations aLabelLocations,
                                              Graphics aGraphics,
                                              ILcdGXYContext aGXYContext,
                                              Object aObject) {
                            TLcdLabelLocation label_location = label_locations.createLabelLocation();
                            boolean was_present = label_locations.getLabelLocationSFCT(aObject, aLabelIndex, aSubLabelIndex, aGXYContext.getGXYView(), label_location);
                            if (was_present && (label_location.getLabelEditMode() & 0x10) != 0) {
                              label_location.setLocationX(label_location.getLocationX() + dx);
                              label_location.setLocationY(label_location.getLocationY() + dy);
                              label_locations.putLabelLocation(aObject, aLabelIndex, aSubLabelIndex, aGXYContext.getGXYView(), label_location, 1);
                            }
                            // Returning true continues with the next label of this object.
                            return true;
                          }
                        };

                        iterator.iterate(graphics, aGXYContext, aObject);

                        // These label changes are fired right away, not with the collected label
                        // location stores after the search.
                        label_locations.fireCollectedChanges(aGXYView);
                      }
                    }
                  } catch (TLcdNoBoundsException e1) {
                    // Can't do much about that
                  }
                  if (edited) {
                    layer.getModel().elementChanged(aObject, 1);
                    modified_models.add(layer.getModel());
                    edited_something.setValue(true);
                  }
                  removeEditorListener(editor, undo_listener);
                } // else: the object can't be translated, so don't do anything
              } else if ((contains_body_label && aEditHow == EDIT_HOW_RESHAPING) ||
                         (!contains_body_label && aEditHow == EDIT_HOW_TRANSLATING)) {

                // Label editors here run in label_editor_mode_2. The first touched label, which
                // matters only for EDIT_WHAT_FIRST_TOUCHED_LABEL, is looked up with the same
                // painter mode its preview used.
                final TLcdLabelIdentifier first_touched = findFirstTouchedLabel(label_painter_mode_2, graphics, aGXYContext, aObject);

                new TLinLabelPainter2Util.LabelsEditorIterator() {
                  @Override
                  public boolean next(TLinHandyLabelEditor aLabelEditor,
                                      int aLabelIndex,
                                      int aSubLabelIndex,
                                      ALcdLabelLocations aLabelLocations,
                                      Graphics aGraphics,
                                      ILcdGXYContext aGXYContext,
                                      Object aObject) {
                    // The listener is attached for each label editor and removed on every way out,
                    // including the early return.
                    addEditorListener(aLabelEditor, undo_listener);

                    // A successful label edit is stored back with putLabelLocation, and its store
                    // and layer are remembered. With EDIT_WHAT_FIRST_TOUCHED_LABEL, the iteration
                    // stops after that single label.
                    if (isEditableLabel(aEditWhat, aObject, aLabelIndex, aSubLabelIndex, aGXYContext, first_touched)) {
                      if (aLabelEditor.editLabel(graphics, label_editor_mode_2, aGXYContext)) {
                        aLabelLocations.putLabelLocation(aObject, aLabelIndex, aSubLabelIndex, aGXYView, aLabelEditor.getLabelLocation(), 1);

                        modified_locations.add(aLabelLocations);
                        modified_layers.add(layer);
                        edited_something.setValue(true);

                        if (aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
                          removeEditorListener(aLabelEditor, undo_listener);
                          return false;
                        }
                      }
                    }
                    removeEditorListener(aLabelEditor, undo_listener);
                    return true;
                  }
                }.iterate(graphics, aGXYContext, aObject);

              } else if (!contains_body_label && aEditHow == EDIT_HOW_RESHAPING) {

                // Reshaping labels that have no body label uses the reshaping painter and editor
                // modes, but otherwise follows the same steps as the branch above.
                final TLcdLabelIdentifier first_touched = findFirstTouchedLabel(label_painter_mode, graphics, aGXYContext, aObject);

                new TLinLabelPainter2Util.LabelsEditorIterator() {
                  @Override
                  public boolean next(TLinHandyLabelEditor aLabelEditor,
                                      int aLabelIndex,
                                      int aSubLabelIndex,
                                      ALcdLabelLocations aLabelLocations,
                                      Graphics aGraphics,
                                      ILcdGXYContext aGXYContext,
                                      Object aObject) {
                    addEditorListener(aLabelEditor, undo_listener);

                    if (isEditableLabel(aEditWhat, aObject, aLabelIndex, aSubLabelIndex, aGXYContext, first_touched)) {
                      if (aLabelEditor.editLabel(graphics, label_editor_mode, aGXYContext)) {
                        aLabelLocations.putLabelLocation(aObject, aLabelIndex, aSubLabelIndex, aGXYView, aLabelEditor.getLabelLocation(), 1);
                        modified_locations.add(aLabelLocations);
                        modified_layers.add(layer);
                        edited_something.setValue(true);

                        if (aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
                          removeEditorListener(aLabelEditor, undo_listener);
                          return false;
                        }
                      }
                    }
                    removeEditorListener(aLabelEditor, undo_listener);
                    return true;
                  }
                }.iterate(graphics, aGXYContext, aObject);

              }

              // After the label edits, each label whose parent bounds resolveParentBoundsSFCT can
              // resolve has its location stored again, so the stored locations carry the parent
              // bounds that hold after the edit.
              new TLinLabelPainter2Util.LabelsPainterIterator() {
                @Override
                public boolean next(TLinHandyLabelPainter aLabelPainter,
                                    int aLabelIndex,
                                    int aSubLabelIndex,
                                    ALcdLabelLocations aLabelLocations,
                                    Graphics aGraphics,
                                    ILcdGXYContext aGXYContext,
                                    Object aObject,
                                    boolean aWasLabelLocationPresent) {
                  TLcdLabelLocation location = aLabelPainter.getLabelLocation();
                  if (TLcdGXYCollectedLabelInfoUtil.resolveParentBoundsSFCT(location, aGXYContext, aGraphics, TOUCH_PAINTER_MODE)) {
                    aLabelLocations.putLabelLocation(aObject, aLabelIndex, aSubLabelIndex, aGXYView, location, 1);
                  }
                  return true;
                }
              }.iterate(graphics, aGXYContext, aObject);
            }
            // A per-object composite that cannot undo is discarded with die. The others are
            // wrapped in ObjectEditUndoable together with the object's model and added to the
            // total.
            objectUndoable.finish();
            if (objectUndoable.canUndo()) {
              totalUndoable.addUndoable(new ObjectEditUndoable(objectUndoable, aObject, layer.getModel(), getStringTranslator()));
            } else {
              objectUndoable.die();
            }
          }
        }.search();

        // Notifications go out only after every candidate is edited: once per model, once per
        // label store and once per layer.
        for (ILcdModel modified_model : modified_models) {
          modified_model.fireCollectedModelChanges();
        }
        for (ALcdLabelLocations modified_location : modified_locations) {
          modified_location.fireCollectedChanges(aGXYView);
        }
        for (ILcdGXYLayer modified_layer : modified_layers) {
          aGXYView.invalidateGXYLayer(modified_layer, true, this, "Labels edited");
        }

        // Fired to listeners only when it reports that it can undo; otherwise it is discarded with
        // die.
        totalUndoable.finish();
        if (totalUndoable.canUndo()) {
          undoSupport.fireUndoableHappened(totalUndoable);
        } else {
          totalUndoable.die();
        }
      } finally {
        if (graphics != null) {
          graphics.dispose();
        }
      }
      return edited_something.booleanValue();
    } else {
      return false;
    }
  }

  /**
   * Decides whether a label editor may edit this label. For EDIT_WHAT_FIRST_TOUCHED_LABEL only the
   * first touched label qualifies, and a null aFirstTouched matches no label. For other label
   * edits on an ILcdGXYEditableLabelsLayer, root labels and labels with bit 0x10 in their edit
   * mode qualify. On any other layer, every label qualifies.
   */
  private boolean isEditableLabel(int aEditWhat, Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdGXYContext aGXYContext, TLcdLabelIdentifier aFirstTouched) {
    TLcdLabelIdentifier identifier = new TLcdLabelIdentifier(aGXYContext.getGXYLayer(), aObject, aLabelIndex, aSubLabelIndex);
    if (aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
      return identifier.equals(aFirstTouched);
    } else if ((aGXYContext.getGXYLayer() instanceof ILcdGXYEditableLabelsLayer)) {
      ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) aGXYContext.getGXYLayer();
      TLcdLabelLocation location = layer.getLabelLocations().createLabelLocation();
      layer.getLabelLocations().getLabelLocationSFCT(aObject, aLabelIndex, aSubLabelIndex, aGXYContext.getGXYView(), location);

      boolean is_absolute_location = (location.getLabelEditMode() & 0x10) != 0;

      return is_absolute_location || location.getParentLabel() == null;
    } else {
      return true;
    }
  }

  /**
   * Builds the composite that gathers all per-object undoables of one applyEdit call. It is named
   * with the translated text "Edit Objects" and bound to the view.
   */
  TLcdCompositeUndoable createTotalOperationUndoable(ILcdGXYView aGXYView,
                                                     List<Point> aFrom,
                                                     List<Point> aTo,
                                                     int aEditHow,
                                                     int aEditWhat,
                                                     ILcdGXYLayerSubsetList aEditingCandidates) {
    ClearingCompositeUndoable clearingCompositeUndoable = new ClearingCompositeUndoable(getStringTranslator().translate("Edit Objects"));
    clearingCompositeUndoable.setGXYView(aGXYView);
    return clearingCompositeUndoable;
  }

  /**
   * Names the per-object undoable by formatting the domain object into editNameFormat;
   * MessageFormat uses the object's toString. Example: an object that prints as Road 7 gives Edit
   * Road 7 with the default pattern.
   */
  TLcdCompositeUndoable createSingleObjectUndoable(Object aDomainObject, ILcdGXYLayer aLayer, ILcdGXYView aGXYView, List<Point> aFrom, List<Point> aTo, int aEditHow, int aEditWhat, ILcdGXYLayerSubsetList aEditingCandidates) {
    String displayName = editNameFormat.format(new Object[]{aDomainObject});
    return new SingleObjectUndoable(displayName, aLayer, aDomainObject);
  }

  /**
   * Snapping is only offered when at most one object is edited. With two or more candidates this
   * returns null, and callers treat null as no snap.
   */
  SnapSupport.SnapInfo findSnapInfo(ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aSnappables, List<Point> aFrom, List<Point> aTo, int aEditHow, int aEditWhat, Object aObjectToSnap, ILcdGXYLayer aObjectToSnapGXYLayer, int nrOfObjectsToEdit) {
    if (nrOfObjectsToEdit > 1) {
      return null;
    }

    return findSnapInfo(aGXYView, aSnappables, aFrom, aTo, aEditHow, aEditWhat, aObjectToSnap, aObjectToSnapGXYLayer);
  }

  /**
   * Computes a drag delta for each point, to minus from, and asks SnapSupport for a snap at the to
   * points. Example: from (10, 20) to (15, 18) gives delta (5, -2). The flag after the sensitivity
   * is false for label edits and true otherwise, and the last flag is true only when reshaping.
   * aFrom must be at least as long as aTo.
   */
  SnapSupport.SnapInfo findSnapInfo(ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aSnappables, List<Point> aFrom, List<Point> aTo, int aEditHow, int aEditWhat, Object aObjectToSnap, ILcdGXYLayer aObjectToSnapGXYLayer) {
    final boolean snap_for_labels = aEditWhat == EDIT_WHAT_LABELS || aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL;
    List<Point> deltas = new ArrayList<Point>();

    for (int i = 0; i < aTo.size(); i++) {
      final Point toPoint = aTo.get(i);
      final Point fromPoint = aFrom.get(i);
      deltas.add(new Point(toPoint.x - fromPoint.x, toPoint.y - fromPoint.y));
    }

    return snapSupport.findSnap(aObjectToSnap,
                                aObjectToSnapGXYLayer,
                                aSnappables,
                                aGXYView,
                                aTo,
                                deltas,
                                getSensitivity(),
                                !snap_for_labels,
                                false,
                                aEditHow == EDIT_HOW_RESHAPING);
  }

  /**
   * Builds a new subset that holds only elements that can be edited in the chosen way. For object
   * edits, a layer is accepted only when the view supports object editing and the layer is
   * editable. For label edits, the layer must adapt to ILcdGXYEditableLabelsLayer with label
   * editing supported and enabled. Within accepted layers, an object is kept only if it has a GXY
   * editor, or a label editor for label edits.
   */
  private ILcdGXYLayerSubsetList filterEditable(ILcdGXYLayerSubsetList aSubset,
                                                final int aEditWhat,
                                                final ILcdGXYView aGXYView) {
    final ILcdGXYLayerSubsetList filtered_subset = new GXYLayerSubsetList();
    new EditCandidates.CandidateSearch(aSubset, aGXYView, null, null, getSensitivity()) {
      @Override
      protected boolean acceptLayer(ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer) {
        if (aEditWhat == EDIT_WHAT_OBJECTS) {
          return EditSupport.supportsObjectEditing(aGXYView, aGXYLayer) && aGXYLayer.isEditableSupported() && aGXYLayer.isEditable();
        } else {
          final ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(aGXYLayer, ILcdGXYEditableLabelsLayer.class);
          return (aEditWhat == EDIT_WHAT_LABELS || aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) && labels_layer != null &&
                 EditSupport.supportsLabelEditing(aGXYView, aGXYLayer) && labels_layer.isLabelsEditableSupported() && labels_layer.isLabelsEditable();
        }
      }

      @Override
      public void processObject(Object aObject, TLcdGXYContext aGXYContext) {
        if (aEditWhat == EDIT_WHAT_OBJECTS) {
          if (aGXYContext.getGXYLayer().getGXYEditor(aObject) != null) {
            filtered_subset.addElement(aObject, aGXYContext.getGXYLayer());
          }
        } else if (aEditWhat == EDIT_WHAT_LABELS || aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
          final ILcdGXYLayer layer = aGXYContext.getGXYLayer();
          ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(layer, ILcdGXYEditableLabelsLayer.class);
          if (labels_layer != null && labels_layer.getGXYLabelEditor(aObject) != null) {
            // Label candidates are stored with the adapted labels layer as their layer, not the
            // original layer.
            filtered_subset.addElement(aObject, labels_layer);
          }
        }
      }
    }.search();

    return filtered_subset;
  }

  /**
   * Keeps only the first element touched at aPoint: for objects, the first whose painter is
   * touched; for labels, the first object that has a touched label. stopSearch ends the walk after
   * the first hit, so the result holds zero or one element. The view's graphics is disposed in the
   * finally block.
   */
  private ILcdGXYLayerSubsetList filterTouched(ILcdGXYView aGXYView,
                                               ILcdGXYLayerSubsetList aSubset,
                                               final int aEditWhat,
                                               final List<Point> aPoint,
                                               final int aPainterMode,
                                               final int aLabelPainterMode) {
    final ILcdGXYLayerSubsetList filtered_subset = new GXYLayerSubsetList();
    final Graphics graphics = aGXYView.getGraphics();
    try {

      TLinLabelPainter2Util.LabelsPainterIterator label_iterator = new TLinLabelPainter2Util.LabelsPainterIterator() {
        @Override
        public boolean next(TLinHandyLabelPainter aLabelPainter,
                            int aLabelIndex,
                            int aSubLabelIndex,
                            ALcdLabelLocations aLabelLocations,
                            Graphics aGraphics,
                            ILcdGXYContext aGXYContext,
                            Object aObject,
                            boolean aWasLabelLocationPresent) {
          if (EditCandidates.labelTouchedBy(aLabelPainter, aPoint, aGraphics, aLabelPainterMode, aGXYContext)) {
            filtered_subset.addElement(aObject, aGXYContext.getGXYLayer());
            return false;
          }
          return true;
        }
      };

      new EditCandidates.CandidateSearch(aSubset, aGXYView, null, null, getSensitivity()) {
        @Override
        protected boolean acceptLayer(ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer) {
          // Label edits only search layers that adapt to ILcdGXYEditableLabelsLayer; object edits
          // accept every layer here.
          return (aEditWhat != EDIT_WHAT_LABELS && aEditWhat != EDIT_WHAT_FIRST_TOUCHED_LABEL) ||
                 (TLinAdaptableUtil.adapt(aGXYLayer, ILcdGXYEditableLabelsLayer.class) != null);
        }

        @Override
        public void processObject(Object aObject, TLcdGXYContext aGXYContext) {
          if (aEditWhat == EDIT_WHAT_OBJECTS) {
            ILcdGXYPainter painter = aGXYContext.getGXYLayer().getGXYPainter(aObject);
            if (painter != null &&
                EditCandidates.painterTouchedBy(painter, aPoint, graphics, aPainterMode, aGXYContext)) {
              filtered_subset.addElement(aObject, aGXYContext.getGXYLayer());
              stopSearch();
            }
          } else if (aEditWhat == EDIT_WHAT_LABELS || aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
            label_iterator.iterate(graphics, aGXYContext, aObject);
            if (filtered_subset.size() > 0) {
              stopSearch();
            }
          }
        }
      }.search();
    } finally {
      if (graphics != null) {
        graphics.dispose();
      }
    }
    return filtered_subset;
  }

  /**
   * Tests one label of the object for a touch, by wrapping the layer's label painter in a
   * TLinHandyLabelPainter set to that label and sublabel. When the layer has editable labels, the
   * stored location is applied first, so the test uses the label's current placement. Otherwise
   * location index 0 is set on the painter. Without a label painter, the label counts as not
   * touched.
   */
  private boolean isLabelTouched(Graphics aGraphics,
                                 int aLabelPainterTouchedMode,
                                 ILcdGXYContext aGXYContext,
                                 Object aObject,
                                 int aLabelIndex,
                                 int aSubLabelIndex) {
    ILcdGXYLayer layer = aGXYContext.getGXYLayer();
    ILcdGXYLabelPainter label_painter = layer.getGXYLabelPainter(aObject);

    if (label_painter == null) {
      return false;
    } else {
      TLinHandyLabelPainter handy = new TLinHandyLabelPainter(label_painter);
      handy.setLabelIndex(aLabelIndex);
      handy.setSubLabelIndex(aSubLabelIndex);

      ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(layer, ILcdGXYEditableLabelsLayer.class);

      if (labels_layer != null) {
        ALcdLabelLocations label_locations = labels_layer.getLabelLocations();
        TLcdLabelLocation label_location = label_locations.createLabelLocation();
        label_locations.getLabelLocationSFCT(aObject, aLabelIndex, aSubLabelIndex, aGXYContext.getGXYView(), label_location);
        handy.setLabelLocation(label_location);
      } else {
        label_painter.setLocationIndex(0);
      }
      return handy.isLabelTouched(aGraphics, aLabelPainterTouchedMode, aGXYContext);
    }
  }

  /**
   * Returns the sensitivity in pixels around shapes and labels in which they will be edited.
   * Defaults to <code>-1</code>.
   *
   * @return The pick sensitivity in pixels.
   */
  public int getSensitivity() {
    return this.sensitivity;
  }

  /**
   * Sets the sensitivity in pixels around shapes and labels in which they will be edited.
   * Defaults to <code>-1</code>.
   *
   * @param aSensitivity A pick sensitivity in pixels.
   */
  public void setSensitivity(int aSensitivity) {
    // Read on each hit test, candidate search and snap lookup, so a change takes effect on the
    // next call. The value is stored without any range check.
    this.sensitivity = aSensitivity;
  }
}
