/*
 * Builds map layers for AIXM 5.1 models. createGXYLayer returns null for other models. Otherwise
 * it sets up a CachingMapLayer with an icon chosen from the model's single element type, a label
 * that marks snapshot models, a pen for the model reference, and one painter provider shared by
 * the painting, editing and labeling roles. When the model reference is not a geo reference, it
 * logs a warning and installs NoBoundsTransformation so that conversions fail rather than draw.
 */
package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.format.aixm51.model.TLcdAIXM51ModelDescriptor;
import com.luciad.format.aixm51.view.gxy.TLcdAIXM51GXYPainterEditorProvider;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.util.Set;

/**
 * Creates a visual representation ({@code ILcdGXYLayer}) for an AIXM 5.1 {@code ILcdModel}.
 */
public class TLcyAIXM5LayerFactory implements ILcdGXYLayerFactory {

  private static final ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(
      TLcyAIXM5LayerFactory.class);

  /**
   * Width and height in pixels of every layer icon; icons are resized to a 17 by 17 square.
   */
  private static final int ICON_SIZE = 17;

  /**
   * Given to each CachingMapLayer as its layer type name.
   */
  private String layerTypeName;

  public TLcyAIXM5LayerFactory(ILcyLucyEnv aServiceLookup, String layerTypeName) {
    this.layerTypeName = layerTypeName;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // Models that fail the format's AIXM 5.1 check get null rather than a layer.
    if (!TLcyAIXM5Format.isAIXM5Model(aModel)) {
      return null;
    }
    ILcdModelDescriptor aModelDescriptor = aModel.getModelDescriptor();

    ILcdIcon icon = createIcon(aModelDescriptor);

    IdentifiedGXYLayer aGXYLayer = new CachingMapLayer(aModel, layerTypeName);

    aGXYLayer.setIcon(icon);
    aGXYLayer.setLabel(getLayerLabel(aModel));
    aGXYLayer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FAST));

    // One instance fills all four provider roles, so painters, editors, label painters and label
    // editors all come from the same object.
    final TLcdAIXM51GXYPainterEditorProvider painterProvider = new TLcdAIXM51GXYPainterEditorProvider();
    aGXYLayer.setGXYPainterProvider(painterProvider);
    aGXYLayer.setGXYEditorProvider(painterProvider);
    aGXYLayer.setGXYLabelPainterProvider(painterProvider);
    aGXYLayer.setGXYLabelEditorProvider(painterProvider);

    // The labeling algorithm comes with the format's label placement hint (SLD labels, else the
    // label painter's locations).

    if (!(aModel.getModelReference() instanceof ILcdGeoReference)) {
      // Escaped characters in the source name are replaced so that the warning shows a readable
      // file name.
      LOGGER.warn("The file: " + TLinStringUtil.replaceURIEscapedCharactersInSourceName(aModel.getModelDescriptor().getSourceName()) +
                  " contains an unknown spatial reference system: " + aModel.getModelReference() +
                  ".\n Visualization will not be possible.");
      // The class, not an instance, is given to the layer; every conversion it performs throws, so
      // the layer is kept but cannot place the model in the world.
      aGXYLayer.setModelXYWorldTransfoClass(TLcyAIXM5LayerFactory$NoBoundsTransformation.class);
    }
    return aGXYLayer;
  }

  private ILcdIcon createIcon(ILcdModelDescriptor aModelDescriptor) {
    ILcdIcon icon = null;
    // Assumes the descriptor is a data model descriptor; any other descriptor type throws a
    // ClassCastException here.
    ILcdDataModelDescriptor descriptor = (ILcdDataModelDescriptor) aModelDescriptor;
    Set modelElementTypes = descriptor.getModelElementTypes();
    // Together these checks mean exactly one element type; zero types, several types or a null set
    // leave the icon null. For example, a descriptor listing only AirspaceType gets
    // icons/airspace.gif at 17 by 17, while one listing AirspaceType and VORType gets no icon.
    if (modelElementTypes != null && modelElementTypes.size() <= 1 && !modelElementTypes.isEmpty()) {
      TLcdDataType type = (TLcdDataType) modelElementTypes.iterator().next();

      // Types with no branch below leave the icon null, and NavaidType shares the VOR image.
      if (type.equals(TLcdAIXM51DataTypes.AirspaceType)) {
        icon = createIcon(
            "icons/airspace.gif", ICON_SIZE
        );
      } else if (type.equals(TLcdAIXM51DataTypes.VORType)) {
        icon = createIcon(
            "icons/vor.gif", ICON_SIZE
        );
      } else if (type.equals(TLcdAIXM51DataTypes.DMEType)) {
        icon = createIcon(
            "icons/dme.gif", ICON_SIZE
        );
      } else if (type.equals(TLcdAIXM51DataTypes.NavaidType)) {
        icon = createIcon(
            "icons/vor.gif", ICON_SIZE
        );
      } else if (type.equals(TLcdAIXM51DataTypes.NDBType)) {
        icon = createIcon(
            "icons/ndb.gif", ICON_SIZE
        );
      } else if (type.equals(TLcdAIXM51DataTypes.TACANType)) {
        icon = createIcon(
            "icons/tacan.gif", ICON_SIZE
        );
      } else if (type.equals(TLcdAIXM51DataTypes.AirportHeliportType)) {
        icon = createIcon(
            "icons/airport_civil.gif", ICON_SIZE
        );
      } else if (type.equals(TLcdAIXM51DataTypes.VerticalStructureType)) {
        icon = createIcon(
            "icons/obstacle.gif", ICON_SIZE
        );
      } else if (type.equals(TLcdAIXM51DataTypes.DesignatedPointType)) {
        icon = createIcon(
            "icons/designated_point.gif", ICON_SIZE
        );
      }
    }
    return icon;
  }

  /**
   * The icon of the given image, shown at the given size.
   */
  private static ILcdIcon createIcon(String aImage, int aSize) {
    return new TLcdResizeableIcon(new TLcdImageIcon(aImage), aSize, aSize);
  }

  /**
   * Appends " (snapshot)" for AIXM 5.1 descriptors flagged as snapshot models, so a model named
   * Airspaces is labelled Airspaces (snapshot); other descriptors use the display name unchanged.
   */
  private String getLayerLabel(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof TLcdAIXM51ModelDescriptor) {
      if (((TLcdAIXM51ModelDescriptor) aModel.getModelDescriptor()).isSnapshotModel()) {
        return aModel.getModelDescriptor().getDisplayName() + " (snapshot)";
      }
    }
    return aModel.getModelDescriptor().getDisplayName();
  }

}
