/*
 * Status and message header of a response; status stays at -10000 until set.
 */
package com.obtalor.gamecenter.sdk.offline.models;

public class ProtocolHead {
	public int status=-10000;
	public String msg;
}
