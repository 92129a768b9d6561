package com.luciad.internal.lucy.addons.snapping;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.an;
import com.luciad.util.ILcdChangeListener;

/**
 * <p/>
 * Model wrapper that forwards the change events of the wrapped model to its own listeners, and notifies
 * them as well when the wrapped model is replaced.
 */
public final class SnapModel implements ILcyLayerStyle {

  /**
   * A single listener instance is kept so the same object can be removed from the old model in
   * setModel.
   */
  private final ILcdChangeListener listener = new SnapModelListener(this);

  /**
   * The model decorated by this decorator.
   */
  private ILcyLayerStyle model;

  /**
   * Support for the change listeners of this model.
   */
  an changeSupport = new an();

  /**
   * Creates a new SnapModel for the given model.
   *
   * @param aSourceModel the model to wrap
   */
  public SnapModel(ILcyLayerStyle aSourceModel) {
    this.model = aSourceModel;
    // The first model must be non-null, or this call throws NullPointerException.
    model.addChangeListener(listener);
  }

  /**
   * Get the decorated model
   *
   * @return the source model
   */
  public ILcyLayerStyle getModel() {
    return model;
  }

  /**
   * Replaces the source model and notifies the listeners
   *
   * @param aSourceModel new source model
   */
  public void setModel(ILcyLayerStyle aSourceModel) {
    // A null model is allowed here; no listener is attached to it.
    if (model != null) model.removeChangeListener(listener);
    model = aSourceModel;
    if (model != null) model.addChangeListener(listener);
    // Listeners are notified on every call, even when the same model is set again.
    changeSupport.b(new TLcdChangeEvent(this));
  }

  //---------------------------------------------------------------------------------------
  // i implementation

  @Override
  public void addChangeListener(ILcdChangeListener aChangeListener) {
    changeSupport.addChangeListener(aChangeListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aChangeListener) {
    changeSupport.removeChangeListener(aChangeListener);
  }

  /**
   * Clones this model decorator, the internal decorated model is cloned as well.
   *
   * @return the cloned instance of this decorator
   */
  @Override
  public Object clone() {
    try {
      SnapModel snapModel = (SnapModel) super.clone();
      // The copy wraps its own clone of the model rather than sharing this one.
      snapModel.model = (ILcyLayerStyle) model.clone();
      // A fresh support object keeps this instance's listeners from being notified by the copy.
      snapModel.changeSupport = new an();
      return snapModel;
    } catch (CloneNotSupportedException e) {
      // This catch branch can only run if a superclass refuses to clone.
      throw new RuntimeException("Cloning is not supported for this object.", e);
    }
  }
}
