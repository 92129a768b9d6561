package com.luciad.lucy.addons.drawing.format;

import com.luciad.shape.ILcdShape;
import com.luciad.model.ILcdModel;
import com.luciad.util.DataException;
import java.util.Map;

/**
 * Conversion between the state map of a domain object and {@link Model} {@link Shape}s.
 */
public abstract class ShapeCodec {

  /**
   * Stores the state of the given {@link Shape} in the domain object's {@link Map}.
   *
   * @param aShape        The {@link Shape}
   * @param aModel        The {@link Model}
   * @param aDrawingState The domain object's {@link Map}
   *
   * @throws IllegalArgumentException
   */
  public abstract void storeState(ILcdShape aShape, ILcdModel aModel, Map aDrawingState) throws
                                                                                             IllegalArgumentException;

  /**
   * Restores the given {@link Shape} from the domain object's {@link Map}.
   *
   * @param aShape        The {@link Shape} to restore into.
   * @param aModel        The {@link Model}
   * @param aDrawingState The domain object's {@link Map}
   *
   * @throws IllegalArgumentException
   * @throws DataException
   */
  public abstract void restoreState(ILcdShape aShape, ILcdModel aModel, Map aDrawingState) throws
                                                                                            IllegalArgumentException, DataException;
}
