/*
 * Declares an empty class that has no fields or methods.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

public class CheckSignBiz {}
