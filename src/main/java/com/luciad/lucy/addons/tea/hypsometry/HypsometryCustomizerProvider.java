package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryUtils;
import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.customizer.styled.painter.PainterProviderCustomizerFactory;
import com.luciad.internal.lucy.gui.customizer.styled.painter.RasterScaleCustomizer;
import com.luciad.internal.lucy.addons.tea.TeaLayer;
import com.luciad.internal.lucy.format.RasterScaleProvider;
import com.luciad.internal.lucy.util.properties.PrefixedProperties;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerTabbedPane;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.tea.hypsometry.TLcdHypsometricEarthPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.util.List;

import javax.swing.Action;

/**
 * Provides the panels for the painter providers of a hypsometry layer.
 * It is handled for all layers that are kind of HypsometryLayer.
 * <p/>
 * ScaleRanges Painter Panel. See
 * {@link RasterScaleCustomizer} for more details.
 */
class HypsometryCustomizerProvider implements PainterProviderCustomizerFactory{
  private String prefix;
  private ILcyLucyEnv fLucyEnv;
  private RasterScaleCustomizer painterSupport;

  /**
   * Constructor.
   * @param aPrefixCodec a prefix for the persistent properties.
   * @param aLucyEnv the current Lucy environment.
   * @param aRasterScaleProvider the raster scale provider.
   */
  HypsometryCustomizerProvider(String aPrefixCodec, ILcyLucyEnv aLucyEnv,
                               RasterScaleProvider aRasterScaleProvider) {
    prefix = aPrefixCodec;
    fLucyEnv = aLucyEnv;
    painterSupport = new RasterScaleCustomizer(aPrefixCodec, aRasterScaleProvider, aLucyEnv);
  }

  /**
   * Accepts only HypsometryLayer instances, and returns true as soon as one painter provider is
   * supported. An empty provider array gives false.
   */
  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYPainterProvider... aPainterProviders) {
    if (aLayer instanceof HypsometryLayer) {
      for (ILcdGXYPainterProvider painterProvider : aPainterProviders) {
        if(supportsProvider(aLayer, aPrefix, painterProvider)){
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns true if this provider can create a customizer panel for the given layer and painter provider.
   * @param aLayer the layer that is to be customized.
   * @param aPrefix the prefix for persistent properties
   * @param aPainterProvider the painter provider that is to be customized.
   * @return <code>true</code> if this provider can create the customizer.
   */
  private boolean supportsProvider(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYPainterProvider aPainterProvider) {
    // The second clause does not look at the painter provider. Any TLcdGXYLayer that XmlTypeNames
    // marks as hypsometry is accepted whatever provider is passed.
    return painterSupport.accepts(aLayer, aPrefix, aPainterProvider)
        || (aLayer instanceof TLcdGXYLayer && HypsometryUtils.hasHypsometricPainter((TLcdGXYLayer) aLayer));
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPrefix, String aName,
                                                   ILcdGXYPainterProvider... aPainterProviders) {
    // Every panel produced below is gathered into this single tabbed pane, named after aName.
    TLcyCompositeCustomizerTabbedPane result = new TLcyCompositeCustomizerTabbedPane(aName);
    for (final ILcdGXYPainterProvider painterProvider : aPainterProviders) {

      if(painterSupport.accepts(aLayer, aPrefix, painterProvider)){
        ILcyCustomizerPanel panel = painterSupport.createCustomizerPanel(aLayer, aPrefix, aName, painterProvider);
        panel.putValue(Action.NAME, "Scale ranges");
        // The scale-range panel may itself be a tabbed pane. Its tabs are copied one by one so
        // they become direct tabs of the result instead of a nested tab set.
        if (panel instanceof TLcyCompositeCustomizerTabbedPane) {
          List<ILcyCustomizerPanel> customizerPanels = ((TLcyCompositeCustomizerTabbedPane) panel).getCustomizerPanels();
          for (ILcyCustomizerPanel customizerPanel : customizerPanels) {
            result.addCustomizerPanel(customizerPanel);
          }
        } else {
          result.addCustomizerPanel(panel);
        }
      }
      // This check runs inside the provider loop, so a Hypsometry tab is added once per painter
      // provider. With no providers, no tab is added.
      if(aLayer instanceof TLcdGXYLayer && HypsometryUtils.hasHypsometricPainter((TLcdGXYLayer) aLayer)) {
        final TLcyProperties panelProperties = new TLcyProperties();
        // The cast relies on aLayer being a HypsometryLayer, which accepts guarantees. The prefix
        // given here must match the one used in applyChanges, or the widget and the layer read
        // different keys.
        final HypsometryPropertiesPanel widget = new HypsometryPropertiesPanel(panelProperties, (HypsometryLayer) aLayer, "TLcyHypsometryAddon.layer.tea.provider.", "slope", getLucyEnv());
        StyledPanel panel = new StyledPanel(TLcyLang.getString("Hypsometry")){
          // The layer is invalidated and the painter cache cleared before the properties are
          // written back, so the next paint recomputes with the new settings.
          @Override
          public boolean applyChanges() {
            boolean result = super.applyChanges();
            TeaLayer layer = (TeaLayer) aLayer;
            layer.invalidate();
            if(layer.getGXYPainterProvider() instanceof TLcdHypsometricEarthPainter) {
              ((TLcdHypsometricEarthPainter) layer.getGXYPainterProvider()).clearCache();
            }
            // Copies the panel properties back into the layer under the same prefix the widget
            // reads. This fires the layer property listeners, including the widget's own.
            layer.addProperties(new PrefixedProperties("TLcyHypsometryAddon.layer.tea.provider.", panelProperties));
            return result;
          }

          // After a new object is set, the widget is refreshed from the layer so the shown card
          // matches its stored value provider.
          @Override
          public void setObject(Object aObject) {
            super.setObject(aObject);
            widget.update();
          }
        };
        panel.addWidget(widget);
        result.addCustomizerPanel(panel);
      }
    }
    return result;
  }

  protected String getPrefix() {
    return prefix;
  }

  protected ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

}
