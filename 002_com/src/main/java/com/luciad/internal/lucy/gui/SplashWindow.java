/*
 * Builds an undecorated splash window that stacks three things with OverlayLayout: the splash
 * image, a progress bar and a status text label. It loads the image as a resource, then as a file
 * path, and otherwise falls back to a PlaceholderIcon. setText repaints the label and bar
 * immediately when called on the event thread. setProgress only stores a value, which
 * SplashProgressBar reads the next time it paints. After packing, the window is handed to
 * ActiveWindowListener, which hides it when another window becomes active and shows it again once
 * that window is showing.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.io.File;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;

public class SplashWindow extends JWindow implements SplashView {
  private static final Logger LOGGER = LoggerFactory.getLogger(SplashWindow.class.getName());

  private JLabel textLabel;
  private JComponent progressBar;
  private PlaceholderIcon placeholderIcon;
  /**
   * Package-visible because SplashProgressBar reads it while painting; it is expected to be a
   * fraction from 0 to 1.
   */
  double progress = 0.0;

  public SplashWindow(Frame parent, String image, boolean showText, Point textPosition, Font textFont, Color textColor, boolean showProgress, int progressHeight, Color progressColor, ILcyLucyEnv env) {
    super(parent);

    Icon splashIcon = null;
    // Lookup order: a URL resolved by SourceLocator, then an existing file path, then the
    // placeholder.
    com.luciad.io.SourceLocator loader = new com.luciad.io.SourceLocator();
    loader.setSourceName(image);
    URL splashURL = loader.getSourceURL();
    if (splashURL != null) {
      splashIcon = new ImageIcon(splashURL);
    } else if (image != null && new File(image).exists()) {
      splashIcon = new ImageIcon(image);
    } else {
      LOGGER.error("Could not load splash image " + image);
      LOGGER.error("Using placeholder icon as fallback");

      // The placeholder is kept in a field so setForeground can recolour its message later.
      placeholderIcon = new PlaceholderIcon(this);
      splashIcon = placeholderIcon;
    }

    layoutSplash(splashIcon, showText, textPosition, textFont, textColor, showProgress, progressHeight, progressColor);
  }

  private void layoutSplash(Icon icon, boolean showText, Point textPosition, Font textFont, Color textColor, boolean showProgress, int progressHeight, Color progressColor) {
    JLabel imgLabel = new JLabel(icon);
    JLayeredPane layeredPane = new JLayeredPane();
    layeredPane.setLayout(new OverlayLayout(layeredPane));
    // Layer 0 holds the image, layer 1 the progress bar and layer 2 the text, so the text paints
    // on top.
    layeredPane.add(imgLabel, Integer.valueOf(0));

    // The label and bar are created even when they are not added, because setText, updateUI and
    // setForeground use them without null checks.
    textLabel = new SplashLabel(this);
    progressBar = new SplashProgressBar(this, progressColor, progressHeight);

    // add progress
    if (showProgress) {
      progressBar.setOpaque(false);
      progressBar.setBorder(BorderFactory.createEmptyBorder(0, 0, progressHeight, 0));
      layeredPane.add(progressBar, Integer.valueOf(1));
    }

    // add text
    if (showText && textPosition != null) {
      if (textFont != null) {
        textLabel.setFont(textFont);
      } else {
        // With no font given, the label uses the default text-field font.
        textLabel.setFont(new JTextField().getFont());
      }
      textLabel.setOpaque(false);
      int textHor = textPosition.x;
      int textVer = textPosition.y;
      // A positive coordinate becomes a top or left inset and a negative one becomes a bottom or
      // right inset. For example, (10, -20) gives insets top 0, left 10, bottom 20, right 0, and
      // the alignment below is then left and bottom.
      textLabel.setBorder(BorderFactory.createEmptyBorder(Math.max(0, textVer), Math.max(0, textHor), Math.max(0, -textVer), Math.max(0, -textHor)));
      textLabel.setHorizontalAlignment(textHor >= 0 ? SwingConstants.LEFT : SwingConstants.RIGHT);
      textLabel.setVerticalAlignment(textVer >= 0 ? SwingConstants.TOP : SwingConstants.BOTTOM);
      layeredPane.add(textLabel, Integer.valueOf(2));
    }

    if (textColor != null) {
      // The overridden setForeground passes the colour on to the label and the placeholder; with a
      // null colour, their defaults are kept.
      setForeground(textColor);
    }

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(layeredPane);
    // pack sizes the window to the stacked components, mainly the image, before it is centred over
    // the parent.
    pack();
    setLocationRelativeTo(getParent());
    ActiveWindowListener.hideUntilActivated(this);
  }

  @Override
  public void setText(String text) {
    textLabel.setText(text);
    // Without this immediate paint, the new text would only show once the event thread is free to
    // repaint.
    updateUI();
  }

  @Override
  public void setProgress(double value) {
    // Only stores the value; the bar picks it up the next time it is painted, for example by
    // updateUI after a setText call.
    progress = value;
  }

  private void updateUI() {
    // paintImmediately is only valid on the event thread; on other threads nothing is repainted
    // here.
    if (EventQueue.isDispatchThread()) {
      textLabel.paintImmediately(textLabel.getBounds());
      progressBar.paintImmediately(progressBar.getBounds());
    }
  }

  @Override
  public void setForeground(Color fg) {
    super.setForeground(fg);
    textLabel.setForeground(fg);
    if (placeholderIcon != null) {
      placeholderIcon.setForeground(fg);
    }
  }

}
