/*
 * Builds the Swing panels of a print preview from parts a subclass supplies by integer ID:
 * getPanel gives whole sections, getComponent single controls and getAction button actions, and
 * any of them may be null and is then left out. The create methods make those parts, mostly
 * checkboxes, text fields and combo boxes bound to TLcyProperties keys, and each returns null when
 * its visibility property is false, so a subclass can hand the results back through getComponent.
 * createPreviewContent and createOptionsPanel then stack whatever is present. The Lucy environment
 * is read at creation time for the scale, classification and printing area controls.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.gui.ToolBarFactory;
import com.luciad.internal.lucy.gui.customizer.PendingChangesListener;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.internal.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.ALcyPrintContext;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Objects;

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
 * Provides building blocks for creating the panels of the print view.
 */
public abstract class PrintPreviewBase {

  /**
   * The environment passed on to the preview scale selector and the classification combo box. It
   * stays null when the no-argument constructor is used and setLucyEnv is never called.
   */
  private ILcyLucyEnv fLucyEnv;

  /**
   * Leaves the environment unset. Call setLucyEnv before creating components that pass it on.
   */
  protected PrintPreviewBase() {
  }

  /**
   * A null environment leaves the object in the same state as the no-argument constructor.
   */
  protected PrintPreviewBase(ILcyLucyEnv aLucyEnv) {
    this.fLucyEnv = aLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Components created earlier keep the environment they were given. Only later create calls see
   * the new one, because each reads it through getLucyEnv when it builds.
   */
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    this.fLucyEnv = aLucyEnv;
  }

  /**
   * Returns component by ID.
   */
  protected abstract Component getComponent(int aID);

  /**
   * Returns action by ID.
   */
  protected abstract ILcdAction getAction(int aID);

  /**
   * Returns panel by ID.
   */
  protected abstract Component getPanel(int aID);

  /**
   * Calculates the horizontal page count.
   *
   * @param aPrintModel the model containing the properties
   * @return the horizontal page count.
   */
  protected abstract int getPageColumnCount(ALcyPrintContext aPrintModel);

  /**
   * Calculates the vertical page count.
   *
   * @param aPrintModel the model containing the properties
   * @return the vertical page count.
   */
  protected abstract int getPageRowCount(ALcyPrintContext aPrintModel);

  /**
   * ID of the print action.
   *
   * @see #getAction(int)
   */
  public static final int PRINT_ACTION = 0;

  /**
   * ID of the pan-left action.
   *
   * @see #getAction(int)
   */
  public static final int PAN_LEFT_ACTION = 1;

  /**
   * ID of the pan-right action.
   *
   * @see #getAction(int)
   */
  public static final int PAN_RIGHT_ACTION = 2;

  /**
   * ID of the pan-up action.
   *
   * @see #getAction(int)
   */
  public static final int PAN_UP_ACTION = 3;

  /**
   * ID of the pan-down action.
   *
   * @see #getAction(int)
   */
  public static final int PAN_DOWN_ACTION = 4;

  /**
   * ID of the zoom-in action.
   *
   * @see #getAction(int)
   */
  public static final int ZOOM_IN_ACTION = 5;

  /**
   * ID of the zoom-out action.
   *
   * @see #getAction(int)
   */
  public static final int ZOOM_OUT_ACTION = 6;

  /**
   * ID of the printer-settings panel.
   *
   * @see #getPanel(int)
   */
  public static final int PRINTER_SETTINGS_PANEL = 10;

  /**
   * ID of the printing area (pages) panel.
   *
   * @see #getPanel(int)
   */
  public static final int PRINTING_AREA_PANEL = 11;

  /**
   * ID of the options panel.
   *
   * @see #getPanel(int)
   */
  public static final int OPTIONS_PANEL = 12;

  /**
   * ID of the preview panel.
   *
   * @see #getPanel(int)
   */
  public static final int PAGE_PREVIEW_PANEL = 13;

  /**
   * ID of the print panel: the print and close buttons (see {@link #createPrintPanel()}).
   *
   * @see #getPanel(int)
   */
  public static final int PRINT_PANEL = 14;

  /**
   * ID of the map extents panel.
   *
   * @see #getPanel(int)
   */
  public static final int MAP_EXTENTS_PANEL = 15;

  /**
   * ID of the component at the bottom of the zoom panel. If not defined,
   * nothing is displayed.
   *
   * @see #getComponent(int)
   */
  public static final int PAGE_PREVIEW_PANEL_MAIN_COMPONENT = 100;

  /**
   * ID of the first component of the header row. If not defined, nothing is displayed.
   *
   * @see #getComponent(int)
   */
  public static final int PAGE_PREVIEW_PANEL_PRINT_COMPONENT = 101;

  /**
   * ID of the second component of the header row. If not defined, nothing is displayed.
   *
   * @see #getComponent(int)
   */
  public static final int PAGE_PREVIEW_PANEL_CLOSE_COMPONENT = 102;

  /**
   * ID of the zoom component. If not defined, nothing is displayed.
   *
   * @see #getComponent(int)
   */
  public static final int PAGE_PREVIEW_PANEL_SCALE_COMPONENT = 103;

  /**
   * ID of the header on/off component. If not defined, nothing is displayed.
   *
   * @see #getComponent(int)
   */
  public static final int OPTIONS_PANEL_HEADER_TEXT_COMPONENT = 104;

  /**
   * ID of the footer on/off component. If not defined, nothing is displayed.
   *
   * @see #getComponent(int)
   */
  public static final int OPTIONS_PANEL_FOOTER_TEXT_COMPONENT = 105;

  /**
   * ID of the title on/off component. If not defined, nothing is displayed.
   *
   * @see #getComponent(int)
   */
  public static final int OPTIONS_PANEL_TITLE_TEXT_COMPONENT = 114;

  /**
   * ID of the title text field. If not defined, nothing is displayed.
   *
   * @see #getComponent(int)
   */
  public static final int OPTIONS_PANEL_TITLE_TEXT_FIELD_COMPONENT = 115;

  /**
   * ID of the customizable header text option.
   *
   * @see #getComponent(int)
   */
  public static final int OPTIONS_PANEL_MODIFIABLE_HEADER_COMPONENT = 116;

  /**
   * ID of the customizable header text field.
   *
   * @see #getComponent(int)
   */
  public static final int OPTIONS_PANEL_MODIFIABLE_HEADER_TEXT_FIELD_COMPONENT = 117;

  /**
   * ID of the classification text option.
   *
   * @see #getComponent(int)
   */
  public static final int OPTIONS_PANEL_CLASSIFICATION_COMPONENT = 118;

  /**
   * ID of the classification combobox.
   *
   * @see #getComponent(int)
   */
  public static final int OPTIONS_PANEL_CLASSIFICATION_COMBO_BOX_COMPONENT = 119;

  /**
   * ID of the rasterization quality component.
   *
   * @see #getComponent(int)
   */
  public static final int OPTIONS_PANEL_RASTERIZATION_QUALITY_COMPONENT = 112;

  /**
   * ID of the print scale component.
   *
   * @see #getComponent(int)
   */
  public static final int OPTIONS_PANEL_PRINT_FACTOR_COMPONENT = 113;

  /**
   * ID of the legend option.
   *
   * @see #getComponent(int)
   */
  public static final int OPTIONS_PANEL_LEGEND_COMPONENT = 106;

  /**
   * ID of the scale icon option.
   *
   * @see #getComponent(int)
   */
  public static final int OPTIONS_PANEL_SCALE_ICON_COMPONENT = 108;

  /**
   * ID of the overview map option.
   *
   * @see #getComponent(int)
   */
  public static final int OPTIONS_PANEL_OVERVIEW_COMPONENT = 107;

  /**
   * ID of the scale text option.
   *
   * @see #getComponent(int)
   */
  public static final int OPTIONS_PANEL_SCALE_TEXT_COMPONENT = 109;

  /**
   * ID of the crop marks option.
   *
   * @see #getComponent(int)
   */
  public static final int OPTIONS_PANEL_CROP_MARKS_COMPONENT = 110;

  /**
   * ID of the position marks option.
   *
   * @see #getComponent(int)
   */
  public static final int OPTIONS_PANEL_POSITION_MARKS_COMPONENT = 111;

  /**
   * Creates the printer settings panel with all additional panels shown at
   * the right side of the dialog.
   *
   * @param aLimitedMapExtens - specifies whether the map extents panel is included.
   * @return a new component for the settings.
   */
  public Component createPreviewContent(boolean aLimitedMapExtens) {
    // Settings column, filled from top to bottom. Only a panel that is present moves gridy on, so
    // absent panels leave no empty rows.
    JPanel secondPanel = new JPanel(new GridBagLayout());
    // The right padding is zero here. The 15-pixel right inset of each row provides the gap to the
    // preview instead.
    secondPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));
    // Zero weights keep each row at its preferred height. Only the glue row at the end gets
    // vertical weight.
    GridBagConstraints constraints = new GridBagConstraints(
        0, 0, 1, 1, 0, 0,
        GridBagConstraints.NORTH, GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 15), 0, 0);

    // getPanel may return null for any ID, so each panel is added only when present.
    Component printerPanel = getPanel(PRINT_PANEL);
    // A subclass that returns null for PRINT_PANEL gets the printer settings in row 0 instead of
    // row 1.
    if (printerPanel != null) {
      // The print panel goes in bare. Every later section is wrapped in a titled frame whose title
      // is localized through TLcyLang.
      secondPanel.add(printerPanel, constraints);
      constraints.gridy++;
    }
    Component printerSettingsPanel = getPanel(PRINTER_SETTINGS_PANEL);
    if (printerSettingsPanel != null) {
      secondPanel.add(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Printer Settings"), printerSettingsPanel), constraints);
      constraints.gridy++;
    }
    Component pages = getPanel(PRINTING_AREA_PANEL);
    if (pages != null) {
      secondPanel.add(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Pages"), pages), constraints);
      constraints.gridy++;
    }
    // getPanel(MAP_EXTENTS_PANEL) is not called at all unless the flag is set.
    Component mapExtents = aLimitedMapExtens ? getPanel(MAP_EXTENTS_PANEL) : null;
    if (mapExtents != null) {
      secondPanel.add(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Map extents"), mapExtents), constraints);
      constraints.gridy++;
    }
    Component options = getPanel(OPTIONS_PANEL);
    // With all five sections present they fill rows 0 to 4, and the glue goes in at row 5.
    if (options != null) {
      secondPanel.add(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Options"), options), constraints);
      constraints.gridy++;
    }
    // This last row absorbs the spare height and pushes the panels to the top. For example, with
    // three panels present the glue goes in at gridy 3.
    constraints.weighty = 1.0;
    secondPanel.add(Box.createVerticalGlue(), constraints);

    // Scrolls both ways so every panel stays reachable when the dialog is smaller than the
    // column's preferred size.
    JScrollPane secondPanelScroller = new JScrollPane(secondPanel);
    secondPanelScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    secondPanelScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    // Without a preview only the scroller is returned. Otherwise the settings take the west side
    // and the preview takes the remaining centre space.
    Component previewPanel = getPanel(PAGE_PREVIEW_PANEL);
    if (previewPanel == null) {
      // The scroller alone is returned, so the settings column takes the whole area its container
      // gives it.
      return secondPanelScroller;
    } else {
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(secondPanelScroller, BorderLayout.WEST);
      panel.add(previewPanel, BorderLayout.CENTER);
      return panel;
    }
  }

  /**
   * Returns a button that can print the print view, or null if there is no print action.
   */
  public Component createPrintComponent() {
    // Returns null rather than a disabled button, so callers must handle null.
    ILcdAction action = getAction(PRINT_ACTION);
    if (action != null) {
      JButton printButton = new JButton(new TLcdSWAction(action));
      // With the look and feel's mnemonic modifier, the 'p' key fires the print action.
      printButton.setMnemonic('p');
      return printButton;
    }
    return null;
  }

  /**
   * Creates an action button.
   *
   * @param aAction the action
   * @return a new button
   */
  public Component createCloseComponent(ILcdAction aAction) {
    // TLcdSWAction wraps the ILcdAction as a Swing action, so the button takes its text and
    // enabled state from it.
    JButton button = new JButton(new TLcdSWAction(aAction));
    // Every button made here gets the same 'c' mnemonic, whatever the action.
    button.setMnemonic('c');
    return button;
  }

  /**
   * Returns a PrintScaleComboBox initialized with the preview scale items
   * from the model properties.
   *
   * @see PrintScaleComboBox
   * @see TLcyPrintAddOn
   */
  public Component createScaleComponent(ALcyPrintContext aPrintModel) {
    // Items are read from this property key. When the key is unset, the add-on's default list is
    // used.
    PrintScaleComboBox comboBox = new PrintScaleComboBox(aPrintModel.getProperties(),
                                                         "TLcyPrintAddOn.pagePreview.previewScaleItems",
                                                         TLcyPrintAddOn.PREVIEW_SCALE_ITEMS_VALUE_DEFAULT,
                                                         TLcyPrintAddOn.PREVIEW_SCALE_KEY,
                                                         TLcyPrintAddOn.PREVIEW_SCALE_VALUE_DEFAULT,
                                                         getLucyEnv());
    // Capping the maximum at the preferred size stops a BoxLayout parent from stretching the combo
    // box.
    comboBox.setMaximumSize(comboBox.getPreferredSize());
    return comboBox;
  }

  /**
   * Creates the crop marks option property setting.
   */
  public Component createCropMarksComponent(ALcyPrintContext aPrintModel, TLcyProperties aProperties) {
    // The result is null when the visibility property is false, and then no listener is
    // registered.
    Component result = createCheckItem(aProperties, TLcyLang.getString("Crop marks"),
                                       "TLcyPrintAddOn.previewOptions.cropMarksVisible", true,
                                       "TLcyPrintAddOn.previewOptions.cropMarksSelected", true);
    if (result != null) {
      // disable when everything fits on a single page
      if (getPageRowCount(aPrintModel) == 1 && getPageColumnCount(aPrintModel) == 1) {
        // Disabled rather than hidden, so the checkbox keeps its place in the options panel. For
        // example, 1 row by 1 column disables it, while 2 rows by 1 column leave it enabled.
        result.setEnabled(false);
      }
      // Keeps the enabled state in step with the page count as the model changes. The listener
      // holds the checkbox and this object only weakly.
      aPrintModel.addChangeListener(new WeakEnableListener(result, this));
    }
    return result;
  }

  /**
   * Creates the position marks option property setting.
   */
  public Component createPositionMarksComponent(ALcyPrintContext aPrintModel, TLcyProperties aProperties) {
    Component result = createCheckItem(aProperties, TLcyLang.getString("Position marks"),
                                       "TLcyPrintAddOn.previewOptions.positionMarksVisible", true,
                                       "TLcyPrintAddOn.previewOptions.positionMarksSelected", true);
    // Same single-page rule and listener as for the crop marks option.
    if (result != null) {
      // disable when everything fits on a single page
      if (getPageRowCount(aPrintModel) == 1 && getPageColumnCount(aPrintModel) == 1) {
        result.setEnabled(false);
      }
      aPrintModel.addChangeListener(new WeakEnableListener(result, this));
    }
    return result;
  }

  /**
   * Creates a header text option property setting.
   */
  public Component createHeaderTextComponent(TLcyProperties aProperties) {
    // Visible and selected unless the header properties say otherwise. The choice is kept under
    // the headerTextSelected key.
    return createCheckItem(aProperties, TLcyLang.getString("Header text"),
                           "TLcyPrintAddOn.previewOptions.headerTextVisible", true,
                           "TLcyPrintAddOn.previewOptions.headerTextSelected", true);
  }

  /**
   * Creates a footer text option property setting.
   */
  public Component createFooterTextComponent(TLcyProperties aProperties) {
    // Same defaults as the header option, under the footer keys.
    return createCheckItem(aProperties, TLcyLang.getString("Footer text"),
                           "TLcyPrintAddOn.previewOptions.footerTextVisible", true,
                           "TLcyPrintAddOn.previewOptions.footerTextSelected", true);
  }

  /**
   * Creates a title text option property setting.
   */
  public Component createTitleTextComponent(TLcyProperties aProperties) {
    // Unlike header and footer text, this option is hidden and deselected by default.
    return createCheckItem(aProperties, TLcyLang.getString("Title text"),
                           "TLcyPrintAddOn.previewOptions.titleTextVisible", false,
                           "TLcyPrintAddOn.previewOptions.titleTextSelected", false);
  }

  /**
   * Creates a title text field property setting.
   */
  public Component createTitleTextFieldComponent(TLcyProperties aProperties) {
    // Hidden by default. The default text applies only while the title property is unset.
    return createTextOption(aProperties, "TLcyPrintAddOn.previewOptions.titleTextFieldVisible", false,
                            "TLcyPrintAddOn.previewOptions.titleText", "Powered by Example Maps");
  }

  /**
   * Creates a customizable header text option property setting.
   */
  public Component createModifiableHeaderComponent(TLcyProperties aProperties) {
    // Uses the same "Header text" label as the plain header option, so only the property keys tell
    // them apart. This one is hidden and unselected by default.
    return createCheckItem(aProperties, TLcyLang.getString("Header text"),
                           "TLcyPrintAddOn.previewOptions.customizableHeaderTextVisible", false,
                           "TLcyPrintAddOn.previewOptions.customizableHeaderTextSelected", false);
  }

  /**
   * Creates a customizable text field property setting.
   */
  public Component createModifiableHeaderTextFieldComponent(TLcyProperties aProperties) {
    // The header text defaults to empty.
    return createTextOption(aProperties, "TLcyPrintAddOn.previewOptions.customizableHeaderTextFieldVisible", false,
                            "TLcyPrintAddOn.previewOptions.customizableHeaderText", "");
  }

  /**
   * Creates a classification option property setting.
   */
  public Component createClassificationComponent(TLcyProperties aProperties) {
    // Hidden and unselected by default, so the classification checkbox appears only when its
    // visible property is set to true.
    return createCheckItem(aProperties, TLcyLang.getString("Classification"),
                           "TLcyPrintAddOn.previewOptions.classificationVisible", false,
                           "TLcyPrintAddOn.previewOptions.classificationSelected", false);
  }

  /**
   * Creates a classification combo box property setting.
   */
  public Component createClassificationComboBoxComponent(TLcyProperties aProperties) {
    // Create possible values for a classification combo box (internal values)
    String[] possibleValues = aProperties.getStringArray("TLcyPrintAddOn.previewOptions.classificationNames", new String[]{"unclassified"});
    // Create display names for a classification combo box
    String[] possibleClassifications = new String[possibleValues.length];
    // Each internal value gets its display name from "...classification.<value>.displayName" and
    // falls back to the value itself. For example, "unclassified" is shown as is unless that key
    // is set.
    for (int i = 0; i < possibleValues.length; ++i) {
      String value = possibleValues[i];
      possibleClassifications[i] = aProperties.getString(
          "TLcyPrintAddOn.previewOptions.classification." + value + ".displayName",
          value);
    }
    // The first value becomes the default selection. An empty list passes "" as the default, and
    // createChoiceOption returns null before checking it.
    return createChoiceOption(aProperties,
                              "TLcyPrintAddOn.previewOptions.classificationComboBoxVisible", false,
                              "TLcyPrintAddOn.previewOptions.classification", possibleValues.length > 0 ? possibleValues[0] : "",
                              possibleValues, possibleClassifications,
                              getLucyEnv());
  }

  /**
   * Creates a legend option property setting.
   */
  public Component createLegendComponent(TLcyProperties aProperties) {
    // Visible and selected by default. In createOptionsPanel the scale icon row is indented under
    // this checkbox.
    return createCheckItem(aProperties, TLcyLang.getString("Legend"),
                           "TLcyPrintAddOn.previewOptions.legendVisible", true,
                           "TLcyPrintAddOn.previewOptions.legendSelected", true);
  }

  /**
   * Creates the overview map option property setting.
   */
  public Component createOverviewComponent(TLcyProperties aProperties) {
    // Unlike the other options, a separate enabled property can lock this checkbox off.
    return createOptionalCheckItem(aProperties,
                                   TLcyLang.getString("Overview"),
                                   "TLcyPrintAddOn.previewOptions.overviewVisible", true,
                                   "TLcyPrintAddOn.previewOptions.overviewSelected", true,
                                   "TLcyPrintAddOn.previewOptions.overviewEnabled", true);
  }

  /**
   * Creates a scale icon option property setting.
   */
  public Component createScaleIconComponent(TLcyProperties aProperties) {
    // Visible and selected by default, under the scaleIcon keys.
    return createCheckItem(aProperties, TLcyLang.getString("Scale icon"),
                           "TLcyPrintAddOn.previewOptions.scaleIconVisible", true,
                           "TLcyPrintAddOn.previewOptions.scaleIconSelected", true);
  }

  /**
   * Creates a scale text option property setting.
   */
  public Component createScaleTextComponent(TLcyProperties aProperties) {
    // The scale text option is labelled "Scale indication" and appears indented under the overview
    // option in createOptionsPanel.
    return createCheckItem(aProperties, TLcyLang.getString("Scale indication"),
                           "TLcyPrintAddOn.previewOptions.scaleTextVisible", true,
                           "TLcyPrintAddOn.previewOptions.scaleTextSelected", true);
  }

  /**
   * Creates the rasterization quality panel, or returns null if it is not visible.
   */
  public Component createRasterizationQualityComponent(TLcyProperties aProperties) {
    // Visible by default, so null is returned only when the property is explicitly false.
    boolean visible = aProperties.getBoolean("TLcyPrintAddOn.previewOptions.rasterizationQualityVisible", true);
    if (visible) {
      // The panel receives the whole property map rather than a single key.
      return new RasterizationQualityPanel(aProperties);
    }
    return null;
  }

  /**
   * Creates the print scale panel, or returns null if it is not visible.
   */
  public Component createPrintFactorComponent(TLcyProperties aProperties) {
    // Visible by default, so null is returned only when the property is explicitly false.
    boolean visible = aProperties.getBoolean("TLcyPrintAddOn.previewOptions.printScaleVisible", true);
    if (visible) {
      // The print scale option is built as a FontScalePanel on the same properties, keyed by
      // printScaleVisible.
      return new FontScalePanel(aProperties);
    }
    return null;
  }

  /**
   * Creates a checkbox for the given property, on/off controlled by a separate property.
   * When the enabled property is false, a disabled and deselected checkbox is returned.
   *
   * @param aProperties  the properties to set or retrieve the visible property value.
   * @param aLabel       the checkbox label.
   * @param aVisibleRef  reference to the visible property.
   * @param aVisibleDef  default value for the visibility property.
   * @param aSelectedRef reference to the selected property.
   * @param aSelectedDef default value for the selected property.
   * @param aEnabledRef  reference to the enabled property.
   * @param aEnabledDef  default value for the enabled property.
   */
  private static Component createOptionalCheckItem(TLcyProperties aProperties, String aLabel,
                                                   String aVisibleRef, boolean aVisibleDef,
                                                   String aSelectedRef, boolean aSelectedDef,
                                                   String aEnabledRef, boolean aEnabledDef) {
    // A hidden option returns null without reading the enabled property.
    boolean visible = aProperties.getBoolean(aVisibleRef, aVisibleDef);
    if (!visible) {
      return null;
    }
    // Read only for a visible option. With the overview's default of true, the checkbox is locked
    // off only when the enabled property is explicitly false.
    boolean enabled = aProperties.getBoolean(aEnabledRef, aEnabledDef);
    if (enabled) {
      // The usable checkbox gets the property map, the selected key and its default, like the ones
      // from createCheckItem.
      return new PrintOptionCheckBox(aLabel, null, aProperties, aSelectedRef, aSelectedDef);
    } else {
      // Built without the property map and key and then forced off. It therefore shows disabled
      // and unselected whatever the selected property holds.
      PrintOptionCheckBox item = new PrintOptionCheckBox(aLabel, null, null, null, false);
      item.setEnabled(false);
      item.setSelected(false);
      return item;
    }
  }

  /**
   * Creates a checkbox for the given property, on/off controlled by a separate property.
   *
   * @param aProperties  the properties to set or retrieve the visible property value.
   * @param aLabel       the checkbox label.
   * @param aVisibleRef  reference to the visible property.
   * @param aVisibleDef  default value for the visibility property.
   * @param aSelectedRef reference to the selected property.
   * @param aSelectedDef default value for the selected property.
   */
  private static Component createCheckItem(TLcyProperties aProperties, String aLabel,
                                           String aVisibleRef, boolean aVisibleDef,
                                           String aSelectedRef, boolean aSelectedDef) {
    // Null when hidden. Callers add the result only when it is non-null.
    boolean visible = aProperties.getBoolean(aVisibleRef, aVisibleDef);
    return visible ? new PrintOptionCheckBox(aLabel, null, aProperties, aSelectedRef, aSelectedDef) : null;
  }

  /**
   * Creates a text field for changing a text property, on/off controlled by a separate property.
   *
   * @param aProperties  the properties to set or retrieve the visible property value.
   * @param aVisibleRef  reference to the visible property.
   * @param aVisibleDef  default value for the visibility property.
   * @param aTextRef     reference to the text property.
   * @param aTextDef     default value for the text property.
   */
  private static Component createTextOption(TLcyProperties aProperties, String aVisibleRef, boolean aVisibleDef,
                                            String aTextRef, String aTextDef) {
    // Only the visible flag is read here. The text key and its default are handed on to the field.
    boolean visible = aProperties.getBoolean(aVisibleRef, aVisibleDef);
    // Null when hidden. The field has no label of its own.
    return visible ? new PrintOptionTextField(null, aProperties, aTextRef, aTextDef) : null;
  }

  /**
   * Creates a combo box for choosing a text property, on/off controlled by a separate property.
   *
   * @param aProperties            the properties to set or retrieve the visible property value.
   * @param aVisibleRef            reference to the visible property.
   * @param aVisibleDef            default value for the visibility property.
   * @param aItemRef               reference to the value property.
   * @param aItemDef               default value.
   * @param aPossibleItems         the possible item values
   * @param aPossibleItemNames     the names corresponding to the possible item values
   */
  private static Component createChoiceOption(TLcyProperties aProperties, String aVisibleRef, boolean aVisibleDef,
                                              String aItemRef, String aItemDef,
                                              String[] aPossibleItems, String[] aPossibleItemNames,
                                              ILcyLucyEnv aLucyEnv) {
    // The argument checks run only for a visible option. A hidden option returns null even if the
    // arrays are null or mismatched.
    boolean visible = aProperties.getBoolean(aVisibleRef, aVisibleDef);
    if (visible) {
      // Each check throws NullPointerException carrying the name of the missing argument.
      Objects.requireNonNull(aItemDef, "Default value");
      Objects.requireNonNull(aPossibleItems, "Possible values");
      Objects.requireNonNull(aPossibleItemNames, "Display names");
      // Values and display names are paired by index, so both arrays must have the same length.
      Preconditions.checkTrue(aPossibleItems.length == aPossibleItemNames.length, "Length of the possible values and display names does not match");
      if (aPossibleItems.length == 0) {
        // no item can be selected
        return null;
      }
      // This check comes after the empty case, so an empty list never fails on its "" default. A
      // non-empty list fails when the default is not one of its values.
      Preconditions.checkTrue(Arrays.asList(aPossibleItems).contains(aItemDef), "Default value not contained in array of possible values");
      // The combo box gets both arrays, the checked default, the property key and the caller's
      // environment.
      return new PrintOptionComboBox(aProperties, aPossibleItems, aPossibleItemNames, aItemDef, aItemRef, aLucyEnv);
    }
    return null;
  }

  /**
   * Creates the printer panel: a printer chooser, an orientation customizer
   * for the given model and a toolbar. The list of printers is looked up in
   * the background.
   *
   * @see OrientationCustomizerPanel
   * @see ALcyCustomizerPanel
   */
  public Component createPrinterSettingsPanel(ALcyPrintContext aPrintModel) {
    // The print service of the configured printer job is used as default value
    PrintService printService = PrintSupport.getPrinterJob(aPrintModel.getProperties()).getPrintService();
    if (printService == null) {
      // If that print service is not available, the default one is selected
      printService = PrintServiceLookup.lookupDefaultPrintService();
    }
    // The chosen service is shown at once. The full list arrives later from the lookup task.
    final PrintServiceComboBox printerComboBox = new PrintServiceComboBox(aPrintModel.getProperties(), printService);
    // Printer discovery can take long, so it runs as a background task that fills the combo box
    // when done.
    new PrinterLookupTask(this, "Printer Lookup thread", printerComboBox).start();

    // The label, a 5-pixel strut and the combo box are stacked in the north, centre and south
    // cells of a BorderLayout.
    final JPanel printerChooserPanel = new JPanel(new BorderLayout());
    printerChooserPanel.add(new JLabel(TLcyLang.getString("Printer")), BorderLayout.NORTH);
    printerChooserPanel.add(Box.createVerticalStrut(5), BorderLayout.CENTER);
    printerChooserPanel.add(printerComboBox, BorderLayout.SOUTH);

    // The orientation customizer edits this model directly.
    final ALcyCustomizerPanel orientationPanel = new OrientationCustomizerPanel();
    // setObject binds the customizer to this print model before any listener is added.
    orientationPanel.setObject(aPrintModel);
    orientationPanel.addPropertyChangeListener(new PendingChangesListener());

    // The toolbar actions work on this model's properties through this source.
    final JComponent toolBar = ToolBarFactory.createToolBar(new PrintModelSettingsSource(this, aPrintModel));
    JPanel toolbarPanel = new JPanel(new BorderLayout());
    toolbarPanel.add(toolBar, BorderLayout.EAST);

    final JPanel printerSettingsPanel = new JPanel(new GridBagLayout());
    // Add all components to the panel
    GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
    // The first rows span the full width: the chooser, a 5-pixel spacer, then the orientation
    // customizer.
    c.gridwidth = GridBagConstraints.REMAINDER;
    // The rows in order are 0 for the chooser, 1 for a spacer, 2 for the orientation customizer
    // and 3 for the toolbar. A weightx of 1.0 with fill BOTH lets each row stretch to the panel
    // width, while a weighty of 0 keeps the rows at their preferred heights.
    printerSettingsPanel.add(printerChooserPanel, c);
    c.gridy++;
    // Add a separator
    printerSettingsPanel.add(Box.createVerticalStrut(5), c);
    c.gridy++;
    printerSettingsPanel.add(orientationPanel, c);
    // Moves to column 1 of the next row, one cell wide. The toolbar sits on the east side of its
    // own panel, so it ends up at the right edge.
    c.gridx++;
    c.gridy++;
    // Back to one cell wide, the toolbar lands at gridx 1, gridy 3. Column 0 of that row stays
    // empty, because the earlier rows span all columns through REMAINDER.
    c.gridwidth = 1;
    printerSettingsPanel.add(toolbarPanel, c);

    return printerSettingsPanel;
  }

  /**
   * Creates a panel containing all components defined on the first and second
   * row.
   *
   * @see #getComponent(int)
   */
  public Component createPrintPanel() {
    // Components are laid out left to right, each followed by a strut: 10 pixels after the first
    // and 20 after the second. With neither present an empty panel is returned, never null.
    JPanel panel = new JPanel();
    // LINE_AXIS follows the component orientation, so in a right-to-left locale the components run
    // from the right.
    panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
    // The panel's own alignment matters only when its parent is a BoxLayout.
    panel.setAlignmentX(Component.LEFT_ALIGNMENT);
    Component firstRowComponent = getComponent(PAGE_PREVIEW_PANEL_PRINT_COMPONENT);
    if (firstRowComponent != null) {
      panel.add(firstRowComponent);
      panel.add(Box.createHorizontalStrut(10));
    }
    Component secondRowComponent = getComponent(PAGE_PREVIEW_PANEL_CLOSE_COMPONENT);
    if (secondRowComponent != null) {
      panel.add(secondRowComponent);
      panel.add(Box.createHorizontalStrut(20));
    }
    return panel;
  }

  /**
   * Adds the given component to the JPanel, using a JPanel and struts to align
   * it with the text on a checkbox.
   */
  private static void addIndentedRow(JPanel aParentPanel, Component aComponent) {
    // A null component adds nothing, not even the struts.
    if (aComponent == null) {
      return;
    }
    // The wrapper row is left aligned so it lines up with the other rows of the vertical options
    // panel.
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.setAlignmentX(Component.LEFT_ALIGNMENT);
    // indent text in same way as the text of a check box
    Component probe = new JCheckBox("");
    // The probe checkbox is never shown. Only its preferred width is used, so the indent follows
    // the current look and feel.
    panel.add(Box.createHorizontalStrut(probe.getPreferredSize().width));
    // The component goes after the strut, so its left edge sits where a checkbox's text begins.
    panel.add(aComponent);
    // add vertical strut between previous component and this row
    aParentPanel.add(Box.createVerticalStrut(2));
    // The wrapper is never null here, so this add always happens. Each indented row ends up with 2
    // pixels above it and 4 below.
    addIfPresent(aParentPanel, panel);
    // add vertical strut below this row
    aParentPanel.add(Box.createVerticalStrut(4));
  }

  /**
   * Creates a panel containing the different options, or returns null if there are none.
   *
   * @see #getComponent(int)
   */
  public Component createOptionsPanel() {
    JPanel panel = new JPanel();
    // Y_AXIS stacks the option rows top to bottom. The panel is left aligned for the sake of its
    // own parent.
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setAlignmentX(Component.LEFT_ALIGNMENT);
    // First the marks, then the other options and finally the text options
    addIfPresent(panel, getComponent(OPTIONS_PANEL_CROP_MARKS_COMPONENT));
    // Indented rows belong to the checkbox above them: position marks under crop marks, scale text
    // under overview, and scale icon under legend.
    addIndentedRow(panel, getComponent(OPTIONS_PANEL_POSITION_MARKS_COMPONENT));
    // A null component is skipped by both addIfPresent and addIndentedRow, so a hidden option
    // leaves no gap and no struts.
    addIfPresent(panel, getComponent(OPTIONS_PANEL_OVERVIEW_COMPONENT));
    addIndentedRow(panel, getComponent(OPTIONS_PANEL_SCALE_TEXT_COMPONENT));
    addIfPresent(panel, getComponent(OPTIONS_PANEL_LEGEND_COMPONENT));
    addIndentedRow(panel, getComponent(OPTIONS_PANEL_SCALE_ICON_COMPONENT));
    addIfPresent(panel, getComponent(OPTIONS_PANEL_HEADER_TEXT_COMPONENT));
    addIfPresent(panel, getComponent(OPTIONS_PANEL_FOOTER_TEXT_COMPONENT));
    addIfPresent(panel, getComponent(OPTIONS_PANEL_TITLE_TEXT_COMPONENT));
    addIfPresent(panel, getComponent(OPTIONS_PANEL_TITLE_TEXT_FIELD_COMPONENT));
    addIfPresent(panel, getComponent(OPTIONS_PANEL_MODIFIABLE_HEADER_COMPONENT));
    addIfPresent(panel, getComponent(OPTIONS_PANEL_MODIFIABLE_HEADER_TEXT_FIELD_COMPONENT));
    addIfPresent(panel, getComponent(OPTIONS_PANEL_CLASSIFICATION_COMPONENT));
    // Unlike the mark and map options, the text fields and the combo box are added flush, not
    // indented under their checkboxes.
    addIfPresent(panel, getComponent(OPTIONS_PANEL_CLASSIFICATION_COMBO_BOX_COMPONENT));
    // Records whether any option row was added before the rasterization and print scale panels.
    boolean addSpacing = panel.getComponentCount() > 0;

    // The rasterization and print scale components are wrapped in their own panels to get a left
    // inset and left alignment inside the vertical stack.
    Component rasterizationComponent = getComponent(OPTIONS_PANEL_RASTERIZATION_QUALITY_COMPONENT);
    if (rasterizationComponent != null) {
      // With option rows above, this strut and the one below give 10 pixels before the
      // rasterization panel. With no rows above, there are only 5.
      if (addSpacing) {
        panel.add(Box.createVerticalStrut(5));
      }
      // From here on the result is non-null.
      addSpacing = true;
      JPanel rasterizationPanel = new JPanel();
      rasterizationPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      rasterizationPanel.setLayout(new BoxLayout(rasterizationPanel, BoxLayout.Y_AXIS));
      rasterizationPanel.add(rasterizationComponent);
      // A 5-pixel left inset sets the panel slightly in from the checkboxes.
      rasterizationPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
      panel.add(Box.createVerticalStrut(5));
      panel.add(rasterizationPanel);
    }

    Component printScaleComponent = getComponent(OPTIONS_PANEL_PRINT_FACTOR_COMPONENT);
    if (printScaleComponent != null) {
      // The print scale panel always gets a single 5-pixel strut above it, whatever comes before.
      addSpacing = true;
      JPanel printScalePanel = new JPanel();
      printScalePanel.setLayout(new BoxLayout(printScalePanel, BoxLayout.Y_AXIS));
      printScalePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      printScalePanel.add(printScaleComponent);
      // The same 5-pixel left inset as the rasterization panel, so the two line up.
      printScalePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
      panel.add(Box.createVerticalStrut(5));
      panel.add(printScalePanel);
    }

    // Returns null when nothing at all was added, so callers can leave out the options section.
    return addSpacing ? panel : null;
  }

  /**
   * Adds nothing for null. The options panel builders use it so hidden options can be passed
   * straight in.
   */
  private static void addIfPresent(JPanel aPanel, Component aComponent) {
    if (aComponent != null) {
      aPanel.add(aComponent);
    }
  }

  /**
   * Creates a panel containing the bottom and zoom component.
   *
   * @see #getComponent(int)
   */
  public Component createPagePreviewPanel() {
    JPanel zoomPanel = new JPanel();
    zoomPanel.setLayout(new BoxLayout(zoomPanel, BoxLayout.LINE_AXIS));
    // A 5-pixel bottom gap separates the zoom row from whatever follows.
    zoomPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    Component zoomComponent = getComponent(PAGE_PREVIEW_PANEL_SCALE_COMPONENT);
    if (zoomComponent != null) {
      // The leading glue pushes the label and control to the right edge.
      zoomPanel.add(Box.createHorizontalGlue());
      zoomPanel.add(new JLabel(TLcyLang.getString("Zoom")));
      zoomPanel.add(Box.createHorizontalStrut(5));
      zoomPanel.add(zoomComponent);
    }
    // The outer panel stacks the zoom row above the optional bottom component.
    final JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    // The zoom row is always added, even when empty, so the result is never null.
    panel.add(zoomPanel);
    Component bottomComponent = getComponent(PAGE_PREVIEW_PANEL_MAIN_COMPONENT);
    if (bottomComponent != null) {
      // The strut is added only together with the bottom component, so an empty zoom row has
      // nothing below it.
      panel.add(Box.createVerticalStrut(5));
      panel.add(bottomComponent);
    }
    return panel;
  }

  /**
   * Creates a print area editor for the given model.
   *
   * @see PrintingAreaCustomizerPanel
   */
  public Component createPrintingAreaPanel(ALcyPrintContext aPrintModel) {
    // Editors made here are bound to the given model and pass property changes to a repaint
    // listener.
    final ALcyCustomizerPanel panel = new PrintingAreaCustomizerPanel(null, getLucyEnv());
    panel.setObject(aPrintModel);
    panel.addPropertyChangeListener(new PendingChangesListener());
    return panel;
  }

  /**
   * Creates the panel containing the different buttons for changing the page
   * area, or returns null if none of the actions is available.
   *
   * @see #getAction(int)
   */
  public Component createMapExtentsPanel(ALcyPrintContext aPrintModel) {
    // These properties set the enabled state of the zoom buttons made below.
    TLcyProperties properties = aPrintModel.getProperties();
    // A JPanel's default FlowLayout centres the button group horizontally. The top border adds 8
    // pixels above it.
    final JPanel printAreaPanel = new JPanel();
    printAreaPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));

    JPanel buttons = new JPanel();
    // X_AXIS puts the direction grid and the zoom column side by side.
    buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
    printAreaPanel.add(buttons);

    JPanel directionButtons = new JPanel();
    // The 3x3 grid is filled row by row. Glue takes the corners and the centre, and the four
    // action cells are positions 1, 3, 5 and 7: top, left, right and bottom.
    directionButtons.setLayout(new GridLayout(3, 3, 1, 1));
    directionButtons.add(Box.createGlue());
    // addActionButton always adds exactly one cell, a button or glue, so the grid keeps nine cells
    // in order.
    boolean found = addActionButton(directionButtons, PAN_UP_ACTION, properties);
    directionButtons.add(Box.createGlue());
    // The non-short-circuit |= makes every call run, so each cell is still filled after the first
    // button is found.
    found |= addActionButton(directionButtons, PAN_LEFT_ACTION, properties);
    directionButtons.add(Box.createGlue());
    found |= addActionButton(directionButtons, PAN_RIGHT_ACTION, properties);
    directionButtons.add(Box.createGlue());
    // After this call, found is true if any of the four pan actions exists. The zoom calls below
    // can still set it.
    found |= addActionButton(directionButtons, PAN_DOWN_ACTION, properties);
    directionButtons.add(Box.createGlue());

    JPanel zoomButtons = new JPanel();
    zoomButtons.setLayout(new BoxLayout(zoomButtons, BoxLayout.Y_AXIS));
    // Glue above and below centres the zoom pair vertically beside the direction grid, with 1
    // pixel between the two buttons.
    zoomButtons.add(Box.createVerticalGlue());
    found |= addActionButton(zoomButtons, ZOOM_IN_ACTION, properties);
    zoomButtons.add(Box.createVerticalStrut(1));
    found |= addActionButton(zoomButtons, ZOOM_OUT_ACTION, properties);
    zoomButtons.add(Box.createVerticalGlue());

    buttons.add(directionButtons);
    // 10 pixels separate the direction grid from the zoom column.
    buttons.add(Box.createHorizontalStrut(10));
    buttons.add(zoomButtons);
    // Null only when none of the six actions exists, in which case the built panel is discarded.
    return found ? printAreaPanel : null;
  }

  /**
   * Adds a button for the action with the given id to aContainer and returns true.
   * If no action was found a glue is added and false is returned.
   */
  private boolean addActionButton(Container aContainer, int aId, TLcyProperties aProperties) {
    // getAction may return null for any ID, and that case goes to the glue branch.
    ILcdAction action = getAction(aId);
    if (action != null) {
      JButton button = new JButton(new TLcdSWAction(action));
      // Square buttons keep the grid cells uniform.
      ComponentSizes.makeSquare(button);

      // Only the zoom buttons depend on the printing area settings, and the pan buttons get no
      // property listeners. For example, with printAreaChoice unset the watched keys are
      // "TLcyPrintAddOn.printingArea.viewExtents.scaleOrPages" and
      // "TLcyPrintAddOn.printingArea.viewExtents.snapToFullPagesSelected". A scaleOrPages value
      // other than "PAGES" together with snapping true disables the button.
      if (aId == ZOOM_IN_ACTION || aId == ZOOM_OUT_ACTION) {
        // Zoom buttons are only enabled in pages mode or when not snapping to full pages
        String dynRef = "TLcyPrintAddOn.printingArea." +
                        aProperties.getString("TLcyPrintAddOn.printingArea.printAreaChoice", "viewExtents") + ".";
        // The same rule is used in PrintAreaButtonListener, so both must change together. With
        // both keys unset the button starts enabled.
        button.setEnabled("PAGES".equals(aProperties.getString(dynRef + "scaleOrPages", "PAGES"))
                              || !aProperties.getBoolean(dynRef + "snapToFullPagesSelected", true));
        // These keys are fixed to the choice in effect when the button is made. A change to
        // printAreaChoice alone is not listened to.
        aProperties.addPropertyChangeListener(dynRef + "scaleOrPages", new PrintAreaButtonListener(button));
        // A separate listener instance watches each of the two keys.
        aProperties.addPropertyChangeListener(dynRef + "snapToFullPagesSelected", new PrintAreaButtonListener(button));
      }

      // Appended after any earlier cells, so the order of the calls fixes the button's position in
      // the grid or column.
      aContainer.add(button);
      return true;
    } else {
      // Glue keeps the slot, so the remaining buttons stay in their positions.
      aContainer.add(Box.createGlue());
      return false;
    }
  }

}
