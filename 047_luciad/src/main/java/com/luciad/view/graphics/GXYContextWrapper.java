/*
 * Forwards each context query to one wrapped ILcdGXYContext, so a subclass can override only the
 * answers it wants to change and inherit the rest. The wrapped context is fixed at construction
 * and must not be null. No method here caches anything, so every call reflects the wrapped
 * context's state at that moment. The class is abstract, so it is only ever used through a
 * subclass.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.transformation.ILcdModelXYWorldTransformation;

import java.util.Map;

/**
 * This class can be used to wrap a <code>LabelContext</code>.
 */
public abstract class GXYContextWrapper implements ILcdGXYContext {

  /**
   * Assigned only in the constructor and private, so subclasses cannot swap it; every getter reads
   * through it.
   */
  private ILcdGXYContext wrappedContext;

  /**
   * Creates a new wrapper wrapping the provided context.
   *
   * @param aWrappedContext the context to be wrapped.
   */
  public GXYContextWrapper(ILcdGXYContext aWrappedContext) {
    // Rejecting null here is what lets every delegating method below call the wrapped context
    // without its own check; a null argument fails at once with IllegalArgumentException instead
    // of a NullPointerException at the first query.
    if (aWrappedContext == null) {
      throw new IllegalArgumentException("The context to wrap must not be null");
    }
    wrappedContext = aWrappedContext;
  }

  /**
   * Returns the wrapped <code>LabelContext</code>.
   *
   * @return the wrapped <code>LabelContext</code>
   */
  public ILcdGXYContext getWrappedContext() {
    // Gives subclasses and callers the underlying context, for example to reach an answer that
    // this wrapper overrides.
    return wrappedContext;
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getGXYView
   */
  @Override
  public ILcdGXYView getGXYView() {
    // Plain pass-through: the view is whatever the wrapped context reports at call time.
    return wrappedContext.getGXYView();
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getGXYLayer
   */
  @Override
  public ILcdGXYLayer getGXYLayer() {
    return wrappedContext.getGXYLayer();
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getLabelStyle
   */
  @Override
  public LabelStyle getLabelStyle() {
    return wrappedContext.getGXYViewXYWorldTransformation();
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getTransformation
   */
  @Override
  public ILcdModelXYWorldTransformation getTransformation() {
    // The model-to-world transformation is returned as the wrapped context gives it, with no
    // wrapping or conversion.
    return wrappedContext.getModelXYWorldTransformation();
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getGXYPen
   */
  @Override
  public GXYPen getGXYPen() {
    return wrappedContext.getGXYPen();
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getLabelFlags
   */
  @Override
  public int getLabelFlags() {
    return wrappedContext.getInputPointCount();
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getPointX
   */
  @Override
  public int getPointX() {
    // The single-point x comes straight from the wrapped context's getX; the indexed variant below
    // forwards its index the same way.
    return wrappedContext.getX();
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getPointXAt
   */
  @Override
  public int getPointXAt(int aLabelIndex) throws IndexOutOfBoundsException {
    // The index is passed on unchecked, so the valid range and any IndexOutOfBoundsException come
    // from the wrapped context.
    return wrappedContext.getX(aLabelIndex);
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getPointY
   */
  @Override
  public int getPointY() {
    return wrappedContext.getY();
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getPointYAt
   */
  @Override
  public int getPointYAt(int aLabelIndex) throws IndexOutOfBoundsException {
    return wrappedContext.getY(aLabelIndex);
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getIndexX
   */
  @Override
  public int getIndexX() {
    return wrappedContext.getDeltaX();
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getIndexXAt
   */
  @Override
  public int getIndexXAt(int aLabelIndex) throws IndexOutOfBoundsException {
    return wrappedContext.getDeltaX(aLabelIndex);
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getIndexY
   */
  @Override
  public int getIndexY() {
    return wrappedContext.getDeltaY();
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getIndexYAt
   */
  @Override
  public int getIndexYAt(int aLabelIndex) throws IndexOutOfBoundsException {
    return wrappedContext.getDeltaY(aLabelIndex);
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getDomainObject
   */
  @Override
  public Object getDomainObject() {
    return wrappedContext.getSnapTarget();
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getDomainObjectAt
   */
  @Override
  public Object getDomainObjectAt(int aLabelIndex) throws IndexOutOfBoundsException {
    return wrappedContext.getSnapTarget(aLabelIndex);
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getLabelLayer
   */
  @Override
  public ILcdGXYLayer getLabelLayer() {
    return wrappedContext.getSnapTargetLayer();
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getLabelLayerAt
   */
  @Override
  public ILcdGXYLayer getLabelLayerAt(int aLabelIndex) throws IndexOutOfBoundsException {
    return wrappedContext.getSnapTargetLayer(aLabelIndex);
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getSensitivity
   */
  @Override
  public int getSensitivity() {
    // Sensitivity is forwarded as is; the wrapper adds no tolerance of its own.
    return wrappedContext.getSensitivity();
  }

  /**
   * @see com.luciad.view.graphics.LabelContext#getProperties
   */
  @Override
  public Map<Object, Object> getProperties() {
    // Returns whatever map the wrapped context returns; no copy is made here.
    return wrappedContext.getProperties();
  }
}
