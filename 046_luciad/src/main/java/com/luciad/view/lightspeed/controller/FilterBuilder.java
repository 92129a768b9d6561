package com.luciad.view.lightspeed.controller;

import com.luciad.util.ILcdFilter;
import com.luciad.view.EventFilterBuilder;

import java.awt.AWTEvent;

/**
 * <p>Builder that creates a filter for AWT events, for instance to configure
 * the input filtering of an ALspController with
 * <code>ALspController.setAWTFilter</code>.</p>
 */
public class FilterBuilder {

  /**
   * All filter state lives in the delegate; this class only adds a fluent return type of its own.
   */
  private final EventFilterBuilder delegate;

  /**
   * Protected so that subclasses can extend the builder; create() is the public entry point.
   */
  protected FilterBuilder() {
    delegate = EventFilterBuilder.newBuilder();
  }

  /**
   * Creates a new filter builder.
   * @return a new instance of this filter builder
   */
  public static FilterBuilder create() {
    return new FilterBuilder();
  }

  /**
   * @return a reference to this filter builder
   */
  public FilterBuilder leftMouseButton() {
    delegate.leftMouseButton();
    return this;
  }

  /**
   * @return a reference to this filter builder
   */
  public FilterBuilder middleMouseButton() {
    delegate.middleMouseButton();
    return this;
  }

  /**
   * @return a reference to this filter builder
   */
  public FilterBuilder rightMouseButton() {
    delegate.rightMouseButton();
    return this;
  }

  /**
   * @return a reference to this filter builder
   */
  public FilterBuilder mouseEvents() {
    delegate.mouseEvents();
    return this;
  }

  /**
   * Returns the built filter.
   * @return the filter
   */
  public ILcdFilter<AWTEvent> getAWTFilter() {
    // Returns whatever the delegate has built from the calls made so far.
    return delegate.getAWTFilter();
  }

  /**
   * Configures this builder with the given filter.
   * @param aFilter The filter to use.
   * @return A reference to this filter builder
   */
  public FilterBuilder setAWTFilter(ILcdFilter<AWTEvent> aFilter) {
    // The given filter is handed to the delegate unchanged.
    delegate.setAWTFilter(aFilter);
    return this;
  }

  /**
   * @return a reference to this filter builder
   */
  public FilterBuilder keyEvents() {
    delegate.keyEvents();
    return this;
  }

  /**
   * @return a reference to this filter builder
   */
  public FilterBuilder mouseWheelEvents() {
    delegate.mouseWheelEvents();
    return this;
  }

  public FilterBuilder mouseMovedEvents() {
    delegate.mouseMovedEvents();
    return this;
  }

  /**
   * The flag is passed through unchanged; its effect on the built filter is defined by
   * EventFilterBuilder.
   */
  public FilterBuilder shiftFlag(boolean aFlag) {
    delegate.shiftFlag(aFlag);
    return this;
  }

  public FilterBuilder ctrlFlag(boolean aFlag) {
    delegate.ctrlFlag(aFlag);
    return this;
  }

  public FilterBuilder altFlag(boolean aFlag) {
    delegate.altFlag(aFlag);
    return this;
  }

  /**
   * The and, or and not calls are passed to the delegate in the order they are made, so calling
   * order is kept.
   */
  public FilterBuilder and() {
    delegate.and();
    return this;
  }

  public FilterBuilder or() {
    delegate.or();
    return this;
  }

  public FilterBuilder not() {
    delegate.not();
    return this;
  }

  public FilterBuilder mouseDraggedEvents() {
    delegate.mouseDraggedEvents();
    return this;
  }
}
