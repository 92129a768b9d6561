/*
 * Converts point formats to and from text, with a key that names the group.
 */
package com.luciad.lucy.addons.map;

import java.text.Format;

public interface PointFormatSupport {
  String getKey();

  Format parse( String aValue );

  String toText( Format aFormat );
}
