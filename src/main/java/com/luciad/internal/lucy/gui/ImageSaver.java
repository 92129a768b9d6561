package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.io.IOException;

/**
 * A writer for one image format, with an optional settings component and title that the save
 * dialog shows.
 */
interface ImageSaver {

  /**
   * Saves the specified image to the specified file.
   *
   * @param image          the image to be saved.
   * @param destinationFile the destination file.
   * @throws java.io.IOException if an I/O error occurs.
   */
  void write(Image image, File destinationFile) throws IOException;

  /**
   * Returns optional additional component for the options dialog.
   *
   * @return Optional additional component for the options dialog.
   */
  Component getOptionsComponent();

  /**
   * Returns optional additional component title for the options dialog.
   *
   * @return Optional additional component title for the options dialog.
   */
  String getOptionsTitle();
}
