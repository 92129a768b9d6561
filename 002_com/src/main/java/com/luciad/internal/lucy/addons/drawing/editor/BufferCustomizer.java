/*
 * Swing panel that edits the width and end cap style of a buffer shape. It works on the shape copy
 * held by the base class. updateEditors copies that buffer's width and end cap into the two
 * editors, and the two listener objects write user edits back into the copy and mark changes
 * pending. The shared updating flag decides whether those listeners act, so programmatic refreshes
 * are not written back as edits.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.shape.ILcdBoundedShape;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcdBuffer;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.util.ILcdFilter;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;

import com.luciad.lucy.util.language.Language;

public class BufferCustomizer extends ShapeCustomizer {
  /**
   * Row labels for the width and end cap rows, looked up once when the class loads.
   */
  private static final String[] LABELS = new String[]{Language.getString("Width"), Language.getString("End cap style")};

  private FormattedValueField widthEditor;
  private PropertyChangeListener widthListener = new BufferWidthListener(this);
  /**
   * Starts with 1 selected, which the renderer shows as the round end cap.
   */
  private JComboBox endCapComboBox = createEndCapComboBox(1);
  private ActionListener endCapListener = new EndCapSelectionListener(this);
  /**
   * Both listeners read this flag and change nothing while it is false. It starts false, so edits
   * take effect only after updateEditors has run once with a buffer.
   */
  protected boolean updating = false;

  public BufferCustomizer(ShapeFormat aShapeFormat, ILcdFilter aLayerFilter,
                          ILcyLucyEnv aLucyEnv) {
    super(aShapeFormat, aLayerFilter, aLucyEnv);

    widthEditor = new FormattedValueField(getEditorSupport().getDistanceFormat(), aLucyEnv);
    widthEditor.addPropertyChangeListener("value", widthListener);
    endCapComboBox.addActionListener(endCapListener);

    ComponentLabels.addLabelRow(this, LABELS[0], widthEditor);
    ComponentLabels.addLabelRow(this, LABELS[1], endCapComboBox);
  }

  private void updateEditors() {
    ILcdBuffer buffer = getBuffer();
    if (buffer != null) {
      // Clears the flag so the events fired by setting the editors below are not written back into
      // the buffer.
      endUpdate();

      widthEditor.setFormat(getEditorSupport().getDistanceFormat(), getBufferWidth(buffer));
      endCapComboBox.setSelectedItem(buffer.getEndCapStyle());
      widthEditor.setEditable(isPanelEditable());

      beginUpdate();
    }
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean changingSelection) {
    updateEditors();
  }

  final ILcdBuffer getBuffer() {
    return (ILcdBuffer) getShapeCopy();
  }

  /**
   * Only the two buffer types are accepted; any other shape, null included, raises
   * IllegalArgumentException.
   */
  final void setBufferWidth(ILcdShape shape, double width) {
    if (shape instanceof ILcdBuffer) {
      ((ILcdBuffer) shape).setWidth(width);
    } else if (shape instanceof TLcdLonLatBuffer) {
      ((TLcdLonLatBuffer) shape).setWidth(width);
    } else {
      throw new IllegalArgumentException("ILcdShape " + shape + " is not an ILcdGeoBuffer or TLcdLonLatBuffer.");
    }
  }

  private double getBufferWidth(ILcdShape shape) {
    // ILcdBuffer is checked first, so a buffer reports its own width rather than its bounds' width.
    if (shape instanceof ILcdBuffer) {
      return ((ILcdBuffer) shape).getWidth();
    } else if (shape instanceof TLcdLonLatBuffer) {
      return ((TLcdLonLatBuffer) shape).getWidthValue();
    } else {
      throw new IllegalArgumentException("ILcdShape " + shape + " is not an ILcdGeoBuffer or TLcdLonLatBuffer.");
    }
  }

  protected void beginUpdate() {
    updating = true;
  }

  protected void endUpdate() {
    updating = false;
  }

  public static JComboBox createEndCapComboBox(int aEndCapValue) {
    // Ids and labels are parallel: 2 pairs with the butt label and 1 with the round label, and
    // EndCapCellRenderer matches them by this order.
    Integer[] endCapIds = new Integer[]{2, 1};
    String[] endCapLabels = new String[]{Language.getString("Butt end cap"), Language.getString("Round end cap")};
    JComboBox comboBox = new JComboBox(endCapIds);
    // A value other than 2 or 1 leaves the first item selected.
    comboBox.setSelectedItem(aEndCapValue);
    comboBox.setRenderer(new EndCapCellRenderer(endCapLabels, endCapIds));

    return comboBox;
  }
}
