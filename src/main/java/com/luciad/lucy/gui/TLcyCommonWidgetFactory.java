package com.luciad.lucy.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;

/**
 * <p>
 * A class that serves as a central point to create common widgets such as titled panels.
 * </p>
 * <p>
 * Users can derive a custom sub-class of the factory and replace the shared
 * instance (which should happen in initialization phase).
 * </p>
 */
public class TLcyCommonWidgetFactory {

  /**
   * Replacements should be set during initialization. A null passed to setSharedInstance is stored
   * and later returned as is.
   */
  private static TLcyCommonWidgetFactory sharedInstance = new TLcyCommonWidgetFactory();

  public static TLcyCommonWidgetFactory getSharedInstance() {
    return sharedInstance;
  }

  public static void setSharedInstance(TLcyCommonWidgetFactory aSharedInstance) {
    sharedInstance = aSharedInstance;
  }

  /**
   * Standard factory constructor.
   */
  protected TLcyCommonWidgetFactory() {
  }

  /**
   * Wraps this <code>aContent</code> in a panel with the specified <code>aTitle</code>.
   *
   * @param aTitle   title of the panel
   * @param aContent content of the panel
   * @return a panel with given title and content
   */
  public Component createTitledPanel(String aTitle, Component aContent) {
    // Uses a default left margin of 5 pixels and no outer border.
    return createTitledPanel(aTitle, aContent, 5);
  }

  /**
   * Wraps this <code>aContent</code> in a panel with the specified <code>aTitle</code>.
   *
   * @param aTitle      title of the panel
   * @param aContent    content of the panel
   * @param aLeftMargin space between left edge of the title and of the content
   * @return a panel with given title and content
   */
  public Component createTitledPanel(String aTitle, Component aContent, int aLeftMargin) {
    return createTitledPanel(aTitle, aContent, aLeftMargin, null);
  }

  /**
   * Wraps this <code>aContent</code> in a panel with the specified <code>aTitle</code>.
   *
   * @param aTitle       title of the panel
   * @param aContent     content of the panel
   * @param aOuterSpacer panel margin between the edges of the panel and the content
   * @return a panel with given title and content
   */
  public Component createTitledPanel(String aTitle, Component aContent, Insets aOuterSpacer) {
    // Uses the same default left margin of 5 pixels.
    return createTitledPanel(aTitle, aContent, 5, aOuterSpacer);
  }

  /**
   * Wraps this <code>aContent</code> in a panel with the specified <code>aTitle</code>.
   *
   * @param aTitle       title of the panel
   * @param aContent     content of the panel
   * @param aLeftMargin  space between left edge of the title and of the content
   * @param aOuterSpacer panel margin between the edges of the panel and the content
   * @return a panel with given title and content
   */
  public Component createTitledPanel(String aTitle, Component aContent, int aLeftMargin, Insets aOuterSpacer) {
    // The title goes north and the content in the centre, and a strut on the west indents the
    // content by aLeftMargin. With a null aOuterSpacer no border is set.
    JPanel titled_panel = new JPanel(new BorderLayout());
    titled_panel.add(createTitledSeparator(aTitle), BorderLayout.NORTH);
    titled_panel.add(aContent, BorderLayout.CENTER);
    titled_panel.add(Box.createHorizontalStrut(aLeftMargin), BorderLayout.WEST);
    if (aOuterSpacer != null) {
      titled_panel.setBorder(BorderFactory.createEmptyBorder(aOuterSpacer.top, aOuterSpacer.left, aOuterSpacer.bottom, aOuterSpacer.right));
    }
    return titled_panel;
  }

  /**
   * Creates a titled separator.
   *
   * @param aTitle title of the panel
   * @return a titled separator
   */
  public Component createTitledSeparator(String aTitle) {
    JPanel panel = new JPanel(new GridBagLayout());
    // updateUI also runs on look-and-feel changes, so the titled border colour and bold font are
    // applied again each time. If the look and feel defines no "TitledBorder.font", deriveFont
    // throws NullPointerException.
    JLabel label = new JLabel(aTitle) {
      @Override
      public void updateUI() {
        super.updateUI();
        setForeground(UIManager.getColor("TitledBorder.titleColor"));
        setFont(UIManager.getFont("TitledBorder.font").deriveFont(Font.BOLD));
      }
    };
    // The label sits in column 0 and spans three rows. Column 1 stacks glue, the separator and
    // glue, weighted 0.6 and 0.4. Out of 10 spare pixels, 6 go above the separator and 4 below, so
    // it sits a little below the label's centre.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0;
    c.weighty = 1;
    c.gridwidth = 1;
    c.gridheight = 3;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(5, 0, 5, 0);
    panel.add(label, c);
    c.gridx = 1;
    c.gridy = 0;
    // A weightx of 1 here and 0 on the label gives all extra width to the separator column.
    c.weightx = 1;
    c.weighty = 0.6;
    c.gridheight = 1;
    c.insets = new Insets(0, 0, 0, 0);
    panel.add(Box.createVerticalGlue(), c);
    c.gridy++;
    c.weighty = 0;
    // Adds a 5 pixel gap between the label and the separator.
    c.insets = new Insets(0, 5, 0, 0);
    JSeparator separator = new JSeparator();
    panel.add(separator, c);
    c.gridy++;
    c.weighty = 0.4;
    panel.add(Box.createVerticalGlue(), c);
    // Enabling or disabling the returned panel applies the same state to its label and separator.
    panel.addPropertyChangeListener(new SeparatorEnabledSynchronizer(label, separator));
    return panel;

  }

  /**
   * Keeps the enabled state of <code>JLabel</code> and <code>JSeparator</code> of a titled separator in sync.
   */
  private static class SeparatorEnabledSynchronizer implements PropertyChangeListener {

    private final JLabel label;
    private final JSeparator separator;

    public SeparatorEnabledSynchronizer(JLabel aLabel, JSeparator aSeparator) {
      label = aLabel;
      separator = aSeparator;
    }

    public void propertyChange(PropertyChangeEvent evt) {
      if ("enabled".equals(evt.getPropertyName())) {
        // For the "enabled" property the new value is a Boolean.
        boolean enabled = (Boolean) evt.getNewValue();
        label.setEnabled(enabled);
        separator.setEnabled(enabled);
      }
    }
  }

}
