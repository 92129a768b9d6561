/*
 * Shows a fixed-size colored box that opens a color chooser when clicked and reports the chosen
 * color to listeners as a "color" property change. The panel and its inner swatch share the
 * editable flag. It gates the click handler, is folded into isEnabled, and switches the swatch
 * painting to a light gray fill with a gray outline.
 */
package com.luciad.internal.samples.common.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ColorSwatchPanel extends JPanel {

  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  private final ColorSwatch swatch;
  /**
   * Written only through setEnabled; read by the click handler and by the swatch's paint method.
   */
  private boolean editable = true;

  public ColorSwatchPanel(final Color aColor, final int aWidth, final int aHeight) {
    super();
    swatch = new ColorSwatch(aColor, aWidth, aHeight);
    swatch.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (editable) {
          final Color color = JColorChooser.showDialog(
              ColorSwatchPanel.this,
              "Choose line color...",
              swatch.getColor()
          );
          // showDialog returns null when the dialog is cancelled, so the swatch keeps its color
          // and no event fires.
          if (color != null) {
            Color oldColor = swatch.getColor();
            swatch.setColor(color);
            // Only this path fires events, while setColor stays silent. PropertyChangeSupport also
            // skips the event when the old and new colors are equal.
            changeSupport.firePropertyChange("color", oldColor, color);
          }

        }
      }
    });
    add(swatch);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    // Listeners are routed to this panel's own support object, which is the one that carries the
    // "color" events.
    changeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.removePropertyChangeListener(aListener);
  }

  @Override
  public boolean isEnabled() {
    // Reports enabled only when Swing's enabled state and the editable flag both hold.
    return super.isEnabled() && editable;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    editable = enabled;
  }

  public void setColor(Color aColor) {
    swatch.setColor(aColor);
  }

  public Color getColor() {
    return swatch.getColor();
  }

  private class ColorSwatch extends JLabel {

    private Color color;
    private final int fWidth, fHeight;

    private ColorSwatch(Color aColor, int aWidth, int aHeight) {
      super();
      color = aColor;
      fWidth = aWidth;
      fHeight = aHeight;
    }

    private void setColor(Color aColor) {
      color = aColor;
      repaint();
    }

    private Color getColor() {
      // A null color reads as white. The chooser then opens on white, and an event's old value is
      // white rather than null.
      return color != null ? color : Color.white;
    }

    public Dimension getPreferredSize() {
      return new Dimension(fWidth, fHeight);
    }

    @Override
    public void paint(Graphics g) {
      // When the panel is not editable, light gray replaces the stored color even if one is set.
      if (color != null && editable) {
        //paint opaque color
        g.setColor(color);
        g.fillRect(0, 0, getWidth(), getHeight());
      }
      else {
        g.setColor(new Color(240, 240, 240, 255));
        g.fillRect(0, 0, getWidth(), getHeight());
      }
      // Subtracting one places the right and bottom lines on the last pixel inside the label's
      // bounds.
      g.setColor(editable ? Color.black : Color.gray);
      g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }
  }

}
