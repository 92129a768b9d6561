package com.luciad.internal.symbology.labeling.painter;

import com.luciad.internal.symbology.common.view.canvas.AntialiasingOption;
import com.luciad.internal.symbology.styled.StyledSymbol;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.graphics.MultiLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Label indices below the batch painter's label count go to the batch painter; the rest go to the
 * styler at index minus that count. Example: a batch count of 3 and a styler offset of 2 give 5
 * labels, and index 4 becomes styler offset 1.
 */
public class SymbologyLabelPainter<SymbologyStyleType extends AntialiasingOption>
    implements MultiLabelPainter {

  private final RotatedLabelPainter<SymbologyStyleType> painter;
  private StyledSymbol symbology;
  private int labelIndex;

  public SymbologyLabelPainter(RotatedLabelPainter<SymbologyStyleType> painter) {
    this.painter = painter;
  }

  /**
   * Sets the object for which this label painter should paint the labels. The object needs to be an instance of
   * {@link StyledSymbol}.
   *
   * @see #getObject().
   */
  @Override
  public void setObject(Object object) {
    // A null object fails on object.getClass() with a NullPointerException, not with this
    // exception.
    if (!(object instanceof StyledSymbol)) {
      throw new IllegalArgumentException("Object needs to be an instance of " + StyledSymbol.class.getName() +
                                         ", but got an instance of " + object.getClass().getSimpleName());
    }
    this.symbology = (StyledSymbol) object;
  }

  /**
   * Returns the object for which this label painter will paint the label. The object is a {@link StyledSymbol}.
   *
   * @see #setObject(Object).
   */
  @Override
  public Object getObject() {
    return this.symbology;
  }

  @Override
  public void paintLabel(Graphics graphics, int mode, ILcdGXYContext labelContext) {
    try {
      int batchOffset = symbology.getBatchPainter() == null ? 0 : symbology.getBatchPainter().getBatchLabelCount();
      if (labelIndex < batchOffset) {
        assert symbology.getBatchPainter() != null;
        // The single RotatedLabelPainter is reused for every index, so it has to be prepared for
        // this index right before it paints.
        symbology.getBatchPainter().prepareLabel(symbology, labelContext, labelIndex, this.painter);
        painter.paintLabel(graphics, mode, labelContext);
        return;
      }

      int offset = labelIndex - batchOffset;
      // If the styler declines, nothing is painted. A GXYException ends this label's painting
      // without propagating.
      if (this.symbology.getStyler().drawLabel(this.symbology, offset, graphics, labelContext, this.painter)) {
        painter.paintLabel(graphics, mode, labelContext);
      }
    } catch (TLcdNoBoundsException e) {

    }
  }

  @Override
  public double labelBoundsSFCT(Graphics graphics, int mode, ILcdGXYContext labelContext, Rectangle bounds) throws TLcdNoBoundsException {
    int batchOffset = symbology.getBatchPainter() == null ? 0 : symbology.getBatchPainter().getBatchLabelCount();
    if (labelIndex < batchOffset) {
      assert symbology.getBatchPainter() != null;
      symbology.getBatchPainter().prepareLabel(symbology, labelContext, labelIndex, this.painter);
      return painter.labelBoundsSFCT(graphics, mode, labelContext, bounds);
    }

    int offset = this.labelIndex - batchOffset;
    if (this.symbology.getStyler().drawLabel(this.symbology, offset, graphics, labelContext, this.painter)) {
      return painter.labelBoundsSFCT(graphics, mode, labelContext, bounds);
    }

    // The shared exception signals that this index has no bounds because the styler declined it.
    throw TLcdNoBoundsException.getSharedInstance();
  }

  /**
   * Sets the index of the label that needs to be painted next time this label painter will paint
   * itself.
   *
   * @see #getLabelIndex()
   */
  @Override
  public void setLabelIndex(int labelIndex) {
    this.labelIndex = labelIndex;
  }

  /**
   * Returns the index of the label that this label painter will paint the next time it will paint
   * itself.
   *
   * @see #setLabelIndex(int)
   */
  @Override
  public int getLabelIndex() {
    return this.labelIndex;
  }

  @Override
  public int getLabelCount(Graphics graphics, ILcdGXYContext labelContext) {
    // A missing batch painter or styler contributes 0 to the count.
    return (symbology.getBatchPainter() == null ? 0 : symbology.getBatchPainter().getBatchLabelCount()) +
           (symbology.getStyler() == null ? 0 : symbology.getStyler().getOffset(symbology));
  }

  /**
   * Ignored: this label painter only has a single location.
   *
   * @see #getLocationIndex().
   */
  @Override
  public void setLocationIndex(int locationCount) {
  }

  /**
   * Returns the index of the location where this label painter will paint the next time
   * it will paint itself.
   *
   * @see #setLocationIndex(int).
   */
  @Override
  public int getLocationIndex() {
    return 0;
  }

  @Override
  public int getPossibleLocationCount(Graphics graphics) {
    return 1;
  }

  /**
   * Returns the sub label index of the label that this label painter will paint next time it will
   * paint itself.
   */
  @Override
  public int getSubLabelIndex() {
    return 0;
  }

  /**
   * Only sub label index 0 is supported; any other index is rejected.
   */
  @Override
  public void setSubLabelIndex(int index) {
    if (index != 0) {
      throw new IllegalArgumentException("Sublabel index not supported: " + index + ". This label painter does not support multiple sublabels.");
    }
  }

  /**
   * Returns the sub label count for a label index. This label painter always returns 1.
   */
  @Override
  public int getSubLabelCount(int index) {
    return 1;
  }

  @Override
  public Object clone() {
    try {
      SymbologyLabelPainter<SymbologyStyleType> that = (SymbologyLabelPainter<SymbologyStyleType>) super.clone();
      // The copy refers to the same StyledSymbol and, via super.clone, the same
      // RotatedLabelPainter.
      that.setObject(this.symbology);
      that.labelIndex = this.labelIndex;
      return that;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
