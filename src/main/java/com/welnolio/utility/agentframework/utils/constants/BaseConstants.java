/*
 * Empty base class that AgentConstants extends; it declares no members.
 */
package com.welnolio.utility.agentframework.utils.constants;

public class BaseConstants {
}
