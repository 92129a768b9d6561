package com.luciad.gui;

import java.awt.Color;

import org.apache.batik.bridge.UserAgent;
import org.apache.batik.swing.svg.JSVGComponent;
import org.apache.batik.swing.svg.SVGUserAgent;

/**
 * Custom SVG canvas that can be used to render SVG icons.
 */
class SvgIconCanvas extends JSVGComponent {

  final SvgIcon owner;

  /**
   * Creates a new SVG canvas for the given owner.
   *
   * @param aOwner the SVG icon to which this canvas belongs
   */
  public SvgIconCanvas(SvgIcon aOwner) {
    this(aOwner, null, false, false);
  }

  /**
   * Background changes are dropped, including any from the Batik superclass.
   */
  @Override
  public void setBackground(Color aColor) {
    // Ignore
  }

  /**
   * Creates a svg canvas with the specified SVG user agent.
   *
   * @param aOwner            the svg icon that created the canvas
   * @param aUserAgent        the <code>SVGUserAgent</code> that will be handling all user interactions.
   * @param aDoubleBuffered   whether use double buffering during rendering
   * @param aInteractive      whether this canvas should be set up in interactive mode.
   */
  public SvgIconCanvas(SvgIcon aOwner, SVGUserAgent aUserAgent, boolean aDoubleBuffered, boolean aInteractive) {
    super(aUserAgent, aDoubleBuffered, aInteractive);
    owner = aOwner;
  }

  /**
   * The Batik version is protected in another package; overriding it here makes the call reachable
   * from SvgIcon.
   */
  @Override
  public UserAgent createUserAgent() {
    return super.createUserAgent();
  }
}
