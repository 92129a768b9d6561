/*
 * Turns each VisibilityCoverage into painted geometry chosen by the size of its visibility matrix.
 * A one-cell matrix becomes a marker at the cell's point. A single column with several rows
 * becomes a chain of colored line segments, and any other matrix is traced into contour polygons
 * drawn with an outline and a fill. All three paths take their colors from colorForValue, which
 * reads the color map of the one customizable raster style. Editing that style recolors every path
 * and fires a style change. The three point fields are scratch state that styleColumnSegments
 * overwrites for each segment.
 */
package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

import com.luciad.contour.TLcdComplexPolygonContourFinder;
import com.luciad.contour.TLcdLonLatComplexPolygonContourBuilder;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.gui.TLcdBoxIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.addons.tea.contour.ContourUtils;
import com.luciad.internal.lucy.addons.tea.coverage.CoverageDescriptors;
import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityLabels;
import com.luciad.internal.samples.common.gui.EmptyIcon;
import com.luciad.lucy.addons.tea.shapevisibility.VisibilityCoverage;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.tea.TLcdVisibilityDescriptor;
import com.luciad.tea.TLcdVisibilityInterpretation;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.mesh.TLspBounds3DIcon;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLsp3DIconStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.TLspVerticalLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Styles shape visibility results as a single marker, as colored line segments or as contours,
 * depending on the dimensions of the visibility matrix.
 */
final class ShapeVisibilityStyler extends ALspStyler implements ILspCustomizableStyler {

  private static final int PLANE_DIMENSION = 3;
  private static final int COLUMN_DIMENSION = 1;
  private static final int DEPTH_DIMENSION = 3;

  /**
   * Reused for every segment in styleColumnSegments; submitted lines get clones, so moving these
   * points later never alters geometry already submitted.
   */
  private final transient TLcdLonLatPoint fStartPoint = new TLcdLonLatPoint();
  private final transient TLcdLonLatPoint fEndPoint = new TLcdLonLatPoint();
  private final transient TLcdLonLatPoint fMidPoint = new TLcdLonLatPoint();

  /**
   * The only style exposed for customization; its raster color model holds the map that
   * colorForValue reads.
   */
  private final TLspCustomizableStyle fMarkerStyle;

  ShapeVisibilityStyler() {
    // An 8-bit index color model over the default coverage map, so by default colorForValue takes
    // the color-map branch.
    TLspRasterStyle prototype = TLspRasterStyle.newBuilder()
                                               .colorModel(new TLcdIndexColorModel(8, CoverageDescriptors.createDefaultColorMap()))
                                               .build();

    this.fMarkerStyle = new TLspCustomizableStyle(prototype, true);
    // Forwards any change to the customizable style as a style change event, so objects styled
    // here are restyled with the new colors.
    fMarkerStyle.addPropertyChangeListener(e -> fireStyleChangeEvent());
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    return Collections.singleton(fMarkerStyle);
  }

  @Override
  public void style(Collection<?> aObjects, com.luciad.view.lightspeed.style.styler.ALspStyleCollector aBuilder, TLspContext aContext) {
    for (Object obj : aObjects) {
      // Every object is assumed to be a VisibilityCoverage; any other type fails with a
      // ClassCastException.
      VisibilityCoverage sfct = (VisibilityCoverage) obj;

      ILcdVisibilityMatrixView matrixView = sfct.getMatrixView();
      // A coverage without a matrix view submits nothing.
      if (matrixView != null) {

        // One column, single cell only --> render a single marker
        if (matrixView.getColumnCount() == 1 && matrixView.getRowCount() == 1) {
          styleSingleCell(sfct, matrixView, aBuilder);
        }

        // One column, multiple rows --> render colored line segments between consecutive points
        else if (matrixView.getColumnCount() == 1 && matrixView.getRowCount() > 1) {
          // The coverage shape is passed on so the source object's line style can be looked up and
          // widened.
          styleColumnSegments(sfct, matrixView, aBuilder, sfct.getCoverageShape());
        }

        // Otherwise --> compute contours and render them as outlined, filled shapes
        else {
          // This branch also takes a one-column matrix with zero rows, since neither test above
          // matches a row count of 0.
          styleContours(sfct, matrixView, aBuilder);
        }
      }
    }
  }

  private void styleSingleCell(VisibilityCoverage obj, ILcdVisibilityMatrixView matrixView, com.luciad.view.lightspeed.style.styler.ALspStyleCollector builder) {
    TLcdDomainObjectContext sfct = obj.getCoverageShape();
    List<ALspStyle> styles = ShapeVisibilityLabels.getStyles(sfct);
    // Takes the first 2D or 3D icon style of the source object, or null when there is none;
    // createMarkerStyle then falls back to a plain square.
    ALspStyle originalStyle = styles
        .stream()
        .filter(s -> s instanceof TLspIconStyle || s instanceof TLsp3DIconStyle)
        .findFirst()
        .orElse(null);

    // The marker's color comes from the value of the single cell (0, 0).
    Color color = colorForValue(matrixView.getValue(0, 0), matrixView);
    double x = matrixView.retrieveAssociatedPointX(0, 0);
    double y = matrixView.retrieveAssociatedPointY(0, 0);

    List<ALspStyle> composedStyle = new ArrayList<ALspStyle>();
    composedStyle.add(createMarkerStyle(originalStyle, color));
    // Only the first vertical line style of the source object is carried over, next to the
    // recolored marker.
    styles.stream()
          .filter(TLspVerticalLineStyle.class::isInstance)
          .map(TLspVerticalLineStyle.class::cast)
          .findFirst()
          .ifPresent(composedStyle::add);

    // Horizontal position comes from the matrix cell, and height from the focus point of the
    // source object's shape, so the marker sits at the object's elevation.
    builder.object(obj)
           .geometry(new TLcdLonLatHeightPoint(x, y, ALcdShape.fromDomainObject(sfct.getDomainObject()).getFocusPoint().getZ()))
           .styles(composedStyle)
           .submit();
  }

  /**
   * The result is derived from the source point style so the marker matches the original symbol,
   * outlined in the visibility color: a frame (padding 4, 3 pixels wide) around an icon the size of
   * the original icon, or the bounding box of the original 3D icon.
   */
  static ALspStyle createMarkerStyle(ALspStyle originalStyle, Color color) {
    // An icon style keeps every other property of the original through asBuilder; only its icon is
    // swapped for a colored frame around an empty icon of the same size.
    if (originalStyle instanceof TLspIconStyle) {
      TLspIconStyle iconStyle = (TLspIconStyle) originalStyle;
      return iconStyle.asBuilder()
                      .icon(TLcdBoxIcon.newBuilder()
                                       .icon(new EmptyIcon(iconStyle.getIcon().getIconWidth(), iconStyle.getIcon().getIconHeight()))
                                       .frameColor(color)
                                       .padding(4)
                                       .frameLineWidth(3)
                                       .build())
                      .build();
    }

    // A 3D icon is wrapped in its bounding box drawn in the given color; a null style or any other
    // style type falls through to a 16-pixel RECT symbol in that color.
    if (originalStyle instanceof TLsp3DIconStyle) {
      final TLsp3DIconStyle pointStyle = (TLsp3DIconStyle) originalStyle;
      TLspBounds3DIcon bounds = new TLspBounds3DIcon(pointStyle.getIcon());
      bounds.setColor(color);
      return pointStyle.asBuilder()
                       .icon(bounds)
                       .build();
    }

    // default
    return TLspIconStyle.newBuilder()
                        .icon(new TLcdSymbol(TLcdSymbol.RECT, 16, color))
                        .build();
  }

  /**
   * Walks consecutive rows of the single column and submits one line per pair of rows with equal
   * values. When the values differ it submits two half-lines, split at the geodesic midpoint, each
   * colored by its own end. Example: row values A, A, B give one A-colored line from row 0 to row
   * 1, then an A half and a B half between rows 1 and 2. Lines are one unit wider than the source
   * object's line style, or use a default line style when it has none.
   */
  private void styleColumnSegments(Object aObject, ILcdVisibilityMatrixView aMatrixView, com.luciad.view.lightspeed.style.styler.ALspStyleCollector aBuilder, TLcdDomainObjectContext aSFCT) {
    TLspLineStyle oldFactory = ShapeVisibilityLabels.findStyle(TLspLineStyle.class, aSFCT);
    TLspLineStyle replaceFactory = (oldFactory != null) ?
                                   oldFactory.asBuilder()
                                             .width(oldFactory.getWidth() + 1.0)
                                             .build() :
                                   TLspLineStyle.newBuilder()
                                                .build();

    // The caller only enters with more than one row, so this guard matters only for other callers.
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
        // Exact double comparison; any difference, however small, triggers the split branch.
        if (nextValue == value) {
          // Clones are taken because fStartPoint and fEndPoint are moved again on the next
          // iteration.
          TLcdLonLatLine polyline = new TLcdLonLatLine(fStartPoint.cloneAs2DEditablePoint(),
                                                      fEndPoint.cloneAs2DEditablePoint());
          aBuilder.object(aObject)
                  .geometry(polyline)
                  .style(replaceFactory
                                 .asBuilder()
                                 .color(colorForValue(nextValue, aMatrixView))
                                 .build())
                  .submit();
        } else {
          // The split relies on the matrix reference being castable to com.luciad.reference.ILcdGeoReference; any
          // other reference fails with a ClassCastException.
          com.luciad.reference.ILcdGeoReference reference = aMatrixView.getReference();
          // Writes the point halfway along the geodesic between start and end, using fraction 0.5
          // on the reference's ellipsoid, into fMidPoint.
          reference.getGeodeticDatum()
                   .getEllipsoid()
                   .geodesicPointSFCT(fStartPoint, fEndPoint, 0.5, fMidPoint);

          TLcdLonLatLine polyline1 = new TLcdLonLatLine(fStartPoint.cloneAs2DEditablePoint(),
                                                       fMidPoint.cloneAs2DEditablePoint());
          aBuilder.object(aObject)
                  .geometry(polyline1)
                  .style(replaceFactory
                                 .asBuilder()
                                 .color(colorForValue(value, aMatrixView))
                                 .build())
                  .submit();

          TLcdLonLatLine polyline2 = new TLcdLonLatLine(fMidPoint.cloneAs2DEditablePoint(),
                                                       fEndPoint.cloneAs2DEditablePoint());
          aBuilder.object(aObject)
                  .geometry(polyline2)
                  .style(replaceFactory
                                 .asBuilder()
                                 .color(colorForValue(nextValue, aMatrixView))
                                 .build())
                  .submit();
        }

        // The end value and end point carry forward, so the next segment starts exactly where this
        // one stopped.
        value = nextValue;
        fStartPoint.move2D(fEndPoint);
      }
    }
  }

  /**
   * Traces the matrix into contour polygons for the descriptor's five special values, collects
   * them through a builder callback, and turns them into shapes with ContourUtils. Each shape is
   * then drawn as an outline plus a fill in the color of its "altitude" value.
   */
  private void styleContours(VisibilityCoverage aObject, ILcdVisibilityMatrixView aMatrixView, com.luciad.view.lightspeed.style.styler.ALspStyleCollector aBuilder) {
    TLcdVisibilityDescriptor visibilityDescriptor = aMatrixView.getVisibilityDescriptor();

    // Collects the contours found by the contour finder
    final List<Object> contours = new ArrayList<Object>();
    // ContourFinder reports every matrix value as a special value, which the contour search relies
    // on for the values listed below.
    TLcdComplexPolygonContourFinder contourFinder = new ContourFinder(this);
    double[] valuesToWatch = new double[]{
        visibilityDescriptor.getSpecialValue(TLcdVisibilityInterpretation.INVISIBLE),
        visibilityDescriptor.getSpecialValue(TLcdVisibilityInterpretation.UNCERTAIN),
        visibilityDescriptor.getSpecialValue(TLcdVisibilityInterpretation.VISIBLE),
        visibilityDescriptor.getSpecialValue(TLcdVisibilityInterpretation.OUTSIDE_SHAPE),
        visibilityDescriptor.getSpecialValue(TLcdVisibilityInterpretation.NOT_COMPUTED)
    };

    // The callback appends every contour it receives to the list and returns true; no intervals
    // are passed, only the special values to watch.
    contourFinder.findContours(
        new TLcdLonLatComplexPolygonContourBuilder(o -> {
          contours.add(o);
          return true;
        }, true),
        aMatrixView, TLcdComplexPolygonContourFinder.IntervalMode.INTERVAL, new double[]{}, valuesToWatch);

    com.luciad.shape.ILcdShape[] shapes = ContourUtils.createShapes(contours.toArray(new Object[contours.size()]));
    for (com.luciad.shape.ILcdShape as2Dshape : shapes) {
      // Each shape is assumed to be a data object whose "altitude" property is a
      // TLcdISO19103Measure holding the contour's matrix value; otherwise a ClassCastException is
      // thrown.
      ILcdDataObject dataObject = (ILcdDataObject) as2Dshape;
      double values = ((TLcdISO19103Measure) dataObject.getValue("altitude")).getValue();

      Color color = colorForValue(values, aMatrixView);
      // The outline and the fill share one color, with the outline listed first.
      aBuilder.object(aObject)
              .geometry(as2Dshape)
              .styles(new ALspStyle[]{
                  // Draw the outline of the computed shape
                  TLspLineStyle.newBuilder()
                               .color(color)
                               .build(),
                  // Then a filled version
                  TLspFillStyle.newBuilder()
                               .color(color)
                               .build()
              })
              .submit();
    }
  }

  /**
   * With an index color model the value is looked up in its map directly, without checking that it
   * is a special value. With any other color model, a special value is colored by its
   * interpretation and any other value throws IllegalArgumentException. ColorSettingsPersister
   * keeps the index model when decoding, so the second branch is reached only if the style ends up
   * with a different color model.
   */
  private Color colorForValue(double value, ILcdVisibilityMatrixView aMatrixView) {
    // The cast holds only while the customizable style's current style is a TLspRasterStyle.
    ColorModel indexColorModel = ((TLspRasterStyle) fMarkerStyle.getStyle()).getColorModel();
    if (indexColorModel instanceof TLcdIndexColorModel) {
      return ((TLcdIndexColorModel) indexColorModel)
          .getColorMap()
          .retrieveColor(value);
    } else {
      TLcdVisibilityDescriptor visibilityDescriptor = aMatrixView.getVisibilityDescriptor();
      if (visibilityDescriptor.isSpecialValue(value)) {
        return colorForInterpretation(visibilityDescriptor.getSpecialValueInterpretation(value));
      } else {
        throw new IllegalArgumentException("Invalid visibility value found! [" + value + "]");
      }
    }
  }

  /**
   * NOT_COMPUTED and CONE_OF_SILENCE share gray. OUTSIDE_SHAPE maps to white with alpha 0, which
   * draws nothing visible. Any other interpretation throws IllegalArgumentException.
   */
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
      return new Color(255, 255, 255, 0);
    } else {
      throw new IllegalArgumentException("Invalid visibility interpretation found! [" + aInterpretation + "]");
    }
  }
}
