package com.luciad.symbology.milstd2525b.view.swing;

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
import javax.swing.border.EmptyBorder;

/**
 * JScrollPane that shows a list of labeled customizers. It never shows a horizontal scrollbar.
 */
class CustomizerScrollPane extends JScrollPane {

  /**
   * Keyed by ID, so adding a customizer under an existing ID replaces the earlier entry; a HashMap
   * keeps no insertion order, so rows are not laid out in the order they were added.
   */
  private final Map<Integer, LabeledCustomizer> customizers;

  /**
   * Creates a new CustomizerScrollPane, which is a container for customizers.
   */
  public CustomizerScrollPane() {
    super();
    // Customizers cannot scroll sideways; a row wider than the viewport is clipped rather than
    // reached by a horizontal scrollbar.
    setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    customizers = new HashMap<>();
  }

  /**
   * Adds a customizer to this scroll pane under the given ID.
   * An existing customizer with the same ID is replaced.
   *
   * @param aCustomizerId    The ID of the customizer. Use for retrieval in {@link #getCustomizer(int)}
   * @param aTextModifierLabel The label to include on the left-hand side of the customizer.
   * @param aCustomizer      The customizer, which must implement {@link Customizer}
   */
  public void addCustomizer(int aCustomizerId, String aTextModifierLabel, JComponent aCustomizer) {
    // Rejected here, before storing, so the map only ever holds components that also implement
    // Customizer.
    if (!(aCustomizer instanceof Customizer)) {
      throw new IllegalArgumentException("The provided customizer should implement Customizer");
    }
    // Storing does not touch the displayed panel; layoutCustomizers must be called again before a
    // new or replaced customizer becomes visible.
    customizers.put(aCustomizerId, new LabeledCustomizer(aTextModifierLabel, aCustomizer));
  }

  /**
   * Returns the customizer that is linked to the given ID during {@link #addCustomizer(int, String, JComponent)}.
   *
   * @param aCusomizerId The ID of the customizer to be found.
   *
   * @return The customizer that is referenced by <code>aCustomizerId</code>; <code>null</code> when no customizer was associated with the given ID.
   */
  JComponent getCustomizer(int aCusomizerId) {
    LabeledCustomizer customizer = customizers.get(aCusomizerId);
    // An unknown ID yields null instead of an exception.
    return customizer == null ? null : customizer.getCustomizer();
  }

  /**
   * Get the number of customizers.
   *
   * @return The number of customizers known to this scrollpane.
   */
  public int getCustomizerCount() {
    return customizers.size();
  }

  /**
   * Lays out all customizers in one panel, one per row, each preceded by its label,
   * and shows that panel in this scroll pane.
   */
  public void layoutCustomizers() {
    // A fresh panel is built on every call and replaces the viewport view, so repeated calls never
    // stack rows from an earlier layout.
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    // Labels get no right inset; customizers get 5 pixels on both sides, so a row spans label, a
    // 5-pixel gap, customizer and a 5-pixel margin.
    Insets ins1 = new Insets(3,5,3,0);
    Insets ins2 = new Insets(3,5,3,5);

    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.NONE;
    gc.gridheight = 1;
    gc.weighty = 0;
    gc.weightx = 0;

    JComponent component = null;
    JLabel label = null;

    int i = 0;
    // Row order follows HashMap iteration order, not ID order or insertion order.
    for (LabeledCustomizer labeledCustomizer : customizers.values()) {
      component = labeledCustomizer.getCustomizer();

      // Each entry takes one row: row i holds its label in column 0 and its customizer from column
      // 1, spanning two columns.
      gc.gridy = i++;
      gc.gridwidth = 1;
      gc.gridx = 0;
      gc.insets = ins1;
      // A null label is shown as the text "null :" by string concatenation.
      label = new JLabel(labeledCustomizer.getLabel() + " :");
      // Links the label to its component for accessibility and mnemonics.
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

    public LabeledCustomizer(String aLabel, JComponent aCustomizer) {
      label = aLabel;
      customizer = aCustomizer;
    }

    public String getLabel() {
      return label;
    }

    public JComponent getCustomizer() {
      return customizer;
    }
  }
}
