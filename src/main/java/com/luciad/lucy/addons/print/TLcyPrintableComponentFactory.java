package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.map.MapDecorationFactory;
import com.luciad.internal.lucy.map.ScaleIndicatorUnitUpdater;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.util.TLinPrintUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewJPanelLightWeight;
import com.luciad.view.gxy.swing.TLcdGXYScaleIndicator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Default implementation of a component factory.
 * </p>
 * It creates {@link com.luciad.view.gxy.TLcdGXYViewJPanelLightWeight} gxyviews and the necessary print components.
 */
public class TLcyPrintableComponentFactory extends ALcyPrintableComponentFactory {

  /**
   * Constant referring to the main view of the map
   */
  public static final int MAIN_GXYVIEW = 0;
  /**
   * Constant referring to the overview view of the map
   */
  public static final int OVERVIEW_GXYVIEW = 1;

  public static final int  LEGEND_COMPONENT                   = 10;
  /**
   * The scale indicator as JComponent
   */
  public static final int SCALE_ICON_COMPONENT                = 11;
  /**
   * The scale as text
   */
  public static final int SCALE_LABEL_COMPONENT               = 12;
  /**
   * The header text
   */
  public static final int HEADER_TEXT_COMPONENT           = 13;
  /**
   * The footer text
   */
  public static final int FOOTER_TEXT_COMPONENT           = 14;
  /**
   * The text in the title
   */
  public static final int TITLE_TEXT_COMPONENT                = 15;
  /**
   * The customizable text
   */
  public static final int MODIFIABLE_HEADER_TEXT_COMPONENT                = 16;
  /**
   * The classification text
   */
  public static final int CLASSIFICATION_COMPONENT                = 17;

  /**
   * Order matters: index 0 must be MAIN_GXYVIEW and index 1 OVERVIEW_GXYVIEW, because getGXYView
   * reads gxyViews by these fixed positions.
   */
  private static final int[] gxyViewIds = {MAIN_GXYVIEW, OVERVIEW_GXYVIEW};
  /**
   * Order matters: getComponent maps each id to a fixed index in this array, so reordering or
   * inserting an id here must be mirrored there.
   */
  private static final int[] componentIds = {
          LEGEND_COMPONENT,SCALE_ICON_COMPONENT,SCALE_LABEL_COMPONENT,
          HEADER_TEXT_COMPONENT ,FOOTER_TEXT_COMPONENT,TITLE_TEXT_COMPONENT,
          MODIFIABLE_HEADER_TEXT_COMPONENT, CLASSIFICATION_COMPONENT
  };

  /**
   * Both arrays are filled only while createPrintableComponent runs and are nulled afterwards;
   * getGXYView and getComponent throw NullPointerException if called outside that call.
   */
  private ILcdGXYView[] gxyViews;
  private Component[] components;
  private PrintComponentBuilder printHelper;


  /**
   * Creates a lucy component factory with no associated Lucy environment.
   */
  public TLcyPrintableComponentFactory() {
    this.printHelper = new PrintComponentBuilder();
  }

  /**
   * Creates a lucy component factory with given Lucy environment.
   *
   * @param aLucyEnv the Lucy environment
   */
  public TLcyPrintableComponentFactory(ILcyLucyEnv aLucyEnv) {
    this.printHelper = new PrintComponentBuilder(aLucyEnv);
    setLucyEnv(aLucyEnv);
  }

  /** {@inheritDoc} */
  @Override
  public ILcyLucyEnv getLucyEnv() {
    return printHelper.getLucyEnv();
  }

  /** {@inheritDoc} */
  @Override
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    printHelper.setLucyEnv( aLucyEnv );
  }

  /** {@inheritDoc} */
  @Override
  public TLcyGXYViewPrintableComponent createPrintableComponent(ILcyMapComponent aMapComponent, TLcyProperties aProperties) {
    //create all elements and put them in the factory so they can be used during the
    //creation of the printable component. Once this happened, we will no longer need the
    //references to the components (the layout takes care of that), and references to the
    //gxy views. Only a reference to the view that should be returned with the print component
    //is necessary.
    gxyViews = new ILcdGXYView[gxyViewIds.length];
    // Views are created before components and before the content, because the builder's component
    // and layout code reads them back through getGXYView and getComponent.
    for (int i = 0; i < gxyViewIds.length; i++) {
      gxyViews[i] = createGXYView(gxyViewIds[i], aMapComponent, aProperties);
    }

    components = new Component[componentIds.length];
    for (int i = 0; i < componentIds.length; i++) {
      components[i] = createComponent(componentIds[i], aMapComponent, aProperties);
    }

    //the main gxy view is the one that is returned as gxy view of the print component,
    //so store this until we delete all references to the components
    ILcdGXYView main_gxyview = getGXYView(MAIN_GXYVIEW);
    // The view itself is not passed to this check, so a null main view is not detected here.
    TLinCheck.checkNotNull("getGXYView() should never return null for MAIN_VIEW");

    //creates the full component
    Component full_component = createPrintableComponentContent(aMapComponent, aProperties);

    //removes all references to components so they can be de-registered
    gxyViews = null;
    // Dropping the arrays leaves the layout as the only holder of the components, so the factory
    // does not keep a previous printout alive between calls.
    components = null;

    //wraps the full component in a panel
    JPanel wrapper_panel = new com.luciad.internal.lucy.addons.print.PrintPreviewBuilder.AlwaysShowingPanel();
    wrapper_panel.setLayout(new BorderLayout());
    wrapper_panel.add(full_component);

    // The wrapper, not the raw content, is returned, paired with the main view saved before the
    // arrays were cleared.
    return new TLcyGXYViewPrintableComponent(wrapper_panel, main_gxyview);
  }

  /**
   * Returns the component to print. It's advised to overwrite this method to fully control
   * how the components are displayed on a piece of paper. Implementors can use the other
   * create methods as basis.
   *
   * @param aMapComponent the map component to create a printable component for.
   * @param aProperties the print properties that should be used when configuring the components
   * @return the component to print. It's advised to overwrite this method to fully control
   * how the components are displayed on a piece of paper. Implementors can use the other
   * create methods as basis.
   */
  protected Component createPrintableComponentContent(ILcyMapComponent aMapComponent, TLcyProperties aProperties) {
    return printHelper.createPreviewComponent(aMapComponent, aProperties);
  }

  /**
   * Returns the GXYView for the given ID.
   *
   * @param aID Key for the view: {@link #MAIN_GXYVIEW} : main view, {@link #OVERVIEW_GXYVIEW} : overview
   * @param aMapComponent the mapComponent linked to the view
   * @return the created view.
   */
  protected ILcdGXYView createGXYView(int aID, ILcyMapComponent aMapComponent, TLcyProperties aProperties) {
    switch (aID) {
      case MAIN_GXYVIEW:
        // The main view is a copy, so printing never changes the live map view.
        return createViewCopy(aMapComponent.getMainGXYView(), aProperties);
      case OVERVIEW_GXYVIEW:
        return printHelper.createOverviewView(aMapComponent.getMapName(), aProperties);
      default:
        // Unknown ids yield null; the array slot simply stays null.
        return null;
    }
  }

  /**
   * Returns the view that was created for the given ID.
   *
   * @param aID Key for the view: {@link #MAIN_GXYVIEW} or {@link #OVERVIEW_GXYVIEW}
   * @return the created view.
   */
  protected ILcdGXYView getGXYView(int aID) {
    switch (aID) {
      case MAIN_GXYVIEW:
        // Valid only during createPrintableComponent; see the gxyViews field.
        return gxyViews[0];
      case OVERVIEW_GXYVIEW:
        return gxyViews[1];
      default:
        return null;
    }
  }

  //duplicates view and layers in copy that should be in print environment
  private ILcdGXYView createViewCopy(ILcdGXYView aGXYView, TLcyProperties aProperties) {
    TLcdGXYViewJPanelLightWeight viewCopy = new TLcdGXYViewJPanelLightWeight();
    // Asynchronous painting is off so the copy paints completely inside a single print paint call.
    viewCopy.setAsynchronousAllowed(false);
    ILcdGXYView view = TLinPrintUtil.createCopyOfGXYView(aGXYView, viewCopy, false);
    viewCopy.setGXYViewLabelPlacer(com.luciad.internal.lucy.addons.print.PrintPreviewBuilder.createLabelPlacerCopy(aGXYView, getLucyEnv()));
    // Only layers accepted by LayerFilter are carried into the copy.
    TLinPrintUtil.synchronizeLayers(aGXYView, view, new LayerFilter());
    printHelper.applyBackgroundColor(view, aProperties, "TLcyPrintAddOn.gxyview.backgroundColorMap", TLcyPrintAddOn.BACKGROUND_COLOR_MAP_VALUE_DEFAULT);
    return view;
  }

  /**
   * Creates the relevant components of the print object. You can use the
   * component to print on the cartouche below the main view.
   *
   *
   * @param aID   The ID of the GXYComponent:
   *              {@link #LEGEND_COMPONENT} : the legend component,
   *              {@link #SCALE_ICON_COMPONENT} : the scale icon,
   *              {@link #SCALE_LABEL_COMPONENT}: the scale label,
   *              {@link #HEADER_TEXT_COMPONENT} : header text label,
   *              {@link #FOOTER_TEXT_COMPONENT} : footer text label,
   *              {@link #TITLE_TEXT_COMPONENT} : title text label,
   *              {@link #MODIFIABLE_HEADER_TEXT_COMPONENT} : Customizable header text label,
   *              {@link #CLASSIFICATION_COMPONENT} : classification label,
   * @param aMapComponent the mapComponent linked to the component.
   * @return the requested component.
   */
  protected Component createComponent(int aID, ILcyMapComponent aMapComponent, TLcyProperties aProperties) {
    switch (aID) {
      case LEGEND_COMPONENT:
        return printHelper.createLegend(aMapComponent, aProperties);

      case SCALE_ICON_COMPONENT:
        return printHelper.createScaleIconComponent(aProperties);

      case SCALE_LABEL_COMPONENT:
        return printHelper.createScaleLabelComponent(aProperties);

      case HEADER_TEXT_COMPONENT:
        return printHelper.createHeaderTextComponent(aProperties);

      case FOOTER_TEXT_COMPONENT:
        return printHelper.createFooterTextComponent(aProperties);

      case TITLE_TEXT_COMPONENT:
        return printHelper.createTitleTextComponent(aProperties);

      case MODIFIABLE_HEADER_TEXT_COMPONENT:
        return printHelper.createCustomizableHeaderTextComponent(aProperties);

      case CLASSIFICATION_COMPONENT:
        return printHelper.createClassificationComponent(aProperties);

      default:
        // Unknown ids yield null rather than an exception.
        return null;
    }
  }

  /**
   * Returns the GXYComponent for the given ID.
   *
   * @param aID    The ID of the GXYComponent:
   *               {@link #LEGEND_COMPONENT} : the legend component,
   *               {@link #SCALE_ICON_COMPONENT} : the scale icon,
   *               {@link #SCALE_LABEL_COMPONENT}: the scale label,
   *               {@link #HEADER_TEXT_COMPONENT} : header text label,
   *               {@link #FOOTER_TEXT_COMPONENT} : footer text label,
   *               {@link #TITLE_TEXT_COMPONENT} : title text label,
   *               {@link #MODIFIABLE_HEADER_TEXT_COMPONENT} : Customizable header text label,
   *               {@link #CLASSIFICATION_COMPONENT} : classification label,
   * @return the created component.
   */
  protected Component getComponent(int aID) {
    switch (aID) {
      case LEGEND_COMPONENT:
        // Index positions must match the order of componentIds.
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
   * Filter to filter out all layers that should not be in print environment.
   */
  private static class LayerFilter implements ILcdFilter<ILcdGXYLayer> {
    @Override
    public boolean accept(ILcdGXYLayer aObject) {
      return com.luciad.internal.lucy.addons.print.PrintPreviewBuilder.isIncludedLayer(aObject);
    }
  }

  /**
   * Label that shows the scale as a bar indicator.
   */
  private static class ScaleIconLabel extends JLabel {

    private final ScaleIndicatorIcon scaleIndicator;

    /**
     * The listener holds the label weakly, so registering it on the view does not keep the label
     * alive after the printout is dropped.
     */
    private final ScaleIconLabelListener scaleListener = new ScaleIconLabelListener(this);

    public ScaleIconLabel(ILcyLucyEnv aLucyEnv, ILcdGXYView aView) {
      scaleIndicator = new ScaleIndicatorIcon(aLucyEnv, aView);
      setIcon(scaleIndicator);
      setOpaque(false);
      aView.addPropertyChangeListener(scaleListener);
    }

    private static class ScaleIconLabelListener extends ALcdWeakPropertyChangeListener<ScaleIconLabel> {
      public ScaleIconLabelListener(ScaleIconLabel aObject) {
        super(aObject);
      }

      @Override
      protected void propertyChangeImpl(ScaleIconLabel aScaleIconLabel, PropertyChangeEvent aPropertyChangeEvent) {
        // Only scale changes trigger a repaint; the icon reads the scale from the view while
        // painting.
        if ("scale".equals(aPropertyChangeEvent.getPropertyName())) {
          aScaleIconLabel.repaint();
        }
      }
    }

    //scale indicator icon
    private static class ScaleIndicatorIcon extends TLcdGXYScaleIndicator implements Icon {
      private final ILcdGXYView view;

      public ScaleIndicatorIcon(ILcyLucyEnv aLucyEnv, ILcdGXYView aView) {
        super(aView);
        this.view = aView;
        // Bar width is fixed at 120 pixels, independent of the properties.
        setBarWidth(120);
        setDistanceUnit(aLucyEnv.getDefaultUserDistanceUnit());
        //initialize with the current unit and remember this preference so we can update
        //when needed
        aLucyEnv.addPropertyChangeListener(new ScaleIndicatorUnitUpdater(aLucyEnv, this));
      }

      protected double retrieveScale() {
        return view.getScale();
      }

    }
  }

  /**
   * JLabel that can be used as scale text.
   */
  private static class ScaleTextLabel extends com.luciad.internal.lucy.addons.print.PrintPreviewBuilder.ScaleLabel {

    private ScaleTextListener scaleListener = new ScaleTextListener(this);

    public ScaleTextLabel(ILcdGXYView aView, TLcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
      super(aProperties, aLucyEnv);
      // Seeds the label with the current scale, since the listener reports only later changes.
      this.setViewScale(aView.getScale());
      aView.addPropertyChangeListener(scaleListener);
    }

    private static class ScaleTextListener extends ALcdWeakPropertyChangeListener<ScaleTextLabel> {

      public ScaleTextListener(ScaleTextLabel aObject) {
        super(aObject);
      }

      @Override
      protected void propertyChangeImpl(ScaleTextLabel aScaleTextLabel, PropertyChangeEvent aPropertyChangeEvent) {
        if ("scale".equals(aPropertyChangeEvent.getPropertyName())) {
          // Assumes the scale event carries a Double new value; another type would throw
          // ClassCastException.
          aScaleTextLabel.setViewScale((Double) aPropertyChangeEvent.getNewValue());
        }
      }
    }
  }

  /**
   * Inner class so the helper reads views and components from this factory's arrays during
   * creation.
   */
  private class PrintComponentBuilder extends com.luciad.internal.lucy.addons.print.PrintPreviewBuilder {

    private PrintComponentBuilder() {
      super();
    }

    private PrintComponentBuilder(ILcyLucyEnv aLucyEnv) {
      super(aLucyEnv);
    }

    protected void addViewToContainer(ILcdGXYView aView, Container aContainer, Object aConstraint) {
      // Assumes the view is an AWT Component, as the TLcdGXYViewJPanelLightWeight copies are.
      aContainer.add((Component) aView, aConstraint);
    }

    @Override
    protected ILcdGXYView getMainView() {
      return TLcyPrintableComponentFactory.this.getGXYView(MAIN_GXYVIEW);
    }

    @Override
    protected ILcdView getOverviewView() {
      return TLcyPrintableComponentFactory.this.getGXYView(OVERVIEW_GXYVIEW);
    }

    @Override
    protected Component getComponent(int aKey) {
      return TLcyPrintableComponentFactory.this.getComponent(aKey);
    }

    protected Component createCopyrightComponent(ILcdGXYView aView) {
      MapDecorationFactory service = getLucyEnv().getService(MapDecorationFactory.class);
      if(service != null && aView != null) {
        Component copyrightComponent = service.createCopyrightComponent(aView);
        Component logoComponent = service.createLogoComponent(aView);
        if(copyrightComponent != null || logoComponent != null) {
          JPanel copyrightPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0 , 0));
          copyrightPanel.setOpaque(false);
          if(logoComponent != null) {
            copyrightPanel.add(logoComponent);
          }
          if(copyrightComponent != null) {
            copyrightPanel.add(copyrightComponent);
          }
          return copyrightPanel;
        }
      }

      return null;
    }

    protected Component createScaleTextLabel(ILcdGXYView aView, TLcyProperties aProperties) {
      return new ScaleTextLabel(aView, aProperties, getLucyEnv());
    }

    protected Component createScaleIconLabel(ILcdGXYView aView, TLcyProperties aProperties) {
      return new ScaleIconLabel(getLucyEnv(), aView);
    }

    @Override
    protected Component createScaleIcon(ILcdView aView, TLcyProperties aProperties) {
      return createScaleIconLabel((ILcdGXYView) aView, aProperties);
    }

    @Override
    protected Component createScaleLabel(ILcdView aView, TLcyProperties aProperties) {
      return createScaleTextLabel((ILcdGXYView) aView, aProperties);
    }

    @Override
    protected Component createCopyrightComponent2(ILcdView aView) {
      return createCopyrightComponent((ILcdGXYView) aView);
    }

    @Override
    protected void addMainView(ILcdView aView, Container aContainer, Object aConstraint) {
      addViewToContainer((ILcdGXYView) aView, aContainer, aConstraint);
    }
  }
}
