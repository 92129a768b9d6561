/*
 * Gives the styler a coverage whose visibility comes from a three-sample stub along a two-point
 * line. A collector records the line style colors and segment geometries the styler submits, in
 * order. The test checks the colors and where the segment between a visible and an invisible
 * sample is split. Samples maps row i to the point at longitude 4.00 + 0.01 * i, so rows 0 and 2
 * fall on the line's two vertices.
 */
package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.addons.tea.coverage.CoverageDescriptors;
import com.luciad.lucy.addons.tea.shapevisibility.Coverages;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.tea.TLcdVisibilityDescriptor;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The Lightspeed shape visibility format's styler of observation results: the visibility along a
 * line is drawn as segments in the color of their visibility, a segment between a visible and an
 * invisible sample split halfway.
 */
class ShapeVisibilityStylerTest {

  @Test
  void aLineIsColoredByItsVisibility() {
    // The line runs from longitude 4.00 to 4.02 along latitude 50, matching the stub's first and
    // last samples.
    TLcdLonLatPolyline line = new TLcdLonLatPolyline(new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{
        new TLcdLonLatPoint(4.00, 50), new TLcdLonLatPoint(4.02, 50)}, false));
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference());
    model.addElement(line, TLcdVectorModel.NO_EVENT);
    // The samples at 4.00, 4.01 and 4.02 are visible, visible and invisible.
    Object coverage = Coverages.computed(new TLcdDomainObjectContext(line, model, null, null),
                                         new Samples(new double[]{CoverageDescriptors.VISIBLE_VALUE, CoverageDescriptors.VISIBLE_VALUE,
                                                                  CoverageDescriptors.INVISIBLE_VALUE}));

    List<Color> colors = new ArrayList<>();
    List<Object> segments = new ArrayList<>();
    // Each submission appends its colors and segments, so the lists hold all submissions in order
    // and indices line up across them.
    new ShapeVisibilityStyler().style(Collections.singleton(coverage), new ALspStyleCollector(Collections.singleton(coverage)) {
      @Override
      protected void submitImpl() {
        for (ALspStyle style : getStyles()) {
          colors.add(((TLspLineStyle) style).getColor());
        }
        getStyleTargetProvider().getStyleTargetsSFCT(coverage, null, segments);
      }
    }, null);

    // The first two samples are visible alike: one green segment; the next one is split into a green
    // half and a red half.
    assertEquals(List.of(new Color(0, 255, 0), new Color(0, 255, 0), new Color(255, 0, 0)), colors);
    // The third segment is the red half, from the midpoint of 4.01 and 4.02, which is 4.015, to
    // the line's end. The looser tolerance allows for the computed midpoint.
    ILcdPointList last = (ILcdPointList) segments.get(2);
    assertEquals(4.015, last.getPoint(0).getX(), 1e-6);
    assertEquals(4.02, last.getPoint(1).getX(), 1e-9);
  }

  /** The visibility at three samples along the line, 0.01 degree apart. */
  private static final class Samples implements ILcdVisibilityMatrixView {

    /**
     * One value per row; the column is ignored.
     */
    private final double[] fValues;

    Samples(double[] aValues) {
      fValues = aValues;
    }

    /**
     * A fresh descriptor on every call, so the styler must not depend on getting the same instance
     * back.
     */
    public TLcdVisibilityDescriptor getVisibilityDescriptor() {
      return CoverageDescriptors.createVisibilityDescriptor();
    }

    public ILcdGeoReference getReference() {
      return new TLcdGeodeticReference();
    }

    /**
     * Ignores aColumn, since there is only one column; a row outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public double getValue(int aColumn, int aRow) {
      return fValues[aRow];
    }

    public double retrieveAssociatedPointX(int aColumn, int aRow) {
      // Row 0 gives 4.00, row 1 gives 4.01 and row 2 gives 4.02.
      return 4.00 + 0.01 * aRow;
    }

    public double retrieveAssociatedPointY(int aColumn, int aRow) {
      return 50;
    }

    public int getColumnCount() {
      return 1;
    }

    /**
     * The row count follows the array, so passing more values adds samples 0.01 degree further
     * east.
     */
    public int getRowCount() {
      return fValues.length;
    }
  }
}
