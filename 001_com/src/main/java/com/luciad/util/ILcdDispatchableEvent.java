package com.luciad.util;

import java.io.Serializable;

/**
 * <p>Dispatchable events allow the source object to notify its listeners,
 * allowing an easier way to extend the functionality of an event.</p>
 * <p>If you need to dispatch an event over a number of listeners, you can define this event type and
 * implement the <code>dispatch()</code> method. Since these <code>dispatch()</code> methods
 * are type safe and the correspondent listener must be an <code>EventListener</code>, the method
 * needs to check if the given object is the right listener type, before dispatching the event.</p>
 *
 * @see ALcdDispatchableEvent
 */
public interface ILcdDispatchableEvent extends Serializable {
}
