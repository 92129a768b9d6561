/*
 * String keys naming panels. Each nested key is its parent key plus a dot and a suffix, so
 * CLIENT_PANEL_SERVICE_CHOOSER equals clientPanel.serviceChooser.
 */
package com.luciad.internal.lucy.addons.ogcclient;

/**
 * Keys to identify panels.
 */
public class PanelIds {

  public static final String CLIENT_PANEL = "clientPanel";
  public static final String CLIENT_PANEL_SERVICE_CHOOSER = CLIENT_PANEL + ".serviceChooser";
  public static final String CLIENT_PANEL_SERVICE_CUSTOMIZER = CLIENT_PANEL + ".serviceCustomizer";

  /**
   * Layer customizer keys follow the same prefix rule, so all four begin with layerCustomizer.
   */
  public static final String LAYER_CUSTOMIZER = "layerCustomizer";
  public static final String LAYER_CUSTOMIZER_GENERAL_SETTINGS = LAYER_CUSTOMIZER + ".generalSettings";
  public static final String LAYER_CUSTOMIZER_SERVICE_CUSTOMIZER = LAYER_CUSTOMIZER + ".serviceCustomizer";
  public static final String LAYER_CUSTOMIZER_TRANSPARENCY = LAYER_CUSTOMIZER + ".transparency";
  public static final String LAYER_CUSTOMIZER_SERVICE_STATUS = LAYER_CUSTOMIZER + ".serviceStatus";
}
