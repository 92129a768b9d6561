/*
 * Decides which BUFR messages hold a known SIGWX chart and builds a BufrMessageProcessor for each
 * one. The chart type comes from matching the message's WMO bulletin header against each type's
 * header list. The processor's points are parsed from the message's optional section, which is
 * text holding coordinate lists.
 */
package com.luciad.internal.format.bufr.processor;

import com.luciad.internal.format.bufr.BufrDataHandler;
import com.luciad.internal.format.bufr.BufrHandlerFactory;
import com.luciad.internal.format.bufrview.SigwxChartType;
import ucar.nc2.iosp.bufr.Message;
import ucar.unidata.io.RandomAccessFile;
import com.luciad.shape.H;
import com.luciad.shape.shape2D.af;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class BufrProcessorFactory implements BufrHandlerFactory {

  private static final com.luciad.util.logging.ILcdLogger LOG = com.luciad.util.logging.TLcdLoggerFactory.getLogger(BufrProcessorFactory.class);

  @Override
  public boolean accepts(Message aMessage) {
    return aMessage != null && (aMessage.extractWMO() != null && findMessageType(aMessage.extractWMO()).isPresent());
  }

  @Override
  public BufrDataHandler createHandler(String aSource, Message aMessage, RandomAccessFile aFile) {
    String wmo = aMessage.extractWMO();
    List<H> shapes = readOptionalSections(aMessage, aFile);
    Optional<SigwxChartType> chartType = findMessageType(wmo);
    if (!chartType.isPresent()) {
      throw new IllegalArgumentException("Cannot create processor for message with header " + aMessage.getHeader() + " from source " + aSource);
    }

    return new BufrMessageProcessor(chartType.get(), aSource, chartType.get().getDisplayName(), shapes);
  }

  /**
   * Scans the types in enum declaration order and returns the first whose header list holds an
   * exact, case-sensitive match. A header listed under two types therefore resolves to the earlier
   * one.
   */
  private Optional<SigwxChartType> findMessageType(String aWmo) {
    if (aWmo == null) {
      return Optional.empty();
    }

    for (SigwxChartType type : SigwxChartType.values()) {
      for (String code : type.getBulletinHeaders()) {
        if (aWmo.equals(code)) {
          return Optional.of(type);
        }
      }
    }

    return Optional.empty();
  }

  /**
   * Any exception is logged at debug level and yields an empty list. One malformed coordinate
   * therefore drops all shapes of the message, not just its own.
   */
  private List<H> readOptionalSections(Message aMessage, RandomAccessFile aFile) {
    List<H> result = new ArrayList<>();
    try {
      byte[] optional = aMessage.ids.getOptiondsalSection(aFile);
      if (optional == null) {
        return result;
      }

      return splitOptionalSections(new String(optional)).stream()
          .map(this::parseShape)
          .collect(Collectors.toList());
    } catch (Exception e) {
      LOG.debug("Exception while parsing optional section of BUFR message with header " + aMessage.getHeader(), e);
    }
    return result;
  }

  /**
   * Removes every match of NO .* BACKUP (greedy, within one line) and then splits on a full stop
   * followed by a space. For example, "10 20, 11 21. 30 40" gives two definitions, and blank
   * pieces are dropped.
   */
  private List<String> splitOptionalSections(String aSections) {
    return Stream.of(aSections
            .replaceAll("NO .* BACKUP", "")
            .split("\\. "))
        .map(String::trim)
        .filter(x -> !x.isEmpty())
        .collect(Collectors.toList());
  }

  /**
   * Each comma-separated entry needs at least two numbers, read as latitude then longitude and
   * appended as x=lon, y=lat. For example, "50 4, 51 5" gives the points (4, 50) and (5, 51).
   * Extra numbers are ignored, while too few throws.
   */
  private H parseShape(String aDef) {
    af shape = new af();
    Stream.of(aDef.split(","))
        .forEach(line -> {
          List<String> vals = Stream.of(line.trim().split(" ")).filter(x -> !x.isEmpty())
              .collect(Collectors.toList());
          double lat = Double.parseDouble(vals.get(0));
          double lon = Double.parseDouble(vals.get(1));
          shape.insert2DPoint(shape.getPointCount(), lon, lat);
        });
    return shape;
  }


}
