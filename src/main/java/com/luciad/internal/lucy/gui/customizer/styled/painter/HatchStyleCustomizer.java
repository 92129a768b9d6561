package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.AbstractStyleCustomizer;
import com.luciad.internal.lucy.gui.properties.ClampedCheckBox;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.internal.lucy.gui.properties.PropertyComboBox;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.TLcdInterval;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>Customizer panel for the hatch style parameters of the style.</p>
 */
class HatchStyleCustomizer extends StyledPanel {

  public static final TLcdInterval LINE_WIDTH_RANGE = new TLcdInterval(1, 10);

  private final ILcyLucyEnv fLucyEnv;
  private final String propertyPrefix;

  private ClampedCheckBox hatchedCheckBox;
  private ClampedCheckBox[] patternButtons;
  private ColorPropertyWidget lineColorChooser;
  private PropertyComboBox patternSizeSpinner;
  private PropertyComboBox lineWidthSpinner;

  /**
   * Creates a new customizer for the style of the hatch painter parameters.
   *
   * @param aName     the name of the panel.
   * @param aLucyEnv  the lucy env for the lucy component manager.
   * @param aPropertyPrefix the property prefix to distinguish between multiple hatch
   *                        style customizers.
   */
  public HatchStyleCustomizer(String aName, ILcyLucyEnv aLucyEnv, String aPropertyPrefix) {
    super(aName);
    fLucyEnv = aLucyEnv;
    propertyPrefix = aPropertyPrefix;

    // Properties must exist before registerWidgets and initGUI, which both dereference the widget
    // fields and would throw a NullPointerException if the order changed.
    initProperties();
    registerWidgets();
    initGUI();
  }

  /**
   * Initializes all the properties.
   */
  private void initProperties() {
    // All hatch widgets share one TLcyProperties instance, so the pattern, color, width and size
    // widgets can read the "hatched" property they name as their enabling property.
    TLcyProperties hatchProperties = new TLcyProperties();

    String hatchedPropertyName = propertyPrefix + "fillStyle." + "hatched";
    hatchedCheckBox = new ClampedCheckBox(hatchProperties, hatchedPropertyName, false);
    String hatchPrefix = propertyPrefix + "fillStyle." + "hatchStyle.";
    // Array order sets the left-to-right button order in createPatternPanel, which reads indices 0
    // to 3 directly; resizing this array requires updating that method too.
    patternButtons = new ClampedCheckBox[4];
    patternButtons[0] = createPatternWidget(hatchProperties, hatchedPropertyName, HatchPatternIcon.HatchPattern.BACK_SLASH,
                                            hatchPrefix + "patternBackSlash");
    patternButtons[1] = createPatternWidget(hatchProperties, hatchedPropertyName, HatchPatternIcon.HatchPattern.SLASH,
                                            hatchPrefix + "patternSlash");
    patternButtons[2] = createPatternWidget(hatchProperties, hatchedPropertyName, HatchPatternIcon.HatchPattern.HORIZONTAL,
                                            hatchPrefix + "patternHorizontal");
    patternButtons[3] = createPatternWidget(hatchProperties, hatchedPropertyName, HatchPatternIcon.HatchPattern.VERTICAL,
                                            hatchPrefix + "patternVertical");

    lineColorChooser = new ColorPropertyWidget(fLucyEnv, hatchProperties,
                                                     hatchPrefix + "lineColor", hatchedPropertyName,
                                                     Color.lightGray);
    lineWidthSpinner = new PropertyComboBox(hatchProperties, hatchPrefix + "lineWidth",
                                            hatchedPropertyName, true);
    patternSizeSpinner = new PropertyComboBox(hatchProperties, hatchPrefix + "patternWidth", hatchedPropertyName, true);
  }

  private void registerWidgets() {
    addWidget(hatchedCheckBox);
    for (ClampedCheckBox pb : patternButtons) {
      addWidget(pb);
    }
    addWidget(lineColorChooser);
    addWidget(lineWidthSpinner);
    addWidget(patternSizeSpinner);
  }

  private void initGUI() {

    com.luciad.internal.lucy.gui.customizer.styled.lightspeed.LineStyleCustomizer.initWidthValues(LINE_WIDTH_RANGE, lineWidthSpinner);
    // Pattern size is limited to the multiples of 5 from 5 to 50.
    setSpinnerRange(patternSizeSpinner, 5, 50, 5);

    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();

    // hatch style 
    JLabel lineWidthLabel = new JLabel(TLcyLang.getString("Line Width"));
    builder.row()
        .columnOne(
            AbstractStyleCustomizer.createLabeledCheckBoxRow(hatchedCheckBox, TLcyLang.getString("Hatched")),
            createPatternPanel()
        )
        .columnTwo(
            lineWidthLabel,
            lineWidthSpinner.getComponent()
        ).build();
    // A null third argument is passed for each label coupling in this panel.
    ALinGUIUtil.coupleLabelToComponent(
        lineWidthSpinner.getComponent(),
        lineWidthLabel,
        null
    );

    JLabel lineColorLabel = new JLabel(TLcyLang.getString("Line Color"));
    JLabel patternSizeLabel = new JLabel(TLcyLang.getString("Pattern Size"));

    builder.row()
        .columnOne(
            lineColorLabel,
            lineColorChooser.getComponent()
        ).columnTwo(
            patternSizeLabel,
            patternSizeSpinner.getComponent()
        ).build();
    ALinGUIUtil.coupleLabelToComponent(
        lineColorChooser.getComponent(),
        lineColorLabel,
        null
    );
    ALinGUIUtil.coupleLabelToComponent(
        patternSizeSpinner.getComponent(),
        patternSizeLabel,
        null
    );

    builder.populate(this);
  }

  /**
   * Creates panel for all the icons for choosing a hatch pattern.
   *
   * @return the hatch panel with the buttons.
   */
  private JPanel createPatternPanel() {
    JPanel patternPanel = new JPanel();
    patternPanel.setLayout(new BoxLayout(patternPanel, BoxLayout.X_AXIS));
    // The leading 1-pixel strut and the 3-pixel gaps between buttons fix the spacing of the
    // pattern row.
    patternPanel.add(Box.createHorizontalStrut(1));
    patternPanel.add(patternButtons[0].getComponent());
    patternPanel.add(Box.createHorizontalStrut(3));
    patternPanel.add(patternButtons[1].getComponent());
    patternPanel.add(Box.createHorizontalStrut(3));
    patternPanel.add(patternButtons[2].getComponent());
    patternPanel.add(Box.createHorizontalStrut(3));
    patternPanel.add(patternButtons[3].getComponent());

    return patternPanel;
  }

  /**
   * Creates a hatch pattern widget.
   *
   * @param aProperties   the set of properties.
   * @param aEnabledPropertyName the name of the hatched property - the icons are only relevant if true.
   * @param aPattern      the hatch pattern to create the widget for.
   * @param aPropertyName the pattern property name of the widget.
   *
   * @return the created hatch pattern widget.
   */
  private ClampedCheckBox createPatternWidget(TLcyProperties aProperties, String aEnabledPropertyName,
                                              HatchPatternIcon.HatchPattern aPattern,
                                              String aPropertyName) {
    // Each pattern button is tied to the hatched property, so it follows that checkbox's state
    // through the disabled icons set below.
    ClampedCheckBox patternWidget = new ClampedCheckBox(aProperties, aPropertyName, aEnabledPropertyName, false, false);
    // Four icons cover every combination of selected and enabled, so the button never falls back
    // to a default look.
    patternWidget.setIcon(new HatchPatternIcon(aPattern, false, true));
    patternWidget.setSelectedIcon(new HatchPatternIcon(aPattern, true, true));
    patternWidget.setDisabledIcon(new HatchPatternIcon(aPattern, false, false));
    patternWidget.setDisabledSelectedIcon(new HatchPatternIcon(aPattern, true, false));
    // The border is removed so that the icon's own frame is the only visible outline.
    patternWidget.setBorder(null);
    return patternWidget;
  }

  /**
   * Convenience function for setting a ticking range to a spinner from an integer range.
   *
   * @param aSpinner  the spinner to set the range for.
   * @param aMin      the min int value.
   * @param aMax      the max int value.
   * @param aStepSize the int step size.
   */
  private void setSpinnerRange(PropertyComboBox aSpinner, int aMin, int aMax, int aStepSize) {
    // Integer division drops a partial last step, so aMax is included only when (aMax - aMin) is a
    // multiple of aStepSize. For 5, 50, 5 this gives 10 values: 5, 10, ..., 50. A zero step size
    // throws ArithmeticException.
    int steps = (aMax - aMin) / aStepSize + 1;
    int[] range = new int[steps];
    for (int i = 0; i < range.length; i++) {
      range[i] = aMin + i * aStepSize;
    }
    aSpinner.initializeValues(range);
  }

  /**
   * Icon used to represent a hatch pattern.
   */
  private static class HatchPatternIcon implements Icon {
    public enum HatchPattern {
      BACK_SLASH,
      SLASH,
      HORIZONTAL,
      VERTICAL
    }

    /**
     * Both the image size and the values reported by getIconWidth and getIconHeight come from
     * these fields, which keeps the drawn area and the layout size equal at 26 by 18 pixels.
     */
    private final int fWidth = 26;
    private final int fHeight = 18;
    private final BufferedImage image;

    private HatchPatternIcon(HatchPattern aPattern, boolean aSelected, boolean aEnabled) {
      // The image is rendered once at construction; paintIcon only copies it, so a pattern or
      // state change needs a new icon.
      this.image = createImage(aPattern, aSelected, aEnabled);
    }

    private BufferedImage createImage(HatchPattern aPattern, boolean aSelected, boolean aEnabled) {
      BufferedImage image = new BufferedImage(fWidth, fHeight, BufferedImage.TYPE_INT_ARGB);
      Graphics imageGraphics = image.getGraphics();
      imageGraphics.setColor(Color.white);
      // The white fill goes first so the pattern, the selection frame and the outer border all
      // draw on top of it.
      imageGraphics.fillRect(0, 0, fWidth, fHeight);
      drawPattern(imageGraphics, aPattern, aSelected);
      // A selected icon gets a double inner frame at insets 1 and 2, drawn inside the outer border
      // painted at inset 0.
      if (aSelected) {
        imageGraphics.setColor(new Color(160, 176, 204));
        imageGraphics.drawRect(1, 1, fWidth - 3, fHeight - 3);
        imageGraphics.drawRect(2, 2, fWidth - 5, fHeight - 5);
      }
      imageGraphics.setColor(aEnabled ? Color.black : Color.gray);
      imageGraphics.drawRect(0, 0, fWidth - 1, fHeight - 1);
      // The Graphics obtained from the image is disposed here because the image is kept and
      // nothing else draws on it afterwards.
      imageGraphics.dispose();
      return image;
    }

    /**
     * Draws the actual pattern on the icon.
     *
     * @param aGraphics   the graphics object to draw on.
     * @param aPattern    the hatch pattern to draw.
     * @param aSelected   whether the pattern button is (de)selected.
     */
    private void drawPattern(Graphics aGraphics, HatchPattern aPattern, boolean aSelected) {
      int offset = 3;
      int distance = 6;
      aGraphics.setColor(aSelected ? Color.black : new Color(220, 220, 220));
      if (aPattern == HatchPattern.HORIZONTAL) {
        // Horizontal lines use a spacing of distance - 2 = 4 pixels, unlike the other patterns.
        // With a height of 18 they fall at y = 4, 8, 12 and 16.
        for (int i = offset + 1; i < fHeight; i += distance - 2) {
          aGraphics.drawLine(0, i, fWidth, i);
        }
      } else if (aPattern == HatchPattern.VERTICAL) {
        for (int i = offset; i < fWidth; i += distance) {
          aGraphics.drawLine(i, 0, i, fHeight);
        }
      } else if (aPattern == HatchPattern.SLASH) {
        // The loop runs up to fWidth + fHeight so that lines starting beyond the right edge still
        // reach the lower-left corner, leaving no gap in the diagonal fill. Start x values are 3,
        // 9, ..., 39.
        for (int i = offset; i < fWidth + fHeight; i += distance) {
          aGraphics.drawLine(i, 0, i - fHeight, fHeight);
        }
      } else if (aPattern == HatchPattern.BACK_SLASH) {
        // The start is shifted left by fHeight, so lines beginning off the left edge still cover
        // its lower part. Start x values are -15, -9, ..., 21.
        for (int i = -(fHeight) + offset; i < fWidth; i += distance) {
          aGraphics.drawLine(i, 0, i + fHeight, fHeight);
        }
      }
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      // A null observer is passed here because the BufferedImage is already fully rendered.
      g.drawImage(image, x, y, null);
    }

    @Override
    public int getIconWidth() {
      return fWidth;
    }

    @Override
    public int getIconHeight() {
      return fHeight;
    }
  }
}
