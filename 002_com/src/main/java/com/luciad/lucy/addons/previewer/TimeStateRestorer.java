package com.luciad.lucy.addons.previewer;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.Date;

/**
 * Applies saved time state on the event dispatch thread.
 */
class TimeStateRestorer implements Runnable {

  final long beginTime;
  final long endTime;
  final long currentTime;
  final ALcyProperties preferences;
  final PreviewStateStore owner;

  TimeStateRestorer(PreviewStateStore owner, long beginTime, long endTime, long currentTime, ALcyProperties preferences) {
    this.owner = owner;
    this.beginTime = beginTime;
    this.endTime = endTime;
    this.currentTime = currentTime;
    this.preferences = preferences;
  }

  @Override
  public void run() {
    //restore begin and end points
    owner.addOn.setRangeBeginDate(new Date(beginTime));
    owner.addOn.setRangeEndDate(new Date(endTime));
    //restore current time
    owner.addOn.setDate(new Date(currentTime));
    // Only runs when the add-on did not keep the saved begin date as given.
    if (beginTime != owner.addOn.getRangeBeginDate().getTime()) {
      long originalSpan = endTime - beginTime;
      long newSpan = owner.addOn.getRangeEndDate().getTime() - owner.addOn.getRangeBeginDate().getTime();
      // A range that was non-empty when saved but is now zero-length is widened to the models'
      // full begin and end dates.
      if (originalSpan != 0 && newSpan == 0) {
        //use the begin and end date of the models as range
        owner.addOn.setRangeBeginDate(owner.addOn.getBeginDate());
        owner.addOn.setRangeEndDate(owner.addOn.getEndDate());
        newSpan = owner.addOn.getRangeEndDate().getTime() - owner.addOn.getRangeBeginDate().getTime();
      }
      //if the span is unchanged, keep the offset of the current time from the begin date
      if (originalSpan != 0 && originalSpan == newSpan) {
        owner.addOn.setDate(new Date(owner.addOn.getBeginDate().getTime() + currentTime - beginTime));
      }
    }
    //restore maximum CPU % usage
    owner.addOn.setFrameInterval(preferences.getInt(owner.getPrefix() + "maxCPUUsage", owner.addOn.getFrameInterval()));
    //Restore the Time Factor
    owner.addOn.setTimeFactor(preferences.getDouble(owner.getPrefix() + "timeFactor", owner.addOn.getTimeFactor()));
    //Restore the Time Step
    owner.addOn.setCurrentTime(preferences.getLong(owner.getPrefix() + "timeStep", owner.addOn.getCurrentTime()));
  }
}
