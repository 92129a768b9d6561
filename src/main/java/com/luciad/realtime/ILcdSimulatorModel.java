package com.luciad.realtime;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdPropertyChangeSource;

import java.util.Date;

/**
 * A model that a simulator plays back: it holds the track models whose objects move in time,
 * the time range they cover, and the current simulation date. Setting the date moves the
 * tracks to their positions at that date; property change listeners are told of changes.
 */
public interface ILcdSimulatorModel extends ILcdPropertyChangeSource {

  /**
   * Returns the models holding the tracks of this simulator model.
   *
   * @return the track models
   */
  ILcdModel[] getTrackModels();

  /**
   * Returns the first date for which this simulator model holds data.
   *
   * @return the begin date of the simulation
   */
  Date getBeginDate();

  /**
   * Returns the last date for which this simulator model holds data.
   *
   * @return the end date of the simulation
   */
  Date getEndDate();

  /**
   * Sets the current simulation date, updating the tracks to that date.
   *
   * @param aDate the new simulation date
   */
  void setDate(Date aDate);

  /**
   * Returns the current simulation date.
   *
   * @return the current simulation date
   */
  Date getDate();
}
