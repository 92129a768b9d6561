package com.luciad.lucy.addons.print;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.print.PrintSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;

import java.awt.Component;

/**
 * Utility class for constructing GUI components for use with the print add-on.
 */
public class TLcyPrintPreviewFactory extends ALcyPrintPreviewFactory<TLcyPrintContext> {

  /**
   * Constant to select the print action.
   */
  public static final int PRINT_ACTION = 0;

  /**
   * Constant to select the panel for configuring printer settings.
   */
  public static final int PRINTER_SETTINGS_PANEL = 10;

  /**
   * Lowest panel ID, used as offset into the created panels.
   */
  private static final int PANEL_ID_BASE = 10;

  /**
   * Constant to select the panel for configuring printing area settings.
   */
  public static final int PRINTING_AREA_PANEL = 11;

  /**
   * Constant to select the panel for configuring printing options.
   */
  public static final int OPTIONS_PANEL = 12;

  /**
   * Constant to select the page preview panel.
   */
  public static final int PAGE_PREVIEW_PANEL = 13;

  /**
   * Constant to select the print panel.
   */
  public static final int PRINT_PANEL = 14;

  /**
   * Constant to select the main component of the page preview panel.
   */
  public static final int PAGE_PREVIEW_PANEL_MAIN_COMPONENT = 100;


  /**
   * Lowest component ID, used as offset into the created components.
   */
  private static final int COMPONENT_ID_BASE = 100;

  /**
   * Constant to select the print component of the page preview panel.
   */
  public static final int PAGE_PREVIEW_PANEL_PRINT_COMPONENT = 101;

  /**
   * Constant to select the component for closing the print preview.
   */
  public static final int PAGE_PREVIEW_PANEL_CLOSE_COMPONENT = 102;

  /**
   * Constant to select the scale component of the page preview panel.
   */
  public static final int PAGE_PREVIEW_PANEL_SCALE_COMPONENT = 103;

  /**
   * Constant to select the header text component.
   */
  public static final int OPTIONS_PANEL_HEADER_TEXT_COMPONENT = 104;

  /**
   * Constant to select the footer text component.
   */
  public static final int OPTIONS_PANEL_FOOTER_TEXT_COMPONENT = 105;

  /**
   * Constant to select the component for printing the legend.
   */
  public static final int OPTIONS_PANEL_LEGEND_COMPONENT = 106;

  /**
   * Constant to select the component for printing the overview.
   */
  public static final int OPTIONS_PANEL_OVERVIEW_COMPONENT = 107;

  /**
   * Constant to select the scale icon component.
   */
  public static final int OPTIONS_PANEL_SCALE_ICON_COMPONENT = 108;

  /**
   * Constant to select the scale text component.
   */
  public static final int OPTIONS_PANEL_SCALE_TEXT_COMPONENT = 109;

  /**
   * Constant to select the component for adding crop marks.
   */
  public static final int OPTIONS_PANEL_CROP_MARKS_COMPONENT = 110;

  /**
   * Constant to select the component for adding positioning marks.
   */
  public static final int OPTIONS_PANEL_POSITION_MARKS_COMPONENT = 111;

  /**
   * Constant to select the component for setting the rasterization quality.
   */
  public static final int OPTIONS_PANEL_RASTERIZATION_QUALITY_COMPONENT = 112;

  /**
   * Constant to select the component for setting the print factor.
   */
  public static final int OPTIONS_PANEL_PRINT_FACTOR_COMPONENT = 113;

  /**
   * Constant to select the title text component.
   */
  public static final int OPTIONS_PANEL_TITLE_TEXT_COMPONENT = 114;

  /**
   * Constant to select the title text field component.
   */
  public static final int OPTIONS_PANEL_TITLE_TEXT_FIELD_COMPONENT = 115;

  /**
   * Constant to select the modifiable header component.
   */
  public static final int OPTIONS_PANEL_MODIFIABLE_HEADER_COMPONENT = 116;

  /**
   * Constant to select the modifiable header text field component.
   */
  public static final int OPTIONS_PANEL_MODIFIABLE_HEADER_TEXT_FIELD_COMPONENT = 117;

  /**
   * Constant to select the classification component.
   */
  public static final int OPTIONS_PANEL_CLASSIFICATION_COMPONENT = 118;

  /**
   * Constant to select the classification combo box component.
   */
  public static final int OPTIONS_PANEL_CLASSIFICATION_COMBO_BOX_COMPONENT = 119;


  /**
   * The order of each ID array is the index order into the matching created array; getAction
   * depends on PRINT_ACTION being at index 0.
   */
  private static final int[] ACTION_IDS = {
          PRINT_ACTION
  };

  /**
   * Must list every ID from COMPONENT_ID_BASE upward with no gaps and in order, since getComponent
   * indexes by ID minus the base.
   */
  private static final int[] COMPONENT_IDS = {
          PAGE_PREVIEW_PANEL_MAIN_COMPONENT,
          PAGE_PREVIEW_PANEL_PRINT_COMPONENT,
          PAGE_PREVIEW_PANEL_CLOSE_COMPONENT,
          PAGE_PREVIEW_PANEL_SCALE_COMPONENT,
          OPTIONS_PANEL_HEADER_TEXT_COMPONENT,
          OPTIONS_PANEL_FOOTER_TEXT_COMPONENT,
          OPTIONS_PANEL_LEGEND_COMPONENT,
          OPTIONS_PANEL_OVERVIEW_COMPONENT,
          OPTIONS_PANEL_SCALE_ICON_COMPONENT,
          OPTIONS_PANEL_SCALE_TEXT_COMPONENT,
          OPTIONS_PANEL_CROP_MARKS_COMPONENT,
          OPTIONS_PANEL_POSITION_MARKS_COMPONENT,
          OPTIONS_PANEL_RASTERIZATION_QUALITY_COMPONENT,
          OPTIONS_PANEL_PRINT_FACTOR_COMPONENT,
          OPTIONS_PANEL_TITLE_TEXT_COMPONENT,
          OPTIONS_PANEL_TITLE_TEXT_FIELD_COMPONENT,
          OPTIONS_PANEL_MODIFIABLE_HEADER_COMPONENT,
          OPTIONS_PANEL_MODIFIABLE_HEADER_TEXT_FIELD_COMPONENT,
          OPTIONS_PANEL_CLASSIFICATION_COMPONENT,
          OPTIONS_PANEL_CLASSIFICATION_COMBO_BOX_COMPONENT
  };

  /**
   * Same contiguity rule relative to PANEL_ID_BASE, used by getPanel.
   */
  private static final int[] PANEL_IDS = {
          PRINTER_SETTINGS_PANEL,
          PRINTING_AREA_PANEL,
          OPTIONS_PANEL,
          PAGE_PREVIEW_PANEL,
          PRINT_PANEL
  };

  private final PreviewComponentFactory previewFactory;
  /**
   * These arrays exist only while createPrintPreview runs and are null before and after it, so the
   * getters work only during construction.
   */
  private ILcdAction[] actions;
  private Component[] components;
  private Component[] panels;

  /**
   * Creates a new factory.
   * @see #createPrintPreview(com.luciad.lucy.addons.print.TLcyPrintContext, com.luciad.gui.ILcdAction)
   */
  public TLcyPrintPreviewFactory() {
    previewFactory = new PreviewComponentFactory();
  }

  /**
   * Creates a new factory for the given Lucy environment.
   */
  public TLcyPrintPreviewFactory(ILcyLucyEnv aLucyEnv) {
    previewFactory = new PreviewComponentFactory(aLucyEnv);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcyLucyEnv getLucyEnv() {
    return previewFactory.getLucyEnv();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    previewFactory.setLucyEnv(aLucyEnv);
  }

  /**
   * Creates the print preview GUI.
   * <p>All actions, components and panels are created first; the preview itself is then built by
   * {@link #createPrintPreviewContent(TLcyPrintContext, ILcdAction)}.
   * @param aPrintContext the print context to print and create previews for
   * @param aCloseAction  the action used to close the preview panel
   * @return the newly created print overview panel
   */
  @Override
  public Component createPrintPreview(TLcyPrintContext aPrintContext, ILcdAction aCloseAction) {
    // Actions are created before components, and components before panels, because later factories
    // look up earlier results through the getters. A factory method must not request an item from
    // a later stage.
    actions = new ILcdAction[ACTION_IDS.length];
    for (int i = 0; i < ACTION_IDS.length; i++) {
      actions[i] = createAction(ACTION_IDS[i], aPrintContext, aCloseAction);
    }
    components = new Component[COMPONENT_IDS.length];
    for (int i = 0; i < COMPONENT_IDS.length; i++) {
      components[i] = createComponent(COMPONENT_IDS[i], aPrintContext, aCloseAction);
    }
    panels = new Component[PANEL_IDS.length];
    for (int i = 0; i < PANEL_IDS.length; i++) {
      panels[i] = createPanel(PANEL_IDS[i], aPrintContext, aCloseAction);
    }

    Component preview_content = createPrintPreviewContent(aPrintContext, aCloseAction);
    // Cleared after building; calling getComponent, getPanel or getAction afterwards throws a
    // NullPointerException.
    actions = null;
    components = null;
    panels = null;
    return preview_content;
  }

  /**
   * Creates the print preview GUI component shown to the user.
   * This method can be overridden to construct a different component layout.
   * @param aPrintContext the print context to print and create previews for
   * @param aCloseAction  the action used to close the preview panel
   * @return the newly created print overview panel
   */
  protected Component createPrintPreviewContent(TLcyPrintContext aPrintContext, ILcdAction aCloseAction) {
    // Assembles the preview from the items created above through the getter callbacks.
    return previewFactory.createPreviewContent(false);
  }

  /**
   * Creates the {@code ILcdAction} with the given ID, or {@code null} for an unknown ID.
   * @param aID           the ID of the action to be created
   * @param aPrintContext the print context to print and create previews for
   * @param aCloseAction  the action used to close the preview panel
   * @return the {@code ILcdAction} with the given ID
   */
  protected ILcdAction createAction(int aID, TLcyPrintContext aPrintContext, ILcdAction aCloseAction) {
    switch (aID) {
      case PRINT_ACTION: {
        PrintAddOnContext printAction = new PrintAddOnContext(getLucyEnv(), aPrintContext);
        printAction.setBeforePrintAction(aCloseAction);
        return printAction;
      }
      default:
        return null;
    }
  }

  /**
   * Returns the {@code ILcdAction} to be used for the component, action and panel factories.
   * @param aID The ID of the action to be returned
   * @return The created {@code ILcdAction} with the given ID
   */
  protected ILcdAction getAction(int aID) {
    switch (aID) {
      case PRINT_ACTION:
        // Index 0 matches the position of PRINT_ACTION in ACTION_IDS.
        return actions[0];
      default:
        return null;
    }
  }

  /**
   * Creates the GUI component with the given ID, or {@code null} for an unknown ID.
   * @param aID           the ID of the component to construct
   * @param aPrintContext the print context to print and create previews for
   * @param aCloseAction  the action used to close the preview panel
   * @return the GUI component with the given ID
   */
  protected Component createComponent(int aID, TLcyPrintContext aPrintContext, ILcdAction aCloseAction) {
    TLcyProperties props = aPrintContext.getProperties();
    switch (aID) {
      case PAGE_PREVIEW_PANEL_MAIN_COMPONENT:
        return PrintSupport.createPreview(getLucyEnv(), aPrintContext, aPrintContext.getPrintable());
      case PAGE_PREVIEW_PANEL_PRINT_COMPONENT:
        return previewFactory.createPrintComponent();
      case PAGE_PREVIEW_PANEL_CLOSE_COMPONENT:
        return previewFactory.createCloseComponent(aCloseAction);
      case PAGE_PREVIEW_PANEL_SCALE_COMPONENT:
        return previewFactory.createScaleComponent(aPrintContext);
      case OPTIONS_PANEL_HEADER_TEXT_COMPONENT:
        return previewFactory.createHeaderTextComponent(props);
      case OPTIONS_PANEL_FOOTER_TEXT_COMPONENT:
        return previewFactory.createFooterTextComponent(props);
      case OPTIONS_PANEL_LEGEND_COMPONENT:
        return previewFactory.createLegendComponent(props);
      case OPTIONS_PANEL_OVERVIEW_COMPONENT:
        return previewFactory.createOverviewComponent(props);
      case OPTIONS_PANEL_SCALE_ICON_COMPONENT:
        return previewFactory.createScaleIconComponent(props);
      case OPTIONS_PANEL_SCALE_TEXT_COMPONENT:
        return previewFactory.createScaleTextComponent(props);
      case OPTIONS_PANEL_CROP_MARKS_COMPONENT:
        return previewFactory.createCropMarksComponent(aPrintContext, props);
      case OPTIONS_PANEL_POSITION_MARKS_COMPONENT:
        return previewFactory.createPositionMarksComponent(aPrintContext, props);
      case OPTIONS_PANEL_RASTERIZATION_QUALITY_COMPONENT:
        return previewFactory.createRasterizationQualityComponent(props);
      case OPTIONS_PANEL_PRINT_FACTOR_COMPONENT:
        return previewFactory.createPrintFactorComponent(props);
      case OPTIONS_PANEL_TITLE_TEXT_COMPONENT:
        return previewFactory.createTitleTextComponent(props);
      case OPTIONS_PANEL_TITLE_TEXT_FIELD_COMPONENT:
        return previewFactory.createTitleTextFieldComponent(props);
      case OPTIONS_PANEL_MODIFIABLE_HEADER_COMPONENT:
        return previewFactory.createModifiableHeaderComponent(props);
      case OPTIONS_PANEL_MODIFIABLE_HEADER_TEXT_FIELD_COMPONENT:
        return previewFactory.createModifiableHeaderTextFieldComponent(props);
      case OPTIONS_PANEL_CLASSIFICATION_COMPONENT:
        return previewFactory.createClassificationComponent(props);
      case OPTIONS_PANEL_CLASSIFICATION_COMBO_BOX_COMPONENT:
        return previewFactory.createClassificationComboBoxComponent(props);
      default:
        return null;
    }
  }

  /**
   * Returns the GUI component to be used by the action and panel components.
   * Note that this method may only be called after {@link #createPrintPreview(TLcyPrintContext, ILcdAction)} has been called;
   * a list of valid component IDs can be found in the {@link TLcyPrintPreviewFactory TLcyPrintPreviewFactory} documentation.
   * @param aID the ID of the component to return
   * @return the GUI component with the given ID
   * @see TLcyPrintPreviewFactory
   */
  protected Component getComponent(int aID) {
    // An ID outside the listed range throws ArrayIndexOutOfBoundsException instead of returning
    // null.
    return components[aID - COMPONENT_ID_BASE];
  }

  /**
   * Creates the GUI panel with the given ID, or {@code null} for an unknown ID.
   * This method is called after {@link #createComponent(int, TLcyPrintContext, ILcdAction)} has been called for every component.
   * @param aID           the ID of the panel to construct
   * @param aPrintContext the print context to print and create previews for
   * @param aCloseAction  the action used to close the preview panel
   * @return the panel with the given ID
   */
  protected Component createPanel(int aID, TLcyPrintContext aPrintContext, ILcdAction aCloseAction) {
    switch (aID) {
      case PRINTER_SETTINGS_PANEL:
        return previewFactory.createPrinterSettingsPanel(aPrintContext);
      case PRINTING_AREA_PANEL:
        return previewFactory.createPrintingAreaPanel(aPrintContext);
      case OPTIONS_PANEL:
        return previewFactory.createOptionsPanel();
      case PAGE_PREVIEW_PANEL:
        return previewFactory.createPagePreviewPanel();
      case PRINT_PANEL:
        return previewFactory.createPrintPanel();
      default:
        return null;
    }
  }

  /**
   * Returns the GUI panel to be used by the action and component factories.
   * This method may only be called after {@link #createPrintPreview(TLcyPrintContext, ILcdAction)} has been called.
   * <p>A list of acceptable panel IDs can be found in the {@link TLcyPrintPreviewFactory TLcyPrintPreviewFactory} documentation.
   * @param aID The ID of the panel to return
   * @return The panel with the given ID
   * @see TLcyPrintPreviewFactory
   */
  protected Component getPanel(int aID) {
    // An ID outside the panel range throws ArrayIndexOutOfBoundsException.
    return panels[aID - PANEL_ID_BASE];
  }

  /**
   * Routes lookups back to the outer getters, so subclass overrides of those getters reach the
   * shared preview code.
   */
  private class PreviewComponentFactory extends com.luciad.internal.lucy.addons.print.PrintPreviewBase {

    private PreviewComponentFactory() {
    }

    private PreviewComponentFactory(ILcyLucyEnv aLucyEnv) {
      super(aLucyEnv);
    }

    @Override
    protected Component getComponent(int aID) {
      return TLcyPrintPreviewFactory.this.getComponent(aID);
    }

    @Override
    protected ILcdAction getAction(int aID) {
      return TLcyPrintPreviewFactory.this.getAction(aID);
    }

    @Override
    protected Component getPanel(int aID) {
      return TLcyPrintPreviewFactory.this.getPanel(aID);
    }

    protected int rowCountOf(TLcyPrintContext aPrintContext) {
      return aPrintContext.getPageRowCount();
    }

    protected int columnCountOf(TLcyPrintContext aPrintContext) {
      return aPrintContext.getPageColumnCount();
    }

    @Override
    protected int getPageColumnCount(ALcyPrintContext aContext) {
      // Assumes the context is a TLcyPrintContext; any other type throws ClassCastException.
      return columnCountOf((TLcyPrintContext) aContext);
    }

    @Override
    protected int getPageRowCount(ALcyPrintContext aContext) {
      return rowCountOf((TLcyPrintContext) aContext);
    }
  }
}
