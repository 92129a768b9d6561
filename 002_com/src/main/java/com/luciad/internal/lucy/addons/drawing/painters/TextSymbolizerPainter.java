/*
 * Paints and edits a label only for objects for which geometryRetriever.E yields a non-null value,
 * and that value is what gets set on the aU label painter. setObject records the outcome in
 * hasGeometry, and most calls check it: without a value they return false or null, or throw
 * TLcdNoBoundsException, instead of reaching the label painter. When a geometryContext is present,
 * calls that take flags are bracketed by its a call before and its b call after, with the same
 * flags and object. Property listeners are ignored and the display name is fixed.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.c.aU;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;

/**
 * Renders the label of a Text Symbolizer and forwards all interactions to a {@link com.luciad.view.gxy.c.aU}
 * painting on the geometry returned by a {@link com.luciad.ogc.b.a.f}
 */
public class TextSymbolizerPainter extends com.luciad.ogc.sld.view.gxy.e implements ILcdGXYPainter, ILcdGXYEditor, Cloneable {

  private com.luciad.ogc.sld.view.gxy.f geometryContext;
  private com.luciad.ogc.b.a.f geometryRetriever;
  /**
   * Holds the object from setObject, which getObject returns and which is passed to
   * geometryContext; the label painter holds the E result instead.
   */
  private Object object;
  /**
   * Set only by setObject; it guards the label-painter calls in the edit, paint, bounds, touch,
   * anchor, snap and cursor methods.
   */
  private boolean hasGeometry = false;
  private aU labelPainter;

  /**
   * Only geometryRetriever is required. geometryContext may be null, and then calls go straight to
   * labelPainter; labelPainter is dereferenced without a check everywhere except clone.
   */
  public TextSymbolizerPainter(com.luciad.ogc.b.a.f geometryRetriever, com.luciad.ogc.sld.view.gxy.f geometryContext, aU labelPainter) {
    if (geometryRetriever == null) {
      throw new IllegalArgumentException("Geometry property retriever for a text symbolizer label painter must not be null.");
    }
    this.geometryRetriever = geometryRetriever;
    this.geometryContext = geometryContext;
    this.labelPainter = labelPainter;
  }

  @Override
  public void setObject(Object object) {
    this.object = object;
    // On a null result the label painter keeps its previous object, but hasGeometry turns false,
    // so that stale object is not painted or edited.
    Object geom = geometryRetriever.E(object);
    hasGeometry = geom != null;
    if (hasGeometry) {
      labelPainter.setObject(geom);
    }
  }

  @Override
  public Object getObject() {
    return object;
  }

  /**
   * Edit flags are converted with toPaintFlags before the a and b calls, whereas the paint-side
   * methods pass their flag through unchanged.
   */
  @Override
  public boolean edit(Graphics graphics, int i, ILcdGXYContext context) {
    if (hasGeometry) {
      if (geometryContext != null) {
        int paintFlags = toPaintFlags(i);
        Graphics translated_graphics = geometryContext.a(graphics, paintFlags, object);
        boolean edit = labelPainter.edit(graphics, i, context);
        geometryContext.b(translated_graphics, paintFlags, object);

        return edit;
      } else {
        return labelPainter.edit(graphics, i, context);
      }
    }
    return false;
  }

  // Maps the edit mode bits to the matching paint mode bits.
  private int toPaintFlags(int event) {
    // Bits 0x40 and 0x80 exclude each other, with 0x40 winning, and any of 0x100, 0x200 or 0x400
    // adds 256. For example, 0x480 gives 128 | 256 = 384, 0x0C0 gives 64, and 0 gives 0.
    int paint = 0;
    if ((event & 0x40) != 0) {
      paint |= 64;
    } else if ((event & 0x80) != 0) {
      paint |= 128;
    }
    if ((event & 0x200) != 0 || (event & 0x100) != 0 || (event & 0x400) != 0) {
      paint |= 256;
    }
    return paint;
  }

  /**
   * Unlike most methods, this one and acceptSnapTarget reach the label painter even when
   * hasGeometry is false.
   */
  @Override
  public int getCreationClickCount() {
    return labelPainter.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics graphics, ILcdGXYContext context) {
    return labelPainter.acceptSnapTarget(graphics, context);
  }

  @Override
  public void paint(Graphics graphics, int paint, ILcdGXYContext context) {
    if (hasGeometry) {
      if (geometryContext != null) {
        Graphics translated_graphics = geometryContext.a(graphics, paint, object);
        labelPainter.paint(translated_graphics, paint, context);
        geometryContext.b(translated_graphics, paint, object);
      } else {
        labelPainter.paint(graphics, paint, context);
      }
    }
  }

  @Override
  public void boundsSFCT(Graphics graphics, int paint, ILcdGXYContext context, ILcd2DEditableBounds shape) throws TLcdNoBoundsException {
    if (hasGeometry) {
      if (geometryContext != null) {
        Graphics translated_graphics = geometryContext.a(graphics, paint, object);
        labelPainter.boundsSFCT(graphics, paint, context, shape);
        geometryContext.b(translated_graphics, paint, object);
      } else {
        labelPainter.boundsSFCT(graphics, paint, context, shape);
      }
    } else {
      // No bounds can be given without a value from E, so callers receive TLcdNoBoundsException
      // naming the object rather than empty bounds.
      throw new TLcdNoBoundsException("No geometry was returned for " + object + ", no bounds can be computed.");
    }
  }

  @Override
  public boolean isTouched(Graphics graphics, int paint, ILcdGXYContext context) {
    if (hasGeometry) {
      if (geometryContext != null) {
        geometryContext.a(graphics, paint, object);
      }
      boolean isTouched = labelPainter.isTouched(graphics, paint, context);
      if (geometryContext != null) {
        geometryContext.b(graphics, paint, object);
      }
      return isTouched;
    }
    return false;
  }

  @Override
  public void anchorPointSFCT(Graphics graphics, int paint, ILcdGXYContext context, Point point) throws TLcdNoBoundsException {
    if (hasGeometry) {
      if (geometryContext != null) {
        geometryContext.a(graphics, paint, object);
      }
      labelPainter.anchorPointSFCT(graphics, paint, context, point);
      if (geometryContext != null) {
        geometryContext.b(graphics, paint, object);
      }
    } else {
      throw new TLcdNoBoundsException("No geometry was returned for " + object + ", no anchor point can be computed.");
    }
  }

  @Override
  public boolean supportSnap(Graphics graphics, ILcdGXYContext context) {
    if (hasGeometry) {
      return labelPainter.supportSnap(graphics, context);
    }
    return false;
  }

  @Override
  public Object snapTarget(Graphics graphics, ILcdGXYContext context) {
    if (hasGeometry) {
      return labelPainter.snapTarget(graphics, context);
    }
    return null;
  }

  @Override
  public Cursor getCursor(Graphics graphics, int paint, ILcdGXYContext context) {
    if (hasGeometry) {
      if (geometryContext != null) {
        geometryContext.a(graphics, paint, object);
      }
      Cursor labelPainterCursor = labelPainter.getCursor(graphics, paint, context);
      if (geometryContext != null) {
        geometryContext.b(graphics, paint, object);
      }
      return labelPainterCursor;
    }
    return null;
  }

  @Override
  public String getDisplayName() {
    return "Text Symbolizer painter";
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
    // Empty
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
    // Empty
  }

  /**
   * super.clone copies references, so geometryContext and geometryRetriever are copied only when
   * they are ILcdCloneable and are otherwise shared with the original; labelPainter is cloned when
   * non-null. object and hasGeometry are copied as they are.
   */
  @Override
  public Object clone() {
    try {
      TextSymbolizerPainter out = (TextSymbolizerPainter) super.clone();
      if (geometryContext instanceof ILcdCloneable) {
        out.geometryContext = (com.luciad.ogc.sld.view.gxy.f) ((ILcdCloneable) geometryContext).clone();
      }
      if (geometryRetriever instanceof ILcdCloneable) {
        out.geometryRetriever = (com.luciad.ogc.b.a.f) ((ILcdCloneable) geometryRetriever).clone();
      }
      if (labelPainter != null) {
        out.labelPainter = (aU) labelPainter.clone();
      }
      return out;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }
}
