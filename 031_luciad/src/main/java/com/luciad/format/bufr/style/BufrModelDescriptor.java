package com.luciad.format.bufr.style;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.shape.ILcdPoint;

import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Model descriptor for BUFR data that also carries the SigWx header values. Its constructor is
 * package-private, and SigwxDataModel registers it as the descriptor factory.
 */
public final class BufrModelDescriptor extends TLcdDataModelDescriptor {

  private OriginatingCentre originatingCentre;
  private Instant startTime;
  private Instant endTime;

  private Integer lowerLimit;
  private Integer upperLimit;

  private SignificantWeatherLevel level;

  private List<ILcdPoint> points;

  BufrModelDescriptor(String aName,
                      TLcdDataModel aDataModel,
                      Set<TLcdDataType> aIdentifyingTypes,
                      String aModelReference,
                      OriginatingCentre aOriginatingCentre,
                      Instant aStartTime,
                      Instant aEndTime,
                      Integer aLowerLimit,
                      Integer anUpperLimit,
                      SignificantWeatherLevel aLevel,
                      List<ILcdPoint> somePoints) {
    // The format name is always "BUFR".
    super(aName, "BUFR", aModelReference, aDataModel, aIdentifyingTypes, null);

    originatingCentre = aOriginatingCentre;
    startTime = aStartTime;
    endTime = aEndTime;

    lowerLimit = aLowerLimit;
    upperLimit = anUpperLimit;

    level = aLevel;

    // Without points the field stays null, so getPoints returns null rather than an empty list.
    // The view still reflects later changes made through the caller's list.
    if (somePoints != null) {
      // read-only view of the given list
      points = Collections.unmodifiableList(somePoints);
    }
  }

  public OriginatingCentre getOriginatingCentre() {
    return originatingCentre;
  }

  public Instant getStartTime() {
    return startTime;
  }

  public Instant getEndTime() {
    return endTime;
  }

  /**
   * Limits are boxed, so a descriptor may have no lower or upper limit.
   */
  public Integer getLowerLimit() {
    return lowerLimit;
  }

  public Integer getUpperLimit() {
    return upperLimit;
  }

  public List<ILcdPoint> getPoints() {
    return points;
  }

  public SignificantWeatherLevel getLevel() {
    return level;
  }

}
