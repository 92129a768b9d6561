package com.luciad.symbology.app6a.view.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.SymbolFacade;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * <p>Customizer rendering an APP-6 symbol based on the supplied APP-6 symbol code.
 * This customizer is normally used in combination with another APP-6 Customizer.
 */
class PreviewCustomizer extends JPanel implements Customizer, PropertyChangeListener {
  /**
   * The label keeps this one holder while the symbol icon behind it is swapped.
   */
  private LcdIconHolder iconHolder = new LcdIconHolder(null);
  /**
   * The default icon size until the first resize.
   */
  private int iconSize = 110;
  private ILcdAPP6ACoded symbol = null;

  private boolean hasSelection = true;

  public static final int MIN_SIZE = 50;
  public static final int MAX_SIZE = 400;

  /**
   * Creates a new PreviewCustomizer, instrumented as being a customizer.
   *
   * @param aParentCustomizer another Customizer to which the new Customizer should listen.
   */
  public PreviewCustomizer(Customizer aParentCustomizer) {
    super(new GridLayout(1, 1));
    iconHolder.setIcon(null);
    // The symbol is null here, so this only clears the icon.
    update();
    JLabel label = new JLabel(iconHolder);
    add(label);

    // Border
    Border bord = new CompoundBorder(BorderFactory.createEtchedBorder(), new EmptyBorder(10, 10, 10, 10));
    setBorder(bord);

    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }
    addComponentListener(new ResizeHandler());
  }


  @Override
  public Dimension getPreferredSize() {
    return new Dimension(200, 200);
  }

  @Override
  public Dimension getMinimumSize() {
    return new Dimension(30, 100);
  }

  public void setObject(Object aObject) {
    if (aObject instanceof ILcdAPP6ACoded) {
      symbol = (ILcdAPP6ACoded) aObject;
      hasSelection = true;
    } else {
      symbol = null;
      hasSelection = false;
    }
    update();
  }


  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("APP6ACode".equals(aEvent.getPropertyName()) ||
        // Update the icon when the style <-> no style choice is changed
        "APP6AStyle".equals(aEvent.getPropertyName())) {

      update();
    } else if ("selectionOk".equals(aEvent.getPropertyName())) {
      // False clears the icon at once. True only sets the flag and enables; the icon is rebuilt on
      // the next update().
      if (aEvent.getNewValue().equals(Boolean.FALSE)) {
        hasSelection = false;
        iconHolder.setIcon(null);
        // The iconHolder does not know about the component it is painted on:
        Container c = getTopLevelAncestor();
        if (c != null) {
          c.repaint();
        }
      } else {
        hasSelection = true;
        setEnabled(true);
      }
    }
  }


  // *****************************************************************************************************************
  // Utility methods.
  // *****************************************************************************************************************

  private void update() {
    if (symbol != null && hasSelection) {
      iconHolder.setIcon(
          SymbolFacade.of(symbol).createIcon(symbol, iconSize));
    } else {
      iconHolder.setIcon(null);
    }
    // The iconHolder does not know about the component it is painted on:
    Container c = getTopLevelAncestor();
    if (c != null) {
      c.repaint();
    }
  }


  private class ResizeHandler extends ComponentAdapter {
    public void componentResized(ComponentEvent e) {
      Component component = e.getComponent();
      // 20 pixels of height are reserved, then the size is clamped to 50..400. A 300x250 component
      // gives min(300, 230) = 230. A 600x500 one gives 480, clamped to 400. A 40x40 one gives 20,
      // raised to 50.
      int size = (int) Math.min(component.getSize().getWidth(), component.getSize().getHeight() - 20);
      if (size > MAX_SIZE) {
        size = MAX_SIZE;
      }
      if (size < MIN_SIZE) {
        size = MIN_SIZE;
      }
      iconSize = size;
      update();
    }
  }


  // *****************************************************************************************************************
  // Inner classes.
  // *****************************************************************************************************************

  /**
   * Simple holder of an {@link ILcdIcon} that can be used as a Swing {@link Icon}.
   * All calls are delegated to the held icon, if there is one.
   */
  private class LcdIconHolder implements Icon {
    /**
     * Null paints nothing and reports a size of 0 by 0.
     */
    private ILcdIcon icon = null;

    /**
     * Constructs a new {@code LcdIconHolder} wrapping around the specified {@code ILcdIcon}.
     *
     * @param aLcdIcon an {@code ILcdIcon}
     */
    public LcdIconHolder(ILcdIcon aLcdIcon) {
      icon = aLcdIcon;
    }

    /**
     * Sets the specified {@code ILcdIcon} as the wrapped icon.
     *
     * @param aLcdIcon an {@code ILcdIcon}
     */
    public void setIcon(ILcdIcon aLcdIcon) {
      icon = aLcdIcon;
    }

    /**
     * Paints an {@code ILcdIcon}: delegates to the specified {@code ILcdIcon} that is being wrapped.
     *
     * @param c a {@code Component} instance
     * @param g a {@code Graphics} instance
     * @param x an {@code int}, the desired x coordinate of the icon's top-left corner
     * @param y an {@code int}, the desired y coordinate of the icon's top-left corner
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
      if (icon != null) {
        icon.paintIcon(c, g, x, y);
      }
    }

    /**
     * Returns the width of the wrapped icon.
     *
     * @return the width of the wrapped icon, or 0 if there is none.
     */
    public int getIconWidth() {
      if (icon != null) {
        return icon.getIconWidth();
      } else {
        return 0;
      }
    }

    /**
     * Returns the height of the wrapped icon, or 0 if there is none.
     */
    public int getIconHeight() {
      if (icon != null) {
        return icon.getIconHeight();
      } else {
        return 0;
      }
    }

  }

}
