package com.luciad.view.gxy.controller;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.samples.common.IdentityStringTranslator;
import com.luciad.internal.util.TLinHandyLabelEditor;
import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.view.gxy.controller.ClearSelectionUndoable;
import com.luciad.internal.view.gxy.controller.GXYLayerUtil;
import com.luciad.internal.view.gxy.controller.LayerSelectionUndoable;
import com.luciad.internal.view.gxy.controller.GXYTouchUtil;
import com.luciad.internal.view.gxy.controller.SnapTargets;
import com.luciad.internal.view.gxy.controller.SoftReferenceUndoable;
import com.luciad.internal.view.gxy.controller.TLinOrderedGXYLayerSubsetList;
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
 * Support class for applying and painting edits of objects and labels in a GXY view.
 */
abstract class ALcdGXYEditControllerModelSupport
    implements ILcdUndoableSource {

  /**
   * Static ints representing how to edit.
   */
  final static int EDIT_HOW_RESHAPING = bitFlag(0);
  final static int EDIT_HOW_TRANSLATING = bitFlag(1);
  final static int EDIT_HOW_NO_CHANGE = bitFlag(2);
  /**
   * Kept parallel to EDIT_HOW_NAMES: the value at index i goes with the name at index i. When
   * adding a constant, update both arrays in the same order.
   */
  final static int[] EDIT_HOW_VALUES = {
      EDIT_HOW_RESHAPING, EDIT_HOW_TRANSLATING, EDIT_HOW_NO_CHANGE
  };
  final static String[] EDIT_HOW_NAMES = {
      "EDIT_HOW_RESHAPING", "EDIT_HOW_TRANSLATING", "EDIT_HOW_NO_CHANGE"
  };

  /**
   * Static ints representing what to edit.
   */
  final static int EDIT_WHAT_OBJECTS = bitFlag(3);
  final static int EDIT_WHAT_LABELS = bitFlag(4);
  final static int EDIT_WHAT_FIRST_TOUCHED_LABEL = bitFlag(6);
  final static int EDIT_WHAT_NO_CHANGE = bitFlag(5);
  /**
   * Kept parallel to EDIT_WHAT_NAMES, index by index. The order here is not bit order:
   * FIRST_TOUCHED_LABEL uses bit 6 but sits before NO_CHANGE, which uses bit 5.
   */
  final static int[] EDIT_WHAT_VALUES = {
      EDIT_WHAT_OBJECTS, EDIT_WHAT_LABELS, EDIT_WHAT_FIRST_TOUCHED_LABEL, EDIT_WHAT_NO_CHANGE
  };
  final static String[] EDIT_WHAT_NAMES = {
      "EDIT_WHAT_OBJECTS", "EDIT_WHAT_LABELS", "EDIT_WHAT_FIRST_TOUCHED_LABEL", "EDIT_WHAT_NO_CHANGE"
  };

  /**
   * Returns a single-bit mask: bitFlag(0) is 1, bitFlag(3) is 8 and bitFlag(6) is 64. Each
   * EDIT_HOW and EDIT_WHAT constant uses a different bit, so no two constants share a value.
   */
  static int bitFlag(int aNumber) {
    return 1 << aNumber;
  }

  static String editHowAsString(int aEditHow) {
    return TLinLabelPainter2Util.modeAsString(aEditHow, EDIT_HOW_VALUES, EDIT_HOW_NAMES);
  }

  static String editWhatAsString(int aEditWhat) {
    return TLinLabelPainter2Util.modeAsString(aEditWhat, EDIT_WHAT_VALUES, EDIT_WHAT_NAMES);
  }

  private TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  private SnapTargets snapper = new SnapTargets();
  private MessageFormat nameFormat = new MessageFormat("Edit {0}");
  private ILcdStringTranslator stringTranslator = new IdentityStringTranslator();
  /**
   * Starts at -1; set through setSensitivity. Every touch test and snap search gets its
   * sensitivity through getSensitivity().
   */
  private int sensitivity = -1;
  // Objects used when painting the edited and moved object's labels
  private Map<TLcdLabelIdentifier, Rectangle> labelBounds = new HashMap<TLcdLabelIdentifier, Rectangle>();
  private Map<TLcdLabelIdentifier, Point> labelAnchorPoints = new HashMap<TLcdLabelIdentifier, Point>();
  private Map<TLcdLabelIdentifier, Double> labelRotations = new HashMap<TLcdLabelIdentifier, Double>();
  /**
   * Work lists for the level-by-level painting in paintChildLabels. pendingLabels holds the labels
   * painted in the current level, and they become currentParentLabels for the next level.
   */
  private Set<TLcdLabelIdentifier> currentParentLabels = new HashSet<TLcdLabelIdentifier>();
  private Set<TLcdLabelIdentifier> pendingLabels = new HashSet<TLcdLabelIdentifier>();

  /**
   * Create a new ALcdGXYEditControllerModelSupport instance.
   */
  protected ALcdGXYEditControllerModelSupport() {
  }

  /**
   * Provides access to the {@code ILcdStringTranslator} used for this instance.
   * @return the {@code ILcdStringTranslator} used for this instance
   */
  ILcdStringTranslator getStringTranslator() {
    return stringTranslator;
  }

  /**
   * Sets the {@link ILcdStringTranslator} used for translating the names of the edit operations.
   * @param aStringTranslator a new instance of the ILcdStringTranslator interface.
   */
  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    // A null translator is rejected immediately rather than failing later on translate.
    if (aStringTranslator == null) {
      throw new NullPointerException("The string translator must not be null");
    }
    stringTranslator = aStringTranslator;
    // The format is rebuilt so undo names use the new translator.
    nameFormat = new MessageFormat(stringTranslator.translate("Edit {0}"));
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  // Add/remove "undoable" listeners to/from editors we're using.
  private void addEditorListener(Object aGXYEditor, ILcdUndoableListener aUndo_listener) {
    if (aGXYEditor instanceof ILcdUndoableSource) {
      ((ILcdUndoableSource) aGXYEditor).addUndoableListener(aUndo_listener);
    }
  }

  private void removeEditorListener(Object aGXYEditor, ILcdUndoableListener aUndoableListener) {
    if (aGXYEditor instanceof ILcdUndoableSource) {
      ((ILcdUndoableSource) aGXYEditor).removeUndoableListener(aUndoableListener);
    }
  }

  /**
   * Returns whether the supplied edit action will edit labels or objects.
   *
   * @param aGXYView the GXYView in which to detect the edit type
   * @param aSnappables the objects and labels which can be snapped to
   * @param aFrom a list containing throughput points for the source (start) location of the supplied view coordinates
   * @param aTo The destination (end) location of the view coordinates given in aFrom
   * @param aEditHow the type of edit action
   * @return {@link #EDIT_WHAT_LABELS} if labels are touched, {@link #EDIT_WHAT_OBJECTS} if objects are touched,
   *         {@link #EDIT_WHAT_NO_CHANGE} otherwise
   */
  int detectEditWhat(ILcdGXYView aGXYView,
                     ILcdGXYLayerSubsetList aSnappables,
                     List<Point> aFrom,
                     List<Point> aTo,
                     int aEditHow) {
    ILcdGXYLayerSubsetList labels = editingCandidates(aGXYView, aSnappables, aFrom, aTo, aEditHow, EDIT_WHAT_LABELS);
    // Labels are tested before objects. When a point touches both a label and an object, the edit
    // targets the label.
    if (GXYTouchUtil.labelsTouchedIn(aGXYView, labels, aFrom, getSensitivity())) {
      return EDIT_WHAT_LABELS;
    }

    ILcdGXYLayerSubsetList objects = editingCandidates(aGXYView, aSnappables, aFrom, aTo, aEditHow, EDIT_WHAT_OBJECTS);
    if (GXYTouchUtil.painterTouchedIn(aGXYView, objects, aFrom, getSensitivity())) {
      return EDIT_WHAT_OBJECTS;
    }
    return EDIT_WHAT_NO_CHANGE;
  }

  /**
   * Paints the effect of applying the supplied edit action.
   *
   * @param aGraphics the graphics object that is used for painting objects
   * @param aGXYView the GXYView in which the change is to be painted
   * @param aSnappables the objects and labels which can be snapped to
   * @param aFrom the source (start) locations in view coordinates
   * @param aTo the destination (end) locations in view coordinates
   * @param aEditHow The type of edit action
   * @param aEditWhat The kind of edit that will need applying
   * @param aEditingCandidates The list of object to apply the edit to
   */
  void paintEditing(final Graphics aGraphics,
                    final ILcdGXYView aGXYView,
                    final ILcdGXYLayerSubsetList aSnappables,
                    final List<Point> aFrom,
                    final List<Point> aTo,
                    final int aEditHow,
                    final int aEditWhat,
                    final ILcdGXYLayerSubsetList aEditingCandidates) {
    boolean shouldPerform = false;
    // Stops at the first point pair that differs. aTo must hold at least as many points as aFrom,
    // or get(i) throws. An empty aFrom means nothing is painted.
    for (int i = 0; i < aFrom.size() && !shouldPerform; i++) {
      Point fromPoint = aFrom.get(i);
      Point toPoint = aTo.get(i);
      shouldPerform =
          fromPoint.x != toPoint.x || fromPoint.y != toPoint.y;
    }
    // A real drag is not enough on its own. A NO_CHANGE mode for either how or what also
    // suppresses all painting.
    shouldPerform = shouldPerform &&
                    aEditHow != EDIT_HOW_NO_CHANGE &&
                    aEditWhat != EDIT_WHAT_NO_CHANGE;

    if (shouldPerform) {
      int painter_mode;
      int label_painter_mode;
      // The painter mode depends only on the edit type. The label painter mode used for the child
      // labels is fixed separately below.
      if (aEditHow == EDIT_HOW_TRANSLATING) {
        painter_mode = 99;
        label_painter_mode = 99;
      } else {
        painter_mode = 163;
        label_painter_mode = 163;
      }
      final int label_painter_mode2 = 99;

      // Paint the edited objects
      new GXYTouchUtil.CandidateSearch(aEditingCandidates, aGXYView, aFrom, aTo, getSensitivity()) {
        @Override
        public void visit(Object aObject, TLcdGXYContext aGXYContext) {
          // Editing objects paints the object body, then its labels with aEditObject true. Labels
          // without edit mode flag 0x10 then stay where they are.
          if (aEditWhat == EDIT_WHAT_OBJECTS) {
            ILcdGXYPainter painter = aGXYContext.getGXYLayer().getGXYPainter(aObject);
            if (painter != null) {
              painter.paint(aGraphics, painter_mode, aGXYContext); // paint the body of the edited object
            }
            paintEditedObjectLabels(label_painter_mode2, aGraphics, aGXYContext,
                                    aObject, true); // paint the edited object's labels
          } else if (aEditWhat == EDIT_WHAT_LABELS ||
                     aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
            // Whether a body label is among the edited labels decides the case. Translating such a
            // label moves the whole object, while in the other cases only labels are painted.
            boolean contains_body_label = containsBodyLabel(label_painter_mode2, aGraphics,
                                                            aGXYContext,
                                                            aObject, aEditWhat);
            if (contains_body_label && aEditHow == EDIT_HOW_TRANSLATING) {
              ILcdGXYPainter painter =
                  aGXYContext.getGXYLayer().getGXYPainter(aObject);
              ILcdGXYEditor editor =
                  aGXYContext.getGXYLayer().getGXYEditor(aObject);
              // The body is only painted moving when the layer is editable and has an editor. This
              // matches the check applyEdit makes before it actually moves the object.
              if (editor != null && aGXYContext.getGXYLayer().isEditable()) {
                if (painter != null) {
                  painter.paint(aGraphics, painter_mode, aGXYContext); // paint the body of the edited object
                }
                paintEditedObjectLabels(label_painter_mode2, aGraphics, aGXYContext, aObject, true); // paint the edited object's labels
              }
            } else if ((contains_body_label &&
                        aEditHow == EDIT_HOW_RESHAPING) ||
                       (!contains_body_label &&
                        aEditHow == EDIT_HOW_TRANSLATING)) {
              if (aEditWhat == EDIT_WHAT_LABELS) {
                paintEditedObjectLabels(label_painter_mode2, aGraphics, aGXYContext, aObject,
                                        false); // paint the labels of the edited (touched) object
              } else if (aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
                paintTouchedObjectLabels(label_painter_mode2, aGraphics, aGXYContext, aObject); // paint the first touched label of the edited object
              }
            } else if (!contains_body_label &&
                       aEditHow == EDIT_HOW_RESHAPING) {
              // Only this branch paints with label_painter_mode, which depends on the edit type.
              // The other label branches use the fixed label_painter_mode2.
              if (aEditWhat == EDIT_WHAT_LABELS) {
                paintEditedObjectLabels(label_painter_mode, aGraphics, aGXYContext,
                                        aObject, false); // paint the labels of the edited (touched) object
              } else if (aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
                paintTouchedObjectLabels(label_painter_mode, aGraphics, aGXYContext, aObject); // paint the first touched label of the edited object
              }
            }
          }
        }

      }.search();

      // Paint the snap targets
      if (aSnappables != null) {
        // One context is reused for every snap target. resetFor and setX/setY overwrite it before
        // each paint, so the context carries only one target point at a time.
        final TLcdGXYContext snap_target_context = new TLcdGXYContext();
        TLinLabelPainter2Util.LabelsPainterIterator snaps_labeler =
            new TLinLabelPainter2Util.LabelsPainterIterator() {
              @Override
              public boolean next(TLinHandyLabelPainter aLabelPainter,
                                  int aLabelIndex,
                                  int aSubLabelIndex,
                                  ALcdLabelLocations aLabelLocations,
                                  Graphics aGraphics,
                                  ILcdGXYContext aGXYContext,
                                  Object aObject, boolean aWasLabelLocationPresent) {
                aLabelPainter.paintLabel(aGraphics,
                                         4,
                                         snap_target_context);
                return true;
              }
            };
        TLinLabelPainter2Util.LabelsPainterIterator snaps_first_touched_labeler =
            new TLinLabelPainter2Util.LabelsPainterIterator() {
              @Override
              public boolean next(TLinHandyLabelPainter aLabelPainter,
                                  int aLabelIndex,
                                  int aSubLabelIndex,
                                  ALcdLabelLocations aLabelLocations,
                                  Graphics aGraphics,
                                  ILcdGXYContext aGXYContext,
                                  Object aObject, boolean aWasLabelLocationPresent) {
                // Paints only the first touched label of a snap target. Returning false stops
                // iterating that object's remaining labels.
                if (aLabelPainter.isLabelTouched(aGraphics,
                                                 label_painter_mode,
                                                 aGXYContext)) {
                  aLabelPainter.paintLabel(aGraphics,
                                           4,
                                           snap_target_context);
                  return false;
                }
                return true;
              }
            };
        new GXYTouchUtil.CandidateSearch(aEditingCandidates, aGXYView, aFrom, aTo, getSensitivity()) {
          // paint the snap targets of the edited object
          @Override
          public void visit(Object aObject, TLcdGXYContext aGXYContext) {
            // Returns null when there is more than one editing candidate, so several objects
            // dragged together show no snap targets.
            SnapTargets.SnapTargetData snap = findSnapTargetForEdit(aGXYContext.getGXYView(),
                                                                    aSnappables, aFrom, aTo,
                                                                    aEditHow, aEditWhat, aObject,
                                                                    aGXYContext.getGXYLayer(),
                                                                    aEditingCandidates.size());

            // The objects, layers and points lists in the snap data are read by the same index i,
            // so the three must stay equally long.
            if (snap != null && snap.getSnapObjects() != null) {
              for (int i = 0; i < snap.getSnapObjects().size(); i++) {
                // there might be a null element
                if (snap.getSnapObjects().get(i) != null) {
                  // inject only 1 point in the GXY context
                  snap_target_context.resetFor(snap.getLayers().get(i), aGXYContext.getGXYView());
                  snap_target_context.setX(snap.getInputPoints().get(i).x);
                  snap_target_context.setY(snap.getInputPoints().get(i).y);
                  if (aEditWhat == EDIT_WHAT_OBJECTS) {
                    // Paint the target
                    ILcdGXYPainter snap_target_painter =
                        snap.getLayers().get(i).getGXYPainter(snap.getSnapObjects().get(i));
                    // The painter is used without a null check. Any object that appears as a snap
                    // target must therefore have a GXY painter in its layer.
                    snap_target_painter.paint(aGraphics, 4,
                                              snap_target_context);
                  } else if (aEditWhat == EDIT_WHAT_LABELS) {
                    snaps_labeler.iterate(aGraphics, snap_target_context, snap.getSnapObjects().get(i));
                  } else if (aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
                    snaps_first_touched_labeler.iterate(aGraphics, snap_target_context, snap.getSnapObjects().get(i));
                  }
                }
              }
            }
          }
        }.search();
      }
    }
  }

  /**
   * Returns whether the labels of the supplied object that will be edited include a body label.
   *
   * @param aLabelPainterMode The mode to be used for painting the labels.
   * @param aGraphics         The Graphics to use for geometry calculations.
   * @param aGXYContext       The context containing the object to find the first touched label of.
   * @param aObject           The object to find the first touched label of.
   * @param aEditWhat         The kind of edit that will need applying.
   *
   * @return Whether the edited labels of the supplied object include a body label.
   */
  boolean containsBodyLabel(final int aLabelPainterMode,
                            final Graphics aGraphics,
                            final TLcdGXYContext aGXYContext,
                            final Object aObject,
                            final int aEditWhat) {
    // Only the two label kinds can contain a body label. Every other aEditWhat value falls through
    // to false.
    if (aEditWhat == EDIT_WHAT_LABELS) {
      // A one-element array holds the result, because the anonymous iterator can only capture
      // final locals.
      final boolean[] result = new boolean[1];
      result[0] = false;
      new TLinLabelPainter2Util.LabelsPainterIterator() {
        public boolean next(final TLinHandyLabelPainter aLabelPainter,
                            final int aLabelIndex,
                            final int aSubLabelIndex,
                            final ALcdLabelLocations aLabelLocations,
                            final Graphics aGraphics,
                            final ILcdGXYContext aGXYContext,
                            final Object aObject, boolean aWasLabelLocationPresent) {
          if (aLabelLocations == null) {
            // Not an editable label: continue
            return true;
          } else if (!aWasLabelLocationPresent) {
            // No label location: continue
            return true;
          }

          // Get the information necessary for determining if this label should be edited
          TLcdLabelLocation location = aLabelLocations.createLabelLocation();
          aLabelLocations.getLabelLocationSFCT(aObject,
                                               aLabelIndex,
                                               aSubLabelIndex,
                                               aGXYContext.getGXYView(),
                                               location);

          // Is it the body label?
          if (location.isBodyLabel()) {
            result[0] = true;
            // Returning false stops the iteration as soon as one body label is found.
            return false;
          }

          // Not the body label: continue
          return true;
        }
      }.iterate(aGraphics, aGXYContext, aObject);
      return result[0];
    } else if (aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
      // Determine which label is the first touched label
      final TLcdLabelIdentifier first_touched = findFirstTouchedLabel(aLabelPainterMode,
                                                                      aGraphics,
                                                                      aGXYContext,
                                                                      aObject);
      // Is there a first touched label?
      if (first_touched == null) {
        // When no label is touched, there is no body label to find, and the iteration is skipped.
        return false;
      }

      final boolean[] result = new boolean[1];
      result[0] = false;

      // For each label
      new TLinLabelPainter2Util.LabelsPainterIterator() {
        public boolean next(final TLinHandyLabelPainter aLabelPainter,
                            final int aLabelIndex,
                            final int aSubLabelIndex,
                            final ALcdLabelLocations aLabelLocations,
                            final Graphics aGraphics,
                            final ILcdGXYContext aGXYContext,
                            final Object aObject, boolean aWasLabelLocationPresent) {
          if (aLabelLocations == null) {
            // Not an editable label: continue
            return true;
          } else if (!aWasLabelLocationPresent) {
            // No label location: continue
            return true;
          }

          // Get the information necessary for determining if this label should be edited
          TLcdLabelLocation location = aLabelLocations.createLabelLocation();
          aLabelLocations.getLabelLocationSFCT(aObject,
                                               aLabelIndex,
                                               aSubLabelIndex,
                                               aGXYContext.getGXYView(),
                                               location);
          TLcdLabelIdentifier label = new TLcdLabelIdentifier(aGXYContext.getGXYLayer(),
                                                              aObject, aLabelIndex, aSubLabelIndex);

          // First touched label or one of its descendants, and a body label?
          if ((first_touched.equals(label) ||
               isDescendantLabel(label, first_touched, aGXYContext))
              && location.isBodyLabel()) {
            result[0] = true;
            return false;
          }

          // Not an edited label: continue
          return true;
        }
      }.iterate(aGraphics, aGXYContext, aObject);
      return result[0];
    }

    return false;
  }

  /**
   * Returns whether the supplied label is a descendant of the supplied parent label.
   *
   * @param aLabel     The label for which to determine of it is a descendant of the supplied parent label.
   * @param aParent    The parent label.
   * @param aGXYContext The TLcdGXYContext containing the GXYLayer and GXYView objects.
   *
   * @return Whether the supplied label is a descendant of the supplied parent label.
   */
  private boolean isDescendantLabel(TLcdLabelIdentifier aLabel,
                                    TLcdLabelIdentifier aParent,
                                    ILcdGXYContext aGXYContext) {
    // Layers without editable labels carry no parent chain, so no label in them is a descendant.
    if (aGXYContext.getGXYLayer() instanceof ILcdGXYEditableLabelsLayer) {
      ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) aGXYContext.getGXYLayer();
      TLcdLabelLocation location = layer.getLabelLocations().createLabelLocation();
      layer.getLabelLocations().getLabelLocationSFCT(aLabel.getDomainObject(),
                                                     aLabel.getLabelIndex(),
                                                     aLabel.getSubLabelIndex(),
                                                     aGXYContext.getGXYView(),
                                                     location);
      // Walks up the parent chain one level at a time, reusing the same location object. It
      // returns true as soon as aParent is found and false when a label has no parent.
      TLcdLabelIdentifier parent = location.getParentLabel();
      while (parent != null) {
        if (parent.equals(aParent)) {
          return true;
        }

        layer.getLabelLocations().getLabelLocationSFCT(parent.getDomainObject(),
                                                       parent.getLabelIndex(),
                                                       parent.getSubLabelIndex(),
                                                       aGXYContext.getGXYView(),
                                                       location);
        parent = location.getParentLabel();
      }
    }

    return false;
  }

  /**
   * Paint the labels of the given object.
   *
   * @param aLabelPainterMode The mode to be used for painting the labels.
   * @param aGraphics         The Graphics object used for geometry calculations and painting.
   * @param aGXYContext       The context containing the object to paint the labels of.
   * @param aObject           The object to paint the labels of.
   * @param aEditObject Whether to move/reshape the whole object or it's labels
   */
  private void paintEditedObjectLabels(final int aLabelPainterMode,
                                       final Graphics aGraphics,
                                       final TLcdGXYContext aGXYContext,
                                       final Object aObject,
                                       final boolean aEditObject) {
    // Clear reused data
    labelBounds.clear();
    labelAnchorPoints.clear();
    labelRotations.clear();
    currentParentLabels.clear();
    pendingLabels.clear();

    // Create a context without deltas, for painting labels that are not moved along
    final TLcdGXYContext zero_context = new TLcdGXYContext(aGXYContext);
    for (int i = 0; i < zero_context.getInputPointCount(); i++) {
      zero_context.setDeltaX(0, i);
      zero_context.setDeltaY(0, i);
    }

    // Paint the root labels of the object
    paintRootLabels(aLabelPainterMode, aGraphics, aGXYContext, zero_context,
                    aObject, aEditObject);

    // Paint descendant labels of the root labels
    paintChildLabels(aLabelPainterMode, aGraphics, aGXYContext, zero_context, aObject);
  }

  /**
   * Paint the first touched label of the given object and its descendants.
   *
   * @param aLabelPainterMode The mode to be used for painting the labels.
   * @param aGraphics         The Graphics object used for geometry calculations and painting.
   * @param aGXYContext       The context containing the object to find the first touched and descendant labels of.
   * @param aObject           The object to find the first touched and descendant labels of.
   */
  private void paintTouchedObjectLabels(final int aLabelPainterMode,
                                        final Graphics aGraphics,
                                        final TLcdGXYContext aGXYContext,
                                        final Object aObject) {
    // Clear reused data
    labelBounds.clear();
    labelAnchorPoints.clear();
    labelRotations.clear();
    currentParentLabels.clear();
    pendingLabels.clear();

    // Paint the first touched label of the object
    paintFirstTouchedLabel(aLabelPainterMode, aGraphics, aGXYContext, aObject);

    // Create a context without deltas, for painting labels that are not moved along
    final TLcdGXYContext zero_context = new TLcdGXYContext(aGXYContext);
    for (int i = 0; i < zero_context.getInputPointCount(); i++) {
      zero_context.setDeltaX(0, i);
      zero_context.setDeltaY(0, i);
    }

    // Paint descendant labels of the first touched label
    paintChildLabels(aLabelPainterMode, aGraphics, aGXYContext, zero_context, aObject);
  }

  /**
   * Paint root labels of the given object.  Collects the painted root labels in a map with the paint
   * bounds and bounds information. This is used for determining parent bounds.
   *
   * @param aLabelPainterMode The mode to be used for painting the labels.
   * @param aGraphics         The Graphics object used for geometry calculations and painting.
   * @param aGXYContext       The context containing the object to paint the root labels of.
   * @param aZeroContext The context to be used for painting non-edited labels of the edited object
   * @param aObject           The object to paint the root labels of.
   * @param aEditObject Whether to move/reshape the whole object or it's labels
   */
  private void paintRootLabels(final int aLabelPainterMode,
                               final Graphics aGraphics,
                               final TLcdGXYContext aGXYContext,
                               final TLcdGXYContext aZeroContext,
                               final Object aObject,
                               final boolean aEditObject) {
    new TLinLabelPainter2Util.LabelsPainterIterator() {
      @Override
      public boolean next(TLinHandyLabelPainter aLabelPainter,
                          int aLabelIndex,
                          int aSubLabelIndex,
                          ALcdLabelLocations aLabelLocations,
                          Graphics aGraphics,
                          ILcdGXYContext aGXYContext,
                          Object aObject, boolean aWasLabelLocationPresent) {
        if (aLabelLocations == null) {
          // Not an editable label: continue
          return true;
        } else if (!aWasLabelLocationPresent) {
          // No label location: continue
          return true;
        }

        // Is the label painted?
        boolean was_painted = aLabelLocations.isPainted(aObject,
                                                        aLabelIndex,
                                                        aSubLabelIndex,
                                                        aGXYContext.getGXYView());
        if (!was_painted) {
          // Label was not painted: continue
          return true;
        }

        // Is it a root label?
        TLcdLabelLocation location = aLabelLocations.createLabelLocation();
        aLabelLocations.getLabelLocationSFCT(aObject,
                                             aLabelIndex,
                                             aSubLabelIndex,
                                             aGXYContext.getGXYView(),
                                             location);
        // Only labels without a parent are handled here. Their children are painted in
        // paintChildLabels once these bounds are known.
        if (location.getParentLabel() == null) {
          ILcdGXYContext context = aGXYContext;

          // Edit mode flag 0x10 not set: paint without deltas
          if (aEditObject && (location.getLabelEditMode() & 0x10) == 0) {
            context = aZeroContext;
          }

          // Find the object anchor point
          try {
            Point object_anchor_point = new Point();
            TLinLabelPainter2Util.anchorPointSFCT(aObject, aGraphics, aLabelPainterMode, aGXYContext, object_anchor_point);

            // Set the parent bounds of the label
            if (aEditObject && (location.getLabelEditMode() & 0x10) == 0) {
              location.setParentBounds(
                  new Rectangle(aGXYContext.getDeltaX(), aGXYContext.getDeltaY(), 0, 0), 0.0);
            } else if (aEditObject && (location.getLabelEditMode() & 0x10) != 0) {
              location.setParentBounds(
                  new Rectangle(object_anchor_point.x + aGXYContext.getDeltaX(),
                                object_anchor_point.y + aGXYContext.getDeltaY(),
                                0, 0), 0.0);
            }

            aLabelPainter.setLabelLocation(location);

            // Compute and save the label bounds
            Rectangle bounds = new Rectangle();
            double rotation = aLabelPainter.labelBoundsSFCT(aGraphics, aLabelPainterMode, context,
                                                            bounds);

            // A label enters the maps and pendingLabels only when its bounds could be computed. A
            // label that throws TLcdNoBoundsException is still painted, but it never becomes a
            // parent for child painting.
            TLcdLabelIdentifier label_identifier = new TLcdLabelIdentifier(aGXYContext.getGXYLayer(), aObject, aLabelIndex, aSubLabelIndex);
            labelBounds.put(label_identifier, bounds);
            labelAnchorPoints.put(label_identifier, object_anchor_point);
            labelRotations.put(label_identifier, rotation);
            pendingLabels.add(label_identifier);
          } catch (TLcdNoBoundsException e) {
          }

          aLabelPainter.paintLabel(aGraphics,
                                   aLabelPainterMode,
                                   context);
        }

        // Continue painting
        return true;
      }
    }.iterate(aGraphics, aGXYContext, aObject);
  }

  private void paintFirstTouchedLabel(final int aLabelPainterMode,
                                      final Graphics aGraphics,
                                      final TLcdGXYContext aGXYContext,
                                      final Object aObject) {
    new TLinLabelPainter2Util.LabelsPainterIterator() {
      @Override
      public boolean next(TLinHandyLabelPainter aLabelPainter,
                          int aLabelIndex,
                          int aSubLabelIndex,
                          ALcdLabelLocations aLabelLocations,
                          Graphics aGraphics,
                          ILcdGXYContext aGXYContext,
                          Object aObject, boolean aWasLabelLocationPresent) {
        // Unlike the other iterators, this one does not test aLabelLocations for null. Only
        // aWasLabelLocationPresent guards the isPainted call.
        if (!aWasLabelLocationPresent) {
          // No label location: continue
          return true;
        }

        // Is the label painted?
        boolean was_painted = aLabelLocations.isPainted(aObject,
                                                        aLabelIndex,
                                                        aSubLabelIndex,
                                                        aGXYContext.getGXYView());
        if (!was_painted) {
          // Label was not painted: continue
          return true;
        }

        // Is the label touched?
        if (aLabelPainter.isLabelTouched(aGraphics, aLabelPainterMode, aGXYContext)) {
          // Save the label paint data
          try {
            Rectangle bounds = new Rectangle();
            double rotation = aLabelPainter.labelBoundsSFCT(aGraphics, aLabelPainterMode, aGXYContext,
                                                            bounds);
            Point object_anchor_point = new Point();
            TLinLabelPainter2Util.anchorPointSFCT(
                aObject, aGraphics,
                aLabelPainterMode,
                aGXYContext,
                object_anchor_point);

            TLcdLabelIdentifier identifier = new TLcdLabelIdentifier(aGXYContext.getGXYLayer(), aObject, aLabelIndex, aSubLabelIndex);

            labelBounds.put(identifier, bounds);
            labelAnchorPoints.put(identifier, object_anchor_point);
            labelRotations.put(identifier, rotation);
            pendingLabels.add(identifier);
          } catch (TLcdNoBoundsException e) {
          }

          aLabelPainter.paintLabel(aGraphics,
                                   aLabelPainterMode,
                                   aGXYContext);

          // End painting labels
          return false;
        }

        // Continue painting labels
        return true;
      }
    }.iterate(aGraphics, aGXYContext, aObject);
  }

  /**
   * Paint the child labels of the given object iteratively, finding all labels which have
   * a parent in the pending labels list. The children have their parent bounds changed, and
   * they are added as the parent labels of the next iteration.
   *
   * @param aLabelPainterMode The mode to be used for painting the labels.
   * @param aGraphics         The Graphics object used for geometry calculations and painting.
   * @param aGXYContext       The context containing the object to find the descendant labels of.
   * @param aZeroGXYContext The GXY context to be used for painting children of labels being modified
   * @param aObject           The object to find the descendant labels of.
   */
  private void paintChildLabels(final int aLabelPainterMode,
                                final Graphics aGraphics,
                                final TLcdGXYContext aGXYContext,
                                final TLcdGXYContext aZeroGXYContext,
                                final Object aObject) {
    // Paint the descendants level by level
    while (pendingLabels.size() > 0) {
      currentParentLabels.clear();
      currentParentLabels.addAll(pendingLabels);
      pendingLabels.clear();

      new TLinLabelPainter2Util.LabelsPainterIterator() {
        @Override
        public boolean next(TLinHandyLabelPainter aLabelPainter,
                            int aLabelIndex,
                            int aSubLabelIndex,
                            ALcdLabelLocations aLabelLocations,
                            Graphics aGraphics,
                            ILcdGXYContext aGXYContext,
                            Object aObject, boolean aWasLabelLocationPresent) {
          if (aLabelLocations == null) {
            // Not an editable label: continue
            return true;
          } else if (!aWasLabelLocationPresent) {
            // No label location: continue
            return true;
          }

          // Is the label painted?
          boolean was_painted = aLabelLocations.isPainted(aObject,
                                                          aLabelIndex,
                                                          aSubLabelIndex,
                                                          aGXYContext.getGXYView());
          if (!was_painted) {
            // Label was not painted: continue
            return true;
          }

          // Check if this is a descendant of one of the edited labels
          TLcdLabelLocation location = aLabelLocations.createLabelLocation();
          aLabelLocations.getLabelLocationSFCT(aObject,
                                               aLabelIndex,
                                               aSubLabelIndex,
                                               aGXYContext.getGXYView(),
                                               location);

          // Children default to zero deltas. Only those with flag 0x10 follow the edit deltas.
          ILcdGXYContext context = aZeroGXYContext;
          if ((location.getLabelEditMode() & 0x10) != 0) {
            // Edit mode flag 0x10 set: paint with the deltas of the edit
            context = aGXYContext;
          }

          TLcdLabelIdentifier parent_identifier = location.getParentLabel();
          // A label is drawn in the pass after its parent. Labels whose parent was never stored
          // are skipped entirely.
          if (currentParentLabels.contains(parent_identifier)) {
            // Adjust the parent bounds of the current label
            Rectangle parent_bounds = labelBounds.get(parent_identifier);
            // Never null here: a label reaches currentParentLabels only after its rotation was put
            // in the map.
            double parent_rotation = labelRotations.get(parent_identifier);

            // Without flag 0x10, the parent bounds are made relative to the parent's object
            // anchor. For example, bounds x=120 with anchor x=100 give x=20. A copy is shifted so
            // that the stored bounds stay absolute.
            if ((location.getLabelEditMode() & 0x10) == 0) {
              // Translate the parent bounds to object relative coordinates
              parent_bounds = new Rectangle(parent_bounds);
              Point object_anchor_point = labelAnchorPoints.get(parent_identifier);
              parent_bounds.x -= object_anchor_point.x;
              parent_bounds.y -= object_anchor_point.y;
            }

            // Change the label location with the new parent bounds and rotation
            location.setParentBounds(parent_bounds, parent_rotation);

            aLabelPainter.setLabelLocation(location);

            // Save the label paint data
            try {
              Rectangle bounds = new Rectangle();
              double rotation = aLabelPainter.labelBoundsSFCT(aGraphics, aLabelPainterMode, context,
                                                              bounds);
              Point object_anchor_point = new Point();
              TLinLabelPainter2Util.anchorPointSFCT(
                  aObject, aGraphics,
                  aLabelPainterMode,
                  context,
                  object_anchor_point);

              TLcdLabelIdentifier identifier = new TLcdLabelIdentifier(aGXYContext.getGXYLayer(), aObject, aLabelIndex, aSubLabelIndex);
              labelBounds.put(identifier, bounds);
              labelAnchorPoints.put(identifier, object_anchor_point);
              labelRotations.put(identifier, rotation);
              pendingLabels.add(identifier);
            } catch (TLcdNoBoundsException e) {
            }

            aLabelPainter.paintLabel(aGraphics,
                                     aLabelPainterMode,
                                     context);
          }

          // Continue painting labels
          return true;
        }
      }.iterate(aGraphics, aGXYContext, aObject);
    }
  }

  /**
   * Finds the first touched label of the supplied object.
   *
   * @param aLabelPainterMode The mode to be used for painting the labels.
   * @param aGraphics         The Graphics object used for geometry calculations.
   * @param aGXYContext       The context containing the object to find the first touched label of.
   * @param aObject           The object to find the first touched label of.
   *
   * @return The first touched label of the supplied object.
   */
  private TLcdLabelIdentifier findFirstTouchedLabel(final int aLabelPainterMode,
                                                    final Graphics aGraphics,
                                                    final TLcdGXYContext aGXYContext,
                                                    final Object aObject) {
    final TLcdLabelIdentifier[] first_touched = new TLcdLabelIdentifier[1];
    TLinLabelPainter2Util.LabelsEditorIterator iterator =
        new TLinLabelPainter2Util.LabelsEditorIterator() {

          @Override
          public boolean next(TLinHandyLabelEditor aLabelEditor,
                              int aLabelIndex,
                              int aSubLabelIndex,
                              ALcdLabelLocations aLabelLocations,
                              Graphics aGraphics,
                              ILcdGXYContext aGXYContext,
                              Object aObject) {
            // Uses this class's isLabelTouched, which builds its own painter for each label. The
            // result is null when no label of the object is touched.
            if (ALcdGXYEditControllerModelSupport.this.isLabelTouched(aGraphics, aLabelPainterMode,
                                                                      aGXYContext, aObject,
                                                                      aLabelIndex, aSubLabelIndex)) {
              first_touched[0] = new TLcdLabelIdentifier(aGXYContext.getGXYLayer(),
                                                         aObject, aLabelIndex,
                                                         aSubLabelIndex);
              return false;
            } else {
              // Continue with the next label
              return true;
            }
          }
        };

    iterator.iterate(aGraphics, aGXYContext, aObject);
    return first_touched[0];
  }

  /**
   * Returns the list of objects that get edited when the given edit action is applied in the
   * given graphic view.
   *
   * @param aGXYView the GXYView containing the objects to edit
   * @param aSnappables the objects and labels which can be snapped to
   * @param aFrom a list containing throughput points for the source (start) location of the supplied view coordinates
   * @param aTo The destination (end) location of the view coordinates given in aFrom
   * @param aEditHow the type of edit action
   * @param aEditWhat the objects and labels to edit
   * @return a list containing the objects to edit
   */
  ILcdGXYLayerSubsetList editingCandidates(ILcdGXYView aGXYView,
                                           ILcdGXYLayerSubsetList aSnappables,
                                           List<Point> aFrom,
                                           List<Point> aTo,
                                           int aEditHow,
                                           int aEditWhat) {

    // Either NO_CHANGE value yields an empty list, so callers can iterate without a null check.
    if (aEditWhat == EDIT_WHAT_NO_CHANGE || aEditHow == EDIT_HOW_NO_CHANGE) {
      return new TLinOrderedGXYLayerSubsetList();
    }

    // all editable objects/labels
    ILcdGXYLayerSubsetList editable = filterEditableSubset(GXYTouchUtil.viewSubset(aGXYView),
                                                           aEditWhat, aGXYView);

    // if touching an object, edit only the touched object(s):
    if (aEditWhat == EDIT_WHAT_OBJECTS && aEditHow == EDIT_HOW_TRANSLATING) {
      ILcdGXYLayerSubsetList touchedHandles = filterTouchedSubset(aGXYView, editable,
                                                                  aEditWhat, aFrom,
                                                                  34,
                                                                  0);
      if (touchedHandles.size() > 0) {
        return touchedHandles;
      }
    }

    // Only keep the touched objects/labels
    if (aEditHow == EDIT_HOW_RESHAPING ||
        aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
      editable = filterTouchedSubset(aGXYView, editable,
                                     aEditWhat, aFrom,
                                     35,
                                     35);
    }

    return editable;

  }

  /**
   * Applies the supplied edit action in the supplied graphic view and returns whether
   * any editing was performed.
   *
   * @param aGXYView    the GXYView to edit
   * @param aSnappables the objects and labels which can be snapped to
   * @param aFrom       a list containing throughput points for the source (start) location of the supplied view coordinates
   * @param aTo         The destination (end) location of the view coordinates given in aFrom
   * @param aEditHow    the type of edit action
   * @param aEditWhat   the objects and labels to edit
   * @param aEditingCandidates the objects to apply the edit to.
   *
   * @return <code>true</code> if an actual edit was performed,
   *         <code>false</code> if none.
   */
  public boolean applyEdit(final ILcdGXYView aGXYView,
                           final ILcdGXYLayerSubsetList aSnappables,
                           final List<Point> aFrom,
                           final List<Point> aTo,
                           final int aEditHow,
                           final int aEditWhat,
                           final ILcdGXYLayerSubsetList aEditingCandidates) {

    // Nothing is edited, locked or fired for NO_CHANGE, and no undoable is created.
    if (aEditHow == EDIT_HOW_NO_CHANGE || aEditWhat == EDIT_WHAT_NO_CHANGE) {
      return false;
    }

    // Holds the result in a flag object, because the visitor below cannot assign to a captured
    // local.
    final GXYTouchUtil.TouchFlag edited_something = new GXYTouchUtil.TouchFlag(false);
    final int editor_mode = ((aEditHow == EDIT_HOW_TRANSLATING) ?
                             64 :
                             128);
    final int label_editor_mode = ((aEditHow == EDIT_HOW_TRANSLATING) ?
                                   64 :
                                   128);
    final int label_painter_mode = ((aEditHow == EDIT_HOW_RESHAPING) ?
                                    163 :
                                    99);
    final int label_painter_mode2 = 99;
    final int label_editor_mode2 = 64;

    Graphics graphics;
    // The view's Graphics is used for every measurement and edit below. It is disposed in the
    // finally block even when an editor throws.
    graphics = aGXYView.getGraphics();
    try {
      // Sets, so that each model, label locations object and layer is notified only once, after
      // all objects are processed.
      final Set<ILcdModel> modified_models = new HashSet<ILcdModel>(
          aGXYView.layerCount());
      final Set<ALcdLabelLocations> modified_locations = new HashSet<ALcdLabelLocations>(
          aGXYView.layerCount());
      final Set<ILcdGXYLayer> modified_layers = new HashSet<ILcdGXYLayer>(
          aGXYView.layerCount());
      final TLcdCompositeUndoable totalUndoable = createTotalOperationUndoable(aGXYView,
                                                                               aFrom, aTo,
                                                                               aEditHow,
                                                                               aEditWhat,
                                                                               aEditingCandidates);
      /*
       * Iterate over all objects to edit, apply the current action, and save
       * an undoable
       */
      new GXYTouchUtil.CandidateSearch(aEditingCandidates, aGXYView, aFrom, aTo, getSensitivity()) {
        @Override
        public void visit(Object aObject, TLcdGXYContext aGXYContext) {

          final ILcdGXYLayer layer = aGXYContext.getGXYLayer();

          // Create an undoable to save all the editing for this object
          final TLcdCompositeUndoable objectUndoable =
              createSingleObjectUndoable(aObject, layer, aGXYView,
                                         aFrom, aTo, aEditHow, aEditWhat,
                                         aEditingCandidates);
          // Gathers every undoable that an editor fires during this object's edit into the
          // object's composite. The listener is attached just before each edit and removed right
          // after.
          ILcdUndoableListener undo_listener =
              new ILcdUndoableListener() {
                public void undoableHappened(TLcdUndoableEvent aEvent) {
                  objectUndoable.addUndoable(aEvent.getUndoable());
                }
              };

          // Determine snap targets for the object
          SnapTargets.SnapTargetData snapTarget = findSnapTargetForEdit(aGXYView, aSnappables,
                                                                        aFrom, aTo,
                                                                        aEditHow, aEditWhat,
                                                                        aObject, layer,
                                                                        aEditingCandidates.size());
          // Snap layers and targets are copied by index into the context's snap slots. Without a
          // snap target, both are reset to null so that nothing from an earlier object remains.
          if (snapTarget != null && snapTarget.getLayers() != null) {

            for (int i = 0; i < snapTarget.getLayers().size(); i++) {
              aGXYContext.setSnapTargetLayer(snapTarget.getLayers().get(i), i);
              aGXYContext.setSnapTarget(snapTarget.getSnapTargets().get(i), i);
            }
          } else {
            aGXYContext.setSnapTargetLayer(null);
            aGXYContext.setSnapTarget(null);
          }

          if (aEditWhat == EDIT_WHAT_OBJECTS) {
            // get the objects' editors
            ILcdGXYEditor editor = layer.getGXYEditor(aObject);
            // if object(s) are not editable, go to next iteration
            if (editor != null) {
              addEditorListener(editor, undo_listener);
              // The model's write lock covers only the edit and elementChanged. The change is
              // collected with mode 1 and fired later, outside the lock.
              try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(layer.getModel())){
                if (editor.edit(graphics, editor_mode, aGXYContext)) {
                  layer.getModel().elementChanged(aObject, 1);
                  modified_models.add(layer.getModel());
                  edited_something.setValue(true);
                }
              }
              removeEditorListener(editor, undo_listener);
            }
          }

          if (aEditWhat == EDIT_WHAT_LABELS ||
              aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
            // Uses the fixed label_painter_mode2 for the body-label test, the same mode
            // paintEditing uses. The preview and the applied edit therefore choose the same
            // branch.
            boolean contains_body_label = containsBodyLabel(label_painter_mode2,
                                                            graphics,
                                                            aGXYContext,
                                                            aObject,
                                                            aEditWhat);
            if (contains_body_label && aEditHow == EDIT_HOW_TRANSLATING) {
              // Translate the object and move its labels with edit mode flag 0x10 along
              ILcdGXYPainter painter = layer.getGXYPainter(aObject);
              ILcdGXYEditor editor = layer.getGXYEditor(aObject);

              if (editor != null && layer.isEditable()) {
                addEditorListener(editor, undo_listener);
                try {
                  try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(layer.getModel())){
                    // Old anchor point
                    Point pointSFCT = new Point();
                    // The anchor is read before and after the object edit. Its shift is applied to
                    // the labels below.
                    painter.anchorPointSFCT(
                        graphics,
                        17,
                        aGXYContext,
                        pointSFCT);

                    int x = pointSFCT.x;
                    int y = pointSFCT.y;

                    if (editor.edit(graphics, editor_mode, aGXYContext)) {
                      layer.getModel().elementChanged(aObject, 1);
                      modified_models.add(layer.getModel());
                      edited_something.setValue(true);
                    }

                    // New anchor point
                    painter.anchorPointSFCT(
                        graphics,
                        17,
                        aGXYContext,
                        pointSFCT);

                    // The anchor shift in view pixels. For example, anchor (40,60) before and
                    // (47,58) after gives dx=7 and dy=-2.
                    int dx = pointSFCT.x - x;
                    int dy = pointSFCT.y - y;

                    // Translate the labels attached to the object that have edit mode flag 0x10
                    ILcdGXYEditableLabelsLayer labels_layer = ILcdGXYEditableLabelsLayer.class.isInstance(layer) ? ILcdGXYEditableLabelsLayer.class.cast(
                        layer) : null;
                    if (labels_layer != null) {
                      final ALcdLabelLocations label_locations = labels_layer.getLabelLocations();
                      TLinLabelPainter2Util.LabelsEditorIterator iterator =
                          new TLinLabelPainter2Util.LabelsEditorIterator() {

                            @Override
                            public boolean next(TLinHandyLabelEditor aLabelEditor,
                                                int aLabelIndex,
                                                int aSubLabelIndex,
                                                ALcdLabelLocations aLabelLocations,
                                                Graphics aGraphics,
                                                ILcdGXYContext aGXYContext,
                                                Object aObject) {
                              // Update the location of the label
                              TLcdLabelLocation label_location = label_locations.createLabelLocation();
                              boolean was_present = label_locations.getLabelLocationSFCT(aObject,
                                  aLabelIndex,
                                  aSubLabelIndex,
                                  aGXYContext.getGXYView(),
                                  label_location);

                              // Only labels with edit mode flag 0x10 are shifted by the anchor
                              // move.
                              if (was_present && (label_location.getLabelEditMode() & 0x10) != 0) {
                                label_location.setLocationX(label_location.getLocationX() + dx);
                                label_location.setLocationY(label_location.getLocationY() + dy);
                                label_locations.putLabelLocation(aObject, aLabelIndex, aSubLabelIndex, aGXYContext.getGXYView(), label_location, 1);
                              }

                              // Continue with the next label of this object.
                              return true;
                            }
                          };

                      iterator.iterate(graphics, aGXYContext, aObject);

                      // Fired here, inside the write lock, because these locations are not added
                      // to modified_locations.
                      label_locations.fireCollectedChanges(aGXYView);
                    }
                  }
                } catch (TLcdNoBoundsException nbe) {
                }
                removeEditorListener(editor, undo_listener);
              }
            } else if ((contains_body_label &&
                        aEditHow == EDIT_HOW_RESHAPING) ||
                       (!contains_body_label &&
                        aEditHow == EDIT_HOW_TRANSLATING)) {
              // Find the first touched label of the object
              final TLcdLabelIdentifier first_touched = findFirstTouchedLabel(label_painter_mode2,
                                                                              graphics,
                                                                              aGXYContext,
                                                                              aObject);
              // Edit the labels
              TLinLabelPainter2Util.LabelsEditorIterator iterator =
                  new TLinLabelPainter2Util.LabelsEditorIterator() {
                    @Override
                    public boolean next(TLinHandyLabelEditor aLabelEditor,
                                        int aLabelIndex,
                                        int aSubLabelIndex,
                                        ALcdLabelLocations aLabelLocations,
                                        Graphics aGraphics,
                                        ILcdGXYContext aGXYContext,
                                        Object aObject) {
                      // The listener is removed again on both return paths, so an editor keeps it
                      // only while editLabel runs.
                      addEditorListener(aLabelEditor, undo_listener);
                      // The editable check runs first. editLabel is not called for a label that
                      // may not be edited.
                      if (isEditableLabel(aEditWhat,
                                          aObject, aLabelIndex, aSubLabelIndex, aGXYContext,
                                          first_touched) &&
                          aLabelEditor.editLabel(graphics,
                                                 label_editor_mode2,
                                                 aGXYContext)) {
                        // Stores the location the editor computed with mode 1, which collects the
                        // change for the single fire after the loop.
                        aLabelLocations.putLabelLocation(aObject,
                                                         aLabelIndex,
                                                         aSubLabelIndex,
                                                         aGXYView,
                                                         aLabelEditor.getLabelLocation(),
                                                         1);
                        modified_locations.add(aLabelLocations);
                        modified_layers.add(layer);
                        edited_something.setValue(true);
                        // In first-touched mode, iteration stops after the first successful edit.
                        // In labels mode, every editable label is visited.
                        if (aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
                          removeEditorListener(aLabelEditor, undo_listener);
                          return false; // We're only interested in editing the first touched label
                        }
                      }
                      removeEditorListener(aLabelEditor, undo_listener);
                      return true;
                    }
                  };

              iterator.iterate(graphics, aGXYContext, aObject);
            } else if (!contains_body_label &&
                       aEditHow == EDIT_HOW_RESHAPING) {
              // Find the first touched label of the object
              final TLcdLabelIdentifier first_touched = findFirstTouchedLabel(
                  label_painter_mode, graphics, aGXYContext, aObject);

              // Edit the labels
              TLinLabelPainter2Util.LabelsEditorIterator iterator =
                  new TLinLabelPainter2Util.LabelsEditorIterator() {
                    public boolean next(TLinHandyLabelEditor aLabelEditor,
                                        int aLabelIndex,
                                        int aSubLabelIndex,
                                        ALcdLabelLocations aLabelLocations,
                                        Graphics aGraphics, ILcdGXYContext aGXYContext,
                                        Object aObject) {
                      addEditorListener(aLabelEditor, undo_listener);

                      if (isEditableLabel(aEditWhat,
                                          aObject, aLabelIndex, aSubLabelIndex, aGXYContext,
                                          first_touched) &&
                          aLabelEditor.editLabel(graphics,
                                                 label_editor_mode,
                                                 aGXYContext)) {
                        aLabelLocations.putLabelLocation(aObject,
                                                         aLabelIndex,
                                                         aSubLabelIndex,
                                                         aGXYView,
                                                         aLabelEditor.getLabelLocation(),
                                                         1);
                        modified_locations.add(aLabelLocations);
                        modified_layers.add(layer);
                        edited_something.setValue(true);
                        if (aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
                          removeEditorListener(aLabelEditor, undo_listener);
                          return false; // We're only interested in editing the first touched label
                        }
                      }
                      removeEditorListener(aLabelEditor, undo_listener);
                      return true;
                    }
                  };

              iterator.iterate(graphics, aGXYContext, aObject);
            }

            // Update the parent bounds of all labels of the object
            new TLinLabelPainter2Util.LabelsPainterIterator() {
              @Override
              public boolean next(TLinHandyLabelPainter aLabelPainter,
                                  int aLabelIndex,
                                  int aSubLabelIndex,
                                  ALcdLabelLocations aLabelLocations,
                                  Graphics aGraphics,
                                  ILcdGXYContext aGXYContext,
                                  Object aObject, boolean aWasLabelLocationPresent) {

                TLcdLabelLocation location =
                    aLabelPainter.getLabelLocation();

                if (TLcdGXYCollectedLabelInfoUtil.resolveParentBoundsSFCT
                    (location, aGXYContext, aGraphics, 35)) {
                  aLabelLocations.putLabelLocation(aObject,
                                                   aLabelIndex,
                                                   aSubLabelIndex,
                                                   aGXYView,
                                                   location,
                                                   1);
                }
                return true; // visit all labels
              }
            }.iterate(graphics, aGXYContext, aObject);

          }

          // Finish the object undoable
          objectUndoable.finish();

          // Do we have anything to undo?
          if (objectUndoable.canUndo()) {
            // Yup, so use it for the total undoable
            totalUndoable
                .addUndoable(new SoftReferenceUndoable(objectUndoable,
                                                       aObject, layer.getModel(),
                                                       getStringTranslator()));
          } else {
            // Nothing to undo
            objectUndoable.die();
          }
        }
      }.search();

      // Collected changes are fired once per model, after all objects are edited and every write
      // lock is released.
      for (ILcdModel modified_model : modified_models) {
        modified_model.fireCollectedModelChanges();
      }

      for (ALcdLabelLocations modified_location : modified_locations) {
        modified_location.fireCollectedChanges(aGXYView);
      }

      // Layers with edited labels are invalidated so the new label positions get repainted.
      for (ILcdGXYLayer modified_layer : modified_layers) {
        aGXYView.invalidateGXYLayer(modified_layer, true, this,
                                    "Labels edited");
      }

      // Finish the total undoable
      totalUndoable.finish();

      // Do we have something to undo?
      if (totalUndoable.canUndo()) {
        // Yup fire an undoableHappened event
        undoSupport.fireUndoableHappened(totalUndoable);
      } else {
        // Nothing to undo
        totalUndoable.die();
      }
    } finally {
      if (graphics != null) {
        graphics.dispose();
      }
    }

    return edited_something.booleanValue();
  }

  /**
   * Checks if the given label is editable. In case of editable labels layers, only the root labels
   * and labels with edit mode flag 0x10 are editable.
   *
   * @param aEditWhat       Whether labels or objects would be edited.
   * @param aObject         The domain object.
   * @param aLabelIndex     The index of the label.
   * @param aSubLabelIndex  The sublabel index of the label.
   * @param aGXYContext       The context object.
   * @param aFirstTouched The first touched label.
   *
   * @return Whether the label is editable.
   */
  private boolean isEditableLabel(int aEditWhat,
                                  Object aObject, int aLabelIndex, int aSubLabelIndex,
                                  ILcdGXYContext aGXYContext,
                                  TLcdLabelIdentifier aFirstTouched) {
    TLcdLabelIdentifier identifier = new TLcdLabelIdentifier(aGXYContext.getGXYLayer(),
                                                             aObject, aLabelIndex, aSubLabelIndex);

    // In first-touched mode, only the exact touched label qualifies. A null aFirstTouched never
    // equals an identifier, so no label is editable.
    if (aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
      return identifier.equals(aFirstTouched);
    } else {
      // Layers without editable label locations let every label be edited.
      if (!(aGXYContext.getGXYLayer() instanceof ILcdGXYEditableLabelsLayer)) {
        return true;
      } else {
        ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) aGXYContext.getGXYLayer();
        TLcdLabelLocation location = layer.getLabelLocations().createLabelLocation();
        layer.getLabelLocations().getLabelLocationSFCT(aObject, aLabelIndex, aSubLabelIndex, aGXYContext.getGXYView(), location);

        boolean is_absolute_location = (location.getLabelEditMode() & 0x10) != 0;
        // Root labels, and labels with flag 0x10, can be edited. Other children only follow their
        // parent.
        return is_absolute_location || location.getParentLabel() == null;
      }
    }
  }

  /**
   * Returns an undoable containing all undoables needed to undo the current action.
   *
   * @param aGXYView the GXYView in which the change is to be painted
   * @param aFrom a list containing throughput points for the source (start) location of the supplied view coordinates
   * @param aTo The destination (end) location of the view coordinates given in aFrom
   * @param aEditHow the type of edit action
   * @param aEditWhat The kind of edit that will need applying
   * @param aEditingCandidates the objects to be edited
   *
   * @return the undoable for the action to be performed on the supplied points
   */
  TLcdCompositeUndoable createTotalOperationUndoable(ILcdGXYView aGXYView,
                                                     List<Point> aFrom,
                                                     List<Point> aTo,
                                                     int aEditHow,
                                                     int aEditWhat,
                                                     ILcdGXYLayerSubsetList aEditingCandidates) {
    ClearSelectionUndoable clearingCompositeUndoable = new ClearSelectionUndoable(
        getStringTranslator()
            .translate("Edit Objects"));
    clearingCompositeUndoable.setGXYView(aGXYView);
    // The undoable returned here is labelled with the translated "Edit Objects".
    return new ClearSelectionUndoable(getStringTranslator().translate("Edit Objects"));
  }

  /**
   * Creates an undoable that will undo all editing carried out on the passed-in object.
   *
   * @param aDomainObject     the domain object for which an undoable needs to be constructed
   * @param aLayer            the layer which contains aDomainObject
   * @param aGXYView          the GXYView within which the domain object has been moved/reshaped
   * @param aFrom             a list containing throughput points for the source (start) location of the supplied view coordinates
   * @param aTo               The destination (end) location of the view coordinates given in aFrom
   * @param aEditHow          the type of edit action
   * @param aEditWhat         the kind of edit for the undoable to undo
   * @param aEditingCandidates the original edit candidates of the edit being undone
   *
   * @return the undoable that will undo the editing of the passed-in domain object
   */
  TLcdCompositeUndoable createSingleObjectUndoable(Object aDomainObject,
                                                   ILcdGXYLayer aLayer,
                                                   ILcdGXYView aGXYView,
                                                   List<Point> aFrom,
                                                   List<Point> aTo,
                                                   int aEditHow,
                                                   int aEditWhat,
                                                   ILcdGXYLayerSubsetList aEditingCandidates) {
    // The name is "Edit " followed by the domain object's string form as MessageFormat renders it.
    String displayName = nameFormat.format(new Object[]{aDomainObject});
    return new LayerSelectionUndoable(displayName , aLayer, aDomainObject);
  }

  /**
   * Returns a SnapTargetData object that contains the objects, layers and points that can be
   * used for snapping.
   *
   * @param aGXYView        the GXYView in which the change is to be painted
   * @param aSnappables     Additional snappable layers and/or objects
   * @param aFrom           a list containing throughput points for the source (start) location of the supplied view coordinates
   * @param aTo             The destination (end) location of the view coordinates given in aFrom
   * @param aEditHow        the type of edit action
   * @param aEditWhat       the objects and labels to edit
   * @param aObjectToSnap   the object we are snapping outline points for
   * @param aObjectToSnapGXYLayer the layer that contains aObjectToSnap
   * @param nrOfObjectsToEdit the amount of objects to edit in total
   *
   * @return a SnapTargetData object with all objects that can be snapped to a target
   * at that point in the editing, or <code>null</code> when more than one object is edited.
   */
  SnapTargets.SnapTargetData findSnapTargetForEdit(
      final ILcdGXYView aGXYView,
      final ILcdGXYLayerSubsetList aSnappables,
      final List<Point> aFrom,
      final List<Point> aTo,
      final int aEditHow,
      final int aEditWhat,
      final Object aObjectToSnap,
      final ILcdGXYLayer aObjectToSnapGXYLayer,
      final int nrOfObjectsToEdit
  ) {

    // Snapping is disabled when more than one candidate is edited. Otherwise every object could
    // snap to a different target.
    if (nrOfObjectsToEdit > 1) {
      // no snapping when we edit more than 1 object
      return null;
    }

    return findSnapTarget(aGXYView, aSnappables, aFrom, aTo, aEditHow, aEditWhat, aObjectToSnap, aObjectToSnapGXYLayer);
  }

  /**
   * Returns a SnapTargetData object that contains the objects, layers and points that can be
   * used for snapping.
   *
   * @param aGXYView        the GXYView in which the change is to be painted
   * @param aSnappables     Additional snappable layers and/or objects
   * @param aFrom           a list containing throughput points for the source (start) location of the supplied view coordinates
   * @param aTo             The destination (end) location of the view coordinates given in aFrom
   * @param aEditHow        the type of edit action
   * @param aEditWhat       the objects and labels to edit
   * @param aObjectToSnap   the object we are snapping outline points for
   * @param aObjectToSnapGXYLayer the layer that contains aObjectToSnap
   * @return a SnapTargetData object with all objects that can be snapped to a target
   * at that point in the editing.
   */
  SnapTargets.SnapTargetData findSnapTarget(final ILcdGXYView aGXYView,
                                            final ILcdGXYLayerSubsetList aSnappables,
                                            final List<Point> aFrom,
                                            final List<Point> aTo,
                                            final int aEditHow,
                                            final int aEditWhat,
                                            final Object aObjectToSnap,
                                            final ILcdGXYLayer aObjectToSnapGXYLayer) {
    boolean snap_for_labels = aEditWhat == EDIT_WHAT_LABELS || aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL;

    // One delta for each point, To minus From. For example, from (10,20) to (15,18) gives (5,-2).
    // aFrom must be at least as long as aTo.
    List<Point> deltas = new ArrayList<Point>();
    for (int i = 0; i < aTo.size(); i++) {
      Point toPoint = aTo.get(i);
      Point fromPoint = aFrom.get(i);
      deltas.add(new Point(toPoint.x - fromPoint.x, toPoint.y - fromPoint.y));
    }

    // Object snapping is on only for object edits, and the final flag is set only when reshaping.
    return snapper.snapToPoints(
        aObjectToSnap,
        aObjectToSnapGXYLayer,
        aSnappables,
        aGXYView,
        aTo,
        deltas,
        getSensitivity(),
        // only for objects
        !snap_for_labels,
        false,
        // only when reshaping
        aEditHow == EDIT_HOW_RESHAPING);
  }

  /**
   * Filters the given subset into a subset containing only editable
   * objects/labels.
   *
   * @param aSubset     the layer subset to filter.
   * @param aEditWhat   what should be searched for
   * @param aGXYView     The view that contains the context.
   * @return the subset containing only editable objects.
   */
  private ILcdGXYLayerSubsetList filterEditableSubset(ILcdGXYLayerSubsetList aSubset, final int aEditWhat, final ILcdGXYView aGXYView) {
    final ILcdGXYLayerSubsetList filtered_subset = new TLinOrderedGXYLayerSubsetList();
    new GXYTouchUtil.CandidateSearch(aSubset, aGXYView, null, null, getSensitivity()) {
      protected boolean acceptLayer(ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer) {
        // Objects need a layer that is editable in the view, that supports editing, and that has
        // editing switched on.
        if (aEditWhat == EDIT_WHAT_OBJECTS) {
          return GXYLayerUtil.isVisibleAtScale(aGXYView, aGXYLayer)
                 && aGXYLayer.isEditableSupported()
                 && aGXYLayer.isEditable();
        } else {
          ILcdGXYEditableLabelsLayer labels_layer = ILcdGXYEditableLabelsLayer.class.isInstance(aGXYLayer) ? ILcdGXYEditableLabelsLayer.class.cast(
              aGXYLayer) : null;
          if (aEditWhat == EDIT_WHAT_LABELS || aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
            if (labels_layer != null) {
              return GXYLayerUtil.isLabelVisibleAtScale(aGXYView, aGXYLayer)
                     && labels_layer.isLabelsEditableSupported()
                     && labels_layer.isLabelsEditable();
            }
          }
        }
        // Layers without editable labels, or an aEditWhat of NO_CHANGE, accept nothing.
        return false;
      }

      public void visit(Object aObject, TLcdGXYContext aGXYContext) {
        if (aEditWhat == EDIT_WHAT_OBJECTS) {
          // Only elements with an editor, or a label editor for labels, enter the editable subset.
          if (aGXYContext.getGXYLayer().getGXYEditor(aObject) != null) {
            filtered_subset.addElement(aObject, aGXYContext.getGXYLayer());
          }
        } else if (aEditWhat == EDIT_WHAT_LABELS || aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
          ILcdGXYLayer layer = aGXYContext.getGXYLayer();
          ILcdGXYEditableLabelsLayer labels_layer = ILcdGXYEditableLabelsLayer.class.isInstance(layer) ? ILcdGXYEditableLabelsLayer.class.cast(layer) : null;

          if (labels_layer != null &&
              labels_layer.getGXYLabelEditor(aObject) != null) {
            filtered_subset.addElement(aObject, labels_layer);
          }
        }
      }
    }.search();
    return filtered_subset;
  }

  /**
   * Returns the subset of <code>ILcdGXYLayerSubsetList</code> of
   * <code>aSubset</code> that are touched at the supplied points.
   * <p/>
   * If aEditWhat is EDIT_WHAT_OBJECTS, only checks touched objects.
   * If aEditWhat is EDIT_WHAT_LABELS or EDIT_WHAT_FIRST_TOUCHED_LABEL only checks touched labels.
   *
   * @param aGXYView   The view to use for geometry.
   * @param aSubset    The layer subset to filter.
   * @param aEditWhat  What should be searched for.
   * @param aPoint     The points for touch testing (view coordinates).
   * @param aPainterMode The GXY painter mode to use.
   * @param aLabelPainterMode The GXY label painter mode to use.
   *
   * @return the subset of <code>ILcdGXYLayerSubsetList</code> of
   *         <code>aSubset</code> that are touched at the supplied points.
   */
  private ILcdGXYLayerSubsetList filterTouchedSubset(final ILcdGXYView aGXYView,
                                                     ILcdGXYLayerSubsetList aSubset,
                                                     final int aEditWhat,
                                                     final List<Point> aPoint,
                                                     final int aPainterMode,
                                                     final int aLabelPainterMode) {
    final ILcdGXYLayerSubsetList filtered_subset = new TLinOrderedGXYLayerSubsetList();
    Graphics graphics;
    graphics = aGXYView.getGraphics();
    try {
      final TLinLabelPainter2Util.LabelsPainterIterator label_iterator = new TLinLabelPainter2Util.LabelsPainterIterator() {
        public boolean next(TLinHandyLabelPainter aLabelPainter, int aLabelIndex, int aSubLabelIndex, ALcdLabelLocations aLabelLocations, Graphics aGraphics, ILcdGXYContext aGXYContext, Object aObject, boolean aWasLabelLocationPresent) {
          if (GXYTouchUtil.allPointsTouchLabel(aLabelPainter,
                                      aPoint,
                                      aGraphics,
                                      aLabelPainterMode,
                                      aGXYContext)) {
            // The object is added once, at its first touched label, and the rest of its labels are
            // skipped.
            filtered_subset.addElement(aObject, aGXYContext.getGXYLayer());
            return false;
          }
          return true;
        }
      };

      new GXYTouchUtil.CandidateSearch(aSubset, aGXYView, null, null, getSensitivity()) {
        protected boolean acceptLayer(ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer) {
          if (aEditWhat == EDIT_WHAT_LABELS || aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
            ILcdGXYEditableLabelsLayer labels_layer = ILcdGXYEditableLabelsLayer.class.isInstance(aGXYLayer) ?  ILcdGXYEditableLabelsLayer.class.cast(aGXYLayer) : null;
            return labels_layer != null;
          }
          return true;
        }

        public void visit(Object aObject, TLcdGXYContext aGXYContext) {
          if (aEditWhat == EDIT_WHAT_OBJECTS) {
            // test if touched object
            ILcdGXYPainter painter =
                aGXYContext.getGXYLayer().getGXYPainter(aObject);
            if (painter != null &&
                GXYTouchUtil.allPointsTouchPainter(painter,
                                         aPoint,
                                         graphics,
                                         aPainterMode,
                                         aGXYContext)) {
              filtered_subset.addElement(aObject,
                                         aGXYContext.getGXYLayer());
              // After the first touched object in a layer, the rest of that layer is skipped. Each
              // layer adds at most one object.
              skipCurrentLayer();
            }
          } else if (aEditWhat == EDIT_WHAT_LABELS || aEditWhat == EDIT_WHAT_FIRST_TOUCHED_LABEL) {
            // Test if touched labels
            label_iterator.iterate(graphics, aGXYContext, aObject);
            // The size counts touches from every layer visited so far, not only the current one.
            if (filtered_subset.size() > 0) {
              skipCurrentLayer();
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
    }
    TLinHandyLabelPainter handy = new TLinHandyLabelPainter(label_painter);
    handy.setLabelIndex(aLabelIndex);
    handy.setSubLabelIndex(aSubLabelIndex);

    ILcdGXYEditableLabelsLayer labels_layer = ILcdGXYEditableLabelsLayer.class.isInstance(layer) ? ILcdGXYEditableLabelsLayer.class.cast(
        layer) : null;
    // With editable label locations, the stored location decides where the label is tested.
    // Otherwise the painter's location index is reset to 0.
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

  public int getSensitivity() {
    return sensitivity;
  }

  /**
   * Sets the sensitivity in pixels around shapes and labels in which they will be edited.
   * Defaults to <code>-1</code>.
   *
   * @param aSensitivity A pick sensitivity in pixels.
   */
  public void setSensitivity(int aSensitivity) {
    sensitivity = aSensitivity;
  }

}
