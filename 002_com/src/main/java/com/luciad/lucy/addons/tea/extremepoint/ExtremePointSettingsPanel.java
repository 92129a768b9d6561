/*
 * Settings form for extreme point computation, laid out with GridBagLayout from components that
 * the GUI factory returns by id. The constructor caches the component for every id in
 * componentIds. Collapsing the Advanced pane then makes CollapsibleAdvancedPanel call
 * layoutComponents for the first time. Each layout adds one row per non-null component, made of a
 * label, a 5-pixel gap and the field. The two separation rows are added only while the pane is
 * expanded.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane;
import com.luciad.lucy.util.language.Language;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ExtremePointSettingsPanel extends JPanel {
    /**
     * componentFor subtracts this id from a requested id to get an array index, so the ids in
     * componentIds must be consecutive and ascending from it.
     */
    private int firstComponentId;
    private Component[] components;
    private TLinTitledCollapsiblePane advancedPanel;

    public ExtremePointSettingsPanel(TLcyExtremePointGUIFactory aFactory) {
        setLayout(new GridBagLayout());

        firstComponentId = TLcyExtremePointGUIFactory.componentIds[0];
        components = new Component[TLcyExtremePointGUIFactory.componentIds.length];

        for (int i = 0; i < TLcyExtremePointGUIFactory.componentIds.length; i++) {
            components[i] = aFactory.getComponent(TLcyExtremePointGUIFactory.componentIds[i]);
        }

        // Created after the components array is filled, because setCollapsed immediately calls
        // layoutComponents, which reads that array and this field.
        advancedPanel = new CollapsibleAdvancedPanel(this, Language.getString("Advanced"));
        advancedPanel.setCollapsed(true);
    }

    private Component componentFor(int aComponentId) {
        // For example, if the first id were 101, id 103 maps to index 2; an id outside the range
        // throws ArrayIndexOutOfBoundsException.
        return components[aComponentId - firstComponentId];
    }

    /**
     * Adds rows in this order: quality, mode, maximum count, then the Advanced pane and its
     * separation rows. Fields get weightx 1, so they take the spare width. Every call adds new
     * labels and struts, so the caller must remove the existing children first, as
     * CollapsibleAdvancedPanel does.
     */
    final void layoutComponents(boolean aCollapsed) {
        Component qualityComponent = componentFor(103);
        Component modeComponent = componentFor(101);
        Component maxCountComponent = componentFor(102);

        // One constraints object is reused for every add; GridBagLayout copies constraints when a
        // component is added, so later changes affect only later components.
        GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);

        if (qualityComponent != null) {
            constraints.gridx = 0;
            add(createQualityPanel(), constraints);
            constraints.gridx++;
            add(Box.createHorizontalStrut(5), constraints);
            constraints.gridx++;
            constraints.weightx = 1;
            add(qualityComponent, constraints);
            constraints.weightx = 0;
            constraints.gridy++;

            // A vertical gap is added only when the next row's component exists, so no gap follows
            // the last basic row.
            if (modeComponent != null) {
                add(Box.createVerticalStrut(5), constraints);
                constraints.gridy++;
            }
        }

        if (modeComponent != null) {
            constraints.gridx = 0;
            add(new JLabel(Language.getString("Computation mode")), constraints);
            constraints.gridx++;
            add(Box.createHorizontalStrut(5), constraints);
            constraints.gridx++;
            constraints.weightx = 1;
            add(modeComponent, constraints);
            constraints.weightx = 0;
            constraints.gridy++;
            if (maxCountComponent != null) {
                add(Box.createVerticalStrut(5), constraints);
                constraints.gridy++;
            }
        }

        if (maxCountComponent != null) {
            constraints.gridx = 0;
            add(new JLabel(Language.getString("Maximum point count")), constraints);
            constraints.gridx++;
            add(Box.createHorizontalStrut(5), constraints);
            constraints.gridx++;
            constraints.weightx = 1;
            add(maxCountComponent, constraints);
            constraints.weightx = 0;
            constraints.gridy++;
        }

        Component seperationHeightComponent = componentFor(105);
        Component seperationDistanceComponent = componentFor(106);
        if (seperationHeightComponent != null || seperationDistanceComponent != null) {
            constraints.gridx = 0;
            // The pane spans the rest of its row; gridwidth goes back to 1 right after, so the
            // following rows use single cells again.
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            add(advancedPanel, constraints);
            constraints.gridwidth = 1;
            constraints.gridy++;
            // While collapsed, layout stops after the pane row, so the separation fields are left
            // out of the panel rather than hidden.
            if (aCollapsed) {
                return;
            }
            if (seperationHeightComponent != null) {
                constraints.gridx = 0;
                add(new JLabel(Language.getString("Separation height")), constraints);
                constraints.gridx++;
                add(Box.createHorizontalStrut(5), constraints);
                constraints.gridx++;
                constraints.weightx = 1;
                add(seperationHeightComponent, constraints);
                constraints.weightx = 0;
                constraints.gridy++;
                if (seperationDistanceComponent != null) {
                    add(Box.createVerticalStrut(5), constraints);
                    constraints.gridy++;
                }
            }

            if (seperationDistanceComponent != null) {
                constraints.gridx = 0;
                add(new JLabel(Language.getString("Separation distance")), constraints);
                constraints.gridx++;
                add(Box.createHorizontalStrut(5), constraints);
                constraints.gridx++;
                constraints.weightx = 1;
                add(seperationDistanceComponent, constraints);
                constraints.weightx = 0;
                constraints.gridy++;
                add(Box.createVerticalStrut(5), constraints);
                constraints.gridy++;
            }
        }
    }

    /**
     * Builds the quality row's label cell: the Quality label spans two columns, and when component
     * 104 exists, a 6-pixel gap follows and then that component on the next row, indented by a
     * 5-pixel strut.
     */
    private JPanel createQualityPanel() {
        GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);

        JPanel qualityPanel = new JPanel(new GridBagLayout());
        constraints.gridx = 0;
        constraints.gridwidth = 2;
        qualityPanel.add(new JLabel(Language.getString("Quality")), constraints);
        constraints.gridx++;
        Component qualityComponent = componentFor(104);
        if (qualityComponent != null) {
            constraints.gridy++;
            qualityPanel.add(Box.createVerticalStrut(6), constraints);
            constraints.gridy++;
            constraints.gridx = 0;
            constraints.gridwidth = 1;
            constraints.weightx = 0;
            qualityPanel.add(Box.createHorizontalStrut(5), constraints);
            constraints.gridx++;
            constraints.weightx = 1;
            qualityPanel.add(qualityComponent, constraints);
        }
        return qualityPanel;
    }
}
