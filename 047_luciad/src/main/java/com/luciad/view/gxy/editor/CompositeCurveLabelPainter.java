/*
 * Combines several label painters into one label painter and editor for a single object. Each
 * added painter is stored in three parallel lists (the painter, an optional editor, and a
 * LabelPainterHelper wrapping the painter), and all three keep the same index for the same entry.
 * The composite label and sub-label indices set on this object are mapped to one entry and to that
 * entry's own indices, using the CompositeLabelIndexMode. Each painting or query call finds the
 * entry, copies the object, location and translated indices onto its helper or editor, and then
 * delegates, so the object and indices must be set before the call.
 */
package com.luciad.view.gxy.editor;

import com.luciad.internal.util.LabelPainterHelper;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.graphics.AbstractLabelEditor;
import com.luciad.view.graphics.GXYLabelEditor;
import com.luciad.view.graphics.GXYLabelEditor2;
import com.luciad.view.graphics.GXYLabelEditorProvider;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.SyncedLayer;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class CompositeCurveLabelPainter extends AbstractLabelEditor implements GXYLabelEditor, GXYLabelEditorProvider, SyncedLayer {

  /**
   * Parallel to labelEditors and labelPainterHelpers: every add, insert and remove changes all
   * three lists at the same index, so entry i in each list belongs to the same painter.
   */
  private List<GXYLabelPainter> labelPainters = new ArrayList<GXYLabelPainter>();
  /**
   * Entries may be null when a painter was added without an editor; editLabel then returns false
   * for labels of that painter.
   */
  private List<GXYLabelEditor> labelEditors = new ArrayList<GXYLabelEditor>();
  private List<LabelPainterHelper> labelPainterHelpers = new ArrayList<LabelPainterHelper>();
  /**
   * Chooses how indices are spread over the painters; when it matches neither constant, the counts
   * are 0 and the index lookups throw.
   */
  private CompositeLabelIndexMode labelIndexMode;

  public CompositeCurveLabelPainter() {
    this(CompositeLabelIndexMode.SHIFT_LABEL_INDEX);
  }

  public CompositeCurveLabelPainter(CompositeLabelIndexMode aLabelIndexMode) {
    labelIndexMode = aLabelIndexMode;
  }

  public CompositeLabelIndexMode getIndexMode() {
    return labelIndexMode;
  }

  public void setIndexMode(CompositeLabelIndexMode aLabelIndexMode) {
    labelIndexMode = aLabelIndexMode;
  }

  public void addLabelPainter(GXYLabelPainter aLabelPainter) {
    appendLabelPainterEntry(aLabelPainter);
    // null as label editor: this label painter has no editor.
    labelEditors.add(null);
  }

  public void insertLabelPainter(GXYLabelPainter aLabelPainter, int aIndex) {
    // An out-of-range aIndex makes the first List.add throw IndexOutOfBoundsException before any
    // list changes, so the three lists stay aligned.
    insertLabelPainterEntry(aLabelPainter, aIndex);
    // null as label editor: this label painter has no editor.
    labelEditors.add(aIndex, null);
  }

  public void addLabelPainterWithEditor(GXYLabelPainter aLabelPainter, GXYLabelEditor aLabelEditor) {
    appendLabelPainterEntry(aLabelPainter);
    labelEditors.add(aLabelEditor);
  }

  public void insertLabelPainterWithEditor(GXYLabelPainter aLabelPainter, GXYLabelEditor aLabelEditor, int aIndex) {
    insertLabelPainterEntry(aLabelPainter, aIndex);
    labelEditors.add(aIndex, aLabelEditor);
  }

  private void appendLabelPainterEntry(GXYLabelPainter aLabelPainter) {
    if (aLabelPainter == null) {
      throw new IllegalArgumentException("The added label painter should not be null.");
    }
    labelPainters.add(aLabelPainter);
    labelPainterHelpers.add(new LabelPainterHelper(aLabelPainter));
  }

  private void insertLabelPainterEntry(GXYLabelPainter aLabelPainter, int aIndex) {
    if (aLabelPainter == null) {
      throw new IllegalArgumentException("The added label painter should not be null.");
    }
    labelPainters.add(aIndex, aLabelPainter);
    labelPainterHelpers.add(aIndex, new LabelPainterHelper(aLabelPainter));
  }

  public int removeLabelPainter(GXYLabelPainter aLabelPainter) {
    // indexOf compares with equals and finds the first match only; when nothing matches, -1 is
    // returned and no list is changed.
    int index = labelPainters.indexOf(aLabelPainter);
    if (index != -1) {
      labelPainters.remove(index);
      labelEditors.remove(index);
      labelPainterHelpers.remove(index);
    }
    return index;
  }

  public List<GXYLabelPainter> getLabelPainters() {
    // Returns a copy, so changing the returned list does not add or remove painters here.
    return new ArrayList<GXYLabelPainter>(labelPainters);
  }

  public List<GXYLabelEditor> getLabelEditors() {
    return new ArrayList<GXYLabelEditor>(labelEditors);
  }

  @Override
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    // In SHIFT_LABEL_INDEX mode the labels are laid end to end, so the total is the sum, e.g.
    // counts 2 and 3 give 5.
    if (labelIndexMode == CompositeLabelIndexMode.SHIFT_LABEL_INDEX) {
      int labelCount = 0;
      for (LabelPainterHelper labelPainterHelper : labelPainterHelpers) {
        labelCount += labelPainterHelper.getLabelCount(aGraphics, aLabelContext);
      }
      return labelCount;
    } else if (labelIndexMode == CompositeLabelIndexMode.SHIFT_SUBLABEL_INDEX) {
      int labelCount = 0;
      for (LabelPainterHelper labelPainterHelper : labelPainterHelpers) {
        int nbOfLabelsForPainter = labelPainterHelper.getLabelCount(aGraphics, aLabelContext);
        if (nbOfLabelsForPainter > labelCount) {
          labelCount = nbOfLabelsForPainter;
        }
      }
      return labelCount;
    } else {
      return 0;
    }
  }

  @Override
  public int getSubLabelCount(int aLabelIndex) {
    // Only the upper bound is checked; the counts are queried with null graphics and context, just
    // as in the finder methods below.
    if (aLabelIndex >= getLabelCount(null, null)) {
      throw new IllegalArgumentException("Invalid label index (" + aLabelIndex + "). Should be smaller than " + getLabelCount(null, null));
    }
    if (labelIndexMode == CompositeLabelIndexMode.SHIFT_LABEL_INDEX) {
      int labelCount = 0;
      for (LabelPainterHelper labelPainterHelper : labelPainterHelpers) {
        // Computed before labelCount grows, so it is the index local to this painter. With counts
        // 2 and 3, label 3 is skipped by the first painter (3 < 2 fails), then gives 3 - 2 = 1
        // with a total of 5, so the second painter's sub-label count for its label 1 is returned.
        int labelIndexInPainter = aLabelIndex - labelCount;
        labelCount += labelPainterHelper.getLabelCount(null, null);
        if (aLabelIndex < labelCount) {
          return labelPainterHelper.getSubLabelCount(labelIndexInPainter);
        }
      }
      return 0;
    } else if (labelIndexMode == CompositeLabelIndexMode.SHIFT_SUBLABEL_INDEX) {
      int labelCount = 0;
      for (LabelPainterHelper labelPainterHelper : labelPainterHelpers) {
        // Painters with too few labels add nothing; the others add their sub-labels for the same
        // label index, e.g. 2 and 3 sub-labels give 5.
        if (aLabelIndex < labelPainterHelper.getLabelCount(null, null)) {
          labelCount += labelPainterHelper.getSubLabelCount(aLabelIndex);
        }
      }
      return labelCount;
    } else {
      return 0;
    }
  }

  /**
   * Returns the list index of the entry that owns the current label and sub-label index. It uses
   * the same running sums as getSubLabelCount and throws when the indices fall past the last
   * painter.
   */
  private int findLabelPainterIndex() {
    if (labelIndexMode == CompositeLabelIndexMode.SHIFT_LABEL_INDEX) {
      int labelCount = 0;
      for (int i = 0; i < labelPainterHelpers.size(); i++) {
        labelCount += labelPainterHelpers.get(i).getLabelCount(null, null);
        if (getLabelIndex() < labelCount) {
          return i;
        }
      }
    } else if (labelIndexMode == CompositeLabelIndexMode.SHIFT_SUBLABEL_INDEX) {
      int sublabelCount = 0;
      for (int i = 0; i < labelPainterHelpers.size(); i++) {
        LabelPainterHelper labelPainterHelper = labelPainterHelpers.get(i);
        int labelCount = labelPainterHelper.getLabelCount(null, null);
        if (getLabelIndex() < labelCount) {
            sublabelCount += labelPainterHelper.getSubLabelCount(getLabelIndex());
        }
        // Sub-labels are concatenated over the painters that have this label. If painter A gives 2
        // sub-labels and painter B gives 3, sub-label 3 fails against 2 and then matches against
        // 5, which selects B.
        if (getSubLabelIndex() < sublabelCount) {
          return i;
        }
      }
    }
    throw new IllegalArgumentException("Invalid label index (" + getLabelIndex() + ") and/or sublabel index (" + getSubLabelIndex() + ")");
  }

  private int findLabelIndexInPainter() {
    if (labelIndexMode == CompositeLabelIndexMode.SHIFT_LABEL_INDEX) {
      int labelCount = 0;
      for (LabelPainterHelper labelPainterHelper : labelPainterHelpers) {
        int labelIndexInPainter = getLabelIndex() - labelCount;
        labelCount += labelPainterHelper.getLabelCount(null, null);
        if (getLabelIndex() < labelCount) {
          return labelIndexInPainter;
        }
      }
    } else if (labelIndexMode == CompositeLabelIndexMode.SHIFT_SUBLABEL_INDEX) {
      // The label index is shared in this mode, so it passes through unchanged.
      return getLabelIndex();
    }
    throw new IllegalArgumentException("Invalid label index (" + getLabelIndex() + ") and/or sublabel index (" + getSubLabelIndex() + ")");
  }

  private int findSubLabelIndexInPainter() {
    if (labelIndexMode == CompositeLabelIndexMode.SHIFT_LABEL_INDEX) {
      // Sub-label indices are not shifted in this mode.
      return getSubLabelIndex();
    } else if (labelIndexMode == CompositeLabelIndexMode.SHIFT_SUBLABEL_INDEX) {
      int subLabelCount = 0;
      for (LabelPainterHelper labelPainterHelper : labelPainterHelpers) {
        int labelCount = labelPainterHelper.getLabelCount(null, null);
        if (getLabelIndex() < labelCount) {
            // Subtracts the sub-labels of earlier painters. In the A/B example above, sub-label 3
            // becomes 3 - 2 = 1 inside B.
            int subLabelIndex = getSubLabelIndex() - subLabelCount;
            subLabelCount += labelPainterHelper.getSubLabelCount(getLabelIndex());
          if (getSubLabelIndex() < subLabelCount) {
            return subLabelIndex;
          }
        }
      }
    }
    throw new IllegalArgumentException("Invalid label index (" + getLabelIndex() + ") and/or sublabel index (" + getSubLabelIndex() + ")");
  }

  /**
   * Sets the object before the indices. The finders read this object's own label and sub-label
   * index, not the target's.
   */
  private void copyFullStateTo(GXYLabelEditor2 aLabelEditor2) {
    aLabelEditor2.setObject(getObject());
    aLabelEditor2.setLocationIndex(getLocationIndex());
    aLabelEditor2.setLabelLocation(getLabelLocation());
    aLabelEditor2.setLabelIndex(findLabelIndexInPainter());
    aLabelEditor2.setSubLabelIndex(findSubLabelIndexInPainter());
  }

  /**
   * Like copyFullStateTo, but without the label location; getPossibleLocationCount uses it.
   */
  private void copyStateTo(GXYLabelEditor2 aLabelEditor2) {
    aLabelEditor2.setObject(getObject());
    aLabelEditor2.setLocationIndex(getLocationIndex());
    aLabelEditor2.setLabelIndex(findLabelIndexInPainter());
    aLabelEditor2.setSubLabelIndex(findSubLabelIndexInPainter());
  }

  @Override
  public Cursor getLabelCursor(Graphics aGraphics, int aState, ILcdGXYContext aLabelContext) {
    int labelPainterIndex = findLabelPainterIndex();
    // The helper, not the raw painter, is the delegate here; the helper was built around the
    // painter stored at the same index.
    GXYLabelEditor2 labelEditor = labelPainterHelpers.get(labelPainterIndex);
    if (labelEditor == null) {
      // nothing to do
      return null;
    }
    copyFullStateTo(labelEditor);
    return labelEditor.getLabelCursor(aGraphics, aState, aLabelContext);
  }

  @Override
  public boolean isLabelTouched(Graphics aGraphics, int aState, ILcdGXYContext aLabelContext) {
    int labelPainterIndex = findLabelPainterIndex();
    GXYLabelEditor2 labelEditor = labelPainterHelpers.get(labelPainterIndex);
    if (labelEditor == null) {
      return false;
    }
    copyFullStateTo(labelEditor);
    return labelEditor.isLabelTouched(aGraphics, aState, aLabelContext);
  }

  @Override
  public void labelAnchorPointSFCT(Graphics aGraphics, int aState, ILcdGXYContext aLabelContext, Point aPoint) throws TLcdNoBoundsException {
    int labelPainterIndex = findLabelPainterIndex();
    GXYLabelEditor2 labelEditor = labelPainterHelpers.get(labelPainterIndex);
    if (labelEditor == null) {
      // nothing to do
      return;
    }
    copyFullStateTo(labelEditor);
    labelEditor.labelAnchorPointSFCT(aGraphics, aState, aLabelContext, aPoint);
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aState, ILcdGXYContext aLabelContext, Rectangle aRectangle) throws TLcdNoBoundsException {
    int labelPainterIndex = findLabelPainterIndex();
    GXYLabelEditor2 labelEditor = labelPainterHelpers.get(labelPainterIndex);
    if (labelEditor == null) {
      // nothing to do
      return 0;
    }
    copyFullStateTo(labelEditor);
    return labelEditor.labelBoundsSFCT(aGraphics, aState, aLabelContext, aRectangle);
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aState, ILcdGXYContext aLabelContext) {
    int labelPainterIndex = findLabelPainterIndex();
    GXYLabelEditor2 labelEditor = labelPainterHelpers.get(labelPainterIndex);
    if (labelEditor == null) {
      // nothing to do
      return;
    }
    copyFullStateTo(labelEditor);
    labelEditor.paintLabel(aGraphics, aState, aLabelContext);
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    int labelPainterIndex = findLabelPainterIndex();
    GXYLabelEditor2 labelEditor = labelPainterHelpers.get(labelPainterIndex);
    if (labelEditor == null) {
      // nothing to do
      return 0;
    }
    copyStateTo(labelEditor);
    return labelEditor.getPossibleLocationCount(aGraphics);
  }

  @Override
  public Object clone() {
    // The lists are replaced instead of shared, so adding or removing painters on the clone leaves
    // this instance unchanged.
    CompositeCurveLabelPainter labelPainter = (CompositeCurveLabelPainter) super.clone();
    labelPainter.labelPainters = new ArrayList<GXYLabelPainter>();
    labelPainter.labelEditors = new ArrayList<GXYLabelEditor>();
    labelPainter.labelPainterHelpers = new ArrayList<LabelPainterHelper>();
    for (int i = 0; i < labelPainters.size(); i++) {
      GXYLabelPainter lp = labelPainters.get(i);
      GXYLabelEditor le = labelEditors.get(i);
      GXYLabelPainter clonedLabelPainter = (GXYLabelPainter) lp.clone();
      // When the editor is the very same object as the painter, the cloned painter is reused as
      // the editor, so the clone keeps that identity instead of holding two separate copies.
      GXYLabelEditor clonedLabelEditor = le == null ? null : lp == le ? (GXYLabelEditor) clonedLabelPainter : (GXYLabelEditor) le.clone();
      labelPainter.labelPainters.add(clonedLabelPainter);
      labelPainter.labelEditors.add(clonedLabelEditor);
      // Helpers are rebuilt around the cloned painters, so they never wrap this instance's
      // painters.
      labelPainter.labelPainterHelpers.add(new LabelPainterHelper(clonedLabelPainter));
    }
    return labelPainter;
  }


  @Override
  public GXYLabelPainter getGXYLabelPainter(Object aObject) {
    // Returns this same instance for every object, so the object it paints is whatever the latest
    // call set.
    setObject(aObject);
    return this;
  }

  @Override
  public int getLabelCreationClickCount() {
    return 0;
  }

  @Override
  public boolean acceptSnapTargetForLabel(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    return false;
  }

  @Override
  public boolean editLabel(Graphics g, int aState, ILcdGXYContext aLabelContext) {
    int aSegmentIndex = findLabelPainterIndex();
    // Unlike the other delegating methods, this looks up the editor list, where null entries are
    // possible.
    GXYLabelEditor segmentPainter = labelEditors.get(aSegmentIndex);
    if(segmentPainter == null){
      return false;
    }
    copyEditorStateTo(segmentPainter);
    return segmentPainter.editLabel(g, aState, aLabelContext);
  }

  /**
   * Copies the label location but not the location index, unlike copyFullStateTo.
   */
  private void copyEditorStateTo(GXYLabelEditor aLabelEditor) {
    aLabelEditor.setObject(getObject());
    aLabelEditor.setLabelLocation(getLabelLocation());
    aLabelEditor.setLabelIndex(findLabelIndexInPainter());
    aLabelEditor.setSubLabelIndex(findSubLabelIndexInPainter());
  }

  @Override
  public GXYLabelEditor getGXYLabelEditor(Object aObject) {
    setObject(aObject);
    return this;
  }
}
