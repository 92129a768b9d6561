package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.view.e.s.n;
import com.luciad.shape.b.R;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape2D.ad;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.tea.TLcdVisibilityDescriptor;
import com.luciad.tea.TLcdVisibilityInterpretation;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.view.S;
import com.luciad.view.lightspeed.k.H;
import com.luciad.view.lightspeed.k.L;
import com.luciad.view.lightspeed.k.O;
import com.luciad.view.lightspeed.k.U;
import com.luciad.view.lightspeed.k.aH;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.k.c.p;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.TLspContext;

import java.awt.Color;
import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Styles shape visibility results as a single marker, as colored line segments or as contours,
 * depending on the dimensions of the visibility matrix.
 */
final class ShapeVisibilityStyler extends ALspStyler implements p {

  /**
   * These dimension constants are not read anywhere in this class.
   */
  private static final int PLANE_DIMENSION = 3;
  private static final int COLUMN_DIMENSION = 1;
  private static final int DEPTH_DIMENSION = 3;

  /**
   * Scratch points reused across segments and calls, so this styler must not run concurrently on
   * two threads.
   */
  private final transient TLcdLonLatPoint fStartPoint = new TLcdLonLatPoint();
  private final transient TLcdLonLatPoint fEndPoint = new TLcdLonLatPoint();
  private final transient TLcdLonLatPoint fMidPoint = new TLcdLonLatPoint();

  private final TLspCustomizableStyle fMarkerStyle;

  ShapeVisibilityStyler() {
    O prototype = O.gCR()
                   .i(new aA(8, com.luciad.internal.lucy.addons.tea.f.c.dCh()))
                   .gCV();

    // The marker style holds the color map prototype, and colorForValue reads its colors from it
    // on every call.
    this.fMarkerStyle = new TLspCustomizableStyle(prototype, true);
    // Editing the marker style fires a style change so that already-styled objects are restyled.
    fMarkerStyle.addPropertyChangeListener(e -> fireStyleChangeEvent());
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    return Collections.singleton(fMarkerStyle);
  }

  @Override
  public void style(Collection<?> aObjects, com.luciad.view.lightspeed.style.styler.ALspStyleCollector aBuilder, TLspContext aContext) {
    // Objects without a visibility matrix are skipped and produce no geometry.
    for (Object obj : aObjects) {
      com.luciad.lucy.addons.tea.shapevisibility.c sfct = (com.luciad.lucy.addons.tea.shapevisibility.c) obj;

      ILcdVisibilityMatrixView matrixView = sfct.fFN();
      if (matrixView != null) {

        // One column, single cell only --> render a single marker
        if (matrixView.getColumnCount() == 1 && matrixView.getRowCount() == 1) {
          styleSingleCell(sfct, matrixView, aBuilder);
        }

        // One column, multiple rows --> render colored line segments between consecutive points
        else if (matrixView.getColumnCount() == 1 && matrixView.getRowCount() > 1) {
          styleColumnSegments(sfct, matrixView, aBuilder, sfct.fFK());
        }

        // Otherwise --> compute contours and render them as outlined, filled shapes
        else {
          styleContours(sfct, matrixView, aBuilder);
        }
      }
    }
  }

  private void styleSingleCell(com.luciad.lucy.addons.tea.shapevisibility.c obj, ILcdVisibilityMatrixView matrixView, com.luciad.view.lightspeed.style.styler.ALspStyleCollector builder) {
    S sfct = obj.fFK();
    List<Object> styles = com.luciad.internal.lucy.addons.tea.d.b.f(sfct);
    // The first icon or point style of the source object becomes the base for the marker; it is
    // null when there is neither.
    com.luciad.view.lightspeed.k.e originalStyle = (com.luciad.view.lightspeed.k.e) styles
        .stream()
        .filter(s -> s instanceof L || s instanceof com.luciad.view.lightspeed.k.p)
        .findFirst()
        .orElse(null);

    Color color = colorForValue(matrixView.getValue(0, 0), matrixView);
    double x = matrixView.retrieveAssociatedPointX(0, 0);
    double y = matrixView.retrieveAssociatedPointY(0, 0);

    List<com.luciad.view.lightspeed.k.e> composedStyle = new ArrayList<com.luciad.view.lightspeed.k.e>();
    composedStyle.add(createMarkerStyle(originalStyle, color));
    // Only the first aH style of the source object is carried over, next to the recolored marker.
    styles.stream()
          .filter(aH.class::isInstance)
          .map(aH.class::cast)
          .findFirst()
          .ifPresent(composedStyle::add);

    // The marker takes its x and y from the matrix cell but its z from the source shape's focus
    // point.
    builder.object(obj)
           .geometry(new R(x, y, com.luciad.shape.c.fromDomainObject(sfct.getDomainObject()).getFocusPoint().getZ()))
           .styles(composedStyle)
           .submit();
  }

  /**
   * The result is derived from the source point style so the marker matches the original symbol,
   * tinted with the visibility color.
   */
  static com.luciad.view.lightspeed.k.e createMarkerStyle(com.luciad.view.lightspeed.k.e originalStyle, Color color) {
    if (originalStyle instanceof L) {
      L iconStyle = (L) originalStyle;
      return n.a(iconStyle.fgq()
                                                                              .aj(new com.luciad.internal.samples.common.gui.p(iconStyle.getIcon().getIconWidth(), iconStyle.getIcon().getIconHeight()))
                                                                              .eUw(), color, 4, 3);
    }

    if (originalStyle instanceof com.luciad.view.lightspeed.k.p) {
      final com.luciad.view.lightspeed.k.p pointStyle = (com.luciad.view.lightspeed.k.p) originalStyle;
      v bounds = pointStyle.gBT()
                                                                  .getBounds()
                                                                  .cloneAs3DEditableBounds();
      // The point bounds grow by 25% in all three axes so the recolored shape is larger than the
      // original. For example, 8 x 8 x 8 becomes 10 x 10 x 10.
      double scale = 1.25;
      bounds.setWidth(bounds.getWidth() * scale);
      bounds.setHeight(bounds.getHeight() * scale);
      bounds.aA(bounds.getDepth() * scale);
      return pointStyle.fkb()
                                           .a(new com.luciad.view.lightspeed.g.d.d(bounds))
                                           .fkd();
    }

    // default
    return L.gCP()
                                         .aj(new az(2, 16, color))
                                         .eUw();
  }

  private void styleColumnSegments(Object aObject, ILcdVisibilityMatrixView aMatrixView, com.luciad.view.lightspeed.style.styler.ALspStyleCollector aBuilder, S aSFCT) {
    U oldFactory = com.luciad.internal.lucy.addons.tea.d.b.a(U.class, aSFCT);
    // The line is one unit wider than the source line style, so it stays visible on top of it.
    U replaceFactory = (oldFactory != null) ?
                                                        oldFactory.gDf()
                                                                                            .rA(oldFactory.getWidth() + 1.0)
                                                                                            .eUB() :
                                                        U.gDe()
                                                                                                                   .eUB();

    // This guard repeats the row check made in style(), so a single-row matrix draws nothing here.
    if (aMatrixView.getRowCount() >= 2) {
      double value = aMatrixView.getValue(0, 0);
      double x = aMatrixView.retrieveAssociatedPointX(0, 0);
      double y = aMatrixView.retrieveAssociatedPointY(0, 0);
      fStartPoint.move2D(x, y);

      for (int r = 1; r < aMatrixView.getRowCount(); ++r) {
        double nextX = aMatrixView.retrieveAssociatedPointX(0, r);
        double nextY = aMatrixView.retrieveAssociatedPointY(0, r);
        fEndPoint.move2D(nextX, nextY);

        double nextValue = aMatrixView.getValue(0, r);
        // Equal neighbouring values give one segment in that value's color. Differing values split
        // the segment at its ellipsoidal midpoint, and each half gets the color of its own end.
        if (nextValue == value) {
          // The scratch points are cloned because they are moved again on the next iteration.
          ad polyline = new ad(fStartPoint.cloneAs2DEditablePoint(),
                                                      fEndPoint.cloneAs2DEditablePoint());
          aBuilder.object(aObject)
                  .geometry(polyline)
                  .style(replaceFactory
                                 .gDf()
                                 .dg(colorForValue(nextValue, aMatrixView))
                                 .eUB())
                  .submit();
        } else {
          // The split relies on the matrix reference being castable to com.luciad.reference.ILcdGeoReference; any
          // other reference fails with a ClassCastException.
          com.luciad.reference.ILcdGeoReference reference = (com.luciad.reference.ILcdGeoReference) aMatrixView.getReference();
          reference.getGeodeticDatum()
                                              .getEllipsoid()
                                              .a(fStartPoint, fEndPoint, 0.5, fMidPoint);

          ad polyline1 = new ad(fStartPoint.cloneAs2DEditablePoint(),
                                                       fMidPoint.cloneAs2DEditablePoint());
          aBuilder.object(aObject)
                  .geometry(polyline1)
                  .style(replaceFactory
                                 .gDf()
                                 .dg(colorForValue(value, aMatrixView))
                                 .eUB())
                  .submit();

          ad polyline2 = new ad(fMidPoint.cloneAs2DEditablePoint(),
                                                       fEndPoint.cloneAs2DEditablePoint());
          aBuilder.object(aObject)
                  .geometry(polyline2)
                  .style(replaceFactory
                                 .gDf()
                                 .dg(colorForValue(nextValue, aMatrixView))
                                 .eUB())
                  .submit();
        }

        value = nextValue;
        // The end point becomes the next start point, so consecutive segments share their
        // vertices.
        fStartPoint.move2D(fEndPoint);
      }
    }
  }

  private void styleContours(com.luciad.lucy.addons.tea.shapevisibility.c aObject, ILcdVisibilityMatrixView aMatrixView, com.luciad.view.lightspeed.style.styler.ALspStyleCollector aBuilder) {
    TLcdVisibilityDescriptor visibilityDescriptor = aMatrixView.getVisibilityDescriptor();

    // Collects the contours found by the contour finder
    final List<Object> contours = new ArrayList<Object>();
    com.luciad.b.b contourFinder = new ContourFinder(this);
    // Contours are traced only at the five special visibility values. The empty array passed below
    // means no regular levels are used.
    double[] valuesToWatch = new double[]{
        visibilityDescriptor.getSpecialValue(TLcdVisibilityInterpretation.INVISIBLE),
        visibilityDescriptor.getSpecialValue(TLcdVisibilityInterpretation.UNCERTAIN),
        visibilityDescriptor.getSpecialValue(TLcdVisibilityInterpretation.VISIBLE),
        visibilityDescriptor.getSpecialValue(TLcdVisibilityInterpretation.OUTSIDE_SHAPE),
        visibilityDescriptor.getSpecialValue(TLcdVisibilityInterpretation.NOT_COMPUTED)
    };

    contourFinder.findContours(
        new com.luciad.b.f(o -> {
          contours.add(o);
          return true;
        }, true),
        aMatrixView, com.luciad.b.d.AT, new double[]{}, valuesToWatch);

    com.luciad.shape.ILcdShape[] shapes = com.luciad.internal.lucy.addons.tea.a.j.S(contours.toArray(new Object[contours.size()]));
    for (com.luciad.shape.ILcdShape as2Dshape : shapes) {
      ILcdDataObject dataObject = (ILcdDataObject) as2Dshape;
      // Each contour shape carries its level in its "altitude" property, and that level picks the
      // fill color.
      double values = ((com.luciad.util.iso19103.f) dataObject.getValue("altitude")).getValue();

      Color color = colorForValue(values, aMatrixView);
      aBuilder.object(aObject)
              .geometry(as2Dshape)
              .styles(new com.luciad.view.lightspeed.k.e[]{
                  // Draw the outline of the computed shape
                  U.gDe()
                                                                             .dg(color)
                                                                             .eUB(),
                  // Then a filled version
                  H.gCF()
                                       .cY(color)
                                       .gCK()
              })
              .submit();
    }
  }

  /**
   * A color map filter on the marker style wins. Without one, only special values are allowed, and
   * any other value throws IllegalArgumentException.
   */
  private Color colorForValue(double value, ILcdVisibilityMatrixView aMatrixView) {
    IndexColorModel indexColorModel = ((O) fMarkerStyle.dhQ()).crN();
    if (indexColorModel instanceof aA) {
      return ((aA) indexColorModel)
          .getColorMap()
          .jr(value);
    } else {
      TLcdVisibilityDescriptor visibilityDescriptor = aMatrixView.getVisibilityDescriptor();
      if (visibilityDescriptor.isSpecialValue(value)) {
        return colorForInterpretation(visibilityDescriptor.getSpecialValueInterpretation(value));
      } else {
        throw new IllegalArgumentException("Invalid visibility value found! [" + value + "]");
      }
    }
  }

  private static Color colorForInterpretation(TLcdVisibilityInterpretation aInterpretation) {
    if (aInterpretation == TLcdVisibilityInterpretation.VISIBLE) {
      return Color.GREEN;
    } else if (aInterpretation == TLcdVisibilityInterpretation.INVISIBLE) {
      return Color.RED;
    } else if (aInterpretation == TLcdVisibilityInterpretation.UNCERTAIN) {
      return Color.YELLOW;
    } else if (aInterpretation == TLcdVisibilityInterpretation.NOT_COMPUTED) {
      return Color.GRAY;
    } else if (aInterpretation == TLcdVisibilityInterpretation.CONE_OF_SILENCE) {
      return Color.GRAY;
    } else if (aInterpretation == TLcdVisibilityInterpretation.OUTSIDE_SHAPE) {
      // Outside-shape areas are fully transparent, so they add no visible fill.
      return new Color(255, 255, 255, 0);
    } else {
      throw new IllegalArgumentException("Invalid visibility interpretation found! [" + aInterpretation + "]");
    }
  }
}
