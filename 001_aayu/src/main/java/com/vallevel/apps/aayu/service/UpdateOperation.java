/*
 * Names three field update kinds: set, increment and add-to-set.
 */
package com.vallevel.apps.aayu.service;

public enum UpdateOperation {
	SET, INC, ADDTOSET
}
