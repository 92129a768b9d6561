/*
 * Paints a component into an offscreen image and writes it, in PNG, JPEG or GIF, to a file the
 * user picks. actionPerformed runs the steps in a fixed order: captureComponentImage, then
 * chooseFile opens the save dialog with the registered file types, then saveImage looks up the
 * strategy registered for the chosen type and writes the image. File types are kept in three
 * index-aligned lists (descriptor, customizer panel, panel name) that the dialog receives as
 * parallel arrays. A separate map links each built-in descriptor to its save strategy.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdUserDialog;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.internal.samples.lucy.util.ExceptionFormatter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Generic save as image action. Renders a Component on screen and saves the result into an image
 * file.
 * <p>
 * Client code should provide the component by using {@link #setComponent(java.awt.Component)}.
 * Other properties that can be set are
 * {@link #setDestinationName(String) destination name} and {@link #setParentComponent(java.awt.Component)
 * parent component} for displaying the save dialog.
 */
public class SaveAsImageAction extends ALcdAction {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( SaveAsImageAction.class.getName() );

  /**
   * Maps each built-in descriptor to the strategy that writes it. Descriptors added through
   * addFileTypeDescriptor get no entry here.
   */
  private final SaveStrategyRegistry saveStrategies = new SaveStrategyRegistry();

  private Component component;
  private Component parentComponent;
  private String destinationName;

  /**
   * These three lists must stay the same length and in the same order, because entry i of each one
   * describes the same file type. registerFileType and removeFileTypeDescriptor always change all
   * three together.
   */
  private final List<ALcyFileTypeDescriptor> fileTypeDescriptors = new ArrayList<ALcyFileTypeDescriptor>();
  private final List<Component> customizers = new ArrayList<Component>();
  private final List<String> names = new ArrayList<String>();

  /**
   * May be null, as with the no-argument constructor. It is passed to the save dialog and to every
   * status message.
   */
  protected final ILcyLucyEnv fLucyEnv;

  public SaveAsImageAction() {
    this(null, null);
  }

  public SaveAsImageAction( Component aComponent, ILcyLucyEnv aLucyEnv ) {
    fLucyEnv = aLucyEnv;

    TLcyFileTypeDescriptor png_descriptor = new TLcyFileTypeDescriptor( TLcyLang.getString( "PNG Files" ) , new String[]{"png"});
    TLcyFileTypeDescriptor jpeg_descriptor = new TLcyFileTypeDescriptor( TLcyLang.getString( "JPEG Files" ) , new String[]{"jpg","jpeg"});
    TLcyFileTypeDescriptor gif_descriptor = new TLcyFileTypeDescriptor( TLcyLang.getString( "GIF Files" ) , new String[]{"gif"});

    // Registration order fixes the order of the arrays the dialog receives: PNG, then JPEG, then
    // GIF.
    registerStrategy(png_descriptor, new PngSaveStrategy());
    registerStrategy(jpeg_descriptor, new JpegSaveStrategy());
    registerStrategy(gif_descriptor, new GifSaveStrategy());

    setComponent( aComponent );
    setName( TLcyLang.getString( "Save as Image" ) );
    setIcon( TLcdIconFactory.create( "save" ) );
  }

  /**
   * Adds a new {@link ALcyFileTypeDescriptor} to the list of supported file types.
   * @param aFileTypeDescriptor the file type descriptor to add
   */
  protected void addFileTypeDescriptor( ALcyFileTypeDescriptor aFileTypeDescriptor ) {
    // A type added this way has no customizer, no name and no save strategy. The base saveImage
    // therefore writes nothing for it unless a subclass overrides saveImage.
    registerFileType( aFileTypeDescriptor, null, null );
  }

  /**
   * Callers can register a file type that will be shown to user.
   * @param aFileTypeDescriptor the file type descriptor to register
   * @param aCustomizer if null, no customizer
   * @param aName if null, no name is associated to this panel
   */
  protected void registerFileType( ALcyFileTypeDescriptor aFileTypeDescriptor, Component aCustomizer, String aName ) {
    fileTypeDescriptors.add( aFileTypeDescriptor );
    customizers.add( aCustomizer );
    names.add( aName );
  }

  /**
   * Remove a file type descriptor from the registered descriptors. Matching is based on equals.
   */
  @SuppressWarnings({"UnusedDeclaration"})
  protected void removeFileTypeDescriptor( ALcyFileTypeDescriptor aFileTypeDescriptor ) {
    // The descriptor must already be registered. The index of its first equal entry is used to
    // remove the matching customizer and name as well, which keeps the three lists aligned.
    int index = fileTypeDescriptors.indexOf( aFileTypeDescriptor );
    fileTypeDescriptors.remove( index );
    customizers.remove( index );
    names.remove( index );
  }

  public String getDestinationName() {
    return destinationName;
  }

  public void setDestinationName( String aDestinationName ) {
    destinationName = aDestinationName;
  }

  public Component getComponent() {
    return component;
  }

  public void setComponent( Component aComponent ) {
    component = aComponent;
  }

  public Component getParentComponent() {
    return parentComponent;
  }

  /**
   * Set the parent component that will be used to display the save dialog window. Better to leave it
   * unset in order to get the frame for the source of the event causing this action to be performed.
   */
  public void setParentComponent( Component aParentComponent ) {
    parentComponent = aParentComponent;
  }

  @Override
  public void actionPerformed( ActionEvent aEvent ) {

    // The image is captured before the dialog opens, so the file holds the component as it looked
    // when the action fired. A failed capture stops before the user is asked for a file.
    Image image = captureComponentImage();
    if ( image == null ) {
      LOGGER.warn("Could not create an image.");
      return;
    }

    ALcyFileTypeDescriptorHolder<File> fileTypeDescriptorHolder = chooseFile( aEvent );
    // A null holder means the user aborted the dialog, so nothing is written.
    if ( fileTypeDescriptorHolder != null ) {
      saveImage( fileTypeDescriptorHolder.getAssociatedObject(), aEvent, fileTypeDescriptorHolder.getFileTypeDescriptor(), image );
    }
  }

  protected void saveImage( File aFile, ActionEvent aeEvent, ALcyFileTypeDescriptor aFileType, Image aImage ) {
    // The descriptor the user picked in the dialog is the lookup key. A type without a registered
    // strategy is skipped without any message.
    SaveStrategy save_strategy = saveStrategies.getStrategy(aFileType);
    if (save_strategy != null) {
      try {
        save_strategy.save(aImage, aFile);
      } catch (IOException e1) {
        // Write failures, including a missing encoder, end here as an error dialog parented to the
        // event's frame instead of propagating to the caller.
        showErrorMessage(e1, this, TLcdAWTUtil.findParentFrame(aeEvent));
      }
    }
  }

  private void registerStrategy(ALcyFileTypeDescriptor aFileType, SaveStrategy aStrategy) {
    // The strategy supplies the customizer and its name, so the JPEG options panel is registered
    // together with its file type, while PNG and GIF register null for both.
    registerFileType( aFileType, aStrategy.getCustomizer(), aStrategy.getName2());
    saveStrategies.setStrategy(aFileType, aStrategy);
  }

  protected ALcyFileTypeDescriptorHolder<File> chooseFile( ActionEvent aEvent ) {
    // Returns the chosen file together with the descriptor of the chosen type, or null when the
    // user aborts.
    ALcyFileTypeDescriptorHolder<File> saveDialogReturnInfo = TLinUserDialog.getSharedInstance( fLucyEnv ).showSaveDialog( findDialogParent( aEvent ), getFileTypeDescriptors(), getCustomizers(), getNames(), null, null, null, getDestinationName(), null, 0, getClass().getName() );
    if ( saveDialogReturnInfo == null ) {
      LOGGER.trace( () -> "actionPerformed: User aborted operation." );
    }
    return saveDialogReturnInfo;
  }

  protected Component[] getCustomizers() {
    return customizers.toArray(new Component[0]);
  }

  protected String[] getNames() {
    return names.toArray(new String[0]);
  }

  protected ALcyFileTypeDescriptor[] getFileTypeDescriptors() {
    // Copies the descriptors in registration order, so they line up index by index with
    // getCustomizers and getNames.
    ALcyFileTypeDescriptor[] descriptors = new ALcyFileTypeDescriptor[fileTypeDescriptors.size()];
    int i = 0;
    for ( ALcyFileTypeDescriptor fDescriptor : fileTypeDescriptors ) {
      descriptors[i++] = fDescriptor;
    }
    return descriptors;
  }

  /**
   * Returns null when there is no component or no image could be created; the caller then stops
   * before any dialog opens.
   */
  protected Image captureComponentImage(){
    Component component = getComponent();
    if ( component != null ) {
      // The image has the component's current width and height. AWT's createImage returns null for
      // a component that is not displayable, and that ends the capture here.
      Image image = component.createImage( component.getWidth(), component.getHeight() );
      if ( image == null ) {
        return null;
      }

      Graphics graphics = image.getGraphics();
      try {
        // paint draws the component into the offscreen graphics. The graphics is disposed in every
        // case, and the painted image is still returned.
        component.paint( graphics );
        return image;
      } finally {
        graphics.dispose();
      }
    } else {
      LOGGER.trace( "retrieveImage: Could not retrieve image because component is null" );
    }
    return null;
  }

  protected void showErrorMessage( Exception aException, Object aObject, Component aParentComponent ) {
    // The full exception goes to the log, while the user sees a localized prefix followed by the
    // formatted exception message.
    LOGGER.error(aException.getMessage(), aObject, aException);
    TLcdUserDialog.message(
      TLcyLang.getString("Could not save: ") + TLcyLang.getString(ExceptionFormatter.getThrowableMessage(aException)),
      0, aObject, aParentComponent);
  }

  protected Component findDialogParent( ActionEvent aEvent ) {
    // An explicitly set parent wins. Otherwise the window holding the event's source component is
    // used, and for a source that is not a Component the parent frame is looked up from the event.
    if ( parentComponent != null ) {
      return parentComponent;
    } else if (aEvent.getSource() instanceof Component) {
      return TLcdAWTUtil.findParentWindow( (Component) aEvent.getSource() );
    } else {
      return TLcdAWTUtil.findParentFrame( aEvent );
    }
  }

  private static class SaveStrategyRegistry {
    /**
     * Lookups use the descriptor's equals and hashCode. Setting a strategy again for the same type
     * replaces the earlier one.
     */
    private final Map<ALcyFileTypeDescriptor, SaveStrategy> strategies = new HashMap<ALcyFileTypeDescriptor, SaveStrategy>();

    public SaveStrategy getStrategy( ALcyFileTypeDescriptor aFileType ) {
      return strategies.get(aFileType);
    }

    public void setStrategy( ALcyFileTypeDescriptor aFileType, SaveStrategy aStrategy ) {
      strategies.put(aFileType, aStrategy);
    }
  }

  /**
   * Each strategy writes the image and may also offer an options panel and a label for it. Null
   * for both means the type has no options.
   */
  private interface SaveStrategy {
    void save(Image aImage, File aFileToSaveTo) throws IOException;
    Component getCustomizer();
    String getName2();
  }

  private class PngSaveStrategy implements SaveStrategy{
    /**
     * Save the given <code>Image</code> in PNG format to the selected file.
     * @see java.awt.Image
     */
    @Override
    public void save(Image aImage, File aFileToSaveTo) throws IOException {
      // Try-with-resources closes the stream whether encoding succeeds or throws.
      try (FileOutputStream output_stream = new FileOutputStream(aFileToSaveTo)) {
        // The JAI codec is asked for a PNG encoder with RGB parameters. A null encoder is reported
        // both as an ERROR status message and as an IOException for saveImage.
        ImageEncoder encoder = ImageCodec.createImageEncoder("png", output_stream, new PNGEncodeParam.RGB());
        if (encoder != null) {
          // toRenderedImage hands the encoder a RenderedImage with at least 24 bits per pixel.
          encoder.encode(SaveAsImageAction.toRenderedImage( aImage));
          TLcdStatusEvent.sendMessage(fLucyEnv, this, java.text.MessageFormat.format(TLcyLang.getString("Image successfully saved to {0}"),
                                                                                     new Object[]{aFileToSaveTo.getAbsolutePath()}),
                                      TLcdStatusEvent.Severity.INFO);
        } else {
          TLcdStatusEvent.sendMessage(fLucyEnv, this, java.text.MessageFormat.format(TLcyLang.getString("Could not save image to {0}"),
                                                                                     new Object[]{aFileToSaveTo.getAbsolutePath()}),
                                      TLcdStatusEvent.Severity.ERROR);
          throw new IOException( "No PNG encoder was found with JAI");
        }
      }
    }

    @Override
    public Component getCustomizer() {
      return null;
    }

    @Override
    public String getName2() {
      return null;
    }
  }

  private class JpegSaveStrategy implements SaveStrategy{

    /**
     * There is one panel per strategy instance, so the quality chosen in the dialog stays set and
     * is read when save runs.
     */
    private final JpegOptionsPanel optionsPanel = new JpegOptionsPanel();

    /**
     * Save the given <code>Image</code> in JPG format to the selected file.
     * @see java.awt.Image
     */
    @Override
    public void save(Image aImage, File aFileToSaveTo) throws IOException {
      try (ImageOutputStream output_stream = new FileImageOutputStream(aFileToSaveTo)) {
        Iterator<ImageWriter> imageWriters = ImageIO.getImageWritersByFormatName("jpg");
        // If no JPEG writer is registered with ImageIO, the save stops with an ERROR status
        // message and an IOException.
        if ( !imageWriters.hasNext() ) {
          //show error message and bail out
          TLcdStatusEvent.sendMessage(fLucyEnv, this, java.text.MessageFormat.format(TLcyLang.getString("Could not save image to {0}"),
                                                                                     new Object[]{aFileToSaveTo.getAbsolutePath()}),
                                      TLcdStatusEvent.Severity.ERROR);
          throw new IOException( "No JPEG encoder was found with JAI");
        }

        // Images with fewer than 24 bits per pixel are first redrawn into three-byte BGR before
        // they reach the writer.
        RenderedImage renderedImage = toRenderedImage(aImage);
        ImageWriter jpgWriter = imageWriters.next();
        try {
          ImageWriteParam jpgWriteParam = jpgWriter.getDefaultWriteParam();
          // Explicit mode has to be set before the quality, because ImageWriteParam rejects a
          // compression quality in any other mode. The quality comes from the options panel and is
          // 0.90 unless the user changes it.
          jpgWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
          jpgWriteParam.setCompressionQuality(optionsPanel.getQuality());
          jpgWriter.setOutput(output_stream);
          IIOImage outputImage = new IIOImage(renderedImage, null, null);
          // The stream metadata, thumbnails and image metadata are all null, so the writer falls
          // back to its defaults.
          jpgWriter.write(null, outputImage, jpgWriteParam);
          TLcdStatusEvent.sendMessage(fLucyEnv, this, java.text.MessageFormat.format(TLcyLang.getString("Image successfully saved to {0}"),
                                                                                     new Object[]{aFileToSaveTo.getAbsolutePath()}),
                                      TLcdStatusEvent.Severity.INFO);
        } finally {
          // The writer is disposed even when writing fails; the outer try closes the stream
          // itself.
          jpgWriter.dispose();
        }
      }
    }

    @Override
    public Component getCustomizer() {
      return optionsPanel;
    }

    @Override
    public String getName2() {
      return TLcyLang.getString("JPEG Options");
    }

    private class JpegOptionsPanel extends JPanel {

      private JComboBox comboBox;
      private float quality;

      JpegOptionsPanel() {
        MenuUtils.install( this );
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        setLayout( new GridBagLayout() );
        add( new JLabel(TLcyLang.getString("Quality")), new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                                              ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 1, 1) );
        add( getComboBox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 1, 1) );

      }

      public float getQuality() {
        return quality;
      }

      private JComboBox getComboBox() {
        if ( comboBox == null ) {
          // Offers five preset qualities from 0.90 down to 0.50, stored as Float objects because
          // both the initial read and the listener cast the selection to Float.
          comboBox = new JComboBox<>( new Float[]{0.90f,0.80f,0.70f,0.60f,0.50f} );
          comboBox.setEditable(true);
          comboBox.setSelectedItem(0.90f);
          // quality is also set here, so getQuality returns 0.90 before the user touches the combo
          // box.
          quality = (Float) comboBox.getSelectedItem();
          comboBox.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e ) {
              // Each selection updates the stored quality, and JpegSaveStrategy.save reads it at
              // write time.
              quality = (Float) ((JComboBox)e.getSource()).getSelectedItem();
            }
          } );
        }
        return comboBox;
      }
    }
  }

  public static RenderedImage toRenderedImage( Image aImage ) {
    // A RenderedImage with at least 24 bits per pixel is used as it is. Anything else, for example
    // an 8-bit indexed image or a plain Image, is redrawn into a new three-byte BGR BufferedImage
    // of the same width and height.
    if ( aImage instanceof RenderedImage && ( (RenderedImage)aImage ).getColorModel().getPixelSize() >= 24) {
      return (RenderedImage)aImage;
    }

    BufferedImage copy = new BufferedImage(aImage.getWidth(null), aImage.getHeight(null), BufferedImage.TYPE_3BYTE_BGR);

    Graphics graphics = copy.getGraphics();
    try {
      // Drawing at 0,0 into a copy of equal size covers the whole image, and the graphics is
      // disposed even if drawing throws.
      graphics.drawImage(aImage, 0, 0, null);
    } finally {
      graphics.dispose();
    }

    return copy;
  }

  private class GifSaveStrategy implements SaveStrategy{

    /**
     * Writes the image to the specified file by using the built-in ImageIO classes.
     * If that fails, the image is first copied into an indexed image and written again.
     * @param aImage the image that will be written
     * @param aFileToSaveTo the file to which to write the image
     * @throws IOException if the image could not be written
     */
    @Override
    public void save( Image aImage, File aFileToSaveTo ) throws IOException {
      try {
        // The image is written as it is first. Only an IOException triggers the indexed retry
        // below, and an IOException from that retry propagates to saveImage.
        ImageIO.write((RenderedImage) aImage, "GIF", aFileToSaveTo);
        TLcdStatusEvent.sendMessage( fLucyEnv, this, MessageFormat.format( TLcyLang.getString( "Image successfully saved to {0}" ),
                                                                           aFileToSaveTo.getAbsolutePath() ),
                                     TLcdStatusEvent.Severity.INFO );
      } catch ( IOException e ) {
        //fall back to writing an indexed copy of the image
        ImageIO.write(toBufferedImage( aImage), "GIF", aFileToSaveTo);
        TLcdStatusEvent.sendMessage( fLucyEnv, this, MessageFormat.format( TLcyLang.getString( "Image successfully saved to {0}" ),
                                                                           aFileToSaveTo.getAbsolutePath() ),
                                     TLcdStatusEvent.Severity.INFO );
      }
    }

    private RenderedImage toBufferedImage(Image aImage) {
      // TYPE_BYTE_INDEXED gives a palette image, and drawing into it reduces the colours to that
      // image's fixed palette before the GIF writer receives it.
      BufferedImage image = new BufferedImage(aImage.getWidth(null), aImage.getHeight(null), BufferedImage.TYPE_BYTE_INDEXED);
      Graphics graphics = image.getGraphics();
      try {
        graphics.drawImage(aImage, 0, 0, null);
        return image;
      } finally {
        graphics.dispose();
      }
    }

    @Override
    public Component getCustomizer() {
      //currently no options for gif
      return null;
    }

    @Override
    public String getName2() {
      //currently no options for gif
      return null;
    }

  }
}
