package com.luciad.view.swing;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.Icons;
import com.luciad.gui.ResizeableIcon;
import com.luciad.gui.swing.IconAdapter;
import com.luciad.internal.icon.ResizeGripIcon;
import com.luciad.internal.view.balloon.BalloonBorder;
import com.luciad.internal.view.balloon.BalloonPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

/**
 * <p>The BalloonFactory class is responsible for creating the balloon panel that represents
 * the Balloon on screen. The resulting balloon panel will have a basic balloon border, with an icon in the top-right corner to close the Balloon
 * when clicked, and a resize handle in the bottom-right corner. Pressing the ESC key will also close the Balloon.</p>
 * <p>Overriding the {@link #createCloseButton(ALcdBalloonManager, JComponent)}
 * method allows you to replace the close button, or to remove it entirely.</p>
 * <p>Overriding the {@link #createResizeHandle(ALcdBalloonManager, JComponent)} method allows you to replace the resize handle,
 * or to remove it entirely.</p>
 * <p>Overriding the {@link #createBorder(ALcdBalloonManager, JComponent)} method allows you customize the appearance of the Balloon,
 * by decorating it with a custom border. By default, {@link BalloonBorder} is used. </p>
 *
 * @see BalloonBorder
 */
public class BalloonFactory {

  /**
   * Two-pixel inset placed around the target component inside the balloon.
   */
  private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder( 2,2,2,2 );
  private static final Color DEFAULT_BACKGROUND = Color.white;

  /**
   * Creates an action listener that can be added to a close button on the Balloon.
   * @param aBalloonManager the manager in charge of this balloon
   * @return an action that closes the balloon
   */
  private ILcdAction createCloseAction( final ALcdBalloonManager aBalloonManager ) {
    // Closing means asking the manager to show no balloon.
    return new CloseActionListener( this, aBalloonManager);
  }

  /**
   * Creates the close button that is displayed in the top-right corner of the Balloon.
   * By default, this will be a close icon. The {@link #createBalloon(ALcdBalloonManager, javax.swing.JComponent)} method
   * is responsible for listening to mouse input on this button in order to close the Balloon.
   * If you don't want to display a button, you can return null in this method.
   * @param aBalloonManager the manager in charge of this balloon
   * @param aComponent the component shown in the Balloon
   * @return the custom close button, null if no button is desired
   */
  protected JComponent createCloseButton( ALcdBalloonManager aBalloonManager, JComponent aComponent ) {
    // Clicking is handled in createBalloon, which attaches the close listener only when this
    // returns non-null.
    JLabel result = new JLabel( new IconAdapter(new ResizeableIcon( Icons.getIconFromUri( "close" ), 10,10)) );
    result.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
    return result;
  }

  /**
   * Creates the resize handle that is displayed in the bottom-right corner of the Balloon.
   * By default, this will be a resize icon.
   * If you do not want this handle to resize the balloon,
   * you can return null in this method.
   * @param aBalloonManager the manager in charge of this balloon
   * @param aComponent the component shown in the Balloon
   * @return the custom resize handle, null if you do not want to allow the Balloon to be resized
   */
  protected JComponent createResizeHandle( ALcdBalloonManager aBalloonManager, JComponent aComponent ) {
    JLabel result = new JLabel( new IconAdapter( new ResizeableIcon( new ResizeGripIcon(10), 10,10) ) );
    result.setCursor( Cursor.getPredefinedCursor( Cursor.SE_RESIZE_CURSOR ) );
    return result;
  }

  /**
   * Creates the border that draws a graphic around the edges of the Balloon.
   * @param aBalloonManager the manager in charge of this balloon
   * @param aComponent the component shown in the Balloon
   * @return anything that implements {@link javax.swing.border.Border}
   */
  protected Border createBorder( ALcdBalloonManager aBalloonManager, JComponent aComponent ) {
    // Falls back to white when the component, or its background, is null.
    return BalloonBorder.createBorder( 7,
                                       ( aComponent != null && aComponent.getBackground() != null ? aComponent.getBackground() : DEFAULT_BACKGROUND ) );
  }

  /**
   * Creates the balloon panel that is added to the ALcdBalloonManager's Balloon layer
   * @param aBalloonManager the manager in charge of this balloon
   * @param aComponent the component to be displayed in the balloon
   * @return the balloon panel
   */
  JComponent createBalloon( ALcdBalloonManager aBalloonManager, JComponent aComponent ) {
    // aComponent must not be null here. Its input and action maps are used below.
    BalloonPanel result = new BalloonPanel( aComponent, aBalloonManager );

    result.setTargetBorder( EMPTY_BORDER );

    JComponent closeButton = createCloseButton( aBalloonManager, aComponent );
    // Created even without a close button, because the Escape binding below uses it too.
    ILcdAction closeAction = createCloseAction( aBalloonManager );
    if( closeButton != null ) {
      closeButton.addMouseListener( new CloseMouseAdapter( this, closeAction ) );
    }

    // WHEN_IN_FOCUSED_WINDOW lets Escape close the balloon whenever its window is focused, not
    // only when aComponent has focus.
    aComponent.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "closeBalloon" );
    // The "closeBalloon" key must match the input map entry above.
    aComponent.getActionMap().put( "closeBalloon", new CloseBalloonAction( this, closeAction ) );

    BalloonMoveListener moveListener = createMoveListener( result );

    // Dragging anywhere on the panel that is not consumed by a child moves the balloon.
    result.addMouseMotionListener( moveListener );
    result.addMouseListener( moveListener );

    JComponent resizeHandle = createResizeHandle( aBalloonManager, aComponent );
    if ( resizeHandle != null ) {
      // The resize listener sits on the handle, but it resizes the whole panel.
      BalloonResizeListener resizeListener = new BalloonResizeListener( result );
      resizeHandle.addMouseListener( resizeListener );
      resizeHandle.addMouseMotionListener( resizeListener );
    }

    // RESPECT_HEIGHT bounds the row's height but leaves its maximum width unlimited.
    JPanel northPanel = new JPanel( new BalloonLayout( RespectMode.RESPECT_HEIGHT ) );
    if ( closeButton != null ) {
      northPanel.add( BorderLayout.EAST, closeButton );
    }

    JPanel southPanel = new JPanel( new BalloonLayout( RespectMode.RESPECT_HEIGHT ) );
    if ( resizeHandle != null ) {
      southPanel.add( BorderLayout.EAST, resizeHandle );
    }

    result.setLayout( new BalloonLayout() );
    // The border is set before the children are added. The children are laid out inside its
    // insets.
    result.setBorder( createBorder( aBalloonManager, aComponent ) );
    result.add( BorderLayout.NORTH, northPanel );
    result.add( BorderLayout.CENTER, aComponent );
    result.add( BorderLayout.SOUTH, southPanel );
    result.setEnabled( true );

    // Non-opaque with a fully transparent background, so only the border and children are painted.
    result.setOpaque( false );
    result.setBackground( new Color( 0,0,0,0 ) );

    return result;
  }

  /**
   * Creates a mouse listener that allows the user to move the Balloon by grabbing it with the mouse.
   * @param aPanel the panel to be moved
   * @return a listener that will move the panel by mouse input
   */
  private BalloonMoveListener createMoveListener( BalloonPanel aPanel ) {
    return new BalloonMoveListener( aPanel );
  }
}
