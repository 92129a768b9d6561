package com.luciad.internal.format.s101.view.label;

import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.internal.format.s101.view.d;
import com.luciad.internal.format.s101.view.g;
import com.luciad.internal.format.s101.view.a.b.a.O;
import com.luciad.internal.format.s101.view.a.b.a.P;
import com.luciad.internal.format.s101.view.a.b.a.X;
import com.luciad.internal.format.s101.view.a.b.a.Y;
import com.luciad.internal.format.s101.view.a.b.a.Z;
import com.luciad.internal.format.s101.view.stroke.p;
import com.luciad.shape.H;
import com.luciad.shape.L;
import com.luciad.shape.s;
import com.luciad.view.lightspeed.f.a.a.E;
import com.luciad.view.lightspeed.f.a.a.y;
import com.luciad.view.lightspeed.f.a.k;
import com.luciad.view.lightspeed.f.a.n;
import com.luciad.view.lightspeed.f.a.o;
import com.luciad.view.lightspeed.f.a.t;
import com.luciad.view.lightspeed.f.a.u;
import com.luciad.view.lightspeed.k.Q;
import com.luciad.view.lightspeed.k.aC;
import com.luciad.view.lightspeed.k.aD;
import com.luciad.view.lightspeed.k.aE;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Labels S101 view items whose kind is FEATURE and whose stroke is a p label style; all other
 * objects are skipped without output.
 */
public class S101LabelStyler extends com.luciad.view.lightspeed.k.c.f {

  private final g s101View;

  public S101LabelStyler(g aS101View) {
    s101View = aS101View;
  }

  /**
   * Synchronized so that concurrent calls do not interleave on the shared view. Raw features are
   * expanded into their view items through the view, and each item is then styled separately.
   */
  public synchronized void style(Collection<?> collection, com.luciad.view.lightspeed.k.c.b collector, TLspContext context) {
    // The view is held through this closeable for the whole loop and released even if styling
    // throws.
    try (com.luciad.util.b.c ignored = com.luciad.util.b.b.ne(s101View)) {
      collection.forEach(object -> {
        if (object instanceof d) {
          styleFeature((d) object, collector);
        } else if (object instanceof TLcdS101Feature) {
          s101View.a((TLcdS101Feature) object).forEach(s101Item -> styleFeature(s101Item, collector));
        }
      });
    }
  }

  private void styleFeature(d feature, com.luciad.view.lightspeed.k.c.b collector) {
    if (feature.crV() != com.luciad.internal.format.s101.view.e.FEATURE) return;

    Object stroke = feature.csd();
    if (!(stroke instanceof p)) return;

    p labelStyle = (p) stroke;

    // The list holds the text provider, the text style and an optional background painter, in that
    // order, so the text style always follows the text.
    List labelPainters = new ArrayList<>(3);
    labelPainters.add(new FixedTextProvider(labelStyle.cur()));

    // Font, colour and alignment are set only when present, so builder defaults apply to any
    // attribute left null.
    aE builder = aC.gEi()
                 .bB(0f);

    if (labelStyle.getFont() != null) {
      builder.M(labelStyle.getFont());
    }

    if (labelStyle.JO() != null) {
      builder.dn(labelStyle.JO());
    }

    if (labelStyle.ctE() != null) {
      builder.b(toHorizontalAlignment(labelStyle.ctE()));
    }

    labelPainters.add(builder.gEm());

    if (labelStyle.getBackgroundColor() != null) {
      labelPainters.add(Q.gCW()
                         .wa(true)
                         .dc(labelStyle.getBackgroundColor())
                         .gDa());
    }

    L shape = feature.csc();
    com.luciad.view.lightspeed.f.a.e effect = createLabelEffect(labelStyle, shape);

    collector.tx(feature)
     .aN(shape)
     .hF(labelPainters)
     .b(effect)
     .submit();
  }

  /**
   * An enum constant added to O without a case here ends in IncompatibleClassChangeError instead
   * of returning null.
   */
  private static aD toHorizontalAlignment(O horizontalAlignment) {
    switch (horizontalAlignment) {
      case Start:
        return aD.WWx;
      case Center:
        return aD.WWy;
      case End:
        return aD.WWz;
    }
    throw new IncompatibleClassChangeError();
  }

  /**
   * Areas (H or shape.p) get either a y effect for VisibleParts or an E effect with a k. Polylines
   * (s) get placement along the line. Anything else is placed around a point using one offset.
   */
  private static com.luciad.view.lightspeed.f.a.e createLabelEffect(p labelStyle, L shape) {
    O horizontalAlignment = labelStyle.cuu();
    P verticalAlignment = labelStyle.cuv();

    if (shape instanceof H || shape instanceof com.luciad.shape.p) {
      if (X.VisibleParts == labelStyle.ctT()) {
        return new y();
      }
      return new E(new k());
    } else if (shape instanceof s) {
      Y decorationStyle = labelStyle.ctS();

      double decorationWeight = decorationStyle.bHk();

      // An Absolute weight is turned into a fraction of the 2D length, for example 50 on a
      // 200-long line gives 0.25. A zero-length line would divide by zero here.
      if (Z.Absolute == decorationStyle.ctZ()) {
        s polyline = (s) shape;
        double shapeLength = polyline.getLength2D(0d, 1d);
        decorationWeight /= shapeLength;
      }

      com.luciad.view.lightspeed.f.a.p verticalAlignment2 = toVerticalAlignment(verticalAlignment);
      o anchorPosition = toAnchorPosition(horizontalAlignment);
      // Note that cut comes before cus in this constructor, while the t constructor below takes
      // them the other way round.
      n placementSettings = new n(decorationWeight,
                                  verticalAlignment2,
                                  anchorPosition,
                                  labelStyle.cut(),
                                  labelStyle.cus());
      return new E(placementSettings);
    } else {
      u placementOffset = toPlacementOffset(horizontalAlignment, verticalAlignment);
      t placementSettings = new t(
              labelStyle.cus(),
              labelStyle.cut(),
              new u[]{placementOffset});
      return new E(placementSettings);
    }
  }

  private static com.luciad.view.lightspeed.f.a.p toVerticalAlignment(P verticalAlignment) {
    switch (verticalAlignment) {
      case Top:
        return com.luciad.view.lightspeed.f.a.p.WEJ;
      case Center:
        return com.luciad.view.lightspeed.f.a.p.WEF;
      case Bottom:
        return com.luciad.view.lightspeed.f.a.p.WEI;
    }
    throw new IncompatibleClassChangeError();
  }

  private static o toAnchorPosition(O horizontalAlignment) {
    switch (horizontalAlignment) {
      case Start:
        return o.WEC;
      case Center:
        return o.WEB;
      case End:
        return o.WEA;
    }
    throw new IncompatibleClassChangeError();
  }

  /**
   * Each inner switch covers every P value, so control never falls through to the next outer case
   * unless P gains a constant, which then leads to the error below.
   */
  private static u toPlacementOffset(
          O horizontalAlignment, P verticalAlignment) {

    switch (horizontalAlignment) {
      case Start:
        switch (verticalAlignment) {
          case Top:
            return u.WFd;
          case Center:
            return u.WFh;
          case Bottom:
            return u.WFf;
        }

      case Center:
        switch (verticalAlignment) {
          case Top:
            return u.WFk;
          case Center:
            return u.WFl;
          case Bottom:
            return u.WFj;
        }

      case End:
        switch (verticalAlignment) {
          case Top:
            return u.WFg;
          case Center:
            return u.WFi;
          case Bottom:
            return u.WFe;
        }
    }

    throw new IncompatibleClassChangeError();
  }
}
