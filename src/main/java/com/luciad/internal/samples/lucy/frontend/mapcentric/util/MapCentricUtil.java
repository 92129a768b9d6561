/*
 * Holds two static factories for the front end's panes. One makes a border-layout panel that
 * paints a centered hint text while none of its children is visible. The other makes a tool bar
 * filled from a configured action bar of the Lucy action bar manager. The class cannot be
 * instantiated.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric.util;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Small building blocks for the panes of the map-centric front end.
 */
public final class MapCentricUtil {

  private MapCentricUtil() {
  }

  /**
   * Creates a panel (border layout: add the content to its center) that shows the given hint
   * text, in the style of {@link ALinGUIUtil#createHintLabel(String)}, whenever none of its
   * children is visible; e.g. "No errors or warnings." while the error table is hidden.
   *
   * @param aHintText the (translated) hint text
   * @return the panel
   */
  public static JComponent createHintPanel(String aHintText) {
    return new HintPanel(aHintText);
  }

  /**
   * Creates a tool bar that shows the actions inserted in the action bar with the given ID (for
   * the <code>null</code> context and the active contexts) of the Lucy action bar manager. The
   * tool bar's own appearance is read from the keys of the given properties that start with the
   * action bar ID and a dot.
   *
   * @param aActionBarID          the ID of the action bar, e.g. "errorLogToolBar"
   * @param aProperties           the properties holding the appearance of the tool bar
   * @param aAcceleratorComponent the component on which the accelerator keys of the actions work
   * @param aLucyEnv              the Lucy back-end
   * @return the tool bar; its component is to be placed in the GUI
   */
  public static TLcyToolBar createToolBar(String aActionBarID, ALcyProperties aProperties,
                                          JComponent aAcceleratorComponent, ILcyLucyEnv aLucyEnv) {
    TLcyToolBar toolBar = new TLcyToolBar(aLucyEnv.getHelpManager());
    TLcyActionBarUtil.setupAsConfiguredActionBar(toolBar, aActionBarID, null, aProperties, "",
                                                 aAcceleratorComponent,
                                                 aLucyEnv.getUserInterfaceManager().getActionBarManager());
    return toolBar;
  }

  /**
   * Panel that paints a hint text in its middle while it has no visible child.
   */
  private static final class HintPanel extends JPanel {

    /**
     * Never added to the panel; it only supplies the hint's text, font and color in the hint label
     * style.
     */
    private final JLabel hintLabel;

    HintPanel(String aHintText) {
      super(new BorderLayout());
      hintLabel = ALinGUIUtil.createHintLabel(aHintText);
    }

    @Override
    protected void paintComponent(Graphics aGraphics) {
      // Paints the background first; Swing paints the children after this method, so a visible
      // child lies on top of this area.
      super.paintComponent(aGraphics);
      // A single visible child suppresses the hint, while a panel with no children at all shows
      // it.
      for (Component child : getComponents()) {
        if (child.isVisible()) {
          return;
        }
      }
      String text = hintLabel.getText();
      // Nothing is drawn for a null or empty text.
      if (text == null || text.isEmpty()) {
        return;
      }
      aGraphics.setFont(hintLabel.getFont());
      aGraphics.setColor(hintLabel.getForeground());
      FontMetrics metrics = aGraphics.getFontMetrics();
      // Centers the text. In a 300 by 200 panel, a text 100 wide with line height 16 and ascent 12
      // starts at x 100, and its baseline is at 92 plus 12, which is y 104.
      int x = (getWidth() - metrics.stringWidth(text)) / 2;
      int y = (getHeight() - metrics.getHeight()) / 2 + metrics.getAscent();
      aGraphics.drawString(text, x, y);
    }
  }
}
