/*
 * Paints a range slider from GIF images: track end caps, thumb images with and without ticks, and
 * gray disabled thumb variants. Every image is built once, when the class loads, and shared by all
 * instances. The disabled variants are made by filtering the enabled thumb images, and a
 * MediaTracker waits until they are ready. The layout overrides depend on one another. The track
 * rectangle uses the minimum thumb's size, the thumb locations use the track rectangle and the
 * model values, and the range rectangle uses both thumbs and the track. Four stateless icon
 * singletons, one per thumb side, are installed into the inherited thumb icon fields.
 */
package com.luciad.gui.swing;

import com.luciad.gui.TLcdIconImageUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class TLcdWindowsXPRangeSliderUI extends TLcdBasicRangeSliderUI {

    /**
     * Shared loader for every static image below. Each loadImage result is held for the lifetime
     * of the class.
     */
    private static TLcdIconImageUtil imageUtil = new TLcdIconImageUtil();
    /**
     * Created in the static block. It is also the lock held while the disabled images are
     * produced.
     */
    private static MediaTracker mediaTracker;

    /**
     * Static initializers run in textual order, so every image loaded in these field declarations
     * already exists when the static block below runs. The block filters the thumb images declared
     * above it, and would see null if those declarations moved below it.
     */
    private static Image trackLeftImage = imageUtil.loadImage("images/gui/track_left.gif");
    private static Image trackRightImage = imageUtil.loadImage("images/gui/track_right.gif");

    private static Image leftSliderNoTicksImage = imageUtil.loadImage("images/gui/left_slider_no_ticks.gif");
    private static Image rightSliderNoTicksImage = imageUtil.loadImage("images/gui/right_slider_no_ticks.gif");
    private static Image leftSliderTicksImage = imageUtil.loadImage("images/gui/left_slider_ticks.gif");
    private static Image rightSliderTicksImage = imageUtil.loadImage("images/gui/right_slider_ticks.gif");
    /**
     * No initializer here; each disabled variant is assigned in the static block from its enabled
     * counterpart.
     */
    private static Image disabledLeftSliderNoTicksImage;
    private static Image disabledRightSliderNoTicksImage;
    private static Image disabledLeftSliderTicksImage;
    private static Image disabledRightSliderTicksImage;

    private static Image trackBottomImage = imageUtil.loadImage("images/gui/track_bottom.gif");
    private static Image trackTopImage = imageUtil.loadImage("images/gui/track_top.gif");

    private static Image bottomSliderNoTicksImage = imageUtil.loadImage("images/gui/bottom_slider_no_ticks.gif");
    private static Image topSliderNoTicksImage = imageUtil.loadImage("images/gui/top_slider_no_ticks.gif");
    private static Image bottomSliderTicksImage = imageUtil.loadImage("images/gui/bottom_slider_ticks.gif");
    private static Image topSliderTicksImage = imageUtil.loadImage("images/gui/top_slider_ticks.gif");
    private static Image disabledBottomSliderNoTicksImage;
    private static Image disabledTopSliderNoTicksImage;
    private static Image disabledBottomSliderTicksImage;
    private static Image disabledTopSliderTicksImage;

    static {
        // MediaTracker requires a Component, and no real one exists at class load, so an empty
        // anonymous subclass is enough.
        mediaTracker = new MediaTracker(new Component(){});

        // Turns each pixel into a light gray with the same alpha, so disabled thumbs look washed
        // out.
        RGBImageFilter filter = new RGBImageFilter(){
            public int filterRGB(int x, int y, int rgb) {
                // GRAY FILTER!
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                // Green is weighted 5 of 7, and the integer division happens before the offset of
                // 48 is added and the 0.98 scale applied. White: 255*7/7 = 255, then 303*0.98 =
                // 296.94, truncated to 296 and clamped below to 255. Black: (0+48)*0.98 = 47.04,
                // giving 47. Output therefore lies between 47 and 255.
                int gray = (int)((((r * 1 + g * 5 + b * 1) / 7) + 48) * (0.98));
                if(gray > 0xFF)
                    gray = 0xFF;
                // Keeps the source alpha byte and writes the same gray into red, green and blue.
                return (rgb & 0xFF000000) | (gray << 16) | (gray << 8) | (gray << 0);
            }
        };

        synchronized(mediaTracker) {
            // compute the disabled images
            ImageProducer prod_lt_nt = new FilteredImageSource(leftSliderNoTicksImage.getSource(), filter);
            // An image created from a producer is not necessarily produced right away. Registering
            // it under ID 0 lets waitForID block until the filtered pixels exist.
            disabledLeftSliderNoTicksImage = Toolkit.getDefaultToolkit().createImage(prod_lt_nt);
            mediaTracker.addImage(disabledLeftSliderNoTicksImage, 0);

            ImageProducer prod_lt_t = new FilteredImageSource(leftSliderTicksImage.getSource(), filter);
            disabledLeftSliderTicksImage = Toolkit.getDefaultToolkit().createImage(prod_lt_t);
            mediaTracker.addImage(disabledLeftSliderTicksImage, 0);

            ImageProducer prod_rt_nt = new FilteredImageSource(rightSliderNoTicksImage.getSource(), filter);
            disabledRightSliderNoTicksImage = Toolkit.getDefaultToolkit().createImage(prod_rt_nt);
            mediaTracker.addImage(disabledRightSliderNoTicksImage, 0);

            ImageProducer prod_rt_t = new FilteredImageSource(rightSliderTicksImage.getSource(), filter);
            disabledRightSliderTicksImage = Toolkit.getDefaultToolkit().createImage(prod_rt_t);
            mediaTracker.addImage(disabledRightSliderTicksImage, 0);

            ImageProducer prod_bt_nt = new FilteredImageSource(bottomSliderNoTicksImage.getSource(), filter);
            disabledBottomSliderNoTicksImage = Toolkit.getDefaultToolkit().createImage(prod_bt_nt);
            mediaTracker.addImage(disabledBottomSliderNoTicksImage, 0);

            ImageProducer prod_bt_t = new FilteredImageSource(bottomSliderTicksImage.getSource(), filter);
            disabledBottomSliderTicksImage = Toolkit.getDefaultToolkit().createImage(prod_bt_t);
            mediaTracker.addImage(disabledBottomSliderTicksImage, 0);

            ImageProducer prod_tt_nt = new FilteredImageSource(topSliderNoTicksImage.getSource(), filter);
            disabledTopSliderNoTicksImage = Toolkit.getDefaultToolkit().createImage(prod_tt_nt);
            mediaTracker.addImage(disabledTopSliderNoTicksImage, 0);

            ImageProducer prod_tt_t = new FilteredImageSource(topSliderTicksImage.getSource(), filter);
            disabledTopSliderTicksImage = Toolkit.getDefaultToolkit().createImage(prod_tt_t);
            mediaTracker.addImage(disabledTopSliderTicksImage, 0);

            try {
                // Blocks until every image registered under ID 0 has finished loading or failed.
                // An interrupt is ignored and initialization continues.
                mediaTracker.waitForID(0);
            }
            catch (InterruptedException e) {
            }
            finally {
                // Removes all eight images whether or not waiting succeeded, so the shared tracker
                // keeps no references after class initialization.
                mediaTracker.removeImage(disabledLeftSliderNoTicksImage, 0);
                mediaTracker.removeImage(disabledLeftSliderTicksImage, 0);
                mediaTracker.removeImage(disabledRightSliderNoTicksImage, 0);
                mediaTracker.removeImage(disabledRightSliderTicksImage, 0);
                mediaTracker.removeImage(disabledTopSliderNoTicksImage, 0);
                mediaTracker.removeImage(disabledTopSliderTicksImage, 0);
                mediaTracker.removeImage(disabledBottomSliderNoTicksImage, 0);
                mediaTracker.removeImage(disabledBottomSliderTicksImage, 0);
            }
        }
    }

    /**
     * Each icon picks its image from the component passed to paintIcon and keeps no per-slider
     * state, so one instance per side serves every slider.
     */
    private static TLcdWindowsXPRangeSliderUI.LeftSliderIcon leftSliderIcon = new TLcdWindowsXPRangeSliderUI.LeftSliderIcon();
    private static TLcdWindowsXPRangeSliderUI.RightSliderIcon rightSliderIcon = new TLcdWindowsXPRangeSliderUI.RightSliderIcon();
    private static TopSliderIcon topSliderIcon = new TopSliderIcon();
    private static TLcdWindowsXPRangeSliderUI.BottomSliderIcon bottomSliderIcon = new TLcdWindowsXPRangeSliderUI.BottomSliderIcon();

    /**
     * One color per pixel row (horizontal) or column (vertical) of the track, drawn from the top
     * or left edge in this order.
     */
    private Color[] trackColors = new Color[] {
        new Color(157, 156, 153),
        new Color(242, 241, 233),
        new Color(242, 241, 233),
        new Color(240, 237, 224),
        new Color(255, 255, 255)
    };

    /**
     * Private, so instances come only from createUI. Copies the shared icons into the inherited
     * fields that the base class paints with.
     */
    private TLcdWindowsXPRangeSliderUI() {
        fTopSliderIcon = topSliderIcon;
        fLeftSliderIcon = leftSliderIcon;
        fBottomSliderIcon = bottomSliderIcon;
        fRightSliderIcon = rightSliderIcon;
    }

    /**
     * The argument is not used. A new instance is returned for each call because the layout
     * rectangles are per-instance inherited fields.
     */
    public static ComponentUI createUI(JComponent c) {
        return new TLcdWindowsXPRangeSliderUI();
    }


    /**
     * Horizontal: the range spans from the pixel after the minimum thumb's right edge to the
     * maximum thumb's left edge. It sits 2 pixels above the track. Its height is a third of the
     * thumb height minus one, so a 21-pixel thumb gives 6. Vertical: it spans from the bottom of
     * the maximum thumb to the top of the minimum thumb, and its width follows the same rule.
     */
    protected void calculateRangeRect() {
        if (fSlider.getOrientation() == SwingConstants.HORIZONTAL) {
            fRangeRect.x = fMinThumb.x + fMinThumb.width;
            fRangeRect.y = fTrackRect.y - 2;
            fRangeRect.width = fMaxThumb.x - fRangeRect.x;
            fRangeRect.height = fMinThumb.height / 3 - 1;
        }
        else {
            fRangeRect.x = fTrackRect.x - 2;
            fRangeRect.y = fMaxThumb.y + fMaxThumb.height;
            fRangeRect.width = fMinThumb.width / 3 - 1;
            fRangeRect.height = fMinThumb.y - fRangeRect.y;
        }
    }

    /**
     * xPositionForValue and yPositionForValue are offsets added to the track origin. Horizontal:
     * the minimum thumb's last column lands on its value, so width 11 at position 50 gives x = 40,
     * covering 40..50. The maximum thumb starts on its value. Both thumbs sit 9 pixels above the
     * track. Vertical: the minimum thumb starts on its value, and the maximum thumb's last row
     * lands on its value.
     */
    protected void calculateThumbLocation() {
        if (fSlider.getOrientation() == SwingConstants.HORIZONTAL) {
            int minValuePosition = fTrackRect.x + xPositionForValue(fSlider.getModel().getRangeMinimum());
            int maxValuePosition = fTrackRect.x + xPositionForValue(fSlider.getModel().getRangeMaximum());

            fMinThumb.x = minValuePosition - fMinThumb.width + 1;
            fMinThumb.y = fTrackRect.y - 9;

            fMaxThumb.x = maxValuePosition;
            fMaxThumb.y = fTrackRect.y - 9;
        }
        else {
            int minValuePosition = fTrackRect.y + yPositionForValue(fSlider.getModel().getRangeMinimum());
            int maxValuePosition = fTrackRect.y + yPositionForValue(fSlider.getModel().getRangeMaximum());

            fMinThumb.x = fTrackRect.x - 9;
            fMinThumb.y = minValuePosition;

            fMaxThumb.x = fTrackRect.x - 9;
            fMaxThumb.y = maxValuePosition - fMaxThumb.height + 1;
        }
    }

    /**
     * Needs fMinThumb's size to be set already. Both ends are inset by fTrackBuffer. The thickness
     * is 4/21 of the thumb's cross size and the offset is about half of it, so a 21-pixel-high
     * thumb gives height 4 and y = content y + 8.
     */
    protected void calculateTrackRect() {
        if (fSlider.getOrientation() == SwingConstants.HORIZONTAL) {
            fTrackRect.x = fContentRect.x + fTrackBuffer;
            fTrackRect.y = fContentRect.y + fMinThumb.height / 2 - 2;
            fTrackRect.width = fContentRect.width - fTrackBuffer * 2;
            fTrackRect.height = (fMinThumb.height * 4) / 21;
        }
        else {
            fTrackRect.x = fContentRect.x + fMinThumb.width / 2 - 1;
            fTrackRect.y = fContentRect.y + fTrackBuffer;
            fTrackRect.width = (fMinThumb.width * 4) / 21;
            fTrackRect.height = fContentRect.height - fTrackBuffer * 2;
        }
    }

    /**
     * Horizontal: the left and right cap images are drawn at the track ends, and one line per
     * trackColors entry fills the gap between them, starting at the track's top row. The row count
     * comes from the color array, not from the track height.
     */
    protected void paintTrack(Graphics g) {
        Color trackColor;

        int trackLeft = fTrackRect.x;
        int trackTop = fTrackRect.y;
        int trackBottom = fTrackRect.y + (fTrackRect.height);
        int trackRight = fTrackRect.x + (fTrackRect.width);

        if (fSlider.getOrientation() == SwingConstants.HORIZONTAL) {
            g.drawImage(trackLeftImage, trackLeft, trackTop, null);
            g.drawImage(trackRightImage, trackRight - trackRightImage.getWidth(null), trackTop, null);
            for (int row = 0; row < trackColors.length; row++) {
                trackColor = trackColors[row];
                g.setColor(trackColor);
                g.drawLine(trackLeft + trackLeftImage.getWidth(null), trackTop + row, trackRight - trackRightImage.getWidth(null) - 1,
                        trackTop + row);
            }
        }
        else {
            // Vertical: top cap, one column per color between the caps, then the bottom cap,
            // placed one pixel above trackBottom.
            g.drawImage(trackTopImage, trackLeft, trackTop, null);
            for (int column = 0; column < trackColors.length; column++) {
                trackColor = trackColors[column];
                g.setColor(trackColor);
                g.drawLine(trackLeft + column, trackTop + trackTopImage.getHeight(null), trackLeft + column, trackBottom -
                        trackBottomImage.getHeight(null) - 1);
            }
            g.drawImage(trackBottomImage, trackLeft, trackBottom - trackBottomImage.getHeight(null) - 1, null);
        }
    }


    /**
     * Nothing is painted when the slider is disabled or the range is empty. A zero-length range
     * would leave the rectangle with no interior.
     */
    protected void paintRange(Graphics g) {

        if (!fSlider.isEnabled()
            || fSlider.getModel().getRangeMinimum() == fSlider.getModel().getRangeMaximum()) {
            return;
        }

        if (fSlider.getOrientation() == SwingConstants.HORIZONTAL) {
            // Skips painting when the thumbs touch, because the range rectangle then has zero
            // width. Otherwise highlight lines on the top and left edges and shadow lines on the
            // bottom and right give a raised look. A foreground fill covers the area inside that
            // one-pixel border.
            if (fMinThumb.x + fMinThumb.width != fMaxThumb.x) {
                // draw the raised range bar between the thumbs
                g.setColor(UIManager.getColor("Slider.highlight"));
                g.drawLine(fRangeRect.x + 1, fRangeRect.y, fRangeRect.x + fRangeRect.width - 1, fRangeRect.y);
                g.drawLine(fRangeRect.x, fRangeRect.y, fRangeRect.x, fRangeRect.y + fRangeRect.height - 1);
                g.setColor(UIManager.getColor("Slider.shadow"));
                g.drawLine(fRangeRect.x, fRangeRect.y + fRangeRect.height - 1, fRangeRect.x + fRangeRect.width - 1,
                        fRangeRect.y + fRangeRect.height - 1);
                g.drawLine(fRangeRect.x + fRangeRect.width - 1, fRangeRect.y, fRangeRect.x + fRangeRect.width - 1,
                        fRangeRect.y + fRangeRect.height - 1);

                g.setColor(UIManager.getColor("Slider.foreground"));
                g.fillRect(fRangeRect.x + 1, fRangeRect.y + 1, fRangeRect.width - 2, fRangeRect.height - 2);
            }
        }
        else {
            // Vertical counterpart: skips painting when the maximum thumb's bottom meets the
            // minimum thumb's top, and otherwise draws the same raised border and fill.
            if (fMaxThumb.y + fMaxThumb.height != fMinThumb.y) {
                g.setColor(UIManager.getColor("Slider.highlight"));
                g.drawLine(fRangeRect.x, fRangeRect.y, fRangeRect.x, fRangeRect.y + fRangeRect.height - 1);
                g.drawLine(fRangeRect.x + 1, fRangeRect.y, fRangeRect.x + fRangeRect.width - 1, fRangeRect.y);
                g.setColor(UIManager.getColor("Slider.shadow"));
                g.drawLine(fRangeRect.x + fRangeRect.width - 1, fRangeRect.y + 1, fRangeRect.x + fRangeRect.width - 1,
                        fRangeRect.y + fRangeRect.height - 1);
                g.drawLine(fRangeRect.x, fRangeRect.y + fRangeRect.height - 1, fRangeRect.x + fRangeRect.width - 1,
                        fRangeRect.y + fRangeRect.height - 1);
                g.setColor(UIManager.getColor("Slider.foreground"));
                g.fillRect(fRangeRect.x + 1, fRangeRect.y + 1, fRangeRect.width - 2, fRangeRect.height - 2);
            }
        }
    }

    /**
     * Thumb icon for one side. The component must be a TLcdRangeSlider, or the casts in paintIcon
     * throw ClassCastException.
     */
    private static class TopSliderIcon implements Icon {

        public void paintIcon(Component c, Graphics g, int x, int y) {
            boolean paintTicks = ((TLcdRangeSlider) c).getPaintTicks();
            // Translates so the helpers can draw at the origin. The translation is undone
            // afterwards so the caller's Graphics is left unchanged.
            g.translate(x, y);
            if (paintTicks) {
                paintTicked(g, (TLcdRangeSlider) c);
            }
            else {
                paintUnticked(g, (TLcdRangeSlider) c);
            }
            g.translate(-x, -y);
        }

        /**
         * Chooses the ticked image, or its gray variant when the slider is disabled.
         */
        private void paintTicked(Graphics g, TLcdRangeSlider aSlider) {

            if (aSlider.isEnabled()) {
                g.drawImage(topSliderTicksImage, 0, 0, null);
            }
            else {
                g.drawImage(disabledTopSliderTicksImage, 0, 0, null);
            }
        }

        private void paintUnticked(Graphics g, TLcdRangeSlider aSlider) {

            if (aSlider.isEnabled()) {
                g.drawImage(topSliderNoTicksImage, 0, 0, null);
            }
            else {
                g.drawImage(disabledTopSliderNoTicksImage, 0, 0, null);
            }
        }

        /**
         * Size always comes from the no-ticks image, even while the ticks image is painted.
         * getWidth(null) returns -1 while the width is still unknown.
         */
        public int getIconWidth() {
            return topSliderNoTicksImage.getWidth(null);
        }

        public int getIconHeight() {
            return topSliderNoTicksImage.getHeight(null);
        }
    }

    /**
     * Same selection as the top icon, using the bottom images.
     */
    private static class BottomSliderIcon implements Icon {
        public void paintIcon(Component c, Graphics g, int x, int y) {
            boolean paintTicks = ((TLcdRangeSlider) c).getPaintTicks();
            g.translate(x, y);
            if (paintTicks) {
                paintTicked(g, (TLcdRangeSlider) c);
            }
            else {
                paintUnticked(g, (TLcdRangeSlider) c);
            }
            g.translate(-x, -y);
        }

        private void paintTicked(Graphics g, TLcdRangeSlider aSlider) {
            if (aSlider.isEnabled()) {
                g.drawImage(bottomSliderTicksImage, 0, 0, null);
            }
            else {
                g.drawImage(disabledBottomSliderTicksImage, 0, 0, null);
            }
        }

        private void paintUnticked(Graphics g, TLcdRangeSlider aSlider) {

            if (aSlider.isEnabled()) {
                g.drawImage(bottomSliderNoTicksImage, 0, 0, null);
            }
            else {
                g.drawImage(disabledBottomSliderNoTicksImage, 0, 0, null);
            }
        }

        public int getIconWidth() {
            return bottomSliderNoTicksImage.getWidth(null);
        }

        public int getIconHeight() {
            return bottomSliderNoTicksImage.getHeight(null);
        }
    }

    /**
     * Same selection as the top icon, using the left images for vertical sliders.
     */
    private static class LeftSliderIcon implements Icon {

        public void paintIcon(Component c, Graphics g, int x, int y) {
            boolean paintTicks = ((TLcdRangeSlider) c).getPaintTicks();
            g.translate(x, y);
            if (paintTicks) {
                paintTicked(g, ((TLcdRangeSlider) c));
            }
            else {
                paintUnticked(g, ((TLcdRangeSlider) c));
            }
            g.translate(-x, -y);
        }

        private void paintTicked(Graphics g, TLcdRangeSlider aSlider) {

            if (aSlider.isEnabled()) {
                g.drawImage(leftSliderTicksImage, 0, 0, null);
            }
            else {
                g.drawImage(disabledLeftSliderTicksImage, 0, 0, null);
            }
        }

        private void paintUnticked(Graphics g, TLcdRangeSlider aSlider) {

            if (aSlider.isEnabled()) {
                g.drawImage(leftSliderNoTicksImage, 0, 0, null);
            }
            else {
                g.drawImage(disabledLeftSliderNoTicksImage, 0, 0, null);
            }
        }

        public int getIconWidth() {
            return leftSliderNoTicksImage.getWidth(null);
        }

        public int getIconHeight() {
            return leftSliderNoTicksImage.getHeight(null);
        }
    }

    /**
     * Same selection as the top icon, using the right images. Its size likewise comes from the
     * no-ticks image.
     */
    private static class RightSliderIcon implements Icon {
        public void paintIcon(Component c1, Graphics g, int x, int y) {
            boolean paintTicks = ((TLcdRangeSlider) c1).getPaintTicks();
            g.translate(x, y);
            if (paintTicks) {
                paintTicked(g, ((TLcdRangeSlider) c1));
            }
            else {
                paintUnticked(g, ((TLcdRangeSlider) c1));
            }
            g.translate(-x, -y);
        }

        private void paintTicked(Graphics g, TLcdRangeSlider aSlider) {

            if (aSlider.isEnabled()) {
                g.drawImage(rightSliderTicksImage, 0, 0, null);
            }
            else {
                g.drawImage(disabledRightSliderTicksImage, 0, 0, null);
            }
        }

        private void paintUnticked(Graphics g, TLcdRangeSlider aSlider) {

            if (aSlider.isEnabled()) {
                g.drawImage(rightSliderNoTicksImage, 0, 0, null);
            }
            else {
                g.drawImage(disabledRightSliderNoTicksImage, 0, 0, null);
            }
        }

        public int getIconWidth() {
            return rightSliderNoTicksImage.getWidth(null);
        }

        public int getIconHeight() {
            return rightSliderNoTicksImage.getHeight(null);
        }
    }
}
