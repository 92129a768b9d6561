/*
 * Installs and configures a Nimbus-based Swing look and feel by overwriting entries in the Nimbus
 * defaults table with green-palette colors, a preferred font and custom painters. installTheme
 * builds the look and feel, hands it to UIManager (which calls initialize on it) and then installs
 * GreenStyleFactory. initialize first lets Nimbus fill its defaults, then runs the put helpers in
 * a fixed order, so a key written twice keeps the later value. The touch flag, fixed at
 * construction, decides whether compact scroll bar sizes are set and whether SampleGuiTheme's
 * touch defaults are applied last. getDerivedColor redirects selected Nimbus derived colors
 * through ColorOverrideTable.
 */
package com.luciad.internal.samples.common.gui.green;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.Painter;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import com.luciad.internal.samples.common.gui.SampleGuiTheme;

/**
 * Nimbus based look and feel with the green sample theme.
 */
public class GreenLookAndFeel extends NimbusLookAndFeel {

  /**
   * Font families in order of preference; putFontDefaults keeps the first one the local graphics
   * environment lists, so reordering this list changes which font wins. Dialog, one of Java's
   * logical font families, comes last as the fallback.
   */
  private static final List<String> preferredFontNames = Arrays.asList("Gill Sans MT", "Trebuchet MS", "Dialog");

  /**
   * Set once through installTheme and read in initialize; true skips the compact scroll bar sizes
   * and applies SampleGuiTheme's touch defaults after every other entry.
   */
  private final boolean touch;

  /**
   * Installs the desktop variant, the same as installTheme(false).
   */
  public static void install() {
    installTheme(false);
  }

  /**
   * Components created before this call keep their old UI delegates unless they are updated, for
   * example through SwingUtilities.updateComponentTreeUI.
   */
  public static void installTheme(boolean touch) {
    try {
      // setLookAndFeel calls initialize on the new instance, so every default below is in place
      // before GreenStyleFactory.install runs on the next line.
      UIManager.setLookAndFeel(new GreenLookAndFeel(touch));
      GreenStyleFactory.install();

    } catch (UnsupportedLookAndFeelException e1) {
      // The checked exception is rethrown unchecked, so callers of install and installTheme need
      // not declare it.
      throw new RuntimeException(e1);
    }
  }

  /**
   * Private, so instances come only from installTheme.
   */
  private GreenLookAndFeel(boolean touch) {
    this.touch = touch;
  }

  @Override
  public void initialize() {
    // Nimbus must build its table first; every helper below writes into that table, replacing a
    // Nimbus entry or adding a new key.
    super.initialize();

    // Order of the helpers matters: putMenuDefaults reads the background entry as earlier steps
    // left it, and SampleGuiTheme's changes come after all local puts.
    UIDefaults defaults = getDefaults();
    putRootPaneDefaults(defaults);
    putColorDefaults(defaults);
    putFontDefaults(defaults);
    putButtonPainters(defaults);
    putToggleButtonPainters(defaults);

    putToolBarPainters(defaults);
    putComboBoxPainters(defaults);
    putScrollBarDefaults(defaults, touch);
    putSpinnerPainters(defaults);
    putSplitPanePainters(defaults);
    putToolTipPainters(defaults);
    putTabbedPanePainters(defaults);
    putTableHeaderPainters(defaults);
    putSharedDefaults(defaults);
    putMenuDefaults(defaults);
    putSeparatorMargins(defaults);

    // Runs after every local helper, so any key SampleGuiTheme changes replaces the green value;
    // the touch defaults come after that and win over both.
    SampleGuiTheme.customizeLookAndFeel(this);
    if (touch) {
      SampleGuiTheme.applyTouchDefaults(defaults);
    }
  }

  @Override
  public boolean getSupportsWindowDecorations() {
    // JDialog and JFrame only honor look-and-feel decoration when this returns true; together with
    // the RootPaneUI entry and the dialog flag set in putRootPaneDefaults it lets decorated
    // windows get their frame from GreenRootPaneUI.
    return true;
  }

  private static void putRootPaneDefaults(UIDefaults defaults) {
    // This is a static Swing setting, so it applies to every JDialog created afterwards, not only
    // to this defaults table.
    JDialog.setDefaultLookAndFeelDecorated(true);
    // UIManager maps the RootPaneUI class id to this class name, so each JRootPane built from now
    // on gets a GreenRootPaneUI delegate.
    defaults.put("RootPaneUI", GreenRootPaneUI.class.getName());
  }

  private static void putColorDefaults(UIDefaults defaults) {
    // control and info are base Nimbus colors that other entries are derived from, so setting them
    // here shifts many derived colors at once.
    defaults.put("control", GreenPalette.nearBlack);
    defaults.put("info", GreenPalette.nearBlack);

    // The nimbus* keys are the palette Nimbus derives most component colors from, so they recolor
    // widgets whose painters are not replaced below.
    defaults.put("nimbusBase", GreenPalette.nearBlack);
    defaults.put("nimbusAlertYellow", GreenPalette.accentGreen);
    defaults.put("nimbusDisabledText", GreenPalette.mediumGray);
    defaults.put("nimbusFocus", GreenPalette.accentGreen);
    defaults.put("nimbusInfoBlue", GreenPalette.blue);
    defaults.put("nimbusLightBackground", GreenPalette.darkBackground);
    defaults.put("nimbusOrange", GreenPalette.accentGreen);
    defaults.put("nimbusRed", GreenPalette.redBrown);
    defaults.put("nimbusSelectedText", GreenPalette.white);
    defaults.put("nimbusSelectionBackground", GreenPalette.accentGreen);

    defaults.put("DatePickerUI.background", GreenPalette.nearBlack);

    defaults.put("text", GreenPalette.pureWhite);
    defaults.put("nimbusGreen", new ColorUIResource(176, 179, 50));

    defaults.put("nimbusBlueGrey", GreenPalette.charcoal);
    defaults.put("nimbusSelection", GreenPalette.pureWhite);

    // A custom key rather than a Nimbus one; it only has an effect where code reads this key.
    defaults.put("com.luciad.lucy.lookandfeel.validation.errorBackgroundColor", GreenPalette.redBrown);

    // Both gradient ends reuse the near-black RGB and change only alpha: 150 of 255, about 59
    // percent opaque, at the start and 200, about 78 percent, at the end; the border reuses the
    // end color.
    Color base = GreenPalette.nearBlack;
    ColorUIResource start = new ColorUIResource(new Color(base.getRed(), base.getGreen(), base.getBlue(), 150));
    ColorUIResource end = new ColorUIResource(new Color(base.getRed(), base.getGreen(), base.getBlue(), 200));
    defaults.put("OnMapPanel.backgroundGradientStart", start);
    defaults.put("OnMapPanel.backgroundGradientEnd", end);
    defaults.put("OnMapPanel.borderColor", end);

    // Stored as an autoboxed Integer zero.
    defaults.put("MapCentric.dividerSize", 0);
  }

  /**
   * Replaces a derived color by the one from the override table, if the table holds an entry for it.
   *
   * @param uiDefaultParentName The name of the parent ui default entry that this color will be derived from.
   * @param hOffset             Offset in hue from the parent color
   * @param sOffset             Offset in saturation from the parent color
   * @param bOffset             Offset in brightness from the parent color
   * @param offset              An additional value that provides a way to distinguish derived colors when the hue, saturation,
   *                            and brightness value may be the same between different colors.
   * @param uiResource          Whether the new derived color should be a UI resource instance, or a plain instance.
   * @return The derived color that will be used.
   */
  @Override
  public Color getDerivedColor(String uiDefaultParentName, float hOffset, float sOffset, float bOffset, int offset, boolean uiResource) {
    // The key bundles the parent name, the three HSB offsets and the extra offset; the lookup only
    // hits when ColorOverrideKey treats it as equal to a table entry.
    ColorOverrideTable.ColorOverrideKey descriptor = new ColorOverrideTable.ColorOverrideKey(uiDefaultParentName, hOffset, sOffset, bOffset, offset);
    ColorOverrideTable.ColorOverrideKey newColor = ColorOverrideTable.overrideMap.get(descriptor);
    if (newColor != null) {
      // On a hit the stored key's five fields replace all five inputs, including the parent name,
      // while uiResource is kept from the caller, so one requested derivation can be redirected to
      // a different parent with other offsets.
      return super.getDerivedColor(newColor.parentColorName, newColor.hOffset, newColor.sOffset, newColor.bOffset, newColor.fOffset, uiResource);
    }
    // Colors without an entry go to Nimbus's own derivation unchanged.
    return super.getDerivedColor(uiDefaultParentName, hOffset, sOffset, bOffset, offset, uiResource);
  }

  private static void putFontDefaults(UIDefaults defaults) {

    String fontName;
    // Locale.US returns family names in English, matching the English names in preferredFontNames.
    String[] available = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(Locale.US);

    // Arrays.asList gives a fixed-size list that would reject the removals retainAll makes, and
    // copying also leaves the shared constant untouched. retainAll keeps preference order: with
    // Trebuchet MS and Dialog installed but Gill Sans MT absent, the list becomes [Trebuchet MS,
    // Dialog] and index 0 picks Trebuchet MS.
    ArrayList<String> fonts = new ArrayList<>(preferredFontNames);
    fonts.retainAll(Arrays.asList(available));

    fontName = fonts.get(0);
    // Plain 15-point font stored as defaultFont, the entry Nimbus derives its component fonts
    // from.
    Font font = new Font(fontName, Font.PLAIN, 15);
    defaults.put("defaultFont", font);
    // deriveFont(int, float) keeps the family and the size of 15 but switches to bold.
    defaults.put("OnMapPanel.font", font.deriveFont(Font.BOLD, font.getSize()));
  }

  private static void putButtonPainters(UIDefaults defaults) {
    //Background painters
    Painter defaultBg = new GradientBackgroundPainter(GreenPalette.accentGreen);
    // Default buttons get a filled accent gradient, gaining an accent outline on hover and press;
    // ordinary buttons get only an outline, gray at rest and accent on hover and press. Each
    // painter instance is shared by several state keys.
    Painter defaultBgEmphasized = new CompositePainter(defaultBg, new BorderOutlinePainter(GreenPalette.accentGreen, 1));
    Painter normalBg = new BorderOutlinePainter(GreenPalette.disabledGray, 1);
    Painter normalBgEmphasized = new BorderOutlinePainter(GreenPalette.accentGreen, 1);

    // Default-button text takes the background color, contrasting with the filled gradient painted
    // behind it.
    defaults.put("Button[Default].textForeground", GreenPalette.defaultBackground);
    defaults.put("Button[Enabled].textForeground", GreenPalette.pureWhite);

    //getDefaultButton
    defaults.put("Button[Default].backgroundPainter", defaultBg);
    defaults.put("Button[Default+Focused].backgroundPainter", defaultBg);
    defaults.put("Button[Default+MouseOver].backgroundPainter", defaultBgEmphasized);
    defaults.put("Button[Default+Focused+MouseOver].backgroundPainter", defaultBgEmphasized);
    defaults.put("Button[Default+Pressed].backgroundPainter", defaultBgEmphasized);
    defaults.put("Button[Default+Focused+Pressed].backgroundPainter", defaultBgEmphasized);

    //getButton
    defaults.put("Button[Disabled].backgroundPainter", new BorderOutlinePainter(GreenPalette.systemDarkGray));
    // Enabled and focus-only ordinary buttons share the gray outline; a disabled button gets its
    // own outline in dark gray.
    defaults.put("Button[Enabled].backgroundPainter", normalBg);
    defaults.put("Button[Focused].backgroundPainter", normalBg);
    defaults.put("Button[MouseOver].backgroundPainter", normalBgEmphasized);
    defaults.put("Button[Focused+MouseOver].backgroundPainter", normalBgEmphasized);
    defaults.put("Button[Pressed].backgroundPainter", normalBgEmphasized);
    defaults.put("Button[Focused+Pressed].backgroundPainter", normalBgEmphasized);
  }

  private static void putToggleButtonPainters(UIDefaults defaults) {
    Painter fill = new GradientBackgroundPainter(GreenPalette.accentGreen);
    Painter darkFill = new GradientBackgroundPainter(GreenPalette.accentGreenDark);

    // Putting null removes the key from UIDefaults, so unselected toggle buttons at rest have no
    // background painter; hover and press use the darker accent gradient, every selected state the
    // normal one.
    defaults.put("ToggleButton[Disabled].backgroundPainter", null);
    defaults.put("ToggleButton[Enabled].backgroundPainter", null);
    defaults.put("ToggleButton[Focused].backgroundPainter", null);
    defaults.put("ToggleButton[MouseOver].backgroundPainter", darkFill);
    defaults.put("ToggleButton[Focused+MouseOver].backgroundPainter", darkFill);
    defaults.put("ToggleButton[Pressed].backgroundPainter", darkFill);
    defaults.put("ToggleButton[Focused+Pressed].backgroundPainter", darkFill);
    defaults.put("ToggleButton[Selected].backgroundPainter", fill);
    defaults.put("ToggleButton[Focused+Selected].backgroundPainter", fill);
    defaults.put("ToggleButton[Pressed+Selected].backgroundPainter", fill);
    defaults.put("ToggleButton[Focused+Pressed+Selected].backgroundPainter", fill);
    defaults.put("ToggleButton[MouseOver+Selected].backgroundPainter", fill);
    defaults.put("ToggleButton[Focused+MouseOver+Selected].backgroundPainter", fill);
    // A disabled selected toggle button still gets a fill, in light gray instead of accent.
    defaults.put("ToggleButton[Disabled+Selected].backgroundPainter", new GradientBackgroundPainter(GreenPalette.systemLightGray));
    // Selected toggle buttons switch their text to the background color to contrast with the
    // accent fill.
    defaults.put("ToggleButton[Selected].textForeground", GreenPalette.defaultBackground);
    defaults.put("ToggleButton[Pressed+Selected].textForeground", GreenPalette.defaultBackground);
    defaults.put("ToggleButton[MouseOver+Selected].textForeground", GreenPalette.defaultBackground);
  }

  private static void putToolBarPainters(UIDefaults defaults) {
    Painter border = new BorderOutlinePainter(GreenPalette.accentGreen, 1);
    Painter fill = new GradientBackgroundPainter(GreenPalette.accentGreen);
    Painter darkFill = new GradientBackgroundPainter(GreenPalette.accentGreenDark);

    // Removing the four border painters leaves toolbars unframed in every docking position.
    defaults.put("ToolBar[North].borderPainter", null);
    defaults.put("ToolBar[South].borderPainter", null);
    defaults.put("ToolBar[East].borderPainter", null);
    defaults.put("ToolBar[West].borderPainter", null);

    // Buttons inside a toolbar get 4-pixel margins on all sides.
    defaults.put("ToolBar:Button.contentMargins", new InsetsUIResource(4, 4, 4, 4));
    // Focus alone paints nothing; hover draws the accent outline and press the darker accent fill.
    defaults.put("ToolBar:Button[Focused].backgroundPainter", null);
    defaults.put("ToolBar:Button[MouseOver].backgroundPainter", border);
    defaults.put("ToolBar:Button[Focused+MouseOver].backgroundPainter", border);
    defaults.put("ToolBar:Button[Pressed].backgroundPainter", darkFill);
    defaults.put("ToolBar:Button[Focused+Pressed].backgroundPainter", darkFill);

    // The ToolBar: prefix is how Nimbus addresses buttons inside a toolbar, so these keys repeat
    // the toggle mapping of putToggleButtonPainters and both must be edited together to keep them
    // consistent.
    defaults.put("ToolBar:ToggleButton[Focused].backgroundPainter", null);
    defaults.put("ToolBar:ToggleButton[MouseOver].backgroundPainter", darkFill);
    defaults.put("ToolBar:ToggleButton[Focused+MouseOver].backgroundPainter", darkFill);
    defaults.put("ToolBar:ToggleButton[Pressed].backgroundPainter", darkFill);
    defaults.put("ToolBar:ToggleButton[Focused+Pressed].backgroundPainter", darkFill);
    defaults.put("ToolBar:ToggleButton[Selected].backgroundPainter", fill);
    defaults.put("ToolBar:ToggleButton[Focused+Selected].backgroundPainter", fill);
    defaults.put("ToolBar:ToggleButton[Pressed+Selected].backgroundPainter", fill);
    defaults.put("ToolBar:ToggleButton[Focused+Pressed+Selected].backgroundPainter", fill);
    defaults.put("ToolBar:ToggleButton[MouseOver+Selected].backgroundPainter", fill);
    defaults.put("ToolBar:ToggleButton[Focused+MouseOver+Selected].backgroundPainter", fill);
    defaults.put("ToolBar:ToggleButton[Disabled+Selected].backgroundPainter", new GradientBackgroundPainter(GreenPalette.systemLightGray));
    defaults.put("ToolBar:ToggleButton[Selected].textForeground", GreenPalette.defaultBackground);
    defaults.put("ToolBar:ToggleButton[Pressed+Selected].textForeground", GreenPalette.defaultBackground);
    defaults.put("ToolBar:ToggleButton[MouseOver+Selected].textForeground", GreenPalette.defaultBackground);
  }

  private static void putComboBoxPainters(UIDefaults defaults) {
    //Painters
    Insets borderInsets = new Insets(1, 2, 1, 2);
    // One Insets object serves all three outlines: 1 pixel top and bottom and 2 pixels left and
    // right, following the constructor's top, left, bottom, right order.
    Painter border = new BorderOutlinePainter(GreenPalette.disabledGray, borderInsets);
    Painter disabledBorder = new BorderOutlinePainter(GreenPalette.systemLightGray, borderInsets);
    // A single arrow painter serves every arrow button state, including disabled, so the arrow
    // color never changes with state.
    Painter triangle = new ArrowPainter(GreenPalette.disabledGray, 7);
    Painter thick = new BorderOutlinePainter(GreenPalette.accentGreen, borderInsets);

    //Nimbus combobox normal
    defaults.put("ComboBox[Disabled].backgroundPainter", disabledBorder);
    defaults.put("ComboBox[Disabled+Pressed].backgroundPainter", disabledBorder);

    defaults.put("ComboBox[Enabled].backgroundPainter", border);
    defaults.put("ComboBox[Focused].backgroundPainter", border);

    // Resting and focus-only states use the gray outline; hover and press switch to the accent
    // outline.
    defaults.put("ComboBox[Focused+MouseOver].backgroundPainter", thick);
    defaults.put("ComboBox[MouseOver].backgroundPainter", thick);
    defaults.put("ComboBox[Focused+Pressed].backgroundPainter", thick);
    defaults.put("ComboBox[Pressed].backgroundPainter", thick);

    defaults.put("ComboBox[Enabled+Selected].backgroundPainter", border);

    //Nimbus combobox editable
    defaults.put("ComboBox[Disabled+Editable].backgroundPainter", disabledBorder);
    defaults.put("ComboBox[Editable+Enabled].backgroundPainter", border);
    defaults.put("ComboBox[Editable+Focused].backgroundPainter", border);
    defaults.put("ComboBox[Editable+MouseOver].backgroundPainter", thick);
    defaults.put("ComboBox[Editable+Pressed].backgroundPainter", thick);

    //Nimbus combobox arrow button colors
    defaults.put("ComboBox:\"ComboBox.arrowButton\"[Disabled+Editable].backgroundPainter", disabledBorder);
    defaults.put("ComboBox:\"ComboBox.arrowButton\"[Editable+Enabled].backgroundPainter", border);
    defaults.put("ComboBox:\"ComboBox.arrowButton\"[Editable+MouseOver].backgroundPainter", thick);
    defaults.put("ComboBox:\"ComboBox.arrowButton\"[Editable+Pressed].backgroundPainter", thick);
    defaults.put("ComboBox:\"ComboBox.arrowButton\"[Editable+Selected].backgroundPainter", border);

    //Nimbus combobox normal arrow button painters
    defaults.put("ComboBox:\"ComboBox.arrowButton\"[Enabled].foregroundPainter", triangle);
    defaults.put("ComboBox:\"ComboBox.arrowButton\"[MouseOver].foregroundPainter", triangle);
    defaults.put("ComboBox:\"ComboBox.arrowButton\"[Disabled].foregroundPainter", triangle);
    defaults.put("ComboBox:\"ComboBox.arrowButton\"[Pressed].foregroundPainter", triangle);
    defaults.put("ComboBox:\"ComboBox.arrowButton\"[Selected].foregroundPainter", triangle);
  }

  private static void putScrollBarDefaults(UIDefaults defaults, boolean touch) {
    // Compact sizes apply only outside touch mode; in touch mode Nimbus's values stay unless
    // SampleGuiTheme.applyTouchDefaults replaces them at the end of initialize.
    if (!touch) {
      // Thumb height 10 and a minimum thumb of 10 by 10, with scroll buttons of size 8, all in
      // pixels and boxed as Integer where needed.
      defaults.put("ScrollBar.thumbHeight", 10);
      defaults.put("ScrollBar.minimumThumbSize", new Dimension(10, 10));
      defaults.put("ScrollBar:\"ScrollBar.button\".size", 8);
    }
    // Removing the button foreground painters leaves the scroll buttons without arrows in all four
    // states.
    defaults.put("ScrollBar:\"ScrollBar.button\"[Enabled].foregroundPainter", null);
    defaults.put("ScrollBar:\"ScrollBar.button\"[Disabled].foregroundPainter", null);
    defaults.put("ScrollBar:\"ScrollBar.button\"[MouseOver].foregroundPainter", null);
    defaults.put("ScrollBar:\"ScrollBar.button\"[Pressed].foregroundPainter", null);

    // The thumb is slate gray at rest and accent on hover or drag; both track painters are
    // removed, so no track is drawn.
    defaults.put("ScrollBar:ScrollBarThumb[Enabled].backgroundPainter", new GradientBackgroundPainter(GreenPalette.slateGray));
    defaults.put("ScrollBar:ScrollBarThumb[MouseOver].backgroundPainter", new GradientBackgroundPainter(GreenPalette.accentGreen));
    defaults.put("ScrollBar:ScrollBarThumb[Pressed].backgroundPainter", new GradientBackgroundPainter(GreenPalette.accentGreen));
    defaults.put("ScrollBar:ScrollBarTrack[Disabled].backgroundPainter", null);
    defaults.put("ScrollBar:ScrollBarTrack[Enabled].backgroundPainter", null);
  }

  private static void putSpinnerPainters(UIDefaults defaults) {
    // Both spinner buttons get the gray outline at rest and the accent outline on hover or press;
    // disabled buttons have no background painter.
    Painter border = new BorderOutlinePainter(GreenPalette.disabledGray, 1);
    Painter thick = new BorderOutlinePainter(GreenPalette.accentGreen, 1);
    defaults.put("Spinner:\"Spinner.previousButton\"[Disabled].backgroundPainter", null);
    defaults.put("Spinner:\"Spinner.previousButton\"[Enabled].backgroundPainter", border);
    defaults.put("Spinner:\"Spinner.previousButton\"[Focused].backgroundPainter", border);
    defaults.put("Spinner:\"Spinner.previousButton\"[Focused+MouseOver].backgroundPainter", thick);
    defaults.put("Spinner:\"Spinner.previousButton\"[Focused+Pressed].backgroundPainter", thick);
    defaults.put("Spinner:\"Spinner.previousButton\"[MouseOver].backgroundPainter", thick);
    defaults.put("Spinner:\"Spinner.previousButton\"[Pressed].backgroundPainter", thick);

    // Disabled arrows take their color from UIManager's nimbusDisabledText entry, cast to Color;
    // the painters for the two buttons differ only in their first int argument.
    ArrowPainter disabledTriangleUp = new ArrowPainter((Color) UIManager.get("nimbusDisabledText"), 5, 1);
    ArrowPainter triangleUp = new ArrowPainter(GreenPalette.disabledGray, 5, 1);
    defaults.put("Spinner:\"Spinner.previousButton\"[Disabled].foregroundPainter", disabledTriangleUp);
    defaults.put("Spinner:\"Spinner.previousButton\"[Enabled].foregroundPainter", triangleUp);
    defaults.put("Spinner:\"Spinner.previousButton\"[Focused].foregroundPainter", triangleUp);
    defaults.put("Spinner:\"Spinner.previousButton\"[Focused+MouseOver].foregroundPainter", triangleUp);
    defaults.put("Spinner:\"Spinner.previousButton\"[Focused+Pressed].foregroundPainter", triangleUp);
    defaults.put("Spinner:\"Spinner.previousButton\"[MouseOver].foregroundPainter", triangleUp);
    defaults.put("Spinner:\"Spinner.previousButton\"[Pressed].foregroundPainter", triangleUp);

    defaults.put("Spinner:\"Spinner.nextButton\"[Disabled].backgroundPainter", null);
    defaults.put("Spinner:\"Spinner.nextButton\"[Enabled].backgroundPainter", border);
    defaults.put("Spinner:\"Spinner.nextButton\"[Focused].backgroundPainter", border);
    defaults.put("Spinner:\"Spinner.nextButton\"[Focused+MouseOver].backgroundPainter", thick);
    defaults.put("Spinner:\"Spinner.nextButton\"[Focused+Pressed].backgroundPainter", thick);
    defaults.put("Spinner:\"Spinner.nextButton\"[MouseOver].backgroundPainter", thick);
    defaults.put("Spinner:\"Spinner.nextButton\"[Pressed].backgroundPainter", thick);

    ArrowPainter disabledTriangleDown = new ArrowPainter((Color) UIManager.get("nimbusDisabledText"), 1, 1);
    ArrowPainter triangleDown = new ArrowPainter(GreenPalette.disabledGray, 1, 1);
    defaults.put("Spinner:\"Spinner.nextButton\"[Disabled].foregroundPainter", disabledTriangleDown);
    defaults.put("Spinner:\"Spinner.nextButton\"[Enabled].foregroundPainter", triangleDown);
    defaults.put("Spinner:\"Spinner.nextButton\"[Focused].foregroundPainter", triangleDown);
    defaults.put("Spinner:\"Spinner.nextButton\"[Focused+MouseOver].foregroundPainter", triangleDown);
    defaults.put("Spinner:\"Spinner.nextButton\"[Focused+Pressed].foregroundPainter", triangleDown);
    defaults.put("Spinner:\"Spinner.nextButton\"[MouseOver].foregroundPainter", triangleDown);
    defaults.put("Spinner:\"Spinner.nextButton\"[Pressed].foregroundPainter", triangleDown);
  }

  private static void putSplitPanePainters(UIDefaults defaults) {
    // Removing both painters leaves the split pane divider unpainted when enabled and when
    // focused.
    defaults.put("SplitPane:SplitPaneDivider[Enabled].backgroundPainter", null);
    defaults.put("SplitPane:SplitPaneDivider[Focused].backgroundPainter", null);
  }

  private static void putToolTipPainters(UIDefaults defaults) {
    Painter border = new BorderOutlinePainter(GreenPalette.nearBlack);
    // The tooltip background combines a border-gray gradient with a near-black outline and looks
    // the same whether the tooltip is enabled or disabled.
    Painter fill = new GradientBackgroundPainter(GreenPalette.borderGray, 0, false);
    Painter borderAndFill = new CompositePainter(fill, border);

    defaults.put("ToolTip[Disabled].backgroundPainter", borderAndFill);
    defaults.put("ToolTip[Enabled].backgroundPainter", borderAndFill);
  }

  private static void putTabbedPanePainters(UIDefaults defaults) {
    Painter disabled = new GradientBackgroundPainter(GreenPalette.systemLightGray);
    Painter fill = new GradientBackgroundPainter(GreenPalette.accentGreen);
    Painter darkFill = new GradientBackgroundPainter(GreenPalette.accentGreen);

    // Unselected tabs, enabled or disabled, lose their background; hover and press use an accent
    // gradient, and every selected state uses the accent gradient with background-colored text.
    defaults.put("TabbedPane:TabbedPaneTab[Enabled].backgroundPainter", null);
    defaults.put("TabbedPane:TabbedPaneTab[Enabled+MouseOver].backgroundPainter", darkFill);
    defaults.put("TabbedPane:TabbedPaneTab[Enabled+Pressed].backgroundPainter", darkFill);

    defaults.put("TabbedPane:TabbedPaneTab[Disabled].backgroundPainter", null);
    // A disabled selected tab keeps a light gray fill so it still differs from its unselected
    // neighbors.
    defaults.put("TabbedPane:TabbedPaneTab[Disabled+Selected].backgroundPainter", disabled);

    defaults.put("TabbedPane:TabbedPaneTab[Selected].backgroundPainter", fill);
    defaults.put("TabbedPane:TabbedPaneTab[MouseOver+Selected].backgroundPainter", fill);
    defaults.put("TabbedPane:TabbedPaneTab[Pressed+Selected].backgroundPainter", fill);
    defaults.put("TabbedPane:TabbedPaneTab[Focused+Selected].backgroundPainter", fill);
    defaults.put("TabbedPane:TabbedPaneTab[Focused+MouseOver+Selected].backgroundPainter", fill);
    defaults.put("TabbedPane:TabbedPaneTab[Focused+Pressed+Selected].backgroundPainter", fill);

    defaults.put("TabbedPane:TabbedPaneTab[Selected].textForeground", GreenPalette.defaultBackground);
    defaults.put("TabbedPane:TabbedPaneTab[Pressed+Selected].textForeground", GreenPalette.defaultBackground);
    defaults.put("TabbedPane:TabbedPaneTab[MouseOver+Selected].textForeground", GreenPalette.defaultBackground);

    // Tab content margins of 2 top, 12 left, 3 bottom and 12 right pixels.
    defaults.put("TabbedPane:TabbedPaneTab.contentMargins", new InsetsUIResource(2, 12, 3, 12));
  }

  private static void putTableHeaderPainters(UIDefaults defaults) {
    // All eight renderer states, sorted or not, drop their painter, so no header state has a
    // background painter of its own.
    defaults.put("TableHeader:\"TableHeader.renderer\"[Disabled].backgroundPainter", null);
    defaults.put("TableHeader:\"TableHeader.renderer\"[Enabled].backgroundPainter", null);
    defaults.put("TableHeader:\"TableHeader.renderer\"[Enabled+Focused].backgroundPainter", null);
    defaults.put("TableHeader:\"TableHeader.renderer\"[MouseOver].backgroundPainter", null);
    defaults.put("TableHeader:\"TableHeader.renderer\"[Pressed].backgroundPainter", null);
    defaults.put("TableHeader:\"TableHeader.renderer\"[Enabled+Sorted].backgroundPainter", null);
    defaults.put("TableHeader:\"TableHeader.renderer\"[Enabled+Focused+Sorted].backgroundPainter", null);
    defaults.put("TableHeader:\"TableHeader.renderer\"[Disabled+Sorted].backgroundPainter", null);
  }

  private static void putSharedDefaults(UIDefaults defaults) {
    // Runs between the table-header and menu steps, so putMenuDefaults sees any background value
    // written here.
    SampleGuiTheme.putSharedDefaults(defaults);
  }

  private void putMenuDefaults(UIDefaults defaults) {
    Painter border = new BorderOutlinePainter(GreenPalette.accentGreen, 0);
    // Reads the background entry as it stands at this point; UIDefaults.getColor returns null when
    // the value is missing or not a Color.
    Color panel = defaults.getColor("background");
    GradientBackgroundPainter darkFill = new GradientBackgroundPainter(panel, 0, false);
    // Popup menus get the same background fill plus a border-gray outline on top.
    Painter darkFillAndBorder = new CompositePainter(darkFill, new BorderOutlinePainter(GreenPalette.borderGray, 0));
    Color text = GreenPalette.pureWhite;

    // The menu bar uses the plain fill; selected top-level menus and hovered items get the accent
    // outline, and menu text is pure white in every listed state.
    defaults.put("MenuBar[Enabled].backgroundPainter", darkFill);
    defaults.put("MenuBar:Menu[Enabled].textForeground", text);
    defaults.put("MenuBar:Menu[Selected].textForeground", text);
    defaults.put("MenuBar:Menu[Selected].backgroundPainter", border);

    defaults.put("MenuItem[Enabled].textForeground", text);
    defaults.put("MenuItem[MouseOver].textForeground", text);
    defaults.put("MenuItem[MouseOver].backgroundPainter", border);
    defaults.put("MenuItem:MenuItemAccelerator[MouseOver].textForeground", text);

    defaults.put("RadioButtonMenuItem[Enabled].textForeground", text);
    defaults.put("RadioButtonMenuItem[MouseOver].textForeground", text);
    defaults.put("RadioButtonMenuItem[MouseOver].backgroundPainter", border);
    defaults.put("RadioButtonMenuItem[MouseOver+Selected].textForeground", text);
    defaults.put("RadioButtonMenuItem[MouseOver+Selected].backgroundPainter", border);
    defaults.put("RadioButtonMenuItem:MenuItemAccelerator[MouseOver].textForeground", text);

    defaults.put("CheckBoxMenuItem[Enabled].textForeground", text);
    defaults.put("CheckBoxMenuItem[MouseOver].textForeground", text);
    defaults.put("CheckBoxMenuItem[MouseOver].backgroundPainter", border);
    defaults.put("CheckBoxMenuItem[MouseOver+Selected].textForeground", text);
    defaults.put("CheckBoxMenuItem[MouseOver+Selected].backgroundPainter", border);
    defaults.put("CheckBoxMenuItem:MenuItemAccelerator[MouseOver].textForeground", text);

    defaults.put("Menu[Enabled].textForeground", text);
    defaults.put("Menu[Enabled+Selected].textForeground", text);
    defaults.put("Menu[Enabled+Selected].backgroundPainter", border);
    defaults.put("Menu:MenuItemAccelerator[MouseOver].textForeground", text);

    defaults.put("PopupMenu[Disabled].backgroundPainter", darkFillAndBorder);
    defaults.put("PopupMenu[Enabled].backgroundPainter", darkFillAndBorder);
  }

  private void putSeparatorMargins(UIDefaults defaults) {
    // Separators in popups, toolbars and elsewhere get 7 pixels above and below and none at the
    // sides; each key gets its own InsetsUIResource.
    int margin = 7;
    defaults.put("PopupMenuSeparator.contentMargins", new InsetsUIResource(margin, 0, margin, 0));
    defaults.put("ToolBarSeparator.contentMargins", new InsetsUIResource(margin, 0, margin, 0));
    defaults.put("Separator.contentMargins", new InsetsUIResource(margin, 0, margin, 0));
  }
}
