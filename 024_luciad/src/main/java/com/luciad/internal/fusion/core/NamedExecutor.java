package com.luciad.internal.fusion.core;

import com.luciad.internal.fusion.core.stats.StatisticsRegistry;
import com.luciad.internal.fusion.core.stats.WritableHistogramStatistic;
import com.luciad.internal.util.FusionThreadFactory;
import com.luciad.util.logging.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed-size thread pool, using a {@link FusionThreadFactory}
 * and {@link LinkedBlockingQueue} as a work queue.
 */
public class NamedExecutor extends ThreadPoolExecutor {

	private final String name;
	private final WritableHistogramStatistic queueSizeStatistic;

	/**
	 * Core and maximum are both threadCount. With an unbounded queue, the pool never grows past
	 * that and never rejects tasks for lack of capacity.
	 */
	private NamedExecutor(int threadCount, String namePrefix, Logger logger, StatisticsRegistry registry) {
		super(threadCount, threadCount, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new FusionThreadFactory(namePrefix, logger));
		name = namePrefix;
		if (registry != null) {
			// Records under "executorService.queueSize." plus the name. A null registry turns
			// recording off.
			queueSizeStatistic = registry.createStatistic("executorService.queueSize." + name, null).addMean().addMinMax();
		} else {
			queueSizeStatistic = null;
		}
		// All threads, core included, exit after 10 s idle, so an idle executor holds no threads.
		// The next task starts a new one.
		allowCoreThreadTimeOut(true);
	}

	@Override
	public <T> Future<T> submit(Callable<T> callable) {
		// Only the submit variants record the queue size; tasks passed to execute() are not
		// counted.
		log();
		return super.submit(callable);
	}

	@Override
	public Future<?> submit(Runnable runnable) {
		log();
		return super.submit(runnable);
	}

	@Override
	public <T> Future<T> submit(Runnable runnable, T result) {
		log();
		return super.submit(runnable, result);
	}

	private void log() {
		if (queueSizeStatistic != null) {
			queueSizeStatistic.record(getQueue().size() + 1); // indicate the queue size after the task has been added
		}
	}

	@Override
	public String toString() {
		return String.valueOf(name + "[" + getQueue().size() + "]");
	}

	/**
	 * Creates an executor with {@code threadCount} core and maximum threads;
	 * idle threads time out after 10 seconds.
	 */
	public static NamedExecutor create(
			int threadCount, String namePrefix, StatisticsRegistry registry, Logger logger) {
		return new NamedExecutor(threadCount, namePrefix, logger, registry);
	}

}
