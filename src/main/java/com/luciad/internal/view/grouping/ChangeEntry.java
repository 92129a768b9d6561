/*
 * Pairs one paint group with visible and editable flags; the batch copies a non-editable group's
 * object set before changing it, and marks each kept entry non-editable again on commit.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;

class ChangeEntry {
  PaintGroup data;
  private boolean editable = false;
  private boolean visible = true;

  ChangeEntry(PaintGroup data) {
    this.data = data;
  }

  public void setVisible(boolean isVisible) {
    this.visible = isVisible;
  }

  public boolean isVisible() {
    return visible;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public PaintGroup getData() {
    return data;
  }

  public void setData(PaintGroup data) {
    this.data = data;
  }
}
