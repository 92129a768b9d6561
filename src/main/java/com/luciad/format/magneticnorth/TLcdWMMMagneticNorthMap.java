package com.luciad.format.magneticnorth;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * This class implements a kind of bridge for several per-file magnetic north maps,
 * each of which loads data from a "WMM coefficients" file. The date range constructed from such a file is only valid for
 * five years. If a collection of files valid for multiple years is loaded by a single TLcdWMMMagneticNorthMap instance, that
 * instance will choose the per-file map based on the date that is set.
 *
 * @see ALcdMagneticNorthMap
 */
public class TLcdWMMMagneticNorthMap extends ALcdMagneticNorthMap implements ILcdInputStreamFactoryCapable {

  /**
   * Each WMM data file has a life time span of five years.
   */
  private static final float VALIDITY_SPAN_YEARS = 5.0f;

  /**
   * Starts as an empty per-file map so loadDataFiles can open files through it before any file has
   * been selected.
   */
  private WMMDataFileMap currentMap = new WMMDataFileMap();

  // Contains the filenames as given as a parameter to a constructor or when setting the file
  private String[] dataFileNames;

  // When parsing the filenames in method loadDataFiles(), data is also inserted
  // into following fields
  private float[] startTimes;
  /**
   * Parallel to dataFileNames: index i in startTimes, dataFileMaps and dataFileNames refers to the
   * same file.
   */
  private WMMDataFileMap[] dataFileMaps;


  private boolean ignoreModelLifeSpan = false;
  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Creates a new <code>TLcdWMMMagneticNorthMap</code> with no associated data file. In order to use this map,
   * it is necessary to set the location of a WMM coefficients file that is compatible with
   * this map's implementation.
   */
  public TLcdWMMMagneticNorthMap() {
    // Without loaded data files there is no valid date range to pick a date from yet.
  }

  /**
   * Creates a new <code>TLcdWMMMagneticNorthMap</code> based on the given data file. This
   * data file should be compatible with the map's current implementation.
   * <p/>
   * The map will load the data file and set the date to the date closest to today's.
   *
   * @param aDataFileName the data file used as a source for magnetic north information.
   * @throws IllegalArgumentException if aDataFileName specifies a file which has an incorrect format, can't be found or can't be read.
   */
  public TLcdWMMMagneticNorthMap(String aDataFileName) {
    this(new String[]{aDataFileName});
  }

  /**
   * Creates a new <code>TLcdWMMMagneticNorthMap</code> based on the given data files. Those
   * data files should be compatible with the map's current implementation.
   * <p/>
   * The map will load the data files and set the date to the date closest to today's.
   *
   * @param aDataFileNames the collection of data files used as a source for magnetic north information.
   * @throws IllegalArgumentException if aDataFileNames specifies a collection which has at least one hole that is bigger than 5 years.
   */
  public TLcdWMMMagneticNorthMap(String[] aDataFileNames) throws IllegalArgumentException {
    // Files must be loaded before setDate, which validates and selects using their start times.
    setDataFileNames(aDataFileNames);
    setDate(getValidDateClosestToToday());
  }

  /**
   * This method returns the name of the data file of the map that is currently in use.
   *
   * @return the name of the data file of the map that is currently in use.
   */
  public String getDataFileName() {
    return currentMap.getDataFileName();
  }

  /**
   * Sets the data file that contains magnetic north information to be loaded by this map.
   *
   * @param aDataFileName the data file used as a source for magnetic north information.
   */
  public void setDataFileName(String aDataFileName) throws IllegalArgumentException {
    setDataFileNames(new String[]{aDataFileName});
  }

  /**
   * This method returns an array that contains the names of the data files loaded by this map.
   *
   * @return the names of the data files loaded by this map.
   */
  public String[] getDataFileNames() {
    return dataFileNames;
  }

  /**
   * Sets the collection of data files that contain magnetic north information to be loaded
   * by this map. The collection is loaded and checked; the map that is currently in use
   * is not changed by this method.
   *
   * @param aDataFileNames the collection of data files used as a source for magnetic north information.
   * @throws IllegalArgumentException if a file can't be read or has an incorrect format, or if aDataFileNames
   *                                  specifies a collection which has at least one hole that is bigger than 5 years.
   */
  public void setDataFileNames(String[] aDataFileNames) throws IllegalArgumentException {
    // Stored before loading because loadDataFiles reads the names from this field.
    dataFileNames = aDataFileNames;
    loadDataFiles();
    // The freshly created per-file maps take on this map's current lifespan setting and stream
    // factory.
    for (int i = 0; i < dataFileMaps.length; i++) {
      WMMDataFileMap dataFileMap = dataFileMaps[i];
      dataFileMap.setIgnoreModelLifeSpan(ignoreModelLifeSpan);
    }
    for (int i = 0; i < dataFileMaps.length; i++) {
      WMMDataFileMap dataFileMap = dataFileMaps[i];
      dataFileMap.setInputStreamFactory(inputStreamFactory);
    }

  }

  /**
   * Returns the magnetic north declination at the world location represented by the given point.
   *
   * @param aPoint the point at which to retrieve the declination.
   * @return magnetic north declination at the world location represented by the given point.
   * @see ALcdMagneticNorthMap#retrieveDeclinationAt(ILcdPoint)
   */
  @Override
  public float retrieveDeclinationAt(ILcdPoint aPoint) {
    // All queries go to the per-file map chosen by the last setDate.
    return currentMap.retrieveDeclinationAt(aPoint);
  }

  /**
   * Returns the magnetic north inclination at the world location represented by the given point.
   *
   * @param aPoint the point at which to retrieve the inclination.
   * @return magnetic north inclination at the world location represented by the given point.
   * @see ALcdMagneticNorthMap#retrieveInclinationAt(ILcdPoint)
   */
  @Override
  public float retrieveInclinationAt(ILcdPoint aPoint) {
    return currentMap.retrieveInclinationAt(aPoint);
  }

  /**
   * Returns the magnetic north total intensity at the world location represented by the given point.
   *
   * @param aPoint the point at which to retrieve the total intensity.
   * @return magnetic north total intensity at the world location represented by the given point.
   * @see ALcdMagneticNorthMap#retrieveTotalIntensityAt(ILcdPoint)
   */
  @Override
  public float retrieveTotalIntensityAt(ILcdPoint aPoint) {
    return currentMap.retrieveTotalIntensityAt(aPoint);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    TLcdWMMMagneticNorthMap clone = (TLcdWMMMagneticNorthMap) super.clone();
    if (dataFileNames != null) {
      // The clone gets its own per-file maps, so its dates are independent of this map.
      clone.setDataFileNames(dataFileNames);
      int index = Arrays.asList(dataFileMaps).indexOf(currentMap);
      if (index >= 0) {
        clone.currentMap = clone.dataFileMaps[index];
        clone.currentMap.setDate(getDate());
      }
    }
    return clone;
  }

  /**
   * This method returns true if this map will ignore the model's lifespan and
   * use the data file whose start time is nearest to the date that is set.
   *
   * @return true if this map will ignore the model's lifespan, false otherwise.
   */
  public boolean isIgnoreModelLifeSpan() {
    return ignoreModelLifeSpan;
  }

  /**
   * When this method is called with <code>aIgnoreModelLifeSpan</code> set to false, this
   * map will strictly obey the model's lifespan. When it is called with
   * <code>aIgnoreModelLifeSpan</code> set to true, this map will ignore the life span
   * of its model, and use the data file whose start time is nearest to the date that is set.
   *
   * @param aIgnoreModelLifeSpan when set to false this map will strictly obey its model's lifespan. When true,
   *                             this map will ignore the model's lifespan.
   */
  public void setIgnoreModelLifeSpan(boolean aIgnoreModelLifeSpan) {
    // Applied to the loaded per-file maps and remembered for files loaded later.
    for (int i = 0; i < dataFileMaps.length; i++) {
      WMMDataFileMap dataFileMap = dataFileMaps[i];
      dataFileMap.setIgnoreModelLifeSpan(aIgnoreModelLifeSpan);
    }
    ignoreModelLifeSpan = aIgnoreModelLifeSpan;
  }

  @Override
  public String getModelName() {
    return currentMap.getModelName();
  }

  @Override
  public String getShortModelName() {
    return currentMap.getShortModelName();
  }

  @Override
  public void setDate(Calendar aDate) throws IllegalArgumentException {
    // Dates outside the whole range throw even when the lifespan is ignored; the flag only matters
    // when no single file's span contains a valid date.
    if (isValidDate(aDate)) {
      float time = convertCalendarToDecimalTime(aDate);
      int index = findIndexContaining(time);
      // With gaps of at most five years between start times, a date that passes isValidDate lies
      // in some file's span, so this branch is reached only on inconsistent state. An index that
      // is found but unusable is only logged and leaves the current map unchanged.
      if (index < 0 || index > dataFileNames.length - 1 || dataFileNames[index] == null) {
        // strange case, something went wrong with the DataFiles in the TLcdWMMMagneticNorthMap
        TLcdLog.fail("Something went wrong with the DataFiles in TLcdWMMMagneticNorthMap.");
        // we check if we simply did not find the index
        if (index < 0) {
          // check if we need an approximation or are strict with the date
          if (!isIgnoreModelLifeSpan()) {
            // strict with the date
            throw new IllegalArgumentException("Trying to set a time value that is outside the model life span");
          } else {
            // not strict with the date
            index = findNearestIndex(time);
            currentMap = dataFileMaps[index];
            currentMap.setDate(aDate);
          }
        }
      } else {
        // set the link to the corresponding DataFile.
        currentMap = dataFileMaps[index];
        currentMap.setDate(aDate);
      }
    } else {
      throw new IllegalArgumentException("Trying to set a time value that is outside the model life span");
    }
  }

  @Override
  public Calendar getBeginValidDate() {
    // The range runs from the earliest start to the latest start plus five years: files starting
    // 2010 and 2015 give 2010 to 2020.
    float min = min(startTimes);
    return convertDecimalTimeToCalendar(min);
  }

  @Override
  public Calendar getEndValidDate() {
    float max = max(startTimes) + VALIDITY_SPAN_YEARS;
    return convertDecimalTimeToCalendar(max);
  }

  @Override
  public Calendar getDate() {
    return currentMap.getDate();
  }

  @Override
  public boolean isValidDate(Calendar aDate) {
    float time = convertCalendarToDecimalTime(aDate);
    float min = min(startTimes);
    float max = max(startTimes) + VALIDITY_SPAN_YEARS;
    // Both ends of the range are inclusive.
    return !(time < min) && !(time > max);
  }

  // Implementations for ILcdInputStreamFactoryCapable.

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Kept so that per-file maps created by a later setDataFileNames receive it too.
    this.inputStreamFactory = aInputStreamFactory;
    for (int i = 0; i < dataFileMaps.length; i++) {
      dataFileMaps[i].setInputStreamFactory(aInputStreamFactory);
    }
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    // Reports the factory of the map in use, not the field set above.
    return currentMap.getInputStreamFactory();
  }

  //////////////////////////////////////////////////////

  private void loadDataFiles() {
    // Replaces any earlier load; the previous per-file maps are dropped.
    startTimes = new float[dataFileNames.length];
    dataFileMaps = new WMMDataFileMap[dataFileNames.length];

    for (int i = 0; i < dataFileNames.length; i++) {
      String filename = dataFileNames[i];
      try {
        InputStream inputStream = retrieveInputStream(filename);

        InputStreamReader input_stream_reader = new InputStreamReader(inputStream);
        BufferedReader wmm_data_file = new BufferedReader(input_stream_reader);
        try {
          String line = wmm_data_file.readLine();

          //////////////////////////////////////////////////////
          // Read the first line = meta data line
          // Check the format as we go...
          if (line != null) {
            StringTokenizer tokenizer = new StringTokenizer(line);
            // Only the first token of the first line is read here, as the start time in decimal
            // years. A non-numeric token throws NumberFormatException, which is an
            // IllegalArgumentException.
            startTimes[i] = Float.valueOf(tokenizer.nextElement().toString()).floatValue();
            dataFileMaps[i] = new WMMDataFileMap(filename);

          } else {
            // An empty file is rejected as having the wrong format.
            throw new IllegalArgumentException("The given file " + filename + " does not have the correct format");
          }
        } finally {
          // Closed in finally so a rejected file does not leave its stream open.
          wmm_data_file.close();
        }

      } catch (IOException e) {
        // I/O failures surface as IllegalArgumentException with the original exception as cause,
        // as the setters document.
        IllegalArgumentException exception = new IllegalArgumentException();
        exception.initCause(e);
        throw exception;
      }
    }
    // Runs after every file is read. The order of the names does not matter, since a sorted copy
    // is checked.
    validateStartTimes();
  }

  // Delegates to the map that is currently in use.
  private InputStream retrieveInputStream(String aDataFileName) throws IOException {
    return currentMap.retrieveInputStream(aDataFileName);
  }

  private void validateStartTimes() {
    // Sorts a copy because startTimes must keep file order to stay aligned with dataFileMaps.
    float[] temp = startTimes.clone();
    Arrays.sort(temp);
    for (int i = 1; i < temp.length; i++) {
      // Start times 2005, 2010 and 2020 fail on the ten-year gap; a gap of exactly five years is
      // accepted.
      if (temp[i] - temp[i - 1] > VALIDITY_SPAN_YEARS) {
        throw new IllegalArgumentException("There is a hole of more than " + VALIDITY_SPAN_YEARS + " years, between the start times of two consecutive data files.");
      }
    }
  }

  /**
   * Nearest start time by absolute distance; on a tie the earlier index wins because the
   * comparison is strict.
   */
  private int findNearestIndex(float aTime) {
    float min = Float.MAX_VALUE;
    int min_index = 0;
    for (int i = 0; i < startTimes.length; i++) {
      float distance = Math.abs(aTime - startTimes[i]);
      if (distance < min) {
        min = distance;
        min_index = i;
      }
    }
    return min_index;
  }

  /**
   * Returns the first file whose span [start, start + 5] contains the time, both ends inclusive,
   * or -1 if none does.
   */
  private int findIndexContaining(float aTime) {
    for (int i = 0; i < startTimes.length; i++) {
      float startTime = startTimes[i];
      if (aTime < startTime || aTime > startTime + VALIDITY_SPAN_YEARS) {
        continue;
      }
      // A time exactly at the end of a span prefers the file starting at that moment: with files
      // starting 2010 and 2015, time 2015.0 picks the 2015 file. If no file starts there, the
      // ending file is kept.
      if (aTime == startTime + VALIDITY_SPAN_YEARS) {
        for (int j = 0; j < startTimes.length; j++) {
          if (aTime == startTimes[j]) {
            return j;
          }
        }
      }
      return i;

    }
    return -1;
  }


  /**
   * Starts from Float.MIN_VALUE, the smallest positive float, which is also the result for an
   * empty array.
   */
  private float max(float[] array) {
    float max = Float.MIN_VALUE;
    for (int i = 0; i < array.length; i++) {
      float value = array[i];
      if (value > max) {
        max = value;
      }
    }
    return max;
  }

  /**
   * An empty array yields Float.MAX_VALUE.
   */
  private float min(float[] array) {
    float min = Float.MAX_VALUE;
    for (int i = 0; i < array.length; i++) {
      float value = array[i];
      if (value < min) {
        min = value;
      }
    }
    return min;
  }


}
