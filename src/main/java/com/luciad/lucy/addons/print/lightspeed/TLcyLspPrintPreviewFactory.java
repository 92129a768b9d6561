/*
 * Builds the print preview for Lightspeed print contexts out of actions, components and panels,
 * each named by an integer ID. createPrintPreview creates every action, then every component, then
 * every panel, storing each in an array at its ID minus a base value, and finally asks a
 * PrintPreviewBase helper for the content. The helper, an inner class, looks items up through this
 * factory's getAction, getComponent and getPanel, so those lookups only work while
 * createPrintPreview is running and only find items already created. The arrays are cleared once
 * the content exists. Pan and zoom actions shift or scale the context's view around its center and
 * invalidate the context afterwards.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.print.PrintPreviewBase;
import com.luciad.internal.lucy.addons.print.PrintSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.ALcyPrintContext;
import com.luciad.lucy.addons.print.ALcyPrintPreviewFactory;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.TLspViewNavigationUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Factory for the Print Add-On's print preview of Lightspeed rendered views.
 * <p/>
 * The preview is built from actions, components and panels, each identified by
 * one of the ID constants of this class.
 */
public class TLcyLspPrintPreviewFactory extends ALcyPrintPreviewFactory<TLcyLspPrintContext> {

  /**
   * Print action.
   */
  public static final int PRINT_ACTION = 0;
  /**
   * Subtracted from an action ID to get its array index; PRINT_ACTION is 0, so action IDs are
   * their own indices.
   */
  private static final int ACTION_BASE = PRINT_ACTION;

  // Pan and zoom actions

  public static final int PAN_LEFT_ACTION = 1;
  public static final int PAN_RIGHT_ACTION = 2;
  public static final int PAN_UP_ACTION = 3;
  public static final int PAN_DOWN_ACTION = 4;
  public static final int ZOOM_IN_ACTION = 5;
  public static final int ZOOM_OUT_ACTION = 6;

  /**
   * Printer settings panel.
   */
  public static final int PRINTER_SETTINGS_PANEL = 10;
  /**
   * Panel IDs 10 to 15 map to indices 0 to 5, e.g. OPTIONS_PANEL 12 goes to index 2; PANEL_IDS
   * must list them in that order for the index to match.
   */
  private static final int PANEL_BASE = PRINTER_SETTINGS_PANEL;
  public static final int PRINTING_AREA_PANEL = 11;
  /**
   * Declared out of numeric order, but 15 is still the last entry of PANEL_IDS and so lands at
   * index 5.
   */
  public static final int MAP_EXTENTS_PANEL = 15;
  public static final int OPTIONS_PANEL = 12;
  public static final int PAGE_PREVIEW_PANEL = 13;
  public static final int PRINT_PANEL = 14;

  /**
   * Page preview panel main component
   */
  public static final int PAGE_PREVIEW_PANEL_MAIN_COMPONENT = 100;
  /**
   * Component IDs 100 to 119 map to indices 0 to 19, e.g. OPTIONS_PANEL_LEGEND_COMPONENT 106 goes
   * to index 6; a new ID must take the next number and the matching position in COMPONENT_IDS.
   */
  private static final int COMPONENT_BASE = PAGE_PREVIEW_PANEL_MAIN_COMPONENT;

  /**
   * Page preview panel print component.
   */
  public static final int PAGE_PREVIEW_PANEL_PRINT_COMPONENT = 101;
  /**
   * Page preview panel close component.
   */
  public static final int PAGE_PREVIEW_PANEL_CLOSE_COMPONENT = 102;
  /**
   * Page preview panel scale component.
   */
  public static final int PAGE_PREVIEW_PANEL_SCALE_COMPONENT = 103;

  /**
   * Options panel header text component.
   */
  public static final int OPTIONS_PANEL_HEADER_TEXT_COMPONENT = 104;
  /**
   * Options panel footer text component.
   */
  public static final int OPTIONS_PANEL_FOOTER_TEXT_COMPONENT = 105;
  /**
   * Options panel legend component.
   */
  public static final int OPTIONS_PANEL_LEGEND_COMPONENT = 106;
  /**
   * Options panel overview component.
   */
  public static final int OPTIONS_PANEL_OVERVIEW_COMPONENT = 107;
  /**
   * Options panel scale icon component.
   */
  public static final int OPTIONS_PANEL_SCALE_ICON_COMPONENT = 108;
  /**
   * Options panel scale text component.
   */
  public static final int OPTIONS_PANEL_SCALE_TEXT_COMPONENT = 109;
  /**
   * Options panel crop marks component.
   */
  public static final int OPTIONS_PANEL_CROP_MARKS_COMPONENT = 110;
  /**
   * Options panel position marks component.
   */
  public static final int OPTIONS_PANEL_POSITION_MARKS_COMPONENT = 111;
  /**
   * Options panel rasterization quality component.
   */
  public static final int OPTIONS_PANEL_RASTERIZATION_QUALITY_COMPONENT = 112;
  /**
   * Options panel print factor component.
   */
  public static final int OPTIONS_PANEL_PRINT_FACTOR_COMPONENT = 113;
  /**
   * Options panel title text component.
   */
  public static final int OPTIONS_PANEL_TITLE_TEXT_COMPONENT = 114;
  /**
   * Options panel title text field component.
   */
  public static final int OPTIONS_PANEL_TITLE_TEXT_FIELD_COMPONENT = 115;
  /**
   * Options panel modifiable header component.
   */
  public static final int OPTIONS_PANEL_MODIFIABLE_HEADER_COMPONENT = 116;
  /**
   * Options panel modifiable header text field component.
   */
  public static final int OPTIONS_PANEL_MODIFIABLE_HEADER_TEXT_FIELD_COMPONENT = 117;
  /**
   * Options panel classification component.
   */
  public static final int OPTIONS_PANEL_CLASSIFICATION_COMPONENT = 118;
  /**
   * Options panel classification combo box component.
   */
  public static final int OPTIONS_PANEL_CLASSIFICATION_COMBO_BOX_COMPONENT = 119;

  /**
   * All action ids.
   */
  private static final int[] ACTION_IDS = new int[]{
      PRINT_ACTION,
      PAN_LEFT_ACTION,
      PAN_RIGHT_ACTION,
      PAN_UP_ACTION,
      PAN_DOWN_ACTION,
      ZOOM_IN_ACTION,
      ZOOM_OUT_ACTION
  };

  /**
   * All ui component ids.
   */
  static final int[] COMPONENT_IDS = new int[]{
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
   * All ui panel ids.
   */
  static final int[] PANEL_IDS = new int[]{
      PRINTER_SETTINGS_PANEL,
      PRINTING_AREA_PANEL,
      OPTIONS_PANEL,
      PAGE_PREVIEW_PANEL,
      PRINT_PANEL,
      MAP_EXTENTS_PANEL
  };

  /**
   * These arrays hold values only during createPrintPreview; before and after they are null, so
   * the get methods must not be called outside that call.
   */
  private ILcdAction[] actions;
  private Component[] components;
  private Component[] panels;
  /**
   * Created in each constructor; being an inner class, it resolves lookups against this factory's
   * arrays.
   */
  private final PreviewComponents helper;


  /**
   * Leaves the Lucy environment to be supplied later through setLucyEnv, which forwards it to the
   * helper.
   */
  public TLcyLspPrintPreviewFactory() {
    helper = new PreviewComponents();
  }

  public TLcyLspPrintPreviewFactory(ILcyLucyEnv aLucyEnv) {
    helper = new PreviewComponents(aLucyEnv);
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return helper.getLucyEnv();
  }

  @Override
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    helper.setLucyEnv(aLucyEnv);
  }

  @Override
  public Component createPrintPreview(final TLcyLspPrintContext aPrintContext, final ILcdAction aCloseAction) {
    // Actions are built first, so components and panels can reach them; components come before
    // panels for the same reason. An entry not yet created is still null in its array.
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

    // The content is built last, after all three arrays are full.
    Component preview_content = createPrintPreviewContent(aPrintContext, aCloseAction);

    // Disposal
    actions = null;
    components = null;
    panels = null;

    return preview_content;
  }

  /**
   * Overridable hook; the default ignores both parameters and passes true to the helper.
   */
  protected Component createPrintPreviewContent(final TLcyLspPrintContext aPrintContext, final ILcdAction aCloseAction) {
    return helper.createPreviewContent(true);
  }

  /**
   * Returns null for an unknown ID, which leaves null at that array slot. The print action is
   * given the close action as its before-print action.
   */
  protected ILcdAction createAction(int aID, TLcyLspPrintContext aPrintContext, ILcdAction aCloseAction) {
    switch (aID) {
      case PRINT_ACTION:
        LspPrintAction printAction = new LspPrintAction(getLucyEnv(), aPrintContext);
        printAction.setBeforePrintAction(aCloseAction);
        return printAction;
      // Each of the six pan and zoom IDs yields a PanZoomAction that keeps the ID to choose its
      // icon, description and behavior.
      case PAN_LEFT_ACTION:
        return new PanZoomAction(aPrintContext, aID);
      case PAN_RIGHT_ACTION:
        return new PanZoomAction(aPrintContext, aID);
      case PAN_UP_ACTION:
        return new PanZoomAction(aPrintContext, aID);
      case PAN_DOWN_ACTION:
        return new PanZoomAction(aPrintContext, aID);
      case ZOOM_IN_ACTION:
        return new PanZoomAction(aPrintContext, aID);
      case ZOOM_OUT_ACTION:
        return new PanZoomAction(aPrintContext, aID);
      default:
        return null;
    }
  }

  /**
   * Index example: ZOOM_IN_ACTION 5 minus ACTION_BASE 0 reads actions[5].
   */
  protected ILcdAction getAction(int aID) {
    return actions[aID - ACTION_BASE];
  }

  /**
   * The context's properties are fetched once and passed to each option component built from them.
   */
  protected Component createComponent(int aID, TLcyLspPrintContext aPrintContext, ILcdAction aCloseAction) {
    TLcyProperties props = aPrintContext.getProperties();
    switch (aID) {
      case PAGE_PREVIEW_PANEL_MAIN_COMPONENT:
        // The main preview draws the context's printable, i.e. the delegate's
        // TLspViewComponentPrintable with its page decorator.
        return PrintSupport.createPreview(getLucyEnv(), aPrintContext, aPrintContext.getPrintable());
      case PAGE_PREVIEW_PANEL_PRINT_COMPONENT:
        return helper.createPrintComponent();
      case PAGE_PREVIEW_PANEL_CLOSE_COMPONENT:
        return helper.createCloseComponent(aCloseAction);
      case PAGE_PREVIEW_PANEL_SCALE_COMPONENT:
        return helper.createScaleComponent(aPrintContext);
      case OPTIONS_PANEL_HEADER_TEXT_COMPONENT:
        return helper.createHeaderTextComponent(props);
      case OPTIONS_PANEL_FOOTER_TEXT_COMPONENT:
        return helper.createFooterTextComponent(props);
      case OPTIONS_PANEL_LEGEND_COMPONENT:
        return helper.createLegendComponent(props);
      case OPTIONS_PANEL_OVERVIEW_COMPONENT:
        return helper.createOverviewComponent(props);
      case OPTIONS_PANEL_SCALE_ICON_COMPONENT:
        return helper.createScaleIconComponent(props);
      case OPTIONS_PANEL_SCALE_TEXT_COMPONENT:
        return helper.createScaleTextComponent(props);
      case OPTIONS_PANEL_CROP_MARKS_COMPONENT:
        return helper.createCropMarksComponent(aPrintContext, props);
      case OPTIONS_PANEL_POSITION_MARKS_COMPONENT:
        return helper.createPositionMarksComponent(aPrintContext, props);
      case OPTIONS_PANEL_RASTERIZATION_QUALITY_COMPONENT:
        return helper.createRasterizationQualityComponent(props);
      case OPTIONS_PANEL_PRINT_FACTOR_COMPONENT:
        return helper.createPrintFactorComponent(props);
      case OPTIONS_PANEL_TITLE_TEXT_COMPONENT:
        return helper.createTitleTextComponent(props);
      case OPTIONS_PANEL_TITLE_TEXT_FIELD_COMPONENT:
        return helper.createTitleTextFieldComponent(props);
      case OPTIONS_PANEL_MODIFIABLE_HEADER_COMPONENT:
        return helper.createModifiableHeaderComponent(props);
      case OPTIONS_PANEL_MODIFIABLE_HEADER_TEXT_FIELD_COMPONENT:
        return helper.createModifiableHeaderTextFieldComponent(props);
      case OPTIONS_PANEL_CLASSIFICATION_COMPONENT:
        return helper.createClassificationComponent(props);
      case OPTIONS_PANEL_CLASSIFICATION_COMBO_BOX_COMPONENT:
        return helper.createClassificationComboBoxComponent(props);
      default:
        return null;
    }
  }

  protected Component getComponent(int aID) {
    return components[aID - COMPONENT_BASE];
  }

  /**
   * Panels are created after all components, so the helper's panel builders can fetch components
   * and actions through the lookups.
   */
  protected Component createPanel(int aID, TLcyLspPrintContext aPrintContext, ILcdAction aCloseAction) {
    switch (aID) {
      case PRINTER_SETTINGS_PANEL:
        return helper.createPrinterSettingsPanel(aPrintContext);
      case PRINTING_AREA_PANEL:
        return helper.createPrintingAreaPanel(aPrintContext);
      case OPTIONS_PANEL:
        return helper.createOptionsPanel();
      case PAGE_PREVIEW_PANEL:
        return helper.createPagePreviewPanel();
      case PRINT_PANEL:
        return helper.createPrintPanel();
      case MAP_EXTENTS_PANEL:
        return helper.createMapExtentsPanel(aPrintContext);
      default:
        return null;
    }
  }

  /**
   * Index example: PRINT_PANEL 14 minus PANEL_BASE 10 reads panels[4].
   */
  protected Component getPanel(int aID) {
    return panels[aID - PANEL_BASE];
  }

  /**
   * Bridges the shared preview logic to this factory: its lookups go to the outer arrays and its
   * page counts to the print context.
   */
  private class PreviewComponents extends PrintPreviewBase {

    private PreviewComponents() {
    }

    private PreviewComponents(ILcyLucyEnv aLucyEnv) {
      super(aLucyEnv);
    }

    @Override
    protected Component getComponent(int aID) {
      return TLcyLspPrintPreviewFactory.this.getComponent(aID);
    }

    @Override
    protected ILcdAction getAction(int aID) {
      return TLcyLspPrintPreviewFactory.this.getAction(aID);
    }

    @Override
    protected Component getPanel(int aID) {
      return TLcyLspPrintPreviewFactory.this.getPanel(aID);
    }

    protected int getRowCount(TLcyLspPrintContext aPrintContext) {
      return aPrintContext.getPageRowCount();
    }

    protected int getColumnCount(TLcyLspPrintContext aPrintContext) {
      return aPrintContext.getPageColumnCount();
    }


    /**
     * The cast throws ClassCastException for any context that is not a TLcyLspPrintContext.
     */
    @Override
    protected int getPageColumnCount(ALcyPrintContext context) {
      return getColumnCount((TLcyLspPrintContext) context);
    }


    @Override
    protected int getPageRowCount(ALcyPrintContext context) {
      return getRowCount((TLcyLspPrintContext) context);
    }
  }

  /**
   * One class serves all six pan and zoom IDs; the stored ID picks the behavior on every call.
   */
  private static class PanZoomAction extends ALcdAction {
    private final TLcyLspPrintContext printContext;
    private final int action;

    private PanZoomAction(TLcyLspPrintContext aPrintContext, int aAction) {
      printContext = aPrintContext;
      action = aAction;
      // The name is empty, so the icon and short description are what identify the action.
      setName("");
      setIcon(getIcon(aAction));
      setShortDescription(getActionDescription(aAction));
    }

    private static ILcdIcon getIcon(int aAction) {
      switch (aAction) {
        case PAN_LEFT_ACTION:
          return TLcdIconFactory.create("move_left");
        case PAN_RIGHT_ACTION:
          return TLcdIconFactory.create("move_right");
        case PAN_UP_ACTION:
          return TLcdIconFactory.create("move_up");
        case PAN_DOWN_ACTION:
          return TLcdIconFactory.create("move_down");
        case ZOOM_IN_ACTION:
          return TLcdIconFactory.create("add_item");
        case ZOOM_OUT_ACTION:
          return TLcdIconFactory.create("remove_item");
      }
      return null;
    }

    /**
     * All four pans share the "Pan" text and both zooms the "Zoom" text, looked up through
     * TLcyLang; other IDs get null.
     */
    private static String getActionDescription(int aAction) {
      switch (aAction) {
        case PAN_LEFT_ACTION:
        case PAN_RIGHT_ACTION:
        case PAN_UP_ACTION:
        case PAN_DOWN_ACTION:
          return TLcyLang.getString("Pan");
        case ZOOM_IN_ACTION:
        case ZOOM_OUT_ACTION:
          return TLcyLang.getString("Zoom");
      }
      return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      ILspView view = printContext.getView();
      // The center is in view pixels with integer division, e.g. an 801 by 600 view gives (400,
      // 300).
      TLcdXYPoint center = new TLcdXYPoint(view.getWidth() / 2, view.getHeight() / 2);
      switch (action) {
        case PAN_LEFT_ACTION:
        case PAN_RIGHT_ACTION:
        case PAN_UP_ACTION:
        case PAN_DOWN_ACTION:
          // The offset is made absolute by adding the center, then the view pans from the center
          // to that point; e.g. an 800 by 600 view has a 15 pixel step, so pan left goes from
          // (400, 300) to (415, 300).
          ILcd2DEditablePoint offset = getPanOffset(action, view.getWidth(), view.getHeight());
          offset.translate2D(center.getX(), center.getY());
          new TLspViewNavigationUtil(view).pan(center, offset);
          break;
        case ZOOM_IN_ACTION:
        case ZOOM_OUT_ACTION:
          new TLspViewNavigationUtil(view).zoom(center, getZoomFactor(action));
          break;
      }
      // Invalidating the context makes the printable recompute from the moved or zoomed view, so
      // the preview follows.
      printContext.invalidate();
    }

    private ILcd2DEditablePoint getPanOffset(int aAction, int aWidth, int aHeight) {
      // The step is 2.5% of the shorter view side, but at least 5 pixels: 800 by 600 gives 15,
      // while 150 by 100 gives max(5, 2.5) = 5.
      double offset = Math.max(5, Math.min(aWidth, aHeight) * 0.025);
      switch (aAction) {
        case PAN_LEFT_ACTION:
          return new TLcdXYPoint(offset, 0);
        case PAN_RIGHT_ACTION:
          return new TLcdXYPoint(-offset, 0);
        case PAN_UP_ACTION:
          return new TLcdXYPoint(0, +offset);
        case PAN_DOWN_ACTION:
          return new TLcdXYPoint(0, -offset);
      }
      return null;
    }

    private double getZoomFactor(int aAction) {
      // Zoom in uses 1.05 and zoom out 1/1.05, about 0.952, so one of each cancels out; any other
      // ID gets 1.0 and leaves the scale unchanged.
      double factor = 1.05;
      switch (aAction) {
        case ZOOM_IN_ACTION:
          return factor;
        case ZOOM_OUT_ACTION:
          return 1. / factor;
      }
      return 1.0;
    }
  }
}
