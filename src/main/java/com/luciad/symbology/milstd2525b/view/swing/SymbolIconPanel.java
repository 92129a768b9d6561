/*
 * Shows the MIL-STD-2525B icon for the symbol code held in a CodedUnitModel, centred in a label.
 * The constructor registers a listener on the model and renders once. After that, every model
 * change makes the listener fetch a new icon at size 140 for the model's string form and repaint.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdCompositeIcon;
import com.luciad.gui.swing.TLcdIconSW;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bIconProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel displaying an icon corresponding to a coded unit.
 */
class SymbolIconPanel extends JPanel {

  private TLcdMS2525bIconProvider fIconProvider = new TLcdMS2525bIconProvider();
  private CodedUnitModel fSymbolId;
  private JLabel fIconLabel; // The label displaying the icon

  public SymbolIconPanel(CodedUnitModel aCodedUnitModel) {
    super();

    // Must exist before the constructor calls updateIcon, which writes into it.
    fIconLabel = new JLabel();

    if (aCodedUnitModel==null) {
      throw new IllegalArgumentException();
    }

    fSymbolId = aCodedUnitModel;
    fSymbolId.addChangeListener( new IconUpdateListener() );

    // Build the icon panel
    updateIcon();
    setLayout(new BorderLayout());
    JLabel label = fIconLabel;
    label.setHorizontalAlignment(SwingConstants.CENTER);
    JPanel left_panel =  new JPanel(new BorderLayout());
    left_panel.add(label, BorderLayout.CENTER);
    add(left_panel, BorderLayout.CENTER);
  }

  private void updateIcon() {
    // The icon
    fIconProvider.setIconSize(140);
    // The provider's result is cast to TLcdCompositeIcon, so any other icon type there throws
    // ClassCastException; TLcdIconSW adapts the icon to Swing so the label can show it.
    TLcdCompositeIcon icon = (TLcdCompositeIcon)fIconProvider.getIcon(fSymbolId.toString());
    fIconLabel.setIcon(new TLcdIconSW(icon));
  }

  /*
   * This listener updates the icon when the coded unit changes
   */
  private class IconUpdateListener implements ChangeListener {
    public void stateChanged(ChangeEvent aChangeEvent) {
      updateIcon();
      repaint();
    }
  }

  /**
   * Decorates another icon with a black outline matching that icon's width and height.
   */
  private class BorderedIcon implements ILcdIcon {
    private ILcdIcon fIcon;

    public BorderedIcon(ILcdIcon aIcon) {
      fIcon = aIcon;
    }

    public Object clone() {
      // The copy shares the wrapped icon instead of cloning it.
      return new BorderedIcon(fIcon);
    }

    public int getIconHeight() {
      return fIcon.getIconHeight();
    }

    public int getIconWidth() {
      return fIcon.getIconWidth();
    }

    public void paintIcon(Component aC, Graphics aG, int aX, int aY) {
      aG.setColor(Color.black);
      // The outline is drawn first, so the wrapped icon paints over its interior.
      aG.drawRect(aX, aY, getIconWidth(), getIconHeight());
      fIcon.paintIcon(aC, aG, aX, aY);
    }
  }
}
