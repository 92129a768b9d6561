/*
 * Common contract for the parsers chosen by root element: each turns one input stream into a
 * LocalizedText, reporting failures as IOException.
 */
package com.luciad.internal.ogc.exceptionreport;

import com.luciad.io.InputStreamFactoryCapable;
import com.luciad.ogc.data.LocalizedText;

import java.io.IOException;
import java.io.InputStream;

interface ReportParser extends InputStreamFactoryCapable {

  LocalizedText parse(InputStream aInputStream) throws IOException;

}
