/*
 * Builds the printable content for a Lightspeed map component whose main view is an LspAWTView.
 * For each call it first creates the main and overview views and eight decorations (legend, scale
 * icon and label, texts, classification) into arrays, then wraps the main view in a Swing host
 * component, then lets the helper assemble the layout, which reads those arrays back through
 * getView and getComponent. The arrays and host component are cleared once content is built, so
 * calls must not overlap and lookups are only valid while createPrintableComponent runs.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.internal.lucy.util.Assertions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.PrintableComponent;
import com.luciad.lucy.addons.print.PrintableComponentFactory;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.map.lightspeed.LspMapComponent;
import com.luciad.lucy.util.LucyProperties;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.LspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.swing.SwingViewSupport;

import java.awt.Color;
import java.awt.Component;

public class LspPrintableComponentFactory extends PrintableComponentFactory<LspMapComponent> {
  /**
   * View IDs index views directly: MAIN_VIEW is slot 0, OVERVIEW_VIEW slot 1.
   */
  public static final int MAIN_VIEW = 0;
  public static final int OVERVIEW_VIEW = 1;
  /**
   * Component IDs start at 10; getComponent maps each to slot ID minus 10.
   */
  public static final int LEGEND_COMPONENT = 10;
  public static final int SCALE_ICON_COMPONENT = 11;
  public static final int SCALE_LABEL_COMPONENT = 12;
  public static final int HEADER_TEXT_COMPONENT = 13;
  public static final int FOOTER_TEXT_COMPONENT = 14;
  public static final int TITLE_TEXT_COMPONENT = 15;
  public static final int MODIFIABLE_HEADER_TEXT_COMPONENT = 16;
  public static final int CLASSIFICATION_COMPONENT = 17;
  private static final int[] VIEW_INDICES = new int[]{0, 1};
  /**
   * Order must match getComponent's switch, since slot j holds the component built for
   * COMPONENT_INDICES[j].
   */
  static final int[] COMPONENT_INDICES = new int[]{10, 11, 12, 13, 14, 15, 16, 17};
  /**
   * Builds views and decorations and assembles the layout; it also holds the Lucy environment.
   */
  private LspComponentFactory helper;
  private ILcdView[] views;
  private Component[] components;
  /**
   * Host component for the main view, read by LspComponentFactory.addComponent during content
   * building.
   */
  Component viewComponent;

  public LspPrintableComponentFactory() {
    this.helper = new LspComponentFactory(this);
  }

  public LspPrintableComponentFactory(ILcyLucyEnv env) {
    this.helper = new LspComponentFactory(this, env);
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return this.helper.getLucyEnv();
  }

  @Override
  public void setLucyEnv(ILcyLucyEnv env) {
    this.helper.setLucyEnv(env);
  }

  @Override
  public PrintableComponent createPrintableComponent(LspMapComponent component, LucyProperties context) {
    // Rejects main views that are not LspAWTView before any state is set, since the host component
    // and the printing hooks need one.
    if (!(component.getMainView() instanceof LspAWTView)) {
      throw new IllegalArgumentException("Main view is not an ALspAWTView");
    } else {
      // Views are built before components, so a component builder can already read them through
      // getView.
      this.views = new ILcdView[VIEW_INDICES.length];

      for(int j = 0; j < VIEW_INDICES.length; ++j) {
        this.views[j] = this.createView(VIEW_INDICES[j], component, context);
      }

      this.components = new Component[COMPONENT_INDICES.length];

      for(int j = 0; j < COMPONENT_INDICES.length; ++j) {
        this.components[j] = this.createComponent(COMPONENT_INDICES[j], component, context);
      }

      // Slot 0 was filled from component.getMainView(), which passed the instanceof check above,
      // so the cast holds.
      LspAWTView mainView = (LspAWTView)this.getView(0);
      Assertions.check("getView() should never return null for MAIN_VIEW");

      // Must run before createPrintableComponentContent, because the helper adds viewComponent to
      // the layout.
      this.createMainViewComponent(mainView);
      Component result = this.createPrintableComponentContent(component, context);
      // Clears per-call state so nothing is held between calls; later lookups return null or
      // throw.
      this.views = null;
      this.components = null;
      this.viewComponent = null;
      return new PrintableComponent<>(result, mainView);
    }
  }

  private Component createMainViewComponent(LspAWTView view) {
    return this.viewComponent = SwingViewSupport.createHostComponent(view);
  }

  protected Component createPrintableComponentContent(LspMapComponent component, LucyProperties context) {
    return this.helper.createContent(component, context);
  }

  protected ILcdView createView(int viewID, LspMapComponent component, LucyProperties context) {
    switch (viewID) {
      case 0:
        // The map's own main view is reused, with its background changed in place.
        return this.applyBackgroundColor(component.getMainView(), context);
      case 1:
        return this.helper.createOverviewView(component.getOverviewView(), context);
      default:
        return null;
    }
  }

  protected ILcdView getView(int viewID) {
    switch (viewID) {
      case 0:
        return this.views[0];
      case 1:
        return this.views[1];
      default:
        return null;
    }
  }

  private ILspView applyBackgroundColor(ILspView mainView, LucyProperties context) {
    // Sets the background from the map background color setting, falling back to the add-on
    // default.
    this.applyColorProperty(mainView, context, "TLcyPrintAddOn.gxyview.backgroundColorMap", TLcyPrintAddOn.BACKGROUND_COLOR_MAP_VALUE_DEFAULT);
    return mainView;
  }

  private void applyColorProperty(ILspView view, LucyProperties context, String propertyName, Color defaultColor) {
    Color color = context.getColor(propertyName, defaultColor);
    // A null color from the settings leaves the view's background untouched.
    if (color != null) {
      view.setBackground(color);
    }

  }

  protected Component createComponent(int componentID, LspMapComponent component, LucyProperties context) {
    switch (componentID) {
      case 10:
        return this.helper.buildLegend(component, context);
      case 11:
        return this.helper.buildScaleIcon(context);
      case 12:
        return this.helper.buildScaleText(context);
      case 13:
        return this.helper.buildHeaderText(context);
      case 14:
        return this.helper.buildFooterText(context);
      case 15:
        return this.helper.buildTitleText(context);
      case 16:
        return this.helper.buildCustomizableHeaderText(context);
      case 17:
        return this.helper.buildClassificationText(context);
      default:
        return null;
    }
  }

  /**
   * For example, ID 13 (HEADER_TEXT_COMPONENT) returns components[3], the result of
   * buildHeaderText; unknown IDs give null.
   */
  protected Component getComponent(int componentID) {
    switch (componentID) {
      case 10:
        return this.components[0];
      case 11:
        return this.components[1];
      case 12:
        return this.components[2];
      case 13:
        return this.components[3];
      case 14:
        return this.components[4];
      case 15:
        return this.components[5];
      case 16:
        return this.components[6];
      case 17:
        return this.components[7];
      default:
        return null;
    }
  }
}
