package com.luciad.internal.util.logging;

import com.luciad.internal.samples.common.logging.SLF4JLoggerFactory;
import com.luciad.util.logging.ILcdLoggerFactory;
import com.luciad.util.service.LcdService;

/**
 * Factory for creating loggers implemented with SLF4J.
 */
@LcdService(service = ILcdLoggerFactory.class, priority = 20000)
public class TLinSLF4JLoggerFactory extends SLF4JLoggerFactory {
}
