package com.luciad.internal.view.gxy;

import com.luciad.view.gxy.ALcdGXYContextWrapper;
import com.luciad.view.gxy.ILcdGXYContext;

/**
 * Implementation of an {@code ILcdGXYContext} that can also hold reshaping information.
 * This is essential when using a custom {@code ILcdGXYCreator} to continue a reshape operation,
 * because in that case a new object is actually created for which you need to know the context.
 * With this implementation, it is possible to get the original context for this reshape operation
 * through {@code getGXYContext()}.
 */
public class TLinGXYCreationContext extends ALcdGXYContextWrapper {

  private boolean creation;
  /**
   * Stays false when the two-argument constructor is used, until setReshaping is called.
   */
  private boolean reshaping;

  /**
   * Wraps the given {@code ILcdGXYContext} with this {@code TLinGXYCreationContext}.
   *
   * @param aContext the {@code ILcdGXYContext} to wrap
   * @param aCreation true if it needs to support a create operation, false otherwise.
   */
  public TLinGXYCreationContext(ILcdGXYContext aContext, boolean aCreation) {
    // Leaves reshaping false.
    super(aContext);
    creation = aCreation;
  }

  /**
   * Wraps the given {@code ILcdGXYContext} with this {@code TLinGXYCreationContext}.
   *
   * @param aGXYContext The {@code ILcdGXYContext} to wrap
   * @param aCreation   True if it needs to support a create operation, false otherwise
   * @param aReshaping  True if a reshape operation is finishing with this context, false otherwise
   */
  public TLinGXYCreationContext(ILcdGXYContext aGXYContext, boolean aCreation, boolean aReshaping) {
    super(aGXYContext);
    creation = aCreation;
    reshaping = aReshaping;
  }

  /**
   * Returns whether this context is eligible for creating objects when the user clicks in the view.
   * @return whether this context is eligible for creating objects when the user clicks in the view.
   */
  public boolean getCreation() {
    // Both flags can change after construction, so callers must read them when they act, not when
    // the context is built.
    return creation;
  }

  /**
   * Sets whether this context is eligible for creating objects when the user clicks in the view.
   * When you set this to false, the {@code ILcdGXYCreator} that is used to create new objects, won't be called anymore.
   */
  public void setCreation(boolean aCreation) {
    creation = aCreation;
  }

  /**
   * Returns whether a reshape operation is finishing with this context.
   * @return Whether a reshape operation is finishing with this context.
   */
  public boolean isReshaping() {
    return reshaping;
  }

  /**
   * Sets whether a reshape operation is finishing with this context.
   */
  public void setReshaping(boolean aReshaping) {
    reshaping = aReshaping;
  }
}
