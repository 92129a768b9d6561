/*
 * Paints one SLD rule without any scale check: it counts as applicable for every object and
 * context, and its filter decides whether its symbolizer painters run. Paint, bounds, anchor and
 * label calls reach the symbolizer painters only for accepted objects. init, paintChildren and
 * getChildren are passed on to the symbolizer painters that are SldPainterContainer.
 */
package com.luciad.internal.lucy.opengl.sld;

import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * SLDPainterBuilder picks this class when a rule's min scale denominator is not positive and its
 * max is infinite.
 */
public class UnscaledRulePainter extends SldRulePainter {

  /**
   * Constructs a new UnscaledRulePainter instance.
   *
   * @param aFilterEvaluator      the filter contained in this rule
   * @param aSymbolizerPainters the set of symbolizer painters used by this rule painter
   */
  public UnscaledRulePainter(ILcdFilter aFilterEvaluator, ALcdSLDSymbolizerPainter[] aSymbolizerPainters) {
    super(aFilterEvaluator, aSymbolizerPainters);
  }

  /**
   * Constructs a new UnscaledRulePainter instance.
   *
   * @param aHasElseFilter    a flag indicating whether or not this rule has an "else filter" defined
   * @param aSymbolizerPainters the set of symbolizer painters used by this rule painter
   */
  public UnscaledRulePainter(boolean aHasElseFilter, ALcdSLDSymbolizerPainter[] aSymbolizerPainters) {
    super(aHasElseFilter, aSymbolizerPainters);
  }

  /**
   * No change listener is maintained here.
   *
   * @param aPropertyChangeListener the property change listener to add.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
  }

  /**
   * No change listener is maintained here.
   *
   * @param aPropertyChangeListener the property change listener to remove.
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
  }

  @Override
  public boolean isApplicable(ILcdGLContext aGLContext, Object aObject) {
    // Applicability depends on neither the object nor the context, which leaves all selection to
    // accept.
    return true;
  }

  @Override
  public void anchorPointSFCT(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aPainterMode, ILcdGLContext aGXYContext, ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
    // A rejected object raises TLcdNoBoundsException, so callers get an exception rather than a
    // default point.
    if (accept(aObject)) {
      List symbolizer_painters = getPainters();
      SldPainters.computeAnchorPoint(symbolizer_painters, aDrawable, aObject, aPainterMode, aGXYContext, aPointSFCT);
    } else {
      throw new TLcdNoBoundsException("Object was not accepted by this rule painter. Object: [" + aObject + "]");
    }
  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aPainterMode, ILcdGLContext aGXYContext, ILcd3DEditableBounds a2DEditableBounds) throws TLcdNoBoundsException {
    // Same rule as for the anchor point: bounds exist only for accepted objects, and a rejection
    // throws.
    if (accept(aObject)) {
      List<ALcdSLDSymbolizerPainter> symbolizer_painters = getPainters();
      SldPainters.computeBounds(symbolizer_painters, aDrawable, aObject, aPainterMode, aGXYContext, a2DEditableBounds);
      return;
    }
    throw new TLcdNoBoundsException("Object was not accepted by this rule painter. Object: [" + aObject + "]");
  }

  @Override
  public void paint(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aPainterMode, ILcdGLContext aGLContext) {
    if (accept(aObject)) {
      for (ALcdSLDSymbolizerPainter symbolizer_painter : getPainters()) {
        // Symbolizer painters that are not ILcdGLPainter are passed over when painting.
        if (symbolizer_painter instanceof ILcdGLPainter) {
          ((ILcdGLPainter) symbolizer_painter).paint(aDrawable, aObject, aPainterMode, aGLContext);
        }
      }
    }
  }

  @Override
  public void paintLabel(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aLabelPainterMode, ILcdGLContext aGLContext) {
    if (accept(aObject)) {
      // Labels come from getLabelPainters, a separate list from the one getPainters returns.
      SldLabelPainters.paintLabels(getLabelPainters(), aDrawable, aObject, aLabelPainterMode, aGLContext);
    }
  }

  @Override
  public void init(ILcdGLContext aContext) {
    List<ALcdSLDSymbolizerPainter> painters = getPainters();
    for (ALcdSLDSymbolizerPainter aLcdSLDSymbolizerPainter : painters) {
      // Only container symbolizers are initialized; the others receive no init call.
      if (aLcdSLDSymbolizerPainter instanceof SldPainterContainer) {
        ((SldPainterContainer) aLcdSLDSymbolizerPainter).init(aContext);
      }
    }
  }

  @Override
  public void paintChildren(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, List<SldScaleRangePainter> aPaintablesSFCT) {
    List<ALcdSLDSymbolizerPainter> painters = getPainters();
    for (ALcdSLDSymbolizerPainter aLcdSLDSymbolizerPainter : painters) {
      // Unlike paint, this does not test the object against the rule's filter before passing it
      // on.
      if (aLcdSLDSymbolizerPainter instanceof SldPainterContainer) {
        ((SldPainterContainer) aLcdSLDSymbolizerPainter).paintChildren(aGLDrawable, aObject, aGLPaintMode, aGLContext, aPaintablesSFCT);
      }
    }
  }

  @Override
  public List<SldScaleRangePainter> getChildren() {
    List<SldScaleRangePainter> result = new ArrayList<SldScaleRangePainter>();

    List<ALcdSLDSymbolizerPainter> painters = getPainters();
    for (ALcdSLDSymbolizerPainter aLcdSLDSymbolizerPainter : painters) {
      if (aLcdSLDSymbolizerPainter instanceof SldPainterContainer) {
        // Children of all container symbolizers are concatenated in symbolizer order.
        result.addAll(((SldPainterContainer) aLcdSLDSymbolizerPainter).getChildren());
      }
    }
    return result;
  }
}
