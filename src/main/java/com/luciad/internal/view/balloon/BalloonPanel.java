/*
 * BorderLayout panel whose validation refreshes the manager's balloon tail before laying out. Its
 * visibility also sets its enabled state, so listeners on the "enabled" property see it being
 * shown and hidden.
 */
package com.luciad.internal.view.balloon;

import com.luciad.view.swing.ALcdBalloonManager;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class BalloonPanel extends JPanel {

  private JComponent component;
  private ALcdBalloonManager balloonManager;

  public BalloonPanel( JComponent aComponent, ALcdBalloonManager aBalloonManager ) {
    super( new BorderLayout() );
    component = aComponent;
    balloonManager = aBalloonManager;
  }

  @Override
  public boolean isValidateRoot() {
    // Revalidation stops at this panel instead of climbing to its ancestors.
    return true;
  }

  @Override
  public void validate() {
    if ( balloonManager != null ) {
      BalloonTails.getTail( balloonManager ).update();
    }
    super.validate();
  }

  public void setTargetBorder( Border aBorder ) {
    // Sets the border on the wrapped component's parent, which must be a JComponent; nothing
    // happens before the component has a parent.
    if ( component != null && component.getParent() != null ) {
      ( ( JComponent ) component.getParent() ).setBorder( aBorder );
    }
  }

  @Override
  public void firePropertyChange( String aPropertyName, Object oldValue, Object newValue ) {
    super.firePropertyChange( aPropertyName, oldValue, newValue );
  }

  @Override
  public void setVisible( boolean aVisible ) {
    setEnabled( aVisible );
    super.setVisible( aVisible );
  }
}
