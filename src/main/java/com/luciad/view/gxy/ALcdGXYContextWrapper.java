/*
 * Forwards the ILcdGXYContext queries it implements to a context given at construction, so a
 * subclass overrides only the answers it wants to change and inherits the rest. The wrapped
 * context is set once and never replaced. No value is cached: each call asks the wrapped context
 * at that moment, so the wrapper reflects later changes to it. Indexed queries pass the index
 * through unchanged and leave range checks, and any IndexOutOfBoundsException, to the wrapped
 * context.
 */
package com.luciad.view.gxy;

import com.luciad.transformation.ILcdModelXYWorldTransformation;

import java.util.Map;

/**
 * Abstract base implementation of ILcdGXYContext that uses the decorator pattern to
 * wrap an underlying context.
 */
public abstract class ALcdGXYContextWrapper implements ILcdGXYContext {

  /**
   * Assigned only in the constructor and never null after it.
   */
  private ILcdGXYContext wrappedContext;

  public ALcdGXYContextWrapper(ILcdGXYContext aGXYContext) {

    // Rejecting null here is what lets every delegating method below call the wrapped context
    // without a null check.
    if (aGXYContext == null) {
      throw new IllegalArgumentException("The context to wrap must not be null");
    }

    wrappedContext = aGXYContext;
  }

  /**
   * Returns the context passed to the constructor; if that is itself a wrapper, calling this again
   * on it unwraps the next level.
   */
  public ILcdGXYContext getGXYContext() {
    return wrappedContext;
  }

  /**
   * @sees ILcdGXYContext#getGXYView()
   */
  public ILcdGXYView getGXYView() {
    // The view, layer, transformations and pen all come straight from the wrapped context, so a
    // subclass changing one of them must override that getter.
    return wrappedContext.getGXYView();
  }

  /**
   * @sees ILcdGXYContext#getGXYLayer()
   */
  public ILcdGXYLayer getGXYLayer() {
    return wrappedContext.getGXYLayer();
  }

  /**
   * @sees ILcdGXYContext#getGXYViewXYWorldTransformation()
   */
  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    return wrappedContext.getGXYViewXYWorldTransformation();
  }

   /**
   * @sees ILcdGXYContext#getModelXYWorldTransformation()
   */
  public ILcdModelXYWorldTransformation getModelXYWorldTransformation() {
    return wrappedContext.getModelXYWorldTransformation();
  }

  /**
   * @sees ILcdGXYContext#getGXYPen()
   */
  public ILcdGXYPen getGXYPen() {
    return wrappedContext.getGXYPen();
  }

  /**
   * @sees ILcdGXYContext#getInputPointCount
   */
  public int getInputPointCount() {
    return wrappedContext.getInputPointCount();
  }

  /**
   * @sees ILcdGXYContext#getX()
   */
  public int getX() {
    return wrappedContext.getX();
  }

  /**
   * @sees ILcdGXYContext#getX(int)
   */
  public int getX(int aIndex) throws IndexOutOfBoundsException {
    return wrappedContext.getX(aIndex);
  }

  /**
   * @sees ILcdGXYContext#getY()
   */
  public int getY() {
    return wrappedContext.getY();
  }

  /**
   * @sees ILcdGXYContext#getY(int)
   */
  public int getY(int aIndex) throws IndexOutOfBoundsException {
    return wrappedContext.getY(aIndex);
  }

  /**
   * @sees ILcdGXYContext#getDeltaX()
   */
  public int getDeltaX() {
    return wrappedContext.getDeltaX();
  }

  /**
   * @sees ILcdGXYContext#getDeltaX(int)
   */
  public int getDeltaX(int aIndex) throws IndexOutOfBoundsException {
    return wrappedContext.getDeltaX(aIndex);
  }

  /**
   * @sees ILcdGXYContext#getDeltaY()
   */
  public int getDeltaY() {
    return wrappedContext.getDeltaY();
  }

  /**
   * @sees ILcdGXYContext#getDeltaY(int)
   */
  public int getDeltaY(int aIndex) throws IndexOutOfBoundsException {
    return wrappedContext.getDeltaY(aIndex);
  }

  /**
   * @sees ILcdGXYContext#getSnapTarget()
   */
  public Object getSnapTarget() {
    return wrappedContext.getSnapTarget();
  }

  /**
   * @sees ILcdGXYContext#getSnapTarget(int)
   */
  public Object getSnapTarget(int aIndex) throws IndexOutOfBoundsException {
    return wrappedContext.getSnapTarget(aIndex);
  }

  /**
   * @sees ILcdGXYContext#getSnapTargetLayer()
   */
  public ILcdGXYLayer getSnapTargetLayer() {
    return wrappedContext.getSnapTargetLayer();
  }

  /**
   * @sees ILcdGXYContext#getSnapTargetLayer(int)
   */
  public ILcdGXYLayer getSnapTargetLayer(int aIndex) throws IndexOutOfBoundsException {
    return wrappedContext.getSnapTargetLayer(aIndex);
  }

  /**
   * @sees ILcdGXYContext#getSensitivity()
   */
  public int getSensitivity() {
    return wrappedContext.getSensitivity();
  }

  /**
   * @sees ILcdGXYContext#getProperties()
   */
  public Map<Object, Object> getProperties() {
    // Returns whatever map the wrapped context returns, without building a new one here.
    return wrappedContext.getProperties();
  }

}
