package com.luciad.internal.imaging.image.adapter;

import com.luciad.imaging.ALcdImage;
import com.luciad.model.ILcdModelReference;

/**
 * Turns arbitrary source objects into images; callers should call canCreate before create.
 */
public interface ILinImageAdapterFactory {

  /**
   * Checks if this factory is capable of creating a {@link ALcdImage} from the given object.
   *
   * @param aSource the object to check
   * @return <code>true</code> if this factory is capable of wrapping the given object as a {@link ALcdImage},
   * <code>false</code> otherwise
   */
  boolean canCreate(Object aSource);

  /**
   * Wrap the given object as a {@link ALcdImage}.
   *
   * @param aSource         the object to wrap
   * @param aModelReference model reference to use for the {@link ALcdImage}
   * @return the {@link ALcdImage} wrapping the given object
   */
  ALcdImage create(Object aSource, ILcdModelReference aModelReference);

}
