package com.luciad.internal.samples.lucy.frontend;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.au;
import com.luciad.gui.swing.af;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Tool bar that sizes its filler to the height of a tool bar button.
 */
class CancelChangesToolBar
    extends JToolBar {

  final FrameHost fHost;
  final Box.Filler fFiller;

  /**
   * The super constructor calls updateUI(), so aFiller must be non-null when this constructor
   * runs.
   */
  CancelChangesToolBar(FrameHost aFrameHost, Box.Filler aFiller) {
    // The fields are set before the super constructor, which already calls updateUI()
    fHost = aFrameHost;
    fFiller = aFiller;
    super();
  }

  @Override
  public void updateUI() {
    // The new UI is installed first, so the button below is measured with the current look and
    // feel.
    super.updateUI();

    // Set here rather than once so that every look-and-feel change puts the line layout back.
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

    //Size the filler to the height of a tool bar button
    int buttonHeight = new JButton(new af(new au(TLcdIconFactory.create("cancel_changes"), 12, 12))).getPreferredSize().height;

    // Minimum, preferred and maximum are equal, so the filler stays fixed at 5 pixels wide by one
    // button high.
    Dimension sizeFiller = new Dimension(5, buttonHeight);
    fFiller.changeShape(sizeFiller, sizeFiller, sizeFiller);

  }
}
