package com.luciad.internal.format.ifc.ifc4;

import java.util.List;
import java.util.Set;

/**
*<p>Recurrence pattern is a pattern type that indicates how and when something is repeated</p>
*<div class="note">
* <p>NOTE&nbsp;&nbsp; Patterned based recurrence may generate event dates (those times when the event occurs), time periods (such as start and end times that bound the event duration) or both. If event dates are generated then calculation of time periods is based on the occurrence time and the event duration controlled by the IfcTaskTime.ScheduleDuration. For example for a recurring task which runs for two hours every week day with a start time of 8 AM, consecutive occurrences would be based on a repeat interval of 1 and a WeekdayComponent of (1,2,3,4,5) and a time period would start at 8:00 AM and end 10 AM every week day.</p>
* </div>
*/

public class TLinIfcRecurrencePattern extends ALinIfc {

 private ELinIfcRecurrenceTypeEnum recurrenceType;
 /**
  * Sets keep values that compare equal only once, and the type gives no iteration order; the class
  * note uses weekdays (1,2,3,4,5).
  */
 private Set<TLinIfcDayInMonthNumber> dayComponent;
 private Set<TLinIfcDayInWeekNumber> weekdayComponent;
 private Set<TLinIfcMonthInYearNumber> monthComponent;
 private TLinIfcInteger position;
 /**
  * Repeat interval; 1 with weekdays 1 to 5 means every weekday, as in the class note.
  */
 private TLinIfcInteger interval;
 /**
  * Null until set; the count is stored here, not enforced.
  */
 private TLinIfcInteger occurrences;
 /**
  * A list, so order and duplicates are kept; one period from 8:00 to 10:00 bounds each occurrence
  * in the class note.
  */
 private List<TLinIfcTimePeriod> timePeriods;

 public ELinIfcRecurrenceTypeEnum getRecurrenceType() {
   return recurrenceType;
 }

 public void setRecurrenceType(ELinIfcRecurrenceTypeEnum aRecurrenceType) {
   recurrenceType = aRecurrenceType;
 }

 public Set<TLinIfcDayInMonthNumber> getDayComponent() {
   return dayComponent;
 }

 public void setDayComponent(Set<TLinIfcDayInMonthNumber> aDayComponent) {
   dayComponent = aDayComponent;
 }

 public Set<TLinIfcDayInWeekNumber> getWeekdayComponent() {
   return weekdayComponent;
 }

 public void setWeekdayComponent(Set<TLinIfcDayInWeekNumber> aWeekdayComponent) {
   weekdayComponent = aWeekdayComponent;
 }

 public Set<TLinIfcMonthInYearNumber> getMonthComponent() {
   return monthComponent;
 }

 public void setMonthComponent(Set<TLinIfcMonthInYearNumber> aMonthComponent) {
   monthComponent = aMonthComponent;
 }

 public TLinIfcInteger getPosition() {
   return position;
 }

 public void setPosition(TLinIfcInteger aPosition) {
   position = aPosition;
 }

 public TLinIfcInteger getInterval() {
   return interval;
 }

 public void setInterval(TLinIfcInteger aInterval) {
   interval = aInterval;
 }

 public TLinIfcInteger getOccurrences() {
   return occurrences;
 }

 public void setOccurrences(TLinIfcInteger aOccurrences) {
   occurrences = aOccurrences;
 }

 public List<TLinIfcTimePeriod> getTimePeriods() {
   return timePeriods;
 }

 /**
  * Keeps the caller's list itself; changes made through either reference are shared.
  */
 public void setTimePeriods(List<TLinIfcTimePeriod> aTimePeriods) {
   timePeriods = aTimePeriods;
 }

 public void accept(ILcdModelVisitor aModelVisitor) {
   aModelVisitor.visitIfcRecurrencePattern(this);
 }
}
