package com.pelvevan.mashagame;

/* Automatically generated file. DO NOT MODIFY */
public final class Manifest {
	/**
	 * Permission name used to receive push messages for this package.
	 */
	public static final class permission {
		public static final String C2D_MESSAGE="com.pelvevan.mashagame.permission.C2D_MESSAGE";
	}
}
