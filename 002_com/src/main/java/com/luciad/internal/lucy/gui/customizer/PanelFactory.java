/*
 * Creates customizer panels through a replaceable, process-wide instance. createGeneralPanel
 * delegates to createPanel with a localized "General" name. createPanel combines a fixed
 * coordinate filter with the caller's filter, builds a LayerPropertiesPanel from it and wraps the
 * result in an asynchronous panel.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.asynchronous.AsynchronousCustomizerPanel;
import com.luciad.lucy.util.CompositeFilter;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;

/**
 *
 * Factory that creates customizer panels.
 */
public class PanelFactory {


  private static final ILcdFilter COORDINATE_FILTER = new CoordinateFilter();
  /**
   * Static and not final: setInstance replaces it for every later getInstance caller. Because the
   * constructor is protected, subclasses can supply the replacement.
   */
  private static PanelFactory instance = new PanelFactory();

  public static PanelFactory getInstance() {
    return instance;
  }

  public static void setInstance(PanelFactory panelFactory) {
    instance = panelFactory;
  }

  protected PanelFactory() {
  }

  public ILcyCustomizerPanel createGeneralPanel(ILcdFilter filter, ILcyLucyEnv env) {
    return createPanel(filter, Language.getString("General"), env);
  }

  /**
   * Wraps a LayerPropertiesPanel, built with the coordinate filter, the caller's filter and name, in
   * an AsynchronousCustomizerPanel.
   */
  public ILcyCustomizerPanel createPanel(ILcdFilter filter, String name, ILcyLucyEnv env) {
    // The shared coordinate filter is added first and the caller's filter second; the panel
    // receives only the combined filter.
    CompositeFilter<Object> cFilter = new CompositeFilter<>();
    cFilter.addFilter(COORDINATE_FILTER);
    cFilter.addFilter(filter);

    LayerPropertiesPanel layerPropertyPanel = new LayerPropertiesPanel(cFilter, env, name);

    AsynchronousCustomizerPanel lcyPanel = new AsynchronousCustomizerPanel(env, layerPropertyPanel);
    return lcyPanel;

  }
}
