package com.luciad.format.magneticnorth;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdBounds;

import java.util.Calendar;
import java.util.Set;

/**
 * <p>
 * Abstract implementation of a model descriptor
 * for the magnetic north domain.
 * </p>
 */
public abstract class ALcdMagneticNorthModelDescriptor implements ILcdDataModelDescriptor, ILcdModelDescriptor {

  private static final String SOURCE_NAME = "MagneticNorthModel";
  private static final String TYPE_NAME = "MagneticNorthModelType";

  /**
   * The map is shared, not copied. Setting the date here or in setDate changes the map's state for
   * every holder of the map.
   */
  private ILcdMagneticNorthMap magneticNorthMap;
  /**
   * This records the decoder's precision at the time the descriptor was made. Changing it later
   * does not rebuild the model.
   */
  private double precision; // pixel per unit in returned model reference
  private double step; // degrees in between isolines
  private Calendar date;
  private ILcdBounds fBounds;

  /**
   * Returns the magnetic north map described by this model descriptor.
   *
   * @return the magnetic north map described by this model descriptor.
   */
  public ILcdMagneticNorthMap getMagneticNorthMap() {
    return this.magneticNorthMap;
  }

  /**
   * Sets the magnetic north map described by this model descriptor, and
   * initializes its date to the date specified (if any) in this model descriptor.
   *
   * @param aMagneticNorthMap the magnetic north map that should now be described by this model descriptor.
   */
  void setMagneticNorthMap(ILcdMagneticNorthMap aMagneticNorthMap) {
    this.magneticNorthMap = aMagneticNorthMap;
    // Whichever of map and date is set second pushes the date onto the map, so the two setters can
    // be called in either order. A null date is never pushed from here.
    if (getDate() != null) {
      magneticNorthMap.setDate(getDate());
    }
  }

  /**
   * Returns the precision used to generate the lines in the model.
   *
   * @return the precision used to generate the lines in the model.
   */
  public double getPrecision() {
    return precision;
  }

  /**
   * Sets the precision to be used in the description of the lines in the model.
   *
   * @param aPrecision The precision to be used to create lines in the model
   */
  void setPrecision(double aPrecision) {
    this.precision = aPrecision;
  }

  /**
   * Returns the integer amount of degrees between the lines in the model.
   *
   * @return The degrees between the lines in the model
   */
  public int getDegreesBetweenLines() {
    // The step is cut to an int, so a step of 0.5 reports 0.
    return (int) step;
  }

  /**
   * Returns the amount of degrees between the lines in the model.
   *
   * @return The degrees between the lines in the model
   */
  public double getStep() {
    return step;
  }

  /**
   * Sets the amount of degrees between the lines in this model.
   * @param aStep the step value for the magnetic north model's generation.
   */
  void setStep(double aStep) {
    this.step = aStep;
  }

  /**
   * Returns the date for which this lines in this model are valid.
   *
   * @return the date for which this lines in this model are valid.
   */
  public Calendar getDate() {
    return date;
  }

  /**
   * Sets the date for which this lines in this model are valid.
   *
   * @param aDate the date for which this lines in this model are valid.
   */
  void setDate(Calendar aDate) {
    this.date = aDate;
    if (magneticNorthMap != null) {
      // Once a map is present, this calls setDate on it even when aDate is null.
      magneticNorthMap.setDate(aDate);
    }
  }

  /**
   * Returns the bounds to be used in the model.
   *
   * @return The bounds to be used in the model
   */
  public ILcdBounds getBounds() {
    return fBounds;
  }

  void setBounds(ILcdBounds aBounds) {
    this.fBounds = aBounds;
  }


  private String fDisplayName;

  /**
   * Returns the display name.
   *
   * @return The display name.
   */
  public String getDisplayName() {
    return fDisplayName;
  }

  /**
   * Sets the display name.
   *
   * @param aDisplayName The display name.
   */
  void setDisplayName(String aDisplayName) {
    this.fDisplayName = aDisplayName;
  }

  public String getTypeName() {
    return TYPE_NAME;
  }

  public String getSourceName() {
    return SOURCE_NAME;
  }

  public TLcdDataModel getDataModel() {
    return TLcdMagneticNorthDataTypes.getDataModel();
  }

  public Set<TLcdDataType> getModelElementTypes() {
    return TLcdMagneticNorthDataTypes.getDataTypes();
  }

  public Set<TLcdDataType> getModelTypes() {
    // This returns null, not an empty set.
    return null;
  }
}
