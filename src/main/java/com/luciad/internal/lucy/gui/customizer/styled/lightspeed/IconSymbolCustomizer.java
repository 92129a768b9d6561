/*
 * Edits a symbol-based Lightspeed icon style: fill and border colors, symbol shape, size, scaling
 * mode and Clamped option. IconScalingCustomizer is built with this style's property keys and acts
 * as a factory for the shape, size, world-size, scaling-mode and clamp editors and for the panels
 * holding them. The two color widgets are created here. The constructor runs create, bind, layout
 * and listener steps in that order, because each step reads fields set by the ones before it. A
 * change to either color repaints the three combo-style editors so they draw again.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFunction;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

public class IconSymbolCustomizer extends com.luciad.internal.lucy.gui.customizer.styled.lightspeed.AbstractStyleCustomizer {

  private IconScalingCustomizer symbolEditorFactory;

  private final ILcyLucyEnv fLucyEnv;

  com.luciad.internal.lucy.gui.properties.PropertyComboBox shapeTypeEditor;
  com.luciad.internal.lucy.gui.properties.PropertyComboBox symbolTypeEditor;
  com.luciad.internal.lucy.gui.properties.ColorPropertyWidget borderColorEditor;
  com.luciad.internal.lucy.gui.properties.ColorPropertyWidget fillColorEditor;

  com.luciad.internal.lucy.gui.properties.ScalingModeBox scalingModeEditor;
  com.luciad.internal.lucy.gui.properties.PropertyComboBox shapeEditor;
  com.luciad.internal.lucy.gui.properties.ClampedCheckBox clampedEditor;

  public static com.luciad.internal.lucy.style.codec.lightspeed.IconStyleCodec createStyleCodec() {
    com.luciad.internal.lucy.style.codec.lightspeed.IconStyleCodec result = new com.luciad.internal.lucy.style.codec.lightspeed.IconStyleCodec();
    result.setKeyMode(com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    result.setUseFullPrefix(false);
    return result;
  }

  public IconSymbolCustomizer(String aName, ILcyLucyEnv aLucyEnv) {
    super(aName, createStyleCodec(), new String[]{"iconStyle.scalingMode."});
    fLucyEnv = aLucyEnv;

    createEditors();
    bindEditors();
    initGUI();

    addListeners();
  }

  private void createEditors() {
    // The factory receives the environment, a null second argument and the keys for scaling mode,
    // clamped flag, symbol size, internal world size and symbol shape, in that order.
    symbolEditorFactory = new IconScalingCustomizer(fLucyEnv, null,
                                                "iconStyle.scalingMode.mode",
                                                "iconStyle.scalingMode.clamped",
                                                "iconStyle.symbol.size",
                                                "iconStyle.worldSizeAsInt.internal",
                                                "iconStyle.symbol.shape");

    // Each color widget has its own properties object; both default to RGB (0, 255, 100).
    fillColorEditor = new com.luciad.internal.lucy.gui.properties.ColorPropertyWidget(fLucyEnv, new TLcyProperties(), "iconStyle.symbol.fillColor", new Color(0x00, 0xFF, 0x64));
    borderColorEditor = new com.luciad.internal.lucy.gui.properties.ColorPropertyWidget(fLucyEnv, new TLcyProperties(), "iconStyle.symbol.borderColor", new Color(0x00, 0xFF, 0x64));

    // The field names do not match the getters: symbolTypeEditor holds the symbol-size editor,
    // shapeEditor the world-size editor, and shapeTypeEditor the symbol-shape editor.
    scalingModeEditor = symbolEditorFactory.getScalingModeProperty();
    clampedEditor = symbolEditorFactory.getClampedProperty();
    symbolTypeEditor = symbolEditorFactory.getSymbolSizeProperty();
    shapeEditor = symbolEditorFactory.getWorldSizeProperty();
    shapeTypeEditor = symbolEditorFactory.getSymbolShapeProperty();
  }

  private void initGUI() {
    // The factory is initialized before its card panel and clamped panel are placed in the layout
    // below.
    symbolEditorFactory.initialize();


    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();

    JLabel iconLabel = new JLabel(TLcyLang.getString("Icon"));
    builder.
        row().
        columnOne(iconLabel, fillColorEditor.getComponent()).
        columnTwo(new JLabel(TLcyLang.getString("Type")), shapeTypeEditor.getComponent()).
        build();
    // The function given for the Icon label calls doClick on the fill color widget and returns
    // true.
    ALinGUIUtil.coupleLabelToComponent(fillColorEditor.getComponent(), iconLabel, new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        fillColorEditor.doClick();
        return true;
      }
    });

    JLabel borderLabel = new JLabel(TLcyLang.getString("Border"));
    // The second row pairs the border color with the factory's size card panel; the following rows
    // stack the scaling-mode selector and then the clamped panel in column two.
    builder.
        row().
        columnOne(borderLabel, borderColorEditor.getComponent()).
        columnTwo(new JLabel(TLcyLang.getString("Size")), symbolEditorFactory.getCardPanel()).
        build();
    ALinGUIUtil.coupleLabelToComponent(borderColorEditor.getComponent(), borderLabel, new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        borderColorEditor.doClick();
        return true;
      }
    });

    builder.
        row().
        columnTwo(null, scalingModeEditor.getComponent()).
        build();
    builder.
        row().
        columnTwo(null, symbolEditorFactory.getClampedPanel()).
        build();
    builder.populate(this);
  }

  /**
   * Registers all seven editors with the superclass, including those taken from the factory, so
   * each takes part in moving values between the style and its editor.
   */
  private void bindEditors() {
    addWidget(fillColorEditor);
    addWidget(borderColorEditor);
    addWidget(scalingModeEditor);
    addWidget(clampedEditor);

    addWidget(symbolTypeEditor);
    addWidget(shapeEditor);
    addWidget(shapeTypeEditor);
  }

  private void addListeners() {
    PropertyChangeListener comboBoxInvalidator = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("color".equals(evt.getPropertyName())) {
          shapeTypeEditor.repaint();
          symbolTypeEditor.repaint();
          shapeEditor.repaint();
        }
      }
    };
    // One listener serves both color widgets, so a change to either color repaints the shape, size
    // and world-size editors.
    fillColorEditor.addPropertyChangeListener(comboBoxInvalidator);
    borderColorEditor.addPropertyChangeListener(comboBoxInvalidator);
  }
}
