package com.luciad.lucy.addons.print;

import com.luciad.lucy.gui.TitledPanelFactory;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * A customizer provider for the print area shape used in the Lucy framework. The created customizer
 * combines a printer settings panel and a printing area panel.
 */
public class PrintAreaCustomizerProvider implements com.luciad.lucy.gui.CustomizerProvider,
                                                    com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory {

  /**
   * The settings panel is looked up through PRINTER_SETTINGS_KEY, which has the same value, so the
   * two must stay equal.
   */
  public static final int PRINTER_SETTINGS_ID = 10;
  private static final int PRINTER_SETTINGS_KEY = 10;
  public static final int PRINT_AREA_ID = 11;

  /**
   * getPanelAt maps an id to a slot by subtracting the first entry, so ids must stay consecutive
   * and ascending: key 10 gives slot 0, id 11 gives slot 1.
   */
  private static final int[] PANEL_IDS = new int[]{
          PRINTER_SETTINGS_KEY,
          PRINT_AREA_ID,
  };


  /**
   * One shared filter instance serves every call of canCreateCustomizerPanel.
   */
  private static final com.luciad.util.ILcdFilter PRINT_AREA_FILTER = new PrintAreaObjectFilter();

  /**
   * Filled only while buildCustomizerPanel runs and cleared right after it, so getPanelAt works
   * only inside buildLayoutPanel during that call.
   */
  private com.luciad.lucy.gui.customizer.ILcyCustomizerPanel[] panels;

  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  /**
   * Default constructor.
   */
  public PrintAreaCustomizerProvider() {
  }

  /**
   * Creates a PrintAreaCustomizerProvider.
   *
   * @param aLucyEnv the Lucy environment
   */
  public PrintAreaCustomizerProvider(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    setLucyEnv(aLucyEnv);
  }

  /**
   * Sets the Lucy environment.
   *
   * @param aLucyEnv the Lucy environment
   */
  public void setLucyEnv(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Return the Lucy environment.
   *
   * @return the Lucy environment
   */
  public com.luciad.lucy.ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Returns the card label for the given object.
   *
   * @param aObject   an object.
   * @param aModel    the aModel in which this object resides.
   * @param aGXYView  the view in which this object is presented.
   *
   * @return the card label for a given object
   * 
   * @deprecated use {@link #canCreateCustomizerPanel(Object)} and {@link #createCustomizerPanel(Object)} with a {@link com.luciad.lucy.util.context.DomainObjectContext context} instead
   */
  @Deprecated
  @Override
  public String getDisplayName(Object aObject,
                               com.luciad.model.ILcdModel aModel,
                               com.luciad.view.gxy.ILcdGXYView aGXYView)
  {
    return com.luciad.lucy.util.language.Language.getString("Print Area");
  }

  /**
   * Checks if this customizer provides a customizer for the given object.
   * A customizer can be provide for an object for which this method returns <code>true</code>.
   *
   * @param aObject   an object.
   * @param aModel    the aModel in which this object resides.
   * @param aGXYView  the view in which this object is presented.
   * @return <code>true</code> if a customizer is provided, or <code>false</code> if not.
   *
   * @deprecated use {@link #canCreateCustomizerPanel(Object)} with a {@link com.luciad.lucy.util.context.DomainObjectContext context} instead
   */
  @Deprecated
  @Override
  public boolean canCreateCustomizer(Object aObject,
                                     com.luciad.model.ILcdModel aModel,
                                     com.luciad.view.gxy.ILcdGXYView aGXYView)
  {
    // The deprecated path accepts the bare shape, while canCreateCustomizerPanel is given a domain
    // object context and decides through the filter.
    return aObject instanceof com.luciad.internal.lucy.addons.print.PrintAreaShape;
  }

  /**
   * Creates a customizer for the given object.
   * <p>
   * This method throws an <code>IllegalArgumentException</code> if no
   * customizer for this object could be returned.
   *
   * @param aObject   an object.
   * @param aModel    the aModel in which this object resides.
   * @param aGXYView  the view in which this object is presented.
   * @return the customizer of the object.
   *
   * @deprecated use {@link #createCustomizerPanel(Object)} with a {@link com.luciad.lucy.util.context.DomainObjectContext context} instead
   */
  @Deprecated
  @Override
  public java.beans.Customizer createCustomizer(Object aObject,
                                                com.luciad.model.ILcdModel aModel,
                                                com.luciad.view.gxy.ILcdGXYView aGXYView)
  {
    // Checked first so that the cast to PrintAreaShape below cannot fail.
    if (!canCreateCustomizer(aObject, aModel, aGXYView)) throw new IllegalArgumentException("Can't create customizer");
    PrintLayoutView lPrintLayoutView = ((com.luciad.internal.lucy.addons.print.PrintAreaShape) aObject).getPrintAddOn();
    java.beans.Customizer lCustomizer = createAreaCustomizer(lPrintLayoutView, aObject, aModel, aGXYView);
    return new PrintAreaCustomizerWrapper(lCustomizer);
  }

  /**
   * Creates area customizer.
   *
   * @param aPrintLayoutView the printLayoutView
   * @param aObject          the object to be customized
   * @param aModel           the model of the object to be customized
   * @param aGXYView         the view of the object to be customized
   * 
   * @return the Customizer
   */
  @Deprecated
  protected java.beans.Customizer createAreaCustomizer(PrintLayoutView aPrintLayoutView,
                                                       Object aObject,
                                                       com.luciad.model.ILcdModel aModel,
                                                       com.luciad.view.gxy.ILcdGXYView aGXYView)
  {
    // The layer is looked up from the model, so it fails when the model is not shown in the given
    // view.
    com.luciad.view.ILcdLayer lLayer = aGXYView.layerOf(aModel);
    com.luciad.lucy.util.context.DomainObjectContext lContext = new com.luciad.lucy.util.context.DomainObjectContext(aObject, lLayer.getModel(), lLayer, aGXYView);
    // The customizer reads the preview layer of the view to decide whether its fields are
    // editable.
    return new PrintAreaCustomizer(buildCustomizerPanel(aPrintLayoutView, lContext), aGXYView);
  }

  /**
   * Checks if a {@link com.luciad.lucy.gui.customizer.ILcyCustomizerPanel customizer panel} can be
   * created for the given {@link com.luciad.lucy.util.context.DomainObjectContext domain object context}.
   *
   * @param aObject the object of a domain object context
   * 
   * @return <code>false</code> if no {@link com.luciad.lucy.gui.customizer.ILcyCustomizerPanel customizer panel} can be
   * created for the given {@link com.luciad.lucy.util.context.DomainObjectContext domain object context},
   * <code>true</code> otherwise
   */
  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    return PRINT_AREA_FILTER.accept(aObject);
  }

  /**
   * Creates a {@link com.luciad.lucy.gui.customizer.ILcyCustomizerPanel customizer panel} for the
   * given {@link com.luciad.lucy.util.context.DomainObjectContext domain object context}.
   *
   * This method throws an <code>IllegalArgumentException</code> if no
   * {@link com.luciad.lucy.gui.customizer.ILcyCustomizerPanel customizer panel} for this {@link com.luciad.lucy.util.context.DomainObjectContext domain object context} could be returned.
   *
   * @param aObject the object of a domain object context.
   * @return the {@link com.luciad.lucy.gui.customizer.ILcyCustomizerPanel customizer panel} for the given {@link com.luciad.lucy.util.context.DomainObjectContext domain object context}
   */
  @Override
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    if (!canCreateCustomizerPanel(aObject))
      throw new IllegalArgumentException("Cannot create CustomizerPanel for this object.");
    // This cast assumes that the filter only accepts domain object contexts that hold a
    // PrintAreaShape.
    com.luciad.lucy.util.context.DomainObjectContext lContext = ((com.luciad.lucy.util.context.DomainObjectContext) aObject);
    PrintLayoutView lPrintLayoutView = ((com.luciad.internal.lucy.addons.print.PrintAreaShape) lContext.getDomainObject()).getPrintAddOn();
    com.luciad.lucy.gui.customizer.ILcyCustomizerPanel lPanel = buildCustomizerPanel(lPrintLayoutView, lContext);
    return new PrintAreaEditorPanel(lPanel);
  }

  /**
   * Builds a CustomizerPanel for the object displayed in a given aContext.
   *
   * @param aPrintLayoutView the layoutview
   * @param aContext         the domain object context containing the object that is to
   *                         be customized, along with its view and model.
   */
  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanel buildCustomizerPanel(PrintLayoutView aPrintLayoutView,
                                                                                 com.luciad.lucy.util.context.DomainObjectContext aContext)
  {
    // A fresh array on every call, so panels from an earlier build are never reused.
    panels = new com.luciad.lucy.gui.customizer.ILcyCustomizerPanel[PANEL_IDS.length];
    for (int i = 0; i < PANEL_IDS.length; i++) {
      // createSubPanel returns null for an unknown id; buildLayoutPanel skips such slots.
      panels[i] = createSubPanel(PANEL_IDS[i],
                                 aPrintLayoutView);
    }

    // Make layout panel.
    com.luciad.lucy.gui.customizer.ILcyCustomizerPanel lLayoutPanel = buildLayoutPanel(aPrintLayoutView, aContext);
    // Cleared so this provider keeps no reference to the panels after they have been handed to the
    // layout panel.
    panels = null;

    return lLayoutPanel;
  }

  /**
   * Returns a panel which contains all the sub-panels.
   *
   * @param aPrintLayoutView the layoutview
   * @param aContext         the domain object context containing the object that is to
   *                         be customized, along with its view and model.
   * 
   * @return the layout panel
   */
  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanel buildLayoutPanel(PrintLayoutView aPrintLayoutView,
                                                                             com.luciad.lucy.util.context.DomainObjectContext aContext)
  {
    com.luciad.lucy.gui.customizer.CompositeCustomizerPanel lPanels = new com.luciad.lucy.gui.customizer.CompositeCustomizerPanel(com.luciad.lucy.util.language.Language.getString("Printing Area"));
    lPanels.setLayout(new BorderLayout());

    // Printer settings go north and the print area fills the center, and each one is added both as
    // a child customizer and as a component.
    com.luciad.lucy.gui.customizer.ILcyCustomizerPanel lPrinterSettings = getPanelAt(PRINTER_SETTINGS_KEY);
    if (lPrinterSettings != null) {
      // With false, the sub-panel is registered with the composite panel without further effect
      // here.
      lPanels.addCustomizerPanel(lPrinterSettings, false);
      lPanels.add(TitledPanelFactory.getInstance().createTitledPanel(com.luciad.lucy.util.language.Language.getString("Printer Settings"), (Component) lPrinterSettings), BorderLayout.NORTH);
    }

    com.luciad.lucy.gui.customizer.ILcyCustomizerPanel lPrintArea = getPanelAt(PRINT_AREA_ID);
    if (lPrintArea != null) {
      lPanels.addCustomizerPanel(lPrintArea, false);
      lPanels.add(TitledPanelFactory.getInstance().createTitledPanel(com.luciad.lucy.util.language.Language.getString("Printing Area"), (Component) lPrintArea), BorderLayout.CENTER);
    }
    return lPanels;
  }

  /**
   * Creates sub panels.
   *
   * @param aPanelID         the key that identifies the panel
   * @param aPrintLayoutView the layoutview
   *
   * @return the panel associated with the given objects, or <code>null</code>
   */
  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createSubPanel(int aPanelID,
                                                                           PrintLayoutView aPrintLayoutView)
  {
    // Subclasses may override this to swap in their own panel for an id, or return null to leave
    // it out.
    switch (aPanelID) {

      case PRINTER_SETTINGS_KEY:
        com.luciad.internal.lucy.addons.print.OrientationCustomizer lPrintSettingsCustomizer =
            new com.luciad.internal.lucy.addons.print.OrientationCustomizer();
        return new PrintEditorPanel(aPrintLayoutView, lPrintSettingsCustomizer);

      case PRINT_AREA_ID:
        com.luciad.internal.lucy.addons.print.PrintAreaEditor lPrintAreaEditor = new com.luciad.internal.lucy.addons.print.PrintAreaEditor(
            "printArea", fLucyEnv);
        return new PrintEditorPanel(aPrintLayoutView, lPrintAreaEditor);

      default:
        return null;
    }
  }

  /**
   * Returns a panel at a certain index or <code>null</code>.
   *
   * @param aID the key that identifies the panel
   *
   * @return the panel associated with the given objects, or <code>null</code>
   */
  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanel getPanelAt(int aID) {
    // Index = id minus the first id, for example 11 - 10 = 1; an id outside PANEL_IDS throws
    // ArrayIndexOutOfBoundsException.
    return panels[aID - PANEL_IDS[0]];
  }

}
