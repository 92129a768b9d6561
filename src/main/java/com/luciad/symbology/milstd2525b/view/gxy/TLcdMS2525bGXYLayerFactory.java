package com.luciad.symbology.milstd2525b.view.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bModelDescriptor;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bIconProvider;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;

/**
 * The MilStd 2525 layer factory.
 * Creates a GXYLayer for a model with an ILcdMS2525bModelDescriptor.
 */
public class TLcdMS2525bGXYLayerFactory implements ILcdGXYLayerFactory {

  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof ILcdMS2525bModelDescriptor) {
      return new MilStd2525bGXYLayer(aModel, aModel.getModelDescriptor().getDisplayName());
    } else {
      return null;
    }
  }

  private class MilStd2525bGXYLayer extends TLcdGXYLayer {
    public MilStd2525bGXYLayer(ILcdModel aModel, String aID) {
      super(aModel, aID);
      setModelXYWorldTransfoClass(TLcdGeodetic2Grid.class);
      TLcdMS2525bUnitIconPainterEditor ms2525UnitIconPainterEditor = new TLcdMS2525bUnitIconPainterEditor();
      // Set painter provider
      setGXYPainterProvider(ms2525UnitIconPainterEditor);
      // Set editor for editing.
      setGXYEditorProvider(ms2525UnitIconPainterEditor);
      // For labels we need a special label painter provider that paints labels around the icon dependent
      // on fed ILcdMS2525bCoded object. The ms2525UnitIconPainterEditor will do the trick.
      setGXYLabelPainterProvider(ms2525UnitIconPainterEditor);
      setLabeled(true);
      setEditable(true);
      setSelectable(true);

      TLcdMS2525bIconProvider ms2525IconProvider = new TLcdMS2525bIconProvider();
      ms2525IconProvider.setIconSize(20);
      ILcdIcon icon = ms2525IconProvider.getIcon("");
      setIcon(icon);
    }
  }
}
