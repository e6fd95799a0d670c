/*
 * UnitySendMessage here only records the message, while Unity would call the named method on that
 * GameObject.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer (in Unity's classes.jar, supplied by the game at run
 * time). Only UnitySendMessage; it keeps every message, in order, so a run can print them and a
 * test can read them.
 */
public class UnityPlayer {
	/** Each entry is {gameObject, methodName, message}. */
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		messages.add(new String[] { gameObject, methodName, message });
	}
}
