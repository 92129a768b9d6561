package com.luciad.internal.samples.ogc.featureinfo.lightspeed;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.gui.C;
import com.luciad.gui.au;
import com.luciad.gui.j;
import com.luciad.internal.samples.common.SampleColors;
import com.luciad.internal.samples.gxy.common.WrappedIcon;
import com.luciad.internal.samples.ogc.featureinfo.common.FeatureInfoHandler;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.wmts.client.i;
import com.luciad.view.lightspeed.g.c.b.l;
import com.luciad.view.lightspeed.k.H;
import com.luciad.view.lightspeed.k.U;
import com.luciad.view.lightspeed.k.aC;
import com.luciad.view.lightspeed.k.c.x;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.k.o;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.A;
import com.luciad.view.lightspeed.layer.R;
import com.luciad.view.lightspeed.layer.T;
import com.luciad.view.lightspeed.layer.p;
import com.luciad.view.ILcdLayer;
import com.luciad.view.u;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;

public class LightspeedFeatureInfoHandler extends FeatureInfoHandler {

  /**
   * Unselected objects get the plain highlight icon. Selected ones get a composite with the
   * wrapped plain icon added first and the selected icon added after it.
   */
  private static j createCompositeIcon(boolean aSelected) {
    j normalIcon = createHighlightIcon(false);
    j selectedIcon = createHighlightIcon(true);

    if (!aSelected) {
      return normalIcon;
    }

    C compositeIcon = new C();
    compositeIcon.a(new au(new WrappedIcon(normalIcon, 1)));
    compositeIcon.a(new au(selectedIcon));

    return compositeIcon;
  }

  /**
   * Text style uses the sample fill color and is placed before the line style in both painters.
   */
  private final H textStyle = H.fEv()
    .bH(SampleColors.FILL_COLOR)
    .fEA();
  private final U lineStyle = U.fEU()
    .od(2.0)
    .bP(SampleColors.LINE_COLOR)
    .dVW();
  private final com.luciad.view.lightspeed.k.L plainStyle = com.luciad.view.lightspeed.k.L.fEF()
    .W(createCompositeIcon(false))
    .n(o.TtO)
    .dVR();
  private final com.luciad.view.lightspeed.k.L selectedStyle = com.luciad.view.lightspeed.k.L.fEF()
    .W(createCompositeIcon(true))
    .n(o.TtO)
    .dVR();

  public LightspeedFeatureInfoHandler(ILspView aView) {
    super(aView);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    handleClick(e);
  }

  protected i fetchFeatureInfo(ILspView aView, p aWMSLayer, int aX, int aY) {
    return i.b(aView, aWMSLayer, aX, aY);
  }

  protected void addLayer(ILspView aView, ILcdModel aModel) {
    // Create labels where possible
    TLcdDataProperty dataProperty = com.luciad.internal.samples.gxy.common.labels.LabelUtil.findLabelProperty(aModel.getModelDescriptor());
    // Without a label property, the label style names no property; otherwise it uses only that
    // property's name.
    l labelStyle = dataProperty == null ?
                                                                                             l.fCP().fCR() :
                                                                                             l.fCP().io(new String[]{dataProperty.getName()}).fCR();

    aC colorStyle = aC.fGa()
      .u(o.TtO)
      .fGe();
    x styleGroup = x.fHd()
      .h(new e[]{labelStyle, colorStyle})
      .fHg();

    // The painter built with false is registered under TkS and the one built with true under TkT.
    A layer = com.luciad.view.lightspeed.layer.g.a.fBF()
      .ix(aModel)
      .x(T.TkS, styleGroup)
      .sV(false)
      .w(T.TkS, createPainter(false))
      .w(T.TkT, createPainter(true))
      .awj();
    ((com.luciad.view.lightspeed.layer.o) layer).setVisible(R.TkH, dataProperty != null && (
      dataProperty.getName().toLowerCase().contains("name") ||
      TLcdCoreDataTypes.STRING_TYPE.equals(dataProperty.getType())
    ));

    // showResult then looks this layer up in the view and moves it directly above the source
    // layer.
    aView.d(layer);
  }

  private com.luciad.view.lightspeed.style.styler.ALspStyler createPainter(boolean selected) {
    return com.luciad.internal.samples.lightspeed.common.StyleUtil.createStyler(
      selected ? selectedStyle : plainStyle,
      textStyle == null ? Collections.singletonList(lineStyle) : Arrays.asList(new e[]{textStyle, lineStyle})
    );
  }

  /**
   * Always true, so isEnabled never blocks a click for this handler.
   */
  protected boolean supportsView(ILspView aView) {
    return true;
  }

  @Override
  protected boolean isEnabled(u aView) {
    return supportsView((ILspView) aView);
  }

  @Override
  protected void showModel(u aView, ILcdModel aModel) {
    addLayer((ILspView) aView, aModel);
  }

  /**
   * Views passed in must be k_2 and layers p, otherwise these casts throw ClassCastException.
   */
  @Override
  protected i createRequest(u aView, ILcdLayer aLayer, int aX, int aY) {
    return fetchFeatureInfo((ILspView) aView, (p) aLayer, aX, aY);
  }
}
