package com.luciad.internal.format.s101.view.label;

import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.internal.format.s101.view.EntryKind;
import com.luciad.internal.format.s101.view.FeatureEntry;
import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.internal.format.s101.view.geometry.DecorationStyle;
import com.luciad.internal.format.s101.view.geometry.DecorationWeight;
import com.luciad.internal.format.s101.view.geometry.HorizontalAlignment;
import com.luciad.internal.format.s101.view.geometry.OffsetMode;
import com.luciad.internal.format.s101.view.geometry.VerticalAlignment;
import com.luciad.internal.format.s101.view.stroke.LabelStyle;
import com.luciad.internal.view.lightspeed.label.algorithm.TLinFixedOnPathLabelLocationProvider;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdSurface;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.TLspFixedInPathLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.TLspLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspInPathLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.style.TLspLabelBoxStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Labels S101 view items whose kind is FEATURE and whose stroke is a label style; all other
 * objects are skipped without output.
 */
public class S101LabelStyler extends ALspLabelStyler {

  private final S101FeatureIndex s101View;

  public S101LabelStyler(S101FeatureIndex aS101View) {
    s101View = aS101View;
  }

  /**
   * Synchronized so that concurrent calls do not interleave on the shared view. Raw features are
   * expanded into their view items through the view, and each item is then styled separately.
   */
  @Override
  public synchronized void style(Collection<?> collection, ALspLabelStyleCollector collector, TLspContext context) {
    // The view is held through this closeable for the whole loop and released even if styling
    // throws.
    try (TLcdLockUtil.Lock ignored = TLcdLockUtil.readLock(s101View)) {
      collection.forEach(object -> {
        if (object instanceof FeatureEntry) {
          styleFeature((FeatureEntry) object, collector);
        } else if (object instanceof TLcdS101Feature) {
          s101View.getItemsFor((TLcdS101Feature) object).forEach(s101Item -> styleFeature(s101Item, collector));
        }
      });
    }
  }

  private void styleFeature(FeatureEntry feature, ALspLabelStyleCollector collector) {
    if (feature.getKind() != EntryKind.FEATURE) return;

    Object stroke = feature.getStyle();
    if (!(stroke instanceof LabelStyle)) return;

    LabelStyle labelStyle = (LabelStyle) stroke;

    // The list holds the text provider, the text style and an optional background painter, in that
    // order, so the text style always follows the text.
    List labelPainters = new ArrayList<>(3);
    labelPainters.add(new FixedTextProvider(labelStyle.getText()));

    // Font, colour and alignment are set only when present, so builder defaults apply to any
    // attribute left null.
    TLspTextStyle.Builder<?> builder = TLspTextStyle.newBuilder()
                 .haloThickness(0f);

    if (labelStyle.getFont() != null) {
      builder.font(labelStyle.getFont());
    }

    if (labelStyle.getColor() != null) {
      builder.textColor(labelStyle.getColor());
    }

    if (labelStyle.getHorizontalAlignment() != null) {
      builder.alignment(toHorizontalAlignment(labelStyle.getHorizontalAlignment()));
    }

    labelPainters.add(builder.build());

    if (labelStyle.getBackgroundColor() != null) {
      labelPainters.add(TLspLabelBoxStyle.newBuilder()
                         .filled(true)
                         .fillColor(labelStyle.getBackgroundColor())
                         .build());
    }

    ILcdShape shape = feature.getBounds();
    ILspLabelingAlgorithm effect = createLabelEffect(labelStyle, shape);

    collector.object(feature)
     .geometry(shape)
     .styles(labelPainters)
     .algorithm(effect)
     .submit();
  }

  /**
   * An enum constant added to HorizontalAlignment without a case here ends in IncompatibleClassChangeError instead
   * of returning null.
   */
  private static TLspTextStyle.Alignment toHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
    switch (horizontalAlignment) {
      case Start:
        return TLspTextStyle.Alignment.LEFT;
      case Center:
        return TLspTextStyle.Alignment.CENTER;
      case End:
        return TLspTextStyle.Alignment.RIGHT;
    }
    throw new IncompatibleClassChangeError();
  }

  /**
   * Areas (rings or surfaces) are labeled inside their visible part for VisibleParts, else fixed
   * inside the area. Curves get placement along the line. Anything else is placed around a point
   * using one offset.
   */
  private static ILspLabelingAlgorithm createLabelEffect(LabelStyle labelStyle, ILcdShape shape) {
    HorizontalAlignment horizontalAlignment = labelStyle.getHaloHorizontalAlignment();
    VerticalAlignment verticalAlignment = labelStyle.getVerticalAlignment();

    if (shape instanceof ILcdRing || shape instanceof ILcdSurface) {
      if (DecorationWeight.VisibleParts == labelStyle.getAreaPlacement()) {
        return new TLspInPathLabelingAlgorithm();
      }
      return new TLspLabelingAlgorithm(new TLspFixedInPathLabelLocationProvider());
    } else if (shape instanceof ILcdCurve) {
      DecorationStyle decorationStyle = labelStyle.getLinePlacement();

      double offset = decorationStyle.getOffset();

      // An Absolute offset is turned into a fraction of the 2D length, for example 50 on a
      // 200-long line gives 0.25. A zero-length line would divide by zero here.
      if (OffsetMode.Absolute == decorationStyle.getMode()) {
        ILcdCurve polyline = (ILcdCurve) shape;
        double shapeLength = polyline.getLength2D(0d, 1d);
        offset /= shapeLength;
      }

      TLinFixedOnPathLabelLocationProvider.VerticalAlignment verticalAlignment2 = toVerticalAlignment(verticalAlignment);
      TLinFixedOnPathLabelLocationProvider.HorizontalAlignment anchorPosition = toAnchorPosition(horizontalAlignment);
      // Note that the vertical offset comes before the horizontal one in this constructor, while
      // the location provider below takes them the other way round.
      TLinFixedOnPathLabelLocationProvider placementSettings = new TLinFixedOnPathLabelLocationProvider((float) offset,
                                  verticalAlignment2,
                                  anchorPosition,
                                  labelStyle.getOffsetY(),
                                  labelStyle.getOffsetX());
      return new TLspLabelingAlgorithm(placementSettings);
    } else {
      TLspLabelLocationProvider.Location placementOffset = toPlacementOffset(horizontalAlignment, verticalAlignment);
      TLspLabelLocationProvider placementSettings = new TLspLabelLocationProvider(
              labelStyle.getOffsetX(),
              labelStyle.getOffsetY(),
              new TLspLabelLocationProvider.Location[]{placementOffset});
      return new TLspLabelingAlgorithm(placementSettings);
    }
  }

  /**
   * Text hanging from the path (Top) lies below it, text standing on it (Bottom) above it.
   */
  private static TLinFixedOnPathLabelLocationProvider.VerticalAlignment toVerticalAlignment(VerticalAlignment verticalAlignment) {
    switch (verticalAlignment) {
      case Top:
        return TLinFixedOnPathLabelLocationProvider.VerticalAlignment.BELOW;
      case Center:
        return TLinFixedOnPathLabelLocationProvider.VerticalAlignment.CENTER;
      case Bottom:
        return TLinFixedOnPathLabelLocationProvider.VerticalAlignment.ABOVE;
    }
    throw new IncompatibleClassChangeError();
  }

  /**
   * Text starting at the anchor (Start) lies to its right, text ending there (End) to its left.
   */
  private static TLinFixedOnPathLabelLocationProvider.HorizontalAlignment toAnchorPosition(HorizontalAlignment horizontalAlignment) {
    switch (horizontalAlignment) {
      case Start:
        return TLinFixedOnPathLabelLocationProvider.HorizontalAlignment.LEFT;
      case Center:
        return TLinFixedOnPathLabelLocationProvider.HorizontalAlignment.CENTER;
      case End:
        return TLinFixedOnPathLabelLocationProvider.HorizontalAlignment.RIGHT;
    }
    throw new IncompatibleClassChangeError();
  }

  /**
   * Each inner switch covers every VerticalAlignment value, so control never falls through to the
   * next outer case unless VerticalAlignment gains a constant, which then leads to the error below.
   * The label lies on the side of the point away from the text's anchor: text starting at the
   * point lies east of it, text hanging from it south.
   */
  private static TLspLabelLocationProvider.Location toPlacementOffset(
          HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment) {

    switch (horizontalAlignment) {
      case Start:
        switch (verticalAlignment) {
          case Top:
            return TLspLabelLocationProvider.Location.SOUTH_EAST;
          case Center:
            return TLspLabelLocationProvider.Location.EAST;
          case Bottom:
            return TLspLabelLocationProvider.Location.NORTH_EAST;
        }

      case Center:
        switch (verticalAlignment) {
          case Top:
            return TLspLabelLocationProvider.Location.SOUTH;
          case Center:
            return TLspLabelLocationProvider.Location.CENTER;
          case Bottom:
            return TLspLabelLocationProvider.Location.NORTH;
        }

      case End:
        switch (verticalAlignment) {
          case Top:
            return TLspLabelLocationProvider.Location.SOUTH_WEST;
          case Center:
            return TLspLabelLocationProvider.Location.WEST;
          case Bottom:
            return TLspLabelLocationProvider.Location.NORTH_WEST;
        }
    }

    throw new IncompatibleClassChangeError();
  }
}
