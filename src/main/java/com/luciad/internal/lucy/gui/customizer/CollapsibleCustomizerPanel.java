/*
 * Wraps each added customizer panel in a titled collapsible pane and stacks those panes in a
 * single growing column, optionally inside a scroll pane. Adding or removing a panel updates the
 * inherited panel list, then the map from panel to pane, then rebuilds the whole layout, so the
 * on-screen order follows getCustomizerPanels(). The nested ScrollablePanel follows the viewport
 * width, so only vertical scrolling occurs.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane;
import com.luciad.internal.samples.common.PreferredSizeScrollPane;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;

/**
 * Customizer panel that combines other panels, and shows each of them in a titled collapsible pane.
 */
public class CollapsibleCustomizerPanel extends TLcyCompositeCustomizerPanel {

  /**
   * Holds the pane made for each panel added through this class; initGUI looks up every listed
   * panel here, so an entry must exist before a rebuild.
   */
  private final HashMap<ILcyCustomizerPanel, Component> customizerComponents = new HashMap<ILcyCustomizerPanel, Component>();
  /**
   * Set once at construction; decides whether initGUI places the column inside a
   * PreferredSizeScrollPane or adds it directly.
   */
  private final boolean addScrollPane;

  public CollapsibleCustomizerPanel(String aName, boolean aAddScrollPane) {
    super(aName);
    addScrollPane = aAddScrollPane;
  }

  @Override
  public void addCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel) {
    // Appending means inserting at the current size, e.g. with 3 panels the new one goes to index
    // 3.
    addCustomizerPanel(aCustomizerPanel, getCustomizerPanels().size());
  }

  @Override
  public void addCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel, int aIndex) {
    // The panel must be in the inherited list and its pane in the map before initGUI runs, or the
    // rebuild finds no component for it.
    addCustomizerPanel(aCustomizerPanel, aIndex, false);
    customizerComponents.put(aCustomizerPanel, createCollapsiblePane(aCustomizerPanel));
    initGUI();
  }

  protected Component createCollapsiblePane(ILcyCustomizerPanel aCustomizerPanel) {
    return new TLinTitledCollapsiblePane((String) aCustomizerPanel.getValue("Name"), (Component) aCustomizerPanel);
  }

  private void initGUI() {
    // Discards the previous layout, so each add or remove rebuilds every row instead of patching
    // one.
    removeAll();

    FormLayout formLayout = new FormLayout("fill:default:grow", "");
    ScrollablePanel content = new ScrollablePanel(formLayout);
    content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    DefaultFormBuilder builder = new DefaultFormBuilder(formLayout, content);
    builder.opaque(true);

    List<ILcyCustomizerPanel> panels = getCustomizerPanels();

    for (ILcyCustomizerPanel panel : panels) {
      builder.append(customizerComponents.get(panel));
      builder.nextLine();
    }

    setLayout(new BorderLayout());
    if (addScrollPane) {
      JScrollPane scrollPane = new PreferredSizeScrollPane(content);
      scrollPane.setBorder(null);
      add(scrollPane, BorderLayout.CENTER);
    } else {
      add(content, BorderLayout.CENTER);
    }
  }

  public void removeCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel) {
    super.removeCustomizerPanel(aCustomizerPanel);
    customizerComponents.remove(aCustomizerPanel);
    initGUI();
  }

  // a panel which scrolls properly
  private static class ScrollablePanel extends JPanel implements Scrollable {
    private ScrollablePanel(LayoutManager layout) {
      super(layout);
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
      return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
      // One unit scrolls 20 pixels; a block scroll is three units, i.e. 60 pixels.
      return 20;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
      return 3 * getScrollableUnitIncrement(visibleRect, orientation, direction);
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
      // Tracking the viewport width stretches the content to the visible width, so no horizontal
      // scrollbar appears, while not tracking height lets tall content scroll vertically.
      return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
      return false;
    }
  }

}
