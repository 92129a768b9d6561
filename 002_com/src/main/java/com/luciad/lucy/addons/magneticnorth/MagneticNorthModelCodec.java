/*
 * Saves magnetic north models into a workspace as a property file and rebuilds them from one.
 * encodeObject writes the descriptor kind ("igrf" or "wmm"), the optional bounds, the precision,
 * the step and the date in milliseconds, each under a key that starts with the prefix.
 * createObject reads the same keys, with defaults for any that are missing, and runs the matching
 * decoder on bundled resource paths. The model data is therefore not stored in the stream, only
 * the settings to decode it again. Encoder and decoder must use the same prefix, or no key will
 * match.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.format.magneticnorth.IGRFModelDescriptor;
import com.luciad.format.magneticnorth.MagneticNorthModel;
import com.luciad.format.magneticnorth.MagneticNorthModelDescriptor;
import com.luciad.format.magneticnorth.TLcdIGRFModelDecoder;
import com.luciad.format.magneticnorth.TLcdWMMModelDecoder;
import com.luciad.format.magneticnorth.WMMModelDescriptor;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.shape.bounds.MutableBounds;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

class MagneticNorthModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * These are key suffixes, each appended to the prefix; for example, a prefix of "mn." stores the
   * kind under "mn.dataType" with the value "igrf" or "wmm".
   */
  private static final String DATA_TYPE_KEY = "dataType";
  private static final String IGRF_TYPE = "igrf";
  private static final String WMM_TYPE = "wmm";
  private static final String BOUNDS_KEY = "bounds";
  private static final String PRECISION_KEY = "precision";
  private static final String STEP_KEY = "step";
  private static final String DATE_KEY = "date";

  private String uid;
  private String prefix;

  public MagneticNorthModelCodec(String aUID, String aPrefix) {
    uid = aUID;
    prefix = aPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aRoot) {
    // Only the model class is checked here. The descriptor kind is checked later, so a
    // MagneticNorthModel with some other descriptor passes this test and then throws
    // IllegalArgumentException in encodeObject.
    return aObject instanceof MagneticNorthModel;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aRoot, OutputStream aStream) throws IOException {
    TLcyStringProperties properties = new TLcyStringProperties();
    // The cast assumes the descriptor is a MagneticNorthModelDescriptor; any other descriptor
    // fails with a ClassCastException before the kind check is reached.
    MagneticNorthModelDescriptor modelDescriptor = (MagneticNorthModelDescriptor) ( ( (ILcdModel) aObject ).getModelDescriptor() );
    if ( modelDescriptor instanceof IGRFModelDescriptor ) {
      properties.putString( prefix + DATA_TYPE_KEY, IGRF_TYPE );
    } else if ( modelDescriptor instanceof WMMModelDescriptor ) {
      properties.putString( prefix + DATA_TYPE_KEY, WMM_TYPE );
    } else {
      throw new IllegalArgumentException( "Cannot encode aObject: " + modelDescriptor.getClass().getName() + " is not an instance of TLcdIGRFModelDescriptor or TLcsdWMMModelDescriptor. " );
    }
    // Bounds keys are written only when bounds exist. Otherwise createObject finds no bounds keys
    // and passes readBounds a null default.
    if ( modelDescriptor.getBounds() != null ) {
      ConfigUtil.writeBounds( properties, prefix + BOUNDS_KEY, modelDescriptor.getBounds() );
    }
    properties.putDouble( prefix + PRECISION_KEY, modelDescriptor.getPrecision() );
    properties.putDouble( prefix + STEP_KEY, modelDescriptor.getStep() );
    // The date is stored as epoch milliseconds; getDate() must not be null here.
    properties.putLong( prefix + DATE_KEY, modelDescriptor.getDate().getTimeInMillis() );

    PropertyFileCodec codec = new PropertyFileCodec();
    codec.store( properties, aStream );
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aRoot, InputStream aStream) throws IOException {
    PropertyFileCodec codec = new PropertyFileCodec();
    ALcyProperties properties = codec.loadFromStream( aStream );
    ILcdModel model;

    // Read info from properties
    String dataType = properties.getString( prefix + DATA_TYPE_KEY, IGRF_TYPE );
    double precision = properties.getDouble( prefix + PRECISION_KEY, 0.5 );
    double step = properties.getDouble( prefix + STEP_KEY, 2.0 );
    long date = properties.getLong( prefix + DATE_KEY, 0 );
    MutableBounds bounds = new MutableBounds();
    ConfigUtil.readBounds( properties, prefix + BOUNDS_KEY, null, bounds );

    // Only the instant is restored; the calendar takes the default time zone and locale of the
    // running JVM.
    Calendar calendar = new GregorianCalendar();
    calendar.setTimeInMillis( date );

    // Both branches set the bounds, date, step and precision on a decoder, in that order, before
    // decoding. The matching uses case-sensitive equals, so "WMM" would not select this branch.
    if ( WMM_TYPE.equals( dataType ) ) {
      TLcdWMMModelDecoder decoder = new TLcdWMMModelDecoder();
      decoder.setBounds( bounds );
      decoder.setDate( calendar );
      decoder.setStep( step );
      decoder.setPrecision( precision );
      //All WMM files are hardcoded.
      model = decoder.decode( "lucy/magneticnorth/WMM2005.COF;lucy/magneticnorth/WMM2010.COF;lucy/magneticnorth/WMM2015.COF;lucy/magneticnorth/WMM2020.COF;lucy/magneticnorth/WMM2025.COF" );
    } else if ( IGRF_TYPE.equals( dataType ) ) {
      TLcdIGRFModelDecoder decoder = new TLcdIGRFModelDecoder();
      decoder.setBounds( bounds );
      decoder.setDate( calendar );
      decoder.setStep( step );
      decoder.setPrecision( precision );
      //All IGRF files are hardcoded.
      model = decoder.decode( "lucy/magneticnorth/igrf" );
    } else {
      // Any stored kind other than "wmm" or "igrf" ends the restore with this exception.
      throw new IllegalArgumentException( " Unknown dataType: " + dataType );
    }
    return model;
  }
}
