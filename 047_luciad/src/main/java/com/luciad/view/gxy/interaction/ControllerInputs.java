package com.luciad.view.gxy.interaction;

import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Point;
import java.util.Arrays;
import java.util.List;

/**
 * Simple class which is used to pass through the different inputs to the
 * controller methods. Instances of this class can either contain inputs for a single
 * event, or for several events. The different lists should have the same size to make sure
 * that the index of a certain element in the list can be used to reference the exact same instance
 * of the different lists.
 */
class ControllerInputs {

  private List<ILcdGXYLayer> events;
  private List<Object> payloads;
  private List<Object> tags;
  private List<Point> points;

  public ControllerInputs(List<ILcdGXYLayer> events, List<Object> payloads, List<Object> tags, List<Point> points) {
    this.events = events;
    this.payloads = payloads;
    this.tags = tags;
    this.points = points;

    // The size check runs after the fields are assigned, so a mismatched call still throws before
    // any instance is returned; a null list throws NullPointerException here instead.
    if (events.size() != payloads.size() || events.size() != tags.size() || events.size() != points.size()) {
      throw new IllegalArgumentException("All four lists should have the same size.");
    }
  }

  public ControllerInputs(ILcdGXYLayer event, Object payload, Object tag, Point point) {
    // Wraps one event as four lists of size 1, so the size check always passes; a null argument
    // becomes a single null element rather than an empty list.
    this(Arrays.asList(event), Arrays.asList(payload), Arrays.asList(tag), Arrays.asList(point));
  }

  public List<ILcdGXYLayer> getEvents() {
    return events;
  }

  public List<Object> getPayloads() {
    return payloads;
  }

  public List<Object> getTags() {
    return tags;
  }

  public List<Point> getPoints() {
    return points;
  }
}
