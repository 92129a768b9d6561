package com.luciad.internal.symbology.graphics.annotation.positions;

import com.luciad.internal.symbology.mgcp.MgcpScale;
import com.luciad.internal.symbology.common.view.canvas.Canvas;
import com.luciad.internal.symbology.mgcp.PatternStyle;
import com.luciad.internal.symbology.mgcp.model.style.LineStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SymbolPatternBuilder {

  /**
   * Builds a symbol pattern with width index 2 and no explicit line width. Where a
   * line width is needed, the one of {@link LineStyle#L00241} is used.
   *
   * @param aCanvas The canvas with which to build the symbol pattern.
   * @param aPatternStyle The symbol pattern style.
   * @return A pattern built with the default line width, if relevant.
   * @param <T> The type of generated instances.
   */
  public static <T> T buildPattern(Canvas<T> aCanvas, PatternStyle aPatternStyle) {
    // Width 0 selects the default line width in addSymmetricOffsets; index 2 selects width 2.0.
    return buildPattern(aCanvas, aPatternStyle, 0, 2);
  }


  /**
   * Builds a symbol pattern with the given pattern style and the line width, if needed.
   *
   * @param aCanvas The canvas with which to build the symbol pattern.
   * @param aPatternStyle The symbol pattern style.
   * @param aLineWidth The line width to be used in the pattern, or 0 to use the default one.
   * @param aStrokeOptions The index of the width used for the first two segments of some pattern styles.
   * @return A pattern built with the given line width, if relevant.
   * @param <T> The type of generated instances.
   */
  public static <T> T buildPattern(Canvas<T> aCanvas, PatternStyle aPatternStyle, double aLineWidth, int aStrokeOptions) {
    double[] sizes = computeSegmentLengths(aPatternStyle, aStrokeOptions);
    List<T> shapes = new ArrayList<T>();
    // Sizes interleave with parts: gap, shape, gap, shape, ..., final gap, so sizes must hold
    // exactly one more entry than the parts used.
    for (int i = 0; i < sizes.length - 1; i++) {
      shapes.add(aCanvas.createNumber(sizes[i] * MgcpScale.getScaleFactor()));
      Object[] data = addSymmetricOffsets(aPatternStyle, aPatternStyle.getParts()[i].getParameters(), aLineWidth);
      shapes.add(ShapeDrawer.draw(aCanvas, aPatternStyle.getParts()[i].getShapeType(), data));
    }
    shapes.add(aCanvas.createNumber(sizes[sizes.length - 1] * MgcpScale.getScaleFactor()));
    return aCanvas.createPattern(aCanvas.createArray(new Object[]{aCanvas.createNumber(0.05), aCanvas.createList(shapes)}));
  }

  private static double[] computeSegmentLengths(PatternStyle aPatternStyle, int aStrokeOptions) {
    // The styles listed below overwrite the first two entries of this array in place; whether that
    // alters the style's stored sizes depends on getSizes, so callers should not assume the
    // returned array is a copy.
    double[] sizes = aPatternStyle.getSizes();
    switch (aPatternStyle) {
      case PPS04354:
      case PPS04355:
      case PPS04356:
      case PPS04357:
      case PPS04358:
      case PPS04359:
      case PPS04738:
      case PPS04739:
        // These styles split the selected width evenly over the first two segments.
        double lineWidth = widthForIndex(aStrokeOptions);
        // Width index 2 gives 2.0, so each of the first two segments is 1.0 before scaling.
        sizes[0] = lineWidth / 2;
        sizes[1] = lineWidth / 2;
        break;
    }
    return sizes;
  }

  private static Object[] addSymmetricOffsets(PatternStyle aPatternStyle, Object[] aData, double aLineWidth) {
    Object[] data = aData;
    switch (aPatternStyle) {
      case PPS04243:
      case PPS04250:
        // A width of 0 means "use the default", so the offsets come from L00241's line width; e.g.
        // a width of 4 appends -2 and 2.
        double w = aLineWidth == 0 ? LineStyle.L00241.getLineWidth() : aLineWidth;
        List<Object> list = new ArrayList<Object>(Arrays.asList(aData));
        list.add(-w / 2);
        list.add(w / 2);
        data = list.toArray();
        break;
    }
    return data;
  }

  private static double widthForIndex(int aWidthIndex) {
    switch (aWidthIndex) {
      case 0:
        return 0.5;
      case 1:
        return 1.0;
      case 2:
        return 2.0;
      // Any index other than 0, 1 or 2, including negative ones, falls back to width 3.
      default:
        return 3d;
    }
  }
}
