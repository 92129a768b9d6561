/*
 * Checks the painting status service of the WMS earth client add-on. The factory returns no status
 * source for a layer whose model is not a WMS proxy model. For a WMS layer, the status text
 * depends on the painter the layer has at the moment of the query, so the source obtained earlier
 * reports on the tiled WMS painter once that painter is set.
 */
package com.luciad.lucy.addons.wmsclient.earth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.gui.LayerStatusSource;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.wms.client.gxy.tiled.TLcdGXYTiledWMSProxyPainter;
import com.luciad.wms.client.model.TLcdWMSProxyModelDescriptor;
import org.junit.jupiter.api.Test;

/**
 * The WMS earth client add-on: its painting status service reports on WMS layers only, and
 * follows the layer to the tiled WMS painter once the layer is given one.
 */
class PaintingStatusProviderFactoryTest {

  @Test
  void wmsLayersReportTheirTiledPaintersStatus() throws Exception {
    PaintingStatusProviderFactory factory = new PaintingStatusProviderFactory(new LucyEnvImpl(null, null));
    // The WMS proxy model descriptor is what makes this a WMS layer; the single point only gives
    // the model an element.
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdWMSProxyModelDescriptor("wms", "WMS"));
    model.addElement(new TLcdLonLatPoint(4, 51), 0);
    TLcdGXYLayer layer = new TLcdGXYLayer(model);
    // Starts with an icon painter, whose painting status the service cannot read.
    layer.setGXYPainterProvider(new TLcdGXYIconPainter());

    // A vector model without a WMS descriptor gets no status source at all.
    assertNull(factory.getLayerStatusSource(new TLcdGXYLayer(new TLcdVectorModel())));
    LayerStatusSource status = factory.getLayerStatusSource(layer);
    assertEquals("Painting status could not be determined. (100%)", status.getStatusSource().toString());

    // Changes the painter on the existing layer and queries the same status source again. The text
    // changes without a new source, which shows the source reads the layer's current painter each
    // time it is asked.
    layer.setGXYPainterProvider(new TLcdGXYTiledWMSProxyPainter());
    assertEquals("No tiles pending (100%)", status.getStatusSource().toString());
  }
}
