/*
 * Decides whether a stream holds an OGC exception report by reading only its root element and
 * checking that qualified name against a fixed set of known report roots.
 */
package com.luciad.internal.ogc.util;

import com.luciad.format.xml.inspect.RootElementReader;
import com.luciad.internal.ogc.protocol.errors.ErrorNames;
import com.luciad.internal.ogc.protocol.faults.FaultNames;
import com.luciad.internal.ogc.protocol.reporting.ReportNames;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * OGC IO-helper functions.
 */
public class ExceptionReportDetector {

  /**
   * Five qualified names: two built here, the rest taken from the protocol name classes; matching
   * uses QName equality on namespace URI and local part.
   */
  private static final Set<QName> EXCEPTION_ROOTS = new HashSet<>(Arrays.asList(
          new QName("http://www.opengis.net/ows", "ExceptionReport"),
          ReportNames.EXCEPTION_REPORT,
          ErrorNames.EXCEPTION_REPORT,
          FaultNames.EXCEPTION_REPORT,
          new QName("http://www.opengis.net/ogc", "ServiceExceptionReport")
  ));

  public static boolean isExceptionReport(InputStream aStream) {
    try {
      return EXCEPTION_ROOTS.contains(RootElementReader.readRootElement(aStream));
    } catch (IOException e) {
      // A read failure counts as not being a report instead of propagating the exception.
      return false;
    }
  }

}
