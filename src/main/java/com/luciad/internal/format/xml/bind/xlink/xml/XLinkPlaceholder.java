/*
 * Declares an empty package-private class with no members.
 */
package com.luciad.internal.format.xml.bind.xlink.xml;

class XLinkPlaceholder {

}
