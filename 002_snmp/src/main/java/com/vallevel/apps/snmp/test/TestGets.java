/*
 * Test driver that registers one managed object with the sub-agent once a minute, without end.
 * Each pass builds a new QueueSizeMO that reports 4 under a fixed OID, puts it in a list, takes
 * MSearchSubAgent from the Spring context loaded once at start, and registers the list against the
 * loopback address.
 */
package com.vallevel.apps.snmp.test;

import com.vallevel.apps.snmp.MSearchSubAgent;
import com.vallevel.snmp.agentx.client.ManagedObjectCallback;
import com.vallevel.snmp.agentx.client.OID;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class TestGets {

	private static Logger logger = LoggerFactory.getLogger(TestGets.class.getName());

	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext-Snmp.xml");
		while (true) {
			logger.warn("snmp testing");
			QueueSizeMO queueSizeMO = new QueueSizeMO(new OID("1.3.6.1.4.1.10377.51.3.5.1"), 4);
			List<ManagedObjectCallback> list = new ArrayList<ManagedObjectCallback>();
			list.add(queueSizeMO);
			MSearchSubAgent subAgent = context.getBean(MSearchSubAgent.class);
			subAgent.register(list, "127.0.0.1");
			try {
				// Interrupts are printed and ignored, so registration keeps repeating.
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
