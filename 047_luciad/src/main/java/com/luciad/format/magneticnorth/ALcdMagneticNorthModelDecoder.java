package com.luciad.format.magneticnorth;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.contour.isoline.ContourGenerator;
import com.luciad.scan.PathShapeFactory;
import com.luciad.contour.ContourFinder;
import com.luciad.contour.ClosedContourEmitter;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Decode an object containing Magnetic North data.
 * Magnetic North decoder can be configured through several properties:
 * <li> bounds of the data to decode: {@link #setBounds(com.luciad.shape.Bounds)}
 * <li> precision of the decoded data: {@link #setPrecision(double)}
 * <li> interval used to generate decoded data: {@link #setStep(double)}
 * <li> date of the magnet field: {@link #setDate(java.util.Calendar)}
 * <p/>
 * <b>REMARK:</b> the value returned by the measure provider is the magnetic declination, i.e. angle between magnetic north and geographic north.
 */
abstract class ALcdMagneticNorthModelDecoder implements ILcdModelDecoder, StatusSource {
  /**
   * Not final because the trace setters replace it. Since it is static, setTraceOn on one instance
   * replaces the logger shared by every decoder.
   */
  private static Logger sLogger = LoggerFactory.getLogger(ALcdMagneticNorthModelDecoder.class.getName());

  /**
   * These bounds set the range of the contour levels in buildModel, not the decoded area.
   */
  private static final int MAX_LONGITUDE = (int) 180;
  private static final int MIN_LONGITUDE = (int) -180;

  private double precision;
  private double step;
  private Calendar date;
  private ILcdBounds bounds;
  private boolean parallelContouring = false;
  private Vector statusListeners = new Vector();

  public static void setClassTraceOn(boolean aOn) {
    sLogger = LogConfig.withTraceAll(sLogger, aOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.withTracedObject(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Defaults are the whole world, a 2 degree step, precision 1 and the current date. The setters
   * run here, so the same validation applies.
   */
  public ALcdMagneticNorthModelDecoder() {
    setBounds(new GeoBox2D(-180.0, -90, 360.0, 180.0));
    setStep(2);
    setPrecision(1.0);
    setDate(new GregorianCalendar());
  }

  /**
   * Returns the level of precision at which the contours are located.
   * <p/>
   * The value is bigger than 0. The column and row counts of the grid used to
   * compute the contours are multiplied by this value.
   */
  public double getPrecision() {
    return precision;
  }

  /**
   * Sets the precision at which to compute the Magnetic North lines.
   * @param aPrecision The level of precision at which the contours are located.
   * <p/>
   * The value is {@code >0}. The column and row counts of the grid used to
   * compute the contours are multiplied by this value, so larger values give a
   * finer grid that takes longer to compute.
   */
  public void setPrecision(double aPrecision) {
    // Zero or negative precision would give an empty or negative grid size in buildModel.
    if (aPrecision <= 0) {
      throw new IllegalArgumentException("Precision[" + aPrecision + "] must be strictly positive");
    }
    precision = aPrecision;
  }

  /**
   * Truncates the step, so a step of 2.5 reads back as 2.
   */
  public int getStepInt() {
    return (int) step;
  }

  public void setStepInt(int aStep) {
    setStep(aStep);
  }

  public double getStep() {
    return step;
  }

  public void setStep(double aStep) {
    // A step of zero or less would make the level count in buildModel infinite or negative.
    if (aStep <= 0) {
      throw new IllegalArgumentException("Step[" + aStep + "] must be strictly positive");
    }
    step = aStep;
  }

  public Calendar getDate() {
    return date;
  }

  /**
   * Not checked for null. createDescriptor calls getDate().getTime(), so a null date makes
   * buildModel throw NullPointerException.
   */
  public void setDate(Calendar aDate) {
    date = aDate;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public void setBounds(ILcdBounds aBounds) {
    bounds = aBounds;
  }

  protected abstract MagneticNorthModelDescriptor newModelDescriptor();

  /**
   * The descriptor gets the same Calendar and Bounds objects this decoder holds. setDate comes
   * after setFieldModel, so it also pushes the date into the field model.
   */
  protected ILcdModelDescriptor createDescriptor(MagneticNorthMap aFieldModel) {
    MagneticNorthModelDescriptor descriptor = newModelDescriptor();
    descriptor.setBounds(getBounds());
    descriptor.setFieldModel(aFieldModel);
    descriptor.setDate(getDate());
    descriptor.setStep(getStep());
    descriptor.setPrecision(getPrecision());

    String name = aFieldModel.getLabel() + " ";
    try {
      // DateFormat.getInstance is not guaranteed to return a SimpleDateFormat. If the cast fails,
      // the locale's default format is used instead of yyyy-MM-dd.
      SimpleDateFormat df = (SimpleDateFormat) DateFormat.getInstance();
      df.applyPattern("yyyy-MM-dd");
      name += df.format(getDate().getTime());
    } catch (ClassCastException e) {
      name += DateFormat.getInstance().format(getDate().getTime());
    }
    // With a step of 2 the name ends in " (2°)".
    name += " (" + NumberFormat.getNumberInstance().format(getStep()) + '\u00B0' + ")";

    descriptor.setDisplayName(name);

    return descriptor;
  }

  protected MagneticNorthModel buildModel(MagneticNorthMap aFieldModel) {
    MagneticNorthModel model = new MagneticNorthModel();

    // The same datum is used for every model, whatever the source.
    model.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    model.setModelDescriptor(createDescriptor(aFieldModel));

    long t1 = System.currentTimeMillis();

    CachedGridModel grid = new CachedGridModel();
    grid.setBounds(getBounds());
    grid.setValueFunction(aFieldModel);
    // Precision scales the grid, and the int cast truncates. For example, 100 columns at precision
    // 1.5 become 150.
    grid.setSize((int) (grid.getColumnCount() * getPrecision()), (int) (grid.getRowCount() * getPrecision()));

    // Create equally spaced isoline levels
    int nbValues = (int) ((MAX_LONGITUDE - MIN_LONGITUDE) / getStep() + 1);
    // Levels run from -180 in step increments. A step of 2 gives 360/2+1 = 181 levels, ending at
    // 180. A step of 7 gives 52 levels, ending at 177.
    double value = MIN_LONGITUDE;
    double[] isoLevels= new double[nbValues];
    for (int i = 0; i < nbValues; i++) {
      isoLevels[i] = value;
      value += getStep();
    }

    // No level is treated as singular.
    double[] singularValues = new double[0];

    // The parallel path reports a contour count but does not wrap in x. The other path treats the
    // grid as wrapping in x, so lines can cross the ±180 edge.
    if (parallelContouring) {
      ContourGenerator gen = new ContourGenerator();
      gen.setShapeFactory(new PathShapeFactory());
      // Listeners are attached only for this computation and detached afterwards, so later changes
      // to statusListeners do not leak into old generators.
      for (int i = 0; i < statusListeners.size(); ++i) {
        StatusListener statusListener = (StatusListener) statusListeners.elementAt(i);
        gen.addStatusListener(statusListener);
      }
      int count = gen.findContours((new ModelElementAdder(model)), grid, isoLevels);
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("Computing " + count + " contours took " + (System.currentTimeMillis() - t1) + " ms");
      }
      for (int i = 0; i < statusListeners.size(); ++i) {
        StatusListener statusListener = (StatusListener) statusListeners.elementAt(i);
        gen.removeStatusListener(statusListener);
      }
    } else {
      ContourFinder cgen = new ContourFinder();
      cgen.setWrapAroundX(true);
      for (int i = 0; i < statusListeners.size(); ++i) {
        StatusListener statusListener = (StatusListener) statusListeners.elementAt(i);
        cgen.addStatusListener(statusListener);
      }
      // Contours pass through ClosedContourEmitter before ModelElementAdder adds them.
      cgen.findContours(new ClosedContourEmitter(new ModelElementAdder(model)), grid, isoLevels, singularValues);
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("Computing contours took " + (System.currentTimeMillis() - t1) + " ms");
      }

      for (int i = 0; i < statusListeners.size(); ++i) {
        StatusListener statusListener = (StatusListener) statusListeners.elementAt(i);
        cgen.removeStatusListener(statusListener);
      }
    }

    // Must run after all contours are added, because the elements were added without immediate
    // notification.
    model.fireCollectedModelChanges();

    return model;
  }

  /**
   * Adds a status listener that is notified during the contour computation.
   */
  @Override
  public void addStatusListener(StatusListener aStatusListener) {
    // Vector allows duplicates, so a listener added twice is held twice. remove takes out only one
    // occurrence.
    statusListeners.add(aStatusListener);
  }

  /**
   * Removes a status listener.
   */
  @Override
  public void removeStatusListener(StatusListener aStatusListener) {
    statusListeners.remove(aStatusListener);
  }

  /**
   * Chooses between ContourGenerator and ContourFinder in buildModel.
   */
  public void setParallelContouring(boolean aParallelContouring) {
    parallelContouring = aParallelContouring;
  }

  public boolean isParallelContouring() {
    return parallelContouring;
  }


}
