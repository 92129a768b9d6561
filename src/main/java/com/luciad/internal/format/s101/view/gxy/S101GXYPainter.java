/*
 * Paints an S-101 feature, or a single drawing entry of one, by delegating to three shared
 * style-applying painters. Each operation wraps its work in a consumer and passes it to
 * forEachPainter. forEachPainter looks up the drawing entries for the object, applies each entry's
 * style to every painter that accepts it, and hands that painter each leaf shape of the entry's
 * geometry. Painting, bounds and touch tests therefore visit the same painters in the same order,
 * and each visit overwrites the painters' style and object.
 */
package com.luciad.internal.format.s101.view.gxy;

import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.internal.format.s101.view.FeatureEntry;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ALcdGXYPainter;

import java.awt.Graphics;
import java.util.List;
import java.util.function.Consumer;

public class S101GXYPainter extends ALcdGXYPainter {

  private final S101FeatureIndex drawingIndex;
  private final List<S101StyleApplier> painters;
  private Object feature;

  public S101GXYPainter(S101FeatureIndex drawingIndex) {
    this.drawingIndex = drawingIndex;
    // These instances are shared, and every entry restyles them in place, so their state reflects
    // only the most recent dispatch.
    this.painters = List.of(new S101IconStyleApplier(), new S101AreaPainter(), new TLcdS101GXYLinePainter());
  }

  @Override
  public void setObject(Object aObject) {
    if (aObject instanceof FeatureEntry || aObject instanceof TLcdS101Feature) {
      this.feature = aObject;
    } else {
      throw new IllegalArgumentException(aObject.toString() + " is not an S-101 feature");
    }
  }

  @Override
  public Object getObject() {
    return feature;
  }

  @Override
  public void paint(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aGXYContext) {
    forEachPainter(paint -> paint.paint(aGraphics, aLabelIndex, aGXYContext));
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aResultBounds) throws TLcdNoBoundsException {
    // aResultBounds doubles as scratch space for each painter. The union is written back only
    // after all painters are visited, and applyBounds throws when none of them had bounds.
    BoundsCollector unionBounds = new BoundsCollector(aGraphics, aLabelIndex, aGXYContext, aResultBounds);
    forEachPainter(unionBounds);
    unionBounds.applyBounds(aResultBounds);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aGXYContext) {
    TouchDetector touchDetector = new TouchDetector(aGraphics, aLabelIndex, aGXYContext);
    forEachPainter(touchDetector);
    return touchDetector.getTouched();
  }

  private void forEachPainter(Consumer<ILcdGXYPainter> consumer) {
    if (feature instanceof FeatureEntry) {
      dispatch((FeatureEntry) feature, consumer);
    } else {
      TLcdS101Feature feature = (TLcdS101Feature) this.feature;
      drawingIndex.getItemsFor(feature).forEach(item -> dispatch(item, consumer));
    }
  }

  public void dispatch(FeatureEntry item, Consumer<ILcdGXYPainter> consumer) {
    for (S101StyleApplier painter : painters) {
      // An entry may match several painters, and each matching one is styled and visited in list
      // order.
      if (painter.canApplyStyle(item.getStyle())) {
        painter.applyStyle(item.getStyle());
        if (painter instanceof ILcdGXYPainter) {
          visitShape(item.getBounds(), (ILcdGXYPainter) painter, consumer);
        }
      }
    }
  }

  // Shape lists are handed to the painter one shape at a time.
  private void visitShape(ILcdShape aShape, ILcdGXYPainter aGxyPainter, Consumer<ILcdGXYPainter> aConsumer) {
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList multiPolygon = (ILcdShapeList) aShape;
      for (int i = 0; i < multiPolygon.getShapeCount(); i++) {
        visitShape(multiPolygon.getShape(i), aGxyPainter, aConsumer);
      }
    } else if (aShape != null) {
      // The style was applied before the object is set, so the painter handles this shape with the
      // current entry's style.
      aGxyPainter.setObject(aShape);
      aConsumer.accept(aGxyPainter);
    }
  }
}
