/*
 * Gathers measures at one point from every tile-set coverage of the model. Only elements that are
 * TileSet and coverages that are TileSetInfo take part. Each coverage is sampled at a level chosen
 * from the requested pixel size, and each non-NaN sample becomes a measure typed by its
 * descriptor. Results of all coverages are concatenated in element and coverage order, giving an
 * empty array when none produced a value.
 */
package com.luciad.earth.util;

import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetInfo;
import com.luciad.internal.earth.bounds.CoverageConverter;
import com.luciad.internal.earth.bounds.LevelSelector;
import com.luciad.internal.earth.bounds.TileCoverageSampler;
import com.luciad.internal.util.units.ScaleUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.MeasureType;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.MeasureParameters;
import com.luciad.util.measure.ModelMeasureProvider;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Measure provider that computes measures from the elevation tile sets of a model.
 */
class ElevationMeasureProvider extends ModelMeasureProvider {
  private final ILcdModel model;

  public ElevationMeasureProvider(ILcdModel aModel) {
    model = aModel;
  }

  public TLcdISO19103Measure[] getMeasures(ILcdPoint aPoint, ILcdModelReference aRef, MeasureParameters aMeasureParameters) {
    List result = new ArrayList();
    for (Enumeration e = model.elements(); e.hasMoreElements(); ) {
      Object o = e.nextElement();
      if (o instanceof TileSet) {
        TileSet tileSet = (TileSet) o;
        // A null or empty list means that coverage gave nothing at this point, so it adds nothing.
        for (int i = 0, in = tileSet.getTileSetCoverageCount(); i < in; i++) {
          List listItems = getTileSetMeasures(aPoint, aRef, aMeasureParameters, tileSet, i);
          if (listItems != null && listItems.size() > 0) {
            result.addAll(listItems);
          }
        }
      }
    }
    // An empty array, not null, is returned when no coverage produced a value.
    if (result.size() == 0) {
      return new TLcdISO19103Measure[0];
    } else {
      return (TLcdISO19103Measure[]) result.toArray(new TLcdISO19103Measure[result.size()]);
    }
  }

  private List<TLcdISO19103Measure> getTileSetMeasures(ILcdPoint aPoint, ILcdModelReference aRef, MeasureParameters aMeasureParameters, TileSet aTileSet, int aTileSetCoverage) {
    // Other coverage types give null, which the caller skips.
    if (aTileSet.getTileSetCoverage(aTileSetCoverage) instanceof TileSetInfo tileSetInfo) {
      ILcdGeoReference geoReference = tileSetInfo.getNativeGeoReference();
      double pixelSize = aMeasureParameters.getPixelSize();
      // The pixel size becomes a scale, and the level is looked up in the coverage's native
      // reference.
      double scale = ScaleUtil.pixelSizeToScale(pixelSize);
      LevelSelector levelSelector = new LevelSelector(tileSetInfo, aTileSet.getLevelCount(), geoReference);
      int level = levelSelector.findLevel(scale, geoReference);
      TileCoverageSampler sampler = new TileCoverageSampler(aTileSet, tileSetInfo, tileSetInfo.getLevelInfos(), level, geoReference);
      // One slot per descriptor; sample fills slot cnt for descriptor cnt, so the loop below pairs
      // them by index.
      double[] sampleValues = new double[sampler.getDescriptors().size()];
      sampler.sample(aPoint, sampleValues);

      List listItems = new ArrayList();
      for (int cnt = 0; cnt < sampleValues.length; cnt++) {
        double sampleValue = sampleValues[cnt];
        // NaN marks no value for that descriptor, so the list can hold fewer items than there are
        // descriptors.
        if (!Double.isNaN(sampleValue)) {
          MeasureType measurement = CoverageConverter.getDescription((ElevationDescriptor) sampler.getDescriptors().get(cnt));
          listItems.add(new TLcdISO19103Measure(sampleValue, measurement));
        }
      }
      return listItems;
    } else {
      return null;
    }
  }

}
