/*
 * Stand-in for AgentWeb's DefaultWebClient: only the enum BaseWebActivity passes.
 */
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        ASK
    }
}
