/*
 * Connects the generic feature info handler to a Lightspeed view. Clicks go to handleClick, and
 * requests are built with TileRequest.createForLightspeed. A decoded result model becomes a shape
 * layer added to the view. Regular objects are painted with the plain icon style and selected ones
 * with the composite icon style, each followed by shared text and line styles. Labels use a data
 * property found through LabelUtil and are visible only when that property suits labeling.
 */
package com.luciad.internal.samples.ogc.featureinfo.lightspeed;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdCompositeIcon;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.internal.gui.TLinPaddedIcon;
import com.luciad.internal.samples.common.SampleColors;
import com.luciad.internal.samples.ogc.featureinfo.common.FeatureInfoHandler;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.wmts.client.TileRequest;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.painter.label.style.TLspDataObjectLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.TLspStyler;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LightspeedFeatureInfoHandler extends FeatureInfoHandler {

  /**
   * For false this is the 2 by 6 highlight icon. For true it combines that icon, padded with a 4
   * by 8 size request (2 by 6 plus 1 pixel on each side), with the 2 by 8 selected icon.
   */
  private static ILcdIcon createCompositeIcon(boolean aSelected) {
    ILcdIcon normalIcon = createHighlightIcon(false);
    ILcdIcon selectedIcon = createHighlightIcon(true);

    if (!aSelected) {
      return normalIcon;
    }

    TLcdCompositeIcon compositeIcon = new TLcdCompositeIcon();
    // The plain icon with a margin of 1 pixel on each side.
    ILcdIcon wrappedNormalIcon = new TLinPaddedIcon(normalIcon.getIconWidth() + 2, normalIcon.getIconHeight() + 2, 1, 1, normalIcon);
    // Each part is wrapped in a resizeable icon at the width and height it reports.
    compositeIcon.addIcon(new TLcdResizeableIcon(wrappedNormalIcon, wrappedNormalIcon.getIconWidth(), wrappedNormalIcon.getIconHeight()));
    compositeIcon.addIcon(new TLcdResizeableIcon(selectedIcon, selectedIcon.getIconWidth(), selectedIcon.getIconHeight()));

    return compositeIcon;
  }

  /**
   * Instance fields are initialized before the constructor body runs, so every style exists before
   * any click can show a result.
   */
  private final TLspTextStyle textStyle = TLspTextStyle.newBuilder()
    .textColor(SampleColors.FILL_COLOR)
    .build();
  private final TLspLineStyle lineStyle = TLspLineStyle.newBuilder()
    .width(2.0)
    .color(SampleColors.LINE_COLOR)
    .build();
  /**
   * Both icon styles drape their icons on the terrain, so result points follow the ground in a 3D
   * view.
   */
  private final TLspIconStyle plainStyle = TLspIconStyle.newBuilder()
    .icon(createCompositeIcon(false))
    .elevationMode(ElevationMode.ON_TERRAIN)
    .build();
  private final TLspIconStyle selectedStyle = TLspIconStyle.newBuilder()
    .icon(createCompositeIcon(true))
    .elevationMode(ElevationMode.ON_TERRAIN)
    .build();

  /**
   * The base constructor calls addLayeredListener on the view, so the view must not be null.
   */
  public LightspeedFeatureInfoHandler(ILspView aView) {
    super(aView);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    handleClick(e);
  }

  /**
   * When the request is null, the base class leaves this layer out of the requests tried for the
   * click.
   */
  protected TileRequest fetchFeatureInfo(ILspView aView, ILspLayer aWMSLayer, int aX, int aY) {
    return TileRequest.createForLightspeed(aView, aWMSLayer, aX, aY);
  }

  /**
   * showResult calls this through showModel, then finds the layer with layerOf and selects every
   * element, so result objects are painted with the SELECTED body styler.
   */
  protected void addLayer(ILspView aView, ILcdModel aModel) {
    // Create labels where possible
    TLcdDataProperty dataProperty = com.luciad.internal.samples.gxy.common.labels.LabelUtil.findLabelProperty(aModel.getModelDescriptor());
    // Without a label property the default text provider style is used; otherwise the label text
    // is the expression naming that property.
    TLspDataObjectLabelTextProviderStyle labelStyle = dataProperty == null ?
                                                                                             TLspDataObjectLabelTextProviderStyle.newBuilder().build() :
                                                                                             TLspDataObjectLabelTextProviderStyle.newBuilder().expressions(new String[]{dataProperty.getName()}).build();

    TLspTextStyle colorStyle = TLspTextStyle.newBuilder()
      .elevationMode(ElevationMode.ON_TERRAIN)
      .build();
    // Label text and the terrain elevation mode are combined in a single styler for the regular
    // paint state.
    TLspStyler styleGroup = new TLspStyler(labelStyle, colorStyle);

    // The painter built with false is registered for the regular state and the one built with true
    // for the selected state.
    TLspLayer layer = TLspShapeLayerBuilder.newBuilder()
      .model(aModel)
      .labelStyler(TLspPaintState.REGULAR, styleGroup)
      .labelEditable(false)
      .bodyStyler(TLspPaintState.REGULAR, createPainter(false))
      .bodyStyler(TLspPaintState.SELECTED, createPainter(true))
      .build();
    // Labels show for a property named "placeName" of any type, or for one named "code" of the
    // core string type; a null property hides them.
    layer.setVisible(TLspPaintRepresentation.LABEL, dataProperty != null && (
      dataProperty.getName().toLowerCase().contains("name") ||
      TLcdCoreDataTypes.STRING_TYPE.equals(dataProperty.getType())
    ));

    aView.addLayer(layer);
  }

  /**
   * The list starts with the icon style for the requested state and continues with the shared text
   * and line styles, in that order.
   */
  private TLspStyler createPainter(boolean selected) {
    // The icon style styles the points; the text and line styles are added to it.
    List<ALspStyle> styles = new ArrayList<>();
    styles.add(selected ? selectedStyle : plainStyle);
    styles.addAll(textStyle == null ? Collections.singletonList(lineStyle) : Arrays.asList(new ALspStyle[]{textStyle, lineStyle}));
    return new TLspStyler(styles);
  }

  /**
   * This always returns true, so clicks are never stopped on this account; an override returning
   * false disables requests for that view.
   */
  protected boolean supportsView(ILspView aView) {
    return true;
  }

  @Override
  protected boolean isEnabled(ILcdLayered aView) {
    // The cast throws ClassCastException for a view that is not an ILspView.
    return supportsView((ILspView) aView);
  }

  @Override
  protected void showModel(ILcdLayered aView, ILcdModel aModel) {
    addLayer((ILspView) aView, aModel);
  }

  /**
   * Views passed in must be ILspView and layers ILspLayer, otherwise these casts throw ClassCastException.
   */
  @Override
  protected TileRequest createRequest(ILcdLayered aView, ILcdLayer aLayer, int aX, int aY) {
    return fetchFeatureInfo((ILspView) aView, (ILspLayer) aLayer, aX, aY);
  }
}
