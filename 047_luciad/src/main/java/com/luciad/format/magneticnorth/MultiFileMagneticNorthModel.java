package com.luciad.format.magneticnorth;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.shape.ILcdPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Magnetic north model based on one or more data files. Each data file covers a time span
 * of {@link #MAX_GAP_YEARS} years starting at the start time read from its first line.
 */
public class MultiFileMagneticNorthModel extends MagneticNorthDateRange implements InputStreamFactoryAware {

  /**
   * Each file covers [start, start + 5] inclusive. This is also the largest allowed gap between
   * sorted start times.
   */
  private static final float MAX_GAP_YEARS = 5;

  /**
   * This placeholder must exist before any file is loaded, because openStream opens every data
   * file through it.
   */
  private DataFileModel currentModel = new DataFileModel();

  private float[] startTimes;
  private DataFileModel[] models;
  private String[] dataFiles;
  private boolean extrapolationAllowed = false;
  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Default constructor.
   */
  public MultiFileMagneticNorthModel() {
  }

  /**
   * Creates a new magnetic north model based on a single data file.
   *
   * @param dataFile the data file to use.
   * @throws IllegalArgumentException if the given file cannot be read properly
   */
  public MultiFileMagneticNorthModel(String dataFile) {
    this(new String[]{dataFile});
  }

  /**
   * Creates a new magnetic north model based on the given data files.
   *
   * @param dataFiles the data files to use.
   * @throws IllegalArgumentException if one of the given files cannot be read properly
   */
  public MultiFileMagneticNorthModel(String[] dataFiles) throws IllegalArgumentException {
    setDataFiles(dataFiles);
    // The files must be loaded before setDate, which looks up startTimes. An empty array fails
    // here with IllegalStateException.
    setDate(getClampedDate());
  }

  public String getDisplayName() {
    checkModelsSet();
    return currentModel.getDisplayName();
  }

  /**
   * Sets a data file for this magnetic north model. The given file
   * should be a regular formated datafile.
   *
   * @param dataFile a file that can be parsed by this model, will
   *                 be loaded according to the given input stream factory.
   */
  public void setDataFile(String dataFile) throws IllegalArgumentException {
    setDataFiles(new String[]{dataFile});
  }

  /**
   * Retrieves the data files this model has.
   *
   * @return an array of data files.
   */
  public String[] getDataFiles() {
    checkModelsSet();
    return dataFiles;
  }

  /**
   * Sets a data files for this magnetic model. The given files
   * should be regularly formated datailes.
   *
   * @param dataFiles the data files to use.
   */
  public void setDataFiles(String[] dataFiles) throws IllegalArgumentException {
    // currentModel is not replaced here; queries keep going to it until setDate picks a model from
    // the new files.
    this.dataFiles = dataFiles;
    loadDataFiles();
    // New models start with the flags held by this object, so settings made before loading still
    // apply.
    for (int i = 0; i < models.length; i++) {
      models[i].setExtrapolationAllowed(extrapolationAllowed);
    }
    for (int i = 0; i < models.length; i++) {
      models[i].setInputStreamFactory(inputStreamFactory);
    }
  }

  @Override
  public float getXComponent(ILcdPoint point) {
    checkModelsSet();
    return currentModel.getXComponent(point);
  }

  @Override
  public float getYComponent(ILcdPoint point) {
    checkModelsSet();
    return currentModel.getYComponent(point);
  }

  @Override
  public float getZComponent(ILcdPoint point) {
    checkModelsSet();
    return currentModel.getZComponent(point);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    MultiFileMagneticNorthModel clone = (MultiFileMagneticNorthModel) super.clone();
    if (dataFiles != null) {
      // The clone gets its own per-file models, so its dates are independent of this model.
      clone.setDataFiles(dataFiles);
      int index = Arrays.asList(models).indexOf(currentModel);
      if (index >= 0) {
        clone.currentModel = clone.models[index];
        clone.currentModel.setDate(getDate());
      }
    }
    return clone;
  }

  /**
   * Returns whether dates outside the model life span are accepted.
   *
   * @return true when extrapolation is allowed, false otherwise.
   */
  public boolean isExtrapolationAllowed() {
    return extrapolationAllowed;
  }

  /**
   * Enables or disables extrapolation. When extrapolation is allowed, dates outside
   * the model life span use the data file with the nearest start time.
   *
   * @param extrapolationAllowed allows or disallows extrapolation.
   */
  public void setExtrapolationAllowed(boolean extrapolationAllowed) {
    if (models != null) {
      for (int i = 0; i < models.length; i++) {
        models[i].setExtrapolationAllowed(extrapolationAllowed);
      }
    }
    this.extrapolationAllowed = extrapolationAllowed;
  }

  @Override
  public String getModelName() {
    checkModelsSet();
    return currentModel.getModelName();
  }

  /**
   * Retrieves the label of the current active model.
   *
   * @return the label of the model.
   */
  @Override
  public String getLabel() {
    checkModelsSet();
    return currentModel.getLabel();
  }

  /**
   * Updates the model to use the loaded data file whose time span contains the given
   * date. If no data file covers the date and extrapolation is not allowed, an
   * {@link IllegalArgumentException} is thrown; if extrapolation is allowed, the data
   * file with the nearest start time is used.
   *
   * @param date the date to use.
   */
  @Override
  public void setDate(Calendar date) throws IllegalArgumentException {
    checkModelsSet();
    float time = toDecimalYear(date);
    int modelToUse = findModelIndex(time);
    if (modelToUse < 0) {
      if (!isExtrapolationAllowed()) {
        throw new IllegalArgumentException(date.toInstant() + " is outside the model life span (" + getMinDate().toInstant() + " - " + getMaxDate().toInstant() + ")"); //NOI18N
      }
      else {
        // checkModelsSet guarantees at least one start time, so a real index is returned here.
        modelToUse = findNearestModel(time);
      }
    }
    // The chosen model receives the date, so the label and display name reflect it.
    currentModel = models[modelToUse];
    currentModel.setDate(date);
  }

  /**
   * Retrieves the minimum date this map is valid to use.
   *
   * @return the minimum date.
   */
  @Override
  public Calendar getMinDate() {
    checkModelsSet();
    return fromDecimalYear(minOf(startTimes));
  }

  /**
   * Retrieves the maximum date this map is valid to use.
   *
   * @return the maximum date.
   */
  @Override
  public Calendar getMaxDate() {
    checkModelsSet();
    // With start times 2015 and 2020 the life span runs from 2015 to 2025.
    return fromDecimalYear(maxOf(startTimes) + MAX_GAP_YEARS);
  }

  /**
   * Retrieves the currently active date.
   *
   * @return the current date.
   */
  @Override
  public Calendar getDate() {
    checkModelsSet();
    return currentModel.getDate();
  }

  /**
   * Checks whether the given date lies within the model life span.
   */
  @Override
  public boolean isValidDate(Calendar date) {
    checkModelsSet();
    float time = toDecimalYear(date);
    float minTime = minOf(startTimes);
    float maxTime = maxOf(startTimes) + MAX_GAP_YEARS;
    // Both ends are inclusive.
    return !(time < minTime || time > maxTime);
  }

  /**
   * @see InputStreamFactoryAware#setInputStreamFactory(com.luciad.io.ILcdInputStreamFactory)
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory inputStreamFactory) {
    this.inputStreamFactory = inputStreamFactory;
    if (models != null) {
      for (DataFileModel model : models) {
        model.setInputStreamFactory(inputStreamFactory);
      }
    }
    // currentModel is not in models before the first setDate, and openStream reads through it. It
    // must get the factory too, or later loads would use a stale one.
    if (currentModel != null) {
      currentModel.setInputStreamFactory(inputStreamFactory);
    }
  }

  /**
   * @see InputStreamFactoryAware#getInputStreamFactory()
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Loads the data files one by one, reading the start time from the first line
   * of each file.
   */
  private void loadDataFiles() {
    startTimes = new float[dataFiles.length];
    models = new DataFileModel[dataFiles.length];
    for (int i = 0; i < dataFiles.length; i++) {
      String dataFile = dataFiles[i];
      try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openStream(dataFile)))) {
        String firstLine = bufferedReader.readLine();
        if (firstLine == null) {
          throw new IllegalArgumentException(MessageFormat.format("The given file {0} does not have the correct format", //NOI18N
                                                                  dataFile));
        }
        StringTokenizer st = new StringTokenizer(firstLine);
        // The first whitespace-separated token is the start year. A blank line throws
        // NoSuchElementException and a non-number throws NumberFormatException, and neither is
        // wrapped here.
        startTimes[i] = Float.parseFloat(st.nextElement().toString());
        models[i] = new DataFileModel(dataFile);
      }
      catch (IOException e) {
        throw new IllegalArgumentException(e);
      }
    }
    checkTimeGaps();

  }

  /**
   * Opens an inputstream for the given data file.
   */
  private InputStream openStream(String dataFile) throws IOException {
    return currentModel.openInputStream(dataFile);
  }

  /**
   * Checks whether there are no time holes of more than {@link #MAX_GAP_YEARS}
   * years between the datafiles.
   */
  private void checkTimeGaps() {
    // Sort a copy, because the indices of startTimes must keep matching models.
    float[] ordered = startTimes.clone();
    Arrays.sort(ordered);
    for (int i = 1; i < ordered.length; i++) {
      // Start times 2010, 2015 and 2020 pass, since a gap equal to 5 is allowed, while 2010 and
      // 2016 fail. Duplicate start times give a gap of 0 and pass.
      if (ordered[i] - ordered[i - 1] > MAX_GAP_YEARS) {
        throw new IllegalArgumentException("There is a hole of more than 5.0 years, between the start times of two consecutive data files."); //NOI18N
      }
    }
  }

  /**
   * Finds the nearest model for the given time, by taking the nearest start time.
   *
   * @param time the time for which one wants to find the nearest model.
   * @return the index of the nearest model.
   */
  private int findNearestModel(float time) {
    float diff = Float.MAX_VALUE;
    int foundIdx = -1;
    for (int i = 0; i < startTimes.length; i++) {
      float val = Math.abs(time - startTimes[i]);
      // Strict comparison keeps the lower index on equal distances.
      if (val < diff) {
        diff = val;
        foundIdx = i;
      }
    }
    return foundIdx;
  }

  /**
   * Finds the index of the model that can be used for the given date.
   *
   * @return the index of the model in the {@link #startTimes} array, or -1 if none matches.
   */
  private int findModelIndex(float time) {
    int foundIndex = -1;
    for (int i = 0; i < startTimes.length; i++) {
      float startTime = startTimes[i];
      if (!(time < startTime) && !(time > startTime + MAX_GAP_YEARS)) {
        //only when the search time = start time + 5.0 years we need to check
        //if it isn't matching another start time
        if (time == startTime + MAX_GAP_YEARS) {
          for (int j = 0; j < startTimes.length; j++) {
            if (time == startTimes[j]) {
              return j;
            }
          }
        }
        // Otherwise the first file in array order whose span contains the time wins, not the one
        // with the latest start.
        return i;
      }
    }
    return foundIndex;
  }

  /**
   * Finds the maximum of the given values in the times array.
   *
   * @param times the times to compare.
   * @return the max value.
   */
  private float maxOf(float[] times) {
    float max = Float.MIN_VALUE;
    for (int i = 0; i < times.length; i++) {
      float val = times[i];
      if (val > max) {
        max = val;
      }
    }
    return max;
  }

  /**
   * Finds the minimum of the given values in the times array.
   *
   * @param times the times to compare.
   * @return the min value.
   */
  private float minOf(float[] times) {
    float min = Float.MAX_VALUE;
    for (int i = 0; i < times.length; i++) {
      float val = times[i];
      if (val < min) {
        min = val;
      }
    }
    return min;
  }

  /**
   * Checks whether the models have been set. If not, a runtime exception
   * gets thrown.
   */
  private void checkModelsSet() {
    // An empty array counts as not set.
    if (models == null || models.length == 0) {
      throw new IllegalStateException("No data files have been set on this magnetic north map. Please make sure to set the data files before using any other functionality of this object."); //NOI18N
    }
  }
}
