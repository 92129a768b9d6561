package com.luciad.internal.fusion.client.request;

/**
 * Holds the shared {@link RequestSettings} instance.
 */
class RequestSettingsHolder {
  private RequestSettingsHolder() {
  }

  /**
   * Created once, when the JVM first initializes this holder class, which happens on first access.
   */
  final static RequestSettings instance = new RequestSettings();
}
