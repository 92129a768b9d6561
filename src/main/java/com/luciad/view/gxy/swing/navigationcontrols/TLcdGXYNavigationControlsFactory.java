package com.luciad.view.gxy.swing.navigationcontrols;

import com.luciad.gui.swing.navigationcontrols.TLcdMouseOverGroup;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * This factory allows you to create navigation control components for a given view.
 */
public class TLcdGXYNavigationControlsFactory {

  /**
   * The image path of the navigation controls when none is given: the same images as the
   * Lightspeed navigation controls use by default.
   */
  public static final String DEFAULT_IMAGE_PATH = "images/gui/navigationcontrols/small/";

  /**
   * This class only has static methods and is never instantiated.
   */
  private TLcdGXYNavigationControlsFactory() {
  }

  /**
   * Creates GUI components to navigate inside a two-dimensional view
   * @param aGXYView The view that needs navigation controls.
   * @param aImagePath Path to images for the compass and the zoom control in the view.
   * @param aAlwaysActive <code>true</code> if the user interface components that can navigate the view should always be functional. If <code>false</code>
   * they only appear on mouse over.
   */
  public static Component createNavigationControls( ILcdGXYView aGXYView, String aImagePath, boolean aAlwaysActive ) {
    return createNavigationControls( aGXYView, aImagePath, aAlwaysActive, null, null, null, null );
  }

  /**
   * Creates GUI components to navigate inside a two-dimensional view, with the default images
   * (those under {@link #DEFAULT_IMAGE_PATH}).
   * @param aGXYView The view that needs navigation controls.
   * @param aAlwaysActive <code>true</code> if the user interface components that can navigate the view should always be functional. If <code>false</code>
   * they only appear on mouse over.
   * @param aCompassToolTip Standard tool tip for the compass navigation control.
   * @param aCompassRingToolTip Tool tip for the compass ring part of the compass navigation control.
   * @param aCompassUpArrowToolTip Tool tip for the compass up-arrow part of the compass navigation control.
   * @param aZoomToolTip Standard tool tip for the zoom navigation control.
   */
  public static Component createNavigationControls( ILcdGXYView aGXYView, boolean aAlwaysActive,
                                                    String aCompassToolTip, String aCompassRingToolTip, String aCompassUpArrowToolTip, String aZoomToolTip ) {
    return createNavigationControls( aGXYView, DEFAULT_IMAGE_PATH, aAlwaysActive, aCompassToolTip, aCompassRingToolTip, aCompassUpArrowToolTip, aZoomToolTip );
  }

  /**
   * Creates GUI components to navigate inside a two-dimensional view
   * @param aGXYView The view that needs navigation controls.
   * @param aImagePath Path to images for the compass and the zoom control in the view.
   * @param aAlwaysActive <code>true</code> if the user interface components that can navigate the view should always be functional. If <code>false</code>
   * they only appear on mouse over.
   * @param aCompassToolTip Standard tool tip for the compass navigation control.
   * @param aCompassRingToolTip Tool tip for the compass ring part of the compass navigation control.
   * @param aCompassUpArrowToolTip Tool tip for the compass up-arrow part of the compass navigation control.
   * @param aZoomToolTip Standard tool tip for the zoom navigation control.
   */
  public static Component createNavigationControls( ILcdGXYView aGXYView, String aImagePath, boolean aAlwaysActive,
                                                    String aCompassToolTip, String aCompassRingToolTip, String aCompassUpArrowToolTip, String aZoomToolTip ) {
    List<Component> components = new ArrayList<Component>();
    try {
      // The subfolder name is appended directly, so aImagePath needs a trailing separator.
      // Example: "images/" becomes "images/compasspan/".
      TLcdGXYCompassNavigationControl compassNavigationControl = new TLcdGXYCompassNavigationControl( aImagePath + "compasspan/", aGXYView );
      compassNavigationControl.setToolTipText( aCompassToolTip );
      compassNavigationControl.setRingToolTipText( aCompassRingToolTip );
      compassNavigationControl.setUpArrowToolTipText( aCompassUpArrowToolTip );
      components.add( compassNavigationControl );
    } catch (IOException e) {
      //unable to create compass
    }
    try {
      TLcdGXYZoomNavigationControl zoomNavigationControl = new TLcdGXYZoomNavigationControl( aImagePath + "zoom/", aGXYView );
      zoomNavigationControl.setToolTipText( aZoomToolTip );
      components.add( zoomNavigationControl );
    } catch (IOException e) {
      //unable to add the zoom component
    }

    // Returns null when neither control could be created, so callers must handle null.
    if ( components.isEmpty() ) {
      return null;
    }

    //Makes mouseOverGroup and add the components to it
    JPanel panel = new JPanel();
    panel.setOpaque( false );
    panel.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    TLcdMouseOverGroup mOG = new TLcdMouseOverGroup( aAlwaysActive );
    panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );

    for ( int i = 0; i < components.size(); i++ ) {
      Component aComponent = components.get( i );
      // Every control except the last is followed by a 10-pixel spacer that is as wide as the
      // narrower of the two neighbours. The spacers join the mouse-over group along with the
      // controls.
      if ( components.indexOf( aComponent ) != components.size() - 1 ) {
        panel.add( aComponent );
        JPanel strut = createSpacer( 10, aComponent.getPreferredSize().width, components.get( i + 1 ).getPreferredSize().width );
        panel.add( strut );
        mOG.add( aComponent );
        mOG.add( strut );
      } else {
        panel.add( aComponent );
        mOG.add( aComponent );
      }
    }
    return panel;
  }

  /**
   * This is a transparent gap whose preferred, minimum and maximum sizes are equal, so BoxLayout
   * never stretches it. Example: widths 60 and 40 with height 10 give a 40×10 spacer.
   */
  private static JPanel createSpacer( int height, int aWidth1, int aWidth2 ) {
    int width = Math.min( aWidth1, aWidth2 );
    final Dimension size = new Dimension( width, height );
    return new JPanel() {
      @Override
      public boolean isOpaque() {
        return false;
      }

      @Override
      public Dimension getPreferredSize() {
        return size;
      }

      @Override
      public Dimension getMaximumSize() {
        return size;
      }

      @Override
      public Dimension getMinimumSize() {
        return size;
      }
    };
  }
}
