/*
 * Extracts the first label text for one object. When the styler submits, it asks each
 * ALspLabelTextProviderStyle in turn for the text of labelObject. It stores the first element of
 * the first non-null, non-empty array in labelResult, and leaves labelResult untouched when no
 * style yields text.
 */
package com.luciad.internal.lucy.addons.tea.shapevisibility;

import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.TLspContext;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

class LabelTextCollector extends ALspLabelStyleCollector {

  final Iterable<?> labels;
  final Object labelObject;
  final TLspContext styler;
  final AtomicReference<String> labelResult;

  LabelTextCollector(Collection<Object> aObjects, Iterable<?> aLabels, Object aLabelObject, TLspContext aStyler, AtomicReference<String> aLabelResult) {
    super(aObjects);
    this.labels = aLabels;
    this.labelObject = aLabelObject;
    this.styler = aStyler;
    this.labelResult = aLabelResult;
  }

  @Override
  protected void submitImpl() {
    // One iterator is shared by all text-provider styles, so the first such style gets the first
    // label ID, the second gets the second, and null once IDs run out. Other styles are filtered
    // out earlier and consume none.
    Iterator<?> iterator = this.labels.iterator();

    getStyles().stream()
               .filter(ALspLabelTextProviderStyle.class::isInstance)
               .map(style -> ((ALspLabelTextProviderStyle)style).getText(labelObject, iterator.hasNext()? iterator.next() : null, styler))
               .filter(Objects::nonNull)
               .filter(array -> array.length >= 1)
               .findFirst()
               .ifPresent(x -> this.labelResult.set(x[0]));
  }
}
