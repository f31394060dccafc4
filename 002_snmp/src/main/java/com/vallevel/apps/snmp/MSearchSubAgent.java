/*
 * Creates an AgentX subagent for a list of managed objects through SubagentFactory and keeps it in
 * a field. The master agent address is set as a JVM-wide system property before creation. If
 * creation fails, the field keeps its previous value, which is null on the first call.
 */
package com.vallevel.apps.snmp;

import com.vallevel.snmp.agentx.client.ManagedObjectCallback;
import com.vallevel.snmp.agentx.client.Subagent;
import com.vallevel.snmp.agentx.client.SubagentFactory;
import com.vallevel.snmp.agentx.client.exceptions.DuplicateOIDException;
import com.vallevel.snmp.agentx.client.exceptions.ManagedObjectNotRegisteredException;
import com.vallevel.snmp.agentx.client.exceptions.SubagentCreationException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MSearchSubAgent {
	
	private Logger logger= LoggerFactory.getLogger(MSearchSubAgent.class);
	private Subagent subagent;
	
	public void register(List<ManagedObjectCallback> managedObjectList,String master_snmp_agent_address){
		System.setProperty("master_snmp_agent_address",master_snmp_agent_address);
		try {
			subagent=SubagentFactory.createSubagent(managedObjectList);
			
			logger.debug("registered {} managed objects to subAgent",managedObjectList.size());
		} catch (DuplicateOIDException e) {
			logger.debug("Managed Objects are already registered");
			e.printStackTrace();
		} catch (SubagentCreationException e) {
			logger.error("Subagent Creation failed {}",e.getMessage());
			e.printStackTrace();
		} catch (ManagedObjectNotRegisteredException e) {
			logger.error("Object not registered {}",e.getMessage());
			try {
				subagent=SubagentFactory.createSubagent();
			} catch (DuplicateOIDException e1) {
				e1.printStackTrace();
			} catch (SubagentCreationException e1) {
				e1.printStackTrace();
			} catch (ManagedObjectNotRegisteredException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}


}
