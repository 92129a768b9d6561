package com.luciad.internal.samples.common;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import javax.swing.JScrollPane;

/**
 * A scroll pane that asks for the preferred size of its view (plus the room of a vertical scroll
 * bar), so it only scrolls when it gets less room than its view needs.
 */
public class AutoSizeScrollPane extends JScrollPane {

  public AutoSizeScrollPane(Component aView) {
    super(aView);
  }

  @Override
  public Dimension getPreferredSize() {
    if (isPreferredSizeSet() || getViewport().getView() == null) {
      return super.getPreferredSize();
    }
    Dimension view = getViewport().getView().getPreferredSize();
    Insets insets = getInsets();
    return new Dimension(view.width + insets.left + insets.right + getVerticalScrollBar().getPreferredSize().width,
                         view.height + insets.top + insets.bottom);
  }
}
