package com.luciad.model;

import com.luciad.internal.util.TLinCheck;

import java.lang.ref.WeakReference;

/**
 * A listener that modifies an object when models being listened to are changed.
 * Once the object to modify is garbage collected, this listener removes itself from the models being listened to.
 *
 * @param <T> The type of the object to modify.
 */
public abstract class ALcdWeakModelListener<T> implements ILcdModelListener {

  /**
   * Held weakly so this listener never keeps the target alive.
   */
  private final WeakReference<T> target;

  protected ALcdWeakModelListener(T aObjectToModify) {
    target = new WeakReference<>(aObjectToModify);
  }

  @Override
  public final void modelChanged(TLcdModelChangedEvent aEvent) {
    final ILcdModel model = aEvent.getModel();
    // A null model would leave no way to unregister, so such events are rejected.
    TLinCheck.checkNotNull(model, "The ALcdWeakModelListener [" + this + "] can only be added to ILcdModel instances which fire TLcdModelChangedEvent instances for which the getModel() returns a non-null model.");

    final T toModify = target.get();
    // Once the target is collected the listener removes itself from the model that fired this
    // event; it stays registered on other models until they fire too.
    if (toModify == null) {
      model.removeModelListener(this);
      return;
    }

    modelChangedImpl(toModify, aEvent);
  }

  /**
   * Modifies the object when it's time to do so.
   *
   * @param aObjectToModify the object to modify.
   * @param aEvent        the event to modify the object with.
   */
  protected abstract void modelChangedImpl(T aObjectToModify, TLcdModelChangedEvent aEvent);
}
