/*
 * Feeds styles to a collector built for the objects "a" and "b", one submit per call chain of
 * objects, styles and submit, and reads back the merged entries. When the same objects are styled
 * again, their style list grows instead of a new entry being made, and a style that is already
 * present is not repeated.
 */
package com.luciad.internal.view.lightspeed.painter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The style collector that painters hand to their stylers keeps, for each object, the styles it was
 * given.
 */
class TLinStyleCollectorTest {

  @Test
  void objectsStyledAgainWithExtraStylesKeepThem() {
    ALspStyle line = TLspLineStyle.newBuilder().build();
    ALspStyle fill = TLspFillStyle.newBuilder().build();
    TLinStyleCollector collector = new TLinStyleCollector(Arrays.asList("a", "b"));
    // After this call, "a" alone has the list [line].
    collector.objects(Arrays.asList("a")).styles(line).submit();
    // Both objects now get [line, fill]; "a" keeps line and gains fill, so a single entry ends up
    // holding both objects.
    collector.objects(Arrays.asList("a", "b")).styles(line, fill).submit();

    List<TLinStyleCollector.StyleEntry> entries = collector.getStyleEntries();
    assertEquals(1, entries.size());
    assertEquals(Arrays.asList(line, fill), new ArrayList<>(entries.get(0).getStyles()));
    assertEquals(2, entries.get(0).getObjects().size());
  }

  @Test
  void objectsOfTwoStyleListsMergedIntoOneNewListKeepThem() {
    ALspStyle line = TLspLineStyle.newBuilder().build();
    ALspStyle fill = TLspFillStyle.newBuilder().build();
    ALspStyle redLine = TLspLineStyle.newBuilder().color(Color.RED).build();
    TLinStyleCollector collector = new TLinStyleCollector(Arrays.asList("a", "b"));
    collector.objects(Arrays.asList("a")).styles(line).submit();
    // "b" starts out with a list that differs from that of "a".
    collector.objects(Arrays.asList("b")).styles(line, fill).submit();
    // Adding [fill, redLine] to both gives "a" [line, fill, redLine] and "b" [line, fill,
    // redLine], with fill kept once, so the two lists merge into one entry in first-seen order.
    collector.objects(Arrays.asList("a", "b")).styles(fill, redLine).submit();

    List<TLinStyleCollector.StyleEntry> entries = collector.getStyleEntries();
    assertEquals(1, entries.size());
    assertEquals(Arrays.asList(line, fill, redLine), new ArrayList<>(entries.get(0).getStyles()));
    assertEquals(2, entries.get(0).getObjects().size());
  }
}
