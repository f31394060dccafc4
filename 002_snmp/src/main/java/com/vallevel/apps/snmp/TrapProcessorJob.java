/*
 * Quartz job that, on each firing, has the injected TrapProcessor send at most one queued trap,
 * blocking its worker thread while the queue is empty.
 */
package com.vallevel.apps.snmp;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class TrapProcessorJob extends QuartzJobBean {

	private TrapProcessor trapProcessor;

	public void setTrapProcessor(TrapProcessor trapProcessor) {
		this.trapProcessor = trapProcessor;
	}

	@Override
	protected void executeInternal(JobExecutionContext arg0)
	        throws JobExecutionException {
		trapProcessor.process();
	}

}
