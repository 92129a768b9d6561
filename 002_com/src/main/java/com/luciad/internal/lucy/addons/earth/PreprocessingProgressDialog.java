package com.luciad.internal.lucy.addons.earth;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.earth.metadata.SourceAsset;
import com.luciad.earth.metadata.preprocessing.PreprocessingListener;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.TileSetInfo;
import com.luciad.internal.view.EdtUtil;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * A Swing <code>Dialog</code> that listens to a {@link PreprocessingListener} and
 * shows
 * a progress bar to the user.
 * All events are passed to the Swing event queue using the contract of {@link
 * TLcdAWTUtil#invokeNowOrLater(Runnable)}.
 * <p/>
 * The preprocessing can be stopped by the user.
 *
 */
public class PreprocessingProgressDialog implements PreprocessingListener {

  private final static Logger LOG = LoggerFactory.getLogger(PreprocessingProgressDialog.class.getName());

  /**
   * Held only until the dialog is shown. DialogShowRunnable clears it once setVisible returns.
   */
  Component parent;

  /**
   * levelCount becomes the bar maximum and completedLevels its value. completedLevels only ever
   * increases.
   */
  int levelCount = 0;
  int completedLevels = 0;

  /**
   * Set by the stop button and checked on every progress callback.
   */
  boolean cancelRequested = false;
  /**
   * The dialog shown to the user.
   */
  JDialog dialog;
  /**
   * The content panel containing the progress bar and the stop button.
   */
  JPanel contentPanel;
  /**
   * The progress bar.
   */
  JProgressBar progressBar;
  /**
   * The "Stop preprocessing" button.
   */
  JButton stopButton;
  /**
   * The "Close" button is active when the preprocessing is completed.
   */
  JButton closeButton;

  /**
   * Constructs a new monitor dialog. The dialog will be created modal with the parent component
   * {@link TLcdAWTUtil#findParentWindow(Component)}.
   *
   * @param aParent the parent component for this dialog.
   */
  public PreprocessingProgressDialog(Component aParent) {
    parent = aParent;

    dialog = new JDialog(TLcdAWTUtil.findParentWindow(aParent), Language.getString("Preprocessing") + "...");
    // The window's own close control does nothing. The dialog goes away only through the Close
    // button.
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    // Being modal, setVisible(true) in DialogShowRunnable returns only after the dialog is hidden.
    dialog.setModal(true);

    contentPanel = new JPanel(new BorderLayout());
    // Progress bar is centered
    progressBar = new JProgressBar();
    progressBar.setStringPainted(true);
    // Determinate, because the value counts completed levels out of levelCount.
    progressBar.setIndeterminate(false);
    contentPanel.add(progressBar, BorderLayout.CENTER);

    // Stop button appears on the south side
    JPanel buttonPanel = new JPanel(new BorderLayout());
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 2, 5));
    closeButton = new JButton(Language.getString("Close"));
    // Close stays disabled until preprocessing completes or a stop request is seen in progress.
    closeButton.setEnabled(false);
    closeButton.addActionListener(new CloseButtonListener(this));
    stopButton = new JButton(Language.getString("Stop preprocessing"));
    stopButton.addActionListener(new StopButtonListener(this));
    buttonPanel.add(stopButton, BorderLayout.WEST);
    buttonPanel.add(closeButton, BorderLayout.EAST);

    // Initialize the progress bar.
    refreshProgressBar();

    // Assemble the components into the content panel
    contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    contentPanel.setOpaque(true);
    contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 0, 5));
    dialog.setContentPane(contentPanel);
  }

  /**
   * Invokes a partial update of the progress bar in the EDT.
   */
  private void refreshProgressBar() {
    // A new updater is made each time. It reads completedLevels when it runs, not when it is
    // queued.
    TLcdAWTUtil.invokeNowOrLater(new DialogProgressUpdater(this));
  }

  /**
   * This method is called after each block of data is added to a level.
   *
   * @param aTileSet     the {@link TileSet} being processed.
   * @param aInfos       the info array for the tileset.
   * @param aLevel       the level that is currently being processed.
   * @param aColumnIndex the X column for the current tile data.
   * @param aRowIndex    the Y row for the current tile data.
   * @param aWidth       the width of the current tile data.
   * @param aHeight      the height of the current tile data.
   * @param aMaxWidth    the width of this set of tile extracted from the asset.
   * @param aMaxHeight   the height of this set of tiles extracted from the asset.
   * @return true if processing should continue.
   */
  public boolean progress(TileSet aTileSet,
                          TileSetInfo[] aInfos,
                          int aLevel,
                          long aColumnIndex,
                          long aRowIndex,
                          long aWidth,
                          long aHeight,
                          long aMaxWidth,
                          long aMaxHeight) {
    // After a stop request, every later call returns false, which asks preprocessing to stop, and
    // enables Close on the EDT.
    if (cancelRequested) {
      EdtUtil.invokeInEdt(() -> closeButton.setEnabled(true));
      return false;
    }
    return true;
  }

  /**
   * This method is called prior to pre-processing of a {@link TileSet}.
   * The monitor dialog is initialized.
   *
   * @param aTiledTileSet    the {@link TileSet} being processed.
   * @param aInfos           the info array for the tileset.
   * @param aNumberOfLevels  the number of levels in this tileset.
   * @param aSourceAssets    an array of {@link SourceAsset}s that are
   *                         being
   *                         used to create the tileset.
   * @param aColumns         an array containing the number of columns in the tileset.
   * @param aLevelStartIndex an array containing the level at which each source asset starts adding
   *                         data in the tileset.
   */
  public void preprocessingStarted(TileSet aTiledTileSet,
                                   TileSetInfo[] aInfos,
                                   int aNumberOfLevels,
                                   SourceAsset[] aSourceAssets,
                                   long[] aColumns,
                                   long[] aLevelStartIndex) {
    LOG.info("Preprocessing started");

    // This is set before the show runnable is queued, so it can use the count as the bar maximum.
    levelCount = aNumberOfLevels;
    TLcdAWTUtil.invokeNowOrLater(new DialogShowRunnable(this));
  }

  /**
   * This method is called when the preprocessing of a tiledTileSet is complete.
   * The close button is enabled.
   */
  public void preprocessingComplete() {
    LOG.info("Preprocessing completed");
    TLcdAWTUtil.invokeNowOrLater(new DialogCompleteRunnable(this));
  }

  /**
   * This method is called when the preprocessing of this tileset level has started.
   *
   * @param aLevel the level number.
   */
  public void levelStarted(int aLevel) {
    LOG.info("Start preprocessing of level " + aLevel);
  }

  /**
   * This method is called when the preprocessing of this tileset level is complete.
   * The progress bar is incremented.
   */
  public void levelComplete() {
    LOG.info("Level completed");

    // The increment happens on the calling thread. The bar picks it up when the queued updater
    // runs.
    completedLevels++;
    refreshProgressBar();
  }

  /**
   * This method is called when the preprocessing of this source asset has started.
   *
   * @param aSourceAsset the source asset being processed.
   * @param aColumn      the column offset for the tiles extracted from this asset.
   * @param aRow         the row offset for the tiles extracted from this asset.
   * @param aWidth       the width of the tile data extracted from this asset.
   * @param aHeight      the height of the tile data extracted from this asset.
   * @param aStartX      the X offset in the source data.
   * @param aStartY      the Y offset in the source data.
   */
  public void assetStarted(SourceAsset aSourceAsset,
                           long aColumn,
                           long aRow,
                           long aWidth,
                           long aHeight,
                           long aStartX,
                           long aStartY) {
    // aSourceAsset must be non-null because its name is logged.
    LOG.info("Preprocessing of asset " + aSourceAsset.getSourceName() + " started (X: " + aColumn +
             " - Y: " + aRow +
             " width: " + aWidth +
             " - height: " + aHeight +
             " StartX: " + aStartX +
             " - StartY: " + aStartY + ")");
  }

  /**
   * This method is called when the preprocessing of this source asset is complete.
   */
  public void assetComplete() {
    LOG.info("Asset completed");
  }
}
