package com.luciad.internal.lucy.addons.tea.shapevisibility;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.view.lightspeed.g.b_2;
import com.luciad.view.lightspeed.g.c.a;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.S;
import com.luciad.view.lightspeed.layer.o;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.t;
import com.luciad.view.ILcdLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class ShapeVisibilityLabels {
  private ShapeVisibilityLabels() {
  }

  /**
   * Sources in order: the data type display name, labeler text, the descriptor label property,
   * then toString. A source that yields nothing usable falls through to the next.
   */
  public static String getLabel(Object aObject, ILspLayer aPaintable, ILspView aView) {
    // First, try a label based on the domain object
    if (aObject instanceof ILcdDataObject dataObject) {
      String displayName = dataObject.getDataType().getDisplayName(dataObject);
      // A display name equal to toString counts as no real name, so later sources get a chance.
      if (!Objects.equals(displayName, dataObject.toString())) {
        return displayName;
      }
    }

    if (aPaintable instanceof o wfsLayer) {
      // Only supported when the layer paints this representation.
      if (aPaintable.getPaintRepresentations().contains(TLspPaintRepresentation.LABEL)) {
        // The collector sets the text from inside the styler callback, so the result is carried
        // out through this reference.
        AtomicReference<String> labelText = new AtomicReference<>(null);
        ILspStyler labelStyler = ((t)aPaintable).getStyler(S.WIY);
        b_2 featureLabeler = wfsLayer.getPainter(TLspPaintRepresentation.LABEL);
        com.luciad.internal.view.e.c.b context = com.luciad.internal.view.e.c.b.a(aPaintable, aView);

        if (featureLabeler instanceof a) {
          // First get a label based on the feature labeler
          Iterable<?> styles = ((a) featureLabeler).a(aObject, S.WIY, context);
          Set<Object> objects = Collections.singleton(aObject);
          labelStyler.style(objects, new LabelTextCollector(objects, styles, aObject, context, labelText), context);

          // An empty label counts as none and falls through.
          if (labelText.get() != null && !labelText.get().isEmpty()) {
            return labelText.get();
          }
        }
      }
    }

    // Second, try a label based on the label property of the model descriptor
    TLcdDataProperty labelProperty = com.luciad.internal.samples.gxy.common.labels.a.v(aPaintable.getModel().getModelDescriptor());
    if (labelProperty != null && aObject instanceof ILcdDataObject dataObject) {
      Object value = dataObject.getValue(labelProperty);
      if (value != null && !value.toString().isEmpty()) {
        return value.toString();
      }
    }

    //Third, use the default toString
    return aObject.toString();
  }

  /**
   * Returns the first collected style of the requested type, or null if none matches.
   */
  public static <T extends e> T findStyle(Class<T> styleType, com.luciad.view.S aSelectedObject) {
    return getStyles(aSelectedObject)
        .stream()
        .filter(styleType::isInstance)
        .map(styleType::cast)
        .findFirst()
        .orElse(null);
  }

  /**
   * The list is filled by StyleCollector.submitImpl and stays empty when the layer is not a t or
   * does not paint TLspPaintRepresentation.BODY.
   */
  public static List<e> getStyles(com.luciad.view.S aSelectedObject) {
    ILcdLayer layer = aSelectedObject.getLayer();
    List<e> styleHolder = new ArrayList<>();
    if (layer instanceof t) {
      // Only support style processing for layers that paint this representation.
      if (((ILspLayer)layer).getPaintRepresentations().contains(TLspPaintRepresentation.BODY)) {
        ILspStyler layerStyler = ((t)layer).getStyler(S.WIV);
        Set<Object> domainObjects = Collections.singleton(aSelectedObject.getDomainObject());
        layerStyler.style(domainObjects, new StyleCollector(domainObjects, styleHolder), com.luciad.internal.view.e.c.b.a((ILspLayer)aSelectedObject.getLayer(), (ILspView)aSelectedObject.getView()));
      }
    }
    return styleHolder;
  }
}
