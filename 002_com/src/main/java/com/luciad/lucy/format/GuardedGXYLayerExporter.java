/*
 * Layer exporter that offers export only for GXY layers the format wrapper recognizes, and passes
 * the display name and the export itself straight to the delegate.
 */
package com.luciad.lucy.format;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerExporter;

import java.io.IOException;

class GuardedGXYLayerExporter implements GXYLayerExporter {

  private final GXYLayerExporter delegate;
  final TLcySafeGuardFormatWrapper formatWrapper;

  public GuardedGXYLayerExporter( TLcySafeGuardFormatWrapper formatWrapper, GXYLayerExporter delegate ) {
    this.formatWrapper = formatWrapper;
    this.delegate = delegate;
  }

  @Override
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public boolean canExportLayer( ILcdGXYLayer layer, String extension ) {
    // The format check runs first, so the delegate is never asked about layers of other formats.
    return formatWrapper.isGXYLayerOfFormat( layer ) && delegate.canExportLayer( layer, extension );
  }

  @Override
  public void exportLayer( ILcdGXYLayer layer, String filename ) throws IOException {
    // exportLayer does not check the format again; it relies on callers having asked
    // canExportLayer.
    delegate.exportLayer( layer, filename );
  }
}
