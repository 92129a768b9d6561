package com.luciad.internal.fusion.client.request;

import com.luciad.io.http.HttpRequestSettings;

/**
 * Request settings that override some of the defaults.
 */
public class RequestSettings extends HttpRequestSettings {

  /**
   * Package-private; code outside this package uses the shared instance from getInstance().
   */
  RequestSettings() {
    setConnectTimeout(200);
    setReadTimeout(400);
  }

  /**
   * Always returns the same instance, created with the timeouts set in the constructor.
   */
  public static RequestSettings getInstance() {
    return RequestSettingsHolder.instance;
  }
}
