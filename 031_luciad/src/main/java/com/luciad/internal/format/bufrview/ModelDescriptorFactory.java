package com.luciad.internal.format.bufrview;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.bufr.style.SignificantWeatherLevel;
import com.luciad.format.bufr.style.OriginatingCentre;
import com.luciad.format.bufr.style.BufrModelDescriptor;
import com.luciad.shape.ILcdPoint;

import java.time.Instant;
import java.util.Set;
import java.util.List;

public interface ModelDescriptorFactory {

  /**
   * Called from ModelDescriptorBuilder.build(). Level bounds, times and extent arrive as null when
   * never set, and dataTypes holds no duplicates.
   */
  BufrModelDescriptor createModelDescriptor(
      String name,
      TLcdDataModel model,
      Set<TLcdDataType> dataTypes,
      String description,
      OriginatingCentre category,
      Instant validFrom,
      Instant validTo,
      Integer minLevelFeet,
      Integer maxLevelFeet,
      SignificantWeatherLevel formatType,
      List<ILcdPoint> extent
  );
}
