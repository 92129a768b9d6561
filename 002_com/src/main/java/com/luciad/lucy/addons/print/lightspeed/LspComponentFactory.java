/*
 * Adapts the generic print preview builder to a Lightspeed map by answering each of its view and
 * component lookups from the owning LspPrintableComponentFactory. The owner fills its view and
 * component arrays and its host component before asking for content, and clears them afterwards,
 * so these lookups only work during that call. Hooks typed on ILcdView cast their argument to
 * LspView and pass it to the Lightspeed-typed methods here, which build the legend details, the
 * scale panel and the scale label.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.internal.lucy.addons.print.PrintPreviewBuilder;
import com.luciad.internal.lucy.map.contextmenu.ViewInfoProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.LucyProperties;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

class LspComponentFactory extends PrintPreviewBuilder {
  /**
   * Supplies the views, components and Swing host component this builder reads; its arrays are
   * null outside createPrintableComponent.
   */
  final LspPrintableComponentFactory owner;

  LspComponentFactory(LspPrintableComponentFactory owner) {
    this.owner = owner;
  }

  LspComponentFactory(LspPrintableComponentFactory owner, ILcyLucyEnv environment) {
    super(environment);
    this.owner = owner;
  }

  protected void addComponent(ILspView view, Container viewComponent, Object layoutInfo) {
    // Adds the host component the owner built for the main view, not the view argument, using
    // layoutInfo as the constraint.
    viewComponent.add(this.owner.viewComponent, layoutInfo);
  }

  protected ILspView getMainView() {
    // Index 0 is MAIN_VIEW in the owner's view array.
    return (LspView)this.owner.getView(0);
  }

  @Override
  protected ILcdView getOverviewComponent() {
    // Index 1 is OVERVIEW_VIEW.
    return this.owner.getView(1);
  }

  @Override
  protected Component getComponent(int componentID) {
    return this.owner.getComponent(componentID);
  }

  protected Component createExtrasPanel(ILspView mainView) {
    // Stays null when no provider yields a component, so the caller gets no legend details at all.
    JPanel result = null;
    List<ViewInfoProvider> extras = this.getLucyEnv().getServices(ViewInfoProvider.class);
    if (extras != null && mainView != null) {
      for (ViewInfoProvider extra : extras) {
        Component leftComp = extra.getInfoComponent(mainView);
        Component rightComp = extra.getIconComponent(mainView);
        // Providers that offer neither an info nor an icon component add no row.
        if (leftComp == null && rightComp == null) {
          continue;
        }
        // FlowLayout alignment 0 is LEFT with no gaps; the icon is added before the info, so it
        // sits to its left.
        JPanel panel = new JPanel(new FlowLayout(0, 0, 0));
        panel.setOpaque(false);
        if (rightComp != null) {
          panel.add(rightComp);
        }

        if (leftComp != null) {
          panel.add(leftComp);
        }

        // The outer panel is made lazily on the first non-empty row; BoxLayout axis 1 stacks rows
        // vertically and alignment 0.0 keeps them left-aligned.
        if (result == null) {
          result = new JPanel();
          result.setLayout(new BoxLayout(result, 1));
          result.setAlignmentX(0.0F);
          result.setOpaque(false);
        }
        result.add(panel);
      }
    }

    return result;
  }

  protected Component createScaledView(ILspView view, LucyProperties properties) {
    return new ScaledView(view, properties, this.getLucyEnv());
  }

  protected Component createScaleView(ILspView view, LucyProperties properties) {
    return new LspScalePanel(this.getLucyEnv(), view, properties);
  }

  @Override
  protected Component createScaleIcon(ILcdView component, LucyProperties properties) {
    // The scale icon hook returns the LspScalePanel built by createScaleView.
    return this.createScaleView((LspView)component, properties);
  }

  @Override
  protected Component createScaleText(ILcdView component, LucyProperties properties) {
    // The scale text hook returns the ScaledView label built by createScaledView.
    return this.createScaledView((LspView)component, properties);
  }

  @Override
  protected Component createLegendDetails(ILcdView component) {
    return this.createExtrasPanel((LspView)component);
  }

  @Override
  protected ILcdView getView() {
    return this.getMainView();
  }

  @Override
  protected void attachView(ILcdView component, Container container, Object obj) {
    this.addComponent((LspView)component, container, obj);
  }
}
