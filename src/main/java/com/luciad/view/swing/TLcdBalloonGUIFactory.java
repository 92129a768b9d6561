package com.luciad.view.swing;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.samples.common.CursorUtil;
import com.luciad.internal.view.swing.BalloonContentPanel;
import com.luciad.internal.view.swing.TLinBalloonBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Factory class that creates the <code>JComponent</code> that shows a balloon.
 * <p/>
 * Creation of the balloon is done by {@link #createBalloon(ALcdBalloonManager, javax.swing.JComponent)}.
 * The other methods create parts of the balloon, like the close and resize property.
 * Subclass this class if one wants to change some subcomponents of the balloon.
 */
public class TLcdBalloonGUIFactory {

  private ILcdAction createCloseAction( final ALcdBalloonManager aBalloonManager ) {
    return new ALcdAction() {
      public void actionPerformed( ActionEvent aActionEvent ) {
        // A null descriptor makes the manager drop the current balloon.
        aBalloonManager.setBalloonDescriptor( null );
      }
    };
  }

  /**
   * Creates the close user interface component.
   */
  protected JComponent createCloseComponent( final ALcdBalloonManager aBalloonManager, JComponent aBalloonContent ) {
    // The close icon is scaled to 10 by 10 pixels. The click handling is attached by
    // createBalloon, not here.
    final JLabel exit_icon = new JLabel( new TLcdSWIcon( new TLcdResizeableIcon( TLcdIconFactory.create( "close" ), 10, 10 ) ) );
    exit_icon.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
    return exit_icon;
  }

  /**
   * Creates the resize user interface component.
   */
  protected JComponent createResizeComponent( final ALcdBalloonManager aBalloonManager, JComponent aBalloonContent ) {
    final JLabel resizeIcon = new JLabel( new ResizeGripIcon() );
    resizeIcon.setCursor( Cursor.getPredefinedCursor( Cursor.SE_RESIZE_CURSOR ) );
    return resizeIcon;
  }

  /**
   * The empty border to be used around the all the components in the balloon.
   */
  private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder( 2, 2, 2, 2 );

  /**
   * The default white background if the content doesn't have one.
   */
  private static final Color DEFAULT_BACKGROUND = Color.WHITE;

  /**
   * Creates the border to be used around the balloon.
   */
  protected Border createBorder( final ALcdBalloonManager aBalloonManager, JComponent aBalloonContent ) {
    // The border takes the content background so that the balloon tail matches the content, and
    // uses white when there is no content or no background.
    return TLinBalloonBorder.createBalloonBorder( 7, ( aBalloonContent != null && aBalloonContent.getBackground() != null ? aBalloonContent.getBackground() : DEFAULT_BACKGROUND ) );
  }

  /**
   * Creates the balloon based on the balloon content.
   */
  JComponent createBalloon( final ALcdBalloonManager aBalloonManager, JComponent aBalloonContent ) {
    BalloonContentPanel balloon = new BalloonContentPanel( aBalloonContent, aBalloonManager );
    balloon.setContentBorder( EMPTY_BORDER );
    final JComponent closeComponent = createCloseComponent( aBalloonManager, aBalloonContent );
    final ILcdAction closeAction = createCloseAction( aBalloonManager );
    // Subclasses may return null from either factory method to leave out closing by mouse.
    if ( closeComponent != null && closeAction != null ) {
      closeComponent.addMouseListener( new MouseAdapter() {
        public void mouseReleased( MouseEvent aMouseEvent ) {
          closeAction.actionPerformed( null );
        }
      } );
    }

    // map the escape key
    aBalloonContent.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW )
        .put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "closeBalloon" ); // NON-NLS
    aBalloonContent.getActionMap()
        .put( "closeBalloon", new AbstractAction() { // NON-NLS
          public void actionPerformed( ActionEvent e ) {
            closeAction.actionPerformed( null );
          }
        } );

    BalloonMoveListener balloonMoveListener = createMoveListener( balloon );
    balloon.addMouseMotionListener( balloonMoveListener );
    balloon.addMouseListener( balloonMoveListener );
    //register grow listener
    final JComponent resizeComponent = createResizeComponent( aBalloonManager, aBalloonContent );
    if ( resizeComponent != null ) {
      BalloonResizeListener balloonResizeListener = new BalloonResizeListener( balloon );
      resizeComponent.addMouseListener( balloonResizeListener );
      resizeComponent.addMouseMotionListener( balloonResizeListener );
    }

    //create close button panel
    JPanel northPanel = new JPanel( new TLcdBorderLayoutWithMaximum( TLcdBorderLayoutWithMaximum.Restriction.RESPECT_HEIGHT ) );
    if ( closeComponent != null ) {
      northPanel.add( "East", closeComponent );
    }

    //create resize panel
    JPanel southPanel = new JPanel( new TLcdBorderLayoutWithMaximum( TLcdBorderLayoutWithMaximum.Restriction.RESPECT_HEIGHT ) );
    if ( resizeComponent != null ) {
      southPanel.add( "East", resizeComponent );
    }

    // The layout is set before the parts are added with border layout names.
    balloon.setLayout( new TLcdBorderLayoutWithMaximum() );
    //add border
    balloon.setBorder( createBorder( aBalloonManager, aBalloonContent ) );
    //add add content & buttons panel
    balloon.add( "North", northPanel );
    balloon.add( "Center", aBalloonContent );
    balloon.add( "South", southPanel );

    balloon.setEnabled( true );
    balloon.setOpaque( false );
    // A fully transparent background, together with setOpaque(false), lets the shaped border show
    // the view behind the balloon corners.
    balloon.setBackground( new Color( 0, 0, 0, 0 ) );
    return balloon;
  }

  /**
   * Creates the balloon move listener to be used around the all the components in the balloon.
   */
  private BalloonMoveListener createMoveListener( BalloonContentPanel aBalloon ) {
    return new BalloonMoveListener( aBalloon );
  }

  private static class BalloonMoveListener extends MouseAdapter implements MouseMotionListener {
    private int pressX;
    private int pressY;
    private BalloonContentPanel balloon;
    //keep track of whether or not we are in the process of moving the balloon
    private boolean dragging = false;

    public BalloonMoveListener( BalloonContentPanel aBalloon ) {
      this.balloon = aBalloon;
    }

    public void mousePressed( MouseEvent e ) {

      // Moving only starts from a press. A plain mouse move resets the flag, so a drag that
      // entered from outside never moves the balloon.
      dragging = true;
      //if left mouse button pressed record position of the press (use for move)
      if ( e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton( e ) ) {
        pressX = e.getX();
        pressY = e.getY();
      }
      e.consume();
    }

    public void mouseMoved( MouseEvent e ) {
      //set the move cursor; a drag only moves the balloon after a new press
      dragging = false;
      balloon.setCursor( CursorUtil.getMoveCursor() );
      e.consume();
    }

    public void mouseDragged( MouseEvent e ) {
      //only move if we first pressed on the balloon
      if ( dragging ) {
        //use the info fom the press event to determine the move deltas
        Point oldLocation = balloon.getLocation();
        int newLocationX = balloon.getLocation().x + ( e.getX() - pressX );
        int newLocationY = balloon.getLocation().y + ( e.getY() - pressY );
        // The balloon is not moved here; the new location is only announced as a property change,
        // and the listener applies it.
        balloon.firePropertyChange( "balloon_location", oldLocation, new Point( newLocationX, newLocationY ) );
        e.consume();
        balloon.revalidate();
        balloon.repaint();
      }
    }
  }

  private class BalloonResizeListener extends MouseAdapter implements MouseMotionListener {
    private int pressX;
    private int pressY;
    private BalloonContentPanel balloon;

    private BalloonResizeListener( BalloonContentPanel aBalloon ) {
      balloon = aBalloon;
    }

    public void mousePressed( MouseEvent e ) {
      //if left mouse button pressed record position of the press (use for resize)
      if ( e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton( e ) ) {
        pressX = e.getX();
        pressY = e.getY();
      }
      e.consume();
    }

    public void mouseMoved( MouseEvent e ) {
      //set cursor and store press position for a future drag
      Cursor moveCursor = Cursor.getPredefinedCursor( Cursor.SE_RESIZE_CURSOR );
      balloon.setCursor( moveCursor );
      // Every mouse move also records the position as a press, so a drag that started elsewhere
      // resizes relative to the last hover point.
      mousePressed( e );
      e.consume();
    }

    public void mouseDragged( MouseEvent e ) {
      //use the info fom the press event to determine the size deltas
      Dimension oldSize = balloon.getSize();
      int newWidth = balloon.getWidth() + ( e.getX() - pressX );
      int newHeight = balloon.getHeight() + ( e.getY() - pressY );

      // As with moving, only the requested size is fired; the listener applies it. Nothing here
      // stops the width or height from becoming negative.
      balloon.firePropertyChange( "balloon_size", oldSize, new Dimension( newWidth, newHeight ) );
      e.consume();
      balloon.revalidate();
      balloon.repaint();
    }
  }

  /**
   * A resize grip icon: a triangle filled with a semi transparent dotted texture.
   */
  private static class ResizeGripIcon implements Icon {

    private static final int OFFSET = 2; // positive space between the icon bounds and the texture
    private static final int TEXTURE_SIZE = 2;  //size of the texture element
    private static final int SIZE = 10; // the icon size

    private final TexturePaint texturePaint;
    private GeneralPath path;

    public ResizeGripIcon() {
      //create textured background
      BufferedImage texture = new BufferedImage( TEXTURE_SIZE, TEXTURE_SIZE, BufferedImage.TYPE_INT_ARGB );
      //draw a pixel on the diagonal of the texture element
      texture.setRGB( 0, 0, new Color( 0, 0, 0, 100 ).getRGB() ); //semi transparent
      // The anchor rectangle sets the tile size to 2 pixels, so one dark pixel in every 2 by 2
      // tile makes the dotted pattern.
      texturePaint = new TexturePaint( texture, new Rectangle( TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE ) );

      path = new GeneralPath();
      Point2D.Float p1 = new Point2D.Float( 0, SIZE );
      Point2D.Float p2 = new Point2D.Float( SIZE, SIZE );
      Point2D.Float p3 = new Point2D.Float( SIZE, 0 );
      path.append( new Line2D.Float( p1, p2 ), false );
      path.append( new Line2D.Float( p2, p3 ), true );
      // Closing the path gives a right triangle in the lower right corner of the 10 by 10 icon.
      path.closePath(); //translates to closing the diagonal side of the triangle

    }

    public void paintIcon( Component c, Graphics g, int x, int y ) {
      // The translation is undone after filling, so the caller's Graphics is left as it was.
      g.translate( x, y );
      Graphics2D g2d = (Graphics2D) g;
      g2d.setPaint( texturePaint );
      g2d.fill( path );
      g.translate( -x, -y );
    }

    public int getIconWidth() {
      return SIZE;
    }

    public int getIconHeight() {
      return SIZE;
    }
  }

}
