/*
 * Add-on that brings NetCDF and GRIB models into Lightspeed views. plugInto first checks the
 * NETCDF license option, then loads the decoder and layer builder classes, and only then runs the
 * superclass plug-in step. The base format is a NetCDFBaseFormat whose filter accepts models by
 * descriptor type name. createFormatWrapper wraps it in a safeguard, then a layer tree node
 * wrapper, then another safeguard. The tree node wrapper leaves only the last child of each
 * tree-node layer visible.
 */
package com.luciad.lucy.addons.netcdf.lightspeed;

import com.luciad.format.netcdf.TLcdNetCDFModelDecoder;
import com.luciad.format.netcdf.lightspeed.TLspNetCDFLayerBuilder;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.util.Collection;

/**
 * <p> An add-on that visualizes NetCDF and GRIB models in Lightspeed views. </p>
 *
 * @see ALcyLspFormatAddOn
 */
public class TLcyLspNetCDFFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspNetCDFFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspNetCDFFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspNetCDFFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Check if the NetCDF module was included in the Lucy license
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.NETCDF});

    // Loads the decoder and builder classes after the license check and before super.plugInto, so
    // both are present by the time the superclass sets up the format.
    loadFormatClasses();
    super.plugInto(aLucyEnv);
  }

  /**
   * Loads the classes that allow creating layers and styling them.
   */
  private void loadFormatClasses() {
    // Taking the class literal makes the JVM load the class; the name returned by getName is
    // discarded.
    TLcdNetCDFModelDecoder.class.getName();
    TLspNetCDFLayerBuilder.class.getName();
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The anonymous filter passes a model only if its descriptor's type name is exactly "NetCDF"
    // or "Grib".
    return new NetCDFBaseFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      public boolean isNetCDFOrGrib(ILcdModel aModel) {
        // The comparison is case-sensitive, so a descriptor type name of "GRIB" or "netcdf" is
        // rejected.
        return "NetCDF".equals(aModel.getModelDescriptor().getTypeName()) || "Grib".equals(aModel.getModelDescriptor().getTypeName());
      }

      @Override
      public boolean accept(ILcdModel o) {
        return isNetCDFOrGrib(o);
      }
    });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // The inner safeguard wraps the base format directly. The NetCDF tree node wrapper sits on top
    // of it, and an outer safeguard wraps the whole chain.
    return new TLcyLspSafeGuardFormatWrapper(
        new TLcyLspNetCDFLayerTreeNodeFormatWrapper(
            new TLcyLspSafeGuardFormatWrapper(
                aBaseFormat
            )
        )
    );
  }

  /**
   * Adds a visibility rule to the layer factory that the plain layer tree node wrapper produces.
   */
  private class TLcyLspNetCDFLayerTreeNodeFormatWrapper extends TLcyLspLayerTreeNodeFormatWrapper {

    public TLcyLspNetCDFLayerTreeNodeFormatWrapper(ALcyLspFormat aFormat) {
      super(aFormat);
    }

    @Override
    public ILspLayerFactory createLayerFactory() {
      ILspLayerFactory delegate = super.createLayerFactory();
      return new NetCDFSingleVisibleLayerFactory(delegate);
    }

    private class NetCDFSingleVisibleLayerFactory implements ILspLayerFactory {
      private final ILspLayerFactory delegate;

      private NetCDFSingleVisibleLayerFactory(ILspLayerFactory aDelegate) {
        delegate = aDelegate;
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        return delegate.canCreateLayers(aModel);
      }

      @Override
      public Collection<ILspLayer> createLayers(ILcdModel aModel) {
        // Layers from the delegate are returned unchanged apart from visibility. Layers that are
        // not tree nodes are left untouched. A tree node with no children is skipped by the inner
        // loop.
        Collection<ILspLayer> layers = delegate.createLayers(aModel);
        for (ILspLayer layer : layers) {
          if (layer instanceof ILcdLayerTreeNode) {
            ILcdLayerTreeNode treeNode = (ILcdLayerTreeNode) layer;
            for (int i = 0; i < treeNode.layerCount(); i++) {
              ILcdLayer leafLayer = treeNode.getLayer(i);
              // Only the last child stays visible: with 3 children, indices 0 and 1 are hidden and
              // index 2 is shown.
              leafLayer.setVisible(i == treeNode.layerCount() - 1);
            }
          }
        }
        return layers;
      }
    }
  }
}
