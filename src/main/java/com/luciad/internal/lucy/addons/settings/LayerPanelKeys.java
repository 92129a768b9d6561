package com.luciad.internal.lucy.addons.settings;

/**
 * String keys of the pages and panels of the layer customizer and the client panel.
 */
public class LayerPanelKeys {

  /* Layer customizer keys */
  /**
   * The main layer customizer
   */
  public static final String LAYER_CUSTOMIZER = "layerCustomizer";
  /**
   * The general settings of the layer customizer
   */
  public static final String LAYER_GENERAL_SETTINGS = "layerCustomizer.generalSettings";
  /**
   * The service-specific part of the layer customizer
   */
  public static final String LAYER_SERVICE_CUSTOMIZER = "layerCustomizer.serviceCustomizer";
  /**
   * The transparency control of the layer customizer
   */
  public static final String LAYER_TRANSPARENCY = "layerCustomizer.transparency";
  /**
   * The service status of the layer customizer
   */
  public static final String LAYER_SERVICE_STATUS = "layerCustomizer.serviceStatus";

  /* Client panel keys */
  /**
   * The main client panel
   */
  public static final String CLIENT_PANEL = "clientPanel";
  /**
   * The service chooser of the client panel
   */
  public static final String CLIENT_SERVICE_CHOOSER = "clientPanel.serviceChooser";
  /**
   * The service-specific part of the client panel
   */
  public static final String CLIENT_SERVICE_CUSTOMIZER = "clientPanel.serviceCustomizer";

}
