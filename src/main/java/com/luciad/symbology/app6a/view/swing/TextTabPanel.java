package com.luciad.symbology.app6a.view.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.Customizer;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

/**
 * Scroll pane that shows the registered text customizers as label and editor rows. Horizontal
 * scrolling is never offered, so rows must fit the viewport width.
 */
class TextTabPanel extends JScrollPane {

  /**
   * HashMap iteration order is not insertion order, so the rows in layoutCustomizers need not
   * follow the order of addCustomizer calls.
   */
  private final Map<Integer, LabeledCustomizer> customizers;

  public TextTabPanel() {
    setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    customizers = new HashMap<>();
  }

  /**
   * Add this text customizer to this container. A customizer registered with an integer constant.
   * If the customizer was already registered using this aCusomizerId key, it is replaced.
   *
   * @param aID integer constant associated to this customizer
   * @param aTextModifierLabel label for this text customizer
   * @param aCustomizer text customizer to add, which should implement {@link Customizer}
   */
  public void addCustomizer(int aID, String aTextModifierLabel, JComponent aCustomizer) {
    // A rejected component leaves the map unchanged.
    if (!(aCustomizer instanceof Customizer)) {
      throw new IllegalArgumentException("The provided customizer should " + "implement " + Customizer.class.getSimpleName());
    }
    // Reusing an id replaces the earlier entry, so the count does not grow.
    customizers.put(aID, new LabeledCustomizer(aTextModifierLabel, aCustomizer));
  }

  /**
   * Returns the customizer component with the given id.
   *
   * @param aCusomizerId the id of the customizer
   *
   * @return The customizer, or <code>null</code> if the customizer was not in the panel.
   */
  JComponent getCustomizer(int aCusomizerId) {
    LabeledCustomizer customizer = customizers.get(aCusomizerId);
    return customizer == null ? null : customizer.getCustomizer();
  }

  /**
   * Returns the number of registered text customizers
   */
  public int getCustomizerCount() {
    return customizers.size();
  }

  /**
   * Convenient method to layout the text customizers
   */
  public void layoutCustomizers() {
    // A fresh panel replaces the viewport on every call, so customizers added after the last call
    // stay hidden until this runs again.
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    // Labels get no right inset and editors get 5 pixels, which keeps each label close to its
    // editor.
    Insets
        ins1 =
        new Insets(3, 5, 3, 0);
    Insets ins2 = new Insets(3, 5, 3, 5);
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.NONE;
    gc.gridheight = 1;
    gc.weighty = 0;
    // With zero weights no cell takes extra space, so every component keeps its preferred size.
    gc.weightx = 0;

    JComponent component = null;
    JLabel label = null;
    int i = 0;
    for (LabeledCustomizer labeledCustomizer : customizers.values()) {
      component = labeledCustomizer.getCustomizer();
      // Each customizer gets its own row, with the label in column 0 and the editor in column 1
      // spanning two columns.
      gc.gridy = i++;
      gc.gridwidth = 1;
      gc.gridx = 0;
      gc.insets = ins1;
      label = new JLabel(labeledCustomizer.getLabel() + " :");
      // This ties the label to its editor, so label mnemonics and accessibility point at the
      // editor.
      label.setLabelFor(component);
      panel.add(label, gc);
      gc.gridwidth = 2;
      gc.gridx = 1;
      gc.insets = ins2;
      panel.add(component, gc);
    }
    panel.setBorder(new EmptyBorder(2, 2, 2, 2));
    setViewportView(panel);
  }

  private static class LabeledCustomizer {
    private final String label;
    private final JComponent customizer;

    /**
     * Creates a new LabeledCustomizer for the given String label and the given component.
     *
     * @param aLabel      The label of the editor.
     * @param aCustomizer The editor used to edit the text modifier value or styling property.
     */
    public LabeledCustomizer(String aLabel, JComponent aCustomizer) {
      label = aLabel;
      customizer = aCustomizer;
    }

    /**
     * Returns the label of the editor.
     */
    public String getLabel() {
      return label;
    }

    /**
     * Returns the editor used to edit the text modifier value or styling property.
     */
    public JComponent getCustomizer() {
      return customizer;
    }
  }

}
