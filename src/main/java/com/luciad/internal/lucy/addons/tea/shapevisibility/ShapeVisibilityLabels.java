/*
 * Works out a display label for a domain object in a Lightspeed layer, and collects the body
 * styles a layer's styler applies to one selected object. getLabel tries sources in a fixed order
 * and returns the first non-empty answer: the data type's display name, the text produced by the
 * layer's label styler through LabelTextCollector, the model descriptor's label property, and
 * finally toString. getStyles runs the regular body styler on the selected object with a
 * StyleCollector, and findStyle picks the first style of a requested type from that list.
 */
package com.luciad.internal.lucy.addons.tea.shapevisibility;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.samples.gxy.common.labels.LabelUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspStyledLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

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
   * aPaintable must not be null unless the display name already answers, because the model lookup
   * further down dereferences it; aObject must not be null for the final toString.
   */
  public static String getLabel(Object aObject, ILspLayer aPaintable, ILspView aView) {
    // First, try a label based on the domain object
    if (aObject instanceof ILcdDataObject dataObject) {
      String displayName = dataObject.getDataType().getDisplayName(dataObject);
      // A display name equal to toString counts as no real name, so the search falls through
      // instead of returning generic text.
      if (!Objects.equals(displayName, dataObject.toString())) {
        return displayName;
      }
    }

    if (aPaintable instanceof ILspInteractivePaintableLayer wfsLayer) {
      // Only supported when the layer paints this representation.
      if (aPaintable.getPaintRepresentations().contains(TLspPaintRepresentation.LABEL)) {
        AtomicReference<String> labelText = new AtomicReference<>(null);
        ILspStyler labelStyler = wfsLayer.getStyler(TLspPaintRepresentationState.REGULAR_LABEL);
        ILspPainter featureLabeler = wfsLayer.getPainter(TLspPaintRepresentation.LABEL);
        TLspContext context = new TLspContext(aPaintable, aView);

        // The painter supplies the label IDs, which the collector hands out one per text-provider
        // style.
        if (featureLabeler instanceof ILspLabelPainter) {
          // First get a label based on the feature labeler
          Iterable<?> styles = ((ILspLabelPainter) featureLabeler).getLabelIDs(aObject, TLspPaintRepresentationState.REGULAR_LABEL, context);
          Set<Object> objects = Collections.singleton(aObject);
          // labelText is read right after style returns, so a result is seen only if the collector
          // was submitted during that call.
          labelStyler.style(objects, new LabelTextCollector(objects, styles, aObject, context, labelText), context);

          // An empty text falls through to the label-property step, the same as no text.
          if (labelText.get() != null && !labelText.get().isEmpty()) {
            return labelText.get();
          }
        }
      }
    }

    // Second, try a label based on the label property of the model descriptor
    TLcdDataProperty labelProperty = LabelUtil.findLabelProperty(aPaintable.getModel().getModelDescriptor());
    // Only data objects are asked for the property; a null value or one whose toString is empty
    // falls through to the object's own toString.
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
   * Runs the full styler on every call. Returns null when no collected style is an instance of
   * styleType, for example when the layer is not a styled layer.
   */
  public static <T extends ALspStyle> T findStyle(Class<T> styleType, TLcdDomainObjectContext aSelectedObject) {
    return getStyles(aSelectedObject)
        .stream()
        .filter(styleType::isInstance)
        .map(styleType::cast)
        .findFirst()
        .orElse(null);
  }

  /**
   * The list is filled by StyleCollector.submitImpl and stays empty when the layer is not a styled
   * layer or does not paint TLspPaintRepresentation.BODY.
   */
  public static List<ALspStyle> getStyles(TLcdDomainObjectContext aSelectedObject) {
    ILcdLayer layer = aSelectedObject.getLayer();
    List<ALspStyle> styleHolder = new ArrayList<>();
    if (layer instanceof ILspStyledLayer) {
      // Only support style processing for layers that paint this representation.
      if (((ILspLayer)layer).getPaintRepresentations().contains(TLspPaintRepresentation.BODY)) {
        ILspStyler layerStyler = ((ILspStyledLayer)layer).getStyler(TLspPaintRepresentationState.REGULAR_BODY);
        Set<Object> domainObjects = Collections.singleton(aSelectedObject.getDomainObject());
        // The layer cast matches the check above, while the view has no check and must be an
        // ILspView.
        layerStyler.style(domainObjects, new StyleCollector(domainObjects, styleHolder), new TLspContext((ILspLayer)aSelectedObject.getLayer(), (ILspView)aSelectedObject.getView()));
      }
    }
    return styleHolder;
  }
}
