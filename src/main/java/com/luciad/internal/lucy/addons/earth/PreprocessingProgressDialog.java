/*
 * Shows a modal Swing dialog that tracks terrain preprocessing, acting as the listener the
 * preprocessor calls back. preprocessingStarted sets the bar's range to the level count and shows
 * the dialog, each levelComplete advances the bar by one, and preprocessingComplete disables Stop
 * and enables Close. Pressing Stop only sets a flag, which the next progress callback turns into a
 * false return to its caller. Swing updates are routed through TLcdAWTUtil.invokeNowOrLater.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.metadata.preprocessor.ILcdEarthPreprocessorProgressListener;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Prints the progress of terrain model preprocessing operations in
 * a dialog. The user may cancel the process while it is running.
 */
public class PreprocessingProgressDialog
    implements ILcdEarthPreprocessorProgressListener {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( PreprocessingProgressDialog.class.getName() );
  private JProgressBar progressBar;
  /**
   * Level count announced by preprocessingStarted, which becomes the bar's maximum.
   */
  private int numLevels = 0;
  /**
   * Counts levelComplete calls and is shown as the bar's value, so with 5 levels and 2 completed
   * the bar shows 2 of 5.
   */
  private int completedLevels = 0;
  /**
   * Set by the Stop button on the event thread and read by progress on the caller's thread;
   * nothing resets it once true.
   */
  private boolean stopRequested = false;
  private JButton stopButton;
  private JButton closeButton;
  private JPanel contentPanel;
  private Component parentComponent;
  private JDialog dialog;

  public PreprocessingProgressDialog( Component aParentComponent ) {
    parentComponent = aParentComponent;
    dialog = new JDialog(
        TLcdAWTUtil.findParentFrame( aParentComponent ),
        TLcyLang.getString( "Preprocessing" ) + "..."
    );
    // The window's own close control is ignored, so the dialog can only be dismissed with the
    // Close button, which stays disabled until preprocessing completes or is stopped.
    dialog.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
    // While the modal dialog is showing, it blocks input to the parent frame.
    dialog.setModal( true );

    contentPanel = new JPanel( new BorderLayout() );

    // Progress bar
    progressBar = new JProgressBar();
    progressBar.setStringPainted( true );
    progressBar.setIndeterminate( false );

    contentPanel.add( progressBar, BorderLayout.CENTER );

    JPanel buttonPanel = new JPanel( new BorderLayout() );
    buttonPanel.setBorder( BorderFactory.createEmptyBorder( 10, 5, 2, 5 ) );
    closeButton = new JButton( TLcyLang.getString( "Close" ) );
    closeButton.setEnabled( false );
    closeButton.addActionListener( new ActionListener() {

      public void actionPerformed( ActionEvent e ) {
        dialog.setVisible( false );
        dialog.dispose();
      }
    } );

    stopButton = new JButton( TLcyLang.getString( "Stop preprocessing" ) );
    stopButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        // Only records the request; the next progress call turns it into a false return.
        stopRequested = true;
        stopButton.setEnabled( false );
      }
    } );

    buttonPanel.add( stopButton, BorderLayout.WEST );
    buttonPanel.add( closeButton, BorderLayout.EAST );

    // The bar starts at 0 against JProgressBar's default range until preprocessingStarted sets the
    // maximum.
    updateProgressBar(); // Layout and paint progress bar

    contentPanel.add( buttonPanel, BorderLayout.SOUTH );

    contentPanel.setOpaque( true );
    contentPanel.setBorder( BorderFactory.createEmptyBorder( 10, 5, 0, 5 ) );

    dialog.setContentPane( contentPanel );
  }

  private void updateProgressBar() {
    TLcdAWTUtil.invokeNowOrLater( new Runnable() {
      public void run() {
        progressBar.setValue( completedLevels );
        contentPanel.invalidate();
        contentPanel.repaint();
      }
    } );
  }

  /**
   * Per-tile callback that answers true to continue and false once Stop has been pressed; on the
   * false path it also enables Close so the user can dismiss the dialog.
   */
  public boolean progress( ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage[] aCoverages, int aLevel, long aUpdateRegionX, long aUpdateRegionY, long aUpdateRegionWidth, long aUpdateRegionHeight, long aCurrentTileX, long aCurrentTileY ) {
    if ( stopRequested ) {
      closeButton.setEnabled( true ); // Enable close button when processing has been stopped
      return false;
    } else {
      return true;
    }
  }

  public void preprocessingStarted( ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage[] aCoverages, int aNumLevels, ILcdEarthAsset[] aAssets, long[] aNumAssetTiles, long[] aNumTilesLeft ) {
    LOGGER.info( "Preprocessing started" );
    numLevels = aNumLevels;
    TLcdAWTUtil.invokeNowOrLater( new Runnable() {
      public void run() {
        // Initialize progress bar
        progressBar.setMinimum( 0 );
        // With the maximum equal to the level count, the bar fills exactly when levelComplete has
        // run once per level.
        progressBar.setMaximum( numLevels );
        progressBar.setValue( 0 );

        // Show & size dialog
        dialog.setLocationRelativeTo( TLcdAWTUtil.findParentFrame( parentComponent ) );
        dialog.pack();
        // setVisible on a modal dialog blocks the thread running this until the dialog is hidden.
        dialog.setVisible( true );

        // The parent reference is not read again after placement; because of the modal block
        // above, it is cleared only once the dialog is hidden.
        parentComponent = null;
      }
    } );
  }

  public void preprocessingComplete() {
    LOGGER.info( "Preprocessing completed" );
    TLcdAWTUtil.invokeNowOrLater( new Runnable() {
      public void run() {
        // Stopping has no further effect after completion, so Stop is disabled and Close becomes
        // the only way out.
        stopButton.setEnabled( false );
        closeButton.setEnabled( true );
      }
    } );
  }

  public void levelStarted( int aLevel ) {
    LOGGER.info( "Start preprocessing of level " + aLevel );
  }

  public void levelComplete() {
    LOGGER.info( "Level completed" );
    // Incremented on the caller's thread and read by the runnable that updateProgressBar posts.
    completedLevels++;
    updateProgressBar();
  }

  public void assetStarted( ILcdEarthAsset aAsset, long aUpdateRegionX, long aUpdateRegionY, long aUpdateRegionWidth, long aUpdateRegionHeight, long aStartX, long aStartY ) {
    LOGGER.info( "Preprocessing of asset " + aAsset.getSourceName() + " started (X: " + aUpdateRegionX + " - Y: " + aUpdateRegionY + " width: " + aUpdateRegionWidth + " - height: " + aUpdateRegionHeight + " StartX: " + aStartX + " - StartY: " + aStartY + ")" );
  }

  public void assetComplete() {
    LOGGER.info( "Asset completed" );
  }
}
