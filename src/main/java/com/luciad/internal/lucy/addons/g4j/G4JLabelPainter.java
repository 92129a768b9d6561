/*
 * Paints each object's label in the 3D view as a single line of text: the value of a chosen
 * feature for ILcdFeatured objects, or the object's toString otherwise. Before each label is
 * drawn, paintLabel checks the layer's painter and, for a TLcyG4JPointPainter, adopts its point
 * color, then hands over to the superclass painting.
 */
package com.luciad.internal.lucy.addons.g4j;

import com.luciad.lucy.addons.g4j.TLcyG4JPointPainter;
import com.luciad.util.ILcdFeatured;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLLabelPainter;

import java.awt.Color;

/**
 * A painter that renders labels of domain objects. If the layer is painted with a
 * {@link TLcyG4JPointPainter}, the label gets painted in that painter's point color.
 */
public class G4JLabelPainter extends TLcdGLLabelPainter {

  /**
   * Index of the feature shown for ILcdFeatured objects; 0 selects the first feature, and the
   * value is not range-checked here.
   */
  private int featureIndex= 0;

  public G4JLabelPainter() {
    // Normal and selected labels both start white; the default color may later be replaced per
    // layer in paintLabel.
    super.setDefaultColor(Color.white);
    super.setSelectedColor(Color.white);
  }

  public void paintLabel(final ILcdGLDrawable aGLDrawable,
                         final Object aObject,
                         final ILcdGLPaintMode aMode,
                         final ILcdGLContext aContext) {
    ILcdGLPainter painter = aContext.getLayer().getPainter();
    if (painter instanceof TLcyG4JPointPainter) {
      // The color is set on this painter itself, so it stays in effect for later labels until
      // another point-painter layer changes it.
      setDefaultColor(((TLcyG4JPointPainter) painter).getPointColor());
    }
    super.paintLabel(aGLDrawable, aObject, aMode, aContext);
  }

  protected String[] retrieveLabel(final ILcdGLDrawable aDrawable,
                                   final Object aObject,
                                   final ILcdGLPaintMode aMode,
                                   final ILcdGLContext aContext) {
    if (aObject instanceof ILcdFeatured) {
      ILcdFeatured featured = (ILcdFeatured) aObject;
      // The feature value's toString is called directly, so a null feature value ends in a
      // NullPointerException.
      return new String[]{featured.getFeature(featureIndex).toString()};
    } else {
      return new String[]{aObject.toString()};
    }
  }

  public int getFeatureIndex() {
    return featureIndex;
  }

  public void setFeatureIndex(int aFeatureIndex) {
    featureIndex = aFeatureIndex;
  }
}
