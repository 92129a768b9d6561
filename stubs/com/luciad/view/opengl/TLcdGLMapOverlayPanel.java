package com.luciad.view.opengl;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import java.awt.Container;

/**
 * Stand-in for the old OpenGL 3D view module's map overlay panel (not rebuilt: a renderer): lays the
 * overlay panel (transparent) over the panel that holds the view, both filling it.
 */
public class TLcdGLMapOverlayPanel extends JPanel {

  public TLcdGLMapOverlayPanel(ILcdGLView aView, Container aViewPanel, JComponent aOverlayPanel) {
    setLayout(new OverlayLayout(this));
    aOverlayPanel.setOpaque(false);
    add(aOverlayPanel);
    add(aViewPanel);
  }
}
