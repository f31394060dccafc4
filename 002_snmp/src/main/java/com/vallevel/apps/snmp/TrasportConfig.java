/*
 * Defines a Spring bean for an SNMP4J UDP transport bound to the local host's address on port
 * 12345, with address reuse enabled; bean creation fails if the local host name cannot be
 * resolved.
 */
package com.vallevel.apps.snmp;

import java.net.InetAddress;

import org.snmp4j.TransportMapping;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TrasportConfig {

	@Bean(name = "transportMapping")
	public TransportMapping getTransportMapping()
			throws Exception {
		UdpAddress udpAddress = new UdpAddress(InetAddress.getLocalHost(),
				12345);
		return new DefaultUdpTransportMapping(udpAddress, true);
	}

}
