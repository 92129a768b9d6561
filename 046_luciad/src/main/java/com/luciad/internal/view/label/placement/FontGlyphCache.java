package com.luciad.internal.view.label.placement;

import com.luciad.internal.util.concurrent.LockUtils;
import com.luciad.util.collections.IntList;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Class that manages glyphs for an AWT font.
 * All glyphs in this cache share a single text style.
 */
class FontGlyphCache {

  /**
   * The eviction check runs once per 50 releases that leave some glyph with no users.
   */
  private static final int EVICTION_PERIOD = 50;

  private final TLspTextStyle font;
  private final Collection<TextEngineListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * Lookups run under the read lock. Creation is double-checked under creationLock, so each code
   * point's metrics are computed once.
   */
  private final ReentrantReadWriteLock metricsLock = new ReentrantReadWriteLock();
  private final ReentrantReadWriteLock creationLock = new ReentrantReadWriteLock();

  private final Map<Integer, GlyphMetrics> metrics = new ConcurrentHashMap<>();
  private final Map<Integer, Glyph> glyphs = new HashMap<>();
  private final List<GlyphAtlas> pages = new ArrayList<>();
  /**
   * Used only for font metrics; same font and antialiasing hint as GlyphAtlas uses when drawing.
   */
  private final BufferedImage scratchImage;
  private final Graphics2D scratchGraphics;
  private int users;
  private GlyphAtlas currentPage = null;
  private int evictionCountdown = EVICTION_PERIOD;
  /**
   * Each atlas page is 512 by 512 pixels.
   */
  private static final int ATLAS_SIZE = 512;
  private static final int GLYPH_PADDING = 4;
  private static final int GLYPH_ADVANCE = 6;

  /**
   * Construct a FontGlyphCache instance for aFont. aFont is assumed to be immutable.
   */
  public FontGlyphCache(TLspTextStyle aFont) {
    this.users = 0;
    this.font = aFont;
    scratchImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB_PRE);
    scratchGraphics = scratchImage.createGraphics();
    Font font = this.font.getFont();
    scratchGraphics.setFont(font);
    scratchGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                     RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  }

  /**
   * Registers a new user for this glyph cache.
   * This value is incremented by this method every time it is called.
   */
  public void addUser() {
    users++;
  }

  /**
   * Unregisters a user for this glyph cache.
   * This value is decremented by this method every time it is called.
   * This method should always be called in a matching manner with addUser.
   *
   * @return true if this glyph cache has no users anymore and can be disposed.
   */
  public boolean releaseUser() {
    // At zero users the pages are dropped; the glyph and metrics maps are kept.
    users--;
    if (users == 0) {
      pages.clear();
      currentPage = null;
      return true;
    }
    return false;
  }

  public void addListener(TextEngineListener aListener) {
    listeners.add(aListener);
  }

  public void removeListener(TextEngineListener aListener) {
    listeners.remove(aListener);
  }

  private void notifyGlyphReplaced(int aCodePoint, Glyph aOldPainterData, Glyph aNewPainterData) {
    for (TextEngineListener textEngineListener : listeners) {
      textEngineListener.glyphReplaced(aCodePoint, aOldPainterData, aNewPainterData);
    }
  }

  /**
   * Loads the metrics for the given string in the provided array.
   *
   * @throws IndexOutOfBoundsException if the number of glyph metrics in the given string is larger
   *                                   than the provided array.
   */
  public boolean loadMetrics(String aString, GlyphMetrics[] result) {
    LockUtils.lockRead(metricsLock);
    try {
      // i advances one char at a time, so the array needs one slot per char. A supplementary
      // character fills two slots: its full code point, then its low surrogate alone.
      for (int i = 0; i < aString.length(); i++) {
        int codePoint = aString.codePointAt(i);
        result[i] = getOrCreateMetrics(codePoint);
      }
    } finally {
      LockUtils.unlockRead(metricsLock);
    }
    return true;
  }

  /**
   * Returns the glyph metrics for the given Unicode code point.
   */
  public GlyphMetrics getMetrics(int codePoint) {
    LockUtils.lockRead(metricsLock);
    try {
      return getOrCreateMetrics(codePoint);
    } finally {
      LockUtils.unlockRead(metricsLock);
    }
  }

  private GlyphMetrics getOrCreateMetrics(int codePoint) {
    GlyphMetrics result = metrics.get(codePoint);
    if (result == null) {
      LockUtils.lockWrite(creationLock);
      try {
        result = metrics.get(codePoint);
        if (result == null) {
          result = computeMetrics(codePoint);
          metrics.put(codePoint, result);
        }
      } finally {
        LockUtils.unlockWrite(creationLock);
      }
    }
    return result;
  }

  /**
   * Example: font height 15 and char width 7 give width 8 + 7 - 1 = 14 and height 8 + 15 = 23. The
   * advance is always 6, whatever the width.
   */
  private GlyphMetrics computeMetrics(int codePoint) {
    int height = scratchGraphics.getFontMetrics().getHeight();
    int width = scratchGraphics.getFontMetrics().charWidth(codePoint);

    // reserve space for a border around each glyph
    int border = GLYPH_PADDING * 2;

    int widthWithBorder = border + width - 1;
    int heightWithBorder = border + height;
    float advance = GLYPH_ADVANCE;

    return new GlyphMetrics(widthWithBorder, heightWithBorder, advance);
  }

  private Glyph getOrCreateGlyph(int codePoint) {
    Glyph glyph = glyphs.get(codePoint);
    if (glyph == null) {
      // New glyphs start with no users; loadGlyphs adds them.
      glyph = createGlyph(codePoint, 0);
      glyphs.put(codePoint, glyph);
    }
    return glyph;
  }

  /**
   * Returns null when the glyph does not fit even on an empty page.
   */
  private Glyph createGlyph(int codePoint, int users) {
    GlyphMetrics metrics = getMetrics(codePoint);
    GlyphAtlas page = findPage(metrics);
    if (page != null) {
      Glyph glyph = page.drawGlyph(codePoint, metrics);
      glyph.setUsers(users);
      return glyph;
    }
    return null;
  }

  /**
   * A full page moves to pages and a fresh one is started. The page being filled is never in
   * pages, so eviction never touches it.
   */
  private GlyphAtlas findPage(GlyphMetrics aMetrics) {
    if ((currentPage == null) || !currentPage.fits(aMetrics)) {
      if (currentPage != null) {
        pages.add(currentPage);
      }
      currentPage = new GlyphAtlas(ATLAS_SIZE, font);
      if (!currentPage.fits(aMetrics)) {
        // When even an empty page is too small, no page is kept, and the next call starts a new
        // one.
        currentPage = null;
      }
    }
    return currentPage;
  }

  private Glyph peekGlyph(int aCodePoint) {
    return glyphs.get(aCodePoint);
  }


  /**
   * Loads the glyphs for the given String reference.
   *
   * @param aString the string for which to load the glyphs.
   * @param result  the result array in which the loaded glyphs are stored.
   * @return <code>true</code> if this method succeeded in loading the painter data.
   */
  public synchronized boolean loadGlyphs(String aString, Glyph[] result) {
    for (int i = 0; i < aString.length(); i++) {
      int codePoint = aString.codePointAt(i);
      Glyph glyph = getOrCreateGlyph(codePoint);
      // Returns false before any user count changes, though earlier slots of result may already be
      // filled.
      if (glyph == null) {
        return false;
      }
      result[i] = glyph;
    }

    // Every slot gets a user, so result must have exactly one entry per char of aString.
    for (int i = 0; i < result.length; i++) {
      result[i].addUser();
    }

    return true;
  }

  /**
   * Unloads the glyphs for the given String reference.
   *
   * @param aString the string for which to unload the glyphs.
   * @return <code>true</code> if this method succeeded in unloading the painter data.
   */
  public synchronized boolean releaseGlyphs(String aString) {
    boolean maybeResetManagers = false;
    // Decrements once per char, mirroring loadGlyphs, so repeated characters balance out.
    for (int i = 0; i < aString.length(); i++) {
      int codePoint = aString.codePointAt(i);
      Glyph glyph = peekGlyph(codePoint);
      if (glyph != null) {
        glyph.removeUser();
        maybeResetManagers = maybeResetManagers || (glyph.getUsers() == 0);
      } else {
        throw new IllegalStateException("Glyph should be registered first");
      }
    }

    if (maybeResetManagers) {
      tickEviction();
    }

    return true;
  }

  private void tickEviction() {
    evictionCountdown--;
    if (evictionCountdown == 0) {
      // Example: on every 50th such release, pages are evicted only if more than two full pages
      // exist.
      if (pages.size() > 2) {
        evictUnusedPages();
      }
      evictionCountdown = EVICTION_PERIOD;
    }
  }

  private void evictUnusedPages() {
    List<GlyphAtlas> pagesToEvict = null;
    for (int i = 0; i < pages.size(); ++i) {
      GlyphAtlas page = pages.get(i);
      IntList codePoints = page.getCodePoints();
      // A page is evicted when fewer than a quarter of its glyphs are in use, with at least one.
      // With 40 glyphs the limit is 10, so 9 in use means eviction. The scan stops once the limit
      // is reached.
      int min = Math.max(1, codePoints.size() / 4);
      int count = 0;
      for (int j = 0; j < codePoints.size(); ++j) {
        int codePoint = codePoints.get(j);
        Glyph glyph = glyphs.get(codePoint);
        if (glyph == null) {
          throw new IllegalStateException("Glyph painting info should not be null");
        }
        count += glyph.getUsers() == 0 ? 0 : 1;
        if (count >= min) {
          break;
        }
      }
      if (count < min) {
        if (pagesToEvict == null) {
          pagesToEvict = new ArrayList<>();
        }
        pagesToEvict.add(page);
      }
    }
    if (pagesToEvict != null && pagesToEvict.size() > 0) {
      evictPages(pagesToEvict);
    }
  }

  /**
   * Glyphs still in use are redrawn on the current page with the same user count. Listeners are
   * told, so holders can swap the old glyph for the new one.
   */
  private void evictPages(List<GlyphAtlas> list) {
    for (int i = 0; i < list.size(); i++) {
      GlyphAtlas page = list.get(i);
      IntList codePoints = page.getCodePoints();
      for (int j = 0; j < codePoints.size(); ++j) {
        int codePoint = codePoints.get(j);
        Glyph glyph = glyphs.remove(codePoint);
        if (glyph == null) {
          throw new IllegalStateException("Glyph painting info should not be null");
        }
        if (glyph.getUsers() > 0) {
          Glyph replacingGlyph = createGlyph(codePoint, glyph.getUsers());
          glyphs.put(codePoint, replacingGlyph);
          notifyGlyphReplaced(codePoint, glyph, replacingGlyph);
        }
      }
      pages.remove(page);
    }
  }
}
