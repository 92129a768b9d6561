package com.luciad.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;

/**
 * <p>The filter accepts objects which are present in the model specified in the constructor or
 * in the {@link #setModel(ILcdModel) setModel} method. If no model is set, no object is
 * accepted.</p>
 *
 * <p>If the model implements {@link ILcdIntegerIndexedModel}, presence is determined with
 * {@link ILcdIntegerIndexedModel#indexOf(Object)}.
 * If the model implements {@link ILcd2DBoundsIndexedModel} (but not
 * {@link ILcdIntegerIndexedModel}) and the object is {@link ILcdBounded}, the model is queried
 * with a small area around the object's bounds and the returned elements are compared by
 * identity.
 * Otherwise, the elements of the model are enumerated and compared by identity.</p>
 *
 * @see ILcdIntegerIndexedModel#indexOf(Object)
 */
public class TLcdDefaultObjectInModelFilter implements ILcdFilter {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDefaultObjectInModelFilter.class.getName());

  private ILcdModel model = null;
  private ObjectFinder finder = new ObjectFinder();

  public TLcdDefaultObjectInModelFilter() {

  }

  public TLcdDefaultObjectInModelFilter(ILcdModel aModel) {
    model = aModel;
  }

  public void setModel(ILcdModel aModel) {
    model = aModel;
  }

  @Override
  public boolean accept(Object aObject) {
    if (model == null) {
      sLogger.error("Null model set on this TLcdDefaultObjectInModelFilter!");
      return false;
    }
    if (model instanceof ILcdIntegerIndexedModel) {
      // Presence follows the model's own indexOf, which returns -1 when the object is absent.
      return ((ILcdIntegerIndexedModel) model).indexOf(aObject) > -1;
    }
    if (model instanceof ILcd2DBoundsIndexedModel && aObject instanceof ILcdBounded) {
      // The shared finder is reset before each query, so a match from an earlier call does not
      // leak into this one.
      finder.setObject(aObject);

      ILcd2DEditableBounds bounds = ((ILcdBounded) aObject).getBounds().cloneAs2DEditableBounds();
      // Moving the bounds by half their size puts the lower-left corner at the object's centre.
      // Shrinking them by a factor of a million then gives a tiny area there. For example, 10 x 4
      // bounds at (0, 0) become 1E-5 x 4E-6 at (5, 2).
      bounds.translate2D(bounds.getWidth() / 2.0, bounds.getHeight() / 2.0);
      bounds.setWidth(bounds.getWidth() / 1E+6);
      bounds.setHeight(bounds.getHeight() / 1E+6);

      ((ILcd2DBoundsIndexedModel) model).applyOnInteract2DBounds(bounds, true, finder, 0.0, 0.0);
      return finder.isFound();
    }
    for (Enumeration enumeration = model.elements(); enumeration.hasMoreElements();) {
      // The objects are compared by identity, so an equal but distinct object is not accepted.
      if (aObject == enumeration.nextElement()) {
        return true;
      }
    }
    return false;
  }

  private class ObjectFinder implements ILcdFunction {
    private Object target;
    private boolean found = false;

    public void setObject(Object aObject) {
      target = aObject;
      found = false;
    }

    public boolean isFound() {
      return found;
    }

    @Override
    public boolean applyOn(Object o) throws IllegalArgumentException {
      if (target == o) {
        found = true;
        return false;
      }
      return true;
    }
  }
}
