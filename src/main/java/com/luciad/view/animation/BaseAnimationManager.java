package com.luciad.view.animation;

import com.luciad.internal.util.collections.DisposableNestedMap;
import com.luciad.internal.view.animation.ActiveTrackerHolder;
import com.luciad.internal.view.animation.Controllable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base implementation of {@link AnimationManager} that drives the attached animations with a timer.
 */
abstract class BaseAnimationManager extends AnimationManager {

  /**
   * The default update rate in Hz is 60 Hz.
   */
  private static final int DEFAULT_UPDATE_RATE = 60;

  /**
   * Logs under the AnimationManager category, the same one the timer uses, so all engine output is
   * grouped together.
   */
  private static final Logger logger = LoggerFactory.getLogger(AnimationManager.class);
  /**
   * Maps key arrays to TrackedAnimation values; the same key array must be used to look up or
   * detach.
   */
  private DisposableNestedMap animations = new DisposableNestedMap();
  private boolean running;
  private double updateRate = DEFAULT_UPDATE_RATE;
  private int animationCount = 0;
  /**
   * Built lazily by start() and kept across stop() for reuse; a rate change discards it.
   */
  private Controllable timer = null;
  private boolean paused = false;

  BaseAnimationManager() {
    running = false;
  }

  /**
   * Sets the update rate in Hz of the animation system.
   * The default is 60 Hz.
   * The update rate must be greater than 0.
   * @param aUpdateRate the update frequency in Hz
   */
  @Override
  public synchronized void setUpdateRate(double aUpdateRate) {
    if (aUpdateRate <= 0) {
      throw new IllegalArgumentException("The given update rate for the animation manager: " + aUpdateRate + " is not valid. This should be a positive, greaterthan zero double.");
    }
    // Setting the current rate again does nothing and fires no event.
    if (updateRate != aUpdateRate) {
      double oldRate = updateRate;
      logger.debug("Changing animation framerate from " + oldRate + " to " + aUpdateRate + " Hz");
      updateRate = aUpdateRate;
      firePropertyChange(new PropertyChangeEvent(this, "targetUpdateRate", oldRate, aUpdateRate));
      // A running timer was built with the old rate, so it is thrown away and rebuilt through
      // createTimer.
      if (running) {
        stop();
        timer = null;
        start();
      }
    }
  }

  /**
   * Returns the update rate of the animation system.
   * @return a <code>double</code> with the update rate in Hz
   */
  @Override
  public synchronized double getUpdateRate() {
    return updateRate;
  }

  /**
   * Pauses or resumes all running and future animations and updates.
   * Standard this flag is unset.
   * @param aPaused a boolean indicating if all animations are paused or not
   */
  @Override
  public synchronized void setPaused(boolean aPaused) {
    // Pausing only stops and resumes the timer; running and the attached animations stay as they
    // are. Without a timer, only the flag changes.
    if (aPaused != paused) {
      boolean wasPaused = paused;
      paused = aPaused;

      // Start or stop the timer
      if (!wasPaused && paused) {
        if (timer != null) {
          timer.stop();
        }
      }
      if (wasPaused && !paused) {
        if (timer != null) {
          timer.start();
        }
      }

      firePropertyChange(new PropertyChangeEvent(this, "paused", wasPaused, aPaused));
    }
  }

  @Override
  public synchronized boolean isPaused() {
    return paused;
  }

  /**
   * Acts only once a timer exists; the timer is kept so a later start can reuse it.
   */
  public synchronized void stop() {
    if (timer != null) {
      running = false;
      timer.stop();
      firePropertyChange(new PropertyChangeEvent(this, "running", true, false));
    }
  }

  /**
   * Marks the engine running even while paused, but the timer itself starts only when unpaused,
   * here or in setPaused.
   */
  public synchronized void start() {
    if (isRunning()) {
      return;
    }
    if (timer == null) {
      timer = createTimer();
    }
    running = true;
    firePropertyChange(new PropertyChangeEvent(this, "running", false, true));
    if (!paused) {
      timer.start();
    }
  }

  /**
   * Attaches an {@link Animation} to an arbitrary Object key in the global animation system.
   * @param aKey the Object that identifies the target
   * @param aAnimation the animation that should be used on the given target.
   */
  @Override
  public synchronized void attach(Object aKey, Animation aAnimation) {
    attach(new Object[]{aKey}, aAnimation);
  }

  /**
   * Attaches an {@link Animation} to an array of Object keys in the global animation system.
   * @param aKeys the Object array that identifies the target
   * @param aAnimation the animation that should be used on the given target.
   */
  @Override
  public synchronized void attach(final Object[] aKeys, Animation aAnimation) {
    // Any animation already on these keys is stopped and removed first. The start time is taken
    // from nanoTime in seconds, the clock that the Swing timer's setTime also uses.
    detach(aKeys);
    TrackedAnimation trackedAnimation = new TrackedAnimation(aAnimation, System.nanoTime() * 1e-9);
    logger.trace("Attaching animation [" + trackedAnimation.toString() + "] to [" + Arrays.asList(aKeys).toString() + "]");
    // Storing starts the engine if needed; the animation's own start runs after it is registered.
    addAnimation(aKeys, trackedAnimation);
    aAnimation.start();
  }

  /**
   * Gets the attached animation.
   * @param aKeysArray the array that identifies the target that is animated
   * @return the animation, or <code>null</code> if no such animation is attached
   */
  @Override
  public synchronized Animation getAnimation(final Object[] aKeysArray) {
    // Lookup uses the whole key array; a subset of the keys used when attaching finds nothing.
    TrackedAnimation trackedAnimation = (TrackedAnimation) animations.getByKeys(aKeysArray);
    if (trackedAnimation != null) {
      return trackedAnimation.getAnimation();
    }
    return null;
  }

  /**
   * Gets the attached animation.
   * @param aKey the Object identifying the animated target
   * @return the animation, or <code>null</code> if no such animation is attached
   */
  @Override
  public synchronized Animation getAnimation(Object aKey) {
    return getAnimation(new Object[]{aKey});
  }

  /**
   * Removes an animation, attached with a single key, from the animationsystem.
   * @param aKey the Object identifying the animated target
   */
  @Override
  public synchronized void detach(final Object aKey) {
    detach(new Object[]{aKey});
  }

  /**
   * Removes an animation, attached with an array of keys, from the animationsystem.
   * @param aKeys the Object identifying the animated target
   */
  @Override
  public synchronized void detach(Object[] aKeys) {
    // Unknown keys are ignored. The animation is stopped after removal, by which point the engine
    // may already have stopped.
    TrackedAnimation trackedAnimation = removeAnimation(aKeys);
    if (trackedAnimation != null) {
      logger.trace("Detaching animation [" + trackedAnimation.toString() + "] from [" + Arrays.asList(aKeys).toString() + "]");
      trackedAnimation.stop();
    }
  }

  /**
   * Called by the timer, tick, or whatever component responsible for triggering the animation updates.
   *
   * @param aTime the current simulation time, expressed in seconds.
   */
  void setTime(double aTime) {
    // One frame: every attached animation receives the time since its own start, in seconds.
    synchronized (this) {
      try {
        List<Object[]> finished = new ArrayList<>();
        // Keys are copied first so the map may change during the pass; the null check below covers
        // entries removed in the meantime.
        List<Object[]> continuingAndRunningAnimations = new ArrayList<>();
        for (final Object[] objectArray : animations.keyArrays()) {
          continuingAndRunningAnimations.add(objectArray);
        }
        for (Object[] objectArray : continuingAndRunningAnimations) {
          TrackedAnimation trackedAnimation = (TrackedAnimation) animations.getByKeys(objectArray);
          if (trackedAnimation != null) {
            double realTime = aTime - trackedAnimation.getStartTime();
            // Should this animation have been finished by now?
            if (realTime > trackedAnimation.getDuration()) {
              try {
                // An overshooting animation is pinned to exactly its duration, so its last frame
                // is the end state.
                trackedAnimation.setTime(trackedAnimation.getDuration());
              } catch (Exception ex) {
                // A failing final frame is logged, and the finally block still loops or detaches
                // it.
                logger.error("Error while updating animations: " + ex.getMessage());
                logger.info("Detailed error message:", ex);
              } finally {
                // Looped animations start over
                if (trackedAnimation.isLoop()) {
                  // The new cycle starts at this tick, so the time beyond the duration is dropped
                  // rather than carried over.
                  trackedAnimation.setStartTime(aTime);
                  trackedAnimation.restart();
                } else {
                  // Detach this animation - it has finished
                  finished.add(objectArray);
                }
              }
            } else {
              trackedAnimation.setTime(realTime);
            }
          }
        }
        // Finished animations are detached only after the pass, so every animation sees this
        // frame.
        for (Object[] objectArray : finished) {
          detach(objectArray);
        }
      } catch (Exception ex) {
        // Errors are logged and not rethrown, so the timer keeps ticking.
        logger.error("Error while updating animations: " + ex.getMessage());
        logger.info("Detailed error message:", ex);
      }
      // The engine stops itself once nothing is left attached.
      if (running && animations.size() == 0 && animations.keyCount() == 0) {
        stop();
      }
    }
    // trigger a flush after the update calculations
    ActiveTrackerHolder.getActive().flush();
  }

  @Override
  public int getAnimationCount() {
    // Counts distinct key arrays with an animation, not distinct animations: one animation
    // attached under two key arrays counts twice.
    return animationCount;
  }

  protected abstract Controllable createTimer();

  /**
   * Fires animationCount as old = count + 1, new = count, and stops the engine when the map
   * becomes empty.
   */
  private synchronized TrackedAnimation removeAnimation(Object[] aKeys) {
    TrackedAnimation value = (TrackedAnimation) animations.getByKeys(aKeys);
    if (value != null) {
      animations.removeByKeys(aKeys);
      animationCount--;
      if (value.getAnimation() instanceof AbstractAnimation) {
        ActiveTrackerHolder.getActive().removeViews(((AbstractAnimation) value.getAnimation()).getTargets());
      }
      firePropertyChange(new PropertyChangeEvent(this, "animationCount", animationCount + 1, animationCount));
      if (running && animations.size() == 0 && animations.keyCount() == 0) {
        stop();
      }
    }
    return value;
  }

  /**
   * The engine starts before the entry is stored, so an engine left stopped after a removal comes
   * back.
   */
  private synchronized void addAnimation(Object[] aKeys, TrackedAnimation aValue) {
    if (!running) {
      start();
    }
    boolean duplicate = animations.getByKeys(aKeys) != null;
    animations.putByKeys(aKeys, aValue);
    // Replacing an existing entry keeps the count and the animated views unchanged, and fires no
    // event.
    if (!duplicate) {
      animationCount++;
      if (aValue.getAnimation() instanceof AbstractAnimation) {
        ActiveTrackerHolder.getActive().addViews(((AbstractAnimation) aValue.getAnimation()).getTargets());
      }
      firePropertyChange(new PropertyChangeEvent(this, "animationCount", animationCount - 1, animationCount));
    }
  }

  @Override
  public boolean isRunning() {
    return running;
  }

}
