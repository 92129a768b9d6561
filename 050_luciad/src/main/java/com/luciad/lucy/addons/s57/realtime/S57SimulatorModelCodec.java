/*
 * Encodes an S57DateRangeFilter as a property stream and rebuilds it through
 * S57SimulatorModelFactory. Each key is the prefix followed by a fixed suffix, so with the prefix
 * "s57." the begin date goes under "s57.beginDate". Dates are stored as epoch milliseconds and
 * only when set. The model is stored as a reference string that the context issues when encoding
 * and resolves when decoding.
 */
package com.luciad.lucy.addons.s57.realtime;

import com.luciad.lucy.c.a;
import com.luciad.lucy.c.c;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Codec for {@link S57DateRangeFilter}. The filter is persisted together with a reference
 * to its model and its current, begin and end dates.
 */
class S57SimulatorModelCodec
    extends c {

  private static final String MODEL_REFERENCE_KEY = "modelReference";
  private static final String DATE_KEY = "date";
  private static final String BEGIN_DATE_KEY = "beginDate";
  private static final String END_DATE_KEY = "endDate";

  private final S57SimulatorModelFactory modelFactory;
  /**
   * Returned by getUID; the add-on builds it from its long prefix.
   */
  private final String uid;
  private final String prefix;

  public S57SimulatorModelCodec(S57SimulatorModelFactory modelFactory, String uid, String prefix) {
    this.modelFactory = modelFactory;
    this.uid = uid;
    this.prefix = prefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(a context,
                                 Object object,
                                 Object gxyMetaData) {
    if (object instanceof S57DateRangeFilter) {
      S57DateRangeFilter filter = (S57DateRangeFilter) object;
      // Only filters whose model passes the context's qD check can be encoded.
      return context.qD(filter.getModel());
    } else {
      return false;
    }
  }

  @Override
  public void encodeObject(a context,
                           Object object,
                           Object gxyMetaData,
                           OutputStream outputStream) throws IOException {

    S57DateRangeFilter filter = (S57DateRangeFilter) object;
    ILcdModel model = (ILcdModel) filter.getModel();

    a_2 properties = new com.luciad.lucy.util.e.e();

    String modelReference = context.qE(model);
    properties.da(prefix + MODEL_REFERENCE_KEY, modelReference);


    // A null date writes no key at all, so createObject leaves that date null rather than turning
    // it into 0 ms.
    if (filter.getDate() != null) {
      long dateTime = filter.getDate().getTime();
      properties.k(prefix + DATE_KEY, dateTime);
    }

    if (filter.getBeginDate() != null) {
      long dateTime = filter.getBeginDate().getTime();
      properties.k(prefix + BEGIN_DATE_KEY, dateTime);
    }

    if (filter.getEndDate() != null) {
      long dateTime = filter.getEndDate().getTime();
      properties.k(prefix + END_DATE_KEY, dateTime);
    }

    new com.luciad.lucy.util.e.a.f().a(properties, outputStream);
  }

  @Override
  public Object createObject(a context,
                             Object gxyMetaData,
                             InputStream inputStream) throws IOException {

    a_2 properties = new com.luciad.lucy.util.e.a.f().av(inputStream);

    String modelReference = properties.aq(prefix + MODEL_REFERENCE_KEY, null);
    // If the reference is missing, or the context cannot resolve it, the method returns null
    // instead of a filter.
    if (modelReference != null) {
      ILcdModel model = (ILcdModel) context.Pu(modelReference);

      if (model != null) {

        Date beginDate = null;
        if (properties.containsKey(prefix + BEGIN_DATE_KEY)) {
          // The 0L default is never used because the key was checked first; a stored 1000 comes
          // back as new Date(1000).
          beginDate = new Date(properties.j(prefix + BEGIN_DATE_KEY, 0L));
        }
        Date endDate = null;
        if (properties.containsKey(prefix + END_DATE_KEY)) {
          endDate = new Date(properties.j(prefix + END_DATE_KEY, 0L));
        }

        // Creating the filter starts its view-search timer, as for any new S57DateRangeFilter.
        com.luciad.i.e filter = modelFactory.createFilter(model,
                                                                 beginDate,
                                                                 endDate);

        // The current date is applied after construction because setDate writes into the filter's
        // display settings, not through the constructor.
        if (properties.containsKey(prefix + DATE_KEY)) {
          long milliSeconds = properties.j(prefix + DATE_KEY, 0L);
          filter.setDate(new Date(milliSeconds));
        }

        return filter;
      }
    }
    return null;
  }
}
