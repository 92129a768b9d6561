package com.luciad.internal.imaging.image.adapter.forward;

import com.luciad.imaging.ALcdImage;

/**
 * <p>This interface is used to gain access to the underlying delegate (wrapped image) for wrapper images.</p>
 */
public interface ILinImageWrapper {

  /**
   * Returns the underlying delegate (wrapped image).
   * @return the underlying delegate (wrapped image).
   */
  ALcdImage unWrapImage();
}
