package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.MilitarySymbolAdapter;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;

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
 * <p>
 * This class provides a customizer component that can display a preview image of a 2525b 
 * encoded object.
 * </p>
 * <p>
 * The customizer registers itself as a PropertyChangeListener of a master customizer and will
 * automatically update itself when it hears that the bean has changed. Users should not attempt
 * to manipulate the 2525b string through this interface.
 * </p>
 */
class PreviewCustomizer extends JPanel
    implements Customizer, PropertyChangeListener {

  public static final int MIN_PREVIEW_SIZE = 50;
  public static final int MAX_PREVIEW_SIZE = 400;

  /**
   * One icon wrapper is shared with the label for its whole life; updates swap the wrapped icon
   * instead of replacing the label's icon.
   */
  private PreviewIcon previewLabelIcon = new PreviewIcon(null);
  private int previewSize = 110;
  private ILcdMS2525bCoded codedObject = null;
  private boolean selectionValid = true;

  /**
   * Creates a new PreviewCustomizer.
   * @param aParentCustomizer the parent customizer to associate. If this is a value other than null we
   * will register as a PropertyChangeListener.
   */
  public PreviewCustomizer(Customizer aParentCustomizer) {
    super(new GridLayout(1, 1));
    previewLabelIcon.setIcon(null);
    // codedObject is still null here, so this only clears the preview; the repaint is skipped
    // because there is no top-level ancestor yet.
    update();
    
    JLabel label = new JLabel(previewLabelIcon);
    add(label);

    Border bord = new CompoundBorder(BorderFactory.createEtchedBorder(),
                                     new EmptyBorder(10, 10, 10, 10));
    setBorder(bord);
    
    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }

    addComponentListener(new ResizeListener());
  }

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(200, 200);
  }

  @Override
  public Dimension getMinimumSize() {
    return new Dimension(30, 100);
  }

  @Override
  public void setObject(Object aObject) {
    if (aObject instanceof ILcdMS2525bCoded) {
      codedObject = (ILcdMS2525bCoded) aObject;
      selectionValid = true;
    } else {
      codedObject = null;
      selectionValid = false;
    }
    update();
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Style changes redraw the preview too, since they change the icon but not the code.
    if ("MS2525bCode".equals(aEvent.getPropertyName()) || "MS2525bStyle".equals(aEvent.getPropertyName())) {
      update();
    } else if ("selectionOk".equals(aEvent.getPropertyName())) {
      // An invalid selection. Clear the preview.
      if (aEvent.getNewValue().equals(Boolean.FALSE)) {
        selectionValid = false;
        previewLabelIcon.setIcon(null);
        // The whole top-level window is repainted, because the label's size can change with the
        // icon and the layout has to follow.
        Container c = getTopLevelAncestor();
        if (c != null) { // Not added to a top-level container yet.
          c.repaint();
         }
      } else {
        selectionValid = true;
        // A valid selection does not redraw by itself; the preview stays empty until the next code
        // or style event.
        setEnabled(true);
      }
    }
  }

  private void update() {
    if (codedObject != null && selectionValid) {
      final ILcdIcon previewIcon =
          MilitarySymbolAdapter.wrap(codedObject).getIcon(codedObject, previewSize);
      previewLabelIcon.setIcon(previewIcon);
    } else {
      previewLabelIcon.setIcon(null);
    }
    Container c = getTopLevelAncestor();
    if (c != null) { // Not added to a top-level container yet.
      c.repaint();
    }
  }

  private class PreviewIcon implements Icon {
    private ILcdIcon wrappedIcon = null;

    public PreviewIcon(ILcdIcon aLcdIcon) {
      wrappedIcon = aLcdIcon;
    }

    public void setIcon(ILcdIcon aLcdIcon) {
      wrappedIcon = aLcdIcon;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      if (wrappedIcon != null) {
        wrappedIcon.paintIcon(c,g,x,y);
      }
    }

    @Override
    public int getIconWidth() {
      if (wrappedIcon != null) {
        return wrappedIcon.getIconWidth();
      }
      return 0;
    }

    @Override
    public int getIconHeight() {
      if (wrappedIcon != null) {
        return wrappedIcon.getIconHeight();
      }
      return 0;
    }
  }

  private class ResizeListener extends ComponentAdapter {

    @Override
    public void componentResized(ComponentEvent e) {
      Component component = e.getComponent();
      // The 20 pixels are reserved below the icon. Example: a 300 x 250 panel gives min(300, 230)
      // = 230, which is then clamped to 50..400.
      int size = (int)Math.min(component.getSize().getWidth(), component.getSize().getHeight() - 20);
      if (size > MAX_PREVIEW_SIZE) {
        size = MAX_PREVIEW_SIZE;
      }
      if (size < MIN_PREVIEW_SIZE) {
        size = MIN_PREVIEW_SIZE;
      }
      previewSize = size;
      // The icon is rebuilt at the new size.
      update();
    }
  }
}
