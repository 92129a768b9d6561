package com.luciad.view.animation;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javafx.application.Platform;

/**
 * AnimationManager works as a container for animations.
 * Animations can be attached to a set of keys, where a key is any user-defined entity.
 * A key can be attached to only one animation at a time.
 * Attaching an animation to keys will stop any existing animations attached to the keys, and start the new animation.
 * An animation can be attached to any number of keys.
 * All keys to which an <code>Animation</code> is attached, must be given in detaching as well.
 * <p>
 * Typical usage is to check if an <code>Animation</code> is already attached and only attach new <code>Animations</code> when no other <code>Animations</code>
 * are running.
 * An <code>Animation</code> can be processed by obtaining the current <code>Animation</code> for a set of keys, and running another <code>Animation</code>.
 * All animations are processed simultaneously.
 * Any <code>Animation</code> that goes beyond its length, will automatically be detached.
 * </p><p>
 * AnimationManager also provides methods to control the frame rate and to pause/resume animations, for general purposes.
 * From a performance standpoint, it may be useful to reduce the update rate as much as possible.
 * </p><p>
 * An AnimationManager can be fetched using:
 * <pre>
 * AnimationManager manager = AnimationManager.getInstance();
 * </pre>
 * </p>
 *
 */
public abstract class AnimationManager {

  private static final Logger logger = LoggerFactory.getLogger(AnimationManager.class);

  AnimationManager() {
  }

  private static AnimationManager instance;

  /**
   * Returns an instance of {@link AnimationManager}.
   * @return an instance of <code>AnimationManager</code>
   */
  public static AnimationManager getInstance() {
    // Created lazily on the first call and reused afterwards, whichever thread later calls.
    if (instance == null) {
      instance = createInstance();
    }
    return instance;
  }

  private static AnimationManager createInstance() {
    // The implementation depends on the thread making the first call. On the Swing event thread
    // the Swing manager is chosen, even when JavaFX is present.
    if (EventQueue.isDispatchThread()) {
      return new SwingAnimationManager();
    } else {
      try {
        // Touching Platform fails with NoClassDefFoundError when JavaFX is absent; that error is
        // caught and treated as not being on the FX thread.
        if (Platform.isFxApplicationThread()) {
          return new FxAnimationManager();
        }
      } catch (NoClassDefFoundError ignored) {
        // fx is not in the classpath
      }
    }
    // Any other thread, or a missing JavaFX, falls back to the Swing-based manager.
    return new SwingAnimationManager();
  }

  /**
   * Sets the update rate in Hz of the animation system.
   * The default is 60 Hz.
   * The update rate must be greater than 0.
   * @param aUpdateFrequency the update frequency in Hz
   */

  public abstract void setUpdateRate(double aUpdateFrequency);

  /**
   * Returns the update rate of the animation system.
   * @return a <code>double</code> with the update rate in Hz
   */
  public abstract double getUpdateRate();

  /**
   * Pauses or resumes all running and future animations and updates.
   * Standard this flag is unset.
   * @param aPaused a boolean indicating if all animations are paused or not
   */
  public abstract void setPaused(boolean aPaused);

  public abstract boolean isPaused();

  /**
   * Attaches an {@link Animation} to an arbitrary Object key in the global animation system.
   * @param aKey the Object that identifies the target
   * @param aAnimation the animation that should be used on the given target.
   */
  public abstract void attach(Object aKey, Animation aAnimation);

  /**
   * Attaches an {@link Animation} to an array of Object keys in the global animation system.
   * @param aKeys the Object array that identifies the target
   * @param aAnimation the animation that should be used on the given target.
   */
  public abstract void attach(Object[] aKeys, Animation aAnimation);

  /**
   * Gets the attached animation.
   * @param aKeysArray the array that identifies the target that is animated
   * @return the animation, or <code>null</code> if no such animation is attached
   */
  public abstract Animation getAnimation(Object[] aKeysArray);

  /**
   * Gets the attached animation.
   * @param aKey the Object identifying the animated target
   * @return the animation, or <code>null</code> if no such animation is attached
   */
  public abstract Animation getAnimation(Object aKey);

  /**
   * Removes an animation, attached with a single key, from the animationsystem.
   * @param aKey the Object identifying the animated target
   */
  public abstract void detach(Object aKey);

  /**
   * Removes an animation, attached with an array of keys, from the animationsystem.
   * @param aKeys the Object identifying the animated target
   */
  public abstract void detach(Object[] aKeys);

  /**
   * Returns a count of the total number of animations currently registered.
   * @return int representing the number of animations
   */
  public abstract int getAnimationCount();

  /**
   * Indicates whether the animation engine is running or not.
   * If the animation engine currently has no registered animations then it can be 'stopped'.
   * Calling {@link #attach(Object, Animation)} will bring it back to the 'running' state.
   * @return an indication whether the animation engine is running or not
   */
  public abstract boolean isRunning();

  /**
   * Adds a property change listener to this <code>AnimationManager</code>.
   * Fired properties include these listed after which the default value is shown:
   * <li>paused = false</li>
   * <li>running = false</li>
   * <li>animationCount = 0</li>
   * <li>targetUpdateRate = 60.0</li>
   * @param aListener the listener to add
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    // Listeners are called synchronously on the thread that changes the property, which may be a
    // timer thread.
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Removes a property change listener from this <code>AnimationManager</code>.
   * @param aListener the listener to remove
   */
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * Initialised in this class's constructor, so it exists before any subclass constructor body
   * runs.
   */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * PropertyChangeSupport skips events whose old and new values are equal and non-null.
   */
  void firePropertyChange(PropertyChangeEvent aEvent) {
    propertyChangeSupport.firePropertyChange(aEvent);
  }
}
