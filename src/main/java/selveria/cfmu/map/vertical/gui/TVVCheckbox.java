/*
 * A check box tied to a vertical view: each toggle invalidates the view's layered panel and
 * repaints the view, so the view redraws with the new state.
 */
package selveria.cfmu.map.vertical.gui;

import selveria.cfmu.map.vertical.AbstractVerticalView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class TVVCheckbox extends JCheckBox {

  private static final long serialVersionUID = 1L;

  public TVVCheckbox(final AbstractVerticalView verticalView, String name) {
    // Starts unselected.
    this(verticalView, name, false);
  }

  public TVVCheckbox(final AbstractVerticalView verticalView, String name, boolean selected) {
    super(name, selected);
    addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        verticalView.getLayeredJPanel().invalidate(true);
        verticalView.repaint();
      }
    });
  }

}
