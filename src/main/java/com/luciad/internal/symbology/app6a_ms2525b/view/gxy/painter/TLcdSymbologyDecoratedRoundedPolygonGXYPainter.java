package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.ArrayList;

/**
 * <p>Painter implementation for decorated lines with rounded effect. It is used
 * for representing a line whose corners are drawn as arcs, decorated with
 * echelon and hostile shapes.</p>
 */
class TLcdSymbologyDecoratedRoundedPolygonGXYPainter extends TLcdSymbologyRoundedPolygonGXYPainter {

  //Default size of the spacing after the last hostile decoration shape
  private static final double defaultGap = 20;

  //Default size of the spacing between the decoration and the simple stroke
  private static final double spacerGap = 20;

  public TLcdSymbologyDecoratedRoundedPolygonGXYPainter() {
    super(5, 5);
  }

  protected Shape getBasicShape() {
    return TLinSymbologyShapeUtility.getHorizontalLine();
  }

  protected Stroke getPlainStroke(Rectangle aClip) {
    if (isSolidPattern()) return lineStroke;
    else return anticipatedStroke;
  }

  //This flag indicates whether the basic line pattern is solid. It is always true here.
  protected boolean isSolidPattern() {
    return true;
  }

  //Provides the stroke for the specified clip for painting the decorated lines.
  @Override
  protected Stroke getClipStroke(Rectangle aClip) {
    Shape[] echelon = MilitarySymbolUtil.getDefaultEchelonShapes(getObject());
    Shape[] hostile = null;
    if (MilitarySymbolUtil.isHostile(getObject())) {
      hostile = TLinSymbologyShapeUtility.getHostile();
    }
    // With no echelon and no hostile shapes, the line is drawn without decorations.
    if (hostile == null && echelon == null) return getPlainStroke(aClip);
    else {
      // allocate lists and arrays
      // note: since both the pattern and the gaps are of variable length we first use an ArrayList before
      // converting it to an array of the proper length
      ArrayList pattern = new ArrayList();
      //The pattern always starts with the basic shape
      Shape basic_shape = getBasicShape();
      pattern.add(basic_shape);

      //Construct the pattern, based on the echelon / hostile data
      if (echelon != null) {
        // Each decoration set is nine basic shapes followed by its own shapes. The gap indices 9,
        // 10, 18 and 19 below depend on this count of nine.
        for (int i = 0; i < 9; i++) {
          pattern.add(basic_shape);
        }
        for (int i = 0; i < echelon.length; i++) {
          pattern.add(echelon[i]);
        }
      }
      if (hostile != null) {
        for (int i = 0; i < 9; i++) {
          pattern.add(basic_shape);
        }
        for (int i = 0; i < hostile.length; i++) {
          pattern.add(hostile[i]);
        }
      }

      //Construct the gaps after each shape of the pattern.
      //The pattern consists of the basic shape, followed for each present decoration
      //by 9 basic shapes and the shapes of that decoration.
      double[] gaps = new double[pattern.size()];
      double basic_shape_width = basic_shape.getBounds().getWidth();
      // Gaps equal to the shape width make solid basic segments butt together. Factor 2 would
      // leave a gap as wide as each segment.
      int factor = isSolidPattern() ? 1 : 2;
      //First basic decoration is always there, simple
      gaps[0] = basic_shape_width * factor;
      //And spaces between decorations and modifier areas
      if (echelon != null || hostile != null) {
        for (int i = 1; i < 9; i++) {
          gaps[i] = basic_shape_width * factor; //Space between ordinary decorations
        }
        if (echelon != null) gaps[9] = spacerGap; //Space between ordinary / one of the modifier decorations
        else gaps[9] = spacerGap;
        // The first decoration set is the echelon when present, otherwise the hostile shapes.
        int shape_length = (echelon != null ? echelon.length : hostile.length);
        double gap = echelon != null ? spacerGap : defaultGap;
        //The gap after each modifier shape is 1.5 times its width
        for (int i = 10; i < 10 + shape_length; i++) {
          // The last shape of a set gets the wide gap instead of the width-based one.
          if (i == 10 + shape_length - 1) {
            gaps[i] = gap;  //Wide space between the last modifier shape and the next set of ordinary decorations
          } else {
            // Example: a shape 8 wide is followed by a gap of 12.
            gaps[i] = ((Shape) pattern.get(i)).getBounds().getWidth() * 1.5f;
          }
        }
        //If both echelon and hostile are present there is another set of decorations, so specify the gaps for them as well
        if ((echelon != null) && (hostile != null)) {
          for (int i = 10 + shape_length; i < 18 + shape_length; i++) {
            gaps[i] = basic_shape_width * factor; //Space between ordinary decorations
          }
          gaps[18 + shape_length] = spacerGap; //Space between ordinary / modifier decoration
          for (int i = 19 + shape_length; i < gaps.length; i++) {
            if (i == gaps.length - 1) {
              gaps[i] = spacerGap;  //Wide space between the last modifier shape and the next set of ordinary decorations
            } else {
              gaps[i] = ((Shape) pattern.get(i)).getBounds().getWidth() * 1.5f;
            }
          }
        }
      }

      // A single-shape stroke with the same spacing as the pattern's basic segments.
      TLcdGXYComplexStroke basic_stroke = new TLcdGXYComplexStroke(basic_shape,
                                                                   basic_shape_width * factor,
                                                                   lineStroke,
                                                                   5.0, aClip);
      return new TLcdGXYComplexStroke((Shape[]) pattern.toArray(new Shape[pattern.size()]),
                                      gaps,
                                      false,
                                      basic_stroke,
                                      5.0,
                                      aClip
      );
    }
  }
}
