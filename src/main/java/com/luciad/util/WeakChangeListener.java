package com.luciad.util;

import com.luciad.internal.util.Preconditions;

import java.lang.ref.WeakReference;

/**
 * Abstract implementation of <code>ChangeListener2</code> that adds a weak reference to the listening object.
 * The subclass should add the instance of this type as a listener and remove it if the listener needs to be removed.
 *
 * <pre>
 *   public class MyClass implements ChangeListener2 {
 *
 *     public MyClass(ChangeSource aSource) {
 *       aSource.addChangeListener(this);
 *     }
 *
 *     public void stateChanged(ChangeEvent2 aEvent) {
 *       // do some stuff
 *     }
 *   }
 * </pre>
 *
 * Change this into:
 *
 * <pre>
 *   public class MyClass {
 *
 *     private final ChangeListener2 listener = new WeakChangeListener<>(this) {
 *       protected void stateChangedImpl(MyClass aTarget, ChangeEvent2 aEvent) {
 *         // do some stuff
 *       }
 *     };
 *
 *     public MyClass(ChangeSource aSource) {
 *       aSource.addChangeListener(listener);
 *     }
 *   }
 * </pre>
 *
 * @param <T> the type of the target object.
 */
public abstract class WeakChangeListener<T> implements ChangeListener2 {

  /**
   * Weak, so being registered with a source does not keep the target reachable.
   */
  private final WeakReference<T> target;

  /**
   * Creates a new instance.
   *
   * @param aTarget the target object.
   */
  protected WeakChangeListener(T aTarget) {
    // A null target acts like a collected one and is unregistered on the first event.
    target = new WeakReference<>(aTarget);
  }

  @Override
  public final void stateChanged(ChangeEvent2 aEvent) {
    final Object source = aEvent.getSource();

    // The source must be a ChangeSource because it is cast below to unregister this listener.
    Preconditions.checkTrue(source instanceof ChangeSource,
                            "The ALcdWeakChangeListener [" + this +
                            "] can only be added as a listener to an ILcdChangeSource instance. However, it received a TLcdChangeEvent with source [" +
                            source + "].");

    // This local strong reference keeps the target alive for the duration of stateChangedImpl.
    final T object = target.get();
    // The target was collected: the listener unregisters itself and drops the event. Removal only
    // happens when the source next fires, so until then the listener stays registered.
    if (object == null) {
      ((ChangeSource) source).removeChangeListener(this);
      return;
    }

    stateChangedImpl(object, aEvent);
  }

  /**
   * Override this method to do your work. The given <code>aEvent</code> was dispatched by the given
   * <code>aTarget</code>'s associated {@link ChangeSource}. It was delivered on the
   * {@link #stateChanged(ChangeEvent2)} call to the listener. Neither argument is <code>null</code>.
   *
   * @param aTarget the <code>aTarget</code> for which the <code>aEvent</code> was fired.
   * @param aEvent  the event instance.
   */
  protected abstract void stateChangedImpl(T aTarget, ChangeEvent2 aEvent);

}
