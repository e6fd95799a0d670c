/*
 * Generic response envelope with a head, created up front so it starts non-null, and a body of
 * type T.
 */
package com.obtalor.gamecenter.sdk.offline.models;

public class Protocol<T> {
	public ProtocolHead head=new ProtocolHead();
	public T body;
}
