/*
 * Lists six named thread policies; the enum holds no fields or behaviour.
 */
package com.luciad.internal.model;

public enum ThreadPolicy {

  EDT,

  PRIVATE_THREAD,

  EXTERNAL_THREAD,

  CUSTOM_SCHEDULER,

  SECOND_LOCK,

  FIRE_EDT
}
