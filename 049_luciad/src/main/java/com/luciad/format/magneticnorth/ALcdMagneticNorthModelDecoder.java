package com.luciad.format.magneticnorth;

import com.luciad.contour.TLcdLonLatPolylineContourBuilder;
import com.luciad.contour.TLcdPolylineContourFinder;
import com.luciad.contour.TLcdValuedContour;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geometry.cartesian.TLcdContourFinder;
import com.luciad.geometry.ellipsoidal.TLcdLonLatContourFactory;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdValuedPolygon;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * <p>Abstract decoder which can be used to create a magnetic north model - using any
 * magnetic north map.
 * </p>
 */
abstract class ALcdMagneticNorthModelDecoder implements ILcdModelDecoder, ILcdStatusSource {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdMagneticNorthModelDecoder.class.getName());

  private static final int MAX_LONGITUDE = 180;

  private static final int MIN_LONGITUDE = -180;

  private double precision; // pixel per unit in returned model reference
  private double step; // degrees in between isolines
  private Calendar date;
  private ILcdBounds fBounds;

  private boolean createValuedPolygons = false;

  private Vector statusListeners = new Vector();

  /**
   * Sets the class trace for this class and all instances of this class.
   * The default value is <code>false</code>.
   *
   * @param aClassTraceOn <code>true</code> to switch trace logging on, <code>false</code> otherwise.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Trace settings live in the static logger, so they reach every instance of this class.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Sets trace to <code>on</code> and off for this instance.
   *
   * @param aTraceOn <code>true</code> to switch trace logging on, <code>false</code> otherwise.
   */
  public void setTraceOn(boolean aTraceOn) {
    // This also replaces the static logger, so it is shared with every instance.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns <code>true</code> if trace is enabled for this class.
   *
   * @return <code>true</code> if trace is enabled for this class, <code>false</code> otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Constructs a model decoder for the Magnetic North model.
   */
  public ALcdMagneticNorthModelDecoder() {
    // The default bounds cover the whole globe: lon -180 to 180, lat -90 to 90.
    setBounds(new TLcdLonLatBounds(-180.0, -90.0, 360.0, 180.0));
    setStep(2.0);
    setPrecision(1.0);
    setDate(new GregorianCalendar());
  }

  /**
   * Returns the precision for this decoder.
   *
   * @return the precision to be used when generating the model.
   */
  public double getPrecision() {
    return precision;
  }

  /**
   * Sets the precision for this decoder.
   * It must be strictly positive.
   *
   * @param aPrecision the precision to be used when generating the model.
   */
  public void setPrecision(double aPrecision) {
    // Zero or negative precision would give an empty or negative grid size in createModel.
    if (aPrecision <= 0) {
      throw new IllegalArgumentException("Precision[" + aPrecision + "] " +
                                         "must be strictly positive");
    }
    this.precision = aPrecision;
  }

  /**
   * Returns the amount of degrees between the lines in the model.
   *
   * @return The amount of degrees between the lines in the model.
   */
  public int getDegreesBetweenLines() {
    // The step is cut to an int, so 2.5 gives 2 and any step below 1 gives 0.
    return (int) step;
  }

  /**
   * Sets the amount of degrees between the lines in the model
   *
   * @param aDegreesBetweenLines The amount of degrees between the lines in the model
   */
  public void setDegreesBetweenLines(int aDegreesBetweenLines) {
    setStep(aDegreesBetweenLines);
  }

  /**
   * Returns the step between the lines in this decoder. Can be
   * non-integer.
   *
   * @return The step between the lines in this decoder
   */
  public double getStep() {
    return step;
  }

  /**
   * Sets the amount of degrees between the lines in the model
   * It must be strictly positive.
   *
   * @param aStep the amount of degrees between the lines in the model
   */
  public void setStep(double aStep) {
    // A step of zero would divide by zero when the contour count is computed, and a negative step
    // would make the count negative.
    if (aStep <= 0) {
      throw new IllegalArgumentException("Step[" + aStep + "] " +
                                         "must be strictly positive");
    }
    this.step = aStep;
  }

  /**
   * Returns the date used in this model.
   *
   * @return The date used in this model
   */
  public Calendar getDate() {
    return date;
  }

  /**
   * Sets the date used when generating the model.
   *
   * @param aDate The date used when generating the model
   */
  public void setDate(Calendar aDate) {
    // The Calendar is stored as given and later passed on to the descriptor and the map, so a
    // change made to it by the caller shows up there too.
    this.date = aDate;
  }

  /**
   * Returns the bounds of the model.
   *
   * @return The bounds of the model
   */
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Sets the bounds for the magnetic north model when generating the model.
   *
   * @param aBounds The bounds for the magnetic north model
   */
  public void setBounds(ILcdBounds aBounds) {
    fBounds = aBounds;
  }

  /**
   * Creates an empty magnetic north model descriptor.
   *
   * @return the model descriptor for this model.
   */
  protected abstract ALcdMagneticNorthModelDescriptor createMagneticNorthModelDescriptor();

  /**
   * Creates the model descriptor for the given magnetic north map.
   *
   * @return the model descriptor for this model.
   */
  protected ILcdModelDescriptor createModelDescriptor(ILcdMagneticNorthMap aMap) {
    ALcdMagneticNorthModelDescriptor descriptor = createMagneticNorthModelDescriptor();
    descriptor.setBounds(getBounds());
    descriptor.setMagneticNorthMap(aMap);
    descriptor.setDate(getDate());
    descriptor.setStep(getStep());
    descriptor.setPrecision(getPrecision());

    // The display name has the form "<short model name> <date> (<step>°)", for example "X
    // 2010-01-01 (2°)".
    String display_name = aMap.getShortModelName() + " ";
    try {
      // DateFormat.getInstance depends on the locale. The cast is tried so that the fixed
      // yyyy-MM-dd pattern can be used where it works.
      SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getInstance();
      formatter.applyPattern("yyyy-MM-dd");
      display_name += formatter.format(getDate().getTime());
    } catch (ClassCastException e) {
      // The default DateFormat is not always a SimpleDateFormat
      display_name += DateFormat.getInstance().format(getDate().getTime());
    }
    NumberFormat format = NumberFormat.getNumberInstance();
    // The step is written in the locale's number format, so 2.5 can show up as "2,5".
    display_name += " (" + format.format(getStep()) + "\u00b0)";
    descriptor.setDisplayName(display_name);
    return descriptor;
  }

  /**
   * Creates the magnetic north model from scratch.
   *
   * @param aMap The magnetic north map to represent.
   * @return the decoded model for this decoder.
   */
  protected TLcdMagneticNorthModel createModel(ILcdMagneticNorthMap aMap) {

    // Declination is computed in a geodetic reference, so the contour coordinates are lon/lat
    // degrees.
    TLcdMagneticNorthModel model = new TLcdMagneticNorthModel();
    model.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    // The descriptor also passes the decoder's date on to the map, so this must happen before the
    // matrix reads declination values from the map.
    model.setModelDescriptor(createModelDescriptor(aMap));

    long start = System.currentTimeMillis();

    DeclinationMatrix declination_matrix = new DeclinationMatrix();
    declination_matrix.setBounds(getBounds());
    declination_matrix.setMagneticNorthMap(aMap);
    // The precision scales the grid in both directions: 2.0 doubles both width and height, and
    // values below 1 make the grid coarser.
    int width = (int) (declination_matrix.getColumnCount() * getPrecision());
    int height = (int) (declination_matrix.getRowCount() * getPrecision());
    declination_matrix.setSize(width, height);

    // Contour levels from -180 up to 180, one step apart.
    int contour_count = (int) (360.0 / getStep() + 1);
    double current_contour = -180.0;
    double[] contour_levels = new double[contour_count];
    for (int index = 0; index < contour_count; index++) {
      contour_levels[index] = current_contour;
      // Adding the step again and again lets floating point error build up, so a step such as 0.1
      // gives levels that are not exact.
      current_contour += getStep();
    }

    // In polygon mode the result is filled valued polygons made by a lon/lat contour factory.
    // Otherwise it is open polylines with x wrap-around on.
    if (createValuedPolygons) {
      TLcdContourFinder contour_finder = new TLcdContourFinder();
      contour_finder.setContourFactory(new TLcdLonLatContourFactory());
      // The listeners are attached only for the length of this run and then taken off again, so
      // the finder holds no references to them afterwards.
      for (int statuslistener_index = 0; statuslistener_index < statusListeners.size(); statuslistener_index++) {
        ILcdStatusListener statusListener = (ILcdStatusListener) statusListeners.elementAt(statuslistener_index);
        contour_finder.addStatusListener(statusListener);
      }
      int count = contour_finder.applyOnAllContours(new ModelElementAdder(model), declination_matrix, contour_levels);
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("Computing " + count + " contours took " + (System.currentTimeMillis() - start) + " ms");
      }
      for (int statuslistener_index = 0; statuslistener_index < statusListeners.size(); statuslistener_index++) {
        ILcdStatusListener statusListener = (ILcdStatusListener) statusListeners.elementAt(statuslistener_index);
        contour_finder.removeStatusListener(statusListener);
      }
    } else {
      TLcdPolylineContourFinder contour_finder = new TLcdPolylineContourFinder();
      // Wrap-around joins lines across the ±180 longitude seam so that they are not split at the
      // grid edge.
      contour_finder.setWrapAroundX(true);
      for (int statuslistener_index = 0; statuslistener_index < statusListeners.size(); statuslistener_index++) {
        ILcdStatusListener statusListener = (ILcdStatusListener) statusListeners.elementAt(statuslistener_index);
        contour_finder.addStatusListener(statusListener);
      }
      // No special values are given, so every grid value takes part in contour finding.
      contour_finder.findContours(new TLcdLonLatPolylineContourBuilder(new ModelElementAdder(model)), declination_matrix, contour_levels, new double[0]);
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("Computing contours took " + (System.currentTimeMillis() - start) + " ms");
      }
      for (int statuslistener_index = 0; statuslistener_index < statusListeners.size(); statuslistener_index++) {
        ILcdStatusListener statusListener = (ILcdStatusListener) statusListeners.elementAt(statuslistener_index);
        contour_finder.removeStatusListener(statusListener);
      }
    }
    // Elements are added with FIRE_LATER, so listeners hear of them only through this single call,
    // made after all contours are in.
    model.fireCollectedModelChanges();
    return model;
  }

  /**
   * Callback for contour and polygon finding. Adds every found object to the model,
   * wrapping valued polygons and contours as data objects.
   */
  private static class ModelElementAdder implements ILcdFunction {

    private ILcdModel model;

    public ModelElementAdder(ILcdModel aModel) {
      model = aModel;
    }

    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      if (aObject instanceof TLcdValuedPolygon) {
        // Valued polygons and contours are wrapped so that they carry the magnetic north data type
        // and can be read through the data-object interface. Any other object is added to the
        // model as it is.
        model.addElement(new ValuedPolygonDataObject((TLcdValuedPolygon) aObject, TLcdMagneticNorthDataTypes.MagneticNorthType), ILcdModel.FIRE_LATER);
      } else if (aObject instanceof TLcdValuedContour) {
        model.addElement(new ValuedContourDataObject((TLcdValuedContour) aObject, TLcdMagneticNorthDataTypes.MagneticNorthType), ILcdModel.FIRE_LATER);
      } else {
        model.addElement(aObject, ILcdModel.FIRE_LATER);
      }
      return true;
    }

    /**
     * This wrapper passes its shape and value calls on to the wrapped polygon. The copy given to
     * super only satisfies the constructor.
     */
    private class ValuedPolygonDataObject extends TLcdValuedPolygon implements ILcdDataObject {
      private TLcdValuedPolygon valuedPolygon;
      private TLcdDataType dataType;

      private ValuedPolygonDataObject(TLcdValuedPolygon aValuedPolygonDelegate, TLcdDataType aDataType) {
        super(aValuedPolygonDelegate.getProjectedPolygon(), aValuedPolygonDelegate.getPolygonValue());
        this.valuedPolygon = aValuedPolygonDelegate;
        this.dataType = aDataType;
      }

      public ILcdBounds getBounds() {
        return valuedPolygon.getBounds();
      }

      public ILcdPolygon getProjectedPolygon() {
        return valuedPolygon.getProjectedPolygon();
      }

      public void setProjectedPolygon(ILcdPolygon aPolygon) {
        valuedPolygon.setProjectedPolygon(aPolygon);
      }

      public double getPolygonValue() {
        return valuedPolygon.getPolygonValue();
      }

      public void setPolygonValue(double aPolygonValue) {
        valuedPolygon.setPolygonValue(aPolygonValue);
      }

      public TLcdDataType getDataType() {
        return dataType;
      }

      /**
       * Only DECLINATION_PROPERTY and SHAPE_PROPERTY have values. Any other property that passes
       * validation returns null.
       */
      public Object getValue(TLcdDataProperty aProperty) {
        TLinDataObjectHelper.validateProperty(this, aProperty);
        if (aProperty == TLcdMagneticNorthDataTypes.DECLINATION_PROPERTY) {
          return getPolygonValue();
        } else if (aProperty == TLcdMagneticNorthDataTypes.SHAPE_PROPERTY) {
          return getProjectedPolygon();
        }
        return null;
      }

      public Object getValue(String aPropertyName) {
        return TLinDataObjectHelper.getValue(this, aPropertyName);
      }

      public void setValue(TLcdDataProperty aProperty, Object aValue) {
        TLinDataObjectHelper.validateProperty(this, aProperty);
      }

      public void setValue(String aPropertyName, Object aValue) {
        TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
      }

      public boolean hasValue(TLcdDataProperty aProperty) {
        return TLinDataObjectHelper.hasValue(this, aProperty);
      }

      public boolean hasValue(String aPropertyName) {
        return TLinDataObjectHelper.hasValue(this, aPropertyName);
      }
    }

    /**
     * This wrapper passes its shape, value and bounds calls on to the wrapped contour.
     */
    private class ValuedContourDataObject extends TLcdValuedContour implements ILcdDataObject {
      private TLcdValuedContour valuedContour;
      private TLcdDataType dataType;

      private ValuedContourDataObject(TLcdValuedContour aValuedContour, TLcdDataType aDataType) {
        super(aValuedContour.getShape(), aValuedContour.getValue());
        this.valuedContour = aValuedContour;
        this.dataType = aDataType;
      }

      public ILcdShape getShape() {
        return valuedContour.getShape();
      }

      public double getValue() {
        return valuedContour.getValue();
      }

      public ILcdBounds getBounds() {
        return valuedContour.getBounds();
      }

      public TLcdDataType getDataType() {
        return dataType;
      }

      public Object getValue(TLcdDataProperty aProperty) {
        TLinDataObjectHelper.validateProperty(this, aProperty);
        if (aProperty == TLcdMagneticNorthDataTypes.DECLINATION_PROPERTY) {
          return getValue();
        } else if (aProperty == TLcdMagneticNorthDataTypes.SHAPE_PROPERTY) {
          return getShape();
        }
        return null;
      }

      public Object getValue(String aPropertyName) {
        return TLinDataObjectHelper.getValue(this, aPropertyName);
      }

      public void setValue(TLcdDataProperty aProperty, Object aValue) {
        TLinDataObjectHelper.validateProperty(this, aProperty);
      }

      public void setValue(String aPropertyName, Object aValue) {
        TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
      }

      public boolean hasValue(TLcdDataProperty aProperty) {
        return TLinDataObjectHelper.hasValue(this, aProperty);
      }

      public boolean hasValue(String aPropertyName) {
        return TLinDataObjectHelper.hasValue(this, aPropertyName);
      }
    }
  }


  /**
   * Adds a {@link com.luciad.util.ILcdStatusListener ILcdStatusListener} as an observer
   * to the decoder.
   *
   * @param aStatusListener the listener that wants to be notified of status changes.
   */
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    // The Vector allows duplicates. A listener added twice is attached to the contour finder
    // twice.
    statusListeners.add(aStatusListener);
  }

  /**
   * Removes a {@link com.luciad.util.ILcdStatusListener ILcdStatusListener} from the set of
   * observers to the decoder.
   *
   * @param aStatusListener the listener that should no longer be notified of status changes.
   */
  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    // This removes only the first occurrence of the listener.
    statusListeners.remove(aStatusListener);
  }

  /**
   * Sets whether polygons or contours are used to represent contours in the model.
   *
   * @param aCreateClosedContours true if polygons should be used, false otherwise.
   */
  public void setCreateValuedPolygons(boolean aCreateClosedContours) {
    // This choice takes effect the next time createModel runs. Models that already exist are not
    // changed.
    createValuedPolygons = aCreateClosedContours;
  }

  /**
   * Returns whether polygons or contours are used to represent contours in the model.
   * @return true if polygons should be used, false otherwise.
   */
  public boolean isCreateValuedPolygons() {
    return createValuedPolygons;
  }
}
