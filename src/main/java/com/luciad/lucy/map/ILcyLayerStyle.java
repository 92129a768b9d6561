package com.luciad.lucy.map;

import com.luciad.util.ILcdChangeSource;
import com.luciad.util.ILcdCloneable;

/**
 * Represents the style of a layer. It is generally an opaque object that contains all the information required to e.g. persist or apply
 * layer properties that could not be persisted/applied otherwise.
 * <br/>
 * An {@link ILcyLayerStyle} is managed by an {@link ILcyLayerStyleProvider}.
 * <br/>
 * An {@link ILcyLayerStyle} can be encoded using an {@link ILcyLayerStyleCodec}.
 */
public interface ILcyLayerStyle extends ILcdChangeSource, ILcdCloneable {
  /**
   * Clones this {@link ILcyLayerStyle} instance.
   *
   * @return a clone of this {@link ILcyLayerStyle}
   */
  @Override
  Object clone();
}
