package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.util.ILcdFunction;
import com.luciad.view.LabelManager;
import com.luciad.view.ObjectLocator;
import com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm;

import java.awt.Graphics;

/**
 * <code>EditableLabelsLayer</code> is an extension of {@link GXYLayer} interface
 * whose labels can be edited.
 *
 */
public interface EditableLabelsLayer extends ILcdGXYLayer {
  /**
   * Label edit flag.
   */
  public final static int LABEL_EDIT_FLAG = 1 << 5;

  /**
   * Returns a <code>GXYLabelEditor</code> for the specified object.
   *
   * @param aObject The specified object.
   *
   * @return a <code>GXYLabelEditor</code>.
   */
  GXYLabelEditor getGXYLabelEditor(Object aObject);

  /**
   * Returns a <code>LabelingAlgorithm</code> for a given <code>ObjectLocator</code>.
   * In its default implementation, returns <code>null</code>.
   *
   * @param aExecutor The specified executor.
   *
   * @return The <code>LabelingAlgorithm</code> or <code>null</code>.
   */
  default LabelingAlgorithm getGXYLabelingAlgorithm(ObjectLocator aExecutor) {
    // Returns null for every locator unless overridden, so callers must handle a missing
    // algorithm. InteractiveLabelPainter binds only to layers of this type and rejects any other
    // layer with an exception.
    return null;
  }

  /**
   * Indicates whether the labels are editable.
   *
   * @return whether the labels are editable.
   * @see #LABEL_EDIT_FLAG
   */
  boolean isLabelsEditable();

  /**
   * Sets the editability of labels.
   * @param aEditable if <code>true</code>, the labels are editable.
   * @see #isLabelsEditable()
   * @see #isLabelsEditableSupported()
   */

  void setLabelsEditable(boolean aEditable);

  /**
   * Indicates whether the labels can be made editable.
   * @return Whether the labels can be made editable.
   */
  boolean isLabelsEditableSupported();

  /**
   * Returns the locations of the labels.
   * @return The label locations.
   */
  LabelManager getLabelLocations();

  /**
   * Paints the layer.
   * @param aGraphics the graphics to paint on.
   * @param aLayerPaintMode the paint mode.
   * @param aView the view we are painting against.
   * @see #applyOnInteract(com.luciad.util.Applicable, java.awt.Graphics, int, GXYView)
   * @see #applyOnInteractLabels(com.luciad.util.Applicable, java.awt.Graphics, int, GXYView)
   * @see #isLabelsEditable()
   */
  @Override
  void paint(Graphics aGraphics, int aLayerPaintMode, ILcdGXYView aView);

  /**
   * Applies an applicable object to the objects of this layer that are interacted with.
   *
   * @param aApplicable The object to apply.
   * @param aGraphics   The graphics.
   * @param aPaintMode  The paint mode for which to apply the object.
   * @param aView       The view.
   * @return the result code.
   */
  int applyOnInteract(ILcdFunction aApplicable, Graphics aGraphics, int aPaintMode, ILcdGXYView aView);

  /**
   * Applies an applicable object to the labels of this layer that are interacted with.
   *
   * @param aApplicable         The object to apply.
   * @param aGraphics           The graphics.
   * @param aGXYLabelPainterMode The paint mode for which to apply the object.
   * @param aView               The view.
   * @return the result code.
   * @see #applyOnInteract(com.luciad.util.Applicable, java.awt.Graphics, int, GXYView)
   */
  int applyOnInteractLabels(ILcdFunction aApplicable, Graphics aGraphics, int aGXYLabelPainterMode, ILcdGXYView aView);
}
