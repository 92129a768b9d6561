/*
 * Shows two titled sections, each with a progress bar and a message line: "Total" follows the
 * environment's status events, and "Current" follows the workspace codec's. setup must be called
 * before loading and teardown afterwards on the same instance. setup saves the codec's status
 * listener and puts its own in place, and teardown puts the saved one back.
 */
package com.luciad.lucy.addons.workspace;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.status.TLcyProgressBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel that shows progress information when a workspace is being loaded.
 */
class WorkspaceProgressPanel extends JPanel {

  private final ILcyLucyEnv fLucyEnv;

  private final StatusPanel totalStatus;
  private final StatusPanel currentStatus;

  /**
   * The codec's listener from before setup, restored by teardown. teardown runs in loadWorkspace's
   * finally, before the result is reported, so reportLoadResult's status messages go to this
   * listener.
   */
  private ILcdStatusListener previousStatusListener;

  WorkspaceProgressPanel( ILcyLucyEnv aLucyEnv ) {
    fLucyEnv = aLucyEnv;

    totalStatus = new StatusPanel();
    currentStatus = new StatusPanel();

    setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
    add( wrapInTitledPanel( totalStatus, TLcyLang.getString( "Total" ) ) );
    add( Box.createVerticalStrut( 5 ) );
    add( wrapInTitledPanel( currentStatus, TLcyLang.getString( "Current" ) ) );

    setBorder( BorderFactory.createEmptyBorder( 10, 10, 15, 10 ) );
  }

  private Component wrapInTitledPanel( Component aCenterComponent, String aLabel ) {
    JPanel panel = new JPanel( new BorderLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 10, 5 ) );
    panel.add( aCenterComponent );

    // Make the preferred width at least 500 pixels
    Dimension pref_size = panel.getPreferredSize();
    panel.setPreferredSize( new Dimension( Math.max( pref_size.width, 500 ), pref_size.height ) );

    return TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( aLabel, panel );
  }

  /**
   * Sets up this panel for showing status information.
   */
  public void setup() {
    fLucyEnv.addStatusListener( totalStatus );

    // Only one previous listener is kept, so calling setup twice before teardown would save
    // currentStatus and leave it installed after teardown.
    previousStatusListener = fLucyEnv.getWorkspaceManager().getWorkspaceCodec().getStatusListener();
    fLucyEnv.getWorkspaceManager().getWorkspaceCodec().setStatusListener( currentStatus );
  }

  /**
   * Tears down this panel after showing status information.
   */
  public void teardown() {
    fLucyEnv.removeStatusListener( totalStatus );
    fLucyEnv.getWorkspaceManager().getWorkspaceCodec().setStatusListener( previousStatusListener );
  }

  /**
   * Status listener that forwards each event to its progress bar and shows the event's message
   * beside it.
   */
  private static class StatusPanel extends JPanel implements ILcdStatusListener {

    private static final String SPACE_TEXT = " ";

    private final TLcyProgressBar progressBar;
    private final JLabel messageLabel;

    StatusPanel() {
      super( new GridBagLayout() );

      // Minimum equals preferred size, so GridBagLayout does not squeeze the bar when it falls
      // back to minimum sizes because a long message leaves too little room.
      progressBar = new TLcyProgressBar() {
        @Override
        public Dimension getMinimumSize() {
          return getPreferredSize();
        }
      };

      // A single space gives the label a line of text, so its height stays the same when there is
      // no message.
      messageLabel = new JLabel( SPACE_TEXT );

      GridBagConstraints constr = new GridBagConstraints();
      constr.insets = new Insets( 1, 1, 1, 1 );
      constr.fill = GridBagConstraints.HORIZONTAL;
      constr.gridx = 0;
      constr.gridy = 0;

      add( progressBar, constr );
      progressBar.setAutoHide( false );

      constr.gridx++;

      add( Box.createRigidArea( new Dimension( 5, 0 ) ), constr );

      constr.gridx++;
      // Only the label column has weight, so extra width goes to the message and the bar keeps its
      // preferred size.
      constr.weightx = 1.0;

      add( messageLabel, constr );
      messageLabel.setText( SPACE_TEXT );
    }

    @Override
    public void statusChanged( final TLcdStatusEvent aEvent ) {
      // Make sure that it happens always on the event-dispatch thread
      TLcdAWTUtil.invokeLater( new Runnable() {
        @Override
        public void run() {
          progressBar.statusChanged( aEvent );

          String message = aEvent.getMessage();
          // Null or blank messages become a space for the same reason, so the row keeps its
          // height.
          if ( message == null || message.trim().isEmpty() ) {
            message = SPACE_TEXT;
          }
          messageLabel.setText( message );
        }
      } );
    }

  }

}
