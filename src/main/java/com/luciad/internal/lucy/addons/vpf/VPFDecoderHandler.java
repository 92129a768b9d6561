package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.ILcyApplicationPaneFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Activatable handler that opens a VPF source on a map: it is active exactly while the layer of its
 * source is on the map.
 * <p>
 * Minimal form: what the data repository add-on's VMAP entries need. The source is decoded by the
 * model decoders that the add-ons registered with the Lucy environment (the VPF add-on registers
 * the VPF decoder) and laid out by the environment's layer factories. The full handler of part 017,
 * which shows the VPF database panel in an application pane, needs the VPF format library, which is
 * not built yet.
 */
public class VPFDecoderHandler extends ALcyActiveSettable {

  private final ILcyLucyEnv fLucyEnv;
  private final TLcyVPFDecoderAddOn fVPFAddOn;
  private ILcyApplicationPaneFactory fApplicationPaneFactory;
  private ILcyMapComponent fMapComponent;
  private String fSourceName;
  private boolean fInteractive = true;
  private ILcdGXYLayer fLayer;

  public VPFDecoderHandler(ILcyLucyEnv aLucyEnv, TLcyVPFDecoderAddOn aVPFAddOn) {
    fLucyEnv = aLucyEnv;
    fVPFAddOn = aVPFAddOn;
    putValue("Name", "VPF");
  }

  /**
   * The application pane factory of the full handler's database panel; this form opens no pane.
   */
  public void setApplicationPaneFactory(ILcyApplicationPaneFactory aApplicationPaneFactory) {
    fApplicationPaneFactory = aApplicationPaneFactory;
  }

  public void setMapComponent(ILcyMapComponent aMapComponent) {
    fMapComponent = aMapComponent;
  }

  /**
   * Sets the VPF source (a database or library directory, or its table of contents file) to open.
   */
  public void setSourceName(String aSourceName) {
    fSourceName = aSourceName;
  }

  /**
   * When interactive (the default), a source that cannot be opened is reported to the user in a
   * dialog; otherwise it is only reported as a status message.
   */
  public void setInteractive(boolean aInteractive) {
    fInteractive = aInteractive;
  }

  @Override
  public boolean isActive() {
    return fLayer != null;
  }

  @Override
  public void setActive(boolean aActive) {
    if (aActive == isActive()) {
      return;
    }
    if (aActive) {
      ILcdGXYLayer layer;
      try {
        layer = openLayer();
      } catch (IOException e) {
        String message = MessageFormat.format(TLcyLang.getString("Could not decode VPF source: {0}"), e.getMessage());
        TLcdStatusEvent.sendMessage(fLucyEnv, this, message, TLcdStatusEvent.Severity.ERROR);
        if (fInteractive) {
          JOptionPane.showMessageDialog(fMapComponent.getComponent(), message, "VPF", JOptionPane.ERROR_MESSAGE);
        }
        return;
      }
      fLayer = layer;
      fMapComponent.insertGXYLayer(fLayer);
      firePropertyChange("active", Boolean.FALSE, Boolean.TRUE);
    } else {
      fMapComponent.getMainGXYView().removeLayer(fLayer);
      fLayer = null;
      firePropertyChange("active", Boolean.TRUE, Boolean.FALSE);
    }
  }

  private ILcdGXYLayer openLayer() throws IOException {
    if (fVPFAddOn == null || fVPFAddOn.getLucyEnv() == null) {
      throw new IOException(TLcyLang.getString("the VPF add-on is not plugged in"));
    }
    TLcyCompositeModelDecoder decoder = new TLcyCompositeModelDecoder(fLucyEnv);
    if (fSourceName == null || !decoder.canDecodeSource(fSourceName)) {
      throw new IOException(MessageFormat.format(TLcyLang.getString("no decoder can open {0}"), fSourceName));
    }
    ILcdModel model = decoder.decode(fSourceName);
    ILcdGXYLayer layer = new TLcyCompositeGXYLayerFactory(fLucyEnv).createGXYLayer(model);
    if (layer == null) {
      throw new IOException(MessageFormat.format(TLcyLang.getString("no layer factory can show {0}"), fSourceName));
    }
    return layer;
  }
}
