package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.datamodel.ILcdAnnotatedElement;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.b;
import com.luciad.format.aixm51.model.g;
import com.luciad.format.aixm51.view.gxy.c;
import com.luciad.gui.aa;
import com.luciad.gui.j;
import com.luciad.internal.format.aixm51.a_2;
import com.luciad.internal.lucy.map.d_2;
import com.luciad.internal.lucy.util.aH;
import com.luciad.internal.util.bB;
import com.luciad.internal.view.C;
import com.luciad.model.e;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.l;

import java.util.Set;

/**
 * Creates a visual representation ({@code ILcdGXYLayer}) for an AIXM 5.1 {@code ILcdModel}.
 */
public class TLcyAIXM5LayerFactory implements ILcdGXYLayerFactory {

  private static final ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(
      TLcyAIXM5LayerFactory.class);

  private static final int ICON_SIZE = 17;

  private String layerTypeName;

  public TLcyAIXM5LayerFactory(com.luciad.lucy.d aServiceLookup, String layerTypeName) {
    this.layerTypeName = layerTypeName;
  }

  @Override
  public A createGXYLayer(ILcdModel aModel) {
    // Models this format does not accept get no layer, so the caller can try another factory.
    if (!TLcyAIXM5Format.cq(aModel)) {
      return null;
    }
    ILcdModelDescriptor aModelDescriptor = aModel.getModelDescriptor();

    if (aModelDescriptor instanceof ILcdAnnotatedElement) {
      ILcdAnnotatedElement ae = (ILcdAnnotatedElement) aModelDescriptor;
      // If the descriptor carries this annotation, it is triggered before the layer is built.
      a_2 annotation = (a_2) ae
          .getAnnotation(a_2.class);
      if (annotation != null) {
        annotation.bmb();
      }
    }

    j icon = createIcon(aModelDescriptor);

    d_2 aGXYLayer = new CachingMapLayer(aModel, layerTypeName);

    aGXYLayer.setIcon(icon);
    aGXYLayer.setLabel(getLayerLabel(aModel));
    // The pen is chosen to match the model reference of the model.
    aGXYLayer.setGXYPen(aH.a(aModel.getModelReference(), l.RQP));

    // One instance serves as painter, editor, label painter and label editor, so all four stay
    // consistent.
    final com.luciad.format.aixm51.view.gxy.b painterProvider = new com.luciad.format.aixm51.view.gxy.b();
    aGXYLayer.setGXYPainterProvider(painterProvider);
    aGXYLayer.setGXYEditorProvider(painterProvider);
    aGXYLayer.setGXYLabelPainterProvider(painterProvider);
    aGXYLayer.setGXYLabelEditorProvider(painterProvider);

    c labelingAlgorithmProvider = new c();
    // Every model gets the same labeling algorithm provider instance.
    aGXYLayer.setGXYLabelingAlgorithmProvider(model -> labelingAlgorithmProvider);

    // Without a geodetic-type reference no world transformation works, so the layer is given one
    // that fails on every call.
    if (!(aModel.getModelReference() instanceof com.luciad.reference.a)) {
      LOGGER.warn("The file: " + bB.Ll(aModel.getModelDescriptor().getSourceName()) +
                  " contains an unknown spatial reference system: " + aModel.getModelReference() +
                  ".\n Visualization will not be possible.");
      aGXYLayer.setModelXYWorldTransfoClass(TLcyAIXM5LayerFactory$NoBoundsTransformation.class);
    }
    return aGXYLayer;
  }

  private j createIcon(ILcdModelDescriptor aModelDescriptor) {
    j icon = null;
    // Assumes the descriptor is an e; any other descriptor type throws a ClassCastException here.
    e descriptor = (e) aModelDescriptor;
    Set modelElementTypes = descriptor.getModelElementTypes();
    // Only a model with exactly one element type gets an icon; with none or several the result is
    // null.
    if (modelElementTypes != null && modelElementTypes.size() <= 1 && !modelElementTypes.isEmpty()) {
      TLcdDataType type = (TLcdDataType) modelElementTypes.iterator().next();

      if (type.equals(b.bcw)) {
        icon = C.x(
            "icons/airspace.ims", ICON_SIZE
        );
      } else if (type.equals(b.bgc)) {
        icon = new aa(
            "icons/route.gif");
      } else if (type.equals(b.blA)) {
        icon = new aa(
            "icons/route.gif");
      } else if (type.equals(b.aJI)) {
        icon = new aa(
            "icons/route.gif");
      } else if (type.equals(b.bgA)) {
        icon = C.x(
            "icons/vor.ims", ICON_SIZE
        );
      } else if (type.equals(b.bhS)) {
        icon = C.x(
            "icons/dme.ims", ICON_SIZE
        );
      } else if (type.equals(b.aNn)) {
        icon = C.x(
            "icons/vor.ims", ICON_SIZE
        );
      } else if (type.equals(b.aSj)) {
        icon = C.x(
            "icons/ndb.ims", ICON_SIZE
        );
      } else if (type.equals(b.aPc)) {
        icon = C.x(
            "icons/tacan.ims", ICON_SIZE
        );
      } else if (type.equals(b.bbM)) {
        icon = C.x(
            "icons/localizer.ims", ICON_SIZE
        );
      } else if (type.equals(b.aZT)) {
        icon = C.x(
            "icons/marker.ims", ICON_SIZE
        );
      } else if (type.equals(b.bhF)) {
        icon = C.x(
            "icons/airport_civil.ims", ICON_SIZE
        );
      } else if (type.equals(b.aLP)) {
        // This type deliberately gets no icon.
        icon = null;
      } else if (type.equals(b.aTP)) {
        icon = new aa(
            "icons/runway.gif");
      } else if (type.equals(b.aLm)) {
        icon = new aa(
            "icons/runway.gif");
      } else if (type.equals(b.bom)) {
        icon = C.x(
            "icons/obstacle.ims", ICON_SIZE
        );
      } else if (type.equals(b.aSP)) {
        icon = C.x(
            "icons/designated_point.ims", ICON_SIZE
        );
      } else if (type.equals(b.aLf)) {
        icon = new aa(
            "icons/route.gif");
      } else if (type.equals(b.bcH)) {
        icon = new aa(
            "icons/runway.gif");
      } else if (type.equals(b.aKU)) {
        icon = new aa(
            "icons/runway.gif");
      } else if (type.equals(b.beF)) {
        icon = new aa(
            "icons/runway.gif");
      } else if (type.equals(b.aPV)) {
        icon = null;
      }
    }
    return icon;
  }

  /**
   * Snapshot descriptors get " (snapshot)" added to the display name, e.g. "Airspaces" becomes
   * "Airspaces (snapshot)".
   */
  private String getLayerLabel(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof g) {
      if (((g) aModel.getModelDescriptor()).mZ()) {
        return aModel.getModelDescriptor().getDisplayName() + " (snapshot)";
      }
    }
    return aModel.getModelDescriptor().getDisplayName();
  }

}
