/*
 * Composite customizer panel that wraps each child panel in a titled collapsible pane and stacks
 * the panes in one column. Each pane is titled with the child's "Name" value. Every add or remove
 * updates the map from child to pane, then rebuilds the whole layout in the current child order.
 * If scrollable is set, the column sits inside a scroll pane.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane;
import com.luciad.internal.samples.common.ScrollablePanel;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * <p>This class can be used to group a number of {@link ILcyCustomizerPanel}s into one. Each {@link ILcyCustomizerPanel} is
 * shown in its own section.</p>
 */
public class CustomizerGroupPanel extends CompositeCustomizerPanel {

  /**
   * Keeps the titled pane built for each child, so initGUI can lay out existing panes again
   * without recreating them.
   */
  private final HashMap<ILcyCustomizerPanel, Component> panelComponents = new HashMap<ILcyCustomizerPanel, Component>();
  private final boolean scrollable;


  public CustomizerGroupPanel(String panelName, boolean scrollable) {
    super(panelName);
    this.scrollable = scrollable;
  }

  @Override
  public void addCustomizerPanel(ILcyCustomizerPanel panel) {
    addCustomizerPanel(panel, getCustomizerPanels().size());
  }

  @Override
  public void addCustomizerPanel(ILcyCustomizerPanel panel, int index) {
    // The pane is stored after the superclass has recorded the child, and initGUI runs last so it
    // sees both the child list and its pane.
    addCustomizerPanel(panel, index, false);
    panelComponents.put(panel, createTitledPanel(panel));
    initGUI();
  }

  protected Component createTitledPanel(ILcyCustomizerPanel panel) {
    return new TLinTitledCollapsiblePane((String) panel.getValue("Name"), (Component) panel);
  }

  private void initGUI() {
    // Everything is cleared first, because the layout is rebuilt from scratch on every change;
    // adding a fifth child re-adds all five panes.
    removeAll();
    FormLayout layout = new FormLayout("fill:default:grow", "");
    FormPanel formPanel = new FormPanel(layout);
    formPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    DefaultFormBuilder builder = new DefaultFormBuilder(layout, formPanel);

    builder.opaque(true);
    for (ILcyCustomizerPanel panel : getCustomizerPanels()) {
      builder.append(panelComponents.get(panel));
      builder.nextLine();
    }

    setLayout(new BorderLayout());
    if (scrollable) {
      JScrollPane pane = new ScrollablePanel(formPanel);
      pane.setBorder(null);
      add(pane, BorderLayout.CENTER);
    } else {
      add(formPanel, BorderLayout.CENTER);
    }
  }

  @Override
  public void removeCustomizerPanel(ILcyCustomizerPanel panel) {
    super.removeCustomizerPanel(panel);
    panelComponents.remove(panel);
    initGUI();
  }
}
