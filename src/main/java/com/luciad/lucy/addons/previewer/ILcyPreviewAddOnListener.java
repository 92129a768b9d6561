package com.luciad.lucy.addons.previewer;

import java.util.EventListener;

/**
 * Interface which can be implemented to listen to changes in the {@link TLcyPreviewAddOn PreviewAddOn}. Changes
 * are fired when simulator models are added or removed.
 */
public interface ILcyPreviewAddOnListener extends EventListener {

  /**
   * Called when a change to the PreviewAddOn has been made and fired from {@link TLcyPreviewAddOn PreviewAddOn}.
   *
   * @param aEvent An event containing the changes that occured
   */
  void previewAddOnChange( TLcyPreviewAddOnEvent aEvent );
}
