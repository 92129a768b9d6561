package com.luciad.internal.lucy.addons.vpf;

import com.luciad.util.TLcdInterval;
import com.luciad.format.vpf.VPFDataset;
import com.luciad.format.vpf.VPFGroup;
import com.luciad.format.vpf.VPFModelDescriptor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdInterval;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * TLcyVPFScaleLimitedLayerManager basically just sets a custom layer factory, which applies
 * scale ranges, on a normal AreaOfInterestLayer.
 */
class TLcyVPFScaleLimitedLayerManager extends AreaOfInterestLayer {

  /**
   * Created by the field initializer, which runs only after the superclass constructor has
   * returned.
   */
  private MyLayerFactory layerFactory = new MyLayerFactory(this);

  /**
   * Wraps whatever factory the superclass installed, so every layer it creates gets a scale range.
   */
  public TLcyVPFScaleLimitedLayerManager(ILcyLucyEnv aLucyEnv,
                                         FormatContext aContext) {
    super(aLucyEnv, aContext);
    // Calls through super because the overridden getter and setter here redirect to the delegate
    // and would never install the wrapper.
    layerFactory.setDelegate(super.getLayerFactory());
    super.setLayerFactory(layerFactory);
  }

  public TLcyVPFScaleLimitedLayerManager(ILcyLucyEnv aLucyEnv,
                                         ILcyMapComponent aMapComponent,
                                         VpfFileFormat aContext) {
    super(aLucyEnv, aMapComponent, aContext);
    layerFactory.setDelegate(super.getLayerFactory());
    super.setLayerFactory(layerFactory);
  }

  /**
   * The wrapper stays installed: a new factory only replaces the delegate behind it.
   */
  @Override
  public void setLayerFactory(ILcdGXYLayerFactory aLayerFactory) {
    // making sure that the delegation chain remains uninterrupted
    layerFactory.setDelegate(aLayerFactory);
  }

  /**
   * Returns the delegate rather than the wrapper, so callers that pass it back to setLayerFactory
   * do not wrap it twice.
   */
  @Override
  public ILcdGXYLayerFactory getLayerFactory() {
    return layerFactory.getDelegate();
  }

  private Hashtable scaleRanges = new Hashtable();

  private boolean useScaleRange = true;

  /**
   * Keys are looked up in lower case by getScaleRange, so entries stored with upper case letters
   * are never found.
   */
  public Hashtable getScaleRanges() {
    return scaleRanges;
  }

  public void setScaleRanges(Hashtable aScaleRanges) {
    scaleRanges = aScaleRanges;
  }

  public boolean isUseScaleRange() {
    return useScaleRange;
  }

  public void setUseScaleRange(boolean aUseScaleRange) {
    useScaleRange = aUseScaleRange;
  }


  /**
   * This class sets a scale range on the created GXYLayers.
   */
  static class MyLayerFactory implements ILcdGXYLayerFactory {

    private ILcdGXYLayerFactory delegate;

    final TLcyVPFScaleLimitedLayerManager manager;

    MyLayerFactory(TLcyVPFScaleLimitedLayerManager aManager) {
      manager = aManager;
    }

    public ILcdGXYLayerFactory getDelegate() {
      return delegate;
    }

    public void setDelegate(ILcdGXYLayerFactory aDelegate) {
      delegate = aDelegate;
    }

    /**
     * Expects a VPFModelDescriptor; any other descriptor fails with a ClassCastException before a
     * layer is created.
     */
    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      // Gets the layer and get the scale range for the layer, then applies
      // it to the layer.
      VPFDataset ds = ((VPFModelDescriptor) aModel.getModelDescriptor()).getDataset();
      ILcdGXYLayer layer = delegate.createGXYLayer(aModel);

      // Now set automatic scale range on layer
      try {
        manager.getLucyEnv().getMapManager().getLayerScaleSupport().apply(layer,
                                                                       new ScaleRangeApplier(this, ds));
        return (layer);
      } catch (Exception ex) {
        throw new RuntimeException("Error while trying to set scale range.", ex);
      }
    }
  }


  /**
   * Computes a scale range for the given aDataset. The upper bound of the range is limited by
   * the lower bounds of the other selected datasets with the same name and coverage name,
   * so that their scale ranges don't conflict.
   * @param aDataset VPF dataset for which we want a scale range
   * @return the scale range which is also valid for other datasets
   */
  final ILcdInterval computeFitRange(VPFDataset aDataset) {
    // Use the scale range table as primary indicator for the scale range
    ILcdInterval fitRange = getScaleRange(aDataset.getCoverage().getGroup());
    // Only the minimum comes from the scale table; the maximum starts unbounded and is only
    // lowered by the loop below.
    ILcdInterval range = new TLcdInterval(fitRange.getMin(), Double.POSITIVE_INFINITY);

    // Verify the other datasets which can be selected
    Vector matches = findMatchingDatasets(aDataset);
    // Example: own range [1000, 5000], matching datasets with minimums 5000 and 20000 give [1000,
    // 5000]. With no qualifying match the maximum stays infinite.
    for (Enumeration enum2 = matches.elements(); enum2.hasMoreElements();) {
      VPFDataset ds = (VPFDataset) enum2.nextElement();
      ILcdInterval mapViews = getScaleRange(ds.getCoverage().getGroup());
      // Limit the upper bound to the lowest range of the other datasets above this one
      if (ds != aDataset && mapViews.getMin() >= fitRange.getMax() &&
          mapViews.getMin() < range.getMax()) {
        range.setMax(mapViews.getMin());
      }
    }

    return (range);

  }

  /**
   * Groups without a scale key, or whose key is not in the table, get [0, infinity).
   */
  private ILcdInterval getScaleRange(VPFGroup aGroup) {
    ILcdInterval scaleRange;
    if (aGroup.getScaleKey() != null) {
      scaleRange = ((ILcdInterval) scaleRanges.get(aGroup.getScaleKey().toLowerCase()));
    } else {
      return (new TLcdInterval(0.0, Double.POSITIVE_INFINITY));
    }
    if (scaleRange == null) {
      return (new TLcdInterval(0.0, Double.POSITIVE_INFINITY));
    } else {
      return (scaleRange);
    }
  }

  private Vector findMatchingDatasets(VPFDataset aDataset) {
    // Search the selected objects for datasets with the same name and coverage name
    Vector output = new Vector();
    // Assumes every selected object is a VPFDataset, including the one passed in.
    for (Enumeration e = selectedObjects(); e.hasMoreElements();) {
      VPFDataset ds = (VPFDataset) e.nextElement();
      if (ds.getName().equals(aDataset.getName()) &&
          ds.getCoverage().getName().equals(aDataset.getCoverage().getName())) {
        output.addElement(ds);
      }
    }
    return output;
  }

}
