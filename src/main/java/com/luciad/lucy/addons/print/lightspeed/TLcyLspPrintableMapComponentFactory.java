package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.internal.lucy.addons.print.PrintPreviewBuilder;
import com.luciad.internal.lucy.addons.print.PrintSupport;
import com.luciad.internal.lucy.map.ScaleIndicatorUnitUpdater;
import com.luciad.internal.lucy.map.lightspeed.ViewBrandingFactory;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.util.TLinPrintUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.ALcyPrintableMapComponentFactory;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.addons.print.TLcyPrintableMapComponent;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ALspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.swing.TLspScaleIndicator;
import com.luciad.view.lightspeed.swing.TLspViewComponentPrintable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Creates a printable component for a LightSpeed based map component.
 */
public class TLcyLspPrintableMapComponentFactory extends ALcyPrintableMapComponentFactory<ILcyLspMapComponent> {

  /**
   * The map view for which the printable content will be created.
   *
   * @see #getView(int)
   */
  public static final int MAIN_VIEW = 0;

  /**
   * The overview view for which the printable content will be created.
   *
   * @see #getView(int)
   */
  public static final int OVERVIEW_VIEW = 1;


  /**
   * Identifies the legend component for a map component.
   *
   * @see #getComponent(int)
   */
  public static final int LEGEND_COMPONENT = 10;

  /**
   * Identifies the component that displays an image indicating the scale of a map component.
   *
   * @see #getComponent(int)
   */
  public static final int SCALE_ICON_COMPONENT = 11;

  /**
   * Identifies the component that displays a label indicating the scale of a map component.
   *
   * @see #getComponent(int)
   */
  public static final int SCALE_LABEL_COMPONENT = 12;

  /**
   * Identifies the header text component.
   *
   * @see #getComponent(int)
   */
  public static final int HEADER_TEXT_COMPONENT = 13;

  /**
   * Identifies the footer text component.
   *
   * @see #getComponent(int)
   */
  public static final int FOOTER_TEXT_COMPONENT = 14;

  /**
   * Identifies the title text component.
   *
   * @see #getComponent(int)
   */
  public static final int TITLE_TEXT_COMPONENT = 15;

  /**
   * Identifies the modifiable header text component.
   *
   * @see #getComponent(int)
   */
  public static final int MODIFIABLE_HEADER_TEXT_COMPONENT = 16;

  /**
   * Identifies the classification text component.
   *
   * @see #getComponent(int)
   */
  public static final int CLASSIFICATION_COMPONENT = 17;

  /**
   * The order of these IDs fixes the array slots: getView reads MAIN_VIEW from views[0] and
   * OVERVIEW_VIEW from views[1]. Reordering either array without updating getView or getComponent
   * makes them return the wrong object.
   */
  private static final int[] VIEW_IDS = {MAIN_VIEW, OVERVIEW_VIEW};
  static final int[] COMPONENT_IDS = {LEGEND_COMPONENT, SCALE_ICON_COMPONENT, SCALE_LABEL_COMPONENT, HEADER_TEXT_COMPONENT, FOOTER_TEXT_COMPONENT,
                                      TITLE_TEXT_COMPONENT, MODIFIABLE_HEADER_TEXT_COMPONENT, CLASSIFICATION_COMPONENT};

  /**
   * These four fields hold state only while createPrintableComponent runs and are null otherwise.
   * Because the state lives on the instance, one factory cannot build two printable components at
   * the same time.
   */
  private ILcdView[] views;
  private Component[] components;
  private Component viewComponent;
  private PrintComponentDelegate delegate;

  /**
   * Creates a new printable map component factory.
   */
  public TLcyLspPrintableMapComponentFactory() {
    delegate = new PrintComponentDelegate();
  }

  /**
   * Creates a new printable map component factory for a certain Lucy environment.
   *
   * @param aLucyEnv The Lucy environment for which to create a printable map component.
   */
  public TLcyLspPrintableMapComponentFactory(ILcyLucyEnv aLucyEnv) {
    delegate = new PrintComponentDelegate(aLucyEnv);
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return delegate.getLucyEnv();
  }

  @Override
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    delegate.setLucyEnv(aLucyEnv);
  }

  @Override
  public TLcyPrintableMapComponent createPrintableComponent(ILcyLspMapComponent aMapComponent, TLcyProperties aProperties) {
    // The main view must be an ALspAWTView because it is cast below and handed to
    // TLspViewComponentPrintable.
    if (!(aMapComponent.getMainView() instanceof ALspAWTView)) {
      throw new IllegalArgumentException("Main view is not an ALspAWTView");
    }

    // Views and components must exist before createPrintableComponentContent, because the delegate
    // reads them back through getView and getComponent. Null results from overridden create
    // methods are stored unchanged.
    views = new ILcdView[VIEW_IDS.length];
    for (int i = 0; i < VIEW_IDS.length; i++) {
      views[i] = createView(VIEW_IDS[i], aMapComponent, aProperties);
    }
    components = new Component[COMPONENT_IDS.length];
    for (int i = 0; i < COMPONENT_IDS.length; i++) {
      components[i] = createComponent(COMPONENT_IDS[i], aMapComponent, aProperties);
    }

    ALspAWTView mainView = (ALspAWTView) getView(MAIN_VIEW);
    TLinCheck.checkNotNull("getView() should never return null for MAIN_VIEW");
    // This must run before the content is built: addViewComponent inserts viewComponent, which
    // would still be null.
    createViewComponent(mainView);

    Component full_component = createPrintableComponentContent(aMapComponent, aProperties);

    // Clearing these fields stops the factory from keeping the map's views and components alive
    // after the call returns.
    views = null;
    components = null;
    viewComponent = null;

    return new TLcyPrintableMapComponent<>(full_component, mainView);
  }

  /**
   * Stores the result in viewComponent as well as returning it, because
   * PrintComponentDelegate.addViewComponent reads the field.
   */
  private Component createViewComponent(ALspAWTView aView) {
    viewComponent = TLspViewComponentPrintable.createViewComponent(aView);
    return viewComponent;
  }

  /**
   * Creates the content component that will contain all other components.
   *
   * @param aMapComponent The map component for which to create the content.
   * @param aProperties   The properties that determine how to create the content.
   *
   * @return The content component that will contain all other components.
   */
  protected Component createPrintableComponentContent(ILcyLspMapComponent aMapComponent, TLcyProperties aProperties) {
    return delegate.createPreviewComponent(aMapComponent, aProperties);
  }

  /**
   * Creates a view that is part of this printable map component.
   *
   * @param aID            The ID that identifies the view to create.
   * @param aMapComponent  The map component for which to create the view.
   * @param aProperties    The properties that determine how to create the view.
   *
   * @return The requested view.
   */
  protected ILcdView createView(int aID, ILcyLspMapComponent aMapComponent, TLcyProperties aProperties) {
    switch (aID) {
    case MAIN_VIEW: {
      // This is the map component's own main view, not a new one, so the print background colour
      // is set on that view itself.
      ILspView mainView = aMapComponent.getMainView();
      return applyBackgroundColor(mainView, aProperties);
    }
    case OVERVIEW_VIEW: {
      return delegate.createOverviewView(aMapComponent.getMapName(), aProperties);
    }
    default:
      // Unknown IDs yield null, which is stored in views as is.
      return null;
    }
  }

  /**
   * Returns the view with the given ID.
   *
   * @param aID The requested view's ID.
   *
   * @return The view with the given ID, or <code>null</code> if no such view exists.
   */
  protected ILcdView getView(int aID) {
    switch (aID) {
    case MAIN_VIEW:
      // These indexes must match the positions in VIEW_IDS.
      return views[0];
    case OVERVIEW_VIEW:
      return views[1];
    default:
      return null;
    }
  }

  private ILspView applyBackgroundColor(ILspView aView, TLcyProperties aProperties) {
    setBackgroundColor(aView, aProperties, "TLcyPrintAddOn.gxyview.backgroundColorMap",
                       TLcyPrintAddOn.BACKGROUND_COLOR_MAP_VALUE_DEFAULT);
    return aView;
  }

  /**
   * If the property is absent and aDefaultValue is null, the view's background is left unchanged.
   */
  private void setBackgroundColor(ILspView aView, TLcyProperties aProperties, String aPropertyName, Color aDefaultValue) {
    Color color = aProperties.getColor(aPropertyName, aDefaultValue);
    if (color != null) {
      aView.setBackground(color);
    }
  }

  /**
   * Creates a component that is part of this printable map component.
   *
   * @param aID            The ID that identifies the component to create.
   * @param aMapComponent  The map component for which to create the component.
   * @param aProperties    The properties that determine how to create the component.
   *
   * @return The requested component.
   */
  protected Component createComponent(int aID, ILcyLspMapComponent aMapComponent, TLcyProperties aProperties) {
    switch (aID) {
    case LEGEND_COMPONENT:
      return delegate.createLegend(aMapComponent, aProperties);
    case SCALE_ICON_COMPONENT:
      return delegate.createScaleIconComponent(aProperties);
    case SCALE_LABEL_COMPONENT:
      return delegate.createScaleLabelComponent(aProperties);
    case HEADER_TEXT_COMPONENT:
      return delegate.createHeaderTextComponent(aProperties);
    case FOOTER_TEXT_COMPONENT:
      return delegate.createFooterTextComponent(aProperties);
    case TITLE_TEXT_COMPONENT:
      return delegate.createTitleTextComponent(aProperties);
    case MODIFIABLE_HEADER_TEXT_COMPONENT:
      return delegate.createCustomizableHeaderTextComponent(aProperties);
    case CLASSIFICATION_COMPONENT:
      return delegate.createClassificationComponent(aProperties);
    // Unknown IDs yield null, which is stored in components as is.
    default:
      return null;
    }
  }

  /**
   * Returns the component with the given ID.
   *
   * @param aID The requested component's ID.
   *
   * @return The component with the given ID, or <code>null</code> if no such component exists.
   */
  protected Component getComponent(int aID) {
    switch (aID) {
    case LEGEND_COMPONENT:
      // Indexes 0 to 7 must match the positions in COMPONENT_IDS.
      return components[0];
    case SCALE_ICON_COMPONENT:
      return components[1];
    case SCALE_LABEL_COMPONENT:
      return components[2];
    case HEADER_TEXT_COMPONENT:
      return components[3];
    case FOOTER_TEXT_COMPONENT:
      return components[4];
    case TITLE_TEXT_COMPONENT:
      return components[5];
    case MODIFIABLE_HEADER_TEXT_COMPONENT:
      return components[6];
    case CLASSIFICATION_COMPONENT:
      return components[7];
    default:
      return null;
    }
  }

  /**
   * A label whose icon draws a scale bar for the scale chosen for the printed page. It follows
   * changes to the scale properties.
   */
  private static class ScaleIconLabel extends JLabel {

    private ScaleIndicatorIcon scaleIndicator;

    public ScaleIconLabel(ILcyLucyEnv aLucyEnv, final ILspView aView, TLcyProperties aProperties) {
      scaleIndicator = new ScaleIndicatorIcon(aLucyEnv, aView, aProperties);
      setIcon(scaleIndicator);
      setOpaque(false);

      // The listener reaches the label through ALcdWeakPropertyChangeListener. The icon reads
      // scale when it paints, so the label is repainted after the field changes.
      aProperties.addPropertyChangeListener(new ScalePropertyListener<ScaleIconLabel>(this) {
        @Override
        protected void applyScale(ScaleIconLabel aObject, double aScale) {
          scaleIndicator.scale = aScale;
          aObject.repaint();
        }
      });

    }

    /**
     * A scale bar that reports the stored print scale through retrieveScale instead of a value
     * taken from the view.
     */
    private static class ScaleIndicatorIcon extends TLspScaleIndicator implements Icon {

      private double scale;

      public ScaleIndicatorIcon(ILcyLucyEnv aLucyEnv, ILspView aView, TLcyProperties aProperties) {
        super(aView);

        setBarWidth(120);
        double scaleOnPage = PrintSupport.getPrintingAreaScale(aProperties);
        // Converts the scale on the page into a view scale for aView.
        scale = PrintSupport.getViewScale(scaleOnPage, 1, aView);
        setDistanceUnit(aLucyEnv.getDefaultUserDistanceUnit());
        // Keeps the bar's distance unit in step with the environment's default user distance unit.
        aLucyEnv.addPropertyChangeListener(new ScaleIndicatorUnitUpdater(aLucyEnv, this));
      }

      protected double retrieveScale() {
        return scale;
      }
    }
  }

  /**
   * A scale label for the fixed print scale. calculateScale always passes 1.0 as the feature
   * scale, so the text depends on the view scale alone.
   */
  private static class FixedScaleIndicator extends PrintPreviewBuilder.ScaleLabel {
    public FixedScaleIndicator(ILspView aView, TLcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
      super(aProperties, aLucyEnv);
      double scaleOnPage = PrintSupport.getPrintingAreaScale(aProperties);
      setViewScale(PrintSupport.getViewScale(scaleOnPage, 1, aView));

      aProperties.addPropertyChangeListener(new ScalePropertyListener<FixedScaleIndicator>(this) {
        @Override
        protected void applyScale(FixedScaleIndicator aObject, double aScale) {
          aObject.setViewScale(aScale);
        }
      });
    }

    @Override
    protected double calculateScale(double aViewScale, double aFeatureScale) {
      return super.calculateScale(aViewScale, 1.0);
    }
  }

  /**
   * Recomputes the scale when a property whose name contains "specificScale" changes, then hands
   * the new view scale to applyScale.
   */
  private abstract static class ScalePropertyListener<T>
      extends ALcdWeakPropertyChangeListener<T> {

    protected ScalePropertyListener(T aObjectToChange) {
      super(aObjectToChange);
    }

    protected abstract void applyScale(T aObject, double aScale);

    @Override
    protected final void propertyChangeImpl(T aToModify, PropertyChangeEvent aPropertyChangeEvent) {
      // The event source must be a TLcyProperties, so this listener may only be registered on
      // TLcyProperties objects. Any other source throws ClassCastException.
      TLcyProperties props = (TLcyProperties) aPropertyChangeEvent.getSource();
      // This is a substring test, so every property name containing "specificScale" triggers a
      // recompute, not only one exact key.
      if (aPropertyChangeEvent.getPropertyName().contains("specificScale")) {

        // Converts the new scale on page into a view scale.
        double scaleOnPage = PrintSupport.getPrintingAreaScale(props);
        applyScale(aToModify, TLinPrintUtil.calculateViewScale(scaleOnPage, 1));
      }
    }
  }

  /**
   * A non-static inner class, so its callbacks can read the factory's views, components and
   * viewComponent during construction.
   */
  private class PrintComponentDelegate extends PrintPreviewBuilder {

    private PrintComponentDelegate() {
    }

    private PrintComponentDelegate(ILcyLucyEnv aLucyEnv) {
      super(aLucyEnv);
    }

    protected void addViewComponent(ILspView aView, Container aContainer, Object aConstraint) {
      // Ignores aView and always adds the view component built in createPrintableComponent.
      aContainer.add(viewComponent, aConstraint);
    }

    @Override
    protected ILspView getMainView() {
      return (ILspView) TLcyLspPrintableMapComponentFactory.this.getView(MAIN_VIEW);
    }

    @Override
    protected ILcdView getOverviewView() {
      return TLcyLspPrintableMapComponentFactory.this.getView(OVERVIEW_VIEW);
    }

    @Override
    protected Component getComponent(int aKey) {
      return TLcyLspPrintableMapComponentFactory.this.getComponent(aKey);
    }

    protected Component createCopyrightComponent(ILspView aView) {
      ViewBrandingFactory service = getLucyEnv().getService(ViewBrandingFactory.class);
      if (service != null && aView != null) {
        Component copyrightComponent = service.createCopyrightComponent(aView);
        Component logoComponent = service.createLogoComponent(aView);
        if (copyrightComponent != null || logoComponent != null) {
          JPanel copyrightPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
          copyrightPanel.setOpaque(false);
          if (logoComponent != null) {
            copyrightPanel.add(logoComponent);
          }
          if (copyrightComponent != null) {
            copyrightPanel.add(copyrightComponent);
          }
          return copyrightPanel;
        }
      }
      return null;
    }

    protected Component createFeatureScaleComponent(ILspView aView, TLcyProperties aProperties) {
      return new FixedScaleIndicator(aView, aProperties, getLucyEnv());
    }

    protected Component createScaleComponent(ILspView aView, TLcyProperties aProperties) {
      return new ScaleIconLabel(getLucyEnv(), aView, aProperties);
    }

    /**
     * These overrides adapt the ILcdView-typed hooks to the ILspView versions above. A view that
     * is not an ILspView throws ClassCastException.
     */
    @Override
    protected Component createScaleIcon(ILcdView view, TLcyProperties properties) {
      return createScaleComponent((ILspView) view, properties);
    }

    @Override
    protected Component createScaleLabel(ILcdView view, TLcyProperties properties) {
      return createFeatureScaleComponent((ILspView) view, properties);
    }

    @Override
    protected Component createCopyrightComponent2(ILcdView view) {
      return createCopyrightComponent((ILspView) view);
    }

    @Override
    protected void addMainView(ILcdView view, Container container, Object o) {
      addViewComponent((ILspView) view, container, o);
    }
  }
}
