/*
 * Builds the 3D add-on's GXY terrain layer factory and hands it two empty vector models. One model
 * has a terrain model descriptor, and the layer made for it must keep that model and be selectable
 * but not editable. The other model has a plain model descriptor, and the factory must return null
 * for it.
 */
package com.luciad.lucy.addons.g4j;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.raster.terrain.TLcdTerrainModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.gxy.ILcdGXYLayer;

import org.junit.jupiter.api.Test;

/**
 * The 3D add-on's layer factory of the 2D maps: a preprocessed terrain gets a layer that shows where
 * it lies (its bounds), which can be selected but not edited; other models get none from it.
 */
class G4JTerrainLayerFactoryTest {

  @Test
  void aTerrainIsShownByItsExtent() {
    TLcyGXYTerrainLayerFactory factory = new TLcyGXYTerrainLayerFactory();
    // The model has no elements; the factory decides on the descriptor's class alone.
    TLcdVectorModel terrain = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdTerrainModelDescriptor("alps.trn", "Alps"));

    ILcdGXYLayer layer = factory.createGXYLayer(terrain);
    assertSame(terrain, layer.getModel());
    assertTrue(layer.isSelectable());
    assertFalse(layer.isEditable());
    // The factory's answer for a model it does not handle is null and not an exception, so callers
    // can try other factories.
    assertNull(factory.createGXYLayer(new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdModelDescriptor("", "Points", "Points"))));
  }
}
