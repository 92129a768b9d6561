/*
 * Reads an ASDI text file line by line into three maps keyed by aircraft identification: one for
 * TZ trajectories, one for TO trajectories and one for flight plan histories. It then links each
 * history to the trajectories of the same aircraft and wraps each non-empty collection in its own
 * geodetic bounds-indexed model inside one model list. Any malformed message aborts the whole
 * decode with an IOException naming the line, and a file with nothing usable fails too.
 */
package com.luciad.format.asdi;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelList;
import com.luciad.model.TLcdEditableModelListDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.ILcdISO19103Measure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Decodes a file of FAA ASDI messages (.asdi), one message a line: its time (yyyyMMddHHmmss, UTC),
 * its type and its fields, separated by spaces. Read are the radar track reports
 * ({@code TZ ACID groundSpeed(kn) altitude(100 ft) DDMMN/DDDMMW}), the oceanic position reports
 * ({@code TO ACID altitude(100 ft) DDMMN/DDDMMW}) and the flight plans
 * ({@code FZ ACID aircraftType speed(kn) departure departureTime altitude route... destination});
 * other messages are skipped. The result is a model list with the trajectories of the TZ reports,
 * those of the TO reports (a trajectory a flight) and the flight plan histories (one a flight), as
 * far as the file holds them.
 */
public class TLcdASDIModelDecoder implements ILcdModelDecoder, ILcdInputStreamFactoryCapable {

  /**
   * Feature names of a flight plan, in the order decode stores the FZ fields; decode pairs each of
   * them with String.
   */
  private static final String[] FLIGHT_PLAN_FEATURES = {"ACID", "Aircraft Type", "Speed", "Departure", "Departure Time", "Altitude", "Route", "Destination"};
  /**
   * Metres per foot, used to turn reported altitudes in hundreds of feet into metres.
   */
  private static final double FEET = TLcdDistanceUnit.FT_UNIT.getToMetreFactor();

  /**
   * Opens the source named in decode; a factory set before a decode call is used by that call.
   */
  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return "ASDI";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Matches only the .asdi extension, ignoring case; the content is not inspected.
    return aSourceName != null && aSourceName.toLowerCase().endsWith(".asdi");
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // LinkedHashMap keeps the order in which aircraft first appear, and that becomes the order of
    // the model elements.
    Map<String, TLcdASDITrajectory> tz = new LinkedHashMap<>();
    Map<String, TLcdASDITrajectory> to = new LinkedHashMap<>();
    Map<String, TLcdASDIFlightPlanHistory> flightPlans = new LinkedHashMap<>();
    // A new formatter is made for each call, as SimpleDateFormat is not thread-safe; UTC makes the
    // parsed milliseconds independent of the default time zone.
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    try (InputStream in = fInputStreamFactory.createInputStream(aSourceName);
         BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1))) {
      String line;
      int lineNumber = 0;
      while ((line = reader.readLine()) != null) {
        lineNumber++;
        // Splits on runs of whitespace after trimming; lines with fewer than three fields, blank
        // ones included, are skipped without error.
        String[] fields = line.trim().split("\\s+");
        if (fields.length < 3) {
          continue;
        }
        try {
          // The first field must be a yyyyMMddHHmmss time; otherwise parse throws ParseException
          // and the decode fails.
          long time = timeFormat.parse(fields[0]).getTime();
          switch (fields[1]) {
            // TZ fields are ACID, ground speed, altitude and position, so position (index 5) and
            // altitude (index 4) are passed in swapped order; a speed of 450 kn becomes about
            // 231.5 m/s.
            case "TZ" -> report(tz, fields[2], ALcdASDIModelDescriptor.GROUND_SPEED, time, fields[5], fields[4],
                                Double.parseDouble(fields[3]) * TLcdSpeedUnit.KNT.getToMeterPerSecondFactor());
            // TO has no speed field, so the position sits at index 4 and the altitude at 3, and
            // the speed is NaN.
            case "TO" -> report(to, fields[2], ALcdASDIModelDescriptor.CALCULATED_SPEED, time, fields[4], fields[3], Double.NaN);
            // FZ fields 2 to 7 are stored as they are; the route is every field from index 8 up to
            // but not including the last, which is the destination. E.g. with eleven fields the
            // route is fields 8 and 9 joined by a space and field 10 is the destination; with
            // exactly nine fields the route is empty, and fewer fields make it throw.
            case "FZ" -> flightPlans.computeIfAbsent(fields[2], TLcdASDIFlightPlanHistory::new).addFlightPlan(time, new Object[]{
                fields[2], fields[3], fields[4], fields[5], fields[6], fields[7],
                String.join(" ", Arrays.copyOfRange(fields, 8, fields.length - 1)), fields[fields.length - 1]});
            default -> {
              // messages of other types are not decoded
            }
          }
        } catch (ParseException | RuntimeException e) {
          // Short lines that reach a missing field, bad numbers and bad positions all arrive here
          // as RuntimeExceptions, so one bad message fails the whole file rather than being
          // skipped.
          throw new IOException("Invalid ASDI message at line " + lineNumber + " of [" + aSourceName + "]: " + line, e);
        }
      }
    }
    // Linking after reading lets trajectories and plans appear in any order in the file; TZ is
    // linked before TO, so a history's points list TZ positions first.
    for (TLcdASDIFlightPlanHistory history : flightPlans.values()) {
      for (Map<String, TLcdASDITrajectory> trajectories : List.of(tz, to)) {
        if (trajectories.containsKey(history.getAircraftId())) {
          history.addTrajectory(trajectories.get(history.getAircraftId()));
        }
      }
    }
    TLcdModelList models = new TLcdModelList(new TLcdEditableModelListDescriptor(aSourceName, "ASDI", "ASDI"));
    TLcdASDIFeaturedDescriptor tzFeatures = new TLcdASDIFeaturedDescriptor(new String[]{"FlightId", "GroundSpeed", "Altitude"},
                                                                           new Class[]{String.class, ILcdISO19103Measure.class, Double.class});
    TLcdASDIFeaturedDescriptor toFeatures = new TLcdASDIFeaturedDescriptor(new String[]{"ACID", "CalculatedSpeed", "Altitude"},
                                                                           new Class[]{String.class, ILcdISO19103Measure.class, Double.class});
    addModel(models, new TLcdASDITrajectoryModelDescriptor(aSourceName, "Trajectories TZ", ALcdASDIModelDescriptor.GROUND_SPEED, tzFeatures), tz.values());
    addModel(models, new TLcdASDITrajectoryModelDescriptor(aSourceName, "Trajectories TO", ALcdASDIModelDescriptor.CALCULATED_SPEED, toFeatures), to.values());
    Class[] flightPlanClasses = new Class[FLIGHT_PLAN_FEATURES.length];
    Arrays.fill(flightPlanClasses, String.class);
    // A history whose aircraft sent no TZ or TO report has no points and is left out of the model,
    // although its plans were read.
    addModel(models, new TLcdASDIFlightPlanHistoryModelDescriptor(aSourceName, new TLcdASDIFeaturedDescriptor(FLIGHT_PLAN_FEATURES, flightPlanClasses)),
             flightPlans.values().stream().filter(history -> history.getPointCount() > 0).toList());
    // Also reached when the file holds only skipped message types or nothing at all.
    if (models.getModelCount() == 0) {
      throw new IOException("No ASDI track report or flight plan in [" + aSourceName + "]");
    }
    return models;
  }

  private static void report(Map<String, TLcdASDITrajectory> aTrajectories, String aAircraftId, int aDataType, long aTime, String aPosition,
                             String aAltitude, double aSpeed) {
    // The position is DDMM[SS]H/DDDMM[SS]H, latitude before the slash and longitude after it;
    // without a slash, position[1] throws.
    String[] position = aPosition.split("/");
    double lat = angle(position[0], 2);
    double lon = angle(position[1], 3);
    if (Double.isNaN(lat) || Double.isNaN(lon)) {
      throw new IllegalArgumentException("Invalid position " + aPosition);
    }
    // The first report of an aircraft creates its trajectory, and later ones append in file order.
    // Altitude is in hundreds of feet: "350" gives 35000 ft, about 10668 m.
    aTrajectories.computeIfAbsent(aAircraftId, id -> new TLcdASDITrajectory(id, aDataType))
                 .addReport(aTime, lon, lat, Double.parseDouble(aAltitude) * 100 * FEET, aSpeed);
  }

  /**
   * @return the angle of a DDMM[SS]H latitude (aDegreeDigits 2) or DDDMM[SS]H longitude (3), negative
   *         south and west, or NaN
   */
  private static double angle(String aText, int aDegreeDigits) {
    // The last character is the hemisphere; an empty text throws here, and decode reports that as
    // an invalid message.
    char hemisphere = aText.charAt(aText.length() - 1);
    String digits = aText.substring(0, aText.length() - 1);
    // Accepts only degrees plus minutes, or degrees plus minutes plus seconds, so a latitude
    // "40305N" with five digits gives NaN.
    if (digits.length() != aDegreeDigits + 2 && digits.length() != aDegreeDigits + 4) {
      return Double.NaN;
    }
    // E.g. latitude "4030N" gives 40 + 30/60 = 40.5, and longitude "0733015W" gives 73 + 30/60 +
    // 15/3600 ≈ 73.504, which the hemisphere negates to ≈ -73.504.
    double angle = Integer.parseInt(digits.substring(0, aDegreeDigits)) + Integer.parseInt(digits.substring(aDegreeDigits, aDegreeDigits + 2)) / 60.0;
    if (digits.length() == aDegreeDigits + 4) {
      angle += Integer.parseInt(digits.substring(aDegreeDigits + 2)) / 3600.0;
    }
    return switch (hemisphere) {
      case 'N', 'E' -> angle;
      case 'S', 'W' -> -angle;
      // Any other letter gives NaN, which report turns into an IllegalArgumentException.
      default -> Double.NaN;
    };
  }

  private static void addModel(TLcdModelList aModels, ALcdASDIModelDescriptor aDescriptor, java.util.Collection<?> aElements) {
    // An empty collection adds no model, so a file with only TO reports yields a list holding just
    // the TO model.
    if (!aElements.isEmpty()) {
      TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), aDescriptor);
      // Copies the elements into a Vector, the type passed to addElements; NO_EVENT because
      // nothing can be listening to a model created on the line above.
      model.addElements(new java.util.Vector<>(new ArrayList<>(aElements)), ILcdModel.NO_EVENT);
      aModels.addModel(model);
    }
  }
}
