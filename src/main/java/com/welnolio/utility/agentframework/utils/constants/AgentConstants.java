/*
 * Collects the framework's default identifiers, pool names, sizes, concurrency limits, timeouts,
 * sleep and delay values and atomicity levels as public static constants, inheriting from the
 * empty BaseConstants; none of these values is computed or changed at run time.
 */
package com.welnolio.utility.agentframework.utils.constants;

public class AgentConstants extends BaseConstants {

	// Default values
	public static final String DEFAULT_MASTER_ENTITY_ID = "DEF_MASTER_01";
	public static final String DEFAULT_MASTER_ENTITY_NAME = "Default Master Entity";
	public static final String DEFAULT_ENTITY_ID = "DEF_ENTITY_01";
	public static final String DEFAULT_AGENT_ID = "DEF_AGENT_01";
	public static final String DEFAULT_AGENT_SCHEDULE_ID = "DEF_01";
	public static final String DEFAULT_AGENT_SCHEDULE_NAME = "DEF_AGENT_SCH";
	public static final String DEFAULT_AGENT_NAME = "DEF_AGENT";

	// Pool Names
	public static final String AGENT_POOL_NAME = "Agent";
	public static final String MASTER_ENTITY_POOL_NAME = "MasterEntity";
	public static final String ENTITY_POOL_NAME = "Entity";

	// Default Sizes
	public static final int DEFAULT_MASTER_ENTITY_SIZE = 1;
	public static final int DEFAULT_ENTITY_SIZE = 1;
	
	// Default concurrency limits
	public static final int DEFAULT_MASTER_ENTITY_CONCURRENCY_LIMIT = 2;
	public static final int DEFAULT_ENTITY_CONCURRENCY_LIMIT = 4;

	// Default chunk size
	public static final int DEFAULT_MASTER_ENTITY_CHUNK_SIZE = 2;
	public static final int DEFAULT_ENTITY_CHUNK_SIZE = 2;

	// Default task timeout [in milli seconds]
	public static final int DEFAULT_AGENT_TASK_TIMEOUT = 60000;
	public static final int DEFAULT_MASTER_ENTITY_TASK_TIMEOUT = 30000;
	public static final int DEFAULT_ENTITY_TASK_TIMEOUT = 15000;

	// Default threads
	public static final int DEFAULT_AGENT_POOL_SIZE = 2;
	public static final int DEFAULT_MASTER_ENTITY_POOL_SIZE = 4;
	public static final int DEFAULT_ENTITY_POOL_SIZE = 8;

	// Default sleep times
	public static final int DEFAULT_AGENT_SERVICE_SLEEP_TIME = 300000;
	public static final int DEFAULT_TASK_SLEEP_TIME = 500;
	/**
	 * The concurrency-limit wait is set equal to the agent service sleep time, both 300000.
	 */
	public static final int DEFAULT_CONCURRENCY_LIMIT_WAIT_TIME = 300000;

	// Default service delay times
	public static final int DEFAULT_INIT_SERVICE_DELAY = 40000;
	public static final int DEFAULT_UPDATE_SCHEDULE_DELAY = 120000;
	
	// Additional queue sizes
	public static final int ADDITIONAL_AGENT_QUEUE_SIZE = 2;
	public static final int ADDITIONAL_MASTER_ENTITY_QUEUE_SIZE = 2;
	public static final int ADDITIONAL_ENTITY_QUEUE_SIZE = 2;

	// Atomicity level
	public static final int ENTITY_LEVEL_ATOMICITY = 0;
	public static final int CHUNK_LEVEL_ATOMICITY = 1;
	
	// Stop reason
	public static final String EXECUTION_COMPLETED_STOP_REASON = "Agent execution completed.";
}
