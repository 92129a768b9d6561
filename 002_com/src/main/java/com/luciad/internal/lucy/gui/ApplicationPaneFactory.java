package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.ApplicationContext;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.gui.PaneFactory;
import com.luciad.lucy.map.ILcyMapManager;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * This <code>ApplicationPaneFactory</code> creates <code>ApplicationFrame</code>s.
 * <p>
 * Call setApplication before the first ApplicationPane is created.
 *
 */
@Deprecated
public class ApplicationPaneFactory implements PaneFactory {

  /**
   * One listener is shared by every frame this factory creates.
   */
  private final WindowFocusListener windowListener = new WindowFocusListener(this);

  ILcyMapManager map = null;
  private ApplicationContext application;

  /**
   * Creates a new instance of <code>ApplicationPaneFactory</code> without
   * <code>ILcyMapManager</code>.
   * <p>
   * You should call setApplication before you create the first ApplicationPane.
   *
   */
  public ApplicationPaneFactory() {

  }

  /**
   * Creates a new instance of <code>ApplicationPaneFactory</code> with given
   * <code>ILcyMapManager</code>.
   * <p>
   * When a created frame gains the focus, the map component it contains is activated
   * in the map.
   *
   * @param aMap a non-<code>null</code> <code>ILcyMapManager</code>.
   *
   */
  public ApplicationPaneFactory( ILcyMapManager aMap ) {
    this.map = aMap;
  }

  /**
   * Sets the application for the factory to use.
   * <p>
   * The created frames are registered with the application's pane manager, and
   * the application's map layers are used.
   *
   * @param aApp the application the frames will be created in.
   *
   */
  public void setApplication( ApplicationContext aApp ) {
    application = aApp;
    // Replaces any map given to the constructor; aApp must not be null.
    map = aApp.getMapLayers();
  }

  @Override
  public ApplicationPane createApplicationPane( ILcyApplicationPaneOwner aInfo ) {
    // Throws NullPointerException at the pane manager if setApplication was not called first.
    ApplicationFrame frame = new ApplicationFrame( aInfo, application );
    frame.addWindowListener( windowListener );
    setFrameIcon( frame, (ILcdIcon) frame.getValue( "SmallIcon" ) );

    // The short description is set before its listener is added, so the first value is copied by
    // hand.
    frame.addPropertyChangeListener( new FrameChangeListener() );

    frame.setShortDescription( (String) frame.getValue( "ShortDescription" ) );
    frame.addPropertyChangeListener( new ShortDescriptionListener() );

    application.getPaneManager().getPanes().add( frame );

    return frame;
  }

  // Init the ApplicationFrame icon:
  static void setFrameIcon( ApplicationFrame aFrame, ILcdIcon aIcon ) {
    Image iconImage = createIconImage( aIcon );
    if ( iconImage != null ) {
      aFrame.setIconImage( iconImage );
    }
  }

  private static Image createIconImage( ILcdIcon aIcon ) {
    BufferedImage icon32Image;
    if ( aIcon != null ) {
      // The image takes the icon's own size; a 16x16 icon gives a 16x16 image with alpha, and a
      // null icon keeps the frame's current icon.
      icon32Image = new BufferedImage( aIcon.getIconWidth(), aIcon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR );
      Graphics g = icon32Image.getGraphics();
      aIcon.paintIcon( null, g, 0, 0 );
      g.dispose();
    } else {
      icon32Image = null;
    }
    return icon32Image;
  }

  @Override
  public ApplicationPane createApplicationPane( int aPaneType, ILcyApplicationPaneOwner aInfo ) {
    // The pane type is ignored; every pane is an ApplicationFrame.
    return createApplicationPane( aInfo );
  }
}
