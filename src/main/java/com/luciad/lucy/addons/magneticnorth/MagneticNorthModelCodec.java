/*
 * Saves a magnetic north model to a workspace as string properties describing how to regenerate
 * it, and rebuilds the model from those properties. Encoding records the data type, optional
 * bounds, precision, step and date. Decoding feeds them into a WMM or IGRF decoder, which
 * regenerates the model from bundled coefficient data.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.format.magneticnorth.ALcdMagneticNorthModelDescriptor;
import com.luciad.format.magneticnorth.TLcdIGRFModelDecoder;
import com.luciad.format.magneticnorth.TLcdIGRFModelDescriptor;
import com.luciad.format.magneticnorth.TLcdMagneticNorthModel;
import com.luciad.format.magneticnorth.TLcdWMMModelDecoder;
import com.luciad.format.magneticnorth.TLcdWMMModelDescriptor;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

class MagneticNorthModelCodec extends ALcyWorkspaceObjectCodec {

  private static final String DATA_TYPE_KEY = "dataType";
  private static final String IGRF_TYPE = "igrf";
  private static final String WMM_TYPE = "wmm";

  private static final String BOUNDS = "bounds";
  private static final String PRECISION_KEY = "precision";
  private static final String STEP_KEY = "step";
  private static final String DATE = "date";

  /**
   * The uid is what getUID reports. All property keys start with keyPrefix, so encode and decode
   * must use the same prefix.
   */
  private String uid;
  private String keyPrefix;

  public MagneticNorthModelCodec(String aUID, String prefix) {
    uid = aUID;
    keyPrefix = prefix;
  }

  public String getUID() {
    return uid;
  }

  /**
   * Only the model class is checked here. encodeObject also needs an
   * ALcdMagneticNorthModelDescriptor with an IGRF or WMM descriptor type.
   */
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return aObject instanceof TLcdMagneticNorthModel;
  }

  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    TLcyStringProperties properties = new TLcyStringProperties();
    ALcdMagneticNorthModelDescriptor aModelDescriptor = (ALcdMagneticNorthModelDescriptor) ((ILcdModel) aObject).getModelDescriptor();
    if (aModelDescriptor instanceof TLcdIGRFModelDescriptor) {
      properties.putString(keyPrefix + DATA_TYPE_KEY, IGRF_TYPE);
    } else if (aModelDescriptor instanceof TLcdWMMModelDescriptor) {
      properties.putString(keyPrefix + DATA_TYPE_KEY, WMM_TYPE);
    } else {
      // This throws before anything is written to aOut, so an unsupported descriptor leaves the
      // stream untouched.
      throw new IllegalArgumentException("Cannot encode aObject: " +
                                         aModelDescriptor.getClass().getName() +
                                         " is not an instance of TLcdIGRFModelDescriptor or TLcsdWMMModelDescriptor. ");
    }
    if (aModelDescriptor.getBounds() != null) {
      // Bounds are written only when the descriptor has them.
      LcyPropertyUtils.writeBounds(properties, keyPrefix + BOUNDS, aModelDescriptor.getBounds());
    }
    properties.putDouble(keyPrefix + PRECISION_KEY, aModelDescriptor.getPrecision());
    properties.putDouble(keyPrefix + STEP_KEY, aModelDescriptor.getStep());
    // The date is stored as epoch milliseconds, so only the instant survives, not the calendar's
    // time zone.
    properties.putLong(keyPrefix + DATE, aModelDescriptor.getDate().getTimeInMillis());

    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    // Missing keys fall back to defaults: IGRF data, precision 0.5, step 2.0, and time 0, which is
    // the epoch instant.
    String dataType = properties.getString(keyPrefix + DATA_TYPE_KEY, IGRF_TYPE);
    double precision = properties.getDouble(keyPrefix + PRECISION_KEY, 0.5);
    double step = properties.getDouble(keyPrefix + STEP_KEY, 2.0);
    long time = properties.getLong(keyPrefix + DATE, 0);

    TLcdLonLatHeightBounds bounds = new TLcdLonLatHeightBounds();
    LcyPropertyUtils.readBoundsInto(properties, keyPrefix + BOUNDS, null, bounds);
    Calendar date = new GregorianCalendar();
    // The stored instant is restored into a calendar in the default time zone.
    date.setTimeInMillis(time);
    // First construct the decoder
    ILcdModel model;
    if (WMM_TYPE.equals(dataType)) {
      TLcdWMMModelDecoder wmm_decoder = new TLcdWMMModelDecoder();
      wmm_decoder.setBounds(bounds);
      wmm_decoder.setDate(date);
      wmm_decoder.setStep(step);
      wmm_decoder.setPrecision(precision);

      // Several coefficient resources are passed as one semicolon-separated source.
      model = wmm_decoder.decode("lucy/magneticnorth/WMM2005.COF;lucy/magneticnorth/WMM2010.COF;lucy/magneticnorth/WMM2015.COF");
    } else if (IGRF_TYPE.equals(dataType)) {
      TLcdIGRFModelDecoder igrf_decoder = new TLcdIGRFModelDecoder();
      igrf_decoder.setBounds(bounds);
      igrf_decoder.setDate(date);
      igrf_decoder.setStep(step);
      igrf_decoder.setPrecision(precision);
      // The decode source is the folder containing the source data.
      model = igrf_decoder.decode("lucy/magneticnorth/igrf");
    } else {
      // A stored data type other than the two written by encodeObject is rejected here.
      throw new IllegalArgumentException(" Unknown dataType: " + dataType);
    }

    return model;
  }

}
