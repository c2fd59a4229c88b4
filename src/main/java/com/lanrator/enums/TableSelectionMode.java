/*
 * Picks the tables to generate: all of them, only listed ones, or all but listed ones.
 */
package com.lanrator.enums;

public enum TableSelectionMode {
	ALL, INCLUDE, EXCLUDE
}
