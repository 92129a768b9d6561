/*
 * Panel of radio buttons for choosing the x-axis mode in the vertical view. The constructor shows
 * only the buttons whose bits are set in the mode mask, puts them in one button group so only one
 * can be chosen, and preselects the model's current mode. Each button's listener writes its fixed
 * mode value back into the shared model.
 */
package selveria.cfmu.map.vertical.gui;

import com.luciad.gui.TLcdListLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * UI for VV distance mode selection.
 */
public class TVVXAxisDistanceModeChooserUI extends JPanel {
  private static final long serialVersionUID = -6866041826349968606L;

  private TVVXAxisDistanceModeChooserModel model;
  private JRadioButton distanceButton = new JRadioButton("Distance");
  private JRadioButton timeButton = new JRadioButton("Time");
  private JRadioButton equiDistantButton = new JRadioButton("Equidistant");
  private ButtonGroup buttonGroup = new ButtonGroup();

  /**
   * 
   * @param aModel the model to configure.
   * @param aModes a bitwise combination of 1 (distance), 2 (time) and 4 (equidistant).
   */
  public TVVXAxisDistanceModeChooserUI(TVVXAxisDistanceModeChooserModel aModel, int aModes) {
    model = aModel;
    TLcdListLayout layout = new TLcdListLayout();
    setLayout(layout);
    // Each bit is tested on its own. For example, aModes 5 (1 + 4) shows only the Distance and
    // Equidistant buttons.
    if ((aModes & 1) != 0) {
      add(distanceButton);
      buttonGroup.add(distanceButton);
      distanceButton.addActionListener(new MyActionListener(1));
    }
    if ((aModes & 2) != 0) {
      add(timeButton);
      buttonGroup.add(timeButton);
      timeButton.addActionListener(new MyActionListener(2));
    }
    if ((aModes & 4) != 0) {
      add(equiDistantButton);
      buttonGroup.add(equiDistantButton);
      equiDistantButton.addActionListener(new MyActionListener(4));
    }
    // A model mode other than 1, 2 or 4 leaves every button unselected.
    switch (model.getMode()) {
      case 1:
        distanceButton.setSelected(true);
        break;
      case 2:
        timeButton.setSelected(true);
        break;
      case 4:
        equiDistantButton.setSelected(true);
        break;
    }
  }
  
  /**
   * The panel must not be used after this, since the button and group fields are set to null.
   */
  public void dispose() {
    removeAll();
    distanceButton = null;
    timeButton = null;
    equiDistantButton = null;
    buttonGroup = null;
  }
  
  /**
   * Holds one mode value and hands it to the model when its button fires.
   */
  private class MyActionListener implements ActionListener {
    private int mode;

    public MyActionListener(int aMode) {
      super();
      mode = aMode;
    }

    public void actionPerformed(ActionEvent aActionEvent) {
      model.setMode(mode);
    }
  }
}
