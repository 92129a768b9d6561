package com.luciad.symbology.app6a.view.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.App6AttributeEditor;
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
 * Panel for displaying the APP-6A symbol icons.
 */
class SymbolIconPanel extends JPanel implements Customizer, PropertyChangeListener {

  public static final int MIN_ICON_SIZE = 50;
  public static final int MAX_ICON_SIZE = 400;

  private IconHolder icon = new IconHolder(null);
  /**
   * This is the starting edge length passed to createIcon; IconResizeListener keeps it between
   * MIN_ICON_SIZE and MAX_ICON_SIZE.
   */
  private int iconSize = 110;

  private ILcdAPP6ACoded fCodedObject = null;
  private boolean fSelectionValid = true;

  /**
   * Creates a panel that shows an App6A icon.
   * @param aParentCustomizer the customizer to which this panel will listen for updates
   */
  public SymbolIconPanel(Customizer aParentCustomizer) {
    super(new GridLayout(1, 1));

    // Fields
    icon.setLcdIcon(null);
    // This runs before the panel is in a window, so it only clears the icon and repaints nothing.
    update();
    JLabel label = new JLabel(icon);
    add(label);

    Border border = new CompoundBorder(BorderFactory.createEtchedBorder(), new EmptyBorder(10, 10, 10, 10));
    setBorder(border);

    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }

    addComponentListener(new IconResizeListener());
  }

  public Dimension getPreferredSize() {
    return new Dimension(200, 200);
  }

  public Dimension getMinimumSize() {
    return new Dimension(30, 100);
  }

  /**
   * Specifies the input code.
   * @param aCodedObject the input code
   */
  public void setObject(Object aCodedObject) {
    if (aCodedObject instanceof ILcdAPP6ACoded) {
      fCodedObject = (ILcdAPP6ACoded) aCodedObject;
      fSelectionValid = true;
    } else {
      fCodedObject = null;
      fSelectionValid = false;
    }
    update();
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("APP6ACode".equals(aEvent.getPropertyName()) ||  //No I18N
        "APP6AStyle".equals(aEvent.getPropertyName())) { //No I18N
      update();
    } else if ("selectionOk".equals(aEvent.getPropertyName())) { //No I18N
      if (aEvent.getNewValue().equals(Boolean.FALSE)) {
        fSelectionValid = false;
        // The icon is cleared directly instead of through update. A true selectionOk only sets the
        // flag, so the icon stays empty until the next code or style change or setObject.
        icon.setLcdIcon(null);
        Container parent = getTopLevelAncestor();
        if (parent != null) {
          parent.repaint();
        }
      } else {
        fSelectionValid = true;
        setEnabled(true);
      }
    }
  }

  private void update() {
    if (fCodedObject == null || !fSelectionValid) {
      icon.setLcdIcon(null);
    } else {
      icon.setLcdIcon(App6AttributeEditor.of(fCodedObject).createIcon(fCodedObject, iconSize));
    }
    // The whole window is repainted, not just this panel; nothing is repainted while the panel has
    // no top-level ancestor.
    Container parent = getTopLevelAncestor();
    if (parent != null) {
      parent.repaint();
    }
  }

  /**
   * An icon proxy that holds an ILcdIcon to paint.
   * This allows to put an ILcdIcon against a regular JLabel.
   */
  private class IconHolder implements Icon {
    private ILcdIcon lcdIcon = null;

    public IconHolder(ILcdIcon aIcon) {
      lcdIcon = aIcon;
    }

    public void setLcdIcon(ILcdIcon aIcon) {
      lcdIcon = aIcon;
    }

    public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
      if (lcdIcon != null) {
        lcdIcon.paintIcon(aComponent, aGraphics, aX, aY);
      }
    }

    public int getIconWidth() {
      if (lcdIcon != null) {
        return lcdIcon.getIconWidth();
      } else {
        // A zero size when no icon is held makes the label show as empty.
        return 0;
      }
    }

    public int getIconHeight() {
      if (lcdIcon != null) {
        return lcdIcon.getIconHeight();
      } else {
        return 0;
      }
    }
  }

  /**
   * A component listener that recomputes the icon size so that it is contained
   * within the panel (it can be resized even if the panel has no fixed size).
   */
  private class IconResizeListener extends ComponentAdapter {

    public void componentResized(ComponentEvent aComponentEvent) {
      Component comp = aComponentEvent.getComponent();
      // The height is reduced by 20 px before taking the smaller side. For example, 300x250 gives
      // min(300, 230) = 230, 1000x600 gives 580 clamped to 400, and 60x40 gives 20 raised to 50.
      int newSize = (int) Math.min(comp.getSize().getWidth(),
                                   comp.getSize().getHeight() - 20);
      if (newSize > MAX_ICON_SIZE) {
        newSize = MAX_ICON_SIZE;
      }
      if (newSize < MIN_ICON_SIZE) {
        newSize = MIN_ICON_SIZE;
      }
      // The icon is rebuilt at the new size.
      iconSize = newSize;
      update();
    }
  }
}
