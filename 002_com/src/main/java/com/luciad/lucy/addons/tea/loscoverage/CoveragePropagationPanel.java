/*
 * Lays out the propagation legend components of the GUI factory as rows of labels, struts and
 * components, with a different set of rows for each propagation mode. The constructor fetches all
 * components once, builds the layout for the current mode and registers a WeakPanelListener on the
 * mode key. On a later change that listener clears the panel, calls applyMode with the new value
 * and revalidates, so applyMode itself only ever adds components. Rows whose component is null are
 * skipped, and a spacer goes between two rows only when both are present.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.language.Language;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that lays out the propagation legend components of the GUI factory for the
 * current propagation mode. It is updated whenever the propagation mode property changes.
 */
class CoveragePropagationPanel extends JPanel {

  /**
   * componentAt subtracts this from an ID, which works only if COMPONENT_IDS holds consecutive
   * ascending IDs starting at its first entry.
   */
  private int baseIndex = TLcyLOSCoverageGUIFactory.COMPONENT_IDS[0];
  private Component[] components = new Component[TLcyLOSCoverageGUIFactory.COMPONENT_IDS.length];
  /**
   * Kept in a field so the panel holds its listener strongly, while the property store reaches the
   * panel only through the listener's weak reference.
   */
  private WeakPanelListener listener = new WeakPanelListener(this);


  public CoveragePropagationPanel(TLcyLOSCoverageGUIFactory aFactory, ALcyProperties aProperties) {
    for (int i = 0; i < TLcyLOSCoverageGUIFactory.COMPONENT_IDS.length; i++) {
      // Components are fetched once here; a null from the factory makes the layouts leave out that
      // row.
      components[i] = aFactory.getComponent(TLcyLOSCoverageGUIFactory.COMPONENT_IDS[i]);
    }

    setLayout(new GridBagLayout());
    // The first layout is built before the listener is registered; after that, only the listener
    // re-runs applyMode, and it clears the panel first.
    applyMode(PropagationKeys.getMode(aProperties, "TLcyLOSCoverageAddOn.layer.tea.propagation."));
    aProperties.addPropertyChangeListener(PropagationKeys.modeKey("TLcyLOSCoverageAddOn.layer.tea.propagation."), listener);
  }

  private Component componentAt(int aID) {
    // Example: if the first entry of COMPONENT_IDS is 108, componentAt(110) reads index 2.
    return components[aID - baseIndex];
  }

  /**
   * A mode that matches none of the three names adds nothing and leaves the panel empty.
   */
  final void applyMode(String aMode) {
    if ("fixedHeight".equals(aMode)) {
      layoutFixedHeight();
    } else if ("normal".equals(aMode)) {
      layoutNormal();
    } else if ("skyBackground".equals(aMode)) {
      layoutSkyBackground();
    }
  }

  /**
   * Up to four rows, each a label in column 0, a 5-pixel horizontal strut in column 1 and the
   * component in column 2.
   */
  private void layoutFixedHeight() {
    // Component ids of the GUI factory
    Component lUnknown = componentAt(109);
    Component lConeOfSilence = componentAt(110);
    Component lInvisible = componentAt(111);
    Component lVisible = componentAt(112);

    GridBagConstraints lConstraints = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

    if (lUnknown != null) {
      lConstraints.gridx = 0;
      add(new JLabel(Language.getString("Unknown")), lConstraints);
      lConstraints.gridx++;
      add(Box.createHorizontalStrut(5), lConstraints);
      lConstraints.gridx++;
      add(lUnknown, lConstraints);
      lConstraints.gridy++;

      // A vertical strut is added only when the next row is present; if only Unknown and Visible
      // exist, they sit on gridy 0 and 1 with no gap.
      if (lConeOfSilence != null) {
        add(Box.createVerticalStrut(5), lConstraints);
        lConstraints.gridy++;
      }
    }

    if (lConeOfSilence != null) {
      lConstraints.gridx = 0;
      add(new JLabel(Language.getString("Cone of silence")), lConstraints);
      lConstraints.gridx++;
      add(Box.createHorizontalStrut(5), lConstraints);
      lConstraints.gridx++;
      add(lConeOfSilence, lConstraints);
      lConstraints.gridy++;

      if (lInvisible != null) {
        add(Box.createVerticalStrut(5), lConstraints);
        lConstraints.gridy++;
      }
    }

    if (lInvisible != null) {
      lConstraints.gridx = 0;
      add(new JLabel(Language.getString("Invisible")), lConstraints);
      lConstraints.gridx++;
      add(Box.createHorizontalStrut(5), lConstraints);
      lConstraints.gridx++;
      add(lInvisible, lConstraints);
      lConstraints.gridy++;

      if (lVisible != null) {
        add(Box.createVerticalStrut(5), lConstraints);
        lConstraints.gridy++;
      }
    }

    if (lVisible != null) {
      lConstraints.gridx = 0;
      add(new JLabel(Language.getString("Visible")), lConstraints);
      lConstraints.gridx++;
      add(Box.createHorizontalStrut(5), lConstraints);
      lConstraints.gridx++;
      add(lVisible, lConstraints);
      lConstraints.gridy++;
    }

    // Trailing glue spans all columns and takes all extra height (weighty 1), so the rows stay
    // packed at the top.
    lConstraints.gridx = 0;

    lConstraints.gridwidth = GridBagConstraints.REMAINDER;
    lConstraints.weighty = 1;
    add(Box.createVerticalGlue(), lConstraints);
    lConstraints.gridwidth = 1;
    lConstraints.weighty = 0;
    lConstraints.gridy++;
  }

  /**
   * The component with ID 108 spans the whole width and takes the extra height; the Unknown and
   * Invisible rows below it are indented by a 29-pixel strut, with a 34-pixel strut between label
   * and component.
   */
  private void layoutNormal() {
    Component lVisible = componentAt(108);
    Component lUnknown = componentAt(109);
    Component lInvisible = componentAt(111);

    GridBagConstraints lConstraints = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

    if (lVisible != null) {
      lConstraints.gridx = 0;

      // REMAINDER plus weighty 1 let this component fill the width and absorb vertical space; both
      // are reset to 1 and 0 at once so the later rows do not inherit them.
      lConstraints.gridwidth = GridBagConstraints.REMAINDER;
      lConstraints.weighty = 1;
      add(lVisible, lConstraints);
      lConstraints.gridwidth = 1;
      lConstraints.weighty = 0;
      lConstraints.gridy++;

      if (lUnknown != null) {
        add(Box.createVerticalStrut(5), lConstraints);
        lConstraints.gridy++;
      }
    }

    if (lUnknown != null) {
      lConstraints.gridx = 0;
      add(Box.createHorizontalStrut(29), lConstraints);
      lConstraints.gridx++;
      add(new JLabel(Language.getString("Unknown")), lConstraints);
      lConstraints.gridx++;
      add(Box.createHorizontalStrut(34), lConstraints);
      lConstraints.gridx++;
      add(lUnknown, lConstraints);
      lConstraints.gridy++;

      // The 5-pixel gap goes in only when Invisible follows, so no spacer is left trailing at the
      // bottom.
      if (lInvisible != null) {
        add(Box.createVerticalStrut(5), lConstraints);
        lConstraints.gridy++;
      }
    }

    if (lInvisible != null) {
      lConstraints.gridx = 0;
      add(Box.createHorizontalStrut(29), lConstraints);
      lConstraints.gridx++;
      add(new JLabel(Language.getString("Invisible")), lConstraints);
      lConstraints.gridx++;
      add(Box.createHorizontalStrut(34), lConstraints);
      lConstraints.gridx++;
      add(lInvisible, lConstraints);
      lConstraints.gridy++;
    }
  }

  /**
   * Same layout as layoutNormal without the Unknown row: the component with ID 108 spans the
   * width, then the indented Invisible row.
   */
  private void layoutSkyBackground() {
    Component lVisible = componentAt(108);
    Component lInvisible = componentAt(111);

    GridBagConstraints lConstraints = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

    if (lVisible != null) {
      lConstraints.gridx = 0;

      lConstraints.gridwidth = GridBagConstraints.REMAINDER;
      lConstraints.weighty = 1;
      add(lVisible, lConstraints);
      lConstraints.gridwidth = 1;
      lConstraints.weighty = 0;
      lConstraints.gridy++;

      if (lInvisible != null) {
        add(Box.createVerticalStrut(5), lConstraints);
        lConstraints.gridy++;
      }
    }

    if (lInvisible != null) {
      lConstraints.gridx = 0;
      add(Box.createHorizontalStrut(29), lConstraints);
      lConstraints.gridx++;
      add(new JLabel(Language.getString("Invisible")), lConstraints);
      lConstraints.gridx++;
      add(Box.createHorizontalStrut(34), lConstraints);
      lConstraints.gridx++;
      add(lInvisible, lConstraints);
      lConstraints.gridy++;
    }
  }

}
