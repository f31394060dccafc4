/*
 * Starts an snmp4j UDP listener on a free loopback port once for the class, publishes its address
 * as the snmp.trap.receiver property, and only then builds the Spring context. Traps arrive on
 * snmp4j's listener thread and are handed to the test thread through a bounded queue. The same
 * Snmp instance also sends GET requests to the registered subagent. The other tests check
 * TrapProcessor's raise and clear states and the MIB name lookups.
 */
package com.vallevel.apps.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallevel.apps.snmp.test.QueueSizeMO;
import com.vallevel.apps.snmp.test.SnmpTester;
import com.vallevel.snmp.agentx.client.ManagedObjectCallback;
import com.vallevel.snmp.agentx.client.OID;

import java.net.DatagramSocket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The jobs of SnmpTester and TestGets through the real applicationContext-Snmp.xml, with the trap
 * receiver setting pointed at an snmp4j listener on loopback.
 */
public class SnmpJobsTest {

	/**
	 * Root of the MIB: trap OIDs sit under .4.1, trap fields under .2, and the queue-size object
	 * at .3.5.1.
	 */
	private static final String MIB = "1.3.6.1.4.1.10377.51";
	/**
	 * ArrayBlockingQueue.add throws once all 10 places are full.
	 */
	private static final BlockingQueue<PDU> traps = new ArrayBlockingQueue<PDU>(10);
	private static Snmp receiver;
	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system choose a free port; the actual one is read back after listen.
		receiver = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
		receiver.addCommandResponder(new CommandResponder() {
			@Override
			public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
				traps.add(event.getPDU());
			}
		});
		receiver.listen();
		UdpAddress listening = (UdpAddress) receiver.getMessageDispatcher().getTransportMappings().iterator().next().getListenAddress();
		// Must be set before the context is created so the trap receiver setting points at this
		// listener.
		System.setProperty("snmp.trap.receiver", "udp:127.0.0.1/" + listening.getPort());
		context = new ClassPathXmlApplicationContext("applicationContext-Snmp.xml");
	}

	@AfterClass
	public static void stop() throws Exception {
		// The context closes first, while the receiver is still open.
		context.close();
		receiver.close();
	}

	private static String value(PDU pdu, String oid) {
		return pdu.getVariable(new org.snmp4j.smi.OID(oid)).toString();
	}

	@Test
	public void snmpTesterRaisesTheDbTrapOnce() throws Exception {
		SnmpTester tester = context.getBean(SnmpTester.class);
		tester.raiseDBTrap();
		// Raised twice, but only one trap should arrive; the final poll checks this by waiting 3
		// seconds for a second one.
		tester.raiseDBTrap();
		PDU trap = traps.poll(10, TimeUnit.SECONDS);
		assertNotNull("no trap arrived", trap);
		assertEquals(PDU.TRAP, trap.getType());
		// The standard snmpTrapOID binding carries dbConnTrap's OID.
		assertEquals(MIB + ".4.1.1", value(trap, SnmpConstants.snmpTrapOID.toDottedString()));
		assertEquals("dbConnTrap", value(trap, MIB + ".2.3"));
		assertEquals("Failure while connecting to DB ", value(trap, MIB + ".2.4"));
		assertEquals("5", value(trap, MIB + ".2.5"));
		assertEquals("127.0.0.1", value(trap, MIB + ".2.7"));
		// The timestamp must read yyyy-MM-dd HH:mm:ss in 24-hour form.
		assertTrue(value(trap, MIB + ".2.6"), value(trap, MIB + ".2.6").matches("\\d{4}-\\d\\d-\\d\\d ([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d"));
		assertNull("a repeated raise sent a trap", traps.poll(3, TimeUnit.SECONDS));
	}

	@Test
	public void registeredQueueSizeAnswersGetAndKeepsItsFirstValue() throws Exception {
		int port;
		// Binding port 0 finds a free port, and closing the socket frees it again for the agent.
		try (DatagramSocket free = new DatagramSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty("agentx_stub_port", String.valueOf(port));
		OID queueSize = new OID(MIB + ".3.5.1");
		MSearchSubAgent subAgent = context.getBean(MSearchSubAgent.class);
		subAgent.register(Collections.<ManagedObjectCallback> singletonList(new QueueSizeMO(queueSize, 4)), "127.0.0.1");
		// A second registration of the same OID with value 9; the GET must still answer 4 from the
		// first one.
		subAgent.register(Collections.<ManagedObjectCallback> singletonList(new QueueSizeMO(queueSize, 9)), "127.0.0.1");

		CommunityTarget<Address> target = new CommunityTarget<Address>(GenericAddress.parse("udp:127.0.0.1/" + port),
				new OctetString("public"));
		// SNMP v2c with community public; get blocks until a response arrives or the request times
		// out.
		target.setVersion(SnmpConstants.version2c);
		PDU get = new PDU();
		get.add(new VariableBinding(new org.snmp4j.smi.OID(queueSize.toString())));
		ResponseEvent<Address> answer = receiver.get(get, target);
		assertNotNull("no answer", answer.getResponse());
		assertEquals("4", value(answer.getResponse(), queueSize.toString()));
	}

	@Test
	public void raiseAndClearFollowTheStateOfEachTrap() {
		TrapInfoWrapper wrapper = context.getBean(TrapInfoWrapper.class);
		// Built outside Spring, so its raise and clear state starts empty.
		TrapProcessor processor = new TrapProcessor("entity", "127.0.0.1");
		TrapInfo redis = wrapper.createTrapInfo(TrapConstants.redisConnTrap, "redis down", Priority.MAJOR.getPriority());
		// Clearing before any raise, then raising twice and clearing twice, steps through the
		// RAISED, ALREADY_RAISED, CLEARED and ALREADY_CLEARED answers. A later raise works again.
		assertEquals(Constants.NO_TRAP_RAISED_TO_CLEAR, processor.clearTrap(redis));
		assertEquals(Constants.RAISED, processor.raiseTrap(redis));
		assertEquals(Constants.ALREADY_RAISED, processor.raiseTrap(redis));
		assertEquals(Constants.CLEARED, processor.clearTrap(redis));
		assertEquals(Constants.ALREADY_CLEARED, processor.clearTrap(redis));
		assertEquals(Constants.RAISED, processor.raiseTrap(redis));
		// State is kept per trap: solr was never raised, so it has nothing to clear.
		assertEquals(Constants.NO_TRAP_RAISED_TO_CLEAR,
				processor.clearTrap(wrapper.createTrapInfo(TrapConstants.solrConnTrap, "solr", Priority.CLEAR.getPriority())));
	}

	@Test
	public void mibNamesResolveToTheirOids() {
		TrapInfoWrapper wrapper = context.getBean(TrapInfoWrapper.class);
		// An unknown trap name yields null.
		assertNull(wrapper.createTrapInfo("noSuchTrap", "x", Priority.MINOR.getPriority()));
		TrapInfo info = wrapper.createTrapInfo(TrapConstants.cgHitTrap, "cg", Priority.MINOR.getPriority());
		// The binding value is the trap's own OID under .4.1, while getOid names the field it is
		// bound to under .2.
		assertEquals(MIB + ".4.1.17", info.getTrapOID().getOidBindingValue());
		assertEquals(MIB + ".2.2", info.getTrapOID().getOid());
		assertEquals(MIB + ".3.5.1", context.getBean(MIBParser.class).getOIDByTrapName(TrapConstants.queueSize));
		assertEquals(10, TrapProcessor.getOIDId("1.3.x.6"));
	}
}
