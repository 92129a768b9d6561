package com.luciad.internal.monitoring;

/**
 * Interface to define methods for sending MBean notifications.
 */
public interface ILinNotificationEmitter {

  /**
   * Sends a notification carrying aMessage, with aSource as the object it is attributed to.
   */
  void sendNotification(String aMessage, Object aSource);

}
