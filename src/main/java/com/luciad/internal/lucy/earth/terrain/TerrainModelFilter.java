/*
 * Accepts models that can serve as terrain. These are updatable tile-set models whose descriptor
 * is one of the two terrain descriptors from TerrainModelFactory, element-less tree nodes whose
 * children all qualify in the same way, and any model carrying a terrain model descriptor. accept
 * rejects non-models, then tries the tile-set check before the descriptor check.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.format.raster.terrain.TLcdTerrainModelDescriptor;
import com.luciad.internal.lucy.addons.earth.model.TLcyTrnModelDecoder;
import com.luciad.internal.lucy.addons.earth.model.TerrainModelFactory;
import com.luciad.internal.lucy.addons.earth.model.TileSetModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelTreeNodeUtil;
import com.luciad.util.ILcdFilter;

import java.util.Enumeration;

public class TerrainModelFilter implements ILcdFilter {

  @Override
  public boolean accept(Object aObject) {
    return aObject instanceof ILcdModel &&
           (acceptsTerrainModel((ILcdModel) aObject) ||
            hasTerrainDescriptor((ILcdModel) aObject));
  }

  public boolean acceptsTerrainModel(ILcdModel aModel) {

    // A tree node without elements of its own is accepted only if it has children and all of them are accepted
    if (aModel instanceof ILcdModelTreeNode && TLcdModelTreeNodeUtil.isEmptyModel(aModel)) {
      Enumeration models = ((ILcdModelTreeNode) aModel).models();
      // Starting from hasMoreElements means a node with no children is rejected; the loop stops at
      // the first rejected child.
      boolean result = models.hasMoreElements();

      while (models.hasMoreElements() && result) {
        ILcdModel model = (ILcdModel) models.nextElement();
        result = acceptsTerrainModel(model);
      }
      return result;
    }

    // A tree node that holds elements of its own skips the child check and is judged here like any
    // other model.
    if (!(aModel instanceof TileSetModel)) {
      return false;
    }

    TileSetModel model = (TileSetModel) aModel;

    if (!(model.getModelDescriptor() instanceof TerrainModelFactory.TerrainRasterModelDescriptor) &&
        !(model.getModelDescriptor() instanceof TerrainModelFactory.TerrainModelDescriptor)) {
      return false;
    }

    if (!model.isUpdatable()) {
      return false;
    }

    return true;
  }

  public boolean hasTerrainDescriptor(ILcdModel aModel) {
    // Null yields false, and a tree node is judged only by its own descriptor, not by its
    // children's.
    return aModel != null &&
           (aModel.getModelDescriptor() instanceof TLcdTerrainModelDescriptor ||
            aModel.getModelDescriptor() instanceof TLcyTrnModelDecoder.TrnModelDescriptor);
  }
}
