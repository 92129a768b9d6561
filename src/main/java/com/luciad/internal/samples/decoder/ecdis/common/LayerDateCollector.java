/*
 * Walks a layer's model, going into nested model containers, and reads two S-57 date attributes
 * from every S-57 object. It parses them with one shared yyyyMMdd format and hands the resulting
 * list to a callback. A value that cannot be parsed is logged at debug level and skipped.
 */
package com.luciad.internal.samples.decoder.ecdis.common;

import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * Collects the dates at which the S-57 objects of a layer start or stop being valid (the
 * attributes 85 and 86, as yyyyMMdd, that the S-52 date filter reads), for instance to give a
 * simulation the time range of a chart.
 */
public final class LayerDateCollector {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LayerDateCollector.class);

  /**
   * These attribute codes are read from every object, so one object can contribute two dates.
   */
  private static final int[] DATE_ATTRIBUTES = {85, 86};

  private LayerDateCollector() {
  }

  /**
   * Collects the dates of the objects in the layer's model, and of all models it contains, and
   * hands the list (in no particular order) to the given function. Nothing is collected for a layer
   * that is not in the given view.
   */
  public static void collectDates(ILcdLayered aView, ILcdLayer aLayer, ILcdFunction aDatesFunction) {
    // A null layer, or a layer that is not in the view, ends the call without invoking the
    // callback.
    if (aLayer == null || !aView.containsLayer(aLayer)) {
      return;
    }
    List<Date> dates = new ArrayList<>();
    // A new SimpleDateFormat is made per call, because that class keeps internal state while
    // parsing; it is reused for the whole recursion.
    collectDates(aLayer.getModel(), dates, new SimpleDateFormat("yyyyMMdd"));
    aDatesFunction.applyOn(dates);
  }

  private static void collectDates(ILcdModel aModel, List<Date> aDatesSFCT, DateFormat aDateFormat) {
    // A container is only searched through its child models; its own elements are not read.
    if (aModel instanceof ILcdModelContainer) {
      for (int i = 0; i < ((ILcdModelContainer) aModel).modelCount(); i++) {
        collectDates(((ILcdModelContainer) aModel).getModel(i), aDatesSFCT, aDateFormat);
      }
      return;
    }
    if (aModel == null) {
      return;
    }
    // Duplicate dates are kept, so the list can be longer than the number of distinct dates.
    for (Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
      Object element = elements.nextElement();
      if (element instanceof ILcdS57Object) {
        for (int code : DATE_ATTRIBUTES) {
          ILcdS57Attribute attribute = ((ILcdS57Object) element).getIdentifier().getS57AttributeForCode(code);
          if (attribute != null && attribute.getStringValue() != null) {
            try {
              // DateFormat.parse reads from the start of the text; text that does not begin with a
              // parsable date throws ParseException.
              aDatesSFCT.add(aDateFormat.parse(attribute.getStringValue()));
            } catch (ParseException e) {
              sLogger.debug("Ignored S-57 date [" + attribute.getStringValue() + "]");
            }
          }
        }
      }
    }
  }
}
