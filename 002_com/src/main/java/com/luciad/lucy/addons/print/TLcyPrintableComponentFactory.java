package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.addons.print.PrintPanel;
import com.luciad.internal.lucy.addons.print.PrintPreviewBuilder;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.util.GxyViewUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ViewCopySettings;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * The <code>TLcyPrintableComponentFactory</code> creates the printable
 * component for a map component.
 *
 */
public class TLcyPrintableComponentFactory extends AbstractPrintableComponentFactory {

  /**
   * The 2D view containing the objects displayed in the printout.
   */
  public static final int MAIN_GXYVIEW = 0x0;

  /**
   * The 2D overview displayed in the printout.
   */
  public static final int OVERVIEW_GXYVIEW = 0x1;

  /**
   * The legend component shown in the printout.
   */
  public static final int LEGEND_COMPONENT = 0xA;

  /**
   * Component IDs start at 0xA. getComponent maps each one by hand to its position in
   * COMPONENT_IDS, e.g. SCALE_ICON_COMPONENT to index 1.
   */
  public static final int SCALE_ICON_COMPONENT = 0xB;

  public static final int SCALE_LABEL_COMPONENT = 0xC;

  public static final int HEADER_TEXT_COMPONENT = 0xD;

  public static final int FOOTER_TEXT_COMPONENT = 0xE;

  public static final int TITLE_TEXT_COMPONENT = 0xF;

  public static final int MODIFIABLE_HEADER_TEXT_COMPONENT = 0x10;

  public static final int CLASSIFICATION_COMPONENT = 0x11;

  /**
   * The order of these arrays must match the fixed indices used in getGXYView and getComponent.
   */
  private static final int[] GXYVIEW_IDS = new int[] {
      MAIN_GXYVIEW,
      OVERVIEW_GXYVIEW,
  };

  private static final int[] COMPONENT_IDS = new int[] {
      LEGEND_COMPONENT,
      SCALE_ICON_COMPONENT,
      SCALE_LABEL_COMPONENT,
      HEADER_TEXT_COMPONENT,
      FOOTER_TEXT_COMPONENT,
      TITLE_TEXT_COMPONENT,
      MODIFIABLE_HEADER_TEXT_COMPONENT,
      CLASSIFICATION_COMPONENT,
  };

  private GxyView[] gxyViews;
  private Component[] components;
  /**
   * Holds the Lucy environment; getLucyEnv and setLucyEnv delegate to it.
   */
  private GxyPrintableAdapter helper;

  /**
   * Constructs a new <code>TLcyPrintableComponentFactory</code>
   */
  public TLcyPrintableComponentFactory() {
    helper = new GxyPrintableAdapter(this);
  }

  /**
   * Constructs a new <code>TLcyPrintableComponentFactory</code>
   * for the specified environment.
   *
   * @param aLucyEnv the environment
   */
  public TLcyPrintableComponentFactory(ILcyLucyEnv aLucyEnv) {
    helper = new GxyPrintableAdapter(this, aLucyEnv);
    // Must come after the helper is assigned, since setLucyEnv delegates to it.
    setLucyEnv(aLucyEnv);
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return helper.getLucyEnv();
  }

  @Override
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    helper.setLucyEnv(aLucyEnv);
  }

  /**
   * Create a component that can be printed. See {@link TLcyPrintableComponentFactory} for customization
   * points.
   * @param aMapComponent the source map component
   * @param aProperties the optional properties
   * @return the prepared printable map component
   */
  @Override
  public PrintMapComponent createPrintableComponent(ILcyMapComponent aMapComponent, PropertyMap aProperties) {

    // Views are created before components, so a component creator can already read the views
    // through getGXYView.
    gxyViews = new GxyView[GXYVIEW_IDS.length];
    for (int i = 0; i < GXYVIEW_IDS.length; i++) {
      gxyViews[i] = createGXYView(GXYVIEW_IDS[i], aMapComponent, aProperties);
    }

    components = new Component[COMPONENT_IDS.length];
    for (int i = 0; i < COMPONENT_IDS.length; i++) {
      components[i] = createComponent(COMPONENT_IDS[i], aMapComponent, aProperties);
    }

    // Read before the arrays are cleared below; after that, getGXYView would throw
    // NullPointerException.
    final GxyView mainView = getGXYView(MAIN_GXYVIEW);
    Preconditions.check("getGXYView() should never return null for MAIN_VIEW");

    // Built while the views and components are still held, so overrides can fetch them through the
    // getters.
    final Component printableContent = createPrintableComponentContent(aMapComponent, aProperties);
    gxyViews = null;
    components = null;

    final Component printComponent;
    JPanel panel = new PrintPanel();
    panel.setLayout(new BorderLayout());
    // Added without a constraint, so BorderLayout puts the content in the center and it fills the
    // panel.
    panel.add(printableContent);
    printComponent = panel;

    return new PrintMapComponent(printComponent, mainView);
  }

  /**
   * <p>Creates the visible content of the future printable component.
   * For customization, please check out the list of components as defined
   * by the GXYVIEW / COMPONENT constants.</p>
   * @param aMapComponent the parent component
   * @param aProperties the optional properties
   * @return the component to be printed on a canvas
   */
  protected Component createPrintableComponentContent(final ILcyMapComponent aMapComponent, final PropertyMap aProperties) {
    return (helper.createPrintableComponentContent(aMapComponent, aProperties));
  }

  /**
   * Creates the view associated to the parameter view ID,
   * based on the properties map and map component passed in.
   *
   * @param aViewID view ID.
   * @param aMapComponent the source component
   * @param aProperties the optional properties
   * @return the requested view, or <code>null</code> for an unknown ID.
   */
  protected GxyView createGXYView(final int aViewID, final ILcyMapComponent aMapComponent, final PropertyMap aProperties) {
    switch (aViewID) {
    case MAIN_GXYVIEW:
      // The main print view is linked to the map component's own view. The overview is built from
      // the map title and the properties only.
      return createPrintView(aMapComponent.getMainGXYView(), aProperties);

    case OVERVIEW_GXYVIEW:
      return helper.createOverviewView(aMapComponent.getMapName(), aProperties);
    }
    return null;
  }

  /**
   * Valid only during createPrintableComponent; an unknown ID returns null.
   */
  protected GxyView getGXYView(final int aViewID) {
    switch (aViewID) {
    case MAIN_GXYVIEW:
      return gxyViews[0];

    case OVERVIEW_GXYVIEW:
      return gxyViews[1];
    }

    return null;
  }

  /**
   * Creates a view for printing that is linked to the source view, copies
   * the layers of the source view into it and applies the background color
   * from the properties.
   * @param aParentView the wrapped view
   * @param aProperties the source properties
   * @return the print view
   */
  private GxyView createPrintView(GxyView aParentView, final PropertyMap aProperties) {
    ViewCopySettings result = new ViewCopySettings();
    // Painters of the source view are not copied into the print view.
    result.setCopyPainters(false);

    result.setLabelPainter(PrintPreviewBuilder.copyLabelPainter(aParentView, getLucyEnv()));
    final GxyView destView = GxyViewUtil.createLinkedView(aParentView, result, false);

    GxyViewUtil.copyLayers(aParentView, destView, new GxyViewFilter());

    // The background color is read under this property key, with the add-on default constant
    // passed along.
    helper.applyBackgroundColor(destView, aProperties, "TLcyPrintAddOn.gxyview.backgroundColorMap", TLcyPrintAddOn.BACKGROUND_COLOR_MAP_VALUE_DEFAULT);
    return destView;
  }

  /**
   * Creates the component associated to the parameter component ID.
   *
   * @param aID component ID.
   * @param aMapComponent the source component
   * @param aProperties the optional properties
   * @return the requested component, or <code>null</code> for an unknown ID.
   */
  protected Component createComponent(final int aID, final ILcyMapComponent aMapComponent, PropertyMap aProperties) {
    switch (aID) {
    case LEGEND_COMPONENT:
      return helper.createPageComponent(aMapComponent, aProperties);
    case SCALE_ICON_COMPONENT:
      return (helper.createScaleIconComponent(aProperties));
    case SCALE_LABEL_COMPONENT:
      return (helper.createScaleLabelComponent(aProperties));
    case HEADER_TEXT_COMPONENT:
      return (helper.createHeaderTextComponent(aProperties));
    case FOOTER_TEXT_COMPONENT:
      return (helper.createFooterTextComponent(aProperties));
    case TITLE_TEXT_COMPONENT:
      return (helper.createTitleTextComponent(aProperties));
    case MODIFIABLE_HEADER_TEXT_COMPONENT:
      return (helper.createModifiableHeaderTextComponent(aProperties));
    case CLASSIFICATION_COMPONENT:
      return (helper.createClassificationComponent(aProperties));
    }

    return null;
  }

  /**
   * Valid only during createPrintableComponent; an unknown ID returns null.
   */
  protected Component getComponent(final int aID) {
    switch (aID) {
    case LEGEND_COMPONENT:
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
    }

    return null;
  }
}
