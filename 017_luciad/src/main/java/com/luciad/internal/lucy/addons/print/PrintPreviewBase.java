package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.ALcyPrintContext;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.lang.ref.WeakReference;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Builds the parts of a print preview (the GXY and the Lightspeed one): the option check boxes and
 * fields bound to the print properties, the printer and printing area panels, the page preview
 * with its zoom selector, the print and close buttons, and the whole preview layout. The parts a
 * panel is made of are looked up by ID through {@link #getComponent(int)},
 * {@link #getAction(int)} and {@link #getPanel(int)}, so a preview factory can replace any of them.
 * The IDs are those of the preview factories (actions from 0, panels from 10, components from
 * 100).
 */
public abstract class PrintPreviewBase {

  // Action IDs
  private static final int PRINT_ACTION = 0;
  private static final int PAN_LEFT_ACTION = 1;
  private static final int PAN_RIGHT_ACTION = 2;
  private static final int PAN_UP_ACTION = 3;
  private static final int PAN_DOWN_ACTION = 4;
  private static final int ZOOM_IN_ACTION = 5;
  private static final int ZOOM_OUT_ACTION = 6;

  // Panel IDs
  private static final int PRINTER_SETTINGS_PANEL = 10;
  private static final int PRINTING_AREA_PANEL = 11;
  private static final int OPTIONS_PANEL = 12;
  private static final int PAGE_PREVIEW_PANEL = 13;
  private static final int PRINT_PANEL = 14;
  private static final int MAP_EXTENTS_PANEL = 15;

  // Component IDs
  private static final int PAGE_PREVIEW_PANEL_MAIN_COMPONENT = 100;
  private static final int PAGE_PREVIEW_PANEL_PRINT_COMPONENT = 101;
  private static final int PAGE_PREVIEW_PANEL_CLOSE_COMPONENT = 102;
  private static final int PAGE_PREVIEW_PANEL_SCALE_COMPONENT = 103;
  private static final int OPTIONS_PANEL_HEADER_TEXT_COMPONENT = 104;
  private static final int OPTIONS_PANEL_FOOTER_TEXT_COMPONENT = 105;
  private static final int OPTIONS_PANEL_LEGEND_COMPONENT = 106;
  private static final int OPTIONS_PANEL_OVERVIEW_COMPONENT = 107;
  private static final int OPTIONS_PANEL_SCALE_ICON_COMPONENT = 108;
  private static final int OPTIONS_PANEL_SCALE_TEXT_COMPONENT = 109;
  private static final int OPTIONS_PANEL_CROP_MARKS_COMPONENT = 110;
  private static final int OPTIONS_PANEL_POSITION_MARKS_COMPONENT = 111;
  private static final int OPTIONS_PANEL_RASTERIZATION_QUALITY_COMPONENT = 112;
  private static final int OPTIONS_PANEL_PRINT_FACTOR_COMPONENT = 113;
  private static final int OPTIONS_PANEL_TITLE_TEXT_COMPONENT = 114;
  private static final int OPTIONS_PANEL_TITLE_TEXT_FIELD_COMPONENT = 115;
  private static final int OPTIONS_PANEL_MODIFIABLE_HEADER_COMPONENT = 116;
  private static final int OPTIONS_PANEL_MODIFIABLE_HEADER_TEXT_FIELD_COMPONENT = 117;
  private static final int OPTIONS_PANEL_CLASSIFICATION_COMPONENT = 118;
  private static final int OPTIONS_PANEL_CLASSIFICATION_COMBO_BOX_COMPONENT = 119;

  private static final String PREVIEW_OPTIONS_PREFIX = "TLcyPrintAddOn.previewOptions.";

  private ILcyLucyEnv lucyEnv;

  protected PrintPreviewBase() {
  }

  protected PrintPreviewBase(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }

  /**
   * @return the component with the given ID, or null if there is none
   */
  protected abstract Component getComponent(int aID);

  /**
   * @return the action with the given ID, or null if there is none
   */
  protected abstract ILcdAction getAction(int aID);

  /**
   * @return the panel with the given ID, or null if there is none
   */
  protected abstract Component getPanel(int aID);

  /**
   * @return the number of page columns the print context prints on
   */
  protected abstract int getPageColumnCount(ALcyPrintContext aContext);

  /**
   * @return the number of page rows the print context prints on
   */
  protected abstract int getPageRowCount(ALcyPrintContext aContext);

  // ---- the whole preview

  /**
   * Creates the preview: the settings column (printer settings, printing area, map extents when
   * asked, options) on the left, the page preview in the middle and the print panel below.
   *
   * @param aMapExtentsPanel whether the map extents panel is included
   */
  public Component createPreviewContent(boolean aMapExtentsPanel) {
    JPanel settings = new JPanel(new GridBagLayout());
    settings.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));
    // Zero weights keep each section at its preferred height; the glue row at the end takes the rest.
    GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                                            GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                                            new Insets(5, 5, 5, 15), 0, 0);
    constraints.gridy = addSection(settings, constraints, TLcyLang.getString("Printer Settings"), getPanel(PRINTER_SETTINGS_PANEL));
    constraints.gridy = addSection(settings, constraints, TLcyLang.getString("Printing Area"), getPanel(PRINTING_AREA_PANEL));
    if (aMapExtentsPanel) {
      constraints.gridy = addSection(settings, constraints, TLcyLang.getString("Map extents"), getPanel(MAP_EXTENTS_PANEL));
    }
    constraints.gridy = addSection(settings, constraints, TLcyLang.getString("Options"), getPanel(OPTIONS_PANEL));
    constraints.weighty = 1.0;
    settings.add(Box.createVerticalGlue(), constraints);

    JScrollPane settingsScroller = new JScrollPane(settings);
    settingsScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    settingsScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    JPanel content = new JPanel(new BorderLayout());
    content.add(settingsScroller, BorderLayout.WEST);
    addIfPresent(content, getPanel(PAGE_PREVIEW_PANEL), BorderLayout.CENTER);
    addIfPresent(content, getPanel(PRINT_PANEL), BorderLayout.SOUTH);
    return content;
  }

  private static int addSection(JPanel aParent, GridBagConstraints aConstraints, String aTitle, Component aSection) {
    if (aSection == null) {
      return aConstraints.gridy;
    }
    JPanel titled = new JPanel(new BorderLayout());
    titled.setBorder(BorderFactory.createTitledBorder(aTitle));
    titled.add(aSection, BorderLayout.CENTER);
    aParent.add(titled, aConstraints);
    return aConstraints.gridy + 1;
  }

  private static void addIfPresent(Container aContainer, Component aComponent, Object aConstraints) {
    if (aComponent != null) {
      aContainer.add(aComponent, aConstraints);
    }
  }

  // ---- panels

  /**
   * Creates the printer settings panel: the printer to print on and the page orientation of the
   * print context.
   */
  public Component createPrinterSettingsPanel(ALcyPrintContext aPrintContext) {
    TLcyProperties properties = aPrintContext.getProperties();
    PrintService printService = PrintSupport.getPrintService(properties);
    if (printService == null) {
      printService = PrintServiceLookup.lookupDefaultPrintService();
    }
    PrintServiceComboBox printerComboBox = new PrintServiceComboBox(properties, printService);

    JPanel printerChooser = new JPanel(new BorderLayout(0, 5));
    printerChooser.add(new JLabel(TLcyLang.getString("Printer")), BorderLayout.NORTH);
    printerChooser.add(printerComboBox, BorderLayout.CENTER);

    ALcyCustomizerPanel orientationPanel = new OrientationCustomizerPanel();
    orientationPanel.setObject(aPrintContext);

    JPanel panel = new JPanel(new BorderLayout(0, 5));
    panel.add(printerChooser, BorderLayout.NORTH);
    panel.add(orientationPanel, BorderLayout.CENTER);
    return panel;
  }

  /**
   * Creates the panel that chooses what is printed (the view extents or the print area) and on how
   * many pages or at which scale.
   */
  public Component createPrintingAreaPanel(ALcyPrintContext aPrintContext) {
    String choice = aPrintContext.getProperties().getString(TLcyPrintAddOn.PRINTING_AREA_CHOICE_KEY, TLcyPrintAddOn.PRINTING_AREA_CHOICE_VALUE_DEFAULT);
    ALcyCustomizerPanel panel = new PrintingAreaCustomizerPanel(choice, getLucyEnv());
    panel.setObject(aPrintContext);
    return panel;
  }

  /**
   * Creates the panel with the buttons that pan and zoom the printed map extents, or returns null
   * when none of these actions exists.
   */
  public Component createMapExtentsPanel(ALcyPrintContext aPrintContext) {
    JPanel directionButtons = new JPanel(new GridLayout(3, 3, 1, 1));
    // Row by row: glue in the corners and the centre, up, left, right and down in between.
    directionButtons.add(Box.createGlue());
    boolean found = addActionButton(directionButtons, PAN_UP_ACTION);
    directionButtons.add(Box.createGlue());
    found |= addActionButton(directionButtons, PAN_LEFT_ACTION);
    directionButtons.add(Box.createGlue());
    found |= addActionButton(directionButtons, PAN_RIGHT_ACTION);
    directionButtons.add(Box.createGlue());
    found |= addActionButton(directionButtons, PAN_DOWN_ACTION);
    directionButtons.add(Box.createGlue());

    JPanel zoomButtons = new JPanel();
    zoomButtons.setLayout(new BoxLayout(zoomButtons, BoxLayout.Y_AXIS));
    zoomButtons.add(Box.createVerticalGlue());
    found |= addActionButton(zoomButtons, ZOOM_IN_ACTION);
    zoomButtons.add(Box.createVerticalStrut(1));
    found |= addActionButton(zoomButtons, ZOOM_OUT_ACTION);
    zoomButtons.add(Box.createVerticalGlue());

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
    panel.add(directionButtons);
    panel.add(Box.createHorizontalStrut(10));
    panel.add(zoomButtons);
    return found ? panel : null;
  }

  /**
   * Adds a button for the action with the given ID, or glue (keeping the slot) when there is no
   * such action.
   *
   * @return whether a button was added
   */
  private boolean addActionButton(Container aContainer, int aID) {
    ILcdAction action = getAction(aID);
    if (action == null) {
      aContainer.add(Box.createGlue());
      return false;
    }
    aContainer.add(new JButton(new TLcdSWAction(action)));
    return true;
  }

  /**
   * Creates the panel with the option components: the marks, the map decorations and the texts,
   * then the rasterization quality and print factor, or returns null when there are none.
   */
  public Component createOptionsPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    // Indented rows belong to the check box above them: position marks under crop marks, scale
    // text under overview, scale icon under legend.
    addOption(panel, getComponent(OPTIONS_PANEL_CROP_MARKS_COMPONENT));
    addIndentedOption(panel, getComponent(OPTIONS_PANEL_POSITION_MARKS_COMPONENT));
    addOption(panel, getComponent(OPTIONS_PANEL_OVERVIEW_COMPONENT));
    addIndentedOption(panel, getComponent(OPTIONS_PANEL_SCALE_TEXT_COMPONENT));
    addOption(panel, getComponent(OPTIONS_PANEL_LEGEND_COMPONENT));
    addIndentedOption(panel, getComponent(OPTIONS_PANEL_SCALE_ICON_COMPONENT));
    addOption(panel, getComponent(OPTIONS_PANEL_HEADER_TEXT_COMPONENT));
    addOption(panel, getComponent(OPTIONS_PANEL_FOOTER_TEXT_COMPONENT));
    addOption(panel, getComponent(OPTIONS_PANEL_TITLE_TEXT_COMPONENT));
    addOption(panel, getComponent(OPTIONS_PANEL_TITLE_TEXT_FIELD_COMPONENT));
    addOption(panel, getComponent(OPTIONS_PANEL_MODIFIABLE_HEADER_COMPONENT));
    addOption(panel, getComponent(OPTIONS_PANEL_MODIFIABLE_HEADER_TEXT_FIELD_COMPONENT));
    addOption(panel, getComponent(OPTIONS_PANEL_CLASSIFICATION_COMPONENT));
    addOption(panel, getComponent(OPTIONS_PANEL_CLASSIFICATION_COMBO_BOX_COMPONENT));
    addSubPanel(panel, getComponent(OPTIONS_PANEL_RASTERIZATION_QUALITY_COMPONENT));
    addSubPanel(panel, getComponent(OPTIONS_PANEL_PRINT_FACTOR_COMPONENT));
    return panel.getComponentCount() > 0 ? panel : null;
  }

  private static void addOption(JPanel aPanel, Component aComponent) {
    if (aComponent != null) {
      if (aComponent instanceof JComponent) {
        ((JComponent) aComponent).setAlignmentX(Component.LEFT_ALIGNMENT);
      }
      aPanel.add(aComponent);
    }
  }

  /**
   * Adds the component indented as far as the text of a check box, so it lines up under the
   * check box above it.
   */
  private static void addIndentedOption(JPanel aPanel, Component aComponent) {
    if (aComponent == null) {
      return;
    }
    JPanel row = new JPanel();
    row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
    row.setAlignmentX(Component.LEFT_ALIGNMENT);
    row.add(Box.createHorizontalStrut(new JCheckBox("").getPreferredSize().width));
    row.add(aComponent);
    aPanel.add(row);
  }

  private static void addSubPanel(JPanel aPanel, Component aComponent) {
    if (aComponent == null) {
      return;
    }
    JPanel subPanel = new JPanel(new BorderLayout());
    subPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    subPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    subPanel.add(aComponent, BorderLayout.CENTER);
    aPanel.add(Box.createVerticalStrut(5));
    aPanel.add(subPanel);
  }

  /**
   * Creates the page preview panel: the preview of the printed pages with, below it, the zoom
   * selector of the preview.
   */
  public Component createPagePreviewPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    addIfPresent(panel, getComponent(PAGE_PREVIEW_PANEL_MAIN_COMPONENT), BorderLayout.CENTER);
    Component scaleComponent = getComponent(PAGE_PREVIEW_PANEL_SCALE_COMPONENT);
    if (scaleComponent != null) {
      JPanel zoomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
      zoomPanel.add(new JLabel(TLcyLang.getString("Zoom")));
      zoomPanel.add(scaleComponent);
      panel.add(zoomPanel, BorderLayout.SOUTH);
    }
    return panel;
  }

  /**
   * Creates the panel with the print and close buttons, at the right.
   */
  public Component createPrintPanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
    Component printComponent = getComponent(PAGE_PREVIEW_PANEL_PRINT_COMPONENT);
    if (printComponent != null) {
      panel.add(printComponent);
    }
    Component closeComponent = getComponent(PAGE_PREVIEW_PANEL_CLOSE_COMPONENT);
    if (closeComponent != null) {
      panel.add(closeComponent);
    }
    return panel;
  }

  // ---- components

  /**
   * @return a button for the print action, or null when there is no print action
   */
  public Component createPrintComponent() {
    ILcdAction action = getAction(PRINT_ACTION);
    if (action == null) {
      return null;
    }
    JButton button = new JButton(new TLcdSWAction(action));
    button.setMnemonic('p');
    return button;
  }

  /**
   * @return a button for the given close action, or null when it is null
   */
  public Component createCloseComponent(ILcdAction aCloseAction) {
    if (aCloseAction == null) {
      return null;
    }
    JButton button = new JButton(new TLcdSWAction(aCloseAction));
    button.setMnemonic('c');
    return button;
  }

  /**
   * @return the selector of the zoom of the page preview, with the zoom items of the properties
   */
  public Component createScaleComponent(ALcyPrintContext aPrintContext) {
    PrintScaleComboBox comboBox = new PrintScaleComboBox(aPrintContext.getProperties(),
                                                         TLcyPrintAddOn.PREVIEW_SCALE_ITEMS_KEY,
                                                         TLcyPrintAddOn.PREVIEW_SCALE_ITEMS_VALUE_DEFAULT,
                                                         TLcyPrintAddOn.PREVIEW_SCALE_KEY,
                                                         TLcyPrintAddOn.PREVIEW_SCALE_VALUE_DEFAULT,
                                                         getLucyEnv());
    comboBox.setMaximumSize(comboBox.getPreferredSize());
    return comboBox;
  }

  public Component createCropMarksComponent(ALcyPrintContext aPrintContext, TLcyProperties aProperties) {
    return createPageMarksOption(aPrintContext, aProperties, TLcyLang.getString("Crop marks"), "cropMarks");
  }

  public Component createPositionMarksComponent(ALcyPrintContext aPrintContext, TLcyProperties aProperties) {
    return createPageMarksOption(aPrintContext, aProperties, TLcyLang.getString("Position marks"), "positionMarks");
  }

  /**
   * Marks only matter when more than one page is printed: the check box is disabled while
   * everything fits on one page.
   */
  private Component createPageMarksOption(ALcyPrintContext aPrintContext, TLcyProperties aProperties, String aLabel, String aKey) {
    Component result = createCheckItem(aProperties, aLabel, aKey + "Visible", true, aKey + "Selected", true);
    if (result != null) {
      updateMarksEnabled(result, aPrintContext);
      aPrintContext.addChangeListener(new PageCountListener(result, this));
    }
    return result;
  }

  private void updateMarksEnabled(Component aComponent, ALcyPrintContext aPrintContext) {
    aComponent.setEnabled(getPageColumnCount(aPrintContext) != 1 || getPageRowCount(aPrintContext) != 1);
  }

  public Component createHeaderTextComponent(TLcyProperties aProperties) {
    return createCheckItem(aProperties, TLcyLang.getString("Header text"), "headerTextVisible", true, "headerTextSelected", true);
  }

  public Component createFooterTextComponent(TLcyProperties aProperties) {
    return createCheckItem(aProperties, TLcyLang.getString("Footer text"), "footerTextVisible", true, "footerTextSelected", true);
  }

  public Component createTitleTextComponent(TLcyProperties aProperties) {
    return createCheckItem(aProperties, TLcyLang.getString("Title text"), "titleTextVisible", false, "titleTextSelected", false);
  }

  public Component createTitleTextFieldComponent(TLcyProperties aProperties) {
    return createTextOption(aProperties, "titleTextFieldVisible", false, "titleText", TLcyPrintAddOn.TITLE_TEXT_VALUE_DEFAULT);
  }

  public Component createModifiableHeaderComponent(TLcyProperties aProperties) {
    return createCheckItem(aProperties, TLcyLang.getString("Header text"), "customizableHeaderTextVisible", false, "customizableHeaderTextSelected", false);
  }

  public Component createModifiableHeaderTextFieldComponent(TLcyProperties aProperties) {
    return createTextOption(aProperties, "customizableHeaderTextFieldVisible", false, "customizableHeaderText", TLcyPrintAddOn.MODIFIABLE_HEADER_TEXT_VALUE_DEFAULT);
  }

  public Component createClassificationComponent(TLcyProperties aProperties) {
    return createCheckItem(aProperties, TLcyLang.getString("Classification"), "classificationVisible", false, "classificationSelected", false);
  }

  /**
   * Creates the combo box that chooses the classification among the configured names (each shown
   * with its configured display name), or returns null when it is hidden or there are no names.
   */
  public Component createClassificationComboBoxComponent(TLcyProperties aProperties) {
    if (!aProperties.getBoolean(PREVIEW_OPTIONS_PREFIX + "classificationComboBoxVisible", false)) {
      return null;
    }
    String[] values = aProperties.getStringArray(PREVIEW_OPTIONS_PREFIX + "classificationNames", new String[]{"unclassified"});
    if (values.length == 0) {
      return null;
    }
    String[] displayNames = new String[values.length];
    for (int i = 0; i < values.length; i++) {
      displayNames[i] = aProperties.getString(PREVIEW_OPTIONS_PREFIX + "classification." + values[i] + ".displayName", values[i]);
    }
    return new PrintOptionComboBox(aProperties, values, displayNames, values[0], PREVIEW_OPTIONS_PREFIX + "classification", getLucyEnv());
  }

  public Component createLegendComponent(TLcyProperties aProperties) {
    return createCheckItem(aProperties, TLcyLang.getString("Legend"), "legendVisible", true, "legendSelected", true);
  }

  /**
   * The overview check box is disabled and off when the properties say that no overview map can
   * be made.
   */
  public Component createOverviewComponent(TLcyProperties aProperties) {
    if (!aProperties.getBoolean(PREVIEW_OPTIONS_PREFIX + "overviewVisible", true)) {
      return null;
    }
    if (aProperties.getBoolean(PREVIEW_OPTIONS_PREFIX + "overviewEnabled", true)) {
      return new PrintOptionCheckBox(TLcyLang.getString("Overview"), null, aProperties, PREVIEW_OPTIONS_PREFIX + "overviewSelected", true);
    }
    PrintOptionCheckBox checkBox = new PrintOptionCheckBox(TLcyLang.getString("Overview"), null, null, null, false);
    checkBox.setEnabled(false);
    checkBox.setSelected(false);
    return checkBox;
  }

  public Component createScaleIconComponent(TLcyProperties aProperties) {
    return createCheckItem(aProperties, TLcyLang.getString("Scale icon"), "scaleIconVisible", true, "scaleIconSelected", true);
  }

  public Component createScaleTextComponent(TLcyProperties aProperties) {
    return createCheckItem(aProperties, TLcyLang.getString("Scale indication"), "scaleTextVisible", true, "scaleTextSelected", true);
  }

  /**
   * @return the rasterization quality (DPI) panel, or null when it is hidden
   */
  public Component createRasterizationQualityComponent(TLcyProperties aProperties) {
    return aProperties.getBoolean(PREVIEW_OPTIONS_PREFIX + "rasterizationQualityVisible", true) ? new RasterizationQualityPanel(aProperties) : null;
  }

  /**
   * @return the panel of the print factor (the scale of fonts, lines and icons), or null when it
   * is hidden
   */
  public Component createPrintFactorComponent(TLcyProperties aProperties) {
    return aProperties.getBoolean(PREVIEW_OPTIONS_PREFIX + "printScaleVisible", true) ? new FontScalePanel(aProperties) : null;
  }

  /**
   * @return a check box bound to the selected property, or null when the visible property is false
   */
  private static Component createCheckItem(TLcyProperties aProperties, String aLabel,
                                           String aVisibleSuffix, boolean aVisibleDefault,
                                           String aSelectedSuffix, boolean aSelectedDefault) {
    return aProperties.getBoolean(PREVIEW_OPTIONS_PREFIX + aVisibleSuffix, aVisibleDefault) ?
           new PrintOptionCheckBox(aLabel, null, aProperties, PREVIEW_OPTIONS_PREFIX + aSelectedSuffix, aSelectedDefault) :
           null;
  }

  /**
   * @return a text field bound to the text property, or null when the visible property is false
   */
  private static Component createTextOption(TLcyProperties aProperties, String aVisibleSuffix, boolean aVisibleDefault,
                                            String aTextSuffix, String aTextDefault) {
    return aProperties.getBoolean(PREVIEW_OPTIONS_PREFIX + aVisibleSuffix, aVisibleDefault) ?
           new PrintOptionTextField(null, aProperties, PREVIEW_OPTIONS_PREFIX + aTextSuffix, aTextDefault) :
           null;
  }

  /**
   * Enables a marks check box when the print context prints on more than one page. It holds the
   * check box and the preview base weakly, and removes itself once either is gone.
   */
  private static class PageCountListener implements ILcdChangeListener {
    private final WeakReference<Component> componentRef;
    private final WeakReference<PrintPreviewBase> previewBaseRef;

    PageCountListener(Component aComponent, PrintPreviewBase aPreviewBase) {
      componentRef = new WeakReference<>(aComponent);
      previewBaseRef = new WeakReference<>(aPreviewBase);
    }

    @Override
    public void stateChanged(TLcdChangeEvent aChangeEvent) {
      Component component = componentRef.get();
      PrintPreviewBase previewBase = previewBaseRef.get();
      ALcyPrintContext printContext = (ALcyPrintContext) aChangeEvent.getSource();
      if (component == null || previewBase == null) {
        printContext.removeChangeListener(this);
      } else {
        previewBase.updateMarksEnabled(component, printContext);
      }
    }
  }
}
