package com.luciad.view.animation;

import com.luciad.internal.util.collections.TLinWeakIdentityMultiKeyCache;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.animation.TLinAnimationViewInvalidatorSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;

/**
 * This class is responsible for updating attached animations, see {@link ILcdAnimation}.
 */
public abstract class ALcdAnimationManager {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdAnimationManager.class);
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  /**
   * The private constructor limits subclasses to the nested classes below.
   */
  private ALcdAnimationManager() {
  }

  private static ALcdAnimationManager instance;

  /**
   * Returns the instance of the animation manager.
   *
   * @return the instance of the animation manager.
   */
  public static ALcdAnimationManager getInstance() {
    // The first caller's thread decides the dispatcher: JavaFX if it is the FX application thread,
    // otherwise Swing. That choice holds for the manager's whole lifetime.
    if (instance == null) {
      UIThreadDispatcher dispatcher = UIThreadDispatcher.createDispatcher();
      instance = new DefaultAnimationManager(dispatcher);
      sLogger.debug(() -> "Animation manager created on [" + Thread.currentThread().getName() + "], using " +
                          dispatcher.toString());
    }
    return instance;
  }

  /**
   * Pauses (or activates) the update of animations attached to this manager.
   * Paused animations will not be updated until they are activated.
   *
   * @param aPaused <code>true</code> to pause the update of animations,
   * <code>false</code> otherwise.
   */
  public abstract void setPaused(boolean aPaused);

  /**
   * Return whether the update of animations is paused or not.
   *
   * @return <code>true</code> if the update is paused, <code>false</code> otherwise.
   */
  public abstract boolean isPaused();

  /**
   * Attach an animation to the given object.
   * <p/>
   * When this method is called, the given animation is started and the current system time is registered.
   * When this animation is active it is updated in function of the elapsed seconds from the start time.
   * <p/>
   * If an animation was previously attached to the object, it will be stopped before the given animation
   * is started.
   *
   * @param aAnimatedObjectKey the object to animate.
   * @param aAnimation the animation.
   */
  public abstract void putAnimation(Object aAnimatedObjectKey, ILcdAnimation aAnimation);

  /**
   * Returns the animation that is attached to the animated object indicated by <code>aAnimatedObjectKey</code>.
   *
   * @param aAnimatedObjectKey the object pointing to the animated object for which an animation must be returned.
   *
   * @return the animation attached to the animated object indicated by <code>aAnimatedObjectKey</code>. Returns
   * <code>null</code> when no animation was found.
   */
  public abstract ILcdAnimation getAnimation(Object aAnimatedObjectKey);

  /**
   * Removes an animation from the given object.
   *
   * @param aAnimatedObjectKey the object to remove the animation from.
   */
  public abstract void removeAnimation(Object aAnimatedObjectKey);

  void firePropertyChange(PropertyChangeEvent aEvent) {
    changeSupport.firePropertyChange(aEvent);
  }

  /**
   * Pairs an animation with the time it was attached or last looped, in seconds. Every delegate
   * call tolerates a null animation.
   */
  private static class TimedAnimation implements ILcdAnimation {
    private ILcdAnimation animation;
    private double startTime;

    public TimedAnimation(ILcdAnimation aAnimation, double aStartTime) {
      this.animation = aAnimation;
      this.startTime = aStartTime;
    }

    public double getStartTime() {
      return this.startTime;
    }

    public void setStartTime(double aStartTime) {
      this.startTime = aStartTime;
    }

    @Override
    public double getDuration() {
      return animation == null ? 0.0 : animation.getDuration();
    }

    @Override
    public void start() {
      if (animation != null) {
        animation.start();
      }
    }

    @Override
    public void restart() {
      // Only looping animations may be restarted.
      if (!isLoop()) {
        throw new IllegalStateException("Trying to restart animation which is not looped.");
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
   * All mutable state is guarded by this instance's monitor. The timer thread enters it through
   * setTime on the UI thread.
   */
  private static class DefaultAnimationManager extends ALcdAnimationManager {
    private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdAnimationManager.class);

    /**
     * Keyed by object arrays. A single key is wrapped as a one-element array, so both overloads
     * share entries.
     */
    private TLinWeakIdentityMultiKeyCache animationCache = new TLinWeakIdentityMultiKeyCache();
    private AnimationLoop timer;
    private boolean running;

    private double frameRate = 60;
    private boolean paused = false;
    private int animationCount = 0;
    private UIThreadDispatcher dispatcher;

    private DefaultAnimationManager(UIThreadDispatcher aUIThreadDispatcher) {
      this.dispatcher = aUIThreadDispatcher;
      this.running = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setPaused(boolean aPaused) {
      // Setting the same value does nothing and fires no event.
      if (aPaused != paused) {
        boolean oldPaused = paused;
        this.paused = aPaused;
        // Pausing only stops the timer. The running flag and the attached animations stay, so
        // unpausing resumes them.
        if (!oldPaused && paused && timer != null) {
          timer.stop();
        }
        if (oldPaused && !paused && timer != null) {
          timer.start();
        }
        firePropertyChange(new PropertyChangeEvent(this, "paused", oldPaused, aPaused));
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized boolean isPaused() {
      return paused;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void putAnimation(Object aAnimatedObjectKey, ILcdAnimation aAnimation) {
      putAnimation(new Object[]{aAnimatedObjectKey}, aAnimation);
    }

    /**
     * Removing first keeps one animation per key. The old animation gets stop() before the new one
     * gets start().
     */
    public synchronized void putAnimation(Object[] aAnimatedObjectKeys, ILcdAnimation aAnimation) {
      // Cleanup the animation that holds the given animated object.
      // The animated object may still be used in other animations but
      // we only want to have a single animation per animated object.
      removeAnimation(aAnimatedObjectKeys);

      // Only differences between nanoTime readings are used, so the absolute origin does not
      // matter.
      TimedAnimation animation = new TimedAnimation(aAnimation, System.nanoTime() * 1.e-9);
      sLogger.trace("Attaching animation [" + animation.toString() + "] to [" + Arrays.asList(aAnimatedObjectKeys).toString() +
                    "]");
      // Put the <code>animation</code> in the animation cache with animatedObject as the key.
      attachAnimation(aAnimatedObjectKeys, animation);
      // Called after attaching, so the timer is already running. It is called on the caller's
      // thread while the lock is held.
      aAnimation.start();
    }

    public synchronized ILcdAnimation getAnimation(Object[] aAnimatedObjectKeys) {
      TimedAnimation result = (TimedAnimation) animationCache.get(aAnimatedObjectKeys);
      if (result != null) {
        return result.animation;
      }
      return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized ILcdAnimation getAnimation(Object aAnimatedObjectKey) {
      return getAnimation(new Object[]{aAnimatedObjectKey});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void removeAnimation(Object aAnimatedObjectKey) {
      this.removeAnimation(new Object[]{aAnimatedObjectKey});
    }

    public synchronized void removeAnimation(Object[] aAnimatedObjectKeys) {
      TimedAnimation animation = detachAnimation(aAnimatedObjectKeys);
      if (animation != null) {
        sLogger.trace("Detaching animation [" + animation.toString() + "] from [" +
                      Arrays.asList(aAnimatedObjectKeys).toString() + "]");
        animation.stop();
      }
    }

    /**
     * Runs on the UI thread once per frame. Keys are copied first because finished animations are
     * removed from the cache.
     */
    private void setTime(double aTime) {
      synchronized (this) {
        try {
          List<Object[]> toIterate = new ArrayList<Object[]>();
          List<Object[]> toRemove = new ArrayList<Object[]>();

          for (Object[] key : animationCache.recursiveLeafKeySet()) {
            toIterate.add(key);
          }

          // Update the registered animations with the initial calculated time delta.
          for (Object[] key : toIterate) {
            TimedAnimation animation = (TimedAnimation) animationCache.get(key);
            if (animation != null) {
              // Seconds elapsed since attach or the last loop restart. Example: start 10.0, now
              // 10.25 gives t = 0.25.
              double t = aTime - animation.getStartTime();
              if (t > animation.getDuration()) {
                // If animation has finished, set its time to the duration of the animation.
                try {
                  // Run one last update on the last (i.e. same) frame before restarting.
                  animation.setTime(animation.getDuration());
                } catch (Exception e) {
                  sLogger.error("Error while updating animations: " + e.getMessage());
                  sLogger.info("Detailed error message:", e);
                } finally {
                  // Restart the animation if it is set to loop, remove it otherwise.
                  if (animation.isLoop()) {
                    // The loop restarts at the current frame time, so the overshoot past the
                    // duration is dropped. Example: duration 1, start 10, now 11.02 draws time 1.0
                    // and then restarts at 11.02.
                    animation.setStartTime(aTime);
                    animation.restart();
                  } else {
                    // Removal is deferred until the iteration ends.
                    toRemove.add(key);
                  }
                }
              } else {
                // Update the animation.
                animation.setTime(t);
              }
            }
          }
          // Remove all finished animations.
          for (Object[] key : toRemove) {
            // Also calls stop() on the animation and unregisters its views.
            removeAnimation(key);
          }

        } catch (Exception e) {
          // An exception from setTime(t) lands here. It ends this frame's pass, including the
          // pending removals, but the timer keeps running.
          sLogger.error("Error while updating animations: " + e.getMessage());
          sLogger.info("Detailed error message:", e);
        }
        // Keeps the animation timer from running when no animations are found.
        if (running && animationCache.size() == 0 && animationCache.branchSize() == 0) {
          // Stops the timer once no keys remain, so nothing ticks while idle.
          stop();
        }
      }

      // Flush the view invalidator now.
      TLinAnimationViewInvalidatorSupport.getViewInvalidator().flush();
    }

    private synchronized TimedAnimation detachAnimation(Object[] aKeys) {
      TimedAnimation result = (TimedAnimation) animationCache.get(aKeys);
      if (result != null) {
        animationCache.remove(aKeys);
        // Count and view updates happen only when an entry actually existed.
        animationCount--;
        if (result.animation instanceof ALcdAnimation) {
          TLinAnimationViewInvalidatorSupport.getViewInvalidator().removeViews(((ALcdAnimation)result.animation).getViews());
        }
        firePropertyChange(new PropertyChangeEvent(this, "animationCount", animationCount + 1, animationCount));
        if (running && animationCache.size() == 0 && animationCache.branchSize() == 0) {
          stop();
        }
      }
      return result;
    }

    private synchronized void attachAnimation(Object[] aKeys, TimedAnimation aAnimation) {
      if (!running) {
        // The timer is started before the entry is added.
        start();
      }
      // Replacing an existing entry leaves the count unchanged and does not register views again.
      boolean exists = animationCache.get(aKeys) != null;
      animationCache.put(aKeys, aAnimation);
      if (!exists) {
        animationCount++;
        if (aAnimation.animation instanceof ALcdAnimation) {
          TLinAnimationViewInvalidatorSupport.getViewInvalidator().addViews(((ALcdAnimation)aAnimation.animation).getViews());
        }
        firePropertyChange(new PropertyChangeEvent(this, "animationCount", animationCount - 1, animationCount));
      }
    }

    /**
     * The running event fires only if a timer was ever created; the flag is cleared either way.
     */
    private synchronized void stop() {
      if (timer != null) {
        timer.stop();
        firePropertyChange(new PropertyChangeEvent(this, "running", true, false));
      }
      running = false;
    }

    private synchronized void start() {
      if (running) {
        return;
      }
      // Create the timer lazily on first start.
      if (timer == null) {
        createTimer();
      }
      running = true;
      firePropertyChange(new PropertyChangeEvent(this, "running", false, true));

      // While paused, running is true but the timer stays stopped; setPaused(false) starts it.
      if (!paused) {
        timer.start();
      }
    }

    private void createTimer() {
      // The period is 1/60 s, about 16.7 ms. The loop's own time is ignored: nanoTime is read on
      // the UI thread, and the loop thread waits until the frame is done.
      timer = new AnimationLoop(
          1. / frameRate,
          aCurrentTime -> dispatcher.invokeAndWait( () -> setTime(System.nanoTime() * 1.e-9))
      );
    }
  }

  private static abstract class UIThreadDispatcher {

    public static UIThreadDispatcher createDispatcher() {
      if (EventQueue.isDispatchThread()) {
        return new SwingDispatcher();
      }

      try {
        boolean fx = Platform.isFxApplicationThread();
        if (fx) {
          return new JavaFxDispatcher();
        }
      } catch (NoClassDefFoundError ignored) {
      }

      return new SwingDispatcher();
    }

    public abstract void invokeAndWait(Runnable aRunnable);
  }

  private static class SwingDispatcher extends UIThreadDispatcher {
    private SwingDispatcher() {
    }

    @Override
    public void invokeAndWait(Runnable aRunnable) {
      // Runs inline on the dispatch thread, because waiting on itself would never return.
      if (EventQueue.isDispatchThread()) {
        aRunnable.run();
      } else {
        try {
          TLinThreadInvocationUtil.invokeAndWaitInSwingThread(aRunnable);
        } catch (Throwable ignored) {
        }
      }
    }

    @Override
    public String toString() {
      return "Swing dispatcher";
    }
  }

  private static class JavaFxDispatcher extends UIThreadDispatcher {
    private JavaFxDispatcher() {
    }

    @Override
    public void invokeAndWait(Runnable aRunnable) {
      if (Platform.isFxApplicationThread()) {
        aRunnable.run();
      } else {
        // Blocks the caller until the FX thread has run the task.
        CountDownLatch latch = new CountDownLatch(1);
        Platform.runLater(() -> {
          try {
            aRunnable.run();
          } finally {
            latch.countDown();
          }
        });
        try {
          latch.await();
        } catch (InterruptedException ignored) {
        }
      }

    }

    @Override
    public String toString() {
      return "JavaFX dispatcher";
    }
  }
}
