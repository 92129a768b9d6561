/*
 * Builds Lightspeed layers for models whose descriptor is of type c. A model of type o is handled
 * recursively: the layers built for each sub model are added to one group layer backed by the
 * original model. Any other model gets two layers on the same model, one filtered by RasterFilter
 * and one by NonRasterFilter; as the filters are complements, each element is drawn by exactly one
 * of them. Both layers go into a group layer, and each call returns a single-element collection.
 */
package com.luciad.format.nitf.lightspeed;

import com.luciad.format.nitf.c;
import com.luciad.model.al;
import com.luciad.model.ILcdModel;
import com.luciad.model.o;
import com.luciad.view.lightspeed.layer.A;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.P;
import com.luciad.view.lightspeed.layer.T;
import com.luciad.view.lightspeed.layer.n;
import com.luciad.view.lightspeed.layer.p;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Creates a layer for an NITF model.
 */
@com.luciad.util.f.a(eGq = ILspLayerFactory.class, eGr = 20000)
public class TLspNITFLayerFactory implements ILspLayerFactory {
  public boolean canCreateLayers(ILcdModel aModel) {
    // Only the descriptor type is checked; createLayers recurses into sub models without calling
    // this method again.
    return aModel.getModelDescriptor() instanceof c;
  }

  public Collection<p> createLayers(ILcdModel aModel) {
    //a multi-model gets one group layer holding the layers of all its sub models
    if (aModel instanceof o) {
      P group = new P(aModel);

      for (Enumeration multiModels = ((o)aModel).models(); multiModels.hasMoreElements(); ) {
        ILcdModel sub = (ILcdModel)multiModels.nextElement();
        Collection subLayers = createLayers(sub);
        Iterator subLayersIt = subLayers.iterator();
        while (subLayersIt.hasNext()) {
          group.l((p)subLayersIt.next());
        }
      }

      return Collections.singleton((p)group);
    } else {
      //the raster layer to render the bitmap. it takes a separate filter to indicate what to render.
      n rasterLayer = com.luciad.view.lightspeed.layer.f.b.gzO().
          ji(aModel).
          aao("Raster").
          k(new RasterFilter()).
          aHL();

      //the vector layer to render the CGM. it takes a separate filter to indicate what to render.
      A vectorLayer = com.luciad.view.lightspeed.layer.g.a.gzV().
          jj(aModel).
          A(T.WJb, new com.luciad.format.cgm.b.a()).
          aap("Vector").
          l(new NonRasterFilter()).
          ayj();

      //the group layer is backed by a separate model with the same model descriptor
      al aggregate = new al();
      // The group layer gets its own model carrying a copy of the descriptor, while both child
      // layers keep the source model itself.
      aggregate.setModelDescriptor(aModel.getModelDescriptor());
      P group = new P(aggregate);
      group.l(rasterLayer);
      group.l(vectorLayer);

      return Collections.singleton((p)group);
    }
  }
}
