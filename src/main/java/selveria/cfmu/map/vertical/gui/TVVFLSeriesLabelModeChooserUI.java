/*
 * Builds a one-column radio button group holding only the label modes whose bits are set in the
 * modes mask, and ties each button to the chooser model. Each button's listener sends its flag (1,
 * 2 or 4) to model.setMode. On construction the button matching model.getMode() is selected, and
 * no button is selected if the mode is none of the three.
 */
package selveria.cfmu.map.vertical.gui;

import selveria.cfmu.map.util.SpringUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;

public class TVVFLSeriesLabelModeChooserUI extends JPanel {

  private static final long serialVersionUID = -3756490705839995396L;

  private IVVFLSeriesLabelModeChooserModel model;
  private JRadioButton noLabelsButton = new JRadioButton("No labels");
  private JRadioButton altitudeButton = new JRadioButton("Altitude");
  private JRadioButton idAltButton = new JRadioButton("FL series & Altitude");
  private ButtonGroup buttonGroup = new ButtonGroup();

  public TVVFLSeriesLabelModeChooserUI(IVVFLSeriesLabelModeChooserModel aModel,
                                       int modes) {
    this.model = aModel;
    SpringLayout layout = new SpringLayout();
    setLayout(layout);
    int rowCount = 0;
    // modes is a bit mask: 1 = no labels, 2 = altitude, 4 = FL series & altitude
    if ((modes & 1) != 0) {
      this.add(noLabelsButton);
      buttonGroup.add(noLabelsButton);
      noLabelsButton.addActionListener(new MyActionListener(1));
      rowCount++;
    }
    if ((modes & 2) != 0) {
      this.add(altitudeButton);
      buttonGroup.add(altitudeButton);
      altitudeButton.addActionListener(new MyActionListener(2));
      rowCount++;
    }
    if ((modes & 4) != 0) {
      this.add(idAltButton);
      buttonGroup.add(idAltButton);
      idAltButton.addActionListener(new MyActionListener(4));
      rowCount++;
    }
    // The grid has one row per added button in a single column, with 5 pixels of spacing and
    // padding.
    SpringUtilities.makeCompactGrid(this,
                                    rowCount, 1,
                                    5, 5, 5, 5);

    // setSelected fires no action event, so this initial selection is not written back to the
    // model.
    switch (model.getMode()) {
      case 1:
        noLabelsButton.setSelected(true);
        break;
      case 2:
        altitudeButton.setSelected(true);
        break;
      case 4:
        idAltButton.setSelected(true);
        break;
      default:
        break;
    }
  }

  public void dispose() {
    removeAll();
    altitudeButton = null;
    idAltButton = null;
    noLabelsButton = null;
    buttonGroup = null;
  }

  private class MyActionListener implements ActionListener {

    /**
     * The mode flag this button sends, fixed when the listener is created.
     */
    private int mode;

    public MyActionListener(int aMode) {
      this.mode = aMode;
    }

    @Override
    public void actionPerformed(ActionEvent aActionEvent) {
      model.setMode(mode);
    }
  }
}
