package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bSymbolProperties;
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
 * <p>Panel that displays a preview icon of an {@link com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded} object.
 *
 * Any modification of the object code or style updates the displayed preview.
 */
class SymbolPreviewCustomizer extends JPanel implements Customizer, PropertyChangeListener {

  // Minimum icon size.
  public static final int MIN_ICON_SIZE = 50;
  // Maximum icon size.
  public static final int MAX_ICON_SIZE = 400;

  // The icon displaying the symbol preview
  private PreviewIcon previewIcon = new PreviewIcon( null );
  // The current preview image's size.
  private int iconSize = 110;

  // The code object this customiser is associated with.
  private ILcdMS2525bCoded codedObject = null;

  // a flag for updating the preview and other things when the selection is ok
  private boolean active = true;

  /**
   * Initialises the panel<p>
   *
   * @param parentCustomizer the parent customizer
   */
  public SymbolPreviewCustomizer(Customizer parentCustomizer) {
    super( new GridLayout( 1, 1 ) );

    previewIcon.setIcon( null );
    // At construction there is no object, so this only clears the icon.
    update(); // To get one icon

    JLabel label = new JLabel( previewIcon );
    this.add( label );

    // Add a compound border around the panel.
    Border bord = new CompoundBorder( BorderFactory.createEtchedBorder(),
                                      new EmptyBorder( 10, 10, 10, 10 ) );
    this.setBorder( bord );

    if ( parentCustomizer != null ) {
      parentCustomizer.addPropertyChangeListener( this );
    }

    addComponentListener( new ResizeListener() );
  }

  /**
   * Return this component's preferred size.
   *
   * @return the preferred size
   */
  public Dimension getPreferredSize() {
    return new Dimension( 200, 200 );
  }

  /**
   * Return this component's minimum size.
   *
   * @return the minimum size
   */
  public Dimension getMinimumSize() {
    return new Dimension( 30, 100 );
  }

  /**
   * Sets the {@link com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded} object to preview.
   *
   * @param object the object to preview
   */
  public void setObject( Object object ) {
    if ( object instanceof ILcdMS2525bCoded ) {
      codedObject = (ILcdMS2525bCoded) object;
      active = true;
    } else {
      codedObject = null;
      active = false;
    }
    update();
  }

  /**
   * Listens to changes in the ILcdMS2525bCoded character values.
   *
   * @param event the update event
   */
  public void propertyChange( PropertyChangeEvent event ) {
    if ( !"MS2525bCode".equals( event.getPropertyName() ) &&
         !"MS2525bStyle".equals( event.getPropertyName() ) ) {
      if ( "selectionOk".equals( event.getPropertyName() ) ) {
        // An invalid selection only clears the icon; active = true does not redraw it, the next
        // code or style event does.
        if ( event.getNewValue().equals( Boolean.FALSE ) ) {
          // Selection not allowed.
          active = false;
          previewIcon.setIcon( null );
          Container c = getTopLevelAncestor();
          if ( c != null ) {
            c.repaint();
          }
        } else {
          // Selection allowed.
          active = true;
          this.setEnabled( true );
        }
      }
    } else {
      update();
    }
  }

  /**
   * Display the MIL-STD-2525 symbol representation
   * with the correct size.
   */
  private void update() {
    if ( codedObject != null && active ) {
      // The icon is created at the size last computed by ResizeListener, 110 until the first
      // resize.
      ILcdIcon icon = MS2525bSymbolProperties.of( codedObject ).createIcon( codedObject, iconSize );
      previewIcon.setIcon( icon );
    } else {
      previewIcon.setIcon( null );
    }
    Container c = getTopLevelAncestor();
    if ( c != null ) {
      c.repaint();
    }
  }

  /**
   * Adapter class to make a LCDIcon an Icon.
   */
  private class PreviewIcon implements Icon {

    private ILcdIcon lcdIcon = null;

    public PreviewIcon(ILcdIcon anLcdIcon) {
      lcdIcon = anLcdIcon;
    }

    public void setIcon( ILcdIcon anLcdIcon ) {
      lcdIcon = anLcdIcon;
    }

    public void paintIcon( Component c, Graphics g, int x, int y ) {
      if ( lcdIcon != null ) {
        lcdIcon.paintIcon( c, g, x, y );
      }
    }

    public int getIconWidth() {
      if ( lcdIcon != null ) {
        return lcdIcon.getIconWidth();
      }
      return 0;
    }

    public int getIconHeight() {
      if ( lcdIcon != null ) {
        return lcdIcon.getIconHeight();
      }
      return 0;
    }
  }

  /**
   * Resize listener to resize the symbol preview image according to the customizer's size.
   */
  private class ResizeListener extends ComponentAdapter {

    public void componentResized( ComponentEvent e ) {
      Component component = e.getComponent();
      // Must be square, smallest size will win
      int size = (int) Math.min( component.getSize().getWidth(),
                                 component.getSize().getHeight() - 20 );
      // Check bounds.
      if ( size > MAX_ICON_SIZE ) {
        size = MAX_ICON_SIZE;
      }
      if ( size < MIN_ICON_SIZE ) {
        size = MIN_ICON_SIZE;
      }
      // Set the size
      iconSize = size;
      // Repaint the preview.
      SymbolPreviewCustomizer.this.repaint();
    }
  }

}
