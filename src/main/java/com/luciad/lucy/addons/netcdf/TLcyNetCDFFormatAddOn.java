package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFModelDecoder;
import com.luciad.internal.lucy.format.E;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.J;
import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;
import com.luciad.lucy.format.TLcySafeGuardFormatWrapper;
import com.luciad.lucy.util.d_2;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.t;

/**
 * The TLcyNetCDFFormatAddOn is an add on you need to load if you want to be able to read netCDF 
 * data. This add on represents a model decoder of the type 
 * {@link com.luciad.format.netcdf.TLcdNetCDFModelDecoder}.
 */
public class TLcyNetCDFFormatAddOn extends ALcyFormatAddOn {

  /**
   * Prefixes are derived from this class and key the asynchronous and sharedModels preferences.
   */
  public TLcyNetCDFFormatAddOn() {
    super(d_2.getLongPrefix(TLcyNetCDFFormatAddOn.class), d_2.getShortPrefix(TLcyNetCDFFormatAddOn.class));
  }

  @Override
  protected com.luciad.lucy.format.b createBaseFormat() {
    return new TLcyNetCDFFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  public void plugInto(com.luciad.lucy.d aServiceLookup) {
    // The NETCDF requirement check runs before the decoder class is touched and before the
    // superclass plugs in.
    com.luciad.internal.lucy.util.d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.NETCDF});
    requireDecoderClass();
    super.plugInto(aServiceLookup);
  }

  @Override
  protected final com.luciad.lucy.format.b createFormatWrapper(com.luciad.lucy.format.b aTLcyNetCDFFormat) {
    // Wrapping order: safeguard innermost, then optional asynchronous, then optional shared
    // models, then the layer-tree wrapper, then the optional outer wrapper; both flags default to
    // false.
    com.luciad.lucy.format.g format = new TLcySafeGuardFormatWrapper(aTLcyNetCDFFormat);
    boolean asynchronous = getPreferences().r(getShortPrefix() + "asynchronous", false);
    boolean sharedModels = getPreferences().r(getShortPrefix() + "sharedModels", false);
    if (asynchronous) {
      format = new TLcyAsynchronousFormatWrapper(format);
    }
    if (sharedModels) {
      format = new E(format);
    }
    com.luciad.lucy.format.g treeFormat = new NetCDFLayerTreeNodeFormatWrapper(format);
    // Only asynchronous formats get the outer wrapper, which therefore sits around the layer-tree
    // wrapper.
    if (asynchronous) {
      treeFormat = new com.luciad.lucy.format.E(treeFormat);
    }
    return treeFormat;
  }

  static class NetCDFLayerTreeNodeFormatWrapper extends J {

    public NetCDFLayerTreeNodeFormatWrapper(com.luciad.lucy.format.b aBaseFormat) {
      super(aBaseFormat);
    }

    @Override
    protected ILcdGXYLayerFactory createGXYLayerFactory() {
      ILcdGXYLayerFactory gxyLayerFactory = super.createGXYLayerFactory();
      // Wraps whatever factory the base format supplies, so visibility is adjusted after the layer
      // is built.
      return new NetCDFSingleVisibleLayerFactory(gxyLayerFactory);
    }

    /**
     * Layer factory that sets all layers except for the last one invisible.
     */
    static class NetCDFSingleVisibleLayerFactory implements ILcdGXYLayerFactory {
      private final ILcdGXYLayerFactory fDelegate;

      public NetCDFSingleVisibleLayerFactory(ILcdGXYLayerFactory aGxyLayerFactory) {
        fDelegate = aGxyLayerFactory;
      }

      @Override
      public A createGXYLayer(ILcdModel aILcdModel) {
        // A non-group layer is returned unchanged.
        A gxyLayer = fDelegate.createGXYLayer(aILcdModel);
        if (gxyLayer instanceof t) {
          t group = (t) gxyLayer;
          for (int i = 0; i < group.ji(); i++) {
            // Only the last child stays visible; with three children, indices 0 and 1 are hidden
            // and 2 is shown. An empty group is left as is.
            group.bs(i).setVisible(i == group.ji() - 1);
          }
        }
        return gxyLayer;
      }
    }
  }


  /**
   * This is a convenience method to require the decoder class of this format. This way a missing
   * class is detected when the add-on is plugged in.
   */
  private void requireDecoderClass() {
    // Forces a missing NetCDF decoder class to fail at plug-in time.
    TLcdNetCDFModelDecoder.class.getName();
  }
}
