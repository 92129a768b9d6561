package com.luciad.internal.view.ruler;

import com.luciad.shape.ILcdPointList;
import com.luciad.view.lightspeed.style.ComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.composite.DelegatingStyleBuilder;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.view.lightspeed.style.stroke.StrokeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The MeasureStyleSubmitter can be used as forwarded ALspStyleCollector by a Styler. Each line style is submitted
 * together with a complex stroked line style. Objects with more than one point are then submitted one by one
 * without a geometry provider of their own.
 * <p/>
 * Nothing is submitted unless objects were set, or when a geometry was set.
 */
class MeasureStyleSubmitter extends DelegatingStyleBuilder {

  /**
   * Creates a measure-styler that converts line-style to complex multi-stroked line style.
   *
   * @param styleBuilder the delegate style builder.
   */
  public MeasureStyleSubmitter(ALspStyleCollector styleBuilder) {
    super(styleBuilder);
  }

  @Override
  public ALspStyleCollector styles(List<? extends ALspStyle> s) {
    hasStyles = true;
    styleList = s;
    return this;
  }

  @Override
  public ALspStyleCollector geometry(ALspStyleTargetProvider geometry) {
    hasGeometry = true;
    this.geometry = geometry;
    return this;
  }

  @Override
  public ALspStyleCollector objects(Collection<?> objects) {
    hasObjects = true;
    this.objects = objects;
    return this;
  }

  /**
   * With no objects set, or with a geometry set, nothing is submitted.
   */
  @Override
  public void submit() {
    // Not valid
    if (!hasObjects) {
      hasStyles = hasGeometry = false;
      return;
    }

    if (!hasGeometry) {
      List<ALspStyle> list = null;
      boolean handleAsLineStyle = false;
      if (hasStyles) {
        // Create new list with double the size, to avoid resizing
        list = new ArrayList<>(styleList.size() * 2);
        handleAsLineStyle = convertStyles(list);
      }

      if (handleAsLineStyle) {
        List<Object> nonLines = new ArrayList<>();

        for (Object o : objects) {

          // Point lists with at least two points are submitted one at a time, with converted
          // styles and noGeometry. Single-point lists and other objects are batched afterwards
          // with the original styles.
          if (o instanceof ILcdPointList && ((ILcdPointList) o).getPointCount() > 1) {
            // -> style line as line
            // handle object directly
            super.styles(list);
            super.objects(Collections.singletonList(o));
            super.geometry(noGeometry);
            super.submit();
          }
          else {
            nonLines.add(o);
          }
        }
        submitObjects(nonLines);
      }
      else {
        // No line-style: hand off the objects directly
        submitObjects(objects);
      }
    }
    hasStyles = hasGeometry = hasObjects = false;
  }

  /**
   * Copies the styles in order, putting each line style before its complex stroked copy. The copy
   * uses a plain stroke of length 10 with gap 8 and the line's color, width and z-order. Returns
   * true if any line style was found.
   */
  private boolean convertStyles(List<ALspStyle> styles) {
    boolean hasLineStyle = false;
    for (ALspStyle style : styleList) {
      if (style instanceof TLspLineStyle) {
        hasLineStyle = true;
        // it's a line style -> create multi-stroke line
        TLspLineStyle lineStyle = (TLspLineStyle) style;
        final ALspComplexStroke stroke = ALspComplexStroke
            .newBuilder()
            .type(StrokeType.PLAIN)
            .length(10.0)
            .gap(8.0)
            .color(lineStyle.getColor())
            .width(lineStyle.getWidth()).build();

        ComplexStrokedLineStyle createdStyle = ComplexStrokedLineStyle.newBuilder()
            .zOrder(lineStyle.getZOrder())
            .decoration(0.5, stroke).build();

        styles.add(lineStyle);
        styles.add(createdStyle);
      }
      else {
        styles.add(style);
      }
    }
    return hasLineStyle;
  }

  /**
   * Re-applies the stored styles, replacing the converted ones that earlier per-line submits left
   * on the delegate.
   */
  private void submitObjects(@SuppressWarnings("rawtypes") Collection objs) {
    super.objects(objs);
    if (hasGeometry) {
      super.geometry(geometry);
    }
    if (hasStyles) {
      super.styles(styleList);
    }
    super.submit();
  }

  private final static RepresentationQuery noGeometry = new RepresentationQuery();

  private boolean hasStyles = false;
  private List<? extends ALspStyle> styleList;

  private boolean hasGeometry = false;
  private ALspStyleTargetProvider geometry;

  private boolean hasObjects = false;
  private Collection<?> objects;
}
