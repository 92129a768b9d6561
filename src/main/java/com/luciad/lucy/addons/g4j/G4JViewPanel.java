/*
 * Places a GL view in the centre with a vertical slider on each side, and a small caption label
 * under each slider. The left pair is for z-scale and the right pair is for intersection height.
 * The panel only builds and exposes these widgets; ThreeDViewController reads and writes them
 * through the getters. The view passed in must also be an AWT Component, because it is cast when
 * it is added.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.view.opengl.ILcdGLView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.UIManager;

/**
 * This panel layouts a g4j view with two slider controls, one on the left
 * to set the z-scale and one on the right to set the intersection height.
 */
class G4JViewPanel extends JPanel {

  private static final float FONT_SIZE = 9f;

  /**
   * The look-and-feel label font is shrunk to 9 points; this needs UIManager to supply a
   * "Label.font" entry.
   */
  private Font labelFont = UIManager.getFont("Label.font").deriveFont(FONT_SIZE);

  /**
   * Raw steps from 0 to 1000, starting at 0; ThreeDViewController maps them linearly onto a
   * z-scale factor.
   */
  private JSlider zScaleSlider = new JSlider(JSlider.VERTICAL, 0, 1000, 0);
  /**
   * Placeholder text until the controller writes a value.
   */
  private JLabel zScaleLabel = new JLabel("---");

  /**
   * Raw steps from 0 to 2000, starting at the midpoint 1000, which the controller maps to a height
   * of 0 metres.
   */
  private JSlider intersectionSlider = new JSlider(JSlider.VERTICAL, 0, 2000, 1000);
  private JLabel intersectionLabel = new JLabel("---");

  public G4JViewPanel(ILcdGLView aG4JView) {

    JPanel zScalePanel = new JPanel(new BorderLayout());
    zScaleLabel.setFont(labelFont);
    zScaleLabel.setHorizontalTextPosition(JLabel.CENTER);
    zScalePanel.add(zScaleSlider, BorderLayout.CENTER);
    zScalePanel.add(zScaleLabel, BorderLayout.SOUTH);

    JPanel intersectionPanel = new JPanel(new BorderLayout());
    intersectionLabel.setFont(labelFont);
    intersectionLabel.setHorizontalTextPosition(JLabel.CENTER);
    intersectionPanel.add(intersectionSlider, BorderLayout.CENTER);
    intersectionPanel.add(intersectionLabel, BorderLayout.SOUTH);

    setLayout(new BorderLayout());
    add(zScalePanel, BorderLayout.WEST);
    add(intersectionPanel, BorderLayout.EAST);
    // The view takes the remaining centre space between the two slider panels.
    add((Component) aG4JView, BorderLayout.CENTER);

  }

  public JSlider getZScaleSlider() {
    return zScaleSlider;
  }

  public JLabel getZScaleLabel() {
    return zScaleLabel;
  }

  public JLabel getIntersectionLabel() {
    return intersectionLabel;
  }

  public JSlider getIntersectionSlider() {
    return intersectionSlider;
  }
}
