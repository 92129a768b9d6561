package com.luciad.lucy.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * This class allows to create a GUI component that has a label but also a component.
 * Instances of this class are extendable by well known JAVA techniques,
 * furthermore you can replace the JAVA singleton instance of this class
 * in Lucy by calling the {@link #setInstance} function.
 */
public class LabeledPanels {
  /**
   * This is created eagerly, so getInstance() never returns null unless setInstance(null) was
   * called.
   */
  private static LabeledPanels instance = new LabeledPanels();

  /**
   * Returns an instance of this class.
   */
  public static LabeledPanels getInstance() {
    return instance;
  }

  /**
   * Replaces the instance of this class.
   */
  public static void setInstance(LabeledPanels aInstance) {
    // Only later getInstance() calls see the replacement; panels built earlier keep their look.
    instance = aInstance;
  }

  /**
   * Protected default constructor, use {@link #getInstance()} to get a reference.
   */
  protected LabeledPanels() {
  }

  /**
   * Returns a component that shows the <B><I>header</I></B> <code>String</code> and a component below it.
   * This is a convenient function that calls {@link #createLabeledPanel(String, Component, int)}
   * with a default strut size of 5.
   * @param header the title String of the component.
   * @param component the bottom component.
   * @return a panel that has the title and the component.
   */
  public Component createLabeledPanel(String header,
                                      Component component) {
    return createLabeledPanel(header, component, 5);
  }

  /**
   * Returns a component that shows the <B><I>header</I></B> <code>String</code> and a component below it.
   * This is a convenient function that calls {@link #createLabeledPanel(String, Component, int, Insets)}
   * with a insets parameter of null.
   * @param header the title String of the component.
   * @param component the bottom component.
   * @param gap the width of the strut at the west side.
   * @return a panel that has the title and the component.
   */
  public Component createLabeledPanel(String header,
                                      Component component, int gap) {
    return createLabeledPanel(header, component, gap, null);
  }

  /**
   * Returns a component that shows the <B><I>header</I></B> <code>String</code> and a component below it.
   * This is a convenient function that calls {@link #createLabeledPanel(String, Component, int, Insets)}
   * with a default strut size of 5.
   * @param header the title String of the component.
   * @param component the bottom component.
   * @param insets the insets for the surrounding border.
   * @return a panel that has the title and the component.
   */
  public Component createLabeledPanel(String header,
                                      Component component, Insets insets) {
    return createLabeledPanel(header, component, 5, insets);
  }

  /**
   * Returns a component that shows the <B><I>header</I></B> <code>String</code> and a component below it.
   * <P>
   * The header is shown left aligned with a separator.
   * At the west side of the component a strut of width <code>gap</code> is placed.
   * When insets are given, an empty border with these insets surrounds the panel.
   * </P>
   * @param header the title String of the component.
   * @param component the bottom component.
   * @param gap the width of the strut at the west side.
   * @param insets the insets for the surrounding border, or <code>null</code> for no border.
   * @return a panel that has the title and the component.
   */
  public Component createLabeledPanel(String header, Component component,
                                      int gap, Insets insets) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(createHeader(header), BorderLayout.NORTH);
    panel.add(component, BorderLayout.CENTER);
    // The strut indents the component by gap pixels, for example 5 for the two- and three-argument
    // overloads.
    panel.add(Box.createHorizontalStrut(gap), BorderLayout.WEST);
    if (insets != null) {
      // BorderFactory takes top, left, bottom, right, which is a different order from the Insets
      // constructor.
      panel.setBorder(BorderFactory.createEmptyBorder(insets.top,
                                                      insets.left,
                                                      insets.bottom,
                                                      insets.right));
    }
    return panel;
  }

  /**
   * Returns a header component with a label and a JSeparator.
   * @param header the title String of the header.
   * @return a component with a label and a separator.
   */
  public Component createHeader(String header) {
    // The layout is two columns. The label spans all three rows on the left. On the right are
    // glue, the separator, then glue.
    JPanel panel = new JPanel(new GridBagLayout());
    HeaderLabel label = new HeaderLabel(this, header);
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    // With weight 0 the label keeps its preferred width, and column 1 takes all extra width.
    gbc.weightx = 0.0;
    gbc.weighty = 1.0;
    gbc.gridwidth = 1;
    gbc.gridheight = 3; // over 3 rows
    gbc.fill = GridBagConstraints.BOTH;
    // The 5-pixel top and bottom insets give the header its minimum height around the label text.
    gbc.insets = new Insets(5, 0, 5, 0);
    panel.add(label, gbc);

    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    // Extra height is split 0.6 above and 0.4 below, so the separator sits a little below the
    // label's vertical middle.
    gbc.weighty = 0.6;
    gbc.gridheight = 1;
    // The constraints object is reused, so any field not reset here carries over, including fill
    // BOTH, which lets the separator stretch.
    gbc.insets = new Insets(0, 0, 0, 0);
    panel.add(Box.createVerticalGlue(), gbc);

    gbc.gridy++;
    gbc.weighty = 0.0;
    // The left inset of 5 keeps the separator from touching the label.
    gbc.insets = new Insets(0, 5, 0, 0);
    JSeparator separator = new JSeparator();
    panel.add(separator, gbc);

    gbc.gridy++;
    gbc.weighty = 0.4;
    panel.add(Box.createVerticalGlue(), gbc);
    // sync enabled state
    panel.addPropertyChangeListener(new EnabledSyncListener(label, separator));

    return panel;
  }
}
