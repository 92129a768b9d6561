package com.luciad.lucy.util.context;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * This class can be used to indicate part of the Lucy context ({@link Model}, {@link Layer} and {@link View}).
 */
public class ModelContext {

  private final ILcdView view;
  private final ILcdLayer layer;
  /**
   * Not final, unlike the other fields, but the shown code assigns it only in the constructor.
   */
  private ILcdModel model;


  /**
   * Creates a new context without layer and view.
   *
   * @param aModel the model
   */
  public ModelContext(ILcdModel aModel) {
    this(aModel, null, null);
  }


  /**
   * Creates a new context.
   *
   * @param aModel the model
   * @param aLayer the layer
   * @param aView  the view
   * @throws IllegalArgumentException if {@code aModel} is {@code null}.
   */
  public ModelContext(ILcdModel aModel, ILcdLayer aLayer, ILcdView aView) {
    // Only the model is required; layer and view may be null, and equals, hashCode and toString
    // all allow for that.
    if (aModel == null) {
      throw new IllegalArgumentException(
        "The model of aLayer must not be null"
      );
    }
    model = aModel;
    layer = aLayer;
    view = aView;
  }

  /**
   * Returns the model.
   *
   * @return the model.
   */
  public ILcdModel getModel() {
    return model;
  }

  /**
   * Returns the layer.
   *
   * @return the layer.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Returns the view
   *
   * @return the view.
   */
  public ILcdView getView() {
    return view;
  }

  /**
   * Returns a string representation of this object.
   *
   * @return a string representation.
   */
  @Override
  public String toString() {
    StringBuffer lResult = new StringBuffer();

    lResult.append("TLcyModelContext:")
      .append(" Model[").append(model)
      .append("], Layer[").append(layer != null ? (Object) layer : "null")
      .append("], View[").append(view != null ? (Object) view : "null")
      .append("]");

    return lResult.toString();
  }

  /**
   * Return <code>true</code> if this object is equal to the given object. <code>false</code> otherwise.
   *
   * @param aThat the object to compare with.
   * @return {@code true} if object is equals, {@code false} otherwise
   */
  @Override
  public boolean equals(Object aThat) {
    if (this == aThat) {
      return true;
    }

    // The exact class check keeps equals symmetric between this class and any subclass; instanceof
    // alone would not.
    if (aThat instanceof ModelContext && getClass() == aThat.getClass()) {
      ModelContext lLucyContext = (ModelContext) aThat;

      // Non-short-circuit & still evaluates every operand; that is harmless here because the null
      // checks sit inside each operand.
      return model.equals(lLucyContext.getModel()) &
             (layer != null ? layer.equals(lLucyContext.getLayer()) : lLucyContext.getLayer() == null) &
             (view != null ? view.equals(lLucyContext.getView()) : lLucyContext.getView() == null);
    }
    else {
      return false;
    }
  }


  /**
   * Returns a hash code for this object.
   *
   * @return a hash code.
   */
  @Override
  public int hashCode() {
    // Plain sum of the member hashes, with a null member adding nothing. It is consistent with
    // equals, but contexts whose layer and view are swapped collide.
    int lHashCode = model.hashCode();
    if (layer != null) {
      lHashCode += layer.hashCode();
    }
    if (view != null) {
      lHashCode += view.hashCode();
    }
    return lHashCode;
  }

}
