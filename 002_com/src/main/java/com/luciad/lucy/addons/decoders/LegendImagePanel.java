/*
 * Customizer panel that shows one legend image in a scroll pane; it has nothing to edit, so
 * updating from the object does nothing and applying changes always succeeds.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

class LegendImagePanel extends com.luciad.lucy.gui.a.f {

  public LegendImagePanel(com.luciad.format.usrp.c aLegend, String aLegendLabel, ILcdFilter aFilter) {
    super(aFilter, aLegendLabel);
    // uses javax.swing.JLabel - a JComponent;
    Image image = aLegend.a();
    JScrollPane scrollPane = new JScrollPane(new JLabel(new ImageIcon(image)));
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // The size cap is a quarter of the screen width. For example, on a screen 1920 wide a 600 by
    // 300 image exceeds 480, so the pane's preferred size becomes 480 by 480 and scroll bars
    // appear as needed; smaller images keep their natural size.
    int dispW = (int) (dim.getWidth() / 4.0);
    int dispH = (int) (dim.getWidth() / 4.0);
    if (image.getWidth(null) > dispW || image.getHeight(null) > dispH) {
      scrollPane.setPreferredSize(new Dimension(dispW, dispH));
    }

    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    setLayout(new BorderLayout());
    // center the image:
    add(scrollPane, BorderLayout.CENTER);

  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // no-op
  }

  @Override
  protected boolean applyChangesImpl() {
    return true;
  }

}
