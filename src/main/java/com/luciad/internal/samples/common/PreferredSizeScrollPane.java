package com.luciad.internal.samples.common;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * JScrollPane override that always lays out the contained component (isValidateRoot returns false) and always allocates
 * space for scroll bars that are configured to be displayed as needed (getPreferredSize includes scroll bar sizes).
 */
public class PreferredSizeScrollPane extends JScrollPane {
  /**
   * Wraps the given component and sets the unit increment of both scroll bars to 10.
   */
  public PreferredSizeScrollPane(Component component) {
    super(component);
    getHorizontalScrollBar().setUnitIncrement(10);
    getVerticalScrollBar().setUnitIncrement(10);
  }

  @Override
  public boolean isValidateRoot() {
    // Returning false lets revalidation of the content climb past this pane, so the surrounding
    // layout can resize it.
    return false;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension preferredSize = super.getPreferredSize();
    addScrollBarSizes(preferredSize);
    return preferredSize;
  }

  /**
   * Room is reserved only for AS_NEEDED bars, so they can appear without covering content; a 15 px
   * wide vertical bar adds 15 to the width.
   */
  private void addScrollBarSizes(Dimension result) {
    JScrollBar bar = getHorizontalScrollBar();
    if (getHorizontalScrollBarPolicy() == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED && bar != null) {
      result.height += bar.getPreferredSize().height;
    }
    bar = getVerticalScrollBar();
    if (getVerticalScrollBarPolicy() == ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED && bar != null) {
      result.width += bar.getPreferredSize().width;
    }
  }
}
