package com.luciad.internal.samples.common.gui;

/**
 * The preview state of the accessory.
 *
 * @see FileChooserAccessory
 */
enum PreviewState {
  /**
   * ImagePreviewTask checks this to keep the accessory after a failed image load.
   */
  OPEN_DIRECTORY_BUTTON_SHOWING,
  PREVIEW_IMAGE_SHOWING,
  ACCESSORY_HIDDEN,
}
