/*
 * Labels an S-101 feature, or one of its drawing entries, through a single shared S101TextPainter.
 * A label index maps to a position in the sequence of label-style visits produced by walking the
 * feature's drawing entries. getLabelCount counts those visits, and findLabelPainter replays the
 * walk up to the requested index so the shared painter is styled for that label before any call is
 * forwarded to it. When no entry sits at the current label index, calls that need a painter do
 * nothing, return false or throw.
 */
package com.luciad.internal.format.s101.view.gxy;

import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.internal.format.s101.view.FeatureEntry;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;
import com.luciad.view.gxy.ALcdGXYLabelPainter;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import java.util.function.Consumer;

public class S101LabelPainter extends ALcdGXYLabelPainter {

  private final S101FeatureIndex drawingIndex;
  private final List<S101StyleApplier> labelPainters;

  public S101LabelPainter(S101FeatureIndex drawingIndex) {
    this.drawingIndex = drawingIndex;
    this.labelPainters = List.of(new S101TextPainter(drawingIndex));
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    // Each visit also applies that entry's style, so after this loop the shared painter holds the
    // style of the last label entry.
    forEachPainter(painter -> painter.setObject(aObject));
  }

  @Override
  public void setLabelLocation(TLcdLabelLocation aLabelLocation) {
    super.setLabelLocation(aLabelLocation);
    // The painter is looked up with this painter's current label index, as returned by
    // getLabelIndex.
    ILcdGXYLabelPainter2 labelPainter = findLabelPainter();
    if (labelPainter == null) {
      return;
    }
    labelPainter.setLabelLocation(aLabelLocation);
  }

  @Override
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aContext) {
    LabelCounter counter = new LabelCounter();
    forEachPainter(counter);
    return counter.getCount();
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    // Each label has just one candidate location.
    return 1;
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aContext) {
    ILcdGXYLabelPainter2 labelPainter = findLabelPainter();
    if (labelPainter == null) {
      return;
    }
    labelPainter.paintLabel(aGraphics, aLabelIndex, aContext);
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aContext, Rectangle aResultBounds) throws TLcdNoBoundsException {
    ILcdGXYLabelPainter2 labelPainter = findLabelPainter();
    if (labelPainter == null) {
      throw new TLcdNoBoundsException("No suitable S-101 label painter found");
    }
    return labelPainter.labelBoundsSFCT(aGraphics, aLabelIndex, aContext, aResultBounds);
  }

  @Override
  public boolean isLabelTouched(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aContext) {
    ILcdGXYLabelPainter2 labelPainter = findLabelPainter();
    if (labelPainter == null) {
      return false;
    }
    return labelPainter.isLabelTouched(aGraphics, aLabelIndex, aContext);
  }

  @Override
  public void labelAnchorPointSFCT(Graphics aGraphics, int index, ILcdGXYContext aContext, Point aResultPoint) throws TLcdNoBoundsException {
    ILcdGXYLabelPainter2 labelPainter = findLabelPainter();
    if (labelPainter == null) {
      // With no label painter, aResultPoint is left unchanged and no exception is thrown.
      return;
    }
    labelPainter.labelAnchorPointSFCT(aGraphics, index, aContext, aResultPoint);
  }

  private ILcdGXYLabelPainter2 findLabelPainter() {
    // Commands are walked until the label index is reached, and each visit applies that command's
    // style to the shared painter instance.
    LabelFinder finder = new LabelFinder(getLabelIndex());
    // Once a painter is found, later entries are skipped, so the shared painter keeps the style of
    // the entry at the label index. Example: with entries A (label), B (line) and C (label) and
    // label index 1, A is visit 0, B matches no label painter, and C is visit 1, so C's style
    // stays applied.
    Consumer<FeatureEntry> visit = item -> {
      if (finder.getFound() == null) {
        dispatch(item, finder);
      }
    };
    if (getObject() instanceof FeatureEntry) {
      visit.accept((FeatureEntry) getObject());
    } else {
      drawingIndex.getItemsFor((TLcdS101Feature) getObject()).forEach(item -> visit.accept(item));
    }
    return finder.getFound();
  }

  private void forEachPainter(Consumer<ILcdGXYLabelPainter2> consumer) {
    if (getObject() instanceof FeatureEntry) {
      dispatch((FeatureEntry) getObject(), consumer);
    } else {
      TLcdS101Feature feature = (TLcdS101Feature) getObject();
      drawingIndex.getItemsFor(feature).forEach(item -> dispatch(item, consumer));
    }
  }

  public void dispatch(FeatureEntry item, Consumer<ILcdGXYLabelPainter2> consumer) {
    for (S101StyleApplier painter : labelPainters) {
      if (painter.canApplyStyle(item.getStyle())) {
        painter.applyStyle(item.getStyle());
        if (painter instanceof ILcdGXYLabelPainter2) {
          consumer.accept((ILcdGXYLabelPainter2) painter);
        }
      }
    }
  }
}
