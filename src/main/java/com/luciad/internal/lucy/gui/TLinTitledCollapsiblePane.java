/*
 * Builds a panel with a clickable header (a titled separator plus an icon) above a
 * CollapsiblePanel that holds the content. The collapsed state lives in that inner panel. setTitle
 * and setCollapsed fire "title" and "collapsed" property changes on this pane, and two listeners
 * turn these into new label text and a new icon. Clicking the header toggles the collapsed state,
 * but only while the pane is enabled.
 */
package com.luciad.internal.lucy.gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TLinTitledCollapsiblePane extends JPanel {

  private String title;
  /**
   * Only read during construction; after that, the collapsed state is held by collapsiblePanel.
   */
  private boolean collapsed = false;
  private CollapsiblePanel collapsiblePanel = new CollapsiblePanel(1);

  private Component titleSeparator;

  public TLinTitledCollapsiblePane() {
    this("Title");
  }

  public TLinTitledCollapsiblePane(String aTitle) {
    title = aTitle;
    this.setLayout(new BorderLayout());

    collapsiblePanel.setCollapsed(collapsed);

    JPanel header = new JPanel(new BorderLayout(5, 5));
    titleSeparator = TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(title);
    // Takes the first JLabel found depth-first inside the separator as the label that shows the
    // title.
    JLabel jLabel = findTitleLabel(titleSeparator);
    // The listener is registered on this pane, so the property change from setTitle rewrites the
    // label text.
    addPropertyChangeListener(new TitleLabelListener(jLabel));
    header.add(titleSeparator, BorderLayout.CENTER);

    JLabel icon_label = new JLabel();
    // The listener sets the initial icon in its constructor and swaps it on each collapsed change.
    this.addPropertyChangeListener(new CollapseIconListener(collapsed, icon_label));
    header.add(icon_label, BorderLayout.EAST);

    MouseAdapter mouse_listener = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (isEnabled()) {
          setCollapsed(!isCollapsed());
        }
      }
    };

    // Only the header listens, so clicks inside the content do not toggle the pane.
    header.addMouseListener(mouse_listener);
    add(header, BorderLayout.NORTH);

    add(collapsiblePanel, BorderLayout.CENTER);
  }

  public TLinTitledCollapsiblePane(String aTitle, Component aContent) {
    this(aTitle);
    // One column filling the width and one row at preferred height keep the content aligned to the
    // top.
    getContentPane().setLayout(new FormLayout("fill:default:grow", "top:pref:none"));
    CellConstraints cc = new CellConstraints();
    getContentPane().add(aContent, cc.xy(1, 1));
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The separator is switched along with the pane so the title looks disabled; header clicks are
    // also ignored while the pane is disabled.
    titleSeparator.setEnabled(enabled);
  }

  private JLabel findTitleLabel(Component aComponent) {
    if (aComponent instanceof JLabel) {
      return (JLabel) aComponent;
    }
    if (aComponent instanceof Container) {
      Container container = (Container) aComponent;
      Component[] children = container.getComponents();
      for (int i = 0; i < children.length; i++) {
        Component child = children[i];
        JLabel label = findTitleLabel(child);
        if (label != null) {
          return label;
        }
      }
    }
    return null;
  }

  public Container getContentPane() {
    return collapsiblePanel.getContentPane();
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String aTitle) {
    String old = title;
    title = aTitle;
    // No event fires when the old and new titles are equal and non-null, so the label is left as
    // it is.
    firePropertyChange("title", old, title);
  }

  public boolean isCollapsed() {
    return collapsiblePanel.isCollapsed();
  }

  public void setCollapsed(boolean aCollapsed) {
    boolean old = collapsiblePanel.isCollapsed();
    collapsiblePanel.setCollapsed(aCollapsed);
    // No event fires when the state did not change, so the icon updates only on a real toggle.
    firePropertyChange("collapsed", old, aCollapsed);
  }

  private static class TitleLabelListener implements PropertyChangeListener {

    private final JLabel titleLabel;

    public TitleLabelListener(JLabel aLabel) {
      titleLabel = aLabel;
    }

    public void propertyChange(PropertyChangeEvent evt) {
      if ("title".equals(evt.getPropertyName())) {
        titleLabel.setText((String) evt.getNewValue());
      }
    }
  }

  private static class CollapseIconListener implements PropertyChangeListener {

    private final Icon collapsedIcon = new TLcdSWIcon(TLcdIconFactory.create("collapsed_panel"));
    private final Icon expandedIcon = new TLcdSWIcon(TLcdIconFactory.create("expanded_panel"));
    private final JLabel iconLabel;

    public CollapseIconListener(boolean aCollapsed, JLabel aIconLabel) {
      iconLabel = aIconLabel;
      updateIcon(aCollapsed);
    }

    private void updateIcon(boolean aCollapsed) {
      iconLabel.setIcon(aCollapsed ? collapsedIcon : expandedIcon);
    }

    public void propertyChange(PropertyChangeEvent evt) {
      if ("collapsed".equals(evt.getPropertyName())) {
        // Events from setCollapsed carry a Boolean, which unboxes into updateIcon.
        Boolean collapsed = (Boolean) evt.getNewValue();
        updateIcon(collapsed);
      }
    }
  }
}
