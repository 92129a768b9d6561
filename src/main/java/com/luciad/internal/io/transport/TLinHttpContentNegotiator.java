package com.luciad.internal.io.transport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;

/**
 * Utility class for determining the best content type match to a content type
 * based on a supplied client accept header string and a set of server side content type values.
 */
public class TLinHttpContentNegotiator {

  /**
   * Determines the best content-type derived from the supplied {@code
   * aAcceptHeader} content and the supplied {@code aServerContentTypes} set.
   * The client content type with the highest preference that is contained
   * in the server content types is returned.
   *
   * @param aAcceptHeader         the incoming request Accept header for the content-type
   * @param aServerContentTypes   the content types supported by the server
   * @param aFallbackType         the content-type to return if
   *                              no match is found
   * @return a best match for the content type derived. If a match cannot be found
   *         then {@code aFallbackType} is returned.
   */
  public static String findContentTypeMatch(String aAcceptHeader,
                                            Set<String> aServerContentTypes,
                                            String aFallbackType) {
    // Client content types, in descending order of preference.
    List<String> clientContentTypes = parseHeaderAndSortByPreference(aAcceptHeader);

    // The best server content type is the most preferred client content type
    // that the server supports.
    if (aServerContentTypes != null && aServerContentTypes.size() > 0) {
      for (String clientContentType : clientContentTypes) {
        if (aServerContentTypes.contains(clientContentType)) {
          return clientContentType;
        }
      }
    }
    // Also returned when the server set is null or empty, or when the header yields no types.
    return aFallbackType;
  }

  /**
   * Reads a client accept header and sorts the contained content type values by preference
   * it then returns a sorted list of accept types by preference - the calling client should
   * request a content type based on them if possible.
   *
   * @param aHeader client accept header string
   * @return sorted list of accept types in preference order
   */
  public static List<String> parseHeaderAndSortByPreference(String aHeader) {

    ArrayList<AcceptType> types = new ArrayList<>();

    if (aHeader != null) {

      // Entries that MimeType cannot parse are dropped without error.
      String[] typeStings = aHeader.split(",");

      for (String type : typeStings) {
        try {

          MimeType mimeType = new MimeType(type);
          AcceptType acceptType = new AcceptType(mimeType);

          if (mimeType.getParameter("q") != null) {
            try {
              float qFactor = Float.parseFloat(mimeType.getParameter("q"));
              // q is clamped to [0, 1]: "q=1.5" becomes 1 and "q=-2" becomes 0. An entry with q=0
              // is still kept in the list.
              acceptType.setQuality(Math.min(1f,
                                             Math.max(0f,
                                                      qFactor)));
            } catch (NullPointerException | NumberFormatException ex) {
              // Invalid quality value: keep the default quality of 1f
            }
          }

          types.add(acceptType);

        } catch (MimeTypeParseException e) {
          // Ignore
        }
      }
    }

    // Collections.sort is stable, so entries that compare equal keep their header order. For
    // example, "text/xml, application/json" stays in that order.
    Collections.sort(types);
    // Parameters are dropped: "text/html;level=1;q=0.8" becomes "text/html". A null header gives
    // an empty list.
    return types.stream().map(t -> t.getMimeType().getBaseType()).collect(Collectors.toList());
  }

  /**
   * Converts a MimeType object into and AcceptType adding in its
   * quality factor of service from the request header which we
   * can retrieve couple with its type/sub type to allow further comparison
   * where appropriate.
   * <p/>
   * <p/>
   * Sort by mime preference rules as follows:
   * <ul>
   * <li>Highest value of Quality param wins </li>
   * <li>Most Wildcards hits the bottom</li>
   * <li>Sublevel wildcards are second lowest</li>
   * <li>If neither are wildcards use full type</li>
   * </ul>
   */
  private static class AcceptType implements Comparable {

    private static final String WILDCARD = "*";

    private MimeType mimeType;
    private float quality;

    private AcceptType(MimeType aType) {
      mimeType = aType;
      quality = 1;
    }

    public MimeType getMimeType() {
      return mimeType;
    }

    private void setQuality(float aQuality) {
      quality = aQuality;
    }

    /**
     * Sort by mime preference rules as follows:
     * <ul>
     * <li>Highest value of Quality param wins </li>
     * <li>Most Wildcards hits the bottom</li>
     * <li>Sublevel wildcards are second lowest</li>
     * <li>If neither are wildcards use full type</li>
     * </ul>
     */
    public int compareAcceptTypes(AcceptType other) {

      if (other == null) {
        return -1;
      }
      // Q value sort descending
      if (this.quality > other.quality) {
        return -1;
      } else if (this.quality < other.quality) {
        return 1;
      }

      // both have an allow any type.
      if (this.mimeType.getPrimaryType().equals(WILDCARD) &&
          other.mimeType.getPrimaryType().equals(WILDCARD)) {
        return 0; // */* || */*
      } else if (!this.mimeType.getPrimaryType().equals(WILDCARD) &&
                 other.mimeType.getPrimaryType().equals(WILDCARD)) {
        return -1;
      } else if (this.mimeType.getPrimaryType().equals(WILDCARD) &&
                 !other.mimeType.getPrimaryType().equals(WILDCARD)) {
        return 1;
      }

      // if we get here neither test has a primary wildcard.
      // a one with the wildcard on the subtype becomes the lower score.
      if (this.mimeType.getSubType().equals(WILDCARD) &&
          other.mimeType.getSubType().equals(WILDCARD)) {
        return 0; // application/* || application/*
      } else if (!this.mimeType.getSubType().equals(WILDCARD) &&
                 other.mimeType.getSubType().equals(WILDCARD)) {
        return -1; // application/png || application/*
      } else if (this.mimeType.getSubType().equals(WILDCARD) &&
                 !other.mimeType.getSubType().equals(WILDCARD)) {
        return 1; // application/* || application/png
      }

      return 0;
    }

    @Override
    public int compareTo(Object o) {
      // Comparing with anything other than an AcceptType throws ClassCastException.
      return this.compareAcceptTypes((AcceptType) o);
    }
  }
}
