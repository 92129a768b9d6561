package com.luciad.model;

import com.luciad.internal.util.Preconditions;

import java.lang.ref.WeakReference;

/**
 * <p>
 * Wrapper class which weakly references an object which listens to changes in a Model.
 * </p>
 * <p>
 * When the referenced object has been garbage collected, this listener
 * removes itself from the model on the next change event.
 * </p>
 * <p>
 * See also the {@link #modelChangedImpl(Object, ModelChangeEvent)} method which should handle the
 * event appropriately.
 * </p>
 *
 * @param <T> Specific type parameter which defines the type of the listener which is weakly referenced.
 */
public abstract class WeakModelListener<T>
    implements ILcdModelListener {

  /**
   * Only a weak reference is held, so this listener does not keep the target alive even while the
   * model holds the listener.
   */
  private final WeakReference<T> modelReference;

  /**
   * Creates a new listener object.
   *
   * @param aTarget the object which should be weakly referenced.
   */
  protected WeakModelListener(T aTarget) {
    modelReference = new WeakReference<T>(aTarget);
  }

  //This method is to be notified when a model changes and is not to be overridden
  @Override
  public final void modelChanged(TLcdModelChangedEvent aEvent) {

    ILcdModel model = aEvent.getModel();
    // The model is required because it is the one this listener removes itself from.
    Preconditions.requireNonNull(model, "The ALcdWeakModelListener [" + this + "] can only be added to " +
        "ILcdModel instances which fire TLcdModelChangedEvent instances for which " +
        "the getModel() returns a non-null model.");


    //Use a strong reference for listener from the start to the end of the call to avoid
    //the target from being garbage collected while the listener is operating
    T t = modelReference.get();
    //If t is null the listener is removed from the model
    if (t == null) {
      // Removal happens only when an event arrives; a model that never fires again keeps this
      // listener registered.
      model.removeModelListener(this);
    } else {
      //Normal execution path: forward the event
      modelChangedImpl(t, aEvent);
    }
  }

  /**
   * Handles a model change event.
   *
   * @param aListener the object originally passed into the constructor, as long as it has
   *                  not been garbage collected.
   * @param aEvent    the event fired by the model.
   */
  protected abstract void modelChangedImpl(T aListener, TLcdModelChangedEvent aEvent);
}
