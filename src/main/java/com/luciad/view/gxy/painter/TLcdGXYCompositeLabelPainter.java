package com.luciad.view.gxy.painter;

import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ALcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelEditor;
import com.luciad.view.gxy.ILcdGXYLabelEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>This class is a convenience class which allows the simple handling of renderings of individual labels by multiple label painters with the same
 * target object.
 * </p>
 *
 * <p>Internally, this class keeps track of all the added label painters and editors. Calls to any of the {@link ILcdGXYLabelPainter} methods
 * will be delegated to the matched {@link ILcdGXYLabelPainter}. When the correct label painter cannot be found (e.g. incorrect <code>label index</code>),
 * an {@link IllegalArgumentException} will be thrown.</p>
 *
 * <p>When calling any of the <code>addLabelPainter</code> methods,
 * all of these label painters and editors will be mapped to the index they were added to. In this way, it's possible to retrieve a link to any of
 * the label painters and editors and to change them.</p>
 *
 * <p>Behaviour can be influenced by an {@link IndexRemappingMode index remapping mode}:</p>
 * <ul>
 * <li>{@link IndexRemappingMode#SHIFT_LABEL_INDEX}: the labels of all added <em>label painters</em> are placed one after another,
 * so the <em>label index</em> selects both the <em>label painter</em> and its local <em>label index</em>.</li>
 * <li>{@link IndexRemappingMode#SHIFT_SUBLABEL_INDEX}: all added <em>label painters</em> share the same <em>label index</em>, and
 * their <em>sublabels</em> are placed one after another, so the <em>sublabel index</em> selects the <em>label painter</em>.</li>
 * </ul>
 */
public class TLcdGXYCompositeLabelPainter extends ALcdGXYLabelPainter implements ILcdGXYLabelEditor, ILcdGXYLabelEditorProvider, ILcdGXYLabelPainterProvider {

  /**
   * Describes the approach this {@link TLcdGXYCompositeLabelPainter composite label painter} uses in order to remap
   * the <em>label index</em> and <em>sublabel index</em>.<br>
   * The default mode is {@link #SHIFT_LABEL_INDEX}.
   * The available modes are:
   * <ul>
   *   <li>{@link #SHIFT_LABEL_INDEX}</li>
   *   <li>{@link #SHIFT_SUBLABEL_INDEX}</li>
   * </ul>
   */
  public enum IndexRemappingMode {
    SHIFT_LABEL_INDEX,
    SHIFT_SUBLABEL_INDEX,
  }

  /**
   * These three lists run in parallel: entry i of each belongs to the same added painter, so every
   * add and remove must change all three at the same index.
   */
  private List<ILcdGXYLabelPainter> labelPainters = new ArrayList<ILcdGXYLabelPainter>();
  /**
   * Holds null for painters added without an editor, so that indexes stay aligned with
   * labelPainters.
   */
  private List<ILcdGXYLabelEditor> labelEditors = new ArrayList<ILcdGXYLabelEditor>();
  /**
   * Each painter is wrapped once when it is added, and the wrapper is reused for all delegated
   * calls.
   */
  private List<TLinHandyLabelPainter> handyLabelPainters = new ArrayList<TLinHandyLabelPainter>();

  /**
   * Any value other than the two modes, including null, makes the label count 0 and the lookups
   * below throw.
   */
  private IndexRemappingMode indexRemappingMode;

  public TLcdGXYCompositeLabelPainter() {
    this(IndexRemappingMode.SHIFT_LABEL_INDEX);
  }

  public TLcdGXYCompositeLabelPainter(IndexRemappingMode aIndexRemappingMode) {
    indexRemappingMode = aIndexRemappingMode;
  }

  /**
   * Returns the (internal) mode this {@link TLcdGXYCompositeLabelPainter composite label painter} uses in order to remap
   * the <em>label index</em> and <em>sublabel index</em>.
   * @return the index remapping mode.
   */
  public IndexRemappingMode getIndexRemappingMode() {
    return indexRemappingMode;
  }

  /**
   * Sets the (internal) mode this {@link TLcdGXYCompositeLabelPainter composite label painter} uses in order to remap
   * the <em>label index</em> and <em>sublabel index</em>.
   * @param aRemappingMode the index remapping mode
   */
  public void setIndexRemappingMode(IndexRemappingMode aRemappingMode) {
    indexRemappingMode = aRemappingMode;
  }

  /**
   * Adds a new {@link ILcdGXYLabelPainter label painter} to the rendering process.
   * @param aLabelPainter the <em>label painter</em> that should be added
   */
  public void addLabelPainter(ILcdGXYLabelPainter aLabelPainter) {
    registerLabelPainter(aLabelPainter);
    // A null placeholder keeps the editor list aligned with the painter list.
    labelEditors.add(null);
  }

  /**
   * Adds a new {@link ILcdGXYLabelPainter label painter} to the rendering process.
   * The new <em>label painter</em> will be added at the specified index. All following label painters have an index value that is incremented by one.
   * @param aLabelPainter the <em>label painter</em> that should be added
   * @param aIndex the index at which the <em>label painter</em> will be added
   */
  public void addLabelPainter(ILcdGXYLabelPainter aLabelPainter, int aIndex) {
    // The painter lists are changed before the editor list. An out-of-range index therefore throws
    // from ArrayList before any list is modified.
    registerLabelPainterAt(aLabelPainter, aIndex);
    labelEditors.add(aIndex, null);
  }

  /**
   * Adds a new label painter and corresponding label editor to the rendering process.
   * @param aLabelPainter the <em>label painter</em> that should be added
   * @param aLabelEditor the label editor that should be added
   */
  public void addLabelPainter(ILcdGXYLabelPainter aLabelPainter,
                              ILcdGXYLabelEditor aLabelEditor) {
    registerLabelPainter(aLabelPainter);
    labelEditors.add(aLabelEditor);
  }

  /**
   * Adds a new label painter and corresponding label editor to the rendering process.
   * The new <em>label painter</em> and the corresponding <em>label editor</em>
   * will be added at the specified index. All following index values will be incremented by one.
   * @param aLabelPainter the <em>label painter</em> that should be added
   * @param aLabelEditor the label editor that should be added
   * @param aIndex the index at which the <em>label painter</em> and the corresponding <em>label editor</em> will be added
   */
  public void addLabelPainter(ILcdGXYLabelPainter aLabelPainter,
                              ILcdGXYLabelEditor aLabelEditor,
                              int aIndex) {
    registerLabelPainterAt(aLabelPainter, aIndex);
    labelEditors.add(aIndex, aLabelEditor);
  }

  private void registerLabelPainter(ILcdGXYLabelPainter aLabelPainter) {
    if (aLabelPainter == null) {
      throw new IllegalArgumentException("The added label painter should not be null.");
    }
    labelPainters.add(aLabelPainter);
    handyLabelPainters.add(new TLinHandyLabelPainter(aLabelPainter));
  }

  private void registerLabelPainterAt(ILcdGXYLabelPainter aLabelPainter, int aIndex) {
    if (aLabelPainter == null) {
      throw new IllegalArgumentException("The added label painter should not be null.");
    }
    labelPainters.add(aIndex, aLabelPainter);
    handyLabelPainters.add(aIndex, new TLinHandyLabelPainter(aLabelPainter));
  }

  /**
   * Removes the given <em>label painter</em> and related <em>label editor</em> from the rendering process.
   * @param aLabelPainter the <em>label painter</em> that should be removed
   * @return the index of the removed <em>label painter</em>, or -1 if it was not found
   */
  public int removeLabelPainter(ILcdGXYLabelPainter aLabelPainter) {
    // Only the first painter equal to the argument is removed. The matching editor and wrapper go
    // at the same index.
    int index = labelPainters.indexOf(aLabelPainter);
    if (index != -1) {
      labelPainters.remove(index);
      labelEditors.remove(index);
      handyLabelPainters.remove(index);
    }
    return index;
  }

  /**
   * Returns a list with all of the added <em>label painters</em>.
   * The index value of an <em>label painter</em> is the index at which the <em>label painter</em> was added.
   * @return a list with all of the added <em>label painters</em>.
   */
  public List<ILcdGXYLabelPainter> getLabelPainters() {
    // Returns a copy, so changing it does not change this composite.
    return new ArrayList<ILcdGXYLabelPainter>(labelPainters);
  }

  /**
   * Returns a list with all of the added <em>label editors</em>, with <code>null</code> for label painters added without an editor.
   * The index value of an <em>label editor</em> is the index at which it was added together with its <em>label painter</em>.
   * @return  a list with all of the added <em>label editors</em>.
   */
  public List<ILcdGXYLabelEditor> getLabelEditors() {
    return new ArrayList<ILcdGXYLabelEditor>(labelEditors);
  }

  /**
   * Returns the number of labels that are contained within this <em>label painter</em>.
   * This number is determined by the number of labels each added <em>label painter</em> generates.
   * @param aGraphics the graphics object to which the label painter is painted
   * @param aGXYContext the <em>context</em> of the views in which the label needs to be painted
   * @return the number of labels that are contained within this <em>label painter</em>.
   */
  @Override
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // Labels are laid end to end. For example, painters with 2 and 3 labels give 5 labels in
    // total.
    if (indexRemappingMode == IndexRemappingMode.SHIFT_LABEL_INDEX) {
      // Add all the label counts of the different label painters.
      int total_count = 0;
      for (TLinHandyLabelPainter label_painter : handyLabelPainters) {
        total_count += label_painter.getLabelCount(aGraphics, aGXYContext);
      }
      return total_count;
    } else if (indexRemappingMode == IndexRemappingMode.SHIFT_SUBLABEL_INDEX) {
      // The most labels possibly represented by a single label painter.
      int max_label_count = 0;
      for (TLinHandyLabelPainter label_painter : handyLabelPainters) {
        int label_count = label_painter.getLabelCount(aGraphics, aGXYContext);
        if (label_count > max_label_count) {
          max_label_count = label_count;
        }
      }
      return max_label_count;
    } else {
      return 0;
    }
  }

  /**
   * Returns the number of sublabels for the label with the given <em>label index</em>.
   * This number is determined by the number of sublabels each added <em>label painter</em> generates.
   * @param aLabelIndex the <em>label index</em> for which the number of <em>sublabels</em> is requested
   * @return the number of sublabels for the label with the given <em>label index</em>
   */
  @Override
  public int getSubLabelCount(int aLabelIndex) {
    if (aLabelIndex >= getLabelCount(null, null)) {
      // Any index at or beyond the composite label count is rejected before delegating, so the
      // loops below always find a match for such an index.
      throw new IllegalArgumentException("Invalid label index (" + aLabelIndex + "). Should be smaller than " + getLabelCount(null, null));
    }

    if (indexRemappingMode == IndexRemappingMode.SHIFT_LABEL_INDEX) {
      // Find the correct label painter which matches the label index.
      int temp_count = 0;
      // Example with label counts 2 and 3: global label 3 skips the first painter (temp_count
      // becomes 2), then falls below 5, so the second painter is asked for its local label 3 - 2 =
      // 1.
      for (TLinHandyLabelPainter label_painter : handyLabelPainters) {
        // The local index must be computed before temp_count is increased by this painter's count.
        int label_index = aLabelIndex - temp_count;
        temp_count += label_painter.getLabelCount(null, null);
        if (aLabelIndex < temp_count) {
          return label_painter.getSubLabelCount(label_index);
        }
      }
      // Should never occur, since the given aLabelIndex would not exist.
      return 0;
    } else if (indexRemappingMode == IndexRemappingMode.SHIFT_SUBLABEL_INDEX) {
      // Add the sublabel count of all painters that cover the label index.
      int sub_label_count = 0;
      // Painters with fewer labels than aLabelIndex contribute nothing. For example, with A having
      // 2 labels of 1 sublabel each and B having 1 label of 2 sublabels, label 0 has 3 sublabels
      // and label 1 has 1.
      for (TLinHandyLabelPainter label_painter : handyLabelPainters) {
        int label_count = label_painter.getLabelCount(null, null);
        if (aLabelIndex < label_count) {
          sub_label_count += label_painter.getSubLabelCount(aLabelIndex);
        }
      }
      return sub_label_count;
    } else {
      return 0;
    }
  }

  /**
   * Finds the correct {@link TLinHandyLabelPainter label painter} index by means of the current <em>label index</em> and <em>sublabel index</em>.
   * However, it does not find the label index and sublabel index that should be passed to that particular label painter.
   * @return the (composite) label painter index which matches the current label index and sublabel index.
   */
  private int findCompositePainterIndex() {
    // Returns the position in the parallel lists. The local indexes come from getLocalLabelIndex
    // and getLocalSubLabelIndex, which must walk the painters the same way so that both agree on
    // the same painter.
    if (indexRemappingMode == IndexRemappingMode.SHIFT_LABEL_INDEX) {
      // Find the correct label painter for which the label index lies within its range.
      int temp_count = 0;
      for (int i = 0; i < handyLabelPainters.size(); i++) {
        TLinHandyLabelPainter label_painter = handyLabelPainters.get(i);
        temp_count += label_painter.getLabelCount(null, null);
        if (getLabelIndex() < temp_count) {
          return i;
        }
      }
    } else if (indexRemappingMode == IndexRemappingMode.SHIFT_SUBLABEL_INDEX) {
      // Find the correct label painter for which the sublabel index lies within its range.
      int sub_label_count = 0;
      // Uses the example from getSubLabelCount: on label 0, sublabel 0 maps to A and sublabels 1
      // and 2 map to B.
      for (int i = 0; i < handyLabelPainters.size(); i++) {
        TLinHandyLabelPainter label_painter = handyLabelPainters.get(i);
        int label_count = label_painter.getLabelCount(null, null);
        if (getLabelIndex() < label_count) {
          sub_label_count += label_painter.getSubLabelCount(getLabelIndex());
        }
        // This test also runs for painters that were skipped. Their unchanged running total never
        // newly exceeds the index, so a skipped painter is never chosen.
        if (getSubLabelIndex() < sub_label_count) {
          return i;
        }
      }
    }
    // Reached when no painter covers the current indexes, including when no painters were added.
    throw new IllegalArgumentException("Invalid label index (" + getLabelIndex() + ") and/or sublabel index (" + getSubLabelIndex() + ")");
  }

  /**
   * Finds the label index which matches the current <em>label index</em> and <em>sublabel index</em>.
   * This <em>label index</em> can then be passed to a particular selected <em>label painter</em>.
   * @return the local label index which matches the current label index and sublabel index.
   */
  private int getLocalLabelIndex() {
    if (indexRemappingMode == IndexRemappingMode.SHIFT_LABEL_INDEX) {
      int temp_count = 0;
      for (TLinHandyLabelPainter label_painter : handyLabelPainters) {
        // As in getSubLabelCount, the offset is taken before this painter's count is added. For
        // example, global label 3 with counts 2 and 3 gives local label 1.
        int label_index = getLabelIndex() - temp_count;
        temp_count += label_painter.getLabelCount(null, null);
        if (getLabelIndex() < temp_count) {
          return label_index;
        }
      }
    } else if (indexRemappingMode == IndexRemappingMode.SHIFT_SUBLABEL_INDEX) {
      // In this mode all label painters share the same label index.
      return getLabelIndex();
    }
    throw new IllegalArgumentException("Invalid label index (" + getLabelIndex() + ") and/or sublabel index (" + getSubLabelIndex() + ")");
  }

  /**
   * Finds the sublabel index which matches the current <em>label index</em> and <em>sublabel index</em>.
   * This <em>sublabel index</em> can then be passed to a particular selected <em>label painter</em>.
   * @return the local sublabel index which matches the current label index and sublabel index.
   */
  private int getLocalSubLabelIndex() {
    if (indexRemappingMode == IndexRemappingMode.SHIFT_LABEL_INDEX) {
      // Sublabel indexes are not shifted in this mode.
      return getSubLabelIndex();
    } else if (indexRemappingMode == IndexRemappingMode.SHIFT_SUBLABEL_INDEX) {
      // Subtract the sublabel counts of the preceding label painters.
      int sublabel_count = 0;
      for (TLinHandyLabelPainter label_painter : handyLabelPainters) {
        int label_count = label_painter.getLabelCount(null, null);
        if (getLabelIndex() < label_count) {
          // Example: on label 0 with A having 1 sublabel and B having 2, global sublabel 2 becomes
          // local sublabel 2 - 1 = 1 of B.
          int sublabel_index = getSubLabelIndex() - sublabel_count;
          sublabel_count += label_painter.getSubLabelCount(getLabelIndex());
          if (getSubLabelIndex() < sublabel_count) {
            return sublabel_index;
          }
        }
      }
    }

    throw new IllegalArgumentException("Invalid label index (" + getLabelIndex() + ") and/or sublabel index (" + getSubLabelIndex() + ")");
  }

  /**
   * Sets the the correct properties on a <em>label painter</em> that is used for rendering a particular <em>label</em>,
   * including the label location.
   * @param aLabelPainter the label painter you intend to prepare
   */
  private void prepareLabelPainter(ILcdGXYLabelPainter2 aLabelPainter) {
    // The composite's current object, location and indexes are copied onto the chosen painter
    // before each delegated call, because the delegate reads its state from these setters.
    aLabelPainter.setObject(getObject());
    aLabelPainter.setLocationIndex(getLocationIndex());
    aLabelPainter.setLabelLocation(getLabelLocation());
    // Global indexes are translated to the painter's own numbering, according to the current
    // remapping mode.
    aLabelPainter.setLabelIndex(getLocalLabelIndex());
    aLabelPainter.setSubLabelIndex(getLocalSubLabelIndex());
  }

  /**
   * Sets the the correct properties on a <em>label painter</em> that is used for rendering a particular <em>label</em>,
   * without setting the label location.
   * @param aLabelPainter the label painter you intend to prepare
   */
  private void prepareLabelPainterWithoutLocation(ILcdGXYLabelPainter2 aLabelPainter) {
    // Same as prepareLabelPainter, but the label location is not passed.
    aLabelPainter.setObject(getObject());
    aLabelPainter.setLocationIndex(getLocationIndex());
    aLabelPainter.setLabelIndex(getLocalLabelIndex());
    aLabelPainter.setSubLabelIndex(getLocalSubLabelIndex());
  }

  @Override
  public Cursor getLabelCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Find the correct label painter and set all properties (object, location index, localLabelIndex, ...).
    int label_painter_index = findCompositePainterIndex();
    ILcdGXYLabelPainter2 label_painter = handyLabelPainters.get(label_painter_index);

    if (label_painter == null) {
      return null;
    }

    prepareLabelPainter(label_painter);
    return label_painter.getLabelCursor(aGraphics, aMode, aGXYContext);
  }

  @Override
  public boolean isLabelTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Find the correct label painter and set all properties (object, location index, localLabelIndex, ...).
    int label_painter_index = findCompositePainterIndex();
    ILcdGXYLabelPainter2 label_painter = handyLabelPainters.get(label_painter_index);

    if (label_painter == null) {
      return false;
    }

    prepareLabelPainter(label_painter);
    return label_painter.isLabelTouched(aGraphics, aMode, aGXYContext);
  }

  @Override
  public void labelAnchorPointSFCT(Graphics aGraphics,
                                   int aMode,
                                   ILcdGXYContext aGXYContext,
                                   Point aPointSFCT) throws TLcdNoBoundsException {
    // Find the correct label painter and set all properties (object, location index, localLabelIndex, ...).
    int label_painter_index = findCompositePainterIndex();
    ILcdGXYLabelPainter2 label_painter = handyLabelPainters.get(label_painter_index);

    if (label_painter == null) {
      return;
    }

    prepareLabelPainter(label_painter);
    label_painter.labelAnchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics,
                                int aMode,
                                ILcdGXYContext aGXYContext,
                                Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    // Find the correct label painter and set all properties (object, location index, localLabelIndex, ...).
    int label_painter_index = findCompositePainterIndex();
    ILcdGXYLabelPainter2 label_painter = handyLabelPainters.get(label_painter_index);

    if (label_painter == null) {
      return 0.0;
    }

    prepareLabelPainter(label_painter);
    return label_painter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Find the correct label painter and set all properties (object, location index, localLabelIndex, ...).
    int label_painter_index = findCompositePainterIndex();
    ILcdGXYLabelPainter2 label_painter = handyLabelPainters.get(label_painter_index);

    if (label_painter == null) {
      return;
    }

    prepareLabelPainter(label_painter);
    label_painter.paintLabel(aGraphics, aMode, aGXYContext);
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    // Find the correct label painter and set all properties except the label location.
    int label_painter_index = findCompositePainterIndex();
    ILcdGXYLabelPainter2 label_painter = handyLabelPainters.get(label_painter_index);

    if (label_painter == null) {
      return 0;
    }

    prepareLabelPainterWithoutLocation(label_painter);
    return label_painter.getPossibleLocationCount(aGraphics);
  }

  @Override
  public Object clone() {
    // The painters are cloned one by one, and new wrappers are built around the clones, so the
    // clone does not paint through the original's painters.
    TLcdGXYCompositeLabelPainter clone = (TLcdGXYCompositeLabelPainter) super.clone();
    clone.labelPainters = new ArrayList<ILcdGXYLabelPainter>();
    clone.handyLabelPainters = new ArrayList<TLinHandyLabelPainter>();

    for (ILcdGXYLabelPainter label_painter : labelPainters) {
      ILcdGXYLabelPainter cloned_label_painter = (ILcdGXYLabelPainter) label_painter.clone();
      clone.labelPainters.add(cloned_label_painter);
      clone.handyLabelPainters.add(new TLinHandyLabelPainter(cloned_label_painter));
    }
    // The label editors themselves are shared with the original, but the list is copied.
    clone.labelEditors = getLabelEditors();

    clone.indexRemappingMode = indexRemappingMode;

    return clone;
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    // Returns this same instance after setting the object, so all objects share one composite and
    // its current state.
    setObject(aObject);
    return this;
  }

  @Override
  public boolean editLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Find the correct label editor and set all properties (object, label location, localLabelIndex, ...).
    int label_editor_index = findCompositePainterIndex();
    ILcdGXYLabelEditor label_editor = labelEditors.get(label_editor_index);

    // Painters added without an editor have a null entry here, and no edit takes place.
    if (label_editor == null) {
      return false;
    }

    prepareLabelEditor(label_editor);

    return label_editor.editLabel(aGraphics, aMode, aGXYContext);
  }

  /**
   * Sets the the correct properties on a <em>label editor</em> that is used for editing a particular <em>label</em>.
   * @param aLabelEditor the label editor you intend to prepare.
   */
  private void prepareLabelEditor(ILcdGXYLabelEditor aLabelEditor) {
    aLabelEditor.setObject(getObject());
    // The editor receives the label location, which prepareLabelPainterWithoutLocation leaves out
    // for painters.
    aLabelEditor.setLabelLocation(getLabelLocation());
    aLabelEditor.setLabelIndex(getLocalLabelIndex());
    aLabelEditor.setSubLabelIndex(getLocalSubLabelIndex());
  }

  @Override
  public int getLabelCreationClickCount() {
    // Always 0 for this composite, whatever the added editors report.
    return 0;
  }

  @Override
  public boolean acceptSnapTargetForLabel(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // Always refuses snap targets, whatever the added editors would do.
    return false;
  }

  @Override
  public ILcdGXYLabelEditor getGXYLabelEditor(Object aObject) {
    // Like getGXYLabelPainter, this returns the shared composite itself with its object set.
    setObject(aObject);
    return this;
  }
}
