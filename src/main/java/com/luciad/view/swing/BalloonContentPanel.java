package com.luciad.view.swing;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The content panel which is used as viewContent of each balloon.
 */
/*package*/ class BalloonContentPanel extends JPanel {

  /**
   * At most one child, because setContent always removes everything before adding.
   */
  private JComponent content;

  /**
   * Create a BalloonContentPanel with the given content
   *
   * @param content - The initial content of this panel, may be <code>null</code>
   */
  BalloonContentPanel(JComponent content) {
    // The layout is set before the first content is added.
    setLayout(new BalloonLayout());
    setContent(content);
  }

  /**
   * Gets the content of the panel
   *
   * @return content - The content of the panel
   */
  public JComponent getContent() {
    return content;
  }

  /**
   * Sets the content for the panel
   *
   * @param content the content for the panel
   */
  public void setContent(JComponent content) {
    // Every call removes and re-adds, even for the same content, so the manager skips unchanged
    // content; null leaves the panel empty.
    this.content = content;
    removeAll();
    if(content != null) {
      add(content);
    }
  }
}
