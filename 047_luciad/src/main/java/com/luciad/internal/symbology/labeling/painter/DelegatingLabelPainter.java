package com.luciad.internal.symbology.labeling.painter;

import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.internal.symbology.common.view.canvas.CanvasItem;
import com.luciad.internal.symbology.common.view.canvas.CanvasStyle;
import com.luciad.internal.symbology.labeling.gxy.PainterContext;
import com.luciad.internal.symbology.labeling.gxy.PainterFactory;
import com.luciad.internal.symbology.labeling.gxy.cache.LabelPainterBinding;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.MultiLabelPainter;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * Presents all labels of the delegate painters as one list with a single location and sublabel
 * each; a flat label index is mapped to a delegate and its local index.
 */
public class DelegatingLabelPainter<CodedType, GeometryType, SymbologyStyleType extends CanvasStyle, GeometryUtilType extends ShapeOperations>
    implements MultiLabelPainter {

  private final PainterContext<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> basePainter;
  private final PainterFactory<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> painterFactory;
  private final Supplier<CachedLabelPainter<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType>> painterSupplier;

  /**
   * The painter that resolves the delegate label painters for the current graphic. It is recreated for each copy.
   */
  private transient CachedLabelPainter<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> cachedPainter;
  private Object object;
  private CanvasItem<CodedType, GeometryType> graphic;
  private int labelIndex = 0;

  public DelegatingLabelPainter(PainterContext<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> basePainter,
                                PainterFactory<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> pPainterFactory,
                                Supplier<CachedLabelPainter<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType>> painterSupplier) {
    this.basePainter = basePainter;
    this.painterFactory = pPainterFactory;
    this.painterSupplier = painterSupplier;

    initPainter();
  }

  private void initPainter() {
    cachedPainter = painterSupplier.get();
    //noinspection unchecked
    cachedPainter.setSource(painterFactory.createPainter(cachedPainter.getSourceKey(), basePainter));
  }

  @Override
  public Object getObject() {
    return object;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void setObject(Object graphic) {
    // The item must be made before object is stored, so a failure leaves the previous object in
    // place.
    CanvasItem<CodedType, GeometryType> newGraphic = cachedPainter.createItem(graphic);
    updateGraphic(newGraphic);
    object = graphic;
  }

  private void updateGraphic(CanvasItem<CodedType, GeometryType> pGraphic) {
    graphic = pGraphic;
    //noinspection unchecked
    cachedPainter.setStyleInternal(
        (SymbologyStyleType) cachedPainter
            .findStyle(graphic)
            .orElse(null)
    );

    // Reset the cached painter so they get reapplied with the new graphic.
    cachedPainter.resetPainter();

    // A new graphic starts again from the first label.
    labelIndex = 0;
  }

  public Optional<SymbologyStyleType> getStyle() {
    return cachedPainter.getStyle();
  }

  public void setStyle(SymbologyStyleType pStyle) {
    cachedPainter.setStyle(pStyle);
  }

  @Override
  public void setLabelIndex(int labelIndex) {
    this.labelIndex = labelIndex;
  }

  @Override
  public int getLabelIndex() {
    return this.labelIndex;
  }

  @SuppressWarnings("NullableProblems")
  @Override
  public int getLabelCount(Graphics g, ILcdGXYContext pContext) {
    // The total is the sum of the delegate counts and must agree with the mapping in
    // findLabelPainter.
    return cachedPainter
        .resolveCachedPainter(graphic)
        .getLabelPainters()
        .stream()
        .mapToInt(b -> b.getPainter().getLabelCount(g, pContext))
        .sum();
  }

  @SuppressWarnings("NullableProblems")
  @Override
  public void paintLabel(Graphics g, int pLocationIndex, ILcdGXYContext pContext) {
    this.findLabelPainter(g, pContext).paintLabel(g, pLocationIndex, pContext);
  }

  @SuppressWarnings("NullableProblems")
  @Override
  public double labelBoundsSFCT(Graphics g, int pLocationIndex, ILcdGXYContext pContext, Rectangle pReturnBounds) throws TLcdNoBoundsException {
    return this.findLabelPainter(g, pContext).labelBoundsSFCT(g, pLocationIndex, pContext, pReturnBounds);
  }

  @Override
  public void setLocationIndex(int labelIndex) {
  }

  @Override
  public int getLocationIndex() {
    return 0;
  }

  @SuppressWarnings("NullableProblems")
  @Override
  public int getPossibleLocationCount(Graphics g) {
    return 1;
  }

  @Override
  public int getSubLabelIndex() {
    return 0;
  }

  @Override
  public void setSubLabelIndex(int subLabelIndex) {
    if (subLabelIndex != 0) {
      throw new IllegalArgumentException(
          "Sublabel index not supported: " + subLabelIndex + ". This label painter does not support multiple sublabels."
      );
    }
  }

  @SuppressWarnings("NullableProblems")
  @Override
  public int getSubLabelCount(int labelIndex) {
    return 1;
  }

  @SuppressWarnings("unchecked")
  public DelegatingLabelPainter<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> copyPainter() {
    try {
      // The shallow clone would still share cachedPainter, so it is replaced and the current
      // graphic applied to the new one.
      DelegatingLabelPainter<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> clone = (DelegatingLabelPainter<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType>) super.clone();
      clone.initPainter();
      clone.updateGraphic(this.graphic);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @SuppressWarnings("NullableProblems")
  @Override
  public Object clone() throws CloneNotSupportedException {
    // Cloning always goes through copyPainter, so every copy gets its own cached painter.
    return copyPainter();
  }

  /**
   * Based on the {@link #labelIndex label index}, finds the corresponding painter. The returned painter is ready to
   * paint the correct {@link #labelIndex} label.
   */
  private MultiLabelPainter findLabelPainter(Graphics g, ILcdGXYContext pContext) {
    // Walks the delegates in order, summing their counts. For example, counts 2 and 3 with index 3
    // pick the second delegate with local index 1.
    int currentIndex = 0;
    int desiredIndex = labelIndex;
    for (LabelPainterBinding painters : cachedPainter.resolveCachedPainter(graphic).getLabelPainters()) {
      MultiLabelPainter nextPainter = painters.getPainter();
      int currentPainterLabelCount = nextPainter.getLabelCount(g, pContext);
      int nextIndex = currentIndex + currentPainterLabelCount;
      if (desiredIndex < nextIndex) {
        nextPainter.setLabelIndex(desiredIndex - currentIndex);
        return nextPainter;
      } else {
        currentIndex = nextIndex;
      }
    }

    // Reached when the index is at or beyond the total, which also holds when there are no
    // delegates.
    throw new IllegalStateException(
        String.format(
            "Could not paint label for label index <%d> because the total label count is <%d>.",
            labelIndex,
            getLabelCount(g, pContext)
        )
    );
  }

}
