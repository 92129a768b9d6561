/*
 * Feeds a FrameRateMonitor from the text overlay's once-per-frame callback and formats its frame
 * rate, frame duration and per-frame allocation as the overlay text.
 */
package com.luciad.internal.samples.lightspeed.debug;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.samples.common.performance.FrameRateMonitor;
import com.luciad.view.lightspeed.ILspView;

import java.util.Locale;

/**
 * Overlay that shows the frame rate of the view, the duration of the last frame and the heap
 * memory allocated per frame.
 */
public class PerformanceOverlayLayer extends TextOverlayLayer {

  private final FrameRateMonitor fMonitor = new FrameRateMonitor();
  private boolean fStarted = false;

  public PerformanceOverlayLayer() {
    super("Performance", TLcdOverlayLayout.Location.NORTH_WEST);
  }

  @Override
  protected String getText(ILspView aView) {
    // The first painted frame only initializes the monitor and later frames are recorded, so the
    // first text shows the monitor's values before any frame was recorded.
    if (!fStarted) {
      fMonitor.init();
      fStarted = true;
    } else {
      fMonitor.recordFrame();
    }
    // Locale.ROOT keeps the decimal separator a dot whatever the default locale is.
    return String.format(Locale.ROOT, "%.1f fps, frame %.1f ms, %.0f KB/frame",
                         fMonitor.getFrameRate(), fMonitor.getFrameDuration(), fMonitor.getAverageAllocation() / 1024);
  }
}
