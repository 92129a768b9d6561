package com.luciad.view.lightspeed.editor.snapping;

import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

/**
 * <p>Provides the style target providers used to visualize snapping feedback.</p>
 */
public interface ILspSnapperVisualComponent {

  /**
   * <p>Retrieves the style target provider for the given snapping feedback geometry type.</p>
   *
   * @param aGeometryType A snapping feedback geometry type for which to retrieve the style target provider
   *
   * @return A style target provider for the requested type.
   */
  ALspStyleTargetProvider retrieveStyleTargetProvider(final TLspSnapperGeometryType aGeometryType);
}
