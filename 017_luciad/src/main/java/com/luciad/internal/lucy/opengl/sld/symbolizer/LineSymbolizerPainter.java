/*
 * Paints an SLD line symbolizer in OpenGL. For each domain object it extracts a geometry through a
 * property retriever, then passes that geometry to a single stroke painter for the anchor point,
 * the bounds and the painting. Every entry point first calls getGeometry. That method unwraps a
 * ParentWrapper value and turns a Collection into a TLcdShapeList, so the stroke painter receives
 * one shape. When a stroke style is present, paint wraps the stroke painter's call in the style's
 * setUp and cleanUp on the same drawable. Anchor and bounds throw TLcdNoBoundsException when no
 * geometry is found, while paint silently skips the object.
 */
package com.luciad.internal.lucy.opengl.sld.symbolizer;

import com.luciad.internal.ogc.filter.evaluator.TLinDataPropertyBasedRetrieverProvider;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetriever;
import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.style.ILcdGLStyle;

import java.beans.PropertyChangeListener;
import java.util.Collection;

class LineSymbolizerPainter extends ALcdSLDSymbolizerPainter implements ILcdGLPainter, Cloneable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LineSymbolizerPainter.class.getName());

  /**
   * This is optional; when it is null, paint calls the stroke painter with no style setup or
   * cleanup around it.
   */
  private ILcdGLStyle strokeStyle;
  private ILcdPropertyRetriever geometryRetriever;
  private ILcdGLPainter strokePainter;

  /**
   * The retriever and the stroke painter are both required and are checked in that order, so a
   * call with both null reports the retriever. The stroke style may be null.
   */
  public LineSymbolizerPainter(ILcdGLPainter aStrokePainterProvider, ILcdPropertyRetriever aGeometryPropertyRetriever, ILcdGLStyle aStrokeGraphicsProvider) {
    if (aGeometryPropertyRetriever == null) {
      throw new IllegalArgumentException("Geometry property retriever for a line symbolizer painter must not be null.");
    }
    geometryRetriever = aGeometryPropertyRetriever;

    if (aStrokePainterProvider == null) {
      throw new IllegalArgumentException("Stroke painter provider for a line symbolizer painter must not be null.");
    }
    this.strokePainter = aStrokePainterProvider;

    this.strokeStyle = aStrokeGraphicsProvider;
  }

  public String getDisplayName() {
    return "Line Symbolizer painter";
  }

  /**
   * Registration is a no-op, so this painter never delivers property change events to any
   * listener.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
  }

  @Override
  public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
    Object geometry = getGeometry(aObject);
    if (geometry != null) {
      strokePainter.anchorPointSFCT(aGLDrawable, geometry, aMode, aContext, aPointSFCT);
    } else {
      throw new TLcdNoBoundsException("No geometry was returned for " + aObject + ", no anchor point can be computed.");
    }
  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    Object geometry = getGeometry(aObject);
    if (geometry != null) {
      strokePainter.boundsSFCT(aGLDrawable, geometry, aMode, aContext, aBoundsSFCT);
    } else {
      throw new TLcdNoBoundsException("No geometry was returned for " + aObject + ", no bounds can be computed.");
    }
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    Object geometry = getGeometry(aObject);
    if (geometry != null) {
      if (strokeStyle != null) {
        // The style is set up with the original object, not the extracted geometry, so style
        // expressions are evaluated against the feature itself. The style mode is passed as null
        // on both setUp and cleanUp.
        strokeStyle.setUp(aGLDrawable, aObject, aMode, null, aContext);
        strokePainter.paint(aGLDrawable, geometry, aMode, aContext);
        strokeStyle.cleanUp(aGLDrawable, aObject, aMode, null, aContext);
      } else {
        strokePainter.paint(aGLDrawable, geometry, aMode, aContext);
      }
    }
  }

  /**
   * Returns null only when the retriever yields null. The three public methods treat that as no
   * geometry.
   */
  private Object getGeometry(Object aObject) {
    Object geometry = geometryRetriever.retrieveProperty(aObject);

    boolean fGeometryValid = geometry != null;
    if (fGeometryValid) {
      // A ParentWrapper is unwrapped before the collection check, so a wrapped collection is also
      // converted to a shape list.
      if (geometry instanceof TLinDataPropertyBasedRetrieverProvider.ParentWrapper) {
        geometry = ((TLinDataPropertyBasedRetrieverProvider.ParentWrapper) geometry).getValue();
      }

      // Every element must be an ILcdShape, because toArray stores the elements in an ILcdShape
      // array. For example, a list of two polylines becomes a TLcdShapeList of those two shapes,
      // painted in a single stroke painter call.
      if (geometry instanceof Collection) {
        geometry = new TLcdShapeList(((Collection<ILcdShape>) geometry).toArray(new ILcdShape[((Collection<?>) geometry).size()]));
      }
    }
    return geometry;
  }

}
