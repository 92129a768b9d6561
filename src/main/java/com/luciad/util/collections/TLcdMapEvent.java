package com.luciad.util.collections;

import java.util.EventObject;

/**
 * Represents an event occurring on an {@link com.luciad.util.collections.ILcdMap} instance.
 */
public class TLcdMapEvent<K, V> extends EventObject {

  /**
   * ENTRY_ADDED carries the new value and ENTRY_REMOVED the old value in getValue.
   */
  public enum Type {
    ENTRY_ADDED, ENTRY_REMOVED
  }

  private Type type;
  private K key;
  private V value;
  /**
   * True when this event is one of a series, so a listener may defer work until an event with
   * false arrives.
   */
  private boolean adjusting;

  /**
   * Instantiates a new {@code TLcdMapEvent} based on the given map, type of event, key, value, and
   * adjusting status.
   *
   * @param aMap       the source of the event
   * @param aType      the type of event
   * @param aKey       the key of the event
   * @param aValue     the value of the event -- this should be the new value if the event type is
   *                   {@link Type#ENTRY_ADDED} and the old value if the event type is
   *                   {@link Type#ENTRY_REMOVED}
   * @param aIsAdjusting whether the event is part of a series of events
   */
  public TLcdMapEvent(ILcdMap<K, V> aMap, Type aType, K aKey, V aValue, boolean aIsAdjusting) {
    // EventObject stores the map as source; getSource casts it back.
    super(aMap);
    type = aType;
    key = aKey;
    value = aValue;
    adjusting = aIsAdjusting;
  }

  /**
   * Returns the type of event.
   *
   * @return the nature of the event that has caused this event to be created
   */
  public Type getType() {
    return type;
  }

  /**
   * Returns the {@code ILcdMap} object from which the event originated.
   *
   * @return the source of the event
   */
  @SuppressWarnings("unchecked")
  public ILcdMap<K, V> getSource() {
    // Holds because the constructor only accepts an ILcdMap as source.
    return (ILcdMap<K, V>) super.getSource();
  }

  /**
   * Returns the key of the entry that has triggered the occurrence of this event.
   *
   * @return the entry key
   */
  public K getKey() {
    return key;
  }

  /**
   * Returns the value of the entry that has triggered the occurrence of this event.
   * This is normally the new value if the event type is {@link Type#ENTRY_ADDED} and the removed
   * value if the event type if {@link Type#ENTRY_REMOVED}.
   *
   * @return the entry value
   */
  public V getValue() {
    return value;
  }

  /**
   * Returns whether the event was fired as part of a series of events.
   *
   * @return {@code true} if the event indicates one in a sequence of adjustments;
   *         {@code false} if the event is a single, complete event
   */
  public boolean isAdjusting() {
    return adjusting;
  }
}
