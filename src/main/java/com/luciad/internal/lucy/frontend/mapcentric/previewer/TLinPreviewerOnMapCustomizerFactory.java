package com.luciad.internal.lucy.frontend.mapcentric.previewer;

import com.luciad.internal.samples.lucy.frontend.mapcentric.previewer.PreviewerOnMapCustomizerFactoryBase;

/**
 * Factory for creating the customizer that shows the preview
 * indication on top of the map.
 */
public class TLinPreviewerOnMapCustomizerFactory extends PreviewerOnMapCustomizerFactoryBase {
}
