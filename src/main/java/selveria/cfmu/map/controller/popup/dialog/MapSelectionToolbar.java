package selveria.cfmu.map.controller.popup.dialog;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * The toolbar allows to display icon of action for every selection.
 * The vertical toolbar contain a list of actions based on the DialogActionManager,
 * those action can be made by adding them via addAction(Action).
 * Those action will be added along the container automatically.
 */
public class MapSelectionToolbar extends JToolBar {

  private static final long serialVersionUID = -3066398826404583154L;

  /**
   * Constructor
   */
  public MapSelectionToolbar() {
    // our toolbar has to be vertical
    setPreferredSize(new Dimension(30, 0));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setFloatable(false);
  }

  /**
   * Adds the given action to bar
   *
   * @param aMapInformationToolbarAction the action to add
   */
  public void addAction(Action aMapInformationToolbarAction) {
    add(aMapInformationToolbarAction);
    // Each new button is the last component, so its size is capped at 25 by 25 to keep the icons
    // aligned in the vertical layout.
    getComponentAtIndex(getComponentCount() - 1).setSize(25, 25);
    ((JComponent) getComponentAtIndex(getComponentCount() - 1)).setMaximumSize(new Dimension(25, 25));
  }


}
