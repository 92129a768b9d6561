package com.luciad.datamodel.transformation;

import java.util.Map;

/**
 * Base implementation of the {@link ILcdObjectTransformation} interface.
 * <p/>
 * Every class that extends ALcdObjectTransformation should provide two methods:
 * <ul>
 * <li>The {@link #transform} method which transforms an object.</li>
 * <li>The {@link #invert} method which is used by the inverse transformation returned by {@link #getInverse()}.</li>
 * </ul>
 */
public abstract class ALcdObjectTransformation implements ILcdObjectTransformation {

  /**
   * Created eagerly, one per instance, so getInverse always hands back the same object; it wraps
   * this instance so it can reach invert.
   */
  private final ILcdObjectTransformation inverse = new InverseTransformationAdapter(this);

  /**
   * Always returns the single inverse built at construction, never a new one per call.
   */
  @Override
  public ILcdObjectTransformation getInverse() {
    return inverse;
  }

  /**
   * Transforms the source object into an object of the target type. Implementations of ALcdObjectTransformation
   * are responsible for building the target object.
   *
   * @param aSourceObject the source object to transform.
   * @param aCallBack     a callback for storing extra conversion information.
   * @return the target object.
   */
  @Override
  public abstract Object transform(final Object aSourceObject, final Map<Object, Object> aCallBack);

  /**
   * Invert the transformation.
   *
   * @param aTargetObject an object  conform target type.
   * @param aCallBack     a callback for temporarily storing extra conversion information.
   * @return the <em>inverted</em> object.
   */
  protected abstract Object invert(final Object aTargetObject, final Map<Object, Object> aCallBack);
}
