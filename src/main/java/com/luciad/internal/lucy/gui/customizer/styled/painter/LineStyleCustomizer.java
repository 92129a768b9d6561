package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.internal.lucy.gui.properties.PropertyComboBox;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>Panel for customizing the line style parameters of the style.</p>
 */
public class LineStyleCustomizer extends StyledPanel {
  // Line width range
  private static final ILcdInterval LINE_WIDTH_RANGE = new TLcdInterval(1, 10);

  private final ILcyLucyEnv fLucyEnv;
  private final String propertyPrefix;

  private PropertyComboBox regularWidthSpinner;
  private ColorPropertyWidget regularColorChooser;
  private PropertyComboBox selectionWidthSpinner;
  private ColorPropertyWidget selectionColorChooser;

  /**
   * Creates a new LineStyleCustomizer.
   *
   * @param aName     the name of the panel.
   * @param aLucyEnv  the environment.
   * @param aPropertyPrefix the property prefix to distinguish between multiple line style customizers.
   */
  public LineStyleCustomizer(String aName, ILcyLucyEnv aLucyEnv, String aPropertyPrefix) {
    super(aName);
    fLucyEnv = aLucyEnv;
    propertyPrefix = aPropertyPrefix;

    // Widgets are created before they are registered and laid out; reversing these calls would
    // dereference null fields.
    initProperties();
    registerWidgets();
    initGUI();
  }

  /**
   * Initializes the properties specified in the constructor.
   */
  private void initProperties() {
    // Each widget gets its own TLcyProperties and no enabling property, so the four widgets here
    // do not depend on one another.
    regularWidthSpinner = new PropertyComboBox(new TLcyProperties(),
                                               propertyPrefix + "lineStyle."
                                                   + "lineWidth");
    selectionWidthSpinner = new PropertyComboBox(
        new TLcyProperties(),
        propertyPrefix + "lineStyle."
            + "selectionLineWidth");
    regularColorChooser = new ColorPropertyWidget(
        fLucyEnv, new TLcyProperties(),
        propertyPrefix + "lineStyle."
            + "color",
        new Color(0, 255, 100));
    selectionColorChooser = new ColorPropertyWidget(
        fLucyEnv, new TLcyProperties(),
        propertyPrefix + "lineStyle." + "selectionColor",
        new Color(0, 255, 100));
  }

  protected void initGUI() {
    // Both width widgets offer the same 1 to 10 range, so regular and selection widths can be
    // chosen from the same values.
    com.luciad.internal.lucy.gui.customizer.styled.lightspeed.LineStyleCustomizer.initWidthValues(LINE_WIDTH_RANGE, regularWidthSpinner);
    com.luciad.internal.lucy.gui.customizer.styled.lightspeed.LineStyleCustomizer.initWidthValues(LINE_WIDTH_RANGE, selectionWidthSpinner);

    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();

    // line style 
    JLabel regularLabel = new JLabel(TLcyLang.getString("Regular"));
    JLabel selectedLabel = new JLabel(TLcyLang.getString("Selected"));

    builder.row()
        .columnOne(
            regularLabel,
            createComponentPanel(regularColorChooser.getComponent(), regularWidthSpinner.getComponent())
        ).columnTwo(
        selectedLabel,
        createComponentPanel(selectionColorChooser.getComponent(), selectionWidthSpinner.getComponent())
    ).build();
    // Only the color choosers are coupled to the row labels; the width widgets share the panel but
    // have no label of their own.
    ALinGUIUtil.coupleLabelToComponent(
        regularColorChooser.getComponent(), regularLabel, null
    );
    ALinGUIUtil.coupleLabelToComponent(
        selectionColorChooser.getComponent(), selectedLabel, null
    );

    builder.populate(this);
  }

  /**
   * Creates a panel with a flow layout running from left to right containing
   * all the components in the order as passed to this method.
   *
   * @param aComponents all the components to add, in order
   * @return the panel with the components
   */
  private JPanel createComponentPanel(Component... aComponents) {
    // Components are added in argument order; a left-aligned FlowLayout keeps the color chooser
    // before the width box.
    JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT));
    for (Component component : aComponents) {
      result.add(component);
    }
    return result;
  }

  /**
   * Registers all the widgets in the panel.
   */
  private void registerWidgets() {
    addWidget(regularColorChooser);
    addWidget(selectionColorChooser);
    addWidget(regularWidthSpinner);
    addWidget(selectionWidthSpinner);
  }

}
