package com.luciad.internal.fusion.view;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.ALcdDynamicFilter;

/**
 * An ILcdFilter that filters out features that according to the given metadata would not be drawn in the given scale.
 */
public class TLinFusionVectorLayerFilter extends ALcdDynamicFilter<Object> {

  private final TLinOgcFilterGeometryProviderSupport geometryProviderSupport;
  private final ILcdGeoReference modelReference;
  private int currentScaleDenominator;

  public TLinFusionVectorLayerFilter(TLfnVectorCoverageMetadata aVectorCoverageMetadata, ILcdGeoReference aModelReference) {
    // Starting scale denominator, used until setScaleDenominator is first called.
    currentScaleDenominator = 1000000;
    modelReference = aModelReference;
    geometryProviderSupport = new TLinOgcFilterGeometryProviderSupport(aVectorCoverageMetadata, TLinOgcFilterGeometryProviderSupport.Mode.SCALE_DENOMINATOR_BASED);
  }

  @Override
  public boolean accept(Object aObject) {
    if (aObject instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aObject;

      return geometryProviderSupport.shouldInclude(dataObject, currentScaleDenominator, modelReference);
    } else {
      // Objects that are not data objects are never filtered out by scale.
      return true;
    }
  }

  /**
   * Updates the currently used scale denominator, firing a change event if the filtering result changes.
   * @param aScaleDenominator the new scale denominator
   */
  public void setScaleDenominator(int aScaleDenominator) {
    int oldValue = currentScaleDenominator;
    // The new value is stored before the event fires, so listeners that call accept again see the
    // new scale. No event fires when no rule changes sides between the old and new value.
    currentScaleDenominator = aScaleDenominator;
    if (geometryProviderSupport.filteringResultWillChange(oldValue, aScaleDenominator)) {
      fireChangeEvent();
    }
  }

}
