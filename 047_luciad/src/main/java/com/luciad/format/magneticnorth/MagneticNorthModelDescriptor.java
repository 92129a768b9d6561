package com.luciad.format.magneticnorth;

import com.luciad.model.CompositeDescriptor;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdBounds;

import java.util.Calendar;

/**
 * This class represents the descriptor of a Magnetic North model. The descriptor has the following properties:
 * <li> model type name: "MagneticNorthModelType"
 * <li> model name: "MagneticNorthModel"
 * <li> shared composite data model: MagneticNorthDataModel
 * <li> Magnetic North field model: (see {@link com.luciad.format.magneticnorth.MagneticNorthMap})
 * <li> step between Magnetic North lines: (see {@link #getStep()})
 * <li> precision of the Magnetic North model: (see {@link #getPrecision()})
 * <li> Bounds which the Magnetic contours delimit: (see {@link #getBounds()})
 * <li> date of the Magnetic North model: (see {@link #getDate()})
 */
public abstract class MagneticNorthModelDescriptor extends CompositeDescriptor implements DataModelDescriptor, ILcdModelDescriptor {
  private static final String MODEL_NAME = "MagneticNorthModel";
  private static final String MODEL_TYPE_NAME = "MagneticNorthModelType";

  private MagneticNorthMap fieldModel;

  private double precision;
  private double step;
  private Calendar date;
  private ILcdBounds bounds;

  public MagneticNorthModelDescriptor() {
    // Every descriptor shares the data model and types of MagneticNorthDataModel.
    super(MODEL_NAME, MODEL_TYPE_NAME, MODEL_NAME, MagneticNorthDataModel.getDataModel(), MagneticNorthDataModel.getDataTypes(), null);
  }

  public MagneticNorthMap getFieldModel() {
    return fieldModel;
  }

  /**
   * If a date is already set, it is pushed into the new field model. Together with setDate, this
   * keeps both in sync whichever setter runs first.
   */
  void setFieldModel(MagneticNorthMap aFieldModel) {
    fieldModel = aFieldModel;
    if (getDate() != null) {
      fieldModel.setDate(getDate());
    }
  }

  public double getPrecision() {
    return precision;
  }

  void setPrecision(double aPrecision) {
    precision = aPrecision;
  }

  /**
   * Truncates, so a step of 2.5 reads back as 2.
   */
  public int getStepInt() {
    return (int) step;
  }

  public double getStep() {
    return step;
  }

  void setStep(double aStep) {
    step = aStep;
  }

  public Calendar getDate() {
    return date;
  }

  void setDate(Calendar aDate) {
    // A null date is passed on to the field model when one is set.
    date = aDate;
    if (fieldModel != null) {
      fieldModel.setDate(date);
    }
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  void setBounds(ILcdBounds aBounds) {
    bounds = aBounds;
  }

}
