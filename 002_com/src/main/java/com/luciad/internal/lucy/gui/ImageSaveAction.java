package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.MessageDialogs;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.internal.samples.lucy.util.ThrowableUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Action that saves an image representation of a Component to a file chosen by
 * the user, who can also choose the image format. The {@link #createImage()} method
 * is called to create the {@link Image} representation of the Component that has to
 * be exported. The default implementation of this {@link #createImage()} method simply
 * calls the {@link java.awt.Component#paint(java.awt.Graphics)} method on the Component
 * in a newly created {@link Image}.
 * <p/>
 * This action supports the png, jpeg and gif file types by default.
 */
public class ImageSaveAction extends ALcdAction {

  private final static Logger LOGGER = LoggerFactory.getLogger(ImageSaveAction.class.getName());
  private final ImageSaverRegistry writers = new ImageSaverRegistry();

  private Component component;
  private Component parentComponent;
  private String description;
  /**
   * imageTypes, components and labels are parallel lists. Entry i of each belongs to the same
   * format, so they must always change together.
   */
  private final List<com.luciad.lucy.model.SourceDescriptor> imageTypes = new ArrayList<com.luciad.lucy.model.SourceDescriptor>();
  private final List<Component> components = new ArrayList<Component>();
  private final List<String> labels = new ArrayList<String>();
  public final ILcyLucyEnv application;

  /**
   * Creates an ImageSaveAction without component and application.
   */
  public ImageSaveAction() {
    this(null, null);
  }

  /**
   * Creates an ImageSaveAction that saves the image representation of a Component to a file.
   *
   * @param aComponent  The component which image representation needs to be saved. The component can also
   *                    be set using the {@link #setComponent(Component)} methods, which is useful when the
   *                    component is determined dynamically at the moment the action is performed.
   * @param application The Lucy environment, used for the file dialog and the status messages.
   */
  public ImageSaveAction(Component aComponent, ILcyLucyEnv application) {
    this.application = application;
    // register the supported formats
    com.luciad.lucy.model.FormatDescriptor pngDescr = new com.luciad.lucy.model.FormatDescriptor(Language.getString("PNG Files"), new String[]{"png"});
    com.luciad.lucy.model.FormatDescriptor jpegDescr = new com.luciad.lucy.model.FormatDescriptor(Language.getString("JPEG Files"), new String[]{"jpg", "jpeg"});
    com.luciad.lucy.model.FormatDescriptor gifDescr = new com.luciad.lucy.model.FormatDescriptor(Language.getString("GIF Files"), new String[]{"gif"});

    registerWriter(pngDescr, new PngImageSaver(this));
    registerWriter(jpegDescr, new JpegImageSaver(this));
    registerWriter(gifDescr, new GifImageSaver(this));

    // Set last, after the writers, so an overriding setComponent sees the formats already
    // registered.
    setComponent(aComponent);

    setName(Language.getString("Save as Image"));
    setIcon(TLcdIconFactory.create("save"));
  }

  /**
   * Adds a supported image format.
   *
   * @param aDescriptor the FormatDescriptor that describes the new format.
   */
  protected void addFormat(com.luciad.lucy.model.SourceDescriptor aDescriptor) {
    addFormat(aDescriptor, null, null);
  }

  /**
   * Adds a supported image format.
   *
   * @param aDescriptor        the FormatDescriptor that describes the new format.
   * @param aSettingsComponent the optional Component that describes additional format settings.
   *                           Can be <code>null</code>.
   * @param aSettingsLabel     the optional label for the Component that describes
   *                           additional format settings. Can be <code>null</code>.
   */
  protected void addFormat(com.luciad.lucy.model.SourceDescriptor aDescriptor, Component aSettingsComponent, String aSettingsLabel) {
    imageTypes.add(aDescriptor);
    components.add(aSettingsComponent);
    labels.add(aSettingsLabel);
  }

  /**
   * Removes a supported image format.
   *
   * @param aDescriptor the FormatDescriptor that describes the format to remove.
   */
  protected void removeFormat(com.luciad.lucy.model.SourceDescriptor aDescriptor) {
    // A descriptor that is not registered gives index -1, and remove(-1) throws.
    int index = imageTypes.indexOf(aDescriptor);
    // The same index is removed from all three lists so they stay aligned.
    imageTypes.remove(index);
    components.remove(index);
    labels.remove(index);
  }

  /**
   * Returns the description of this action, which is used for the description
   * field in the file chooser.
   *
   * @return the description of this action.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Sets the description of this action, which is used for the description
   * field in the file chooser.
   *
   * @param aDescription A {@link String} which is used for the description
   *                     field in the file chooser.
   * @see #getDescription()
   */
  public void setDescription(String aDescription) {
    description = aDescription;
  }

  /**
   * Returns the Component of which the image representation should be
   * exported to a file.
   *
   * @return The Component of which the image representation should be
   *         exported to a file.
   */
  public Component getComponent() {
    return component;
  }

  /**
   * Sets the Component of which the image representation should be
   * exported to a file.
   *
   * @param aComponent the Component of which the image representation should be
   *                   exported to a file.
   */
  public void setComponent(Component aComponent) {
    component = aComponent;
  }

  /**
   * Returns the <code>Component</code> to be used as the <code>parent</code>
   * of the <code>Dialogs</code> generated by this <code>Action</code>.
   *
   * @return the <code>parent</code> <code>Component</code>
   */
  public Component getParentComponent() {
    return parentComponent;
  }

  /**
   * Sets the <code>Component</code> to be used as the <code>parent</code>
   * of the <code>Dialogs</code> generated by this <code>Action</code>.
   *
   * @param aParentComponent the <code>parent</code> <code>Component</code>
   */
  public void setParentComponent(Component aParentComponent) {
    parentComponent = aParentComponent;
  }

  public void actionPerformed(ActionEvent aEvent) {
    // The image is built before the file dialog, so the user is not asked for a file when nothing
    // can be captured.
    Image image = createImage();
    if (image == null) {
      LOGGER.warn("Could not create an image.");
      return;
    }
    final com.luciad.lucy.util.EntryAccessors<File> vArr = chooseFile(aEvent);
    if (vArr != null) {
      saveImage(vArr.getValue(), aEvent, vArr.getDescriptor(), image);
    }
  }

  protected void saveImage(File file, ActionEvent aEvent, com.luciad.lucy.model.SourceDescriptor descriptor, Image aImage) {
    // A descriptor with no registered saver is skipped without any message.
    ImageSaver saver = writers.getSaver(descriptor);
    if (saver != null) {
      try {
        saver.write(aImage, file);
      } catch (IOException e) {
        showError(e, this, TLcdAWTUtil.findParentFrame(aEvent));
      }
    }
  }

  private void registerWriter(com.luciad.lucy.model.SourceDescriptor descriptor, ImageSaver saver) {
    // addFormat and registerSaver use the same descriptor, so each format shown in the dialog can
    // be looked up again in saveImage.
    addFormat(descriptor, saver.getOptionsComponent(), saver.getOptionsTitle());
    writers.registerSaver(descriptor, saver);
  }

  protected com.luciad.lucy.util.EntryAccessors<File> chooseFile(ActionEvent aEvent) {
    // choose the file
    com.luciad.lucy.util.EntryAccessors<File> vArr = (com.luciad.lucy.util.EntryAccessors<File>) FileDialogs
        .getInstance(application)
        .showSaveFileDialog(
            getTargetComponent(aEvent),
            getFormats(),
            getComponents(),
            getLabels(),
            null,
            null,
            null,
            getDescription(),
            null, 0, getClass().getName());

    if (vArr != null) {
      return vArr;
    }
    LOGGER.debug(() -> "actionPerformed: User aborted operation.");
    return null;
  }

  protected Component[] getComponents() {
    return components.toArray(new Component[0]);
  }

  protected String[] getLabels() {
    return labels.toArray(new String[0]);
  }

  protected com.luciad.lucy.model.SourceDescriptor[] getFormats() {
    // A new array on each call, so callers cannot change the registered list.
    com.luciad.lucy.model.SourceDescriptor[] result = new com.luciad.lucy.model.SourceDescriptor[imageTypes.size()];
    int index = 0;
    for (com.luciad.lucy.model.SourceDescriptor descriptor : imageTypes) {
      result[index++] = descriptor;
    }

    return result;
  }

  /**
   * Creates an Image representation of the Component provided by {@link
   * #getComponent()}.
   *
   * @return an Image representation of the Component provided by
   *         {@link #getComponent()} or <code>null</code> if there is no Component or no image could be created.
   */
  protected Image createImage() {
    Component c = getComponent();
    if (c != null) {
      // Captures the component at its current size; a size of zero may give no image.
      Image img = c.createImage(c.getWidth(), c.getHeight());
      if (img == null) {
        return null;
      }
      Graphics g = img.getGraphics();
      try {
        // Paints the component off screen; the graphics are disposed even if painting fails.
        c.paint(g);
      } finally {
        g.dispose();
      }
      return img;
    }
    LOGGER.trace("retrieveImage: Could not retrieve image because component is null");
    return null;
  }

  public void showError(Exception e, Object sender, Component parent) {
    LOGGER.error(e.getMessage(), sender, e);
    MessageDialogs.showMessage(Language.getString("Could not save: ") + Language.getString(ThrowableUtil.getBaseThrowableMessage(e)), JOptionPane.ERROR_MESSAGE,
        sender, parent);
  }

  public Component getTargetComponent(ActionEvent aEvent) {
    // use the parent component if set
    if (parentComponent != null) {
      return parentComponent;
    } else if (aEvent.getSource() instanceof Component) { // try to figure out the parent component
      return TLcdAWTUtil.findParentWindow(((Component) aEvent.getSource()));
    } else {
      return TLcdAWTUtil.findParentFrame(aEvent);
    }
  }

  /**
   * Returns the image as it is only when it is already a RenderedImage of at least 24 bits per
   * pixel. Otherwise it is redrawn into a 3-byte BGR image, which drops alpha, for writers such as
   * JPEG.
   */
  public static RenderedImage toRenderedImage(Image aImage) {

    if ((aImage instanceof RenderedImage) &&
        ((RenderedImage) aImage).getColorModel().getPixelSize() >= 24) {
      return (RenderedImage) aImage;
    }

    BufferedImage vBufIm = new BufferedImage(
        aImage.getWidth(null), aImage.getHeight(null), BufferedImage.TYPE_3BYTE_BGR);

    Graphics graphics = vBufIm.getGraphics();
    try {
      graphics.drawImage(aImage, 0, 0, null);
    } finally {
      graphics.dispose();
    }

    return vBufIm;
  }
}
