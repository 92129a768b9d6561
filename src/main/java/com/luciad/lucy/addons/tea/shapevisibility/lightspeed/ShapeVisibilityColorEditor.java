/*
 * Builds a Swing customizer panel with one color widget for each of five visibility categories,
 * paired with the ColorSettingsPersister codec returned by createSettings. The constructor hands
 * that codec to the base customizer, creates the widgets with defaults from the default coverage
 * color map, registers them, and lays them out in labeled rows. Order matters: the widgets must
 * exist before addEditors and initGUI use them. The widget keys equal the property keys the codec
 * writes and reads, and that shared naming is how edited colors reach the raster style.
 * canSetObject narrows the base check to shape visibility candidates.
 */
package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

import com.luciad.internal.lucy.addons.tea.coverage.CoverageDescriptors;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.AbstractStyleCustomizer;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.RasterStyleCodec;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.util.TLcdColorMap;

import javax.swing.JLabel;

class ShapeVisibilityColorEditor extends AbstractStyleCustomizer {

  /**
   * These five values must stay equal to the key suffixes used in ColorSettingsPersister, because
   * the widgets and the codec exchange colors through them.
   */
  private static final String VISIBLE_COLOR_KEY = "visibleColor";
  private static final String INVISIBLE_COLOR_KEY = "invisibleColor";
  private static final String UNCERTAIN_COLOR_KEY = "uncertainColor";
  private static final String OUTSIDE_SHAPE_COLOR_KEY = "outsideShapeColor";
  private static final String NOT_COMPUTED_COLOR_KEY = "notComputedColor";

  /**
   * Needed by every ColorPropertyWidget, so the constructor assigns it before createColorEditors
   * runs.
   */
  private final com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  ColorPropertyWidget fVisibleEditor;
  ColorPropertyWidget fInvisibleEditor;
  ColorPropertyWidget fUncertainEditor;
  ColorPropertyWidget fOutsideShapeEditor;
  ColorPropertyWidget fNotComputedEditor;

  /**
   * Static so the constructor can call it inside the super(...) argument, before any instance
   * field is set.
   */
  public static RasterStyleCodec createSettings() {
    RasterStyleCodec result = new ColorSettingsPersister();
    result.setKeyMode(AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    result.setUseFullPrefix(false);
    return result;
  }

  /**
   * Fields must be set in this order: fLucyEnv before the widgets are created, and the widgets
   * before addEditors and initGUI use them, or those steps fail with a NullPointerException.
   */
  ShapeVisibilityColorEditor(String aDisplayName, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super(aDisplayName, createSettings());
    fLucyEnv = aLucyEnv;
    createColorEditors();
    addEditors();
    initGUI();
    onInitialized();
  }

  @Override
  public boolean canSetObject(Object aObject) {
    // Both conditions must hold: the base customizer must accept the object and it must be a shape
    // visibility candidate.
    return super.canSetObject(aObject) && ShapeVisibilityCustomizerProvider.isShapeVisibilityCandidate(aObject);
  }

  private void createColorEditors() {
    // All five widgets share this one properties object, and their distinct keys keep their colors
    // apart.
    com.luciad.lucy.util.properties.TLcyStringProperties properties = new com.luciad.lucy.util.properties.TLcyStringProperties();

    // Defaults come from the same default color map that ShapeVisibilityStyler starts with, read
    // at the same five values as the codec, so the widgets begin with the colors of an unedited
    // style.
    TLcdColorMap colorMap = CoverageDescriptors.createDefaultColorMap();
    this.fVisibleEditor = new ColorPropertyWidget(fLucyEnv, properties, VISIBLE_COLOR_KEY, colorMap.retrieveColor(-32767.0));
    this.fInvisibleEditor = new ColorPropertyWidget(fLucyEnv, properties, INVISIBLE_COLOR_KEY, colorMap.retrieveColor(-32766.0));
    this.fUncertainEditor = new ColorPropertyWidget(fLucyEnv, properties, UNCERTAIN_COLOR_KEY, colorMap.retrieveColor(-32765.0));
    this.fOutsideShapeEditor = new ColorPropertyWidget(fLucyEnv, properties, OUTSIDE_SHAPE_COLOR_KEY, colorMap.retrieveColor(-32764.0));
    this.fNotComputedEditor = new ColorPropertyWidget(fLucyEnv, properties, NOT_COMPUTED_COLOR_KEY, colorMap.retrieveColor(-32763.0));
  }

  private void initGUI() {
    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();

    JLabel visibleLabel = new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Visible"));
    JLabel invisibleLabel = new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Invisible"));
    JLabel uncertainLabel = new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Uncertain"));
    JLabel outsideShapeLabel = new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Outside shape"));
    JLabel notComputedLabel = new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Not computed"));

    // Each row puts a label and its widget in column one, and the row order here is the order
    // shown on screen.
    builder.row().columnOne(visibleLabel, this.fVisibleEditor.getComponent()).build()
           .row().columnOne(invisibleLabel, this.fInvisibleEditor.getComponent()).build()
           .row().columnOne(uncertainLabel, this.fUncertainEditor.getComponent()).build()
           .row().columnOne(outsideShapeLabel, this.fOutsideShapeEditor.getComponent()).build()
           .row().columnOne(notComputedLabel, this.fNotComputedEditor.getComponent()).build();

    // setLabelFor links each label to its widget's component for Swing accessibility and mnemonic
    // handling.
    visibleLabel.setLabelFor(this.fVisibleEditor.getComponent());
    invisibleLabel.setLabelFor(this.fInvisibleEditor.getComponent());
    uncertainLabel.setLabelFor(this.fUncertainEditor.getComponent());
    outsideShapeLabel.setLabelFor(this.fOutsideShapeEditor.getComponent());
    notComputedLabel.setLabelFor(this.fNotComputedEditor.getComponent());

    // Adds the rows built above to this panel; until this call the customizer shows no widgets.
    builder.populate(this);
  }

  private void addEditors() {
    // Registers the five widgets with the base customizer in display order.
    addWidget(this.fVisibleEditor);
    addWidget(this.fInvisibleEditor);
    addWidget(this.fUncertainEditor);
    addWidget(this.fOutsideShapeEditor);
    addWidget(this.fNotComputedEditor);
  }

  /**
   * Runs last in the constructor, after the layout exists, and has an empty body.
   */
  private void onInitialized() {
  }

}
