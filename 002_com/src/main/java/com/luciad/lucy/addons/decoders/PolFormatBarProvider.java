/*
 * Offers a POL format bar for a layer only when the layer is non-null, its model belongs to the
 * POL format and the view is part of a map component the map manager finds. The bar is then built
 * for that map under the name polDrawingToolBar.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.gui.formatbar.FormatBar;
import com.luciad.lucy.gui.formatbar.FormatBarFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

class PolFormatBarProvider extends FormatBarFactory {

  final TLcyPOLFormat format;

  PolFormatBarProvider( TLcyPOLFormat tLcyPOLFormat ) {
    format = tLcyPOLFormat;
  }

  public boolean canCreateFormatBar( ILcdView view, ILcdLayer layer ) {
    return
        layer != null &&
        format.isModelOfFormat( layer.getModel() ) &&
        findMap( view ) != null;
  }

  public FormatBar createFormatBar( ILcdView view, ILcdLayer layer ) {
    return new PolFormatBar( format, findMap( view ), "polDrawingToolBar" );
  }

  private ILcyMapComponent findMap( ILcdView view ) {
    return (ILcyMapComponent) format.getLucyEnv().getMapManager().findMapComponent( view );
  }
}
