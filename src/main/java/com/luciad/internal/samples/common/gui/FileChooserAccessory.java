/*
 * Builds the side panel of a JFileChooser with two cards, an open-folder button and an image
 * preview, and keeps it in step with the dialog through a ChooserPropertyListener. A directory
 * change hides the panel and, when the button is enabled, hands the new directory to a
 * FileFilterTask on the executor from getExecutor. A selection change hands the file to an
 * ImageLoadTask unless the button is showing. The state field records which card is visible.
 * Pressing the button copies pendingFile into selectedFile and cancels the dialog, and subclasses
 * only supply the executor.
 */
package com.luciad.internal.samples.common.gui;

import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStringTranslator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class FileChooserAccessory {
  /**
   * Card names the CardLayout uses to switch between the open-folder button and the preview.
   */
  private static final String openDirectoryCard = "showOpenDirectoryButton";
  private static final String imagePreviewCard = "showImagePreview";
  private static final String[] imageExtensions = new String[]{".png", ".jpg", ".gif"};
  /**
   * Length in pixels of a preview image's longer side.
   */
  private static final int previewSize = 256;

  private boolean directoryButtonEnabled = false;
  /**
   * pendingFile is the folder the button offers; OpenDirectoryListener copies it into
   * selectedFile, which AccessoryFileChooser and FileChooser read as the result.
   */
  File pendingFile = null;
  File selectedFile = null;
  ILcdFilter<File> filter = null;

  private final JComponent cardPanel;
  private final CardLayout cardLayout;
  private final JFileChooser chooser;
  private JLabel previewLabel;
  /**
   * The open-folder button outranks the preview, so no preview is shown while this says the button
   * is showing.
   */
  PreviewState state = PreviewState.ACCESSORY_HIDDEN;

  public FileChooserAccessory( JFileChooser aChooser,
                               ILcdStringTranslator aStringTranslator ) {
    this.chooser = aChooser;
    this.cardLayout = new CardLayout();
    this.cardPanel = new JPanel( cardLayout );
    cardPanel.add( createDirectoryButtonPanel( aChooser, aStringTranslator ), openDirectoryCard );
    cardPanel.add( createPreviewPanel(), imagePreviewCard );
    // Hidden until one of the cards is chosen.
    cardPanel.setVisible( false );

    JComponent accessoryPanel = new JPanel( new BorderLayout() );
    accessoryPanel.add( cardPanel, BorderLayout.EAST );
    aChooser.setAccessory( accessoryPanel );
    // Keeps the accessory in step with navigation and selection in the dialog.
    aChooser.addPropertyChangeListener( new ChooserPropertyListener( this, aChooser ) );
  }

  private JComponent createDirectoryButtonPanel( JFileChooser aChooser, ILcdStringTranslator aStringTranslator ) {
    JButton button = new JButton( aStringTranslator.translate( "Open folder" ) );
    String text = aStringTranslator.translate( "Current folder is recognized. You can load it as a whole." );
    // The message wraps at three quarters of the button's preferred width through the HTML body
    // width.
    int buttonWidth = (int) ( button.getPreferredSize().width * 0.75 );
    JLabel label = new JLabel( "<html><body style='width: " + buttonWidth + "px'>" + text + "<html>" );
    button.addActionListener( new OpenDirectoryListener( this, aChooser ) );
    JComponent result = Box.createVerticalBox();
    result.add( label );
    result.add( Box.createVerticalStrut( 10 ) );
    result.add( button );
    result.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) );
    // Starts hidden; CardLayout makes a card visible when it is shown.
    result.setVisible( false );
    return result;
  }

  private JComponent createPreviewPanel() {
    previewLabel = new JLabel();
    JPanel panel = new JPanel( new BorderLayout() );
    panel.add( previewLabel );
    return panel;
  }

  final void showDirectoryButton() {
    cardLayout.show( cardPanel, openDirectoryCard );
    cardPanel.setVisible( true );
    state = PreviewState.OPEN_DIRECTORY_BUTTON_SHOWING;
  }

  final void showImagePreview( BufferedImage aImage ) {
    // A preview never replaces the open-folder button.
    if ( state != PreviewState.OPEN_DIRECTORY_BUTTON_SHOWING ) {
      int width = aImage.getWidth();
      int height = aImage.getHeight();
      // The longer side gets previewSize and the other is passed as -1: an 800 by 600 image gets
      // (256, -1), a 600 by 800 one (-1, 256), and a square one (256, -1).
      previewLabel.setIcon( new TLcdSWIcon( new TLcdResizeableIcon( new TLcdImageIcon( aImage ),
                                                                                      width >= height ? previewSize : -1,
                                                                                      height > width ? previewSize : -1 ) ) );
      cardLayout.show( cardPanel, imagePreviewCard );
      cardPanel.setVisible( true );
      state = PreviewState.PREVIEW_IMAGE_SHOWING;
    }
  }

  final void resetSelection() {
    // Hides the panel only if the button was showing, then re-checks the chooser's current
    // selection for a preview.
    if ( state == PreviewState.OPEN_DIRECTORY_BUTTON_SHOWING ) {
      cardPanel.setVisible( false );
      state = PreviewState.ACCESSORY_HIDDEN;
    }
    onSelectionChanged( this.chooser );
  }

  final void hideAccessory() {
    state = PreviewState.ACCESSORY_HIDDEN;
    cardPanel.setVisible( false );
  }

  public void onDirectoryChanged( JFileChooser aChooser ) {
    // Hides either card before the new directory is examined.
    hideAccessory();
    if ( isDirectoryButtonEnabled() ) {
      File newDirectory = aChooser.getCurrentDirectory();
      // The directory is examined off the calling thread by a FileFilterTask.
      getExecutor().execute( new FileFilterTask( this, newDirectory ) );
    }
    else {
      // Without the button no folder can be offered, so both files are cleared and the selection
      // is checked again for a preview.
      pendingFile = null;
      selectedFile = null;
      resetSelection();
    }
  }

  public void onSelectionChanged( JFileChooser aChooser ) {
    if ( state == PreviewState.OPEN_DIRECTORY_BUTTON_SHOWING ) {
      // Keep the open-directory button showing instead of a preview.
      return;
    }
    // A null selection is passed on as well, and loadPreviewImage returns null for it.
    File selectedFile = aChooser.getSelectedFile();
    getExecutor().execute( new ImageLoadTask( this, selectedFile ) );
  }

  protected abstract Executor getExecutor();

  /**
   * Clears any earlier folder choice and applies the new settings at once by re-running the
   * directory handling.
   */
  public void configure( boolean directoryButtonEnabled, ILcdFilter<File> fileFilter ) {
    this.directoryButtonEnabled = directoryButtonEnabled;
    this.filter = fileFilter;
    selectedFile = null;
    onDirectoryChanged( this.chooser );
  }

  public boolean isDirectoryButtonEnabled() {
    return directoryButtonEnabled;
  }

  public File getSelectedFile() {
    return selectedFile;
  }

  public ILcdFilter<File> getFilter() {
    return filter;
  }

  public JComponent getAccessoryPanel() {
    return cardPanel;
  }

  /**
   * Returns an image for the file itself when its name ends in .png, .jpg or .gif, otherwise for a
   * sibling with the same base name and one of those extensions, tried in that order; returns null
   * for a null file, a name without a dot, no match or an IOException.
   */
  static BufferedImage loadPreviewImage( File aFile ) {
    if ( aFile == null ) {
      return null;
    }

    String fileName = aFile.getName();
    try {
      for ( String imageExtension : imageExtensions ) {
        // The match is case-sensitive, so "photo.PNG" falls through to the sibling search.
        if ( fileName.endsWith( imageExtension ) ) {
          return ImageIO.read( aFile );
        }
      }
      int index = fileName.lastIndexOf( '.' );
      if ( index == -1 ) {
        return null;
      }
      String strippedFileName = fileName.substring( 0, index );
      for ( String imageExtension : imageExtensions ) {
        // For "map.tif" this checks map.png, then map.jpg, then map.gif in the same folder.
        File secondaryFile = new File( aFile.getParent(), strippedFileName + imageExtension );
        if ( secondaryFile.exists() ) {
          return ImageIO.read( secondaryFile );
        }
      }
    }
    catch ( IOException exception ) {
      return null;
    }
    return null;
  }
}
