package com.talvetro.lib.env;

/**
 * The environment requests run in: the base URL that relative request paths resolve against.
 */
public interface EnvironmentProvider {

	String getBaseUrl();
}
