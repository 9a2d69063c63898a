/*
 * Six roles in fixed order; each constant's ordinal follows its position here.
 */
package com.dalvilor.smarttime.data;

public enum Role {
	ADMIN,
	MANAGER,
	EDITOR,
	REPORTER,
	PLANNER,
	USER;
}
