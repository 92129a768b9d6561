/*
 * Wraps balloon content in a BorderLayout panel that is its own validation root. Layout changes
 * inside the balloon are validated here and first ask the balloon manager to update the balloon.
 * Showing or hiding the panel also enables or disables it. firePropertyChange is widened to public
 * so other classes can fire property events on it.
 */
package com.luciad.internal.view.swing;

import com.luciad.view.swing.ALcdBalloonManager;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class BalloonContentPanel extends JPanel {

  private JComponent content;
  private ALcdBalloonManager balloonManager;

  public BalloonContentPanel( JComponent aContent, ALcdBalloonManager aBalloonManager ) {
    super( new BorderLayout() );
    this.content = aContent;
    balloonManager = aBalloonManager;
  }

  @Override
  public boolean isValidateRoot() {
    return true;
  }

  @Override
  public void validate() {
    if ( balloonManager != null ) {
      TLinBalloonManagerInterfaceProvider.getInternalInterface( balloonManager ).updateBalloon();
    }
    super.validate();
  }

  public void setContentBorder( Border aBorder ) {
    if ( content != null && ( content.getParent() != null ) ) {
      ( (JComponent) content.getParent() ).setBorder( aBorder );
    }
  }

  @Override
  public void firePropertyChange( String propertyName, Object oldValue, Object newValue ) {
    super.firePropertyChange( propertyName, oldValue, newValue );
  }

  @Override
  public void setVisible( boolean aFlag ) {
    setEnabled( aFlag );
    super.setVisible( aFlag );
  }
}
