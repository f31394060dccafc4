/*
 * Spring-managed test driver that raises a CRITICAL database-connection trap again and again. main
 * loads the Snmp application context, fetches this bean so that its autowired TrapInfoWrapper and
 * TrapProcessor get injected, and then calls raiseDBTrap every five seconds without end. Each call
 * builds a TrapInfo through the wrapper and hands it to the processor.
 */
package com.vallevel.apps.snmp.test;

import com.vallevel.apps.snmp.Priority;
import com.vallevel.apps.snmp.TrapInfo;
import com.vallevel.apps.snmp.TrapInfoWrapper;
import com.vallevel.apps.snmp.TrapProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class SnmpTester
{

    private static Logger logger = LoggerFactory.getLogger(SnmpTester.class.getName());
    
    @Autowired
    TrapInfoWrapper trapInfoWrapper;
    @Autowired
    TrapProcessor trapProcessor;
    
    public static void main(String[] args)
    {
    	logger.warn("snmp testing");
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext-Snmp.xml");
		// Taking the bean from the context, rather than creating it with new, is what fills the
		// autowired fields; a plain instance would leave them null.
		SnmpTester snmpTester=context.getBean(SnmpTester.class);
        while( true)
        {
        	snmpTester.raiseDBTrap();
    			try {
    				// The 5000 ms pause sets the trap rate; an interrupt is only printed, and the
    				// loop keeps going.
    				Thread.sleep(5000);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    	}
    }	
    
    /**
     * Raises a CRITICAL "dbConnTrap" trap. If building or raising it throws, the catch logs the
     * exception, builds and raises the same trap again and logs the returned state.
     */
    public void raiseDBTrap()
    {
		try {
			logger.debug("raise....");
			TrapInfo trapInfo = trapInfoWrapper.createTrapInfo("dbConnTrap", 
					"Failure while connecting to DB ", Priority.CRITICAL.getPriority());
			trapProcessor.raiseTrap(trapInfo);
		} catch (Exception ex) {
			logger.error("raising the DB trap failed", ex);
			TrapInfo trapInfo = trapInfoWrapper.createTrapInfo("dbConnTrap", 
					"Failure while connecting to DB ", Priority.CRITICAL.getPriority());
			int trapState = trapProcessor.raiseTrap(trapInfo);
			logger.debug("trap state: {} ", trapState);
		}
    }
}
