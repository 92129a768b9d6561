/*
 * Builds a panel that edits a pin line's color, width and stipple pattern, laid out and wired like
 * the line style customizer but using pinLineStyle keys and a PinLineStyleCodec. It keeps its own
 * copies of the width range and the pattern list, and it fills the width combo with an inline copy
 * of the width-loading loop. Pattern previews use LineStyleCustomizer.StipplePatternRenderer, and
 * width changes on the properties object set that renderer's line height. The constructor stores
 * the environment before initProperties and creates every editor before any later step.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * Customizer panel for pin line styles: pin color, width and stipple pattern.
 */
public class PinLineStyleCustomizer extends AbstractStyleCustomizer {
  /**
   * initWidthEditor excludes the upper bound, which gives widths 1 through 9.
   */
  private static final ILcdInterval widthRange = new TLcdInterval(1, 10);

  private static final int[] patternValues = new int[]{
          0xffffffff, 0x5555, 0x2727, 0x7777, 0x5757, 0x3333, 0x3535
  };

  /**
   * Set before initProperties, which passes it to the color widget.
   */
  private final ILcyLucyEnv fLucyEnv;

  com.luciad.internal.lucy.gui.properties.ClampedCheckBox pinEditor;
  com.luciad.internal.lucy.gui.properties.PropertyComboBox pinWidthEditor;
  com.luciad.internal.lucy.gui.properties.ColorPropertyWidget pinColorEditor;
  com.luciad.internal.lucy.gui.properties.PropertyComboBox dashPatternEditor;

  public static com.luciad.internal.lucy.style.codec.lightspeed.PinLineStyleCodec createCodec() {
    com.luciad.internal.lucy.style.codec.lightspeed.PinLineStyleCodec result = new com.luciad.internal.lucy.style.codec.lightspeed.PinLineStyleCodec();
    result.setKeyMode(com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    result.setUseFullPrefix(false);
    return result;
  }


  public PinLineStyleCustomizer(String aName, ILcyLucyEnv aLucyEnv) {
    super(aName, createCodec());
    fLucyEnv = aLucyEnv;
    initProperties();
    addEditors();
    initGUI();
    addListeners();
  }

  private void initProperties() {
    // All four editors share this one properties object, and each editor after the check box is
    // enabled by the check box's key.
    TLcyProperties properties = new TLcyProperties();

    String enabledProperty = "pinLineStyle.customizableStyle.enabled";

    pinEditor = new com.luciad.internal.lucy.gui.properties.ClampedCheckBox(properties, enabledProperty, true);

    pinColorEditor = new com.luciad.internal.lucy.gui.properties.ColorPropertyWidget(fLucyEnv, properties, "pinLineStyle.pinLineColor", enabledProperty, new Color(0, 255, 100));
    pinWidthEditor = new com.luciad.internal.lucy.gui.properties.PropertyComboBox(properties, "pinLineStyle.pinLineWidthAsInt.internal", enabledProperty, true);
    dashPatternEditor = new com.luciad.internal.lucy.gui.properties.PropertyComboBox(properties, "pinLineStyle.dashPattern.stipplePattern", enabledProperty, true);
  }

  /**
   * This method is protected but called from the constructor, so an override runs before any
   * subclass fields are initialized.
   */
  protected void initGUI() {
    // line size editor
    initWidthEditor();

    //stippling editor
    initPatternEditor();


    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();

    JLabel widthLabel = new JLabel(TLcyLang.getString("Width"));
    JLabel patternLabel = new JLabel(TLcyLang.getString("Pattern"));

    builder.row()
           .columnOne(createLabeledCheckBoxRow(pinEditor, TLcyLang.getString("Pin")), pinColorEditor.getComponent())
           .columnTwo(widthLabel, pinWidthEditor.getComponent())
           .build();
    builder.row()
           .columnTwo(patternLabel, dashPatternEditor.getComponent())
           .build();

    ALinGUIUtil.coupleLabelToComponent(pinWidthEditor.getComponent(), widthLabel, null);
    ALinGUIUtil.coupleLabelToComponent(dashPatternEditor.getComponent(), patternLabel, null);

    builder.populate(this);
  }

  private void initPatternEditor() {
    LineStyleCustomizer.StipplePatternRenderer renderer = new LineStyleCustomizer.StipplePatternRenderer(dashPatternEditor.getRenderer());
    dashPatternEditor.setRenderer(renderer);
    dashPatternEditor.initializeValues(patternValues);
    dashPatternEditor.setMaximumRowCount(patternValues.length);
  }

  /**
   * Loads widths the same way as LineStyleCustomizer.initWidthValues: for 1 to 10 the array gets
   * 10 - 1 = 9 entries holding 1..9, while the popup row count is 10.
   */
  private void initWidthEditor() {
    pinWidthEditor.setRenderer(new LineSizeIconRenderer(pinWidthEditor.getRenderer()));
    pinWidthEditor.setMaximumRowCount((int) widthRange.getMax());
    int[] range = new int[(int) widthRange.getMax() - (int) widthRange.getMin()];
    for (int i = (int) widthRange.getMin(); i < (int) widthRange.getMax(); i++) {
      range[i - (int) widthRange.getMin()] = i;
    }
    pinWidthEditor.initializeValues(range);
  }


  private void addListeners() {
    // Repaints both combos only for property changes named "color".
    pinColorEditor.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("color".equals(evt.getPropertyName())) {
          pinWidthEditor.repaint();
          dashPatternEditor.repaint();
        }
      }
    });

    // A non-null width must be a String of digits, so Integer.valueOf("3") sets a 3-pixel preview
    // thickness. The cast assumes initPatternEditor has already installed the shared stipple
    // renderer.
    pinWidthEditor.getProperties().addPropertyChangeListener("pinLineStyle.pinLineWidthAsInt.internal", new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getNewValue() != null) {
          ((LineStyleCustomizer.StipplePatternRenderer) dashPatternEditor.getRenderer()).setLineHeight(Integer.valueOf((String) evt.getNewValue()));
          dashPatternEditor.repaint();
        }
      }
    });
  }


  /**
   * Called after initProperties, so every editor registered here already exists.
   */
  private void addEditors() {
    addWidget(pinEditor);
    addWidget(pinColorEditor);
    addWidget(pinWidthEditor);
    addWidget(dashPatternEditor);
  }
}
