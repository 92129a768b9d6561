/*
 * Builds a Swing panel that edits a line style's color, width and stipple pattern on one
 * properties object, with a codec from createCodec passed to the base class. The constructor
 * stores the environment, creates the editors, registers them, lays them out and wires the
 * listeners, and each step reads fields set by the earlier ones. Width changes on the properties
 * object reach the pattern renderer, so the pattern previews are drawn at the chosen thickness.
 * The pin line customizer uses the same renderer.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.styled.painter.IconStyleCustomizerPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Customizer panel for line styles: line color, width and stipple pattern.
 */
public class LineStyleCustomizer extends AbstractStyleCustomizer {
  /**
   * initWidthValues excludes the upper bound, so this range offers widths 1 through 9.
   */
  static final ILcdInterval widthRange = new TLcdInterval(1, 10);

  /**
   * The combo offers these in this order, and the previews draw only the lower 16 bits of each
   * value.
   */
  private static final int[] patternValues = new int[]{
          0xffffffff, 0x5555, 0x2727, 0x7777, 0x5757, 0x3333, 0x3535
  };

  private ILcyLucyEnv fLucyEnv;

  com.luciad.internal.lucy.gui.properties.ClampedCheckBox customizableEditor;
  com.luciad.internal.lucy.gui.properties.PropertyComboBox lineWidthEditor;
  com.luciad.internal.lucy.gui.properties.ColorPropertyWidget lineColorEditor;
  com.luciad.internal.lucy.gui.properties.PropertyComboBox dashPatternEditor;

  public static com.luciad.internal.lucy.style.codec.lightspeed.LineStyleCodec createCodec() {
    com.luciad.internal.lucy.style.codec.lightspeed.LineStyleCodec result = new com.luciad.internal.lucy.style.codec.lightspeed.LineStyleCodec();
    result.setKeyMode(com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    result.setUseFullPrefix(false);
    return result;
  }


  public LineStyleCustomizer(String aName, ILcyLucyEnv aLucyEnv) {
    super(aName, createCodec());

    fLucyEnv = aLucyEnv;
    // initProperties must run first because the later calls dereference the editor fields it
    // creates, and fLucyEnv must already be set for the color widget.
    initProperties();
    addEditors();
    initGUI();
    addListeners();
  }


  private void initProperties() {
    TLcyProperties properties = new TLcyProperties();

    String enabledProperty = "lineStyle.customizableStyle.enabled";
    // The check box owns the enabled key, and every other editor below receives that key as its
    // enabling property.
    customizableEditor = new com.luciad.internal.lucy.gui.properties.ClampedCheckBox(properties, enabledProperty, true);

    lineColorEditor = new com.luciad.internal.lucy.gui.properties.ColorPropertyWidget(fLucyEnv, properties, "lineStyle.lineColor", enabledProperty, new Color(0, 255, 100));
    lineWidthEditor = new com.luciad.internal.lucy.gui.properties.PropertyComboBox(properties, "lineStyle.lineWidthAsInt.internal", enabledProperty, true);
    dashPatternEditor = new com.luciad.internal.lucy.gui.properties.PropertyComboBox(properties, "lineStyle.dashPattern.stipplePattern", enabledProperty, true);
  }

  private void initGUI() {
    // line size editor
    initWidthValues(widthRange, lineWidthEditor);
    //stippling editor
    initPatternEditor();

    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();

    JLabel widthLabel = new JLabel(TLcyLang.getString("Width"));
    JLabel patternLabel = new JLabel(TLcyLang.getString("Pattern"));

    builder.row()
           .columnOne(createLabeledCheckBoxRow(customizableEditor, TLcyLang.getString("Line")), lineColorEditor.getComponent())
           .columnTwo(widthLabel, lineWidthEditor.getComponent())
           .build();
    builder.row()
           .columnTwo(patternLabel, dashPatternEditor.getComponent())
           .build();

    ALinGUIUtil.coupleLabelToComponent(lineWidthEditor.getComponent(), widthLabel, null);
    ALinGUIUtil.coupleLabelToComponent(dashPatternEditor.getComponent(), patternLabel, null);

    builder.populate(this);
  }

  /**
   * The stipple renderer wraps the combo's current renderer as its delegate, and the popup gets
   * one row per pattern.
   */
  private void initPatternEditor() {
    StipplePatternRenderer renderer = new StipplePatternRenderer(dashPatternEditor.getRenderer());
    dashPatternEditor.setRenderer(renderer);
    dashPatternEditor.initializeValues(patternValues);
    dashPatternEditor.setMaximumRowCount(patternValues.length);
  }

  /**
   * Loads int widths from the interval's min up to, but not including, its max. For 1 to 10 the
   * array has 10 - 1 = 9 slots, with index i - 1 holding i for i = 1..9, while the popup row count
   * is set to 10. A max below the min makes the length negative, and the allocation throws
   * NegativeArraySizeException.
   */
  public static void initWidthValues(ILcdInterval aLineWidthIntervals, com.luciad.internal.lucy.gui.properties.PropertyComboBox aPropertyComboBoxSFCT) {
    aPropertyComboBoxSFCT.setRenderer(new LineSizeIconRenderer(aPropertyComboBoxSFCT.getRenderer()));
    aPropertyComboBoxSFCT.setMaximumRowCount((int) aLineWidthIntervals.getMax());
    int[] range = new int[(int) aLineWidthIntervals.getMax() - (int) aLineWidthIntervals.getMin()];
    for (int i = (int) aLineWidthIntervals.getMin(); i < (int) aLineWidthIntervals.getMax(); i++) {
      range[i - (int) aLineWidthIntervals.getMin()] = i;
    }
    aPropertyComboBoxSFCT.initializeValues(range);
  }

  private void addEditors() {
    addWidget(customizableEditor);
    addWidget(lineColorEditor);
    addWidget(lineWidthEditor);
    addWidget(dashPatternEditor);
  }

  private void addListeners() {
    // Only events named "color" repaint the two combos, and events with other names are ignored.
    lineColorEditor.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("color".equals(evt.getPropertyName())) {
          lineWidthEditor.repaint();
          dashPatternEditor.repaint();
        }
      }
    });

    // A non-null new value must be a String holding an integer: "4" makes the previews 4 pixels
    // thick, and a value of any other type throws ClassCastException. The cast assumes
    // initPatternEditor has already installed the stipple renderer.
    lineWidthEditor.getProperties().addPropertyChangeListener("lineStyle.lineWidthAsInt.internal", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getNewValue() != null) {
          ((StipplePatternRenderer) dashPatternEditor.getRenderer()).setLineHeight(Integer.valueOf((String) evt.getNewValue()));
          dashPatternEditor.repaint();
        }
      }
    });
  }

  // inner classes

  static class StipplePatternRenderer extends IconStyleCustomizerPanel.IconCellRenderer {

    private int lineHeight = 2;

    StipplePatternRenderer(ListCellRenderer aDelegateRenderer) {
      super(aDelegateRenderer);
    }

    public void setLineHeight(int aLineHeight) {
      this.lineHeight = aLineHeight;
    }

    /**
     * Makes a new icon on each call, so a changed lineHeight shows on the next repaint; values
     * that are not Numbers yield null.
     */
    @Override
    public Icon createIcon(Object aValue, JList aList, boolean aIsSelected, int index) {
      if (aValue instanceof Number) {
        Color color = aIsSelected ? aList.getSelectionForeground() : aList.getForeground();
        StipplePatternIcon image = new StipplePatternIcon(((Number) aValue).intValue(), color);
        image.setLineHeight(lineHeight);
        return image;
      }
      return null;
    }
  }

  private static class StipplePatternIcon implements Icon {

    private final int pattern;
    private Color color;

    private int fHeight = 16;


    private int lineHeight = 2;

    private StipplePatternIcon(int aPattern, Color aColor) {
      pattern = aPattern;
      color = aColor;
    }

    public void setLineHeight(int aLineHeight) {
      this.lineHeight = aLineHeight;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      // Draws in a 64-pixel strip starting 5 pixels right of x, cut into 16 slots of 64 / 16 = 4
      // pixels, and bit i fills the slot at x + 5 + 4i. With the default lineHeight of 2, iy = (16
      // - 2) / 2 = 7; a height of 9 gives (16 - 9) / 2 = 3 by integer division.
      int ix = 5;

      int iy = (fHeight - this.lineHeight) / 2;
      int w = 64;
      int dw = w / 16;

      g.setColor(color);

      // one dash segment for each set bit of the lower 16 bits of the pattern
      int posX = ix;
      // posX peaks at 5 + 4 * 15 = 65, which is under 69, so the 16-slot limit is what ends the
      // loop.
      for (int i = 0; i < 16 && posX < ix + w; i++, posX = ix + dw * i) {
        int val = 1 << i;
        if ((val & pattern) != 0) {
          g.fillRect(x + posX, y + iy, dw, this.lineHeight);
        }
      }
    }

    @Override
    public int getIconWidth() {
      // Covers the 5-pixel left offset, the 64-pixel strip and 5 more pixels on the right.
      return 64 + 10;
    }

    @Override
    public int getIconHeight() {
      return 12;
    }
  }
}
