package com.luciad.view.gxy;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdUserDialog;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.RenderedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * A responder coordinator class to save an ILcdGXYView to a file in a GIF format.<br>
 * The filename to save the ILcdGXYView can be
 * <ul>
 * <li/>set in the method {@link #setGIFAbsoluteFileName(String)}, or
 * <li/>retrieved from a dialog after a call to {@link #selectGIFAbsoluteFileName(ActionEvent)}.
 * </ul>
 */
public class TLcdSaveGXYViewAsGIFAction extends ALcdAction {

  /**
   * Static, so every instance shares one logger; calling setTraceOn on any instance replaces it
   * for all of them.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSaveGXYViewAsGIFAction.class.getName());

  private ILcdGXYView gxyView;
  private Frame parentFrame;
  private String gifAbsoluteFileName;
  private String firstInitialPath;
  private String lastSelectedPath;
  private boolean popupEndMessage = true;
  private String endMessage = "Saved as GIF done";

  /**
   * Constructs a default TLcdSaveGXYViewAsGIFAction.
   */
  public TLcdSaveGXYViewAsGIFAction() {
    // With no view, actionPerformed only logs an error until setGXYView is called.
    this( null );
  }

  /**
   * Constructs a TLcdSaveGXYViewAsGIFAction.
   *
   * @param aGXYView the ILcdGXYView to use in the new TLcdSaveGXYViewAsGIFAction.
   */
  public TLcdSaveGXYViewAsGIFAction( ILcdGXYView aGXYView ) {
    setGXYView( aGXYView );
    setName( "SaveAsGIF" );
  }

  @Override
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the absolute file name (file and folder path) to save the ILcdGXYView in GIF format.
   *
   * @param aGIFAbsoluteFileName the absolute file name to save the ILcdGXYView in GIF format.
   */
  public void setGIFAbsoluteFileName( String aGIFAbsoluteFileName ) {
    gifAbsoluteFileName = aGIFAbsoluteFileName;
  }

  /**
   * Returns the absolute file name (file and folder path) to save the ILcdGXYView in GIF format.
   *
   * @return the absolute file name to save the ILcdGXYView in GIF format.
   */
  public String getGIFAbsoluteFileName() {
    return gifAbsoluteFileName;
  }

  /**
   * Set the popup message after saving in GIF
   *
   * @param aPopupEndMessage true to display a message after saving in GIF. Else false to not.
   */
  public void setPopupEndMessage( boolean aPopupEndMessage ) {
    popupEndMessage = aPopupEndMessage;
  }

  /**
   * Returns true to indicate that a dialog pops up after saving in GIF.
   *
   * @return true - a dialog pops up after saving in GIF, false - else
   */
  public boolean isPopupEndMessage() {
    return popupEndMessage;
  }

  /**
   * Returns the first initial path where to save the ILcdGXYView in GIF.
   *
   * @return the first initial path where to save the ILcdGXYView in GIF.
   */
  public String getFirstInitialPath() {
    return firstInitialPath;
  }

  /**
   * Sets the first initial path where to save the ILcdGXYView in GIF.
   *
   * @param aFirstInitialPath the first initial path string where to save the ILcdGXYView in GIF.
   */
  public void setFirstInitialPath( String aFirstInitialPath ) {
    firstInitialPath = aFirstInitialPath;
  }

  /**
   * Sets the end message.
   *
   * @param aEndMessage the end message string.
   */
  public void setEndMessage( String aEndMessage ) {
    endMessage = aEndMessage;
  }

  /**
   * Returns the end message.
   *
   * @return the end message string.
   */
  public String getEndMessage() {
    return endMessage;
  }

  /**
   * Sets the ILcdGXYView to be saved as a GIF file.
   *
   * @param aGXYView the ILcdGXYView to be saved as a GIF file.
   */
  public void setGXYView( ILcdGXYView aGXYView ) {
    gxyView = aGXYView;
  }

  /**
   * Returns the ILcdGXYView to be saved as a GIF file.
   *
   * @return the ILcdGXYView to be saved as a GIF file.
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Sets the frame over which the message have to be displayed.
   *
   * @param aParentFrame the frame to set as parent frame for messages.
   *
   * @see #getParentFrame()
   */
  public void setParentFrame( Frame aParentFrame ) {
    parentFrame = aParentFrame;
  }

  /**
   * Returns the frame over which the message on success have to be displayed.
   *
   * @return the parent frame for messages
   *
   * @see #setParentFrame(Frame)
   */
  public Frame getParentFrame() {
    return parentFrame;
  }

  /**
   * The message appears only when a dialog manager is installed; otherwise an error is logged and
   * nothing is shown. An explicitly set parent frame takes precedence over the one found from the
   * event.
   */
  protected void showEndMessage( String aAbsoluteFileName, ActionEvent e ) {
    if ( TLcdUserDialog.hasManager() ) {
      Frame parent_frame = parentFrame;
      // No parent frame set: try to find it from the event
      if ( parent_frame == null ) {
        parent_frame = TLcdAWTUtil.findParentFrame( e );
      }

      TLcdUserDialog.message( getEndMessage(),
                              -1,
                              this,
                              parent_frame );
    }
    else {
      sLogger.error( "Cannot perform: No ILcdDialogManager has been set in TLcdUserDialog" );
    }
  }

  /**
   * A preset file name skips the dialog. If the dialog is cancelled or unavailable, the name is
   * null and the save stops with a logged error. The write itself is handed to the Swing thread
   * rather than run inline.
   */
  @Override
  public void actionPerformed( ActionEvent e ) {
    if ( gxyView != null ) {
      // Get the ILcdGXYView snapshot
      final Image image = gxyView.getImage();

      // Get the fileName to save the ILcdGXYView
      String absolute_file_name = gifAbsoluteFileName;
      if ( absolute_file_name == null ) {
        absolute_file_name = selectGIFAbsoluteFileName( e );
      }
      if ( absolute_file_name == null ) {
        sLogger.error( "Cannot perform: Cannot get a FileName to save" );
      }
      else {
        // Force the repaint of the ILcdGXYVIew before saving it
        sLogger.trace( "repainting ILcdGXYView ..." );
        gxyView.repaint();
        sLogger.trace( "repainting ILcdGXYView DONE" );

        // Copied into final locals so the anonymous Runnable can capture them.
        final String final_absolute_file_name = absolute_file_name;
        final Image final_image = image;
        final ActionEvent final_action_event = e;
        TLinThreadInvocationUtil.invokeLaterInSwingThread( new Runnable() {
          @Override
          public void run() {
            saveImage( final_image, final_absolute_file_name, final_action_event );
          }
        } );
      }
    }
    else {
      sLogger.error( "Cannot perform: property ILcdGXYView has not been set" );
    }
  }

  /**
   * The extension check ignores case: "map.GIF" is kept as is, while "map" becomes "map.gif". The
   * adjusted name is not stored back into gifAbsoluteFileName.
   */
  private void saveImage( Image image, String absolute_file_name, ActionEvent e ) {
    String file_extension = ".gif";
    if ( !absolute_file_name.toLowerCase().endsWith( file_extension ) ) {
      absolute_file_name += file_extension;
    }
    sLogger.debug( "Saving in [" + absolute_file_name + "] ..." );
    try {
      // The snapshot must be a RenderedImage. A failed cast or write exception is caught below and
      // logged, and then no end message is shown.
      ImageIO.write( (RenderedImage) image, "GIF", new File( absolute_file_name ) );

      if ( isPopupEndMessage() ) {
        showEndMessage( absolute_file_name, e );
      }
    }
    catch ( Exception ex ) {
      sLogger.error( "Saving in [" + absolute_file_name + "]: " + ex );
    }
  }

  /**
   * Selects the full path (absolute filename) by use of a file chooser where to save the ILcdGXYView.
   *
   * @param e the ActionEvent user selection.
   *
   * @return the File Name to save the ILcdGXYView, null if no file could be chosen
   */
  protected String selectGIFAbsoluteFileName( ActionEvent e ) {
    // The dialog opens at the last chosen file. It falls back to firstInitialPath only until a
    // file has been chosen. A cancelled dialog leaves lastSelectedPath unchanged.
    if ( TLcdUserDialog.hasManager() ) {
      String initial_path = firstInitialPath;
      // Last selection exists
      if ( lastSelectedPath != null ) {
        initial_path = lastSelectedPath;
      }

      Frame parent_frame = parentFrame;
      // No parent frame set: try to find it from the event
      if ( parent_frame == null ) {
        parent_frame = TLcdAWTUtil.findParentFrame( e );
      }

      File selected_file = TLcdUserDialog.chooseFile( initial_path,
                                                      1,
                                                      this,
                                                      parent_frame );

      if ( selected_file != null ) {
        lastSelectedPath = selected_file.getPath();
        // The absolute form is returned, while the path exactly as chosen is kept as the starting
        // point for the next dialog.
        return selected_file.getAbsolutePath();
      }
      else {
        return null;
      }
    }
    else {
      sLogger.error( "Cannot perform: No ILcdDialogManager has been set in TLcdUserDialog" );
      return null;
    }
  }
}
