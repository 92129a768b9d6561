/*
 * Edits a Lightspeed fill style through three widgets: an on/off checkbox, a fill color and a
 * stipple pattern chosen by name. The constructor builds the widgets, registers them with the
 * superclass, lays them out and then adds a color listener. This order matters because each step
 * reads fields set by the one before it. All three widgets share a single properties object, and
 * the color and pattern widgets are given the checkbox's key, which ties them to its value. The
 * combo box draws each pattern name as an icon that it parses back through the fill style codec.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.view.style.StipplePatternIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.lightspeed.style.TLspFillStyle;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class FillStyleCustomizer extends com.luciad.internal.lucy.gui.customizer.styled.lightspeed.AbstractStyleCustomizer {

  /**
   * These names feed both the combo box values and FillStyleCodec.parseStipplePattern in the
   * renderer, so each entry must be a pattern name that parser accepts.
   */
  private static final String[] PATTERN_NAMES = {"FULL_TONE", "HALF_TONE", "HALF_TONE_2x2", "HALF_TONE_8x8", "HATCHED", "ONE_DOT", "SIXTEEN_DOTS"};

  private final ILcyLucyEnv fLucyEnv;

  com.luciad.internal.lucy.gui.properties.ClampedCheckBox fillEnabledEditor;
  com.luciad.internal.lucy.gui.properties.ColorPropertyWidget fillColorEditor;
  com.luciad.internal.lucy.gui.properties.PropertyComboBox stipplePatternEditor;

  public static com.luciad.internal.lucy.style.codec.lightspeed.FillStyleCodec createStyleCodec() {
    com.luciad.internal.lucy.style.codec.lightspeed.FillStyleCodec result = new com.luciad.internal.lucy.style.codec.lightspeed.FillStyleCodec();
    result.setKeyMode(com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    result.setUseFullPrefix(false);
    return result;
  }

  public FillStyleCustomizer(String aName, ILcyLucyEnv aLucyEnv) {
    super(aName, createStyleCodec());
    fLucyEnv = aLucyEnv;

    createEditors();
    bindEditors();
    initGUI();

    addColorListener();
  }

  /**
   * The single shared properties object is what links the color and pattern widgets to the enabled
   * key; the default fill color is RGB (0, 255, 100).
   */
  private void createEditors() {
    TLcyProperties properties = new TLcyProperties();
    String enabledProperty = "fillStyle.customizableStyle.enabled";
    fillEnabledEditor = new com.luciad.internal.lucy.gui.properties.ClampedCheckBox(properties, enabledProperty, true);

    fillColorEditor = new com.luciad.internal.lucy.gui.properties.ColorPropertyWidget(fLucyEnv, properties, "fillStyle.fillColor", enabledProperty, new Color(0x00, 0xFF, 0x64));

    stipplePatternEditor = new com.luciad.internal.lucy.gui.properties.PropertyComboBox(properties, "fillStyle.stipplePattern.stipplePatternName", enabledProperty, false);
  }

  private void initGUI() {
    // The existing renderer is wrapped and kept as a delegate, so the icon renderer draws on top
    // of the combo's default look.
    stipplePatternEditor.setRenderer(new StipplePatternCellRenderer(stipplePatternEditor.getRenderer()));
    stipplePatternEditor.setValues(PATTERN_NAMES);

    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();
    JLabel patternLabel = new JLabel(TLcyLang.getString("Pattern"));
    // Builds one row: the Fill checkbox with the color widget in the first column, and the Pattern
    // label with the combo in the second.
    builder.
        row().
        columnOne(createLabeledCheckBoxRow(fillEnabledEditor, TLcyLang.getString("Fill")), fillColorEditor.getComponent()).
        columnTwo(patternLabel, stipplePatternEditor.getComponent()).
        build();
    ALinGUIUtil.coupleLabelToComponent(stipplePatternEditor.getComponent(), patternLabel, null);
    builder.populate(this);
  }

  private void bindEditors() {
    addWidget(fillEnabledEditor);
    addWidget(fillColorEditor);
    addWidget(stipplePatternEditor);
  }

  /**
   * When the color widget fires a "color" change, the pattern combo is repainted so its cells are
   * drawn again.
   */
  private void addColorListener() {
    fillColorEditor.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("color".equals(evt.getPropertyName())) {
          stipplePatternEditor.repaint();
        }
      }
    });
  }

  private static class StipplePatternCellRenderer extends com.luciad.internal.lucy.gui.customizer.styled.painter.IconStyleCustomizerPanel.IconCellRenderer {
    private StipplePatternCellRenderer(ListCellRenderer aDelegateRenderer) {
      super(aDelegateRenderer);
    }

    @Override
    public Icon createIcon(Object aValue, JList aList, boolean aIsSelected, int index) {
      TLspFillStyle.StipplePattern stipplePattern = com.luciad.internal.lucy.style.codec.lightspeed.FillStyleCodec.parseStipplePattern((String) aValue);
      // Swing renders the closed combo's selected value with index -1, so that cell gets a 1x
      // icon, while popup list entries get a 2x icon.
      int sizeFactor = (index == -1 ? 1 : 2);
      // Uses the list's foreground colour, or its selection foreground for the selected entry, so
      // the pattern stays visible on the row background.
      Color color = aIsSelected ? aList.getSelectionForeground() : aList.getForeground();
      return new StipplePatternIcon(stipplePattern.getStipplePattern(), sizeFactor, color);
    }
  }

}
