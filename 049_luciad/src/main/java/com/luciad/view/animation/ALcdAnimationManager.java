package com.luciad.view.animation;

import com.luciad.internal.util.collections.TLinWeakIdentityMultiKeyCache;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.animation.TLinAnimationViewInvalidatorSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Abstract base class that manages animations and sets them to a certain point
 * in time. It can play animations by regularly calling setTime on the animations.
 * The animations need to be put into this manager by using
 * {@link #putAnimation(Object, ILcdAnimation)}.
 */
public abstract class ALcdAnimationManager {

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Created eagerly when the class loads. The private constructor means only nested classes can
   * extend this class.
   */
  private static ALcdAnimationManager instance = new DefaultAnimationManager();

  /**
   * A private constructor to prevent instantiation other than by "getInstance"
   */
  private ALcdAnimationManager() {
  }

  /**
   * Returns the singleton instance of an animation manager.
   *
   * @return The singleton instance of an animation manager.
   */
  public static ALcdAnimationManager getInstance() {
    return instance;
  }

  /**
   * Sets the target update rate.
   * If not all animations can be processed before this next update, this rate might not be reached.
   * If the given rate is changed, any running animation will be stopped and resumed
   * with the new rate.
   *
   * @param aTargetUpdateRate the target update rate (in Hz), by default 60 Hz.
   */
  public abstract void setTargetUpdateRate(double aTargetUpdateRate);

  /**
   * Returns the target update rate.
   *
   * @return the target update rate (in Hz).
   */
  public abstract double getTargetUpdateRate();

  /**
   * Pauses (if set to true) or unpauses (if set to false) the animations.
   * If the animations have not been paused or unpaused then nothing is done.
   * This method should be implemented synchronously, i.e. if an animations
   * is paused, you can be certain that the animations will not alter its state
   * from the moment this method returns onwards.
   * @param aPaused if the animations should pause (resp. resume)
   */
  public abstract void setPaused(boolean aPaused);

  /**
   * Checks whether the animations are paused or not.
   * @return true if the animations are paused, false otherwise
   */
  public abstract boolean isPaused();

  /**
   * Puts an animation in the animation mapping.
   * This animation will be the new animation of an animatable object. If an animation was already associated with
   * the object, this one will be removed.
   *
   * @param aAnimatedObject the object synchronized with the animation.
   * @param aAnimation      the animation to put in place.
   */
  public abstract void putAnimation(Object aAnimatedObject, ILcdAnimation aAnimation);

  /**
   * Associates the same animation to several objects.
   *
   * @param aAnimatedObjects the objects in synchronization with the animation.
   * @param aAnimation       the animation to attach.
   */
  public abstract void putAnimation(Object[] aAnimatedObjects, ILcdAnimation aAnimation);

  /**
   * Returns the animation attached to the given sequence of objects. The way they are represented in the tree
   * is taken into account. For a detailed explanation of the semantic, see
   * {@code TLinWeakIdentityMultiKeyCache}, which is the underlying data structure containing
   * the linked objects.
   *
   * @param aAnimatedObjects an identical list of objects and in the same order as when the animation was attached.
   * @return the animation, or <code>null</code> if no matching animation was found.
   */
  public abstract ILcdAnimation getAnimation(Object[] aAnimatedObjects);

  /**
   * Returns the animation attached to the given object. For a detailed explanation of the semantic, see
   * {@code TLinWeakIdentityMultiKeyCache}, which is the underlying data structure containing
   * the linked objects.
   *
   * @param aAnimatedObjects the object as when the animation was attached.
   * @return the animation, or <code>null</code> if no matching animation was found.
   */
  public abstract ILcdAnimation getAnimation(Object aAnimatedObjects);

  /**
   * Removes the animation from the animation manager.
   * @param aAnimatedObject object associated with animation to be removed.
   */
  public abstract void removeAnimation(Object aAnimatedObject);

  /**
   * Removes the animation from the animation manager.
   * @param aAnimatedObjects objects associated with animation to be removed.
   */
  public abstract void removeAnimation(Object[] aAnimatedObjects);

  /**
   * Returns the number of active animations that are currently managed by this
   * manager.
   *
   * @return the number of active animations that are currently managed by this
   * manager.
   */
  public abstract int getAnimationCount();

  /**
   * Returns whether the animation thread is running or not.
   *
   * @return whether the animation thread is running or not.
   */
  public abstract boolean isRunning();

  /**
   * Adds a listener that is notified of property changes of this manager.
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Removes a listener that was notified of property changes of this manager.
   */
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  void firePropertyChange(PropertyChangeEvent aEvent) {
    fPropertyChangeSupport.firePropertyChange(aEvent);
  }

  /**
   * Wraps an animation together with the time at which it was started.
   */
  private static class TimedAnimation implements ILcdAnimation {

    private ILcdAnimation animation;
    private double startTime;

    public TimedAnimation(ILcdAnimation aAnimation, double aStartTime) {
      animation = aAnimation;
      startTime = aStartTime;
    }

    public double getStartTime() {
      return startTime;
    }

    public void setStartTime(double aStartTime) {
      this.startTime = aStartTime;
    }


    @Override
    public double getDuration() {
      // A missing animation reports zero duration, so the next tick sees it as finished and
      // removes it.
      return animation == null ? 0 : animation.getDuration();
    }

    @Override
    public void start() {
      if (animation != null) {
        animation.start();
      }
    }

    @Override
    public void restart() {
      // The manager only calls restart when isLoop is true, so reaching this check with a
      // non-looping animation is a caller error.
      if (!isLoop()) {
        final String errorMessage = "Trying to restart animation which is not looped.";
        throw new IllegalStateException(errorMessage);
      }
      if (animation != null) {
        animation.restart();
      }
    }

    @Override
    public void stop() {
      if (animation != null) {
        animation.stop();
      }
    }

    @Override
    public boolean isLoop() {
      return animation != null && animation.isLoop();
    }

    @Override
    public void setTime(double aTime) {
      if (animation != null) {
        animation.setTime(aTime);
      }
    }

    @Override
    public String toString() {
      return animation == null ? "" : animation.toString();
    }
  }

  /**
   * Default animation manager.
   */
  private static class DefaultAnimationManager extends ALcdAnimationManager {
    private static final int DEFAULT_RATE = 60;
    private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdAnimationManager.class);
    private TLinWeakIdentityMultiKeyCache animationCache;
    private ThreadTickSource ticker;
    private boolean running;
    private double updateRate = DEFAULT_RATE;
    private boolean paused;
    private int count;

    private DefaultAnimationManager() {
      animationCache = new TLinWeakIdentityMultiKeyCache();
      this.running = false;
      this.paused = false;
      this.count = 0;
    }

    @Override
    public synchronized void setTargetUpdateRate(double aTargetUpdateRate) {
      if (aTargetUpdateRate <= 0.0) {
        throw new IllegalArgumentException("The given update rate for the animation manager: "
                                           + aTargetUpdateRate + " is not valid. This should be a positive, greater" +
                                           "than zero double.");
      }
      // Only a real change fires the event and rebuilds the ticker.
      if (updateRate != aTargetUpdateRate) {
        double oldUpdateRate = updateRate;
        this.updateRate = aTargetUpdateRate;
        firePropertyChange(new PropertyChangeEvent(this, "targetUpdateRate", oldUpdateRate, aTargetUpdateRate));

        if (running) {
          // The ticker's period is fixed when it is built. Dropping it makes start() create a new
          // ticker that uses the new rate.
          stop();
          ticker = null;
          start();
        }
      }
    }

    @Override
    public synchronized double getTargetUpdateRate() {
      return updateRate;
    }

    @Override
    public synchronized void setPaused(boolean aPaused) {
      if (aPaused != paused) {
        boolean oldPaused = paused;
        this.paused = aPaused;

        // Pausing stops only the ticker thread. Animations stay attached, running stays true, and
        // start times are not shifted, so paused time still counts toward each animation's elapsed
        // time.
        if (!oldPaused && paused && ticker != null) {
          ticker.stop();
        }

        // The ticker is null if nothing has run yet. In that case start() checks the paused flag
        // itself.
        if (oldPaused && !paused && ticker != null) {
          ticker.start();
        }

        firePropertyChange(new PropertyChangeEvent(this, "paused", oldPaused, aPaused));
      }
    }

    @Override
    public synchronized boolean isPaused() {
      return paused;
    }

    @Override
    public synchronized void putAnimation(Object aAnimatedObjectKey, ILcdAnimation aAnimation) {
      // A single key is wrapped as a one-element array, so it refers to the same entry as new
      // Object[]{key}.
      putAnimation(new Object[]{aAnimatedObjectKey}, aAnimation);
    }

    @Override
    public synchronized void putAnimation(Object[] aAnimatedObjectKeys, ILcdAnimation aAnimation) {
      // Remove the old animation if it exists
      removeAnimation(aAnimatedObjectKeys);

      // Wrap together with its start time
      TimedAnimation animation = new TimedAnimation(aAnimation, System.nanoTime() * 1.0e-9);

      // Attach the animation to animated object
      sLogger.trace("Attaching animation [" + animation.toString() + "] to [" + Arrays.asList(aAnimatedObjectKeys).toString() + "]");
      // Removing first stops any previous animation and decrements the count, so the attach below
      // counts this one as new. The start time is read from the same nanoTime clock, in seconds,
      // that ticks later pass to setTime.
      attachAnimation(aAnimatedObjectKeys, animation);

      // Notify the animation that it starts
      aAnimation.start();
    }

    @Override
    public synchronized ILcdAnimation getAnimation(Object[] aAnimatedObjectKeys) {
      // The cast holds because attachAnimation only ever stores TimedAnimation values.
      TimedAnimation result = (TimedAnimation) animationCache.get(aAnimatedObjectKeys);
      return result != null ? result.animation : null;
    }

    @Override
    public synchronized ILcdAnimation getAnimation(Object aAnimatedObjectKey) {
      return getAnimation(new Object[]{aAnimatedObjectKey});
    }

    @Override
    public synchronized void removeAnimation(Object aAnimatedObjectKey) {
      removeAnimation(new Object[]{aAnimatedObjectKey});
    }

    @Override
    public synchronized void removeAnimation(Object[] aAnimatedObjectKeys) {
      TimedAnimation animation = detachAnimation(aAnimatedObjectKeys);
      if (animation != null) {
        sLogger.trace("Detaching animation [" + animation.toString() + "] from [" + Arrays.asList(aAnimatedObjectKeys).toString() + "]");
        // stop() runs after the entry and its views have already been detached.
        animation.stop();
      }
    }

    //called from another thread
    private void setTime(double aTime) {
      // The lock is held for the whole pass, so puts and removes from other threads cannot
      // interleave with a tick. Calls from animations on this same thread re-enter the lock.
      synchronized (DefaultAnimationManager.this) {
        try {
          // Keys are copied first so the pass iterates over a snapshot, not the live cache.
          List<Object[]> toIterate = new ArrayList<Object[]>();
          List<Object[]> toRemove = new ArrayList<Object[]>();
          for (Object[] key : animationCache.recursiveLeafKeySet()) {
            toIterate.add(key);
          }
          for (Object[] key : toIterate) {
            TimedAnimation taggedAnimation = (TimedAnimation) animationCache.get(key);
            if (taggedAnimation != null) {
              // Example: started at 100.0 s and ticked at 100.75 s gives t = 0.75. With a duration
              // of 0.5, the animation is set to 0.5 and then restarted or removed.
              double t = aTime - taggedAnimation.getStartTime();
              // The comparison is strict, so t equal to the duration still takes the normal
              // branch, and the end is handled on the next tick.
              if (t > taggedAnimation.getDuration()) {
                try {
                  taggedAnimation.setTime(taggedAnimation.getDuration());
                } catch (Exception e) {
                  sLogger.error("Error while updating animations: " + e.getMessage());
                  sLogger.info("Detailed error message:", e); // the stack trace is only logged
                } finally {
                  // This runs even if the final setTime throws, so a failing animation is still
                  // restarted or removed rather than retried on every tick.
                  if (taggedAnimation.isLoop()) {
                    // The next cycle is timed from this tick, not from startTime plus duration, so
                    // any overshoot is dropped.
                    taggedAnimation.setStartTime(aTime);
                    taggedAnimation.restart();
                  } else {
                    toRemove.add(key);
                  }
                }
              } else {
                taggedAnimation.setTime(t);
              }
            }
          }
          // Removal waits until the pass is done. Each removal calls stop() and may stop the
          // ticker.
          for (Object[] key : toRemove) {
            removeAnimation(key);
          }
        } catch (Exception e) {
          // An exception from a mid-duration setTime ends this pass: later animations and pending
          // removals wait for the next tick. The ticker itself keeps running.
          sLogger.error("Error while updating animations: " + e.getMessage());
          sLogger.info("Detailed error message:", e); // the stack trace is only logged
        }
        // detachAnimation already makes this check on each removal. This covers passes that
        // removed nothing.
        if (running && animationCache.size() == 0 && animationCache.branchSize() == 0) {
          stop();
        }
      }

      // Runs once per tick, after every animation is updated and after the manager lock is
      // released.
      TLinAnimationViewInvalidatorSupport.getViewInvalidator().flush();
    }

    @Override
    public int getAnimationCount() {
      // Read without the lock, so a caller on another thread may see a stale value.
      return count;
    }

    private synchronized TimedAnimation detachAnimation(Object[] aKeys) {
      TimedAnimation result = (TimedAnimation) animationCache.get(aKeys);
      if (result != null) {
        animationCache.remove(aKeys);
        // The count changes only here and in attachAnimation, and only for an entry that was
        // actually present or absent.
        count--;
        if (result.animation instanceof ALcdAnimation) {
          TLinAnimationViewInvalidatorSupport.getViewInvalidator().removeViews(((ALcdAnimation) result.animation).getViews());
        }
        firePropertyChange(new PropertyChangeEvent(this, "animationCount", count + 1, count));

        if (running && animationCache.size() == 0 && animationCache.branchSize() == 0) {
          stop();
        }
      }
      return result;
    }

    private synchronized void attachAnimation(Object[] aKeys, TimedAnimation aAnimation) {
      if (!running) {
        start();
      }

      // Replacing an existing entry must not change the count or add its views again.
      boolean exists = animationCache.get(aKeys) != null;
      animationCache.put(aKeys, aAnimation);

      if (!exists) {
        count++;
        if (aAnimation.animation instanceof ALcdAnimation) {
          TLinAnimationViewInvalidatorSupport.getViewInvalidator().addViews(((ALcdAnimation) aAnimation.animation).getViews());
        }
        firePropertyChange(new PropertyChangeEvent(this, "animationCount", count - 1, count));
      }
    }

    @Override
    public boolean isRunning() {
      return running;
    }

    private synchronized void stop() {
      // The event fires only if a ticker exists. The running flag is cleared either way.
      if (ticker != null) {
        ticker.stop();
        firePropertyChange(new PropertyChangeEvent(this, "running", true, false));
      }
      running = false;
    }

    private synchronized void start() {
      if (running) {
        return;
      }
      // The ticker is reused across stop and start. It is only rebuilt after a rate change has set
      // it to null.
      if (ticker == null) {
        createTicker();
      }
      running = true;
      firePropertyChange(new PropertyChangeEvent(this, "running", false, true));
      // While paused, running becomes true but no ticks are produced until setPaused(false) starts
      // the ticker.
      if (!paused) {
        ticker.start();
      }
    }

    private void createTicker() {
      // The period is the inverse of the rate. For example, 60 Hz gives about 0.0167 s between
      // ticks.
      ticker = new ThreadTickSource(1.0 / updateRate);
      ticker.addListener(new TickListener() {
        @Override
        public void onTick(double aCurrentTime) {
          Runnable runnable = new Runnable() {
            public void run() {
              // The tick's own time is ignored. Start times use absolute nanoTime seconds, so the
              // update must use the same clock.
              double time = System.nanoTime() * 1.0e-9;
              setTime(time);
            }
          };
          // setTime always runs on the event dispatch thread. Blocking the tick thread until it
          // finishes keeps ticks from piling up in the event queue.
          if (EventQueue.isDispatchThread()) {
            // We are in the EDT: call directly
            runnable.run();
          } else {
            // We invoke it and block until it is done.
            try {
              TLinThreadInvocationUtil.invokeAndWaitInSwingThread(runnable);
            } catch (Throwable ignored) {
                /*
                 * In case of an interruption or timeout, we will miss the chance to update
                 * the view for this specific time, but we can catch up at the next time step.
                 */
            }
          }
        }
      });
    }
  }

}
