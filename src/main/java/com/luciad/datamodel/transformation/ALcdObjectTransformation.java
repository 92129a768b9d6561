package com.luciad.datamodel.transformation;

import java.util.Map;

/**
 * <p>Default {@link ILcdObjectTransformation} implementation.</p>
 * <p>This class is designed for the case where the inverse transformation is lightweight,
 * and can be implemented in a separate method. This avoids having to create a separate class for
 * the inverse transformation.</p>
 *
 * <p>Only the {@link #invert(Object, Map)} method must be implemented.</p>
 */
public abstract class ALcdObjectTransformation implements ILcdObjectTransformation {

  /**
   * The inverse is built once per instance, so getInverse() always returns the same object and
   * inverting twice leads back to this transformation.
   */
  private final ILcdObjectTransformation inverseTransformation = new ILcdObjectTransformation() {
    @Override
    public Object transform( Object aObject, Map<Object, Object> aContext ) {
      return invert( aObject, aContext );
    }

    @Override
    public ILcdObjectTransformation getInverse() {
      // Returning the outer instance makes getInverse().getInverse() identical to this, not a new
      // wrapper.
      return ALcdObjectTransformation.this;
    }
  };

  @Override
  public ILcdObjectTransformation getInverse() {
    return inverseTransformation;
  }

  /**
   * Inverts an object.
   * Transformations with lightweight inverses can implement the invert method instead
   * of creating a separate class for that. The transformation returned by {@link #getInverse()}
   * calls this method.
   * @param aObject the object to transform back
   * @param aContext context information
   * @return the inverted object
   */
  protected abstract Object invert( Object aObject, Map<Object, Object> aContext );
}
