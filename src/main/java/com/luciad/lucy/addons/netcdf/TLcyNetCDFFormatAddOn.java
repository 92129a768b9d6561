/*
 * Plugs a NetCDF format into Lucy. plugInto checks the NETCDF license option and forces the
 * decoder class to resolve before the superclass runs. createFormatWrapper builds a chain of
 * wrappers around the base format, shaped by two boolean preferences. The outer tree node wrapper
 * replaces the layer factory so that only the last child of a created group stays visible.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFModelDecoder;
import com.luciad.internal.lucy.format.SharedModelFormatWrapper;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;
import com.luciad.lucy.format.TLcyGXYAsynchronousLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.TLcyGXYLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.TLcySafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * The TLcyNetCDFFormatAddOn is an add on you need to load if you want to be able to read netCDF 
 * data. This add on represents a model decoder of the type 
 * {@link com.luciad.format.netcdf.TLcdNetCDFModelDecoder}.
 */
public class TLcyNetCDFFormatAddOn extends ALcyFormatAddOn {

  public TLcyNetCDFFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyNetCDFFormatAddOn.class), ALcyTool.getShortPrefix(TLcyNetCDFFormatAddOn.class));
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new TLcyNetCDFFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  public void plugInto(ILcyLucyEnv aServiceLookup) {
    // The license check and the class reference both run before super.plugInto, so a missing
    // option or missing decoder class fails before the superclass does anything.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.NETCDF});
    requireDecoderClass();
    super.plugInto(aServiceLookup);
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aTLcyNetCDFFormat) {
    ALcyFormat format = new TLcySafeGuardFormatWrapper(aTLcyNetCDFFormat);
    // Both keys are the short prefix followed by asynchronous or sharedModels, and each defaults
    // to false when it is not set.
    boolean asynchronous = getPreferences().getBoolean(getShortPrefix() + "asynchronous", false);
    boolean sharedModels = getPreferences().getBoolean(getShortPrefix() + "sharedModels", false);
    // Wrapping order runs from the inside out: safeguard, then optional asynchronous, then
    // optional shared models, then the tree node wrapper, then an optional asynchronous tree
    // wrapper. With both flags false, the result is the tree node wrapper around the safeguard
    // wrapper.
    if (asynchronous) {
      format = new TLcyAsynchronousFormatWrapper(format);
    }
    if (sharedModels) {
      format = new SharedModelFormatWrapper(format);
    }
    ALcyFormat treeFormat = new NetCDFLayerTreeNodeFormatWrapper(format);
    if (asynchronous) {
      treeFormat = new TLcyGXYAsynchronousLayerTreeNodeFormatWrapper(treeFormat);
    }
    return treeFormat;
  }

  static class NetCDFLayerTreeNodeFormatWrapper extends TLcyGXYLayerTreeNodeFormatWrapper {

    public NetCDFLayerTreeNodeFormatWrapper(ALcyFormat aBaseFormat) {
      super(aBaseFormat);
    }

    @Override
    protected ILcdGXYLayerFactory createGXYLayerFactory() {
      // The superclass factory stays the delegate, so layer creation is unchanged and only
      // visibility is adjusted afterwards.
      ILcdGXYLayerFactory gxyLayerFactory = super.createGXYLayerFactory();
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
      public ILcdGXYLayer createGXYLayer(ILcdModel aILcdModel) {
        ILcdGXYLayer gxyLayer = fDelegate.createGXYLayer(aILcdModel);
        if (gxyLayer instanceof ILcdLayerTreeNode) {
          ILcdLayerTreeNode group = (ILcdLayerTreeNode) gxyLayer;
          // In a group of 3 layers, indices 0 and 1 become invisible and index 2 becomes visible.
          // A layer that is not a tree node, or an empty group, is returned untouched.
          for (int i = 0; i < group.layerCount(); i++) {
            group.getLayer(i).setVisible(i == group.layerCount() - 1);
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
    // Only the class literal reference matters here; the returned name is discarded.
    TLcdNetCDFModelDecoder.class.getName();
  }
}
