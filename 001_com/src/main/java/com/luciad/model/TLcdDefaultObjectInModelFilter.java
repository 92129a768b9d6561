/*
 * Accepts an object only if the model set through setModel holds it, using the cheapest lookup the
 * model supports: an index search for integer-indexed models, a bounds query around the object's
 * center answered by the inner ObjectFinder, or else a scan of all elements. Until setModel gets a
 * non-null model, every object is rejected.
 */
package com.luciad.model;

import com.luciad.internal.datamodel.TLinDataObjectUtil;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;

public class TLcdDefaultObjectInModelFilter implements ILcdFilter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDefaultObjectInModelFilter.class.getName());

  private ILcdModel model = null;

  private ObjectFinder finder = new ObjectFinder();

  /**
   * Constructor.
   */
  public TLcdDefaultObjectInModelFilter() {
  }

  public void setModel(ILcdModel aModel) {
    model = aModel;
  }

  public boolean accept(Object aObject) {
    if (model == null) {
      sLogger.error("Null model set on this TLcdDefaultObjectInModelFilter!");
      return false;
    }
    if (model instanceof ILcdIntegerIndexedModel) {
      return ((ILcdIntegerIndexedModel) model).indexOf(aObject) > -1;
    } else if (model instanceof ILcd2DBoundsIndexedModel && TLinDataObjectUtil.isBounded(aObject)) {
      // Resets the finder to this object; the bounds query below applies it to the elements it
      // finds near the center.
      finder.setObject(aObject);
      ILcd2DEditableBounds bounds = ALcdBounds.fromDomainObject(aObject).cloneAs2DEditableBounds();
      // Shifts the bounds by half their size (10 by 4 moves by 5 and 2), so the corner lands on
      // the old center before the box shrinks.
      bounds.translate2D(bounds.getWidth() / 2.0, bounds.getHeight() / 2.0);
      // Check only the center of the object, to keep the
      // test as cheap as possible
      bounds.setWidth(bounds.getWidth() / 1000000.0);
      bounds.setHeight(bounds.getHeight() / 1000000.0);
      ((ILcd2DBoundsIndexedModel) model).applyOnInteract2DBounds(bounds, true, finder, 0, 0);
      return finder.isFound();
    } else {
      Enumeration enumeration = model.elements();
      while (enumeration.hasMoreElements()) {
        // Compares by identity, so an equal but distinct object is rejected.
        if (aObject == enumeration.nextElement()) {
          return true;
        }
      }
      return false;
    }
  }

  private class ObjectFinder implements ILcdFunction {

    private Object object;
    private boolean found = false;

    public void setObject(Object aObject) {
      object = aObject;
      found = false;
    }

    public boolean isFound() {
      return found;
    }

    public boolean applyOn(Object aObject)
        throws IllegalArgumentException {
      // Returning false once the same instance is met ends the search; true lets the query
      // continue.
      if (object == aObject) {
        found = true;
        return false;
      } else {
        return true;
      }
    }

  }
}
