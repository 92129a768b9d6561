package com.luciad.internal.view.event.common;

import java.awt.AWTEvent;
import java.util.EventObject;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import javafx.event.Event;

/**
 * A wrapper for common awt and javafx input event
 *
 * @param <E> the type of the wrapped event
 */
public abstract class EventWrapper<E extends EventObject> {

  private static final Logger LOGGER = LoggerFactory.getLogger(EventWrapper.class);

  /**
   * The wrapped event
   */
  private final E event;

  /**
   * The event toolkit, either AWT or JavaFX
   */
  private EventToolkit toolkit;

  /**
   * Constructs an EventWrapper
   * @param toolkit the event toolkit, either AWT or JavaFX
   * @param event the wrapped event
   */
  protected EventWrapper(E event, EventToolkit toolkit) {
    // The toolkit decides which branch the static map and consume helpers take, so it must match
    // the wrapped event's type.
    this.event = event;
    this.toolkit = toolkit;
  }

  /**
   * @return the contained toolkit
   */
  public EventToolkit getToolkit() {
    return toolkit;
  }

  /**
   * @return the wrapped event
   */
  public final E getEvent() {
    return event;
  }

  /**
   * The output has the form ALcdEvent{e=[event], tk=[toolkit]}.
   */
  @Override
  public String toString() {
    return "ALcdEvent{" +
           "e=[" + event + "]," +
           " tk=[" + toolkit + "]}";
  }

  /**
   * Convenience method to prevent if/else on this wrapper
   * @param awt the function to call when this wrapper contains an AWT event
   * @param fx the function to call when this wrapper contains an FX event
   * @param <T> the return type of both functions
   * @return either the AWT or FX result
   */
  public static <T> T mapEvent(EventWrapper wrapper, Function<EventObject, T> awt, Function<EventObject, T> fx) {
    // Only the wrapper is checked for null here. The awt and fx functions are not checked and get
    // the raw event.
    Objects.requireNonNull(wrapper);

    // Any toolkit other than AWT, including null, takes the FX branch.
    if (wrapper.getToolkit() == EventToolkit.AWT) {
      return awt.apply(wrapper.getEvent());
    } else {
      return fx.apply(wrapper.getEvent());
    }
  }

  /**
   * Convenience method to prevent if/else on this wrapper
   * @param awt the function to call when this wrapper contains an AWT event
   * @param fx the function to call when this wrapper contains an FX event
   */
  public static void consumeEvent(EventWrapper wrapper, Consumer<EventObject> awt, Consumer<EventObject> fx) {
    Objects.requireNonNull(wrapper);

    if (wrapper.getToolkit() == EventToolkit.AWT) {
      awt.accept(wrapper.getEvent());
    } else {
      fx.accept(wrapper.getEvent());
    }
  }

  /**
   * Convenience method to prevent if/else on an event object
   * @param awt the function to call when the event is an AWT event
   * @param fx the function to call when the event is an FX event
   * @param <T> the return type of both functions
   * @return either the AWT or FX result
   */
  public static <T> T mapEventObject(EventObject wrapper, Function<EventObject, T> awt, Function<EventObject, T> fx) {
    // Unlike mapEvent, this dispatches on the event's runtime type rather than on a toolkit value.
    Objects.requireNonNull(wrapper);

    // Any EventObject that is not an AWTEvent goes to the FX branch, even if it is not a JavaFX
    // event.
    if (wrapper instanceof AWTEvent) {
      return awt.apply(wrapper);
    } else {
      return fx.apply(wrapper);
    }
  }

  /**
   * Convenience method to prevent if/else on an event object
   * @param awt the function to call when the event is an AWT event
   * @param fx the function to call when the event is an FX event
   */
  public static void consumeEventObject(EventObject wrapper, Consumer<EventObject> awt, Consumer<EventObject> fx) {
    Objects.requireNonNull(wrapper);

    if (wrapper instanceof AWTEvent) {
      awt.accept(wrapper);
    } else {
      fx.accept(wrapper);
    }
  }

  /**
   * Wraps an EventObject inside the appropriate EventWrapper
   * @param toolkit the toolkit
   * @param eventObject the AWT or FX event
   * @return the EventWrapper
   */
  public static EventWrapper wrap(EventToolkit toolkit, EventObject eventObject) {
    // The cast throws ClassCastException when the event does not belong to the given toolkit. Any
    // toolkit other than AWT is treated as FX.
    if (toolkit == EventToolkit.AWT) {
      return new AwtEventWrapper((AWTEvent) eventObject);
    } else {
      return new FxEventWrapper((Event) eventObject);
    }
  }

  /**
   * Always throws an UnsupportedOperationException.
   * @param object the object to throw an exception for
   */
  public static void unsupportedFx(Object object) {
    // A null argument throws NullPointerException from getClass instead.
    throw new UnsupportedOperationException(object.getClass()
                                                  .getName() + " is not compatible with JavaFX");
  }

  /**
   * Warns that the given object was asked to handle a JavaFX event through a method that its class
   * does not override; the caller then goes on with its default result.
   * @param object the object whose JavaFX variant is not overridden
   */
  public static void warnNotOverridden(Object object) {
    LOGGER.warn(object.getClass().getName() + " does not override the JavaFX variant of this method; the JavaFX event is not handled");
  }
}
