/*
 * An event that carries an owner reference and an event detail, created with TypedEvent type id
 * 13379, and offers getters for both.
 */
package com.luciad.internal.lightspeed.view.draping.event;

import com.luciad.event.TypedEvent;
import com.luciad.event.info.EventDetail;
import com.luciad.event.info.OwnerReference;

public class DrapingEvent
  extends TypedEvent {
  public static final int TYPE_ID = 13379;
  private final OwnerReference ownerRef;
  private final EventDetail detail;

  public DrapingEvent(Object source, OwnerReference ownerRef, EventDetail detail) {
    // Passes the literal 13379, equal to TYPE_ID; changing TYPE_ID alone would not change the type
    // given to these events.
    super(source, 13379);
    this.ownerRef = ownerRef;
    this.detail = detail;
  }

  public EventDetail getDetail() {
    return this.detail;
  }

  public OwnerReference getOwnerRef() {
    return this.ownerRef;
  }
}
