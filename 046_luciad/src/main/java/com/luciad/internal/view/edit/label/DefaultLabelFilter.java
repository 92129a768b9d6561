/*
 * Default label filter of LabelMoveTool; it keeps its owning tool but adds no filtering.
 */
package com.luciad.internal.view.edit.label;

import com.luciad.view.lightspeed.edit.controller.VisibilityFilter;

class DefaultLabelFilter extends VisibilityFilter {
  final LabelMoveTool owner;

  DefaultLabelFilter(LabelMoveTool aOwner) {
    owner = aOwner;
  }
}
