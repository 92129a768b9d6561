/*
 * Saves and restores TrajectoryTrackModel instances. Encoding writes two things into a preferences
 * map that is streamed out: a reference to the source trajectory model, and the current time as an
 * offset from the begin date. Decoding reads the map and resolves the reference. It then rebuilds
 * a time model through the given factory, or through the default factory when that returns null,
 * and sets its date. Every key is stored under the codec's prefix.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.codec.CodecContext;
import com.luciad.lucy.codec.ObjectCodec;
import com.luciad.lucy.time.DefaultTimeModelFactory;
import com.luciad.lucy.time.TimeModelFactory;
import com.luciad.lucy.util.language.Translator;
import com.luciad.lucy.util.preferences.HashPreferencesMap;
import com.luciad.lucy.util.preferences.PreferencesMap;
import com.luciad.lucy.util.preferences.io.PreferencesMapCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelBase;
import com.luciad.time.TimeModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * A codec for {@link TrajectoryTrackModel} instances.
 */
final class TrajectoryModelCodec extends ObjectCodec {
  private static final String TRAJECTORY_MODEL_KEY = "trajectoryModel";
  /**
   * Only read, as a fallback date when no relative time is stored.
   */
  private static final String TIME_KEY = "time";
  private static final String RELATIVE_TIME_KEY = "relativeTime";

  private final String uid;
  private final String prefix;
  private final ServiceLookup lucyEnv;
  private final TimeModelFactory modelFactory;


  TrajectoryModelCodec(String aUID,
                       String aPrefix,
                       ServiceLookup aLucyEnv,
                       TimeModelFactory aModelFactory) {

    this.uid = aUID;
    this.prefix = aPrefix;
    this.lucyEnv = aLucyEnv;
    this.modelFactory = aModelFactory;
  }

  public String getUID() {
    return uid;
  }

  public boolean canEncodeObject(CodecContext aContext, Object aObject, Object aObjectContext) {
    return aObject instanceof TrajectoryTrackModel;
  }

  public void encodeObject(CodecContext aContext, Object aObject, Object aObjectContext, OutputStream aOut) throws IOException {
    PreferencesMap map = new HashPreferencesMap();

    // canEncodeObject admits only TrajectoryTrackModel, so model is normally set here.
    ILcdModel model = null;
    TimeModel track = (TimeModel) aObject;
    if (track instanceof TrajectoryTrackModel) {
      model = ((TrajectoryTrackModel) track).getSourceModel();
    }
    String dest = aContext.encodeReference(model);
    map.putString(prefix + TRAJECTORY_MODEL_KEY, dest);
    // Example: begin 1000 ms and current 4500 ms store 3500. The saved offset is relative, so on
    // reload it is applied to the restored model's own begin date.
    long delta = track.getDate().getTime() - track.getBeginDate().getTime();
    map.putLong(prefix + RELATIVE_TIME_KEY, delta);

    new PreferencesMapCodec().write(map, aOut);
  }

  public Object createObject(CodecContext aContext, Object aObjectContext, InputStream aIn) throws IOException {
    PreferencesMap map = new PreferencesMapCodec().read(aIn);

    ModelBase model = (ModelBase) aContext.resolveReference(map.getString(prefix + TRAJECTORY_MODEL_KEY, null));
    if (model != null) {
      // The factory may return null for models it does not accept, so the default factory is used
      // then.
      TimeModel result = modelFactory.createTimeModel(model);
      if (result == null) {
        TimeModel track = new DefaultTimeModelFactory(lucyEnv).createTimeModel(model);
        result = track;
      }
      if (map.containsKey(prefix + RELATIVE_TIME_KEY)) {
        // Example: stored offset 3500 and restored begin 2000 give a date of 5500 ms.
        result.setDate(new Date(result.getBeginDate().getTime() + map.getLong(prefix + RELATIVE_TIME_KEY, 0L)));
      } else {
        // The absolute time is used when no offset is stored. If it is missing too, the date
        // becomes epoch 0.
        result.setDate(new Date(map.getLong(prefix + TIME_KEY, 0L)));
      }
      return result;
    } else {
      // An unresolved reference yields null after a warning, instead of an exception.
      aContext.getLogger().warn(this, Translator.translate("Could not decode original ASTERIX trajectory model!"));
      return null;
    }
  }
}
